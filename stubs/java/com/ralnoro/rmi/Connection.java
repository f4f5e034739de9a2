// Stand-in for the outside library class com.ralnoro.rmi.Connection: the program's link to its
// host; it holds the workspace (set under IOMBaseClient.WORKSPACEKEY) that the other stand-ins use.
package com.ralnoro.rmi;

import java.util.HashMap;
import java.util.Map;

public class Connection {
    private final Map<Object, Object> objects = new HashMap<>();
    private String architecture;
    private int port = java.rmi.registry.Registry.REGISTRY_PORT;

    public Connection() { }

    public int getDeadlockWaitTime() { return 60; }

    public void setObject(Object key, com.ralnoro.iom.SAS.IWorkspace value) { objects.put(key, value); }

    /** The host workspace of this connection (the stand-in's state: librefs, WORK, log). */
    public com.ralnoro.iom.SAS.Workspace getWorkspace() {
        Object w = objects.get(IOMBaseClient.WORKSPACEKEY);
        if (w == null) throw new IllegalStateException("Connection has no workspace");
        return (com.ralnoro.iom.SAS.Workspace) w;
    }

    public String getServerArchitecture() { return architecture; }

    public static void setServerArchitecture(com.ralnoro.rmi.Connection con, String architecture) { con.architecture = architecture; }

    /** The port of the RMI registry (on this machine) that an "RMI" connection reaches; see RMIBaseClient. */
    public int getPort() { return port; }

    public void setPort(int port) { this.port = port; }
}
