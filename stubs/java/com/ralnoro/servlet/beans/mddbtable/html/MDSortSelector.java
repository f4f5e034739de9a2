// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSortSelector (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDSortSelector {
    public MDSortSelector() { }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDSortSelector.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDSortSelector.setButtonsVisible"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDSortSelector.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDSortSelector.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDSortSelector.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDSortSelector.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDSortSelector.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDSortSelector.write"); }
}
