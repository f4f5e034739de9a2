/*
 * Keeps one controller per HTTP session for each multidimensional table view, identified by
 * location, table name and viewer or analysis mode, and uses it to register the table, build the
 * table and model beans, and move the view between default, bookmarked and user-edited states. The
 * state lives in three parallel field sets: default_* loaded once from metadata, bkmk_* filled
 * from a bookmark or from the screen before saving, and current_* that is pushed into the model
 * and read back from it. resetToDefaultState and setToBookmarkState apply a state by clearing from
 * the model what current_* describes, replacing current_*, and then calling
 * resetModelToCurrentState. writeMddb first captures the live model into current_*, then emits any
 * pending start-state or bookmark warning, followed by the graph and the table. The selector,
 * bookmark and export writers emit HTML forms that post back with key, location and type, so the
 * next request finds the same controller through getInstance.
 */
package com.ralnoro.hrv;
import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.HierarchyInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.ParentNode;
import com.ralnoro.sasserver.mdtable.SortInterface;
import com.ralnoro.sasserver.mdtable.SubsetInterface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.SelectorModel;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDExportToExcel;
import com.ralnoro.servlet.beans.mddbtable.html.MDFinder;
import com.ralnoro.servlet.beans.mddbtable.html.MDNavigationBar;
import com.ralnoro.servlet.beans.mddbtable.html.MDPie;
import com.ralnoro.servlet.beans.mddbtable.html.MDQuerySelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar;
import com.ralnoro.servlet.beans.mddbtable.html.MDSortSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDSubsetSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDTopBottomSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDTotalsSelector;
import com.ralnoro.servlet.util.Util;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Command;
import com.ralnoro.util.StringComparator;

import java.awt.Color;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.LinkedList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Instances come only from the static getInstance methods, because the constructor is private.
 * Each one is stored on the HTTP session under the key built by getKey and is shared by every
 * request of that session, which is why many methods that touch the model or the state fields are
 * synchronized on the instance.
 */
public class MddbHrvCtrl
{
  //==================================================
  // Constants
  //==================================================
  public static final String SHOW_MDDB_FIELD           = "showmddb";
  /**
   * Request field names for the display choices; the graph type field carries one of the DISPLAY_*
   * codes below as text.
   */
  public static final String SHOW_GRAPH_FIELD          = "showgraph";
  public static final String GRAPH_TYPE_FIELD          = "graphtype";

  /**
   * Graph type codes stored in graphType. setGraphType accepts only these three values, and
   * writeMddb and the graph-size methods switch on the literal numbers 0, 1 and 2 to pick the
   * vertical bar, horizontal bar or pie chart.
   */
  public static final int    DISPLAY_VBAR              = 0;
  public static final int    DISPLAY_HBAR              = 1;
  public static final int    DISPLAY_PIE               = 2;
  /**
   * Text forms of the graph codes; for example STR_PIE is "2", the same text updateDisplaySettings
   * stores under GRAPHTYPE through String.valueOf.
   */
  public static final String STR_VBAR                  = String.valueOf( DISPLAY_VBAR );
  public static final String STR_HBAR                  = String.valueOf( DISPLAY_HBAR );
  public static final String STR_PIE                   = String.valueOf( DISPLAY_PIE );

  
  /**
   * Bit values for the iType mask of isNavigationBarVisible: 1 tests columns, 2 tests rows, and
   * writeNavigationBar passes 3 to test both.
   */
  final public static int   COLUMN_NAVBAR              = 1;
  final public static int   ROW_NAVBAR                 = 2;
  
  /**
   * Initial display choices; resetDisplayInModel restores the same combination of table shown,
   * graph hidden and graph type 0.
   */
  public final static boolean DEFAULT_SHOW_MDDB   = true;
  public final static boolean DEFAULT_SHOW_GRAPH  = false;
  public final static int     DEFAULT_GRAPH_TYPE  = DISPLAY_VBAR;

  /**
   * Values of the CMD form field. The bookmark forms and the clear-start form written by writeMddb
   * emit the literal strings NEWBOOKMARK, UPDATEBOOKMARK, DELETEBOOKMARK and CLEARSTARTBOOKMARK,
   * which match these constants.
   */
  public static final String CMD_ADD_BOOKMARK             = "NEWBOOKMARK";
  public static final String CMD_UPDATE_BOOKMARK          = "UPDATEBOOKMARK";
  public static final String CMD_DELETE_BOOKMARK          = "DELETEBOOKMARK";
  public static final String CMD_RESET_TO_DEFAULT_STATE   = "RESETDEFAULT";
  public static final String CMD_CHANGE_TO_BOOKMARK_STATE = "USEBOOKMARK";
  public static final String CMD_CLEAR_START_BOOKMARK     = "CLEARSTARTBOOKMARK";
  public static final String CMD_SHOW_STATE               = "SHOWSTATE";

  /**
   * Used by initializeMddb only when the user's mddbdetail attribute is null or empty; a non-empty
   * value enables show-detail only when it is YES, ignoring case, and disables it otherwise.
   */
  private boolean DEFAULT_ALLOW_SHOW_DETAIL = true;

  //==================================================
  // Class members for managing viewer state
  //==================================================
    // Useful data
  private boolean displayMddb     = DEFAULT_SHOW_MDDB;
  /**
   * Together with displayMddb this chooses what writeMddb emits. The two setters refuse to switch
   * off the only visible view, but writeMddb writes the table whenever displayGraph is false,
   * whatever displayMddb holds.
   */
  private boolean displayGraph    = DEFAULT_SHOW_GRAPH;
  /**
   * One of the DISPLAY_* codes; setDisplayInModel can load any parsed number from a saved state,
   * while setGraphType only accepts 0 to 2.
   */
  private int     graphType       = DEFAULT_GRAPH_TYPE;

  /**
   * Same sizes as the literal 900 by 400 given to the bar and pie charts when newBarGraph and
   * writePieGraph first create them.
   */
  private final static int    DEFAULT_GRAPH_HEIGHT   = 400;
  private final static int    DEFAULT_GRAPH_WIDTH    = 900;

//==================================================
// Class members/constants for drilling
 //==================================================
 // for drilling on displayed mddb data
 private String            lastSelector         = "";
 /**
  * Name of the user attribute that initializeMddb reads, as a literal, to decide whether the table
  * allows show-detail.
  */
 private static final String   MDDBDETAIL              = "mddbdetail";

 /**
  * Column type codes returned by getDetailColumnType: metadata type C gives 0, N gives 1, D gives
  * 2, and anything else -1. getDetailWhere tests the same literal numbers.
  */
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
  /**
   * Request option names for saved state handling; the start-state code in this class builds its
   * attribute names from literals instead.
   */
  private static final String STATE_OPTION                    = "mddbstate";
  private static final String SAVE_STATE_ON                   = "USE_SAVED";

  /**
   * Suffix added to start-bookmark attribute and user list names for analysis tables, for example
   * STATE_SALES becomes STATE_SALES_A, keeping viewer and analysis start states apart.
   */
  private static final String ANALYSIS_STATE_TAG_POSTFIX      = "_A";  // must be upper case

  /**
   * The private start bookmark lives in the user's attribute sublist STATE_<mddbName> under the
   * prefix MDDBINFO; getPrivateStartingBookmark, setStartingBookmark and removeStartingBookmark
   * build these names from the same literals.
   */
  private static final String MDDB_INFO_TAG                   = "MDDBINFO";
  private static final String STATE_TAG_PREFIX                = "STATE_";

  /**
   * Key prefixes for the parts of a saved state, one per kind of setting listed in the type names
   * below.
   */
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

  /**
   * START is the key of the private start bookmark inside the user sublist, and startbkmk the
   * table attribute that holds the public one.
   */
  private static final String BOOKMARK_START_ATTR             = "START";
  private static final String START_STATE_META_ATTR           = "startbkmk";

  /**
   * Names of the checkboxes in the bookmark forms; addBookmark and updateBookmark read startup and
   * updatestate and act only when the value is Y.
   */
  private static final String CK_STARTUP_USING_THIS_BOOKMARK = "startup";
  private static final String CK_UPDATE_STATE_TO_CURRENT     = "updatestate";

  /**
   * Text that setCurrentStateToDefault stores in currentState; processCommand and the display
   * setters blank currentState instead, marking the view as edited.
   */
  public static final String DEFAULT_STATE = "default";

  //-----------------------------------------------
  private String bgColor        = "";
  private String currentPage    = "";
  private String indexVar = "HRVISION_INDEX";
  /**
   * Same relative image folder that newBarGraph and writePieGraph pass to the charts as a literal.
   */
  private static final String DPD_IMAGE_PATH = "..\\Images\\DPDimages\\";

  //-----------------------------------------------
  private static final String SELECTOR_FORMACTION = "openMddb.jsp";
  private static final String FORMACTION          = "mddbViewer.jsp";
  private static final String FORMACTION_WAIT     = "loadmsg.jsp";
  private static final String FORMMETHOD          = "GET";
  /**
   * Default page size of the table; isNavigationBarVisible reports a navigation bar once the row
   * or column count exceeds the limit in effect.
   */
  private static final int MAX_ROWS          = 15;
  private static final int MAX_COLS          = 10;

  /**
   * Initial HTML table geometry, pushed to mdTable when initMDTable first builds it and again by
   * each layout setter.
   */
  private static final int CELLSPACING       = 2;
  private static final int CELLPADDING       = 2;
  private static final int BORDERWIDTH       = 1;

  //-----------------------------------------------
 /** Form action used by the selectors */   
  private String selectorFormAction = SELECTOR_FORMACTION;
  /**
   * Form action of the finder; commonConstructor appends key, location and type query parameters
   * unless a '?' already appears after the first character.
   */
  private String selectorFormActionExt = SELECTOR_FORMACTION;
  private String setType = ""; //should be 'mddb' or 'analysis'
    // global formatting info
  private String mddbAction   = FORMACTION_WAIT;
  /**
   * graphAction follows mddbAction whenever setFormAction runs, and the charts post to it with key
   * and location appended; exportAction keeps the viewer page.
   */
  private String graphAction  = FORMACTION;
  private String exportAction = FORMACTION;
  private String formMethod   = FORMMETHOD;
  private int maxRows         = MAX_ROWS;
  private int maxCols         = MAX_COLS;
  private int cellSpacing     = CELLSPACING;
  private int cellPadding     = CELLPADDING;
  private int borderWidth     = BORDERWIDTH;

  //-----------------------------------------------
    // Beans
	// interface with other servlet beans
  private TableBean tableBean = null;

    // MDDB info
  private String description     = null;
	// user's metabase
  private String repository      = null;
  /**
   * Per-formula property lists built by getFormulasDefaultState for analysis tables.
   * setFormulasInModel writes the current visibility into each entry before handing the whole list
   * to the analysis table.
   */
  private NamedList formulaModel = null;


  //==================================================
  private String[] default_rows     = null;
  /**
   * Layout loaded once from metadata by getDefaultState. setCurrentStateToDefault assigns these
   * same arrays to current_*, so the references are shared rather than copied.
   */
  private String[] default_cols     = null;
  private String[] default_measures = null;
  private String[] default_stats    = null;
  private NamedList default_formulas = null;

  /**
   * Set once getDefaultState has loaded the default_* fields.
   */
  private boolean defaultStateExists = false;

  //==================================================
	// bookmarked state
   // Member variables for saved bookmark cmdproc variable settings.
  private String[] bkmk_rows     = null;
  /**
   * Bookmark side of the state. getBookmarkState fills it when loading a bookmark and
   * setBookmarkStateToCurrent fills it from current_* before saving, so it holds whichever of the
   * two happened last.
   */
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

	/**
	 * The key is empty until a bookmark loads. currentState is "default" or the key of the applied
	 * bookmark.
	 */
   // Key of the bookmark whose state is currently displayed.
  private String currentBkmkKey = "";

  //==================================================
   // Key of the state currently in effect.
  private String   currentState      = "";

   // User's current selected values
	// current state of control and model
  private String[] current_rows      = null;
  /**
   * Working state that resetModelToCurrentState pushes into the model and the update*State methods
   * refresh from it; bookmarks are saved from and restored into these fields.
   */
  private String[] current_cols      = null;
  private String[] current_measures  = null;
  private String[] current_stats     = null;
  /**
   * Measure name mapped to a String[] of statistics. When non-empty it replaces current_stats with
   * per-measure selections; only a bookmark supplies it, and the default state sets it to null.
   */
  private NamedList current_measureStats = null;
    /* formula name -> visible setting */
  private NamedList current_formulas = null;
  /**
   * Names of the levels whose totals are switched on, as rebuilt by updateTotalsState in sorted
   * level order.
   */
  private String[] current_totals    = null;
  /**
   * NAME, COLNUM, COUNT and SORTDIR text describing the one top-axis column with a top/bottom
   * limit, or null when there is none.
   */
  private NamedList current_topn     = null;
  /**
   * NAME is a level name and SORTDIR a sort code, both as text. processCommand sets it from the
   * sort request parameters, and writeMddb drops it whenever a top/bottom limit is found.
   */
  private NamedList current_sort     = null;
  /**
   * Level name mapped to a list with VALUE and AXIS. updateDrillState adds one entry per drilled
   * value, so the same level name can appear several times.
   */
  private NamedList current_drill = null;
  /**
   * Entries hold NAME, VALUE and INDEX; INDEX is the label position on axis 1 that
   * setExpansionInModel expands again.
   */
  private NamedList current_expansion = null;
  /**
   * Level name mapped to the Object[] of chosen members, holding only levels whose subset is
   * non-empty.
   */
  private NamedList current_subsets = null;

  /**
   * SHOWTABLE, SHOWGRAPH and GRAPHTYPE as text, mirroring displayMddb, displayGraph and graphType.
   */
  private NamedList current_display  = null;  // display-specific properties
  


  //==================================================
  // Class members for managing mddb state
  //==================================================
  private static final String USE_STATE_PARM     = "state";
  private static final int    STATE_NOT_SPECIFIED = -1;
  private static final int    USE_DEFAULT_STATE    = 0;
  private static final int    USE_START_STATE      = 1;
  private static final int    USE_CURRENT_STATE    = 2;
  private static final int    USE_BOOKMARK_STATE   = 3;

  private int useState       = STATE_NOT_SPECIFIED;


  //==================================================
  // Class members for managing mddb
  //==================================================
    // bean used to display our table
   // pointer to table model
	// the MDDB controlled
 /** MD table of this control */   
  private MddbHrvTable       mdTable                  = null;
    // bean used to display our graphs
  private Connection          con                = null;
  /**
   * Factory and connection copied from the session's connection bean in initConnection; they must
   * be set before initMDTable, since analysis tables and new model interfaces are created with
   * them.
   */
  private Rocf                rocf                     = null;

  /**
   * Charts created on first draw and then kept, so size changes made by the increase and decrease
   * methods persist between requests.
   */
  private MDPie               mdPie               = null;
  private MDSegmentedBar      mdBar              = null;

   /**
    * The selectors post this as the "location" form parameter and mddbName as "key".
    */
  // identify this mddb; set first thing in the constructor
  private int    location;
	// miscellaneous pieces of information
  private String libref;
  /**
   * Key of the table in metadata; together with location and isAnalysis it forms the session key
   * and the key/location form parameters.
   */
  private String mddbName;
  /**
   * Detail table in libref.dataset form, from registration or metadata; getDetailTableName and
   * getDetailTableLibref split it at its periods and cache the parts.
   */
  private String detailTable;
  /**
   * Cleared by registerMddb when the detail table reply carries the NS*** marker, is empty or is a
   * base table error; initializeMddb then disables show-detail.
   */
  private boolean userHasAccessToBasetable = true;
   /** Data set name of the detail table.
    * @see getDetailTableName
    */
  private String detailDsName              = null;
   /** Library ref of the detail table.
    * @see getDetailTableName
    */
  private String detailLibref              = null;
    /**  User ID */
  private String userid                    = null;
	// Display an analysis MDDB?
  private boolean isAnalysis               = false;
	// name of metadata object
  private String realName                  = null;
	// Display an admin MDDB?
  private boolean isAdmin                  = false;

  /**
   * Query string built in commonConstructor that selects only this table's bookmarks for the
   * current mode; getBookmarks passes it to the bookmark bean.
   */
  private String bookmarkFilter            = "";

  //==================================================
  // Class members for corrupted state/books
  //==================================================
  private boolean isPrivateStartStateMissing   = false;
  /**
   * Problem flags set while applying start states and bookmarks; writeMddb reads them to pick the
   * warning for the next page and then clears them all.
   */
  private boolean isPrivateStartStateCorrupt   = false;
  private boolean isPublicStartStateMissing    = false;
  private boolean isPublicStartStateCorrupt    = false;
  private boolean isBookmarkMissing            = false;
  private boolean isBookmarkCorrupt            = false;
  /**
   * True when restoring drills or expansions could not find a saved level on its axis;
   * resetModelToCurrentState then falls back to the default state and writeMddb picks the
   * use-default message.
   */
  private boolean isAxisLevelCorruption        = false;

  //===================================================
  private int      DEFAULT_STATE_USED = 0;
  /**
   * Codes for typeLastBookmarkUsed. resetModelToCurrentState tests for PUBLIC_START_STATE_USED
   * when a state turns out corrupt, and writeMddb resets the field to -1 after each page.
   */
  private int      PRIVATE_START_STATE_USED = 1;
  private int      PUBLIC_START_STATE_USED = 2;
  private int      PRIVATE_BOOKMARK_USED = 3;
  private int      PUBLIC_BOOKMARK_USED = 4;
  private int      typeLastBookmarkUsed  = -1;

  /**
   * getInstance prints its diagnostic trace only when DEBUG equals 1.
   */
  private static final int DEBUG = 0;
  private static final boolean SHOWWHERE = false;
  private static final boolean TRACE = false;

    /** Save the HttpSession object while we have it */
   // http session
  private HttpSession session = null;

  /**
   * Private so that creation goes through getInstance, which keeps two threads of one session from
   * building the same controller. Reads the optional numeric state parameter and the admin flag
   * before commonConstructor does the real setup; a failing admin lookup is only printed and
   * leaves the user treated as non-admin.
   */
  private MddbHrvCtrl(HttpServletRequest servletRequest, HttpServletResponse servletResponse, int location, String mddbName,                               boolean isAnalysis)
      throws Exception, RemoteSasException
  {
    TRACE_IN("MddbHrvCtrl( " + location + ", " + mddbName +
             ", " + isAnalysis + " )");

    // The session must be stored first, because every helper called later fetches session-scoped
    // beans and messages through it.
    if (servletRequest != null)
      session = servletRequest.getSession();
    
    int useState = STATE_NOT_SPECIFIED;
    String stateValue = servletRequest.getParameter(USE_STATE_PARM);
    if (stateValue != null)
    {
      useState = Integer.parseInt(stateValue);
    }
    
    isAdmin = false;
    try
    {
      isAdmin = HrvInfo.isUserAdmin(session);
    }
    catch (Exception ex)
    {
      String msg = "MddbHrvCtrl: Exception - " + ex.toString();
      System.out.println(msg);
    }

    // The parsed useState is passed on rather than stored here; commonConstructor decides the
    // field value.
    commonConstructor(location, mddbName, isAnalysis, useState);
    
    TRACE_OUT("MddbHrvCtrl");
  }
  
  
  /**
   * Builds the controller in a fixed order: optional libname for an existing program, choice of
   * libref, connection, table bean, table and model, registration when no repository is set,
   * detail table lookup, model initialization, and finally the selector form action and bookmark
   * filter. Throws when mddbName is null or empty, before touching any bean.
   */
  private void commonConstructor(int location, String mddbName, boolean isAnalysis, int useState)
      throws Exception, RemoteSasException
  {
    TRACE_IN("commonConstructor");

    // Localized message source used to replace a low-level connection error with a readable
    // sentence.
    VisMsg visMsg = VisMsg.getInstance(session);

    // An unspecified state becomes USE_DEFAULT_STATE; any other parsed number is kept as given.
    if ((mddbName != null) && (mddbName.length() > 0))
    {
      if (useState == STATE_NOT_SPECIFIED)
        this.useState = USE_DEFAULT_STATE;
      else
        this.useState = useState;
      
      // A separate metadata bean read for sassource, program, repository and detailtable;
      // initTableBean later creates the tableBean field for the same key and location.
      TableBean tb = new TableBean(session);
      tb.setMetaLocation(location);
      tb.setMetaKey(mddbName);
      String sassource = tb.getAttributeValue("sassource");
      // For an existing program, the program path is split at its last backslash, or at its last
      // slash when there is no backslash, into directory and file; the file name up to its first
      // dot becomes realName and later the libref. For example /data/sales.x gives directory /data
      // and realName sales.
      if (sassource != null && sassource.equalsIgnoreCase("existingItem"))
      {
         String program  = tb.getAttributeValue("program");
         int slashIndex = program.lastIndexOf("\\");
         if (slashIndex < 0)
         {
           // try unix
           slashIndex = program.lastIndexOf("/");
         }
         String directory = program.substring(0, slashIndex);
         realName     = program.substring(slashIndex + 1);
         int dotIndex   = realName.indexOf(".");
         realName       = realName.substring(0, dotIndex);
         
         ConnectionInterface connectionInterface = ConnectionInterface.getInstance(session);
   
         StringBuffer libnameStatement = new StringBuffer();
         // Submits a libname statement that points the libref realName at that directory, for
         // example libname sales '/data';. A connection error is rethrown carrying only the
         // localized ConnectionError sentence.
         libnameStatement.append("libname " + realName + " '" + directory + "';");
   
         try
         {
           connectionInterface.submit(libnameStatement.toString());
         }
         catch (ConnectionErrorException cee)
         {
           throw new ConnectionErrorException(visMsg.getSentence("ConnectionError"));
         }
       }

      this.isAnalysis = isAnalysis;
      this.mddbName   = mddbName;
      this.location   = location;

      // The libref is realName for existing programs; otherwise it is the private data libref for
      // the private location and the public one for every other location.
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
      
      // initConnection must come before initMDTable, because analysis tables and the model
      // interface are created with rocf and con.
      initConnection();
      
      // The table bean and then the table are built only once; later calls to these initializers
      // return without change.
      initTableBean(mddbName, location);
      
      initMDTable();
      
      // A datasetname attribute on the table bean overrides realName, which is then used for
      // registration and for the database name sent to the model.
      String metadata_from_sas = tableBean.getAttributeValue("datasetname");
      
      if (metadata_from_sas != null && !metadata_from_sas.equals(""))
        realName = metadata_from_sas;
      
      repository = tb.getAttributeValue("repository");
      
      // Registration runs only when no repository attribute exists. It also sets userid,
      // detailTable and the base table access flag, and initializeMddb uses userid under the same
      // no-repository condition.
      if (repository == null || repository.equals(""))
      {
        if( ( sassource != null && sassource.equalsIgnoreCase("existingItem") )
            || realName != null )
          registerMddb(libref.toUpperCase(), realName);
        else
          registerMddb(libref.toUpperCase(), mddbName);
      }
      
      // detailTable may already be set by registration; otherwise the metadata attribute is used,
      // and a missing value becomes an empty string so later length checks never meet null.
      if (detailTable == null || detailTable.equals(""))
        detailTable = tb.getAttributeValue("detailtable");

      if (detailTable == null || detailTable.equals(""))
          detailTable = "";

      // initializeMddb needs the table, model, libref and registration results prepared above, and
      // it applies the start state, so it must come last among the setup steps.
      initializeMddb();
      
      if(isAnalysis) 
        setType = "analysis";
      else
        setType = "mddb";
      
      // add the query parameters only if none are present yet
      if (selectorFormActionExt.indexOf("?") <= 0)
      {
        // Because the check looks for a '?', the parameters are appended once; for example key
        // SALES, location 1 in analysis mode gives
        // openMddb.jsp?key=SALES&location=1&type=analysis.
        selectorFormActionExt = selectorFormActionExt + "?key=" + mddbName + "&location=" + location + "&type=" + setType;
      }

      // filter that selects the bookmarks of this mddb
      StringBuffer filter = new StringBuffer();
      // For example name SALES at location 1 in viewer mode gives
      // mddbkey?"SALES"&&mddbloc?"1"&&analysis?"N".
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
      // A missing name is rejected before any bean, connection or session value is created.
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
    // Viewer lookup by numeric location; delegates to the six-argument overload with allowCreate
    // true and isAnalysis false.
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
    // Viewer lookup by location text; the string overload converts the text to the private or
    // public location.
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
    // Viewer lookup with an explicit allowCreate, delegating with isAnalysis false.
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
    // Location-text variant with allowCreate, delegating with isAnalysis false.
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
    // Any location text other than the private one, including null, maps to the public location.
    if (locationStr != null && locationStr.equalsIgnoreCase(MetaBean.PRIVATE_LOC_STRING))
      location = MetaBean.PRIVATE_LOC;
    
    // All string overloads end in the numeric six-argument overload, which holds the creation
    // logic.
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
    // Fast path: a controller already on the session is returned without any locking.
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
    // The key is MDDB_ or MDDBA_ followed by location and name, so the viewer and analysis views
    // of one table get separate controllers.
    String mddbKey = getKey (location, mddbName, isAnalysis);
    if (debug) System.out.println ("   mddbKey=" + mddbKey);
    // The controller is looked up on the session through HrvInfo, which also holds the status
    // attribute used below.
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
		// The attribute <key>_STATUS coordinates creation among the session's threads: absent
		// means nobody has started, INITIALIZING means a thread is building, and COMPLETE means
		// the controller is stored.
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
		// Nothing has started creation yet as far as the first read could tell, so this thread may
		// try to claim it.
		if (status == null)
		{
    		if (debug) System.out.println ("LOCKING thisSession");
		  // Re-checks under the session lock and claims creation by writing INITIALIZING, so only
		  // the first thread to reach this point builds the controller.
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
		    // Any location other than the private one is stored in the controller as the public
		    // location.
		    if (location != MetaBean.PRIVATE_LOC)
		      location = MetaBean.PUBLIC_LOC;
		    //create instance
		    try
		    {
		      // Construction can take long, since it registers the table and loads the model; it
		      // runs outside the lock so other threads only see INITIALIZING meanwhile.
		      mddbCtrl = new MddbHrvCtrl(servletRequest, servletResponse, location, mddbName, isAnalysis);
		    }
		    catch (Exception ex)
		    {
		      // On failure the status is removed, so waiting threads stop polling and a later
		      // request can try again; the exception then goes to the caller.
		      HrvInfo.removeSessionValue(thisSession, mddbKey + "_STATUS");
		      throw ex;
		    }
    	    if (debug) System.out.println ("   saving on session");
		    // The controller is stored before the status becomes COMPLETE, so a thread that sees
		    // COMPLETE also finds the controller.
		    HrvInfo.setSessionValue(thisSession, mddbKey, mddbCtrl);
		    HrvInfo.setSessionValue(thisSession, mddbKey + "_STATUS", "COMPLETE");
		    if (debug)
		    {
		      if (mddbCtrl != null) System.out.println ("mddbCtrl HAS VALUE");
		      else                  System.out.println ("mddbCtrl=null");

		    }
		    TRACE_OUT("getInstance (mddbCtrl) -- created new instance");
		    // The new instance is stored on the session and returned to the caller.
		    return mddbCtrl;
		  }
		}
    	// Reached when another thread held the status: COMPLETE returns the stored controller,
    	// INITIALIZING waits for the builder, and anything else returns null.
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
		  // When the builder fails, the status disappears and the lookup after the wait finds no
		  // controller, so null is returned to this caller.
		  status     = (String) HrvInfo.getSessionValue(thisSession, mddbKey + "_STATUS"); // get the current status value
		  Thread thisThread = Thread.currentThread();
		  // Waiters poll the status once a second until the creating thread marks it COMPLETE or
		  // clears it after a failed creation, and interrupts during the sleep are ignored.
		  while (status != null && status != "COMPLETE")
		  {
		    while ((thisThread == myThread) && (status != null) && (status != "COMPLETE"))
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
		TRACE_OUT("getInstance (null) -- didn't match any expected status conditions");
		// Reached when the last status read was neither COMPLETE nor INITIALIZING.
		return null;
    }
  }

  /**
   * For example location 1 and name SALES give MDDB_1SALES, or MDDBA_1SALES for analysis; close
   * removes the same key and its _STATUS companion.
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
   * Closes the model only when a table already exists, because getModelInterface(false) never
   * builds one, and ignores lookup errors; then removes the controller and its status so the next
   * getInstance builds a fresh controller.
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
    HrvInfo.removeSessionValue(session, mddbKey + "_STATUS");
    TRACE_OUT("close");
  }

  /**
   * Copies the factory and connection from the session's shared connection bean; a connection
   * error is replaced by the localized ConnectionError sentence.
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
   * Re-runs the guarded table bean setup with this instance's own name and location.
   */
  private void initTableBean()
    throws Exception
  {
    initTableBean(mddbName, location);
  }


/**
* MddbHrvCtrl is a Web controller for MDDB HRVs
*/
    synchronized private void initTableBean(String mddbName, int location)
        throws Exception {
        TRACE_IN("initTableBean");

        // An empty name or a location of zero or less throws a message-less Exception.
        if (( mddbName == null || mddbName.length() == 0 ) ||
            ( location <= 0 ) )
            throw (new Exception());

        // Created once; later calls keep the existing bean, whatever name or location they pass.
        if (tableBean == null) {
            tableBean = new TableBean(session);
            tableBean.setMddb(true);
            tableBean.setMetaKey(mddbName);
            tableBean.setMetaLocation(location);
        }
        TRACE_OUT("initTableBean");
    }


    /**
     * Builds the table once: picks the analysis or plain table class, wires connection and factory
     * into the analysis variant, sets post parameters and layout, then creates model interface and
     * command processor and publishes the table on the session as MDDBbean. Later calls return at
     * once.
     */
    synchronized private void initMDTable() throws Exception {
		TRACE_IN("initMDTable");

        if (mdTable == null) {
			if ( ! isAnalysis ) {
				mdTable = new MddbHrvTable(session);
			}
			else {
				mdTable = new MddbHrvTableAnalysis(session);
				((MddbHrvTableAnalysis)mdTable).setConnection(con);
				((MddbHrvTableAnalysis)mdTable).setRocf(rocf);
			}

            // set these attributes and leave them
            mdTable.setFormAction(mddbAction);
            // MSGPREFIX is MDA with type=analysis for analysis tables and MDV otherwise; these
            // travel with every table post, together with key and location, so the receiving page
            // can rebuild the session key.
            String locStr = (new Integer(location)).toString();
			if (isAnalysis) {
				mdTable.setAdditionalParameter("MSGPREFIX", 
					"MDA");
				mdTable.setAdditionalParameter("type",
					"analysis");
			}
            if (!isAnalysis)
                mdTable.setAdditionalParameter("MSGPREFIX", 
				"MDV");
            mdTable.setAdditionalParameter("key", mddbName);
            mdTable.setAdditionalParameter("location", locStr);
            mdTable.setBorderWidth(borderWidth);
            mdTable.setCellPadding(cellPadding);
            mdTable.setCellSpacing(cellSpacing);

            mdTable.setMaxColumns(maxCols);
            mdTable.setMaxRows(maxRows);
            // The table's own navigation bar is switched off; writeNavigationBar writes it
            // separately.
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
		// With needNewBean false this never builds the table; it runs inside initMDTable after
		// mdTable is assigned, so the table exists.
		getModelInterface( false );
	}


	/**
		Return the model interface bean
	*/

	public MultidimensionalTableV3Interface getModelInterface() throws Exception {
		// Public path that builds the table first when needed, so callers can use it at any time
		// after construction.
		return (getModelInterface( true ));
	}


    /**
     * With needNewBean true a missing table is built first; with false a missing table throws. The
     * model interface is created remotely through the factory and connection on first use and
     * cached on the table, so every later caller shares one model.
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

        // The table is the owner of the model; this controller never keeps its own reference.
        MultidimensionalTableV3Interface myModelInterface = 
			(MultidimensionalTableV3Interface)(mdTable.getModelInterface());

        if (myModelInterface == null) {
            myModelInterface = (MultidimensionalTableV3Interface)Util.newInstance(rocf, con,
                MultidimensionalTableV3Interface.class );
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
		// Runs inside initMDTable after mdTable is assigned, so passing false cannot trigger a
		// second build.
		getCommandProcessor( false );
	}


	/**
	 * Public path that builds the table first when needed.
	 */
	public MDCommandProcessor getCommandProcessor() throws Exception {
		return (getCommandProcessor( true ));
	}


    /**
     * Same pattern as getModelInterface: a command processor is created and attached only when the
     * table has none, and the cast requires any existing processor to be the table's own processor
     * class.
     */
    private synchronized MDCommandProcessor getCommandProcessor(boolean needNewBean)
        throws Exception {
        TRACE_IN("getCommandProcessor");

        if (mdTable == null) {
			if (needNewBean)
				initMDTable();
			if (mdTable == null)
				throw (new Exception());
		}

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



    /**
     * Registers the data with the user's repository and learns its detail table. The first
     * parameter receives the upper-cased libref and the second the table name. Steps run in order:
     * check the user repository folder and create it if missing, register the metabase, clean up
     * and retry once on failure, then register the table and interpret the reply.
     */
    private synchronized void registerMddb(String mddbName, String mddbTable)
        throws Exception {
        TRACE_IN("registerMddb");

		/* set up our connection to the SCL Server */		

		ConnectionInterface connectionBean = ConnectionInterface.getInstance(session);
		VisMsg vismsg = VisMsg.getInstance( session );

        // A missing libref or table name throws a message-less Exception before anything is
        // submitted.
        if (( mddbName == null || mddbName.length() == 0 ) ||
            ( mddbTable == null || mddbTable.length() == 0) )
            throw (new Exception());

        // Registration bean created remotely by class name through the same factory and
        // connection.
        REGISTERInterface regBean =
            (REGISTERInterface)rocf.newInstance("com.ralnoro.hrv.register.REGISTERInterface", con);

        // Get the userid, user directory, warehouse name, and warehouse directory
        userid = HrvInfo.getUser(session);
        WarehouseBean ware = HrvInfo.getWarehouseBean(session);
        String thisWh = HrvInfo.getWarehouse(session);
        // The user directory is the warehouse user data path plus /userid, and the folder checked
        // below is that directory plus /repos_<warehouse>.
        String userDirName = ware.getUserDataPath().concat(new StringBuffer().append("/").append(userid).toString());
        userDirName.concat(new StringBuffer().append("/repos_").append(thisWh).toString());

        String returnVal = "";
        StringBuffer userPath = new StringBuffer(1000);
		String processingPath = userDirName + "/" +
			                    "repos_" + thisWh;

		// The submitted %ispathvalid call is given work._tmp_ as its output data set, and cell
		// (1,1) of that data set is read back below.
		String scl = "%ispathvalid(path="+ processingPath+", returnds=_tmp_);";
		connectionBean.submit(scl);
		userPath.replace(0, userPath.length(), "");

		DataSetInterface ds = (DataSetInterface) Util.newInstance(connectionBean.getRocf(), connectionBean.getCon(), DataSetInterface.class );
		String pathExists;
		try
		{
			// The data set reader is closed in finally even when reading the cell fails.
			ds.setDataSet("work._tmp_");
			pathExists = (String)ds.getCell(1,1);
		}
		finally
		{
			ds.close();
		}

		// Only the exact text "1" counts as a valid path; anything else, including null, leads to
		// creating the user directory first.
		if (( pathExists != null ) && (pathExists.equals("1")) )
			// User directory is a valid directory register the metabase
			returnVal = regBean.registerMetabase(userDirName, thisWh);
		else
		{
			// Create new user directory and register the metabase
			regBean.createUserDir(userDirName, new StringBuffer().append("repos_").append(thisWh).toString());
			returnVal = regBean.registerMetabase(userDirName, thisWh);
		}

		// A failed registration is retried once after %reposcleanup clears the repository folder;
		// a second failure cleans up again and throws the localized CMRError message with the
		// contact-administrator sentence.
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
				// The argument has the form LIBREF.table, for example MYLIB.sales; the reply is
				// the detail table name, a marker-prefixed name or an error text interpreted
				// below.
				detailTable = regBean.registerMDDB(userid, new StringBuffer().append(mddbName.toUpperCase()).append(".").append(mddbTable).toString(), thisWh);
			}
		}
		else {
			// Same registration call as in the retry branch, reached when the first metabase
			// registration succeeded.
			detailTable = regBean.registerMDDB(userid, new StringBuffer().append(mddbName.toUpperCase()).append(".").append(mddbTable).toString(), thisWh);
		}

		/* Assume we have access to the detail table. If the registration
		   returns no usable detail table, the user has no access to the
		   base table, so userHasAccessToBasetable is set to false. */

		/* Also if the detail table contains the tag 'NS***', then the user does
		   not have access to the detail table. */

		userHasAccessToBasetable = true;

		// An NS*** prefix marks a detail table the user may not read: the access flag is cleared
		// and the five marker characters removed, for example NS***LIB.T becomes LIB.T.
		if ( detailTable != null && detailTable.length() > 5 && detailTable.startsWith("NS***")) {
			userHasAccessToBasetable = false;
			detailTable = detailTable.substring(5);
		}

		// Empty or base-table-error replies leave no detail table and no access; a registration
		// error throws CMRError2, and a reply containing "does not exist" after its first
		// character throws CMRError3 naming the table.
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


    /**
     * An explicit description takes precedence; getDescription reads metadata only while this is
     * null or empty.
     */
    public void setDescription(String desc) {
        TRACE_IN("setDescription");
        description = desc;
        TRACE_OUT("setDescription");
    }


    /**
     * Reads desc from the table bean on first need and caches it; any failure returns an empty
     * string without caching, so the lookup is tried again on the next call.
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
     * Descriptions of every bookmark matching bookmarkFilter, keyed by bookmark key; the admin
     * flag is passed to the bookmark bean along with the filter.
     */
    public NamedList getBookmarks() throws Exception {
        TRACE_IN("getBookmarks()");

        NamedList retAL = (new MddbBookmarkBean(session).
            getDescriptions(bookmarkFilter, isAdmin));

        TRACE_OUT("getBookmarks");
        return retAL;
	}


	/**
	 * Builds the table if needed before asking for its form name, so a page can call this at any
	 * point.
	 */
	public String getMddbFormName() throws Exception {
		TRACE_IN("getMddbFormName");
        initMDTable();
        TRACE_OUT("getMddbFormName: " + mdTable.getFormName());
        return (mdTable.getFormName());
    }


    /**
     * The graphs post to the same action as the table afterwards; charts already built receive the
     * bare action, while charts built later get it with ?key=...&location=... appended.
     */
    public void setFormAction(String action) throws Exception {
        TRACE_IN("setFormAction");
        initMDTable();
        mddbAction = action;
        graphAction = mddbAction;
        mdTable.setFormAction(mddbAction);            
        // The charts exist only after a graph has been drawn, hence the null checks.
        if (mdPie != null)
            mdPie.setFormAction(graphAction);
        if (mdBar != null)
            mdBar.setFormAction(graphAction);
        TRACE_OUT("setFormAction");
    }


    /**
     * Stored and printed by debugToString; the table is built first like in the other setters.
     */
    public void setFormMethod(String method) throws Exception {
        TRACE_IN("setFormMethod");
        initMDTable();
        formMethod = method;
        TRACE_OUT("setFormMethod");
    }


    /**
     * Each layout setter builds the table if needed, then keeps the field and the table in step.
     */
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


    /**
     * The row limit also drives isNavigationBarVisible, which reads it back from the table.
     */
    public void setMaxRows(int maxRows) throws Exception {
        TRACE_IN("setMaxRows");
        initMDTable();
        this.maxRows = maxRows;
        mdTable.setMaxRows(maxRows);
        TRACE_OUT("setMaxRows");
    }


    /**
     * The column limit also drives isNavigationBarVisible, which reads it back from the table.
     */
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
     * Switching the table off is honoured only while the graph is shown, so these setters never
     * leave both views hidden; every call, even one that changes nothing, blanks currentState to
     * mark the view as edited.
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
     * Switching the graph off is honoured only while the table is shown; every call blanks
     * currentState.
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
     * Values outside 0 to 2 are ignored, but currentState is still blanked.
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


    /**
     * Stores which selector the page showed last; the controller itself does not interpret it.
     */
    public void setLastSelector(String val) {
        TRACE_IN("setLastSelector");
        lastSelector = val;
        TRACE_OUT("setLastSelector");
    }


    /**
     * Admins see only the public start bookmark, and an empty public value is returned to them as
     * is. Other users get their private one, then the public one, and null when neither is set.
     */
    private String getStartingBookmark()
        throws Exception {
        TRACE_IN("getStartingBookmark()");

		String retVal = null;

		// Admins are routed to the public start bookmark only, even when a private one exists in
		// their user list.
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


    /**
     * Reads startbkmk, or startbkmk_A for analysis tables, from the table's metadata; tableBean
     * must already exist.
     */
    private String getPublicStartingBookmark()
        throws Exception {

        TRACE_IN("getPublicStartingBookmark()");

        String retVal  = null;

        // The attribute name is built from literals that match START_STATE_META_ATTR and
        // ANALYSIS_STATE_TAG_POSTFIX.
        String attStr = "startbkmk";
        if (isAnalysis)
            attStr += "_A";
           
        retVal = tableBean.getAttributeValue(attStr);

        TRACE_OUT("getPublicStartingBookmark (" + retVal + ")");
        return retVal;
    }


    /**
     * Reads START from the user's MDDBINFO sublist named STATE_<mddbName>, with _A appended for
     * analysis tables; an empty value counts as absent.
     */
    private String getPrivateStartingBookmark()
        throws Exception {

        TRACE_IN("getPrivateStartingBookmark()");

        String retVal  = null;

		/* 
			If this is an admin user, NEVER check for a private bookmark
			(even if there is a bookmark in the user session list.)
		*/

		if (isAdmin) {
 	        // Admins never get a private start bookmark, so the public one is what applies to
 	        // them.
 	        TRACE_OUT("getPrivateStartingBookmark (null) -- "
			+ "attempt to get private bookmark by admin user");
			return null;
		}
 
		/*
			Get the starting bookmark from the user session list
		*/
	
        UserBean usBean = new UserBean(session);
        NamedList mddbBookmarkAL     = null;
        // For example name SALES in analysis mode reads the list STATE_SALES_A.
        String userAttListPrefix  = "MDDBINFO";
        String userListName = "STATE_" + mddbName;
        if (isAnalysis)
            userListName += "_A";

        // The whole sublist is fetched and then searched for START, so an absent list and an empty
        // list both mean no private start bookmark.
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
     * Writes immediately: admins set the table's public attribute and others their own user
     * sublist. Null or empty names are ignored.
     */
    private void setStartingBookmark(String bookmarkName)
        throws Exception {
        TRACE_IN(new StringBuffer().append("setStartingBookmark( ").append(bookmarkName).append(" )").toString());

        // Ignoring empty names keeps this from clearing a start bookmark; removeStartingBookmark
        // is the way to clear it.
        if ( bookmarkName == null || bookmarkName.length() <= 0)
            return;

        // The metadata write makes the public start bookmark apply to every non-admin user without
        // a private one.
        if (isAdmin) {      // admin -- only set public start bookmark
            String attStr = "startbkmk";
            if (isAnalysis)
                attStr += "_A";
            tableBean.setAttributeValue(attStr, bookmarkName);
            tableBean.write();
        }
        else {              // non-admin -- only set private
            // The user bean writes only the current user's attributes, so other users are not
            // affected.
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


    /**
     * Stores an empty string in the place setStartingBookmark writes to, which the getters treat
     * as no start bookmark.
     */
    private void removeStartingBookmark()
        throws Exception {
        TRACE_IN("removeStartingBookmark()");

		if (isAdmin) {
			// admin users only use the public starting bookmark
            String attStr = "startbkmk";
            if (isAnalysis)
                attStr += "_A";
			// An empty value is written rather than removing the attribute;
			// getPublicStartingBookmark then returns an empty string.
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
     * Copies the metadata column levels into a new array in list order; an empty list gives an
     * empty array, not null.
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


    /**
     * Copies the metadata row levels into a new array in list order; an empty list gives an empty
     * array.
     */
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


    /**
     * Each measure name is mapped to the detail table's original-case column name; when no detail
     * table is known the names pass through unchanged.
     */
    synchronized private String[] getMeasuresDefaultState() throws Exception {
        TRACE_IN("getMeasuresDefaultState");

        // Measures are returned in the detail table's column case

        initTableBean();
        NamedList measuresAL = tableBean.getMddbMeasures();

        int nMeasures   = measuresAL.size();

        String [] retSA = new String[nMeasures];

        int value;

        // One metadata lookup per measure, because getDetailColumnCaseName reads the column
        // attributes for each name separately.
        for (value = 0; value < nMeasures; value++)
            retSA[value] = getDetailColumnCaseName((String)measuresAL.getValue(value));

        TRACE_OUT("getMeasuresDefaultState");
        return (retSA);
    }


    /**
     * Copies the metadata statistics in list order; for analysis tables it also resets the table's
     * statistics as a side effect.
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


   /**
    *  Updates dimension state objects
    */
   private void updateDimensionState ()   {
      // Reads the selected column and row levels, measures and statistics from the live model into
      // current_*. For analysis tables, invisible measures are dropped and formula visibility is
      // captured. If the model cannot be reached nothing changes.
      TRACE_IN( "updateDimensionState()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDimsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // The query selector is used here only to read the model's current selections.
      MddbHrvQuerySelector msq = new MddbHrvQuerySelector( session );
      msq.setModel( mdModel );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Extract unique dimension information
      String local_cols[] = current_cols;
      String local_rows[] = current_rows;
      String local_measures[] = current_measures;
      String local_stats[] = current_stats;
      NamedList local_formulas = current_formulas;
      try   {
         // get dimension level names, and unique measure names,
         // and then build string array structures of each
         OrderedCollection cols = msq.getSelectedColumnLevels(mdModel);
         OrderedCollection rows = msq.getSelectedRowLevels(mdModel);
         OrderedCollection measures = msq.getSelectedMeasures(mdModel);
         OrderedCollection stats = msq.getSelectedMeasureStatistics(mdModel,true);

         // :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: ::
         // In an Analysis table, drop the measures that are not visible.
         if( isAnalysis )   {
            // Scans from the end, so removeAt does not shift the positions still to be visited.
            for( int c=measures.count()-1;c>=0;c-- )   {
               String strMeasure = (String)measures.get( c );
               if( !((MddbHrvTableAnalysis)mdTable).isVisibleMeasure(strMeasure) )   {
                  measures.removeAt( c );
               }
            }
         }
         // :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: :: ::

         local_cols = collectionToStringArray(cols);
         local_rows = collectionToStringArray(rows);
         local_measures = collectionToStringArray(measures);
         local_stats = collectionToStringArray(stats);

         // record calculated members visibility in Analysis table
         local_formulas = null;
         // For viewer tables the formula state becomes null, since only analysis tables have
         // formulas.
         if( isAnalysis ) local_formulas = ((MddbHrvTableAnalysis)mdTable).getFormulasVisibility();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDimsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         // Falls back to the previous values of the level, measure and formula fields when reading
         // fails part way.
         local_cols = current_cols;
         local_rows = current_rows;
         local_measures = current_measures;
         local_formulas = current_formulas;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Update dimension state object.
      current_cols = local_cols;
      current_rows = local_rows;
      current_measures = local_measures;
      current_stats = local_stats;
      current_formulas = local_formulas;

      TRACE_OUT("updateDimensionState");
   }

   /**
    *  Clears any subsets in model.
    */
   private void clearSubsetsInModel ()   {
      // Sets every model subset to null and writes the array back, then forgets current_subsets.
      // Unlike the drill and expansion clears, it touches the model even when no subset state is
      // held.
      TRACE_IN( "clearSubsetsInModel()" );

      boolean bSubsetState = true;
      if( current_subsets == null || current_subsets.size()<=0 ) bSubsetState=false;

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear subsets and write out the subset/item array.
      try   {
         // The model returns one subset entry per level; the whole array is written back with a
         // single setSubsets call.
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();
         for( int i=0;i<modelSubsetEl.length;i++   )   {
            Object o[] = null;
            modelSubsetEl[i].setSubset( o );
         }
         mdModel.setSubsets( modelSubsetEl );
      }
      catch( Exception ex )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetClearError.txt") );
         System.out.println( "Exception: " + ex.toString() );
      }

      // Cleared even when the model write failed, so the held state never claims subsets that may
      // not be in the model.
      current_subsets = null;

      TRACE_OUT( "clearSubsetsInModel" );
   }

   /**
    *  Sets any subset info in model.
    */
   private void setSubsetsInModel ()   {
      // Does nothing without saved subsets. Otherwise each model subset gets its saved member
      // array, looked up by level name, or null when that level has none saved, and the array is
      // written back in one call.
      TRACE_IN( "setSubsetsInModel()" );

      boolean bSubsetState = true;
      if( current_subsets == null || current_subsets.size()<=0 ) bSubsetState=false;
      if( bSubsetState == false )   {
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Set the saved subset on each element of the array from getSubsets(),
      // then write it back to the model using setSubsets().
      try   {
         // Every level is written, so levels missing from the saved state are cleared rather than
         // left as they were.
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();
         for( int i=0;i<modelSubsetEl.length;i++   )   {
            String name = modelSubsetEl[i].getName();
            Object o[] = null;  // Null means clear subset. Default for new items.
            if( bSubsetState==true   )   {
               int iLoc = current_subsets.indexOfName( name );
               if( iLoc >= 0 ) o = (Object[])current_subsets.getValue(iLoc);
            }
            modelSubsetEl[i].setSubset( o );
         }
         mdModel.setSubsets( modelSubsetEl );
      }
      catch( Exception ex )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetinitError.txt") );
         System.out.println( "Exception: " + ex.toString() );
      }

      TRACE_OUT( "setSubsetsInModel" );
   }

   /**
    * Rebuilds current_subsets from the model, keeping only levels with at least one chosen member.
    */
   private void updateSubsetState ()   {
      TRACE_IN( "updateSubsetState()" );

      // Starts from an empty list, so on a model error the subset state becomes empty rather than
      // keeping old entries.
      current_subsets = new NamedList(true);

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the object
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelSubsetsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Read table model's subsets, keeping the non-empty ones.
      try   {
         // For example levels Region with [East, West] and Year with an empty array give a list
         // holding only Region.
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();

         for( int i=0;i<modelSubsetEl.length;i++ )   {
            String name = modelSubsetEl[i].getName();
            Object o = modelSubsetEl[i].getSubset();
            // Both null and zero-length subsets mean no restriction, so neither is recorded.
            if( (o==null) || (((Object[])o).length==0) )   {
               continue;
            }
            else   {
               current_subsets.add( name, (Object[])o );
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateSubsetsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      TRACE_OUT("updateSubsetState");
   }

   public void clearDrillInModel ()   {
      // Undoes drilling in two passes: first an UP on each level that offers an UP command, then
      // an UP for each saved drill from last to first, reversing the order in which they were
      // applied. current_drill is null afterwards even if a step failed.
      TRACE_IN( "clearDrillInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state
      if( current_drill == null || current_drill.size()<=0 )   {
         TRACE_OUT( "clearDrillInModel (no drill to clear)" );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }


      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Execute UP for every level that carries an UP command, then
      // for every saved drill.
      try   {
         // Nothing happens without saved drills, so the model is left alone when no drill state is
         // held.
         Object o = null;
         int iLoop=0;

         // Walks every level of the model, whatever axis it is on.
         Enumeration enumLevels = mdModel.getAllLevels().getItems();
         while( enumLevels.hasMoreElements() )   {
            Level lvl = (Level)enumLevels.nextElement();
            Command[] cmdSubset = null;
            try   {
               // getCommands() may throw an array index out of bounds error.
               // Ignore it and treat the level as having no commands.
               cmdSubset = lvl.getCommands();
            }
            catch( ArrayIndexOutOfBoundsException e )   {}

            // A level with several UP commands is collapsed once per command.
            for( int i=0;cmdSubset!=null && i<cmdSubset.length;i++ )   {
               if( cmdSubset[i].getText().equalsIgnoreCase("UP") )   {
                  executeUp( lvl );
               }
            }
            iLoop++;
         }

         // Undo each saved drill, last to first.
         for( int i=current_drill.size()-1;i>=0;i-- )   {
            // Each entry names the level; its VALUE and AXIS say which member and which axis the
            // drill was on.
            String s_level              = current_drill.getName(i);
            NamedList nl_levelValue     = (NamedList)current_drill.getValue(i);
            String s_value              = (String)nl_levelValue.getValue("VALUE");
            String s_axis               = (String)nl_levelValue.getValue("AXIS");
            // AXIS is stored as decimal text; for example "1" selects axis 1 of the model.
            int iAxis                   = (new Integer(s_axis)).intValue();
            AxisInterface axis          = mdModel.getAxis(iAxis);

            // Reversing the order undoes deeper drills before the drills they were made under.
            executeUp( (Axis)axis, s_level, s_value );
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear drill state in object so it no longer reflects the drill
      // in the model.
      current_drill = null;
      TRACE_OUT( "clearDrillInModel" );
   }

   /**
    * Executes UP for the level on its axis, if its root parent is an axis.
    */
   private void executeUp( Level lvl )
   throws Exception   {
      // Only levels whose root parent is an axis are collapsed, using the member of the first
      // label at position 0 of that axis.
      TRACE_IN( "executeUp( level )" );

      // Get MDV ParentNode for this level; UP only applies when it is an axis
      ParentNode parent = (ParentNode)(Object)lvl.getRootParent();

      if( (Object)parent instanceof Axis )   {
         Axis axis = (Axis)(Object)parent;
         // Execute once, against the member of the first label.
         AxisLabelInterface[] axisLabels  = ((Axis)(Object)parent).getLabels(0);
         // The label array at position 0 must have at least one entry for this lookup to succeed.
         String labelMember               = axisLabels[0].getMember().getLabel();

         executeUp( axis, lvl.getName(), labelMember );
      }

      TRACE_OUT( "executeUp" );
   }

   private void executeUp(
      Axis axis,
      String s_level,
      String s_labelMember
   ) throws Exception   {
      // Builds the one-entry level-to-member parameter list the command expects and performs the
      // command at once.
      TRACE_IN( "executeUp( axis, " + s_level + ", " + s_labelMember + " )" );

      // Constructed type -- association list, containing key as name of member
      AssociationList alParam = new AssociationList();
      alParam.add( 0, s_level, s_labelMember );

      // Create and perform the UP (collapse) action
      MDCommand cmdCollapse = new MDCommand( axis, 4096L, alParam );
      // The command acts on the axis immediately, so each call changes the labels later calls see.
      cmdCollapse.performAction();

      TRACE_OUT( "executeUp" );
   }


   public boolean setDrillInModel ()   {
      // Replays saved drills in table definition order and returns true if a saved level is
      // missing from its axis, which resetModelToCurrentState treats as corruption. Errors while
      // executing are only logged and return the flag computed so far.
      TRACE_IN( "setDrillInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state to restore. Nothing to do.
      if( current_drill == null || current_drill.size()<=0 )   {
         TRACE_OUT( "setDrillInModel (no drill to set)" );
         return false;
      }



      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      boolean bError = false;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return false;
      }


      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Restore the saved drills in table definition order.
      try   {
         // Linked list sorted by order; each entry maps the order
         // to an association list of level name -> value.
         LinkedList order_array = new LinkedList();

         // Collection stops at the first unknown level, but drills already collected are still
         // executed below.
         for( int i=0;bError==false&&i<current_drill.size();i++ )   {
            // Read saved drill properties
            String s_level             = current_drill.getName(i);
            NamedList nl_levelValue    = (NamedList)current_drill.getValue(i);
            String s_value             = (String)nl_levelValue.getValue("VALUE");
            String s_axis              = (String)nl_levelValue.getValue("AXIS");
            int iAxis                  = (new Integer(s_axis)).intValue();


            // Find its location in table definition order
            int iOrder = getOrderInHierarchy( mdModel.getAxis(iAxis), s_level );

            // The sort key is axis*1000 plus the hierarchy order; for example level 2 of hierarchy
            // 0 in dimension 1 on axis 1 gives 1000 + 102 = 1102, and dividing by 1000 later gives
            // back axis 1.
            if( iOrder<0 )   {
               bError = true;
            }
            else   {
               // The axis number dominates the order
               iOrder = iOrder + iAxis*1000;

               AssociationList element = new AssociationList();
               element.add( 0, s_level, s_value );

               // Find the first entry with a higher order
               int iLoop   = -1;
               // Insertion sort: the new entry goes before the first entry with a strictly larger
               // key, or at the end, so equal keys keep their saved order.
               for( int j=0;iLoop<0&&j<order_array.size();j++ )   {
                  AssociationList item = (AssociationList)order_array.get(j);
                  Integer key = (Integer)item.getKey(0);
                  if( key.intValue() > iOrder ) iLoop = j;
               }

               AssociationList order_item = new AssociationList();
               order_item.add( 0, new Integer(iOrder), element );
               // An index of -1 means no larger key was found, so the entry is appended.
               if( iLoop < 0 ) iLoop = order_array.size();
               order_array.add( iLoop, order_item );
            }
         }

         for( int i=0;i<order_array.size();i++ )   {
            AssociationList order_item    = (AssociationList)order_array.get(i);
            AssociationList element       = (AssociationList)order_item.get(0);
            // Integer division drops the hierarchy part of the key, leaving the axis number.
            int iAxis                     = ((Integer)order_item.getKey(0)).intValue()/1000;
            AxisInterface axis            = mdModel.getAxis( iAxis );

            // Now that the commands are in hierarchy order of the table, execute them
            MDCommand cmd = new MDCommand( (Axis)axis, 256L, element );
            // Commands run in key order, so outer levels are drilled before the levels beneath
            // them.
            cmd.performAction();
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         error.printStackTrace();
      }

      TRACE_OUT( "setDrillInModel (" + bError + ")" );
      return bError;
   }


   /**
    * Obtain order in hierarchy of a level on the axis.
    *
    * @param axis Axis whose dimensions are searched
    * @param s_level String Level name
    * @return Order in hierarchy for sorting purposes. -1 on error.
    */
   private int getOrderInHierarchy ( AxisInterface axis, String s_level )   {
      // Returns dimension*100 + hierarchy*10 + level index for the first level whose name matches
      // ignoring case, or -1 when none matches or the model throws. For example dimension 0,
      // hierarchy 1, level 3 gives 13.
      TRACE_IN( "getOrderInHierarchy( axis, " + s_level + " )" );

      // Stays -1 unless a match is found, and every loop stops as soon as it is set.
      int iOrder = -1;
      try   {
         DimensionInterface[] dim_array = 
            axis.getDimensions( 0, axis.getDimensionCount() );
         for( int i=0; (iOrder<0)&&(dim_array!=null)&&(i<dim_array.length); i++ )   {
            HierarchyInterface[] hier_array = 
               dim_array[i].getHierarchies( 0, (dim_array[i]).getHierarchyCount() );
            for( int j=0; (iOrder<0)&&(hier_array!=null)&&(j<hier_array.length); j++ )   {
               LevelInterface[] lvl_array = 
                  hier_array[j].getLevels( 0, (hier_array[j]).getLevelCount() );
               for( int k=0; (iOrder<0)&&(lvl_array!=null)&&(k<lvl_array.length); k++ )   {
                  String s_lvlName = lvl_array[k].getName();
                  // Null level names are skipped instead of compared.
                  if( s_lvlName!=null && s_lvlName.equalsIgnoreCase(s_level) )   {
                     iOrder = i*100 + j*10 + k;
                  }
               }
            }
         }
      }
      catch( TableException ex )   {
         ex.printStackTrace();
      }

      TRACE_OUT( "getOrderInHierarchy (" + iOrder + " )" );
      return iOrder;
   }

   /**
    * Rebuilds current_drill from each model subset's drill values, recording the axis ordinal of
    * the level's dimension as text; a level with three drilled values gives three entries with the
    * same name.
    */
   private void updateDrillState ()   {
      TRACE_IN( "updateDrillState()" );

      // Starts empty, so a model error leaves no drill state instead of the old one.
      current_drill = new NamedList(true);

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelDrillsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Record each level's drill subset together with its axis.
      try   {
         // Drill values are read from the same subset objects that hold the subset selections.
         SubsetInterface modelSubsetEl[] = mdModel.getSubsets();

         for( int i=0;i<modelSubsetEl.length;i++ )   {
            String s_level = modelSubsetEl[i].getName();
            Object[] o_values = (Object[])modelSubsetEl[i].getDrillSubset();

            if( o_values==null || o_values.length==0 ) continue;
            NamedList item = null;
            // The level is looked up by name among all model levels to find its dimension and
            // axis.
            Level level = (Level)mdModel.getAllLevels().get( s_level );
            Axis mdvAxis = (Axis)((Dimension)level.getDimension()).getAxis();
            String axis = java.lang.Integer.toString(mdvAxis.getOrdinal());
            if( axis==null ) axis = "1";
            for( int j=0;j<o_values.length;j++ )   {
               String s_value = (String)(o_values[j]);
               item = new NamedList();
               item.add( "VALUE", s_value );
               item.add( "AXIS", axis );

               // Each value becomes its own entry, which lets clearDrillInModel undo them one by
               // one.
               current_drill.add( s_level, item );
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateDrillsaveError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      TRACE_OUT("updateDrillState");
   }

   public void clearExpansionInModel ()   {
      // Collapses each position on axis 1 that carries more than one label, using the first
      // label's member, then forgets current_expansion. Nothing runs when no expansion is saved.
      TRACE_IN( "clearExpansionInModel()" );

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state
      if( current_expansion == null || current_expansion.size()<=0 )   {
         TRACE_OUT( "clearExpansionInModel (no expansion to clear)" );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read the objects
      MultidimensionalTableV3Interface mdModel = null;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelExpandClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Collapse every position on axis 1 that has more than one label.
      try   {
         // Walk axis 1
         Axis oSAS_Axis1 = (Axis)mdModel.getAxis( 1 );
         Object o = null;
         // The magnitude is read again on each pass, so positions removed by a collapse are taken
         // into account.
         for( int iLoop=0; iLoop<oSAS_Axis1.getMagnitude(); iLoop++ )   {
            AxisLabelInterface[] o_axis_lables  = oSAS_Axis1.getLabels( iLoop );
            // A single label means nothing is expanded at that position.
            if( o_axis_lables.length > 1 )   {
               Member memberCollapse = (Member)o_axis_lables[0];
               MDCommand cmdCollapse = new MDCommand( 64L, memberCollapse );
               cmdCollapse.performAction();
            }
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmddbstateExpandClearError.txt") );
         System.out.println( "Exception: " + error.toString() );
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Clear expansion state in object so it no longer reflects the
      // expansion in the model.
      current_expansion = null;

      TRACE_OUT( "clearExpansionInModel" );
   }

   public boolean setExpansionInModel ()   {
      // Re-expands saved axis-1 positions in hierarchy order and returns true when a saved level
      // is not found on axis 1. Entries without INDEX are skipped. Each expansion acts on the
      // member of the last label at the saved position.
      TRACE_IN( "setExpansionInModel()" );

      boolean bDebug = false;
      if( bDebug )   {
         // List contents
         if( current_expansion!=null )   {
            System.out.println("current_expansion:");
            for( int i=0;i<current_expansion.size();i++ )   {
               String order = current_expansion.getName(i);
               NamedList item = (NamedList)current_expansion.getValue(i);
               String name = (String)item.getValue("NAME");
               String value = (String)item.getValue("VALUE");
               System.out.println("   level="+name+"   value="+value+"   order="+order);
            }
         }
         else   {
            System.out.println("current_expansion=null");
         }
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Verify there is any saved state to restore. Nothing to do.
      if( current_expansion == null || current_expansion.size()<=0 )   {
         TRACE_OUT( "setExpansionInModel (no expansion to set)" );
         return false;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Get table model, then read/write the objects
      MultidimensionalTableV3Interface mdModel = null;
      boolean bError = false;
      try   {
         mdModel = getModelInterface();
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println( msgTool.getLabel("MDVmodelExpandinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         return false;
      }

      // - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - - 
      // Re-apply the saved expansions on axis 1.
      try   {
         LinkedList LL_expand = new LinkedList();
         Object o = null;

         // Only axis 1 is considered, both when sorting and when expanding.
         Axis oSAS_Axis1 = (Axis)mdModel.getAxis( 1 );

         // Sort the expands by hierarchy order.
         for( int i=0;bError==false&&i<current_expansion.size();i++ )   {
            // Read saved properties
            NamedList nl_item          = (NamedList)current_expansion.getValue(i);
            String s_name              = (String)nl_item.getValue("NAME");
            String s_value             = (String)nl_item.getValue("VALUE");
            String s_sIndex            = (String)nl_item.getValue("INDEX");
            if( bDebug )   {
               System.out.print("   name="+s_name); 
               System.out.print("   value="+s_value);
               System.out.println("   sIndex="+s_sIndex);
            }

            // Entries without a saved label position cannot be located on the axis, so they are
            // skipped.
            if( s_sIndex != null )   {
               // Find its location among the levels of axis 1.
               int iOrder = getOrderInHierarchy( oSAS_Axis1, s_name );
               // An unknown level stops collection, and the method then reports corruption.
               if( iOrder<0 )   {
                  bError = true;
               }
               else   {
                  // Find the first entry with a higher order
                  int iLoop   = -1;
                  if( bDebug )   {
                     System.out.println("Finding placement of hierarchy order="+iOrder+" in linked list...");
                  }
                  // Same insertion rule as for drills: before the first strictly larger order, so
                  // equal orders keep their saved sequence.
                  for( int j=0;iLoop<0&&j<LL_expand.size();j++ )   {
                     AssociationList item = (AssociationList)LL_expand.get(j);
                     Integer key = (Integer)item.getKey( 0 );
                     if( bDebug )   {
                        System.out.println("   itemOrder="+key);
                     }
                     if( key.intValue() > iOrder ) iLoop = j;
                  }

                  // Insert new entry. The key is hierarchy order in levels.
                  // Value is the saved label index on the axis.
                  AssociationList order_item = new AssociationList();
                  // The key is the hierarchy order and the value the saved label position as text.
                  order_item.add( 0, new Integer(iOrder), s_sIndex );
                  if( iLoop < 0 ) iLoop = LL_expand.size();
                  if( bDebug )   {
                     System.out.print("Inserting "+s_name+"="+s_value.trim()+" with hierarchy order="+iOrder+" at "+iLoop+"...");
                  }
                  LL_expand.add( iLoop, order_item );
                  if( bDebug )   {
                     System.out.println("complete");
                  }
               }
            }
         }

         // Expand items in hierarchy order
         if( bDebug )   {
            System.out.println("Executing expand commands...");
         }
         // Expanding in hierarchy order opens outer levels before inner ones.
         for( int i=0;i<LL_expand.size();i++ )   {
            AssociationList order_item          = (AssociationList)LL_expand.get(i);
            String element                      = (String)order_item.get(0);
            // INDEX is decimal text; for example "4" expands the last label at position 4 of axis
            // 1.
            int iIndex                          = Integer.parseInt(element);
            AxisLabelInterface[] o_axis_lables  = oSAS_Axis1.getLabels( iIndex );
            int iSize                           = o_axis_lables.length;
            // The last label is the innermost member at that position.
            Member memberExpand                 = (Member)o_axis_lables[iSize-1];
            if( bDebug )   {
               System.out.println("   "+memberExpand.getLabel()+", "+memberExpand.getLabel());
            }

            // Expand the member of the last label.
            MDCommand cmdExpand = new MDCommand( 512L, memberExpand );
            // The command changes the axis at once, so later positions are read after earlier
            // expansions.
            cmdExpand.performAction();
         }
      }
      catch( Exception error )   {
         VisMsg msgTool = VisMsg.getInstance(session);
         System.out.println(
            "\n"+msgTool.getLabel("MDVmddbstateExpandinitError.txt") );
         System.out.println( "Exception: " + error.toString() );
         error.printStackTrace();
      }

      TRACE_OUT("setExpansionInModel (" + bError + ")");
      return bError;
   }


   /**
    * Expands the level on its axis, if its root parent is an axis.
    */
   private void executeExpand( Level lvl )
   throws Exception   {
      TRACE_IN( "executeExpand( level )" );

      // Get MDV ParentNode for this level; expands only apply when it is an axis
      ParentNode parent = (ParentNode)(Object)lvl.getRootParent();

      if( (Object)parent instanceof Axis )   {
         Axis axis = (Axis)(Object)parent;
         // Execute once, against the member of the first label.
         AxisLabelInterface[] axisLabels  = ((Axis)(Object)parent).getLabels(0);
         String labelMember               = axisLabels[0].getMember().getLabel();

         executeExpand( axis, lvl.getName(), labelMember );
      }

      TRACE_OUT( "executeExpand" );
   }

    /**
     * Same parameter shape as the UP command, a single level-to-member pair, but built with the
     * command code that setExpansionInModel also uses.
     */
    private void executeExpand(Axis ax, String name, String value) throws Exception {
        TRACE_IN("executeExpand( axis, " + name + ", " + value + " )");
        AssociationList params = new AssociationList();
        params.add(0, name, value);
        MDCommand cmd = new MDCommand(ax, 512L, params);
        cmd.performAction();
        TRACE_OUT("executeExpand");
    }
    /**
     * Reads the expansion state from the table bean rather than from the model; an empty list is
     * stored as null, so the clear and set methods treat it as no expansion.
     */
    private void updateExpansionState() {
        TRACE_IN("updateExpansionState()");
        try {
            this.getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelExpandsaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return;
        }
        try {
            this.initMDTable();
            // The table bean keeps expansion state itself; the model lookup above only checks that
            // the model can be reached.
            current_expansion = this.mdTable.getExpansionState();
            if (current_expansion != null) {
                if (current_expansion.size() <= 0) {
                    current_expansion = null;
                }
            }
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmddbstateExpandsaveError.txt"));
            System.out.println("Exception: " + e.toString());
        }
        TRACE_OUT("updateExpansionState");
    }
    /**
     * Only when totals are held: switches totals off on every non-measure level from getAllLevels
     * and writes them back in one setTotals call. Any failure is logged and current_totals is
     * still cleared.
     */
    private synchronized void clearTotalsInModel() throws Exception {
        OrderedCollection levels = null;
        TRACE_IN("clearTotalsInModel()");
        if (current_totals != null) {
            if (current_totals.length > 0) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTotalsClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    // getAllLevels leaves out the measure dimension, so measure levels are never
                    // touched here.
                    levels = this.getAllLevels(model);
                    int cnt = levels.count();
                    TotalInterface[] dups = new TotalInterface[cnt];
                    for (int i = 0; i < cnt; i++) {
                        Level l = (Level) levels.get(i);
                        l.setTotalState(false);
                        dups[i] = (TotalInterface) l;
                    }
                    // A TableException is rewrapped as IOException, which the outer catch then
                    // logs, so callers never see it.
                    try {
                        model.setTotals(dups);
                    } catch (TableException te) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateTotalsClearError.txt"));
                        System.out.println("Exception: " + te.toString());
                        throw new IOException(te.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTotalsClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                // Cleared after the attempt whether it succeeded or not.
                current_totals = null;
                TRACE_OUT("clearTotalsInModel");
                return;
            }  // end of cnt check
        } // end of list null check
        TRACE_OUT("clearTotalsInModel (no totals to clear)");
        return;     // no totals
    }
    /**
     * Turns totals on exactly for levels whose names appear in current_totals, compared
     * case-sensitively, and off for all others, then writes the array back. For example saved
     * [Region] with levels Region and Year sets Region on and Year off.
     */
    private synchronized void setTotalsInModel() throws Exception {
        OrderedCollection levels = null;
        TRACE_IN("setTotalsInModel()");
        if (current_totals != null) {
            if (current_totals.length > 0) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTotalsinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    // Every non-measure level is written, so levels missing from the saved list
                    // are switched off.
                    levels = this.getAllLevels(model);
                    int cnt = levels.count();
                    TotalInterface[] dups = new TotalInterface[cnt];
                    for (int i = 0; i < cnt; i++) {
                        Level l = (Level) levels.get(i);
                        String lname = l.getName();
                        boolean found = false;
                        // Linear search of the saved names for each level.
                        for (int j = 0; !found && j < current_totals.length; j++) {
                            if (current_totals[j].equals(lname)) {
                                found = true;
                            }
                        }
                        if (found) {
                            l.setTotalState(true);
                        } else {
                            l.setTotalState(false);
                        }
                        dups[i] = (TotalInterface) l;
                    }
                    try {
                        // Errors are rewrapped and then logged by the outer catch, as in
                        // clearTotalsInModel.
                        model.setTotals(dups);
                    } catch (TableException te) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateTotalsinitError.txt"));
                        System.out.println("Exception: " + te.toString());
                        throw new IOException(te.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTotalsinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setTotalsInModel");
                return;
            }  // end of cnt check
        } // end of list null check
        TRACE_OUT("setTotalsInModel (no totals to set)");
        return;            // no changes to save
    }
    /**
     * Collects the names of levels whose total is on, in the sorted order of getAllLevels; when
     * none is on the result is null, because collectionToStringArray returns null for an empty
     * collection.
     */
    private void updateTotalsState() {
        OrderedCollection lvls;
        TRACE_IN("updateTotalsState()");
        MultidimensionalTableV3Interface model = null;
        try {
            model = this.getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelTotalssaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return;
        }
        try {
            lvls = this.getAllLevels(model);
            OrderedCollection list = new OrderedCollection();
            Level l = null;
            int i;
            for (i = 0; i < lvls.count(); i++) {
                l = (Level) lvls.get(i);
                // Only non-measure levels are examined, matching what the set and clear methods
                // write.
                if (l.getTotalState()) {
                    list.add(l.getName());
                } // end if total set
            } // end of levels
            // On error the previous totals stay in place.
            current_totals = this.collectionToStringArray(list);
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmddbstateTotalssaveError.txt"));
            System.out.println("Exception: " + e.toString());
        }
        TRACE_OUT("updateTotalsState");
    }
    /**
     * Needs at least four entries in current_topn. Resets the limit on the last label of the saved
     * top-axis column to 0 and sorts it with direction 3; a missing COLNUM returns early and keeps
     * current_topn.
     */
    private void clearTopnInModel() throws Exception {
        TRACE_IN("clearTopnInModel()");
        if (current_topn != null) {
            // Fewer than four entries means the saved top/bottom state is incomplete, and nothing
            // is done.
            if (current_topn.length() >= 4) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTopnClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    // Only the column number matters for clearing; count and direction are fixed
                    // below.
                    String colNum_str = (String) current_topn.getValue("COLNUM");
                    if (colNum_str != null && colNum_str.length() > 0) {
// get our values
                        int colNum = Integer.parseInt(colNum_str);
                        int count = 0;
                        int sortdir = 3;
// grab our sort interface - last label on topn column
                        AxisLabelInterface labels[] = null;
                        if (colNum > -1 && model != null) {
                            try {
                                if (model.getAxisCount() > 0) {
                                                /* top row of labels */
                                    AxisLabelInterface[] labs = model.getAxis(0).getLabels(colNum);
                                    labels = labs;
                                }
                            } catch (TableException tblx) {
                                throw new IOException(tblx.getMessage());
                            }
                        }
                        // The column labels exist only when the model has an axis and COLNUM is
                        // not negative.
                        if (labels != null) {
                            Member m = (Member) labels[labels.length - 1];
                            if (m != null) {
                                // The limit is zeroed before the sort direction is reset.
                                m.setTopBottomN(count);
                                m.sort(sortdir);
                            }
                        }
                    } else {
                        TRACE_OUT("clearTopnInModel (topn items are missing values)");
                        return;
                    } // end if missing values
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTopnClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                current_topn = null;
                TRACE_OUT("clearTopnInModel");
                return;
            }
        }
        TRACE_OUT("clearTopnInModel (no topn to clear)");
        return;         // no changes to save
    }
    /**
     * Parses COLNUM, COUNT and SORTDIR; any missing value skips the restore. The limit and
     * direction go to the last label of that column on axis 0, and direction 3 forces the count to
     * 0.
     */
    private synchronized void setTopnInModel() throws Exception {
        TRACE_IN("setTopnInModel()");
        if (current_topn != null) {
            if (current_topn.length() >= 4) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTopninitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    String colNum_str = (String) current_topn.getValue("COLNUM");
                    String count_str = (String) current_topn.getValue("COUNT");
                    String sortdir_str = (String) current_topn.getValue("SORTDIR");
                    // All three values must be present and non-empty; otherwise the model is left
                    // as it is.
                    if (colNum_str == null || colNum_str.length() <= 0 ||
                            count_str == null || count_str.length() <= 0 ||
                            sortdir_str == null || sortdir_str.length() <= 0) {
                        TRACE_OUT("setTopnInModel (topn items are missing values)");
                        return;
                    } // end if missing values
// get our values
                    int colNum = Integer.parseInt(colNum_str);
                    int count = Integer.parseInt(count_str);
                    int sortdir = Integer.parseInt(sortdir_str);
// grab our sort interface - last label on topn column
                    AxisLabelInterface labels[] = null;
                    // Labels are fetched only for a count of zero or more and a column of zero or
                    // more.
                    if (count >= 0 && colNum > -1 && model != null) {
                        try {
                            if (model.getAxisCount() > 0) {
                                                /* top row of labels */
                                AxisLabelInterface[] labs = model.getAxis(0).getLabels(colNum);
                                labels = labs;
                            }
                        } catch (TableException tblx) {
                            throw new IOException(tblx.getMessage());
                        }
                    }
                    // Direction 3 is paired with a count of 0, the same combination
                    // clearTopnInModel writes.
                    if (sortdir == 3) { /* none */
                        count = 0;        /* restore default */
                    }
                    // The last label of the column carries the sort and limit settings.
                    if (labels != null) {
                        Member m = (Member) labels[labels.length - 1];
                        if (m != null) {
                            m.setTopBottomN(count);
                            m.sort(sortdir);
                        }
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTopninitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setTopnInModel");
                return;
            }
        }
        TRACE_OUT("setTopnInModel (no topn to set)");
        return;            // no changes to save
    }
    /**
     * Scans top-axis columns for the first whose last label has sort order 1 or 2 and a positive
     * limit, and records its dotted label path, column, limit and order. Returns true when found;
     * writeMddb then drops current_sort.
     */
    private boolean updateTopnState() throws Exception {
        TRACE_IN("updateTopnState()");
        boolean hasTopn = false;
        // Cleared first, so no limit in the model means no saved top/bottom state.
        current_topn = null;
        MultidimensionalTableV3Interface model = null;
        try {
            model = getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelTopnsaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return false;
        }
        if (model != null) {
            try {
                // Only the top axis is searched, matching where setTopnInModel applies the limit.
                AxisInterface ai = model.getAxis(0); /* top row of labels */
                AxisLabelInterface[] labs = null;
                boolean save = false;
                // Stops at the first column found, so at most one limit is recorded.
                for (int idx = 0; !save && idx < ai.getMagnitude(); idx++) {
                    labs = ai.getLabels(idx);
                    int lcnt = labs.length;
                    StringBuffer nam = new StringBuffer();
                    // Builds names such as Total.Sales by joining the column's labels with dots.
                    for (int inner = 0; !save && inner < lcnt; inner++) {
                        if (inner > 0) {
                            nam.append(".");
                        }
                        nam.append(labs[inner].getLabel());
                    }
                    // The last label of the column is read as the sort carrier, the same one
                    // setTopnInModel writes to.
                    SortInterface si = (SortInterface) labs[lcnt - 1];
                    int sortdir = si.getSortOrder();
                    int lim = si.getTopBottomN();
                    // Only these two sort orders with a limit above 0 count as a top/bottom
                    // setting.
                    if ((sortdir == 2 || sortdir == 1) && lim > 0) {
                        current_topn = new NamedList();
                        current_topn.add("NAME", nam.toString());
                        current_topn.add("COLNUM", Integer.toString(idx));
                        current_topn.add("COUNT", Integer.toString(lim));
                        current_topn.add("SORTDIR", Integer.toString(sortdir));
                        save = true;
                        hasTopn = true;
                    }
                }
            } catch (TableException e) {
                VisMsg msg = VisMsg.getInstance(session);
                System.out.println(msg.getLabel("MDVmddbstateTopnsaveError.txt"));
                System.out.println("Exception: " + e.toString());
                throw new IOException(e.getMessage());
            }
        } else {
            hasTopn = false;
        }
        TRACE_OUT("updateTopnState");
        return hasTopn;
    }
    /**
     * When a sort is held, sets direction 3 on every level of axis 1 and then axis 0, provided the
     * model has more than one axis; errors are logged, and current_sort is cleared either way.
     */
    private synchronized void clearSortInModel() throws Exception {
        TRACE_IN("clearSortInModel()");
        if (current_sort != null) {
            if (current_sort.length() >= 2) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelSortClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                // 3 is the same direction that setTopnInModel treats as none.
                int sortdir = 3; /* none */
// set one axis at a time
                DimensionInterface[] dim = null;
                try {
                    try {
                        // With one axis or fewer nothing is reset.
                        if (model.getAxisCount() > 1) {
// clear all of bottom axis (rows)
                            AxisInterface axis = model.getAxis(1); /* bottom row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; j < lvls.length; j++) {
                                    Level l = (Level) lvls[j];
                                    l.sort(sortdir);
                                }
                            }
// clear all of top axis (columns)
                            axis = model.getAxis(0); /* top row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; j < lvls.length; j++) {
                                    Level l = (Level) lvls[j];
                                    l.sort(sortdir);
                                }
                            }
                        }
                    } catch (TableException tblx) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateSortClearError.txt"));
                        System.out.println("Exception: " + tblx.toString());
                        throw new IOException(tblx.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateSortClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                // Cleared even when the reset failed.
                current_sort = null;
                TRACE_OUT("clearSortInModel");
                return;
            }
        }
        TRACE_OUT("clearSortInModel (no sort to set)");
        return;       // no sorts
    }
    /**
     * Finds the saved level by exact name, searching axis 1 before axis 0, and applies the saved
     * direction to it. Requires more than one axis and does nothing when the level is not found.
     */
    private synchronized void setSortInModel() throws Exception {
        TRACE_IN("setSortInModel()");
        if (current_sort != null) {
            if (current_sort.length() >= 2) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelSortinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    // NAME and SORTDIR are both required; a missing one skips the restore.
                    String name_str = (String) current_sort.getValue("NAME");
                    String sortdir_str = (String) current_sort.getValue("SORTDIR");
                    if (name_str == null || name_str.length() <= 0 || sortdir_str == null || sortdir_str.length() <= 0) {
                        TRACE_OUT("setSortInModel (sort sortdir is missing value)");
                        return;
                    } // end if missing values
                    int sortdir = Integer.parseInt(sortdir_str);
// grab the level
                    DimensionInterface[] dim = null;
// search each axis
                    LevelInterface defLevel = null;
                    try {
                        // The level search runs only on models with more than one axis.
                        if (model.getAxisCount() > 1) {
                            boolean found = false;
// check bottom axis (rows) first
                            AxisInterface axis = model.getAxis(1); /* bottom row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; !found && i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; !found && j < lvls.length; j++) {
                                    // Names are compared exactly, unlike the case-insensitive
                                    // checks in isBookmarkCorrupt.
                                    if (lvls[j].getName().equals(name_str)) {
                                        defLevel = lvls[j];
                                        found = true;
                                    }
                                }
                            }
                            // The first match wins, so a name present on both axes resolves to the
                            // row axis.
                            if (!found) {
// check top axis (columns) next
                                axis = model.getAxis(0); /* top row of labels */
                                dim = axis.getDimensions(0, axis.getDimensionCount());
                                for (int i = 0; !found && i < dim.length; i++) {
                                    LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                    for (int j = 0; !found && j < lvls.length; j++) {
                                        if (lvls[j].getName().equals(name_str)) {
                                            defLevel = lvls[j];
                                            found = true;
                                        }
                                    }
                                }
                            } // end of top axis search
                        }
                    } catch (TableException tblx) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateSortinitError.txt"));
                        System.out.println("Exception: " + tblx.toString());
                        throw new IOException(tblx.getMessage());
                    }
                    // Only the found level is sorted; other levels keep whatever direction they
                    // have.
                    if (defLevel != null) {
                        ((Level) defLevel).sort(sortdir);
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateSortinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setSortInModel");
                return;
            }
        } // end if sort exists
        TRACE_OUT("setSortInModel (no sort to set)");
        return;         // no sort to set
    }
    /**
     * Keeps the text after the first LEVEL= in the sort target as the level name, for example a
     * target ending LEVEL=Region gives NAME Region; without LEVEL= the sort state becomes null.
     */
    private void updateSortState(String sortName, String sortDir) {
        TRACE_IN("updateSortState( sortTarget=" + sortName + ", sortOrder=" + sortDir + " )");
        int start = -1;
        current_sort = null;
        // The sort target must not be null; processCommand calls this only after checking it.
        start = sortName.indexOf("LEVEL=");
        if (start > -1) {
// remove all but level name
            current_sort = new NamedList();
            current_sort.add("NAME", sortName.substring(start + 6));
            current_sort.add("SORTDIR", sortDir);
        }
        TRACE_OUT("updateSortState");
    }
    /**
     * Writes the default display into both current_display and the live fields: table on, graph
     * off, type 0.
     */
    private synchronized void resetDisplayInModel() throws Exception {
        TRACE_IN("resetDisplayInModel()");
        current_display = new NamedList(true);
        current_display.add("SHOWTABLE", String.valueOf(true));
        current_display.add("SHOWGRAPH", String.valueOf(false));
        current_display.add("GRAPHTYPE", String.valueOf(0));
        this.displayMddb = true;
        this.displayGraph = false;
        this.graphType = 0; /* no graph */
        TRACE_OUT("resetDisplayInModel");
        return;
    }
    /**
     * Snapshots the live display fields as text, for example "true", "false" and "2", for saving
     * into a bookmark.
     */
    private void updateDisplaySettings() {
        TRACE_IN("updateDisplaySettings()");
        boolean showMddb = this.getDisplayMddbTable();
        boolean showGraph = this.getDisplayMddbGraph();
        int gtype = this.getGraphType();
        current_display = new NamedList(true);
        current_display.add("SHOWTABLE", String.valueOf(showMddb));
        current_display.add("SHOWGRAPH", String.valueOf(showGraph));
        current_display.add("GRAPHTYPE", String.valueOf(gtype));
        TRACE_OUT("updateDisplaySettings");
        return;
    }
    /**
     * Parses the saved texts; a missing or empty entry keeps the default of table on, graph off
     * and type 0. A null list falls back to resetDisplayInModel, and the graph type is taken as
     * saved without the range check of setGraphType.
     */
    private synchronized void setDisplayInModel() throws Exception {
        TRACE_IN("setDisplayInModel()");
        // A bookmark without display settings gives the default display.
        if (current_display == null) {
            this.resetDisplayInModel();
            return;
        } // end if no display settings used
        boolean showMddb = true;
        boolean showGraph = false;
        int gtype = 0;              /* none */
        String showMddb_str = (String) current_display.getValue("SHOWTABLE");
        String showGraph_str = (String) current_display.getValue("SHOWGRAPH");
        String gtype_str = (String) current_display.getValue("GRAPHTYPE");
        // Boolean.valueOf returns true only for "true", ignoring case, so any other text means
        // false.
        if (showMddb_str != null && showMddb_str.length() > 0) {
            showMddb = Boolean.valueOf(showMddb_str).booleanValue();
        }
        if (showGraph_str != null && showGraph_str.length() > 0) {
            showGraph = Boolean.valueOf(showGraph_str).booleanValue();
        }
        if (gtype_str != null && gtype_str.length() > 0) {
            gtype = Integer.parseInt(gtype_str);
        }
        // Assigned directly, so the rule of the display setters that one view stays visible does
        // not apply here.
        this.displayMddb = showMddb;
        this.displayGraph = showGraph;
        this.graphType = gtype;
        TRACE_OUT("setDisplayInModel");
        return;
    }
    /**
     * Copies each formula's visibility from current_formulas into formulaModel, replacing or
     * adding the visible property, and hands the list with the requested measures to the analysis
     * table, which returns the measure list to select. Requires formulaModel, current_formulas and
     * an analysis table.
     */
    private synchronized String[] setFormulasInModel(String[] newFormulaNames) throws Exception {
        TRACE_IN("setFormulasInModel(measures)");
        // Every formula in the model gets a value, which is null for names missing from
        // current_formulas.
        for (int i = 0; i < formulaModel.size(); i++) {
            NamedList nl = (NamedList) formulaModel.getValue(i);
            String name = formulaModel.getName(i);
            String visible = (String) current_formulas.getValue(name);
            int idx = nl.indexOfName("visible");
            if (idx >= 0) {
                nl.setValue(visible, idx);
            } else {
                nl.add("visible", visible);
            }
        }
        // The analysis table decides the final measure list from the formula settings and the
        // requested names.
        String[] rslts = ((MddbHrvTableAnalysis) mdTable)
                .setFormulas(formulaModel, newFormulaNames);
        TRACE_OUT("setFormulasInModel (measures)");
        return rslts;
    }
	
/**
 * Controls the state of an MDDB table view: default state, bookmark state,
 * bookmark validation and initialization of the model.
 */
	private synchronized NamedList getFormulasDefaultState() throws Exception
	{
		// Returns null when metadata lists no formulas; otherwise rebuilds formulaModel from
		// scratch and returns a formula name to visible map, where visible is null for formulas
		// without that property.
		NamedList formulaState = null;
		
		TRACE_IN( "getFormulasDefaultState" );

		// Formula definitions come from the table bean, so it must exist first.
		initTableBean();
		
		NamedList formList = tableBean.getMddbFormulas();
		// With no formulas, formulaModel keeps its previous value.
		if( formList.size() > 0 )
		{
			formulaState = new NamedList();
			formulaModel = new NamedList();
			
			for( int i = 0; i < formList.size(); i++ )
			{
				NamedList form = (NamedList) formList.getValue( i );
				String formName = formList.getName( i );
				// Adds display labels for the formula and for its numerator, denominator and var
				// columns, each falling back to the column name when the detail column has no
				// description.
				String label = getDetailColumnLabel( formName );
				form.add( "label", label );

				// add labels for columns used by formula
				int arrayIndex = form.indexOfName( "numerator" );
				// Each helper column is labelled only when the formula defines it.
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "numlabel", label );
				}
				arrayIndex = form.indexOfName( "denominator" );
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "denlabel", label );
				}
				arrayIndex = form.indexOfName( "var" );
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "varlabel", label );
				}

				// add format for calculated member
				arrayIndex = form.indexOfName( "format" );
				if( arrayIndex >= 0 )
				{
					String format = (String) form.getValue( arrayIndex );
					form.add( "format", format );
				}
				
				// Each formula definition is shared between formulaModel and the metadata list, so
				// the labels added above appear in both.
				formulaModel.add( formName, form );
				
				String value = null;
				// The visibility from metadata becomes the formula's default state.
				arrayIndex = form.indexOfName( "visible" );
				if( arrayIndex >= 0 )
					value = (String) form.getValue( arrayIndex );

				formulaState.add( formName, value );
			}
		}
		else
		{
			TRACE_OUT( "getFormulasDefaultState (null) - no formulas" );
			return null;
		}
		
		TRACE_OUT( "getFormulasDefaultState (formulaState)" );
		
		return formulaState;
	}
	
	public String getCurrentBookmarkKey()
	{ 
		TRACE_IN( "getCurrentBookmarkKey()" );
		
		TRACE_OUT( "getCurrentBookmarkKey (" + currentBkmkKey + ")" );

		return currentBkmkKey;
	}
	/**
	 * Holds "default", a bookmark key, or an empty string after any change made since a state was
	 * applied.
	 */
	public String getCurrentState() 
	{ 
		TRACE_IN( "getCurrentState()" );
		
		TRACE_OUT( "getCurrentState (" + currentState + ")" );
		
		return currentState;
	}

	/**
	 * Loads every part of a bookmark into bkmk_* and sets currentBkmkKey. Formulas load only for
	 * analysis tables, so bkmk_formulas keeps its earlier value otherwise. A missing bookmark is
	 * logged and rethrown for setToBookmarkState to flag.
	 */
	public void getBookmarkState( String key ) throws Exception
	{
		TRACE_IN( "getBookmarkState( " + key + " )" );
		
		try
		{
			MddbBookmarkBean bmkBean = new MddbBookmarkBean( session );
			// Selecting the bookmark by key must come before reading any of its parts.
			bmkBean.setCurrentBookmark( key );
			bkmk_rows = bmkBean.getRowLevels();
			bkmk_cols = bmkBean.getColumnLevels();
			bkmk_measures = bmkBean.getMeasures();
			bkmk_stats = bmkBean.getStatistics();
			bkmk_measureStats = bmkBean.getMeasuresStats();
			bkmk_totals = bmkBean.getTotals();
			bkmk_topn = bmkBean.getTopN();
			bkmk_sort = bmkBean.getSort();
			bkmk_drill = bmkBean.getDrillLevels();
			bkmk_expansion = bmkBean.getExpansion();
			bkmk_subsets = bmkBean.getSubsets();
			bkmk_display = bmkBean.getDisplaySettings();
			
			if( isAnalysis )
			{
				bkmk_formulas = bmkBean.getFormulasVisibility();
			}
			// The key is recorded only after every part was read without error.
			currentBkmkKey = key;
		}
		catch( InvalidRepositoryException ire )
		{
			String pgmErrorMsg = VisMsg.getInstance( session ).getSentenceParameters(
				"MDVLOGbookmarkMissingWarning", key );
			System.out.println( pgmErrorMsg );
			
			// rethrow -- requester can handle
			throw ire;
		}
		
		TRACE_OUT( "getBookmarkState" );
	}
	
	/**
	 * Returns null for a null or empty collection rather than an empty array; every element must
	 * be a String.
	 */
	public String[] collectionToStringArray( OrderedCollection col )
	{
		String stringArray[] = null;
		int size;
		
		TRACE_IN( "collectionToStringArray()" );
		
		if( col == null )
		{
			TRACE_OUT( "collectionToStringArray (collection is null)" );
			return stringArray;
		}
		
		// A collection with no elements also gives null, so callers cannot tell empty from
		// missing.
		size = col.count();
		if( size <= 0 )
			return stringArray;
		stringArray = new String[size];
		for( int i = 0; i < size; i++ )
		{
			stringArray[i] = (String) col.get( i );
		}
		
		TRACE_OUT( "collectionToStringArray" );
		
		return stringArray;
	}
	
	/**
	 * Loads the layout, measures, statistics and, for analysis tables, formulas from metadata;
	 * must run before setCurrentStateToDefault uses these fields.
	 */
	private synchronized void getDefaultState() throws Exception
	{
		TRACE_IN( "getDefaultState()" );
		
		// Order matters for analysis tables: getStatsDefaultState resets the table statistics
		// before the formulas are read.
		default_cols = getColumnsDefaultState();
		default_rows = getRowsDefaultState();
		default_measures = getMeasuresDefaultState();
		default_stats = getStatsDefaultState();

		// Only analysis tables have formulas; viewer tables get null.
		if( isAnalysis )
		{
			default_formulas = getFormulasDefaultState();
		}
		else
		{
			default_formulas = null;
		}

		defaultStateExists = true;
		
		TRACE_OUT( "getDefaultState" );
	}
		
	/**
	 * Copies the default layout, measures, statistics and formulas into current_*, clears every
	 * other part of the state, and resets display in both the state list and the live fields.
	 */
	private synchronized void setCurrentStateToDefault() throws Exception
	{
		TRACE_IN( "setCurrentStateToDefault()" );
		
		// Marks that no bookmark is in effect, for the warning logic of resetModelToCurrentState.
		typeLastBookmarkUsed = DEFAULT_STATE_USED;
		current_cols = default_cols;
		current_rows = default_rows;
		current_measures = default_measures;
		current_stats = default_stats;
		current_formulas = default_formulas;
		// Per-measure statistics, expansions, drills, totals, top/bottom, sort and subsets have no
		// defaults, so they are cleared.
		current_measureStats = null;
		current_expansion = null;
		current_drill = null;
		current_totals = null;
		current_topn = null;
		current_sort = null;
		current_subsets = null;
		resetDisplayInModel();
		currentState = "default";
		
		TRACE_OUT( "setCurrentStateToDefault" );
	}
	
	/**
	 * Records whether the bookmark is the user's own private one, then copies every bkmk_*
	 * reference into current_*; currentBkmkKey must already be set by getBookmarkState.
	 */
	private synchronized void setCurrentStateToBookmark() throws Exception
	{
		TRACE_IN( "setCurrentStateToBookmark()" );
		
		// Non-admin users controlling the bookmark means it is private; otherwise it is counted as
		// public.
		typeLastBookmarkUsed = PUBLIC_BOOKMARK_USED;
		if( !isAdmin && userControlsBookmark( currentBkmkKey, isAdmin ) )
			typeLastBookmarkUsed = PRIVATE_BOOKMARK_USED;
		
		current_cols = bkmk_cols;
		current_rows = bkmk_rows;
		current_measures = bkmk_measures;
		current_stats = bkmk_stats;
		current_formulas = bkmk_formulas;
		current_measureStats = bkmk_measureStats;
		current_expansion = bkmk_expansion;
		current_drill = bkmk_drill;
		current_totals = bkmk_totals;
		current_topn = bkmk_topn;
		current_sort = bkmk_sort;
		current_subsets = bkmk_subsets;
		current_display = bkmk_display;
		// currentState becomes the bookmark key so the page can show which bookmark is active.
		currentState = currentBkmkKey;
			
		TRACE_OUT( "setCurrentStateToBookmark" );
	}
	
	/**
	 * The reverse copy, run right before a bookmark is saved; references are shared, not copied.
	 */
	private synchronized void setBookmarkStateToCurrent() throws Exception
	{
		TRACE_IN( "setBookmarkStateToCurrent()" );
		
		bkmk_cols = current_cols;
		bkmk_rows = current_rows;
		bkmk_measures = current_measures;
		bkmk_stats = current_stats;
		bkmk_formulas = current_formulas;
		bkmk_measureStats = current_measureStats;
		bkmk_expansion = current_expansion;
		bkmk_drill = current_drill;
		bkmk_totals = current_totals;
		bkmk_topn = current_topn;
		bkmk_sort = current_sort;
		bkmk_subsets = current_subsets;
		bkmk_display = current_display;
		
		TRACE_OUT( "setBookmarkStateToCurrent" );
	}
	
	/**
	 * A bookmark must name at least one row level, one measure and one statistic; columns and all
	 * other parts may be empty.
	 */
	private boolean minimumBookmarkStateVerified()
	{
		boolean minState = true;
		
		TRACE_IN( "minimumBookmarkStateVerified()" );
		
		// Checks stop at the first missing part.
		if( bkmk_rows == null || bkmk_rows.length <= 0 )
			minState = false;
		else if( bkmk_measures == null || bkmk_measures.length <= 0 )
			minState = false;
		else if( bkmk_stats == null || bkmk_stats.length <= 0 )
			minState = false;
		
		TRACE_OUT( "minimumBookmarkStateVerified (" + minState + ")" );
		
		return minState;
	}
	
	/**
	 * Compares each part of the loaded bookmark with what the live model offers and returns true
	 * at the first mismatch. If the model or its selector data cannot be read it returns false, so
	 * the bookmark is treated as valid.
	 */
	private boolean isBookmarkCorrupt()
	{
		boolean isCorrupt = false;
		HList measures = null;
		HList statistics = null;
		String levels[] = null;
		
		TRACE_IN( "isBookmarkCorrupt()" );
		
		MultidimensionalTableV3Interface mtvi;
		try
		{
			mtvi = getModelInterface();
		}
		catch( Exception ex )
		{
			TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ") -- error getting model" );
			return isCorrupt;
		}
		
		try
		{
			// The selector model provides the axis entries, measures and statistics the bookmark
			// is checked against.
			SelectorModel smodel = new SelectorModel( null, mtvi );
			HList axis = smodel.getAxis( true );
			// Level names are cleaned from the selector's axis entries before comparison.
			levels = getLevelsNames( axis );
			measures = smodel.getMeasures();
			statistics = smodel.getStatistics();
		}
		catch( Exception ex )
		{
			TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ") -- error getting information from model" );
			return isCorrupt;
		}
		
		// just test one level at a time until find something wrong or run out of levels
		
		// cols
		if( !isCorrupt && bkmk_cols != null )
		{
			// Column levels, row levels and totals are checked by name only against the levels the
			// cube defines.
			for( int i = 0; i < bkmk_cols.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isLevelValid( levels, bkmk_cols[i] ) )
					isCorrupt = true;
			}
		}
		
		// rows
		if( !isCorrupt && bkmk_rows != null )
		{
			for( int i = 0; i < bkmk_rows.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isLevelValid( levels, bkmk_rows[i] ) )
					isCorrupt = true;
			}
		}
		
		// measures
		if( !isCorrupt && bkmk_measures != null )
		{
			for( int i = 0; i < bkmk_measures.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isMeasureValid( measures, bkmk_measures[i] ) )
					isCorrupt = true;
			}
		}
		
		// stats
		if( !isCorrupt && bkmk_stats != null )
		{
			for( int i = 0; i < bkmk_stats.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isStatisticValid( statistics, bkmk_stats[i] ) )
					isCorrupt = true;
			}
		}
		
		// formulas are not checked
		if( !isCorrupt && bkmk_formulas != null )
		{
			for( int i = 0; i < bkmk_formulas.length(); i++ )
			{
				if( isCorrupt )
					break;
			}
		}
		
		// subsets
		if( !isCorrupt && bkmk_subsets != null )
		{
			// Subsets check each stored member against the members of its level.
			for( int i = 0; i < bkmk_subsets.length(); i++ )
			{
				if( isCorrupt )
					break;
				// A stored member that no longer exists in the level marks the bookmark corrupt.
				String name = bkmk_subsets.getName( i );		// make sure level is valid
				// The cast requires subset values to be stored as String[].
				String values[] = (String[]) bkmk_subsets.getValue( i );
				for( int k = 0; k < values.length; k++ )
				{
					if( isCorrupt )
						break;
					if( !isLevelValid( mtvi, name, values[k] ) )
						isCorrupt = true;
				}
			}
		}
		
		// totals
		if( !isCorrupt && bkmk_totals != null )
		{
			// Totals use the same name-only level check as rows and columns.
			for( int i = 0; i < bkmk_totals.length; i++ )
			{
				if( isCorrupt )
					break;
				
				if( !isLevelValid( levels, bkmk_totals[i] ) )
					isCorrupt = true;
			}
		}
		
		// drills
		if( !isCorrupt && bkmk_drill != null )
		{
			// Each drill entry's VALUE must still be a member of its level.
			for( int i = 0; i < bkmk_drill.length(); i++ )
			{
				if( isCorrupt )
					break;
				
				NamedList settings = (NamedList) bkmk_drill.getValue( i );
				String name = bkmk_drill.getName( i );
				String value = (String) settings.getValue( "VALUE" );
				if( !isLevelValid( mtvi, name, value ) )
					isCorrupt = true;
			}
		}
		
		// expansion
		if( !isCorrupt && bkmk_expansion != null )
		{
			// Each expansion's NAME must be a level and VALUE one of its members.
			for( int i = 0; i < bkmk_expansion.size(); i++ )
			{
				if( isCorrupt )
					break;
	
				// level / member
				NamedList expand = (NamedList) bkmk_expansion.getValue( i );
				String name = (String) expand.getValue( "NAME" );
				String value = (String) expand.getValue( "VALUE" );
				if( !isLevelValid( mtvi, name, value ) )
					isCorrupt = true;
			}
		}
		
		// top n is not checked
		if( !isCorrupt && bkmk_topn != null )
		{
		}
		
		// sort
		if( !isCorrupt && bkmk_sort != null )
		{
			// The sort level is checked by name; a sort without NAME passes.
			String value = (String) bkmk_sort.getValue( "NAME" );
			if( value != null && !isLevelValid( levels, value ) )
				isCorrupt = true;
		}
		
		TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ")" );
		
		return isCorrupt;
	}
	
	/**
	 * Turns the selector's axis entry names into level names: text from ## onward is dropped and +
	 * becomes a space, for example Sales+Region##x gives Sales Region.
	 */
	private String[] getLevelsNames( HList axis )
	{
		String levels[] = null;
		
		TRACE_IN( "getLevelsNames( axis )" );
		
		int length = axis.count();
		levels = new String[length];
		for( int i = 0; i < length; i++ )
		{
			String name = axis.getName( i );
			// Only a ## after the first character cuts the name.
			int startIndex = name.indexOf( "##" );
			if( startIndex > 0 )
				name = name.substring( 0, startIndex );
			levels[i] = name.replace( '+', ' ' );
		}
		
		TRACE_OUT( "getLevelsNames ( levels )" );
		
		return levels;
	}
	
	/**
	 * Case-insensitive match against the list of cube levels; a null name is invalid.
	 */
	private boolean isLevelValid( String levels[], String levelName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isLevelValid( levels,\"" + levelName + "\" )" );
		
		// A null name returns false before the list is touched.
		if( levelName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelName is null" );
			return isValid;
		}
		
		// for now just verify that there is a level in the cube with this name
		for( int i = 0; i < levels.length; i++ )
		{
			if( isValid )
				break;
			
			String test = levels[i];
			if( levelName.equalsIgnoreCase( levels[i] ) )
				isValid = true;
		}
		
		TRACE_OUT( "isLevelValid (" + isValid + ")" );
		
		return isValid;		
	}
	
	/**
	 * Valid only when the member label is among the level's members, ignoring case; any exception,
	 * including one from an unknown level, counts as invalid.
	 */
	private boolean isLevelValid( MultidimensionalTableV3Interface mtvi, String levelName, String memberName ) 
	{
		boolean isValid = false;
		
		TRACE_IN( "isLevelValid( model, \"" + levelName + "\", \"" + memberName + "\" )" );
		
		if( levelName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelName is null" );
			return isValid;
		}
		else if( memberName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelValue is null" );
			return isValid;
		}
		
		try
		{
			// All members of the level are listed and then searched linearly.
			OrderedCollection members = getAvailableMembers( mtvi, levelName );
			for( int i = 0; i < members.count(); i++ )
			{
				if( isValid )
					break;
				if( memberName.equalsIgnoreCase( (String) members.get( i ) ) ) 
					isValid = true;
			}
		}
		catch( Exception mex )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- exception verifying " + levelName + " can have value \"" + memberName + "\"" );
			return isValid;
		}
		
		TRACE_OUT( "isLevelValid (" + isValid + ")" );
		
		return isValid;
	}
	
	/**
	 * Finds the last level whose name matches ignoring case and lists the labels of all its
	 * members through its delegate; when nothing matches, testLevel stays null and the call on it
	 * throws, which isLevelValid reports as invalid.
	 */
	private OrderedCollection getAvailableMembers( MultidimensionalTableV3Interface mtvi, String levelName )
		throws Exception
	{
		TRACE_IN( "getAvailableMembers( model, \"" + levelName + "\" )" );
		
		Dictionary levels = mtvi.getAllLevels();
		Level testLevel = null;
		Enumeration elements = levels.getItems();
		// The loop does not stop at a match, so the last matching level is used.
		while( elements.hasMoreElements() )
		{
			Level level = (Level) elements.nextElement();
			if( level.getName().equalsIgnoreCase( levelName ) )
				testLevel = level;
		}
	
		OrderedCollection members = new OrderedCollection();
		// Member lists come from the delegate level interface, not from the level object itself.
		LevelInterface levelIf = (LevelInterface) testLevel.getDelegate();
		int memberCount = levelIf.getMemberCount();
		// A level without members yields an empty collection.
		if( memberCount > 0 )
		{
			MemberInterface memberIfs[] = levelIf.getMembers( 0, memberCount );
			for( int i = 0; i < memberIfs.length; i++ )
				members.add( memberIfs[i].getLabel() );
		}
		
		TRACE_OUT( "getAvailableMembers (members)" );
		
		return members;
	}
	
	/**
	 * Exact, case-sensitive match against the model's measure names, unlike the level checks.
	 */
	private boolean isMeasureValid( HList measures, String measureName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isMeasureValid( " + measureName + " )" );
		
		if( measureName == null )
		{
			TRACE_OUT( "isMeasureValid (" + isValid + ") -- measureName is null" );
			return isValid;
		}
		
		if( measures != null )
		{
			// for now just verify that there is a measure in the cube with this name
			for( int i = 0; i < measures.count(); i++ )
			{
				if( isValid )
					break;
				
				if( measureName.equals( measures.getName( i ) ) )
					isValid = true;
			}
		}
		
		TRACE_OUT( "isMeasureValid (" + isValid + ")" );

		return isValid;		
	}
		
	/**
	 * Exact, case-sensitive match against the model's statistic names.
	 */
	private boolean isStatisticValid( HList stats, String statName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isStatisticValid( " + statName + " )" );
		
		if( statName == null )
		{
			TRACE_OUT( "isStatisticValid (" + isValid + ") -- statisticName is null" );
			return isValid;
		}
		
		if( stats != null )
		{
			// for now just verify that there is a statistic in the cube with this name
			for( int i = 0; i < stats.count(); i++ )
			{
				if( isValid )
					break;
				
				if( statName.equals( stats.getName( i ) ) )
					isValid = true;
			}
		}
		
		TRACE_OUT( "isStatisticValid (" + isValid + ")" );
		
		return isValid;		
	}
	
	/**
	 * First-time model setup: closes any earlier model session, initializes the table, decides
	 * whether detail drill-down is allowed, points the model at the metabase and database, loads
	 * and applies the default layout, then applies the private or public start bookmark on top.
	 */
	private synchronized void initializeMddb() throws Exception
	{
		TRACE_IN( "initializeMddb()" );
		
		// The table and model must exist before they are reset below.
		initMDTable();
		MultidimensionalTableV3Interface mtvi = getModelInterface();
		
		// The model is closed and the table initialized before any settings are sent to them.
		mtvi.close();
		mdTable.initialize();
		
		// initialize the table
		boolean allowShowDetail = false;
		// Detail drill-down is off unless the attribute allows it and the user can read the base
		// table; any error also turns it off.
		try
		{
			HrvInfo.getInstance();
			// getInstance is called first, before the code bean is asked for the user's mddbdetail
			// attribute.
			String showDetail = HrvInfo.getCodeBean( session ).getUserAttributeValue( "mddbdetail" );
			if( showDetail != null && showDetail.length() > 0 )
			{
				if( showDetail.equalsIgnoreCase( "YES" ) )
					allowShowDetail = true;
			}
			else
				allowShowDetail = DEFAULT_ALLOW_SHOW_DETAIL;
			
			// No access to the base table overrides any attribute setting.
			if( !userHasAccessToBasetable )
				allowShowDetail = false;
		}
		catch( Exception ex )
		{
			System.out.println( "MddbHrvCtrl.initializeMddb() - Exception: " + ex.toString() );
			
			allowShowDetail = false;
			// ignore exception, fail silently (i.e., no details can be shown)
		}
		mdTable.setShowDetailEnabled( allowShowDetail );
			
		// The metabase is the repository attribute when present, otherwise USERID_WAREHOUSE in
		// upper case, for example user abc in warehouse hr gives ABC_HR; userid is set by
		// registerMddb, which runs under the same no-repository condition.
		String repositoryId = null;
		String whRepPath = HrvInfo.getWarehouse( session );
		if( repository != null && !repository.equals("") )
		{
			mtvi.setMetabase( repository.toUpperCase() );
		}
		else
		{
			repositoryId = userid.toUpperCase() + '_' + whRepPath.toUpperCase();
			mtvi.setMetabase( repositoryId );
		}
		
		// The database is LIBREF.name, using realName when known, for example MYLIB.sales.
		if( realName != null )
			mtvi.setDatabase( libref.toUpperCase() + "." + realName );
		else
			mtvi.setDatabase( libref.toUpperCase() + "." + mddbName  );

		// The default state must be loaded and made current before the axes are set from
		// current_*.
		getDefaultState();
		setCurrentStateToDefault();

		// Columns and rows are set before measures, the same order resetModelToCurrentState uses.
		mtvi.setColumnAxis( current_cols );
		mtvi.setRowAxis( current_rows );


		// For analysis tables the formula list decides which measures are selected, and
		// per-measure statistics are dropped.
		if( isAnalysis )
		{
			current_measures = ((MddbHrvTableAnalysis) mdTable).setFormulas( formulaModel, current_measures );
			current_measureStats = null;
		}
		
		mtvi.setSelectedMeasures( current_measures );
		

		// Per-measure statistics win when present; each failing measure is only logged so the
		// others are still set.
		if( current_measureStats != null && current_measureStats.size() > 0 )
		{
			for( int i = 0; i < current_measureStats.size(); i++ )
			{
				String member = current_measureStats.getName( i );
				String stats[] = (String[]) current_measureStats.getValue( i );
				try
				{
					mtvi.setSelectedStatistics( member, stats );
				}
				catch( Exception ex )
				{
					System.out.println( "Exception: " + ex.toString() );
				}
			}
		}
		else
			mtvi.setSelectedStatistics( current_stats );


		// Admins start from the public start state; others try their private one, which falls back
		// to the public one.
		if( isAdmin )
		{
			// admins start from the public start state
			usePublicStartState();
		}
		else
		{
			// figure out which should be current to use
			usePrivateStartState();
		}
		
		TRACE_OUT( "initializeMddb" );
	}

	/**
	 * Applies the public start bookmark when one is set. A missing or corrupt one only sets the
	 * matching flag and leaves the model as it was; success records PUBLIC_START_STATE_USED.
	 */
	public void usePublicStartState() throws Exception 
	{
		TRACE_IN( "usePublicStartState" );
		
		// Flags are cleared first so they describe only this attempt.
		isPublicStartStateMissing = false;
		isPublicStartStateCorrupt = false;
		String startBKmk = getPublicStartingBookmark();
		// An empty or null attribute means the default state stays in effect.
		if( startBKmk != null && startBKmk.length() > 0 )
		{
			// setToBookmarkState sets isBookmarkMissing or isBookmarkCorrupt, which are then
			// mapped to the public start state flags.
			setToBookmarkState( startBKmk );
			if( isBookmarkMissing )
				isPublicStartStateMissing = true;
			else if( isBookmarkCorrupt )
				isPublicStartStateCorrupt = true;
			else
				typeLastBookmarkUsed = PUBLIC_START_STATE_USED;
			TRACE_OUT( "usePublicStartState -- using start state" );
		}
		else
		{
			TRACE_OUT( "usePublicStartState -- using default because no start state is set" );
		}
	}

   /**
    * Set the model to the user's private start state.
    * <p>
    * If no private start state is set, the public start state is used
    * instead. If the private start state is missing or corrupt, the
    * corresponding flag is set.
    * 
    * @throws Exception
    */
   public void usePrivateStartState() throws Exception
   {
      TRACE_IN("usePrivateStartState");

      // clear the flags that track problems with the private start state
      isPrivateStartStateMissing = false;
      isPrivateStartStateCorrupt = false;

      // For admins getPrivateStartingBookmark returns null, so this falls through to the public
      // start state.
      String strPrivateBookmark = getPrivateStartingBookmark();

      if (strPrivateBookmark != null && strPrivateBookmark.length() > 0)
      {
         // If the private starting state is set then
         // set the default MDDB states to the private start state.
         setToBookmarkState(strPrivateBookmark);

         // record whether the private start state was missing or corrupt
         if (isBookmarkMissing)
            isPrivateStartStateMissing = true;
         else if (isBookmarkCorrupt)
            isPrivateStartStateCorrupt = true;
         else
            typeLastBookmarkUsed = PRIVATE_START_STATE_USED;

         TRACE_OUT("usePrivateStartState -- using start state");
         return;
      }
      // Reached when no private start bookmark is set; the public one, if any, is applied instead.
      usePublicStartState();
      TRACE_OUT("usePrivateStartState -- using public start state because no user start state is set");
   }

   /**
    * Reset the default states stored in the bean.
    * <p>
    * Calling this method removes any currently selected states from the bean
    * and the MDDB model and applies the default states. It calls the following
    * methods: {@link #clearStatesInModel}
    * {@link #setCurrentStateToDefault}
    * {@link #resetModelToCurrentState}
    * 
    * @throws Exception
    */
   public void resetToDefaultState() throws Exception
   {
      TRACE_IN("resetToDefaultState");

      // The clear step reads current_* to know what to undo, so it must run before the default
      // state replaces those fields.
      clearStatesInModel();
      setCurrentStateToDefault();
      // Pushes the default state into the model after the old settings were removed.
      resetModelToCurrentState();

      TRACE_OUT("resetToDefaultState");
   }

   /**
    * Set the current state from a bookmark.
    * 
    * <p>
    * This method will verify whether a specified bookmark contains the
    * minimum needed information to set the MDDB table.
    * <p>
    * If the bookmark is missing or does not contain the needed information
    * then the corresponding flag is set and the MDDB table is unaffected.
    * <p>
    * Otherwise the current bean state is updated to the information from the
    * bookmark and the MDDB table is set to the bookmarked state.
    * 
    * @param bookmark
    *            = The name of bookmark
    * @throws Exception
    */
   public void setToBookmarkState(String bookmark) throws Exception
   {
      TRACE_IN("setToBookmarkState( " + bookmark + " )");

      // Flags are reset on each call, so they describe only the latest bookmark attempt.
      isBookmarkMissing = false;
      isBookmarkCorrupt = false;

      try
      {
         // Fills bkmk_* from the stored bookmark without touching the model.
         getBookmarkState(bookmark);
      }

      catch (InvalidRepositoryException e)
      {
         // A missing bookmark leaves the model and current_* unchanged.
         isBookmarkMissing = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it does not exist");
         return;
      }

      // If a bookmark is corrupt then it is ignored so exit the
      // block of code for trying to use the bookmark

      if (!minimumBookmarkStateVerified())
      {
         // Structural and model checks happen before anything is cleared, so a rejected bookmark
         // leaves the table as it was.
         isBookmarkCorrupt = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it is invalid");
         return;
      }
      // Each saved level, member, measure and statistic must still exist in the live model.
      if (isBookmarkCorrupt())
      {
         isBookmarkCorrupt = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it is corrupt");
         return;
      }

      // Same clear, replace, reapply sequence as resetToDefaultState.
      clearStatesInModel();
      setCurrentStateToBookmark();
      resetModelToCurrentState();
      TRACE_OUT("setToBookmarkState");
   }

   /**
    * Remove selected states from the model.
    * <p>
    * Use this method before using resetModelToCurrentState.
    * 
    * @throws Exception
    * @see #resetModelToCurrentState
    */
   public void clearStatesInModel() throws Exception
   {
      TRACE_IN("clearStatesInModel()");

      // Make sure the MDDB model can be retrieved
      try
      {
         // The model is fetched up front so a failure stops before any clear step runs.
         getModelInterface();
      }
      catch (Exception e)
      {
         VisMsg vm = VisMsg.getInstance(this.session);
         System.out.println(vm.getLabel("MDVmodelDimsaveError.txt"));
         System.out.println("Exception: " + e.toString());
         return;
      }

      // Subsets are cleared first and display last; the drill, expansion, totals, top/bottom and
      // sort clears each act only on state held in current_*.
      clearSubsetsInModel();
      clearDrillInModel();
      clearExpansionInModel();
      clearTotalsInModel();
      clearTopnInModel();
      clearSortInModel();
      // Display is reset in both current_display and the live fields.
      resetDisplayInModel();

      TRACE_OUT("clearStatesInModel");
   }

   /**
    * Reset the model to the states stored in the bean.
    * <p>
    * To capture the current settings in the model call the updateState* methods
    * as needed before calling this method.
    * 
    * @throws Exception
    * @see #updateDimensionState updateDimensionState
    * @see #updateSubsetState updateSubsetState
    * @see #updateExpansionState updateExpansionState
    * @see #updateDrillState updateDrillState
    * @see #updateTotalsState updateTotalsState
    * @see #updateDisplaySettings updateDisplaySettings
    */
   public void resetModelToCurrentState() throws Exception
   {
      TRACE_IN("resetModelToCurrentState()");

      // Get a reference to the MDDB model
      MultidimensionalTableV3Interface mdtiObj = null;
      try
      {
         mdtiObj = getModelInterface();
      }
      catch (Exception e)
      {
         VisMsg vm = VisMsg.getInstance(this.session);
         System.out.println(vm.getLabel("MDVmodelDimsaveError.txt"));
         System.out.println("Exception: " + e.toString());
         return;
      }

      // Layout and measures are set before drills and expansions are replayed on the resulting
      // axes.
      mdtiObj.setColumnAxis(current_cols);
      mdtiObj.setRowAxis(current_rows);

      // For analysis tables the formula settings decide the measure list that gets selected.
      if (isAnalysis)
      {
         current_measures = setFormulasInModel(current_measures);
      }

      // Measures are selected before statistics, which are set per measure or for all measures.
      mdtiObj.setSelectedMeasures(current_measures);

      // Set the statistics per measure when they are known,
      // otherwise the same statistics for all measures.
      if (current_measureStats != null && current_measureStats.size() > 0)
      {
         // Each failing measure is logged, and the rest are still set.
         for (int i = 0; i < current_measureStats.size(); i++)
         {
            // Set the measure statistic.
            String strMeasure = current_measureStats.getName(i);
            String strMeasureStats[] = (String[]) current_measureStats.getValue(i);
            try
            {
               mdtiObj.setSelectedStatistics(strMeasure, strMeasureStats);
            }
            catch (Exception e)
            {
               System.out.println("Exception: " + e.toString());
            }
         }
      }
      else
      {
         mdtiObj.setSelectedStatistics(current_stats);
      }
      // Reset before use so an earlier value cannot leak into this state.
      isAxisLevelCorruption = false;
      // Drill restoration runs first; expansion is tried only when every drilled level was found.
      isAxisLevelCorruption = setDrillInModel();
      if (!isAxisLevelCorruption)
         isAxisLevelCorruption = setExpansionInModel();

      // The remaining settings are applied only when drills and expansions were restored.
      if (!isAxisLevelCorruption)
      {
         setSubsetsInModel();
         setTotalsInModel();
         setTopnInModel();
         setSortInModel();
         setDisplayInModel();
      }
      else
      {
         // the bookmark setting is corrupted, clear remainder of
         // model to enable resetting default to mdtiObj
         isBookmarkCorrupt = true;
         // Marks the public start state corrupt too when it was the state being applied.
         if (typeLastBookmarkUsed == PUBLIC_START_STATE_USED)
            isPublicStartStateCorrupt = true;
         // Falls back by clearing whatever was partly applied and sending the default layout,
         // measures and statistics; the default display comes from setCurrentStateToDefault.
         clearStatesInModel();
         setCurrentStateToDefault();

         // Same order as the normal path: axes, then measures, then statistics.
         mdtiObj.setColumnAxis(current_cols);
         mdtiObj.setRowAxis(current_rows);

         if (isAnalysis)
         {
            current_measures = setFormulasInModel(current_measures);
         }
         mdtiObj.setSelectedMeasures(current_measures);
         // Set the statistics per measure when they are known,
         // otherwise the same statistics for all measures.
         if (current_measureStats != null && current_measureStats.size() > 0)
         {
            for (int i = 0; i < current_measureStats.size(); i++)
            {
               // Set the measure statistic.
               String strMeasure = current_measureStats.getName(i);
               String strMeasureStats[] = (String[]) current_measureStats.getValue(i);
               try
               {
                  mdtiObj.setSelectedStatistics(strMeasure, strMeasureStats);
               }
               catch (Exception e)
               {
                  System.out.println("Exception: " + e.toString());
               }
            }
         }
         else
         {
            mdtiObj.setSelectedStatistics(current_stats);
         }
      }

      TRACE_OUT("resetModelToCurrentState");
   }

   /**
    * Write the results of a query to a JspWriter.
    * <p>
    * This method will display MDDB table using MDDB Viewer or Analyzer
    * capabilities.
    * 
    * @param out
    *            = an instance of the JspWriter to construct the page
    * @throws Exception
    */
   public synchronized void writeMddb(JspWriter out, HttpServletRequest request, HttpServletResponse response)
         throws Exception
   {
      TRACE_IN("writeMddb");
      // The live model is captured into current_* before writing, so a bookmark saved from this
      // page holds what is on screen.
      updateDimensionState();
      updateSubsetState();
      updateExpansionState();
      updateDrillState();
      updateTotalsState();
      updateDisplaySettings();
      // A top/bottom limit and a level sort are not kept together; when a limit is found the sort
      // state is dropped.
      if (this.updateTopnState())
         this.current_sort = null;

      VisMsg vm = VisMsg.getInstance(this.session);
      String str1 = null;
      String str2 = null;

      // flags if message if to clear private user start state
      int iClearMessageGenerated = 0;

      // the following if blocks check to see if the bookmarked
      // state that is returned to (or was last returned too) resulted
      // in any possible warnings.
      // Only the highest level non-zero warning is reported.
      if (isAdmin)
      {
         // Admins get at most one message; a missing public start state also offers to clear it.
         if (isPublicStartStateMissing)
         {
            str1 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            iClearMessageGenerated = 1;
         }
         else if (isPublicStartStateCorrupt)
         {
            str1 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
         }
         else if (isBookmarkMissing)
         {
            str1 = vm.getLabel("MDVbookmarkMissingWarning.txt");
         }
         else if (isBookmarkCorrupt)
         {
            str1 = vm.getLabel("MDVbookmarkCorruptError.txt");
         }
      }
      else
      {
         // Message if user name has a private start state
         if (isPrivateStartStateMissing)
         {
            // A problem with the private start state can be followed by a second message about the
            // public fallback.
            iClearMessageGenerated = 1;
            str1 = vm.getLabel("MDVprivateStartStateMissingWarning.txt");

            // if private start state is missing, then
            // the public start state could be missing
            if (isPublicStartStateMissing)
            {
               str2 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            }
            else if (isPublicStartStateCorrupt)
            {
               str2 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
            }
         }
         else if (isPrivateStartStateCorrupt)
         {
            // A corrupt private start state is reported without the clear offer.
            str1 = vm.getLabel("MDVprivateStartStateCorruptError.txt");
            // if private start state is corrupt, then
            // the public start state could be missing
            if (isPublicStartStateMissing)
            {
               str2 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            }
            else if (isPublicStartStateCorrupt)
            {
               str2 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
            }
         }
         else if (isPublicStartStateMissing)
         {
            // Only reached when the private start state was fine or not set.
            str1 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
         }
         else if (isPublicStartStateCorrupt)
         {
            str1 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
         }
         else if (isBookmarkMissing)
         {
            str1 = vm.getLabel("MDVbookmarkMissingWarning.txt");
         }
         else if (isBookmarkCorrupt)
         {
            // The use-default text is chosen when restoring drills or expansions failed and the
            // default state was applied instead.
            if (isAxisLevelCorruption)
               str1 = vm.getLabel("MDVbookmarkCorruptError.UseDefault.txt");
            else
               str1 = vm.getLabel("MDVbookmarkCorruptError.txt");
         }
      }

      // Nothing is written when no message was chosen.
      if (str1 != null)
      {
         StringBuffer alertmsg = new StringBuffer();
         // Without the clear offer the messages are plain alerts; otherwise a confirm asks whether
         // to clear the start bookmark and stores the answer in clearState for the script written
         // after the table.
         if (iClearMessageGenerated == 0)
         {
            alertmsg.append("\n<script LANGUAGE=\"JavaScript\">");
            alertmsg.append("\n   alert('" + str1 + "');");
            if (str2 != null)
            {
               alertmsg.append("\n   alert('" + str2 + "');");
            }
            alertmsg.append("\n</script>");
         }
         else
         {
            // script block asking whether the start state should be cleared
            alertmsg.append("\n<script LANGUAGE=\"JavaScript\">");
            // clearState starts false so the later submit script does nothing unless the user
            // confirmed.
            alertmsg.append("\n   clearState = false;");
            alertmsg.append("\n   execute_CLEAR_START_BOOKMARK();");
            alertmsg.append("\n   function execute_CLEAR_START_BOOKMARK()");
            alertmsg.append("\n   {");
            // Java source \\n\\n writes the characters \n\n into the script, which the browser
            // shows as a blank line in the confirm text.
            String str3 = str1 + "\\n\\n" + vm.getLabel("MDVremovePrivateStartState.txt");
            alertmsg.append("\n      clearState = confirm('" + str3 + "');");
            if (str2 != null)
            {
               alertmsg.append("\n      alert('" + str2 + "');");
            }
            alertmsg.append("\n   }");
            alertmsg.append("\n</script>");

            // form that is submitted to clear the start bookmark
            alertmsg.append("\n<form name=\"CLEAR_START_BOOKMARK\" action=\"" + mddbAction + "\">");
            if (isAnalysis)
            {
               alertmsg.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
               alertmsg.append("\n    <input type=\"hidden\" name=\"MSGPREFIX\" value=\"MDA\">");
            }
            else
            {
               alertmsg.append("\n    <input type=\"hidden\" name=\"MSGPREFIX\" value=\"MDV\">");
            }
            // The location is a number and is written without escaping; the name is escaped for
            // the attribute.
            alertmsg.append("\n    <input type=\"hidden\" name=\"location\" value=\"" + String.valueOf(location) + "\">");
            alertmsg.append("\n    <input type=\"hidden\" name=\"key\" value=\"" + escapeForHtml(mddbName) + "\">");
            alertmsg.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"CLEARSTARTBOOKMARK\">");
            alertmsg.append("\n</form>");
         }
         // Messages are written before the table and graph.
         out.println(alertmsg.toString());
      }

      // reset warning flags for next call to writeMddb
      isPrivateStartStateMissing = false;
      isPrivateStartStateCorrupt = false;
      isPublicStartStateMissing = false;
      isPublicStartStateCorrupt = false;
      isBookmarkMissing = false;
      isBookmarkCorrupt = false;
      isAxisLevelCorruption = false;
      // The last-used marker is also reset for the next state change.
      typeLastBookmarkUsed = -1;

      // With a graph shown the table follows it only when displayMddb is set; without a graph the
      // table is always written.
      if (displayGraph)
      {
         switch (graphType)
         {
            case 0:
               writeVbarGraph(out, request, response);
               break;
            case 1:
               writeHbarGraph(out, request, response);
               break;
            case 2:
               writePieGraph(out, request, response);
               break;
            default:
               break; // should never happen
         }
         if (displayMddb)
         {
            mdTable.write(out);
         }
      }
      else
      {
         // The table is written even when displayMddb is false, because no graph is shown.
         mdTable.write(out);
      }

      // The submit script comes after the table, so the page content is written before the clear
      // form is posted.
      if (iClearMessageGenerated != 0)
      {
         StringBuffer autosubmitMsg = new StringBuffer();
         // submit the clear form after the table when the user confirmed
         autosubmitMsg.append("\n<script LANGUAGE=\"JavaScript\">");
         autosubmitMsg.append("\n   if( clearState )");
         autosubmitMsg.append("\n   {");
         autosubmitMsg.append("\n      document.CLEAR_START_BOOKMARK.submit();");
         autosubmitMsg.append("\n   }");
         autosubmitMsg.append("\n</script>");
         out.println(autosubmitMsg.toString());
      }

      TRACE_OUT("writeMddb");
   }

   /** **********************************************************************
    * NAVIGATION BAR METHODS ********************************************** *
    * ********************************************************************* */

   /**
    * Determine whether the navigation bar is needed for this table
    * 
    * @param iType
    *            = bit mask: 1 checks the columns, 2 checks the rows
    * @return <code>true</code> if needed, <code>false</code> otherwise.
    */
   public boolean isNavigationBarVisible(int iType) throws Exception
   {
      // For example 25 rows with a maximum of 15 and iType 2 or 3 returns true; a limit or count
      // of zero or less never triggers the bar.
      TRACE_IN("isNavigationBarVisible( " + iType + " )");

      // The table is built first so its limits and counts can be read.
      initMDTable();

      int iMaxColumns = mdTable.getMaxColumns();
      int iMaxRows = mdTable.getMaxRows();
      int iNumColumns = mdTable.getColumnCount();
      int iNumRows = mdTable.getRowCount();
      boolean bNavigationBarVisible = false;
      boolean bColumnsExceeded = false;
      boolean bRowsExceeded = false;

      // determine whether the columns and rows need navigation
      if (iMaxColumns > 0 && iNumColumns > 0 && iNumColumns > iMaxColumns)
      {
         // Counts must be strictly above the limit; equal counts fit on one page.
         bColumnsExceeded = true;
      }
      if (iMaxRows > 0 && iNumRows > 0 && iNumRows > iMaxRows)
      {
         bRowsExceeded = true;
      }

      // determine whether navigation is needed
      if ((iType & 1) > 0 && bColumnsExceeded)
      {
         // Any tested direction that overflows is enough to show the bar.
         bNavigationBarVisible = true;
      }
      if ((iType & 2) > 0 && bRowsExceeded)
      {
         bNavigationBarVisible = true;
      }

      TRACE_OUT("isNavigationBarVisible (" + bNavigationBarVisible + ")");
      return bNavigationBarVisible;
   }

   /**
    * Write a navigation bar to the JspWriter
    * 
    * @param out
    *            = a reference to the respective JspWriter.
    * @throws Exception
    */
   public void writeNavigationBar(JspWriter out) throws Exception
   {
      // Writes the table's own navigation bar, targeted at the main frame when the table
      // overflows.
      TRACE_IN("writeNavigationBar");
      initMDTable();

      VisMsg vm = VisMsg.getInstance(this.session);

      // The MainArea link label names the target frame; HRVContent is used when the label is
      // undefined.
      String strAnchorTarget = vm.getLink("MainArea");

      // If the label in not resolved, use the default frame.
      if (strAnchorTarget == null)
      {
         strAnchorTarget = "HRVContent";
      }

      // The bar belongs to the table bean; this method only adjusts and writes it.
      MDNavigationBar navbar = (MDNavigationBar) mdTable.getNavigationBar();

      // set anchor target when columns or rows need navigation
      if (isNavigationBarVisible(3))
      {
         navbar.setTarget(strAnchorTarget);
      }

      // overwrite the default data to use "Rows:" and "Columns:" instead
      if (isAnalysis)
      {
         // Analysis tables replace the bar's default texts with the Rows and Columns labels.
         navbar.setColumnMessage(vm.getLabel("Columns"));
         navbar.setRowMessage(vm.getLabel("Rows"));
      }

      // use the internal call to write out the navigation bar
      navbar.write(out);
      TRACE_OUT("writeNavigationBar");
   }

   /** **********************************************************************
    * COMMAND METHODS ***************************************************** *
    * ********************************************************************* */

   /**
    * Preprocess the measures and statistics of a query request.
    * <p>
    * Only analysis queries are processed; otherwise null is returned.
    * <p>
    * The formulas and measures named in the request are made visible, and
    * every requested measure is set to the statistic of the first requested
    * measure. If required measures are missing from the request, a list of
    * the requested measure/statistic pairs followed by the missing measures
    * with that statistic is returned.
    * 
    * @param request
    *            - the object supplied to service in HttpServlet
    * @param response
    *            - the object supplied to service in HttpServlet
    * @return the list of measures affected by the request, or null
    */
   public NamedList preprocessQueryCommand(HttpServletRequest request, HttpServletResponse response)
   {
      TRACE_IN("preprocessQueryCommand( request, response )");

      // if not analysis do no processing return null
      if (!isAnalysis)
         return null;

      // Stays null when every required measure was requested, which tells the caller nothing had
      // to be added.
      NamedList newMeasures = null;

      // Statistic of the first requested measure.
      String strStatFirst = null;

      // Set all formulas to not visible and then for each formulas in the
      // request's parameters mark the formula visible.
      ((MddbHrvTableAnalysis) mdTable).resetStatistics();
      ((MddbHrvTableAnalysis) mdTable).clearFormulasVisibility();
      // Each value in the array is the formula name
      String strFormulas[] = request.getParameterValues("FORMULAS");
      // Every formula is hidden first, then only the requested ones are shown.
      for (int i = 0; strFormulas != null && i < strFormulas.length; i++)
      {
         ((MddbHrvTableAnalysis) mdTable).setFormulaVisibility(strFormulas[i], true);
      }
      // Set all the measures to not visible
      ((MddbHrvTableAnalysis) mdTable).clearMeasuresVisibility();
      // Each value in the array is of the format "measure name:statistics"
      String strMeasStats[] = request.getParameterValues("STATISTICSPERMEASURE");
      // A missing parameter is treated as an empty request.
      if (strMeasStats == null)
         strMeasStats = new String[0];
      // From here on the array holds only the requested measure names.
      strFormulas = new String[strMeasStats.length];
      // Each entry is normalized to measure:stat with the first entry's statistic; for example
      // [Sales:SUM,, Cost:AVG, Units] becomes Sales:SUM, Cost:SUM and Units:SUM, with the trailing
      // comma of the first statistic removed.
      for (int i = 0; i < strMeasStats.length; i++)
      {
         // An entry without a colon gets one appended so the name split below still works.
         if (strMeasStats[i].indexOf(":") < 0)
            strMeasStats[i] = strMeasStats[i] + ":";
         // assign only the measure name from the array.
         strFormulas[i] = strMeasStats[i].substring(0, strMeasStats[i].indexOf(":"));

         // If the first entry has no statistic, the shared statistic is empty and entries end with
         // a colon, for example Units:.
         if (strStatFirst == null)
         {
            // if the first time to set strStatFirst then ...
            strStatFirst = strMeasStats[i].substring(strMeasStats[i].indexOf(":") + 1);
            // remove a trailing comma
            if (strStatFirst.endsWith(","))
            {
               strStatFirst = strStatFirst.substring(0, strStatFirst.length() - 1);
            }
         }
         // The requested measure is also made visible in the analysis table.
         strMeasStats[i] = strFormulas[i] + ":" + strStatFirst;
         ((MddbHrvTableAnalysis) mdTable).setMeasureVisibility(strFormulas[i], true);
      }

      // Get all required measures.
      NamedList listRequiredMeasures = ((MddbHrvTableAnalysis) mdTable).getRequiredMeasures();

      // Indexes of the required measures that are missing from the request,
      // terminated by -1.
      int measStayDead[] = new int[listRequiredMeasures.length() + 1];
      // Holds indexes of required measures not requested, followed by -1; for example required A,
      // B, C with only B requested gives 0, 2, -1. The array has one spare slot so the end marker
      // always fits.
      int mDeadCnt = 0;
      // Names are compared ignoring case.
      for (int i = 0; i < listRequiredMeasures.length(); i++)
      {
         int j = 0;
         while ((j < strFormulas.length)
               && (!listRequiredMeasures.getName(i).equalsIgnoreCase(strFormulas[j])))
         {
            j++;
         }
         // the required measure was not found among the requested ones
         if (j >= strFormulas.length)
         {
            measStayDead[mDeadCnt++] = i;
         }
      }
      // The -1 marks the end of the list of missing measures.
      measStayDead[mDeadCnt] = -1;

      // if any required measure is missing, return the requested pairs
      // followed by the missing measures; otherwise newMeasures stays null.
      if (measStayDead[0] >= 0)
      {
         // create a list for the name/statistics we need to return.
         newMeasures = new NamedList();

         // First add all saved from the request
         for (int i = 0; i < strFormulas.length; i++)
         {
            // Each name statistics pair from the saved request.
            newMeasures.add(strFormulas[i], strMeasStats[i]);
         }
         // Then add the missing measures with the first statistic.
         for (int i = 0; i < measStayDead.length && measStayDead[i] >= 0; i++)
         {
            // Missing required measures get the shared first statistic, for example A:SUM.
            String strName = listRequiredMeasures.getName(measStayDead[i]);
            newMeasures.add(strName, strName + ":" + strStatFirst);
         }
      }

      TRACE_OUT("preprocessQueryCommand (newMeasures)");
      return newMeasures;
   }

   /**
    * Process a MDTable command sent from the HRV page and display it.
    * 
    * @return the processed command, or null
    */
   public synchronized MDTableCommandInterface processCommand(JspWriter out, PageContext pageContext, String strCmd,
         HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      // Any command blanks currentState. The processor builds the command from the request; a
      // page-context command runs there, show-detail is left for the caller, and commands other
      // than masks 256, 64 and 512 may update the sort state from SORTTARGET and SORTORDER.
      TRACE_IN("processCommand( out, pageContext, cmd=" + strCmd + ", request, response )");

      // Any command means the view no longer matches a saved or default state.
      currentState = "";

      MDTableCommandInterface cmdI = null;
      boolean bCallWrite = true;
      // The table is built if needed, because the processor belongs to it.
      MDCommandProcessor cmdProc = getCommandProcessor();
      // let the command processor build the command from the request
      cmdI = (MDTableCommandInterface) cmdProc.processCommand(request, response);
      if (cmdI != null)
      {
         long lCommand;
         lCommand = cmdI.getMask();
         // This mask is executed against the page context instead of the output writer.
         if (lCommand == 268435456L)
         {
            // this command is executed against the page context
            cmdProc.executeCommand(cmdI, pageContext);
            bCallWrite = false;
         }
         else if (lCommand == 1L)
         {
            // show detail is not written here
            bCallWrite = false;
         }
         else if (lCommand != 256L
               && lCommand != 64L
               && lCommand != 512L)
         {
            // The sort state is updated only when both sort parameters are present.
            String strSortTarget = request.getParameter("SORTTARGET");
            String strSortOrder = request.getParameter("SORTORDER");
            // if this is a sortable column update the bean.
            if (strSortTarget != null && strSortOrder != null)
            {
               updateSortState(strSortTarget, strSortOrder);
            }
         }
      }
      // Page-context and show-detail commands skip this write.
      try
      {
         if (bCallWrite)
         {
            // let the command processor process the command
            cmdProc.executeCommand(cmdI, out);
         }
      }
      catch (Exception e)
      {
         // Errors are rethrown for viewer tables but only logged for analysis tables, and the
         // command is returned either way.
         if (!isAnalysis)
         {
            throw e;
         }
         System.out.println("processCommand: Exception - " + e.toString());
      }
      TRACE_OUT("processCommand (cmdI)");
      return cmdI;
   }

   /**
    * Check for the show detail command
    * 
    * @param cmdI
    * @return - <code>true</code> if the command is a show detail command
    *         else return <code>false</code>
    */
   public boolean isShowDetailCmd(MDTableCommandInterface cmdI)
   {
      // Show-detail commands are those with mask 1, matching processCommand.
      TRACE_IN("isShowDetailCmd");
      if (cmdI == null)
      {
         return false;
      }
      else if (cmdI.getMask() == 1L)
      {
         TRACE_OUT("isShowDetailCmd (true)");
         return true;
      }
      else
      {
         TRACE_OUT("isShowDetailCmd (false)");
         return false;
      }
   }

   /**
    * Get the crossing measure of a show detail command.
    * 
    * @param cmdI
    *            - a show detail command
    * @return the crossing measure
    */
   public String getDetailMeasure(MDTableCommandInterface cmdI) throws Exception
   {
      TRACE_IN("getDetailMeasure");
      // The cast requires a show-detail command; any other command type throws ClassCastException.
      String detailMeasure = ((MddbHrvShowDetail) cmdI).getCrossingMeasure();
      TRACE_OUT("getDetailMeasure: " + detailMeasure);
      return detailMeasure;
   }

 /**
  * Creates the WHERE clause used to select data from detail table pointed to
  * by the crossing cell. If the crossing statistic is MAX or MIN the WHERE
  * clause selects rows where the measure equals the crossing cell value.
  * If the stat is N, AVG or SUM the WHERE clause only selects rows where 
  * the measure column is not missing. If the stat is NMISS the WHERE clause only
  * selects rows where the measure column is missing. For other statistics
  * no measure condition is added.
  * 
  * @param mdtInterface The command interface which holds the crossing values
  * to be used to create the WHERE clause.
  */
  public String getDetailWhere( MDTableCommandInterface mdtInterface )
    throws Exception
  {
    TRACE_IN( "getDetailWhere" );
    
    String andText = "";
    String where = "";

    // The cast requires a show-detail command; the crossing data below comes from it.
    MddbHrvShowDetail mdtable = (MddbHrvShowDetail)mdtInterface;
    
    /*
     * get the detail table name/libref just to make sure it's been set.
     */
    getDetailTableLibref();
    getDetailTableName();
        
    /*
     * get the cell attributes and create the where clause 
     * from the measure and statistic
     */
    NamedList crossingValues = mdtable.getCrossingLevelValues();

    // Measure, statistic and cell value decide the final condition added after the level and
    // subset clauses.
    String crossingMeasure = mdtable.getCrossingMeasure();
    String crossingStatistic = mdtable.getCrossingStatistic();
    Object crossingValue = mdtable.getCrossingCellValue();

    NamedList subsetLevelValues = mdtable.getSubsetLevelValues();
        

    /*
     * create the var = varvalue part of the crossing level 
     * values for the WHERE clause.
     */
    int dim;
    // Each crossing level adds one clause, joined by AND; for example Region East and numeric Year
    // 2020 give left(Region) eq left('East') AND Year=2020.
    int numCrossingValues = crossingValues.length();
    String levelName = "";
    for( dim = 0; dim < numCrossingValues; dim++ )
    {
      if( dim > 0 )
      {
        // all clauses are anded together
        where = where + " AND ";
      }
      levelName = crossingValues.getName( dim );
      // Type and format are read from the detail table's column metadata for each level.
      int columnType = getDetailColumnType( levelName );
      String columnFormat  = getDetailColumnFormat( levelName );
      String value = "";
      String clause = "";
      
      // get the values for the level - they're the columns in the detail table
      value = (String)crossingValues.getValue( dim );

      /* 
       * if this column has a format than we have to use
       * put (name,formatname) to get the full name of the
       * member - otherwise the where clause will not
       * work correctly. 
       */
      boolean hasFormat = false;
      String levelColumnName = levelName;
      // Formatted columns compare the put(col,fmt) text, for example put(Dept,$DEPT.), and are
      // then treated as character even when numeric.
      if( columnFormat != null && columnFormat.length() > 0 )
      {
        hasFormat = true;
        levelColumnName = "put(" + levelName + "," + 
                          columnFormat + ")";

      }

      // use LEFT to get rid of embedded blanks; 0 is char, 2 is date
      if( columnType == 0 || 
          columnType == 2 || 
          hasFormat )
      {
        // if value contains a single quote than we need to
        // put two single quotes around each part of the value
        // trimmed of quote - this is a SAS escape rule to get
        // single quotes into strings in SAS.
        boolean hasQuotes = false;
        // Embedded quotes are doubled, for example O'Neil becomes 'O''Neil'.
        if( value.indexOf( "'" ) >= 0 )
          hasQuotes = true;
        if( hasQuotes == false )
          value = "'" + value + "'";
        else
          value = "'" + modSingleQuote( value ) + "'";
        // Both sides go through left, so leading blanks do not prevent a match.
        clause = "left(" + levelColumnName + ") eq " + 
                 "left(" + value + ")";
      }
      else if( columnType == 1 )
      {
        // numeric column
        clause = levelColumnName + "=" + numericLiteral( value );
      }
      else
      {
        // unknown type - no clause for this var
        System.out.println(
          "Warning (where): var type for " + levelName +
          " is not char, double, or date.");
      }

      // An empty clause adds nothing.
      if( clause.length() > 0 )
        where = where + clause;
    }
    
    /*
     * add the where for the subsets, if any
     */
    if( where.length() > 0 )
      andText = " AND ";

    // Subset values are grouped by level in the order the command lists them.
    int numSubsetValues = subsetLevelValues.length();
    String prevLevelName = null;
    boolean firstSubsetWhere = false;
    for( dim = 0; dim < numSubsetValues; dim++ )
    {
      // For example subsets Region East, Region West and Year 2020 give ( East clause OR West
      // clause ) AND ( Year clause ), then AND before the statistic condition.
      levelName = subsetLevelValues.getName( dim );
      
      // 1st subset clause joins to other crossing var clauses with AND;
      // the subsets of one level are OR'd together and the groups of
      // different levels are ANDed.
      if( prevLevelName == null )
      {
        // joins to other crossing var clauses
        where = where + andText + " ( ";
        prevLevelName = levelName;
        firstSubsetWhere = true;
      }      
      else if( levelName.equalsIgnoreCase( prevLevelName ) )
      {
        // many x/y/crossing combinations...
        // each joins to the subsets above with OR
        where = where + " OR ";
      }
      else
      {
        // starting a new ANDed subset group
        where = where + " ) AND ( ";
        prevLevelName = levelName;
      }
      
      // Subset values use the same type and format rules as the crossing values.
      int columnType = getDetailColumnType( levelName );
                                                       
      // check to see if this var has a format - if so, get
      // the format for the var.
      String columnFormat = getDetailColumnFormat( levelName );
      String value = "";
      String clause = "";

      // Each value is the member text of one subset selection.
      value = (String)subsetLevelValues.getValue( dim );

      /* 
       * if this column has a format than we have to use
       * put (name,formatname) to get the full name of the
       * member - otherwise the where clause will not
       * work correctly. 
       */
      boolean hasFormat = false;
      String levelColumnName = levelName;
      // Formatted subset columns compare formatted text, as for crossing values.
      if( columnFormat != null && columnFormat.length() > 0 )
      {
        hasFormat = true;
        levelColumnName = "put(" + levelName + "," + 
                          columnFormat + ")";

      }

      // use LEFT to get rid of embedded blanks; 0 is char, 2 is date
      if( columnType == 0 || 
          columnType == 2 || 
          hasFormat )
      {
        // if value contains a single quote than we need to
        // put two single quotes around each part of the value
        // trimmed of quote - this is a SAS escape rule to get
        // single quotes into strings in SAS.
        boolean hasQuotes = false;
        // Quotes are doubled as for crossing values.
        if( value.indexOf( "'" ) >= 0 ) hasQuotes = true;
        if( hasQuotes == false )
          value = "'" + value + "'";
        else
          value = "'" + modSingleQuote( value ) + "'";
        // Same left-trimmed comparison as for crossing values.
        clause = "left(" + levelColumnName + ") eq " +
                 "left(" + value + ")";
      }
      else if( columnType == 1 )
      {
        // numeric column
        clause = levelColumnName + "=" + numericLiteral( value );
      }
      else
      {
        // unknown type - no clause for this var
        System.out.println( 
          "Warning (where): var type for " + levelName + 
          " is not char, double, or date." );
      }

      if( clause.length() > 0 )
        where = where + clause;
    }
    // Closes the last subset group; andText is emptied because the group text already ends with
    // AND.
    if( firstSubsetWhere == true )
    {
      where = where + " ) AND ";
      andText = "";
    }
                
    // MAX and MIN match rows whose measure equals the cell value, for example Salary=90000; N, AVG
    // and SUM require a non-missing measure (ne .), NMISS a missing one (eq .).
    if( crossingStatistic.equalsIgnoreCase("MAX") ||
        crossingStatistic.equalsIgnoreCase("MIN") )
    {
      String measureValue = ( crossingValue instanceof Number ) ?
        String.valueOf( crossingValue ) :
        numericLiteral( String.valueOf( crossingValue ) );
      where = where + andText + crossingMeasure + "=" + measureValue;
      
      andText = " AND ";
    }
    else if( crossingStatistic.equalsIgnoreCase("N") ||
             crossingStatistic.equalsIgnoreCase("AVG") || 
             crossingStatistic.equalsIgnoreCase("SUM") )
    {
      where = where + andText + crossingMeasure + " ne ." ;
      
      andText = " AND ";
    }
    else if( crossingStatistic.equalsIgnoreCase("NMISS") )
    {
      where = where + andText + crossingMeasure + " eq ." ;
      
      andText = " AND ";
    }
    else
    {
      /*
       * no measure condition for other statistics (ssqrpct, sumwt, etc.)
       */
    }      

    TRACE_OUT( "getDetailWhere: " + where );
    // The finished clause is URL-encoded with the platform default encoding for use as a request
    // parameter.
    return URLEncoder.encode( where );
  }

  /**
   * Returns the trimmed value if it is a numeric literal or a
   * SAS missing value, otherwise throws an IllegalArgumentException.
   */
  private String numericLiteral( String value )
  {
    // Accepts an optional sign with digits, a decimal point and an exponent, such as -1.5e3 or .5,
    // or a missing value written as a lone period or a period followed by one letter or
    // underscore, such as .A. Surrounding spaces are removed.
    String trimmed = value.trim();
    // Anything else throws IllegalArgumentException, which stops building the WHERE clause.
    if( !trimmed.matches(
          "[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?|\\.[A-Za-z_]?" ) )
      throw new IllegalArgumentException(
        "Invalid numeric value: " + trimmed );
    return trimmed;
  }

  /**
   * Returns a copy of the input string, adding 2 single quotes
   * for each single quote in the input string so that the
   * string can be used in a SAS statement.
   *
   * @param value the string to modify
   *
   * @return a copy of the input string with 2 single quotes instead
   *         of each single quote in the input string.
   */
  private String modSingleQuote( String value ) 
  {
    TRACE_IN( "modSingleQuote( " + value + " )" );

    // Walks from quote to quote, copying each segment with its quote and then adding another; for
    // example a'b'c becomes a''b''c.
    int index1 = value.indexOf( "'" );
    if( index1 < 0 )
      return value;

    String rval = "";
    int index2;
    int startPos = 0;
    // startPos moves past each quote, so every quote is doubled exactly once.
    while( index1 >= 0 )
    {
      rval = rval + value.substring( startPos, index1 + 1 );
      rval = rval + "'";
      startPos = index1 + 1;
      index2 = value.indexOf( "'", startPos );
      index1 = index2;
    }
    // The text after the last quote is copied unchanged.
    rval = rval + value.substring( startPos, value.length() );

    TRACE_OUT( "modSingleQuote (" + rval + ")" );
    return rval;
  }

  /**
   * Returns the name of the detail table for the report done
   * in this window.
   * @return the name of the detail table. If it can't be
   * determined a blank string is returned.
   */
  public String getDetailTableName()
  {
    TRACE_IN( "getDetailTableName" );

    // Caches the data set name: the text between the first and second periods, or everything after
    // the first period when there is only one; for example LIB.EMP gives EMP and LIB.EMP.X gives
    // EMP. The libref before the first period is cached too.
    String name = "";
    if( detailTable == null ||
        detailTable.length() == 0 )
    {
      TRACE_OUT( "getDetailTableName: _blank_ (detailTable is _blank_)" );
      return name;
    }
    // Parsed once; later calls return the cached value.
    if( detailDsName == null || detailDsName.length() == 0 )
    {
      int firstPeriod = detailTable.indexOf( "." );
      int lastPeriod = detailTable.indexOf( ".", firstPeriod + 1 );
                                            
      if( lastPeriod > 0 )
        detailDsName = detailTable.substring( firstPeriod + 1, lastPeriod);
      else
        detailDsName = detailTable.substring( firstPeriod + 1);

      // The libref is cached together with the name.
      detailLibref = detailTable.substring( 0, firstPeriod );
    }
    name = detailDsName;

    TRACE_OUT( "getDetailTableName: " + name );
    return name;
  }

  /**
   * Returns the name of the libref where the detail data
   * table for this analysis resides.
   * @return the name of the libref.
   */
  public String getDetailTableLibref()
  {
    TRACE_IN( "getDetailTableLibref" );

    String libref = "";
    // Fills both parts only when the libref is not cached yet; here the data set name takes
    // everything after the first period, for example LIB.EMP.X gives EMP.X, unless
    // getDetailTableName ran first.
    if( detailLibref == null || detailLibref.length() == 0 )
    {
      int firstPeriod = detailTable.indexOf( "." );
      // The name stored here can differ from what getDetailTableName would have stored for a
      // three-part name.
      detailDsName = detailTable.substring( firstPeriod + 1 );
      detailLibref = detailTable.substring( 0, firstPeriod );
    }
    libref = detailLibref;

    TRACE_OUT( "getDetailTableLibref: " + libref );
    return libref;
  }

  /**
   * Determines the location of the detail table and returns
   * a string indicating the location. The location (libref)
   * is determined by parsing the detail table name.
   * @return the location of the detail data table, one of
   * PRIVATE_LOC_STRING, PUBLIC_LOC_STRING, or null.
   */
  public String getDetailTableLocation()
  {
    TRACE_IN( "getDetailTableLocation" );

    String locString = null;
    getDetailTableLibref();
    // Null when the libref is neither the private nor the public data libref, compared ignoring
    // case.
    if( detailLibref.equalsIgnoreCase( 
          MetaBean.PRIVATE_DATA_LIBREF ) )
      locString = MetaBean.PRIVATE_LOC_STRING;
    else if( detailLibref.equalsIgnoreCase( 
               MetaBean.PUBLIC_DATA_LIBREF ) )
      locString = MetaBean.PUBLIC_LOC_STRING;
    
    TRACE_OUT( "getDetailTableLocation: " + locString );
    return locString;
  }

  /**
   * Determines the type of the column in the detail table.
   * @param columnName The value for which to
   * find the type.
   * @return 0 for char, 1 for numeric, 2 for date,
   * or -1 if the type is unknown.
   */
  public int getDetailColumnType( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnType" );

    // Without a detail table name the type is unknown.
    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnType: UNKNOWN_TYPE (tablename is _blank_)" );
      return -1;
    }
    
    // Looks the column up, upper-cased, in the metadata of the table keyed by the data set name.
    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );
    
    String colType = tableBean.getColumnAttributeValue( "type" );

    // N gives 1, D gives 2, C gives 0, and anything else -1, compared ignoring case.
    int type = -1;
    if( colType.equalsIgnoreCase( "N" ) )
      type = 1;
    if( colType.equalsIgnoreCase( "D" ) )
      type = 2;
    if( colType.equalsIgnoreCase( "C" ) )
      type = 0;
    
    TRACE_OUT( "getDetailColumnType: " + type );
    return type;
  }


  /**
   * Determines if the column in the detail table has
   * a format.
   * @param columnName The column name for which to
   * find the type.
   * @return the format of the column if the column
   * has an associated format - if the table name is
   * blank an empty string is returned. 
   */
  public String getDetailColumnFormat( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnFormat" );

    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnFormat: _blank_ (tablename is _blank_)" );
      return "";
    }

    // The same upper-cased column lookup as for the type, reading the format attribute.
    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    // The format is returned as metadata gives it; getDetailWhere treats null or empty as no
    // format.
    String format = tableBean.getColumnAttributeValue( "format" );

    TRACE_OUT( "getDetailColumnFormat: " + format );
    return format;
  }

  /**
   * Returns data column label - if the column has a label use 
   * it otherwise use the column name.
   */
  public String getDetailColumnLabel( String columnName ) 
    throws Exception
  {
    TRACE_IN( "getDetailColumnLabel" );

    // Without a detail table name every label is empty.
    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnLabel: _blank_ (tablename is _blank_)" );
      return "";
    }

    String desc = "";

    // The same upper-cased column lookup, reading the desc attribute.
    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    // a blank description falls back to the column name
    desc = tableBean.getColumnAttributeValue( "desc" );
    // A missing or empty description falls back to the column name as given.
    if( desc == null || desc.length() <= 0 )
      desc = columnName;

    TRACE_OUT( "getDetailColumnLabel: " + desc );
    return desc;
  }

  /**
   * Returns case-sensitive detail column name if it has one.
   */
  public String getDetailColumnCaseName( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnCaseName( " + columnName + " )" );

    // Without a detail table the name is returned as given.
    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnCaseName: " + columnName + " (tablename is _blank_)" );
      return columnName;
    }

    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    // Returns the origCol attribute when set, otherwise the name as passed.
    String origCaseName = tableBean.getColumnAttributeValue( "origCol" );

    if( origCaseName == null || origCaseName.length() <= 0 )
      origCaseName = columnName;

    TRACE_OUT( "getDetailColumnCaseName: " + origCaseName );
    return origCaseName;
  }  

   /**
    * Write the dimension selector HTML.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeDimSelector( JspWriter out, HttpServletRequest request,
                                  HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeDimSelector" );
    
    // Analysis tables use the extended selector seeded with the table's formulas, required
    // measures and statistics; others use the plain selector. Both post to selectorFormAction in
    // the parent frame with location and key.
    MDQuerySelector selector = null;
    if( isAnalysis )
    {
      selector =
        new MddbHrvQuerySelector( session );
      ((MddbHrvQuerySelector)selector).setFormulas(
        ((MddbHrvTableAnalysis)mdTable).getFormulas() );
      ((MddbHrvQuerySelector)selector).setRequiredMeasures(
        ((MddbHrvTableAnalysis)mdTable).getRequiredMeasures() );
      ((MddbHrvQuerySelector)selector).setStatistics(
        ((MddbHrvTableAnalysis)mdTable).getStatistics() );
    }
    else
    {
      selector = new MDQuerySelector();
    }

    // The selector reads and lists the live model's current layout.
    selector.setModel( getModelInterface() );
    // Buttons are hidden, so the page must submit the selector's form itself.
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter(
      "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the form's buttons..
    selector.setRequest( request );
    selector.setResponse( response );
    selector.write( out );

    TRACE_OUT( "writeDimSelector" );
    return;
  }

   /**
    * Write the measure and statistics selector HTML.
    *
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeMeasureStatSelector( JspWriter out, 
    HttpServletRequest request, HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeMeasureStatSelector( out )" );

    // Passes an empty list, so the selector gets command=MDSTAT plus the type, key and location
    // added here.
    MDQuerySelector selector = initMeasureStatSelector(out, new NamedList(true), request, response);
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setAdditionalFormParameter( "location", 
                                          String.valueOf( location ) );

    selector.write( out );

    TRACE_OUT( "writeMeasureStatSelector" );
    return;
  }

  /**
   * Write the measure and statistics selector HTML. Allows passing of 
   * named list with the name/value pairs of items to submit.
   * 
   * @param out
   *     JspWriter to write back to the parent calling method
   *     
   * @param list
   *     NamedList which contains name/value parameters to insert as 
   *     hidden fields into the form on the HTML
   * 
   * @param request
   *     HttpServletRequest passed on to the selector
   *     
   * @param response
   *     HttpServletResponse passed on to the selector
   *    
   */
  public void writeMeasureStatSelector( JspWriter out, NamedList list,
    HttpServletRequest request, HttpServletResponse response )
      throws Exception
  {
    TRACE_IN( "writeMeasureStatSelector( out, parameters )" );

    // The caller's list supplies every hidden field; a null list adds no fields and no command.
    initMeasureStatSelector( out, list, request, response ).write( out );

    TRACE_OUT( "writeMeasureStatSelector" );
    return;
  }

  /**
   * Initialize the measure and statistics selector
   * 
   * @param out
   *     JspWriter to stream parameters to.
   * 
   * @param list
   *     NamedList which contains name/value parameters to insert as 
   *     hidden fields into the form on the HTML
   * 
   * @param request
   *     HttpServletRequest passed on to the selector
   *     
   * @param response
   *     HttpServletResponse passed on to the selector
   */
  public MDQuerySelector initMeasureStatSelector( JspWriter out, NamedList list, 
      HttpServletRequest request, HttpServletResponse response )
      throws Exception
  {
    TRACE_IN( "initMeasureStatSelector( out, parameters, request, response )" );
    
    // Always the plain selector, also for analysis tables.
    MDQuerySelector selector = new MDQuerySelector();

    // reset the selected measures and statistics of the model
    MultidimensionalTableV3Interface md3table =
      getModelInterface();
    // The live model's measure and statistic selections are cleared before the selector is given
    // the model.
    md3table.setSelectedMeasures( null );
    md3table.setSelectedStatistics( null );
    selector.setModel( md3table );
    
    // Posts to the properties page instead of the selector action used by the other selectors.
    selector.setFormAction( "propertiesKpi.jsp" );
    // Each name/value pair becomes a hidden field, and command=MDSTAT is added only when a list is
    // given.
    if( list != null )
    {
      int size = list.size();
      for (int n = 0; n < size; n++)
      {
        selector.setAdditionalFormParameter( list.getName(n), (String)list.getValue(n) );
      }
      selector.setAdditionalFormParameter( "command", "MDSTAT" );
    }
    
    selector.setTarget( "_parent" );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );
    
    TRACE_OUT( "initMeasureStatSelector (selector)" );
    return selector;
  }

  /**
   * Write the subset selector HTML
   */
  public void writeSubsetSelector( JspWriter out, HttpServletRequest request,
      HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeSubsetSelector( out )" );

    // Passes caller viewer and an empty list, so the form posts to selectorFormAction with
    // command=SUBSET, type, key and location.
    MDSubsetSelector selector = initSubsetSelector(out, "viewer", new NamedList(true), request, response);
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setAdditionalFormParameter( "location",
                                          String.valueOf( location ) );
    selector.write( out );

    TRACE_OUT( "writeSubsetSelector" );
    return;
  }


  /**
   * Write the subset selector HTML.
   * Allows the method to be called from different spots.
   */
  public void writeSubsetSelector( JspWriter out, String caller, NamedList list, 
     HttpServletRequest request, HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeSubsetSelector( out, caller, parameters )" );

    // The caller string picks the target page and frame in initSubsetSelector.
    initSubsetSelector( out, caller, list, request, response ).write( out );

    TRACE_OUT( "writeSubsetSelector" );
    return;
  }

  /**
   * Initialize the subset selector.
   */
  public MDSubsetSelector initSubsetSelector( JspWriter out, String caller, NamedList list,
    HttpServletRequest request, HttpServletResponse response )
    throws Exception
  {
    TRACE_IN( "initSubsetSelector" );

    // The selector reads the model's current subsets.
    MDSubsetSelector selector = new MDSubsetSelector();
    
    selector.setModel( getModelInterface() );

    // A caller of KPI, in any case, posts to the properties page; every other caller posts to
    // selectorFormAction.
    if( caller.equalsIgnoreCase( "KPI" ) )
      selector.setFormAction( "propertiesKpi.jsp" );
    else
      selector.setFormAction( selectorFormAction );
    // Hidden fields and command=SUBSET are added only when a list is given.
    if( list != null )
    {
      int size = list.size();
      for (int n = 0; n < size; n++)
      {
        selector.setAdditionalFormParameter( list.getName(n), (String)list.getValue(n) );
      }
      selector.setAdditionalFormParameter( "command", "SUBSET" );
    }

    // The KPI page submits into its own frame; other callers replace the parent frame.
    if( caller.equalsIgnoreCase( "KPI" ) )
      selector.setTarget( "_self" );
    else
      selector.setTarget( "_parent" );
    
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );

    TRACE_OUT( "initSubsetSelector" );
    return selector;
  }

   /**
    * Write the totals selector HTML.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeTotalsSelector( JspWriter out, HttpServletRequest request,
      HttpServletResponse response )
     throws Exception
  {
  
      TRACE_IN( "writeTotalsSelector" );

      // The selector lists the model's levels with their current total settings.
      MDTotalsSelector selector = new MDTotalsSelector();

      // Same post parameters as the other selectors, so the target page finds this controller.
      selector.setModel( getModelInterface() );
      selector.setFormAction( selectorFormAction );
      selector.setTarget( "_parent" );
      if( isAnalysis )
        selector.setAdditionalFormParameter( "type", "analysis" );
      selector.setAdditionalFormParameter(
        "location", String.valueOf( location ) );
      selector.setAdditionalFormParameter( "key", mddbName );
      selector.setButtonsVisible( false ); // We do not want the alts buttons.
      selector.setRequest( request );
      selector.setResponse( response );
      selector.write( out );

      TRACE_OUT( "writeTotalsSelector" );
      return;
  }

     /**
      * This method retrieves the levels of the table's totals,
      * leaving out those of the measure dimension, and returns
      * them sorted in an OrderedCollection.
      * 
      * @param md3table
      *     The model on the table that we want the totals for.
      *     
      * @return
      *     OrderedCollection object with all of the Level objects
      *     
      */
     public OrderedCollection getAllLevels(MultidimensionalTableV3Interface md3table)
     {
       TRACE_IN( "getAllLevels()" );
       
       // Levels are collected from the model's totals, then filtered and sorted.
       OrderedCollection allLevels = new OrderedCollection();
       
       try
       {
         // Only levels the model lists with totals are included.
         TotalInterface totals[] = md3table.getTotals();
         if( totals != null && totals.length > 0 )
	 {
	   for( int x = 0; x < totals.length; x++ )
	   {
	     Level l = (Level)totals[x];
             // Dimension type 1 is the measure dimension, which is left out.
             int type = ((Dimension)l.getDimension()).getType();
	     // type 1 is the measure dimension
	     if( type != 1 )
	       allLevels.add( l );
	   }
	 }                                    
       } 
       catch( TableException e )
       {
         System.out.println( e );
       }
       
       // sort the levels
       StringComparator strCompare = new StringComparator();
       // Sorted with StringComparator, which is the order updateTotalsState records names in.
       allLevels.sort( strCompare );

       TRACE_OUT( "getAllLevels (allLevels)" );
       return allLevels;
     }
     
   /**
    * Write the top/bottom selector HTML followed by a script
    * with a submit wrapper for its form.
    *  
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest object
    *     
    * @param response
    *     Response object
    *     
    */      
  public void writeTopnSelector( JspWriter out, HttpServletRequest request,
    HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeTopnSelector" ); 

    // The selector reads the current top/bottom settings from the model.
    MDTopBottomSelector selector = new MDTopBottomSelector();
    
    selector.setModel( getModelInterface() );
    
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );

    // The selector is written before its submit wrapper script.
    selector.write( out );

    // custom submit wrapper that calls the configured
    // submit function before submitting the form
    VisMsg visMsgObject = VisMsg.getInstance( session );
    // The name of the validation function comes from the message label
    // MDTOPNselectorSubmitADS.notrans and is inserted into the script as is.
    String sort_submit_fn = visMsgObject.getLabel(
      "MDTOPNselectorSubmitADS.notrans" );
    StringBuffer script = new StringBuffer();
    script.append( "\n<script language=\"javascript\">" );
    script.append( "\n  function hrv_submit_wrapper( formname )" );
    script.append( "\n  {" );
    script.append( "\n      var formobj = document.forms[formname];" );
    // The form is submitted only when the validation function returns true.
    script.append( "\n      if( " + sort_submit_fn + "( formobj ) )" );
    script.append( "\n          formobj.submit();" );
    script.append( "\n  }" );
    script.append( "\n</script>" );
    out.println( script.toString() );
    
    TRACE_OUT( "writeTopnSelector" );
  }
  
   /**
    * This method will write out a form for allowing the user to 
    * sort the rows or columns in the table.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest object
    *     
    * @param response
    *     Response object
    *     
    */      
  public void writeSortSelector( JspWriter out, HttpServletRequest request,
    HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeSortSelector" );
    
    // The selector reads the current level sort settings from the model.
    MDSortSelector selector = new MDSortSelector();

    selector.setModel( getModelInterface() );
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );
    
    selector.write( out );

    // custom submit wrapper that calls the configured
    // submit function before submitting the form
    VisMsg visMsgObject = VisMsg.getInstance( session );
    // The validation function name comes from the message label MDSORTselectorSubmitADS.notrans.
    String sort_submit_fn = visMsgObject.getLabel( 
      "MDSORTselectorSubmitADS.notrans" );
    StringBuffer script = new StringBuffer();
    script.append( "\n<script language=\"javascript\">" );
    script.append( "\n  function hrv_submit_wrapper( formname )" );
    script.append( "\n  {" );
    script.append( "\n      var formobj = document.forms[formname];" );
    // The form is submitted only when the validation function returns true.
    script.append( "\n      if( " + sort_submit_fn + "( formobj ) )" );
    script.append( "\n          formobj.submit();" );
    script.append( "\n  }" );
    script.append( "\n</script>" );
    out.println( script.toString() );

    TRACE_OUT( "writeSortSelector" );
    return;
  }

   /**
    * Writes the FindMDDB window to select an MDDB.  
    **/
   public void writeFindSelector( JspWriter out,
                                  HttpServletRequest request,
                                  HttpServletResponse response )
      throws Exception
   {
      TRACE_IN( "writeFindSelector" );

      // The finder reads the model to list searchable members.
      MDFinder finder = new MDFinder();

      finder.setModel( getModelInterface() );
      // Uses selectorFormActionExt, whose query already carries key, location and type.
      finder.setFormAction( selectorFormActionExt );
      finder.setTarget( "_parent" );
      if( isAnalysis )
         finder.setAdditionalFormParameter("type", "analysis" );
      finder.setAdditionalFormParameter("location", String.valueOf(location) );
      finder.setAdditionalFormParameter("key", mddbName );
      finder.setButtonsVisible( false );

      finder.setRequest( request );
      finder.setResponse( response );

      finder.write( out );

      TRACE_OUT( "writeFindSelector" );
   }

   public void writeAddBookmark( JspWriter out,
                                 HttpServletRequest request, 
                                 HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeAddBookmark" );

      // Messages for the duplicate warning and the required-description alert.
      VisMsg msg = VisMsg.getInstance( session );
      String msg1 = msg.getLabel( "MDBKADDwarning.desc.duplicate.txt" );
      String msg2 = msg.getLabel( "MDBKerror.desc.required.txt" ); 

      StringBuffer sb = new StringBuffer();

      sb.append("\n<script LANGUAGE=\"JavaScript\">");
      sb.append("\n  var descs = new Array();");

      // Only descriptions of bookmarks this user controls go into descs, so the duplicate warning
      // concerns only the user's own bookmarks.
      NamedList bookmarks = getBookmarks();
      int numPrivate = 0;
      for( int bookmarknum=0; bookmarknum<bookmarks.size(); bookmarknum++ )
      {
         String bkmkKey = bookmarks.getName( bookmarknum );
         String bkmkDesc = (String)bookmarks.getValue( bookmarknum );
         if( userControlsBookmark( bkmkKey, isAdmin ) )
         {
            // Descriptions are escaped for a double-quoted script string.
            sb.append("\n  descs["+numPrivate+"] = \""+escapeForJs(bkmkDesc)+"\";");
            ++numPrivate;
         }
      }

      sb.append("\n  function submitAdd()");
      sb.append("\n  {");
      sb.append("\n    newDesc = document.MDBKadd.desc.value;");
      sb.append("\n    if( newDesc == \"\" )");
      sb.append("\n    {\t");
      sb.append("\n       alert('"+msg2+"');");
      sb.append("\n       return false;");
      sb.append("\n    }");
      sb.append("\n");
      sb.append("\n    found = false;");
      sb.append("\n    for( var i = 0; !found && i < descs.length; ++i )");
      sb.append("\n    {");
      sb.append("\n       if( newDesc == descs[i] )");
      sb.append("\n          found = true;");
      sb.append("\n    }");
      sb.append("\n");
      sb.append("\n    if( found )");
      sb.append("\n       if( !confirm('"+msg1+"')) return false;");
      sb.append("\n");
      sb.append("\n    document.MDBKadd.submit();");
      sb.append("\n    return true;");
      sb.append("\n  }");
      sb.append("\n</script>");
      sb.append("\n");
      // Posts NEWBOOKMARK with location and key to the selector page in the parent frame; the
      // startup checkbox sends Y when ticked.
      sb.append("\n <form name=\"MDBKadd\" action=\""+selectorFormAction+"\" target=\"_parent\" onSubmit=\"return(submitAdd())\">");
      if( isAnalysis ) 
            sb.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
      sb.append("\n    <input type=\"hidden\" name=\"location\" value=\""+String.valueOf(location)+"\">"); 
      sb.append("\n    <input type=\"hidden\" name=\"key\" value=\""+escapeForHtml(mddbName)+"\">");
      sb.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"NEWBOOKMARK\">");
      sb.append("\n    <table class=\"ENTRYBOX\" border=\"0\"  cellspacing=\"2\" cellpadding=\"5\">");
      sb.append("\n    <tr>");
      sb.append("\n      <td>");
      sb.append("\n        "+msg.getLabel("MDBKdesc.txt") );
      // The description field starts empty; submitAdd rejects an empty value before posting.
      sb.append("&nbsp;&nbsp;<input type=\"field\" name=\"desc\" value=\"\">" );
      sb.append("<br><br><br>");
      sb.append("\n        <input type=\"checkbox\" name=\"startup\" id=\"cbStartup\" value=\"Y\">" );
      sb.append("&nbsp;<label for=\"cbStartup\">"+msg.getLabel("MDBKstartup.txt")+"</label>");
      sb.append("\n      </td>");
      sb.append("\n    </tr>");
      sb.append("\n    </table>");
      sb.append("\n</form>");

      out.println( sb.toString() );

      TRACE_OUT( "writeAddBookmark" );
   }

   public void addBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "addBookmark( request )" );

      // Does nothing without a description.
      String desc = request.getParameter("desc");
      if( desc == null || desc.length() <= 0 ) return;

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );

      // Admins save public bookmarks and others private ones.
      if( isAdmin )
         bkbean.setMetaLocationPublic();
      else
         bkbean.setMetaLocationPrivate();

      // The new metadata key is combined with the location prefix below.
      String newKey = bkbean.getNewMetaKey();

      bkbean.setAttributeValue( "mddbkey", mddbName );
      bkbean.setAttributeValue( "mddbloc", String.valueOf(location) );
      if( isAnalysis )
         bkbean.setAttributeValue( "analysis", "Y" );
      else
         bkbean.setAttributeValue( "analysis", "N" );
      bkbean.setAttributeValue( "desc", desc );
      bkbean.setAttributeValue( "subject", "" );
      bkbean.setAttributeValue( "image", "mdbookmark" );

      // Copies current_* into bkmk_* and saves those, so the bookmark holds the state last
      // captured, normally by writeMddb.
      setBookmarkStateToCurrent();

      bkbean.setRowLevels( bkmk_rows );
      bkbean.setColumnLevels( bkmk_cols );
      bkbean.setMeasures( bkmk_measures );
      bkbean.setStatistics( bkmk_stats );
      bkbean.setTotals( bkmk_totals );
      bkbean.setTopN( bkmk_topn );
      bkbean.setSort( bkmk_sort );
      bkbean.setDrillLevels( bkmk_drill );
      bkbean.setExpansion( bkmk_expansion );
      bkbean.setSubsets( bkmk_subsets );
      bkbean.setDisplaySettings( bkmk_display );
      if( isAnalysis ) bkbean.setFormulasVisibility( bkmk_formulas );

      // The bookmark is written before it can become the start bookmark.
      bkbean.write();

      String newBkmkKey = "";
      // The full key is the location, an underscore and the metadata key, for example 1_17;
      // userControlsBookmark reads the location back from this form.
      String prefix = MetaBean.PRIVATE_LOC+"_";
      if( isAdmin )
         prefix = MetaBean.PUBLIC_LOC+"_";
      newBkmkKey = prefix+newKey;

      // Ticking startup makes the new bookmark the start bookmark in the place matching the user's
      // role.
      String startup = request.getParameter("startup");
      if( startup != null && startup.equals("Y") )
         setStartingBookmark( newBkmkKey );

      // The new bookmark becomes the current state.
      currentBkmkKey = newBkmkKey;
      currentState = currentBkmkKey;

      TRACE_OUT( "addBookmark" );
   }

   /**
    * Returns true when user has control of bookmark...that is, user is admin
    * and bookmark is public, or user is not admin and bookmark is private.
    **/
   public static boolean userControlsBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "userControlsBookmark( request )" );

      // An error reading the admin status returns false.
      boolean admin = false;

      try
      {
         admin = HrvInfo.isUserAdmin( request.getSession() );
      }
      catch( Exception e )
      {
         System.out.println("MddbHrvCtrl.userControlsBookmark(): Exception - "+e.toString() );
         TRACE_OUT( "userControlsBookmark (false) - can't determine admin status" );
         return( false );
      }

      // The bookmark key arrives in the BKEY request parameter.
      String bkmkLocKey = request.getParameter("BKEY");

      boolean flag = userControlsBookmark( bkmkLocKey, admin );

      TRACE_OUT( "userControlsBookmark ("+flag+")" );

      return( flag );
   }
   
   /**
    * Returns true when user has control of bookmark; that is, user is admin
    * and bookmark is public, or user is not admin and bookmark is private.
    **/
   public static boolean userControlsBookmark( String bkmkLocKey, boolean admin )
      throws Exception
   {
      TRACE_IN( "userControlsBookmark( "+bkmkLocKey+", "+admin+" )" );

      // A missing key means no control.
      if( bkmkLocKey == null || bkmkLocKey.length() <= 0 )
      {
         TRACE_OUT( "userControlsBookmark (false) - invalid bookmarkLocKey" ); 
         return( false );
      }

      boolean flag = false;
      // Control exists only for admin with public or non-admin with private bookmarks.
      int bkmkLoc = MddbBookmarkBean.getLocationFromLocKey( bkmkLocKey );
      if( (admin && bkmkLoc == MetaBean.PUBLIC_LOC) || 
          (!admin && bkmkLoc == MetaBean.PRIVATE_LOC) )
         flag = true;

      TRACE_OUT( "userControlsBookmark ("+flag+")" );

      return( flag );
   }

   public void writeEditBookmark( JspWriter out,
                                  HttpServletRequest request, 
                                  HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeEditBookmark" );

      VisMsg msg = VisMsg.getInstance( session );

      // A missing or empty BKEY throws, since the form needs a bookmark to edit.
      String bkmkLocKey = request.getParameter("BKEY");
      if( bkmkLocKey == null || bkmkLocKey.length() <= 0 )
         throw new Exception("MddbHrvCtrl.writeEditBookmark(): Bad bookmark key.");

      // The bookmark is selected before its description is read.
      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      boolean userControlsBookmark = userControlsBookmark( bkmkLocKey, isAdmin );

      // Description and update-state controls are disabled for bookmarks the user does not
      // control; the startup checkbox stays enabled.
      String disableCtrls = " disabled ";
      if( userControlsBookmark ) disableCtrls = "";

      bkbean.getMetaLocation();
      String desc = bkbean.getAttributeValue( "desc" );
      String msg1 = msg.getLabel( "MDBKEDITwarning.desc.duplicate.txt" );
      String msg2 = msg.getLabel( "MDBKEDITwarning.update.state.txt" );
      String msg3 = msg.getLabel( "MDBKerror.desc.required.txt" );
      String msg4 = msg.getLabel( "MDBKEDITdelete.confirmation.txt" );

      StringBuffer sb = new StringBuffer();

      sb.append("\n<script LANGUAGE=\"JavaScript\">");

      if( userControlsBookmark )
      {
         sb.append("\n  var descs = new Array();");

         // Other descriptions for the duplicate check exclude this bookmark's own.
         NamedList bookmarks = getBookmarks();
         int numPrivate = 0;
         for( int bookmarknum=0; bookmarknum<bookmarks.size(); bookmarknum++ )
         {
            String bkmkKey = bookmarks.getName( bookmarknum );
            if( !bkmkKey.equals( bkmkLocKey ) )
            {
               String bkmkDesc = (String)bookmarks.getValue( bookmarknum );
               if( userControlsBookmark( bkmkKey, isAdmin ) )
               {
                  sb.append("\n  descs["+numPrivate+"] = \""+escapeForJs(bkmkDesc)+"\";");
                  ++numPrivate;
               }
            }
         }

         sb.append("\n  function submitEdit()");
         sb.append("\n  {");
         // Update and delete share one form; each script function sets CMD before submitting.
         sb.append("\n    document.MDBKedit.CMD.value='UPDATEBOOKMARK';");
         sb.append("\n");
         sb.append("\n    oldDesc = \""+escapeForJs(desc)+"\";");
         sb.append("\n    newDesc = document.MDBKedit.desc.value;");
         sb.append("\n");
         sb.append("\n    if( newDesc != oldDesc )");
         sb.append("\n    {\t");
         sb.append("\n       if( newDesc == \"\" )");
         sb.append("\n       {\t");
         sb.append("\n          alert('"+msg3+"');");
         sb.append("\n          return false;");
         sb.append("\n       }");
         sb.append("\n");
         sb.append("\n       found = false;");
         sb.append("\n       for( var i = 0; !found && i < descs.length; ++i )");
         sb.append("\n       {");
         sb.append("\n          if( newDesc == descs[i] )");
         sb.append("\n             found = true;");
         sb.append("\n       }");
         sb.append("\n");
         sb.append("\n       if( found )");
         sb.append("\n          if( !confirm('"+msg1+"')) return false;");
         sb.append("\n    }");
         sb.append("\n");
         sb.append("\n    updateState = document.MDBKedit.updatestate.checked;");
         sb.append("\n    if( updateState )");
         sb.append("\n       if( !confirm('"+msg2+"')) return false;");
         sb.append("\n");
         sb.append("\n    document.MDBKedit.submit();");
         sb.append("\n    return true;");
         sb.append("\n  }");
         sb.append("\n");
         sb.append("\n  function submitDelete()");
         sb.append("\n  {");
         sb.append("\n     if( !confirm('"+msg4+"')) return false;");
         sb.append("\n");
         sb.append("\n     document.MDBKedit.CMD.value='DELETEBOOKMARK';");
         sb.append("\n     document.MDBKedit.submit();");
         sb.append("\n     return true;");
         sb.append("\n  }");
      }
      else
      {
         // For bookmarks the user does not control only the update path exists, which
         // updateBookmark limits to the start-bookmark choice.
         sb.append("\n  function submitEdit()");
         sb.append("\n  {");
         sb.append("\n     parent.HRVContent.document.MDBKedit.CMD.value='UPDATEBOOKMARK';");
         sb.append("\n     document.MDBKedit.submit();");
         sb.append("\n     return true;");
         sb.append("\n  }");
      }

      sb.append("\n</script>\n");

      String checked = "";
      // The box is ticked when this bookmark is the effective start bookmark.
      String startup = getStartingBookmark();
      if( startup != null && startup.length() > 0 && startup.equals( bkmkLocKey ) )
         checked = " checked ";

      // Posts to the selector page in the parent frame with BKEY identifying the bookmark.
      sb.append("\n <form name=\"MDBKedit\" action=\""+selectorFormAction+"\" target=\"_parent\" onSubmit=\"return(submitEdit())\">");
      if( isAnalysis ) 
            sb.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
      sb.append("\n    <input type=\"hidden\" name=\"location\" value=\""+String.valueOf(location)+"\">"); 
      sb.append("\n    <input type=\"hidden\" name=\"key\" value=\""+escapeForHtml(mddbName)+"\">");
      sb.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"UPDATEBOOKMARK\">");
      sb.append("\n    <input type=\"hidden\" name=\"BKEY\" value=\""+escapeForHtml(bkmkLocKey)+"\">");
      sb.append("\n    <table class=\"ENTRYBOX\" border=\"0\"  cellspacing=\"2\" cellpadding=\"5\">");
      sb.append("\n    <tr>");
      sb.append("\n      <td>");
      sb.append("\n        "+msg.getLabel("MDBKdesc.txt") );
      // The current description is escaped for the attribute value.
      sb.append("&nbsp;&nbsp;<input type=\"field\" name=\"desc\" value=\""+escapeForHtml(desc)+"\"" + disableCtrls + ">" );
      sb.append("<br><br><br>");
      sb.append("\n        <input type=\"checkbox\" name=\"startup\" id=\"cbStartup\" value=\"Y\""+checked+">" );
      sb.append("&nbsp;<label for=\"cbStartup\">"+msg.getLabel("MDBKstartup.txt")+"</label>");
      sb.append("<br>");
      sb.append("\n        <input type=\"checkbox\" name=\"updatestate\" id=\"cbUpdatestate\" value=\"Y\"" + disableCtrls + ">" );
      sb.append("&nbsp;<label for=\"cbUpdatestate\">"+msg.getLabel("MDBKEDITchangestate.txt")+"</label>");
      sb.append("</td>");
      sb.append("\n    </tr>");
      sb.append("\n    </table>");
      sb.append("\n</form>");

      out.println( sb.toString() );  

      TRACE_OUT( "writeEditBookmark" );
   }

   public void updateBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "updateBookmark( request )" );

      // The description and the optional state update apply only to bookmarks the user controls;
      // the start-bookmark choice applies to any bookmark.
      String bkmkLocKey = request.getParameter("BKEY");
      String desc = request.getParameter("desc");

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      // The same role rule as in writeEditBookmark.
      boolean userControlsBookmark = userControlsBookmark( bkmkLocKey, isAdmin );

      if( userControlsBookmark ) 
      {
         bkbean.setAttributeValue( "desc", desc );
         String updatestate = request.getParameter("updatestate");
         // When updatestate is Y the bookmark receives the state last captured into current_*.
         if( updatestate != null && updatestate.equals("Y") )
         {
            setBookmarkStateToCurrent();

            bkbean.setRowLevels( bkmk_rows );
            bkbean.setColumnLevels( bkmk_cols );
            bkbean.setMeasures( bkmk_measures );
            bkbean.setStatistics( bkmk_stats );
            bkbean.setTotals( bkmk_totals );
            bkbean.setTopN( bkmk_topn );
            bkbean.setSort( bkmk_sort );
            bkbean.setDrillLevels( bkmk_drill );
            bkbean.setExpansion( bkmk_expansion );
            bkbean.setSubsets( bkmk_subsets );
            bkbean.setDisplaySettings( bkmk_display );
            if( isAnalysis ) bkbean.setFormulasVisibility( bkmk_formulas );

            currentBkmkKey = bkmkLocKey;
            currentState = currentBkmkKey;
         }

         // Written only for controlled bookmarks, so other bookmarks stay unchanged in metadata.
         bkbean.write();
      }

      // Unticking startup removes the start bookmark only when it is this bookmark.
      String startup = request.getParameter("startup");
      if( startup != null && startup.equals("Y") )
         setStartingBookmark( bkmkLocKey );
      else
      {
         String smbk = getStartingBookmark();
         if( smbk != null && smbk.equals( bkmkLocKey ) )
            removeStartingBookmark();               
      }

      TRACE_OUT( "updateBookmark" );
   }

   public void deleteBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "deleteBookmark( request )" );

      // The bookmark key comes from the BKEY request parameter.
      String bkmkLocKey = request.getParameter("BKEY");

      MddbBookmarkBean bkbean = new MddbBookmarkBean( session );
      bkbean.setCurrentBookmark( bkmkLocKey );
      // This local location is the bookmark's, shadowing the controller's field.
      int location = bkbean.getMetaLocation();
      if( (!isAdmin && location == MetaBean.PUBLIC_LOC) ||
           (isAdmin && location == MetaBean.PRIVATE_LOC) )
         return;

      // Reached only when the user's role matches the bookmark's location.
      bkbean.removeItem();

      // Deleting the start bookmark also clears it.
      if( bkmkLocKey.equals( getStartingBookmark() ) )
         removeStartingBookmark();

      TRACE_OUT( "deleteBookmark" );
   }

   /**
    * Clears the starting state bookmark.
    **/
   public void clearStartStateBookmark( HttpServletRequest request )
      throws Exception
   {
      TRACE_IN( "clearStartStateBookmark( request )" );

      // Clears the start bookmark for the current role, the public one for admins and the private
      // one for others.
      removeStartingBookmark();

      TRACE_OUT( "clearStartStateBookmark" );
   }
 
   public void writeExportToExcel( JspWriter out,
                                   HttpServletRequest request,
                                   HttpServletResponse response ) 
      throws Exception
   {
      TRACE_IN( "writeExportToExcel" );

      VisMsg.getInstance( session );

      // The export form posts to exportAction with type, location and key.
      MDExportToExcel export = new MDExportToExcel();
      // The form name is read before writing so the hidden form below can pass it on.
      String exportFormName = export.getFormName();
      export.setFormAction( exportAction );
      if( isAnalysis ) 
            export.setAdditionalFormParameter("type", "analysis" );
      export.setAdditionalFormParameter("location", String.valueOf(location) );
      export.setAdditionalFormParameter("key", mddbName );
      export.write( out );

      // Hidden form carrying the name of the export form.
      out.println("<form name=\"forminfo\">");
      // The hidden forminfo form carries the export form's name for scripts on the page.
      out.println("<input type=\"hidden\" name=\"exportFormname\" value=\""+exportFormName+"\">");
      out.println("</form>");

      TRACE_OUT( "writeExportToExcel" );
   }

   //==================
   // Graphing methods
   //==================

   private void newBarGraph()
   throws Exception
   {
      TRACE_IN( "newBarGraph" ); 

      // Built once with the shared model and command processor; its size starts at 900 by 400 and
      // changes only through the size methods.
      if( mdBar == null ) 
      { 
          mdBar = new MDSegmentedBar();

          // The chart reads the same model the table shows.
          MultidimensionalTableV3Interface mod = getModelInterface();
          mdBar.setModelInterface( mod );  
         
          MDCommandProcessor cmdproc = getCommandProcessor(); 
          mdBar.setCommandProcessor( cmdproc );
		  // The geometry size is set only for the bar chart.
		  mdBar.setGeometrySize( 0.45 );
		  mdBar.setWidth(900);
		  mdBar.setHeight(400);

        mdBar.setBackground( Color.white );
		
        // For example mddbViewer.jsp?key=SALES&location=1.
        mdBar.setFormAction( this.graphAction +"?key="+this.mddbName+"&location="+this.location  );
		
        mdBar.setImageLocation( "..\\Images\\DPDimages\\");
        mdBar.setContentServletURL("/ContentServlet");        
      }

      TRACE_OUT( "newBarGraph" );
   }

   public void writeVbarGraph( JspWriter out,
                               HttpServletRequest request,
                               HttpServletResponse response )
      throws Exception
   {
      TRACE_IN( "writeVbarGraph" ); 

      // The chart is built on first use and reused afterwards.
      if( mdBar == null ) newBarGraph();
      
      // The same chart object serves both bar directions, set on each write.
      mdBar.setVertical( true );

      mdBar.setRequest( request );
      mdBar.setResponse( response );
      
      mdBar.write( out );

      TRACE_OUT( "writeVbarGraph" );
   }

   /**
    * Escapes a value for use inside a double-quoted JavaScript string literal.
    **/
   private static String escapeForJs( String s )
   {
      if( s == null ) return( String.valueOf( s ) );

      StringBuffer sb = new StringBuffer();
      // Every character is examined once, so no text is escaped twice.
      for( int i=0; i<s.length(); i++ )
      {
         char c = s.charAt( i );
         switch( c )
         {
            case '\\': sb.append("\\\\"); break;
            case '"':  sb.append("\\\""); break;
            // Single quotes are escaped as well, so the text also fits single-quoted script
            // strings.
            case '\'': sb.append("\\'"); break;
            case '\n': sb.append("\\n"); break;
            case '\r': sb.append("\\r"); break;
            case '<':  sb.append("\\u003C"); break;
            case '>':  sb.append("\\u003E"); break;
            default:   sb.append( c );
         }
      }
      return( sb.toString() );
   }

   /**
    * Escapes a value for use inside a double-quoted HTML attribute.
    **/
   private static String escapeForHtml( String s )
   {
      // null gives the text null; single quotes are left unchanged.
      if( s == null ) return( String.valueOf( s ) );

      StringBuffer sb = new StringBuffer();
      for( int i=0; i<s.length(); i++ )
      {
         char c = s.charAt( i );
         switch( c )
         {
            // Ampersand must be handled first among equals only in the sense that each character
            // is replaced once; for example, a&b"c becomes a&amp;b&quot;c, with no double
            // encoding.
            case '&': sb.append("&amp;"); break;
            case '"': sb.append("&quot;"); break;
            case '<': sb.append("&lt;"); break;
            case '>': sb.append("&gt;"); break;
            default:  sb.append( c );
         }
      }
      return( sb.toString() );
   }


  public void writeHbarGraph
    (JspWriter writer, HttpServletRequest req, HttpServletResponse res) throws Exception
  {
    TRACE_IN("writeHbarGraph");
    // Shares the chart used for vertical bars, switched to horizontal.
    if (mdBar == null) {
      newBarGraph();
    }
    mdBar.setVertical(false);
    mdBar.setRequest(req);
    mdBar.setResponse(res);
    mdBar.write(writer);
    TRACE_OUT("writeHbarGraph");
  }


  public void writePieGraph
    (JspWriter writer, HttpServletRequest req, HttpServletResponse res) throws Exception
  {
    TRACE_IN("writePieGraph");
    // The pie chart is built once, like the bar chart, with the same model, processor and size.
    if (mdPie == null) {
      mdPie = new MDPie();
      MultidimensionalTableV3Interface mddbIntf = this.getModelInterface();
      mdPie.setModelInterface(mddbIntf);
      mdPie.setWidth(900);
      mdPie.setHeight(400);
      mdPie.setBackground(Color.white);
      MDCommandProcessor mdChartCP = this.getCommandProcessor();
      mdPie.setCommandProcessor(mdChartCP);
      // The post action carries key and location, for example mddbViewer.jsp?key=SALES&location=1.
      mdPie.setFormAction (graphAction+"?key="+mddbName+"&location="+location);
      // image path used to display the pie chart
      mdPie.setImageLocation("..\\Images\\DPDimages\\");
      mdPie.setContentServletURL("/ContentServlet");
    }
    mdPie.setRequest(req);
    mdPie.setResponse(res);
    mdPie.write(writer);
    TRACE_OUT("writePieGraph");
  }


  /*
   * methods to adjust the size of the graphs
   * (graph types 0 and 1 are bar graphs, 2 is the pie graph)
   */
  public void increaseGraphHeight () {
    // Only the chart for the current type changes, and only when it was already drawn; for example
    // height 400 becomes 480.
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            // The result is truncated to an int.
            int height = (int)(mdBar.getHeight() * 1.2);
            mdBar.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int height = (int)(mdPie.getHeight() * 1.2);
            mdPie.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void decreaseGraphHeight () {
    // Scales the current chart's height by 0.8; for example 480 becomes 384, so one increase and
    // one decrease do not return to 400.
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            int height = (int)(mdBar.getHeight() * 0.8);
            mdBar.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int height = (int)(mdPie.getHeight() * 0.8);
            mdPie.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void increaseGraphWidth () {
    // Scales the current chart's width by 1.2; for example 900 becomes 1080.
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            int width = (int)(mdBar.getWidth() * 1.2);
            mdBar.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int width = (int)(mdPie.getWidth() * 1.2);
            mdPie.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void decreaseGraphWidth () {
    // Scales the current chart's width by 0.8; for example 1080 becomes 864.
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            int width = (int)(mdBar.getWidth() * 0.8);
            mdBar.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int width = (int)(mdPie.getWidth() * 0.8);
            mdPie.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void debugToString () {
    // Prints configuration, connection presence and key data, then the full state.
    System.out.println("\n// user specified display characteristics");
    System.out.println("mddbAction:  "+mddbAction);
    System.out.println("graphAction: "+graphAction);
    System.out.println("exportAction:"+exportAction);
    System.out.println("selectorFormAction: "+selectorFormAction);
    System.out.println("formMethod:  "+formMethod);
    System.out.println("maxRows:     "+maxRows);
    System.out.println("maxCols:     "+maxCols);
    System.out.println("cellSpacing: "+cellSpacing);
    System.out.println("cellPadding: "+cellPadding);
    System.out.println("borderWidth: "+borderWidth);
    System.out.println("\n// information about this mddb stored in metadata");
    System.out.println("tableBean:   "+tableBean);
    System.out.println("description: "+description);
    System.out.println("\n// variables that support accessing the mddb");
    if (mdTable == null) System.out.println("mdTable:     null");
      else               System.out.println("mdTable:     NOT null");
    if (con == null)   System.out.println("con:         null");
      else             System.out.println("con:         NOT null");
    System.out.println("rocf:        "+rocf);
    System.out.println("\n// always set first thing in constructor");
    System.out.println("location:    "+location);
    System.out.println("libref:      "+libref);
    System.out.println("mddbName:    "+mddbName);
    System.out.println("userid:      "+userid);
    System.out.println("\n// state variables");
    // The state dump follows the configuration dump.
    showState();
  }


  /**
   * Same dump without a heading message.
   */
  public void showState () {
    showState(null);
  }


  public void showState (String msg) {
    System.out.println("\n************  MDDB STATE  *************\n");

    // A non-null message is printed before the state.
    if (msg != null) System.out.println(msg);

    // default definitions
    System.out.println("default_rows:");
    // The default_* arrays are printed without null checks, so they must be loaded first, which
    // initializeMddb does during construction.
    for (int r=0; r<default_rows.length; r++) {
      System.out.println("   rows["+r+"]="+default_rows[r]);
    }
    System.out.println("default_cols:");
    for (int c=0; c<default_cols.length; c++) {
      System.out.println("   cols["+c+"]="+default_cols[c]);
    }
    System.out.println("default_measures:");
    for (int m=0; m<default_measures.length; m++) {
      System.out.println("   measures["+m+"]="+default_measures[m]);
    }
    System.out.println("default_stats:");
    for (int s=0; s<default_stats.length; s++) {
      System.out.println("   stats["+s+"]="+default_stats[s]);
    }
    if (default_formulas == null)
      System.out.println("default_formulas=null");
    else {
      System.out.println("default_formulas:");
      System.out.println(default_formulas.toString());
    }

    System.out.println("\n");

    // current definition
    if (current_rows != null) {
      System.out.println("current_rows:");
      for (int r=0; r<current_rows.length; r++) {
        System.out.println("   rows["+r+"]="+current_rows[r]);
      }
    } else {
      System.out.println("current_rows=null");
    }
    if (current_cols != null) {
      System.out.println("current_cols:");
      for (int c=0; c<current_cols.length; c++) {
        System.out.println("   cols["+c+"]="+current_cols[c]);
      }
    } else {
      System.out.println("current_cols=null");
    }
    if (current_measures != null) {
      System.out.println("current_measures:");
      for (int m=0; m<current_measures.length; m++) {
        System.out.println("   measures["+m+"]="+current_measures[m]);
      }
    } else {
      System.out.println("current_measures=null");
    }
    if (current_stats != null) {
      System.out.println("current_stats:");
      for (int s=0; s<current_stats.length; s++) {
        System.out.println("   stats["+s+"]="+current_stats[s]);
      }
    } else {
      System.out.println("current_stats=null");
    }
    if (current_formulas == null)
      System.out.println("current_formulas=null");
    else {
      System.out.println("current_formulas:");
      System.out.println(current_formulas.toString());
    }
    // Per-measure statistics are listed as name and then its statistics.
    if (current_measureStats != null) {
      System.out.println("current_measureStats:");
      for (int s=0; s<current_measureStats.length(); s++) {
        String measure = current_measureStats.getName(s);
        String[] stats = (String[]) current_measureStats.getValue(s);
        System.out.println("   measure="+measure);
        for (int t=0; t<stats.length; t++) {
          System.out.println("      stats["+t+"]="+stats[t]);
        }
      }
    } else {
      System.out.println("current_measureStats=null:");
    }
    if (current_subsets != null) {
      System.out.println("current_subsets:");
      for (int l=0; l<current_subsets.length(); l++) {
        String level = current_subsets.getName(l);
        String[] values = (String[]) current_subsets.getValue(l);
        System.out.println("   level="+level);
        for (int v=0; v<values.length; v++) {
          System.out.println("      values["+v+"]="+values[v]);
        }
      }
    } else {
      System.out.println("current_subsets=null");
    }
    if (current_totals != null) {
      System.out.println("current_totals:");
      for (int t=0; t<current_totals.length; t++) {
        System.out.println("   totals["+t+"]="+current_totals[t]);
      }
    } else {
      System.out.println("current_totals=null");
    }
    // Drill entries print level, value and axis.
    if (current_drill != null) {
      System.out.println("current_drill:");
      for (int d=0; d<current_drill.length(); d++) {
        String name = current_drill.getName(d);
        NamedList value = (NamedList) current_drill.getValue(d);
        String level = (String) value.getValue("VALUE");
        String axis = (String) value.getValue("AXIS");
        System.out.println("   level="+name+"   value="+level+"   axis="+axis);
      }
    } else {
      System.out.println("current_drill=null");
    }
    if (current_expansion != null) {
      System.out.println("current_expansion:");
      for (int e=0; e<current_expansion.size(); e++) {
        String key = current_expansion.getName(e);
        NamedList value = (NamedList) current_expansion.getValue(e);
        String name = (String) value.getValue("NAME");
        String level = (String) value.getValue("VALUE");
        System.out.println("   level="+name+"   value="+level+"   order="+key);
      }
    } else {
      System.out.println("current_expansion=null");
    }
    if (current_topn == null) {
      System.out.println("current_topn=null");
    } else {
      System.out.println("current_topn:");
      System.out.println("   name   ="+current_topn.getValue("NAME"));
      System.out.println("   colnum ="+current_topn.getValue("COLNUM"));
      System.out.println("   count  ="+current_topn.getValue("COUNT"));
      System.out.println("   sortdir="+current_topn.getValue("SORTDIR"));
    }
    if (current_sort == null) {
      System.out.println("current_sort=null");
    } else {
      System.out.println("current_sort:");
      System.out.println("   name   ="+current_sort.getValue("NAME"));
      System.out.println("   sortdir="+current_sort.getValue("SORTDIR"));
    }
    if (current_display == null) {
      System.out.println("current_display=null");
    } else {
      System.out.println("current_display:");
      System.out.println("   showTable="+current_display.getValue("SHOWTABLE"));
      System.out.println("   showGraph="+current_display.getValue("SHOWGRAPH"));
      System.out.println("   graphType="+current_display.getValue("GRAPHTYPE"));
    }

    // The bookmark part follows, with the same layout as the current state.
    System.out.println("\n");

    // bookmarked definitions
    if (bkmk_rows != null) {
      System.out.println("bkmk_rows:");
      for (int r=0; r<bkmk_rows.length; r++) {
        System.out.println("   rows["+r+"]="+bkmk_rows[r]);
      }
    } else {
      System.out.println("bkmk_rows=null");
    }
    if (bkmk_cols != null) {
      System.out.println("bkmk_cols:");
      for (int c=0; c<bkmk_cols.length; c++) {
        System.out.println("   cols["+c+"]="+bkmk_cols[c]);
      }
    } else {
      System.out.println("bkmk_cols=null");
    }
    if (bkmk_measures != null) {
      System.out.println("bkmk_measures:");
      for (int m=0; m<bkmk_measures.length; m++) {
        System.out.println("   measures["+m+"]="+bkmk_measures[m]);
      }
    } else {
      System.out.println("bkmk_measures=null");
    }
    if (bkmk_stats != null) {
      System.out.println("bkmk_stats:");
      for (int s=0; s<bkmk_stats.length; s++) {
        System.out.println("   stats["+s+"]="+bkmk_stats[s]);
      }
    } else {
      System.out.println("bkmk_stats=null");
    }
    if (bkmk_formulas == null)
      System.out.println("bkmk_formulas=null");
    else {
      System.out.println("bkmk_formulas:");
      System.out.println(bkmk_formulas.toString());
    }
    if (bkmk_measureStats != null) {
      System.out.println("bkmk_measureStats:");
      for (int s=0; s<bkmk_measureStats.length(); s++) {
        String measure = bkmk_measureStats.getName(s);
        String[] stats = (String[]) bkmk_measureStats.getValue(s);
        System.out.println("   measure="+measure);
        for (int t=0; t<stats.length; t++) {
          System.out.println("      stats["+t+"]="+stats[t]);
        }
      }
    } else {
      System.out.println("bkmk_measureStats=null");
    }
    if (bkmk_subsets != null) {
      System.out.println("bkmk_subsets:");
      for (int l=0; l<bkmk_subsets.length(); l++) {
        String level = bkmk_subsets.getName(l);
        String[] values = (String[]) bkmk_subsets.getValue(l);
        System.out.println("   level="+level);
        for (int v=0; v<values.length; v++) {
          System.out.println("      values["+v+"]="+values[v]);
        }
      }
    } else {
      System.out.println("bkmk_subsets=null");
    }
    if (bkmk_totals != null) {
      System.out.println("bkmk_totals:");
      for (int t=0; t<bkmk_totals.length; t++) {
        System.out.println("   totals["+t+"]="+bkmk_totals[t]);
      }
    } else {
      System.out.println("bkmk_totals=null");
    }
    if (bkmk_drill != null) {
      System.out.println("bkmk_drill:");
      for (int d=0; d<bkmk_drill.length(); d++) {
        String name = bkmk_drill.getName(d);
        NamedList value = (NamedList) bkmk_drill.getValue(d);
        String level = (String) value.getValue("VALUE");
        String axis = (String) value.getValue("AXIS");
        System.out.println("   level="+name+"   value="+level+"   axis="+axis);
      }
    } else {
      System.out.println("bkmk_drill=null");
    }
    if (bkmk_expansion != null) {
      System.out.println("bkmk_expansion:");
      for (int e=0; e<bkmk_expansion.size(); e++) {
        String key = bkmk_expansion.getName(e);
        NamedList value = (NamedList) bkmk_expansion.getValue(e);
        String name = (String) value.getValue("NAME");
        String level = (String) value.getValue("VALUE");
        System.out.println("   level="+name+"   value="+level+"   order="+key);
      }
    } else {
      System.out.println("bkmk_expansion=null");
    }
    if (bkmk_topn == null) {
      System.out.println("bkmk_topn=null");
    } else {
      System.out.println("bkmk_topn:");
      System.out.println("   name   ="+bkmk_topn.getValue("NAME"));
      System.out.println("   colnum ="+bkmk_topn.getValue("COLNUM"));
      System.out.println("   count  ="+bkmk_topn.getValue("COUNT"));
      System.out.println("   sortdir="+bkmk_topn.getValue("SORTDIR"));
    }
    if (bkmk_sort == null) {
      System.out.println("bkmk_sort=null");
    } else {
      System.out.println("bkmk_sort:");
      System.out.println("   name   ="+bkmk_sort.getValue("NAME"));
      System.out.println("   sortdir="+bkmk_sort.getValue("SORTDIR"));
    }
    if (bkmk_display == null) {
      System.out.println("bkmk_display=null");
    } else {
      System.out.println("bkmk_display:");
      System.out.println("   showTable="+bkmk_display.getValue("SHOWTABLE"));
      System.out.println("   showGraph="+bkmk_display.getValue("SHOWGRAPH"));
      System.out.println("   graphType="+bkmk_display.getValue("GRAPHTYPE"));
    }

    System.out.println("\n***********  END MDDB STATE  ***********\n");
  }


  // tracing is switched off; XTRACE_IN / XTRACE_OUT always print
  private static void TRACE_IN (String methodName) {
  }


  /**
   * Empty, so the trace text built at each call is discarded; the XTRACE variants print the same
   * names with Entering and Leaving prefixes.
   */
  private static void TRACE_OUT (String methodName) {
  }


  /**
   * Prints an entry line for the named method.
   */
  private static void XTRACE_IN (String methodName) {
    System.out.println("*** Entering MddbHrvCtrl."+methodName);
  }


  /**
   * Prints a leaving line for the named method.
   */
  private static void XTRACE_OUT (String methodName) {
    System.out.println("--- Leaving MddbHrvCtrl."+methodName);
  }

}
