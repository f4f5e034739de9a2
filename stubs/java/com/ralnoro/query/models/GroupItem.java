// Stand-in for the outside library class com.ralnoro.query.models.GroupItem: one GROUP BY item, on a result item or on an expression of its own.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class GroupItem {
    private ResultItem m_resultItem;
    private Expression m_expression;

    public GroupItem(Query query, Expression expression) {
        m_expression = expression;
    }

    public GroupItem(ResultItem resultItem) {
        m_resultItem = resultItem;
    }

    public String getDisplayString() {
        return m_resultItem != null ? m_resultItem.getAliasString() : m_expression.getDisplayString();
    }

    public Expression getExpression() {
        return m_resultItem != null ? m_resultItem.getExpression() : m_expression;
    }

    public ResultItem getResultItem() { return m_resultItem; }

    public void setExpression(Expression expression) { m_expression = expression; }

    public void setResultItem(ResultItem resultItem) { m_resultItem = resultItem; }
}
