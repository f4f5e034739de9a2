// Stand-in for the outside library class com.ralnoro.servlet.util.CommandDefinition: a command a
// command processor builds from a request: its name (the CMDNAME prefix) and its class.
package com.ralnoro.servlet.util;

public class CommandDefinition {
    private final String name;
    private final String className;

    /** @param command unused here; @param type unused here */
    public CommandDefinition(String name, Object command, String className, int type) {
        this.name = name;
        this.className = className;
    }

    public String getName() { return name; }

    public String getClassName() { return className; }
}
