// Stand-in for the outside library class com.ralnoro.iom.WorkspaceConnector (skeleton: to be filled).
package com.ralnoro.iom;

public class WorkspaceConnector {
    public WorkspaceConnector() { }
    public void close() { throw new UnsupportedOperationException("WorkspaceConnector.close"); }
    public com.ralnoro.iom.SAS.IWorkspace getWorkspace() { throw new UnsupportedOperationException("WorkspaceConnector.getWorkspace"); }
}
