// Stand-in for the outside library class com.ralnoro.query.models.FilterTree (skeleton: to be filled).
package com.ralnoro.query.models;

public class FilterTree {
    public FilterTree() { }
    public com.ralnoro.query.models.FilterNode[] getNodesArray() { throw new UnsupportedOperationException("FilterTree.getNodesArray"); }
    public com.ralnoro.query.models.FilterNode getRoot() { throw new UnsupportedOperationException("FilterTree.getRoot"); }
    public void optimize() { throw new UnsupportedOperationException("FilterTree.optimize"); }
    public void removeNode(com.ralnoro.query.models.FilterNode p0) { throw new UnsupportedOperationException("FilterTree.removeNode"); }
    public void setRoot(com.ralnoro.query.models.FilterNode p0) { throw new UnsupportedOperationException("FilterTree.setRoot"); }
    public com.ralnoro.query.models.FilterNode getHead() { throw new UnsupportedOperationException("FilterTree.getHead"); }
}
