package com.ralnoro.query.datasources;

import com.ralnoro.hrv.CodeBean;
import com.ralnoro.hrv.ConnectionInterface;
import com.ralnoro.hrv.ExplorerCustomize;
import com.ralnoro.hrv.HrvInfo;
import com.ralnoro.hrv.ItemBean;
import com.ralnoro.hrv.MetaBean;
import com.ralnoro.hrv.NamedList;
import com.ralnoro.hrv.TableBean;
import com.ralnoro.hrv.UserPromptBean;
import com.ralnoro.hrv.VisMsg;
import com.ralnoro.query.HRVQuery;
import com.ralnoro.query.Query;
import com.ralnoro.query.QueryException;
import com.ralnoro.query.models.Column;
import com.ralnoro.query.models.ColumnExpression;
import com.ralnoro.query.models.ColumnList;
import com.ralnoro.query.models.CompoundExpression;
import com.ralnoro.query.models.Expression;
import com.ralnoro.query.models.ExpressionConstants;
import com.ralnoro.query.models.ExpressionList;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.models.ParameterExpression;
import com.ralnoro.query.models.ParenExpression;
import com.ralnoro.query.models.ResultItem;
import com.ralnoro.query.models.ResultItemList;
import com.ralnoro.query.models.UnparsedExpression;
import com.ralnoro.query.visuals.ConnectionPropertiesDefiner;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.datasetinfo.DataSetInfoInterface;
import com.ralnoro.sasserver.sclfuncs.SclfuncsV2Interface;

import java.awt.Frame;
import java.io.Writer;
import java.text.MessageFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpSession;

public class HRVDataSource extends DataSource implements ExpressionConstants{
	

	List userKeys;
	CodeBean hrvUser;
	String warehouse;
	boolean m_bAllItems;
	protected String m_strName;
	protected transient SqlProperties m_properties;
	protected transient SqlLogic m_sqlLogic; 
	protected transient DataSourceContainerList m_containerList;
	protected transient ConnectionInterface m_connectionInterface;


	protected HttpSession session = null;

	static int m_fmtIndex = 0;

	DataSourceParameterList m_parameters;
	
	public HRVDataSource(HttpSession session,MessageHandler messages)throws QueryException{
		super(messages);
		this.session = session;
		_initialize();
	}
	public HRVDataSource(HttpSession session) throws QueryException {
		this.session = session;
		_initialize();
	}
	
	public void _initialize() {
		m_databaseProductName = "Sas";
		try{
			m_connectionInterface = ConnectionInterface.getInstance(session);

			//+  get cached user and warehouse info
			HrvInfo hrvInfo = HrvInfo.getInstance();
			hrvUser = hrvInfo.getCodeBean(session);
			warehouse = hrvInfo.getWarehouse(session);
			
			// +build up any cached everyBodyKeys.
			refreshKeyList();
			
			// Configure datasource name
			m_strName = VisMsg.getInstance(session).getLabel("hrvision");			
		}catch(Exception e){  // failures here only surface later.
			e.printStackTrace();
		}
		// These are created after the try, so properties, SQL logic and both containers exist even
		// when the session lookups above failed.
		m_properties = new SasSqlProperties(this);
		m_sqlLogicProp = new HRVSqlLogic(m_properties);
		
		// One container each for the public and the private location.
		m_containerList = new DataSourceContainerList();
		m_containerList.addElement(new HRVDataSourceContainer(session,this,ItemBean.PUBLIC_LOC,"pubdata","Public"));
		m_containerList.addElement(new HRVDataSourceContainer(session,this,ItemBean.PRIVATE_LOC,"prvdata","Private"));

		m_databaseProductVersion = "8.2";
	}
	public ConnectionInterface getConnectionInterface(){
		return m_connectionInterface;
	}

	// rebuild list of keys the user has permissions to read.
	public void refreshKeyList() throws Exception{
		// Replaces userKeys with the values of the user's "items" sub-list.
		userKeys =hrvUser.getUserSubList("items").values();	
	}
	public boolean showAll(){return m_bAllItems;}
	
    
    public void initialize() {}
    public String getName() {return m_strName;}
    public String getQualifiedName() {return getName();}
	public DataSourceContainer getParent() {return null;}
	public int getItemCount() {return  m_containerList.size();}
	public String[] getItemNames(){
		String []names = new String[m_containerList.size()];
		for(int i=0;i<m_containerList.size();i++){
			names[i]= m_containerList.elementAt(i).getName();
		}
		return names;
	}
	public DataSourceContainerList getItems() {return m_containerList;}
	
	public void close() {
	}
        
    // Returns the shared SqlLogic, bound to the given query.
    public SqlLogic getSqlLogic(com.ralnoro.query.Query query) {
    	// A single SqlLogic is created lazily, then bound to each query passed in. createTable and
    	// createView use it, so getSqlLogic must have run before them.
    	if (m_sqlLogicQuery == null) {
    		m_sqlLogicQuery = new HRVSqlLogic(query,m_passwordList);
    	}        
    	m_sqlLogicQuery.setQuery(query);
    	return m_sqlLogicQuery;
    }
	public SqlProperties getProperties(){
		return m_properties;
	}
    // Execute some SQL without returning results.
    public void execute(String query) {
    	try{
    		m_connectionInterface.submit(query);
    	}catch(Exception E){
    		E.printStackTrace();
    		m_messages.addError(E);
    	}
    }
    // Verify all the tables exists, column names are unique, and any other SQL validation. 
    public boolean isValidSql(Query query){
		boolean sql_logic_check = true;
		
		// A parsable query with no result items or no tables is accepted without being sent to the
		// server.
		if ( query.isParsable() && 
				(query.getResultItemCount() == 0 ||	query.getTableCount() == 0) )
		{
			return true; // should check for cross joins etc
		}
		
		// Validation runs on a copy of the query with masking on, so the query passed in is not
		// changed.
		Query queryClone = query.getQuery();
		HRVSqlLogic hrvSqlLogic = new HRVSqlLogic(queryClone, m_passwordList);
		// The query must be an HRVQuery. This cast sits outside the try, so a ClassCastException
		// reaches the caller.
		hrvSqlLogic.setTableKey(((HRVQuery)query).getWorkingTableBean().getMetaKey());
		hrvSqlLogic.setMasking(true);
		String sql = hrvSqlLogic.genQuery(queryClone);
		double sqlRC  = -1;
		double sysErr = -1;
		String log_txt = null;
		try{
			Rocf  rocf 	     = m_connectionInterface.getRocf();
			Connection con 	 = m_connectionInterface.getCon();
			Object            a[] = null ;
			SclfuncsV2Interface si   = ( SclfuncsV2Interface )
					rocf.getInstance(SclfuncsV2Interface.class,con);	
			
			// These three submits form one PROC SQL VALIDATE statement around the generated SQL,
			// so they must stay in this order.
			m_connectionInterface.submit("PROC SQL; VALIDATE ");
			log_txt = m_connectionInterface.getLog();	
			m_connectionInterface.submit(sql);
			m_connectionInterface.submit("; QUIT;");
		
			log_txt = m_connectionInterface.getLog();
			
			sqlRC = si.symgetn("SQLRC");
			sysErr = si.symgetn("SYSERR");
				
			// An SQLRC above 4 fails the check and reports the log. A negative SQLRC only warns.
			// Exceptions from the server leave the result true.
			if(sqlRC > 4){
				m_messages.addWarning(log_txt);
				sql_logic_check = false;
			}else  if(sqlRC < 0){ // no response from validate.
				m_messages.addWarning(bundle.messageString(
						"didNotGetExpectedResponseFromValidate.fmt.txt", 
						sql,
						log_txt
				));
			}
		}catch(Exception e){
			// the exception does not fail the validation.
			e.printStackTrace();
		}
		
		return sql_logic_check;
	}
    	            
    public void submit(String query, Writer writer) {
    	
    }

    
    public DataSourceResultSet getResultSet(String query) {
        return null;
    }
	// Create table using SQL create table.
    public void createTable(String queryName,String queryDesc) {
    	execute(m_sqlLogicQuery.genCreateTable(queryName,queryDesc));
    }
    
    // Create view using SQL Create View
    public void createView(String viewName, String viewDescription,String genCreateView) {
		if (getProperties().supportsCreatingViews()) {
			execute(m_sqlLogicQuery.genCreateView(viewName,viewDescription,genCreateView));
		} else {
			m_messages.addError(DataSource.bundle.messageString("Message.DataSource.noViewCreate.fmt.txt",
						new String(m_databaseProductName)));
		}
    }   
    
	public String getViewSql(Frame owner, boolean edit,String s, Query query) {
		return getViewSql(owner, edit, s,query, null);
	}
	
	public String getViewSql(Frame owner, boolean edit,String s, Query query, String genCreateView) {
		return null;
	}
	public ConnectionPropertiesDefiner getConnectionPropertiesDefiner(){
		return null;
	}

	public void refresh() {
		try{
			
			// The flag is set before the containers refresh. A failure here leaves the previous
			// value and still refreshes them.
			m_bAllItems = ExplorerCustomize.getInstance(session).showAll();
		}catch(Exception e){
			m_messages.addError(e);
			e.printStackTrace();
		}
		for(int i=0;i<m_containerList.size();i++)
			m_containerList.elementAt(i).refresh();
	}
	
	public boolean getHasMultipleLayers() { return true; }
	
	
	public String getPassword(com.ralnoro.query.datasources.DataSourceTable table) {
		String password = null;
		// Passwords are looked up by table object. A null table gives null.
		if (table != null) {
			password = (String)m_passwordList.get(table);
		}
		return password;
	}
	
	///Just setup the DataSetInfoInterface...
	protected Object getFormatInfoDataSet(String sLib,String sFmt,String ds_name) throws Exception
	{
		// checkFormatName runs while the code is built, so an invalid name throws before anything
		// is submitted. Example: "PROC FORMAT FMTLIB LIBRARY=lib CNTLOUT=work.qFmtInfo0; SELECT
		// $GENDER; RUN;".
		String code = MessageFormat.format("PROC FORMAT FMTLIB LIBRARY={0} CNTLOUT={1}; SELECT {2}; RUN;",   sLib, ds_name, checkFormatName(sFmt));
		// execute reports failures through m_messages and does not throw, so the data set
		// interface is still created after a failed PROC FORMAT.
		execute(code);
		Connection c = m_connectionInterface.getCon();
		DataSetInfoInterface i =
		( DataSetInfoInterface )
		m_connectionInterface.getRocf().newInstance( DataSetInfoInterface.class, c );		
		i.setDataSet(ds_name);
		return i;
	}
	protected Object getFormatInfoDataSet(String sLib,String sFmt) throws Exception
	{
		//need to prevent 2 or more threads from grabbing the same ds_name.
		String ds_name;
		String TEMP_FMT_DS_NAME = "work.qFmtInfo";
		synchronized (this) {
			// m_fmtIndex is static, so all instances draw from one sequence of work data set
			// names: work.qFmtInfo0, work.qFmtInfo1, and so on.
			ds_name = TEMP_FMT_DS_NAME + m_fmtIndex;
			m_fmtIndex++;
		}
		return getFormatInfoDataSet(sLib,sFmt,ds_name);
	}
	protected Object getFormatInfoDataSet(String sFmt) throws Exception
	{
		return getFormatInfoDataSet(ItemBean.PUBLIC_DATA_LIBREF , sFmt);
	}

	// A format name is a SAS name, optionally prefixed with '$' for character formats.
	private String checkFormatName(String sFmt)
	{
		// The '$' is stripped only for the check. The name is returned as given, so "$GENDER" is
		// checked as "GENDER" and returned as "$GENDER". A null name throws.
		String name = (sFmt != null && sFmt.startsWith("$")) ? sFmt.substring(1) : sFmt;
		if (!isValidSASName(name)) {
			throw new IllegalArgumentException("Invalid format name: " + sFmt);
		}
		return sFmt;
	}

	public String[] getPossibleValues(String sFmt){
		String[] values = null;
		try{
			DataSetInfoInterface lib_table_info =((DataSetInfoInterface)getFormatInfoDataSet(sFmt));
	        	
	        	values = lib_table_info.getVariableUniqueValues( lib_table_info.getVariableIndex("LABEL"));
		}catch(Exception e){
			e.printStackTrace();
			m_messages.addError(e);
		}
        return values;
	}
	protected Object getFormatDataSetInterface(String sLib,String sFmt,String ds_name) throws Exception
	{
		// Here {1} is the output data set and {2} the checked format name.
		String code = MessageFormat.format("PROC FORMAT FMTLIB LIBRARY=LIBRARY CNTLOUT={1}; SELECT {2}; RUN;",   sLib, ds_name, checkFormatName(sFmt));
		execute(code);
		Connection c = m_connectionInterface.getCon();
		DataSetInterface i =
		( DataSetInterface )
		m_connectionInterface.getRocf().newInstance( DataSetInterface.class, c );		
		i.setDataSet(ds_name);
		return i;
	}

	public NamedList getPossibleValuesList(String sFmt){
		NamedList valuesPair = null;
		try{
			String TEMP_FMT_DS_NAME = "work.qFmtInfo";
			String ds_name;
			synchronized (this) {
				ds_name = TEMP_FMT_DS_NAME + m_fmtIndex;
				m_fmtIndex++;
			}
			DataSetInterface lib_table_info =((DataSetInterface)getFormatDataSetInterface(ItemBean.PUBLIC_DATA_LIBREF,sFmt,ds_name));
			valuesPair  = new NamedList();
    		    // Each row of the cell block adds a pair: the first cell as text is the key and
    		    // the third cell is the value. A failure after the list is created returns the
    		    // pairs added so far. A failure before that returns null.
    		    Object aaValuePairs[][] = lib_table_info.getCells(1,2,lib_table_info.countRows(0),3);
    		    for( int i=0; i<aaValuePairs.length; ++i )
    		    {
        		Object aValuePair[] = aaValuePairs[i];
        		valuesPair.add(aValuePair[0].toString() ,aValuePair[2]);
    		    }
	    
		}catch(Exception e){
			e.printStackTrace();
			m_messages.addError(e);
		}
        return valuesPair;
	}
	public DataSourceParameter getParameter(String parm){
		return null;
	}
	public int getParameterCount(){
		return getParameters().size();
	}
	public String[] getParameterNames(){
		// Returns the prompt items of the logged in user.
		try{
			
			UserPromptBean tblBean = new UserPromptBean(session);
			HrvInfo.getInstance();
			tblBean.setUser(HrvInfo.getUser(session));
		
			return (String[])tblBean.getItems().toArray(new String[0]);
		}catch(Exception e){
			m_messages.addError(e.getMessage());
			e.printStackTrace();
			// Any failure returns an empty array after the error is reported.
			return new String[0];
		} 
	}
	public DataSourceParameterList getParameters(){
		DataSourceParameterList params = new DataSourceParameterList();
		try{
			
			UserPromptBean tblBean = new UserPromptBean(session);
			HrvInfo.getInstance();
			tblBean.setUser(HrvInfo.getUser(session));
			// This loop covers every location from PUBLIC_LOC to PRIVATE_LOC inclusive. A failure
			// in one location is ignored, and the other locations are still read.
			for(int i=ItemBean.PUBLIC_LOC;i<=ItemBean.PRIVATE_LOC;i++){
				tblBean.setMetaLocation(i);
				try{
					tblBean.getItems();
					while(tblBean.nextItem()){
						String curKey = tblBean.getCurrentKey();					
						// Each parameter gets its own bean bound to the current key, because
						// tblBean moves on with nextItem.
						UserPromptBean newBean = new UserPromptBean(session);
						newBean.setMetaLocation(i);
						newBean.setMetaKey(curKey);
		            	params.addElement(new HRVDataSourceParameter(this,newBean));
					}
				}catch(Exception e){}
			}
		}catch(Exception e){
			m_messages.addError(e.getMessage());
			e.printStackTrace();
		}
		return params;
	}
	//create and save the table bean
	public void createTableFromQuery(HRVQuery query, int  permissionMetaLocation, 
			String tableBeanKey) throws Exception {
		getTableBeanFromQuery(query, permissionMetaLocation, 
				tableBeanKey).setTemp(false);
	}

	// Given a Table create and fill  in  the table bean, private/admin public
	// but dont save to server.
	public TableBean getTableBeanFromQuery(HRVQuery query)
		throws Exception 
	{
		String tableBeanKey = null;
		int permissionMetaLocation;	
		HrvInfo.getInstance();
		// Admins save to the public location and everyone else to the private one. The null key
		// makes the next method generate a new meta key.
		if (HrvInfo.isUserAdmin(session))
			permissionMetaLocation = MetaBean.PUBLIC_LOC;
		else
			permissionMetaLocation = MetaBean.PRIVATE_LOC;

		return getTableBeanFromQuery(query, permissionMetaLocation, tableBeanKey);
	}
	
	//create and fill in a temporary table bean
	public TableBean getTableBeanFromQuery(HRVQuery query, 
			int permissionMetaLocation, String tableBeanKey)
		throws Exception 
	{

		TableBean tblBean =new TableBean(session);
		// The bean stays temporary here. Only createTableFromQuery clears the flag afterwards.
		tblBean.setTemp(true);
		HrvInfo.getInstance();
		tblBean.setUser(HrvInfo.getUser(session));

		tblBean.setMetaLocation(permissionMetaLocation);
		if (tableBeanKey == null) {
			tblBean.setMetaKey(tblBean.getNewMetaKey());
			tableBeanKey = tblBean.getMetaKey();
		}
		else
			tblBean.setMetaKey(tableBeanKey);

		query.initTableBean(tblBean);

		Date date = new Date(System.currentTimeMillis());
		updateTableBean(tblBean, query);
		return tblBean;
	}
	
	public void updateTableBean(TableBean table, HRVQuery query) throws Exception {
		updateTableBean(table, query, table.getMetaKey()); 
	}

	public void updateTableBean(TableBean table, HRVQuery query, String tableBeanKey) 
		throws Exception 
	{
		HrvInfo.getInstance();
		table.setAttributeValue("moduser", HrvInfo.getUser(session));
		
		table.setAttributeValue("sassource", query.getTableBeanSasSource(table, tableBeanKey));		
		
		
		//set the query source, if an advanced query wants a custom sql, great
	  	String modifiedSql;
	  	modifiedSql = getModifiedSql(query.getSql(), query, false);
	  	
	  	// The modified SQL is used only when it is non-empty. Otherwise the query's own SQL is
	  	// stored.
	  	if ( modifiedSql == null || modifiedSql.equals("") )
	  	{
	  		modifiedSql = query.getSql();
	  	}
  		
  		table.setAttributeValue("querysrc", modifiedSql);
  		
  		//clear out any columns, many attributes apply to data items and 
  		//column attributes are carried over.
  		List columns = table.getColumns();
  		String listName = "columns";
  		// The existing column entries are removed first, so a column dropped from the query does
  		// not stay on the table bean.
  		for (int i=0;i<columns.size();i++) {
  			table.removeMetaSubList(listName,(String)columns.get(i));
  		}
  		//for each column in the result, add its attributes to the table bean
  		NamedList rscols = _getResultColumnInfo(query);
  		
  		for (int i=0;i<rscols.size();i++)
  		{
  			_addColumnToTableBean(table, rscols.getName(i), (NamedList)rscols.getValue(i) );
  		}
  		
  		
  		table.setUserPrompts(getActivePromptList(query));
  		
	}

	public NamedList getActivePromptList(HRVQuery query) {
		NamedList user_prompts = new NamedList();

		// get the parameters
		TableBean table = query.getWorkingTableBean();
		
		// the session attribute is the user prompt info from the last save [SNAPSHOT]
		HashMap promptAtts = (HashMap)session.getAttribute(table.getMetaKey());
		String snapShot = "";
		if (promptAtts != null){
			snapShot = (String)promptAtts.get("_snapshot");
		}
		
		ExpressionList compound_parms = getExpressionsByClass(query.getExpressions(), 
				CompoundExpression.class);
	
		for (int i=0;i<compound_parms.size();i++)
		{
			CompoundExpression compound_expr = (CompoundExpression)compound_parms.elementAt(i);
			ExpressionList placeholderList = getExpressionsByClass(compound_expr.getParameters(),
					ParameterExpression.class);
			if (placeholderList.size() >0)
			{
				// Only the first parameter placeholder of each compound expression becomes a
				// prompt.
				ParameterExpression placeholder = (ParameterExpression)placeholderList.elementAt(0);
				
				Expression expr = compound_expr.getParameter(0);

				Function currentFunction = compound_expr.getCurrentFunction();

				boolean not = compound_expr.isLogicalNegation();
				
				String column = null;

				
				Expression unwrapped = unwrapIfHasLeftPut(expr, query);
					
				
				// figure out the dataType.
				String paramTypeString = null;
				
		 		if (unwrapped instanceof ColumnExpression )
				{
					column = getDataSourceColumn(((ColumnExpression)unwrapped).getColumn()).getQualifiedName();
				}
				else if (unwrapped instanceof ParenExpression )
				{
					column = ((ParenExpression)unwrapped).getExpression().toString();
					
					// A parenthesized expression whose text contains a space is named by its alias
					// instead of its text.
					if ( column.indexOf(" ") >= 0 )
						column = unwrapped.getAlias(query.getSqlLogic());
						
					paramTypeString = String.valueOf(((ParenExpression)unwrapped).getExpression().getDataType());
				}
				else
				{
					column = unwrapped.toString();
				}
				
				// The table qualifier is dropped up to the first dot, so "Prod.Id" gives "Id".
				// With no dot, indexOf gives -1 + 1 = 0 and the whole name is kept.
				String colWOTable = column.substring( column.indexOf(".") + 1 );
				
				if ( colWOTable != null && snapShot != null )
				{
					int index = snapShot.indexOf(colWOTable);
					
					if (index != -1)
					{
						try
						{
							// This looks for "NOT " in the 4 characters before the column name in
							// the snapshot. The second check looks at the 13 characters of "NOT
							// LEFT(PUT(". Only the first occurrence of the name is checked. Near
							// the start of the snapshot the substring throws, and the negation
							// flag is left as the expression set it.
							String temp = snapShot.substring(index-4, index);
	
							if ( temp.indexOf("NOT") != -1 )
								not = true;
							else
							{
								String temp2 = snapShot.substring(index-13, index);
								if ( temp2.indexOf("NOT") != -1 &&
									 temp2.indexOf("LEFT(PUT") != -1 )
									not = true;
							}
						}
						catch (Exception e) {}
					}
				}

				NamedList userPrompt = new NamedList();
				userPrompt.add("column", column);
				userPrompt.add("oper", currentFunction.toString());
				userPrompt.add("negated", String.valueOf(not));
				if (paramTypeString == null)
					userPrompt.add("type", String.valueOf(expr.getDataType()));	
				else
					userPrompt.add("type", paramTypeString);
				
				// parameter name (i.e., $category) and set of attributes from above
				user_prompts.add(placeholder.getParameter().getName(), userPrompt);
			}
		}
		
		return user_prompts;
	}

	public DataSourceColumn getDataSourceColumn(Column col) {
		DataSourceColumn dsCol = null;
		
		// A null column gives a null result.
		if (col != null)
		{
			dsCol = col.getParent().getDataSourceTable().getColumn(col.getName());
		}		
		
		return dsCol;
	}
	//Build up the Named Lists for the meta items and then add the entries individually.
	public void _addColumnToTableBean(TableBean tableBean,String colName, NamedList cols) throws Exception
	{
	
		if (colName != null && !colName.equals(""))
		{
			String listName = "columns";
			for (int i=0;i<cols.size();i++)
			{
				tableBean.setMetaSubListAttribute(listName,
					 colName,cols.getName(i), 
					(String)cols.getValue(i));						
			}	  	
			
		}
	}
	

	/*
	Returns a named list of names=Keys values = NamedLists of attributes
	Codes format for example:
	Prod.Id
	   desc=Product ID
	   index=yes
	   key=yes
	   type=N
	   length=0
	   security=?
	   analtype=continuous
	    // order is filled in from the position of the result item.
	 */
	// given a query get all information about the rsultitems for the table.
	// It is necessary to check if data source resides in the meta repository to 
	// pull more specific attributes about the item columns.
	// Multiple result items can be based on one analysis item with some kind
	// of selection scheme.
	public NamedList _getResultColumnInfo(Query query) throws Exception{
		
		// Ensure the list order returned is in line with the order of columns in result sets.
		NamedList aList = new NamedList(true);
		HRVSqlLogic hrvSqlLogic = (HRVSqlLogic)query.getSqlLogic();

		ResultItemList resultItems = query.getResultItems();
		for (int i = 0; i < resultItems.size(); i++) {
			ResultItem resultItem = resultItems.elementAt(i);
			NamedList resVals = null;
			
			Expression resultParam = resultItem.getExpression();
			// Check for simple single element.
			ColumnList columnList =resultParam.getReferencedColumns();		
			
			// A single, non-aggregated column takes its attributes from the original item column.
			if (columnList.size() == 1 && !resultParam.isAggregation()) { 
				// use original item column.  Find the original column
				Column column = columnList.elementAt(0);				
				DataSourceContainer dsc = column.getParent().getDataSourceTable().getParent();
				// should get from data source.
				TableBean tblBean =new TableBean(session);  //perhaps get from cache?
				// The column's container must be an HRVDataSourceContainer. Its location selects
				// where the table bean's metadata is read from.
				tblBean.setMetaLocation(((HRVDataSourceContainer)dsc).getLocation());
				tblBean.setMetaKey(column.getParent().getName());
				resVals = tblBean.getMetaSubListAttributes("columns", column.getName());
				resVals.add("format", _getAttributeAssignString(resultItem.getFormat(),
						"", null));
				resVals.add("informat", _getAttributeAssignString(resultItem.getInformat(),
						"", null));
				resVals.add("desc", 
						_getAttributeAssignString(resultItem.getLabel(),
								resultParam.getDisplayString(), column.getLabel()) ); 
			} else {
				//get info by introspection.
				if(columnList.size() == 1){
					Column column = columnList.elementAt(0);
					resVals = new NamedList(true);
					resVals.add("desc", 
							_getAttributeAssignString(resultItem.getLabel(),
									resultParam.getDisplayString(), column.getLabel()) ); 
				}else{
					resVals = new NamedList(true);
					resVals.add("desc", 
						_getAttributeAssignString(resultItem.getLabel(),
								resultParam.getDisplayString(), 
								resultParam.generateSQL(hrvSqlLogic, 1))
						);
				}
				
				resVals.add("index", "");
				resVals.add("key","");
				resVals.add("security","");
				resVals.add("analtype","");
				// data type 4 is character, everything else is numeric
				resVals.add("type",resultParam.getDataType()==4?"C":"N");
				resVals.add("format", _getAttributeAssignString(resultItem.getFormat(),
						"", null));
				resVals.add("informat", _getAttributeAssignString(resultItem.getInformat(),
						"", null));
				if(resultParam.getDataType()==2)
					resVals.add("length", "8");
				else
					resVals.add("length", "");
			}
			// Fill in the order.
			resVals.add("order", String.valueOf(i+1));
			
			// the displayname is always set for the resultItemTable, resultItemList
			// which is used below.
			if (resultItem.getDisplayName() == null) {
				String newName = getValidSASName(getNewDisplayName(resultItem));
				newName = query.getUniqueResultName(newName);
				resultItem.setAlias(newName);
			}

			// Add this result to the list
			aList.add(resultItem.getDisplayName().toUpperCase(),resVals);
		}
		return aList;
	}
	
	/**
	 * Get a value for an attribute: the first of value, valueIfNull and
	 * valueIfNull2 that is not null, or null if all of them are null.
	 */
	protected String _getAttributeAssignString(String value, String valueIfNull, String valueIfNull2)
	{
		String newVal = null;
		// check value != null
		if (value != null)
		{
			newVal = value;
		}
		else if ( valueIfNull != null )
		{
			newVal = valueIfNull;
		}
		else
		{
			newVal = valueIfNull2;
		}
		
		return newVal;
	}
	/**
	 * Get a new displayName by concatenating all referenced columns and functions.
	 * example: if the resultItem contains SUM(sales) * Tax, the name returned is SUMsalesTax
	 * 		If the item already has a displayName, that will be returned.
	 */
	public String getNewDisplayName(ResultItem resultItem) {
		String displayName = resultItem.getDisplayName();
		
		// check for existing name
		if(displayName == null) {
			// create a name for a new column
			StringBuffer tempName = new StringBuffer();
	
			FunctionList functions = resultItem.getExpression().getReferencedFunctions();
			ColumnList columns = resultItem.getExpression().getReferencedColumns();
			
			// Function names come first, then column names. The result is empty when the
			// expression references neither.
			for (int i=0; i < functions.size(); i++) {
				tempName.append(functions.elementAt(i).getFunctionName().trim());
			}
			
			// a function may reference no column at all, like ABS(1)
			for (int i=0; i < columns.size(); i++) {
				tempName.append(columns.elementAt(i).getName().trim());
			}
			
			return tempName.toString();
		}
		return displayName;
	}
	
	/**
	 * Pull an expressionList of specifc type.
	 * example:  ( getExpressionsByClass(m_expressionList, SimpleExpres) )
	 * returns a list of resuls with Expression type SimpleExpression.
	 * <P>
	 * General Utility method, should move to QueryUtils class  
	 */
	public ExpressionList getExpressionsByClass(ExpressionList expressions, Class desiredClass)
	{
		ExpressionList returnExpressions = new ExpressionList();
		
		// iterate over 1st level of expressions to look for desiredClass
		for (int i=0; i < expressions.size(); i++)
		{
			Expression expr = expressions.elementAt(i);
			
			// A compound expression that matches is added without searching its children. Only a
			// compound that does not match is searched, depth first.
			if (desiredClass.isInstance(expr))
			{
				returnExpressions.addElement(expr);
			}
			else if (expr instanceof CompoundExpression)
			{
				// we have a compound expression and didn't already have the one we want, 
				// so now we dig deeper
				ExpressionList tempList = null;
				
				tempList = getExpressionsByClass(((CompoundExpression)expr).getParameters(), desiredClass);
				
				for (int j=0; j < tempList.size(); j++)
				{
					returnExpressions.addElement(tempList.elementAt(j));
				}
			}
		}
		return returnExpressions;
	}
	
	public boolean isValidSASName(String name)
	{
		// A name is valid only if it has 1 to 32 characters and getValidSASName leaves it
		// unchanged. That means no leading digit, and only letters, digits and underscores.
		// Character.isLetterOrDigit also accepts non-ASCII letters.
		if (name != null && name.length() > 0 && name.length() <= 32) {
			return (name.equals(getValidSASName(name)));
		}
		
		return false;
	}
	
	public String getValidSASName(String name)
	{
		if (name != null) {
			// prefix a leading digit with an underscore,
			// replace all illegal characters with underscores, at most 32 characters
			StringBuffer str = new StringBuffer(name.length());
			char c = 0;
			if (name.length() > 0)
			{
				// if the first character is a numeral then preced it with an underscore
				// otherwise SAS Data Set Table/Column name will be invalid
				if (Character.isDigit(name.charAt(0)))
				{
					// The added underscore counts toward the 32-character limit, so "1st qtr"
					// becomes "_1st_qtr". An empty name gives "" and null gives null.
					str.append('_');
				}
				
				for (int i=0; i < name.length(); i++)
				{
					c = name.charAt(i);
					if (c == '_' || Character.isLetterOrDigit(c))
					{
						// character is ok
					}
					else
					{
						// replace character with underscore
						c = '_';
					}
					
					str.append(c);
					if (str.length() >= 32) break;
				}
	
			}
			return str.toString();
		}
		
		return null;
	}

	/**
	 * This method recognizes the pattern: LEFT(PUT and returns the wrapped COLUMNEXPRESSION.
	 * We want to remove the LEFT(PUT calls so that the current parameter can be found and
	 * set to true for the negative value.
	 */
	public Expression unwrapIfHasLeftPut(Expression expr, Query query)
	{
		// For LEFT(PUT(col, fmt)), this returns col. Any other expression is returned unchanged.
		if ( isWrappedWithLeftPut(expr, query) )
		{
			CompoundExpression leftExpr = (CompoundExpression) expr;
			CompoundExpression putExpr = (CompoundExpression) leftExpr.getParameter(0); 

			expr = putExpr.getParameter(0);
		}
		return expr;
	}
	
	public boolean isWrappedWithLeftPut(Expression expr, Query query) {
		//returns true if expr is a LEFT CompoundExpression with 1 param,
		//that param is a PUT CompoundExpression with at least 2 params,
		//a ColumnExpression followed by an UnparsedExpression
		CompoundExpression outer = null;
		CompoundExpression wrapped = null;
		ColumnExpression column = null;
		UnparsedExpression unparsed = null;
			
		if ((expr instanceof CompoundExpression)) {
			outer = (CompoundExpression)expr;
		}
		else {
			return false;
		}
			
		if ("LEFT".equals(outer.getCurrentFunction().getFunctionName())) {
			//found a function of LEFT
		}
		else {
			return false;
		}
		
		if (outer.getCurrentNumberOfOperands() == 1) {
			//we have the 1 expected operand
		}
		else {
			return false;
		}
		
		if (outer.getParameter(0) instanceof CompoundExpression) {
			wrapped = (CompoundExpression)outer.getParameter(0);
		}
		else {
			return false;
		}
		
		if ("PUT".equals(wrapped.getCurrentFunction().getFunctionName())) {
			//found a function of PUT
		}
		else {
			return false;
		}
		
		if (wrapped.getCurrentNumberOfOperands() >= 2) {
			//we have enough operand for the idiom
		}
		else {
			return false;
		}
		
		if (wrapped.getParameter(0) instanceof ColumnExpression) {
			column = (ColumnExpression)wrapped.getParameter(0);
		}
		else {
			return false;
		}
		
		if (wrapped.getParameter(1) instanceof UnparsedExpression) {
			unparsed = (UnparsedExpression)wrapped.getParameter(1);
		}
		else {
			return false;
		}
		
		return true;
		
	}
	
	/*
	 * This method does the following 2 things:
	 * 1.  it modifies the original ssl statement[orderAndGroup] according to the snapshot
	 * 2.  it allows for a trailing @ sign that would be used to "close" a parameter
	 */
	public String getModifiedSql(String sql, HRVQuery query, boolean expression) 
	{
		String result = sql;
		
		TableBean table = query.getWorkingTableBean();
		
		HashMap promptAtts = (HashMap)session.getAttribute(table.getMetaKey());
		String snapShot = "";
		String orderAndGroup = "";
		
		if (promptAtts != null){
			snapShot = (String)promptAtts.get("_snapshot");
			orderAndGroup = (String)promptAtts.get("orderandgroup");
		}
		
		if ( snapShot == null || snapShot.trim().length() == 0)
			return sql;
		
		// strip off the order by or group by
		if ( snapShot.indexOf("ORDER BY") != -1 )
			snapShot = snapShot.substring(0, snapShot.indexOf("ORDER BY"));
		if ( snapShot.indexOf("GROUP BY") != -1 )
			snapShot = snapShot.substring(0, snapShot.indexOf("GROUP BY"));
			
		// The snapshot held only an ORDER BY or GROUP BY clause. The SQL's own trailing clause is
		// replaced by the stored order-and-group text, and the WHERE part is kept.
		if ( snapShot.trim().length() == 0 ) {
			if ( result.indexOf("ORDER BY") != -1 )
				result = result.substring(0, result.indexOf("ORDER BY")) + orderAndGroup;
			if ( result.indexOf("GROUP BY") != -1 )
				result = result.substring(0, result.indexOf("GROUP BY")) + orderAndGroup;
			
			return result;
		}
		
		// Clean up some artifacts and set the new snapShot
		String snapShotEnd = snapShot.substring(snapShot.length()-4).trim();
		
		if ( snapShotEnd.equalsIgnoreCase("OR") )
			snapShot = snapShot.substring(0, snapShot.length()-2);
		else if ( snapShotEnd.equalsIgnoreCase("AND") )
			snapShot = snapShot.substring(0,snapShot.length()-3);
		else if ( snapShotEnd.equalsIgnoreCase("null") )
			snapShot = snapShot.substring(0,snapShot.length()-4);
		
		// The cleaned snapshot is written back into the session map, so later readers of
		// "_snapshot", including getActivePromptList, see it without the trailing connector.
		promptAtts.put("_snapshot", snapShot);
			
		// prepare the SELECT statement
		result = result.substring(0, result.indexOf("WHERE")+5);
		result += " " + snapShot;
		
		if ( result.indexOf("@") != -1 && expression )
			result = result.replace("@".charAt(0), ' ');
			
		if ( orderAndGroup != null && (!orderAndGroup.equals("") ))
			result += orderAndGroup;
			
		return result;
	}
	
	/* 
	 * This method converts an "ALL" prompt into a 1=1, so that a prompt with the word "ALL"
	 * will not prevent records from building.  It will scan the SSL statement for the parameter
	 * and get all the parameters needed and compare if the parameter is true for "all".  This
	 * will use the session attribute "promptName" to actually get the real value for the parameter.
	 */
	public String replaceSelectAll(String sql, TableBean table) {
		String expression = sql;
		try {
			NamedList userPrompts = table.getUserPrompts();
			for(int counter = 0; counter < userPrompts.size(); counter++){
				String currentPrompt = (String)userPrompts.getValue(counter);

				String value = (String)session.getAttribute(currentPrompt);

				// Each prompt value is taken from the session and then removed, so it applies to
				// one call only. An exception ends the loop, and the later prompts' attributes
				// stay in the session.
				session.removeAttribute(currentPrompt);

				if(value != null && value.equalsIgnoreCase("ALL")) {
					int spaceCount = 0, passedPoint = 0;
					int start = 0, end = 0;
					int parm = expression.indexOf(currentPrompt);
					boolean hasOpenParenthesis = false;

					//scan left for a space or open parenthesis
					while(parm >= 0){
						if (expression.substring(parm-1,parm).equals(" ")) {
							if (passedPoint == 0) { spaceCount++; passedPoint = 1; }
						} else if (!expression.substring(parm-1,parm).equals(" ")) {
							passedPoint = 0;
						}

						if (expression.substring(parm-1,parm).equals("(") && spaceCount == 0)
							hasOpenParenthesis = true;

						// The left scan stops at the third run of spaces, or at an open
						// parenthesis once a space has been seen. For "x AND dept = $dept AND y"
						// it stops at "dept", and the right scan stops at the space after "$dept",
						// giving "x AND 1=1 AND y".
						if( spaceCount == 3 || (expression.substring(parm-1,parm).equals("(") && spaceCount > 0) ) { 
							//want to include a LEFT function within the 30 preceding characters
							start = parm;
							// This reads the 30 characters before the start point, so a LEFT call
							// that begins within them is included in the replaced span. With fewer
							// than 30 characters before it, this throws, and the expression built
							// so far is returned.
							String getLeft = expression.substring(parm-30,parm);

							if(getLeft.indexOf("LEFT") != -1)
							{
								start -= 30 - getLeft.indexOf("LEFT");
							}
							break;
						}
						parm--;
					}

					//scan right for a space or closed parenthesis
					int parm2 = expression.indexOf(currentPrompt);
					while(parm2 < expression.length()){
						String current = expression.substring(parm2,parm2+1).trim();
						// A ")" closes the span only when the prompt came right after "(", so the
						// parenthesis opened on the left is also removed.
						if (current.equals(")") && hasOpenParenthesis) {
							end = parm2 + 1;
							break;
						}
						if(current.equals("") ||
								current.equals(")") ||
								current.equals(";")) {
							end = parm2;
							break;
						}
						parm2++;
					}

					expression = expression.substring(0,start) + "1=1" + expression.substring(end);
				}
			}
			// Only the first '@' is stripped here. getModifiedSql replaces all of them, but only
			// when its expression flag is set.
			if(expression.indexOf("@") != -1){
				String strippedExpression = expression.substring(0,expression.indexOf("@")) +
				  expression.substring(expression.indexOf("@") + "@".length());
				expression = strippedExpression;
			}
			return expression;
		}catch (Exception e) {
			return expression;
		}
	}
}
