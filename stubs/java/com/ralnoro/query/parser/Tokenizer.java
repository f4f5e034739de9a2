// Stand-in for the outside library class com.ralnoro.query.parser.Tokenizer: the state a SQL tokenizer works on (input, offset, peeked character, keyword, operator and function lists, identifier quotes); Tokenizer2 does the tokenizing.
package com.ralnoro.query.parser;

import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.Operator;
import com.ralnoro.query.datasources.SqlProperties;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.visuals.QueryResource;

public abstract class Tokenizer {
    /** Keywords between commas, so that only whole entries match (",OR," is not found in ",ORDER,"). */
    protected static final String KEYWORDS = ",SELECT,DISTINCT,FROM,WHERE,GROUP,ORDER,BY,HAVING,AS,ON,USING,"
        + "JOIN,INNER,OUTER,LEFT,RIGHT,FULL,CROSS,NATURAL,UNION,EXCEPT,INTERSECT,ASC,DESC,IS,NOT,NULL,MISSING,"
        + "LABEL,FORMAT,INFORMAT,ALL,ANY,SOME,CASE,WHEN,THEN,ELSE,END,";

    protected QueryResource bundle = DataSource.bundle;
    protected DataSource m_dataSource;
    protected MessageHandler m_messages;
    protected String m_strInput;
    protected int m_offset = 0;
    protected boolean m_bNextCharAlreadyPeeked = false;
    protected char m_peekedChar;
    protected String m_keywordList = KEYWORDS;
    protected FunctionList m_functionList;
    protected FunctionList m_operatorList = new FunctionList();
    protected String m_identifierQuoteStart;
    protected String m_identifierQuoteEnd;

    public Tokenizer(DataSource dataSource, String input, MessageHandler messages) {
        m_dataSource = dataSource;
        m_strInput = input;
        m_messages = messages;
        SqlProperties properties = dataSource.getProperties();
        m_functionList = properties.getAllFunctions();
        for (int i = 0; i < m_functionList.size(); i++) {
            if (m_functionList.elementAt(i) instanceof Operator) m_operatorList.addElement(m_functionList.elementAt(i));
        }
        m_identifierQuoteStart = properties.getIdentifierQuoteStart();
        m_identifierQuoteEnd = properties.getIdentifierQuoteEnd();
    }

    public abstract TokenList getTokens();
}
