// Stand-in for the outside library class com.ralnoro.query.models.OrderItemList (skeleton: to be filled).
package com.ralnoro.query.models;

public class OrderItemList {
    public OrderItemList() { }
    public Object elementAt(int p0) { throw new UnsupportedOperationException("OrderItemList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("OrderItemList.size"); }
}
