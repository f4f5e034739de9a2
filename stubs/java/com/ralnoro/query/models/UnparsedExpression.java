// Stand-in for the outside library class com.ralnoro.query.models.UnparsedExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class UnparsedExpression extends com.ralnoro.query.models.Expression {
    public UnparsedExpression() { }
    public UnparsedExpression(String p0) { }
    public Object getUserData() { throw new UnsupportedOperationException("UnparsedExpression.getUserData"); }
    public void setUserData(com.ralnoro.query.parser.Token p0) { throw new UnsupportedOperationException("UnparsedExpression.setUserData"); }
}
