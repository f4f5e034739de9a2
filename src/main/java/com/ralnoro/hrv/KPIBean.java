/*
 * Keeps one KPI's metadata attributes current and exports them as XML. A refresh submits a marker
 * block to the connection, then updateKPI reads the KPI's source table: for an MDDB table it asks
 * a KPIInterface for the value, otherwise it builds a filtered view, reads its VALUE cell and
 * formats it through a FormatInterface using the format_ds attribute. updateIcon then resolves the
 * two range boundaries with getBoundaryValue, which stores formatted and unformatted range
 * attributes, and picks range0Icon, range1Icon or range2Icon by comparing the current value to
 * them. Connection objects are created when updateKPI first needs them and are reused by the
 * formatting helper. exportItem appends the definition and data attributes as rows to two XML
 * files.
 */
package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.DoubleItem;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.hrv.kpi.KPIInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.sasserver.format.FormatInterface;
import com.ralnoro.servlet.util.Util;
import com.sun.xml.tree.XmlDocument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/*
 *	Bean for handling KPIs
 *
 *	Justification:
 *	This class was written to facilitate for the Hrv app
 *	handling KPIs.
 *
 * The issues considered in this class are:
 *
 * - contains methods to get the various parts of a KPI
 * and its corresponding item in metadata.
 * Methods also exist to set these parts.
 *
 */
public class KPIBean extends ItemBean {

	/**
	 * The directory, tag and key prefix returned by the three getMeta overrides below; the tag and
	 * the prefix have the same text.
	 */
	private static String KPIDirectory = "KPIs";
	private static String KPITag = "KPI";
	private static String KPIPrefix = "KPI";
	private static final String DEFAULT_IMAGE = "default.gif";
	/**
	 * Replaced by a localized label in the constructor. getBoundaryValue stores it as a range's
	 * display text when no number is available, and updateIcon compares against it, ignoring case,
	 * to detect that neither range is set.
	 */
	private String noValueString = "No Value";

	// metadata attribute names and the column of the dataset they correspond
	// to
	private static String [][] defAttrArr = {
		{"desc",				"NAME"},
		{"extdesc",				"COMMENTS"},
		{"format_ds",			"UNITNAME"}
	};
	
	/**
	 * Attribute-to-column pairs for the SVDATA row written by exportItem; entries 1 to 3 hold raw
	 * numbers and are the only ones scaled by 100 for percent formats.
	 */
	private static String [][] dataAttrArr = {
	    {"desc",                "NAME"},
		{"currentValueUnformatted",		"VALUE"},
		{"range0ValueUnformatted",		"LOW"},
		{"range1ValueUnformatted",		"HIGH"},
		{"effDate",					"DATE"}
		};

	/**
	 * Filled by initializeConnectionInterface, which updateKPI calls while cI is null;
	 * applyCurrentFormat and the dataset path of updateKPI build their remote objects from rocf
	 * and con.
	 */
	ConnectionInterface cI;
 	Rocf rocf;

	Connection con;

	/**
	 * Create bean for handling KPIs.
	 * @param session The <code>HttpSession</code> that is associated with this object.
	 */
	public KPIBean(HttpSession session) throws Exception{
		super(session);
		setMetadataRepository(getMetaRepository());
		noValueString = VisMsg.getInstance(this.session).getLabel("novalue");
	}

	/**
	 * Initializes bean to use session specific metadata information.
     * This method gets the SAS connection Interafce.
	 */
	private void initializeConnectionInterface()
		throws Exception {
	  // Any exception here is printed and swallowed, so fields assigned before the failure keep
	  // their new values and the rest stay as they were.
	  try {
	  cI = ConnectionInterface.getInstance(session);
	  rocf = cI.getRocf();
	  con = cI.getCon();
      }
      catch (Exception e) {
         System.out.println("Exception in initializeConnectionInterface: " + e.toString());
  	  }

	}


	/**
	 * Returns String containing the directory of the metadata item.
	 * @return String containing the directory of the metadata item.
	 */
	public String getMetaDirectory()
	{
		return KPIDirectory;
	}

	/**
	 * Returns String containing the tag for the metadata object.
	 * @return String containing the tag for the metadata oject.
	 */
	public final String getMetaTag()
	{
		return KPITag;
	}

	/**
	 * Returns String containing the prefix used for keys
	 * in HListMeta.
	 * @return String containing the prefix used for keys
	 * in HListMeta.
	 */
	public final String getMetaKeyPrefix()
	{
		return KPIPrefix;
	}

/**
 * Removes every '$' and then hands off to stripPercents, so '$45' becomes '45' and '$12.5%'
 * becomes '0.125'.
 */
private String stripBadChars(String fString){

			int dollarPos;
			String returnString;

   			dollarPos = fString.indexOf("$");

			while(dollarPos >= 0){
				fString = fString.substring(0, dollarPos) +
	       			 		   fString.substring(dollarPos + 1);
        	   dollarPos = fString.indexOf("$");
			}
			returnString = stripPercents(fString);
return returnString;
} // end of strip funtion

/**
 * Removes every '%'. Only if at least one was present is the rest parsed as a float and divided by
 * 100: '15%' gives '0.15', while '15' passes through unchanged. A percent string that is not a
 * number once stripped throws NumberFormatException.
 */
private String stripPercents(String fString){

	//used by stripBadChars

			int perPos;
			String returnString;
			boolean isPercented = false;

   			perPos = fString.indexOf("%");
			if (perPos >= 0 ){
			  isPercented = true;
			}

			while(perPos >= 0){
				fString = fString.substring(0, perPos) +
	       			 		  fString.substring(perPos + 1);
				perPos = fString.indexOf("%");
			}

			if (isPercented){
		      returnString = String.valueOf(Float.parseFloat(fString)/100);
			}
			else {
			  returnString = fString;
			}

return returnString;
} // end of stripPercents function

/**
 * Formats one number with the format_ds attribute through a new remote FormatInterface. The input
 * text comes back unchanged when no format is set or when the remote call or the parse fails. A
 * missing value '.' therefore returns '.', because Double.parseDouble rejects it.
 */
private String applyCurrentFormat(String floatval) throws Exception{
		String returnString = noValueString;
		String format = getAttributeValue("format_ds");

		if (format != null && (!format.equals("")) ){

			try {

	       FormatInterface formatConnection;
	      formatConnection =
	      (FormatInterface)Util.newInstance(rocf, con, FormatInterface.class);

				HList hlist = new HList();

				hlist.addItem(new DoubleItem(Double.parseDouble(floatval)));
				formatConnection.setFormat(format);

				returnString = formatConnection.formatValues(hlist).getString(0);

	      }

		     catch(Exception e){
   		        System.out.println("Could not establish a formatInterface connection");
		        System.out.println(e.toString());
				returnString = floatval;
  		  }
		} // end if format
	   else {
			     returnString = floatval;
		}



return returnString;
} // end of apply format function

/**
 * Resolves boundary 0 or 1. If the rangeNColumn attribute names a column, the number comes from
 * that column at row index; otherwise the rangeNValue attribute is parsed after stripping '$' and
 * '%'. rangeNValue is both read as input and overwritten with the formatted result, so a later
 * call parses the formatted text. Returns the float, which stays 0 when nothing parsed.
 */
private float getBoundaryValue(String number, DataSetInterface dataSetConnection, int index)
			 throws Exception{
	float floatval = 0;
	String returnString = noValueString;
    // For number '1' these become range1Column and range1Value.
    String column = "range" + number + "Column";
	String valueAttr = "range" + number + "Value";
	String stringVal = getAttributeValue(column);

	try {
		if (stringVal != null && (!stringVal.equals(""))) {
		  // A null dataSetConnection, as the MDDB path of updateKPI passes, makes this line throw,
		  // so a column-based range then ends as no value.
		  floatval = Float.parseFloat(String.valueOf(dataSetConnection.getCell(index, dataSetConnection.getColumnIndex(stringVal))));
		  returnString = applyCurrentFormat(String.valueOf(floatval));
		}
		else {
			stringVal = getAttributeValue(valueAttr);
			// A null rangeNValue attribute throws here and is caught below, like any parse
			// failure.
			if (stringVal.indexOf("$") >= 0 || stringVal.indexOf("%") >= 0){
			  stringVal =  stripBadChars(stringVal);
			}
			floatval = Float.parseFloat(stringVal);
			returnString = applyCurrentFormat(String.valueOf(floatval));
		  }

	   }
       catch(Exception e){
      		returnString = ".";
  	   }

  	// A caught failure and a formatter result of '.' both end up as noValueString.
  	if (returnString.equals(".")) {
  	  returnString = noValueString;
  	}

    // When parsing failed, floatval is still 0 and this attribute reads '0.0'.
    setAttributeValue(valueAttr + "Unformatted", String.valueOf(floatval));
	setAttributeValue(valueAttr, returnString);

return (floatval);
} // end of getBoundaryValue


/**
 * Chooses the current icon. Both boundaries are resolved first, which also refreshes the range
 * attributes. The comparisons are inclusive: with boundaries 10 and 20, a current value of 10
 * picks range0Icon, 15 picks range1Icon and 25 picks range2Icon.
 */
public void updateIcon (DataSetInterface dataSetConnection, int index)
	throws Exception{
    float floatval = 0;
    float floatval2 = 0;
    String returnString = noValueString;
    String returnString2 = noValueString;
    String floatval4;
    // This value is parsed with Float.parseFloat below; a non-numeric value throws out of this
    // method unless both ranges are empty.
    String currValueStr = getAttributeValue("currentValue");
    float boundary0 = getBoundaryValue("0", dataSetConnection, index);
    float boundary1 = getBoundaryValue("1", dataSetConnection, index);
    float currValue;


    // The default image applies only when both ranges are empty. If only one is missing, its
    // boundary is 0 and the comparisons still run: with boundaries 10 and 0, any value above 10
    // gets range2Icon.
    if (getAttributeValue("range0Value").equalsIgnoreCase(noValueString) && getAttributeValue("range1Value").equalsIgnoreCase(noValueString))
    {
       floatval4 = DEFAULT_IMAGE;
    }
    else
    {
      currValue = Float.parseFloat(currValueStr);

      if(currValue <= boundary0)
      {
        floatval4 = getAttributeValue("range0Icon");
      }
      else if(currValue <= boundary1)
      {
        floatval4 = getAttributeValue("range1Icon");
      }
      else
      {
        floatval4 = getAttributeValue("range2Icon");
      }
    }
    setAttributeValue("currentIcon", floatval4);
    resetMetaList();

} // end of updateIcon function

/**
 * Refreshes through the session's shared ConnectionInterface.
 */
public void refreshItem() throws Exception {
		refreshItem(ConnectionInterface.getInstance(session));
}

/**
 * Runs the inherited refresh and submits comment lines naming this KPI, which mark the start of
 * its refresh in the submitted code. It then recomputes the values with updateKPI, records the run
 * time and saves with write. write comes last so that the recomputed attributes are the ones
 * saved.
 */
public void refreshItem(ConnectionInterface ci)
	throws Exception {
    super.refreshItem(ci);
	StringBuffer sb = new StringBuffer();

	String kpiName = getMetaKey();

	sb.append("/******************************************************/;");
	sb.append("/******************************************************/;");
	sb.append("/************************* going to refresh: ");
	sb.append(kpiName);
	sb.append("   */;");
	sb.append("/******************************************************/;");
	sb.append("/******************************************************/;");

	ci.submit(sb.toString());
	sb.replace(0,sb.length(),"");

	updateKPI();
	updateItemRunTime();
	write();
}

 /**
  * Recomputes currentValue, currentValueUnformatted, the range attributes and currentIcon from the
  * KPI's source table. The table attribute names the dataset and tableLocation picks the public or
  * private libref. The TableBean's tbltype chooses between the MDDB path and the view path.
  */
 public void updateKPI()throws Exception{

   String dataset;
   TableBean aTable = new TableBean(session);
   // tableLocation must be an integer string; anything else makes parseInt throw before any other
   // work is done.
   int location = Integer.parseInt(getAttributeValue("tableLocation"));
   String libref;

   String senddata = " ";
   String error;
   String fullDataSetName;

   dataset = getAttributeValue("table");
   aTable.setMetaLocation(location);
   aTable.setMetaKey(dataset);
   String tableType = aTable.getAttributeValue("tbltype");

  if(location == MetaBean.PUBLIC_LOC) {
      libref  = MetaBean.PUBLIC_DATA_LIBREF;
  }
  else {
    libref  = MetaBean.PRIVATE_DATA_LIBREF;
  }
   fullDataSetName = libref + "." + dataset;


   if(cI == null){
       initializeConnectionInterface();
   }
   try {
     // A blank statement is submitted before any data is read. A ConnectionErrorException is
     // rethrown as a new one with an empty message; any other failure becomes a
     // SubmitErrorException.
     cI.submit(senddata);
   }
   catch(ConnectionErrorException cee){
      throw new ConnectionErrorException(""); //Lets let it propogate up
   }
   catch(Exception e){
      error = "The report failed to refresh.  See the SAS log for details.";
      throw new SubmitErrorException(error);
   }


   if (tableType.equals("MDDB")) {
       aTable.setMddb(true);
       KPIInterface kpiIface = null;

       if (kpiIface == null) {
		    try {
			    kpiIface = (KPIInterface) rocf.newInstance("com.ralnoro.hrv.kpi.KPIInterface", con);
            }
            catch (Exception ex) {
		    	throw ex;
            }
       }

// Get subset

       HList subsetList = new HList();
       int pos;

       String subsetString = getAttributeValue("subset");
       String delimeter = "~~";

       // subset holds var=value entries separated by '~~'. A trailing delimiter is added when
       // missing so the loop also takes the last entry: 'REGION=East~~DEPT=Sales' yields (REGION,
       // East) and (DEPT, Sales). An empty subset leaves the list empty.
       pos = subsetString.indexOf(delimeter);

       if ((pos < 0 && subsetString.length() > 0) ||
       		 (pos >= 0 && !subsetString.endsWith(delimeter)))
       {
       		subsetString = subsetString + delimeter;
       		pos = subsetString.indexOf(delimeter);
        }

	   String vbcTemp;
	   int equalsPos;
	   String vbcValue;
	   String vbcVar;

       while (pos >= 0){
          vbcTemp = subsetString.substring(0, pos);
          subsetString = subsetString.substring(pos + 2);

		  // Each entry must contain '='; without it equalsPos is -1 and substring(0, -1) throws.
		  equalsPos = vbcTemp.indexOf("=");

		  vbcValue = vbcTemp.substring(equalsPos + 1);
		  vbcVar   = vbcTemp.substring(0, equalsPos);

		  subsetList.addItem (vbcValue, -1, vbcVar);
          pos = subsetString.indexOf(delimeter);
       }

	   String metric = getAttributeValue("metric").toUpperCase();
	   String stat = getAttributeValue("statistic").toUpperCase();

	   // A result starting with 'Invalid' ends the refresh and leaves every attribute as it was.
	   String kpiValueStr = kpiIface.retrieveKpi(fullDataSetName, metric,
       									  stat, subsetList);
	   if (kpiValueStr.startsWith("Invalid")) {
	   		return;
	   }

   	// On this path currentValue is stored unformatted. updateIcon gets a null dataset, so only
   	// ranges given as fixed rangeNValue attributes can resolve.
   	setAttributeValue("currentValue", kpiValueStr);
    updateIcon(null, 0);
 	 return;
   }
   else {



   MakeView view = new MakeView(session);
   DataSetInterface dataSetConnection;

   try {
	   dataSetConnection =
           (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);

   }
   catch(Exception e){
       System.out.println("Could not establish a dataset connection");
        throw e;
   }

   // Here subset is not split on '~~' but appended as it stands, so it must already be a valid
   // condition. MEASURE is matched ignoring case, since both sides are upper-cased.
   String whereClause = "upcase (MEASURE) = \"" + getAttributeValue("column").toUpperCase() + "\"";
   String subset = getAttributeValue("subset");

   if(subset != null && !subset.equals("")) {
       whereClause += " and " + subset;
   }

   view.setWhere(whereClause);

   String datasetName = view.create(dataset, libref);

   // If the view can't be opened, the value and range attributes are blanked, the icon is reset to
   // the default and the connection is closed before returning.
   try {
      dataSetConnection.setDataSet(datasetName);
   }
   catch(Exception e){
      System.out.println(e.toString());
      System.out.println("Could not set the view");
      setAttributeValue("currentValue", "");
      setAttributeValue("currentValueUnformatted", "");
      setAttributeValue("range0Value", "");
      setAttributeValue("range1Value", "");
      setAttributeValue("range0ValueUnformatted", "");
      setAttributeValue("range1ValueUnformatted", "");
      setAttributeValue("currentIcon", DEFAULT_IMAGE);
      dataSetConnection.close();
      return;
   }
   String str = "";
   String returnString = "";
   int colIndex = dataSetConnection.getColumnIndex("VALUE");
//To get the current value, go to the last row of the view

   int rowCount2 = dataSetConnection.getRowCount();
   // A count of -1 is treated as unknown and replaced by countRows(0); the count is then used as
   // the row index of the value cell.
   if (rowCount2 == -1) rowCount2 = dataSetConnection.countRows(0);


   try {
      str = String.valueOf(dataSetConnection.getCell(rowCount2, colIndex));
      returnString = applyCurrentFormat(str);
   }
   catch(Exception e){
     // A failed read leaves str and returnString empty, and the next block still stores them.
     setAttributeValue("currentValue", "");
     setAttributeValue("currentValueUnformatted", "");
     setAttributeValue("currentIcon", DEFAULT_IMAGE);
   }

   try {
	// currentValue briefly holds the raw text because updateIcon parses it as a float; the
	// formatted text replaces it further down.
	setAttributeValue("currentValue", str);

   // A missing value '.' comes back from applyCurrentFormat unchanged. The boundaries are still
   // resolved so the range attributes stay current, but no icon is chosen from them.
   if (returnString.equals(".")) {
      float floatval0 = 0;
      float floatval1 = 0;
   	  String floatval2 = null;
      String floatval3 = null;
      floatval0 = getBoundaryValue("0", dataSetConnection, rowCount2);
      floatval1 = getBoundaryValue("1", dataSetConnection, rowCount2);
      setAttributeValue("currentIcon", DEFAULT_IMAGE);
    }
   else {
      updateIcon(dataSetConnection, rowCount2);
	}

   } // end of nested try
   catch(Exception e){
      // Reached by any failure in the block above, including updateIcon failing to parse the
      // value.
      System.out.println("Could not set the attribute value");
      dataSetConnection.close();
      setAttributeValue("currentValue", "");
      setAttributeValue("currentValueUnformatted", "");
      setAttributeValue("currentIcon", DEFAULT_IMAGE);

      return;
   }

    // A missing value is stored as empty text in both attributes rather than as '.'.
    if(str.equals(".")) {
		str = "";
		returnString = "";
    }

	setAttributeValue("currentValue", returnString);
	setAttributeValue("currentValueUnformatted", str);

    dataSetConnection.close();

   // end of else
   }


}	// end of updateKPI function


	/**
	 * Exports the metadata associated with a KPI to files.
	 * @param defPath A <code>String</code> containing the path to write definitional area file to.
	 * @param dataPath A <code>String</code> containing the path to write collected data to.
	 * @exception Exception If an error is encountered in accessing the metadata repository.
	 */
	public final void exportItem(String defPath, String dataPath)
		throws Exception {
		testAdmin();

	   	// if we are not on the correct item then move to it.
	   	if(!metaKey.equals("") && !metaKey.equals(curKey)) {
	     	resetMetaList();
	     	nextItem();
	   	}

	    XmlDocument defDoc;
	    XmlDocument dataDoc;
		File defFile = new File(defPath);
		File dataFile = new File(dataPath);
		Element defRoot;
		Element dataRoot;
		org.w3c.dom.Text txEl;
		Element stEl;
		String val;
		OutputStream out = null;
		OutputStream out2 = null;
		InputStream inStream = null;
		InputStream inStream2 = null;

		try {
		// A missing file starts as a new document with a TABLE root. An existing file is parsed
		// and extended, so each export appends one more SVDEFINE row and one SVDATA row instead of
		// replacing earlier ones.
		if (!defFile.exists()) {
			defDoc = (XmlDocument) metaXML.docBuilder.createDocument();
			defRoot = defDoc.createElement("TABLE");
			defDoc.appendChild(defRoot);
		}
		else {
			inStream = new FileInputStream(defFile);
			defDoc = (XmlDocument) XmlDocument.createXmlDocument(new InputSource(inStream), false);
		}
		if (!dataFile.exists()) {
			dataDoc = (XmlDocument) metaXML.docBuilder.createDocument();
			dataRoot = dataDoc.createElement("TABLE");
			dataDoc.appendChild(dataRoot);
		}
		else {
			inStream2 = new FileInputStream(dataFile);
			dataDoc = XmlDocument.createXmlDocument(new InputSource(inStream2), false);
		}

		defRoot = defDoc.getDocumentElement();
		dataRoot = dataDoc.getDocumentElement();
		defRoot.normalize();
		dataRoot.normalize();

		Element defAreaEl = defDoc.createElement("SVDEFINE");
		defRoot.appendChild(defAreaEl);
		Element dataAreaEl = dataDoc.createElement("SVDATA");
		dataRoot.appendChild(dataAreaEl);

		for(int i = 0; i < defAttrArr.length; i++) {
			val = getAttributeValue(defAttrArr[i][0]);
			if (val != null) {
			  // Only the format attribute is rewritten: a format starting with PERCENT becomes
			  // 'percent', one starting with DOLLAR becomes 'dollars', and any other becomes empty
			  // text. Null attributes produce no element.
			  if (i == 2) { // handle format of kpi;
			    if (val.toUpperCase().startsWith("PERCENT")) {
			 	  val = "percent";
			    }
			    else if (val.toUpperCase().startsWith("DOLLAR")) {
				  val = "dollars";
				}
				else {
			 	  val = "";
			    }
			  }
		  	  stEl = defDoc.createElement(defAttrArr[i][1]);
		  	  defAreaEl.appendChild(stEl);
		  	  txEl = defDoc.createTextNode(val);
		  	  stEl.appendChild(txEl);
		    }
	    }

		String stringVal2;
		double floatval2;

		for(int i = 0; i < dataAttrArr.length; i++){
			val = getAttributeValue(dataAttrArr[i][0]);
			// percent values are written scaled by 100
			if (i > 0 && i < 4 && (val != null) && !val.equals("") ) {
		  	 	stringVal2 = getAttributeValue(defAttrArr[2][0]);
			    if (stringVal2 != null) {
			      if (stringVal2.toUpperCase().startsWith("PERCENT")) {
					 // This undoes the division by 100 that stripPercents applies: a stored 0.125
					 // is written as 12.5.
					 floatval2 = Float.parseFloat(val) * 100.0;
			        val = new Float(floatval2).toString();
					}
				}
			}
			stEl = dataDoc.createElement(dataAttrArr[i][1]);
			dataAreaEl.appendChild(stEl);
			txEl = dataDoc.createTextNode(val);
			stEl.appendChild(txEl);
	    }

		if (inStream != null) {inStream.close();}
		if (inStream2 != null) {inStream2.close();}

	    out = new FileOutputStream(defFile);
		out2 = new FileOutputStream(dataFile);

		defDoc.write(out);
		dataDoc.write(out2);
		}
		finally {
		// These closes cover every exit path, including exceptions thrown before the earlier
		// closes; closing a stream that is already closed has no effect.
		if (inStream != null) {inStream.close();}
		if (inStream2 != null) {inStream2.close();}
		if (out != null) {out.close();}
		if (out2 != null) {out2.close();}
		}
	}

}
