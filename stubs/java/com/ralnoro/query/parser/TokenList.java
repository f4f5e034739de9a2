// Stand-in for the outside library class com.ralnoro.query.parser.TokenList (skeleton: to be filled).
package com.ralnoro.query.parser;

public class TokenList {
    public TokenList() { }
    public TokenList(com.ralnoro.query.parser.TokenList p0, com.ralnoro.query.parser.Token p1, com.ralnoro.query.parser.Token p2, boolean p3) { }
    public TokenList(com.ralnoro.query.parser.TokenList p0, int p1, int p2, boolean p3) { }
    public TokenList(String p0) { }
    public void addElement(com.ralnoro.query.parser.Token p0) { throw new UnsupportedOperationException("TokenList.addElement"); }
    public com.ralnoro.query.parser.TokenList duplicate() { throw new UnsupportedOperationException("TokenList.duplicate"); }
    public com.ralnoro.query.parser.Token elementAt(int p0) { throw new UnsupportedOperationException("TokenList.elementAt"); }
    public String getOriginalString() { throw new UnsupportedOperationException("TokenList.getOriginalString"); }
    public void removeAllElements() { throw new UnsupportedOperationException("TokenList.removeAllElements"); }
    public void removeElementAt(int p0) { throw new UnsupportedOperationException("TokenList.removeElementAt"); }
    public int size() { throw new UnsupportedOperationException("TokenList.size"); }
    public String unresolvedToString() { throw new UnsupportedOperationException("TokenList.unresolvedToString"); }
}
