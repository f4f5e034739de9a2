// Stand-in for the outside library class com.ralnoro.rmi.RocfORBTree (skeleton: to be filled).
package com.ralnoro.rmi;

public class RocfORBTree extends com.ralnoro.rmi.RocfORBReferenceObject {
    public RocfORBTree() { }
    public Object _RemoteObject_getChild(Object p0) { throw new UnsupportedOperationException("RocfORBTree._RemoteObject_getChild"); }
    public void _RemoteObject_remove() { throw new UnsupportedOperationException("RocfORBTree._RemoteObject_remove"); }
}
