// Stand-in for the outside library class com.ralnoro.rio.MVAConnection (skeleton: to be filled).
package com.ralnoro.rio;

public class MVAConnection {
    public MVAConnection() { }
    public MVAConnection(Object p0, java.util.Properties p1) { }
    public void close() { throw new UnsupportedOperationException("MVAConnection.close"); }
    public java.sql.Statement createStatement() { throw new UnsupportedOperationException("MVAConnection.createStatement"); }
}
