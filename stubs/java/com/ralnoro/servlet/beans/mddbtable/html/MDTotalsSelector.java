// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTotalsSelector:
// a plain form with a check box per level (TOTALS=<level>: show the level's total), posted with
// CMDNAME=MDTOTALS.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;

public class MDTotalsSelector extends MDSelector {
    public MDTotalsSelector() {
        super("MDTOTALSSELECTOR");
    }

    public void write(PrintWriter out) throws IOException {
        writeFormStart(out, "MDTOTALS");
        try {
            for (TotalInterface t : getModel().getTotals()) {
                Level l = (Level) t;
                if (((Dimension) l.getDimension()).getType() == 1) continue;
                out.println("<input type=\"checkbox\" name=\"TOTALS\" value=\"" + MDTable.esc(l.getName()) + "\""
                            + (l.getTotalState() ? " checked" : "") + ">" + MDTable.esc(l.getLabel()) + "<br>");
            }
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
        writeFormEnd(out, "Apply");
    }
}
