// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDScrollCommand:
// moves the table's window to a first row and column (the navigation bar's links).
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

public class MDScrollCommand extends MDTableCommand {
    private final int row;
    private final int column;

    public MDScrollCommand(int row, int column) {
        super("MDSCROLL", 2048L);
        this.row = row;
        this.column = column;
    }

    public void execute(MDTable table, Object target) {
        table.setStartRow(row);
        table.setStartColumn(column);
    }
}
