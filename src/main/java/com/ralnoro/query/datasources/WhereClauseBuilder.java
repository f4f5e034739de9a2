/*
 * Builds a where-clause editing session around an HRVQuery, which is created from a fresh,
 * refreshed HRVDataSource for the given HTTP session. The getInstance factories create the
 * builder, store the return URL, optionally add one table and, when a clause is given, store it
 * both as the query's where string and as the original clause. Adding a table by name first
 * registers it in the public or private data source container through init. The query then adds
 * the table, the persisted item list is rebuilt, and each column of the table gets a result item.
 */
package com.ralnoro.query.datasources;

import com.ralnoro.hrv.ItemBean;
import com.ralnoro.hrv.MetaBean;
import com.ralnoro.hrv.TableBean;
import com.ralnoro.query.HRVQuery;
import com.ralnoro.query.QueryException;
import com.ralnoro.query.QueryUtils;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.ColumnExpression;
import com.ralnoro.query.models.ColumnList;
import com.ralnoro.query.models.DataItem;
import com.ralnoro.query.models.JspDataItem;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.Table;

import javax.servlet.http.HttpSession;

public class WhereClauseBuilder {

  //
  // MEMBER VARIABLES
  //
  protected HttpSession           session             = null;
  /**
   * Every where-string and table call delegates to this query, so replacing it through setQuery
   * redirects all of them.
   */
  protected transient HRVQuery    m_query             = null;
  protected String                m_returnURL         = null;
  protected String                m_originalClause    = null;
  
  //
  // PUBLIC METHODS
  //
  public WhereClauseBuilder (HttpSession session) throws QueryException{
    this.session = session;
    MessageHandler msgHandler = new MessageHandler();
    HRVDataSource hrv = new HRVDataSource(this.session, msgHandler);
    hrv.refresh();
    m_query = new HRVQuery(hrv, msgHandler);
    m_returnURL = "";
    m_originalClause = "";
  }

  public void setOriginalClause(String s){
    m_originalClause = s;
  }
  
  public String getOriginalClause(){
    return m_originalClause;
  }
  
  public static WhereClauseBuilder getInstance (HttpSession session, String returnURL) throws QueryException {
    WhereClauseBuilder webQuery = new WhereClauseBuilder(session);
    webQuery.setReturnURLFormat(returnURL);
    webQuery.setOriginalClause("");
    return webQuery;
  }

  /**
   * A null table or a null clause is skipped. A non-null clause becomes both the query's where
   * string and the original clause, so getOriginalClause can report what editing started from.
   */
  public static WhereClauseBuilder getInstance (HttpSession session, String returnURL, 
  										TableBean t, String clause) throws QueryException {
    WhereClauseBuilder webQuery = WhereClauseBuilder.getInstance(session, returnURL);
    if( t != null )
      webQuery.addTable(t);
    if( clause != null ){
      webQuery.setWhereString(clause);
      webQuery.setOriginalClause(clause);
    }
    return webQuery;
  }

  /*
   * Registers the table named "libref.metaName" with the public or private
   * data source container, depending on the libref.
   */
  public void init(String fullQualifiedName){
    int tabSIndex;
    HRVDataSourceContainer datasource_container;
    
    // The name is split at the first dot: "a.b.c" gives lib "a" and meta name "b.c". With no dot,
    // indexOf returns -1 and substring(0, -1) throws StringIndexOutOfBoundsException.
    int firstDotIndex = fullQualifiedName.indexOf(".");
    String lib = fullQualifiedName.substring (0, firstDotIndex);
    String tabMetaName = fullQualifiedName.substring (firstDotIndex+1);
    
	// Element 0 of the data source's items is cast as the public container and element 1 as the
	// private one. Any libref other than the public one falls to the private container.
	if (lib.equals(MetaBean.PUBLIC_DATA_LIBREF)) {
		tabSIndex = MetaBean.PUBLIC_LOC;
		datasource_container = (HRVDataSourceContainer)m_query.getDataSource().getItems().elementAt(0);
	} else {
        tabSIndex = MetaBean.PRIVATE_LOC;
        datasource_container = (HRVDataSourceContainer)m_query.getDataSource().getItems().elementAt(1);
      }
    
    HRVDataSourceTable table = new HRVDataSourceTable(session, datasource_container, tabMetaName, tabSIndex);
	new Table(m_query, table);
    // addTable(String) calls init before m_query.addTable, so the table is already in its
    // container's item list when the query adds it by name.
    datasource_container.getItems(true).addElement(table);
  }
  
  public static WhereClauseBuilder getInstance (HttpSession session, String returnURL, 
		  										String t, String clause) throws QueryException {
    WhereClauseBuilder webQuery = WhereClauseBuilder.getInstance(session, returnURL);
    if( t != null )
      webQuery.addTable(t);
    if( clause != null ){
      webQuery.setWhereString(clause);
      webQuery.setOriginalClause(clause);
    }
    return webQuery;
  }
  
  public void setQuery(HRVQuery value) {
    m_query = value;
  }
  public HRVQuery getQuery() {
    return m_query;
  }

  public void setWhereString (String whereString) {
    m_query.setWhereString(whereString);
  }
  public String getWhereString () {
    return m_query.getWhereString();
  }

  /*
   * Kills all of the derived item terms, and
   * simply establishes your new columns.
   */
  public void addTable(Table table){
    m_query.addTable(table);
    _addResultItems(table);
    m_query.getPersistedItemList().removeAllElements();
	m_query.getDataItems(m_query.getPersistedItemList());
    return ;
  }
 
  /**
   * The persisted item list is cleared first. _addResultItems then appends one JspDataItem per
   * column, and getDataItems is called with that same list.
   */
  public void addTable(String fullQualifiedName){
	init(fullQualifiedName);
	Table table = m_query.addTable(fullQualifiedName);
	m_query.getPersistedItemList().removeAllElements();
	_addResultItems(table);
	m_query.getDataItems(m_query.getPersistedItemList());
	return ;
  }
 
  /**
   * PUBLIC_LOC maps to the public libref and every other location to the private one. For example,
   * meta key EMP at the public location becomes PUBLIC_DATA_LIBREF + ".EMP", which then goes
   * through addTable(String).
   */
  public void addTable(TableBean t){
    String metaTableName = t.getMetaKey ();
    if (t.getMetaLocation () == ItemBean.PUBLIC_LOC)
    	addTable(ItemBean.PUBLIC_DATA_LIBREF + "." + metaTableName);
    else 		
    	addTable(ItemBean.PRIVATE_DATA_LIBREF + "." + metaTableName);
  }
  
  /**
   * @param ResultItem ri  Add a new resultItem.
   *    This does NOT do any of the housekeeping required.  Derived JSP items will not be updated!
   */
  public void addResultItem(ResultItem ri) {
    // This appends a plain DataItem, whereas _addResultItems appends JspDataItems.
    m_query.addResultItem(ri);
    DataItem derivedItem = new DataItem(m_query, ri);
    m_query.getPersistedItemList().addElement(derivedItem);
  }
    
  public void setReturnURLFormat (String returnURL) {
    m_returnURL = returnURL;
  }
  public String getReturnURLFormat () {
    return m_returnURL;
  }

  //
  // HELPER METHODS
  //
  protected void _addResultItems(Table table) {
    // A null table adds no result items, and the caller still rebuilds the item list.
    if (table == null) return;
    
    ColumnList list = table.getColumns();
    // Each column, in column order, yields one ResultItem in the query and one matching
    // JspDataItem in the persisted item list.
    for (int i = 0; i < list.size(); i++) {
      ResultItem ri = _addResultItem (list.elementAt(i));
      m_query.addResultItem(ri);
      JspDataItem derivedItem = new JspDataItem (m_query, ri);
      m_query.getPersistedItemList().addElement(derivedItem);
    }
  }

  protected ResultItem _addResultItem (Column column) {
    ColumnExpression ce = new ColumnExpression(column);
    ResultItem ri = new ResultItem (m_query, ce);
    //
    // Set up alias logic
    //
    String uniqueAlias = m_query.getUniqueResultName(column.getName());  
    String columnName = column.getName();
  
    // The unique name becomes the alias only when the SQL logic's identifier comparison says it
    // differs from the column name. Otherwise the result item keeps the bare column name.
    if (!m_query.getSqlLogic().identifierEquals(uniqueAlias, columnName)) {
      ri.setAlias (uniqueAlias);
    }
	
	
    //
    // Set up label
    //
    if (m_query.isShowLabels()) {
      // A label is copied only when the query shows labels and the column label differs from the
      // current display name. Before it is stored, it passes through QueryUtils.stripAndDouble
      // with the single quote.
      if (!column.getLabel().equals(ri.getDisplayName())) {
        ri.setLabel(QueryUtils.stripAndDouble(column.getLabel(), '\'', "'"));
      }
    } 
	
	
    //
    // Set up format
    //
    String format = column.getFormat();
    // A null or whitespace-only format is ignored, so the result item keeps its default. The
    // informat check below follows the same rule.
    if( (format!=null) && (format.trim().length()>0)) {
      ri.setFormat(format);
    }
  
    //
    // Set up informat
    //
    String informat = column.getInformat();
    if( (informat!=null) && (informat.trim().length()>0)) {
      ri.setInformat(informat);
    }
    return ri;
  }
}
