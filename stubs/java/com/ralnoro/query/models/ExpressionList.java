// Stand-in for the outside library class com.ralnoro.query.models.ExpressionList: an ordered list of expressions (function parameters and the like).
package com.ralnoro.query.models;

import java.util.Vector;

public class ExpressionList {
    private Vector m_list;

    public ExpressionList() { m_list = new Vector(); }

    public ExpressionList(int capacity) { m_list = new Vector(capacity); }

    public void add(ExpressionList other) {
        for (int i = 0; other != null && i < other.size(); i++) {
            m_list.addElement(other.elementAt(i));
        }
    }

    public void addElement(Expression expression) { m_list.addElement(expression); }

    public Expression elementAt(int index) { return (Expression) m_list.elementAt(index); }

    public int size() { return m_list.size(); }
}
