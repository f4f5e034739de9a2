// Stand-in for the outside library class com.ralnoro.servlet.util.CommandDefinition (skeleton: to be filled).
package com.ralnoro.servlet.util;

public class CommandDefinition {
    public CommandDefinition() { }
    public CommandDefinition(String p0, Object p1, String p2, int p3) { }
}
