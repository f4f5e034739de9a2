// Stand-in for the outside library class com.ralnoro.query.datasources.SqlProperties: what a data source's SQL supports, and its operators, conditions and functions (ANSI base).
package com.ralnoro.query.datasources;

public class SqlProperties {
    protected static final int BOOL = 1;
    protected static final int NUM = 2;
    protected static final int CHAR = 4;
    protected static final int DATE = 16;
    protected static final int ANY = 0xffff;

    protected FunctionList m_functions = new FunctionList();

    public SqlProperties() {
        _op("OR", Function.LOGICAL, 1, BOOL, ANY);
        _op("AND", Function.LOGICAL, 2, BOOL, ANY);
        String[] comparisons = {"=", "<>", "<", ">", "<=", ">="};
        for (int i = 0; i < comparisons.length; i++) _op(comparisons[i], Function.OPERATOR, 3, BOOL, ANY);
        _op("||", Function.OPERATOR, 4, CHAR, ANY);
        _op("+", Function.OPERATOR, 5, 0, ANY);
        _op("-", Function.OPERATOR, 5, 0, ANY);
        _op("*", Function.OPERATOR, 6, NUM, NUM);
        _op("/", Function.OPERATOR, 6, NUM, NUM);
        _fn("LIKE", Function.CONDITIONAL, BOOL, CHAR, 2, 2);
        _fn("BETWEEN", Function.CONDITIONAL, BOOL, ANY, 3, 3);
        _fn("IN", Function.CONDITIONAL, BOOL, ANY, 2, 999);
        _fn("ISNULL", Function.CONDITIONAL, BOOL, ANY, 1, 1);
        _fn("EXISTS", Function.CONDITIONAL, BOOL, ANY, 1, 1);
        _fn("COUNT", Function.AGGREGATE, NUM, ANY, 1, 1);
        m_functions.addElement(new Function("COUNT*", "COUNT", Function.AGGREGATE, NUM, ANY, 0, 0));
        m_functions.addElement(new Function("COUNT DISTINCT", "COUNT", Function.AGGREGATE, NUM, ANY, 1, 1));
        _fn("SUM", Function.AGGREGATE, NUM, NUM, 1, 1);
        _fn("AVG", Function.AGGREGATE, NUM, NUM, 1, 1);
        _fn("MIN", Function.AGGREGATE, 0, ANY, 1, 1);
        _fn("MAX", Function.AGGREGATE, 0, ANY, 1, 1);
    }

    protected void _op(String name, int type, int precedence, int returnType, int parmType) {
        m_functions.addElement(new Operator(name, type, precedence, returnType, parmType));
    }

    protected void _fn(String name, int type, int returnType, int parmType, int minParms, int maxParms) {
        m_functions.addElement(new Function(name, name, type, returnType, parmType, minParms, maxParms));
    }

    public FunctionList getAllFunctions() { return m_functions; }

    public String getIdentifierQuoteStart() { return "\""; }

    public String getIdentifierQuoteEnd() { return "\""; }

    public String logicalNotEqualsConditionalName() { return "<>"; }

    public String stringConcatenationOperatorName() { return "||"; }

    public boolean supportsBarAndAmpersandForLogicalAND_OR() { return false; }

    public boolean supportsCStyleBlockCommentsInSQL() { return true; }

    public boolean supportsCreatingViews() { return true; }

    public boolean supportsFlippedGreaterLessThanEqualInput() { return false; }

    public boolean supportsFormats() { return false; }

    public boolean supportsGroupByUnrelated() { return true; }

    public boolean supportsOrderByUnrelated() { return true; }

    public boolean supports_GT_LT_NE_GE_LE_EQ() { return false; }
}
