// Stand-in for the outside library class com.ralnoro.rmi.RemoteBaseClient (skeleton: to be filled).
package com.ralnoro.rmi;

public class RemoteBaseClient {
    public RemoteBaseClient() { }
    public com.ralnoro.rmi.Rocf _RemoteObject_getClassFactory() throws com.ralnoro.table.TableException { throw new UnsupportedOperationException("RemoteBaseClient._RemoteObject_getClassFactory"); }
    public com.ralnoro.rmi.Connection _RemoteObject_getContext() { throw new UnsupportedOperationException("RemoteBaseClient._RemoteObject_getContext"); }
}
