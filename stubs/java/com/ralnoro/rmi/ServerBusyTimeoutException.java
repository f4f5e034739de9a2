// Stand-in for the outside library class com.ralnoro.rmi.ServerBusyTimeoutException: a remote call found the server busy.
package com.ralnoro.rmi;

public class ServerBusyTimeoutException extends java.rmi.RemoteException {
    public ServerBusyTimeoutException() { }
}
