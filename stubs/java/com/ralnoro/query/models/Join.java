// Stand-in for the outside library class com.ralnoro.query.models.Join (skeleton: to be filled).
package com.ralnoro.query.models;

public class Join {
    public Join() { }
    public static int calculateJoinType(int p0, boolean p1) { throw new UnsupportedOperationException("Join.calculateJoinType"); }
    public com.ralnoro.query.models.Table getTable() { throw new UnsupportedOperationException("Join.getTable"); }
    public void setJoinType(int p0) { throw new UnsupportedOperationException("Join.setJoinType"); }
}
