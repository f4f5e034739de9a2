// Stand-in for the outside library class com.ralnoro.servlet.beans.html.NavigationBar: the paging
// bar under an HTML Table: first / previous / next / last links that post CMDNAME (FIRST, PREVIOUS,
// NEXT, LAST) through the form given by setFormTag, and the rows shown (those of its Table, which
// the caller also sets here).
package com.ralnoro.servlet.beans.html;

import java.io.PrintWriter;

public class NavigationBar {
    private String doubleLeft = "", left = "", right = "", doubleRight = "";
    private String formName = "navigationForm";
    private String formTag = "";

    public NavigationBar() { }

    public String getLeftArrowSource() { return left; }
    public String getRightArrowSource() { return right; }
    public void setDoubleLeftArrowSource(String s) { doubleLeft = s; }
    public void setDoubleRightArrowSource(String s) { doubleRight = s; }
    public void setLeftArrowSource(String s) { left = s; }
    public void setRightArrowSource(String s) { right = s; }
    public void setFormName(String name) { formName = name; }
    public void setFormTag(String tag) { formTag = tag; }
    public void setStartRow(int row) { }
    public void setEndRow(int row) { }

    /** Writes the form and the bar; rows count from 0, total is -1 when not known. */
    void write(PrintWriter out, long start, long end, long total) {
        out.println(formTag);
        out.println("<table class=\"navbar\" border=0 cellspacing=0><tr>");
        out.println(link("FIRST", doubleLeft, "&lt;&lt;", start > 0));
        out.println(link("PREVIOUS", left, "&lt;", start > 0));
        out.println("<td class=\"navbarData\">" + (start + 1) + " - " + (end + 1) + (total >= 0 ? " / " + total : "") + "</td>");
        out.println(link("NEXT", right, "&gt;", total < 0 || end + 1 < total));
        out.println(link("LAST", doubleRight, "&gt;&gt;", total < 0 || end + 1 < total));
        out.println("</tr></table>");
    }

    private String link(String command, String image, String text, boolean active) {
        String shown = image == null || image.isEmpty() ? text : "<img src=\"" + image + "\" border=\"0\" alt=\"" + text + "\">";
        if (!active) return "<td class=\"navbarData\">" + shown + "</td>";
        return "<td><a class=\"navbarLink\" href=\"javascript:document." + formName + ".CMDNAME.value='" + command
               + "';document." + formName + ".submit();\">" + shown + "</a></td>";
    }
}
