// Stand-in for the outside library class com.ralnoro.query.models.OrderItem: one ORDER BY item, on a result item or on an expression of its own.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class OrderItem {
    private ResultItem m_resultItem;
    private Expression m_expression;
    private int m_direction = 0;

    public OrderItem(Query query, Expression expression) {
        m_expression = expression;
    }

    public OrderItem(ResultItem resultItem) {
        m_resultItem = resultItem;
    }

    public Expression getExpression() {
        return m_resultItem != null ? m_resultItem.getExpression() : m_expression;
    }

    public void setExpression(Expression expression) { m_expression = expression; }

    /** 0 unspecified, 1 ascending, 2 descending. */
    public int getSortingDirection() { return m_direction; }

    public void setSortingDirection(int direction) { m_direction = direction; }
}
