// Stand-in for the outside library class com.ralnoro.iom.WorkspaceConnector: holds one in-process
// host workspace; close() ends it (its WORK folder goes).
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.Workspace;

public class WorkspaceConnector {
    private Workspace workspace;

    public WorkspaceConnector(Workspace workspace) { this.workspace = workspace; }

    public void close() {
        if (workspace != null) workspace.close();
        workspace = null;
    }

    public com.ralnoro.iom.SAS.IWorkspace getWorkspace() { return workspace; }
}
