// Stand-in for the outside library class com.ralnoro.servlet.beans.html.Table (skeleton: to be filled).
package com.ralnoro.servlet.beans.html;

public class Table {
    public Table() { }
    public void executeCommand(String p0) { throw new UnsupportedOperationException("Table.executeCommand"); }
    public int getColumnCount() { throw new UnsupportedOperationException("Table.getColumnCount"); }
    public long getEndRow() { throw new UnsupportedOperationException("Table.getEndRow"); }
    public long getMaxRows() { throw new UnsupportedOperationException("Table.getMaxRows"); }
    public Object getModelInterface() { throw new UnsupportedOperationException("Table.getModelInterface"); }
    public Object getNavigationBar() { throw new UnsupportedOperationException("Table.getNavigationBar"); }
    public long getStartRow() { throw new UnsupportedOperationException("Table.getStartRow"); }
    public int getVerifiedRowCount() { throw new UnsupportedOperationException("Table.getVerifiedRowCount"); }
    public void setBorderWidth(int p0) { throw new UnsupportedOperationException("Table.setBorderWidth"); }
    public void setCellPadding(int p0) { throw new UnsupportedOperationException("Table.setCellPadding"); }
    public void setCellSpacing(int p0) { throw new UnsupportedOperationException("Table.setCellSpacing"); }
    public void setColumnFormat(String p0) { throw new UnsupportedOperationException("Table.setColumnFormat"); }
    public void setColumnHeadingColumnFormat(String p0) { throw new UnsupportedOperationException("Table.setColumnHeadingColumnFormat"); }
    public void setEndRow(long p0) { throw new UnsupportedOperationException("Table.setEndRow"); }
    public void setMaxRows(int p0) { throw new UnsupportedOperationException("Table.setMaxRows"); }
    public void setModelInterface(com.ralnoro.sasserver.dataset.DataSetInterface p0) { throw new UnsupportedOperationException("Table.setModelInterface"); }
    public void setRowCountVerified(boolean p0) { throw new UnsupportedOperationException("Table.setRowCountVerified"); }
    public void setRowFormat(String p0) { throw new UnsupportedOperationException("Table.setRowFormat"); }
    public void setStartRow(long p0) { throw new UnsupportedOperationException("Table.setStartRow"); }
    public void setUseColumnHeadings(boolean p0) { throw new UnsupportedOperationException("Table.setUseColumnHeadings"); }
    public void setVerifiedRowCount(long p0) { throw new UnsupportedOperationException("Table.setVerifiedRowCount"); }
    public void setWidthPercentage(int p0) { throw new UnsupportedOperationException("Table.setWidthPercentage"); }
    public void writeRow(long p0, java.io.PrintWriter p1) { throw new UnsupportedOperationException("Table.writeRow"); }
    public void writeTableFooter(java.io.PrintWriter p0) { throw new UnsupportedOperationException("Table.writeTableFooter"); }
    public void writeTableNavigationBar(java.io.PrintWriter p0) { throw new UnsupportedOperationException("Table.writeTableNavigationBar"); }
}
