// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceColumn (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceColumn {
    public DataSourceColumn() { }
    public String getName() { throw new UnsupportedOperationException("DataSourceColumn.getName"); }
    public String getQualifiedName() { throw new UnsupportedOperationException("DataSourceColumn.getQualifiedName"); }
}
