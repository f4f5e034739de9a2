// Stand-in for the outside library class com.ralnoro.query.models.OrderItemList: the ORDER BY items of a query.
package com.ralnoro.query.models;

import java.util.Vector;

public class OrderItemList {
    private Vector m_list = new Vector();

    public OrderItemList() { }

    public Object elementAt(int index) { return m_list.elementAt(index); }

    public int size() { return m_list.size(); }

    public int indexOf(OrderItem item) { return m_list.indexOf(item); }

    public void addElement(OrderItem item) { m_list.addElement(item); }

    public void removeElement(OrderItem item) { m_list.removeElement(item); }

    public void removeAllElements() { m_list.removeAllElements(); }
}
