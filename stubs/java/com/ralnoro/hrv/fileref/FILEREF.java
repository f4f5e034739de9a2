// Part of the host stand-in: the servant of the FILEREF remote object (local name
// com.ralnoro.hrv.fileref.FILEREF), behind the tree's _tie_FILEREFInterface.
package com.ralnoro.hrv.fileref;

import com.ralnoro.hrv.fileref.corba.fileref.FILEREFInterfaceOperations;
import com.ralnoro.iom.SAS.FilerefCalls;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.rmi.Servant;

public class FILEREF extends Servant implements FILEREFInterfaceOperations {
    public FILEREF(Workspace workspace) { super(workspace); }

    public String description() { return "Fully qualifies a file reference on the server"; }

    /** What the workspace's filename statement assigned to the fileref; "" if none. */
    public String getPathname(String fileref) { return FilerefCalls.pathname(workspace, fileref); }
}
