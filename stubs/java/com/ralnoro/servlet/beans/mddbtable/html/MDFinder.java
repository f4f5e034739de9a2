// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDFinder (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDFinder {
    public MDFinder() { }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDFinder.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDFinder.setButtonsVisible"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDFinder.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDFinder.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDFinder.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDFinder.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDFinder.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDFinder.write"); }
}
