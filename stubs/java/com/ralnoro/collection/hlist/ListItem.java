// Stand-in for the outside library class com.ralnoro.collection.hlist.ListItem (skeleton: to be filled).
package com.ralnoro.collection.hlist;

public class ListItem {
    public ListItem() { }
    public ListItem(com.ralnoro.collection.hlist.HList p0, String p1) { }
    public String getName() { throw new UnsupportedOperationException("ListItem.getName"); }
    public com.ralnoro.collection.hlist.HListInterface getValue() { throw new UnsupportedOperationException("ListItem.getValue"); }
    public void setValue(com.ralnoro.collection.hlist.HList p0) { throw new UnsupportedOperationException("ListItem.setValue"); }
}
