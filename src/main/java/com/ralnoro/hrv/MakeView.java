package com.ralnoro.hrv;

import com.ralnoro.rmi.Connection;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.sasfilelist.SASFileListInterface;
import com.ralnoro.servlet.util.Util;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/** MakeView.java
 *   Object to store the parameters for creation of a view and to create the view.
 **/
public class MakeView {
	
	private static HrvInfo hrvi  = HrvInfo.getInstance();
	private boolean comma = false;
    private List userColumns = new ArrayList();
	private String whereClause = "";
	private String outputType = "view";
	private String outputLib = "work";
	private String outputName = "";
    private String secSubset;
	private ConnectionInterface cI = null;
	private VisMsg vM;
	private SecuritySubsetBean subset;
	private TableBean tableBean;
	private Vector colVect;
	private HttpSession session = null;
	private String masterSecTable = "empmast"; // master security table; taken from the first subset's table attribute, else this default
	private String queryObs = "";

	/** public constructor
	 *   Set up the object, create a connection, and get the system
	 *     messages.
        **/
	public MakeView(HttpSession session)
		throws Exception
	{
		initMakeView(session, true);
	} // public constructor


	public MakeView(HttpSession session, boolean makeConnection)
		throws Exception
	{
		initMakeView(session, makeConnection);
	} // public constructor

	private void initMakeView(HttpSession session, boolean makeConnection)
		throws Exception
	{
		if (makeConnection)
                   cI = ConnectionInterface.getInstance(session);
		subset = new SecuritySubsetBean(session);
		tableBean = new TableBean(session);
		UserBean u = new UserBean(session);
		colVect = new Vector();
		u.setUser(HrvInfo.getUser(session));
		vM = VisMsg.getInstance(session);
		String mainSubset = u.getAttributeValue("subset");
		this.session = session;
		setSecSubset(mainSubset);

	} // initMakeView()

	public void setSecSubset(String mainSubset)
		throws Exception
	{
		secSubset = "";
		if ((mainSubset == null) || mainSubset.equals(""))
		   return;
		try {
			StringTokenizer st = new StringTokenizer(mainSubset, "**");
			String str = "";
			String sep = "";
			String sec = "";
			boolean isFirstTime = true;
			boolean incSelf = false;
			while (st.hasMoreElements()) {
				str = (String)st.nextElement();
				if ((str == null) || str.equals(""))
				   continue;
				subset.setMetaKey(str);
				String table = subset.getAttributeValue("table");
				if (isFirstTime) {
					if ((table != null) && !table.equals(""))
						masterSecTable = table;
					isFirstTime = false;
				}
				if (masterSecTable.equalsIgnoreCase(table)) {
					sec = subset.getSecSubClause();
					if ((sec != null) && !sec.equals("")) {
						if (secSubset == null)
							secSubset = "";
						secSubset = secSubset + sep + sec;
						sep = " and ";
					}
					String incSelfStr = subset.getAttributeValue("includeself");
					if ((incSelfStr != null) 
						&& incSelfStr.equalsIgnoreCase("Y"))
							incSelf = true;
				}
			} // while (st.hasMoreElements())
			if (incSelf) {
				if (secSubset == null)
					secSubset = "";
				String id = HrvInfo.getCodeBean(session).getUserAttributeValue("id");
				if ((id != null) && !id.equals("")) {
					if (!secSubset.trim().equals(""))
						secSubset = secSubset + " or ";
					secSubset = secSubset + "ID='" + id + "'"; 
				} // add the condition to id the user
			} // add logic to view self	
		} catch (InvalidRepositoryException ire) {
			throw new SecSubNotApplicableException();
		} 
	} // setSecSubset()

	public String getSecSubset() { return secSubset; }
	public String getMasterSecTable() { return masterSecTable; }

	/** private clearFields 
	  *    Reinitialize the fields of the object after an object is created.
         **/
	private void clearFields() {
		this.userColumns = new ArrayList();
		whereClause = "";
		outputType = "view";
		outputLib = "work";
		outputName = "";
	} // private clearFields

	public String getTableDesc()
		throws Exception
	{
		return tableBean.getAttributeValue("desc");
	} // public getTableDesc()

	public String getQueryObs() {return queryObs;}

	/** public exists
	 *   Determine if a view with the specified name exists in the 
           *   specified library.
	 *
	 *  @param keyV - the key of the view
           *  @param outLib - the libref of the library to look in
        **/
	public boolean exists(String keyV, String outLib) 
		throws Exception
	{
		int loc;
		if (outLib.equalsIgnoreCase("PUBLIC") 
			|| outLib.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF))
			  loc = TableBean.PUBLIC_LOC;
		else if (outLib.equalsIgnoreCase("dwdata")) {
			if (!HrvInfo.isUserAdmin(session)) {
				// users to look for views in PRIVATE, then PUBLIC
				tableBean.setMetaLocation(TableBean.PRIVATE_LOC); 
				tableBean.setMetaKey(keyV);
				try {
					tableBean.getAttributeValue("desc");
					return true;
				} catch (InvalidRepositoryException ire) {
					try {
						tableBean.setMetaLocation(TableBean.PUBLIC_LOC); 
						tableBean.setMetaKey(keyV);
						tableBean.getAttributeValue("desc");
						return true;
					} catch (InvalidRepositoryException ire1) {
						return false;
					} // public table not found
				} // no private table found, try public
			} // non-admin user, must search both public and private libraries.
			loc = TableBean.PUBLIC_LOC;
		}
		else
		  loc = TableBean.PRIVATE_LOC;
		tableBean.setMetaLocation(loc); 
		tableBean.setMetaKey(keyV);
		try {
			tableBean.getAttributeValue("desc");
		} catch (InvalidRepositoryException ire) {
			return false;
		}
		return true;
	} // boolean exists(String keyV, String outLib)


	/** public create
	 *   Create a view.
	 *
	 *  @param keyV - the key of the view
         *  @param outLibO - the libref of the library to write to
         **/
	public String create(String keyV, String outLibO)
		throws Exception, InvalidSessionException
	{
	   return create(keyV, outLibO, false);
	} // public create


         public String create(String keyV, String outLibO, boolean visGen)
		throws Exception, InvalidSessionException
	{
           return create(keyV, outLibO, visGen, "");
	} // public create

	public String create(String keyV, String outLibO, boolean visGen, int loc)
		throws Exception, InvalidSessionException
	{
           return create(keyV, outLibO, visGen, "", loc);
	} // public create

	public String create(String keyV, String outLibO, boolean visGen, String outViewName)
		throws Exception, InvalidSessionException
	{
           return create(keyV, outLibO, visGen, outViewName, 0);
	} // public create

	public String create(String keyV, String outLibO, boolean visGen, String outViewName, int loc)
		throws Exception, InvalidSessionException
	{
	   return create(keyV, outLibO, visGen, outViewName, loc, true);
	}

	public String create(String keyV, String outLibO, boolean visGen, String outViewName, int loc, boolean amITable)
		throws Exception, InvalidSessionException
	{
		int vLoc;
		if (outLibO.equalsIgnoreCase("PUBLIC") 
			|| outLibO.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF))
			  vLoc = TableBean.PUBLIC_LOC;
		else
		  vLoc = TableBean.PRIVATE_LOC;
		if (loc > 0)
			vLoc = loc;
		tableBean.setMetaLocation(vLoc); 
		tableBean.setMetaKey(""); 
		tableBean.setMetaKey(keyV); 
		if (tableBean.getItems().size() == 0)
			throw new InsufficientSecurityException();

		String tblType = tableBean.getAttributeValue("tbltype");
		if ((tblType == null) || (tblType.equals("")))
		   tblType = "HRV";
		String dsn = keyV;
		if (tblType.equalsIgnoreCase("hrv")) {
			dsn = tableBean.getAttributeValue("datasetname");
			if ((dsn == null) || dsn.equals(""))
				dsn = keyV;
		} // hrv file
		String libnameStr = "";	// libname statement for external data
		if ((tblType != null) && tblType.equalsIgnoreCase("SAS")) {	
			String program = tableBean.getAttributeValue("program");
			if (program == null)
			  program = "";
			int slash = program.lastIndexOf("/");
			if (slash < 0)
				slash = program.lastIndexOf("\\");
			String newPath = program.substring(0, slash + 1);
			newPath = "'" + newPath + "'";
			libnameStr = "libname " + keyV + " " + newPath + ";";
		}
		StringBuffer sb = new StringBuffer();
		if (    (outLibO.equalsIgnoreCase("PUBLIC"))
		     || (outLibO.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF)))
			outLibO = TableBean.PUBLIC_DATA_LIBREF;
		else if (    outLibO.equalsIgnoreCase("PRIVATE") 
			  || (outLibO.equalsIgnoreCase(TableBean.PRIVATE_DATA_LIBREF)))
			outLibO = TableBean.PRIVATE_DATA_LIBREF;
		// else - leave it the way it was
		if ((outViewName == null) || outViewName.equals(""))
	    	outViewName = getOutName();
		String dsNotFound = vM.getSentence("DataSetNotFoundWarn");
		String subNotApplied = vM.getSentence("SecSubsetNotApplied");
                String applySec = tableBean.getAttributeValue("applysec");
		String secStr = "";
                if ((applySec == null) || !applySec.equalsIgnoreCase("N")) {
		  if (HrvInfo.isUserAdmin(session))
		    secStr = ""; 
		  else
		    secStr = secSubset; 
		}
		// Need to find out which mastersec this table should join to!
 		String thisTable = "";
		tableBean.resetColumnList();
		tableBean.setColumnFilter("key = \"M\"");
		if (tableBean.nextColumn()) 
		   thisTable = tableBean.getCurrentColumn();

		tableBean.setMetaLocation(TableBean.PUBLIC_LOC); 
		tableBean.setMetaKey(masterSecTable); 
		tableBean.setColumnFilter("");
		// get the sas libname for this
		String msTblType = tableBean.getAttributeValue("tbltype");
		String msLibnameStr = "";	// libname statement for external data
		if ((msTblType != null) && msTblType.equalsIgnoreCase("SAS")) {	
			String program = tableBean.getAttributeValue("program");
			if (program == null)
			  program = "";
			int slash = program.lastIndexOf("/");
			if (slash < 0)
				slash = program.lastIndexOf("\\");
			String newPath = program.substring(0, slash + 1);
			newPath = "'" + newPath + "'";
			msLibnameStr = "libname " + masterSecTable + " " + newPath + ";";
		}

		if (!tableBean.getColumns().contains(thisTable))
			// sec subset does not apply to this table
			thisTable = "";
		tableBean.setMetaLocation(vLoc);
		tableBean.setMetaKey(keyV); 
		tableBean.setColumnFilter("");
		tableBean.resetColumnList();
		sb.append(libnameStr);
		sb.append(msLibnameStr);
		cI.submit(sb.toString()); 
		sb.delete(0, sb.length());
		if (amITable) {
	   	   if (!tableBean.tableExist())  {
		      throw new Exception(); // table no longer exists on the SAS server
		   } 
		}
		String indexFuncLib;
		if (visGen)
			indexFuncLib = "HRVISIONINDEX";
		else
			indexFuncLib = "";
		if (!indexFuncLib.equals("")) {
                  sb.append("%put NOTE: Calling %nrstr(%visGen) on " + dsn + ";"); 
		  sb.append("options nosource;");
		  cI.submit(sb.toString());  
		  sb.replace(0, sb.length(), "");
		  sb.append("%visGen(%str(");
		  sb.append(outLibO);
		} else {
		  sb.append("%put NOTE: calling %nrstr(%generate) on " + dsn + ";");
		  sb.append("options nosource;");
		  cI.submit(sb.toString());
		  sb.replace(0, sb.length(), "");
		  sb.append("%generate(%str(");
		  sb.append(outLibO);
		}
		sb.append("), %str(");
		sb.append(dsn);
		sb.append("), %str(");
		sb.append(getPwd());
		sb.append("), %str(");
		sb.append(secStr);
		sb.append("), %str(");
		sb.append(whereClause);
		sb.append("), %str(");
		sb.append(outViewName);
		sb.append("), %str(");
		sb.append(outputLib);
		sb.append("), %str(");
		sb.append(outputType);
		sb.append("), %str(");
		sb.append(thisTable);
		if (!indexFuncLib.equals("")) {
				sb.append("), ");
				sb.append(indexFuncLib);
				sb.append(", %nrbquote(");
			} else
				sb.append("), %nrbquote(");
		sb.append(subNotApplied);
		sb.append("), %nrbquote(");
		sb.append(dsNotFound);
		sb.append("), %nrstr(");
		String add = setColumns(keyV, outLibO, dsn, true);
		sb.append(add);
		sb.append("), ");
		String baseds = "baseds=" + masterSecTable + ", ";
		sb.append(baseds);
		String viewObs = "obs=" + queryObs + ");";
		sb.append(viewObs);
		sb.append("options &source;");
		// must be reset here to avoid having to 
		//     relay call to this method
		comma = false; 
	    clearFields();
		cI.submit(sb.toString());
		return (outputLib + "." + outViewName);
	} // public create() 

	public String create(String keyV, String outLibO, boolean visGen, String outViewName, int loc, boolean amITable, String masterSecTable)
		throws Exception, InvalidSessionException
	{
		int vLoc;
		if (outLibO.equalsIgnoreCase("PUBLIC") 
			|| outLibO.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF))
			  vLoc = TableBean.PUBLIC_LOC;
		else
		  vLoc = TableBean.PRIVATE_LOC;
		if (loc > 0)
			vLoc = loc;
		tableBean.setMetaLocation(vLoc); 
		tableBean.setMetaKey(""); 
		tableBean.setMetaKey(keyV); 
		if (tableBean.getItems().size() == 0)
			throw new InsufficientSecurityException();

		String tblType = tableBean.getAttributeValue("tbltype");
		if ((tblType == null) || (tblType.equals("")))
		   tblType = "HRV";
		String dsn = keyV;
		if (tblType.equalsIgnoreCase("hrv")) {
			dsn = tableBean.getAttributeValue("datasetname");
			if ((dsn == null) || dsn.equals(""))
				dsn = keyV;
		} // hrv file
		String libnameStr = "";	// libname statement for external data
		if ((tblType != null) && tblType.equalsIgnoreCase("SAS")) {	
			String program = tableBean.getAttributeValue("program");
			if (program == null)
			  program = "";
			int slash = program.lastIndexOf("/");
			if (slash < 0)
				slash = program.lastIndexOf("\\");
			String newPath = program.substring(0, slash + 1);
			newPath = "'" + newPath + "'";
			libnameStr = "libname " + masterSecTable + " " + newPath + ";";
		}
		StringBuffer sb = new StringBuffer();
		if (    (outLibO.equalsIgnoreCase("PUBLIC"))
		     || (outLibO.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF)))
			outLibO = TableBean.PUBLIC_DATA_LIBREF;
		else if (    outLibO.equalsIgnoreCase("PRIVATE") 
			  || (outLibO.equalsIgnoreCase(TableBean.PRIVATE_DATA_LIBREF)))
			outLibO = TableBean.PRIVATE_DATA_LIBREF;
		// else - leave it the way it was
		if ((outViewName == null) || outViewName.equals(""))
	    	outViewName = getOutName();
		String dsNotFound = vM.getSentence("DataSetNotFoundWarn");
		String subNotApplied = vM.getSentence("SecSubsetNotApplied");
         String applySec = tableBean.getAttributeValue("applysec");
		String secStr = "";
        if ((applySec == null) || !applySec.equalsIgnoreCase("N")) {
		  if (HrvInfo.isUserAdmin(session))
		    secStr = ""; 
		  else
		    secStr = secSubset; 
		}
		// Need to find out which mastersec this table should join to!
 		String thisTable = "";
		tableBean.resetColumnList();
		tableBean.setColumnFilter("key = \"M\"");
		if (tableBean.nextColumn()) 
		   thisTable = tableBean.getCurrentColumn();

		tableBean.setMetaLocation(TableBean.PUBLIC_LOC); 
		tableBean.setMetaKey(this.masterSecTable); 
		tableBean.setColumnFilter("");
		if (!tableBean.getColumns().contains(thisTable))
			// sec subset does not apply to this table
			thisTable = "";
		tableBean.setMetaLocation(vLoc);
		tableBean.setMetaKey(keyV); 
		tableBean.setColumnFilter("");
		tableBean.resetColumnList();
		sb.append(libnameStr);
		cI.submit(sb.toString()); 
		sb.delete(0, sb.length());
		if (amITable) {
	   	   if (!tableBean.tableExist())  {
		      throw new Exception(); // table no longer exists on the SAS server
		   } 
		}
		String indexFuncLib;
		if (visGen)
			indexFuncLib = "HRVISIONINDEX";
		else
			indexFuncLib = "";
		if (!indexFuncLib.equals("")) {
                  sb.append("%put NOTE: Calling %nrstr(%visGen) on " + masterSecTable + ";"); 
		  sb.append("options nosource;");
		  cI.submit(sb.toString());  
		  sb.replace(0, sb.length(), "");
		  sb.append("%visGen(%str(");
		  sb.append("work");
		} else {
		  sb.append("%put NOTE: calling %nrstr(%generate) on " + masterSecTable + ";");
		  sb.append("options nosource;");
		  cI.submit(sb.toString());
		  sb.replace(0, sb.length(), "");
		  sb.append("%generate(%str(");
		  sb.append("work");
		}
		sb.append("), %str(");
		sb.append(masterSecTable);
		sb.append("), %str(");
		sb.append(getPwd());
		sb.append("), %str(");
		sb.append(secStr);
		sb.append("), %str(");
		sb.append(whereClause);
		sb.append("), %str(");
		sb.append(outViewName);
		sb.append("), %str(");
		sb.append(outputLib);
		sb.append("), %str(");
		sb.append(outputType);
		sb.append("), %str(");
		sb.append(thisTable);
		if (!indexFuncLib.equals("")) {
				sb.append("), ");
				sb.append(indexFuncLib);
				sb.append(", %nrbquote(");
			} else
				sb.append("), %nrbquote(");
		sb.append(subNotApplied);
		sb.append("), %nrbquote(");
		sb.append(dsNotFound);
		sb.append("), %nrstr(");
		String add = setColumns(keyV, outLibO, dsn, true);
		sb.append(add);
		sb.append("), ");
		String baseds = "baseds=" + this.masterSecTable + ", ";
		sb.append(baseds);
		String viewObs = "obs=" + queryObs + ");";
		sb.append(viewObs);
		sb.append("options &source;");
		// must be reset here to avoid having to 
		//     relay call to this method
		comma = false; 
	    clearFields();
		cI.submit(sb.toString());
		return (outputLib + "." + outViewName);
	} // public create() 



	/** public getColumns 
	 *   Return the columns in the requested dataset.
	 *
	 *  @param tKey - The key of the table to open.
	 *  @param libS - Inlib from calling function.  Sets the libref for the 
	 *        dataset.
        **/
	public Vector getColumns(String tKey, String libS)
		throws Exception
	{
		colVect = new Vector();
		if (libS.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF))
			tableBean.setMetaLocation(TableBean.PUBLIC_LOC);
		else
			tableBean.setMetaLocation(TableBean.PRIVATE_LOC);
		tableBean.setMetaKey(tKey);
		setColumns(tKey, libS, tKey, false);
		comma = false;
		return colVect;
	} // public getColumns()


	/** public isWhereClauseValid
	 *   Test whether a where clause is valid.
	 * 
	 *  @param tName -- Name of table that the where clause is to be applied to.
	 *  @param where -- The where clause to test.
        **/
	public boolean isWhereClauseValid(String tName, String where) 
		throws Exception
	{
		if (where.equals("")) { // no where clause, by nature is valid.
			return true;
		}
		StringBuffer sb = new StringBuffer();
		sb.append("%wheretst(%str(");
		sb.append(tName);
		sb.append("), %str(");
		sb.append(getPwd());
		sb.append("), %str(");
		sb.append(where);
		sb.append("));");
		cI.submit(sb.toString()); 
		// open the javaintr to see result.
		DataSetInterface dsi = (DataSetInterface)Util.newInstance(cI.getRocf(),
				                   cI.getCon(), DataSetInterface.class);
		String cell;
		try {
			dsi.setDataSet("work.javaintr");
			cell = (String)dsi.getCell(1,1);
			dsi.setDataSet("");
		} finally {
			dsi.close();
		}
		if (cell.equals("0")) {
			return true; 
		} else {
			return false; 
		}
	} // isWhereClauseValid() 


            /** setOutputType
	    *  Sets the desired data format for the output.
	    *
	    *  @param type The desired output data type. "view" or "table".
            **/
	    public void setOutputType(String type){
		if(type.equals("table"))
        		outputType = "table";	
		else // view is the default
           	 	outputType = "view";
	    	}// setOutputType()

	   /** setOutputLib
		*  Sets the desired output library. 
		*
		*  @param lib The output library (private, public, or work)
 	   **/
	   public void setOutputLib(String lib)
		{outputLib = "work";
		if ((lib.toUpperCase()).equals("PRIVATE"))
			outputLib = "prvdata";
		else if ((lib.toUpperCase()).equals("PUBLIC"))
			outputLib = "pubdata";
		} // setOutputLib()
        /** setOutputName
         *   Sets the desired view name.
         *   
         * @param outputName The desired view name.
         **/
        public void setOutputName(String outputName){
                if (outputName == null)
                        this.outputName = "";
                else
                        this.outputName = outputName;

        }// setOutputName()


        

               /** setWhere
         * Sets the desired where clause.
         * <p> 
         * Note: The where clause is not applied unless a view is created.
         *
         * @param where The where clause.
         **/
	public void setWhere(String where){
		whereClause = "";
		if (where != null && where.length() > 0){
			whereClause = where;
		}
	} // setWhere()


        /** setColumns
         * Sets the desired columns for the resulting view
         *   
         * @param colP The columns to display in the view.
         **/
        public void setColumns(List colP){ 
		for (int i = colP.size(); i-- > 0;) {
                colP.set(i, ((String)colP.get(i)).toUpperCase());
        } 
		userColumns = colP;
	} // setColumns()

	public void setQueryObs(String queryObs){
		try {
			int i = Integer.parseInt(queryObs); // test if i is an int
			this.queryObs = queryObs;
		} catch (Exception e) {
			this.queryObs = "";
		}
	}// setQueryObs()

	/** sasDSExists
	* Tells whether a SAS DataSet exists.
	* 
	*  @param libName - the sas Library
	*  @param dsName -  the sas DataSet
	**/
	public boolean sasDSExists(String libName, String dsName)
		throws Exception 
	{
		// Get the Array of SAS names
		Connection con = cI.getCon();
		SASFileListInterface slI = (SASFileListInterface)cI.getRocf().
			newInstance(SASFileListInterface.class, con);
		slI.setLibrary(libName);
		if (outputType.toUpperCase().equals("TABLE"))
			slI.setTypeFilter("DATA");
		else
			slI.setTypeFilter(outputType.toUpperCase());
		String searchObj = libName.toUpperCase() + "." + dsName.toUpperCase();
		Enumeration files = slI.getItems(0, 1);
		for (; files.hasMoreElements(); ) {
                        String el = (String)files.nextElement();
                        if(el.equals(searchObj))
			        return true; // found searchObj
                }
		return false;// searchObj was not found.
	} // boolean sasDSExists(String libName, String dsName)

        /** getOutName
         * Creates and retrieves an autoname for the view
         *   
         * @return outputName The output view name.
         **/
        private String getOutName()
                throws InvalidSessionException, Exception
        {       
           if (outputName.equals("")) {
              String oldIndex = (String)HrvInfo.getSessionValue(session, 
                                                  "lastViewNameIndex");
              int index = 0;
              if (!outputLib.equals("work")) {
                 while (sasDSExists(outputLib, outputType + index + ""))
                      index++;
              } else {
                 if (oldIndex == null)
                     index = 0;
                else 
                     index = Integer.parseInt(oldIndex) + 1;
                HrvInfo.setSessionValue(session, "lastViewNameIndex", index + "");
              }
              return outputType + index; // first available value
           }
           return outputName;
        } // getOutName()

	public  String getPwd()
		throws Exception
	{
		OptionBean oB = OptionBean.getInstance(session);
		return oB.getOption("whpw");
	}


	/** private setColumns
	 *   Generate a list of columns to be included in the view.
	 *   tKey is the key passed in to create or getColumns.
         */
	private String setColumns(String tKey, 
			          String inLib, 
				  String tName,
				  boolean addColumn)
		throws Exception
	{
		NamedList sortedList = new NamedList();
		NamedList nL = tableBean.getColumnNodes();
		Vector noOrder = new Vector();
		for (int i = 0; i < nL.size(); i++) {
		     String value = nL.getName(i); 
		     // columns with an "order" attribute are sorted, the rest follow
		     String oV = tableBean.getColumnAttributeValue("order", nL.getValue(i));
		     if ((oV == null) || oV.equals("") || oV.equals("."))
		        noOrder.add(value);
		     else
			sortedList.add(value, oV);
                }	
		sortedList.sortByAscendingValue(true); // this will be a numeric sort.
		for (int i = 0; i < noOrder.size(); i++) 
		   sortedList.add((String)noOrder.get(i), "");
                String ret = "";
	        // only select the desired columns
		boolean hasCol;
		if (userColumns.isEmpty())
		   hasCol = false;
		else 
		   hasCol = true;
		boolean addedCol = false;
		// get metadata for data set
		DataSetInterface dsi = (DataSetInterface)Util.newInstance(cI.getRocf(),
				                   cI.getCon(), DataSetInterface.class);
		try {
			dsi.setDataSet(inLib + "." + tName + "(pw=\"" + getPwd() + "\")");
			for (int i = 0; i < sortedList.size(); i++) {
				String value = sortedList.getName(i);
				if (hasCol) {
					if ((userColumns.contains(value))
						|| (userColumns.contains(tKey.toUpperCase() + "." + value))
						|| (userColumns.contains(tName.toUpperCase() + "." + value))) {
						ret += generateColumn(value, 
								      nL.getValue(value), 
								      tableBean,
								      dsi);
						addedCol = true;
					} // in columns list
				} else {
					ret += generateColumn(
							  value, nL.getValue(value), tableBean, dsi);
					addedCol = true;
				} // no filter set
			} // iterate through columns
		} catch (IllegalArgumentException iae) {
			System.out.println("ERROR: Unable to open data set: " + inLib
					+ "." + tKey + " to check columns.");
		} finally {
			dsi.close();
		}

		tableBean.setColumnFilter("");
		tableBean.resetColumnList();
                if (!addedCol && !addColumn) // no columns in table were requested
                   throw new Exception(vM.getSentence("MakeViewNoCols"));

                return ret;
	} // private setColumns

    public String generateColumn(String col,
                                 Object colKey,
                                 TableBean tB,
                                 DataSetInterface dsi)
           throws Exception
    {
	    return generateColumn(col, colKey, tB, dsi, true, "y");
    }

    public String generateColumn(String col,
				 Object colKey,
				 TableBean tB,
				 DataSetInterface dsi,
				 boolean escapePctSign)
		throws Exception
	{
		return generateColumn(col, colKey, tB, dsi, escapePctSign, "y");
	} 
	/** generateColumn
	 *   Build the column clause for one column; returns "" if the column is not in the data set.
	 */
	public String generateColumn(String col,
				 Object colKey,
				 TableBean tB,
				 DataSetInterface dsi, 
				 boolean escapePctSign, // This is set to escape '%''s for label text 
                                 String includeFormat) // This is set to include format and label clauses.
		throws Exception
	{	
		String ret = "";
		String comStr;
		if (comma)
			comStr = ", "; // separate different columns
		else
			comStr = ""; // only prepend preceding column value with comma
		if (dsi != null) {
		try { 
			dsi.getColumnIndex(col);
		} catch (IllegalArgumentException iae) {
			col = "";
		}
		}
		if (!col.equals("")) {
			String noLabel = "";
			String Format = "";
			String Informat = "";
			String ast = "";
			String group = "";
			String widthStr = "";
			String formatHolder = tB.getColumnFormat(colKey);
			if (formatHolder == null)
			   formatHolder = "";
			else
			   formatHolder = formatHolder.trim();
			if (!formatHolder.equals(""))
			   Format = "format=" + formatHolder + " ";
			formatHolder = tB.getColumnAttributeValue("informat", colKey); 
			if (formatHolder == null)
			   formatHolder = "";
			else 
			   formatHolder = formatHolder.trim();
			if (!formatHolder.equals("")) {
			   Informat = "informat=" + formatHolder + " ";
			}
			VisMsg vm = VisMsg.getInstance(session, "ItemInfoBundle");
			String description = vm.getLabel("COLUMN." + col);
			if ((description.equals("COLUMN." + col))
			   || (description.equals("COLUMN." + col + ".txt")))
				description = "";
			if (description.equals("")) {
				description = tB.getColumnAttributeValue("desc", colKey);
				if (description == null)
				   description = "";
			}

			int s = description.indexOf("\"");
			// make sure imbedded quotes in desc are paired.
			while (s >= 0) {
				description = description.substring(0, s) + "\"" + description.substring(s);
				s = description.indexOf("\"", s+2);
			} 
			if (escapePctSign) {
				int pctAt = description.indexOf("%");
				while (pctAt >= 0) {
				  description= description.substring(0,pctAt) + "%" + description.substring(pctAt);
				  pctAt = description.indexOf("%", pctAt + 2);
				}
			}
			String label = " label=\"" + description + "\" ";
			colVect.add(col);
			comma = true;
			if (!"n".equalsIgnoreCase(includeFormat))
				ret = comStr + col +  label + Format + Informat;   
			else
				ret = comStr + col;
			return ret;
		}
		return ret;
	} // generateColumn() 
    
    
} // public class MakeView
