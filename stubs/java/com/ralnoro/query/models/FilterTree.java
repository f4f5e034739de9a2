// Stand-in for the outside library class com.ralnoro.query.models.FilterTree: the WHERE or HAVING condition of a query as a tree of AND/OR branches and condition leaves.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.SqlLogic;

import java.util.Vector;

public class FilterTree {
    private FilterNode m_root;

    public FilterTree() { }

    public FilterTree(FilterNode root) { setRoot(root); }

    /** The condition leaves, left to right (the branches carry no condition of their own). */
    public FilterNode[] getNodesArray() {
        Vector leaves = new Vector();
        _collectLeaves(m_root, leaves);
        FilterNode[] nodes = new FilterNode[leaves.size()];
        leaves.copyInto(nodes);
        return nodes;
    }

    public FilterNode getRoot() { return m_root; }

    public FilterNode getHead() { return m_root; }

    public void setRoot(FilterNode root) {
        m_root = root;
        if (root != null) root.setParent(null);
    }

    /** Merges a branch into its parent of the same kind and replaces a one-child branch by its child. */
    public void optimize() {
        setRoot(_optimize(m_root));
    }

    public void removeNode(FilterNode node) {
        if (node == m_root) {
            setRoot(null);
        } else if (node.getParent() != null) {
            node.getParent().removeChild(node);
            optimize();
        }
    }

    /** The SQL of the condition, or null when there is none. */
    public String generateSQL(SqlLogic logic) {
        return m_root == null ? null : m_root.generateSQL(logic);
    }

    private FilterNode _optimize(FilterNode node) {
        if (node == null || node.getLogicalFunction() == null) return node;
        Vector kept = new Vector();
        for (int i = 0; i < node.getChildCount(); i++) {
            FilterNode child = _optimize(node.getChild(i));
            if (child == null) continue;
            if (child.getLogicalFunction() != null
                && child.getLogicalFunction().getName().equalsIgnoreCase(node.getLogicalFunction().getName())) {
                for (int j = 0; j < child.getChildCount(); j++) kept.addElement(child.getChild(j));
            } else {
                kept.addElement(child);
            }
        }
        node.removeAllChildren();
        for (int i = 0; i < kept.size(); i++) node.addChild((FilterNode) kept.elementAt(i));
        if (kept.size() == 0) return null;
        return kept.size() == 1 ? (FilterNode) kept.elementAt(0) : node;
    }

    private void _collectLeaves(FilterNode node, Vector leaves) {
        if (node == null) return;
        if (node.getLogicalFunction() == null) leaves.addElement(node);
        for (int i = 0; i < node.getChildCount(); i++) _collectLeaves(node.getChild(i), leaves);
    }
}
