// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDScrollCommand:
// moves the table's window to a first row and column (the navigation bar's links).
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

import java.util.Map;

public class MDScrollCommand extends MDTableCommand {
    private final int row;
    private final int column;

    /** @param params the request's STARTROW and STARTCOLUMN */
    public MDScrollCommand(Map<String, String[]> params) {
        super("MDSCROLL", 2048L);
        this.row = MDSelectorCommand.number(params, "STARTROW", 0);
        this.column = MDSelectorCommand.number(params, "STARTCOLUMN", 0);
    }

    public void execute(MDTable table, Object target) {
        table.setStartRow(row);
        table.setStartColumn(column);
    }
}
