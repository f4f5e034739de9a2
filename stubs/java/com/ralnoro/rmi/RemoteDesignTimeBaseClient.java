// Stand-in for the outside library class com.ralnoro.rmi.RemoteDesignTimeBaseClient: the base of the
// design-time proxies (used by bean builders, not at run time); no design-time values are set here.
package com.ralnoro.rmi;

public class RemoteDesignTimeBaseClient {
    public RemoteDesignTimeBaseClient() { }

    public void _RemoteObject_setCatalog(String catalog) { }

    public void _RemoteObject_setName(String name) { }

    /** The design-time value of a property ("Description.java.lang.String"); none is set. */
    public Object _getValue(String key) { return null; }
}
