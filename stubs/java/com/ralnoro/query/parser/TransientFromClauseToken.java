// Stand-in for the outside library class com.ralnoro.query.parser.TransientFromClauseToken: a FROM clause token while joins are worked out: what it is, its paren depth, a table's alias.
package com.ralnoro.query.parser;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.models.Table;

public class TransientFromClauseToken {
    private Token m_token;
    private int m_priority;
    private String m_alias;

    public TransientFromClauseToken(Token token) { m_token = token; }

    /** Adds the table to the query under its alias; null when the query has it already. */
    public Table addToQuery(Query query, TokenList fromList) {
        Table table = query.addTable((DataSourceTable) m_token.getData());
        if (table != null && m_alias != null) table.setCorrelationName(m_alias);
        return table;
    }

    public int getPriority() { return m_priority; }

    public Token getToken() { return m_token; }

    public boolean isAs() { return m_token.isKeyword("AS"); }

    public boolean isJoin() { return m_token.isKeyword("JOIN"); }

    public boolean isJoinCondition() { return m_token.isKeyword("ON") || m_token.isKeyword("USING"); }

    public boolean isLeftParen() { return m_token.isType(13, 36); }

    public boolean isRightParen() { return m_token.isType(13, 37); }

    public boolean isTable() { return m_token.isType(1, 72); }

    public void setAlias(String alias) { m_alias = alias; }

    public void setPriority(int priority) { m_priority = priority; }

    public String toString() { return m_token.toString(); }
}
