// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDPie: a pie
// graph of the figures of the table's first column, as a plain HTML table of the slices with
// their share of the whole (see MDChart).
package com.ralnoro.servlet.beans.mddbtable.html;

import java.io.PrintWriter;

public class MDPie extends MDChart {
    private static final String[] COLORS = {"#336699", "#cc6633", "#669933", "#993366", "#cccc33", "#33cccc"};

    void write(PrintWriter out, String[] labels, double[] values) {
        double total = 0;
        for (double v : values) if (!Double.isNaN(v)) total += Math.abs(v);
        for (int i = 0; i < labels.length; i++) {
            double share = total == 0 || Double.isNaN(values[i]) ? 0 : Math.abs(values[i]) / total * 100;
            out.println("<tr><td><div style=\"width:14px;height:14px;background-color:" + COLORS[i % COLORS.length] + "\"></div></td><td>"
                        + MDTable.esc(labels[i]) + "</td><td align=\"right\">" + Math.round(share * 10) / 10.0 + "%</td></tr>");
        }
    }
}
