// Stand-in for the outside library class com.ralnoro.rmi.RMIBaseClient: the base of the
// _rprxRemote<X>Client proxies. A new instance is the remote object that an RMI server program
// (RMIBaseServer) bound under the object's name in its registry on this machine, at the port
// of the connection.
package com.ralnoro.rmi;

import java.net.InetAddress;
import java.rmi.registry.LocateRegistry;

public class RMIBaseClient extends RemoteBaseClient {
    private String name;
    private Object object;

    public RMIBaseClient() { }

    public void _RemoteObject_newInstance() throws Exception {
        object = LocateRegistry.getRegistry(InetAddress.getLoopbackAddress().getHostAddress(), context.getPort()).lookup(name);
    }

    public Object _RemoteObject_getObject() { return object; }

    public Object _RemoteObject_enter(String method) { return null; }

    public void _RemoteObject_exit(String method, Object context) { }

    public void _RemoteObject_broadcast(java.io.IOException e) { System.err.println(e); }

    public void _RemoteObject_setLocalName(String name) { }

    public void _RemoteObject_setName(String name) { this.name = name; }

    public void _RemoteObject_setReuseSingleDelegate(boolean reuse) { }

    public void stop() { object = null; }
}
