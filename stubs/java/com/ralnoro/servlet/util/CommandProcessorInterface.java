// Stand-in for the outside library class com.ralnoro.servlet.util.CommandProcessorInterface (skeleton: to be filled).
package com.ralnoro.servlet.util;

public interface CommandProcessorInterface {
    void addStoredCommand(com.ralnoro.servlet.beans.mddbtable.html.MDTable p0, com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand p1);
}
