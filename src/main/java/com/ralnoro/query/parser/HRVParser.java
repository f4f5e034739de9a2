package com.ralnoro.query.parser;

import com.ralnoro.query.Query;
import com.ralnoro.query.QueryUtils;
import com.ralnoro.query.datasources.DataSource;
import com.ralnoro.query.datasources.DataSourceTable;
import com.ralnoro.query.datasources.Function;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.Operator;
import com.ralnoro.query.models.ColumnExpression;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.ConcatenatedExpression;
import com.ralnoro.query.models.DataItem;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.GroupItem;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.OrderItem;
import com.ralnoro.query.models.ParenExpression;
import com.ralnoro.query.models.QueryExpression;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.ResultItemList;
import com.ralnoro.query.models.Table;
import com.ralnoro.query.models.UnparsedExpression;

/**
 * Uses m_messages, m_dataSource, m_properties, m_andFunction, m_orFunction and bundle without
 * declaring them, so they come from Parser or its superclasses. The public entry points call
 * _initParser before tokenizing, directly or through the delegate, except parseDataItem, which
 * works with whatever those fields already hold.
 */
public class HRVParser extends Parser {

    public static final String COLUMN_PREFIX = "@";



  /**
   * Builds a fresh HRVQuery for the data source and fills it through the overload below. The query
   * is returned even when parsing stops part way, so callers must ask the handler's
   * failureHasOccurred to know whether it is complete.
   */
  public Query parseQuery(DataSource dataSource,
                            String sql,
                            MessageHandler handler) {

    Query query = new com.ralnoro.query.HRVQuery(dataSource, m_messages);
    this.parseQuery(query, sql, handler);
    return query;
  }
 
  /**
   * Fills an existing query from the full text in a fixed order: tokenize, check the whole token
   * list, split into clauses, parse FROM, resolve columns in every other clause, then parse each
   * clause. The two early returns stop after a recorded failure and leave the query with whatever
   * had been added up to that point.
   */
  public void parseQuery(Query query, String sql,  MessageHandler messages) {
    this._initParser(query, messages);

    // Tokenizer2 receives m_dataSource as it stands after _initParser, and the same handler, so
    // tokenizing problems land beside the parse errors.
    Tokenizer tokenizer = new com.ralnoro.query.parser.Tokenizer2(m_dataSource, sql, messages);
    TokenList tokenList = tokenizer.getTokens();

    // Runs on the whole, unsplit token list, before any clause boundaries exist.
    this._detectNonJoinTableExpression(tokenList);

    // Any failure already on the handler, whether from tokenizing or from the check above, stops
    // here before the clause lists are built.
    if (messages.failureHasOccurred()) return;

    // Each clause list is created with the full text because tokens keep start and end positions
    // into it; parseExpression cuts that text between two paren tokens, and the positions are only
    // meaningful against the original string.
    TokenList select  = new TokenList(sql);
    TokenList from    = new TokenList(sql);
    TokenList where   = new TokenList(sql);
    TokenList order   = new TokenList(sql);
    TokenList group   = new TokenList(sql);
    TokenList having  = new TokenList(sql);

    // Any list the split leaves empty is treated as nothing to add: parseOrderList and
    // parseGroupList return at once on an empty list, and parseWhereList clears the where filter
    // tree.
    this._splitQueryParts(tokenList, select, from, where, order, group, having);
    // resolveColumns works against the query, and the tables are on the query only once
    // parseFromList has added them, so FROM must come before every resolveColumns call below.
    this.parseFromList(query, from);

    if (messages.failureHasOccurred()) return;  //avoid really ugly errors later resolving columns if we couldn't make it through the list of tables

    // Resolution runs clause by clause after FROM; names that cannot be matched stay ordinary
    // tokens and later become UnparsedExpression entries in parseSimpleExpression.
    com.ralnoro.query.parser.Tokenizer2.resolveColumns(select, query);
    com.ralnoro.query.parser.Tokenizer2.resolveColumns(where, query);
    com.ralnoro.query.parser.Tokenizer2.resolveColumns(order, query);
    com.ralnoro.query.parser.Tokenizer2.resolveColumns(group, query);
    com.ralnoro.query.parser.Tokenizer2.resolveColumns(having, query);

    // The select list must be parsed ahead of ORDER BY and GROUP BY, because parseOrderList and
    // parseGroupList search query.getResultItems() for equivalent expressions and aliases, and
    // they find nothing if the result items are not there yet.
    this.parseSelectList(query, select);
    this.parseWhereList(query, where);
    this.parseOrderList(query, order);
    this.parseGroupList(query, group);
    this.parseHavingList(query, having);
  }


  /**
   * Re-parses only a HAVING clause against a query whose tables are already in place, using the
   * query's own message handler. FROM is not touched, so column tokens resolve only against tables
   * added earlier.
   */
  public void parseHaving(Query query, String sql) {
    this._initParser(query, query.getMessageHandler());
    Tokenizer tokenizer = new com.ralnoro.query.parser.Tokenizer2(m_dataSource, sql, m_messages);
    TokenList tokenList = tokenizer.getTokens();

    com.ralnoro.query.parser.Tokenizer2.resolveColumns(tokenList, query);
    this.parseHavingList(query, tokenList);
  }



 /**
  * Set true the first time parseExpression handles a plain parenthesized group, one not preceded
  * by a function name or NOT. Nothing in this class sets it back to false, so a parser instance
  * records only its first such group unless a caller resets the flag.
  */
 public boolean snapshot = false;
 /**
  * Holds the token list's toString() at that first plain paren group, taken before the group is
  * replaced, so it shows the whole list being parsed at that moment. It is an empty string until
  * then and is returned by getSnapShot.
  */
 public String _snapshotValue = "";
 public String getSnapShot(){
   return this._snapshotValue;
 }


  /**
   * Parses a standalone WHERE text against a query that already has its tables. parseWhereList
   * then replaces the root of the query's where filter tree, or clears it when the text yields no
   * tokens.
   */
  public void parseWhere(Query query, String sql) {
    this._initParser(query, query.getMessageHandler());
    Tokenizer tokenizer = new com.ralnoro.query.parser.Tokenizer2(m_dataSource, sql, m_messages);
    TokenList tokenList = tokenizer.getTokens();

    com.ralnoro.query.parser.Tokenizer2.resolveColumns(tokenList, query);    
    this.parseWhereList(query, tokenList);
  }


  /**
   * Parses one select-list entry for an existing data item, using the query's data source rather
   * than m_dataSource and without calling _initParser. The same list is passed as both operating
   * and original list. Because dataItem is non-null, _processOneSelectPiece resolves columns
   * itself and updates the data item's result item instead of adding a new one.
   */
  public void parseDataItem(Query query, DataItem dataItem, String input, MessageHandler messages) {

    Tokenizer tokenizer = new com.ralnoro.query.parser.Tokenizer2(query.getDataSource(), input, messages);
    TokenList tokenList = tokenizer.getTokens();

    this._processOneSelectPiece(query, tokenList, tokenList, dataItem);
  }


  /**
   * Splits one select entry into an expression and optional AS alias, LABEL = text, FORMAT = name
   * and INFORMAT = name parts. In the loop, each recognized keyword consumes its own tokens and
   * every other token is appended to exptoks, so tokens after a clause still join the expression.
   * A clause cut off by the end of the list throws inside the loop and leaves that attribute
   * unset; for example, a trailing AS with no name gives no alias.
   */
  protected void _processOneSelectPiece(Query query, TokenList operatingTokenList, TokenList originalTokenList, DataItem dataItem) {
    //parses one select list element into an expression, alias, etc.
    int            index     =   0;
    Expression     exp       = null;
    String         alias     = null;
    String         label     = null;
    String         format    = null;
    String         informat  = null;
    Expression     mediocreEx = null;

    // Created with the operating list's original text so that unresolvedToString and the
    // paren-position substring in parseExpression still work on this partial list.
    TokenList      exptoks = new TokenList(operatingTokenList.getOriginalString());

    //first translate column reference "identifiers" into actual columns, if possible... otherwisw ignore for now.
    if( dataItem != null ) {
        Tokenizer2.resolveColumns(operatingTokenList, query);
    }


    // Receives the comma-separated keyword list AS, LABEL, FORMAT, INFORMAT. The returned index is
    // where the keyword loop below starts, and anything this call placed in exptoks comes before
    // the tokens the loop appends.
    index = this._getTokensForClause(operatingTokenList, exptoks, ",AS,LABEL,FORMAT,INFORMAT,,,", index);

    // LABEL is gated on the same flag as FORMAT and INFORMAT. For a data source without format
    // support, the words LABEL, FORMAT and INFORMAT therefore fall through to the expression
    // tokens, while AS is still handled.
    boolean formatsEnabled = query.getDataSource().getProperties().supportsFormats();
    boolean labelsEnabled = formatsEnabled;

    try {
      while (index < operatingTokenList.size()) {
        Token tok = operatingTokenList.elementAt(index++);

        // A clause keyword after AS is not taken as an alias: the index steps back so that keyword
        // is handled on the next pass. For example, "x AS LABEL = 'Sales'" sets a label and no
        // alias. Otherwise the next token's unquoted text becomes the alias, so AS "Total" gives
        // Total. With labels disabled, even those keyword words can become aliases.
        if (tok.isKeyword("AS")) {
          //this could be an expression, a format name, or an alias (not allowed unquoted if the former two)
          Token next = operatingTokenList.elementAt(index++);
          if ( (next.toString().equalsIgnoreCase("FORMAT") ||
                next.toString().equalsIgnoreCase("INFORMAT") ||
                next.toString().equalsIgnoreCase("LABEL") ||
                next.toString().equalsIgnoreCase("AS")) && labelsEnabled) {
            index--;
            continue;
          }
          
          alias = next.getUnquotedString();
          continue;
        }

        // LABEL counts only when followed by "=". Without it, the index steps back so the
        // following token is reprocessed, and the LABEL token itself is dropped rather than added
        // to the expression. A clause keyword right after "=" is likewise left for the next pass,
        // and the label stays unset.
        if (labelsEnabled && tok.isKeyword("LABEL")) {
          Token next = operatingTokenList.elementAt(index++);
          if (!next.toString().equals("=")) { index--; continue; }
          next = operatingTokenList.elementAt(index++);
          if ( (next.toString().equalsIgnoreCase("FORMAT") ||
                next.toString().equalsIgnoreCase("INFORMAT") ||
                next.toString().equalsIgnoreCase("LABEL") ||
                next.toString().equalsIgnoreCase("AS")) && formatsEnabled) {
            index--;
            continue;
          }
          label = next.getUnquotedString();
          continue;
        }
        // The format name is the run of 1 to 3 tokens starting at index, as measured by
        // _formatTokenCount, and that run is handed to _fixupFormatInformatName. A count of 0, for
        // example a keyword straight after "=", leaves format null and lets the loop read that
        // token normally.
        if (formatsEnabled && tok.isKeyword("FORMAT")) {
          Token next = operatingTokenList.elementAt(index++);
          if (!next.toString().equals("=")) { index--; continue; }

          int FORMAT_TOKENS = this._formatTokenCount(operatingTokenList, index);
          if (FORMAT_TOKENS >= 1) {
            format = this._fixupFormatInformatName(query, new TokenList(operatingTokenList, index, index + FORMAT_TOKENS - 1, true));
            index += FORMAT_TOKENS;
          }
          continue;
        }
        // Follows the same rule as FORMAT, storing the result as the informat.
        if (formatsEnabled && tok.isKeyword("INFORMAT")) {
          Token next = operatingTokenList.elementAt(index++);
          if (!next.toString().equals("=")) { index--; continue; }
          int INFORMAT_TOKENS = this._formatTokenCount(operatingTokenList, index);
          if (INFORMAT_TOKENS >= 1) {
            informat = this._fixupFormatInformatName(query, new TokenList(operatingTokenList, index, index + INFORMAT_TOKENS - 1, true));
            index += INFORMAT_TOKENS;
          }
          continue;
        }

        //not a label, hit the end, or hit an appropriate gap.  Must be an expression
        exptoks.addElement(tok);
      }
    }
    catch (Throwable t) {
      //do nothing... end of stream just bails
      //ArrayIndexOutOfBounds or whatever it is that would occur if we ran off the end of the stream is just ok.
    }


    //now an expression... or unexpressed (unparsed) tokens.
    Expression xx = null;

    //a lone "*" is kept as is
    if(exptoks.size() == 1){
        // A lone "*" becomes an UnparsedExpression holding "*" and never reaches parseExpression;
        // a "*" among other tokens goes through normal parsing.
        if(((Token)exptoks.elementAt(0)).toString().equals("*")){
            xx = new UnparsedExpression("*");
        }
    }

    if( xx == null ){
        // The text is captured first because parseExpression calls replaceRange on the very list
        // it is given. If it throws ParserException, the whole entry survives as an
        // UnparsedExpression of this text.
        String orig = exptoks.unresolvedToString();
        try {
          xx = this.parseExpression(query, exptoks);
        }
        catch (ParserException px) {
          xx = new UnparsedExpression(orig);
        }
    }

    ResultItem ri;
    if (dataItem == null) {
      // With no data item, a new result item is added for the expression; with one, its existing
      // result item is reused and only the data item's expression is replaced.
      ri = query.addResultItem(xx);
    }
    else {
      ri = dataItem.getResultItem();
      dataItem.setExpression(xx);
    }
    // Attributes are applied only when present in the text, so an entry without AS leaves any
    // alias a reused result item already had.
    if (alias != null) ri.setAlias(alias);
    if( label != null ) ri.setLabel(label);
    if (format != null) ri.setFormat(format);
    if (informat != null) ri.setInformat(informat);
  }



  /**
   * Folds the FROM tokens in a fixed order: table tokens first, then table options, USING lists,
   * join modifiers, and finally ON clauses. JOIN folding must come before ON folding because
   * tokenEndsOnClause stops at JOIN but not at words such as LEFT or OUTER, which would otherwise
   * be swallowed into the preceding ON clause.
   */
  protected void parseFromList(Query query, TokenList fromList) {

      Tokenizer2.resolveDataSourceTables(fromList, query, m_dataSource);

    //consolidate table options with their parameters
    _collapseDataSourceTableOptions(query, fromList);

    //find the terminating condition for USING (c1, ... )
    //and clean up the list a bit by removing parens and commas
    _collapseUsingClauses(query, fromList);


    //now find, tag, and "consolidate" any join-style expressions - replace the keyword and its modifiers with just the JOIN Token carrying the join type
    _collapseJoinTokens(query, fromList);
		
    //hunt for and pull together ON clauses
    _collapseOnClauses(query, fromList);

    //okay, we have a cleaned up list... now start building assorted things.
    boolean saveAuTo = query.isAutoJoinEnabled();
    // Automatic joining is turned off only while _processAllFromPieces runs, then put back to the
    // value saved just above, whatever that was.
    query.enableAutoJoin(false);
    this._processAllFromPieces(query, fromList);
    query.enableAutoJoin(saveAuTo);
  }


  /**
   * Handles a piece of exactly three tokens: a (1, 72) token whose data is a DataSourceTable, then
   * AS, then a correlation name, as in "ORDERS AS o". When addTable returns null the table counts
   * as already present and the piece is still reported as handled, but the name is not applied. On
   * success the piece's table and column tokens are resolved; any other shape returns false so the
   * caller tries the general path.
   */
  protected boolean _processJustAnAsClause(Query query, TokenList fromPiece) {
    DataSourceTable dst = null;

    if (fromPiece.size() != 3) return false;
    Token tok1 = fromPiece.elementAt(0);
    if (tok1.isType(1, 72)) {
      dst = (DataSourceTable) tok1.getData();

      if (fromPiece.elementAt(1).isKeyword("AS")) {
        String cn = fromPiece.elementAt(2).getUnquotedString();

        Table t = query.addTable(dst);
        if (t == null) {
          //table already added!
          return true;
        }
        t.setCorrelationName(cn);

        Tokenizer2.resolveTables(fromPiece, query);
        Tokenizer2.resolveColumns(fromPiece, query);

        return true;
      }
      else {
        return false;
      }
    }
    return false;
  }



  /**
   * Handles a piece consisting of one (1, 72) token by adding its DataSourceTable; any longer
   * piece returns false at once. The result of addTable is not checked here, and true means the
   * piece needs no further work.
   */
  protected boolean _processSingleTableNameInPiece(Query query, TokenList fromPiece) {
    DataSourceTable dst = null;

    if (fromPiece.size() > 1) return false;
    Token tok = fromPiece.elementAt(0);
    if (tok.isType(1, 72)) {
      dst = (DataSourceTable) tok.getData();
      query.addTable(dst);

      Tokenizer2.resolveTables(fromPiece, query);
      Tokenizer2.resolveColumns(fromPiece, query);

      return true;
    }
    return false;
  }

  /**
   * Turns one FROM piece into tables and joins. The two helpers handle the simple shapes.
   * Otherwise the tokens are sorted into tables, joins and join conditions, each tagged with its
   * paren depth, aliases are attached to the preceding table, and a starting table is chosen. The
   * remaining tables are then added one per pass, moving left or right, each linked to the
   * previously added table through _addJoinInfo. A ParserException anywhere becomes a single error
   * message.
   */
  protected void _processOneFromPiece(Query query, TokenList fromPieceSource, TokenList fromPieceDest) {
    //We see tables, correlation names, join types, etc.

    try {
      //first see if it is a single table name with no other decoration...
      if(this._processSingleTableNameInPiece(query, fromPieceSource)) return;

      //okay, not just a table...

      //see if this is a naked-as-clause piece (that is, just a table, "AS" and a name)
      if(this._processJustAnAsClause(query, fromPieceSource)) return;

      //error if the piece does not start with a table
      if(this._fromPieceDoesNotStartWithTable(query, fromPieceSource)) {
        // A more specific error is given when the piece has at least three tokens and starts with
        // a (1, 73) token followed by a (13, 42) token; the message names the first and the third
        // token. Any other start that is not a table reports just the first token.
        if(fromPieceSource.size() >= 3 && fromPieceSource.elementAt(0).isType(1, 73) && fromPieceSource.elementAt(1).isType(13, 42)){
          String bad = fromPieceSource.elementAt(0).toString();
          String found = fromPieceSource.elementAt(2).toString();
          m_messages.addError(bundle.messageString("tableTokenNotFoundInContainer.fmt.txt", bad, found));
        } else if (fromPieceSource.size() > 0) {
          String bad = fromPieceSource.elementAt(0).toString();
          m_messages.addError(bundle.messageString("unrecognizedTokenFoundInFromExpectingTable.fmt.txt", bad));
        }
        return;
      }


      // Tracks paren depth during the scan, raised at each left paren and lowered at each right
      // paren, and stores it as the priority of every table, join and join condition.
      int priorityLevel = 0;
      TransientFromClauseToken lastTable = null;
      java.util.Vector arrayList = new java.util.Vector();

      //now walk through the from-token stream and pick out table priority
      for (int i = 0; i < fromPieceSource.size(); i++) {

        Token theToken = (Token) fromPieceSource.elementAt(i);

        // Each token is wrapped so it can carry a priority and an alias. Only tables, joins and
        // join conditions go into arrayList, so parens, AS and the alias token never appear in it.
        TransientFromClauseToken t = new TransientFromClauseToken(theToken);

        if (t.isLeftParen()) {
          priorityLevel++;
        }
        else if (t.isRightParen()) {
          priorityLevel--;
        }
        else if (t.isTable()) {
          arrayList.addElement(t);
          t.setPriority(priorityLevel);
          lastTable = t;
        }
        else if (t.isAs()) {
          //is an alias; grab it and stuff it into lastTable
          String correlationName = fromPieceSource.elementAt(i + 1).getUnquotedString();
          lastTable.setAlias(correlationName);
          i += 1;     //skip the alias token
        }
        else if (t.isJoin()) {
          arrayList.addElement(t);
          t.setPriority(priorityLevel);
        }
        else if (t.isJoinCondition()) {
          arrayList.addElement(t);
          t.setPriority(priorityLevel);
        }
        else {
          // Any token that is not a paren, table, AS, join or join condition aborts the whole
          // piece after one error, before any table of the piece has been added.
          m_messages.addError(bundle.messageString("unrecognizedTokenFoundInFrom.fmt.txt", t.toString()));
          return;
        }
      }


      //start at the first table with the deepest paren nesting; a deeper table after a shallower one means unbalanced parens
      boolean breakAtMax = false;
      // Picks the first table at the greatest depth. Depth may rise and then fall, but must not
      // rise again after a drop: table depths 0, 1, 0, 2 raise error 15 at the fourth table, while
      // 1, 0, 1 start at the first table without error.
      int max = -1;
      int startIndex = -1; 
      for(int i = 0; i < arrayList.size(); i ++){
          TransientFromClauseToken t = (TransientFromClauseToken) arrayList.elementAt(i);
          if(!t.isTable()) continue;

          if(t.getPriority() > max) {
            //if we have had a lower number then this is an issue, so break
              if(breakAtMax){
                  addDefinedError(15);
                  return;
              }
              max = t.getPriority();
              startIndex = i;
          } else if (t.getPriority() < max){
              breakAtMax = true;
          }
      }

      //first introduce the starting table
      Table     tbl             = ((TransientFromClauseToken) arrayList.elementAt(startIndex)).addToQuery(query, fromPieceDest);

      // tbl, set just above to the starting table, always holds the table added most recently, and
      // it becomes the existing side of the next join.
      int leftIndex = startIndex;
      int rightIndex = startIndex;

      TransientFromClauseToken lastMovedLeft = null;
      TransientFromClauseToken joinForLastMovedLeft = null;
      TransientFromClauseToken joinConditionForLastMovedLeft = null;
      int lastMovedLeftIndex = 0;

      TransientFromClauseToken joinForLastMovedRight = null;
      TransientFromClauseToken joinConditionForLastMovedRight = null;

      //now directional traversal, outward from the starting table.
      while( leftIndex > 0 || rightIndex < arrayList.size() - 1 ){

           //to the left: join, then a join condition and a table, or just a table
           int index = leftIndex;
           // Each pass of the enclosing loop looks one step left and one step right, then either
           // adds one table or stops with an error; the loop ends when both ends of arrayList are
           // reached. Trace for A JOIN B ON c, where arrayList is [A, JOIN, B, ON] and the start
           // is 0: nothing lies to the left. To the right, JOIN is the join, B at index 2 is the
           // table and ON is the trailing condition. So B is added, rightIndex becomes 3,
           // _addJoinInfo(A, B, JOIN, ON, false) runs, and the loop ends.
           if(index > 0 ){
               index -= 1;
               joinForLastMovedLeft = (TransientFromClauseToken) arrayList.elementAt(index);
           }

           if(index > 0 ){
               index -= 1;
               TransientFromClauseToken t = (TransientFromClauseToken) arrayList.elementAt(index);
               if(t.isJoinCondition()){
                    joinConditionForLastMovedLeft = t;
                    if(index > 0){
                        index -= 1;
                        TransientFromClauseToken t2 = (TransientFromClauseToken) arrayList.elementAt(index);
                        if(t2.isTable()){
                            lastMovedLeft = t2;
                            lastMovedLeftIndex = index;
                        }
                    }
               } else {
                    lastMovedLeft = t;
                    lastMovedLeftIndex = index;
               }
           }

           //to the right: optional join condition, join, table, optional join condition
           TransientFromClauseToken t = null;
           int rindex = rightIndex;
           if(rindex < arrayList.size() - 1){
                rindex += 1;
                t = (TransientFromClauseToken) arrayList.elementAt(rindex);
           }

           if(t != null && t.isJoinCondition()){
                joinConditionForLastMovedLeft = t;
                rindex += 1;
                if(rindex < arrayList.size() - 1){
                    t = (TransientFromClauseToken) arrayList.elementAt(rindex);
                } else {
                    t = null;
                }
           }

           if(t != null){
                if(t.isJoin()){
                    joinForLastMovedRight = t;
                }
                rindex += 1;
                if(rindex < arrayList.size()){
                    t = (TransientFromClauseToken) arrayList.elementAt(rindex);
                } else {
                    t = null;
                }
           }

           TransientFromClauseToken lastMovedRight = t;
           int lastMovedRightIndex = rindex;
           if(rindex < arrayList.size() - 1){
                rindex += 1;
                TransientFromClauseToken cond = (TransientFromClauseToken) arrayList.elementAt(rindex);
                if(cond.isJoinCondition()){
                    joinConditionForLastMovedRight = cond;
                }
           } else {
                joinConditionForLastMovedRight = null;
           }

           // When neither direction yields a table, processing of the piece stops with the
           // unknown-table error.
           if(lastMovedLeft == null && lastMovedRight == null){
               m_messages.addError(bundle.messageString("UnknownTableInFROM.fmt.txt", " "));
               return;
           }

           // The left candidate is taken when there is no right candidate, or when it sits
           // strictly deeper in parens than the right one; at equal depth the right side is joined
           // first. The final argument to _addJoinInfo tells calculateJoinType which side the new
           // table came from.
           if(lastMovedLeft != null && (lastMovedRight == null || lastMovedLeft.getPriority() > lastMovedRight.getPriority())){
               //then use the left
               Table prevTbl = tbl;
               tbl = lastMovedLeft.addToQuery(query, fromPieceDest);
               leftIndex = lastMovedLeftIndex;

               //now introduce the join
               if (joinConditionForLastMovedLeft != null) {
                 rightIndex += 1;
                 this._addJoinInfo(query, prevTbl, tbl, joinForLastMovedLeft.getToken(), joinConditionForLastMovedLeft.getToken(), true);
               }
               else {
                 this._addJoinInfo(query, prevTbl, tbl, joinForLastMovedLeft.getToken(), null, true);
               }
           } else {
               //then use the right
               Table prevTbl = tbl;
               tbl = lastMovedRight.addToQuery(query, fromPieceDest);
               rightIndex = lastMovedRightIndex;

               //now introduce the join
               if (joinConditionForLastMovedRight != null) {
                 // With a trailing condition, rightIndex moves past it so the next pass starts
                 // looking beyond the condition.
                 rightIndex += 1;
                 this._addJoinInfo(query, prevTbl, tbl, joinForLastMovedRight.getToken(), joinConditionForLastMovedRight.getToken(), false);
               }
               else {
                 this._addJoinInfo(query, prevTbl, tbl, joinForLastMovedRight.getToken(), null, false);
               }
           }
           
      }

    }
    catch (ParserException x) {
      m_messages.addError(x.toString());
    }
  }



  /**
   * Records how addingJoinedTable joins existingJoinedTable. The query must already hold a Join
   * for the new table, otherwise error 12 is added. With no existing table, or with no ON or USING
   * token, nothing more happens, so the join type is set only for joins that carry a condition. ON
   * tokens stored by _collapseOnClauses become relationships through addOnJoinRel, USING names
   * stored by _collapseUsingClauses become one relationship per name, and the JOIN token's integer
   * plus the direction flag give the type.
   */
  protected void _addJoinInfo(Query query, Table existingJoinedTable, Table addingJoinedTable, Token joinToken, Token conditionToken, boolean appendToLeftPiece) {

        com.ralnoro.query.models.Join addingJoin = query.getJoin(addingJoinedTable);

        if (addingJoin == null) {
          this.addDefinedError(12);
          return;
        }

        if (existingJoinedTable != null) {

          if (conditionToken == null) return;  //nothing to do, no join column condition

          //add join data as join relationship object(s)
          if (conditionToken.isKeyword("ON")) {
            TokenList onClauseTokens = (TokenList) conditionToken.getData();  //a copy, if you recall
            // The ON tokens are a separate copy taken before any table was on the query, so their
            // columns are resolved only now, once both tables have been added.
            Tokenizer2.resolveColumns(onClauseTokens, query);

            TokenAndExpressionList toks = new TokenAndExpressionList(onClauseTokens);

            String orig = onClauseTokens.unresolvedToString();
            Expression exp;

            try {
              // A failed parse keeps the ON text as an UnparsedExpression, which addOnJoinRel
              // still records as a relationship.
              exp = parseExpression(query, toks);
            } catch (ParserException pex) {
              exp = new UnparsedExpression(orig);
            }
            this.addOnJoinRel(query, existingJoinedTable, addingJoin.getTable(), exp);
          }
          else if (conditionToken.isKeyword("USING")) {
            java.util.Vector clist = (java.util.Vector) conditionToken.getData();
            for (int i = 0; i < clist.size(); i++) {
              // Each name is looked up on both tables. A missing column on either side adds error
              // 13, and the relationship is built from whatever the two lookups returned.
              com.ralnoro.query.models.Column c1 = existingJoinedTable.getColumn((String) clist.elementAt(i));
              com.ralnoro.query.models.Column c2 = addingJoinedTable.getColumn((String) clist.elementAt(i));
              if (c1 == null) {
                this.addDefinedError(13);
              }
              if (c2 == null) {
                this.addDefinedError(13);
              }
              com.ralnoro.query.models.JoinRelationship jx = new com.ralnoro.query.models.JoinRelationship(query, c1, c2);
              query.addJoinRelationship(jx);
            }
          }



          //finally the last bit of information, which is what type of join...

          addingJoin.setJoinType(com.ralnoro.query.models.Join.calculateJoinType(((Integer) joinToken.getData()).intValue(), appendToLeftPiece));
        }

  }


  /**
   * Splits an ON expression into relationships between t1 and t2. One outer ParenExpression layer
   * is removed first. A CompoundExpression whose function has type 8 and is named AND is split,
   * and each side recurses, so "ON (a.x = b.x AND a.y = b.y)" yields two relationships. Anything
   * else, an OR included, becomes one relationship built with 4 and the expression.
   */
  protected void addOnJoinRel(Query query, Table t1, Table t2, Expression exp) {
    if (exp instanceof ParenExpression) {
      exp = ((ParenExpression) exp).getExpression();
    }

    if (exp instanceof CompoundExpression) {
      //not necessarily a join expression per normal join relationships
      CompoundExpression ce = (CompoundExpression) exp;
      Function f = ce.getCurrentFunction();
      if (f.getFunctionType() == 8 && f.getName().equals("AND")) {
        Expression lhs = ce.getParameter(0);
        Expression rhs = ce.getParameter(1);
        this.addOnJoinRel(query, t1, t2, lhs);
        this.addOnJoinRel(query, t1, t2, rhs);
        return;    //each side of an AND becomes its own join relationship
      }
    }
    com.ralnoro.query.models.JoinRelationship jr = new com.ralnoro.query.models.JoinRelationship(query, t1, t2, 4, exp);
    query.addJoinRelationship(jr);
  }



  /**
   * Folds join modifiers onto their JOIN token. A JOIN with parser data 0 is marked 1 and given
   * Integer 0 as data, and a preceding OUTER is stepped over. If the token before is of type 2,
   * FULL, LEFT, RIGHT, CROSS and UNION set 3, 1, 2, 4 and 5, and INNER keeps 0; UNION also adds
   * the unionNotHandled message. The modifier tokens are then removed and the scan restarts from
   * the beginning, since removal shifts indices. Marked JOINs are skipped, so the recursion ends.
   */
  protected void _collapseJoinTokens(Query query, TokenList fromList) {
    for (int i = 0; i < fromList.size(); i++) {
      //looking for this "Token":  'JOIN's and any other relevant upstream info
      if (fromList.elementAt(i).isKeyword("JOIN")) {
        if (fromList.elementAt(i).getParserData() != 0) continue; //skip those we have already processed... we will target the 'JOIN's
        int joinIndex = i;
        Token joinTypeTok = (Token) fromList.elementAt(i);
        joinTypeTok.setParserData(1);
        joinTypeTok.setData(new Integer(0)); //assume ANSI default

        //look at prior tokens for modifiers
        int backup = 0;
        // Trace for A LEFT OUTER JOIN B with JOIN at 3: OUTER at 2 gives backup 1 and moves to
        // LEFT at 1, which sets data 1 and backup 2. The NATURAL test then looks at A at index 0.
        // The removal loop deletes index 2 and then index 1, leaving A JOIN B with the JOIN
        // carrying 1.
        if (joinIndex + backup > 0) {
          Token tok = (Token) fromList.elementAt(joinIndex + backup - 1);
          if (tok.isKeyword("OUTER")) {
            // Error 6 is added when OUTER is the first token of the list, with nothing before it.
            if (joinIndex < backup + 2) addDefinedError(6);
            backup += 1;  //and ready for next condition
            tok = (Token) fromList.elementAt(joinIndex - (backup + 1));
          }
          if (tok.isType(2)) {
            if (tok.isKeyword("FULL")) {
              joinTypeTok.setData(new Integer(3));
              backup += 1;
            }
            else if (tok.isKeyword("LEFT")) {
              joinTypeTok.setData(new Integer(1));
              backup += 1;
            }
            else if (tok.isKeyword("RIGHT")) {
              joinTypeTok.setData(new Integer(2));
              backup += 1;
            }
            else if (tok.isKeyword("INNER")) {
              //just recognized, as it is the default we assumed above
              backup += 1;
            }
            else if (tok.isKeyword("CROSS")) {
              joinTypeTok.setData(new Integer(4));
              backup += 1;
            }
            else if (tok.isKeyword("UNION")) {
              joinTypeTok.setData(new Integer(5));
              m_messages.addError(bundle, "unionNotHandled.txt");
              backup += 1;
            }
            //it is still possible we have "NATURAL" (identifier) in front of the modifiers
            if (joinIndex >= backup + 1) {
              tok = (Token) fromList.elementAt(joinIndex - backup - 1);
            }
            // NATURAL is reported rather than folded silently: it marks the JOIN with parser data
            // 2 and adds the naturalNotHandled message and error 7, plus error 9 for a CROSS code
            // or error 8 for a UNION code.
            if (tok.isKeyword("NATURAL")) {
              joinTypeTok.setParserData(2);
              m_messages.addError(bundle, "naturalNotHandled.txt");
              backup += 1;
              int joinType = ((Integer) joinTypeTok.getData()).intValue();
              if (joinType == 4) {
                addDefinedError(9);
              }
              if (joinType == 5) {
                addDefinedError(8);
              }
              addDefinedError(7);
            }
          }
        }
        //here is where we nuke all of the precending tokens.  These have now been converted to data on the join tokens.
        for (int z = 0; z < backup; z++) {
          fromList.removeElementAt(--joinIndex);   //whack the token before the join, moving joinIndex back by 1
        }
        this._collapseJoinTokens(query, fromList);  //and start over
      }
    }
  }


  /**
   * Replaces "USING ( c1 , c2 , ... )" with the bare USING token, whose data becomes a Vector of
   * the column names as strings. Only USING tokens without data are processed, so each restart
   * skips the finished ones. Errors: 2 when USING is last, 3 when no (13, 36) token follows, 5
   * when the closing paren is missing, and 4 when a separator is not of type (13, 40). With USING
   * at k and "( id , code )" at k+1 to k+5, the list is ["id", "code"], and five removals at k+1
   * leave USING followed by whatever came after the closing paren.
   */
  protected void _collapseUsingClauses(Query query, TokenList fromList) {
    for (int i = 0; i < fromList.size(); i++) {
      //looking for this sequence of "Token"s:  'USING' '(' c1 ',' c2 ... cN ')'
      if (fromList.elementAt(i).isKeyword("USING") && fromList.elementAt(i).getData() == null) {
        int usingIndex = i;
        Token usingToken = (Token) fromList.elementAt(i);
        TokenAndExpressionList toks = new TokenAndExpressionList(fromList);
        java.util.Vector clist = new java.util.Vector();
        usingToken.setData(clist);

        if (i + 1 == fromList.size()) {
          //expected left paren, no such
          this.addDefinedError(2);
        }
        else {
          //see what is next, if it starts with paren, loop around, parsing columns and comma or right-paren
          i += 1;
          Token parenOrColumn = (Token) fromList.elementAt(i);

          int processingIndex = i;

          if (parenOrColumn.isType(13, 36)) {
            //hunt for right paren
            int lastProcessedIndex = toks.indexOfCorrespondingRightParen(i);
            if (lastProcessedIndex < 0) {
              //right paren never found
              this.addDefinedError(5);
            }
            //collect the column names up to the closing paren
            for (int u = processingIndex + 1; u < lastProcessedIndex; u++) {
              Token hopefullyColumn = (Token) fromList.elementAt(u);
              clist.addElement(hopefullyColumn.toString());
              // Tokens between the parens alternate between name and separator. The separator test
              // stops two short of the closing paren, so the final name is not followed by a
              // separator check.
              if (u < lastProcessedIndex - 2) {
                u += 1;   //skip comma.
                if (!fromList.elementAt(u).isType(13, 40)) {
                  this.addDefinedError(4);
                }
              }
            }
            //kill everything from usingIndex+1 through lastProcessedIndex and recurse
            for (int u = usingIndex + 1; u <= lastProcessedIndex; u++) fromList.removeElementAt(usingIndex + 1);
            this._collapseUsingClauses(query, fromList);
          }
          else {
            this.addDefinedError(3);
          }
        }
      }
    }
  }




  /**
   * Returns the index of the last token in the ON clause that begins at start. Tokens are walked
   * from start + 1; a parenthesized group is jumped over to its matching right paren, and the walk
   * stops before the first token that tokenEndsOnClause accepts. For ON at 3 followed by a = b
   * JOIN C it returns 6. It returns start itself when the very next token ends the clause, and the
   * list's last index when nothing ends it.
   */
  protected int findEndOfOnClauseTokenIndex(int start, TokenList fromList) {
    int index = start;
    TokenAndExpressionList toks = new TokenAndExpressionList(fromList);

    for (int i = start + 1; i < fromList.size(); i++) {
      Token t = (Token) fromList.elementAt(i);
      if (t.isType(13, 36)) {
        int q = toks.indexOfCorrespondingRightParen(i);
        i = q;
        index = q;
        continue;
      }
      if (tokenEndsOnClause(t)) return index;
      index++;
    }
    return index;
  }



  /**
   * Folds each ON clause onto its ON token. The token's data becomes a copy of the list trimmed to
   * the clause tokens, and those tokens are removed from fromList. For [A, JOIN, B, ON, a, =, b]
   * the ON data becomes [a, =, b] and fromList becomes [A, JOIN, B, ON]. The end is found in the
   * copy, which still has the same indices as fromList at that point. Error 10 marks an ON at the
   * end of the list and error 11 an empty clause.
   */
  protected void _collapseOnClauses(Query query, TokenList fromList) {
    for (int i = 0; i < fromList.size(); i++) {
      if (fromList.elementAt(i).isKeyword("ON") && fromList.elementAt(i).getData() == null) {
        int onIndex = i;
        Token onToken = (Token) fromList.elementAt(i);
        TokenList partialList = fromList.duplicate();
        onToken.setData(partialList);

        //gobble up other stuff until the clause ends
        if (i + 1 == fromList.size()) {
          this.addDefinedError(10);
        }

        //walk elements of partialList looking for end
        int endCorrespondenceIndex = findEndOfOnClauseTokenIndex(onIndex, partialList);

        if (endCorrespondenceIndex == onIndex)
          this.addDefinedError(11);


        //remove tokens off of the end of partial list
        int sz = partialList.size();
        // The tail is cut first so the end index still counts from the front of the untouched
        // copy; removing the head first would shift it.
        for (int q = endCorrespondenceIndex + 1; q < sz; q++) {
          partialList.removeElementAt(endCorrespondenceIndex + 1);
        }
        //ditto tokens off of beginning
        for (int q = 0; q <= onIndex; q++) {
          partialList.removeElementAt(0);
        }

        // Only positions after ON are deleted from fromList, so onIndex stays valid and the ON
        // token remains as the single carrier of the clause.
        for (int q = onIndex + 1; q <= endCorrespondenceIndex; q++) {
          //nuke the elements
          fromList.removeElementAt(onIndex + 1);
        }
        this._collapseOnClauses(query, fromList);  //and start over
      }
    }
  }


  /**
   * Tokens that close an ON clause are JOIN, AS, and tokens of type (13, 40) or (13, 37); (13, 40)
   * is the same type required between USING columns.
   */
  protected boolean tokenEndsOnClause(Token t) {

    if (t.isType(13, 40)) return true;
    if (t.isKeyword("JOIN")) return true;
    if (t.isKeyword("AS")) return true;

    if (t.isType(13, 37)) return true;

    return false;
  }

  /**
   * An empty WHERE list clears the filter tree root. Otherwise the expression, or an
   * UnparsedExpression of the text when parsing throws, is converted into filter nodes, so
   * unparsed WHERE text still ends up in the tree.
   */
  protected void parseWhereList(Query query, TokenList whereList) {

    Expression w = null;


    if (whereList.size() > 0) {
      String orig = whereList.unresolvedToString();
      try {
        w = parseExpression(query, whereList);
      } catch (ParserException pex) {
        w = new UnparsedExpression(orig);
      }
    }

    if (w != null) {
      this.convertExpressionToFilterTree(query, w, query.getWhereFilterTree());
    }
    else {
      //clear it when there is no where clause.
      query.getWhereFilterTree().setRoot(null);
    }
  }

  /**
   * The expression generates its own filter nodes using the parser's AND and OR functions. The
   * head of that result becomes the root, and the tree is then optimized.
   */
  protected void convertExpressionToFilterTree(Query query, Expression e, com.ralnoro.query.models.FilterTree filterTree) {
    filterTree.setRoot(e.generateFilterNodes(query, this.m_andFunction, this.m_orFunction).getHead());
    filterTree.optimize();
  }

  /**
   * Convenience method used to parse a standalone expression string.
   */
  public Expression parseExpression(Query query, String expressionString) {
    // Unlike parseDataItem, this calls _initParser first. Columns are resolved against the query's
    // tables before parsing, and a ParserException from any depth returns the whole input string
    // as an UnparsedExpression instead of propagating.
    try {
      this._initParser(query, query.getMessageHandler());
      TokenList fakeList = (new com.ralnoro.query.parser.Tokenizer2(query.getDataSource(), expressionString, query.getMessageHandler())).getTokens();
      com.ralnoro.query.parser.Tokenizer2.resolveColumns(fakeList, query);
      return this.parseExpression(query, fakeList);
    } catch (ParserException pex) {
      return new UnparsedExpression(expressionString);
    }
  }



  /**
   * Reduces a mixed list of tokens and expressions to one expression by rewriting the list in
   * place and calling itself again. Reductions happen in a fixed order: subqueries, COUNT(*),
   * parenthesized groups and argument lists, then splits at OR, AND, bare NOT, EXISTS and
   * conditionals, and finally the operator-precedence stage. Because OR is split before AND, "a =
   * 1 OR b = 2 AND c = 3" becomes OR(a = 1, AND(b = 2, c = 3)).
   */
  protected Expression parseExpression(Query query, TokenAndExpressionList tokens) throws ParserException {

    if (tokens.hasSubquery()) {
      // The subquery token's data is a TokenList, wrapped unparsed in a QueryExpression;
      // replaceRange(index, index) swaps just that one element.
      int index = tokens.indexOfNextSubquery();
      Token subqueryToken = (Token) tokens.elementAt(index);
      QueryExpression qe = new QueryExpression((TokenList) subqueryToken.getData());
      tokens.replaceRange(index, index, qe);
      return this.parseExpression(query, tokens);     //go round again
    }

    if (tokens.hasCountStar()) {
      int index = tokens.indexOfNextCountStar();

      // Requires exactly one data source function named "COUNT*". With zero or several, the text
      // is kept as an UnparsedExpression "COUNT(*)", which is still spliced in over the four
      // elements.
      FunctionList extentFuncs = query.getDataSource().getProperties().getAllFunctions().getSubsetByName("COUNT*");
      Expression e = null;
      if (extentFuncs.size() == 1) {
        //target function exists in the data source
        e = new CompoundExpression(extentFuncs.elementAt(0), new com.ralnoro.query.models.ExpressionList());
      }
      else {
        //count star not supported by the data source
        e = new UnparsedExpression("COUNT(*)");
      }
      //function took care of the open paren, "*", and close paren.
      tokens.replaceRange(index, index + 3, e);
      return this.parseExpression(query, tokens);         //go round again
    }

    if (tokens.hasLeftParen()) {
      int leftParenIndex = tokens.indexOfNextLeftParen();
      int rightParenIndex = tokens.indexOfCorrespondingRightParen(leftParenIndex);
      if (rightParenIndex == -1) {
        throw new ParserException("mismatched parens!");
      }

      //what is the string contained within the entire set of parens?

      String orig = tokens.getUnderlyingTokenList().getOriginalString();
      Token leftParen = (Token) tokens.elementAt(leftParenIndex);
      Token rightParen = (Token) tokens.elementAt(rightParenIndex);
      // Holds the exact source text from the left paren through the right paren, cut from the
      // original string by token positions; it is used only to rebuild the NOT fallback text.
      String inner = orig.substring(leftParen.getStart(), rightParen.getEnd());


      TokenAndExpressionList parenContainedTokens = new TokenAndExpressionList(tokens, leftParenIndex + 1, rightParenIndex - 1);

      com.ralnoro.query.parser.Token leadingIdentifier = null;
      // Only a Token directly before the paren can turn the group into an argument list; an
      // already-built Expression there cannot.
      if (leftParenIndex > 0 && tokens.elementAt(leftParenIndex - 1) instanceof com.ralnoro.query.parser.Token){
          leadingIdentifier = (Token) tokens.elementAt(leftParenIndex - 1);
      }

      // A paren preceded by a type 21 token or by NOT is treated as an argument list. Its contents
      // are split at commas into a ConcatenatedExpression and wrapped in a ParenExpression; for
      // NOT the single argument is taken out and negated instead. If SUM is such a token, SUM ( a
      // , b ) leaves the list as [SUM, Paren(a, b)], which the final stage later turns into a
      // call.
      if (
           (leadingIdentifier != null && (leadingIdentifier.isType(21) || leadingIdentifier.toString().equalsIgnoreCase("NOT"))) //function
           ) {

        com.ralnoro.query.models.ConcatenatedExpression ce = new com.ralnoro.query.models.ConcatenatedExpression();

        TokenList remaining = new TokenList(tokens.getUnderlyingTokenList().getOriginalString());
        for (int i = leftParenIndex + 1; i < rightParenIndex; i++) {
          Object o = tokens.elementAt(i);
          // When the first argument token is DISTINCT and the data source has a function named
          // "<name> DISTINCT", that function is set on the name token and DISTINCT is skipped.
          // Without such a function, DISTINCT is handled like any other argument token.
          if (i == leftParenIndex + 1 && o != null && o instanceof Token && ((Token) o).toString().trim().equalsIgnoreCase("distinct")) {

            //special case: a function followed by DISTINCT maps to its own "<name> DISTINCT" function, if the data source has one

            String s = leadingIdentifier.toString().trim() + " DISTINCT";
            FunctionList distincts = query.getDataSource().getProperties().getAllFunctions().getSubsetByName(s.toUpperCase());
            if (distincts.size() > 0) {
              leadingIdentifier.setData((Function) distincts.elementAt(0));
              continue;
            }
          }

          // Elements already reduced to expressions, such as nested groups or subqueries, are
          // added as arguments directly.
          if (o instanceof Expression) {
            ce.addExpression((Expression) o);
          }
          else if (o instanceof Token) {
            if (! ((Token) o).isType(13, 40) ) {
              //append to remaining
              int comma = tokens.indexOfNextCommaRespectingParens(i);
              if (comma == -1) {
                //chomp rest and parse and done
                for (int x = i; x < rightParenIndex; x++) {
                  Object zz = tokens.elementAt(x);
                  if (!(zz instanceof Token)) {
                    throw new ParserException("hit expression when evaluating parm, expected token");
                  }
                  remaining.addElement((Token) zz);
                }
                i = tokens.size();
                continue;
              } else {
                //chomp up to the comma
                for (int x = i; x < comma; x++) {
                  remaining.addElement((Token) tokens.elementAt(x));
                }
                // Set one short so that the loop's increment lands on the comma, which then
                // triggers parsing of the gathered tokens.
                i = comma - 1;    //hit it in next i++
                continue;
              }
              
            } else {
              //hit a comma: parse what we have and reset
              Expression e = null;
              // At each comma the gathered argument is parsed; a ParserException keeps that
              // argument as an UnparsedExpression of its text instead of failing the whole list.
              String zw = remaining.toString();
              try {
                e = parseExpression(query, remaining);
              } catch (ParserException px) {
                e = new UnparsedExpression(zw);
              }
              remaining.removeAllElements();
              ce.addExpression(e);
            }
          }
        }
        // The last argument is parsed here without that fallback, so a ParserException from it
        // propagates to the caller.
        if (remaining.size() > 0) {
          Expression e = parseExpression(query, remaining);
          remaining.removeAllElements();
          ce.addExpression(e);
        }
        
        com.ralnoro.query.models.ParenExpression pex = new com.ralnoro.query.models.ParenExpression(ce);
        
        Expression newExpression = null;
        // NOT( x ) replaces the NOT token together with the parens by x with its logical negation
        // toggled. If toggling throws, the result is an UnparsedExpression of "NOT" plus the paren
        // text, for example "NOT(x)". More than one argument throws.
        if(leadingIdentifier.toString().equalsIgnoreCase("NOT")){
            if (ce.getExpressionCount() > 1) {
              throw new ParserException(bundle.getString("multipleParmsinNOT.ex.txt"));
            }

            Expression rezX = ce.getExpression(0);
        
          try {
            rezX.toggleLogicalNegation(this.m_andFunction, m_orFunction);
          } catch (Throwable t) {
            rezX = new UnparsedExpression("NOT" + inner);
          }
          tokens.replaceRange(leftParenIndex - 1, rightParenIndex, rezX);
        } else {

            // An argument list stays a ParenExpression beside its name token;
            // parseConcatenatedExpression later pairs the two into a call.
            tokens.replaceRange(leftParenIndex, rightParenIndex, pex);

        }






        return this.parseExpression(query, tokens);   //go round again
      }

      // Snapshot recording happens only on this plain-group path, and only once per parser
      // instance.
      if(!snapshot){
        this._snapshotValue = tokens.toString();
        snapshot = true;
      }

      // A plain group is parsed on its own. A compound or unparsed result keeps a ParenExpression
      // wrapper so the grouping is preserved, while any other result replaces the parens directly,
      // so "(a)" with a resolved column becomes just that column expression.
      Expression subExpression = this.parseExpression(query, parenContainedTokens);
      if (subExpression instanceof CompoundExpression || subExpression instanceof UnparsedExpression) {
        //keep the parens around compound or unparsed contents
        subExpression = new com.ralnoro.query.models.ParenExpression(subExpression);
      }
      tokens.replaceRange(leftParenIndex, rightParenIndex, subExpression);  //replace the parens and everything between them

      return this.parseExpression(query, tokens);  //go round again
    }

    //go from lowest to highest precedence...
    else if (tokens.hasOR()) {
      // Splits at the OR that indexOfNextOR reports. Each side is parsed separately, and a side
      // that throws is kept as an UnparsedExpression of its own text, so one bad side does not
      // discard the other.
      int indexOfOR = tokens.indexOfNextOR();
      TokenAndExpressionList left = new TokenAndExpressionList(tokens, 0, indexOfOR - 1);
      String leftorig = left.unresolvedToString();
      TokenAndExpressionList right = new TokenAndExpressionList(tokens, indexOfOR + 1, tokens.size() - 1);
      String rightorig = right.unresolvedToString();

      Expression leftExp;
      Expression rightExp;

      try {
        leftExp = parseExpression(query, left);
      }
      catch (ParserException pex) {
        leftExp = new UnparsedExpression(leftorig);
      }
      try {
        rightExp = parseExpression(query, right);
      }
      catch (ParserException pex) {
        rightExp = new UnparsedExpression(rightorig);
      }

      com.ralnoro.query.models.ExpressionList el = new com.ralnoro.query.models.ExpressionList(2);
      el.addElement(leftExp);
      el.addElement(rightExp);
      return new com.ralnoro.query.models.CompoundExpression(m_orFunction, el);
    }
    else if (tokens.hasAND()) {
      // Same scheme as OR, using the AND function. It is reached only when hasOR is false for this
      // list, which gives AND tighter binding than OR.
      int indexOfAND = tokens.indexOfNextAND();
      TokenAndExpressionList left = new TokenAndExpressionList(tokens, 0, indexOfAND - 1);
      TokenAndExpressionList right = new TokenAndExpressionList(tokens, indexOfAND + 1, tokens.size() - 1);

      String leftorig = left.unresolvedToString();
      String rightorig = right.unresolvedToString();

      Expression leftExp;
      Expression rightExp;

      try {
        leftExp = parseExpression(query, left);
      }
      catch (ParserException pex) {
        leftExp = new UnparsedExpression(leftorig);
      }

      try {
        rightExp = parseExpression(query, right);
      }
      catch (ParserException pex) {
        rightExp = new UnparsedExpression(rightorig);
      }

      com.ralnoro.query.models.ExpressionList el = new com.ralnoro.query.models.ExpressionList(2);
      el.addElement(leftExp);
      el.addElement(rightExp);

      return new com.ralnoro.query.models.CompoundExpression(m_andFunction, el);
    }
    else if (tokens.hasNOT()) {
      // A bare NOT negates everything after it, which is parsed first; a ParserException from that
      // parse propagates, and tokens before NOT are not used except in the IS NOT NULL case. When
      // toggling throws, the operand is NULL and IS sits just before NOT, as in [col, IS, NOT,
      // NULL], the left part col is wrapped in the single ISNULL function and negated. Otherwise a
      // NULL operand throws, and any other operand becomes "NOT(" + text + ")".
      int indexOfNOT = tokens.indexOfNextNOT();
      TokenAndExpressionList right = new TokenAndExpressionList(tokens, indexOfNOT + 1, tokens.size() - 1);
      Expression e = parseExpression(query, right);
      String orig = right.toString();
      try {
        e.toggleLogicalNegation(this.m_andFunction, this.m_orFunction);
        return e;
      }
      catch (Throwable t) {
        //the negation could not be toggled; IS NOT NULL is handled specially
        if (orig.toUpperCase().trim().equals("NULL")) {
          if (indexOfNOT >= 2 && tokens.elementAt(indexOfNOT - 1).toString().trim().equalsIgnoreCase("IS")) {
            TokenAndExpressionList left = new TokenAndExpressionList(tokens, 0, indexOfNOT - 2);
            try {
              Expression isnul = parseExpression(query, left);
              FunctionList isnulls = query.getDataSource().getProperties().getAllFunctions().getSubsetByName("ISNULL");
              Function isnull = null;
              if (isnulls.size() == 1) isnull = (Function) isnulls.elementAt(0);
              else throw new ParserException("Couldn't find IS NULL function");
              CompoundExpression isNulEx = new CompoundExpression(isnull, isnul);
              isNulEx.toggleLogicalNegation(this.m_andFunction, this.m_orFunction);
              return isNulEx;
            } catch (Throwable x) {
              //just skip it and throw our own
            }
          }

          throw new ParserException("I do not understand NOT in this context");
        }

        return new UnparsedExpression("NOT(" + orig + ")");

      }
    }
    else if (tokens.hasEXISTS()) {
      // EXISTS wraps the parse of everything after it in the one data source function named
      // EXISTS. The function is taken from getDataSourceFunctions rather than from the properties'
      // function list used elsewhere, and zero or several matches throw.
      int indexOfEXISTS = tokens.indexOfNextEXISTS();
      TokenAndExpressionList right = new TokenAndExpressionList(tokens, indexOfEXISTS + 1, tokens.size() - 1);
      Expression e = parseExpression(query, right);
      FunctionList exfuns = query.getDataSourceFunctions().getSubsetByName("EXISTS");
      if (exfuns.size() != 1) {
        throw new ParserException("Exists function not found");
      }
      Function f = (Function) exfuns.elementAt(0);
      return new CompoundExpression(f, e);
    }
    else if (tokens.hasCONDITIONAL()) {
      // The conditional token carries its Function as data, and parser data 1 on it sets logical
      // negation on the result. The left operand is everything before the token. LIKE and CONTAINS
      // take the rest as the right operand. BETWEEN splits the rest at the AND found by
      // indexOfNextBETWEENAND, so "x BETWEEN 1 AND 5" gives operands x, 1 and 5. A function named
      // ISNULL takes only the left operand, and any other conditional throws.
      int indexOfCOND = tokens.indexOfNextCONDITIONAL();
      TokenAndExpressionList left = new TokenAndExpressionList(tokens, 0, indexOfCOND - 1);
      Token tok = (Token) tokens.elementAt(indexOfCOND);
      Function f = (Function) tok.getData();
      Expression el = parseExpression(query, left);
      if (tok.toString().equalsIgnoreCase("LIKE")) {
        Expression er = parseExpression(query, new TokenAndExpressionList(tokens, indexOfCOND + 1, tokens.size() - 1));
        CompoundExpression ce = new CompoundExpression(f, el, er);
        if (tok.getParserData() == 1) {
          //negate the compound expression.
          ce.setLogicalNegation(true);
        }
        return ce;
      }
      else if (tok.toString().equalsIgnoreCase("CONTAINS")) {
        //gobble up rest of string.
        Expression er = parseExpression(query, new TokenAndExpressionList(tokens, indexOfCOND + 1, tokens.size() - 1));
        CompoundExpression ce = new CompoundExpression(f, el, er);
        if (tok.getParserData() == 1) {
          //negate the compound expression.
          ce.setLogicalNegation(true);
        }
        return ce;
      }
      else if (tok.toString().equalsIgnoreCase("BETWEEN")) {
        //now we have to hunt for the AND that belongs to BETWEEN
        int afterAND = tokens.indexOfNextBETWEENAND();
        TokenAndExpressionList middle = new TokenAndExpressionList(tokens, indexOfCOND + 1, afterAND - 1);
        TokenAndExpressionList right = new TokenAndExpressionList(tokens, afterAND + 1, tokens.size() - 1);
        Expression emid = parseExpression(query, middle);
        Expression eor = parseExpression(query, right);
        com.ralnoro.query.models.ExpressionList el2 = new com.ralnoro.query.models.ExpressionList();
        el2.addElement(el);
        el2.addElement(emid);
        el2.addElement(eor);
        com.ralnoro.query.models.CompoundExpression ce = new com.ralnoro.query.models.CompoundExpression(f, el2);
        if (tok.getParserData() == 1) {
          //negate the compound expression.
          ce.setLogicalNegation(true);
        }
        return ce;
      }
      else if (tok.toString().equalsIgnoreCase("IN")) {
        com.ralnoro.query.models.ExpressionList el2 = new com.ralnoro.query.models.ExpressionList();
        el2.addElement(el);

        com.ralnoro.query.models.Expression ee = null;

        // IN uses only the element directly after it, which must be a ParenExpression, a
        // QueryExpression or a (1, 69) parameter token. A token of any other type throws "missing
        // paren list", and an empty tail throws "missing param". For a paren expression, its
        // contents are cast to ConcatenatedExpression and each member becomes an operand after the
        // left one.
        if (tokens.size() > indexOfCOND + 1) {
          Object obj = tokens.elementAt(indexOfCOND + 1);
          if (obj instanceof com.ralnoro.query.models.ParenExpression) ee = (Expression) obj;
          if (obj instanceof com.ralnoro.query.models.QueryExpression) ee = (Expression) obj;
          if (obj instanceof com.ralnoro.query.parser.Token) {
            Token t = (Token) obj;
            if (t.isType(1, 69)) {
              ee = new com.ralnoro.query.models.ParameterExpression((com.ralnoro.query.datasources.DataSourceParameter) t.getData());
            }
            else {
              throw new ParserException("missing paren list");
            }
          }

          if (ee instanceof com.ralnoro.query.models.ParenExpression) {
            com.ralnoro.query.models.ParenExpression pe = (com.ralnoro.query.models.ParenExpression) tokens.elementAt(indexOfCOND + 1);
            ConcatenatedExpression ce = (ConcatenatedExpression) pe.getExpression();
            for (int i = 0; i < ce.getExpressionCount(); i++) {
              el2.addElement(ce.getExpression(i));
            }
          }
          else if (ee instanceof com.ralnoro.query.models.QueryExpression) {
            el2.addElement((com.ralnoro.query.models.QueryExpression) tokens.elementAt(indexOfCOND + 1));
          }
          else if (ee instanceof com.ralnoro.query.models.ParameterExpression) {
            el2.addElement(ee);
          }
          else {
            throw new ParserException(bundle.getString("woParenExpOrSubquery.txt"));
          }


          com.ralnoro.query.models.CompoundExpression ce = new com.ralnoro.query.models.CompoundExpression(f, el2);

          if (tok.getParserData() == 1) {
            //negate the compound expression.
            ce.setLogicalNegation(true);
          }

          return ce;

        }
        else {
          throw new ParserException("missing param");
        }
      }
      else if (f.getName().equalsIgnoreCase("ISNULL")) {
        CompoundExpression ce = new CompoundExpression(f, el);
        if (tok.getParserData() == 1) {
          //negate the compound expression.
          ce.setLogicalNegation(true);
        }
        return ce;
      }
      else {
        throw new ParserException("unhandled conditional");
      }
    }
    else {   //no parens, logical operators or conditionals left: identifiers, numbers, columns, functions and binary operators
      // Once no parens, logical words or conditionals remain: a single token goes through
      // parseSimpleExpression and then parseConcatenatedExpression, a single built expression is
      // returned as it is, an empty list gives UnparsedExpression " ", and longer lists go to
      // parseTandE.
      if (tokens.size() == 1) {
        Object o = tokens.elementAt(0);
        if (o instanceof com.ralnoro.query.parser.Token) return parseConcatenatedExpression(query, parseSimpleExpression(new TokenList(tokens.getUnderlyingTokenList(), ((Token) o), ((Token) o), true)));
        else return (Expression) tokens.elementAt(0);
      }
      else if (tokens.size() == 0) {
        return new UnparsedExpression(" ");
      }
      return parseTandE(tokens, query);
    }
  }

  /**
   * Turns a list of tokens and built expressions into one ConcatenatedExpression in original
   * order. Each run of consecutive tokens is converted by parseSimpleExpression and added as a
   * single entry, and each expression is added as it is. The result then goes to
   * parseConcatenatedExpression for calls and precedence. For [SUM, Paren(a, b), +, c], the
   * entries are the SUM run, the paren expression and the "+ c" run.
   */
  protected Expression parseTandE(TokenAndExpressionList tokens, Query query) throws ParserException {
    //build list of concatenated expressions
    ConcatenatedExpression ce = new ConcatenatedExpression();
    TokenList list = new TokenList(tokens.getUnderlyingTokenList().getOriginalString());

    for (int i = 0; i < tokens.size(); i++) {
      Object o = tokens.elementAt(i);
      if (o instanceof Expression) {
        if (list.size() > 0) {
          ConcatenatedExpression cee = this.parseSimpleExpression(list);
          list.removeAllElements();
          ce.addExpression(cee);
        }
        ce.addExpression((Expression) o);
      }
      else {
        list.addElement((com.ralnoro.query.parser.Token) o);
      }
    }
    if (list.size() > 0) {
      ConcatenatedExpression cee = this.parseSimpleExpression(list);
      list.removeAllElements();
      ce.addExpression(cee);
    }
    return this.parseConcatenatedExpression(query, ce);
  }



  /**
   * Converts plain tokens into a flat ConcatenatedExpression with one entry per item and no
   * precedence applied. Tokens that do not become columns, constants or parameters, operators and
   * function names included, become UnparsedExpressions that keep their token as user data, which
   * parseConcatenatedExpression reads back to find calls and operators. An empty list returns
   * null.
   */
  protected ConcatenatedExpression parseSimpleExpression(TokenList parenContainedTokens) {

    //simple list of non-precedence based items and results accumulated at levels higher
    if (parenContainedTokens.size() < 1) return null;

    ConcatenatedExpression ce = new ConcatenatedExpression();

    for (int i = 0; i < parenContainedTokens.size(); i++) {
      com.ralnoro.query.parser.Token tok = (com.ralnoro.query.parser.Token) parenContainedTokens.elementAt(i);
      if (tok.isType(1, 70)) {
        com.ralnoro.query.models.Column col = (com.ralnoro.query.models.Column) tok.getData();
        ce.addExpression(new ColumnExpression(col));
        continue;
      }
      // A type 8 token becomes a constant built with 4 and true. A following T, D or DT token
      // switches the code to 32, 16 or 64 and is consumed, so it never becomes an entry of its
      // own.
      if (tok.isType(8)) {
        //just add
        String s = tok.toString();

        com.ralnoro.query.models.ConstantExpression n = new com.ralnoro.query.models.ConstantExpression(s, 4, true);
        if (parenContainedTokens.size() > i + 1) {
          Token t = parenContainedTokens.elementAt(i + 1);
          if (t.toString().equalsIgnoreCase("T")) {
            n = new com.ralnoro.query.models.ConstantExpression(s, 32);
            i++;
          }
          else if (t.toString().equalsIgnoreCase("D")) {
            n = new com.ralnoro.query.models.ConstantExpression(s, 16);
            i++;
          }
          else if (t.toString().equalsIgnoreCase("DT")) {
            n = new com.ralnoro.query.models.ConstantExpression(s, 64);
            i++;
          }
        }

        ce.addExpression(n);
      }
      else if (tok.isType(13, 51) && parenContainedTokens.size() > i + 3) {
        // A (13, 51) token forms a typed literal only when the token three places on is of type
        // (13, 52) and the one right after it is TS, D or T. The middle token's text passes
        // through QueryUtils.stripAndDouble and gets code 64, 16 or 32, and i skips all three
        // tokens. Otherwise the opening token alone becomes an UnparsedExpression.
        Token z = parenContainedTokens.elementAt(i + 3);
        Token type = parenContainedTokens.elementAt(i + 1);
        boolean isDateTime = false;
        if (type.toString().equalsIgnoreCase("TS")) isDateTime = true;
        if (type.toString().equalsIgnoreCase("D")) isDateTime = true;
        if (type.toString().equalsIgnoreCase("T")) isDateTime = true;

        if (z.isType(13, 52) && isDateTime) {
          String isostring = QueryUtils.stripAndDouble(parenContainedTokens.elementAt(i + 2).toString());
          com.ralnoro.query.models.ConstantExpression ce2;
          if (type.toString().equalsIgnoreCase("TS")) ce2 = new com.ralnoro.query.models.ConstantExpression(isostring, 64);
          else if (type.toString().equalsIgnoreCase("D")) ce2 = new com.ralnoro.query.models.ConstantExpression(isostring, 16);
          else ce2 = new com.ralnoro.query.models.ConstantExpression(isostring, 32);
          ce.addExpression(ce2);
          i += 3;
        }
        else {
          UnparsedExpression ue = new UnparsedExpression(tok.toString());
          ue.setUserData(tok);
          ce.addExpression(ue);
        }
      }
      else if (tok.isType(1, 69)) {
        com.ralnoro.query.datasources.DataSourceParameter param = (com.ralnoro.query.datasources.DataSourceParameter) tok.getData();
        ce.addExpression(new com.ralnoro.query.models.ParameterExpression(param));
      }
      else {
        // This fallback keeps the token's getOriginalInput text, unlike the (13, 51) fallback
        // above, which uses toString.
        UnparsedExpression ue = new UnparsedExpression(tok.getOriginalInput());
        ((UnparsedExpression) ue).setUserData(tok);
        ce.addExpression(ue);
      }
    }

    return ce;
  }


  /**
   * Builds the final expression from a flat list in two passes. First, each type 21 token followed
   * by a ParenExpression is merged with it into a CompoundExpression call; if the list holds more
   * than that call, it is rebuilt with the call in place and run again. Then the binary operator
   * with the smallest precedence value becomes the root, and both sides are parsed recursively. A
   * list without operators must collapse through getSimplestExpression to one non-concatenated
   * expression, or ParserException is thrown.
   */
  public com.ralnoro.query.models.Expression parseConcatenatedExpression(Query query, com.ralnoro.query.models.ConcatenatedExpression parenContents) throws com.ralnoro.query.parser.ParserException {

    com.ralnoro.query.models.Expression ex  = parenContents;

    //first see if we can find any parenthetical expressions that follow anything "named".  if so, we assume it is a function.
    for (int i = 0; i < parenContents.getExpressionCount(); i++) {
      com.ralnoro.query.models.Expression e = parenContents.getExpression(i);
      if (e instanceof UnparsedExpression && !(e instanceof com.ralnoro.query.models.QueryExpression)) {
        com.ralnoro.query.parser.Token tok = (com.ralnoro.query.parser.Token) ((UnparsedExpression) e).getUserData();
        if (tok.isType(21)) {
          //take function name and what is contained within the following paren expression and replace them with the function call

          Function f = (Function) tok.getData();
          Token   functionNameToken = tok;

          // A function that takes no parameters is replaced in place by a call without arguments;
          // the element after it is still checked for a paren group.
          if(f.getMaxParms() == 0){
              //function without parameters
              parenContents.replaceExpression(i, new CompoundExpression(f, (Expression) null));
          }

          f.getFormatTokens(2);

          i += 1;
          //a function name followed by a paren expression becomes a function call
          Expression pe = (Expression) parenContents.getExpression(i);
          if (pe instanceof com.ralnoro.query.models.ParenExpression) {
            com.ralnoro.query.models.ExpressionList el2 = new com.ralnoro.query.models.ExpressionList();
            com.ralnoro.query.models.ConcatenatedExpression ce3 = (ConcatenatedExpression) ((com.ralnoro.query.models.ParenExpression) pe).getExpression();
            for (int q = 0; q < ce3.getExpressionCount(); q++) {
              el2.addElement(ce3.getExpression(q));
            }
            com.ralnoro.query.models.CompoundExpression ce = null;
            // When the argument count falls outside the function's min and max, another data
            // source function with the same name is looked up for that count. For example, three
            // arguments to a two-argument definition search for a three-argument one, and the call
            // throws if none exists. A definition found this way is stored back on the name token.
            if (f.getMaxParms() < el2.size() || f.getMinParms() > el2.size()) {
              //try to find another function with that as min/max parms

              String s = f.getName();
              Function f2 = query.getDataSourceFunction(0, s, 0, 0, el2.size());
              if (f2 == null) {
                throw new ParserException("error, given " + el2.size() + " parms, but function " + s + " does not support that number");
              }
              else {
                ce = new com.ralnoro.query.models.CompoundExpression(f2, el2);
                functionNameToken.setData(f2);  //remember the matching function definition on the name token
              }
            }
            else {
              ce = new com.ralnoro.query.models.CompoundExpression(f, el2);
            }

            // Exactly two entries means the list held only the name and its parens, so the call
            // itself is the result.
            if (parenContents.getExpressionCount() == 2) {

              return ce;

            }
            else {
              //more items in list: new up a concatenated expression with the call in place of name and parens
              int x = i - 1;    //items before the function name
              // x is the name's index and x2 the first index after the parens. For example, [a, +,
              // F, Paren, *, b] with F at 2 is rebuilt as [a, +, F(...), *, b] and parsed again.
              int x2 = i + 1;   //items after the paren expression
              com.ralnoro.query.models.ConcatenatedExpression replaced = new com.ralnoro.query.models.ConcatenatedExpression();
              for (int z = 0; z < x; z++) {
                replaced.addExpression((com.ralnoro.query.models.Expression) parenContents.getExpression(z));
              }
              replaced.addExpression(ce);
              for (int z = x2; z < parenContents.getExpressionCount(); z++) {
                replaced.addExpression((com.ralnoro.query.models.Expression) parenContents.getExpression(z));
              }
              return this.parseConcatenatedExpression(query, replaced);   //and run it again
            }
          }
          else {
            //not followed by a paren expression; step back
            i -= 1;
            // Together with the loop's increment this resumes scanning just after the name, which
            // stays an unparsed entry.
            continue;
          }
        }
      }
    }


    //now use operator precedence to build the rest of the tree.

        Operator tightestUnparsedOperator = null;
        // Position in parenContents of the operator chosen as root.
        int index = 0;

        //go through left to right.  If unparsedexpression, check for operator binding
        for (int i = 0; i < parenContents.getExpressionCount(); i++) {
          com.ralnoro.query.models.Expression e = parenContents.getExpression(i);
          if (e instanceof UnparsedExpression && !(e instanceof com.ralnoro.query.models.QueryExpression)) {
            com.ralnoro.query.parser.Token tok = (com.ralnoro.query.parser.Token) ((UnparsedExpression) e).getUserData();
            // Only UnparsedExpression entries whose token has type 22 count as operators, and
            // their Operator is the token's data.
            if (tok.isType(22)) {
              //pick the operator with the lowest precedence value
              if (tightestUnparsedOperator == null || ((Operator) tok.getData()).getPrecedence() <= tightestUnparsedOperator.getPrecedence()) {
                // <= makes the rightmost of equal precedence values the root, so "a - b -
                // c" becomes (a - b) - c.
                tightestUnparsedOperator = (Operator) tok.getData();
                index = i;
              }
            }
          }
        }

        // Entries left and right of the chosen operator form two new lists, each parsed
        // recursively. A side that throws is kept as its raw ConcatenatedExpression rather than
        // failing the whole expression, and the operator becomes a CompoundExpression over the two
        // sides.
        if (tightestUnparsedOperator != null) {
          //subdivide the expression at the operator and process each side independently
          com.ralnoro.query.models.ConcatenatedExpression newLeft = new com.ralnoro.query.models.ConcatenatedExpression();
          for (int i = 0; i < index; i++) {
            newLeft.addExpression(parenContents.getExpression(i));
          }
          com.ralnoro.query.models.ConcatenatedExpression newRight = new com.ralnoro.query.models.ConcatenatedExpression();
          for (int i = index + 1; i < parenContents.getExpressionCount(); i++) {
            newRight.addExpression(parenContents.getExpression(i));
          }

          Expression leftEx;
          Expression rightEx;
          com.ralnoro.query.models.ExpressionList el = new com.ralnoro.query.models.ExpressionList(2);
              leftEx = null;
              try {
                  leftEx = parseConcatenatedExpression(query, newLeft);
              } catch (com.ralnoro.query.parser.ParserException zpx) {
                  leftEx = newLeft;
              }
          el.addElement(leftEx);
              rightEx = null;
              try {
                  rightEx = parseConcatenatedExpression(query, newRight);
              }
              catch (com.ralnoro.query.parser.ParserException zpx) {
                  rightEx = newRight;
              }
          el.addElement(rightEx);

          com.ralnoro.query.models.CompoundExpression newParent = new com.ralnoro.query.models.CompoundExpression(tightestUnparsedOperator, el);
          ex = newParent;  //progress upward.
        }

      // Without an operator the list must reduce to a single element. A null from
      // getSimplestExpression, which the message links to a missing operand, or a
      // still-concatenated result throws ParserException.
      if(ex instanceof ConcatenatedExpression){
          ex = ((ConcatenatedExpression) ex).getSimplestExpression();

          if(ex == null) throw new ParserException("concatexp null...probable missing parm to operator (unary negation?)");
          else if(ex instanceof ConcatenatedExpression) throw new ParserException("Simplified expression still concatenated");
      }

    return ex;
  }


  /**
   * Parses ORDER BY one comma-separated item at a time, with commas inside parens ignored. A
   * trailing ASC sets direction 1, DESC sets 2, and no keyword leaves 0; the keyword is removed
   * before parsing. Each item is linked to a result item with an equivalent expression or a
   * matching alias. Otherwise it becomes a standalone OrderItem, with an error added when the
   * properties do not support unrelated ordering, though the item is still added.
   */
  protected void parseOrderList(Query query, TokenList orderList) {

    if (orderList.size() < 1) {
      return;
    }

    //start at front of orderList and process one order item at a time!
    int index = 0;

    while (index < orderList.size()) {
      Expression exp = null;
      TokenList exTokens = null;
      int orderDir = 0;

      TokenList exptoks = new TokenList(orderList.getOriginalString());

      // Rebuilt on each pass over the same orderList; the comma search starts at the current
      // item's first token.
      TokenAndExpressionList toks = new TokenAndExpressionList(orderList);
      int commaLoc = toks.indexOfNextCommaRespectingParens(index);
      if (commaLoc == -1) {
        //no next comma, take the rest of the list
        for (int z = index; z < orderList.size(); z++) {
          exptoks.addElement(orderList.elementAt(z));
        }
        index = orderList.size();
      }
      else {
        //yes next comma.  take the tokens up to it, exclusive
        for (int z = index; z < commaLoc; z++) {
          exptoks.addElement(orderList.elementAt(z));
        }
        index = commaLoc + 1;
      }

      // An empty item, produced by a leading comma or two adjacent commas, ends processing, so the
      // items after it are not added. A trailing comma does not produce one, because the index
      // then equals the list size.
      if (exptoks.size() < 1) return;

      Token lastTok = (Token) exptoks.elementAt(exptoks.size() - 1);

      if (lastTok.isKeyword("ASC")) {
        orderDir = 1;
        exptoks.removeElementAt(exptoks.size() - 1);
      }
      else if (lastTok.isKeyword("DESC")) {
        orderDir = 2;
        exptoks.removeElementAt(exptoks.size() - 1);
      }

      //now an expression...
      Expression xx = null;

      String orig = exptoks.unresolvedToString();
      try {
        xx = parseExpression(query, exptoks);
      }
      catch (ParserException px) {
        xx = new UnparsedExpression(orig);
      }


      //link the order expression to a result item wherever possible: first by equivalent expression, then by alias

      ResultItem match = null;
      ResultItemList rz = query.getResultItems();

      // Expression equivalence is tried first, in result item order, and the first match wins.
      for (int i = 0; i < rz.size(); i++) {
        if (rz.elementAt(i).getExpression().equivalentTo(query, xx)) {
          match = (ResultItem) rz.elementAt(i);
          break;
        }
      }

      if (match == null) {
        //try matching an alias; quoted names match case-sensitively
        String tries = new String(xx.toString());
        boolean quoted = false;
        // For example, "Total" loses its quotes and matches only an alias spelled Total, while
        // unquoted total also matches TOTAL or Total.
        if (tries.indexOf('"') == 0 && tries.lastIndexOf('"') == tries.length() - 1) {
          quoted = true;
          tries = tries.substring(1, tries.length() - 1);
        }

        for (int i = 0; i < rz.size(); i++) {
          if (rz.elementAt(i).getAlias() != null) {
            if (quoted) {
              if (rz.elementAt(i).getAlias().equals(tries)) {
                match = (ResultItem) rz.elementAt(i);
                break;
              }
            }
            else {
              if (rz.elementAt(i).getAlias().equalsIgnoreCase(tries)) {
                match = (ResultItem) rz.elementAt(i);
                break;
              }
            }
          }
        }
      }

      OrderItem oi;
      if (match != null) {
        //build order item accordingly
        oi = new com.ralnoro.query.models.OrderItem(match);
      }
      else {
        //build order item from the bare expression
        if (!this.m_properties.supportsOrderByUnrelated()) {
          m_messages.addError(bundle.messageString("NoUnrelatedOrderBy.fmt.txt", xx));
        }

        oi = new com.ralnoro.query.models.OrderItem(query, xx);
      }


      // The direction is set whether or not the item was linked to a result item.
      oi.setSortingDirection(orderDir);
      query.addOrderItem(oi);
    }
  }



  /**
   * Splits GROUP BY items and links them to result items exactly as parseOrderList does, without a
   * direction keyword. Unlinked items are checked against supportsGroupByUnrelated, and each item
   * is added even when that check adds an error.
   */
  protected void parseGroupList(Query query, TokenList groupList) {

    if (groupList.size() < 1) {
      return;
    }

    //start at front of groupList and process one group item at a time!
    int index = 0;

    while (index < groupList.size()) {
      Expression exp = null;
      TokenList exTokens = null;

      TokenList exptoks = new TokenList(groupList.getOriginalString());

      TokenAndExpressionList toks = new TokenAndExpressionList(groupList);
      int commaLoc = toks.indexOfNextCommaRespectingParens(index);
      if (commaLoc == -1) {
        //no next comma, take the rest of the list
        for (int z = index; z < groupList.size(); z++) {
          exptoks.addElement(groupList.elementAt(z));
        }
        index = groupList.size();
      }
      else {
        //yes next comma.  take the tokens up to it, exclusive
        for (int z = index; z < commaLoc; z++) {
          exptoks.addElement(groupList.elementAt(z));
        }
        index = commaLoc + 1;
      }

      // As with ORDER BY, an empty item from a leading or doubled comma stops the loop, and later
      // items are not added.
      if (exptoks.size() < 1) return;


      //now an expression...
      Expression xx = null;

      String orig = exptoks.unresolvedToString();
      try {
        xx = parseExpression(query, exptoks);
      }
      catch (ParserException px) {
        xx = new UnparsedExpression(orig);
      }


      //link the group expression to a result item wherever possible: first by equivalent expression, then by alias

      ResultItem match = null;
      // Links can only be found if the select list has already been parsed into result items.
      ResultItemList rz = query.getResultItems();

      for (int i = 0; i < rz.size(); i++) {
        if (rz.elementAt(i).getExpression().equivalentTo(query, xx)) {
          match = (ResultItem) rz.elementAt(i);
          break;
        }
      }

      if (match == null) {
        //try matching an alias; quoted names match case-sensitively
        String tries = new String(xx.toString());
        boolean quoted = false;
        if (tries.indexOf('"') == 0 && tries.lastIndexOf('"') == tries.length() - 1) {
          quoted = true;
          tries = tries.substring(1, tries.length() - 1);
        }

        for (int i = 0; i < rz.size(); i++) {
          if (rz.elementAt(i).getAlias() != null) {
            if (quoted) {
              if (rz.elementAt(i).getAlias().equals(tries)) {
                match = (ResultItem) rz.elementAt(i);
                break;
              }
            }
            else {
              if (rz.elementAt(i).getAlias().equalsIgnoreCase(tries)) {
                match = (ResultItem) rz.elementAt(i);
                break;
              }
            }
          }
        }
      }

      GroupItem gi;
      if (match != null) {
        //build group item accordingly
        gi = new com.ralnoro.query.models.GroupItem(match);
      }
      else {
        //build group item from the bare expression
        if (!this.m_properties.supportsGroupByUnrelated()) {
          m_messages.addError(bundle.messageString("NoUnrelatedGroupBy.fmt.txt", xx));
        }

        gi = new com.ralnoro.query.models.GroupItem(query, xx);
      }

      query.addGroupItem(gi);
    }
  }



  /**
   * Counts how many tokens from position ti make up a format or informat name, from 0 to 3. The
   * first token must be of type 0, 8 or 21 and must not be FORMAT, INFORMAT, LABEL or AS. It may
   * be followed by a (13, 42) token and then by a digits-only token. For [name, (13, 42) token, 2,
   * AS] it returns 3, for [name, AS] it returns 1, and for a first token LABEL it returns 0.
   */
  private int _formatTokenCount(TokenList operatingTokenList, int ti) {
    int FORMAT_TOKENS = 0;
    Token ftok = operatingTokenList.elementAt(ti + FORMAT_TOKENS);
    //a format name starts with an identifier, a number or a function name; otherwise return 0 now...
    if (!( ftok.isType(0) || ftok.isType(8) || ftok.isType(21) )){
      return FORMAT_TOKENS;
    }
    if(ftok.toString().equalsIgnoreCase("FORMAT") ||
       ftok.toString().equalsIgnoreCase("INFORMAT") ||
       ftok.toString().equalsIgnoreCase("LABEL") ||
       ftok.toString().equalsIgnoreCase("AS")){
      return FORMAT_TOKENS;
    }

    FORMAT_TOKENS++;
    // Returning as soon as the list ends keeps the following lookups from reading past it; the
    // same check follows the second token.
    if (FORMAT_TOKENS + ti == operatingTokenList.size()) return FORMAT_TOKENS;

    Token ftok2 = operatingTokenList.elementAt(ti + FORMAT_TOKENS);
    if (!ftok2.isType(13, 42)) {
      return FORMAT_TOKENS;
    }
    FORMAT_TOKENS++;
    if (FORMAT_TOKENS + ti == operatingTokenList.size()) return FORMAT_TOKENS;

    ftok2 = operatingTokenList.elementAt(ti + FORMAT_TOKENS);
    if (!ftok2.isDigitsOnly()) {
      //not an integer, stop here.
      return FORMAT_TOKENS;
    }
    FORMAT_TOKENS++;

    return FORMAT_TOKENS;
  }


}
