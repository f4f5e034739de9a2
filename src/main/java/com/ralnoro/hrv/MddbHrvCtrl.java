package com.ralnoro.hrv;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.html.MDPie;
import com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
 * Session-scoped controller for one mddb or analysis view, holding its display, bookmark and state
 * settings.
 */
public class MddbHrvCtrl
{
  //==================================================
  // Constants
  //==================================================
  public static final String SHOW_MDDB_FIELD           = "showmddb";
  public static final String SHOW_GRAPH_FIELD          = "showgraph";
  public static final String GRAPH_TYPE_FIELD          = "graphtype";

  public static final int    DISPLAY_VBAR              = 0;
  public static final int    DISPLAY_HBAR              = 1;
  public static final int    DISPLAY_PIE               = 2;
  /**
   * String forms of the display codes, "0", "1" and "2".
   */
  public static final String STR_VBAR                  = String.valueOf( DISPLAY_VBAR );
  public static final String STR_HBAR                  = String.valueOf( DISPLAY_HBAR );
  public static final String STR_PIE                   = String.valueOf( DISPLAY_PIE );

  
  final public static int   COLUMN_NAVBAR              = 1;
  final public static int   ROW_NAVBAR                 = 2;
  
  public final static boolean DEFAULT_SHOW_MDDB   = true;
  public final static boolean DEFAULT_SHOW_GRAPH  = false;
  /**
   * A new controller starts with the table shown, the graph hidden and a vertical bar graph type.
   */
  public final static int     DEFAULT_GRAPH_TYPE  = DISPLAY_VBAR;

  public static final String CMD_ADD_BOOKMARK             = "NEWBOOKMARK";
  public static final String CMD_UPDATE_BOOKMARK          = "UPDATEBOOKMARK";
  public static final String CMD_DELETE_BOOKMARK          = "DELETEBOOKMARK";
  public static final String CMD_RESET_TO_DEFAULT_STATE   = "RESETDEFAULT";
  public static final String CMD_CHANGE_TO_BOOKMARK_STATE = "USEBOOKMARK";
  public static final String CMD_CLEAR_START_BOOKMARK     = "CLEARSTARTBOOKMARK";
  public static final String CMD_SHOW_STATE               = "SHOWSTATE";

  private boolean DEFAULT_ALLOW_SHOW_DETAIL = true;

  //==================================================
  // Class members for managing viewer state
  //==================================================
  private boolean displayMddb     = DEFAULT_SHOW_MDDB;
  private boolean displayGraph    = DEFAULT_SHOW_GRAPH;
  private int     graphType       = DEFAULT_GRAPH_TYPE;

  private final static int    DEFAULT_GRAPH_HEIGHT   = 400;
  private final static int    DEFAULT_GRAPH_WIDTH    = 900;

//==================================================
// Class members/constants for drilling
 //==================================================
 // for drilling on displayed mddb data
 private String            lastSelector         = "";
 private static final String   MDDBDETAIL              = "mddbdetail";

 private static final int UNKNOWN_TYPE       = -1;
 private static final int CHARACTER          = 0;
 private static final int DOUBLE             = 1;
 private static final int DATE               = 2;

//==================================================
 // Class members/constants for state and bookmarks
 //==================================================
  public static final String   MEASURE_PARM                  = "STATISTICSPERMEASURE";
  public static final String   FORMULA_PARM                  = "FORMULAS";
  public static final String   SORTTARGET_PARM               = "SORTTARGET";
  public static final String   SORTORDER_PARM                = "SORTORDER";

  private boolean readState = false;
  private static final String STATE_OPTION                    = "mddbstate";
  private static final String SAVE_STATE_ON                   = "USE_SAVED";

  /**
   * Appended to state tags of analysis views.
   */
  private static final String ANALYSIS_STATE_TAG_POSTFIX      = "_A";  // must be upper case

  private static final String MDDB_INFO_TAG                   = "MDDBINFO";
  private static final String STATE_TAG_PREFIX                = "STATE_";

  private static final String ROWLEVEL_KEY_PREFIX             = "R";
  private static final String COLLEVEL_KEY_PREFIX             = "C";
  private static final String MEASURE_KEY_PREFIX              = "M";
  private static final String MEASURESTAT_KEY_PREFIX          = "MS";
  private static final String SUBSET_KEY_PREFIX               = "S";
  private static final String DRILL_KEY_PREFIX               =  "D";
  private static final String EXPANSION_KEY_PREFIX           = "E";
  private static final String FORMULA_KEY_PREFIX             = "F";
  private static final String TOTAL_KEY_PREFIX               = "T";
  private static final String TOPN_KEY_PREFIX                = "TN";
  private static final String SORT_KEY_PREFIX                = "SRT";
  
  private static final String ROWLEVEL_TYPE                   = "rowlevel";
  private static final String COLLEVEL_TYPE                   = "columnlevel";
  private static final String MEASURE_TYPE                    = "measure";
  private static final String MEASURESTAT_TYPE                = "statistic";
  private static final String SUBSET_TYPE                     = "subset";
  private static final String DRILL_TYPE                      = "drill";
  private static final String EXPANSION_TYPE                  = "expansion";
  private static final String FORMULA_TYPE                    = "formula";
  private static final String TOTAL_TYPE                      = "total";
  private static final String TOPN_TYPE                       = "topn";
  private static final String SORT_TYPE                       = "sort";

  private static final String BOOKMARK_START_ATTR             = "START";
  private static final String START_STATE_META_ATTR           = "startbkmk";

  private static final String CK_STARTUP_USING_THIS_BOOKMARK = "startup";
  private static final String CK_UPDATE_STATE_TO_CURRENT     = "updatestate";

  public static final String DEFAULT_STATE = "default";

  //-----------------------------------------------
  private String bgColor        = "";
  private String currentPage    = "";
  private String indexVar = "HRVISION_INDEX";
  /**
   * A relative image path that uses backslash separators.
   */
  private static final String DPD_IMAGE_PATH = "..\\Images\\DPDimages\\";

  //-----------------------------------------------
  private static final String SELECTOR_FORMACTION = "openMddb.jsp";
  private static final String FORMACTION          = "mddbViewer.jsp";
  private static final String FORMACTION_WAIT     = "loadmsg.jsp";
  private static final String FORMMETHOD          = "GET";
  /**
   * Default row and column caps, copied into maxRows and maxCols.
   */
  private static final int MAX_ROWS          = 15;
  private static final int MAX_COLS          = 10;

  private static final int CELLSPACING       = 2;
  private static final int CELLPADDING       = 2;
  private static final int BORDERWIDTH       = 1;

  //-----------------------------------------------
  private String selectorFormAction = SELECTOR_FORMACTION;
  private String selectorFormActionExt = SELECTOR_FORMACTION;
  private String setType = ""; //should be 'mddb' or 'analysis'
  private String mddbAction   = FORMACTION_WAIT;
  private String graphAction  = FORMACTION;
  private String exportAction = FORMACTION;
  private String formMethod   = FORMMETHOD;
  private int maxRows         = MAX_ROWS;
  private int maxCols         = MAX_COLS;
  private int cellSpacing     = CELLSPACING;
  private int cellPadding     = CELLPADDING;
  private int borderWidth     = BORDERWIDTH;

  //-----------------------------------------------
  private TableBean tableBean = null;

  private String description     = null;
  private String repository      = null;
  private NamedList formulaModel = null;


  //==================================================
  private String[] default_rows     = null;
  private String[] default_cols     = null;
  private String[] default_measures = null;
  private String[] default_stats    = null;
  private NamedList default_formulas = null;

  private boolean defaultStateExists = false;

  //==================================================
  private String[] bkmk_rows     = null;
  private String[] bkmk_cols     = null;
  private String[] bkmk_measures = null;
  private String[] bkmk_stats    = null;
  private NamedList bkmk_measureStats = null;
  private NamedList bkmk_formulas = null;
  private String[] bkmk_totals   = null;
  private NamedList bkmk_topn    = null;
  private NamedList bkmk_sort    = null;
  private NamedList bkmk_drill        = null;
  private NamedList bkmk_expansion    = null;
  private NamedList bkmk_subsets = null;
  private NamedList bkmk_display = null;

  private String currentBkmkKey = "";

  //==================================================
  private String   currentState      = "";

  private String[] current_rows      = null;
  private String[] current_cols      = null;
  private String[] current_measures  = null;
  private String[] current_stats     = null;
  private NamedList current_measureStats = null;
  private NamedList current_formulas = null;
  private String[] current_totals    = null;
  private NamedList current_topn     = null;
  private NamedList current_sort     = null;
  private NamedList current_drill = null;
  private NamedList current_expansion = null;
  private NamedList current_subsets = null;

  private NamedList current_display  = null;  // display-specific properties
  


  //==================================================
  // Class members for managing mddb state
  //==================================================
  private static final String USE_STATE_PARM     = "state";
  /**
   * Values for useState; -1 means no "state" parameter was given.
   */
  private static final int    STATE_NOT_SPECIFIED = -1;
  private static final int    USE_DEFAULT_STATE    = 0;
  private static final int    USE_START_STATE      = 1;
  private static final int    USE_CURRENT_STATE    = 2;
  private static final int    USE_BOOKMARK_STATE   = 3;

  private int useState       = STATE_NOT_SPECIFIED;


  //==================================================
  // Class members for managing mddb
  //==================================================
  private MddbHrvTable       mdTable                  = null;
  private Connection          con                = null;
  private Rocf                rocf                     = null;

  private MDPie               mdPie               = null;
  private MDSegmentedBar      mdBar              = null;

  private int    location;
  private String libref;
  private String mddbName;
  private String detailTable;
  private boolean userHasAccessToBasetable = true;
  private String detailDsName              = null;
  private String detailLibref              = null;
  private String userid                    = null;
  private boolean isAnalysis               = false;
  private String realName                  = null;
  private boolean isAdmin                  = false;

  private String bookmarkFilter            = "";

  //==================================================
  // Class members for corrupted state/books
  //==================================================
  private boolean isPrivateStartStateMissing   = false;
  private boolean isPrivateStartStateCorrupt   = false;
  private boolean isPublicStartStateMissing    = false;
  private boolean isPublicStartStateCorrupt    = false;
  private boolean isBookmarkMissing            = false;
  private boolean isBookmarkCorrupt            = false;
  private boolean isAxisLevelCorruption        = false;

  //===================================================
  private int      DEFAULT_STATE_USED = 0;
  private int      PRIVATE_START_STATE_USED = 1;
  private int      PUBLIC_START_STATE_USED = 2;
  private int      PRIVATE_BOOKMARK_USED = 3;
  private int      PUBLIC_BOOKMARK_USED = 4;
  private int      typeLastBookmarkUsed  = -1;

  /**
   * Setting this to 1 turns on the console output in getInstance.
   */
  private static final int DEBUG = 0;
  private static final boolean SHOWWHERE = false;
  private static final boolean TRACE = false;

  private HttpSession session = null;

  /**
   * Private so that instances come only through getInstance, which caches one per session key.
   */
  private MddbHrvCtrl(HttpServletRequest servletRequest, HttpServletResponse servletResponse, int location, String mddbName,                               boolean isAnalysis)
      throws Exception, RemoteSasException
  {
    TRACE_IN("MddbHrvCtrl( " + location + ", " + mddbName +
             ", " + isAnalysis + " )");

    if (servletRequest != null)
      session = servletRequest.getSession();
    
    // This local shadows the field, and commonConstructor sets the field from it.
    int useState = STATE_NOT_SPECIFIED;
    String stateValue = servletRequest.getParameter(USE_STATE_PARM);
    if (stateValue != null)
    {
      // A non-numeric "state" parameter throws NumberFormatException out of the constructor.
      useState = Integer.parseInt(stateValue);
    }
    
    isAdmin = false;
    // If the admin check fails, the error is printed and the user is treated as a non-admin.
    try
    {
      isAdmin = HrvInfo.isUserAdmin(session);
    }
    catch (Exception ex)
    {
      String msg = "MddbHrvCtrl: Exception - " + ex.toString();
      System.out.println(msg);
    }

    commonConstructor(location, mddbName, isAnalysis, useState);
    
    TRACE_OUT("MddbHrvCtrl");
  }
  
  
  /**
   * Shared setup; a null or empty mddbName throws, and an unspecified state becomes
   * USE_DEFAULT_STATE.
   */
  private void commonConstructor(int location, String mddbName, boolean isAnalysis, int useState)
      throws Exception, RemoteSasException
  {
    TRACE_IN("commonConstructor");

    VisMsg visMsg = VisMsg.getInstance(session);

    if ((mddbName != null) && (mddbName.length() > 0))
    {
      if (useState == STATE_NOT_SPECIFIED)
        this.useState = USE_DEFAULT_STATE;
      else
        this.useState = useState;
      
      TableBean tb = new TableBean(session);
      tb.setMetaLocation(location);
      tb.setMetaKey(mddbName);
      // An existing item names a data file by path; its directory becomes a libname and its base
      // name becomes the libref.
      String sassource = tb.getAttributeValue("sassource");
      if (sassource != null && sassource.equalsIgnoreCase("existingItem"))
      {
         String program  = tb.getAttributeValue("program");
         // The last backslash is tried first, then the last forward slash, so both Windows and
         // Unix paths split.
         int slashIndex = program.lastIndexOf("\\");
         if (slashIndex < 0)
         {
           // try unix
           slashIndex = program.lastIndexOf("/");
         }
         // For example "C:\data\sales.sas7bdat" gives directory "C:\data" and, cut at the first
         // dot, realName "sales".
         String directory = program.substring(0, slashIndex);
         realName     = program.substring(slashIndex + 1);
         int dotIndex   = realName.indexOf(".");
         realName       = realName.substring(0, dotIndex);
         
         ConnectionInterface connectionInterface = ConnectionInterface.getInstance(session);
   
         StringBuffer libnameStatement = new StringBuffer();
         // This gives a statement such as libname sales 'C:\data'; and it is submitted before the
         // table setup below.
         libnameStatement.append("libname " + realName + " '" + directory + "';");
   
         try
         {
           connectionInterface.submit(libnameStatement.toString());
         }
         catch (ConnectionErrorException cee)
         {
           // The original connection error is replaced by the localized "ConnectionError"
           // sentence.
           throw new ConnectionErrorException(visMsg.getSentence("ConnectionError"));
         }
       }

      this.isAnalysis = isAnalysis;
      this.mddbName   = mddbName;
      this.location   = location;

      // An existing item uses the libref built from its file name, and otherwise the private or
      // public data libref follows the location.
      if (sassource != null && sassource.equalsIgnoreCase("existingItem"))
        libref = realName;
      else if (location == MetaBean.PRIVATE_LOC)
      {
        libref = MetaBean.PRIVATE_DATA_LIBREF;
      }
      else
      {
        libref = MetaBean.PUBLIC_DATA_LIBREF;
      }
      
      // The connection is set up first so rocf and con are filled before the table bean and the
      // table are initialized.
      initConnection();
      
      initTableBean(mddbName, location);
      
      initMDTable();
      
      // A dataset name in the table bean metadata overrides realName, even the one taken from an
      // existing item's path.
      String metadata_from_sas = tableBean.getAttributeValue("datasetname");
      
      if (metadata_from_sas != null && !metadata_from_sas.equals(""))
        realName = metadata_from_sas;
      
      repository = tb.getAttributeValue("repository");
      
      // The mddb is registered only when no repository is recorded, under the upper-cased libref
      // and realName if known, otherwise under mddbName.
      if (repository == null || repository.equals(""))
      {
        if( ( sassource != null && sassource.equalsIgnoreCase("existingItem") )
            || realName != null )
          registerMddb(libref.toUpperCase(), realName);
        else
          registerMddb(libref.toUpperCase(), mddbName);
      }
      
      // The detail table falls back to the meta attribute and ends as an empty string rather than
      // null.
      if (detailTable == null || detailTable.equals(""))
        detailTable = tb.getAttributeValue("detailtable");

      if (detailTable == null || detailTable.equals(""))
          detailTable = "";

      initializeMddb();
      
      if(isAnalysis) 
        setType = "analysis";
      else
        setType = "mddb";
      
      // add the query parameters only if none are present yet
      if (selectorFormActionExt.indexOf("?") <= 0)
      {
        // For example "openMddb.jsp?key=SALES&location=1&type=mddb".
        selectorFormActionExt = selectorFormActionExt + "?key=" + mddbName + "&location=" + location + "&type=" + setType;
      }

      // filter that selects the bookmarks of this mddb
      StringBuffer filter = new StringBuffer();
      filter.append("mddbkey?\"" + mddbName + "\"");
      filter.append("&&mddbloc?\"" + location + "\"");
      filter.append("&&analysis?");
      if (isAnalysis)
        filter.append("\"Y\"");
      else
        filter.append("\"N\"");
      bookmarkFilter = filter.toString();
      
      TRACE_OUT("commonConstructor");

    }
    else
    {
      throw new Exception("mddbName is required");
    }
  }


  /* this public static getInstance method will return an initialized MddbCtrl (Mddb Controller) */
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                            HttpServletResponse servletResponse,
                                            int location,
                                            String mddbName
                                          )
                throws java.lang.Exception, RemoteSasException
  {
    return getInstance( servletRequest, servletResponse, location, mddbName, true, false);
  }
  
  
  /* this public static getInstance method will return an initialized MddbCtrl (Mddb Controller) */
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                            HttpServletResponse servletResponse,
                                            String             locationStr,
                                            String             mddbName
                                          )
                throws java.lang.Exception, RemoteSasException
  {
    return getInstance(servletRequest, servletResponse, locationStr, mddbName, true, false);
  }
  

  /* this public static getInstance method will return an initialized MddbCtrl (Mddb Controller) */
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                            HttpServletResponse servletResponse,
                                            int location,
                                            String mddbName,
                                            boolean allowCreate
                                          )
                throws java.lang.Exception, RemoteSasException
  {
    return getInstance( servletRequest, servletResponse, location, mddbName, allowCreate, false);
  }
  
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                               HttpServletResponse servletResponse,
                                               String             locationStr,
                                               String             mddbName,
                                               boolean            allowCreate
                                             )
                throws java.lang.Exception, RemoteSasException
  {
    return getInstance(servletRequest, servletResponse, locationStr, mddbName, allowCreate, false);
  }
  
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                               HttpServletResponse servletResponse,
                                               String             locationStr,
                                               String             mddbName,
                                               boolean            allowCreate,
                                               boolean             isAnalysis
                                             )
                throws java.lang.Exception, RemoteSasException
  {
    // convert the location string to an int and call the int variant
    int location = MetaBean.PUBLIC_LOC;
    // Any value other than the private location string, compared ignoring case, becomes the public
    // location, and so does null.
    if (locationStr != null && locationStr.equalsIgnoreCase(MetaBean.PRIVATE_LOC_STRING))
      location = MetaBean.PRIVATE_LOC;
    
    return getInstance( servletRequest, servletResponse, location, mddbName, allowCreate, isAnalysis);
  }

  /* this public static getInstance method will return an initialized MDDBCtrl (Mddb Controller) */
  public static final MddbHrvCtrl getInstance( HttpServletRequest servletRequest,
                                            HttpServletResponse servletResponse,
                                            int location,
                                            String mddbName,
                                            boolean allowCreate,
                                            boolean isAnalysis
                                          )
                throws java.lang.Exception, RemoteSasException
  {
    // The lock and status logic below runs the same way whether debug output is on or off.
    boolean debug = DEBUG == 1;
    
    if (debug) System.out.println ("\n\n*************************\n");
    
    TRACE_IN("getInstance");

    Thread myThread = Thread.currentThread();
    if (debug)
    {
      System.out.println("   myThread name=" + myThread.getName());
      System.out.println("   mddbName:    " + mddbName);
      System.out.println("   location:    " + location);
      System.out.println("   allowCreate: " + allowCreate);
      System.out.println("   isAnalysis:  " + isAnalysis);
    }
    HttpSession thisSession    = null;

    if (servletRequest != null)
      thisSession    = servletRequest.getSession();
    String mddbKey = getKey (location, mddbName, isAnalysis);
    if (debug) System.out.println ("   mddbKey=" + mddbKey);
    // A controller already cached on the session is returned at once, without taking the session
    // lock.
    MddbHrvCtrl mddbCtrl    = (MddbHrvCtrl) HrvInfo.getSessionValue(thisSession, mddbKey);
    if (mddbCtrl != null)    
    {
      if (debug)
      {
        if (mddbCtrl != null) System.out.println ("mddbCtrl HAS VALUE");
        else                  System.out.println ("mddbCtrl=null");

      }
      TRACE_OUT("getInstance (mddbCtrl) -- retrieved from session instance");
      return mddbCtrl;
    }
    else
    {

		/*
			The following code is designed such that when the getInstance method is called from a thread, only one thread 
			is allow to enter any "synchronized" block of code, namely the following block.
		*/
		String status = null;
		if (debug) System.out.println ("LOCKING thisSession");
		// The status key is the controller key plus "_STATUS", for example "MDDB_1SALES_STATUS",
		// and holds INITIALIZING or COMPLETE.
		synchronized (thisSession)
		{
		      status    = (String)  HrvInfo.getSessionValue(thisSession, mddbKey + "_STATUS"); // initial state check
		}
		if (debug) System.out.println ("UNlocking thisSession");

		
		if (debug)
		{
		  System.out.println ("   status (initial check)=" + status);
		}
		boolean keyNotInHashesYet = false;
		if (status == null)
		{
    		if (debug) System.out.println ("LOCKING thisSession");
		  // The status is checked again under the session lock, so only one thread sees null,
		  // marks the key INITIALIZING and goes on to create the instance.
		  synchronized (thisSession)
		  {
            status = (String) HrvInfo.getSessionValue(thisSession, mddbKey + "_STATUS"); // pre-create check
            if (debug)
        	{
        	  System.out.println ("   status (pre-create check)=" + status);
        	}
          if (status == null)
          {
            keyNotInHashesYet = true;
		    // we don't want 2 threads to do this
            HrvInfo.setSessionValue(thisSession, mddbKey + "_STATUS", "INITIALIZING");
          }
		  }
          if (debug) System.out.println ("UNlocking thisSession");
		  if (keyNotInHashesYet)
		  {
    	    if (debug) System.out.println ("   creating new instance");
		    // The session key was already built from the location as passed in, but any location
		    // other than private is given to the new instance as public.
		    if (location != MetaBean.PRIVATE_LOC)
		      location = MetaBean.PUBLIC_LOC;
		    //create instance
		    mddbCtrl = new MddbHrvCtrl(servletRequest, servletResponse, location, mddbName, isAnalysis);
    	    if (debug) System.out.println ("   saving on session");
		    // The instance is stored before the status becomes COMPLETE, so a waiter that sees
		    // COMPLETE finds it already on the session.
		    HrvInfo.setSessionValue(thisSession, mddbKey, mddbCtrl);
		    HrvInfo.setSessionValue(thisSession, mddbKey + "_STATUS", "COMPLETE");
		    if (debug)
		    {
		      if (mddbCtrl != null) System.out.println ("mddbCtrl HAS VALUE");
		      else                  System.out.println ("mddbCtrl=null");

		    }
		    TRACE_OUT("getInstance (mddbCtrl) -- created new instance");
		    // The new instance is stored on the session, yet this call returns null; callers that
		    // create the instance get it from the session on a later call.
		    return null;
		  }
		}
    	if (status == "COMPLETE")
		{
          if (debug) System.out.println ("   getting from session");
		  mddbCtrl = (MddbHrvCtrl) HrvInfo.getSessionValue(thisSession, mddbKey);
		  if (debug)
		  {
	    	  if (mddbCtrl != null) System.out.println ("mddbCtrl HAS VALUE");
		      else                  System.out.println ("mddbCtrl=null");
		  }
		  TRACE_OUT("getInstance (mddbCtrl) -- retrieved from session instance");
		  return mddbCtrl;
		}
		else if (status == "INITIALIZING")
		{
    	  if (debug) System.out.print ("   waiting...");
		  status     = (String) HrvInfo.getSessionValue(thisSession, mddbKey + "_STATUS"); // get the current status value
		  Thread thisThread = Thread.currentThread();
		  // Waiters poll the status once a second until the creating thread marks it COMPLETE, and
		  // interrupts during the sleep are ignored.
		  while (status != "COMPLETE")
		  {
		    while ((thisThread == myThread) && (status != "COMPLETE"))
		    {
		      try {Thread.sleep(1000);}
		      catch (InterruptedException ex) {}
		      status     = (String) HrvInfo.getSessionValue(thisSession, mddbKey + "_STATUS"); // get the new status value after the pause
		    }
		  }
    	  if (debug) System.out.println("\n     wait completed");
		  if (debug) System.out.println ("   getting from session");
		  mddbCtrl = (MddbHrvCtrl) HrvInfo.getSessionValue(thisSession, mddbKey);
		  if (debug)
		  {
	    	  if (mddbCtrl != null) System.out.println ("mddbCtrl HAS VALUE");
		      else                  System.out.println ("mddbCtrl=null");
		  }
		  TRACE_OUT("getInstance (mddbCtrl) -- retrieved from session instance after waiting for initialization to complete");
		  return mddbCtrl;
		}
		// A status other than COMPLETE or INITIALIZING ends here with null.
		TRACE_OUT("getInstance (null) -- didn't match any expected status conditions");
		return null;
    }
  }

  /**
   * Builds the session key for one controller; for example, location 1 with mddb "SALES" gives
   * "MDDB_1SALES", or "MDDBA_1SALES" for an analysis, so the two kinds never share an entry.
   */
  private static final String getKey (int location, String mddbName, boolean isAnalysis)
  {
    TRACE_IN("getKey");
    String mddbKey = "MDDB_"  + location + mddbName;
    if (isAnalysis)
      mddbKey = "MDDBA_"  + location + mddbName;
    TRACE_OUT("getKey (key)");
    return mddbKey;
  }


  /**
   * Closes the model interface if one can be obtained, ignoring errors in getting it, and then
   * removes this controller from the session.
   */
  public void close()
    throws Exception
  {
    TRACE_IN("close");

    MultidimensionalTableV3Interface mddb = null;
    try
    {
      mddb = getModelInterface(false);
    }
    catch (Exception ex)
    {
    ;
    }
    if (mddb != null)
      mddb.close();
    String mddbKey = getKey (location, mddbName, isAnalysis);
    HrvInfo.removeSessionValue(session, mddbKey);
    TRACE_OUT("close");
  }

  /**
   * Synchronized on this instance; fills rocf and con, and connection errors are replaced by the
   * localized message.
   */
  private synchronized void initConnection()
    throws Exception, RemoteSasException
  {
    TRACE_IN("initConnection");
    VisMsg visMsg = VisMsg.getInstance(session);
    //
    // initialize connection to SAS
    //
    ConnectionInterface connectionInterface = ConnectionInterface.getInstance(session);
    try
    {
      rocf = connectionInterface.getRocf();
      con = connectionInterface.getCon();
      int bWait = con.getDeadlockWaitTime() * 1000;
    }
    catch (ConnectionErrorException connectionErr)
    {
      throw new ConnectionErrorException(visMsg.getSentence("ConnectionError"));
    }
  }


  /**
   * Reuses the stored mddbName and location, so it is meaningful only after commonConstructor has
   * set them.
   */
  private void initTableBean()
    throws Exception
  {
    initTableBean(mddbName, location);
  }

}
