// Stand-in for the outside library class com.ralnoro.rmi.IOMBaseClient: the base of the _rprxIOM<X>
// proxies. A new instance is the tree's corba tie (_tie_<X>Interface) around the host's plain
// servant (the class of the proxy's local name, see Servant), called in process: no ORB.
package com.ralnoro.rmi;

public abstract class IOMBaseClient extends RemoteBaseClient {
    /** The key under which a connection holds its host workspace. */
    public static final Object WORKSPACEKEY = "IOMBaseClient.WORKSPACE";

    private String localName;
    private Object object;

    public IOMBaseClient() { }

    /** The corba interface of the remote object (each proxy names its own). */
    public abstract Class _getDelegateInterfaceClass();

    public void _RemoteObject_newInstance() throws Exception {
        Class corba = _getDelegateInterfaceClass();
        Class tie = Class.forName(corba.getPackage().getName() + "._tie_" + corba.getSimpleName());
        object = tie.getConstructors()[0].newInstance(newServant(localName));
    }

    public Object _RemoteObject_getObject() { return object; }

    public com.ralnoro.collection.hlist.HListInterface ByteArrayToHList(byte[] bytes) throws java.io.IOException { return Servant.toList(bytes); }

    public byte[] HListToByteArray(com.ralnoro.collection.hlist.HListInterface list) throws java.io.IOException { return Servant.toBytes(list); }

    public Object _RemoteObject_enter(String method) throws java.io.IOException { return null; }

    public void _RemoteObject_exit(String method, Object context) { }

    /** A failed call: the proxy returns null, the failure goes to the error stream. */
    public void _RemoteObject_broadcast(java.io.IOException e) { System.err.println(e); }

    public void _RemoteObject_setCatalog(String catalog) { }

    public void _RemoteObject_setLocalName(String name) { localName = name; }

    public void _RemoteObject_setName(String name) { }

    public void _RemoteObject_setReuseSingleDelegate(boolean reuse) { }

    public void stop() { object = null; }
}
