// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDFinder: a plain
// form to find a row member by (part of) its label (FINDTEXT); the table then starts at that row.
// Posted with CMDNAME=MDFIND.
package com.ralnoro.servlet.beans.mddbtable.html;

import java.io.PrintWriter;

public class MDFinder extends MDSelector {
    public MDFinder() {
        super("MDFINDER");
    }

    public void write(PrintWriter out) {
        writeFormStart(out, "MDFIND");
        out.println("<input type=\"text\" name=\"FINDTEXT\" size=\"20\">");
        writeFormEnd(out, "Find");
    }
}
