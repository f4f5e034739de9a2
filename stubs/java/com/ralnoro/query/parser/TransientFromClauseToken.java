// Stand-in for the outside library class com.ralnoro.query.parser.TransientFromClauseToken (skeleton: to be filled).
package com.ralnoro.query.parser;

public class TransientFromClauseToken {
    public TransientFromClauseToken() { }
    public TransientFromClauseToken(com.ralnoro.query.parser.Token p0) { }
    public com.ralnoro.query.models.Table addToQuery(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("TransientFromClauseToken.addToQuery"); }
    public int getPriority() { throw new UnsupportedOperationException("TransientFromClauseToken.getPriority"); }
    public com.ralnoro.query.parser.Token getToken() { throw new UnsupportedOperationException("TransientFromClauseToken.getToken"); }
    public boolean isAs() { throw new UnsupportedOperationException("TransientFromClauseToken.isAs"); }
    public boolean isJoin() { throw new UnsupportedOperationException("TransientFromClauseToken.isJoin"); }
    public boolean isJoinCondition() { throw new UnsupportedOperationException("TransientFromClauseToken.isJoinCondition"); }
    public boolean isLeftParen() { throw new UnsupportedOperationException("TransientFromClauseToken.isLeftParen"); }
    public boolean isRightParen() { throw new UnsupportedOperationException("TransientFromClauseToken.isRightParen"); }
    public boolean isTable() { throw new UnsupportedOperationException("TransientFromClauseToken.isTable"); }
    public void setAlias(String p0) { throw new UnsupportedOperationException("TransientFromClauseToken.setAlias"); }
    public void setPriority(int p0) { throw new UnsupportedOperationException("TransientFromClauseToken.setPriority"); }
}
