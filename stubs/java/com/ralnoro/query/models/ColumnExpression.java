// Stand-in for the outside library class com.ralnoro.query.models.ColumnExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class ColumnExpression extends com.ralnoro.query.models.Expression {
    public ColumnExpression() { }
    public ColumnExpression(com.ralnoro.query.models.Column p0) { }
    public com.ralnoro.query.models.Column getColumn() { throw new UnsupportedOperationException("ColumnExpression.getColumn"); }
}
