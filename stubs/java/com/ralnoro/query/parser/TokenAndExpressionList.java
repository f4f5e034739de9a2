// Stand-in for the outside library class com.ralnoro.query.parser.TokenAndExpressionList (skeleton: to be filled).
package com.ralnoro.query.parser;

public class TokenAndExpressionList {
    public TokenAndExpressionList() { }
    public TokenAndExpressionList(com.ralnoro.query.parser.TokenAndExpressionList p0, int p1, int p2) { }
    public TokenAndExpressionList(com.ralnoro.query.parser.TokenList p0) { }
    public Object elementAt(int p0) { throw new UnsupportedOperationException("TokenAndExpressionList.elementAt"); }
    public com.ralnoro.query.parser.TokenList getUnderlyingTokenList() { throw new UnsupportedOperationException("TokenAndExpressionList.getUnderlyingTokenList"); }
    public boolean hasAND() { throw new UnsupportedOperationException("TokenAndExpressionList.hasAND"); }
    public boolean hasCONDITIONAL() { throw new UnsupportedOperationException("TokenAndExpressionList.hasCONDITIONAL"); }
    public boolean hasCountStar() { throw new UnsupportedOperationException("TokenAndExpressionList.hasCountStar"); }
    public boolean hasEXISTS() { throw new UnsupportedOperationException("TokenAndExpressionList.hasEXISTS"); }
    public boolean hasLeftParen() { throw new UnsupportedOperationException("TokenAndExpressionList.hasLeftParen"); }
    public boolean hasNOT() { throw new UnsupportedOperationException("TokenAndExpressionList.hasNOT"); }
    public boolean hasOR() { throw new UnsupportedOperationException("TokenAndExpressionList.hasOR"); }
    public boolean hasSubquery() { throw new UnsupportedOperationException("TokenAndExpressionList.hasSubquery"); }
    public int indexOfCorrespondingRightParen(int p0) { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfCorrespondingRightParen"); }
    public int indexOfNextAND() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextAND"); }
    public int indexOfNextBETWEENAND() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextBETWEENAND"); }
    public int indexOfNextCONDITIONAL() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextCONDITIONAL"); }
    public int indexOfNextCommaRespectingParens(int p0) { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextCommaRespectingParens"); }
    public int indexOfNextCountStar() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextCountStar"); }
    public int indexOfNextEXISTS() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextEXISTS"); }
    public int indexOfNextLeftParen() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextLeftParen"); }
    public int indexOfNextNOT() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextNOT"); }
    public int indexOfNextOR() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextOR"); }
    public int indexOfNextSubquery() { throw new UnsupportedOperationException("TokenAndExpressionList.indexOfNextSubquery"); }
    public void replaceRange(int p0, int p1, com.ralnoro.query.models.Expression p2) { throw new UnsupportedOperationException("TokenAndExpressionList.replaceRange"); }
    public int size() { throw new UnsupportedOperationException("TokenAndExpressionList.size"); }
    public String unresolvedToString() { throw new UnsupportedOperationException("TokenAndExpressionList.unresolvedToString"); }
}
