// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDScrollCommand (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class MDScrollCommand {
    public MDScrollCommand() { }
}
