// Stand-in for the outside library class com.ralnoro.servlet.util.SocketListener (skeleton: to be filled).
package com.ralnoro.servlet.util;

public class SocketListener {
    public SocketListener() { }
    public void close() { throw new UnsupportedOperationException("SocketListener.close"); }
    public int setup() { throw new UnsupportedOperationException("SocketListener.setup"); }
    public void start() { throw new UnsupportedOperationException("SocketListener.start"); }
    public void write(java.io.OutputStream p0) { throw new UnsupportedOperationException("SocketListener.write"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("SocketListener.write"); }
}
