// Stand-in for the outside library class com.ralnoro.query.models.Expression (skeleton: to be filled).
package com.ralnoro.query.models;

public class Expression {
    public Expression() { }
    public com.ralnoro.query.models.Expression addAggregation(com.ralnoro.query.datasources.Function p0) { throw new UnsupportedOperationException("Expression.addAggregation"); }
    public com.ralnoro.query.models.Expression deleteAggregation() { throw new UnsupportedOperationException("Expression.deleteAggregation"); }
    public boolean equivalentTo(com.ralnoro.query.Query p0, com.ralnoro.query.models.Expression p1) { throw new UnsupportedOperationException("Expression.equivalentTo"); }
    public com.ralnoro.query.models.FilterTree generateFilterNodes(com.ralnoro.query.Query p0, com.ralnoro.query.datasources.Function p1, com.ralnoro.query.datasources.Function p2) { throw new UnsupportedOperationException("Expression.generateFilterNodes"); }
    public String generateSQL(com.ralnoro.query.datasources.SasSqlLogic p0, int p1) { throw new UnsupportedOperationException("Expression.generateSQL"); }
    public String getAlias(com.ralnoro.query.datasources.SqlLogic p0) { throw new UnsupportedOperationException("Expression.getAlias"); }
    public int getDataType() { throw new UnsupportedOperationException("Expression.getDataType"); }
    public String getDisplayString() { throw new UnsupportedOperationException("Expression.getDisplayString"); }
    public com.ralnoro.query.models.ColumnList getReferencedColumns() { throw new UnsupportedOperationException("Expression.getReferencedColumns"); }
    public com.ralnoro.query.datasources.FunctionList getReferencedFunctions() { throw new UnsupportedOperationException("Expression.getReferencedFunctions"); }
    public boolean hasAggregation() { throw new UnsupportedOperationException("Expression.hasAggregation"); }
    public boolean isAggregation() { throw new UnsupportedOperationException("Expression.isAggregation"); }
    public void toggleLogicalNegation(com.ralnoro.query.datasources.Function p0, com.ralnoro.query.datasources.Function p1) { throw new UnsupportedOperationException("Expression.toggleLogicalNegation"); }
}
