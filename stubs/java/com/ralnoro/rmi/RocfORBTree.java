// Stand-in for the outside library class com.ralnoro.rmi.RocfORBTree: a served object that may hold
// children; the remote objects here hold none.
package com.ralnoro.rmi;

public class RocfORBTree extends com.ralnoro.rmi.RocfORBReferenceObject {
    public RocfORBTree() { }

    public Object _RemoteObject_getChild(Object key) { return null; }

    public void _RemoteObject_remove() { }
}
