// Stand-in for the outside library class com.ralnoro.query.models.JoinRelationship: one join condition between two query tables.
package com.ralnoro.query.models;

import com.ralnoro.query.Query;

public class JoinRelationship {
    protected Table m_left;
    protected Table m_right;
    protected Expression m_condition;
    protected int m_joinType = 0;

    public JoinRelationship() { }

    /** The condition "left column = right column". */
    public JoinRelationship(Query query, Column left, Column right) {
        m_left = left != null ? left.getParent() : null;
        m_right = right != null ? right.getParent() : null;
        if (left != null && right != null) {
            m_condition = new CompoundExpression(query.getDataSourceFunction(0, "=", 0, 0, 2),
                new ColumnExpression(left), new ColumnExpression(right));
        }
    }

    /** A condition given as an expression (an ON clause); kind tells how it was given. */
    public JoinRelationship(Query query, Table left, Table right, int kind, Expression condition) {
        m_left = left;
        m_right = right;
        m_condition = condition;
    }

    public Table getLeftTable() { return m_left; }

    public Table getRightTable() { return m_right; }

    public Expression getCondition() { return m_condition; }

    /** 0 inner, 1 left, 2 right, 3 full, 4 cross. */
    public int getJoinType() { return m_joinType; }

    public void setJoinType(int type) { m_joinType = type; }
}
