// Stand-in for the outside library class com.ralnoro.query.models.GroupItem (skeleton: to be filled).
package com.ralnoro.query.models;

public class GroupItem {
    public GroupItem() { }
    public GroupItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.Expression p1) { }
    public GroupItem(com.ralnoro.query.models.ResultItem p0) { }
    public String getDisplayString() { throw new UnsupportedOperationException("GroupItem.getDisplayString"); }
    public com.ralnoro.query.models.Expression getExpression() { throw new UnsupportedOperationException("GroupItem.getExpression"); }
    public com.ralnoro.query.models.ResultItem getResultItem() { throw new UnsupportedOperationException("GroupItem.getResultItem"); }
    public void setExpression(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("GroupItem.setExpression"); }
    public void setResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("GroupItem.setResultItem"); }
}
