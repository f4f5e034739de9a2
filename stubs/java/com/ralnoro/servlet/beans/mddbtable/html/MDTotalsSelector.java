// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTotalsSelector (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDTotalsSelector {
    public MDTotalsSelector() { }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDTotalsSelector.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDTotalsSelector.setButtonsVisible"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDTotalsSelector.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDTotalsSelector.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDTotalsSelector.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDTotalsSelector.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDTotalsSelector.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDTotalsSelector.write"); }
}
