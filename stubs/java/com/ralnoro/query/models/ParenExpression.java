// Stand-in for the outside library class com.ralnoro.query.models.ParenExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class ParenExpression extends com.ralnoro.query.models.Expression {
    public ParenExpression() { }
    public ParenExpression(com.ralnoro.query.models.Expression p0) { }
    public com.ralnoro.query.models.Expression getExpression() { throw new UnsupportedOperationException("ParenExpression.getExpression"); }
}
