// Stand-in for the outside library class com.ralnoro.rmi.J2BaseClient (skeleton: to be filled).
package com.ralnoro.rmi;

public class J2BaseClient {
    public J2BaseClient() { }
    public void _RemoteObject_broadcast(java.io.IOException p0) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_broadcast"); }
    public Object _RemoteObject_enter(String p0) throws com.ralnoro.net.server.RemoteSasException, com.ralnoro.rmi.ServerBusyTimeoutException { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_enter"); }
    public void _RemoteObject_exit(String p0, Object p1) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_exit"); }
    public void _RemoteObject_getInstance() throws Exception { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_getInstance"); }
    public Object _RemoteObject_getSCLHandle() { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_getSCLHandle"); }
    public Object _RemoteObject_getUtility() { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_getUtility"); }
    public void _RemoteObject_newInstance() throws Exception { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_newInstance"); }
    public void _RemoteObject_setCatalog(String p0) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_setCatalog"); }
    public void _RemoteObject_setLocalName(String p0) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_setLocalName"); }
    public void _RemoteObject_setName(String p0) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_setName"); }
    public void _RemoteObject_setReuseSingleDelegate(boolean p0) { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_setReuseSingleDelegate"); }
    public boolean _RemoteObject_updateParms() { throw new UnsupportedOperationException("J2BaseClient._RemoteObject_updateParms"); }
    public String getCharacterAttributeValue(Object p0, String p1) { throw new UnsupportedOperationException("J2BaseClient.getCharacterAttributeValue"); }
    public void stop() { throw new UnsupportedOperationException("J2BaseClient.stop"); }
}
