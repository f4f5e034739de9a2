// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDTopBottomSelector (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDTopBottomSelector {
    public MDTopBottomSelector() { }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDTopBottomSelector.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setButtonsVisible"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDTopBottomSelector.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDTopBottomSelector.write"); }
}
