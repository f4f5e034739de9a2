// Stand-in for the outside library class com.ralnoro.query.models.Table: a data source table as used in one query (name, correlation name, columns).
package com.ralnoro.query.models;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSourceColumnList;
import com.ralnoro.query.datasources.DataSourceTable;

public class Table {
    private Query m_query;
    private DataSourceTable m_dsTable;
    private String m_correlationName;
    private ColumnList m_columns;

    public Table(Query query, DataSourceTable dsTable) {
        m_query = query;
        m_dsTable = dsTable;
    }

    public Query getQuery() { return m_query; }

    public Column getColumn(String name) {
        ColumnList columns = getColumns();
        for (int i = 0; i < columns.size(); i++) {
            if (columns.elementAt(i).getName().equalsIgnoreCase(name)) return columns.elementAt(i);
        }
        return null;
    }

    public ColumnList getColumns() {
        if (m_columns == null) {
            m_columns = new ColumnList();
            DataSourceColumnList dsColumns = m_dsTable.getColumns();
            for (int i = 0; dsColumns != null && i < dsColumns.size(); i++) {
                m_columns.addElement(new Column(this, dsColumns.elementAt(i)));
            }
        }
        return m_columns;
    }

    public String getCorrelationName() { return m_correlationName; }

    public void setCorrelationName(String name) { m_correlationName = name; }

    public DataSourceTable getDataSourceTable() { return m_dsTable; }

    /** The correlation name if there is one, else the table name: the name SQL refers to it by. */
    public String getDisplayName() {
        if (m_correlationName != null && m_correlationName.length() > 0) return m_correlationName;
        return getName();
    }

    public String getName() { return m_dsTable.getName(); }
}
