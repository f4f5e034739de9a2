// Stand-in for the outside library class com.ralnoro.query.models.ConcatenatedExpression: a flat run of expressions not yet grouped by operators.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.parser.Token;

import java.util.Vector;

public class ConcatenatedExpression extends Expression {
    private Vector m_parts = new Vector();

    public ConcatenatedExpression() { }

    /** A concatenated expression added here is merged in part by part, so the run stays flat. */
    public void addExpression(Expression expression) {
        if (expression instanceof ConcatenatedExpression) {
            ConcatenatedExpression other = (ConcatenatedExpression) expression;
            for (int i = 0; i < other.getExpressionCount(); i++) m_parts.addElement(other.getExpression(i));
        } else {
            m_parts.addElement(expression);
        }
    }

    /** Null past either end. */
    public Expression getExpression(int index) {
        if (index < 0 || index >= m_parts.size()) return null;
        return (Expression) m_parts.elementAt(index);
    }

    public int getExpressionCount() { return m_parts.size(); }

    /**
     * Null when empty, the one part when there is one, one unparsed text when every part is
     * unparsed (e.g. the number 1000.50 or the format $DEPT. as several tokens), else this run.
     */
    public Expression getSimplestExpression() {
        if (m_parts.size() == 0) return null;
        if (m_parts.size() == 1) return getExpression(0);
        for (int i = 0; i < m_parts.size(); i++) {
            Expression part = getExpression(i);
            if (!(part instanceof UnparsedExpression) || part instanceof QueryExpression) return this;
        }
        UnparsedExpression merged = new UnparsedExpression(generateSQL(null, 0));
        merged.setUserData((Token) ((UnparsedExpression) getExpression(0)).getUserData());
        return merged;
    }

    public void replaceExpression(int index, CompoundExpression expression) {
        m_parts.setElementAt(expression, index);
    }

    /** Parts are separated as they were in the input: tokens that touched stay together (1000.50). */
    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) {
        StringBuffer buf = new StringBuffer();
        Token previous = null;
        for (int i = 0; i < m_parts.size(); i++) {
            Expression part = getExpression(i);
            Token token = part instanceof UnparsedExpression ? (Token) ((UnparsedExpression) part).getUserData() : null;
            if (i > 0 && !(previous != null && token != null && previous.getEnd() == token.getStart())) buf.append(" ");
            buf.append(part.generateSQL(logic, ownerPrecedenceLevel));
            previous = token;
        }
        return buf.toString();
    }

    public ColumnList getReferencedColumns() {
        ColumnList list = new ColumnList();
        for (int i = 0; i < m_parts.size(); i++) list.add(getExpression(i).getReferencedColumns());
        return list;
    }

    public FunctionList getReferencedFunctions() {
        FunctionList list = new FunctionList();
        for (int i = 0; i < m_parts.size(); i++) list.add(getExpression(i).getReferencedFunctions());
        return list;
    }

    public boolean hasAggregation() {
        for (int i = 0; i < m_parts.size(); i++) {
            if (getExpression(i).hasAggregation()) return true;
        }
        return false;
    }
}
