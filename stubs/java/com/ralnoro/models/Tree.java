// Stand-in for the outside library class com.ralnoro.models.Tree (skeleton: to be filled).
package com.ralnoro.models;

public class Tree {
    public Tree() { }
    public Tree(com.ralnoro.models.TreeNode p0) { }
}
