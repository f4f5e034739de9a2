// Stand-in for the outside library class com.ralnoro.query.models.DataItem: one item of a query builder page, tying an expression to its result, order and group items.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class DataItem {
    protected Query m_query;
    protected Expression m_expression;
    protected ResultItem m_resultItem;
    protected OrderItem m_orderItem;
    protected GroupItem m_groupItem;

    public DataItem(Query query, Expression expression) {
        m_query = query;
        m_expression = expression;
    }

    public DataItem(Query query, GroupItem groupItem) {
        this(query, null, null, groupItem);
    }

    public DataItem(Query query, OrderItem orderItem) {
        this(query, null, orderItem, null);
    }

    public DataItem(Query query, ResultItem resultItem) {
        this(query, resultItem, null, null);
    }

    public DataItem(Query query, ResultItem resultItem, OrderItem orderItem, GroupItem groupItem) {
        m_query = query;
        m_resultItem = resultItem;
        m_orderItem = orderItem;
        m_groupItem = groupItem;
        if (resultItem != null) m_expression = resultItem.getExpression();
        else if (orderItem != null) m_expression = orderItem.getExpression();
        else if (groupItem != null) m_expression = groupItem.getExpression();
    }

    /** Takes the item's result, order and group items out of the query. */
    public void deleteFromQuery() {
        if (m_resultItem != null) m_query.deleteResultItem(m_resultItem);
        if (m_orderItem != null) m_query.getOrderItems().removeElement(m_orderItem);
        if (m_groupItem != null) m_query.getGroupItems().removeElement(m_groupItem);
        m_query.fireModelChange(new ModelChangeEvent());
    }

    /** The result item's display name, else the expression text. */
    public String getDisplayString() {
        if (m_resultItem != null && m_resultItem.getDisplayName() != null) return m_resultItem.getDisplayName();
        return m_expression.getDisplayString();
    }

    public Expression getExpression() { return m_expression; }

    public GroupItem getGroupItem() { return m_groupItem; }

    public String getLabel() { return m_resultItem != null ? m_resultItem.getLabel() : null; }

    public OrderItem getOrderItem() { return m_orderItem; }

    public ResultItem getResultItem() { return m_resultItem; }

    public Expression getSafeExpression() { return m_expression; }

    public void queueDataChange(int what, String property, Expression oldValue) {
        m_query.fireModelChange(new ModelChangeEvent());
    }

    public void setAlias(String alias) {
        if (m_resultItem != null) m_resultItem.setAlias(alias);
    }

    public void setExpression(Expression expression) { m_expression = expression; }

    public void setGroupItem(GroupItem groupItem) { m_groupItem = groupItem; }

    public void setOrderItem(OrderItem orderItem) { m_orderItem = orderItem; }

    public void setResultItem(ResultItem resultItem) { m_resultItem = resultItem; }
}
