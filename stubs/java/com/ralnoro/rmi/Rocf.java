// Stand-in for the outside library class com.ralnoro.rmi.Rocf (skeleton: to be filled).
package com.ralnoro.rmi;

public class Rocf {
    public Rocf() { }
    public Rocf(Object p0) { }
    public void connect(com.ralnoro.rmi.Connection p0) { throw new UnsupportedOperationException("Rocf.connect"); }
    public Object getInstance(Class p0, com.ralnoro.rmi.Connection p1) { throw new UnsupportedOperationException("Rocf.getInstance"); }
    public Object newInstance(Object p0, com.ralnoro.rmi.Connection p1) { throw new UnsupportedOperationException("Rocf.newInstance"); }
}
