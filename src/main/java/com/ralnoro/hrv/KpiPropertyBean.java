package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.io.FileList;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
*  Class representing the bean accessible by the propedit pages for KPIs.
*/
public class KpiPropertyBean extends GenericPropertyBean {

    private static final String KPI_MDDB_APPL_KEY  = "kpipropsmddb"; 
    private static final String KPI_TABLE_APPL_KEY = "kpipropstable"; 
    private static final String KPI_PROPS_KEY      = "kpiprops"; 

    private static final String KPI_MSG_PREFIX = "KPI"; 
    private static final String KPI_IMAGE_DIR  = "/Images/KPIimages/";

    private static final String DEFAULT_LOW_ICON    = "yellow_dot.gif"; 
    private static final String DEFAULT_HIGH_ICON   = "yellow_dot.gif"; 
    private static final String DEFAULT_ACCEPT_ICON = "green_dot.gif"; 

    private static final String DEFAULT_LOW_COLUMN  = "P25_VAL"; 
    private static final String DEFAULT_HIGH_COLUMN = "P75_VAL"; 

    private static final String METRIC_COLUMN       = "MEASURE";
    private static final String DESC_COLUMN         = "DESCR";
    private static final String FORMAT_COLUMN       = "FORMAT_DS";
    private static final String EDATE_COLUMN        = "EDATE";
    private static final String YEAR_COLUMN         = "YEAR";
    private static final String ELEMENT_ID_COLUMN   = "ELEMENT_ID";
    private static final String VALUE_COLUMN        = "VALUE";

    private static final String[] TABLE_COLUMNS = {
	DESC_COLUMN, EDATE_COLUMN, ELEMENT_ID_COLUMN, METRIC_COLUMN, 
	VALUE_COLUMN, YEAR_COLUMN
    };
    private NamedList knownColumnsList = new NamedList();

    private NamedList tableList      = new NamedList();
    private NamedList metricList     = new NamedList();
    private NamedList statisticList  = new NamedList();
    private NamedList imageList      = new NamedList();
    private NamedList typeList       = new NamedList();
    /**
     * These belong to this bean, so each instance keeps the values of its own last
     * changeTableType call.
     */
    private String thisTable = null;
    private String thisLocation = null;
    private String ourSubset     = null;

    private boolean newSubset = false;

    private String tableType = null;

    private String thisDate = "";

    private MakeView hrvMakeView = null;
    private String formatArrayString = "";
    
    private NamedList currentMetricList = null;
        

    /** 
     * Creates a new KPIPropertyBean instance
     * Construct the bean for given KPIBean 'thisItem'
     *
     * @param session the current session
     * @param thisItem the KpiBean for which this propBean 
     *        is being constructed
     * @param command String representing the type of command 
     * executed (add, edit, use)
     * @param tableType the type of table (table or mddb)
     */
    public KpiPropertyBean (HttpSession session, 
	KPIBean thisItem, String command, String tableType, String oldKey)
				    throws Exception {
	super (session);

	hrvMakeView = new MakeView(this.session);

	msgPrefix = KPI_MSG_PREFIX;
	this.thisItem = thisItem;
	this.command = command;
	this.tableType = tableType;
	this.oldKey = oldKey;

	// Captured once, so every default date this bean supplies is the same. The format follows the
	// default locale.
	thisDate = (new Date()).toLocaleString();

	String applKey = KPI_TABLE_APPL_KEY;
	// tableType must not be null. "MDDB" in any case selects the MDDB defaults; any other value
	// selects the table defaults.
	if (this.tableType.equalsIgnoreCase("MDDB")) {
	    applKey = KPI_MDDB_APPL_KEY;
	}

	// get a hold of any appl defaults
	applBean = new GenericApplBean (this.session, 
				    thisItem.getMetaRepository(), 
				    applKey, applKey);

	createTableLists();

	// populate our list of images
	FileList imageFiles = new FileList 
	    (HrvInfo.getProductBaseRealPath() + KPI_IMAGE_DIR, "*.gif;*.jpg", 
	    false);
	Enumeration images = imageFiles.getItems();
	while (images.hasMoreElements()) {
	    String image = (String)images.nextElement();
	    // Only the file name is kept, so images are listed and stored without their directory.
	    String imageName = image.substring(
		image.lastIndexOf(File.separator) + 1);
	    imageList.add (imageName, imageName);
	}

	// keep a copy of the properties we retrieve from the xml config file
	cachedValues = new NamedList();

	// remove any previous metric stuff
	HrvInfo.removeSessionValue (this.session, this.thisItem.getMetaKey()
					 + "cache");

	// Create the list of columns known to KPIs.
	for (int i = 0; i < TABLE_COLUMNS.length; ++i) {
	    // These KPI structural columns are excluded from the range-column choices.
	    knownColumnsList.add (TABLE_COLUMNS[i], TABLE_COLUMNS[i]);
	}
    }

    /**
     * initConnectionInterfaceObjects - instantiate and cache an instances
     *				    of &link ConnectionInterface
     */
    private void initConnectionInterfaceObjects() throws Exception {
        cI = ConnectionInterface.getInstance (session);
        con = cI.getCon();
        rocf = cI.getRocf();
    }
    ConnectionInterface cI = null;
    Rocf rocf = null;
    Connection con = null;

 
    /**
     *  Instantiate and cache lists of possible source tables.
     *  Two lists need to be cached for a KPI appl.  One is a list 
     * 	of tables, the other is a list of metrics for each table (and there
     *  is a list of statistics for each table for use in Add/Edit pages.)
     */
    private void createTableLists() throws Exception {

	// get some info about whats in the data directories
	TableBean tb = new TableBean (this.session);
	// The loop assumes PUBLIC_LOC is not greater than PRIVATE_LOC; otherwise no location would be
	// scanned.
	int startLoc = KPIBean.PUBLIC_LOC;
	int endLoc = KPIBean.PRIVATE_LOC;
	// administrators only look in the public location
	if (HrvInfo.isUserAdmin(this.session)) {  
		endLoc = KPIBean.PUBLIC_LOC;
	}
	for (int loc = startLoc; loc <= endLoc; ++loc) {
	    // One TableBean is reused for every location and table, so its key, list and filter are
	    // reset before each location.
	    tb.setMetaKey("");		// Reset the state of the tablebean.
	    tb.resetMetaList();
	    tb.setMetaFilter("");
	    tb.setMetaLocation(loc);
	    Iterator i = tb.getItems().iterator();	
	    while (i.hasNext()) {

		String tableName = (String)i.next();
		String metricOutputName = "";
		tb.setMetaKey (tableName);

		// Skip tables of wrong type. 
		//     -- if null skip the check since it'll be assumed a non-mddb
		String tblType = tb.getAttributeValue("tbltype");
		// A null tbltype counts as a plain table. MDDB tables are skipped for a "table" KPI and
		// other tables are skipped for an "MDDB" KPI. Any other tableType keeps every table.
		if ( (tblType != null) ?  
		    (   (  !tblType.equalsIgnoreCase("mddb") && 
		          this.tableType.equalsIgnoreCase("mddb")  )
	            || (  tblType.equalsIgnoreCase("mddb") && 
		          this.tableType.equalsIgnoreCase("table") )  )
			       	  // if originally null,  it'll be a 'table':
		    : this.tableType.equalsIgnoreCase("mddb")  ) {
		    continue;
		}

		// Skip tables without metrics
		String metricCheck = tb.getAttributeValue("metricds");
		// Only tables whose "metricds" attribute is "Y", in any case, provide metrics.
		boolean metricsExist = (null != metricCheck ? 
				(metricCheck.equalsIgnoreCase("Y")): false);
		if (metricCheck==null  || !metricsExist)
		    continue;

		if (loc == TableBean.PUBLIC_LOC) 
		    tableName += "." + TableBean.PUBLIC_DATA_LIBREF;
		else if (loc == TableBean.PRIVATE_LOC) 
		    tableName += "." + TableBean.PRIVATE_DATA_LIBREF;

		if (tblType != null) {
		    // if mddb, then every measure == a metric,  
			// so we must create one of each
		    if (tblType.equalsIgnoreCase("MDDB")) {  	    
			// These locals shadow the fields of the same names, so the fields below must be
			// reached through this.
			NamedList metricList = null;
			NamedList statisticList = null;
			tb.setMddb(true);
			metricList = tb.getMddbMeasures();
			statisticList = tb.getMddbStats();
			
			this.metricList.add (tableName, metricList);
			this.statisticList.add (tableName, statisticList);
			this.typeList.add (tableName, "MDDB");
		    
		    }  else  { 
			// add an empty NamedList if no mddb measures avail
			this.metricList.add (tableName, new NamedList());
			this.statisticList.add (tableName, new NamedList());
			this.typeList.add (tableName, "DATASET");
		    }
		} else  {
		        // add an empty NamedList if no mddb measures avail
		    this.metricList.add (tableName, new NamedList());
		    this.statisticList.add (tableName, new NamedList());
		    this.typeList.add (tableName, "DATASET");
		}

		// The description may be null. processDropItems then shows the table name instead.
		tableList.add (tableName, tb.getAttributeValue("desc"));

	    }
	}

	// sort all lists by name
	typeList.sortByAscendingName(false);
	// All four lists hold one entry per table under the same name, so sorting each by name keeps
	// them index-aligned: position i in tableList, typeList, metricList and statisticList
	// describes the same table. The later loops read the lists by index and depend on this.
	tableList.sortByAscendingName(false);
	metricList.sortByAscendingName(false);
	statisticList.sortByAscendingName(false);

	// Make the table list readable
	for (int i = 0; i < typeList.size(); ++i) {

	    // Flip the names
	    String oldName = typeList.getName(i);
	    // Names were built as table + "." + libref so that sorting groups by table name first.
	    // Here they are flipped to libref + "." + table, the form the drop menus and
	    // processDropmenu expect. For example, "ORDERS." + PUBLIC_DATA_LIBREF becomes
	    // PUBLIC_DATA_LIBREF + ".ORDERS". The split is at the first dot.
	    int idx = oldName.indexOf(".");
	    String newName = oldName.substring(idx + 1),
	           libref = oldName.substring(0, idx);
	    newName += "." + libref;

	    Object tblType = typeList.getValue(i);
	    Object desc = tableList.getValue(i);

	    Object metrics = metricList.getValue(i);
	    Object stats = statisticList.getValue(i);

	    // Change old names to new (flipped) names.
	    typeList.set(newName, tblType, i);
	    tableList.set(newName, desc, i);
	    metricList.set(newName, metrics, i);
	    statisticList.set(newName, stats, i);
	}

	// This runs after the flip, so it can only reorder each table's own measures and statistics,
	// never the tables.
	for (int i = 0; i < tableList.size(); ++i) {
	    ((NamedList)metricList.getValue(i)).sortByAscendingValue(false);
	    ((NamedList)statisticList.getValue(i)).sortByAscendingValue(false);
	}
    } // createTableLists();


    /**
     *  Retrieve and cache lists of possible metrics and
     *   their formats:
     */
    public void createMetricFormatLists() throws Exception { 

	String tableKey = this.getTableKey();
	String[] metricKeepColumns = 
	    new String[]{METRIC_COLUMN, DESC_COLUMN, FORMAT_COLUMN};

	// If we have already retrieved the metrics then skip.
	formatArrayString = (String) HrvInfo.getSessionValue 
	    (session, tableKey + "_metricFormatString");
	// An empty string in the session means the formats have not been built for this table yet.
	// Both session values are filled together below.
	if (formatArrayString == null)
	    formatArrayString = "";

	if (formatArrayString.length() == 0)  {
	    //  Cache our metric formats:
	    //  This creates a distinct set of 'format' values
	    TableBean metricTb = this.getTableBean();
	    String dataSetNameTmp = metricTb.getAttributeValue("datasetname");
	    String dataSetName = null;

	    if (null!=dataSetNameTmp && dataSetNameTmp.length() > 0 ) {
		dataSetName = dataSetNameTmp;
	    } else {
		dataSetName = metricTb.getMetaKey();
	    }

	    String localDataLibref= TableBean.PUBLIC_DATA_LIBREF;
	    if (metricTb.getMetaLocation() != TableBean.PUBLIC_LOC)
		localDataLibref= TableBean.PRIVATE_DATA_LIBREF;

	    String dataSet  = hrvMakeView.create (dataSetName, localDataLibref);
	    StringBuffer metricSas = new StringBuffer("");
	    // This produces "(keep=MEASURE DESCR FORMAT_DS )". With nodupkey and "by DESCR MEASURE",
	    // _distinct_ holds one row per description/measure pair.
	    String metricColumns = "(keep=";
	    for (int i = 0; i < metricKeepColumns.length; ++i) { 
		metricColumns += metricKeepColumns[i] + " ";
	    }
	    metricColumns += ")";

	    metricSas.append(
		"proc sort data=" + dataSet + " out=_distinct_" +
		metricColumns + " nodupkey;");
            metricSas.append("by " + DESC_COLUMN + " " + METRIC_COLUMN + ";");
	    metricSas.append("run;");

	    if (cI == null) 
		initConnectionInterfaceObjects();
	    cI.submit (metricSas.toString());

	    DataSetInterface ds;


            ds = (DataSetInterface) Util.newInstance
                (rocf, con, com.ralnoro.sasserver.dataset.DataSetInterface.class);
            ds.setDataSet("_distinct_");
	    // A negative row count means the count is not yet known, so the rows are counted
	    // explicitly.
	    int totalRows = ds.getRowCount();
	    if (totalRows < 0)
		totalRows = ds.countRows (0);

	    NamedList formatList = new NamedList();
	    // Both lists receive one leading entry, added the same way, so the format at position i of
	    // formatArrayString belongs to the metric at position i of currentMetricList.
	    formatList.add ("", "", -1);

	    currentMetricList = new NamedList();
	    currentMetricList.add ("", 
		vM.getLabel("SelectOne"), -1);

	    // cache the fmt, and metric for each dataset
	    int metricI = ds.getColumnIndex(METRIC_COLUMN) - 1;
	    int descI =   ds.getColumnIndex(DESC_COLUMN) - 1;
	    int formatI = ds.getColumnIndex(FORMAT_COLUMN) - 1;
	    try {
	    for (int row = 1; row <= totalRows; ++row) {
		Object[] rowValues = ds.getRow(row);
		formatList.add ((String)rowValues[metricI], 
		    ((String)rowValues[formatI]).trim());
		currentMetricList.add ((String)rowValues[metricI],
		    (String)rowValues[descI]);
	    }
	    } finally {
	    ds.close();
	
	    //  get rid of the _distinct_ file.
	    metricSas = new StringBuffer("");
	    // _distinct_ is a shared scratch table name, so it is closed and deleted before the next
	    // call sorts into it again.
	    metricSas.append("%deltable (tables=_distinct_);");
	    cI.submit (metricSas.toString());
	    }

	    // This builds a comma-separated list of quoted formats. For example, formats "" and "8.2"
	    // give "","8.2". Values are inserted as they stand.
	    for (int i = 0; i < formatList.size(); ++i) {
		formatArrayString = formatArrayString + "\"" + 
		    formatList.getValue(i) + "\"";
		if (i < formatList.size() - 1) 
		    formatArrayString = formatArrayString + ",";
	    } // end for

	    // store off our metric formats in the session information
	    HrvInfo.setSessionValue (session, tableKey + 
		"_metricFormatString", formatArrayString);

	    // Cached per tableKey, so switching tables rebuilds the lists, while revisiting a table in
	    // the same session reuses them.
	    HrvInfo.setSessionValue (session, tableKey + 
		"_metricMeasureList", currentMetricList);

	}
    }


    /**
     *  public accessor for the list of metric formats associated with
     *  this KPIBean's metric.
     */
    public String getFormatArrayString() throws Exception {
	String tableKey = this.getTableKey();
	formatArrayString = (String) HrvInfo.getSessionValue 
	    (session, tableKey + "_metricFormatString");
	if ((formatArrayString == null) || (formatArrayString.length() == 0))
	    createMetricFormatLists();
	return formatArrayString;
    }


    /**
    *  public accessor for the metric list associated with this KPIBean
    */
    public NamedList getCurrentMetricList() throws Exception {
	String tableKey = this.getTableKey();
	currentMetricList = (NamedList) HrvInfo.getSessionValue
				(session, tableKey + "_metricMeasureList");
	if ((currentMetricList == null) || (currentMetricList.size() == 0))
	    createMetricFormatLists();
	return currentMetricList;
    }



    /**
    *  Set the subset for this property bean
    *
    * @param subset the subset for the current KPIBean
    */
    public String setSubset (String subset) throws Exception {
	String errorMsg = null;
	ourSubset = subset;	

	cachedValues.set ("subset", ourSubset);	
	newSubset = true;


      // Parse the subset
      String delim =  "~~"; 
      String thisSubset = subset;
      String key = "";
      HList parsedSubset = new HList();

      int where = thisSubset.indexOf (delim);
      // && binds tighter than ||. A delimiter is appended to a non-empty subset that lacks one, or
      // to one that doesn't end with it, so the loop also consumes the last pair. For example,
      // "DEPT=10~~REGION=E" becomes "DEPT=10~~REGION=E~~". An empty subset parses to nothing and
      // returns null.
      if ( where < 0 && (thisSubset.length() > 0) || 
	   where >= 0  && !thisSubset.endsWith(delim) ) 
      {
          thisSubset += delim;
          where = thisSubset.indexOf (delim);
      }

      while (where >= 0) {
                key = thisSubset.substring (0, where);
                thisSubset = thisSubset.substring (where + delim.length());
                // Each pair must contain "=". The text before it is the name and the text after it
                // is the value.
                int loc = key.indexOf ("=");
		// A repeated name sets the KPIbadsubset message but is still added. Only the message tells
		// the caller about the duplicate.
		if (parsedSubset.itemExists(key.substring(0,loc), 1, 0))
		{
		    errorMsg = vM.getLabel("KPIbadsubset");
		}
		parsedSubset.addItem( key.substring(loc + 1),
				      -1,       
				      key.substring(0, loc));
		where = thisSubset.indexOf (delim);
      } // end while
      return errorMsg;
    }


    /**
    *  Returns the unique key for the metric table for this KPIBean.
    */
    public String getTableKey() throws Exception {
	String tableValue = getAttributeValue ("table");
	String tableLocValue = getAttributeValue ("tableLocation");

	String tableKey = null;
	
	// With no table chosen, the first table name in libref.table form is used. This differs from
	// the "location_table" form used once a table is set.
	if (tableValue == null) {
	    tableKey = tableList.getName(0);
	} else {
	    // Concatenate the table key with the location.
	    tableKey = tableLocValue + "_" + tableValue;
	}

	return tableKey;
    }


    /**
    *  Get the metric table bean associated with this KPIBean
    */
    public TableBean getTableBean() throws Exception {
	TableBean metricTb = new TableBean (this.session);
	String tableValue = getAttributeValue ("table");
	String tableLocValue = getAttributeValue ("tableLocation");

	if (tableValue == null) {
	    String firstTableName = tableList.getName(0);
	    int idx = firstTableName.indexOf(".");

	    tableValue = firstTableName.substring(idx + 1);
	    String libref = firstTableName.substring(0, idx);

	    if (libref.equalsIgnoreCase(MetaBean.PUBLIC_DATA_LIBREF)) 
		tableLocValue = MetaBean.PUBLIC_LOC_STRING;
	    else 
		tableLocValue = MetaBean.PRIVATE_LOC_STRING;
	}

	// PUBLIC_LOC_STRING and PRIVATE_LOC_STRING must be integer text for this parse to succeed. Any
	// libref other than the public one is treated as private.
	metricTb.setMetaLocation (Integer.parseInt(tableLocValue));
	metricTb.setMetaKey (tableValue);
	return metricTb;
    }


    /**
     *  Get the metric dataset source for this KPIBean
     */
    public DataSetInterface getDataSetInterface () throws Exception {
    
	DataSetInterface ds;

	TableBean metricTb = this.getTableBean();
	String tableValue = metricTb.getMetaKey();
	String tableLocValue = String.valueOf(metricTb.getMetaLocation());
	String dataSetName = metricTb.getAttributeValue("datasetname");

	// A non-empty "datasetname" attribute replaces the table key as the data set that gets viewed.
	if ((null != dataSetName) && (!dataSetName.equals(""))) 
	    tableValue = dataSetName;
	String localDataLibref= "";
	// A location matching neither string leaves the libref empty.
	if (tableLocValue.equalsIgnoreCase(MetaBean.PUBLIC_LOC_STRING))
	    localDataLibref= MetaBean.PUBLIC_DATA_LIBREF;
	else if (tableLocValue.equalsIgnoreCase(MetaBean.PRIVATE_LOC_STRING))
	    localDataLibref= MetaBean.PRIVATE_DATA_LIBREF;

	String dataSet  = hrvMakeView.create (tableValue, localDataLibref);

        // cI, rocf and con are always set together, so testing any one of them is enough.
        if (rocf == null)
            initConnectionInterfaceObjects();

        ds = (DataSetInterface) Util.newInstance
                (rocf, con, com.ralnoro.sasserver.dataset.DataSetInterface.class);

        ds.setDataSet(dataSet);

	return ds;
    }

    /**
    *  Call super to set attribute for metric and cache for new metric
    */
    public void setMetric(String m) throws Exception {
	setAttributeValue ("metric", m);
	cachedValues.set ("metric", m);
    }

    /**
    *  Call super to set attribute for statistic and cache
    */
    public void setStatistic(String stat) throws Exception {
	setAttributeValue ("statistic", stat);
	cachedValues.set ("statistic", stat);
    }

    /**
    *  Call super to set attribute for diagcode and cache
    */
    public void setDiagnosticCode(String tblcode) throws Exception {
	setAttributeValue ("diagcode", tblcode);
	cachedValues.set ("diagcode", tblcode);
    }

    /**
    *  Set the attributes from the request and reload the appl defaults
    *  for the new table type
    */
    public void changeTableType (javax.servlet.http.HttpServletRequest request)
				    throws Exception {
	String[] keys = { "desc", "security", "table", "range0Icon", 
	"range0Value", "range1Icon", "range1Value", "range2Icon"}; 

	String newTableType = request.getParameter ("tabletype");

	for (int i = 0; i < keys.length; ++i) {
	    String thisKey = keys[i];
	    String thisValue = request.getParameter (thisKey);
	    if (thisKey.equalsIgnoreCase ("table")) {
		String tmp;
		int idx = thisValue.indexOf(".");
		// Without a dot after the first character, thisLocation keeps whatever an earlier call
		// left in it, and that value is still written below.
		if (idx > 0) {
		    thisLocation = thisValue.substring(0, idx);
		    tmp = thisValue.substring(idx + 1);
		    thisValue = tmp;
		    thisTable = thisValue;
		    if (thisLocation.equalsIgnoreCase
			(MetaBean.PUBLIC_DATA_LIBREF))
			thisLocation = MetaBean.PUBLIC_LOC_STRING;
		    else
			thisLocation = MetaBean.PRIVATE_LOC_STRING;
		}
		setAttributeValue ("tableLocation", thisLocation);
	    }
	    setAttributeValue(thisKey, thisValue);
	}

	String applKey = KPI_TABLE_APPL_KEY;
	if (newTableType.equalsIgnoreCase("MDDB")) {
	    applKey = KPI_MDDB_APPL_KEY;
	}
	// get a hold of any appl defaults
	applBean = new GenericApplBean (this.session, 
				    this.thisItem.getMetaRepository(), 
				    applKey, applKey);
    }



    /**
     *  Add the actual text data to the control item.  
     *
     * @param lC       ListCtrl to get the values for the given property
     * @param title    String representing the key/title of the property
     * @param property String which is used as the key for the 
     *                 cached values
     * @param subProps NamedList object which stores the list of sub-properties
     *                 to be retrieved from lC
     * @param values   NamedList containing the values for this properties' 
     *                 sub-properties.
     */
    public void addText (ListCtrl lC, String title, String property, 
	NamedList subProps, NamedList values) {
        // The label key is msgPrefix + property, for example "KPIsubset".
        String lev = (String) values.getValue (msgPrefix + property);
	String badValue = vM.getLabel("novalue");
	String incomingAttrValue = badValue;

	// Only an item with a meta key has stored attributes to show. A new item can show only a
	// subset that has just been set.
	if ( ! thisItem.getMetaKey().equals("")) {
	    try {
		if (property.equalsIgnoreCase("subset")) {
		  // If subset has been changed, incomingAttrValue=ourSubset.
		  // If not changed, but exists, incomingAttrValue=attr info 
		  // for subset
		  // If not changed, and doesn't exist, incomingAttrValue 
		  //	    = badValue -- carried over from previous initialization
		    if (null == ourSubset )  {
			incomingAttrValue = 
			    thisItem.getAttributeValue (property);
		    }  else  {
			incomingAttrValue = ourSubset;
		    }
		    // decode the incomingAttrValue to be an english description
		    // or statement of the subset
		    
		    incomingAttrValue = processSubset(incomingAttrValue);
		}   else   {
		        incomingAttrValue = 
			    thisItem.getAttributeValue (property);
		}
	    } catch (Exception e) {
		incomingAttrValue = badValue;
	    }
	}
	else
	    if (property.equalsIgnoreCase ("subset") && ourSubset != null) 
		incomingAttrValue = processSubset(ourSubset);

	// A missing attribute is displayed as the "novalue" label and cached under that label.
	if (incomingAttrValue == null)
	    incomingAttrValue = badValue;

	// convert the date for display
	if ( property.equalsIgnoreCase ("rundate") )
	    incomingAttrValue = HrvInfo.convertDate (this.session, 
							incomingAttrValue);
										   
	// A changed subset is shown but left out of cachedValues, so it is not taken as the stored
	// value.
	lC.addText (title, lev, incomingAttrValue);

	// If subset is changed, we don't need to save this. 
	if (property.equalsIgnoreCase("subset") && ourSubset != null) 
	    // don't save this info
	    {} 
	else
	    cachedValues.add (property, incomingAttrValue);
    } // end addText



    private String processSubset(String theSubset) {
	String retval = "";
	HList parsedSubset = new HList();
	final String delim =  "~~"; 
	String thisSubset = theSubset;
	String key = "";

	// Parse the subset
	int where = thisSubset.indexOf (delim);
	// As in setSubset, an empty string gets no delimiter and parses to nothing. A null subset
	// throws here; addText's catch turns that into the "novalue" label.
	if ( (where < 0 && thisSubset.length() > 0) ||
			((where >= 0) && !theSubset.endsWith(delim))) {
          thisSubset += delim;
          where = thisSubset.indexOf (delim);
	}

	while (where >= 0) {

	  key = thisSubset.substring (0, where);
	  thisSubset = thisSubset.substring (where + delim.length());
	  int loc = key.indexOf ("=");
	  parsedSubset.addItem( key.substring(loc + 1),
				      -1,
				      key.substring(0, loc));
	  where = thisSubset.indexOf (delim);
	} // end while

	
	// This joins the pairs for display. For example, "A=1~~B=2" gives "A = 1 and B = 2".
	for (int i = 0; i < parsedSubset.count(); i++)
	{
	    retval += parsedSubset.getName(i) 
		+ " = " 
		+ parsedSubset.getString(i);

	    if (i<(parsedSubset.count() - 1))
		retval += " and ";
	}	
	return retval;
      }



    /**
    *   Return the list of available tables
    */
    public NamedList getTableList()
    {
	return tableList;
    }


    /**
    *   Return the list of table-mddb associations
    */
    public NamedList getTypeList()
    {
	return typeList;
    }


    /**
    *  Utility method called by <i>save (javax.servlet.HttpServletRequest 
    *   request)</i> to determine if the values for *range* tags were changed.
    *   Had to do this seperately because specified ranges can contain more than
    *	one parsable value (such as above 2 stdevs).
    *
    * @param request the HttpServletRequest object 
    * @return boolean value determining whether range tags changed
    */
    private boolean valuesChanged(javax.servlet.http.HttpServletRequest request) {

	// If any range value params have changed, then return true.
	String[] keys = {"range0Value", "range1Value"};

	for (int i = 0; i < keys.length; i++) {

	    String currentValue = request.getParameter (keys[i]);

	    if (!currentValue.equalsIgnoreCase 
		( (String)(cachedValues.getValue (keys[i])) )) {
		return true;
	    }
	}
	return false;
    }
 

    /**
    *  Utility method called by <i>save (javax.servlet.HttpServletRequest 
    *   request)</i> to determine if the values for *range* tags were changed.
    *   Had to do this seperately because specified ranges can contain more than
    *	one parsable value (such as above 2 stdevs).
    *  iconsChanged determines if the icon for a particular range was changed. 
    *
    * @param request the HttpServletRequest object 
    * @return boolean value determining whether icon tags changed
    */
    private boolean iconsChanged(javax.servlet.http.HttpServletRequest request) {
	String[] keys = {"range0Icon", "range1Icon", "range2Icon"};

	// If any icon params have changed, then return true.
	for (int i = 0; i < keys.length; i++) {

	    String currentValue = request.getParameter (keys[i]);

	    if (!currentValue.equalsIgnoreCase 
		( (String)(cachedValues.getValue (keys[i])) )) {
		return true;
	    }
	}
	return false;
    }

    /**
     * Save the KPI metadata, then refresh the item and write it out
     * unless the request is sent on to the MDSTAT or MDSUB pages.
     *
     *  @param request the HttpServletRequest object
     */
    public void save (javax.servlet.http.HttpServletRequest request) 
						throws Exception {
	int thisXmlRefreshStatus = 0;

	try {
	    // Get the current mddb/dataset indicator.
	    String tTyp = request.getParameter ("tabletype");
	    setAttributeValue ("tableType", tTyp);

	    // Get the range 0 and 1 check boxes.
	    if (request.getParameter ("range0Column") == null)
		setAttributeValue ("range0Column", "");
	    // An unchecked check box is not sent with the form, so a missing range0Column or
	    // range1Column parameter clears the attribute instead of keeping the old value.
	    if (request.getParameter ("range1Column") == null)
		setAttributeValue ("range1Column", "");

	    super.GenericSave (request);

	    String SendTo = request.getParameter ("sendTo"); 
	    // The item is refreshed and written out only when the request is not forwarded to the
	    // MDSTAT or MDSUB pages. BUILD additionally skips the write.
	    if (!(SendTo.equalsIgnoreCase("MDSTAT") 
		|| SendTo.equalsIgnoreCase("MDSUB"))) {
		try {
		    thisItem.refreshItem();
		} catch (Exception ex) {
		    System.out.println ("Exception (save): " + ex.toString());
		}
	    }
	    String thisCommand = request.getParameter ("command");
	    if ( !(SendTo.equalsIgnoreCase("MDSTAT") 
		|| SendTo.equalsIgnoreCase("MDSUB")) 
		    && !thisCommand.equalsIgnoreCase("BUILD") )  {
		writeOut(request);
	    }
	} catch (Exception ex) {
	    // Failures are printed and passed on to the caller.
	    System.out.println ("Exception (save): " + ex);
	    throw ex;
	}

    }



    /**
     *  Override the super class for a couple of the drop menu tags.  When a 
     *  selection is chosen it always gives item name and item ID.
     */
    public void processDropmenu (javax.servlet.http.HttpServletRequest request,
				    String key) {

	String newValue = request.getParameter (key) ;
	
	if (newValue == null)
	    return;
	if (key.equalsIgnoreCase("table")) {
	    // We have to break down the name and location for the table
	    // value
	    int idx = newValue.indexOf(".");
	    // The table value arrives as libref.table. Any libref other than the private one maps to
	    // the public location. tableLocation is set even when the table itself is unchanged.
	    String newLibref = newValue.substring(0, idx),
		newTableLocation = KPIBean.PUBLIC_LOC_STRING;
	    if (newLibref.equalsIgnoreCase(KPIBean.PRIVATE_DATA_LIBREF)) 
		newTableLocation = KPIBean.PRIVATE_LOC_STRING;
	    try {
		setAttributeValue ("tableLocation", newTableLocation);
	    } catch (Exception ex) {}
	    newValue = newValue.substring(idx + 1);
	}
	// if the value is not new, then don't run this
	String cachedValue="BAD_CACHE";
	// Without a cache, the sentinel makes almost any value count as new.
	if (cachedValues != null)
	    cachedValue = (String) cachedValues.getValue (key); 
	// An unchanged value is not written back. For the table, the comparison uses the name without
	// its libref.
	if (newValue.equals (cachedValue))
	    return;
	try {
	    setAttributeValue(key, newValue);
	} catch (Exception ex) {}
    }


    /** 
    * Implementation of <code>GenericPropertyBean</code>'s abstract method 
    * <i>itemSpecificOverrides</i> for handling items which require
    * unique processing.  In this case it processes the range buttons 
    *
    * @param title Title of the item
    * @param data List containing the data/combo options for the given key
    * @param key Item which needs overridden properties
    * @param allValues NamedList containing all property/value pairs for
    *        this object read from the configuration file
    * @param fmt Formatting attributes from xml
    * @param eClass Event class to be associated with item
    * @param eMethod Event method
    * @return String representing new item-specific event
    */
    protected String itemSpecificOverrides (String title, NamedList data,
	String key, NamedList allValues, String fmt,
	String eClass, String eMethod) throws Exception {

	String retVal = eMethod;

	if ( key.equalsIgnoreCase("table") && 
			tableType.equalsIgnoreCase("table")) {

	    // make sure the page refreshes if we have changed the table 
	    // for Normal Table types of Kpi's.
	    retVal = "onChange='reloadPage ();'";
	} else if (key.equalsIgnoreCase("column")) {
	    retVal = "onChange='columnChange (false);'";
	} else if (key.equalsIgnoreCase("range0ColumnCheck")) {
	    retVal = "onClick='disableRange0Value ();clearRange0Value ();'";
	} else if (key.equalsIgnoreCase("range0ValueCheck") ) {
	    retVal = "onClick='disableRange0Column ();'";
	} else if (key.equalsIgnoreCase("range1ColumnCheck") ) {
	    retVal = "onClick='disableRange1Value ();clearRange1Value ();'";
	} else if (key.equalsIgnoreCase("range1ValueCheck") ) {
	    retVal = "onClick='disableRange1Column ();'";
	} else if (key.equalsIgnoreCase("range0Column") ) {
	    retVal = "onChange='clearRange0Value ();'";
	} else if (key.equalsIgnoreCase("range1Column") ) {
	    retVal = "onChange='clearRange1Value ();'";
	} else if ( key.length() >= 5 && (
	    key.substring(key.length() - 4).equals("date") && 
	    null == thisItem.getAttributeValue (key) )  ) {
	    // provide default dates
	    this.cachedValues.add (key, thisDate);
	    // The key must end in "date" with at least one character before it, for example "rundate".
	    // The default is always cached, even if the security check refuses the attribute.
	    try {
		this.setAttributeValue (key, thisDate);
	    } catch (InsufficientSecurityException ex) {}
	}
	return retVal;
 
   }


   
    /** 
    * Processes the list of values for the
    *          given item.  Fills the NamedListData object with string 
    *          names and Id's based on the item key.
    *
    * @param item String name of item for which list is 
    *        to be filled
    * @param listData Combo value/data list for the given
    *        key
    * @param tableID String containing the table data id for given item
    * @param xmlTable String corresponding to the tag names in the 
    *        xml table indicating the KEY, NAME/VALUE and/or ID columns
    * @return int representing the current selected item by default
    * @exception Exception thrown to container
    */
    public int processDropItems (String item, NamedList listData, 
	String tableID, NamedList xmlTable) throws Exception {
	int retVal = -1;
	String selectedID = null;

	// options for image icons
	if (item.indexOf("Icon") >= 0) {
	    String thisKey = null;
	    String thisValue = null;
	    String thisCommand = item;
	    String metaKey = thisItem.getMetaKey();
	    // Icon defaults are applied only to an item that already has a real meta key. An empty or
	    // missing icon gets the default for its range, and the default is saved as the attribute.
	    if ((metaKey != null) && (! metaKey.equals(""))
		 && (!metaKey.equalsIgnoreCase("NULL")) ) {
		selectedID = thisItem.getAttributeValue (thisCommand);

		// If iconName == null then this is the first time a property
		// is opened up (e.g. Kpi is first added to the repository).
		// In this case, set defaults which depend on the current 
		// Icon box.
		if (selectedID == null || (selectedID != null && selectedID.equals(""))) {
		    if (thisCommand.equalsIgnoreCase("range0Icon"))
			selectedID = DEFAULT_LOW_ICON;
		    else if (thisCommand.equalsIgnoreCase("range1Icon"))
			selectedID = DEFAULT_ACCEPT_ICON;
		    else if (thisCommand.equalsIgnoreCase("range2Icon"))
			selectedID = DEFAULT_HIGH_ICON;

		    // Set these defaults.
		    this.setAttributeValue (thisCommand, selectedID);
		}
	    }

	    // populate images
	    for (int i = 0; i < imageList.size(); ++i) {
		thisKey = (String) imageList.getValue(i);
		listData.add (thisKey, thisKey);
	    }
	} else if (item.equalsIgnoreCase("table")) {
	    String fullTableID = getAttributeValue ("table");
	    String tmpLocation = getAttributeValue ("tableLocation");

	    if (fullTableID == null) {
		// Mirrors getTableBean: with no table chosen, the first table is selected.
		fullTableID = tableList.getName(0);
		int idx = fullTableID.indexOf(".");
		String libref = fullTableID.substring(0, idx);
		fullTableID = fullTableID.substring(idx + 1);

		if (libref.equalsIgnoreCase(MetaBean.PUBLIC_DATA_LIBREF)) 
		    tmpLocation = MetaBean.PUBLIC_LOC_STRING;
		else 
		    tmpLocation = MetaBean.PRIVATE_LOC_STRING;
	    }

	    // Construct the full tableID, ie: "SASMDBBM.Table Name"
	    fullTableID = tmpLocation.equalsIgnoreCase(MetaBean.PUBLIC_LOC_STRING) ?
		MetaBean.PUBLIC_DATA_LIBREF + "." + fullTableID :
		MetaBean.PRIVATE_DATA_LIBREF + "." + fullTableID;
	    // The selection is rebuilt as libref.table so it matches the flipped names in tableList.
	    selectedID = fullTableID;


	    // add tableList items and include a selected one if there is one
	    for (int i = 0; i < tableList.size(); ++i) {
		String currentKey = tableList.getName(i);
		// This index is discarded after sorting because selectedID is always set in this branch.
		if (currentKey.equalsIgnoreCase(fullTableID))
		    retVal = i;
		String currentValue = (String) tableList.getValue(i);
		// just in case the description isn't in properly
		if (currentValue == null) 
		    currentValue = currentKey;
		listData.add (currentKey, currentValue);
	    }

	} else if (item.equalsIgnoreCase("column")) {

	    // The measure list is read from the session cache, which is built on first use.
	    NamedList metricList = this.getCurrentMetricList();
	    // use the combo list we made when it was created
	    for (int i = 0; i < metricList.size(); ++i) {
		listData.add(metricList.getName(i), metricList.getValue(i));
	    }
	    selectedID = thisItem.getAttributeValue (item);
	} else if (item.equalsIgnoreCase("range0Column") || 
	    item.equalsIgnoreCase("range1Column")) {

            // display all numeric columns if there are any.
	    TableBean tb = new TableBean (this.session);
	    String tableValue = getAttributeValue ("table");
	    String tableLocValue = getAttributeValue ("tableLocation");

	    if (tableValue == null) {
		String firstTableName = tableList.getName(0);
		int idx = firstTableName.indexOf(".");

		tableValue = firstTableName.substring(idx + 1);
		String libref = firstTableName.substring(0, idx);

		if (libref.equalsIgnoreCase(MetaBean.PUBLIC_DATA_LIBREF)) 
		    tableLocValue = MetaBean.PUBLIC_LOC_STRING;
		else 
		    tableLocValue = MetaBean.PRIVATE_LOC_STRING;
	    }

	    tb.setMetaLocation (Integer.parseInt(tableLocValue));
	    tb.setMetaKey (tableValue);

	    while (tb.nextColumn()) {
		// if the column is already known, then skip it.
		if (knownColumnsList.indexOfName(tb.getCurrentColumn()) >= 0)
		    continue;
		// Range columns are numeric ("N") columns that are not one of the KPI structural columns
		// in knownColumnsList. A column with no description is shown under its own name.
		if (tb.getColumnAttributeValue ("type")
		    .equalsIgnoreCase ("N")) {
		    String metricKey = tb.getCurrentColumn();
		    String metricName = tb.getColumnAttributeValue("desc");
		    if (null == metricName || (null != metricName && metricName.equals("") ) )
			metricName = metricKey;
		    if (null != metricKey && !metricKey.equals("")) {
			listData.add (metricKey, metricName);
		    }
		}
	    }
	    // This blank "SelectOne" entry sits beside the numeric columns, so "" can be selected when
	    // a saved item has no range column.
	    listData.add ("", vM.getLabel("SelectOne"), -1);
	    selectedID = thisItem.getAttributeValue(item);

	    // Only temporary items get the P25/P75 defaults, and the default is written back as the
	    // attribute. Saved items with no value select the blank entry.
	    if (selectedID == null) { 
		// pick a default depending on which range it is
		if (thisItem.isTemp()) {
		    if (item.equalsIgnoreCase("range0Column") )
			selectedID = this.DEFAULT_LOW_COLUMN;
		    else if (item.equalsIgnoreCase("range1Column") )
			selectedID = this.DEFAULT_HIGH_COLUMN;

		    // keep the default as the attribute value
		    this.setAttributeValue (item, selectedID);
		} else {
		    selectedID = "";
		}
	    }
	} else if (item.equalsIgnoreCase("diagcode")) {
	   KPIdiagnosis diag = new KPIdiagnosis (this.session);
	   final NamedList dList = diag.getDiagnosticAreas();
	   selectedID = tableID;
	   listData.add ("",vM.getLabel("SelectOne"));
	   retVal = 0;
            // set the current index
            for (int j = 0; j < dList.length(); ++j) {
                String name = dList.getName (j);
                String value = (String)dList.getValue (j);

		// The "SelectOne" entry takes position 0, so diagnostic area j is at j + 1. Only the first
		// match is kept.
		if (retVal == 0 &&
		    name.equalsIgnoreCase (tableID))
		    retVal = j + 1;
		listData.add (name, value);
	    }
	} else {
	    // all the rest can use the generic method 
	   retVal = genericProcessDropItems (
	       item, listData, tableID, xmlTable);
	}

	// by default the list is sorted by value.	
	listData.sortByAscendingValue(false);
 
	// make sure the ID is also the selected object
	if (selectedID != null) {
	    // if we are using the Item ID foro the list contents
	    // then use that for setting the selected index
	    retVal = listData.indexOfName (selectedID);
        // listData was re-sorted by value just above, so any index found inside the branches no
        // longer applies. When selectedID is set, it is looked up again, first by exact name and
        // then ignoring case and surrounding spaces.
        if (retVal < 0) {
            retVal = searchCaseInsensitive (listData, 
                                          selectedID);    
        }
	}

	// make sure items are not -1 ... that way a empty list has 
	//an entry 
	if (retVal < 0)
	    retVal = 0;


	return retVal;
    }

    /**
     * Both sides are trimmed, so names that differ only in case or surrounding spaces still match.
     */
    private int searchCaseInsensitive(NamedList listData, String id) {
        for (int i = 0; i < listData.size(); i++) {
            if (id.trim().equalsIgnoreCase(listData.getName(i).trim())) {
                return i;
            }
        }
        return -1;
    }
}
