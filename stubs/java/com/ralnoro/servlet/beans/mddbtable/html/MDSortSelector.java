// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSortSelector:
// a plain form to order the members of a level shown (SORTTARGET=LEVEL=<level>; SORTORDER 1
// ascending, 2 descending), posted with CMDNAME=MDSORT.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MDSortSelector extends MDSelector {
    public MDSortSelector() {
        super("MDSORTSELECTOR");
    }

    public void write(PrintWriter out) {
        MultidimensionalTableInterface model = (MultidimensionalTableInterface) getModel();
        List<String> levels = new ArrayList<>(Arrays.asList(model.getRowAxis()));
        levels.addAll(Arrays.asList(model.getColumnAxis()));
        writeFormStart(out, "MDSORT");
        out.print("<select name=\"SORTTARGET\">");
        for (String l : levels) {
            LevelInterface level = (LevelInterface) getModel().getAllLevels().get(l);
            out.print(option("LEVEL=" + l, level.getLabel(), false));
        }
        out.println("</select>");
        out.println("<select name=\"SORTORDER\">" + option("1", "Ascending", true) + option("2", "Descending", false) + "</select>");
        writeFormEnd(out, "Sort");
    }
}
