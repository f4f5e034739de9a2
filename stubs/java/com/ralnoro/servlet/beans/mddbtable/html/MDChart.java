// Part of the MDDB table beans stand-in: what the two graphs share. A graph renderer is not
// rebuilt: a graph is a plain HTML table of the row members with the figures of the first column.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.table.TableException;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

public abstract class MDChart {
    private MultidimensionalTableV3Interface model;
    private int width = 400;
    private int height = 300;
    private Color background = Color.white;

    public double getWidth() { return width; }

    public void setWidth(int width) { this.width = width; }

    public double getHeight() { return height; }

    public void setHeight(int height) { this.height = height; }

    public void setBackground(Color background) { this.background = background; }

    public void setModelInterface(MultidimensionalTableV3Interface model) { this.model = model; }

    public void setCommandProcessor(MDCommandProcessor processor) { }

    public void setFormAction(String action) { }

    public void setImageLocation(String location) { }

    public void setContentServletURL(String url) { }

    public void setRequest(HttpServletRequest request) { }

    public void setResponse(HttpServletResponse response) { }

    public void write(JspWriter out) throws IOException {
        PrintWriter pw = new PrintWriter(out);
        try {
            AxisInterface rows = model.getAxis(1), cols = model.getAxis(0);
            int n = cols.getMagnitude() == 0 ? 0 : rows.getMagnitude();
            String[] labels = new String[n];
            double[] values = new double[n];
            for (int r = 0; r < n; r++) {
                labels[r] = join(rows.getLabels(r));
                values[r] = ((Double) model.getCell(model.getCellOrdinal(new int[] {0, r}))).doubleValue();
            }
            pw.println("<table class=\"mdchart\" style=\"background-color:" + hex(background) + "\">");
            pw.println("<caption>" + MDTable.esc(n == 0 ? "" : join(cols.getLabels(0))) + "</caption>");
            write(pw, labels, values);
            pw.println("</table>");
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
        pw.flush();
    }

    /** The graph's rows of the HTML table. */
    abstract void write(PrintWriter out, String[] labels, double[] values);

    static double max(double[] values) {
        double m = 0;
        for (double v : values) if (!Double.isNaN(v)) m = Math.max(m, Math.abs(v));
        return m == 0 ? 1 : m;
    }

    static String hex(Color c) { return String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue()); }

    static String join(AxisLabelInterface[] labels) {
        StringBuilder b = new StringBuilder();
        for (AxisLabelInterface l : labels) b.append(b.length() > 0 ? " / " : "").append(l.getLabel());
        return b.toString();
    }
}
