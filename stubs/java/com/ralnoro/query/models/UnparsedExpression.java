// Stand-in for the outside library class com.ralnoro.query.models.UnparsedExpression: text kept as written, optionally with the token it came from.
package com.ralnoro.query.models;

import com.ralnoro.query.datasources.SqlLogic;
import com.ralnoro.query.parser.Token;

public class UnparsedExpression extends Expression {
    private String m_text;
    private Token m_token;

    public UnparsedExpression(String text) { m_text = text; }

    public String generateSQL(SqlLogic logic, int ownerPrecedenceLevel) { return m_text; }

    public Object getUserData() { return m_token; }

    public void setUserData(Token token) { m_token = token; }
}
