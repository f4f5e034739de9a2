// Stand-in for the outside library class com.ralnoro.rmi.RemoteBaseClient: the base of the client
// proxies (IOM, J2, RMI); Rocf gives it the factory and the connection it was made on.
package com.ralnoro.rmi;

public class RemoteBaseClient {
    Rocf factory;
    Connection context;

    public RemoteBaseClient() { }

    public com.ralnoro.rmi.Rocf _RemoteObject_getClassFactory() throws com.ralnoro.table.TableException { return factory; }

    public com.ralnoro.rmi.Connection _RemoteObject_getContext() { return context; }

    /** Called by Rocf once the factory and the connection are set. */
    public void _RemoteObject_newInstance() throws Exception { }

    public void _RemoteObject_getInstance() throws Exception { _RemoteObject_newInstance(); }

    /** The host's plain servant of a remote object: the class of its local name, on the connection's workspace. */
    Object newServant(String localName) {
        return com.ralnoro.servlet.util.Util.newInstance(factory, context, localName);
    }
}
