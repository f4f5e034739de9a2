// Stand-in for the outside library class com.ralnoro.rmi.RocfORBReferenceObject: the root of the served
// objects (RMIBaseServer).
package com.ralnoro.rmi;

public class RocfORBReferenceObject {
    public RocfORBReferenceObject() { }

    /** Answering at all is the answer. */
    public void _RemoteObject_ping() { }
}
