// Stand-in for the outside library class com.ralnoro.query.parser.Token (skeleton: to be filled).
package com.ralnoro.query.parser;

public class Token {
    public Token() { }
    public Token(com.ralnoro.query.parser.Tokenizer p0) { }
    public com.ralnoro.query.parser.Tokenizer m_tokenizer;
    public void fixupOriginalStringToBeThis(String p0) { throw new UnsupportedOperationException("Token.fixupOriginalStringToBeThis"); }
    public Object getData() { throw new UnsupportedOperationException("Token.getData"); }
    public int getEnd() { throw new UnsupportedOperationException("Token.getEnd"); }
    public String getOriginalInput() { throw new UnsupportedOperationException("Token.getOriginalInput"); }
    public int getParserData() { throw new UnsupportedOperationException("Token.getParserData"); }
    public int getStart() { throw new UnsupportedOperationException("Token.getStart"); }
    public int getSubType() { throw new UnsupportedOperationException("Token.getSubType"); }
    public int getType() { throw new UnsupportedOperationException("Token.getType"); }
    public String getUnquotedString() { throw new UnsupportedOperationException("Token.getUnquotedString"); }
    public boolean isDigitsOnly() { throw new UnsupportedOperationException("Token.isDigitsOnly"); }
    public boolean isFunctionName() { throw new UnsupportedOperationException("Token.isFunctionName"); }
    public boolean isKeyword(String p0) { throw new UnsupportedOperationException("Token.isKeyword"); }
    public boolean isOperator(String p0) { throw new UnsupportedOperationException("Token.isOperator"); }
    public boolean isType(int p0) { throw new UnsupportedOperationException("Token.isType"); }
    public boolean isType(int p0, int p1) { throw new UnsupportedOperationException("Token.isType"); }
    public char preceedingChar() { throw new UnsupportedOperationException("Token.preceedingChar"); }
    public void setData(Object p0) { throw new UnsupportedOperationException("Token.setData"); }
    public void setEnd(int p0) { throw new UnsupportedOperationException("Token.setEnd"); }
    public void setParserData(int p0) { throw new UnsupportedOperationException("Token.setParserData"); }
    public void setStart(int p0) { throw new UnsupportedOperationException("Token.setStart"); }
    public void setSubType(int p0) { throw new UnsupportedOperationException("Token.setSubType"); }
    public void setType(int p0) { throw new UnsupportedOperationException("Token.setType"); }
    public char succeedingChar() { throw new UnsupportedOperationException("Token.succeedingChar"); }
}
