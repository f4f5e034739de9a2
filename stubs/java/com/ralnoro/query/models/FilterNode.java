// Stand-in for the outside library class com.ralnoro.query.models.FilterNode (skeleton: to be filled).
package com.ralnoro.query.models;

public class FilterNode {
    public FilterNode() { }
    public com.ralnoro.query.models.Expression getNodeData() { throw new UnsupportedOperationException("FilterNode.getNodeData"); }
}
