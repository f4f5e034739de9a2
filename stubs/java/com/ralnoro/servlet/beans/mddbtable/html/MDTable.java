// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTable (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDTable {
    public MDTable() { }
    public com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface mi;
    public int getColumnCount() throws com.ralnoro.table.TableException { throw new UnsupportedOperationException("MDTable.getColumnCount"); }
    public com.ralnoro.servlet.util.CommandProcessorInterface getCommandProcessor() { throw new UnsupportedOperationException("MDTable.getCommandProcessor"); }
    public boolean getDrilldownEnabled() { throw new UnsupportedOperationException("MDTable.getDrilldownEnabled"); }
    public int getEndColumn() { throw new UnsupportedOperationException("MDTable.getEndColumn"); }
    public int getEndRow() { throw new UnsupportedOperationException("MDTable.getEndRow"); }
    public boolean getExpandCollapseEnabled() { throw new UnsupportedOperationException("MDTable.getExpandCollapseEnabled"); }
    public String getFormName() { throw new UnsupportedOperationException("MDTable.getFormName"); }
    public com.ralnoro.mdtable.LevelInterface[] getLevels(int p0) { throw new UnsupportedOperationException("MDTable.getLevels"); }
    public int getMaxColumns() { throw new UnsupportedOperationException("MDTable.getMaxColumns"); }
    public int getMaxRows() { throw new UnsupportedOperationException("MDTable.getMaxRows"); }
    public Object getModelInterface() { throw new UnsupportedOperationException("MDTable.getModelInterface"); }
    public String getName() { throw new UnsupportedOperationException("MDTable.getName"); }
    public Object getNavigationBar() { throw new UnsupportedOperationException("MDTable.getNavigationBar"); }
    public int getRowCount() { throw new UnsupportedOperationException("MDTable.getRowCount"); }
    public boolean getShowDetailEnabled() { throw new UnsupportedOperationException("MDTable.getShowDetailEnabled"); }
    public int getStartColumn() { throw new UnsupportedOperationException("MDTable.getStartColumn"); }
    public int getStartRow() { throw new UnsupportedOperationException("MDTable.getStartRow"); }
    public void initialize() { throw new UnsupportedOperationException("MDTable.initialize"); }
    public boolean isDrillable(com.ralnoro.mdtable.LevelInterface p0) { throw new UnsupportedOperationException("MDTable.isDrillable"); }
    public boolean isDrilled(com.ralnoro.mdtable.LevelInterface p0) { throw new UnsupportedOperationException("MDTable.isDrilled"); }
    public boolean isExpandable(com.ralnoro.mdtable.LevelInterface p0) { throw new UnsupportedOperationException("MDTable.isExpandable"); }
    public void isExpanded(com.ralnoro.mdtable.LevelInterface p0) { throw new UnsupportedOperationException("MDTable.isExpanded"); }
    public void setAdditionalParameter(String p0, String p1) { throw new UnsupportedOperationException("MDTable.setAdditionalParameter"); }
    public void setBorderWidth(int p0) { throw new UnsupportedOperationException("MDTable.setBorderWidth"); }
    public void setCellPadding(int p0) { throw new UnsupportedOperationException("MDTable.setCellPadding"); }
    public void setCellSpacing(int p0) { throw new UnsupportedOperationException("MDTable.setCellSpacing"); }
    public void setCommandProcessor(com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor p0) { throw new UnsupportedOperationException("MDTable.setCommandProcessor"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDTable.setFormAction"); }
    public void setMaxColumns(int p0) { throw new UnsupportedOperationException("MDTable.setMaxColumns"); }
    public void setMaxRows(int p0) { throw new UnsupportedOperationException("MDTable.setMaxRows"); }
    public void setModelInterface(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDTable.setModelInterface"); }
    public void setNavigationBarEnabled(boolean p0) { throw new UnsupportedOperationException("MDTable.setNavigationBarEnabled"); }
    public void setShowDetailEnabled(boolean p0) { throw new UnsupportedOperationException("MDTable.setShowDetailEnabled"); }
    public boolean showDetailIsSupported() { throw new UnsupportedOperationException("MDTable.showDetailIsSupported"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDTable.write"); }
}
