// Stand-in for the outside library class com.ralnoro.query.models.TableList (skeleton: to be filled).
package com.ralnoro.query.models;

public class TableList {
    public TableList() { }
    public void addElement(com.ralnoro.query.models.Table p0) { throw new UnsupportedOperationException("TableList.addElement"); }
    public com.ralnoro.query.models.Table elementAt(int p0) { throw new UnsupportedOperationException("TableList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("TableList.size"); }
}
