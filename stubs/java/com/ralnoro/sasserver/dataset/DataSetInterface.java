// Stand-in for the outside library interface com.ralnoro.sasserver.dataset.DataSetInterface: a host data set opened for reading (implemented by DataSet).
package com.ralnoro.sasserver.dataset;

public interface DataSetInterface {
    int _countRows(int p0);
    void close();
    int countRows(int p0);
    String[] formatValues(int p0, String[] p1);
    Object getCell(int p0, int p1);
    void getCellClass(int p0, int p1);
    Object[][] getCells(int p0, int p1, int p2, int p3);
    Object[] getColumn(int p0);
    int getColumnCount() throws com.ralnoro.table.TableException;
    int getColumnIndex(String p0) throws com.ralnoro.table.TableException;
    Object getColumnInfo(int p0, String p1);
    String[] getColumnInfoNames();
    String getColumnInfoUsed();
    String getDataSetName();
    String[] getDisplayedColumns();
    String getFormattedCell(int p0, int p1);
    String[] getFormattedColumn(int p0);
    String[] getFormattedRow(int p0);
    Object[] getRow(int p0);
    int getRowCount();
    String getWhere();
    void setColumnInfoUsed(String p0);
    void setDataSet(String p0);
    void setDisplayedColumns(String[] p0);
    void setWhere(String p0);
}
