// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.commands.MDCommand (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable.commands;

public class MDCommand {
    public MDCommand() { }
    public MDCommand(com.ralnoro.sasserver.mdtable.Axis p0, long p1, com.ralnoro.collection.AssociationList p2) { }
    public MDCommand(long p0, com.ralnoro.sasserver.mdtable.Member p1) { }
    public void performAction() { throw new UnsupportedOperationException("MDCommand.performAction"); }
}
