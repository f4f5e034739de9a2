// Stand-in for the outside library class com.ralnoro.rmi.IOMBaseClient (skeleton: to be filled).
package com.ralnoro.rmi;

public class IOMBaseClient {
    public IOMBaseClient() { }
    public static final Object WORKSPACEKEY = null;
    public com.ralnoro.collection.hlist.HListInterface ByteArrayToHList(byte[] p0) throws java.io.IOException { throw new UnsupportedOperationException("IOMBaseClient.ByteArrayToHList"); }
    public byte[] HListToByteArray(com.ralnoro.collection.hlist.HListInterface p0) throws java.io.IOException { throw new UnsupportedOperationException("IOMBaseClient.HListToByteArray"); }
    public void _RemoteObject_broadcast(java.io.IOException p0) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_broadcast"); }
    public Object _RemoteObject_enter(String p0) throws java.io.IOException { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_enter"); }
    public void _RemoteObject_exit(String p0, Object p1) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_exit"); }
    public void _RemoteObject_getInstance() throws Exception { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_getInstance"); }
    public Object _RemoteObject_getObject() { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_getObject"); }
    public void _RemoteObject_newInstance() throws Exception { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_newInstance"); }
    public void _RemoteObject_setCatalog(String p0) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_setCatalog"); }
    public void _RemoteObject_setLocalName(String p0) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_setLocalName"); }
    public void _RemoteObject_setName(String p0) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_setName"); }
    public void _RemoteObject_setReuseSingleDelegate(boolean p0) { throw new UnsupportedOperationException("IOMBaseClient._RemoteObject_setReuseSingleDelegate"); }
    public void stop() { throw new UnsupportedOperationException("IOMBaseClient.stop"); }
}
