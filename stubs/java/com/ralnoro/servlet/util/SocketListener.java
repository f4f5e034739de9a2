// Stand-in for the outside library class com.ralnoro.servlet.util.SocketListener: a real listening
// socket on the loopback address that collects the bytes the host pushes. setup() opens it and gives
// the port; start() accepts one connection in the background and reads it to its end; write(...)
// waits for that end (at most a minute) and hands the bytes on (each call gives them again).
// Host-side calls that push bytes (e.g. %export) connect to InetAddress.getLoopbackAddress():port.
package com.ralnoro.servlet.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class SocketListener {
    private static final int WAIT_MS = 60000;
    private ServerSocket server;
    private Thread reader;
    private final ByteArrayOutputStream data = new ByteArrayOutputStream();

    public SocketListener() { }

    public int setup() {
        try {
            server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            server.setSoTimeout(WAIT_MS);
            return server.getLocalPort();
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on loopback: " + e, e);
        }
    }

    public void start() {
        reader = new Thread(() -> {
            try (Socket s = server.accept(); InputStream in = s.getInputStream()) {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) synchronized (data) { data.write(b, 0, n); }
            } catch (IOException e) {
                // nothing was pushed (or the listener was closed): no bytes
            }
        }, "SocketListener");
        reader.setDaemon(true);
        reader.start();
    }

    private byte[] bytes() {
        try {
            if (reader != null) reader.join(WAIT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (data) { return data.toByteArray(); }
    }

    public void write(OutputStream out) {
        try {
            out.write(bytes());
            out.flush();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void write(javax.servlet.jsp.JspWriter out) {
        try {
            out.write(new String(bytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void close() {
        try {
            if (server != null) server.close();
        } catch (IOException e) {
            // already closed
        }
    }
}
