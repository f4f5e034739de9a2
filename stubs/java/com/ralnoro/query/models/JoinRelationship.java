// Stand-in for the outside library class com.ralnoro.query.models.JoinRelationship (skeleton: to be filled).
package com.ralnoro.query.models;

public class JoinRelationship {
    public JoinRelationship() { }
    public JoinRelationship(com.ralnoro.query.Query p0, com.ralnoro.query.models.Column p1, com.ralnoro.query.models.Column p2) { }
    public JoinRelationship(com.ralnoro.query.Query p0, com.ralnoro.query.models.Table p1, com.ralnoro.query.models.Table p2, int p3, com.ralnoro.query.models.Expression p4) { }
    public int getJoinType() { throw new UnsupportedOperationException("JoinRelationship.getJoinType"); }
    public void setJoinType(int p0) { throw new UnsupportedOperationException("JoinRelationship.setJoinType"); }
}
