// Stand-in for the outside library class com.ralnoro.rmi.Connection (skeleton: to be filled).
package com.ralnoro.rmi;

public class Connection {
    public Connection() { }
    public int getDeadlockWaitTime() { throw new UnsupportedOperationException("Connection.getDeadlockWaitTime"); }
    public void setObject(Object p0, com.ralnoro.iom.SAS.IWorkspace p1) { throw new UnsupportedOperationException("Connection.setObject"); }
    public static void setServerArchitecture(com.ralnoro.rmi.Connection p0, String p1) { throw new UnsupportedOperationException("Connection.setServerArchitecture"); }
}
