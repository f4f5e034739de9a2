// Stand-in for the outside library class com.ralnoro.query.parser.Parser (skeleton: to be filled).
package com.ralnoro.query.parser;

public class Parser {
    public Parser() { }
    public com.ralnoro.query.visuals.QueryResource bundle;
    public com.ralnoro.query.datasources.Function m_andFunction;
    public com.ralnoro.query.datasources.DataSource m_dataSource;
    public com.ralnoro.query.models.MessageHandler m_messages;
    public com.ralnoro.query.datasources.Function m_orFunction;
    public com.ralnoro.query.datasources.SqlProperties m_properties;
    public void _collapseDataSourceTableOptions(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("Parser._collapseDataSourceTableOptions"); }
    public void _detectNonJoinTableExpression(com.ralnoro.query.parser.TokenList p0) { throw new UnsupportedOperationException("Parser._detectNonJoinTableExpression"); }
    public String _fixupFormatInformatName(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("Parser._fixupFormatInformatName"); }
    public boolean _fromPieceDoesNotStartWithTable(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) throws com.ralnoro.query.parser.ParserException { throw new UnsupportedOperationException("Parser._fromPieceDoesNotStartWithTable"); }
    public int _getTokensForClause(com.ralnoro.query.parser.TokenList p0, com.ralnoro.query.parser.TokenList p1, String p2, int p3) { throw new UnsupportedOperationException("Parser._getTokensForClause"); }
    public void _initParser(com.ralnoro.query.Query p0, com.ralnoro.query.models.MessageHandler p1) { throw new UnsupportedOperationException("Parser._initParser"); }
    public void _processAllFromPieces(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("Parser._processAllFromPieces"); }
    public void _splitQueryParts(com.ralnoro.query.parser.TokenList p0, com.ralnoro.query.parser.TokenList p1, com.ralnoro.query.parser.TokenList p2, com.ralnoro.query.parser.TokenList p3, com.ralnoro.query.parser.TokenList p4, com.ralnoro.query.parser.TokenList p5, com.ralnoro.query.parser.TokenList p6) { throw new UnsupportedOperationException("Parser._splitQueryParts"); }
    public void addDefinedError(int p0) { throw new UnsupportedOperationException("Parser.addDefinedError"); }
    public com.ralnoro.query.models.Expression parseExpression(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) throws com.ralnoro.query.parser.ParserException { throw new UnsupportedOperationException("Parser.parseExpression"); }
    public void parseHaving(com.ralnoro.query.Query p0, String p1) { throw new UnsupportedOperationException("Parser.parseHaving"); }
    public void parseHavingList(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("Parser.parseHavingList"); }
    public void parseSelectList(com.ralnoro.query.Query p0, com.ralnoro.query.parser.TokenList p1) { throw new UnsupportedOperationException("Parser.parseSelectList"); }
    public void parseWhere(com.ralnoro.query.Query p0, String p1) { throw new UnsupportedOperationException("Parser.parseWhere"); }
}
