package com.ralnoro.hrv.fileref;

import com.ralnoro.ComponentInterface;

/**
The FILEREF class fully qualifies a filename reference to that of the remote server.
*/
public interface FILEREFInterface extends ComponentInterface
{
  // Catalog path of the FILEREF proxy class.
  String contextClasspath = "PROXY.PROXY.FILEREF.CLASS";
  /**
  * The getDescription method retrieves the FILEREF description property.
  * @return The description property.
  */
  String getDescription();
  /**
  * The getPathname method returns the fully qualified path name for the
  * specified relative pathname.
  * @param  pathname Relative pathname to fully qualify.
  * @return The fully qualified pathname.
  */
  String getPathname(String pathname);
}
