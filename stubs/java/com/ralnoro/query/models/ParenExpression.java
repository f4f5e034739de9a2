// Stand-in for the outside library class com.ralnoro.query.models.ParenExpression: an expression written in parentheses.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.SqlLogic;

public class ParenExpression extends Expression {
    private Expression m_expression;

    public ParenExpression(Expression expression) { m_expression = expression; }

    public Expression getExpression() { return m_expression; }

    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) {
        return "(" + m_expression.generateSQL(logic, 0) + ")";
    }

    public boolean equivalentTo(Query query, Expression other) {
        return other instanceof ParenExpression && m_expression.equivalentTo(query, ((ParenExpression) other).getExpression());
    }

    /** The parentheses only group: the filter nodes are those of the inner expression. */
    public FilterTree generateFilterNodes(Query query, Function andFunction, Function orFunction) {
        return m_expression.generateFilterNodes(query, andFunction, orFunction);
    }

    public int getDataType() { return m_expression.getDataType(); }

    public ColumnList getReferencedColumns() { return m_expression.getReferencedColumns(); }

    public FunctionList getReferencedFunctions() { return m_expression.getReferencedFunctions(); }

    public boolean hasAggregation() { return m_expression.hasAggregation(); }

    public void toggleLogicalNegation(Function andFunction, Function orFunction) {
        m_expression.toggleLogicalNegation(andFunction, orFunction);
    }
}
