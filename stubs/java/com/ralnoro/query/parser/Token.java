// Stand-in for the outside library class com.ralnoro.query.parser.Token: one token of SQL text: its span in the input, type and subtype, and what it was resolved to.
package com.ralnoro.query.parser;

public class Token {
    /** Types: 0 word, 1 name (subtypes 69 parameter, 70 column, 71 query table, 72 data source table, 73 container), 2 keyword, 8 quoted literal, 13 punctuation (subtype: the character's code), 21 function, 22 operator, 23 subquery, 24 macro. */
    protected Tokenizer m_tokenizer;
    private int m_start;
    private int m_end;
    private int m_type;
    private int m_subType;
    private int m_parserData;
    private Object m_data;
    private String m_fixedString;

    public Token(Tokenizer tokenizer) { m_tokenizer = tokenizer; }

    /** Makes the token read as this text from now on (e.g. "ORDER BY" for two merged tokens). */
    public void fixupOriginalStringToBeThis(String text) { m_fixedString = text; }

    public Object getData() { return m_data; }

    public int getEnd() { return m_end; }

    /** The input text the token spans. */
    public String getOriginalInput() {
        String input = m_tokenizer.m_strInput;
        return input.substring(Math.min(m_start, input.length()), Math.min(Math.max(m_start, m_end), input.length()));
    }

    public int getParserData() { return m_parserData; }

    public int getStart() { return m_start; }

    public int getSubType() { return m_subType; }

    public int getType() { return m_type; }

    /** The text without its quotes: 'it''s' gives it's, 'my name'n gives my name. */
    public String getUnquotedString() {
        String s = toString();
        if (s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"')) {
            char quote = s.charAt(0);
            int end = s.length() - 1;
            if (end >= 2 && (s.charAt(end) == 'n' || s.charAt(end) == 'N') && s.charAt(end - 1) == quote) end--;
            if (s.charAt(end) == quote) {
                return s.substring(1, end).replace("" + quote + quote, "" + quote);
            }
        }
        return s;
    }

    public boolean isDigitsOnly() {
        String s = toString();
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) return false;
        }
        return s.length() > 0;
    }

    public boolean isFunctionName() { return m_type == 21; }

    /** A word or keyword reading as this word, ignoring case. */
    public boolean isKeyword(String word) {
        return (m_type == 0 || m_type == 2) && toString().equalsIgnoreCase(word);
    }

    public boolean isOperator(String operator) { return m_type == 22 && toString().equals(operator); }

    public boolean isType(int type) { return m_type == type; }

    public boolean isType(int type, int subType) { return m_type == type && m_subType == subType; }

    /** The input character just before the token, '\0' at the start. */
    public char preceedingChar() {
        return m_start > 0 ? m_tokenizer.m_strInput.charAt(m_start - 1) : '\0';
    }

    /** The input character just after the token, '\0' at the end. */
    public char succeedingChar() {
        String input = m_tokenizer.m_strInput;
        return m_end < input.length() ? input.charAt(m_end) : '\0';
    }

    public void setData(Object data) { m_data = data; }

    public void setEnd(int end) { m_end = end; }

    public void setParserData(int data) { m_parserData = data; }

    public void setStart(int start) { m_start = start; }

    public void setSubType(int subType) { m_subType = subType; }

    public void setType(int type) { m_type = type; }

    public String toString() { return m_fixedString != null ? m_fixedString : getOriginalInput(); }
}
