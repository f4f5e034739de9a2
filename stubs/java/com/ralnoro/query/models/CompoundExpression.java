// Stand-in for the outside library class com.ralnoro.query.models.CompoundExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class CompoundExpression extends com.ralnoro.query.models.Expression {
    public CompoundExpression() { }
    public CompoundExpression(com.ralnoro.query.datasources.Function p0, com.ralnoro.query.models.Expression p1) { }
    public CompoundExpression(com.ralnoro.query.datasources.Function p0, com.ralnoro.query.models.Expression p1, com.ralnoro.query.models.Expression p2) { }
    public CompoundExpression(com.ralnoro.query.datasources.Function p0, com.ralnoro.query.models.ExpressionList p1) { }
    public com.ralnoro.query.datasources.Function getCurrentFunction() { throw new UnsupportedOperationException("CompoundExpression.getCurrentFunction"); }
    public int getCurrentNumberOfOperands() { throw new UnsupportedOperationException("CompoundExpression.getCurrentNumberOfOperands"); }
    public com.ralnoro.query.models.Expression getParameter(int p0) { throw new UnsupportedOperationException("CompoundExpression.getParameter"); }
    public com.ralnoro.query.models.ExpressionList getParameters() { throw new UnsupportedOperationException("CompoundExpression.getParameters"); }
    public boolean isLogicalNegation() { throw new UnsupportedOperationException("CompoundExpression.isLogicalNegation"); }
    public void setLogicalNegation(boolean p0) { throw new UnsupportedOperationException("CompoundExpression.setLogicalNegation"); }
    public void toggleLogicalNegation(com.ralnoro.query.datasources.Function p0, com.ralnoro.query.datasources.Function p1) { throw new UnsupportedOperationException("CompoundExpression.toggleLogicalNegation"); }
}
