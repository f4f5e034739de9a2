// Stand-in for the outside library class com.ralnoro.query.models.Column: a column of a query table, backed by a data source column.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.DataSourceColumn;

import java.sql.Types;

public class Column {
    protected Table m_parent;
    protected DataSourceColumn m_dsColumn;

    public Column() { }

    Column(Table parent, DataSourceColumn dsColumn) {
        m_parent = parent;
        m_dsColumn = dsColumn;
    }

    public String getName() { return m_dsColumn.getName(); }

    /** The column's label, or its name when it has none. */
    public String getLabel() {
        String label = m_dsColumn.getLabel();
        return (label != null && label.length() > 0) ? label : getName();
    }

    public String getFormat() { return m_dsColumn.getFormat(); }

    public String getInformat() { return m_dsColumn.getInformat(); }

    public Table getParent() { return m_parent; }

    public int getDataType() {
        switch (m_dsColumn.getSqlType()) {
            case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: return ExpressionConstants.TYPE_CHARACTER;
            case Types.DATE: return ExpressionConstants.TYPE_DATE;
            case Types.TIME: return ExpressionConstants.TYPE_TIME;
            case Types.TIMESTAMP: return ExpressionConstants.TYPE_DATETIME;
            case 0: return ExpressionConstants.TYPE_UNKNOWN;
            default: return ExpressionConstants.TYPE_NUMERIC;
        }
    }
}
