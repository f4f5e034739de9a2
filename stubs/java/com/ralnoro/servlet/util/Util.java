// Stand-in for the outside library class com.ralnoro.servlet.util.Util (skeleton: to be filled).
package com.ralnoro.servlet.util;

public class Util {
    public Util() { }
    public static Object newInstance(com.ralnoro.rmi.Rocf p0, com.ralnoro.rmi.Connection p1, Object p2) { throw new UnsupportedOperationException("Util.newInstance"); }
}
