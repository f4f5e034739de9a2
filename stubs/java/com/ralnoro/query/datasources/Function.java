// Stand-in for the outside library class com.ralnoro.query.datasources.Function: a function, condition or operator a data source offers, with its parameter counts, types and SQL form.
package com.ralnoro.query.datasources;

public class Function {
    public static final int AGGREGATE = 1;
    public static final int SCALAR = 2;
    public static final int OPERATOR = 4;
    public static final int LOGICAL = 8;
    public static final int CONDITIONAL = 32;

    private String m_name;
    private String m_functionName;
    private int m_type;
    private int m_returnType;
    private int m_parmType;
    private int m_minParms;
    private int m_maxParms;

    /** name is the lookup name (e.g. "COUNT DISTINCT"), functionName the SQL name ("COUNT"); returnType 0 means that of the first parameter. */
    Function(String name, String functionName, int type, int returnType, int parmType, int minParms, int maxParms) {
        m_name = name;
        m_functionName = functionName;
        m_type = type;
        m_returnType = returnType;
        m_parmType = parmType;
        m_minParms = minParms;
        m_maxParms = maxParms;
    }

    /**
     * The SQL text around the parameters: n + 1 pieces, the parameters go between them.
     * E.g. {"SUBSTR(", ", ", ")"}, {"", " LIKE ", ""}, {"", " IN (", ", ", ")"}.
     */
    public String[] getFormatTokens(int n) {
        String[] pieces = new String[n + 1];
        for (int i = 0; i <= n; i++) pieces[i] = (i == 0 || i == n) ? "" : ", ";
        if (m_type == CONDITIONAL) {
            if (m_name.equals("ISNULL")) pieces[n] = " IS NULL";
            else if (m_name.equals("EXISTS")) pieces[0] = "EXISTS ";
            else if (m_name.equals("IN") && n > 1) { pieces[1] = " IN ("; pieces[n] = ")"; }
            else if (n > 1) pieces[1] = " " + m_functionName + " ";
            if (m_name.equals("BETWEEN") && n > 2) pieces[2] = " AND ";
            return pieces;
        }
        if (m_name.equals("COUNT*")) {
            pieces[0] = "COUNT(*)";
            return pieces;
        }
        pieces[0] = m_functionName + (m_name.endsWith(" DISTINCT") ? "(DISTINCT " : "(");
        pieces[n] = pieces[n] + ")";
        return pieces;
    }

    public String getFunctionName() { return m_functionName; }

    public int getFunctionType() { return m_type; }

    public int getMaxParms() { return m_maxParms; }

    public int getMinParms() { return m_minParms; }

    public String getName() { return m_name; }

    public int getReturnType() { return m_returnType; }

    public int getPrimaryParmType() { return m_parmType; }

    public String toString() { return m_name; }
}
