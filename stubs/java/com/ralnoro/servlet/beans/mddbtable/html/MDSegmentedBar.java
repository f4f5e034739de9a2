// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDSegmentedBar {
    public MDSegmentedBar() { }
    public double getHeight() { throw new UnsupportedOperationException("MDSegmentedBar.getHeight"); }
    public double getWidth() { throw new UnsupportedOperationException("MDSegmentedBar.getWidth"); }
    public void setBackground(java.awt.Color p0) { throw new UnsupportedOperationException("MDSegmentedBar.setBackground"); }
    public void setCommandProcessor(com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor p0) { throw new UnsupportedOperationException("MDSegmentedBar.setCommandProcessor"); }
    public void setContentServletURL(String p0) { throw new UnsupportedOperationException("MDSegmentedBar.setContentServletURL"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDSegmentedBar.setFormAction"); }
    public void setGeometrySize(double p0) { throw new UnsupportedOperationException("MDSegmentedBar.setGeometrySize"); }
    public void setHeight(int p0) { throw new UnsupportedOperationException("MDSegmentedBar.setHeight"); }
    public void setImageLocation(String p0) { throw new UnsupportedOperationException("MDSegmentedBar.setImageLocation"); }
    public void setModelInterface(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDSegmentedBar.setModelInterface"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDSegmentedBar.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDSegmentedBar.setResponse"); }
    public void setVertical(boolean p0) { throw new UnsupportedOperationException("MDSegmentedBar.setVertical"); }
    public void setWidth(int p0) { throw new UnsupportedOperationException("MDSegmentedBar.setWidth"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDSegmentedBar.write"); }
}
