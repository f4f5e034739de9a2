// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.html;

public class MDExportToExcel {
    public MDExportToExcel() { }
    public String getFormName() { throw new UnsupportedOperationException("MDExportToExcel.getFormName"); }
    public void setAdditionalFormParameter(String p0, String p1) { throw new UnsupportedOperationException("MDExportToExcel.setAdditionalFormParameter"); }
    public void setFormAction(String p0) { throw new UnsupportedOperationException("MDExportToExcel.setFormAction"); }
    public void write(javax.servlet.jsp.JspWriter p0) { throw new UnsupportedOperationException("MDExportToExcel.write"); }
}
