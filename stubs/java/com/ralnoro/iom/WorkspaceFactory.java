// Stand-in for the outside library class com.ralnoro.iom.WorkspaceFactory (skeleton: to be filled).
package com.ralnoro.iom;

public class WorkspaceFactory {
    public WorkspaceFactory() { }
    public WorkspaceFactory(java.util.Properties[] p0, java.util.Properties p1, Object p2) { }
    public WorkspaceFactory(javax.naming.directory.DirContext p0, String p1, String p2, boolean p3, boolean p4, Object p5) { }
    public com.ralnoro.iom.WorkspaceConnector getWorkspaceConnector(long p0) { throw new UnsupportedOperationException("WorkspaceFactory.getWorkspaceConnector"); }
    public void shutdown() { throw new UnsupportedOperationException("WorkspaceFactory.shutdown"); }
}
