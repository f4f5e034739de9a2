// Stand-in for the outside library class com.ralnoro.rmi.Rocf: the remote object class factory.
// newInstance(type, con) takes an interface (its Class or full name) and gives the object behind it:
//  - a remote object of the tree (<pkg>.<X>Interface beside a proxy <pkg>._rprx<arch><X>): that proxy
//    for the connection's architecture ("IOM": _rprxIOM<X>, "J2": _rprxJ2<X>, "RMI": _rprxRemote<X>Client);
//  - any other interface: the host stand-in's class, as Util.newInstance makes it.
// A RemoteBaseClient gets this factory and the connection, then _RemoteObject_newInstance()
// (getInstance: _RemoteObject_getInstance()).
package com.ralnoro.rmi;

import com.ralnoro.servlet.util.Util;

public class Rocf {
    public Rocf() { }

    public Rocf(Object owner) { }

    /** The in-process host needs no connect step; an RMI connection is reached per object. */
    public void connect(Connection con) { }

    public Object getInstance(Class type, Connection con) { return create(type, con, false); }

    public Object newInstance(Object type, Connection con) { return create(type, con, true); }

    private Object create(Object type, Connection con, boolean fresh) {
        String name = type instanceof Class ? ((Class) type).getName() : String.valueOf(type);
        try {
            Class proxy = proxyClass(name, con.getServerArchitecture());
            Object o = proxy != null ? proxy.getDeclaredConstructor().newInstance() : Util.newInstance(this, con, name);
            if (o instanceof RemoteBaseClient) {
                RemoteBaseClient r = (RemoteBaseClient) o;
                r.factory = this;
                r.context = con;
                if (fresh) r._RemoteObject_newInstance(); else r._RemoteObject_getInstance();
            }
            return o;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create " + name + ": " + e, e);
        }
    }

    private static Class proxyClass(String iface, String architecture) {
        int dot = iface.lastIndexOf('.');
        String base = iface.substring(dot + 1).replaceFirst("Interface$", "");
        String proxy = "RMI".equals(architecture) ? "_rprxRemote" + base + "Client" : "_rprx" + architecture + base;
        try {
            return Class.forName(iface.substring(0, dot + 1) + proxy);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
