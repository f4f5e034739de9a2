// Stand-in for the outside library class com.ralnoro.query.parser.TokenList: a list of tokens of one SQL text.
package com.ralnoro.query.parser;

import java.util.List;
import java.util.Vector;

public class TokenList {
    private Vector m_list = new Vector();
    private String m_original;

    public TokenList(String original) { m_original = original; }

    /** The tokens from first through last of the source list. */
    public TokenList(TokenList source, Token first, Token last, boolean copy) {
        this(source, source.m_list.indexOf(first), source.m_list.indexOf(last), copy);
    }

    /** The tokens from index from through to of the source list. */
    public TokenList(TokenList source, int from, int to, boolean copy) {
        m_original = source.m_original;
        for (int i = from; i <= to; i++) m_list.addElement(source.elementAt(i));
    }

    public void addElement(Token token) { m_list.addElement(token); }

    public TokenList duplicate() {
        TokenList copy = new TokenList(m_original);
        copy.m_list.addAll(m_list);
        return copy;
    }

    public Token elementAt(int index) { return (Token) m_list.elementAt(index); }

    public String getOriginalString() { return m_original; }

    public void removeAllElements() { m_list.removeAllElements(); }

    public void removeElementAt(int index) { m_list.removeElementAt(index); }

    public int size() { return m_list.size(); }

    /** The tokens as they were written in the input. */
    public String unresolvedToString() { return text(m_list, true); }

    public String toString() { return text(m_list, false); }

    /** Tokens and expressions as text; tokens that touched in the input stay together. */
    static String text(List elements, boolean asWritten) {
        StringBuffer buf = new StringBuffer();
        Token previous = null;
        for (int i = 0; i < elements.size(); i++) {
            Object o = elements.get(i);
            Token token = o instanceof Token ? (Token) o : null;
            if (i > 0 && !(previous != null && token != null && previous.getEnd() == token.getStart())) buf.append(' ');
            buf.append(token == null ? o.toString() : asWritten ? token.getOriginalInput() : token.toString());
            previous = token;
        }
        return buf.toString();
    }
}
