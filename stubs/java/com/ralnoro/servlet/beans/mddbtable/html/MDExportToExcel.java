// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel:
// a plain form posting CMDNAME=MDEXPORT; the command then sends the whole table to the browser as
// a spreadsheet (an HTML table with the Excel content type).
package com.ralnoro.servlet.beans.mddbtable.html;

import java.io.PrintWriter;

public class MDExportToExcel extends MDSelector {
    public MDExportToExcel() {
        super("MDEXPORT");
    }

    public String getFormName() { return formName(); }

    public void write(PrintWriter out) {
        writeFormStart(out, "MDEXPORT");
        writeFormEnd(out, "Export to Excel");
    }
}
