// Stand-in for the outside library class com.ralnoro.query.datasources.Operator: an infix operator with its precedence (a lower value binds more loosely).
package com.ralnoro.query.datasources;

public class Operator extends Function {
    private int m_precedence;

    Operator(String name, int type, int precedence, int returnType, int parmType) {
        super(name, name, type, returnType, parmType, 2, 2);
        m_precedence = precedence;
    }

    public int getPrecedence() { return m_precedence; }

    public String[] getFormatTokens(int n) {
        if (n == 1) return new String[] {getFunctionName() + " ", ""};
        String[] pieces = new String[n + 1];
        for (int i = 0; i <= n; i++) pieces[i] = (i == 0 || i == n) ? "" : " " + getFunctionName() + " ";
        return pieces;
    }
}
