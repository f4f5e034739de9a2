// Stand-in for the outside library class com.ralnoro.models.Tree: a tree model holding its root node.
package com.ralnoro.models;

public class Tree implements java.io.Serializable {
    private TreeNode root;

    public Tree(TreeNode root) { this.root = root; }
}
