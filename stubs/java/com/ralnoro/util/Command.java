// Stand-in for the outside library class com.ralnoro.util.Command (skeleton: to be filled).
package com.ralnoro.util;

public class Command {
    public Command() { }
    public String getText() { throw new UnsupportedOperationException("Command.getText"); }
}
