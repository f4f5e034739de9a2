// Stand-in for the outside library class com.ralnoro.query.models.ResultItem (skeleton: to be filled).
package com.ralnoro.query.models;

public class ResultItem {
    public ResultItem() { }
    public ResultItem(com.ralnoro.query.Query p0, com.ralnoro.query.models.Expression p1) { }
    public String getAlias() { throw new UnsupportedOperationException("ResultItem.getAlias"); }
    public String getAliasString() { throw new UnsupportedOperationException("ResultItem.getAliasString"); }
    public String getDisplayName() { throw new UnsupportedOperationException("ResultItem.getDisplayName"); }
    public com.ralnoro.query.models.Expression getExpression() { throw new UnsupportedOperationException("ResultItem.getExpression"); }
    public String getFormat() { throw new UnsupportedOperationException("ResultItem.getFormat"); }
    public String getInformat() { throw new UnsupportedOperationException("ResultItem.getInformat"); }
    public String getLabel() { throw new UnsupportedOperationException("ResultItem.getLabel"); }
    public void setAlias(String p0) { throw new UnsupportedOperationException("ResultItem.setAlias"); }
    public void setExpression(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("ResultItem.setExpression"); }
    public void setFormat(String p0) { throw new UnsupportedOperationException("ResultItem.setFormat"); }
    public void setInformat(String p0) { throw new UnsupportedOperationException("ResultItem.setInformat"); }
    public void setLabel(String p0) { throw new UnsupportedOperationException("ResultItem.setLabel"); }
}
