// Stand-in for the outside library class com.ralnoro.collection.AssociationList (skeleton: to be filled).
package com.ralnoro.collection;

public class AssociationList {
    public AssociationList() { }
    public void add(int p0, Integer p1, com.ralnoro.collection.AssociationList p2) { throw new UnsupportedOperationException("AssociationList.add"); }
    public void add(int p0, Object p1, String p2) { throw new UnsupportedOperationException("AssociationList.add"); }
    public int count() { throw new UnsupportedOperationException("AssociationList.count"); }
    public Object get(int p0) { throw new UnsupportedOperationException("AssociationList.get"); }
    public Object getKey(int p0) { throw new UnsupportedOperationException("AssociationList.getKey"); }
}
