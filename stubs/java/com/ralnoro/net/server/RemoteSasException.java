// Stand-in for the outside library class com.ralnoro.net.server.RemoteSasException (skeleton: to be filled).
package com.ralnoro.net.server;

public class RemoteSasException extends java.lang.Exception {
    public RemoteSasException() { }
    public RemoteSasException(String p0) { }
}
