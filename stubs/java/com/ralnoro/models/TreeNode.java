// Stand-in for the outside library class com.ralnoro.models.TreeNode (skeleton: to be filled).
package com.ralnoro.models;

public class TreeNode {
    public TreeNode() { }
    public TreeNode(String p0, String p1) { }
    public TreeNode(String p0, String p1, String p2) { }
    public void addNodeChild(com.ralnoro.models.TreeNode p0) { throw new UnsupportedOperationException("TreeNode.addNodeChild"); }
    public String getName() { throw new UnsupportedOperationException("TreeNode.getName"); }
    public void setText(String p0) { throw new UnsupportedOperationException("TreeNode.setText"); }
}
