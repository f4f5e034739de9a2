// Stand-in for the outside library class com.ralnoro.rmi.RocfORBReferenceObject (skeleton: to be filled).
package com.ralnoro.rmi;

public class RocfORBReferenceObject {
    public RocfORBReferenceObject() { }
    public void _RemoteObject_ping() { throw new UnsupportedOperationException("RocfORBReferenceObject._RemoteObject_ping"); }
}
