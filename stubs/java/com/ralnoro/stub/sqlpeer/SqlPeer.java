// Stand-in for the application (SQL) server that the relay servlet SqlServerRequest forwards to:
// a plain peer on the loopback address. Per request it reads the heading ("Name: value" lines up
// to Content-Length) and the parameters ("C<name>" line, value line), connects back to the
// request's Return-to address and answers with run code 0 and a TEXT line listing the parameters
// it received.
// Run: java com.ralnoro.stub.sqlpeer.SqlPeer <port>   (the port that loadBalanceConfig.ini names)
package com.ralnoro.stub.sqlpeer;

import java.io.*;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class SqlPeer implements Runnable {
    private final ServerSocket server;

    public SqlPeer(int port) throws IOException {
        server = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
    }

    public static void main(String[] args) throws IOException {
        new SqlPeer(Integer.parseInt(args[0])).run();
    }

    public void run() {
        while (!server.isClosed()) {
            try (Socket request = server.accept()) {
                answer(request);
            } catch (IOException | InterruptedException e) {
                if (!server.isClosed()) System.err.println("SqlPeer: " + e);
            }
        }
    }

    public void close() throws IOException { server.close(); }

    private static void answer(Socket request) throws IOException, InterruptedException {
        BufferedReader in = new BufferedReader(new InputStreamReader(request.getInputStream()));
        String returnTo = null, line;
        while ((line = in.readLine()) != null && !line.startsWith("Content-Length:"))
            if (line.startsWith("Return-to: ")) returnTo = line.substring(11).trim();
        StringBuilder text = new StringBuilder("<ul>");
        while ((line = in.readLine()) != null)
            text.append("<li>").append(escape(line.substring(1))).append(" = ").append(escape(String.valueOf(in.readLine()))).append("</li>");
        text.append("</ul>");
        if (returnTo == null) return;
        int colon = returnTo.lastIndexOf(':');
        try (Socket back = connect(returnTo.substring(0, colon), Integer.parseInt(returnTo.substring(colon + 1)));
             Writer out = new OutputStreamWriter(back.getOutputStream())) {
            out.write("RECEIVED_RUNRC 0\nRETURN-TO: " + returnTo + "\nCTEXT\n" + text + "\n");
        }
    }

    /** The relay opens its return port only after sending: wait for it a while. */
    private static Socket connect(String host, int port) throws IOException, InterruptedException {
        for (int tries = 1; ; tries++) {
            try {
                return new Socket(host, port);
            } catch (ConnectException e) {
                if (tries == 100) throw e;
                Thread.sleep(50);
            }
        }
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
