// Stand-in for the outside library class com.ralnoro.query.models.ColumnExpression: a column reference, qualified by its table when the query has several.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.SqlLogic;

public class ColumnExpression extends Expression {
    private Column m_column;

    public ColumnExpression(Column column) { m_column = column; }

    public Column getColumn() { return m_column; }

    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) {
        String name = m_column.getName();
        if (logic == null) return name;
        if (!(m_column instanceof ColumnStar)) name = logic.genIdentifier(name);
        Table table = m_column.getParent();
        if (table != null && (m_column instanceof ColumnStar
                || (table.getQuery() != null && table.getQuery().getTableCount() > 1))) {
            name = logic.genIdentifier(table.getDisplayName()) + "." + name;
        }
        return name;
    }

    public boolean equivalentTo(Query query, Expression other) {
        if (!(other instanceof ColumnExpression)) return false;
        Column c = ((ColumnExpression) other).getColumn();
        return c == m_column || (c.getParent() == m_column.getParent() && c.getName().equalsIgnoreCase(m_column.getName()));
    }

    public int getDataType() { return m_column.getDataType(); }

    public ColumnList getReferencedColumns() {
        ColumnList list = new ColumnList();
        list.addElement(m_column);
        return list;
    }
}
