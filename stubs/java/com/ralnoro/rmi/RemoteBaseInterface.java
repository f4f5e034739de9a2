// Stand-in for the outside library interface com.ralnoro.rmi.RemoteBaseInterface (named by the tree's
// static RMI stubs): the remote life-cycle calls of a served object.
package com.ralnoro.rmi;

public interface RemoteBaseInterface extends java.rmi.Remote {
    void _RemoteObject_getInstance() throws Exception;
    void _RemoteObject_newInstance() throws Exception;
    void _RemoteObject_setupServer(String token, int manager) throws Exception;
}
