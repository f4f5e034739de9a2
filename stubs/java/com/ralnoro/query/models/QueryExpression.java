// Stand-in for the outside library class com.ralnoro.query.models.QueryExpression (skeleton: to be filled).
package com.ralnoro.query.models;

public class QueryExpression extends com.ralnoro.query.models.Expression {
    public QueryExpression() { }
    public QueryExpression(com.ralnoro.query.parser.TokenList p0) { }
}
