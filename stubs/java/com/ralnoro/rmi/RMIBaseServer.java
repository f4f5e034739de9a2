// Stand-in for the outside library class com.ralnoro.rmi.RMIBaseServer (skeleton: to be filled).
package com.ralnoro.rmi;

public class RMIBaseServer extends com.ralnoro.rmi.RocfORBTree {
    public RMIBaseServer() { }
    public Object _RMIBaseServer_getDelegate() { throw new UnsupportedOperationException("RMIBaseServer._RMIBaseServer_getDelegate"); }
    public static void _RMIBaseServer_main(String p0, String p1, String[] p2) { throw new UnsupportedOperationException("RMIBaseServer._RMIBaseServer_main"); }
    public void _RMIBaseServer_setReuseSingleDelegate(boolean p0) { throw new UnsupportedOperationException("RMIBaseServer._RMIBaseServer_setReuseSingleDelegate"); }
    public Object _RemoteObject_enter(String p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_enter"); }
    public void _RemoteObject_exit(String p0, Object p1) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_exit"); }
    public boolean _RemoteObject_getDebug() { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_getDebug"); }
    public void _RemoteObject_getInstance() throws Exception { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_getInstance"); }
    public void _RemoteObject_main(String[] p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_main"); }
    public void _RemoteObject_newInstance() throws Exception { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_newInstance"); }
    public void _RemoteObject_setCatalog(String p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setCatalog"); }
    public void _RemoteObject_setDebug(boolean p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setDebug"); }
    public void _RemoteObject_setReuseSingleDelegate(boolean p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setReuseSingleDelegate"); }
    public void _RemoteObject_setRocforbProperties(java.util.Properties p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setRocforbProperties"); }
    public void _RemoteObject_setSCLHandle(int p0) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setSCLHandle"); }
    public void _RemoteObject_setupServer(String p0, int p1) { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_setupServer"); }
    public int _RemoteObject_stop() { throw new UnsupportedOperationException("RMIBaseServer._RemoteObject_stop"); }
    public void stop() { throw new UnsupportedOperationException("RMIBaseServer.stop"); }
}
