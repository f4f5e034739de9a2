// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable.commands;

public class MDShowDetailDataCommand {
    public MDShowDetailDataCommand() { }
    public MDShowDetailDataCommand(com.ralnoro.servlet.beans.mddbtable.html.MDTable p0, String p1) { }
    public com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface _imddb;
    public int getDataCellOrdinal() { throw new UnsupportedOperationException("MDShowDetailDataCommand.getDataCellOrdinal"); }
    public java.util.Locale getLocale() { throw new UnsupportedOperationException("MDShowDetailDataCommand.getLocale"); }
    public static String getNextCommandName(int p0) { throw new UnsupportedOperationException("MDShowDetailDataCommand.getNextCommandName"); }
    public void setExportToExcelEnabled(boolean p0) { throw new UnsupportedOperationException("MDShowDetailDataCommand.setExportToExcelEnabled"); }
    public void setStyleSheet(String p0) { throw new UnsupportedOperationException("MDShowDetailDataCommand.setStyleSheet"); }
}
