// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSubsetSelector:
// a plain form with one list of members per level (SUBSET_<level>, the chosen members; none
// chosen clears the subset), posted with CMDNAME=MDSUBSET.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.sasserver.mdtable.SubsetInterface;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;

public class MDSubsetSelector extends MDSelector {
    public MDSubsetSelector() {
        super("MDSUBSETSELECTOR");
    }

    public void write(PrintWriter out) {
        writeFormStart(out, "MDSUBSET");
        out.println("<table><tr>");
        for (SubsetInterface s : getModel().getSubsets()) {
            LevelInterface level = (LevelInterface) s;
            Object[] subset = (Object[]) s.getSubset();
            List<Object> current = subset == null ? List.of() : Arrays.asList(subset);
            out.print("<td><b>" + MDTable.esc(level.getLabel()) + "</b><br><select name=\"SUBSET_" + MDTable.esc(s.getName())
                      + "\" multiple size=\"6\">");
            for (MemberInterface m : level.getMembers(0, level.getMemberCount()))
                out.print(option(m.getLabel(), m.getLabel(), current.contains(m.getLabel())));
            out.println("</select></td>");
        }
        out.println("</tr></table>");
        writeFormEnd(out, "Apply");
    }
}
