// Stand-in for the outside library class com.ralnoro.servlet.beans.html.Form (skeleton: to be filled).
package com.ralnoro.servlet.beans.html;

public class Form {
    public Form() { }
    public void setCustomAttributes(String p0) { throw new UnsupportedOperationException("Form.setCustomAttributes"); }
    public void setMethod(String p0) { throw new UnsupportedOperationException("Form.setMethod"); }
    public void setName(String p0) { throw new UnsupportedOperationException("Form.setName"); }
    public void writeFooter(java.io.PrintWriter p0) { throw new UnsupportedOperationException("Form.writeFooter"); }
    public void writeHeader(java.io.PrintWriter p0) { throw new UnsupportedOperationException("Form.writeHeader"); }
}
