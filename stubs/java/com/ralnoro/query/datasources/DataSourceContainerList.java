// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceContainerList (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceContainerList {
    public DataSourceContainerList() { }
    public void addElement(com.ralnoro.query.datasources.DataSourceContainer p0) { throw new UnsupportedOperationException("DataSourceContainerList.addElement"); }
    public com.ralnoro.query.datasources.DataSourceContainer elementAt(int p0) { throw new UnsupportedOperationException("DataSourceContainerList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("DataSourceContainerList.size"); }
}
