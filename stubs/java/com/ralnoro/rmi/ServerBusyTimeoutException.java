// Stand-in for the outside library class com.ralnoro.rmi.ServerBusyTimeoutException (skeleton: to be filled).
package com.ralnoro.rmi;

public class ServerBusyTimeoutException extends java.rmi.RemoteException {
    public ServerBusyTimeoutException() { }
    public ServerBusyTimeoutException(String p0) { super(p0); }
}
