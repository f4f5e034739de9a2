// Stand-in for the outside library class com.ralnoro.net.server.RemoteSasException: the error of a call to the host.
package com.ralnoro.net.server;

public class RemoteSasException extends java.lang.Exception {
    public RemoteSasException(String message) { super(message); }
}
