// Stand-in for the outside library class com.ralnoro.query.models.OrderItem (skeleton: to be filled).
package com.ralnoro.query.models;

public class OrderItem {
    public OrderItem() { }
    public OrderItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.Expression p1) { }
    public OrderItem(com.ralnoro.query.models.ResultItem p0) { }
    public com.ralnoro.query.models.Expression getExpression() { throw new UnsupportedOperationException("OrderItem.getExpression"); }
    public void setExpression(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("OrderItem.setExpression"); }
    public void setSortingDirection(int p0) { throw new UnsupportedOperationException("OrderItem.setSortingDirection"); }
}
