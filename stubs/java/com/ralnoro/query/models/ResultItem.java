// Stand-in for the outside library class com.ralnoro.query.models.ResultItem: one item of a select list (expression, alias, label, format, informat).
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class ResultItem {
    private Query m_query;
    private Expression m_expression;
    private String m_alias;
    private String m_label;
    private String m_format;
    private String m_informat;

    public ResultItem(Query query, Expression expression) {
        m_query = query;
        m_expression = expression;
    }

    public String getAlias() { return m_alias; }

    /** The display name, or the expression text when there is none. */
    public String getAliasString() {
        String name = getDisplayName();
        return name != null ? name : m_expression.getDisplayString();
    }

    /** The alias, else the column name of a plain column; null for other expressions. */
    public String getDisplayName() {
        if (m_alias != null) return m_alias;
        if (m_expression instanceof ColumnExpression) return ((ColumnExpression) m_expression).getColumn().getName();
        return null;
    }

    public Expression getExpression() { return m_expression; }

    public String getFormat() { return m_format; }

    public String getInformat() { return m_informat; }

    public String getLabel() { return m_label; }

    public void setAlias(String alias) { m_alias = alias; }

    public void setExpression(Expression expression) { m_expression = expression; }

    public void setFormat(String format) { m_format = format; }

    public void setInformat(String informat) { m_informat = informat; }

    public void setLabel(String label) { m_label = label; }
}
