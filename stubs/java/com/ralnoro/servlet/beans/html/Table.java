// Stand-in for the outside library class com.ralnoro.servlet.beans.html.Table: an HTML table over a
// DataSetInterface model, showing maxRows rows at a time (start and end rows count from 0; writeRow
// takes the 1-based model row). Row format: "#n#" stands for the formatted cell of displayed column
// n; column format: "##" for the cell. executeCommand pages with FIRST, PREVIOUS, NEXT, LAST.
// A verified row count holds while the model's WHERE is the one it was verified under.
// The caller writes the table tag and headings itself, so their settings are not kept.
package com.ralnoro.servlet.beans.html;

import com.ralnoro.sasserver.dataset.DataSetInterface;

import java.io.PrintWriter;

public class Table {
    private DataSetInterface model;
    private final NavigationBar navigationBar = new NavigationBar();
    private long startRow = 0, endRow = 9;
    private int maxRows = 10;
    private boolean rowCountVerified = false;
    private long verifiedRowCount = 0;
    private String verifiedWhere = "";   // the model's WHERE the verified count was taken under
    private String columnFormat = "<td>##</td>", rowFormat = "";

    public Table() { }

    public Object getModelInterface() { return model; }
    public void setModelInterface(DataSetInterface m) { model = m; }
    public Object getNavigationBar() { return navigationBar; }

    public long getStartRow() { return startRow; }
    public void setStartRow(long row) { startRow = row; }
    public long getEndRow() { return endRow; }
    public void setEndRow(long row) { endRow = row; }
    public long getMaxRows() { return maxRows; }

    public void setMaxRows(int rows) {
        maxRows = rows;
        endRow = startRow + rows - 1;
    }

    public void setRowCountVerified(boolean verified) { rowCountVerified = verified; }
    public int getVerifiedRowCount() { return (int) verifiedRowCount; }
    public void setVerifiedRowCount(long rows) { verifiedRowCount = rows; verifiedWhere = model == null ? "" : model.getWhere(); }
    public void setUseColumnHeadings(boolean use) { }
    public void setColumnFormat(String f) { columnFormat = f; }
    public void setRowFormat(String f) { rowFormat = f; }
    public void setColumnHeadingColumnFormat(String f) { }
    public void setBorderWidth(int w) { }
    public void setCellPadding(int p) { }
    public void setCellSpacing(int s) { }
    public void setWidthPercentage(int p) { }

    public int getColumnCount() {
        try {
            return model == null ? 0 : model.getColumnCount();
        } catch (Exception e) {
            return 0;
        }
    }

    private long rowCount() {
        return rowCountVerified && String.valueOf(model.getWhere()).equals(String.valueOf(verifiedWhere)) ? verifiedRowCount : model.getRowCount();
    }

    /** FIRST, PREVIOUS, NEXT or LAST page; anything else keeps the page. */
    public void executeCommand(String command) {
        if (command == null || model == null) return;
        long start = startRow;
        switch (command.toUpperCase()) {
            case "FIRST": start = 0; break;
            case "PREVIOUS": start = Math.max(0, startRow - maxRows); break;
            case "NEXT": if (startRow + maxRows < rowCount()) start = startRow + maxRows; break;
            case "LAST": start = Math.max(0, (rowCount() - 1) / maxRows * maxRows); break;
            default: return;
        }
        startRow = start;
        endRow = start + maxRows - 1;
    }

    /** Writes model row <code>row</code> (from 1); IndexOutOfBoundsException past the last row. */
    public void writeRow(long row, PrintWriter out) {
        int n = getColumnCount();
        if (row < 1 || row > model.getRowCount()) throw new IndexOutOfBoundsException("row " + row);
        String line = rowFormat;
        if (line == null || line.isEmpty()) {
            StringBuilder b = new StringBuilder("<tr>");
            for (int c = 1; c <= n; c++) b.append(columnFormat.replace("##", "#" + c + "#"));
            line = b.append("</tr>").toString();
        }
        for (int c = n; c >= 1; c--) line = line.replace("#" + c + "#", escape(model.getFormattedCell((int) row, c)));
        out.println(line);
    }

    public void writeTableFooter(PrintWriter out) { out.println("</table>"); }

    public void writeTableNavigationBar(PrintWriter out) {
        navigationBar.write(out, startRow, endRow, model == null ? -1 : rowCount());
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
