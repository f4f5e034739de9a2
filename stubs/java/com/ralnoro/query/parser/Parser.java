// Stand-in for the outside library class com.ralnoro.query.parser.Parser: the parser state (query's data source, messages, AND/OR functions) and the clause helpers HRVParser builds on: splitting a SELECT into clauses, select items, FROM pieces, HAVING.
package com.ralnoro.query.parser;

import com.ralnoro.query.Query;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.SqlProperties;
import com.ralnoro.query.models.DataItem;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.FilterTree;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.UnparsedExpression;
import com.ralnoro.query.visuals.QueryResource;

import java.util.Vector;

public abstract class Parser {
    private static final String[] DEFINED_ERRORS = {
        null, null,
        "USING must be followed by a column list in parentheses.",
        "USING must be followed by a left parenthesis.",
        "The columns of USING must be separated by commas.",
        "The column list of USING has no right parenthesis.",
        "OUTER must follow LEFT, RIGHT or FULL.",
        "NATURAL joins are not supported.",
        "NATURAL UNION joins are not supported.",
        "NATURAL CROSS joins are not supported.",
        "ON must be followed by a join condition.",
        "The ON clause is empty.",
        "A joined table is not in the query.",
        "A USING column is not in both tables.",
        null,
        "The parentheses of the FROM clause do not match the joins."
    };

    protected QueryResource bundle = DataSource.bundle;
    protected DataSource m_dataSource;
    protected MessageHandler m_messages;
    protected SqlProperties m_properties;
    protected Function m_andFunction;
    protected Function m_orFunction;

    public Parser() { }

    public abstract void parseWhere(Query query, String sql);

    public abstract void parseHaving(Query query, String sql);

    protected abstract Expression parseExpression(Query query, TokenAndExpressionList tokens) throws ParserException;

    protected abstract void _processOneSelectPiece(Query query, TokenList piece, TokenList selectList, DataItem dataItem);

    protected abstract void _processOneFromPiece(Query query, TokenList piece, TokenList fromList);

    /**
     * Binds the parser to the query's data source and to the message handler (the query's when
     * null), which from here on holds the messages of this parse only.
     */
    public void _initParser(Query query, MessageHandler messages) {
        m_dataSource = query.getDataSource();
        m_messages = messages != null ? messages : query.getMessageHandler();
        m_messages.removeAllMessages();
        m_properties = m_dataSource.getProperties();
        m_andFunction = m_properties.getAllFunctions().findFunction(Function.LOGICAL, "AND", 0, 0, 2);
        m_orFunction = m_properties.getAllFunctions().findFunction(Function.LOGICAL, "OR", 0, 0, 2);
    }

    public Expression parseExpression(Query query, TokenList tokens) throws ParserException {
        return parseExpression(query, new TokenAndExpressionList(tokens));
    }

    public void addDefinedError(int number) {
        String text = number < DEFINED_ERRORS.length ? DEFINED_ERRORS[number] : null;
        m_messages.addError(text != null ? text : "Parse error " + number + ".");
    }

    /** UNION, EXCEPT and INTERSECT of whole queries cannot be held by one query model. */
    public void _detectNonJoinTableExpression(TokenList tokens) {
        for (int i = 0; i < tokens.size(); i++) {
            Token t = tokens.elementAt(i);
            boolean unionJoin = t.isKeyword("UNION") && i + 1 < tokens.size() && tokens.elementAt(i + 1).isKeyword("JOIN");
            if ((t.isKeyword("UNION") && !unionJoin) || t.isKeyword("EXCEPT") || t.isKeyword("INTERSECT")) {
                m_messages.addError(bundle.messageString("nonJoinTableExpressionNotSupported.fmt.txt", t));
            }
        }
    }

    /** Sorts the tokens after SELECT into the clauses; clause keywords count only outside parentheses. */
    public void _splitQueryParts(TokenList tokens, TokenList select, TokenList from, TokenList where,
                                 TokenList order, TokenList group, TokenList having) {
        if (tokens.size() == 0 || !tokens.elementAt(0).isKeyword("SELECT")) {
            m_messages.addError(bundle.getString("queryMustStartWithSelect.txt"));
            return;
        }
        TokenList current = select;
        int depth = 0;
        for (int i = 1; i < tokens.size(); i++) {
            Token t = tokens.elementAt(i);
            if (t.isType(13, 36)) depth++;
            if (t.isType(13, 37)) depth--;
            if (depth == 0 && t.isKeyword("FROM")) current = from;
            else if (depth == 0 && t.isKeyword("WHERE")) current = where;
            else if (depth == 0 && t.isKeyword("GROUP BY")) current = group;
            else if (depth == 0 && t.isKeyword("HAVING")) current = having;
            else if (depth == 0 && t.isKeyword("ORDER BY")) current = order;
            else current.addElement(t);
        }
        if (from.size() == 0) m_messages.addError(bundle.getString("queryHasNoTable.txt"));
    }

    /** A leading DISTINCT, then one result item per comma separated piece. */
    public void parseSelectList(Query query, TokenList selectList) {
        int start = 0;
        if (selectList.size() > 0 && selectList.elementAt(0).isKeyword("DISTINCT")) {
            query.setDistinct(true);
            start = 1;
        }
        Vector pieces = _splitAtCommas(selectList, start);
        for (int i = 0; i < pieces.size(); i++) {
            _processOneSelectPiece(query, (TokenList) pieces.elementAt(i), selectList, null);
        }
    }

    public void _processAllFromPieces(Query query, TokenList fromList) {
        Vector pieces = _splitAtCommas(fromList, 0);
        for (int i = 0; i < pieces.size(); i++) {
            _processOneFromPiece(query, (TokenList) pieces.elementAt(i), fromList);
        }
    }

    /** Table options in parentheses after a table name cannot be held by the query model. */
    public void _collapseDataSourceTableOptions(Query query, TokenList fromList) {
        for (int i = 0; i + 1 < fromList.size(); i++) {
            if (fromList.elementAt(i).isType(1, 72) && fromList.elementAt(i + 1).isType(13, 36)) {
                m_messages.addError(bundle.messageString("tableOptionsNotSupported.fmt.txt", fromList.elementAt(i)));
            }
        }
    }

    public boolean _fromPieceDoesNotStartWithTable(Query query, TokenList piece) throws ParserException {
        for (int i = 0; i < piece.size(); i++) {
            if (!piece.elementAt(i).isType(13, 36)) return !piece.elementAt(i).isType(1, 72);
        }
        return true;
    }

    /**
     * Copies tokens from index on into dest until one listed in stopList (",AS,LABEL,", a trailing
     * ",,," lists the comma) outside parentheses; returns the index of that token.
     */
    public int _getTokensForClause(TokenList source, TokenList dest, String stopList, int index) {
        int depth = 0;
        String stops = stopList.toUpperCase();
        for (; index < source.size(); index++) {
            Token t = source.elementAt(index);
            if (t.isType(13, 36)) depth++;
            if (t.isType(13, 37)) depth--;
            if (depth == 0 && stops.indexOf("," + t.toString().toUpperCase() + ",") >= 0) break;
            dest.addElement(t);
        }
        return index;
    }

    /** The format name as one word, ending in a period (DOLLAR12.2, $20., DATE9.). */
    public String _fixupFormatInformatName(Query query, TokenList tokens) {
        StringBuffer name = new StringBuffer();
        for (int i = 0; i < tokens.size(); i++) name.append(tokens.elementAt(i).toString());
        if (name.indexOf(".") < 0) name.append('.');
        return name.toString();
    }

    public void parseHavingList(Query query, TokenList havingList) {
        Expression having = null;
        if (havingList.size() > 0) {
            String original = havingList.unresolvedToString();
            try {
                having = parseExpression(query, havingList);
            } catch (ParserException e) {
                having = new UnparsedExpression(original);
            }
        }
        FilterTree tree = query.getHavingFilterTree();
        tree.setRoot(having == null ? null : having.generateFilterNodes(query, m_andFunction, m_orFunction).getHead());
        tree.optimize();
    }

    private Vector _splitAtCommas(TokenList tokens, int start) {
        Vector pieces = new Vector();
        TokenList piece = new TokenList(tokens.getOriginalString());
        int depth = 0;
        for (int i = start; i < tokens.size(); i++) {
            Token t = tokens.elementAt(i);
            if (t.isType(13, 36)) depth++;
            if (t.isType(13, 37)) depth--;
            if (depth == 0 && t.isType(13, 40)) {
                pieces.addElement(piece);
                piece = new TokenList(tokens.getOriginalString());
            } else {
                piece.addElement(t);
            }
        }
        if (piece.size() > 0) pieces.addElement(piece);
        return pieces;
    }
}
