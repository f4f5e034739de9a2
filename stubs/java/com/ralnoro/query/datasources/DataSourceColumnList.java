// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceColumnList (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceColumnList {
    public DataSourceColumnList() { }
    public void addElement(com.ralnoro.query.datasources.DataSourceColumn p0) { throw new UnsupportedOperationException("DataSourceColumnList.addElement"); }
    public com.ralnoro.query.datasources.DataSourceColumn elementAt(int p0) { throw new UnsupportedOperationException("DataSourceColumnList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("DataSourceColumnList.size"); }
}
