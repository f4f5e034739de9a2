// Stand-in for the outside library class com.ralnoro.query.models.ConstantExpression: a literal value with its data type, kept as SQL text.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.SqlLogic;

public class ConstantExpression extends Expression {
    /** The SQL text of the constant. */
    protected String m_strConstantValue;
    protected int m_dataType = ExpressionConstants.TYPE_UNKNOWN;

    public ConstantExpression() { }

    public ConstantExpression(ConstantExpression other) {
        setValue(other.m_strConstantValue, other.m_dataType);
    }

    /** A value, with or without its quotes, written as a literal of the type (e.g. '01JAN2000'd). */
    public ConstantExpression(String value, int type) {
        setValue(_literal(value, type), type);
    }

    /** With asTyped the text is already a literal as written in SQL. */
    public ConstantExpression(String text, int type, boolean asTyped) {
        setValue(asTyped ? text : _literal(text, type), type);
    }

    public void setValue(String sqlText, int type) {
        m_strConstantValue = sqlText;
        m_dataType = type;
    }

    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) { return m_strConstantValue; }

    public int getDataType() { return m_dataType; }

    private static String _literal(String value, int type) {
        String v = value;
        if (v.length() >= 2 && (v.charAt(0) == '\'' || v.charAt(0) == '"') && v.charAt(v.length() - 1) == v.charAt(0)) {
            v = v.substring(1, v.length() - 1);
        }
        switch (type) {
            case ExpressionConstants.TYPE_CHARACTER: return "'" + v + "'";
            case ExpressionConstants.TYPE_DATE: return "'" + v + "'d";
            case ExpressionConstants.TYPE_TIME: return "'" + v + "'t";
            case ExpressionConstants.TYPE_DATETIME: return "'" + v + "'dt";
            default: return v;
        }
    }
}
