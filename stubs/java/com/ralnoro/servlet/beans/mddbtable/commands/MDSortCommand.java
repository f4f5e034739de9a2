// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDSortCommand (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class MDSortCommand extends com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand {
    public MDSortCommand() { }
    public MDSortCommand(com.ralnoro.mdtable.AxisLabelInterface[] p0, int p1) { }
}
