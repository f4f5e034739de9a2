// Stand-in for the outside library interface com.ralnoro.rmi.RocfORBTreeInterface: remote calls of a
// served object that may hold children.
package com.ralnoro.rmi;

public interface RocfORBTreeInterface extends RocfORBReferenceObjectInterface {
    Object _RemoteObject_getChild(Object key) throws java.rmi.RemoteException;
    void _RemoteObject_remove() throws java.rmi.RemoteException;
}
