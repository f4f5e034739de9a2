// Stand-in for the outside library class com.ralnoro.servlet.beans.html.NavigationBar (skeleton: to be filled).
package com.ralnoro.servlet.beans.html;

public class NavigationBar {
    public NavigationBar() { }
    public String getLeftArrowSource() { throw new UnsupportedOperationException("NavigationBar.getLeftArrowSource"); }
    public String getRightArrowSource() { throw new UnsupportedOperationException("NavigationBar.getRightArrowSource"); }
    public void setDoubleLeftArrowSource(String p0) { throw new UnsupportedOperationException("NavigationBar.setDoubleLeftArrowSource"); }
    public void setDoubleRightArrowSource(String p0) { throw new UnsupportedOperationException("NavigationBar.setDoubleRightArrowSource"); }
    public void setEndRow(int p0) { throw new UnsupportedOperationException("NavigationBar.setEndRow"); }
    public void setFormName(String p0) { throw new UnsupportedOperationException("NavigationBar.setFormName"); }
    public void setFormTag(String p0) { throw new UnsupportedOperationException("NavigationBar.setFormTag"); }
    public void setLeftArrowSource(String p0) { throw new UnsupportedOperationException("NavigationBar.setLeftArrowSource"); }
    public void setRightArrowSource(String p0) { throw new UnsupportedOperationException("NavigationBar.setRightArrowSource"); }
    public void setStartRow(int p0) { throw new UnsupportedOperationException("NavigationBar.setStartRow"); }
}
