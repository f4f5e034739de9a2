// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDNavigationBar:
// when a table has more rows or columns than it shows, plain links to the first, previous, next
// and last window (CMDNAME=MDSCROLL with STARTROW and STARTCOLUMN, to the table's form action).
package com.ralnoro.servlet.beans.mddbtable.html;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

public class MDNavigationBar {
    private final MDTable table;
    private String target;
    private String rowMessage = "Rows";
    private String columnMessage = "Columns";

    MDNavigationBar(MDTable table) {
        this.table = table;
    }

    public void setTarget(String target) { this.target = target; }

    public void setRowMessage(String message) { rowMessage = message; }

    public void setColumnMessage(String message) { columnMessage = message; }

    public void write(JspWriter out) throws IOException {
        PrintWriter pw = new PrintWriter(out);
        write(pw);
        pw.flush();
    }

    void write(PrintWriter out) {
        int rows = table.getRowCount(), columns = table.columns();
        int firstRow = table.getStartRow(), firstColumn = table.getStartColumn();
        int maxRows = table.getMaxRows(), maxColumns = table.getMaxColumns();
        boolean byRow = maxRows > 0 && rows > maxRows, byColumn = maxColumns > 0 && columns > maxColumns;
        if (!byRow && !byColumn) return;
        out.println("<table class=\"mdnavbar\"><tr>");
        if (byRow) {
            out.println("<td>" + MDTable.esc(rowMessage) + " " + (firstRow + 1) + "-" + (table.getEndRow() + 1) + " / " + rows + " "
                        + link("|&lt;", 0, firstColumn) + " " + link("&lt;", Math.max(0, firstRow - maxRows), firstColumn) + " "
                        + link("&gt;", Math.min(firstRow + maxRows, rows - 1), firstColumn) + " "
                        + link("&gt;|", Math.max(0, rows - maxRows), firstColumn) + "</td>");
        }
        if (byColumn) {
            out.println("<td>" + MDTable.esc(columnMessage) + " " + (firstColumn + 1) + "-" + (table.getEndColumn() + 1) + " / " + columns + " "
                        + link("|&lt;", firstRow, 0) + " " + link("&lt;", firstRow, Math.max(0, firstColumn - maxColumns)) + " "
                        + link("&gt;", firstRow, Math.min(firstColumn + maxColumns, columns - 1)) + " "
                        + link("&gt;|", firstRow, Math.max(0, columns - maxColumns)) + "</td>");
        }
        out.println("</tr></table>");
    }

    private String link(String text, int row, int column) {
        String action = table.getFormAction();
        StringBuilder url = new StringBuilder(action == null ? "" : action);
        url.append(url.indexOf("?") >= 0 ? "&" : "?");
        for (Map.Entry<String, String> p : table.parameters.entrySet())
            url.append(enc(p.getKey())).append('=').append(enc(p.getValue())).append('&');
        url.append("CMDNAME=MDSCROLL&STARTROW=").append(row).append("&STARTCOLUMN=").append(column);
        return "<a href=\"" + MDTable.esc(url.toString()) + "\"" + (target == null ? "" : " target=\"" + MDTable.esc(target) + "\"")
               + ">" + text + "</a>";
    }

    private static String enc(String s) { return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8); }
}
