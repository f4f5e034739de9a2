// Stand-in for the outside library class com.ralnoro.query.models.CompoundExpression: a function, operator or condition applied to parameter expressions.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.Operator;
import com.ralnoro.query.datasources.SqlLogic;

public class CompoundExpression extends Expression {
    private Function m_function;
    private ExpressionList m_parameters;
    private boolean m_negated = false;

    public CompoundExpression(Function function, Expression parameter) {
        this(function, new ExpressionList());
        if (parameter != null) m_parameters.addElement(parameter);
    }

    public CompoundExpression(Function function, Expression left, Expression right) {
        this(function, new ExpressionList(2));
        m_parameters.addElement(left);
        m_parameters.addElement(right);
    }

    public CompoundExpression(Function function, ExpressionList parameters) {
        m_function = function;
        m_parameters = parameters != null ? parameters : new ExpressionList();
    }

    public Function getCurrentFunction() { return m_function; }

    public int getCurrentNumberOfOperands() { return m_parameters.size(); }

    public Expression getParameter(int index) { return m_parameters.elementAt(index); }

    public ExpressionList getParameters() { return m_parameters; }

    public boolean isLogicalNegation() { return m_negated; }

    public void setLogicalNegation(boolean negated) { m_negated = negated; }

    public void toggleLogicalNegation(Function andFunction, Function orFunction) { m_negated = !m_negated; }

    public boolean isAggregation() { return m_function.getFunctionType() == Function.AGGREGATE; }

    public boolean hasAggregation() {
        if (isAggregation()) return true;
        for (int i = 0; i < m_parameters.size(); i++) {
            if (getParameter(i).hasAggregation()) return true;
        }
        return false;
    }

    /** The aggregated expression; "*" for COUNT(*). */
    public Expression deleteAggregation() {
        if (!isAggregation()) return this;
        return m_parameters.size() > 0 ? getParameter(0) : new UnparsedExpression("*");
    }

    public int getDataType() {
        int type = m_function.getReturnType();
        if (type != 0) return type;
        return m_parameters.size() > 0 ? getParameter(0).getDataType() : ExpressionConstants.TYPE_UNKNOWN;
    }

    public ColumnList getReferencedColumns() {
        ColumnList list = new ColumnList();
        for (int i = 0; i < m_parameters.size(); i++) list.add(getParameter(i).getReferencedColumns());
        return list;
    }

    public FunctionList getReferencedFunctions() {
        FunctionList list = new FunctionList();
        list.addElement(m_function);
        for (int i = 0; i < m_parameters.size(); i++) list.add(getParameter(i).getReferencedFunctions());
        return list;
    }

    public boolean equivalentTo(Query query, Expression other) {
        if (!(other instanceof CompoundExpression)) return false;
        CompoundExpression c = (CompoundExpression) other;
        if (!c.getCurrentFunction().getName().equalsIgnoreCase(m_function.getName()) || c.isLogicalNegation() != m_negated
            || c.getCurrentNumberOfOperands() != m_parameters.size()) return false;
        for (int i = 0; i < m_parameters.size(); i++) {
            if (!getParameter(i).equivalentTo(query, c.getParameter(i))) return false;
        }
        return true;
    }

    /** An AND or OR becomes a branch with a node for each operand. */
    public FilterTree generateFilterNodes(Query query, Function andFunction, Function orFunction) {
        if (m_negated || !(_is(andFunction) || _is(orFunction))) return super.generateFilterNodes(query, andFunction, orFunction);
        FilterNode node = new FilterNode(m_function);
        for (int i = 0; i < m_parameters.size(); i++) {
            node.addChild(getParameter(i).generateFilterNodes(query, andFunction, orFunction).getHead());
        }
        return new FilterTree(node);
    }

    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) {
        int n = m_parameters.size();
        String[] pieces = m_function.getFormatTokens(n);
        boolean conditional = m_function.getFunctionType() == Function.CONDITIONAL;
        if (_is("IN") && n == 2 && getParameter(1) instanceof QueryExpression) pieces = new String[] {"", " IN ", ""};
        if (m_negated && conditional) {
            if (_is("ISNULL")) pieces[1] = " IS NOT NULL";
            else if (pieces[0].length() > 0) pieces[0] = "NOT " + pieces[0];
            else pieces[1] = " NOT" + pieces[1];
        }
        StringBuffer buf = new StringBuffer(pieces[0]);
        for (int i = 0; i < n; i++) {
            Expression p = getParameter(i);
            String s = p.generateSQL(logic, 2);
            if (m_function instanceof Operator && p instanceof CompoundExpression) {
                Function f = ((CompoundExpression) p).getCurrentFunction();
                int mine = ((Operator) m_function).getPrecedence();
                if (f instanceof Operator && (((Operator) f).getPrecedence() < mine || (i > 0 && ((Operator) f).getPrecedence() == mine))) {
                    s = "(" + s + ")";
                }
            }
            buf.append(s).append(pieces[i + 1]);
        }
        String sql = buf.toString().trim();
        return (m_negated && !conditional) ? "NOT (" + sql + ")" : sql;
    }

    private boolean _is(Function f) {
        return f != null && (f == m_function || f.getName().equalsIgnoreCase(m_function.getName()));
    }

    private boolean _is(String name) { return m_function.getName().equalsIgnoreCase(name); }
}
