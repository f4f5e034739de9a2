// Stand-in for the outside library class
// com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand: the show detail command
// of a data cell (mask 1); its CMDNAME is "SDD" + the cell ordinal (getNextCommandName), and
// the command processor builds it with the table's model and that ordinal.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

import java.util.Locale;

public class MDShowDetailDataCommand implements MDTableCommandInterface {
    public MultidimensionalTableV3Interface _imddb;
    private int ordinal = -1;
    private Locale locale = Locale.getDefault();

    public MDShowDetailDataCommand() { }

    public MDShowDetailDataCommand(MDTable table, String locale) {
        setDataCell(table, -1);
        if (locale != null) this.locale = Locale.forLanguageTag(locale.replace('_', '-'));
    }

    /** The table and the ordinal of the cell whose detail is shown. */
    public void setDataCell(MDTable table, int ordinal) {
        this._imddb = table.mi;
        this.ordinal = ordinal;
    }

    public int getDataCellOrdinal() { return ordinal; }

    public Locale getLocale() { return locale; }

    public long getMask() { return 1L; }

    public static String getNextCommandName(int ordinal) { return "SDD" + ordinal; }

    /** The detail rows are shown by the viewer's own page (MddbHrvCtrl.getDetailWhere), so no export here. */
    public void setExportToExcelEnabled(boolean enabled) { }

    public void setStyleSheet(String styleSheet) { }
}
