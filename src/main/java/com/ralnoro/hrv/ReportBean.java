package com.ralnoro.hrv;

import com.ralnoro.servlet.util.SocketListener;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Array;
import java.net.InetAddress;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpSession;

/**
This class implements the Abstract Item class with support for SAS Report
specific items.
<br><br>
The input table of a report is stored in the <i>tableloc</i> (meta location) and
<i>tablekey</i> (table name) attributes.  When no table name is set, the
<i>reporttables</i> attribute is read instead; its first character is the meta
location and the table name starts at the third character.
<br><br>
The following attributes are read when a report is refreshed:
<br><br><pre>
	device
	odstoc
	odsbegin
	odsclose
	entry
	file
	precode
	odsparms
</pre>
*/

public class ReportBean extends ItemBean {

	private static String reportDirectory = "Reports";
	private static String gifTag = "gif";
	private static String reportTag = "report";
	private static String columnListTag = "columns";
	private static String columnOrderTag = "ordercols";
	private static String columnTotalTag = "totalcols";
	private static String columnGroupTag = "groupcols";
	private static String tableListTag = "tables";
	private static String channelListTag = "publishchannels";
	private static String reportPrefix = "RP";
	private static String reportPathTag = "rprtsrc";
	private static String subtypeTag = "subtype";
	
	/**
	The default setting for ReportSecurity
	*/
	public final static String ReportSecurityDefault = "on";

	private PublishSubscribeManager pubSubMgr = null;
	private boolean doPublish = false;
	private boolean isPreview = false;
	private ServletOutputStream outputStream = null;
	
	private OptionBean hrvOpt = null;
	
	private static int SASVARNAME_MAXLEN = 32;

	/**
	Use this tag name to get and set the topic for an Item.
	*/
	public final static String TOPIC = "subject";
	/**
	Use this tag name to get and set the image for an Item.
	*/
	public final static String IMAGE = "image";
	/**
	Use this tag name to get and set the description for an Item.
	*/
	public final static String DESC = "desc";
	/**
	Use this tag name to get and set the input table key for an Item.
	*/
	public final static String TABLEKEY = "tablekey";
	/**
	Use this tag name to get and set the meta location containing the table for an Item.
	*/
	public final static String TABLELOC = "tableloc";
	/**
	Use this tag name to get and set the title string for an Item.
	*/
	public final static String HEADER = "title";
	/**
	Use this tag name to get and set the footer or footnote string for an Item.
	*/
	public final static String FOOTER = "footnote";
	/**
	Use this tag name to get and set the sub analysis string for an Item.
	*/
	public final static String SUBANALYSIS = "subanalysis";
	/**
	Use this tag name to get and set the grand analysis string for an Item.
	*/
	public final static String GRANDANALYSIS = "grandanalysis";
	/**
	Use this tag name to get and set the report type for an Item.
	*/
	public final static String RPTTYPE = "rpttype";
	/**
	Use this tag name to get and set the report options for an Item.
	*/
	public final static String REPORTOPTS = "rptopts";
	/**
	Use this tag name to get and set the SAS system options for an Item.
	*/
	public final static String SYSTEMOPTS = "sasopts";
	/**
	Use this tag name to get and set the output type for an Item.
	*/
	public final static String OUTPUTTYPE = "output_format";
	/**
	The subtype tag used to differentiate between report types.
	*/
	public final static String SUBTYPE = "subtype";
	/**
	Use this tag name to get and set whether the column should be shown for an Item.
	*/
	public final static String SHOWITEM = "show";
	/**
	Use this tag name to get and set whether the column is a group column ("1") for an Item.
	*/
	public final static String GROUP = "group";
	/**
	Use this tag name to get and set the column label for an Item.
	*/
	public final static String LABEL = "label";
	/**
	Use this tag name to get and set the column format name for an Item.
	*/
	public final static String FORMATCOL = "format";
	/**
	Use this tag name to get and set the column analysis for an Item.
	*/
	public final static String ANALYSIS = "analysis";
	/**
	Use this tag name to get and set the column sort order for an Item.
	*/
	public final static String SORTORDER = "sortorder";
	/**
	Use this tag name to get and set the flag whether to limit the amount of rows for an Item.
	*/
	public final static String LIMITROWS = "limitrows";
	/**
	Use this tag name to get and set the limit amount of rows for an Item.
	*/
	public final static String LIMITNUM = "limitnum";
	/**
	Use this tag name to get and set the format used for printing percentages.
	*/
	public final static String PERCENTFORMAT = "prctfmt";
	/**
	Limit rows flag "Off".
	*/
	public final static String LIMITROWS_OFF = "N";
	/**
	Limit rows flag "On".
	*/
	public final static String LIMITROWS_ON = "Y";
	/**
	Column Name/Order seperator character
	*/
	public final static String COLUMNNAME_ORDER_SEPERATOR = ",";

	private final static boolean TRACE = false;
	private final static boolean TRACK_TIME = false;
	private final static boolean SHOWSUBMIT = false;

	/**
	Inner code tracing method used locally for debug purposes (no-op)
	*/
	private static void TRACE_IN(String location) {
	}

	/**
	Inner code tracing method used locally for debug purposes (no-op)
	*/
	private static void TRACE_OUT(String location) {
	}

	private static void SHOWTIME(String msg) {
	}

	/**
	Creates a new instance of ReportBean.
	*/
	public ReportBean(HttpSession passedSession) throws Exception {
		super(passedSession);
		setMetadataRepository(getMetaRepository());
		String pubdef =
			(String) HrvInfo.getConfigValue(
				ConnectionInterface.LDAP_PUBLISH_TAG);
		if (pubdef != null && pubdef.equalsIgnoreCase("on"))
			if (HrvInfo.isUserAdmin(session)
				|| !isMetaLocationPublic()) {
				doPublish = true;
			}
		hrvOpt = OptionBean.getInstance(session);
	}

	/**
	This method implements the abstract method for getting the a meta tag used
	in storing item data.
	@return	Item type meta tag.
	*/
	public final String getMetaTag() {
		return reportTag;
	}

	/**
	This method implements the abstract method for getting the a meta key prefix used
	in for new items.
	@return	a string used for the beginning characters in new meta keys.
	*/
	public final String getMetaKeyPrefix() {
		return reportPrefix;
	}

	/**
	Gets the name of the directory where the item type is stored
	@return	Directory name of an item type.
	*/
	public String getMetaDirectory() {
		return reportDirectory;
	}

	/**
	Gets a named list of columns and attributes for the item.
	@throws	Exception	
	@return 	Named list of columns of an item.
	*/
	public final NamedList getColumnsInfo() throws Exception {
		NamedList nl = getMetaSubList(columnListTag);
		NamedList nlClean = new NamedList();
		for (int i = 0; i < nl.length(); i++) {
			String value = (String) nl.getValue(i);
			String needName = value.substring(0, value.indexOf(COLUMNNAME_ORDER_SEPERATOR));
			nlClean.add(needName, getMetaSubListAttributes(columnListTag, value));
		}
		return nlClean;
	}

	/**
	Gets the full column names for a report item.
	@throws	Exception	
	@return 	a named list of the columns.
	<br>
	<blockquote><pre>  
		Example:
		
					NamedList  colsNL = rptBean.getColumns();
					for (int i = 0; i < colsNL.length(); i++)
					{
						String colString = (String)colsNL.getValue(i);
						...
					}
      </pre>
      </blockquote>
	*/
	public final NamedList getColumns() throws Exception {
		return getMetaSubList(columnListTag);
	}

	/**
	Gets the stored column names of the given type.
	@param 	colTypeTag 	the type of column names that should be returned.  
		Possible values include <tt>ORDER</tt>, <tt>TOTAL</tt> and <tt>GROUP</tt>
	@throws	Exception	
	@return 	a named list in which each column name is used both as name and as value.
	<br>
	<blockquote><pre>  
		Example:
		
					NamedList  colsNL = rptBean.getColumns("GROUP");
					for (int i = 0; i < colsNL.length(); i++)
					{
						...
					}
      </pre>
      </blockquote>
	*/
	public final NamedList getColumns(String colTypeTag) throws Exception {
		NamedList returnList = null;
		if (colTypeTag.equalsIgnoreCase("ORDER"))
			returnList = getMetaSubList(columnOrderTag);
		else if (colTypeTag.equalsIgnoreCase("TOTAL"))
			returnList = getMetaSubList(columnTotalTag);
		else if (colTypeTag.equalsIgnoreCase("GROUP"))
			returnList = getMetaSubList(columnGroupTag);
		for (int i = 0; i < returnList.length(); i++) {
			returnList.setName((String) returnList.getValue(i), i);
		}
		return returnList;
	}

	/**
	Get column names in order based on passed selection criteria
	@param colTypeTag	defines which list of column names to return (ORDER/TOTAL/GROUP)
	@return the column names, or null if there are none
	*/
	public final String[] getColumnsArr(String colTypeTag) throws Exception {
		NamedList allNL = getColumns(colTypeTag);
		int arrSize = allNL.length();
		if (arrSize == 0)
			return null;
		String[] returnArr =
			(String[]) Array.newInstance(
				stringClass != null
					? stringClass
					: (stringClass = loadClass("java.lang.String")),
				arrSize);
		for (int i = 0; i < arrSize; i++) {
			returnArr[i] = (String) allNL.getValue(i);
		}
		return returnArr;
	}

	/**
	Gets the report security setting.  The item's <i>reportSecurity</i> attribute is used
	first, then the <i>reportSecurity</i> config value, then the default setting.
	@return 	the report security setting
	*/
	public final String getSecurity() {
		String theSecStr = null;
		try {
			theSecStr = getAttributeValue("reportSecurity");
			if ((theSecStr != null) && (!theSecStr.equals("")))
				return theSecStr;
		} catch (Exception exSec) {
			//Fall back to the config value and the default security.
		}
		//Check the config value next
		theSecStr =
			(String) HrvInfo.getConfigValue("reportSecurity");
		if ((theSecStr != null) && (!theSecStr.equals("")))
			return theSecStr;
		return ReportBean.ReportSecurityDefault;
	}

	/**
	Checks whether the report is secured.
	@return 	true if the security setting is "on", false if it is "off",
		otherwise whether the default setting is "on".
	*/
	public final boolean isSecure() {
		String reportSecurity = getSecurity();
		if (reportSecurity.equalsIgnoreCase("on"))
			return true;
		if (reportSecurity.equalsIgnoreCase("off"))
			return false;
		return (ReportBean.ReportSecurityDefault.equalsIgnoreCase("on"));
	}

	/**
	Returns whether or not the report expects certain report level values that should <b>not</b> be stored with the item.  
	@return true	if the report does depend on certain values being passed in from the user.<br>
	*	  false	if the report does not depend on values being passed in from the user.
	<br><br>
	*/
	public final boolean isPrompted() throws Exception {
		String rTabs = getAttributeValue("reporttables");
		if ((rTabs != null) && (!rTabs.equals("")))
			return true;

		String metLoc = getAttributeValue("tableloc");
		String key = getAttributeValue("tablekey");
		
		if ((metLoc != null) && (key != null))
		{
			TableBean thisTab = new TableBean(session);
			thisTab.setMetaLocation(Integer.parseInt(metLoc));
			thisTab.setMetaKey(key);
			NamedList tabPrompt = thisTab.getUserPrompts();
			
			if ((tabPrompt != null) && (tabPrompt.size() > 0))
				return true;
		}	
		
		return false;
	}

	/**
	Sets column information for the item.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	
	@param colInfo 	a named list of the columns and their attributes to be added to this report.
	@param ignoreKey 	the string name of an attribute that you do not want stored in the report's column description.
	@throws	Exception	
	*/
	public final void setColumnsInfo(NamedList colInfo, String ignoreKey)
		throws Exception {
		NamedList oldColList = getColumns();
		for (int i = 0; i < oldColList.length(); i++)
			removeMetaSubList(columnListTag, (String) oldColList.getValue(i));
		NamedList aInfo = new NamedList();
		String metaSub;
		if (colInfo != null) {
			for (int i = 0; i < colInfo.length(); i++) {
				metaSub = colInfo.getName(i) + COLUMNNAME_ORDER_SEPERATOR + i;
				aInfo.add(metaSub, metaSub);
			}
		}
		setMetaSubList(columnListTag, aInfo);
		if (colInfo != null) {
			for (int i = 0; i < colInfo.length(); i++) {
				metaSub = colInfo.getName(i) + COLUMNNAME_ORDER_SEPERATOR + i;
				NamedList thisNL = (NamedList) colInfo.getValue(i);
				for (int j = 0; j < thisNL.length(); j++) {
					String name = thisNL.getName(j);
					if (!name.equalsIgnoreCase(ignoreKey)) {
						String value = (String) thisNL.getValue(j);
						setMetaSubListAttribute(
							columnListTag,
							metaSub,
							name,
							value);
					}
				}
			}
		}
	}

	/**
	Sets specific report column information for the item.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	
	@param colTypeTag 	the type of columns that should be set.  
		Possible values include <tt>ORDER</tt>, <tt>TOTAL</tt> and <tt>GROUP</tt>
	@param columnsInfo 	a String array of the columns to be added to this report.  These values should be ordered as they will be stored in this order.
	@throws	Exception	
	*/
	public final void setColumns(String colTypeTag, String[] columnsInfo)
		throws Exception {
		String thisTag = columnListTag;

		if (colTypeTag.equalsIgnoreCase("ORDER"))
			thisTag = ReportBean.columnOrderTag;
		else if (colTypeTag.equalsIgnoreCase("TOTAL"))
			thisTag = columnTotalTag;
		else if (colTypeTag.equalsIgnoreCase("GROUP"))
			thisTag = columnGroupTag;
		NamedList existingCols = getColumns(colTypeTag);
		for (int i = 0; i < existingCols.length(); i++)
			removeMetaSubList(thisTag, (String) existingCols.getValue(i));

		NamedList colInfo = new NamedList();
		String metaSub;
		if (columnsInfo != null) {
			for (int i = 0; i < columnsInfo.length; i++) {
				metaSub = columnsInfo[i];
				colInfo.add(metaSub, metaSub);
			}
		}
		setMetaSubList(thisTag, colInfo);
	}

	/**
	Report run for preview mode.
	@param isP 	If true, the report output is written to the preview output instead of the output file.
		<br>
	<blockquote><pre>  
		  Example:
		
		  xxx.setPreview(true);
	  </pre>
	  </blockquote>
	*/
	public final void setPreview(boolean isP) throws Exception {
		isPreview = isP;
	}

	/**
	Sets where report preview results are written.
	@param os 	where to write report preview results.
	*/
	public final void setOutputStream(ServletOutputStream os)
		throws Exception {
		outputStream = os;
	}

	/**
	Retrieves the list of tables that a report Item depends on.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	@return 	a list of table meta locations and keys which the report item depends upon.
		<br>
	<blockquote><pre>  
		  Example:
		
				  NamedList tables = item.getTables();
				  for (int i = 0; i < tables.length(); i++)
				  {
					  String location = (String)tables.getValue(i);
				  }
	
	  </pre>
	  </blockquote>
	*/
	public final NamedList getTables() throws Exception {
		return getMetaSubList(tableListTag);
	}

	/**
	Set the tables a report references.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	@param tablesNL 	A list of Table locations and keys.
	<br>
	<blockquote><pre>  
		  Example:
		
		  item.setTables(ncTables);
	  
	  </pre>
	  </blockquote>
	*/
	public final void setTables(NamedList tablesNL) throws Exception {
		NamedList oldTabLocs = getTables();
		for (int i = 0; i < oldTabLocs.length(); i++)
			removeMetaSubList(tableListTag, (String) oldTabLocs.getValue(i));
		setMetaSubList(tableListTag, tablesNL);
	}

	/**
	Retrieves the list of channels a report Item publishes to.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	@return 	a list of channels which the report item publishes to when refreshed.
		<br>
	<blockquote><pre>  
		  Example:
		
				  NamedList channels = item.getChannels();
				  for (int i = 0; i < channels.length(); i++)
				  {
					  String channelName = (String)channels.getValue(i);
				  }
	
	  </pre>
	  </blockquote>
	*/
	public final NamedList getChannels() throws Exception {
		return getMetaSubList(channelListTag);
	}

	/**
	Set the channels a report item is published to.
	<br><br><i>Note: Will only be used locally when storing or retrieving item attribute information.</i>.
	@param chanNL 	A list of channels.
	<br>
	<blockquote><pre>  
		  Example:
		
		  item.setChannels(channelsNL);
	  
	  </pre>
	  </blockquote>
	*/
	public final void setChannels(NamedList chanNL) throws Exception {
		NamedList oldTabs = getChannels();
		for (int i = 0; i < oldTabs.length(); i++)
			removeMetaSubList(channelListTag, (String) oldTabs.getValue(i));
			
		setMetaSubList(channelListTag, chanNL);
	}

	/**
	Remove a report from the MetaDatabase.
	<br>
	<blockquote><pre>  
		  Example:
		
		  xx.removeItem();
	  </pre>
	  </blockquote>
	*/
	public final void removeItem() throws Exception {
		removeItem(true);
  	}

	/**
	Remove a report, optionally deleting its outputs and images first.
	@param publicDir	if true and the item is not temporary, the outputs are deleted too
	*/
	public void removeItem(boolean publicDir) throws Exception {
		if (!isTemp && publicDir) {
			deleteOutput(false);
		}
	
		super.removeItem();
	}

	/**
	Delete the item's output file and its output directory with the images in it.
	@param forcePrivateDir	if true, the private output area is used even for public items
	*/
	public final void deleteOutput(boolean forcePrivateDir) throws Exception {
		String baseDirString = HrvInfo.getWarehousePath(session);
		//-- use the user's private area for private items or when forced
		if (!isMetaLocationPublic() || forcePrivateDir)
			baseDirString += "/"
				+ getUserdataDirectory()
				+ "/"
				+ HrvInfo.getUser(session);

		String outputDir = baseDirString + "/" + getOutputDirectory() + "/";
		//-- Remove the output folder and its contents.
		String oDir = outputDir + getMetaKey();
		String imgFile = outputDir + getMetaKey() + "." + getOutputFormat();
		File outDir = new File(oDir);
		if (outDir.exists()) {
			File outFiles[] = outDir.listFiles();
			for (int i = 0; i < outFiles.length; i++) {
				try {
					outFiles[i].delete();
				} catch (Exception ex) {
				}
			}
			try {
				outDir.delete();
			} catch (Exception ex)
			{
			}
		} //Remove the output file

		File tempOut = new File(imgFile);
		tempOut.delete();
	}

	/**
	Check if an item's output is current.
	@return	If true, output requested is in the output directory with the set output format.  If not, return a value of false.
	*/
	public final boolean isOutputCurrent() throws Exception {
		boolean tempCurr = true;

		String baseDirString = HrvInfo.getWarehousePath(session);
		if (!HrvInfo.isUserAdmin(session))
			baseDirString += "/"
				+ getUserdataDirectory()
				+ "/"
				+ HrvInfo.getUser(session);

		String outputDir = baseDirString + "/" + getOutputDirectory() + "/";
		String imgFile = outputDir + getMetaKey() + "." + getOutputFormat();
		File tempOut = new File(imgFile);
		if (!tempOut.exists()) {
			tempCurr = false;
		}
		return tempCurr;
	}

	/**
	Run a item's program source.
	@param ci  a ConnectionInterface adapter used for running the report.	
	@throws 	Exception			
	<br>
	<blockquote><pre>  
		  Example:
		
		  test.refreshItem(ci);
	  </pre>
	  </blockquote>
	*/
	public final void refreshItem(ConnectionInterface ci) throws Exception {
		TRACE_IN("refreshItem( cI )");
		refreshItem(ci, null);

		TRACE_OUT("refreshItem");
	}

	/** 
	Refresh the item.
	@param curHTML 	a string representing the current HTML page.  It is passed to the
	ODS begin macro as <i>prevhtml</i>.
	@throws 	Exception.
	*/
	public final void refreshItem(String curHTML) throws Exception {
		TRACE_IN("refreshItem( " + curHTML + " )");
		refreshItem(ConnectionInterface.getInstance(session), curHTML);

		TRACE_OUT("refreshItem");
	}

	/** 
	Refresh the item using the given ConnectionInterface adapter.
	@param ci 	a ConnectionInterface adapter used for running the report.	 
	@param curHTML 	a string representing the current HTML page.  It is passed to the
	ODS begin macro as <i>prevhtml</i>.	
	@throws 	Exception.
	*/
	public final void refreshItem(ConnectionInterface ci, String curHTML)
		throws Exception {
		TRACE_IN(
			"refreshItem( cI, " + curHTML + " )");
		SHOWTIME("enter refreshItem");

		WarehouseBean whBean = HrvInfo.getWarehouseBean(session);
		boolean usesRemoteDr = whBean.isConnectionRemote();
		boolean inPublic = isMetaLocationPublic();
		String fromLocation;
		if (inPublic) {
			getMetadataPath(); //return value not needed here
			fromLocation = MetaBean.PUBLIC_LOC_STRING;
		} else {
			getPrivateMetadataPath(); //return value not needed here
			fromLocation = MetaBean.PRIVATE_LOC_STRING;
		}

		String rptDesc = getAttributeValue(DESC);
		VisMsg visMsg = VisMsg.getInstance(session);

		super.refreshItem(ci);

		String pathKey = getMetaKey();
		String rptSub = getAttributeValue(ReportBean.SUBTYPE);
		boolean usesDirectSAS = rptSub.equalsIgnoreCase("PRCRPRT");
		boolean usesRBuild = rptSub.equalsIgnoreCase("RBTYPE");
		boolean usesDMWebView = rptSub.equalsIgnoreCase("WEBMDDB");
		int sourceCount = 0;
		int loopCount = 1;

		boolean isHtml = false;
		boolean hasToc = false;
		SocketListener sl = null;

		Vector sourcePathVector;

		StringBuffer stringsCodeBuff = new StringBuffer();
		stringsCodeBuff.append(
			"/******************************************************/;");
		stringsCodeBuff.append(
			"/******************************************************/;");
		stringsCodeBuff.append(
			"/************************* going to refresh: "
				+ pathKey
				+ "   */;");
		stringsCodeBuff.append(
			"/******************************************************/;");
		stringsCodeBuff.append(
			"/******************************************************/;");
		//add in the params
		String rptDescStr = getAttributeValue(ReportBean.DESC);
		if (rptDescStr != null)
			stringsCodeBuff.append("%let report_description=" + rptDescStr + ";");
		else
			stringsCodeBuff.append("%let report_description=;");
		
		rptDescStr = getAttributeValue(ReportBean.DESC);
		if (rptDescStr != null)
			stringsCodeBuff.append("%let report_description=" + rptDescStr + ";");
		else
			stringsCodeBuff.append("%let report_description=;");
		
		String inputTableLocation =
			getAttributeValue(ReportBean.TABLELOC);
		String inputTableName =
			getAttributeValue(ReportBean.TABLEKEY);
		//Check the reporttables attribute if no values in the other props...
		if ((inputTableName == null) || (inputTableName.equals(""))){
			inputTableName = getAttributeValue("reporttables");
			if ((inputTableName != null) && (!inputTableName.equals(""))){
				inputTableLocation = inputTableName.substring(0,1);
				inputTableName = inputTableName.substring(2);
			}
		}
		if ((inputTableName != null) && (inputTableLocation != null)) {
			stringsCodeBuff.append(
				"%let report_inputtable=" + inputTableName + ";");
			stringsCodeBuff.append(
				"%let report_inputtableloc=" + inputTableLocation + ";");
		} else {
			stringsCodeBuff.append("%let report_inputtable=;");
			stringsCodeBuff.append("%let report_inputtableloc=;");
		}
		ci.submit(stringsCodeBuff.toString());
		stringsCodeBuff.replace(0, stringsCodeBuff.length(), "");

		sourcePathVector = getSourcePaths();
		if ((usesDirectSAS) || (usesDMWebView))
			{
			sourceCount = sourcePathVector.size();
			if (sourceCount == 0)
				return;
		}
		String prcCode = getAttributeValue("precode");
		if (prcCode == null)
			prcCode = "";
		stringsCodeBuff.append(prcCode);
		String hrvPref = hrvOpt.getOption("grppref");
		if (hrvPref == null)
			hrvPref = "grplev1";
		SHOWTIME("building macros");

		// build the macros
		stringsCodeBuff.append("%let grppref=");
		stringsCodeBuff.append(hrvPref);
		stringsCodeBuff.append(";");

		String outputType = null;
		if (usesDMWebView) {
			outputType = "webmddb";
		} else {
			outputType = getOutputFormat();
		}

		String homeDir = HrvInfo.getWarehousePath(session);
		if (!HrvInfo.isUserAdmin(session)) {
			homeDir +=
				"/"
					+ getUserdataDirectory()
					+ "/"
					+ HrvInfo.getUser(session);
		}

		String gifDirectoryName =
			homeDir + "/" + getOutputDirectory() + "/" + pathKey;
		String outputFileName =
			homeDir
				+ "/"
				+ getOutputDirectory()
				+ "/"
				+ pathKey
				+ "."
				+ outputType;
		File outputFileCreatedFile = new File(outputFileName);
		long preViewMin = 0L;
		if (outputFileCreatedFile.exists()) {
			preViewMin = outputFileCreatedFile.lastModified();
		}

		String device = getAttributeValue("device");
		if (device == null)
			device = "";
		boolean createGif = false, hasDevice = false;
		if (!device.equals("")) {
			hasDevice = true;
			createGif = device.equalsIgnoreCase("GIF");
		}

		File gifDirectory;
		if (hasDevice)
			gifDirectory = new File(gifDirectoryName);
		else
			gifDirectory = new File(homeDir + "/" + getOutputDirectory() + "/");
		try {
			gifDirectory.mkdirs();

		} catch (Exception ex) {
			throw new SubmitErrorException(
				"ReportBean: Can't create required directory: "
					+ gifDirectory.getPath());
		}

		String viewPath = whBean.getOutputDirPath(
		fromLocation, pathKey);
		if (!HrvInfo.isUserAdmin(session))
			viewPath = whBean.getPrvOutputDirPath(pathKey);

		// output goes to the file directly, or through a socket for remote connections and previews
		String fileOutSpec = "'" + outputFileName + "'";
		String gifOut = "'" + gifDirectoryName + "'";
		try {
		if (usesRemoteDr || isPreview) {
			sl = new SocketListener();
			int sockPort = sl.setup();
			sl.start();
			String ipAddr = InetAddress.getLocalHost().getHostAddress();
			fileOutSpec = "SOCKET '" + ipAddr + ":" + sockPort + "'";
			gifOut = "'" + viewPath + "'";
		}

		if (usesDMWebView) {
			//Make the viewerString...
			String viewerPath =
				visMsg.getLink("REPcontent")
					+ "?type=report&key="
					+ pathKey
					+ "&location="
					+ fromLocation;
			stringsCodeBuff.append("%let webmddbviewer='" + viewerPath + "';");
			stringsCodeBuff.append(
				"%let webmddbdesc='" + getAttributeValue("desc") + "';");
			stringsCodeBuff.append(
				"filename _webmddb '" + viewPath + ".webmddb';");
		} else {
			String odsParms = getAttributeValue("odsparms");
			if (odsParms == null)
				odsParms = "";

			if (curHTML == null) {
				curHTML = "";
			}

			String openBrace = getAttributeValue("odsbegin");
			if (openBrace == null)
				openBrace = "odsbegin"; //if its not set go to the defaults...

			String toc = getAttributeValue("odstoc");
			if (toc != null)
				hasToc = toc.equalsIgnoreCase("Y"); //Transfer the report's toc information into the variable...
			String xtraParm = "";
			if (toc != null)
				xtraParm = ",toc=" + toc;

			stringsCodeBuff.append(
				"%"
					+ openBrace
					+ "(type="
					+ outputType
					+ ",odsparms="
					+ odsParms
					+ ",fileout="
					+ fileOutSpec
					+ ",thiskey="
					+ pathKey
					+ ",location="
					+ fromLocation
					+ ",relpath="
					+ pathKey
					+ ",device="
					+ device
					+ ",gifout="
					+ gifOut
					+ xtraParm
					+ ",prevhtml=%nrstr("
					+ curHTML
					+ ")); ");
			ci.submit(stringsCodeBuff.toString());
			stringsCodeBuff.replace(0, stringsCodeBuff.length(), "");
			if (outputType.equalsIgnoreCase("html")) {
				isHtml = true;
			}

			//For html outputs the title and footnotes get html markup
			String htmlTitle = getAttributeValue("title");
			if (htmlTitle == null)
				htmlTitle = "";
			String htmlFooter = getAttributeValue("footnote");
			if (htmlFooter == null)
				htmlFooter = "";
			String footSuf = "";
			if (isHtml) {
				stringsCodeBuff.append("title \"<center>");
				stringsCodeBuff.append(htmlTitle);
				stringsCodeBuff.append("</center>\";");
				if (!htmlFooter.equals("")) {
					stringsCodeBuff.append("footnote \"");
					stringsCodeBuff.append(htmlFooter);
					stringsCodeBuff.append("\";");
					footSuf = "2";
				}
				stringsCodeBuff.append("footnote");
				stringsCodeBuff.append(footSuf);
				stringsCodeBuff.append(
					" \"<small><small> " + visMsg.getString("REPORT_runas"));
				stringsCodeBuff.append(" ");
				stringsCodeBuff.append(getConvertedDateString(startDate));
				stringsCodeBuff.append("</small></small>\";");
			} else {
				stringsCodeBuff.append("title \"");
				stringsCodeBuff.append(htmlTitle);
				stringsCodeBuff.append("\";");
				if (!htmlFooter.equals("")) {
					stringsCodeBuff.append("footnote \"");
					stringsCodeBuff.append(htmlFooter);
					stringsCodeBuff.append("\";");
					footSuf = "2";
				}
				stringsCodeBuff.append("footnote");
				stringsCodeBuff.append(footSuf);
				stringsCodeBuff.append(
					" \"" + visMsg.getString("REPORT_runas"));
				stringsCodeBuff.append(" ");
				stringsCodeBuff.append(getConvertedDateString(startDate));
				stringsCodeBuff.append("\";");
			}
		}

		if (usesDirectSAS || usesDMWebView) //Include the SAS program source
			{
			String tempEntName = getAttributeValue("entry");
			if (tempEntName != null) {
				int dots = 0;
				stringsCodeBuff.append("libname _hrvrprt (");
				for (int outerCounter = loopCount;
					outerCounter <= sourceCount;
					outerCounter++) {
					stringsCodeBuff.append("'");
					stringsCodeBuff.append(sourcePathVector.elementAt(outerCounter - 1));
					stringsCodeBuff.append("' ");
				}
				stringsCodeBuff.append(");");
				if (!tempEntName.toUpperCase().endsWith(".SOURCE"))
					tempEntName += ".SOURCE"; // default if none found     
				String swapSource = tempEntName;
				StringTokenizer entTokens = new StringTokenizer(swapSource, ".");

				dots = entTokens.countTokens();
				if ((dots > 0) && (dots < 3))
					tempEntName = "_hrvrprt.hrrprts.".concat(tempEntName);
				else {
					if (dots == 3)
						tempEntName = "_hrvrprt." + tempEntName;
				} // If dots > 3 then no-op    
				entTokens = new StringTokenizer(tempEntName, ".");
				stringsCodeBuff.append("filename _hrvfile catalog '");
				stringsCodeBuff.append(entTokens.nextToken());
				stringsCodeBuff.append(".");
				stringsCodeBuff.append(entTokens.nextToken());
				stringsCodeBuff.append("';");
				stringsCodeBuff.append("%include _hrvfile(");
				stringsCodeBuff.append(entTokens.nextToken());
				stringsCodeBuff.append(");");
			} else // include the source file by name
				{
				tempEntName = getAttributeValue("file");
				if (tempEntName != null) {
					stringsCodeBuff.append("filename _hrvfile (");
					for (int outerCounter = loopCount;
						outerCounter <= sourceCount;
						outerCounter++) {
						stringsCodeBuff.append("'");
						stringsCodeBuff.append(sourcePathVector.elementAt(outerCounter - 1));
						stringsCodeBuff.append("' ");
					}
					stringsCodeBuff.append(");");

					stringsCodeBuff.append("%include _hrvfile(");
					stringsCodeBuff.append(tempEntName);
					stringsCodeBuff.append(");");

				} else {
					return; // no entry or file to include
				}
			}
		} else if (usesRBuild) {
			String datasetName = getAttributeValue(TABLEKEY);
			String location = getAttributeValue(TABLELOC);

			location = "DWDATA";
			
			String sasOpts = getAttributeValue(SYSTEMOPTS);
			if (sasOpts != null)
				stringsCodeBuff.append("options " + sasOpts + ";");

			NamedList nl = getColumnsInfo();

			stringsCodeBuff.append("%build(");
			stringsCodeBuff.append("location=" + location);
			stringsCodeBuff.append(",table=" + datasetName);
			stringsCodeBuff.append(",outname=" + datasetName + ");");

			stringsCodeBuff.append("%rptgen(dataset=" + datasetName);
			String subAnalysis = getAttributeValue(SUBANALYSIS);
			String grandAnalysis = getAttributeValue(GRANDANALYSIS);
			String rptType = getAttributeValue(RPTTYPE);
			stringsCodeBuff.append(",subanalysis=" + subAnalysis);
			stringsCodeBuff.append(",grandanalysis=" + grandAnalysis);
			stringsCodeBuff.append(",rpttype=" + rptType);

			StringBuffer columnBuf = new StringBuffer();
			StringBuffer groupBuf = new StringBuffer();
			StringBuffer analysisBuf = new StringBuffer();
			StringBuffer labelBuf = new StringBuffer();
			StringBuffer formatBuf = new StringBuffer();
			StringBuffer sortOrderBuf = new StringBuffer();

			int listLen = nl.length();
			NamedList valuesNL = null;
			String colName;
			String sasCol;
			String value;
			for (int i = 0, j = 0, k = nl.length(); i < k; i++) {
				colName = nl.getName(i);
				sasCol = "HRV_" + i + "___" + colName;
				if (sasCol.length() > SASVARNAME_MAXLEN) 
					sasCol = sasCol.substring(0,SASVARNAME_MAXLEN);
				valuesNL = (NamedList) nl.getValue(i);
				columnBuf.append(colName + ":" + sasCol + " ");
				value = (String) valuesNL.getValue(GROUP);
				if (value != null && value.equalsIgnoreCase("1"))
					groupBuf.append(sasCol + " ");
				value = (String) valuesNL.getValue(ANALYSIS);
				if (value != null && value.length() > 0)
					analysisBuf.append(sasCol + ":" + value + " ");
				value = (String) valuesNL.getValue(LABEL);
				if (value != null && value.length() > 0)
					labelBuf.append(sasCol + ":\"" + value + "\" ");
				value = (String) valuesNL.getValue(FORMATCOL);
				if (value != null && value.length() > 0)
					formatBuf.append(sasCol + ":" + value + " ");
				value = (String) valuesNL.getValue(SORTORDER);
				if (value != null && value.length() > 0){
					sortOrderBuf.append(sasCol + ":" + value.substring(0,1) + " "); //Just a or d
				}
			}
			stringsCodeBuff.append(", columns=" + columnBuf.toString());
			stringsCodeBuff.append(", group=" + groupBuf.toString());
			stringsCodeBuff.append(", analysis=" + analysisBuf.toString());
			stringsCodeBuff.append(", labels=" + labelBuf.toString());
			stringsCodeBuff.append(", formats=" + formatBuf.toString());
			stringsCodeBuff.append(", sort=" + sortOrderBuf.toString());

			String extraOpts = getAttributeValue(REPORTOPTS);
			if (extraOpts != null)
				stringsCodeBuff.append(
					", rptopts=" + extraOpts);
			// limit rows option is N by default
			String limitRows =
				getAttributeValue(ReportBean.LIMITROWS);
			if (limitRows == null
				|| !limitRows.equalsIgnoreCase(LIMITROWS_ON))
				limitRows = LIMITROWS_OFF;
			if (limitRows.equalsIgnoreCase(LIMITROWS_ON)) {
				int rowCount = -1;
				String rowStr = getAttributeValue(LIMITNUM);
				try {
					rowCount = Integer.parseInt(rowStr);
				} catch (Exception invalidexp) {
					System.out.println(
						"Exception: Invalid value ("
							+ rowStr
							+ ") for field "
							+ LIMITNUM
							+ ".  Expecting integer value.");
				}
				if (rowCount > 0)
					stringsCodeBuff.append(
						", obs=" + rowCount);
			}
			
			String prctFormat = getAttributeValue(PERCENTFORMAT);
			if ((prctFormat != null)&&(prctFormat.length() > 0))
				stringsCodeBuff.append(
					", RPTPCTFMT=" + prctFormat);

			stringsCodeBuff.append(");");

		}
		//Neither a SAS program nor a generated report: copy the webmddb output to the output target
		if (!usesDirectSAS && !usesRBuild) {
			stringsCodeBuff.append("filename _sockout ");
			stringsCodeBuff.append(fileOutSpec);
			stringsCodeBuff.append(" recfm=f;");
			
			stringsCodeBuff.append("filename _filein '");
			stringsCodeBuff.append(viewPath);
			stringsCodeBuff.append(".webmddb' " + "recfm=f;");
			stringsCodeBuff.append(
				"data _null_;infile _filein;input;file _sockout;put _infile_;run;");
			stringsCodeBuff.append(
				"filename _webmddb clear; filename _filein clear;filename _sockout clear;");
			
		} else {

			String closeBrace = getAttributeValue("odsclose");
			
			if (closeBrace == null)
				closeBrace = "odsclose"; //if its not set go to the defaults...
			stringsCodeBuff.append(
				"%"
					+ closeBrace
					+ "(type="
					+ outputType.toUpperCase()
					+ ");");
		}

		} catch (Exception e) {
			if (sl != null)
				sl.close();
			throw e;
		}

		// ok, submit it
		SHOWTIME("submitting macros");
		try {
			ci.submit(stringsCodeBuff.toString());
		} catch (ConnectionErrorException ce) {
			if (sl != null)
				sl.close();

			throw new com.ralnoro.hrv.ConnectionErrorException("");
		} catch (Exception e) {
			if (sl != null)
				sl.close();

			throw new SubmitErrorException(
				"The report failed to refresh.  See the SAS log for details.");
		}
		SHOWTIME("submit complete");

		if (isPreview) {
			if (outputStream == null)
				sl.write(HrvInfo.getJspWriter(session));
			else
				sl.write(outputStream);
		} else if (usesRemoteDr) {
			FileOutputStream fos = new FileOutputStream(outputFileName);
			try {
				sl.write(fos);
			} catch (Exception e) {
				sl.close();
				throw e;
			} finally {
				fos.close();
			}
		}

		if (sl != null)
			sl.close();

		if (usesDirectSAS || usesDMWebView) {
			if ((outputFileCreatedFile.isFile())
				&& ((outputFileCreatedFile.lastModified() >= preViewMin))
				&& (outputFileCreatedFile.length() != 0)) {
				if ((usesRemoteDr) && (createGif || hasToc)) {
					File gifFolder = new File(gifDirectoryName);
					if (gifFolder.exists()) {
						File gifFiles[] = gifFolder.listFiles();
						for (int i = 0; i < gifFiles.length; i++) {
							try {
								gifFiles[i].delete();
							} catch (Exception ex) {
							}
						}
						try {
							gifFolder.delete();
						} catch (Exception ex)
							{
						}
					}

				}
			} else {
				throw new SubmitErrorException(
					"The report failed to refresh.  See SAS log for details.");
			}
		} else if ((usesRBuild)) {
			//No output check for generated reports.
		} else {
			throw new SubmitErrorException(
				"ReportBean:Not a SAS Program report.  Cannot refresh.");
		} 

		if (!isPreview
			&& (HrvInfo.isUserAdmin(session) || !inPublic)) {
			updateItemRunTime(startDate);
		}
		if (doPublish && inPublic) {
			if (pubSubMgr == null)
				pubSubMgr = new PublishSubscribeManager(ci);
			
			NamedList chanNL = getChannels();
			int channelLength = chanNL.size();
			if (channelLength < 1) {
				//If no publish channels defined, check the config.. if configged with a default, add in to a NL to publish to
				String publishNow =
					(String) HrvInfo.getConfigValue(
						ConnectionInterface
							.LDAP_PUBLISH_TO_DEFAULT_CHANNEL_TAG);
				if (publishNow != null
					&& publishNow.equalsIgnoreCase("on")) {
					String defChan =
						(String) HrvInfo.getConfigValue(
							ConnectionInterface.LDAP_PUBLISH_DEFAULT_CHANNEL_TAG);
					if (defChan != null && !defChan.equals("")) {
						chanNL.add(defChan, defChan);
						channelLength = 1;
					}
				}
			}
			if (channelLength > 0) {
				String webHit = HrvInfo.getWarehouse(session);
				String pubMessPrefix = visMsg.getString("REPORT_published");
				String theMessage = new String(pubMessPrefix + " " + rptDesc);
				String openReportString =
					HrvInfo.getProductBaseVirtualPath()
						+ "/Jsp/newWindow.jsp?../Jsp/openReport.jsp?key="
						+ pathKey
						+ "&type=report&location="
						+ fromLocation
						+ "&external=y&publishwhkey="
						+ webHit;
				String openReportCall = new String(openReportString);
				for (int itChans = 0; itChans < channelLength;
				itChans++) {
					pubSubMgr.publishToChannel(
						(String) chanNL.getValue(itChans),
						theMessage,
						openReportCall);
				}

			}
		}

		SHOWTIME("leaving refreshItem");
		TRACE_OUT("refreshItem");
		return;
	}

	/**
	Convert a date to a display string, using the <i>bldlocale</i> option as locale when it is set.
	@return	The converted date string.
	*/
	private String getConvertedDateString(Date date) throws Exception {

		String locale = hrvOpt.getOption("bldlocale");
		if (locale != null && !locale.equals("")) //locale passed into date conversion otherwise HrvInfo will choose user locale
		{
			String language = "";
			String country = "";
			StringTokenizer tokens = new StringTokenizer(locale, "_-");
			language = tokens.nextToken();
			if (tokens.hasMoreTokens()) {
				country = tokens.nextToken();
			}
			Locale thisLocale = new Locale(language, country);
			String jobDateStr = Long.toString(date.getTime());
			return HrvInfo.convertDate(session, jobDateStr, new Locale(language, country));

		} else {
			String jobDateStr = Long.toString(date.getTime());
			return HrvInfo.convertDate(session, jobDateStr);

		}

	}

	public String getOutputFormat() throws Exception {
		return getOutputFormat(false);
	}
	/**
	Return the output format for a particular item.  The <i>output_format</i> attribute is where that information is stored.
	@param doCheckAttribute If true, the item's attribute is not read and the
		<i>output_format</i> option (or "html") is used.
	@return	The report's output format as a string (e.g. html, pdf, etc).
	*/
	private String getOutputFormat(boolean doCheckAttribute) throws Exception {
		String value = null;

		if (doCheckAttribute == false)
			value = getAttributeValue(OUTPUTTYPE);

		if (value == null) {
			value = hrvOpt.getOption("output_format");
			if (value == null)
				value = "html";
		}
		return value.toLowerCase();
	}

	/**
	Get the report source paths configured on the warehouse.
	
	@return		vector with the source paths 
	@exception  Exception from the warehouse bean  
	*/
	private Vector getSourcePaths() throws Exception {
		
		WarehouseBean warehouseBean = HrvInfo.getWarehouseBean(session);		
		Vector mappedNames = new Vector();

		String subPath = warehouseBean.getAttributeValue(ReportBean.reportPathTag);

		if (HrvInfo.isUserAdmin(session)) {
			mappedNames.add(subPath);
			return mappedNames;
		} 	
		Integer pathNode;
		int mapCount = 2; 	// further paths are stored as rprtsrc2, rprtsrc3, ...
		while (subPath != null) {
			mappedNames.add(0, subPath);
			pathNode = new Integer(mapCount);
			subPath = warehouseBean.getAttributeValue(ReportBean.reportPathTag + pathNode.toString());
			mapCount++;
		}
		return mappedNames;
	}

	static Class stringClass;

	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
}
