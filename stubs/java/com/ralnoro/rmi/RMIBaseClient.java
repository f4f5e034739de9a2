// Stand-in for the outside library class com.ralnoro.rmi.RMIBaseClient (skeleton: to be filled).
package com.ralnoro.rmi;

public class RMIBaseClient {
    public RMIBaseClient() { }
    public void _RemoteObject_broadcast(java.io.IOException p0) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_broadcast"); }
    public Object _RemoteObject_enter(String p0) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_enter"); }
    public void _RemoteObject_exit(String p0, Object p1) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_exit"); }
    public void _RemoteObject_getInstance() throws Exception { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_getInstance"); }
    public Object _RemoteObject_getObject() { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_getObject"); }
    public void _RemoteObject_newInstance() throws Exception { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_newInstance"); }
    public void _RemoteObject_setLocalName(String p0) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_setLocalName"); }
    public void _RemoteObject_setName(String p0) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_setName"); }
    public void _RemoteObject_setReuseSingleDelegate(boolean p0) { throw new UnsupportedOperationException("RMIBaseClient._RemoteObject_setReuseSingleDelegate"); }
    public void stop() { throw new UnsupportedOperationException("RMIBaseClient.stop"); }
}
