// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTable: writes
// the displayed window of an MDDB model (axis 0 columns, axis 1 rows) as a plain HTML table with
// a form; its links (drill down/up, expand, collapse, sort, show detail) call
// <name>_executeCmd(command), which posts CMDNAME=command with the additional parameters to
// the form action. Subclasses may write the headings and rows themselves.
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.SortInterface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDSortCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.servlet.util.CommandProcessorInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.jsp.JspWriter;

public class MDTable {
    private static int count = 0;

    public MultidimensionalTableV3Interface mi;
    private MDCommandProcessor processor;
    private final String name;
    private String formAction = "";
    final Map<String, String> parameters = new LinkedHashMap<>();
    private int borderWidth = 1;
    private int cellPadding = 2;
    private int cellSpacing = 2;
    private int maxRows;
    private int maxColumns;
    private int startRow;
    private int startColumn;
    private boolean navigationBarEnabled = true;
    private boolean showDetailEnabled = true;
    private final MDNavigationBar navigationBar = new MDNavigationBar(this);

    public MDTable() {
        synchronized (MDTable.class) {
            name = "MDTABLE" + (++count);
        }
    }

    public String getName() { return name; }

    public String getFormName() { return name + "_FORM"; }

    String getFormAction() { return formAction; }

    public void setFormAction(String action) { formAction = action; }

    public void setAdditionalParameter(String name, String value) { parameters.put(name, value); }

    public void setBorderWidth(int width) { borderWidth = width; }

    public void setCellPadding(int padding) { cellPadding = padding; }

    public void setCellSpacing(int spacing) { cellSpacing = spacing; }

    public int getMaxRows() { return maxRows; }

    public void setMaxRows(int rows) { maxRows = rows; }

    public int getMaxColumns() { return maxColumns; }

    public void setMaxColumns(int columns) { maxColumns = columns; }

    public void setNavigationBarEnabled(boolean enabled) { navigationBarEnabled = enabled; }

    public Object getNavigationBar() { return navigationBar; }

    public boolean getShowDetailEnabled() { return showDetailEnabled; }

    public void setShowDetailEnabled(boolean enabled) { showDetailEnabled = enabled; }

    public boolean showDetailIsSupported() { return true; }

    public boolean getDrilldownEnabled() { return true; }

    public boolean getExpandCollapseEnabled() { return true; }

    public Object getModelInterface() { return mi; }

    public void setModelInterface(MultidimensionalTableV3Interface model) { mi = model; }

    public CommandProcessorInterface getCommandProcessor() { return processor; }

    public void setCommandProcessor(MDCommandProcessor processor) {
        this.processor = processor;
        processor.setTable(this);
    }

    /** Back to the first row and column. */
    public void initialize() {
        startRow = 0;
        startColumn = 0;
    }

    // ---------------------------------------------------------------- window

    public int getColumnCount() throws TableException { return mi == null ? 0 : mi.getAxis(0).getMagnitude(); }

    public int getRowCount() {
        try {
            return mi == null ? 0 : mi.getAxis(1).getMagnitude();
        } catch (TableException e) {
            return 0;
        }
    }

    int columns() {
        try {
            return getColumnCount();
        } catch (TableException e) {
            return 0;
        }
    }

    public void setStartRow(int row) { startRow = row; }

    public void setStartColumn(int column) { startColumn = column; }

    /** The first row shown: the window keeps within the rows, full where it can (also after the model shrank). */
    public int getStartRow() { return Math.max(0, Math.min(startRow, getRowCount() - Math.max(maxRows, 1))); }

    public int getEndRow() { return (maxRows > 0 ? Math.min(getStartRow() + maxRows, getRowCount()) : getRowCount()) - 1; }

    public int getStartColumn() { return Math.max(0, Math.min(startColumn, columns() - Math.max(maxColumns, 1))); }

    public int getEndColumn() { return (maxColumns > 0 ? Math.min(getStartColumn() + maxColumns, columns()) : columns()) - 1; }

    // ---------------------------------------------------------------- levels

    /** The levels of the label columns of an axis (from its longest position). */
    public LevelInterface[] getLevels(int axis) {
        try {
            AxisInterface a = mi.getAxis(axis);
            AxisLabelInterface[] longest = new AxisLabelInterface[0];
            for (int i = 0; i < a.getMagnitude(); i++) {
                AxisLabelInterface[] l = a.getLabels(i);
                if (l.length > longest.length) longest = l;
            }
            LevelInterface[] levels = new LevelInterface[longest.length];
            for (int i = 0; i < levels.length; i++) levels[i] = longest[i].getMember().getLevel();
            return levels;
        } catch (TableException e) {
            return new LevelInterface[0];
        }
    }

    private static boolean has(LevelInterface level, String command) {
        if (!(level instanceof Level)) return false;
        for (Command c : ((Level) level).getCommands()) if (c.getText().equals(command)) return true;
        return false;
    }

    public boolean isDrillable(LevelInterface level) { return has(level, "DOWN"); }

    /** True for the level an axis shows after a drill down (it can go up). */
    public boolean isDrilled(LevelInterface level) { return has(level, "UP"); }

    public boolean isExpandable(LevelInterface level) { return has(level, "EXPAND"); }

    public void isExpanded(LevelInterface level) { }

    // ---------------------------------------------------------------- writing

    public void write(JspWriter out) throws IOException {
        if (processor != null) processor.clearStoredCommands();
        PrintWriter pw = new PrintWriter(out);
        pw.println("<form name=\"" + getFormName() + "\" action=\"" + esc(formAction) + "\" method=\"POST\">");
        for (Map.Entry<String, String> p : parameters.entrySet())
            MDSelector.hidden(pw, p.getKey(), p.getValue());
        pw.println("<input type=\"hidden\" name=\"CMDNAME\" value=\"\"></form>");
        pw.println("<script language=\"JavaScript\">\nfunction " + name + "_executeCmd(cmd, selected) {\n"
                   + "  var f = document.forms['" + getFormName() + "'];\n  f.CMDNAME.value = cmd;\n  f.submit();\n}\n</script>");
        pw.println("<table class=\"mdtable\" border=\"" + borderWidth + "\" cellspacing=\"" + cellSpacing
                   + "\" cellpadding=\"" + cellPadding + "\">");
        writeColumnHeadings(pw);
        writeRows(pw);
        pw.println("</table>");
        if (navigationBarEnabled) navigationBar.write(pw);
        pw.flush();
    }

    private String link(MDTableCommand command, String text) {
        if (processor == null) return text;
        processor.addStoredCommand(this, command);
        return link(command.getName(), text);
    }

    private String link(String command, String text) {
        return "<a href=\"javascript: void 0;\" onclick=\"" + name + "_executeCmd('" + command + "','0');return false;\">"
               + text + "</a>";
    }

    /** One row per column level; the corner names the row levels (with an up link when drilled). */
    protected void writeColumnHeadings(PrintWriter out) throws IOException {
        try {
            AxisInterface axis = mi.getAxis(0);
            LevelInterface[] levels = getLevels(0), rowLevels = getLevels(1);
            int corner = Math.max(rowLevels.length, 1), first = getStartColumn(), last = getEndColumn();
            for (int i = 0; i < levels.length; i++) {
                out.print("<tr>");
                if (i < levels.length - 1) {
                    String up = isDrilled(levels[i]) ? " " + link(new MDTableCommand(4096L, levels[i]), "^") : "";
                    out.print("<th colspan=\"" + corner + "\">" + esc(levels[i].getLabel()) + up + "</th>");
                } else {
                    for (int j = 0; j < corner; j++) {
                        String text = j < rowLevels.length ? esc(rowLevels[j].getLabel()) : "&nbsp;";
                        if (j < rowLevels.length && isDrilled(rowLevels[j]))
                            text += " " + link(new MDTableCommand(4096L, rowLevels[j]), "^");
                        out.print("<th>" + text + "</th>");
                    }
                }
                for (int b = first; b <= last; ) {
                    AxisLabelInterface[] labels = axis.getLabels(b);
                    AxisLabelInterface l = labels[i];
                    int span = Math.min(l.getMaximumCoordinate(), last) - b + 1;
                    String text = esc(l.getLabel());
                    if (i == levels.length - 1) {
                        int order = ((SortInterface) l).getSortOrder();
                        text = link(new MDSortCommand(labels, order == 1 ? 2 : 1), text) + (order == 1 ? " +" : order == 2 ? " -" : "");
                    } else if (isDrillable(levels[i]) && !l.getName().equals("_Total_")) {
                        text = link(new MDTableCommand(256L, l), text);
                    }
                    out.print("<th colspan=\"" + Math.max(span, 1) + "\">" + text + "</th>");
                    b += Math.max(span, 1);
                }
                out.println("</tr>");
            }
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The row labels (drill, expand and collapse links) and the formatted cells (show detail links). */
    protected void writeRows(PrintWriter out) throws IOException {
        try {
            AxisInterface axis = mi.getAxis(1);
            int corner = Math.max(getLevels(1).length, 1), columns = getColumnCount();
            int firstRow = getStartRow(), lastRow = getEndRow(), first = getStartColumn(), last = getEndColumn();
            String[] cells = mi.getFormattedCells(firstRow * columns + first, lastRow * columns + last);
            int width = last - first + 1;
            for (int r = firstRow; r <= lastRow; r++) {
                out.print("<tr>");
                AxisLabelInterface[] labels = axis.getLabels(r);
                for (int j = 0; j < labels.length; j++) {
                    AxisLabelInterface l = labels[j];
                    LevelInterface level = l.getMember().getLevel();
                    boolean total = l.getName().equals("_Total_");
                    String text = esc(l.getLabel());
                    if (!total && isDrillable(level)) text = link(new MDTableCommand(256L, l), text);
                    if (j < labels.length - 1) text += " " + link(new MDTableCommand(64L, l), "&lt;");
                    else if (!total && isExpandable(level)) text += " " + link(new MDTableCommand(512L, l), "&gt;");
                    int span = j == labels.length - 1 ? corner - j : 1;
                    out.print("<th align=\"left\"" + (span > 1 ? " colspan=\"" + span + "\"" : "") + ">" + text + "</th>");
                }
                for (int c = first; c <= last; c++) {
                    String text = esc(cells[(r - firstRow) * width + (c - first)]);
                    if (showDetailEnabled) text = link(MDShowDetailDataCommand.getNextCommandName(r * columns + c), text);
                    out.print("<td align=\"right\">" + text + "</td>");
                }
                out.println("</tr>");
            }
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
    }

    /** The whole table (all rows and columns) as a plain HTML table, for an export. */
    public void writeExport(PrintWriter out) throws IOException {
        try {
            AxisInterface cols = mi.getAxis(0), rows = mi.getAxis(1);
            int columns = cols.getMagnitude(), corner = Math.max(getLevels(1).length, 1);
            LevelInterface[] levels = getLevels(0);
            out.println("<table border=\"1\">");
            for (int i = 0; i < levels.length; i++) {
                out.print("<tr><th colspan=\"" + corner + "\"></th>");
                for (int c = 0; c < columns; c++) out.print("<th>" + esc(cols.getLabels(c)[i].getLabel()) + "</th>");
                out.println("</tr>");
            }
            String[] cells = mi.getFormattedCells(0, rows.getMagnitude() * columns - 1);
            for (int r = 0; r < rows.getMagnitude(); r++) {
                out.print("<tr>");
                AxisLabelInterface[] labels = rows.getLabels(r);
                for (int j = 0; j < corner; j++) out.print("<th>" + (j < labels.length ? esc(labels[j].getLabel()) : "") + "</th>");
                for (int c = 0; c < columns; c++) out.print("<td>" + esc(cells[r * columns + c]) + "</td>");
                out.println("</tr>");
            }
            out.println("</table>");
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
    }

    static String esc(String s) {
        if (s == null) return "";
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
