// Stand-in for the outside library class com.ralnoro.iom.WorkspaceFactory: makes plain in-process
// host workspaces (com.ralnoro.iom.SAS.Workspace) from the server properties; no network.
package com.ralnoro.iom;

import com.ralnoro.iom.SAS.Workspace;

import java.util.Properties;

public class WorkspaceFactory {
    private final Properties server = new Properties();

    /** From the attributes of SERVERS/<name>.xml (the first server) and the connection's "sas..." attributes. */
    public WorkspaceFactory(Properties[] servers, Properties connection, Object domain) {
        if (connection != null) server.putAll(connection);
        if (servers != null && servers.length > 0 && servers[0] != null) server.putAll(servers[0]);
    }

    /** From an LDAP directory entry: the stand-in needs no settings from it. */
    public WorkspaceFactory(javax.naming.directory.DirContext ctx, String searchContext, String logicalName,
                            boolean p3, boolean p4, Object domain) { }

    public WorkspaceConnector getWorkspaceConnector(long pooled) {
        return new WorkspaceConnector(new Workspace(server));
    }

    public void shutdown() { }
}
