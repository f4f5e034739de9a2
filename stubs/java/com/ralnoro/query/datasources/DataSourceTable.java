// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceTable: a table of a data source, with its columns.
package com.ralnoro.query.datasources;

public abstract class DataSourceTable extends DataSourceContainer {
    public DataSourceTable() { }

    public abstract DataSourceColumnList getColumns();

    /** The column of that name, ignoring case, or null. */
    public DataSourceColumn getColumn(String name) {
        DataSourceColumnList columns = getColumns();
        for (int i = 0; columns != null && i < columns.size(); i++) {
            if (columns.elementAt(i).getName().equalsIgnoreCase(name)) return columns.elementAt(i);
        }
        return null;
    }

    /** The data source above this table. */
    public DataSource getDataSource() {
        DataSourceContainer c = getParent();
        while (c != null && !(c instanceof DataSource)) c = c.getParent();
        return (DataSource) c;
    }
}
