// Stand-in for the outside library class com.ralnoro.servlet.beans.html.Form: writes the start and
// end tags of an HTML form (name, method, custom attributes).
package com.ralnoro.servlet.beans.html;

import java.io.PrintWriter;

public class Form {
    private String name = "";
    private String method;
    private String customAttributes;

    public void setName(String name) { this.name = name; }

    public void setMethod(String method) { this.method = method; }

    public void setCustomAttributes(String attributes) { customAttributes = attributes; }

    public void writeHeader(PrintWriter out) {
        out.println("<form name=\"" + name + "\"" + (method == null ? "" : " method=\"" + method + "\"")
                    + (customAttributes == null ? "" : " " + customAttributes) + ">");
    }

    public void writeFooter(PrintWriter out) { out.println("</form>"); }
}
