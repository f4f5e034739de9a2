package com.ralnoro.hrv;
import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.html.MDPie;
import com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar;
import com.ralnoro.servlet.util.Util;
import javax.servlet.http.HttpSession;

/**
* MddbHrvCtrl is a Web controller for MDDB HRVs
*/

public class MddbHrvCtrl {

    // Useful data
    private boolean displayMddb     = true;
    private boolean displayGraph    = false;

	private int graphType      = 0;

    private String lastSelector = "";

    // global formatting info
    private String mddbAction   = "loadmsg.jsp";
    private String graphAction  = "mddbViewer.jsp";
    private String formMethod   = "GET";

    private int maxRows         = 15;
    private int maxCols         = 10;
    private int cellSpacing     = 2;
    private int cellPadding     = 2;
    private int borderWidth     = 1;

    // Beans
    private TableBean tableBean = null;

    // MDDB info
    private String description = null;
    private String currentState = "";

    // bean used to display our table
    private MddbHrvTable mdTable = null;

    // bean used to display our graphs
	private Connection con = null;
	private Rocf rocf = null;
    private MDPie mdPie = null;
    private MDSegmentedBar mdBar = null;


    private int location;

    private String mddbName;
    private String detailTable;
	private boolean userHasAccessToBasetable = true;

    /**  User ID */
    private String userid = null;

	// Display an analysis MDDB?
	private boolean isAnalysis = false;

	// Display an admin MDDB?
	private boolean isAdmin = false;

    private String bookmarkFilter = "";

    /** Save the HttpSession object while we have it */

	private HttpSession session = null;

    // cached Class objects for the server interfaces
    static Class class$com$sas$sasserver$mdtable$MultidimensionalTableV3Interface;
    static Class class$com$sas$sasserver$dataset$DataSetInterface;


    synchronized private void initTableBean(String mddbName, int location)
        throws Exception {
        TRACE_IN("initTableBean");

        // Empty names and non-positive locations are rejected. Only the first successful call
        // configures the bean, so later calls with another name or location keep the old one.
        if (( mddbName == null || mddbName.length() == 0 ) ||
            ( location <= 0 ) )
            throw (new Exception());

        if (tableBean == null) {
            tableBean = new TableBean(session);
            tableBean.setMddb(true);
            tableBean.setMetaKey(mddbName);
            tableBean.setMetaLocation(location);
        }
        TRACE_OUT("initTableBean");
    }


    /**
     * Builds the table only once per controller, using the formatting fields as they are at that
     * moment. mdTable must be assigned before the two init calls below, because they read it.
     * Nested synchronized calls re-enter the same lock on this object.
     */
    synchronized private void initMDTable() throws Exception {
		TRACE_IN("initMDTable");

        if (mdTable == null) {
			if ( ! isAnalysis ) {
				mdTable = new MddbHrvTable(session);
			}
			else {
				// The analysis table gets the connection and factory as they stand now. Later
				// changes to con or rocf do not reach it.
				mdTable = new MddbHrvTableAnalysis(session);
				((MddbHrvTableAnalysis)mdTable).setConnection(con);
				((MddbHrvTableAnalysis)mdTable).setRocf(rocf);
			}

            // set these attributes and leave them
            mdTable.setFormAction(mddbAction);
            String locStr = (new Integer(location)).toString();
			if (isAnalysis) {
				mdTable.setAdditionalParameter("MSGPREFIX", 
					"MDA");
				mdTable.setAdditionalParameter("type",
					"analysis");
			}
            mdTable.setAdditionalParameter("MSGPREFIX", 
				"MDV");
            mdTable.setAdditionalParameter("key", mddbName);
            mdTable.setAdditionalParameter("location", locStr);
            mdTable.setBorderWidth(borderWidth);
            mdTable.setCellPadding(cellPadding);
            mdTable.setCellSpacing(cellSpacing);

            mdTable.setMaxColumns(maxCols);
            mdTable.setMaxRows(maxRows);
            mdTable.setNavigationBarEnabled(false);

			// Initialize the table interface bean
            initModelInterface();

			// Initialize the command processor bean
            initCommandProcessor();

			// Keep the mddb table bean in the session
			HrvInfo.setSessionValue(session, "MDDBbean", mdTable);
		}
		TRACE_OUT("initMDTable");
    }


	/*
		Initialize the model interface bean.
	*/
	private void initModelInterface() throws Exception {
		getModelInterface( false );
	}


	/**
		Return the model interface bean
	*/

	public MultidimensionalTableV3Interface getModelInterface() throws Exception {
		return (getModelInterface( true ));
	}


    /**
     * Public callers pass true so the table is built on demand. initMDTable passes false because
     * mdTable is already set there, which keeps the calls from recursing. If no table exists after
     * this, an exception is thrown.
     */
    private synchronized MultidimensionalTableV3Interface getModelInterface(boolean needNewBean)
        throws Exception {

		TRACE_IN("getModelInterface");
		
        if (mdTable == null) {
			if (needNewBean)
				initMDTable();
			if (mdTable == null)
				throw (new Exception());
		}

        MultidimensionalTableV3Interface myModelInterface = 
			(MultidimensionalTableV3Interface)(mdTable.getModelInterface());

        // The server model is created once and stored on mdTable so later calls reuse it. If
        // creation returns null, nothing is stored, null is returned, and the next call tries
        // again.
        if (myModelInterface == null) {
            myModelInterface = (MultidimensionalTableV3Interface)Util.newInstance(rocf, con,
                (class$com$sas$sasserver$mdtable$MultidimensionalTableV3Interface == null) ? 
                    (class$com$sas$sasserver$mdtable$MultidimensionalTableV3Interface = class$("com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface")) : 
                    class$com$sas$sasserver$mdtable$MultidimensionalTableV3Interface );
            if (myModelInterface != null)
                mdTable.setModelInterface(myModelInterface);
        }
        TRACE_OUT("getModelInterface (modelInterface)");
        return myModelInterface;
    }


	/*
		Initialize the command processor bean.
	*/

	private void initCommandProcessor() throws Exception {
		getCommandProcessor( false );
	}


	public MDCommandProcessor getCommandProcessor() throws Exception {
		return (getCommandProcessor( true ));
	}


    private synchronized MDCommandProcessor getCommandProcessor(boolean needNewBean)
        throws Exception {
        TRACE_IN("getCommandProcessor");

        if (mdTable == null) {
			if (needNewBean)
				initMDTable();
			if (mdTable == null)
				throw (new Exception());
		}

        // The stored command processor must be an MddbHrvCommandProcessor, or this cast throws
        // ClassCastException.
        MddbHrvCommandProcessor myCommandProcessor = 
			(MddbHrvCommandProcessor)(mdTable.getCommandProcessor());

        if (myCommandProcessor == null) {
            myCommandProcessor = new MddbHrvCommandProcessor();
            if (myCommandProcessor != null)
                mdTable.setCommandProcessor(myCommandProcessor);
        }
        TRACE_OUT("getCommandProcessor (cmdProcessor)");
        return myCommandProcessor;
    }



    private synchronized void registerMddb(String mddbName, String mddbTable)
        throws Exception {
        TRACE_IN("registerMddb");

		/* set up our connection to the SCL Server */		

		ConnectionInterface connectionBean = ConnectionInterface.getInstance(session);
		VisMsg vismsg = VisMsg.getInstance( session );

        if (( mddbName == null || mddbName.length() == 0 ) ||
            ( mddbTable == null || mddbTable.length() == 0) )
            throw (new Exception());

        // The register bean is made from this controller's rocf and con, while the path check
        // below uses the connection bean's own rocf and connection.
        REGISTERInterface regBean =
            (REGISTERInterface)rocf.newInstance("com.ralnoro.hrv.register.REGISTERInterface", con);

        // Get the userid, user directory, warehouse name, and warehouse directory
        userid = HrvInfo.getUser(session);
        WarehouseBean ware = HrvInfo.getWarehouseBean(session);
        String thisWh = HrvInfo.getWarehouse(session);
        String userDirName = ware.getUserDataPath().concat(new StringBuffer().append("/").append(userid).toString());
        userDirName.concat(new StringBuffer().append("/repos_").append(thisWh).toString());

        String returnVal = "";
        StringBuffer userPath = new StringBuffer(1000);
		// This is the repository folder under the user directory. With user data path "/data",
		// userid "u1" and warehouse "WH", userDirName is "/data/u1" and processingPath is
		// "/data/u1/repos_WH".
		String processingPath = userDirName + "/" +
			                    "repos_" + thisWh;

		// The macro must be submitted before the dataset below is read, because it writes its
		// answer into _tmp_. The one-level name lands in WORK, which is why the dataset read is
		// work._tmp_.
		String scl = "%ispathvalid(path="+ processingPath+", returnds=_tmp_);";
		connectionBean.submit(scl);
		userPath.replace(0, userPath.length(), "");

		DataSetInterface ds = (DataSetInterface) Util.newInstance(connectionBean.getRocf(), connectionBean.getCon(), (class$com$sas$sasserver$dataset$DataSetInterface == null) ?
                    (class$com$sas$sasserver$dataset$DataSetInterface = class$("com.ralnoro.sasserver.dataset.DataSetInterface")) : 
                    class$com$sas$sasserver$dataset$DataSetInterface );
		ds.setDataSet("work._tmp_");
		String pathExists = (String)ds.getCell(1,1);
		ds.close();

		// Only a cell value of "1" counts as an existing path. A null or any other value makes the
		// user directory get created before the metabase is registered.
		if (( pathExists != null ) && (pathExists.equals("1")) )
			// User directory is a valid directory register the metabase
			returnVal = regBean.registerMetabase(userDirName, thisWh);
		else
		{
			// Create new user directory and register the metabase
			regBean.createUserDir(userDirName, new StringBuffer().append("repos_").append(thisWh).toString());
			returnVal = regBean.registerMetabase(userDirName, thisWh);
		}

		// Success is judged by comparing the reply to this exact message text. On failure the
		// repository path is cleaned and registration is tried once more. A second failure cleans
		// up again and throws a localized error, so the MDDB is never registered on a failed
		// repository.
		if (returnVal.equals("Repository registration unsuccessful."))
		{
			// Clean up and try again
			scl = "%reposcleanup(path="+processingPath+ ", all=y);";
			connectionBean.submit(scl);
			userPath.replace(0, userPath.length(), "");

			// Try again
			returnVal = regBean.registerMetabase(userDirName, thisWh);

			if (returnVal.equals("Repository registration unsuccessful.")) {

				// Clean up and throw exception

				scl = "%reposcleanup(path="+processingPath+ ", all=y);";
				connectionBean.submit(scl);
				userPath.replace(0, userPath.length(), "");

                throw (new Exception(new StringBuffer().append(vismsg.getSentence("CMRError")).append(" ").append(vismsg.getSentence("ContactSysAdmin")).toString()));
			}
			else {
				// The MDDB is registered as its upper-cased name, a dot and the table, e.g.
				// "sales" and "Detail" give "SALES.Detail".
				detailTable = regBean.registerMDDB(userid, new StringBuffer().append(mddbName.toUpperCase()).append(".").append(mddbTable).toString(), thisWh);
			}
		}
		else {
			detailTable = regBean.registerMDDB(userid, new StringBuffer().append(mddbName.toUpperCase()).append(".").append(mddbTable).toString(), thisWh);
		}

		/* Assume we have access to the detail table. If the registration
		   returns no usable detail table, the user has no access to the
		   base table, so userHasAccessToBasetable is set to false. */

		/* Also if the detail table contains the tag 'NS***', then the user does
		   not have access to the detail table. */

		userHasAccessToBasetable = true;

		// Registration marks a detail table the user may not read by putting the five-character
		// tag "NS***" in front of its name. The tag is cut off and access is turned off, so
		// "NS***WORK.DETAIL" becomes "WORK.DETAIL" with userHasAccessToBasetable false.
		if ( detailTable != null && detailTable.length() > 5 && detailTable.startsWith("NS***")) {
			userHasAccessToBasetable = false;
			detailTable = detailTable.substring(5);
		}

		// This runs after the tag is stripped, so a stripped name is still checked against the
		// error replies. A null, empty or "Base table error." reply leaves an empty detail table
		// and no base table access. The other error replies throw instead.
		if ( detailTable == null || detailTable.equals("Base table error.") || detailTable.equals("") ) {
			detailTable = "";
			userHasAccessToBasetable = false;
		}
		else if (detailTable.equals("MDDB registration error."))
			throw (new Exception(new StringBuffer().append(vismsg.getSentence("CMRError2")).append(" ").append(vismsg.getSentence("ContactSysAdmin")).toString()));
		else if (detailTable.indexOf("does not exist") > 0)  {
			throw (new Exception(new StringBuffer().append(mddbName.toUpperCase() + "." + mddbTable + " ").append(vismsg.getSentence("CMRError3")).append(" ").append(vismsg.getSentence("ContactSysAdmin")).toString()));
		}
        TRACE_OUT("registerMddb");
        return;
    }


    public void setDescription(String desc) {
        TRACE_IN("setDescription");
        description = desc;
        TRACE_OUT("setDescription");
    }


    /**
     * The first non-empty description is cached. On any failure "" is returned and nothing is
     * cached, so the next call tries again.
     */
    public String getDescription() {
        TRACE_IN("getDescription");

        // if no description set, try to get one from the tableBean
        if (( description == null ) || ( description.length() == 0 ) ) {
            try {
                initTableBean();
                tableBean.resetAttributeList();
                description = tableBean.getAttributeValue(
                    "desc");                
            }
            catch (Exception e) {
                // no accessible mddb
                return ("");
            }
        }
        TRACE_OUT("getDescription: " + description);
        return (description);
    }


    /**
     * The list is narrowed by bookmarkFilter and by whether the user is an admin.
     */
    public NamedList getBookmarks() throws Exception {
        TRACE_IN("getBookmarks()");

        NamedList retAL = (new MddbBookmarkBean(session).
            getDescriptions(bookmarkFilter, isAdmin));

        TRACE_OUT("getBookmarks");
        return retAL;
	}


	public String getMddbFormName() throws Exception {
		TRACE_IN("getMddbFormName");
        initMDTable();
        TRACE_OUT("getMddbFormName: " + mdTable.getFormName());
        return (mdTable.getFormName());
    }


    /**
     * The graph form action always follows the table action. Charts that have not been created yet
     * are skipped.
     */
    public void setFormAction(String action) throws Exception {
        TRACE_IN("setFormAction");
        initMDTable();
        mddbAction = action;
        graphAction = mddbAction;
        mdTable.setFormAction(mddbAction);            
        if (mdPie != null)
            mdPie.setFormAction(graphAction);
        if (mdBar != null)
            mdBar.setFormAction(graphAction);
        TRACE_OUT("setFormAction");
    }


    public void setFormMethod(String method) throws Exception {
        TRACE_IN("setFormMethod");
        initMDTable();
        formMethod = method;
        TRACE_OUT("setFormMethod");
    }


    public void setBorderWidth(int width) throws Exception {
        TRACE_IN("setBorderWidth");
        initMDTable();
        borderWidth = width;
        mdTable.setBorderWidth(borderWidth);
        TRACE_OUT("setBorderWidth");
    }


    public void setCellPadding(int padding) throws Exception {
        TRACE_IN("setCellPadding");
        initMDTable();
        cellPadding = padding;
        mdTable.setCellPadding(cellPadding);
        TRACE_OUT("setCellPadding");
    }


    public void setCellSpacing(int spacing) throws Exception {
        TRACE_IN("setCellSpacing");
        initMDTable();
        cellSpacing = spacing;
        mdTable.setCellSpacing(cellSpacing);
        TRACE_OUT("setCellSpacing");
    }


    public void setMaxRows(int maxRows) throws Exception {
        TRACE_IN("setMaxRows");
        initMDTable();
        this.maxRows = maxRows;
        mdTable.setMaxRows(maxRows);
        TRACE_OUT("setMaxRows");
    }


    public void setMaxColumns(int maxCols) throws Exception {
        TRACE_IN("setMaxColumns");
        initMDTable();
        this.maxCols = maxCols;
        mdTable.setMaxColumns(maxCols);
        TRACE_OUT("setMaxColumns");
    }


    public boolean getDisplayMddbTable() {
        TRACE_IN("getDisplayMddbTable");
        TRACE_OUT("getDisplayMddbTable: " + displayMddb);
        return (displayMddb);
    }


    /**
     * At least one of table and graph stays displayed. Turning the table off is ignored unless the
     * graph is on. Any call clears currentState.
     */
    public void setDisplayMddbTable(boolean val) {
        TRACE_IN("setDisplayMddbTable");
        // don't allow for no display
        if (val == true)
            displayMddb = true;
        else if (displayGraph == true)
            displayMddb = false;
        currentState = "";
        TRACE_OUT("setDisplayMddbTable");
    }


    public boolean getDisplayMddbGraph() {
        TRACE_IN("getDisplayMddbTable");
        TRACE_OUT("getDisplayMddbTable: " + displayGraph);
        return (displayGraph);
    }


    /**
     * Same rule as the table flag: turning the graph off is ignored unless the table is shown.
     */
    public void setDisplayMddbGraph(boolean val) {
        TRACE_IN("setDisplayMddbGraph");
        // don't allow for no display
        if (val == true) {
            displayGraph = true;
        }
        else if (displayMddb == true) {
            displayGraph = false;
        }
        currentState = "";
        TRACE_OUT("setDisplayMddbGraph");
    }


    public int getGraphType() {
        TRACE_IN("getGraphType");
        TRACE_OUT("getGraphType: " + graphType);
        return (graphType);
    }


    /**
     * Only types 0, 1 and 2 are kept, and any other value leaves the old type. currentState is
     * cleared either way.
     */
    public void setGraphType(int type) {
        TRACE_IN("setGraphType");
        switch (type) {
            case 0:
            case 1:
            case 2:
                graphType = type;
                break;
            default:
                break;
        }
        currentState = "";
        TRACE_OUT("setGraphType");
    }


    public String getLastSelector() {
        TRACE_IN("getLastSelector");
        TRACE_OUT("getLastSelector: " + lastSelector);
        return (lastSelector);
    }


    public void setLastSelector(String val) {
        TRACE_IN("setLastSelector");
        lastSelector = val;
        TRACE_OUT("setLastSelector");
    }


    /**
     * Admins use only the public bookmark and get the attribute back as it is, empty included.
     * Other users try their private bookmark, then the public one, and get null when both are
     * empty.
     */
    private String getStartingBookmark()
        throws Exception {
        TRACE_IN("getStartingBookmark()");

		String retVal = null;

		if (isAdmin) {
			// admin users only use the public starting bookmark
			retVal = getPublicStartingBookmark();
        }
		else {
            retVal = getPrivateStartingBookmark();
            if ((retVal == null) || (retVal.length() <=  0))    {
			    retVal = getPublicStartingBookmark();			
            }
            if ((retVal == null) || (retVal.length() <=  0)) {
				TRACE_OUT("getStartingBookmark (null) -- no " +
					"starting bookmark");
				return null;
            }
		}

        TRACE_OUT("getStartingBookmark (" + retVal + ")");
        return retVal;
    }


    private String getPublicStartingBookmark()
        throws Exception {

        TRACE_IN("getPublicStartingBookmark()");

        String retVal  = null;

        // The attribute is "startbkmk", or "startbkmk_A" for analysis MDDBs. tableBean must
        // already be set up before this is called.
        String attStr = "startbkmk";
        if (isAnalysis)
            attStr += "_A";
           
        retVal = tableBean.getAttributeValue(attStr);

        TRACE_OUT("getPublicStartingBookmark (" + retVal + ")");
        return retVal;
    }


    private String getPrivateStartingBookmark()
        throws Exception {

        TRACE_IN("getPrivateStartingBookmark()");

        String retVal  = null;

		/* 
			If this is an admin user, NEVER check for a private bookmark
			(even if there is a bookmark in the user session list.)
		*/

		if (isAdmin) {
 	        TRACE_OUT("getPrivateStartingBookmark (null) -- "
			+ "attempt to get private bookmark by admin user");
			return null;
		}
 
		/*
			Get the starting bookmark from the user session list
		*/
	
        UserBean usBean = new UserBean(session);
        NamedList mddbBookmarkAL     = null;
        String userAttListPrefix  = "MDDBINFO";
        // Private state lives under prefix MDDBINFO in a list named per MDDB, e.g. "STATE_SALES_A"
        // for an analysis view of SALES, with the bookmark under key START.
        String userListName = "STATE_" + mddbName;
        if (isAnalysis)
            userListName += "_A";

        mddbBookmarkAL = usBean.getUserSubListAttributes(
            userAttListPrefix, userListName);
        if ((mddbBookmarkAL != null) && 
            (mddbBookmarkAL.length() > 0))
        {
            retVal = (String)mddbBookmarkAL.getValue(
                "START");
        }

		if (( retVal != null ) && (retVal.length() >  0)) {
			TRACE_OUT("getPrivateStartingBookmark (" + retVal + ")");
			return retVal;
        }

		/*
			There was no session list starting bookmark.
		*/
    
        TRACE_OUT("getPrivateStartingBookmark (null) -- no private starting " +
        "bookmark");
		return null;
    }


    /**
     * Null or empty names are ignored, so clearing goes through removeStartingBookmark, which
     * writes "". Each change is persisted at once with write().
     */
    private void setStartingBookmark(String bookmarkName)
        throws Exception {
        TRACE_IN(new StringBuffer().append("setStartingBookmark( ").append(bookmarkName).append(" )").toString());

        if ( bookmarkName == null || bookmarkName.length() <= 0)
            return;

        if (isAdmin) {      // admin -- only set public start bookmark
            String attStr = "startbkmk";
            if (isAnalysis)
                attStr += "_A";
            tableBean.setAttributeValue(attStr, bookmarkName);
            tableBean.write();
        }
        else {              // non-admin -- only set private
            UserBean usBean = new UserBean(session);
            String userAttListPrefix  = "MDDBINFO";
            String userListName = "STATE_" + mddbName;
            if (isAnalysis)
                userListName += "_A";
            String attStr = "START";
            usBean.setUserSubListAttribute(userAttListPrefix, userListName,
                attStr, bookmarkName);
            usBean.write();
		}
        TRACE_OUT("setStartingBookmark");
        return;
    }


    private void removeStartingBookmark()
        throws Exception {
        TRACE_IN("removeStartingBookmark()");

		if (isAdmin) {
			// admin users only use the public starting bookmark
            String attStr = "startbkmk";
            if (isAnalysis)
                attStr += "_A";
			tableBean.setAttributeValue(attStr, "");
            tableBean.write();
		}
		else {
			UserBean usBean = new UserBean(session);
            String userAttListPrefix  = "MDDBINFO";
            String userListName = "STATE_" + mddbName;

			if (isAnalysis)
                userListName += "_A";
            String attStr = "START";
            usBean.setUserSubListAttribute(userAttListPrefix, userListName,
				attStr, "");
			usBean.write();
		}

		TRACE_OUT("removeStartingBookmark");
        return;
    }


    /**
     * Values are copied in list order, and an empty list gives an empty array.
     */
    synchronized private String[] getColumnsDefaultState() throws Exception {
        TRACE_IN("getColumnsDefaultState()");

        initTableBean();
        NamedList colsAL = tableBean.getMddbColumns();

        int nCols   = colsAL.size();

        String [] retSA = new String[nCols];

        int col;

        for (col = 0; col < nCols; col++)
            retSA[col] = (String)colsAL.getValue(col);
        TRACE_OUT("getColumnsDefaultState");
        return (retSA);
    }


    synchronized private String[] getRowsDefaultState() throws Exception {
        TRACE_IN("getRowsDefaultState");

        initTableBean();
        NamedList rowsAL = tableBean.getMddbRows();

        int nRows = rowsAL.size();

        String [] retSA = new String[nRows];

        int row;
        for (row = 0; row < nRows; row++)
            retSA[row] = (String)rowsAL.getValue(row);
        TRACE_OUT("getRowsDefaultState");
        return (retSA);
    }


    synchronized private String[] getMeasuresDefaultState() throws Exception {
        TRACE_IN("getMeasuresDefaultState");

        // Measures are returned in the detail table's column case

        initTableBean();
        NamedList measuresAL = tableBean.getMddbMeasures();

        int nMeasures   = measuresAL.size();

        String [] retSA = new String[nMeasures];

        int value;

        for (value = 0; value < nMeasures; value++)
            retSA[value] = getDetailColumnCaseName((String)measuresAL.getValue(value));

        TRACE_OUT("getMeasuresDefaultState");
        return (retSA);
    }


    /**
     * Reading the defaults of an analysis MDDB also resets the table's statistics, so this call is
     * not read-only.
     */
    synchronized private String[] getStatsDefaultState() throws Exception {
        TRACE_IN("getStatsDefaultState");

        initTableBean();

        NamedList statsAL = tableBean.getMddbStats();
        int nStats = statsAL.size();

        String []retSA = new String[nStats];

        int row;
        for (row = 0; row < nStats; row++)
            retSA[row] = (String)statsAL.getValue(row);

        // only analysis MDDBs have stats
        if (isAnalysis)
            ((MddbHrvTableAnalysis)mdTable).resetStatistics();

        TRACE_OUT("getStatsDefaultState");
        return (retSA);
    }


}
