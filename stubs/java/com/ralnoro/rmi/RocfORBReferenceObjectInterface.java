// Stand-in for the outside library interface com.ralnoro.rmi.RocfORBReferenceObjectInterface: the remote
// calls every served object answers (the tree's static RMI stubs look them up).
package com.ralnoro.rmi;

public interface RocfORBReferenceObjectInterface extends java.rmi.Remote {
    void _RemoteObject_ping() throws java.rmi.RemoteException;
}
