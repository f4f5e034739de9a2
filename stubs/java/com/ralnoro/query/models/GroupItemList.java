// Stand-in for the outside library class com.ralnoro.query.models.GroupItemList (skeleton: to be filled).
package com.ralnoro.query.models;

public class GroupItemList {
    public GroupItemList() { }
    public com.ralnoro.query.models.GroupItem elementAt(int p0) { throw new UnsupportedOperationException("GroupItemList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("GroupItemList.size"); }
}
