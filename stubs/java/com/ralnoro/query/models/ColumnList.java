// Stand-in for the outside library class com.ralnoro.query.models.ColumnList (skeleton: to be filled).
package com.ralnoro.query.models;

public class ColumnList {
    public ColumnList() { }
    public void add(com.ralnoro.query.models.ColumnList p0) { throw new UnsupportedOperationException("ColumnList.add"); }
    public com.ralnoro.query.models.Column elementAt(int p0) { throw new UnsupportedOperationException("ColumnList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("ColumnList.size"); }
}
