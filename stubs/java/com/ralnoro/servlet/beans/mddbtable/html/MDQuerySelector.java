// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDQuerySelector (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDQuerySelector {
    public MDQuerySelector() { }
    public com.ralnoro.collection.AssociationList getAdditionalFormParameters() { throw new UnsupportedOperationException("MDQuerySelector.getAdditionalFormParameters"); }
    public String getBrowserType() { throw new UnsupportedOperationException("MDQuerySelector.getBrowserType"); }
    public String getDataSourceType() { throw new UnsupportedOperationException("MDQuerySelector.getDataSourceType"); }
    public String getFormAction() { throw new UnsupportedOperationException("MDQuerySelector.getFormAction"); }
    public com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface getModel() { throw new UnsupportedOperationException("MDQuerySelector.getModel"); }
    public String getName() { throw new UnsupportedOperationException("MDQuerySelector.getName"); }
    public javax.servlet.http.HttpServletRequest getRequest() { throw new UnsupportedOperationException("MDQuerySelector.getRequest"); }
    public javax.servlet.http.HttpServletResponse getResponse() { throw new UnsupportedOperationException("MDQuerySelector.getResponse"); }
    public String getSelectorId() { throw new UnsupportedOperationException("MDQuerySelector.getSelectorId"); }
    public int getSelectorType() { throw new UnsupportedOperationException("MDQuerySelector.getSelectorType"); }
    public String getStyleClassPrefix() { throw new UnsupportedOperationException("MDQuerySelector.getStyleClassPrefix"); }
    public String getTarget() { throw new UnsupportedOperationException("MDQuerySelector.getTarget"); }
    public boolean isButtonsVisible() { throw new UnsupportedOperationException("MDQuerySelector.isButtonsVisible"); }
    public boolean isDataSelectorVisible() { throw new UnsupportedOperationException("MDQuerySelector.isDataSelectorVisible"); }
    public boolean isMeasureStatVisible() { throw new UnsupportedOperationException("MDQuerySelector.isMeasureStatVisible"); }
    public boolean isRowColumnVisible() { throw new UnsupportedOperationException("MDQuerySelector.isRowColumnVisible"); }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDQuerySelector.setAdditionalFormParameter"); }
    public void setButtonsVisible(boolean p0) { throw new UnsupportedOperationException("MDQuerySelector.setButtonsVisible"); }
    public void setDataSource(String p0) { throw new UnsupportedOperationException("MDQuerySelector.setDataSource"); }
    public void setDataSourceType(String p0) { throw new UnsupportedOperationException("MDQuerySelector.setDataSourceType"); }
    public void setDefaultButtonAction(String p0) { throw new UnsupportedOperationException("MDQuerySelector.setDefaultButtonAction"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDQuerySelector.setFormAction"); }
    public void setModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { throw new UnsupportedOperationException("MDQuerySelector.setModel"); }
    public void setRequest(javax.servlet.http.HttpServletRequest p0) { throw new UnsupportedOperationException("MDQuerySelector.setRequest"); }
    public void setResponse(javax.servlet.http.HttpServletResponse p0) { throw new UnsupportedOperationException("MDQuerySelector.setResponse"); }
    public void setTarget(String p0) { throw new UnsupportedOperationException("MDQuerySelector.setTarget"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDQuerySelector.write"); }
    public void writeButtons(java.io.PrintWriter p0, String p1) { throw new UnsupportedOperationException("MDQuerySelector.writeButtons"); }
}
