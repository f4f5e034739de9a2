// Stand-in for the outside library class com.ralnoro.models.TreeNode: a named tree node with display text, an optional link and children.
package com.ralnoro.models;

import java.util.ArrayList;
import java.util.List;

public class TreeNode implements java.io.Serializable {
    private String name;
    private String text;
    private String link;
    private final ArrayList children = new ArrayList();

    public TreeNode(String name, String text) { this(name, text, null); }

    public TreeNode(String name, String text, String link) {
        this.name = name;
        this.text = text;
        this.link = link;
    }

    public void addNodeChild(TreeNode child) { children.add(child); }

    public String getName() { return name; }

    public void setText(String text) { this.text = text; }

    /** Display text, link and children (for the pages that show the tree). */
    public String getText() { return text; }

    public String getLink() { return link; }

    public List getChildren() { return children; }
}
