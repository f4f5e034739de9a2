// Stand-in for the outside library class com.ralnoro.rmi.RMIBaseServer: the base of the
// _rprxRemote<X>Server programs. _RMIBaseServer_main starts an RMI registry on the loopback
// address at the port given as first argument (default 1099), exports the server there and binds
// it under the object's name. The server's delegate is an IOM proxy of the object on a host
// workspace of its own (as ConnectionInterface makes them).
package com.ralnoro.rmi;

import com.ralnoro.iom.WorkspaceFactory;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;

public class RMIBaseServer extends com.ralnoro.rmi.RocfORBTree {
    private Object delegate;
    private boolean debug;

    public RMIBaseServer() { }

    public static void _RMIBaseServer_main(String name, String pkg, String[] args) {
        try {
            int port = args.length > 0 ? Integer.parseInt(args[0]) : Registry.REGISTRY_PORT;
            InetAddress loopback = InetAddress.getLoopbackAddress();
            System.setProperty("java.rmi.server.hostname", loopback.getHostAddress());
            RMIServerSocketFactory sockets = p -> new ServerSocket(p, 0, loopback);
            RMIBaseServer server = (RMIBaseServer) Class.forName(pkg + "._rprxRemote" + name + "Server").getDeclaredConstructor().newInstance();
            server._RemoteObject_newInstance();
            Remote stub = UnicastRemoteObject.exportObject((Remote) server, port, null, sockets);
            LocateRegistry.createRegistry(port, null, sockets).rebind(name, stub);
            System.out.println(name + " server ready on " + loopback.getHostAddress() + ":" + port);
        } catch (Exception e) {
            System.err.println(name + " server not started: " + e);
        }
    }

    public void _RemoteObject_newInstance() throws Exception {
        Connection con = new Connection();
        Connection.setServerArchitecture(con, "IOM");
        con.setObject(IOMBaseClient.WORKSPACEKEY, new WorkspaceFactory(null, null, null).getWorkspaceConnector(0).getWorkspace());
        // <pkg>._rprxRemote<X>Server serves <pkg>.<X>Interface
        delegate = new Rocf().newInstance(getClass().getName().replaceFirst("\\._rprxRemote(\\w+)Server$", ".$1Interface"), con);
    }

    public void _RemoteObject_getInstance() throws Exception { _RemoteObject_newInstance(); }

    public Object _RMIBaseServer_getDelegate() { return delegate; }

    public void _RMIBaseServer_setReuseSingleDelegate(boolean reuse) { }

    public Object _RemoteObject_enter(String method) { return null; }

    public void _RemoteObject_exit(String method, Object context) { }

    public boolean _RemoteObject_getDebug() { return debug; }

    public void _RemoteObject_setDebug(boolean debug) { this.debug = debug; }

    /** Starting from the command line goes through _RMIBaseServer_main; nothing to do on a running server. */
    public void _RemoteObject_main(String[] args) { }

    public void _RemoteObject_setCatalog(String catalog) { }

    public void _RemoteObject_setReuseSingleDelegate(boolean reuse) { }

    public void _RemoteObject_setRocforbProperties(java.util.Properties properties) { }

    public void _RemoteObject_setSCLHandle(int handle) { }

    public void _RemoteObject_setupServer(String token, int manager) { }

    public int _RemoteObject_stop() {
        stop();
        return 0;
    }

    /** Stops serving: the server leaves the RMI runtime. */
    public void stop() {
        delegate = null;
        try {
            UnicastRemoteObject.unexportObject((Remote) this, true);
        } catch (java.rmi.NoSuchObjectException e) {
            // was not exported
        }
    }
}
