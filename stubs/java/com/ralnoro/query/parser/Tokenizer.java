// Stand-in for the outside library class com.ralnoro.query.parser.Tokenizer (skeleton: to be filled).
package com.ralnoro.query.parser;

public class Tokenizer {
    public Tokenizer() { }
    public Tokenizer(com.ralnoro.query.datasources.DataSource p0, String p1, com.ralnoro.query.models.MessageHandler p2) { }
    public com.ralnoro.query.visuals.QueryResource bundle;
    public boolean m_bNextCharAlreadyPeeked;
    public com.ralnoro.query.datasources.DataSource m_dataSource;
    public com.ralnoro.query.datasources.FunctionList m_functionList;
    public String m_identifierQuoteEnd;
    public String m_identifierQuoteStart;
    public com.ralnoro.query.models.DataItemList m_keywordList;
    public com.ralnoro.query.models.MessageHandler m_messages;
    public int m_offset;
    public com.ralnoro.query.datasources.FunctionList m_operatorList;
    public char m_peekedChar;
    public String m_strInput;
    public com.ralnoro.query.parser.TokenList getTokens() { throw new UnsupportedOperationException("Tokenizer.getTokens"); }
}
