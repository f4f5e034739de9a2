// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface: the MDDB table model the viewer drives (implemented by the plain cube MultidimensionalTableV3).
package com.ralnoro.sasserver.mdtable;

/**
 * Groups the cube calls: choose data set, axes, measures, statistics, subsets and totals, then
 * read axes and cells by ordinal, formatted or raw.
 */
public interface MultidimensionalTableV3Interface {
    void close();
    com.ralnoro.collection.Dictionary getAllLevels();
    com.ralnoro.mdtable.AxisInterface getAxis(int p0) throws com.ralnoro.table.TableException;
    int[] getAxisCoordinates(int p0);
    int getAxisCount();
    Object getCell(int p0);
    int getCellOrdinal(int[] p0);
    String[] getCellType(int p0);
    com.ralnoro.collection.StaticPropertyBagInterface getCellTypeStyle(String p0);
    String[] getFormattedCells(int p0, int p1);
    com.ralnoro.sasserver.mdtable.RangeInterface[] getRanges() throws com.ralnoro.table.TableException;
    com.ralnoro.sasserver.mdtable.SubsetInterface[] getSubsets();
    com.ralnoro.sasserver.mdtable.TotalInterface[] getTotals();
    boolean isStatisticsPerMeasureSupported();
    void setColumnAxis(String[] p0);
    void setDatabase(String p0);
    void setMetabase(String p0);
    void setRowAxis(String[] p0);
    void setSelectedMeasures(String[] p0);
    void setSelectedStatistics(String p0, String[] p1);
    void setSelectedStatistics(String[] p0);
    void setSubsets(com.ralnoro.sasserver.mdtable.SubsetInterface[] p0);
    void setTotals(com.ralnoro.sasserver.mdtable.TotalInterface[] p0) throws com.ralnoro.table.TableException;
}
