// Stand-in for the outside library class com.ralnoro.query.datasources.SqlLogic: generates the SQL text of a query model (ANSI base).
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.GroupItemList;
import com.ralnoro.query.models.Join;
import com.ralnoro.query.models.OrderItem;
import com.ralnoro.query.models.OrderItemList;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.ResultItemList;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.TableList;

public class SqlLogic {
    private static final String[] JOINS = {"INNER JOIN", "LEFT JOIN", "RIGHT JOIN", "FULL JOIN", "CROSS JOIN"};

    protected Query m_query;
    protected SqlProperties m_properties;

    public SqlLogic() { }

    public void setQuery(Query query) { m_query = query; }

    public boolean identifierEquals(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    /** A plain name as it is; any other name in identifier quotes. */
    public String genIdentifier(String name) {
        if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) return name;
        return "\"" + name.replaceAll("\"", "\"\"") + "\"";
    }

    public String genQuery(Query query) {
        StringBuffer sql = new StringBuffer("SELECT ");
        if (query.isDistinct()) sql.append("DISTINCT ");
        ResultItemList results = query.getResultItems();
        for (int i = 0; i < results.size(); i++) {
            if (i > 0) sql.append(", ");
            sql.append(genResultItem(results.elementAt(i)));
        }
        if (results.size() == 0) sql.append("*");
        sql.append(" FROM ").append(genFromClause(query));
        String where = query.getWhereFilterTree().generateSQL(this);
        if (where != null) sql.append(" WHERE ").append(where);
        GroupItemList groups = query.getGroupItems();
        for (int i = 0; i < groups.size(); i++) {
            sql.append(i == 0 ? " GROUP BY " : ", ").append(groups.elementAt(i).getExpression().generateSQL(this, 0));
        }
        String having = query.getHavingFilterTree().generateSQL(this);
        if (having != null) sql.append(" HAVING ").append(having);
        OrderItemList orders = query.getOrderItems();
        for (int i = 0; i < orders.size(); i++) {
            OrderItem order = (OrderItem) orders.elementAt(i);
            sql.append(i == 0 ? " ORDER BY " : ", ").append(order.getExpression().generateSQL(this, 0));
            if (order.getSortingDirection() == 1) sql.append(" ASC");
            if (order.getSortingDirection() == 2) sql.append(" DESC");
        }
        return sql.toString();
    }

    public String genCreateTable(String name, String description) {
        return "CREATE TABLE " + name + " AS " + genQuery(m_query);
    }

    public String genCreateView(String name, String description, String sql) {
        return "CREATE VIEW " + name + " AS " + (sql != null ? sql : genQuery(m_query));
    }

    /** The item's expression and alias; * and table.* take no alias. */
    protected String genResultItem(ResultItem item) {
        String sql = item.getExpression().generateSQL(this, 0);
        if (item.getAlias() != null && !sql.endsWith("*")) sql += " AS " + genIdentifier(item.getAlias());
        return sql;
    }

    /** Tables in order; a table with join conditions or a join type is joined to those before it. */
    protected String genFromClause(Query query) {
        StringBuffer sql = new StringBuffer();
        TableList tables = query.getTables();
        for (int i = 0; i < tables.size(); i++) {
            Table table = tables.elementAt(i);
            Join join = query.getJoin(table);
            if (i > 0 && join != null && (join.getRelationshipCount() > 0 || join.getJoinType() != 0)) {
                sql.append(" ").append(JOINS[join.getJoinType()]).append(" ").append(genSQLForTable(table));
                for (int j = 0; j < join.getRelationshipCount(); j++) {
                    Expression condition = join.getRelationship(j).getCondition();
                    if (condition == null) continue;
                    String s = condition.generateSQL(this, 0);
                    if (condition instanceof CompoundExpression
                        && ((CompoundExpression) condition).getCurrentFunction().getName().equalsIgnoreCase("OR")) s = "(" + s + ")";
                    sql.append(j == 0 ? " ON " : " AND ").append(s);
                }
            } else {
                if (i > 0) sql.append(", ");
                sql.append(genSQLForTable(table));
            }
        }
        return sql.toString();
    }

    protected String genSQLForTable(Table table) {
        String sql = table.getDataSourceTable().getQualifiedName();
        String alias = table.getCorrelationName();
        if (alias != null && alias.length() > 0) sql += " AS " + genIdentifier(alias);
        return sql;
    }
}
