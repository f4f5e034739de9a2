// Stand-in for the outside library class com.ralnoro.query.models.Expression: base of the expression model; each kind generates its SQL text.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.SqlLogic;

public abstract class Expression {
    public Expression() { }

    /** The SQL text; a null logic gives the plain display text. */
    public abstract String generateSQL(SqlLogic logic, int ownerPrecedenceLevel);

    public Expression addAggregation(Function aggregate) {
        return new CompoundExpression(aggregate, this);
    }

    public Expression deleteAggregation() { return this; }

    public boolean equivalentTo(Query query, Expression other) {
        return other != null && other.getClass() == getClass()
            && getDisplayString().equalsIgnoreCase(other.getDisplayString());
    }

    /** A leaf holding this expression; AND and OR compounds override this to branch. */
    public FilterTree generateFilterNodes(Query query, Function andFunction, Function orFunction) {
        return new FilterTree(new FilterNode(this));
    }

    public String getAlias(SqlLogic logic) { return null; }

    public int getDataType() { return ExpressionConstants.TYPE_UNKNOWN; }

    public String getDisplayString() { return generateSQL(null, 0); }

    public ColumnList getReferencedColumns() { return new ColumnList(); }

    public FunctionList getReferencedFunctions() { return new FunctionList(); }

    public boolean hasAggregation() { return isAggregation(); }

    public boolean isAggregation() { return false; }

    public void toggleLogicalNegation(Function andFunction, Function orFunction) {
        throw new UnsupportedOperationException("Cannot negate " + getDisplayString());
    }

    public String toString() { return getDisplayString(); }
}
