// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceColumn: a column of a data source table (name, label, SQL type, format).
package com.ralnoro.query.datasources;

public abstract class DataSourceColumn {
    public DataSourceColumn() { }

    public abstract String getName();

    public abstract DataSourceTable getParent();

    public String getQualifiedName() { return getParent().getName() + "." + getName(); }

    public String getLabel() { return null; }

    public String getFormat() { return null; }

    public String getInformat() { return null; }

    /** A java.sql.Types code, 0 when unknown. */
    public int getSqlType() { return 0; }
}
