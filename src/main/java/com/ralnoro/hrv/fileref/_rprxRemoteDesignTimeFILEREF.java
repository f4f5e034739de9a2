/*
 * Design-time FILEREF client that answers from stored values rather than from a server.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.ComponentInterface;
import com.ralnoro.rmi.RemoteDesignTimeBaseClient;

public class _rprxRemoteDesignTimeFILEREF extends RemoteDesignTimeBaseClient implements FILEREFInterface, ComponentInterface
{
  static final long serialVersionUID = 4392522388994828023L;
  /**
   * Class names of the two runtime proxy variants, kept as plain strings.
   */
  String m_proxy1 = "com.ralnoro.hrv.fileref._rprxJ2FILEREF";
  String m_proxy2 = "com.ralnoro.hrv.fileref._rprxRSCLFILEREF";
  public _rprxRemoteDesignTimeFILEREF() 
  {    
    _RemoteObject_setCatalog("PROXY.PROXY.FILEREF.CLASS");
    _RemoteObject_setName("FILEREF");
  }
  public int _RemoteObject_version()  { return 12; }
  public Object clone() throws CloneNotSupportedException
  { 
    // Cloning is refused for every instance.
    throw (CloneNotSupportedException) new CloneNotSupportedException(); 
  }

  public java.lang.String getDescription()
  {
    // Reads the value stored under the key Description.java.lang.String; the cast fails if
    // something other than a String is stored there.
    return (java.lang.String)this._getValue("Description.java.lang.String");
  }

  // Design-time stub; always returns null.
  public java.lang.String getPathname(java.lang.String arg1)
  {
    return null;
  }

}
