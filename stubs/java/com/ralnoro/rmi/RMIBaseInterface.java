// Stand-in for the outside library interface com.ralnoro.rmi.RMIBaseInterface: the base of the tree's
// RMI interfaces (_rprxRemote<X>), implemented by RMIBaseServer.
package com.ralnoro.rmi;

public interface RMIBaseInterface extends RemoteBaseInterface, RocfORBTreeInterface {
    boolean _RemoteObject_getDebug() throws Exception;
    void _RemoteObject_main(String[] args) throws Exception;
    void _RemoteObject_setCatalog(String catalog) throws Exception;
    void _RemoteObject_setDebug(boolean debug) throws Exception;
    void _RemoteObject_setReuseSingleDelegate(boolean reuse) throws Exception;
    void _RemoteObject_setRocforbProperties(java.util.Properties properties) throws Exception;
    void _RemoteObject_setSCLHandle(int handle) throws Exception;
    int _RemoteObject_stop() throws Exception;
}
