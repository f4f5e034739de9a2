package com.ralnoro.hrv;

import com.ralnoro.net.server.RemoteSasException;

import java.net.URLEncoder;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 *
 * This is a bean used by the Report Builder. It maintains information about
 * the current report being built or modified in order to generate the
 * necessary HTML to present the current step of report creation to the user.
 *
**/
public class ReportBuilder {

    // current view constants
    public static final int SELECT_COLUMNS     = 0;
    public static final int OPTIONS            = 1;
    public static final int FORMAT             = 2;
    public static final int PREVIEW            = 3;

    // options for output_type
    public static final String HTML_OUTPUT     = "HTML";
    public static final String PDF_OUTPUT      = "PDF";

    // formname
    public static final String FORMNAME = "RPTBUILD_FORM";

    // number of pixels for the aggregate stats. They may be different sizes
    // if Character aggregates are included, so use (guess) on the max size
    // from the Date or Numeric aggregate lists. 
    // See calculateRequiredPixels()
    public static final int STAT_MIN_PIXELS = 150; 
      


    // view manipulation command names
    public static final String CHANGEVIEW_CMD   = "CHANGEVIEW";
    public static final String CHANGETABLE_CMD  = "CHANGETABLE";
    public static final String CHANGELOC_CMD    = "CHANGELOC";
    public static final String CHANGELABELS_CMD = "CHANGELABELS";
    public static final String SAVE_CMD         = "SAVE";
    public static final String CANCEL_CMD       = "CANCEL";
    public static final String PREVIEW_CMD      = "PREVIEW";

    // request argument field names
    private static final String SELCOLS_VIEW          = "SELCOLS";
    private static final String OPTIONS_VIEW          = "OPTIONS";
    private static final String FORMAT_VIEW           = "FORMAT";
    private static final String PREVIEW_VIEW          = "PREVIEW";
    private static final String REPORT_KEY_FIELD      = "REPORT";
    private static final String LOCATION_FIELD        = "location";
    private static final String TABLE_KEY_FIELD       = "TABLEKEY";
    private static final String TABLE_LOC_FIELD       = "TABLELOC";
    private static final String COMMAND_FIELD         = "CMD";
    private static final String VIEW_FIELD            = "view";
    private static final String OLD_VIEW_FIELD        = "oldview";
    private static final String PREVIEW_FIELD         = "p";
    private static final String TABLE_SELECTOR        = "tableSelector";
    private static final String COLS_POSSIBLE         = "cols_possible";
    private static final String COLS_CHOSEN           = "cols_chosen";
    private static final String COLS_ADDED_FIELD      = "cols_added";
    private static final String COLS_DELETED_FIELD    = "cols_deleted";
    private static final String COLS_REORDER_FIELD    = "cols_reordered";
    private static final String NO_COLS_ERRMSG        = "no_cols_msg";
    private static final String SHOWLABELS_CB         = "showLabelsCB";
    private static final String SHOWLABELS_FIELD      = "showLabels";
    public static final String TABLELOC_RB            = "tableLocSelector";
    private static final String ITEM                  = "item";
    private static final String SHOW_CHECKBOX         = ".show";
    private static final String GROUP_CHECKBOX        = ".group";
    private static final String ANALYSIS_DROP         = ".aggregate";
    private static final String COLDESC_FLD           = ".alias";
    private static final String SORTORDER_DROP        = ".sorting";
    private static final String SORTPRIOITY_DROP      = ".priority";


    // table info
    private static final String SUMMARIZED_REPORT  = "SUMMARIZED_REPORT";
    private static final String IS_SUMMARIZED     = "YES";
    private static final String IS_NOT_SUMMARIZED = "NO";
    private static final String QUERY_BUNDLE_ID = "com.ralnoro.query.JSPQuery";


    // NamedList field descriptors
    private static final String NAME_DESC  = "NAMEDESC";
    private static final String LABEL_DESC = "LABELDESC";

    // content urls
    private static final String REPORT_CONTENT_URL       = "../Jsp/reportbuilderc.jsp";
    private static final String REPORT_CONTENT_URL_P     = "Jsp/reportbuilderc.jsp";
    private static final String REPORT_PREVIEW_URL       = "../Jsp/rptpreview.jsp";
    private static final String PREVIEW_SERVLET          = "../ReportPreviewServlet";
    private static final String EXIT_URL                 = "../Jsp/rbexit.jsp";
    private static final String EXPLORER_URL             = "../Jsp/explorer.jsp";
    private static final String PROPERTY_SHEET_URL       = "../Jsp/propertiesReport.jsp";


    // default column info
    private static final String DEFAULT_SHOWITEM    = "1";
    private static final String DEFAULT_GROUP       = "0";
    private static final String DEFAULT_ANALYSIS    = "";
    private static final String DEFAULT_NUM_ANALYSIS= "SUM";
    private static final String DEFAULT_SORTORDER   = "";

    // variables
    private int      view           = SELECT_COLUMNS;
    private String   submitMethod   = FORMNAME+"_SUBMIT";
    private boolean  newReport      = false;
    private boolean  fromProps      = false;
    private boolean  passedInTable  = false;
    private int      location       = -1;
    private String   reportKey      = null;
    private TableBean tableBean     = null;
    private String   tableKey       = "";
    private int      tableLoc       = -1;
    private String   tableDesc      = "";
    private String   tableName      = "";
    private NamedList tablesPub     = null;
    private NamedList tablesPri     = null;
    private NamedList columnsN      = null;
    private NamedList columnsL      = null;
    private NamedList selColumnsN   = null;
    private NamedList selColumnsL   = null;
    private NamedList selColInfo    = null;

    private ReportOptions rptOpts = null;

    // stats to use with displayed columns
    private NamedList charStats  = null;
    private NamedList dateStats  = null;
    private NamedList numStats   = null;
    private int statPixels       = 0; // max size of stat list (in pixels)


    // report level info to initialize with blanks/defaults
    private String header        = "";
    private String footer        = "";
    private String subanalysis   = "N";
    private String grandanalysis = "N";
    private String rpttype       = "S";
    private String limitrows     = "N";
    private String limitnum      = "";
    private String percentformat = "";
    private String reportOpts    = "";
    private String systemOpts    = "";
    private String outputType    = HTML_OUTPUT;

    private NamedList sections  = null;
    private NamedList formatCache = null;

    private ReportBean rptBean  = null;
    private boolean displayLabels  = true;
    private boolean displayPrivate = false;

    // params to exit properties sheet
    private String topic         = null;
    private String window        = null;
    private String actualType    = null;
    private String explorerType  = null;
    private String saveString    = null;
    private String properKey     = null;


    private static final int     DEBUG  = 0;
    private static final boolean TRACE  = false;


    private HttpSession session = null;


    /**
     * Constructs a new ReportBuilder
     *
     * @param session - user's session info (bean)
     *
     */
    private ReportBuilder( HttpSession session )
    {
        TRACE_IN( "ReportBuilder(thisSession)");
        
        this.session = session;

        try {
           initStats(true);
        } catch (Exception e) {
            statPixels = STAT_MIN_PIXELS;
        }


        TRACE_OUT( "ReportBuilder");
    }


    /**
     * Constructs a new ReportBuilder
     *
     * @param session     - user's session info (bean)
     * @param metaLoc     - metadata location (from location field)
     * @param metaKey     - metadata key (from REPORT field)
     */
    private ReportBuilder( HttpSession session, int metaLoc, 
                           String metaKey, String tableKey, int tableLoc ) 
        throws Exception, RemoteSasException
    {
        TRACE_IN( "ReportBuilder( "+metaLoc+", "+metaKey+" )");

        this.session = session;

        rptBean = new ReportBean(session);
        rptBean.setTemp( true );

        if ( metaKey == null ) {

            // set the report variables
            newReport = true;
            displayLabels = true;

            
            metaLoc = MetaBean.PUBLIC_LOC;
            if (!HrvInfo.getCodeBean(session).isAdmin())  
               metaLoc = MetaBean.PRIVATE_LOC;

            rptBean.setMetaLocation( metaLoc );

            synchronized( rptBean ) {
               // create a new REPORT entry in the metadata
               metaKey = rptBean.getNewMetaKey();
               rptBean.setAttributeValue( "subtype", "RBTYPE" );
               rptBean.setAttributeValue( "desc",    "" );
               rptBean.setAttributeValue( "image",   "report");
               rptBean.setAttributeValue( "crtuser", HrvInfo.getUser(session));
               Date now = new Date();
               rptBean.setAttributeValue( "crtdate", now.toString() );

               rptBean.setAttributeValue( "footnote",        footer              );
               rptBean.setAttributeValue( "subanalysis",     subanalysis         );
               rptBean.setAttributeValue( "grandanalysis",   grandanalysis       );
               rptBean.setAttributeValue( "rpttype",         rpttype             );
               rptBean.setAttributeValue( "limitrows",       limitrows           );
               rptBean.setAttributeValue( "limitnum",        limitnum            );
               rptBean.setAttributeValue( "prctfmt",         percentformat       );
               rptBean.setAttributeValue( "rptopts",         reportOpts          );
               rptBean.setAttributeValue( "sasopts",         systemOpts          );
               OptionBean ob = OptionBean.getInstance(session);
               outputType = ob.getOption("output_format");
               if (outputType == null || 
                   (!outputType.equals(PDF_OUTPUT) && 
                    !outputType.equals(HTML_OUTPUT))) 
               {
                  outputType = HTML_OUTPUT;
               }
               rptBean.setAttributeValue( "output_format",  outputType         );
        
               tableBean = new TableBean(session);
               if (tableKey != null) { 
                   passedInTable      = true;
                   this.tableKey      = tableKey;
                   this.tableLoc      = tableLoc;
                   tableBean.setMetaKey( this.tableKey );
                   tableBean.setMetaLocation( this.tableLoc );
                   tableDesc = constructTableDesc( tableLoc, tableKey, displayLabels);
                   tableName = constructTableName( tableLoc, tableKey );

                   columnsN     = null;
                   columnsL     = null;
                   selColumnsN  = null;
                   selColumnsL  = null;
                   selColInfo   = null;
                   initColumns(false);
                   header = tableDesc;

               } else {
                   initTables();
               }
               
               rptBean.setAttributeValue( "title", header );
               rptBean.setAttributeValue( "tablekey", this.tableKey );
               rptBean.setAttributeValue( "tableloc", String.valueOf(this.tableLoc));
               rptBean.write();
            }

        }
        else {

            newReport = false;
            displayLabels = true;

            rptBean.setMetaKey( metaKey );
            rptBean.setMetaLocation( metaLoc );
            header  = rptBean.getAttributeValue( "title");

            footer      = rptBean.getAttributeValue( "footnote");
            subanalysis = rptBean.getAttributeValue( "subanalysis");
            grandanalysis = rptBean.getAttributeValue( "grandanalysis");
            rpttype = rptBean.getAttributeValue( "rpttype");
            limitrows = rptBean.getAttributeValue( "limitrows");
            if (limitrows==null || !limitrows.equalsIgnoreCase("Y")) 
               limitrows = "N";

            limitnum = rptBean.getAttributeValue( "limitnum");
            percentformat = rptBean.getAttributeValue( "prctfmt");
            reportOpts = rptBean.getAttributeValue( "rptopts");
            systemOpts = rptBean.getAttributeValue( "sasopts");
            outputType = rptBean.getAttributeValue( "output_format");
            this.tableKey = rptBean.getAttributeValue( "tablekey");
            this.tableLoc = Integer.parseInt(rptBean.getAttributeValue( "tableloc"));

            tableBean = new TableBean(session);
            initTables();


            tableBean.setMetaKey( this.tableKey );
            tableBean.setMetaLocation( this.tableLoc );
            tableDesc = constructTableDesc( this.tableLoc, this.tableKey, displayLabels);
            tableName = constructTableName( this.tableLoc, this.tableKey );

            columnsN     = null;
            columnsL     = null;
            selColumnsN  = null;
            selColumnsL  = null;
            selColInfo   = null;
            initColumns();


        }

        this.location  = metaLoc;
        this.reportKey = metaKey;

        TRACE_OUT( "ReportBuilder" );
    }

    /**
     * Returns an instance of the Report Builder
     *
     * @param session   - user's session information
     *
     * @exception Exception - on SAS or other errors
     */
    public static final ReportBuilder getInstance( HttpSession session,HttpServletRequest req,  String metaloc,
                                                   String reportkey)
        throws Exception, RemoteSasException
    {
        return getInstance(session, metaloc, reportkey, "", "", false, req);
    }

    /**
     * Returns an instance of the Report Builder
     *
     * @param session   - user's session information
     * @param metaloc   - metadata location (from location field)
     * @param reportkey - metadata key (from REPORT field)
     * @param tablekey  - metadata key for a report's base table
     * @param tableloc  - metadata location of report's base table (String)
     * @param create    - whether to create a report builder if needed
     * @param request   - httpServletRequest from which to extract return
     *                    parameters that need to stick around until exit
     *
     * @exception Exception - on SAS or other errors
     */
    public static final ReportBuilder getInstance( HttpSession session,
                                                   String metaloc,
                                                   String reportkey,
                                                   String tablekey,
                                                   String tableloc,
                                                   boolean create,
                                                   HttpServletRequest request)
        throws Exception, RemoteSasException
    {
        int metaLoc = MetaBean.PUBLIC_LOC;
        if ( metaloc != null &&
             metaloc.equalsIgnoreCase( MetaBean.PRIVATE_LOC_STRING) ) {
            metaLoc = MetaBean.PRIVATE_LOC;
        }
        int tableLoc = MetaBean.PUBLIC_LOC;
        if ( tableloc != null &&
             tableloc.equalsIgnoreCase( MetaBean.PRIVATE_LOC_STRING) ) {
            tableLoc = MetaBean.PRIVATE_LOC;
        }

        return getInstance( session, metaLoc, reportkey,
                            tablekey, tableLoc, create, request);
    }

    /**
     * Returns an instance of the Report Builder
     *
     * @param session   - user's session information
     * @param metaloc   - metadata location
     * @param reportkey - metadata key for the new report
     * @param tablekey  - table key for the report's base table
     * @param tableloc  - metadata location for the base table
     * @param create    - whether to create a report builder if needed
     * @param request   - httpServletRequest from which to extract return
     *                    parameters that need to stick around until exit
     * @exception Exception on SAS or other errors
     */
    public static final synchronized ReportBuilder getInstance( HttpSession session,
                                                                int metaloc,
                                                                String reportkey,
                                                                String tablekey,
                                                                int tableloc,
                                                                boolean create,
                                                                HttpServletRequest request)
        throws Exception, RemoteSasException
    {
        TRACE_IN( "getInstance( "+metaloc+","+reportkey+","+create+" )");

        String            key = null;
        ReportBuilder rptOpts = null;
        boolean      new_key  = false;

        if (reportkey == null) {
           new_key = true;

           if (!create) {
              return null;
           }
        }
        else {
           key = getKey( metaloc, reportkey );
        }

        // see if we already have a report for this REPORT parameter
        if (!new_key)
           rptOpts = (ReportBuilder)HrvInfo.getSessionValue(session,key);
        else
           rptOpts = null;

        // if the REPORT parameter is null then set up a new report
        // adding that to the current user's session (handled in the next step)
        if (rptOpts == null && create ) {
            // and initialize report options
            if ( !new_key && metaloc != MetaBean.PRIVATE_LOC ) {
               metaloc = MetaBean.PUBLIC_LOC;
            }
            rptOpts = new ReportBuilder(session, metaloc, reportkey, 
                                            tablekey, tableloc);

            rptOpts.storeReturnAttributes(request);

            if (key == null)
               key = getKey(rptOpts.location, rptOpts.reportKey );
            HrvInfo.setSessionValue(session,key,rptOpts);
        }
        TRACE_OUT( "getInstance (reportBuilder)");
        return rptOpts;
    }


    /**
     * this method extracts parameters from the request that should be
     * returned to properties sheet at exit time.
     *
     * @param   request - HttpServletRequest
     */
    private void storeReturnAttributes(HttpServletRequest request) {
       TRACE_IN("storeReturnAttributes");
       
       fromProps = false;
       if (!newReport) {
          String num_props =request.getParameter("fromProps");
          if (num_props != null && num_props.equalsIgnoreCase("Y")) {
             fromProps = true;
          }
       }

       topic        = request.getParameter("topic");
       window       = request.getParameter("window");
       actualType   = request.getParameter("actualType");
       explorerType = request.getParameter("explorerType");
       saveString   = request.getParameter("saveString");
       properKey    = request.getParameter("properKey");


       TRACE_OUT("storeReturnAttributes");
    }

    /**
     * reconstructs the stored attributes to return to the props sheet.
     *
     * @return string of parameters to append to props sheet url
     */
    public String getStoredAttributes() {
       TRACE_IN("getStoredAttributes");

       String ret_atts = "";

       if (topic != null)
          ret_atts = ("topic="+URLEncoder.encode(topic));
       if (window != null)
          ret_atts = ret_atts+"&window="+URLEncoder.encode(window);
       if (actualType != null)
          ret_atts = ret_atts+"&actualType="+URLEncoder.encode(actualType);
       if (explorerType != null)
          ret_atts = ret_atts+"&explorerType="+URLEncoder.encode(explorerType);
       if (saveString != null)
          ret_atts = ret_atts+"&saveString="+URLEncoder.encode(saveString);
       if (properKey != null) 
          ret_atts = ret_atts+"&properKey="+URLEncoder.encode(properKey);

       TRACE_OUT("getStoredAttributes ("+ret_atts+")");
       return ret_atts;

    }


    /**
     * get key for HrvInfo session
     *
     * @param   metalocation   - metadata location of report
     * @param   metakey        - metadata key of report
     */
    private static final String getKey( int metalocation, String metakey )
    {
        TRACE_IN("getKey");

        String key = "RPTB_"+metalocation+metakey;

        TRACE_OUT("getKey ("+key+")");
        return key;
    }

    /**
     * Returns the report bean
     *
     * @return rptBean   - the ReportBean being set up
     */
    public ReportBean getReportBean()
    {
        TRACE_IN("getReportBean");

        TRACE_OUT("getReportBean (rptBean)");
        return rptBean;
    }

    /**
     * Sets the table to use when the report is run. This overrides
     * anything currently set and resets the content metadata for the
     * chosen table (including column information, etc).
     *
     * @param keyID - metadata key for table
     * @param locID - metadata location for table
     *
     * @exception Exception on SAS or other errors
     */
    public void setTable( String keyID, String locID )  throws Exception
    {
        TRACE_IN("setTable ("+keyID+","+locID+")");

            int metaloc= MetaBean.PUBLIC_LOC;
            if ( locID != null && 
                 locID.equalsIgnoreCase( MetaBean.PRIVATE_LOC_STRING ) ) {
               metaloc = MetaBean.PRIVATE_LOC;
            }
            setTable( keyID, metaloc );

        TRACE_OUT("setTable");
    }

    /**
     * Sets the table to use when the report is run. This overrides
     * anything currently set and resets the content metadata for the
     * chosen table (including column information, etc).
     *
     * @param keyID - metadata key for table
     * @param locID - metadata location for table
     *
     * @exception Exception on SAS or other errors
     */
    public void setTable( String keyID, int locID )  throws Exception
    {
        TRACE_IN("setTable ("+keyID+","+locID+")");

            tableBean.setMetaKey( keyID );
            tableBean.setMetaLocation( locID );
            tableDesc = constructTableDesc( locID, keyID, displayLabels );

            tableKey = keyID;
            tableLoc = locID;
            tableName = constructTableName( tableLoc, tableKey );

            columnsN     = null;
            columnsL     = null;
            selColumnsN  = null;
            selColumnsL  = null;
            selColInfo   = null;
            initColumns(false);
            header = tableDesc; 
            
            
        TRACE_OUT("setTable");
    }

    /**
     * sets table location, and make sure we know what the currently
     * selected table is.
     *
     * @param      locID    - metadata location for table's location
     * @exception  Exception on SAS or other errors
     */
    public void setTableLoc( String locID )  throws Exception
    {
        TRACE_IN("setTableLoc ("+tableLoc+")");

            int loc = Integer.parseInt( locID );
            if (displayPrivate && loc == MetaBean.PUBLIC_LOC)  {
               clearTable();
               displayPrivate = false;
            }
            else if (!displayPrivate && loc== MetaBean.PRIVATE_LOC) {
               clearTable();
               displayPrivate = true;
            }

        TRACE_OUT("setTableLoc");
    }

    public void clearTable() throws Exception { 
       TRACE_IN("clearTable");

       tableKey = "";
       tableLoc = -1;
       tableDesc = "";
       tableName = "";

       header = "";
       columnsN     = null;
       columnsL     = null;
       selColumnsN  = null;
       selColumnsL  = null;
       selColInfo   = null;

       TRACE_OUT("clearTable");
    }

    /**
     * Returns the table key (i.e., metadata table key) used for this report
     *
     * @return String
     */
    public String getTableKey() {
        TRACE_IN("getTableKey");
        TRACE_OUT("getTableKey: "+tableKey );
        return tableKey;
    }

    /**
     * Returns the table location used for this report
     *
     * @return int
     */
    public int getTableLocation() {
        TRACE_IN("getTableLocation");
        TRACE_OUT("getTableLocation: "+tableLoc );
        return tableLoc;
    }

    /**
     * Returns the table description used for this report
     *
     * @return String
     */
    public String getTableDesc() {
        TRACE_IN("getTableDesc");
        TRACE_OUT("getTableDesc: "+tableDesc );
        return tableDesc;
    }

    /**
     * Sets the sections and cells in the layout for formatting
     *
     * @param sections NamedList
     */
    public void setFormatSections( NamedList sections ) {
        TRACE_IN("setFormatSections");
        this.sections = sections;
        TRACE_OUT("setFormatSections");
    }

    /**
     * Returns the sections and cells in the layout for formatting
     *
     * @return NamedList
     */
    public NamedList getFormatSections() {
        TRACE_IN("getFormatSections");
        TRACE_OUT("getFormatSections (sections)");
        return sections;
    }

    /**
     * Sets the info for format table in a NamedList for caching to avoid
     * re-creating the format table
     *
     * @param formatCache - NamedList
     */
    public void setFormatCache( NamedList formatCache ) {
        TRACE_IN("setFormatCache");
        this.formatCache = formatCache;
        TRACE_OUT("setFormatCache");
    }

    /**
     * Returns the cached info for format table in a NamedList
     *
     * @return formatCache NamedList
     */
    public NamedList getFormatCache() {
        TRACE_IN("getFormatCache");
        TRACE_OUT("getFormatCache (formatCache)");
        return formatCache;
    }

    /**
     * Set the header for the report
     *
     * @param   header     - header string
     */
    public void setHeader( String header )
    {
        TRACE_IN("setHeader ("+header+")");

        this.header = header;

        TRACE_OUT("setHeader");
    }

    /**
     * Get the header for the report
     *
     * @return   header - header string
     */
    public String getHeader()
    {
        TRACE_IN("getHeader");

        TRACE_OUT("getHeader: "+header );
        return header;
    }

    /**
     * Set the footer for the report
     *
     * @param   footer     - footer string
     */
    public void setFooter( String footer )
    {
        TRACE_IN("setFooter ("+footer+")");

        this.footer = footer;

        TRACE_OUT("setFooter");
    }

    /**
     * Get the footer for the report
     *
     * @return   footer - footer string
     */
    public String getFooter()
    {
        TRACE_IN("getFooter");

        TRACE_OUT("getFooter: "+footer );
        return footer;
    }

    /**
     * Set the report options
     *
     * @param   reportOpts     - reportOpts string
     */
    public void setReportOptions( String reportOpts )
    {
        TRACE_IN("setReportOptions ("+reportOpts+")");

        this.reportOpts = reportOpts;

        TRACE_OUT("setReportOptions");
    }

    /**
     * Get the report options
     *
     * @return   reportOpts - reportOpts string
     */
    public String getReportOptions()
    {
        TRACE_IN("getReportOptions");

        TRACE_OUT("getReportOptions: "+reportOpts );
        return reportOpts;
    }

    /**
     * Set the system options
     *
     * @param   systemOpts     - systemOpts string
     */
    public void setSystemOptions( String systemOpts )
    {
        TRACE_IN("setSystemOptions ("+systemOpts+")");

        this.systemOpts = systemOpts;

        TRACE_OUT("setSystemOptions");
    }

    /**
     * Get the system options
     *
     * @return   systemOpts - system string
     */
    public String getSystemOptions()
    {
        TRACE_IN("getSystemOptions");

        TRACE_OUT("getSystemOptions: "+systemOpts );
        return systemOpts;
    }

    /**
     * Set the output type (PDF or HTML)
     *
     * @param   type     - either 'PDF' or 'HTML'
     */
    public void setOutputType( String type )
    {
        TRACE_IN("setOutputType ("+type+")");

        this.outputType = type;

        TRACE_OUT("setOutputType");
    }

    /**
     * Get the output type (PDF or HTML)
     *
     * @return   outputType     - "PDF" or "HTML"
     */
    public String getOutputType()
    {
        TRACE_IN("getOutputType");

        TRACE_OUT("getOutputType: "+outputType );
        return outputType;
    }

    /**
     * for the preview screen, generate a message to be displayed while
     * the user waits for the preview report to run. this message is a
     * a little more verbose if the output is PDF becase we need to
     * let them know what to do once the report becomes availble
     *
     * @return   HTML message to display
     */
    public String getPreviewMsg()
    {
        TRACE_IN("getPreviewMsg");

        VisMsg visMsg = VisMsg.getInstance(session);
        String msg = "";

        if (outputType.equalsIgnoreCase(PDF_OUTPUT))
           msg = "<p>"+visMsg.getSentence("RPT.PDF.PREVIEWloadmsg1")+ "</p>"+
                 "<p>"+visMsg.getSentence("RPT.PDF.PREVIEWloadmsg2")+ "</p>"+
                 "<br><hr><br>"+
                 "<p>"+visMsg.getSentence("AdobeAcrobatRequired"   )+ "</p>"+
                 "<p><a target=\"ACROBAT\" href="+
                 visMsg.getLink("AdobeAcrobatDownload")+
                 ">"+visMsg.getLabel("AdobeAcrobatDownload")+"</a></p>";
        else 
           msg = "<p>"+visMsg.getSentence("RPT.HTML.PREVIEWloadmsg")+ "</p>";

        TRACE_OUT("getPreviewMsg: "+msg );
        return msg;
    }

    /**
     * Returns the submit method for the form
     *
     * @return submitMethod
     */
    public String getSubmitMethod() {
        TRACE_IN("getSubmitMethod");

        TRACE_OUT("getSubmitMethod: "+submitMethod );
        return submitMethod;
    }

    /**
     * Sets the view shown before the user navigates to another view or step
     * in the report building process.
     *
     * @param view - int corresponding to current view. valid values are:
     *        ReportBuilder.SELECT_COLUMNS
     *        ReportBuilder.OPTIONS
     *        ReportBuilder.FORMAT
     *        ReportBuilder.PREVIEW
     */
    public void setCurrentView( int view )
    {
        TRACE_IN("setCurrentView ("+view+")");

        switch (view) {
          case SELECT_COLUMNS : this.view = view; break;
          case OPTIONS        : this.view = view; break;
          case FORMAT         : this.view = view; break;
          case PREVIEW        : this.view = view; break;
        }

        TRACE_OUT("setCurrentView" );
    }

    /**
     * returns the view currently set in the report builder.
     *
     * @return view - int. valid values are:
     *        ReportBuilder.SELECT_COLUMNS
     *        ReportBuilder.OPTIONS
     *        ReportBuilder.FORMAT
     *        ReportBuilder.PREVIEW
     */
    public int getCurrentView()
    {
        TRACE_IN("getCurrentView");

        TRACE_OUT("getCurrentView: "+view );
        return view;
    }

    /**
     * Initialize the tables specifying the current table (or table
     * selector contents) and the possible table selections (for the
     * selector).
     *
     * @exception Exception on SAS or other errors
     */
    private void initTables() throws Exception
    {
        TRACE_IN("initTables");

        if ( !newReport || passedInTable) {
            return;
        }

        if (tablesPub == null || tablesPub.length() <= 0 ||
            tablesPri == null)
        {
           tablesPub = new NamedList();
           tablesPri = new NamedList();
           tableBean.setMetaKey( "" );
           tableBean.setMetaLocationPublic();
           String filter = "tbltype != \"MDDB\"";
           tableBean.setMetaFilter( filter );
           List tablekeys = tableBean.getItemsSorted( "desc" );
           tableBean.setMetaFilter( "" );
           for ( Iterator iter = tablekeys.iterator(); iter.hasNext(); ) {
              String                  key = (String)iter.next();
              String              colname = constructTableName( MetaBean.PUBLIC_LOC,key );
              String         name_colDesc = constructTableDesc( MetaBean.PUBLIC_LOC, key, false );
              String        label_colDesc = constructTableDesc( MetaBean.PUBLIC_LOC,key, true  );
              NamedList tableInfo         = new NamedList();
              tableInfo.add( NAME_DESC,  name_colDesc  );
              tableInfo.add( LABEL_DESC, label_colDesc );
              tablesPub.add( colname, tableInfo );
           }

           if (!HrvInfo.getCodeBean(session).isAdmin())  {
              tableBean.setMetaKey( "" );
              tableBean.setMetaLocationPrivate();

              filter = "tbltype != \"MDDB\"";
              tableBean.setMetaFilter( filter );

              tablekeys = tableBean.getItemsSorted( "desc" );
              tableBean.setMetaFilter( "" );
              for ( Iterator iter = tablekeys.iterator(); iter.hasNext(); ) {
                 String                  key = (String)iter.next();
                 String              colname = constructTableName( MetaBean.PRIVATE_LOC,key );
                 String         name_colDesc = constructTableDesc( MetaBean.PRIVATE_LOC, key, false );
                 String        label_colDesc = constructTableDesc( MetaBean.PRIVATE_LOC, key, true  );
                 NamedList tableInfo         = new NamedList();
                 tableInfo.add( NAME_DESC,  name_colDesc  );
                 tableInfo.add( LABEL_DESC, label_colDesc );
                 tablesPri.add( colname, tableInfo );

              }
           }

            // then reset the table to display
            if (tableKey != null && tableLoc >= 0) {
               tableBean.setMetaKey( tableKey );
               tableBean.setMetaLocation( tableLoc );
            }
        }

        TRACE_OUT("initTables");
    }

    /**
     * Initialize the column lists and sorted lists used to present
     * the available columns and those chosen via the table
     * column selector.
     *
     * @exception Exception on SAS or other errors
     */
    private void initColumns() throws Exception
    {
       TRACE_IN("initColumns");
       initColumns(true);
       TRACE_OUT("initColumns");
    }

    private void initColumns(boolean init_selcols_info) throws Exception
    {
        TRACE_IN("initColumns ("+init_selcols_info+")");

        if (columnsN != null && columnsL != null &&
            selColumnsN != null && selColumnsL != null
            && columnsN.length() > 0)
        {
            return;
        }

        columnsN     = new NamedList();
        columnsL     = new NamedList();
        selColumnsN  = new NamedList();
        selColumnsL  = new NamedList();
        selColInfo   = new NamedList();
        if (tableKey != null && tableKey.length() > 0) {
           tableBean.setMetaKey( tableKey );
           tableBean.setMetaLocation( tableLoc );

           // create the list of columns descriptions
           List tablecols = tableBean.getColumnsSorted( "desc" );
           for ( Iterator iter = tablecols.iterator(); iter.hasNext(); ) {
              String                  col = (String)iter.next();
              String         name_colDesc = constructColumnDesc( tableLoc, tableKey, col, false );
              String        label_colDesc = constructColumnDesc( tableLoc, tableKey, col, true  );
              columnsN.add( col, name_colDesc   );
              columnsL.add( col, label_colDesc  );
           }

           if (init_selcols_info)  {
              selColInfo = rptBean.getColumnsInfo();

              for (int i=selColInfo.length()-1; i>=0; i--) {
                  String colname = selColInfo.getName(i);
                  if (columnsN.getValue(colname)==null)
                      selColInfo.remove(colname);
              }

              for (int i=0; i<selColInfo.length(); i++) {
                 String           colname = selColInfo.getName(i);
                 String      name_colDesc = constructColumnDesc( tableLoc, tableKey, colname, false );
                 String     label_colDesc = constructColumnDesc( tableLoc, tableKey, colname, true  );
                 selColumnsN.add( colname, name_colDesc );
                 selColumnsL.add( colname, label_colDesc );

                 String col_desc = getColumnDesc(tableLoc,tableKey,colname);

                 NamedList  position_info = (NamedList)selColInfo.getValue(i);

                 position_info.add("desc",col_desc);
                 selColInfo.setValue(position_info,i);
              }

           }

        }

        TRACE_OUT("initColumns");
    }

    /**
     * Helper routine used to initialize the stats lists for displaying
     * the possible aggregations and statistics to use when creating
     * the report.
     *
     * @exception Exception on SAS or other errors
     */
    private void initStats( boolean init_charstats )  throws Exception
    {
        TRACE_IN("initStats");

        if (charStats != null && dateStats != null && numStats != null) {
            return;
        }

        VisMsg queryVisMsg        = VisMsg.getInstance(session,QUERY_BUNDLE_ID);
        NamedList field_stats     = queryVisMsg.getLabelList("Display.FunctionList.*");
        NamedList field_stat_desc = queryVisMsg.getLabelList("Display.FunctionDesc.*");
        VisMsg   visMsg           = VisMsg.getInstance(session);
        NamedList local_stats     = visMsg.getLabelList("Display.FunctionList.*");
        NamedList local_stat_desc = visMsg.getLabelList("Display.FunctionDesc.*");

        charStats = new NamedList();
        dateStats = new NamedList();
        numStats  = new NamedList();

        String date_key      = "Display.FunctionList.Date.notrans";
        String numeric_key   = "Display.FunctionList.Numeric.notrans";
        if (init_charstats) {
           charStats = parseStatList( (String)field_stats.getValue(
                                      "Display.FunctionList.Character.notrans"),
                                      field_stat_desc,null,charStats);
           charStats = parseStatList( (String)local_stats.getValue(
                                      "Display.FunctionList.Character.notrans"),
                                      local_stat_desc, field_stat_desc,charStats);
        }

        dateStats = parseStatList( (String)field_stats.getValue(date_key), 
                                      field_stat_desc,null,dateStats);
        dateStats = parseStatList( (String)local_stats.getValue(date_key),
                                local_stat_desc,field_stat_desc,dateStats);

        numStats  = parseStatList( (String)field_stats.getValue(numeric_key), 
                                      field_stat_desc,null,numStats);
        numStats  = parseStatList( (String)local_stats.getValue(numeric_key),
                                local_stat_desc,field_stat_desc,numStats);
        
        int statlength = 0;
        if (init_charstats) { 
           for (int i=0; i<charStats.length(); i++) {
              int len = ((String)charStats.getValue(i)).length();
              if (len > statlength)
                 statlength = len;
           }
        }
        int datelength = 0;
        for (int i=0; i<dateStats.length(); i++) {
           int len = ((String)dateStats.getValue(i)).length();
           if (len > datelength)
              datelength = len;
        }
        int numlength = 0;
        for (int i=0; i<numStats.length(); i++) {
           int len = ((String)numStats.getValue(i)).length();
           if (len > numlength)
              numlength = len;
        }
        
        int [] max_length = null;
        if (init_charstats)  
           max_length = new int[3];
        else 
           max_length = new int[2];

        max_length[0] = datelength;
        max_length[1] = numlength;
        if (init_charstats)  
           max_length[2] = statlength;
        statPixels = calculateRequiredPixels(max_length,STAT_MIN_PIXELS);

        
        TRACE_OUT("initStats");

}

    /**
     * helper routine that assumes 7px/char plus some padding. the result
     * is never smaller than the given minimum. this is used to set the
     * width style parameter for the stats drop-down lists in the format
     * view.
     * 
     * @param length_array - longest stat names of each stat list
     * @param default_size - minimum width, also used if no stats were loaded
     * 
     * @return width to apply
     */
    public int calculateRequiredPixels(int[] length_array, int default_size) { 
       TRACE_IN("calculateRequiredPixels( lengths, minPixels="+default_size+" )");

       int maxChars = 0;

       if (length_array.length == 1) {
          maxChars = length_array[0];
       }
       else if (length_array.length == 2) {
          maxChars = StrictMath.max(length_array[0], length_array[1]);
       }
       else if (length_array.length >2) {
          maxChars = length_array[0]; 
          for (int i=1; i<length_array.length; i++) {
             if (length_array[i] > maxChars) {
                maxChars = length_array[i];
             }
          }
       }

       int size = 0; 
       if (maxChars > 0) {
          // funny math eq to calculate # of pixels needed, best guess
          size = (maxChars * 7) + 15;
       }

       if (size < default_size) {
          size = default_size;
       }  
       
       TRACE_OUT("calculateRequiredPixels ("+size+")");
       return size;
    
    }
    
    public static int calculateStatMinPixels(HttpSession ts) { 
       TRACE_IN("calculateStatMinPixels()");
       ReportBuilder rbean = new ReportBuilder(ts);
       int result = rbean.statPixels; 
       TRACE_OUT("calculateStatMinPixels ("+result+")");
       return result; 
    }


   /*
    * helper routine that parses list of stats into named list
    */
    private NamedList parseStatList(String stat_list, 
                                    NamedList stat_desc,
                                    NamedList backup_desc,
                                    NamedList result) {

       if (stat_list !=null && stat_list.length()>0) {
          int pos = 0;
          int start = 0;

          pos = stat_list.indexOf(",");
          String stat = null;
          String desc = null;
          while (pos > 0) {
             stat = stat_list.substring(start,pos);
             desc = (String) stat_desc.getValue("Display.FunctionDesc."+stat);
             if (desc == null && backup_desc != null)
                 desc = (String) backup_desc.getValue("Display.FunctionDesc."+stat);
             result.add(stat,desc);
             start = pos + 1;
             pos = stat_list.indexOf(",",start);
          }
          if (start >= 0) { // we may have just the one value
             stat = stat_list.substring(start);
             desc = (String) stat_desc.getValue("Display.FunctionDesc."+stat);
             if (desc == null && backup_desc != null)
                 desc = (String) backup_desc.getValue("Display.FunctionDesc."+stat);
             result.add(stat,desc);
          }
       }
       return result;
    }


    /**
     * write the report builder directly to the JSP writer
     *
     * @param out     - JspWriter to write content to
     *
     * @exception Exception on I/O and or SAS method errors.
     */
    public void write( JspWriter out ) throws Exception
    {
        TRACE_IN("write( out )");
        out.println( toHtml() );
        TRACE_OUT("write");
    }

    /**
     * Get the javascript code to include in the JSP page
     */
    public static String toHtmlMainJS(HttpSession session) {
       TRACE_IN("toHtmlMainJS");

       StringBuffer js_code = new StringBuffer();
       js_code.append("\n<script language=\"JavaScript\">");

       js_code.append("\n  var REPORT_CONTENT_URL = '"+REPORT_CONTENT_URL+"';");
       js_code.append("\n  var REPORT_CONTENT_URL_P = '"+REPORT_CONTENT_URL_P+"';");
       js_code.append("\n  var REPORT_PREVIEW_URL = '"+REPORT_PREVIEW_URL+"';");
       js_code.append("\n  ");
       js_code.append("\n  var SELCOLS_VIEW       = '"+SELCOLS_VIEW+"';");
       js_code.append("\n  var OPTIONS_VIEW       = '"+OPTIONS_VIEW+"';");
       js_code.append("\n  var FORMAT_VIEW        = '"+FORMAT_VIEW+"';");
       js_code.append("\n  var PREVIEW_VIEW       = '"+PREVIEW_VIEW+"';");
       js_code.append("\n  ");
       js_code.append("\n  var CHANGEVIEW_CMD     = '"+CHANGEVIEW_CMD+"';");
       js_code.append("\n  var CHANGETABLE_CMD    = '"+CHANGETABLE_CMD+"';");
       js_code.append("\n  var CHANGELOC_CMD      = '"+CHANGELOC_CMD+"';");
       js_code.append("\n  var CHANGELABELS_CMD   = '"+CHANGELABELS_CMD+"';");
       js_code.append("\n  var SAVE_CMD           = '"+SAVE_CMD+"';");
       js_code.append("\n  var CANCEL_CMD         = '"+CANCEL_CMD+"';");
       js_code.append("\n  var PREVIEW_CMD        = '"+PREVIEW_CMD+"';");
       js_code.append("\n  ");
       js_code.append("\n  var REPORT_KEY_FIELD   = '"+REPORT_KEY_FIELD+"';");
       js_code.append("\n  var LOCATION_FIELD     = '"+LOCATION_FIELD+"';");
       js_code.append("\n  var TABLE_KEY_FIELD    = '"+TABLE_KEY_FIELD+"';");
       js_code.append("\n  var TABLE_LOC_FIELD    = '"+TABLE_LOC_FIELD+"';");
       js_code.append("\n  var COMMAND_FIELD      = '"+COMMAND_FIELD+"';");
       js_code.append("\n  var VIEW_FIELD         = '"+VIEW_FIELD+"';");
       js_code.append("\n  var OLD_VIEW_FIELD     = '"+OLD_VIEW_FIELD+"';");
       js_code.append("\n  var PREVIEW_FIELD      = '"+PREVIEW_FIELD+"';");
       js_code.append("\n  ");
       js_code.append("\n  var TABLE_SELECTOR     = '"+TABLE_SELECTOR+"';");
       js_code.append("\n  var COLS_POSSIBLE      = '"+COLS_POSSIBLE+"';");
       js_code.append("\n  var COLS_CHOSEN        = '"+COLS_CHOSEN+"';");
       js_code.append("\n  var COLS_ADDED_FIELD   = '"+COLS_ADDED_FIELD+"';");
       js_code.append("\n  var COLS_DELETED_FIELD = '"+COLS_DELETED_FIELD+"';");
       js_code.append("\n  var COLS_REORDER_FIELD = '"+COLS_REORDER_FIELD+"';");
       js_code.append("\n  var NO_COLS_ERRMSG     = '"+NO_COLS_ERRMSG+"';");
       js_code.append("\n  var SHOWLABELS_CB      = '"+SHOWLABELS_CB+"';");
       js_code.append("\n  var SHOWLABELS_FIELD   = '"+SHOWLABELS_FIELD+"';");
       js_code.append("\n  var TABLELOC_RB        = '"+TABLELOC_RB+"';");
       js_code.append("\n  ");
       js_code.append("\n  var SUMMARIZED_REPORT  = '"+SUMMARIZED_REPORT+"';");
       js_code.append("\n  var IS_SUMMARIZED      = '"+IS_SUMMARIZED+"';");
       js_code.append("\n  var IS_NOT_SUMMARIZED  = '"+IS_NOT_SUMMARIZED+"';");
       js_code.append("\n  ");
       js_code.append("\n  var WAIT_FOR_LOAD      = true;");
       js_code.append("\n");

       // make sure left menu has 'selcols' hilited.
       js_code.append("\nfunction reset_lm_highlight() ");
       js_code.append("\n{ ");
       js_code.append("\n   url = HRVContent.location;");
       try {
           MenuSystem.getInstance(session);
           js_code.append(MenuSystem.setMenuHilite(session,0,"selcols",false));
       } catch (Exception e) { }
       js_code.append("\n   HRVContent.location = url;");
       js_code.append("\n} ");

       js_code.append( "\n</script>" );
       js_code.append( "\n<script language=\"JavaScript\" "+
                   "src=\"../Html/repNavInclude.js\"></script>" );

       TRACE_OUT("toHtmlMainJS (html)");
       return js_code.toString();

    }

    /**
     * Get the HTML content of this report builder for a
     * single JSP page
     *
     * @exception Exception on SAS or other errors
     */
    public String toHtml()  throws Exception
    {
        TRACE_IN("toHtml");

        StringBuffer html = new StringBuffer();

        if ( view != PREVIEW ) {
           html.append( "\n<form name=\""+FORMNAME+
                        "\" action=\""+REPORT_CONTENT_URL+"\" method=\"post\">" );
        }

        switch( view ) {
            case SELECT_COLUMNS : html.append( toHtmlSelectColumns() ); break;
            case OPTIONS        : html.append( toHtmlReportOptions() ); break;
            case FORMAT         : html.append( toHtmlFormatReport()  ); break;
            case PREVIEW        : html.append( toHtmlPreviewReport() ); break;
        }

        if ( view != PREVIEW ) {
           html.append( toHtmlForm(false) );
           html.append( "\n</form>" );
        }

        html.append( "\n<script language=\"JavaScript\">" );
        html.append( "\n  parent.WAIT_FOR_LOAD = false;"  );
        html.append( "\n</script>"                       );

        TRACE_OUT("toHtml (html)");
        return html.toString();
    }

    /**
     * Get the HTML content of this report builder for a
     * single JSP page
     *
     * @param withform - whether to wrap with <form> tags
     *
     * @exception Exception on SAS or other errors
     */
    public String toHtmlForm( boolean withform )  throws Exception
    {
        TRACE_IN("toHtmlForm( "+withform+" )");

        StringBuffer html = new StringBuffer();

        if ( withform ) {
           html.append( "\n<form name=\""+FORMNAME+
                        "\" action=\""+REPORT_CONTENT_URL+"\" method=\"post\">" );
        }
        String viewAsString = "";
        switch( view ) {
            case SELECT_COLUMNS : viewAsString = SELCOLS_VIEW; break;
            case OPTIONS        : viewAsString = OPTIONS_VIEW; break;
            case FORMAT         : viewAsString = FORMAT_VIEW ; break;
            case PREVIEW        : viewAsString = PREVIEW_VIEW; break;
        }
        html.append( "\n  <input type=\"hidden\" name=\""+VIEW_FIELD+"\" value=\""+viewAsString+"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+REPORT_KEY_FIELD+"\" value=\""+reportKey+"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+LOCATION_FIELD+"\" value=\""+location+"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+TABLE_KEY_FIELD+"\" value=\""+tableKey+"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+TABLE_LOC_FIELD+"\" value=\""+tableLoc+"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+COMMAND_FIELD+"\" value=\"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+OLD_VIEW_FIELD+"\" value=\"\">" );
        html.append( "\n  <input type=\"hidden\" name=\""+PREVIEW_FIELD+"\" value=\"\">" );

        if ( withform ) {
           html.append( "\n</form>" );
        }

        TRACE_OUT("toHtmlForm (html)");
        return html.toString();
    }

    /**
     * Get the HTML content of this report builder for the hidden preview
     * form.  This form is used to invoke the ReportPreview servlet.
     *
     * @param notFromJsp - when false, the value is marked with FROMJSP
     *
     * @exception Exception on SAS or other errors
     */
    public String toHtmlPreviewForm( boolean notFromJsp )  throws Exception
    {
        TRACE_IN("toHtmlPreviewForm");

        StringBuffer html = new StringBuffer();

         html.append( "<form name=\""+FORMNAME+
                      "\">" );
         html.append( "<input type=\"hidden\" name=\""+PREVIEW_FIELD+"\" value=\"");
         html.append( PREVIEW_CMD+" "+reportKey+" "+location);
         if (!notFromJsp)
            html.append(" FROMJSP");
         html.append( " \">");
         html.append( "</form>" );


         html.append( "<META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">" );

        TRACE_OUT("toHtmlPreviewForm (html)");
        return html.toString();
    }

    /**
     * Get the HTML content of this report builder for the column selector
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlSelectColumns() throws Exception
    {
        TRACE_IN("toHtmlSelectColumns");

        StringBuffer html = new StringBuffer();
	VisMsg visMsg = VisMsg.getInstance(session);
        String directions = "";

        if ( newReport && !passedInTable ) {
           directions = visMsg.getSentence("RPTselcols_new.directions");
        } else {
           directions = visMsg.getSentence("RPTselcols_edit.directions");
        }

        VisMsg queryVisMsg = VisMsg.getInstance(session,QUERY_BUNDLE_ID);
        String txt = queryVisMsg.getLabel("ColumnSelector.ShowLabelsButton.txt");
        String checked = "";
        if ( displayLabels ) {
           checked = " checked ";
        }

        html.append( "\n<script language=\"JavaScript\" "+
                     "src=\"../Html/repSelColsInclude.js\"></script>\n" );

        html.append( "\n<TABLE BORDER=\"0\" WIDTH=\"100%\" HEIGHT=\"100%\">" );
        html.append( "\n<tr><td>"                  );
        html.append( "\n<CENTER><p class=\"directions\">" + directions + "</p></center>" );
        html.append( "\n</td></tr>"                 );
        html.append( "\n<tr><td>"                   );
        html.append( "\n   <TABLE CLASS=\"ENTRYBOX\" BORDER=\"0\" CELLSPACING=\"2\">" );

        if (newReport) {
           html.append( "\n   <tr><td>"                );
           String pub_val = MetaBean.PUBLIC_LOC_STRING;
           String pub_txt = queryVisMsg.getLabel("ColumnSelector.PublicTablesLabel.txt");
           String pub_checked = "";
           if (!displayPrivate)
              pub_checked=" checked ";

           html.append("\n     <input type=\"radio\" name=\""+TABLELOC_RB+
                       "\" id=\"ibTablelocPub\" value=\""+pub_val+"\" "+pub_checked+
                       " onClick=\"doTableLocChanged("+pub_val+")\">");
           html.append("<label for=\"ibTablelocPub\">"+pub_txt+"</label>");

           String pri_val = MetaBean.PRIVATE_LOC_STRING;
           String pri_txt = queryVisMsg.getLabel("ColumnSelector.PrivateTablesLabel.txt");
           String pri_checked = "";
           if (displayPrivate)
              pri_checked=" checked ";

           html.append("\n     <input type=\"radio\" name=\""+TABLELOC_RB+
                       "\" id=\"ibTablelocPri\" value=\""+pri_val+"\" "+pri_checked+
                       " onClick=\"doTableLocChanged("+pri_val+")\">");
           html.append("<label for=\"ibTablelocPri\">"+pri_txt+"</label>");
           html.append( "\n   </td></tr>"                );
        }

        html.append( "\n   <tr><td>"                );
        html.append( toHtmlTableSelector()          );
        html.append( "\n   </td></tr>"                );
        html.append( "\n   <tr><td>&nbsp;</td></tr>"  );
        html.append( "\n   <tr><td>"                );
        html.append( toHtmlColumnSelection()        );
        html.append( "\n   </td></tr>"                );
        html.append( "\n   <tr><td>"                );
        html.append( "\n     <input type=\"checkbox\" name=\""+SHOWLABELS_CB+"\" id=\"ibShowlabels\" value=\"true\""+
                        checked + " onClick=\"doShowLabelsChanged()\">" );
        html.append( "<label for=\"ibShowlabels\">"+txt+"</label>");
        html.append( "\n   </td></tr>"                );
        html.append( "\n   </table>"                  );
        html.append( "\n</td></tr>"                 );
        html.append( "\n</table>"                   );

        txt = queryVisMsg.getLabel("ColumnSelector.Message.NoneSelected.txt");
        html.append( "\n  <input type=\"hidden\" name=\""+NO_COLS_ERRMSG+"\" value=\""+txt+"\">" );

        String bool = "false";
        html.append( "\n  <input type=\"hidden\" name=\""+COLS_ADDED_FIELD+"\" value=\"false\">"     );
        html.append( "\n  <input type=\"hidden\" name=\""+COLS_DELETED_FIELD+"\" value=\"false\">"   );
        html.append( "\n  <input type=\"hidden\" name=\""+COLS_REORDER_FIELD+"\" value=\"false\">"   );
        html.append( "\n  <input type=\"hidden\" name=\""+SHOWLABELS_FIELD+"\" value=\""+displayLabels+"\">"  );

        TRACE_OUT("toHtmlSelectColumns (html)");
        return html.toString();
    }

    /**
     * Get the find table prompt for this report builder for the column selector
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlTableSelector() throws Exception
    {
        TRACE_IN("toHtmlTableSelector");

        StringBuffer html = new StringBuffer();
        VisMsg    visMsg        = VisMsg.getInstance(session);

        if ( newReport && !passedInTable) {
            initTables();
            NamedList tbls= tablesPub;
            if (displayPrivate) 
               tbls = tablesPri;
            String    txt = visMsg.getLabel("SelectOne");
            String prompt = visMsg.getLabel("RPTselcols.tablesel.label");

            String   name = "";
            NamedList info;
            String selected = "";
            String value = "";

            html.append( "\n"+prompt+"&nbsp;" );
            html.append( "\n<SELECT NAME=\""+TABLE_SELECTOR+"\" onChange=\""+
                         "doTableChange()\">" );
            html.append( "\n<OPTION VALUE=\"0_NONE\">" + txt + "</OPTION>" );
            if (tbls != null) {
               boolean tableSelected = false;
               for ( int i = 0; i < tbls.length(); ++i ) {
                   name     = tbls.getName(i);
                   info     = (NamedList)tbls.getValue(i);
                   value    = "";
                   if ( displayLabels ) {
                      value = (String)info.getValue( LABEL_DESC );
                   } else {
                      value = (String)info.getValue( NAME_DESC );
                   }
                   selected = "";
                   if ( name.equalsIgnoreCase(tableName) ) {
                      selected = "SELECTED";
                      tableSelected = true;
                   }
                   html.append( "\n<OPTION VALUE=\""+name+"\" "+selected+">"+value+"</OPTION>" );
               }
               if (!tableSelected) 
                  clearTable();
            }
            html.append( "</SELECT>" );
        } else {
            String prompt = visMsg.getLabel("RPTselcols.tbselected.label");
            html.append( "\n"+prompt+"&nbsp;"+tableDesc );
        }

        TRACE_OUT("toHtmlTableSelector (html)");
        return html.toString();
    }


    /**
     * Get HTML content sufficient to build the column selector
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlColumnSelection() throws Exception
    {
        TRACE_IN("toHtmlColumnSelection");
        initColumns();

        StringBuffer html = new StringBuffer();
        SelectorCtrl ctrl = new SelectorCtrl(session);
	VisMsg  visMsg    = VisMsg.getInstance(session);
        String     txt1   = visMsg.getLabel("RPTselcols.cols.possible");
        String     txt2   = visMsg.getLabel("RPTselcols.cols.selected");
        NamedList  list1 = this.columnsL;
        NamedList  list2 = this.selColumnsL;
        if (displayLabels == false) {
           list1     = this.columnsN;
           list2     = this.selColumnsN;
        }

        ctrl.setSourceList( list1 );
        ctrl.setTargetList( list2 );
        ctrl.setSourceHeader( txt1 );
        ctrl.setTargetHeader( txt2 );
        ctrl.setSourceName( COLS_POSSIBLE );
        ctrl.setTargetName( COLS_CHOSEN );
        ctrl.setFormName( FORMNAME );
        ctrl.setFormTagEnabled(false);
        ctrl.setSourceUpdateEnabled(false);
        ctrl.enableTargetOrdering(true);
        ctrl.alphabetizeTarget(false);
        ctrl.alphabetizeSource(true);
        ctrl.setTargetDuplicatesEnabled(true);
        ctrl.setTargetPostTrigger( "doColumnsAdded()" );
        ctrl.setSourcePostTrigger( "doColumnsDeleted()" );
        ctrl.setUpPostTrigger(     "doColumnsReordered()" );
        ctrl.setDownPostTrigger(   "doColumnsReordered()" );

        TRACE_OUT("toHtmlColumnSelection (html)");
        return ctrl.toHtml();
    }

    /**
     * Get the report options options for this report builder
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlReportOptions()  throws Exception
    {
        TRACE_IN("toHtmlReportOptions");

        StringBuffer html = new StringBuffer();

        html.append( "\n<script language=\"JavaScript\" "+
                     "src=\"../Html/repOptionsInclude.js\"></script>\n" );
        html.append( "\n<TABLE BORDER=\"0\" WIDTH=\"100%\">" );
        html.append( "\n<tr><td>"                  );

        if (rptOpts == null) {
            rptOpts = new ReportOptions(session);
        }
        html.append( rptOpts.toHtml(this) );

        html.append( "\n</td></tr>"                 );
        html.append( "\n</table>"                   );
        html.append( "\n<script language=\"JavaScript\">"               );
        html.append( "\n  onClickLimitrows();"                          );
        html.append( "\n</script>\n"                                    );

        TRACE_OUT("toHtmlReportOptions (html)");
        return html.toString();
    }

    /**
     * Get the HTML content sufficient to format the report
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlFormatReport( ) throws Exception
    {
        TRACE_IN("toHtmlFormatReport");

        StringBuffer html = new StringBuffer();

        html.append( "\n<script language=\"JavaScript\" "+
                     "src=\"../Html/repFormatInclude.js\"></script>\n" );
        html.append( "\n<TABLE BORDER=\"0\" WIDTH=\"100%\" HEIGHT=\"100%\">" );
        html.append( "\n<tr><td>"                  );
        html.append( toHtmlDataFormats() );
        html.append( "\n</td></tr>"                 );
        html.append( "\n</table>"                   );


        TRACE_OUT("toHtmlFormatReport (html)");
        return html.toString();
    }


    /**
     * Sets up the data format blocks including the grouping checkboxes,
     * aggregates, column labels and order by information.
     *
     * @return String
     *
     * @exception Exception on SAS or other errors
     */
    private String toHtmlDataFormats()  throws Exception
    {
        TRACE_IN("toHtmlDataFormats");

        StringBuffer html = new StringBuffer();
	VisMsg     visMsg = VisMsg.getInstance(session);



         if (selColInfo == null || selColInfo.length() <= 0) {
            String txt = visMsg.getLabel("RPTformat.nocolsselected.txt");
            html.append("\n<p>"+txt+"</p>");
            return html.toString();
         }

        boolean isSummarized = false;
        if ( rpttype.equalsIgnoreCase("S") )
            isSummarized = true;

        String sessionkey = "que.TB000001";

        html.append( "\n<INPUT TYPE=\"HIDDEN\" NAME=\"intAction\" VALUE=\"\"> " );
        html.append( "\n<INPUT TYPE=\"HIDDEN\" NAME=\"sessionkey\" VALUE=\""+sessionkey+"\"> " );
        html.append( "\n<INPUT TYPE=\"HIDDEN\" NAME=\""+SUMMARIZED_REPORT+"\" VALUE=\"" );
        if (isSummarized) {
            html.append(IS_SUMMARIZED);
        } else {
            html.append(IS_NOT_SUMMARIZED);
        }
        html.append( "\"> " );

        html.append("\n ");

        VisMsg queryVisMsg = VisMsg.getInstance(session,QUERY_BUNDLE_ID);
        String display   = queryVisMsg.getLabel( "Display.DisplayColumnToolTip.txt");
        String group     = queryVisMsg.getLabel( "Display.GroupLabel.txt");
        String analysis  = queryVisMsg.getLabel( "Display.AggregateToolTip.txt");
        String field     = queryVisMsg.getLabel( "Display.DataItemLabel.txt");
        String order     = queryVisMsg.getLabel( "Display.SortOrderLabel.txt");

        html.append( "\n<TABLE CLASS=\"ENTRYBOX\" BORDER=0 CELLSPACING=2> " );

        initStats(false);

            html.append( "\n   <TR> "                  );

            html.append( "\n      <TH ALIGN=\"LEFT\">"+group+"</TH> "         );

            String image = "../Query/images/aggregate.gif";
            html.append( "\n      <TH WIDTH=\"50\" ALIGN=\"CENTER\"><IMG SRC=\""+
                                           image+"\" ALT=\""+analysis+"\"></TH> " );

            html.append( "\n      <TH ALIGN=\"LEFT\">"+field+"</TH> "         );
            html.append( "\n      <TH ALIGN=\"LEFT\">"+order+"</TH> "         );
            html.append( "\n      <TH></TH> "      );
            html.append( "\n   </TR> "                 );
            html.append("\n ");

            String col_desc = "";
            String label = "";
            String show_status = "";
            String class_name = "";
            String group_status = "";
            String analysis_status = "";
            String order_status = "";
            for (int i=0; i < selColInfo.length(); i++) {
                String          col = selColInfo.getName(i);
                NamedList cur_info = (NamedList)selColInfo.getValue(i);
                col_desc      = (String) cur_info.getValue("desc");
                show_status   = (String) cur_info.getValue("show");
                label         = (String) cur_info.getValue("label");
                group_status  = (String) cur_info.getValue("group");
                analysis_status = (String) cur_info.getValue("analysis");
                order_status  = (String) cur_info.getValue("sortorder");

                html.append( "\n   <TR> "                 );

                String checked = " ";
                if (  group_status.equalsIgnoreCase("1") )
                    checked = "checked";
                html.append( "\n      <TD ALIGN=\"CENTER\">" );

                html.append("\n        <input type=\"checkbox\" name=\""+ITEM+i+
                         GROUP_CHECKBOX+"\" "+checked+" OnClick=\"OnClickGroup("+i+")\"></input> ");
                html.append("\n      </TD> "               );

                tableBean.setColumnKey( col );
                String type = tableBean.getColumnAttributeValue( "type" );
                NamedList stats_for_col = charStats;
                if ( type.equalsIgnoreCase("D")||
                     type.equalsIgnoreCase("T")||
                     type.equalsIgnoreCase("DT") ) {
                    stats_for_col = dateStats;
                } else if ( type.equalsIgnoreCase("N") ||
                            type.equalsIgnoreCase("M") ) {
                    stats_for_col = numStats;
                }

                boolean analysis_selected = false;

                html.append( "\n      <TD WIDTH=\"50\" ALIGN=\"CENTER\">" );
                if ( stats_for_col != null && stats_for_col.length() > 0 )
                {

                    html.append("\n        <select name=\"" + ITEM + i +
                             ANALYSIS_DROP + "\" size=\"1\" "+
                             "CLASS=\"RPTstatlist\" STYLE=\"width:"+statPixels+"\"" +
                             " OnChange=\"OnChangeAggregate(" + i + ")\"> ");
                    html.append( "\n<option value=\"\"></option> " );
                    for (int j=0; j < stats_for_col.length(); j++) {
                        String    key = stats_for_col.getName(j);
                        if (key.equalsIgnoreCase("COUNT"))
                           key = "N";
                        String stat_display = (String)stats_for_col.getValue(j);
                        String selected = "";
                        if ( key.equalsIgnoreCase(analysis_status) ) {
                            selected = "selected";
                            analysis_selected = true;
                        }
                        html.append( "\n<option value=\""+key+"\" "+selected+">"+stat_display+"</option> " );
                    }
                    html.append("\n        </select> ");
                } else {
                    html.append("\n        <select  DISABLED size=\"1\" "+
                                                   "CLASS=\"RPTstatlistDis\" STYLE=\"width:"+statPixels+"\"> ");
                    html.append( "\n<option value=\"\"></option> " );
                    html.append("\n        </select> ");
                }
                html.append( "\n      </TD> "               );

                if (label == null || label.length() <= 0) {
                    if (displayLabels)
                       label = col_desc;
                    else
                       label = col;
                }

                html.append( "\n      <TD>" );
                html.append("\n        <input type=\"text\" name=\""+ITEM+i+
                                    COLDESC_FLD+"\" value=\""+SelectorCtrl.encodeHtml(label)+
                                    "\" maxlength=\"200\" size=\"35\" /> ");
                html.append("\n      </TD> "               );

                String asc = queryVisMsg.getLabel("Display.Ascending.txt");
                String desc = queryVisMsg.getLabel("Display.Descending.txt");
                String sel_asc = "";
                String sel_desc = "";
                String sel_none = "";
                if (order_status.equalsIgnoreCase("ASC"))
                    sel_asc = "selected";
                else if (order_status.equalsIgnoreCase("DESC"))
                    sel_desc = "selected";
                else
                    sel_none = "selected";

                class_name = "RPTdroplist";
                String dis_status = "";
                if (analysis_selected) {
                   class_name = "RPTdroplistDis";
                   dis_status = " DISABLED ";
                }
                html.append( "\n      <TD WIDTH=50 ALIGN=CENTER> " );
                html.append("\n        <select class=\""+class_name+"\" name=\""+
                    ITEM+i+SORTORDER_DROP+"\" size=\"1\" "+dis_status+"> ");
                html.append("\n          <option "+sel_none+" value=\"\"></option> ") ;
                html.append("\n          <option "+sel_asc+" value=\"ASC\">"+asc+"</option> ") ;
                html.append("\n          <option "+sel_desc+" value=\"DESC\">"+desc+"</option> ") ;
                html.append("\n        </select> ");
                html.append("\n      </TD> "               );

                html.append( "\n   </TR> "                  );
            }

            html.append( "\n</TABLE> "          );



        TRACE_OUT("toHtmlDataFormats (html)");
        return html.toString();
    }


    /**
     * Get the attribute value for a particular report builder
     * attribute.  This value may not exist (it is not present in
     * the report metadata) so calling getValue on the attributes
     * NamedList could fail.
     *
     * @param name - name of attribute to return value for
     * @return value for attribute name or an empty string if
     *         not defined
     */
    public String getAttributeValue( String name )
    {
        TRACE_IN("getAttributeValue( "+name+" )");
        String value = null;

         if ( name.equalsIgnoreCase("title" ) ) {
            value = header;
        }  else if ( name.equalsIgnoreCase("footnote" ) ) {
            value = footer;
        }  else if ( name.equalsIgnoreCase("subanalysis" ) ) {
            value = subanalysis;
        }  else if ( name.equalsIgnoreCase("grandanalysis" ) ) {
            value = grandanalysis;
        }  else if ( name.equalsIgnoreCase("rpttype" ) ) {
            value = rpttype;
        }  else if ( name.equalsIgnoreCase("output_format" ) ) {
            value = outputType;
        }  else if ( name.equalsIgnoreCase("limitrows" ) ) {
            value = limitrows;
        }  else if ( name.equalsIgnoreCase("limitnum" ) ) {
            value = limitnum;
        }  else if ( name.equalsIgnoreCase("prctfmt"     ) ) {
            value = percentformat;
        }  else if ( name.equalsIgnoreCase("rptopts"     ) ) {
            value = reportOpts;
        }  else if ( name.equalsIgnoreCase("sasopts"     ) ) {
            value = systemOpts;
        }
        if (  value == null ) {
            value = "";
        }

        TRACE_OUT("getAttributeValue ("+value+")");
        return value;
    }

    /**
     * Set the attribute value for a particular report builder
     * attribute.
     *
     * @param name - name of attribute to return value for
     * @param value - value for the given attribute
     */
    public void setAttributeValue( String name, String value )
    {
        TRACE_IN("setAttributeValue( "+name+","+value+" )");

        if ( name.equalsIgnoreCase("title" ) ) {
            header = value;
        }  else if ( name.equalsIgnoreCase("footnote" ) ) {
            footer = value;
        }  else if ( name.equalsIgnoreCase("subanalysis" ) ) {
            subanalysis = value;
        }  else if ( name.equalsIgnoreCase("grandanalysis" ) ) {
            grandanalysis = value;
        }  else if ( name.equalsIgnoreCase("rpttype" ) ) {
            rpttype = value;
        }  else if ( name.equalsIgnoreCase("limitrows" ) ) {
            limitrows = value;
        }  else if ( name.equalsIgnoreCase("limitnum" ) ) {
            limitnum = value;
        }  else if ( name.equalsIgnoreCase("prctfmt"     ) ) {
            percentformat = value;
        }  else if ( name.equalsIgnoreCase("output_format" ) ) {
            outputType    = value;
        }  else if ( name.equalsIgnoreCase("rptopts"     ) ) {
            reportOpts = value;
        }  else if ( name.equalsIgnoreCase("sasopts"     ) ) {
            systemOpts = value;
        }

        TRACE_OUT("setAttributeValue");
        return;
    }

     /**
      * Get the HTML code used to cause request preview report
      *
      * @return HTML String
      *
      * @exception Exception on SAS or other errors
      */
     private String toHtmlPreviewReport() throws Exception
     {
         TRACE_IN("toHtmlPreviewReport");

         StringBuffer html = new StringBuffer();
	 String  previewMsg = getPreviewMsg();

         String previewUrl = "../Jsp/reportpreview.jsp?"+
                             REPORT_KEY_FIELD+"="+reportKey+"&"+
                             LOCATION_FIELD+"="+location;
         String attributes = "";
         if (outputType.equalsIgnoreCase(PDF_OUTPUT)) {
            html.append("\n<script language=\"javascript\">");
            html.append("\n\tfunction openPreviewWindow () {\t");
            html.append("\n\t\tkeepOpen = '';");
            html.append("\n\t\turl = '../Jsp/newWindow.jsp?"+previewUrl+"';");
            html.append("\n\t\tvar x = self.screenLeft + 10;");
            html.append("\n\t\tvar y = self.screenTop + 10;");
            html.append("\n\t\tvar props = 'height=1 width=1 alwaysLowered screenX=' + x + ' screenY=' + y;");
            html.append("\n\t\tnewWin = open(url, 'HrvScratchWindow', props);");
            html.append("\n\t}");
            html.append("\n</script>");
             attributes = " onLoad=\"openPreviewWindow();\"";
         }
         else { 
            html.append("\n   <META HTTP-EQUIV=\"refresh\" CONTENT=\"1;URL="+previewUrl+"\" />");
         }
         html.append("\n</head>");
         html.append("\n<body class=\"bodyContents\""+attributes+">");
         html.append( this.toHtmlPreviewForm(false));

         html.append("<table width=\"100%\" height=\"100%\"><tr>");
         html.append( "  <td align=\"center\">"+previewMsg+"</td>" );
         html.append("</tr></table>");

         TRACE_OUT("toHtmlPreviewReport ("+html.toString()+")");

         return html.toString();
     }

    /**
     * Get the URL link for the ReportPreviewServlet
     *
     * @return preview servlet URL as String
     *
     */
    public String getPreviewUrl() {
        TRACE_IN("getPreviewUrl");
        String previewURL = PREVIEW_SERVLET+"?"+
                            REPORT_KEY_FIELD+"="+reportKey+"&"+
                            LOCATION_FIELD+"="+location;
        TRACE_OUT("getPreviewUrl ("+previewURL+")");
        return previewURL;
    }

    /**
     * Get the URL link to the exit screen
     *
     * @param  command  - the exit command (i.e., CANCEL or SAVE)
     * @return EXIT_URL as Sting
     *
     */
    public String getExitUrl(String command) {
        TRACE_IN("getExitUrl");
        String exitURL = EXIT_URL+"?"+
                            REPORT_KEY_FIELD+"="+reportKey+"&"+
                            LOCATION_FIELD+"="+location+"&"+
                            COMMAND_FIELD+"="+command;
        TRACE_OUT("getExitUrl ("+exitURL+")");
        return exitURL;
    }

    /**
     * General routine to toggle the display of labels or names for
     * table and columns.  This does not change what they are but how
     * they are displayed to the user in the table selector and column
     * selection lists.
     *
     * @param request - HTTPServletRequest
     */
    public void changeShowLabels( HttpServletRequest request ) throws Exception
    {
        TRACE_IN("changeShowLabels");

        String showLabels = request.getParameter( SHOWLABELS_FIELD );

        if ( showLabels != null )
            if ( showLabels.equalsIgnoreCase("false") )
                displayLabels = false;
            else
                displayLabels = true;

        TRACE_OUT("changeShowLabels (displayLabels="+displayLabels+")");
    }

    /**
     * This process the request to change the current view in the report
     * builder.  That is, it takes any information or changes introduced
     * on the current view and carries those changes through to the
     * temporary metadata information stored for the report.
     *
     * @param request - HTTPServletRequest
     */
    public void processChangeView( HttpServletRequest request ) throws Exception
    {
        TRACE_IN("processChangeView");

        String currentView = request.getParameter(OLD_VIEW_FIELD);
        
        if ( currentView != null && currentView.length() > 0 )
            if      ( currentView.equalsIgnoreCase(SELCOLS_VIEW ) )
                processSelCols( request );
            else if ( currentView.equalsIgnoreCase(OPTIONS_VIEW ) )
                processOptions( request );
            else if ( currentView.equalsIgnoreCase(FORMAT_VIEW ) )
                processFormat( request );
            else if ( currentView.equalsIgnoreCase(PREVIEW_VIEW) )
                processPreview( request );

        TRACE_OUT("processChangeView");
    }

    /**
     * Handles processing user chosen columns from SelectCol view.
     *
     * @param request - HttpServletRequest
     */
    private void processSelCols( HttpServletRequest request ) throws Exception
    {
        TRACE_IN("processSelCols");

        // point the table bean at the report's table
        tableBean.setMetaKey( tableKey );
        tableBean.setMetaLocation( tableLoc );

        String[] chosenCols = request.getParameterValues(COLS_CHOSEN);
        if ( chosenCols == null || chosenCols.length <= 0 ) {
            selColumnsN = new NamedList();
            selColumnsL = new NamedList();
            selColInfo  = new NamedList();
            TRACE_OUT("processSelCols (no columns)");
            return;
        }

        String colsAdded         = request.getParameter(COLS_ADDED_FIELD);
        boolean columnsAdded     = false;
        if ( colsAdded.equalsIgnoreCase("true") )
            columnsAdded = true;

        String colsDeleted       = request.getParameter(COLS_DELETED_FIELD);
        boolean columnsDeleted   = false;
        if ( colsDeleted.equalsIgnoreCase("true") )
            columnsDeleted = true;

        String colsReorder       = request.getParameter(COLS_REORDER_FIELD);
        boolean columnsReordered = false;
        if ( colsReorder.equalsIgnoreCase("true") )
            columnsReordered = true;

            
            
        if ( !columnsAdded && !columnsDeleted && !columnsReordered ) {
            TRACE_OUT("processSelCols (no column changes)");
            return;
        }
        else if ( columnsAdded && !columnsDeleted && !columnsReordered ) {
            for (int i = selColInfo.length(); i < chosenCols.length; i++) {
                String colName = chosenCols[i];

                tableBean.setColumnKey(colName);
                String colType = tableBean.getColumnAttributeValue("type");

                String      col_desc   = getColumnDesc( tableLoc, tableKey, colName );
                String       name_col  = constructColumnDesc( tableLoc, tableKey, colName, false );
                String      label_col  = constructColumnDesc( tableLoc, tableKey, colName, true );
                String      aggregate  = "";
                if ( colType.equalsIgnoreCase("N") ||
                     colType.equalsIgnoreCase("M") )
                    aggregate = DEFAULT_NUM_ANALYSIS;

                NamedList colInfo = new NamedList(true);

                colInfo.add("desc", col_desc);
                colInfo.add("show", DEFAULT_SHOWITEM);
                colInfo.add("group", DEFAULT_GROUP);
                colInfo.add("label", "");
                colInfo.add("analysis", aggregate);
                colInfo.add("sortorder", DEFAULT_SORTORDER);

                selColumnsN.add(colName, name_col);
                selColumnsL.add(colName, label_col);
                selColInfo.add(colName,colInfo);

            }

            TRACE_OUT("processSelCols (columns added only)");
            return;
        } else if ( !columnsAdded && columnsDeleted && !columnsReordered ) {
            NamedList newSelColumnsN = new NamedList();
            NamedList newSelColumnsL = new NamedList();
            NamedList newSelColInfo  = new NamedList();
            int cOld = 0;
            for (int c = 0; c < chosenCols.length && cOld < selColInfo.length(); c++) {
                String chosen = chosenCols[c];
                while (!chosen.equalsIgnoreCase(selColInfo.getName(cOld++)));
                newSelColumnsN.add(chosen, (String)selColumnsN.getValue(cOld-1));
                newSelColumnsL.add(chosen, (String)selColumnsL.getValue(cOld-1));
                newSelColInfo.add( chosen, (NamedList)selColInfo.getValue(cOld-1));
            }
            selColumnsN = newSelColumnsN;
            selColumnsL = newSelColumnsL;
            selColInfo  = newSelColInfo;

            TRACE_OUT("processSelCols (columns deleted only)");
            return;
        } else if ( !columnsAdded &&
                   columnsReordered )
        {
            // sadly we need to loop for each column and find
            // the matching columns in order to reorder the
            // lists to keep this in sync

            boolean[] used = new boolean[selColInfo.length()];
            for ( int i=0; i < selColInfo.length(); i++ ) used[i]=false;

            NamedList newSelColumnsN = new NamedList();
            NamedList newSelColumnsL = new NamedList();
            NamedList newSelColInfo  = new NamedList();

            for (int i=0; i < chosenCols.length; i++) {
               String chosenCol = chosenCols[i];
               int j = 0;
               boolean found = false;
               for (j=0; j < selColInfo.length() && !found; j++) {
                  if ( !used[j] &&
                       chosenCol.equalsIgnoreCase(selColInfo.getName(j))) {
                      found = true;
                      used[j] = true;
                      break;
                  }
               }
               newSelColumnsN.add(chosenCol,(String)selColumnsN.getValue(j));
               newSelColumnsL.add(chosenCol,(String)selColumnsL.getValue(j));
               newSelColInfo.add(chosenCol, (NamedList)selColInfo.getValue(j) );
            }
            selColumnsN = newSelColumnsN;
            selColumnsL = newSelColumnsL;
            selColInfo  = newSelColInfo;

            TRACE_OUT("processSelCols (columns reordered and maybe deleted)");
            return;
       }


       // Otherwise we're a little flaky so just do it all over again
       selColumnsN = new NamedList();
       selColumnsL = new NamedList();
       selColInfo  = new NamedList();


       // given the above only if something has been added together
       // with deletions or reordering do we run this code
       for ( int i = 0; i < chosenCols.length; ++i ) {
           String colName = chosenCols[i];

           tableBean.setColumnKey(colName);
           String colType = tableBean.getColumnAttributeValue("type");

           String      col_desc   = getColumnDesc( tableLoc, tableKey, colName );
           String       name_col  = constructColumnDesc( tableLoc, tableKey, colName, false );
           String      label_col  = constructColumnDesc( tableLoc, tableKey, colName, true );
	   String      aggregate  = "";
	   if ( colType.equalsIgnoreCase("N") ||
                colType.equalsIgnoreCase("M") )
	       aggregate = DEFAULT_NUM_ANALYSIS;

           NamedList colInfo = new NamedList(true);

           colInfo.add("desc", col_desc);
           colInfo.add("show", DEFAULT_SHOWITEM);
           colInfo.add("group", DEFAULT_GROUP);
           colInfo.add("label", "");
           colInfo.add("analysis", aggregate);
           colInfo.add("sortorder", DEFAULT_SORTORDER);

           selColumnsN.add(colName, name_col);
           selColumnsL.add(colName, label_col);
           selColInfo.add( colName, colInfo);
       }


        TRACE_OUT("processSelCols (columns changed & reordered)");
    }

    /**
     * Calls the ReportOptions' processing routine to handle
     * the user's chosen report options
     *
     * @param request - HttpServletRequest
     */
    private void processOptions( HttpServletRequest request )
    {
        TRACE_IN("processOptions");

            rptOpts.save( session, this, request );

        TRACE_OUT("processOptions");
    }

    /**
     * Handles processing user chosen order by columns for report
     * (not that format means much for an RBTYPE)
     *
     * @param request - HttpServletRequest
     */
    private void processFormat( HttpServletRequest request )
    {
        TRACE_IN("processFormat");

        if ( selColInfo != null ) {
            for (int i = 0; i < selColInfo.length(); i++) {
               String colName = selColInfo.getName(i);
               NamedList info = (NamedList)selColInfo.getValue(i);

               int position = info.indexOfName("show");
               String show = request.getParameter(ITEM + i + SHOW_CHECKBOX);
               String show_select = (position >= 0) ? (String)info.getValue(position) : DEFAULT_SHOWITEM;
               if (show != null)
                 show_select = show.equalsIgnoreCase("on") ? "1" : "0";

               if (position >= 0)
                 info.setValue(show_select, position);
               else
                 info.add("show", show_select);

               position = info.indexOfName("group");
               show = request.getParameter(ITEM + i + GROUP_CHECKBOX);
               show_select = "0";
               if (show != null && show.equalsIgnoreCase("on"))
                  show_select = "1";

               if (position >= 0)
                 info.setValue(show_select, position);
               else
                 info.add("group", show_select);

               position = info.indexOfName("label");
               show = request.getParameter(ITEM + i + COLDESC_FLD);

               if (newReport) {
                  String desc = (String)info.getValue("desc");
                  if (displayLabels && show.equals(desc) || 
                      !displayLabels && show.equals(colName)) 
                     show="";
               }


               if (show == null) show = "";
               if (position >= 0)
                 info.setValue(show, position);
               else
                 info.add("label", show);

               position = info.indexOfName("analysis");
               show = request.getParameter(ITEM + i + ANALYSIS_DROP);
               if (show == null) show = "";
               if (position >= 0)
                 info.setValue(show, position);
               else
                 info.add("analysis", show);

               position = info.indexOfName("sortorder");
               show = request.getParameter(ITEM + i + SORTORDER_DROP);
               if (show == null) show = "";
               if (position >= 0)
                 info.setValue(show, position);
               else
                 info.add("sortorder", show);

               selColInfo.setValue(info,i);
            }
        }

        TRACE_OUT("processFormat");
    }


    /**
     * Handles processing user previews the report.
     *
     * @param request - HttpServletRequest
     */
    private void processPreview( HttpServletRequest request )
    {
        TRACE_IN("processPreview");

        // Do nothing

        TRACE_OUT("processPreview");
    }


    /**
     * Closes the ReportBuilder configuration.  This is called when the
     * report is cancelled out of the session without saving.
     */
    public void close()
    {
        TRACE_IN("close");

        String key = getKey( location, reportKey );
        HrvInfo.removeSessionValue(session,key);

        TRACE_OUT("close");
    }

    /**
     * Saves an RBTYPE report to the metadata server.
     */
    public void save()  throws Exception
    {
        TRACE_IN("save");

           updateReportBean();
           rptBean.write();
           String key = getKey( location, reportKey );
           HrvInfo.removeSessionValue(session,key);
            
           if (fromProps || newReport) {
              session.setAttribute( reportKey, rptBean );
           } else {
              String copiedReportKey = rptBean.copyItem(location);
              rptBean.removeItem(); 
              rptBean.setTemp(false);
              rptBean.setMetaKey( properKey );
              rptBean.removeItem(false);
              rptBean.setMetaKey( copiedReportKey );
              rptBean.renameItem(properKey);
              rptBean.setMetaKey( properKey );
              ReportBean postmod = new ReportBean(session);
              postmod.setMetaKey(properKey);
              postmod.setMetaLocation(rptBean.getMetaLocation());
              postmod.setAttributeValue("rundate", "");
              postmod.write();
           }

        TRACE_OUT("save");
    }

    /**
     * Gets the javascript necessary to exit the report building process
     *
     * @param exit_type - cancel or save
     * @return JS to execute 
     */

    public String getExitScript(String exit_type) throws Exception {

        TRACE_IN("getExitScript");

       boolean cancel = false;
       if (exit_type.equalsIgnoreCase(CANCEL_CMD))
          cancel = true;

        StringBuffer html = new StringBuffer();


        // if this is called via the props sheet, or if it is a
        // new report and the user didnt selec cancel, then 
        // treat this exit as a 'return to props'
        if (fromProps || ( newReport && !cancel)) {
           String operation = "SAVE";
           if (newReport)
              operation = "NEWSAVE";
           String parms   = getStoredAttributes();
           String format_changed = "Y";
           if (cancel)
              format_changed= "N";
           
           html.append("\n<script language=\"javascript\">");
           html.append("\n  parent.location='"+PROPERTY_SHEET_URL+
                                      "?command="+operation+
                                      "&key="+urlParam(reportKey)+
                                      "&location="+location+
                                      "&"+parms+
                                      "&changed="+format_changed+"';");

           html.append("\n</script>");
        } else {
           // if we are under aux then this is whats up:
           OptionBean op = OptionBean.getInstance(session);
           if (op.getOption("use_aux").equalsIgnoreCase("yes")) {
              html.append("\n<script language=\"javascript\">");

              html.append("\n  var HrvScratchWindowClose = open('../Jsp/closeWindow.jsp?winName=' + parent.name, 'HrvScratchWindowClose', 'height=1 width=1');");
	      html.append("\n  var thisWindow = open('',parent.name,'');");   

              // reopen the explorer in the window that launched this
              // report builder
              if (window==null) window = HrvInfo.returnMainWindowId();
              if (HrvInfo.getBrowserType(session).equalsIgnoreCase("IE")) {
                 html.append("\n  var explorer = open ('"+EXPLORER_URL+
                                                  "?topic="+urlParam(topic)+
				                  "&type=reports','"+jsString(window)+"','');");
              }
              html.append("\n  thisWindow.close();");
       
              html.append("\n</script>");

           } else   {
             html.append("\n<script language=\"javascript\">");
  	     html.append("\n  parent.location='"+EXPLORER_URL+ 
                                      "?type=reports"+
                                      "&topic="+urlParam(topic)+"';");

             html.append("\n</script>");
           }
        }
        TRACE_OUT("getExitScript ("+html.toString()+")");
        return html.toString();
    }

    /**
     * URL-encodes a query parameter value (null is kept as "null").
     */
    private static String urlParam(String value) {
        if (value == null)
           return "null";
        return URLEncoder.encode(value);
    }

    /**
     * Escapes a value for use inside a JavaScript string literal.
     */
    private static String jsString(String value) {
        String str = String.valueOf(value);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < str.length(); i++) {
           char c = str.charAt(i);
           if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' || c == ' ') {
              sb.append(c);
           } else {
              String hex = Integer.toHexString(c);
              sb.append("\\u");
              for (int j = hex.length(); j < 4; j++)
                 sb.append('0');
              sb.append(hex);
           }
        }
        return sb.toString();
    }

    /**
     * Updates the report bean with information from the report builder
     * attributes.
     */
    public void updateReportBean() throws Exception
    {
        TRACE_IN("updateReportBean");

         // set the mod user info
         rptBean.setAttributeValue( "moduser", HrvInfo.getUser(session));
         Date now = new Date();
         rptBean.setAttributeValue( "moddate", now.toString() );

         rptBean.setAttributeValue( "tablekey", tableKey );
         rptBean.setAttributeValue( "tableloc", String.valueOf(tableLoc) );

         if (selColInfo != null) {

            for (int i=0; i<selColInfo.length(); i++) {
               NamedList col = (NamedList)selColInfo.getValue(i);

               int position = col.indexOfName("label");
               if (position < 0) {
                  String label = "";
                  if (displayLabels)
                     label = (String)col.getValue("desc");
                  else
                     label = selColInfo.getName(i);
                  col.add("label",label);
               }
               else if (((String)col.getValue(position)).length()<=0) {
                  String label = "";
                  if (displayLabels)
                     label = (String)col.getValue("desc");
                  else
                     label = selColInfo.getName(i);
                  col.setValue(label,position);
               }

            }
	    rptBean.setColumnsInfo( selColInfo, "desc" );
         }

         if (header==null)      header="";
         if (footer==null)      footer="";
         if (subanalysis==null) subanalysis="";
         if (grandanalysis==null) grandanalysis = "";
         if (rpttype==null)     rpttype="";
         if (limitrows==null)   limitrows="";
         if (limitnum==null)    limitnum="";
         if (percentformat==null) percentformat="";
         if (reportOpts==null)  reportOpts="";
         if (systemOpts==null)  systemOpts="";
         if (outputType==null)  outputType="";

         rptBean.setAttributeValue( "title",        header        );
         rptBean.setAttributeValue( "footnote",     footer        );
         rptBean.setAttributeValue( "subanalysis",  subanalysis   );
         rptBean.setAttributeValue( "grandanalysis", grandanalysis );
         rptBean.setAttributeValue( "rpttype",      rpttype       );
         rptBean.setAttributeValue( "limitrows",    limitrows     );
         rptBean.setAttributeValue( "limitnum",     limitnum      );
         rptBean.setAttributeValue( "prctfmt",      percentformat );
         rptBean.setAttributeValue( "rptopts",      reportOpts    );
         rptBean.setAttributeValue( "sasopts",      systemOpts    );
         rptBean.setAttributeValue( "output_format",outputType    );

         VisMsg visMsg = VisMsg.getInstance(session);
         String desc = rptBean.getAttributeValue("desc");

         if (desc==null || desc.equals("")) {
            rptBean.setAttributeValue("desc",visMsg.getLabel("NewReport"));
         }
         if (topic != null) { 
             rptBean.setAttributeValue("subject",topic);
         }


        TRACE_OUT("updateReportBean");
    }

    /**
     * returns the column description from the content metadata
     *
     * @param loc_id - metdata location of table key
     * @param key_id - metadata key of table key
     * @param col_key - column key (to find description of)
     * @return column description as String
     */
    private String getColumnDesc( int loc_id, String key_id, String col_key) throws Exception {

       TRACE_IN("getColumnDesc");
       tableBean.setMetaKey( key_id );
       tableBean.setMetaLocation( loc_id );

       tableBean.setColumnKey(col_key);
       String desc = tableBean.getColumnAttributeValue("desc");

       // restore the table just in case table key, loc changed
       tableBean.setMetaKey( tableKey );
       tableBean.setMetaLocation( tableLoc );

       TRACE_OUT("getColumnDesc ("+desc+")");
       return desc;
    }

    /**
     * Helper routine to construct a column description.  This is used
     * by the Columns or Table Selector lists to present columns or
     * tables to the user.
     *
     * @param loc_id - metdata location of table key
     * @param key_id - metadata key of table key
     * @param col_key - column key (to find description of)
     * @param showDesc - whether to include (true) or exclude (false) column description
     * @return constructed column description as String
     */
    private String constructColumnDesc( int loc_id, String key_id, String col_key, boolean showDesc )
        throws Exception
    {
        TRACE_IN("constructColumnDesc");

        tableBean.setMetaKey( key_id );
        tableBean.setMetaLocation( loc_id );

        tableBean.setColumnKey( col_key );
        String desc = tableBean.getColumnAttributeValue( "desc" );
        if ( desc == null || desc    .length() <= 0 ) {
            desc = col_key;
        }
        String colDesc = "";
        if ( showDesc ) {
            colDesc = colDesc + desc;
        } else {
            colDesc = colDesc + col_key;
        }

        // restore the table just in case table key, loc changed
        tableBean.setMetaKey( tableKey );
        tableBean.setMetaLocation( tableLoc );

        TRACE_OUT("constructColumnDesc ("+colDesc+")");
        return colDesc;
    }

    /**
     * Helper routine to construct a table description.  This is used
     * by the Columns or Table Selector lists to present columns or
     * tables to the user.
     *
     * @param loc_id - metdata location of table key
     * @param key_id - metadata key of table key
     * @param showDesc - whether to include (true) or exclude (false) table description
     *
     * @return constructed table description as String
     */
    private String constructTableDesc( int loc_id, String key_id, boolean showDesc )
        throws Exception
    {
        TRACE_IN("constructTableDesc( "+loc_id+", "+key_id+" )");

        tableBean.setMetaKey( key_id );
        tableBean.setMetaLocation( loc_id );

        String desc = (tableBean.getAttributeValue( "desc" ));
        if ( desc == null || desc    .length() <= 0 ) {
            desc = key_id;
        }
        String tableDesc = "";
        if ( showDesc ) {
            tableDesc = tableDesc + desc;
        } else {
            tableDesc = tableDesc + key_id;
        }

        // restore the table just in case table key, loc changed
        if (tableKey != null && tableLoc >= 0) {
           tableBean.setMetaKey( tableKey );
           tableBean.setMetaLocation( tableLoc );
        }

        TRACE_OUT("constructTableDesc ("+tableDesc+")");
        return tableDesc;
    }

    /**
     * Helper routine to get a table name given a metadata location and key.
     * This routine is used by the Columns or Table Selector lists to present
     * columns or tables to the user.
     *
     * @param locationID - metdata location of table key
     * @param keyID - metadata key of table key
     *
     * @return constructed table name as String
     */
    private String constructTableName( int locationID, String keyID ) {
        TRACE_IN("constructTableName");

        String tableName = "";

        String locID = MetaBean.PUBLIC_LOC_STRING;
        if ( locationID == MetaBean.PRIVATE_LOC ) {
            locID = MetaBean.PRIVATE_LOC_STRING;
        }
        tableName = tableName + locID + "_" + keyID;
        tableName = tableName.toUpperCase();

        TRACE_OUT("constructTableName ("+tableName+")");
        return tableName;
    }


    /**
     * Convert to String
     *
     * @return String
     */
    public String toString()
    {
        String str = "";

        str += "\n// user specified display characteristics\n";
        str += "formName:    " + FORMNAME+"\n";
        str += "submitMethod:" + submitMethod+"\n";

        str += "\n// information about this report\n";
        str += "header:      " + header+"\n";
        str += "footer:      " + footer+"\n";
        str += "reportOpts:  " + reportOpts+"\n";
        str += "systemOpts:  " + systemOpts+"\n";
        str += "outputType:  " + outputType+"\n";

        str += "tableKey:    " + tableKey+"\n";
        str += "tableLoc:    " + tableLoc+"\n";
        str += "tableDesc:   " + tableDesc+"\n";


        str += "\n// always set first thing in constructor\n";
        str += "location:    " + location+"\n";
        str += "reportKey:   " + reportKey+"\n";

        return str;
    }

    /**
     * Look through all of the request parameters
     *
     * @param request         - action performed by user (i.e., HTMLResource.*)
     */
    public void showParms( HttpServletRequest request )
    {
        Enumeration enu = request.getParameterNames();
        System.out.println("Request Parameters:");
        while ( enu.hasMoreElements() ) {
            String name = (String)enu.nextElement();
            System.out.print("   "+name+"=");
            String[] values = request.getParameterValues(name);
            if ( values.length == 1 ) {
                String value = values[0];
                value = URLEncoder.encode(value);
                System.out.println(value);
            } else {
                for ( int i = 0; i < values.length; ++i ) {
                    String value = URLEncoder.encode(values[i]);
                    System.out.print("\n      "+value);
                }
                System.out.println("");
            }
        }
        System.out.println("End Parameters");
    }

    private static void TRACE_IN(String mesg )
    {
    }

    private static void TRACE_OUT(String mesg )
    {
    }

    private static void XTRACE_IN(String mesg )
    {
        System.out.println("*** Entering ReportBuilder."+mesg);
    }

    private static void XTRACE_OUT(String mesg )
    {
        System.out.println("--- Leaving ReportBuilder."+mesg);
    }
}
