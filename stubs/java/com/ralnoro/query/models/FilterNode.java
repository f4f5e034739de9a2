// Stand-in for the outside library class com.ralnoro.query.models.FilterNode: a node of a WHERE/HAVING filter tree, an AND/OR branch or a condition leaf.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.SqlLogic;

import java.util.Vector;

public class FilterNode {
    private Expression m_data;
    private Function m_logical;
    private Vector m_children = new Vector();
    private FilterNode m_parent;

    public FilterNode(Expression condition) { m_data = condition; }

    public FilterNode(Function logical) { m_logical = logical; }

    /** The condition of a leaf; null for an AND/OR branch. */
    public Expression getNodeData() { return m_data; }

    public Function getLogicalFunction() { return m_logical; }

    public FilterNode getParent() { return m_parent; }

    void setParent(FilterNode parent) { m_parent = parent; }

    public int getChildCount() { return m_children.size(); }

    public FilterNode getChild(int index) { return (FilterNode) m_children.elementAt(index); }

    public void addChild(FilterNode child) {
        child.m_parent = this;
        m_children.addElement(child);
    }

    void removeChild(FilterNode child) { m_children.removeElement(child); }

    void removeAllChildren() { m_children.removeAllElements(); }

    /** Children joined by the branch's AND/OR; an OR inside an AND keeps its parentheses. */
    public String generateSQL(SqlLogic logic) {
        if (m_logical == null) return m_data.generateSQL(logic, 0);
        StringBuffer buf = new StringBuffer();
        String name = m_logical.getName().toUpperCase();
        for (int i = 0; i < m_children.size(); i++) {
            FilterNode child = getChild(i);
            String s = child.generateSQL(logic);
            if (child.m_logical != null && name.equals("AND") && child.m_logical.getName().equalsIgnoreCase("OR")) s = "(" + s + ")";
            if (i > 0) buf.append(" ").append(name).append(" ");
            buf.append(s);
        }
        return buf.toString();
    }
}
