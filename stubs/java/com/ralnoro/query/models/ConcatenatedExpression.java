// Stand-in for the outside library class com.ralnoro.query.models.ConcatenatedExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class ConcatenatedExpression extends com.ralnoro.query.models.Expression {
    public ConcatenatedExpression() { }
    public void addExpression(com.ralnoro.query.models.Expression p0) { throw new UnsupportedOperationException("ConcatenatedExpression.addExpression"); }
    public com.ralnoro.query.models.Expression getExpression(int p0) { throw new UnsupportedOperationException("ConcatenatedExpression.getExpression"); }
    public int getExpressionCount() { throw new UnsupportedOperationException("ConcatenatedExpression.getExpressionCount"); }
    public com.ralnoro.query.models.Expression getSimplestExpression() { throw new UnsupportedOperationException("ConcatenatedExpression.getSimplestExpression"); }
    public void replaceExpression(int p0, com.ralnoro.query.models.CompoundExpression p1) { throw new UnsupportedOperationException("ConcatenatedExpression.replaceExpression"); }
}
