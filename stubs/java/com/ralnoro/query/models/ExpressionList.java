// Stand-in for the outside library class com.ralnoro.query.models.ExpressionList (skeleton: to be filled).
package com.ralnoro.query.models;

public class ExpressionList {
    public ExpressionList() { }
    public ExpressionList(int p0) { }
    public void add(com.ralnoro.query.models.ExpressionList p0) { throw new UnsupportedOperationException("ExpressionList.add"); }
    public void addElement(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("ExpressionList.addElement"); }
    public com.ralnoro.query.models.Expression elementAt(int p0) { throw new UnsupportedOperationException("ExpressionList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("ExpressionList.size"); }
}
