// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class MDQueryCommand {
    public MDQueryCommand() { }
    public static String getNextCommandName() { throw new UnsupportedOperationException("MDQueryCommand.getNextCommandName"); }
}
