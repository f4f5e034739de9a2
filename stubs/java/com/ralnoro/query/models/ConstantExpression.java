// Stand-in for the outside library class com.ralnoro.query.models.ConstantExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class ConstantExpression extends com.ralnoro.query.models.Expression {
    public ConstantExpression() { }
    public ConstantExpression(com.ralnoro.query.models.ConstantExpression p0) { }
    public ConstantExpression(String p0, int p1) { }
    public ConstantExpression(String p0, int p1, boolean p2) { }
    public String m_strConstantValue;
    public String getAlias(com.ralnoro.query.datasources.SqlLogic p0) { throw new UnsupportedOperationException("ConstantExpression.getAlias"); }
    public void setValue(String p0, int p1) { throw new UnsupportedOperationException("ConstantExpression.setValue"); }
}
