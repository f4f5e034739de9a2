// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDSortCommand:
// orders the rows of the table by the figures of a column (1 ascending, 2 descending).
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

public class MDSortCommand extends MDTableCommand {
    private final int direction;

    /** @param labels the labels of the column, outermost first */
    public MDSortCommand(AxisLabelInterface[] labels, int direction) {
        super(1024L, labels[labels.length - 1]);
        this.direction = direction;
    }

    public void execute(MDTable table, Object target) {
        Member m = (Member) label;
        m.setTopBottomN(0);
        m.sort(direction);
    }
}
