// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.RB (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class RB {
    public RB() { }
    public static String getStringResource(String p0, String p1, java.util.Locale p2) { throw new UnsupportedOperationException("RB.getStringResource"); }
}
