// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDSubsetSelector (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDSubsetSelector {
    public MDSubsetSelector() { }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDSubsetSelector.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDSubsetSelector.setButtonsVisible"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDSubsetSelector.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDSubsetSelector.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDSubsetSelector.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDSubsetSelector.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDSubsetSelector.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDSubsetSelector.write"); }
}
