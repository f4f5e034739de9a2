// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceTable (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceTable extends com.ralnoro.query.datasources.DataSourceContainer {
    public DataSourceTable() { }
    public com.ralnoro.query.datasources.DataSourceColumn getColumn(String p0) { throw new UnsupportedOperationException("DataSourceTable.getColumn"); }
    public com.ralnoro.query.datasources.DataSource getDataSource() { throw new UnsupportedOperationException("DataSourceTable.getDataSource"); }
    public String getName() { throw new UnsupportedOperationException("DataSourceTable.getName"); }
    public com.ralnoro.query.datasources.DataSourceContainer getParent() { throw new UnsupportedOperationException("DataSourceTable.getParent"); }
}
