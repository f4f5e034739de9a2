// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDNavigationBar (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDNavigationBar {
    public MDNavigationBar() { }
    public void setColumnMessage(String p0) { throw new UnsupportedOperationException("MDNavigationBar.setColumnMessage"); }
    public void setRowMessage(String p0) { throw new UnsupportedOperationException("MDNavigationBar.setRowMessage"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDNavigationBar.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDNavigationBar.write"); }
}
