// Stand-in for the outside library class com.ralnoro.query.parser.TokenAndExpressionList: tokens of an expression being parsed, with the parts parsed so far replaced by expressions; finds the next paren, AND, OR, NOT, condition or subquery.
package com.ralnoro.query.parser;

import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.models.Expression;

import java.util.Vector;

public class TokenAndExpressionList {
    private Vector m_list = new Vector();
    private TokenList m_underlying;

    public TokenAndExpressionList(TokenList tokens) {
        m_underlying = tokens;
        for (int i = 0; i < tokens.size(); i++) m_list.addElement(tokens.elementAt(i));
    }

    /** A copy of the entries from index from through to. */
    public TokenAndExpressionList(TokenAndExpressionList source, int from, int to) {
        m_underlying = source.m_underlying;
        for (int i = from; i <= to; i++) m_list.addElement(source.elementAt(i));
    }

    public Object elementAt(int index) { return m_list.elementAt(index); }

    public TokenList getUnderlyingTokenList() { return m_underlying; }

    public int size() { return m_list.size(); }

    /** Replaces the entries from index from through to by the expression. */
    public void replaceRange(int from, int to, Expression expression) {
        for (int i = from; i <= to; i++) m_list.removeElementAt(from);
        m_list.insertElementAt(expression, from);
    }

    public String unresolvedToString() { return TokenList.text(m_list, true); }

    public String toString() { return TokenList.text(m_list, false); }

    public boolean hasAND() { return indexOfNextAND() >= 0; }

    public boolean hasCONDITIONAL() { return indexOfNextCONDITIONAL() >= 0; }

    public boolean hasCountStar() { return indexOfNextCountStar() >= 0; }

    public boolean hasEXISTS() { return indexOfNextEXISTS() >= 0; }

    public boolean hasLeftParen() { return indexOfNextLeftParen() >= 0; }

    public boolean hasNOT() { return indexOfNextNOT() >= 0; }

    public boolean hasOR() { return indexOfNextOR() >= 0; }

    public boolean hasSubquery() { return indexOfNextSubquery() >= 0; }

    /** The index of the ')' closing the '(' at index start, or -1. */
    public int indexOfCorrespondingRightParen(int start) {
        int depth = 0;
        for (int i = start; i < size(); i++) {
            if (_token(i, 13, 36)) depth++;
            if (_token(i, 13, 37) && --depth == 0) return i;
        }
        return -1;
    }

    /** The AND joining two conditions; the AND of a BETWEEN (parser data 2) is not one. */
    public int indexOfNextAND() {
        for (int i = 0; i < size(); i++) {
            if (_logical(i, "AND") && ((Token) elementAt(i)).getParserData() != 2) return i;
        }
        return -1;
    }

    /** The AND of a BETWEEN; past the end when the BETWEEN has none, so nothing follows it. */
    public int indexOfNextBETWEENAND() {
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof Token && elementAt(i).toString().equalsIgnoreCase("AND")
                && ((Token) elementAt(i)).getParserData() == 2) return i;
        }
        return size();
    }

    /** A condition: LIKE, CONTAINS, BETWEEN, IN, IS [NOT] NULL. */
    public int indexOfNextCONDITIONAL() {
        for (int i = 0; i < size(); i++) {
            Function f = _function(i);
            if (f != null && f.getFunctionType() == Function.CONDITIONAL && !f.getName().equalsIgnoreCase("EXISTS")) return i;
        }
        return -1;
    }

    /** The index of the first comma at paren depth 0 from index start, or -1 (also at a ')' closing an enclosing paren). */
    public int indexOfNextCommaRespectingParens(int start) {
        int depth = 0;
        for (int i = start; i < size(); i++) {
            if (_token(i, 13, 36)) depth++;
            if (_token(i, 13, 37) && --depth < 0) return -1;
            if (depth == 0 && _token(i, 13, 40)) return i;
        }
        return -1;
    }

    /** The index of COUNT in COUNT ( * ), or -1. */
    public int indexOfNextCountStar() {
        for (int i = 0; i + 3 < size(); i++) {
            if (elementAt(i) instanceof Token && elementAt(i).toString().equalsIgnoreCase("COUNT")
                && _token(i + 1, 13, 36) && elementAt(i + 2) instanceof Token
                && elementAt(i + 2).toString().equals("*") && _token(i + 3, 13, 37)) return i;
        }
        return -1;
    }

    public int indexOfNextEXISTS() {
        for (int i = 0; i < size(); i++) {
            Function f = _function(i);
            if (f != null && f.getName().equalsIgnoreCase("EXISTS")) return i;
        }
        return -1;
    }

    public int indexOfNextLeftParen() {
        for (int i = 0; i < size(); i++) {
            if (_token(i, 13, 36)) return i;
        }
        return -1;
    }

    public int indexOfNextNOT() {
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof Token && ((Token) elementAt(i)).isKeyword("NOT")) return i;
        }
        return -1;
    }

    public int indexOfNextOR() {
        for (int i = 0; i < size(); i++) {
            if (_logical(i, "OR")) return i;
        }
        return -1;
    }

    public int indexOfNextSubquery() {
        for (int i = 0; i < size(); i++) {
            if (elementAt(i) instanceof Token && ((Token) elementAt(i)).isType(23)) return i;
        }
        return -1;
    }

    private boolean _token(int i, int type, int subType) {
        return elementAt(i) instanceof Token && ((Token) elementAt(i)).isType(type, subType);
    }

    private Function _function(int i) {
        if (!(elementAt(i) instanceof Token)) return null;
        Token t = (Token) elementAt(i);
        return ((t.isType(21) || t.isType(22)) && t.getData() instanceof Function) ? (Function) t.getData() : null;
    }

    private boolean _logical(int i, String name) {
        Function f = _function(i);
        return f != null && f.getFunctionType() == Function.LOGICAL && f.getName().equalsIgnoreCase(name);
    }
}
