// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class MDTableCommand {
    public MDTableCommand() { }
    public MDTableCommand(long p0, com.ralnoro.mdtable.AxisLabelInterface p1) { }
    public MDTableCommand(long p0, com.ralnoro.mdtable.LevelInterface p1) { }
    public String getName() { throw new UnsupportedOperationException("MDTableCommand.getName"); }
}
