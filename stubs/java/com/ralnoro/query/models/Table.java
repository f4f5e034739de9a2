// Stand-in for the outside library class com.ralnoro.query.models.Table (skeleton: to be filled).
package com.ralnoro.query.models;

public class Table {
    public Table() { }
    public Table(com.ralnoro.query.Query p0, com.ralnoro.query.datasources.DataSourceTable p1) { }
    public com.ralnoro.query.models.Column getColumn(String p0) { throw new UnsupportedOperationException("Table.getColumn"); }
    public com.ralnoro.query.models.ColumnList getColumns() { throw new UnsupportedOperationException("Table.getColumns"); }
    public String getCorrelationName() { throw new UnsupportedOperationException("Table.getCorrelationName"); }
    public com.ralnoro.query.datasources.DataSourceTable getDataSourceTable() { throw new UnsupportedOperationException("Table.getDataSourceTable"); }
    public String getDisplayName() { throw new UnsupportedOperationException("Table.getDisplayName"); }
    public String getName() { throw new UnsupportedOperationException("Table.getName"); }
    public void setCorrelationName(String p0) { throw new UnsupportedOperationException("Table.setCorrelationName"); }
}
