// Stand-in for the outside library interface com.ralnoro.servlet.util.CommandProcessorInterface:
// keeps the commands a table's links name (CMDNAME), to be found again when the link is followed.
package com.ralnoro.servlet.util;

public interface CommandProcessorInterface {
    void addStoredCommand(com.ralnoro.servlet.beans.mddbtable.html.MDTable table,
                          com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand command);
}
