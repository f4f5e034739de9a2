// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar:
// a bar graph (vertical or horizontal) of the figures of the table's first column, as a plain
// HTML table of bars (see MDChart).
package com.ralnoro.servlet.beans.mddbtable.html;

import java.io.PrintWriter;

public class MDSegmentedBar extends MDChart {
    private boolean vertical = true;

    public void setVertical(boolean vertical) { this.vertical = vertical; }

    public void setGeometrySize(double size) { }

    void write(PrintWriter out, String[] labels, double[] values) {
        double max = max(values);
        if (vertical) {
            out.print("<tr valign=\"bottom\">");
            for (double v : values)
                out.print("<td align=\"center\">" + fmt(v) + "<div style=\"width:" + Math.max(4, (int) getWidth() / Math.max(labels.length, 1) / 2)
                          + "px;height:" + bar(v, max, getHeight() - 40) + "px;background-color:#336699\"></div></td>");
            out.println("</tr><tr>");
            for (String l : labels) out.print("<td align=\"center\">" + MDTable.esc(l) + "</td>");
            out.println("</tr>");
        } else {
            for (int i = 0; i < labels.length; i++)
                out.println("<tr><td>" + MDTable.esc(labels[i]) + "</td><td><div style=\"width:" + bar(values[i], max, getWidth() - 200)
                            + "px;height:14px;background-color:#336699\"></div></td><td>" + fmt(values[i]) + "</td></tr>");
        }
    }

    private static int bar(double v, double max, double size) {
        return Double.isNaN(v) ? 0 : (int) Math.round(Math.abs(v) / max * Math.max(size, 20));
    }

    private static String fmt(double v) { return Double.isNaN(v) ? "." : String.valueOf(Math.round(v * 100) / 100.0); }
}
