// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTopBottomSelector:
// a plain form to keep the top or bottom N rows by a column's figures (TOPBOTTOMCOLUMN, the column
// position; TOPBOTTOMDIR 2 top, 1 bottom, 3 none; TOPBOTTOMCOUNT), posted with CMDNAME=MDTOPBOTTOM.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.SortInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;

public class MDTopBottomSelector extends MDSelector {
    public MDTopBottomSelector() {
        super("MDTOPBOTTOMSELECTOR");
    }

    public void write(PrintWriter out) throws IOException {
        writeFormStart(out, "MDTOPBOTTOM");
        int count = 5, direction = 3;
        out.print("<select name=\"TOPBOTTOMCOLUMN\">");
        try {
            AxisInterface axis = getModel().getAxis(0);
            for (int i = 0; i < axis.getMagnitude(); i++) {
                AxisLabelInterface[] labels = axis.getLabels(i);
                SortInterface last = (SortInterface) labels[labels.length - 1];
                boolean on = last.getTopBottomN() > 0;
                if (on) {
                    count = last.getTopBottomN();
                    direction = last.getSortOrder();
                }
                out.print(option(String.valueOf(i), MDChart.join(labels), on));
            }
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
        out.println("</select>");
        out.println("<select name=\"TOPBOTTOMDIR\">" + option("2", "Top", direction == 2) + option("1", "Bottom", direction == 1)
                    + option("3", "None", direction == 3) + "</select>");
        out.println("<input type=\"text\" name=\"TOPBOTTOMCOUNT\" size=\"3\" value=\"" + count + "\">");
        writeFormEnd(out, "Apply");
    }
}
