// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDPie (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDPie {
    public MDPie() { }
    public double getHeight() { throw new UnsupportedOperationException("MDPie.getHeight"); }
    public double getWidth() { throw new UnsupportedOperationException("MDPie.getWidth"); }
    public void setBackground(java.awt.Color p0) { throw new UnsupportedOperationException("MDPie.setBackground"); }
    public void setCommandProcessor(com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor p0) { throw new UnsupportedOperationException("MDPie.setCommandProcessor"); }
    public void setContentServletURL(String p0) { throw new UnsupportedOperationException("MDPie.setContentServletURL"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDPie.setFormAction"); }
    public void setHeight(int p0) { throw new UnsupportedOperationException("MDPie.setHeight"); }
    public void setImageLocation(String p0) { throw new UnsupportedOperationException("MDPie.setImageLocation"); }
    public void setModelInterface(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDPie.setModelInterface"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDPie.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDPie.setResponse"); }
    public void setWidth(int p0) { throw new UnsupportedOperationException("MDPie.setWidth"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDPie.write"); }
}
