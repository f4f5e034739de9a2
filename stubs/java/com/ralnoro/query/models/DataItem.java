// Stand-in for the outside library class com.ralnoro.query.models.DataItem (skeleton: to be filled).
package com.ralnoro.query.models;

public class DataItem {
    public DataItem() { }
    public DataItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.Expression p1) { }
    public DataItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.GroupItem p1) { }
    public DataItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.OrderItem p1) { }
    public DataItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.ResultItem p1) { }
    public DataItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.ResultItem p1, com.ralnoro.query.models.OrderItem p2, com.ralnoro.query.models.GroupItem p3) { }
    public com.ralnoro.query.models.Expression m_expression;
    public com.ralnoro.query.models.GroupItem m_groupItem;
    public com.ralnoro.query.models.OrderItem m_orderItem;
    public com.ralnoro.query.Query m_query;
    public com.ralnoro.query.models.ResultItem m_resultItem;
    public void deleteFromQuery() { throw new UnsupportedOperationException("DataItem.deleteFromQuery"); }
    public String getDisplayString() { throw new UnsupportedOperationException("DataItem.getDisplayString"); }
    public com.ralnoro.query.models.Expression getExpression() { throw new UnsupportedOperationException("DataItem.getExpression"); }
    public com.ralnoro.query.models.GroupItem getGroupItem() { throw new UnsupportedOperationException("DataItem.getGroupItem"); }
    public String getLabel() { throw new UnsupportedOperationException("DataItem.getLabel"); }
    public com.ralnoro.query.models.OrderItem getOrderItem() { throw new UnsupportedOperationException("DataItem.getOrderItem"); }
    public com.ralnoro.query.models.ResultItem getResultItem() { throw new UnsupportedOperationException("DataItem.getResultItem"); }
    public com.ralnoro.query.models.Expression getSafeExpression() { throw new UnsupportedOperationException("DataItem.getSafeExpression"); }
    public void queueDataChange(int p0, String p1, com.ralnoro.query.models.Expression p2) { throw new UnsupportedOperationException("DataItem.queueDataChange"); }
    public void setAlias(String p0) { throw new UnsupportedOperationException("DataItem.setAlias"); }
    public void setExpression(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("DataItem.setExpression"); }
    public void setGroupItem(com.ralnoro.query.models.GroupItem p0) { throw new UnsupportedOperationException("DataItem.setGroupItem"); }
    public void setOrderItem(com.ralnoro.query.models.OrderItem p0) { throw new UnsupportedOperationException("DataItem.setOrderItem"); }
    public void setResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("DataItem.setResultItem"); }
}
