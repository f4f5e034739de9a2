// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface: the data source, axes and measures of an MDDB table (implemented by MultidimensionalTableV3).
package com.ralnoro.sasserver.mdtable;

public interface MultidimensionalTableInterface {
    Object getApplication() throws com.ralnoro.table.TableException;
    String[] getColumnAxis();
    Object getDatabase();
    com.ralnoro.mdtable.MemberInterface[] getMeasureMembers();
    String[] getRowAxis();
    String[] getSelectedMeasures();
    void initializeTable();
    void setApplication(String p0);
    void setDatabase(String p0);
    void setMetabase(String p0);
}
