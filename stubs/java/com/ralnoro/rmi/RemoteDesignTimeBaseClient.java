// Stand-in for the outside library class com.ralnoro.rmi.RemoteDesignTimeBaseClient (skeleton: to be filled).
package com.ralnoro.rmi;

public class RemoteDesignTimeBaseClient {
    public RemoteDesignTimeBaseClient() { }
    public void _RemoteObject_setCatalog(String p0) { throw new UnsupportedOperationException("RemoteDesignTimeBaseClient._RemoteObject_setCatalog"); }
    public void _RemoteObject_setName(String p0) { throw new UnsupportedOperationException("RemoteDesignTimeBaseClient._RemoteObject_setName"); }
    public Object _getValue(String p0) { throw new UnsupportedOperationException("RemoteDesignTimeBaseClient._getValue"); }
}
