package com.ralnoro.hrv;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import javax.servlet.http.HttpSession;

/**
 * Fetches database information from the base table, and provides that
 * information out to the client.
 *
 */
public class EmpProfileDataBean
{
   private static final int FIRST_RECORD = 1;
   private static final String INVALID_ATTRVALUE = "#####";
   private static final int COUNT_OFF    = -1;
   private static final int INVALID_VALUE= -2;
   private static final int AT_LAST_REC  = -3;
   private static final int AT_FIRST_REC = -4;
   public  static final String ATTR_VALUE = "VALUE";

   private static final String DEFAULT_BASE_DSNAME  = "EMPMAST";
   private static final String DEFAULT_BASE_DSLIBREF= "PUBDATA";

   private static final String TOTAL_RESET = "eepfullreset";

   private String  urlWhere        = null;
   private int     currentRecord   = 0;
   private int     numRecords      = 0;
   private int     highestAccessed = 0;
   private MakeView hrvMakeView    = null;
   private String  baseDsView      = "";
   private boolean validWhere      = true;

   private HttpSession session       = null;
   private NamedList dsiList         = null;
   private ConnectionInterface cI    = null;
   private Connection con            = null;
   private Rocf rocf                 = null;
   DataSetInterface baseDSI          = null;
   private String    baseDsName      = DEFAULT_BASE_DSNAME;
   private String    baseDsLibref    = DEFAULT_BASE_DSLIBREF;

   private static final int DEBUG=0;
   private static final boolean TRACE=false;
   private static final boolean SHOWWHERE=false;


//////////////////////////////////////////////////////////////////////


  public EmpProfileDataBean(HttpSession thisSession, String baseTable)
      throws Exception
  {
    super();
    TRACE_IN("EmpProfileDataBean( thisSession, "+baseTable+" )");

      dsiList = new NamedList();
      session = thisSession;
      setBaseTable(baseTable);
      try  {
        hrvMakeView = new MakeView(session);
        initializeBaseDSI();          // creates the base DataSetInterface, calcs # records
      } catch (Exception e)  {
        throw e;
      }

    TRACE_OUT("EmpProfileDataBean (this)");
  }


  ///////////////////////////////////////////////////////////////////
  //  The following are private methods called when initiatilize the
  //  bean data.
  ///////////////////////////////////////////////////////////////////
  // -- Initiatlize a single DataSetInterface (for the base data)

  public DataSetInterface initializeBaseDSI()
    throws Exception
  {
    TRACE_IN("initializeBaseDSI()");
    boolean countRecordsOn = EmpProfile.isCountRecordsOn(session);

    if (baseDSI==null)  {
      try {
        cI = ConnectionInterface.getInstance(session);
        baseDsView = hrvMakeView.create(baseDsName,baseDsLibref);
        con = cI.getCon();
        rocf = cI.getRocf();
        baseDSI = (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);
        baseDSI.setDataSet(baseDsView);
      } catch (Exception e)  {
        baseDSI=null;
        System.out.println("Exception (initializeBaseDSI): "+e.toString());
        throw e;
      }

      currentRecord = FIRST_RECORD;
      highestAccessed = FIRST_RECORD;
      if (countRecordsOn) {
        numRecords = callCountRowsMacro(null); // runs the %countrows SAS macro
        highestAccessed = numRecords;
      } else {
        numRecords = -1;      // if countRecords flag is off, just initialize the count to -1
      }
    }

    if (countRecordsOn && numRecords==0)  {
      try {
        baseDSI.close();
      } catch (Exception e) {
        System.out.println("Exception (initializeBaseDSI): "+e.toString());
      }
      baseDSI = null;
    }

    TRACE_OUT("initializeBaseDSI (baseDSI)");
    return baseDSI;
  }


  private int callCountRowsMacro(String whereClause)
      throws Exception
  {
    TRACE_IN("callCountRowsMacro( whereClause="+whereClause+" )");
    int newcount = COUNT_OFF;

    // A where clause is already applied to the base DataSetInterface, so count through it
    if (whereClause!=null && whereClause.length()>0) {
      try {
        newcount = baseDSI._countRows(1000000);
      } catch (Exception e) {
        System.out.println("problem getting row count from "+baseDsView);
        e.printStackTrace();
      }
      TRACE_OUT("callCountRowsMacro ("+newcount+")");
      return newcount;
    }

    String sascode = "%countrows(viewname="+baseDsView+", maxcount=1000000";
    sascode+= ");";
    System.out.println("   sascode="+sascode);
    cI.submit(sascode);

    // Get count of rows -- it is stored in the dataset called <dataset>_count
    DataSetInterface countDSI = null;
    try {
      Double cellVal;
      countDSI = (DataSetInterface)Util.newInstance(
             rocf, con, DataSetInterface.class);
      countDSI.setDataSet(baseDsView+"_count");
      cellVal = (Double)countDSI.getCell(1,1);
      countDSI.setDataSet("");
      countDSI.close();
      countDSI = null;
      newcount = cellVal.intValue();
    } catch (Exception e) {
      System.out.println("problem getting row count from "+baseDsView);
      e.printStackTrace();
      if (countDSI!=null) {
        try {
          countDSI.close();
        } catch (Exception e2) {
          e2.printStackTrace();
        }
      }
    }

    TRACE_OUT("callCountRowsMacro ("+newcount+")");
    return newcount;
  }


  // Initialize the passed-in dataset interface object
  public DataSetInterface initializeDatasetInterface(String dsName)
    throws Exception
  {
    TRACE_IN("initializeDatasetInterface( "+dsName+" )");
    DataSetInterface dsi = null;
    ConnectionInterface cI = null;
    Connection con = null;
    Rocf rocf = null;

    try {
      cI = ConnectionInterface.getInstance(session);
      String dsView = new MakeView(session).create(getDsName(dsName),getDsLibref(dsName));
      con = cI.getCon();
      rocf = cI.getRocf();
      dsi = (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);
      dsi.setDataSet(dsView);
    } catch (Exception e)  {
      dsi=null;
      System.out.println("Exception (initializeConnection): "+e.toString());
      throw e;
    }

    TRACE_OUT("initializeDatasetInterface");
    return dsi;
  }

  // -- MISC PRIVATE METHODS USED TO SET THINGS UP

  // Get the dataset name (strip off the libref)
  private String getDsName(String dsName)
  {
    TRACE_IN("getDsName( "+dsName+" )");

    int pos = 0; // the period in the dataset name:  libref.dsname
    String newDsName = dsName;  // if there is no period (no libref) then use the dsName as is
    pos = dsName.indexOf(".");
    if (pos>=0) {
      newDsName = dsName.substring(pos+1);
    }

    TRACE_OUT("getDsName( "+newDsName+" )");

    return newDsName;
  }


  // Get the dataset libref
  private String getDsLibref(String dsName)
  {
    TRACE_IN("getDsLibref( "+dsName+" )");
    int pos = 0; // the period in the dataset name:  libref.dsname
    String newLibref = "PUBLIC";
    pos = dsName.indexOf(".");
    if (pos>=0) {
      newLibref = dsName.substring(0,pos);
    }
    TRACE_OUT("getDsLibref( "+newLibref+" )");
    return newLibref;
  }


  //---  GETTING THE DATASET INTERFACES FOR A GIVEN DATASET

  // dsName is: libref.dsname
  private DataSetInterface getDatasetInterface(String dsName, int recnum)
    throws Exception
  {
    TRACE_IN("getDatasetInterface( "+dsName+" )");

    DataSetInterface dsi = null;

    String anchorID = getAttributeValue("ID", recnum);
    String anchorWhere = "ID eq \""+anchorID+"\"";

    dsi = null;
    NamedList tableInfo = (NamedList) dsiList.getValue(dsName);  // look in list to see if I  have the DSI already
    if (tableInfo==null) {  // no, not already in list, create dsi now.
      dsi = initializeDatasetInterface(dsName);
      dsi.setWhere(anchorWhere);
      tableInfo = new NamedList();
      tableInfo.add("dsi",dsi);
      tableInfo.add("id",anchorID);
      dsiList.add(dsName,tableInfo);
    } else {                // found dataset interface in list already
      dsi = (DataSetInterface) tableInfo.getValue("dsi");
      int idIndex = tableInfo.indexOfName("id");
      if (idIndex>0) {   // if there is an index, and the value is different from the current value,
        if (!anchorID.equalsIgnoreCase((String)tableInfo.getValue(idIndex))) { //reset where clause
          dsi.setWhere(anchorWhere);
        }
        tableInfo.setValue(anchorID,idIndex);   // now set the id value back to the current value
      } else {  // if there is no index, then add the index and value
        tableInfo.add("id",anchorID);
      }
    }

    TRACE_OUT("getDatasetInterface( dsi )");
    return dsi;
  }


  // get the base data's DataSetInterface from the HttpSession
  public DataSetInterface getBaseDS()
    throws Exception
  {
    TRACE_IN("getBaseDS()");
    DataSetInterface dsi = null;
    dsi = (DataSetInterface) HrvInfo.getSessionValue(session,"eepDataset");

    if (dsi==null) {
      throw new Exception();
    }
    TRACE_OUT("getBaseDS");
    return dsi;
  }



  ///////////////////////////////////////////////////////////////////
  //  The following set/get methods set/get the dataset interface
  //  data.
  ///////////////////////////////////////////////////////////////////
  // --- INFO ABOUT THE BASE TABLE ---


  private void setBaseTable(String baseTableName)
  {
    TRACE_IN("setBaseTable( "+baseTableName+" )");
    if (baseTableName==null ||  baseTableName.length()<=0)  {  // database is not set or set to blank, set to defaults
      baseDsName = DEFAULT_BASE_DSNAME;
      baseDsLibref = DEFAULT_BASE_DSLIBREF;

    } else { // info is set, get datasetname and libref
      baseDsName = getDsName(baseTableName);
      baseDsLibref = getDsLibref(baseTableName);
      if (baseDsLibref==null || baseDsLibref.length()<=0) {
        baseDsLibref = DEFAULT_BASE_DSLIBREF;
      }
      TRACE_OUT("setBaseTable");
      return;
    }
  }


  public synchronized int countRecords()
  {
     TRACE_IN("countRecords()");
     try  {
       if (baseDSI==null)  {
         return INVALID_VALUE;
       }
       if (EmpProfile.isCountRecordsOn(session))  {
          if (numRecords==COUNT_OFF)  {
            numRecords  = baseDSI._countRows(1000000);
            highestAccessed = numRecords;
          }
       } else  {
         numRecords = COUNT_OFF;
       }

     } catch (Exception e)  {
       return INVALID_VALUE;
     }

     TRACE_OUT("countRecords ("+numRecords+")");
     return numRecords;
  }


  private boolean validRecordNumber(int recnum)
  {
    TRACE_IN("validRecordNumber( "+recnum+" )");

    if (baseDSI == null)  {
      return false;
    } else if (!validWhere)  {
      return false;
    } else if (recnum<1)  {
      TRACE_OUT("validRecordNumber (false) -- recnum < 1");
      return false;
    } else if (EmpProfile.isCountRecordsOn(session))  {
      if (recnum > countRecords())  {
        TRACE_OUT("validRecordNumber (false) -- recnum < countRecords");
        return false;
      }
    } else if (recnum>highestAccessed) {   // Recnum is past the highest known valid record and counting records is OFF
      try {
        baseDSI.getRow(recnum);
      } catch (Exception e) {
        TRACE_OUT("validRecordNumber (false) -- Exception: "+e.toString());
        return false;
      }
      highestAccessed = recnum;
    }

    TRACE_OUT("validRecordNumber (true)");
    return true;
  }


  public int getCurrentRecord()
  {
    TRACE_IN("getCurrentRecord()");
    TRACE_OUT("getCurrentRecord ("+currentRecord+")");
    return currentRecord;
  }


  public int setCurrentRecord(int record)
  {
    TRACE_IN("setCurrentRecord( "+record+")");
    if (validRecordNumber(record))  {
      currentRecord = record;
    }

    if (currentRecord>highestAccessed)  {
      highestAccessed = currentRecord;
    }

    TRACE_OUT("setCurrentRecord ("+currentRecord+")");
    return currentRecord;
  }


  public boolean hasNext()
  {
    TRACE_IN("hasNext()");
    TRACE_OUT("hasNext");

    if (!validWhere) {
      return false;
    }
    return validRecordNumber(currentRecord+1);
  }


  public synchronized int nextRecord()
  {
    TRACE_IN("nextRecord()");
      if (hasNext())  {
        TRACE_OUT("nextRecord ("+(currentRecord+1)+")");
        return ++currentRecord;
      } else {
        if (currentRecord>highestAccessed)  {   // may have just discovered counts...
          highestAccessed = currentRecord;
        }
        TRACE_OUT("nextRecord (AT_LAST_REC)");
        return AT_LAST_REC;
      }
  }


  public synchronized int prevRecord()
  {
    TRACE_IN("prevRecord()");
    if (currentRecord>FIRST_RECORD)  {
      TRACE_OUT("prevRecord ("+(currentRecord-1)+")");
      return --currentRecord;
    } else {
      TRACE_OUT("prevRecord (AT_FIRST_REC)");
      return AT_FIRST_REC;
    }
  }


  //----------------------------------------------
  // Set a global where clause on all dsi objects
  //
  // param: whereClause -- the new where clause
  // returns: int -- the number of records in the base table
  //----------------------------------------------
  public synchronized int setUrlWhere(String whereClause)
      throws Exception
  {
    TRACE_IN("setUrlWhere( whereClause="+whereClause+" )");
    if (baseDSI==null)  {
      return INVALID_VALUE;
    }

    // if the urlWhere was previously set, and is the same as now passed in, don't do anything
    if (urlWhere!=null && whereClause.length()>0 && whereClause.equals(urlWhere))  {
      TRACE_OUT("setUrlWhere ("+numRecords+")  -- no change in urlWhere");
      return numRecords;
    }

    // Make sure the where clause is a valid one (may contain invalid attributes depending on where it's come from
    validWhere = hrvMakeView.isWhereClauseValid(baseDsView, whereClause);
    try  {
      if (validWhere)  {
        urlWhere = whereClause;
        baseDSI.setWhere(whereClause);
        currentRecord = FIRST_RECORD;
        highestAccessed = FIRST_RECORD;
        if (EmpProfile.isCountRecordsOn(session))  {
          // Set the count of records via the SAS macro code
          numRecords  = callCountRowsMacro(whereClause);
          highestAccessed = numRecords;
          if (numRecords == 0) currentRecord = 0;   // no current record when nothing matches
        } else  {
          numRecords = COUNT_OFF;
        }
      } else {
        urlWhere = "";
        baseDSI.setWhere("");
        currentRecord = FIRST_RECORD;
        highestAccessed = FIRST_RECORD;
        numRecords=0;
      }
    } catch (Exception e)  {
      throw e;
    }

    TRACE_OUT("setUrlWhere ("+numRecords+")");
    return numRecords;
  }


  //----------------------------------------------
  // Set a global where clause on all dsi objects
  //
  // param: whereClause -- the new where clause
  // returns: int -- the number of records in the base table
  //----------------------------------------------
  public synchronized int setWhere(String whereClause)
      throws Exception
  {
    TRACE_IN("setWhere( whereClause="+whereClause+" )");
    if (baseDSI==null)  {
      return INVALID_VALUE;
    }

    // Make sure the where clause is a valid one (may contain invalid attributes depending on where it's come from
    validWhere = hrvMakeView.isWhereClauseValid(baseDsView, whereClause);
    OptionBean ob;
    try {
      ob = OptionBean.getInstance(session);
    } catch (Exception e1) {
      ob = null;
    }
    String trValue = null;
    if (ob!=null) {
      trValue = ob.getOption(TOTAL_RESET);
    }
    // check whether a full reset between searches is requested
    boolean totalReset = false;
    if (trValue!=null && trValue.equalsIgnoreCase("YES")) {
      totalReset = true;
    }

    try  {
      if (validWhere)  {
        String newWhere = whereClause;
        // if there is already a urlwhere set
        if (urlWhere != null && urlWhere.length()>0) {
          if (totalReset && whereClause.length()<=0) {
            urlWhere = "";    // turn off urlWhere because assuming totalReset>true AND NOT searching yet (whereClause<=0)
          } else {
            if (whereClause.length() > 0) {
              newWhere = "("+whereClause+") AND ("+urlWhere+")";
            } else {
              newWhere = urlWhere;
            }
          }
        }

        baseDSI.setWhere(newWhere);
        currentRecord = FIRST_RECORD;
        highestAccessed = FIRST_RECORD;
        if (EmpProfile.isCountRecordsOn(session))  {
          // Set the count of records via the SAS macro code
          numRecords  = callCountRowsMacro(newWhere);
          highestAccessed = numRecords;
          if (numRecords == 0) currentRecord = 0;   // no current record when nothing matches
        } else  {
          numRecords = COUNT_OFF;
        }

      } else {
        if (urlWhere != null && urlWhere.length() > 0) {
          baseDSI.setWhere(urlWhere);
          currentRecord = FIRST_RECORD;
          highestAccessed = FIRST_RECORD;
          if (EmpProfile.isCountRecordsOn(session))  {
            // Set the count of records via the SAS macro code
            numRecords  = callCountRowsMacro(urlWhere);
            highestAccessed = numRecords;
          } else  {
            numRecords = COUNT_OFF;
          }
        } else {
          baseDSI.setWhere("");
          currentRecord = FIRST_RECORD;
          highestAccessed = FIRST_RECORD;
          numRecords = 0;
        }
      }
    } catch (Exception e)  {
      throw e;
    }

    TRACE_OUT("setWhere ("+numRecords+")");
    return numRecords;
  }


  //----------------------------------------------
  // Whether the last where clause set was valid
  //
  // returns: boolean -- true if the where clause is valid
  //----------------------------------------------
  public boolean isWhereValid()
  {
    TRACE_IN("isWhereValid");
    TRACE_OUT("isWhereValid");
    return validWhere;
  }


  ///////////////////////////////////////////////////////////////////
  //  The following get methods return specific info from the dataset
  //  interface data.
  ///////////////////////////////////////////////////////////////////
  //---  GETTING THE SPECIFIC DATA FROM THE DATASET INTERFACES


  //--------------------------------------------------------------------
  // Return a set of values for a specified set of attributes
  //
  // param: NamedList attrNames -- (name=attr report name; value=anchorInfo[key,attr])
  //        int baseRecnum -- the base record number to get data from
  //
  // returns: Namedlist -- (name=attr report name, value=List[(key,value)])
  //          NOTE:  FOR ATTRIBUTES THAT ARE NON-BASE (ANCHORED), THE LIST
  //                 WILL HAVE MULTIPLE KEY/VALUE PAIRS
  //--------------------------------------------------------------------
  public NamedList getAttributeValues(NamedList attrNames, int baseRecnum)
    throws Exception
  {
    TRACE_IN("getAttributeValues( attrNames, baseRecNum="+baseRecnum+" )");
    NamedList attrValues = new NamedList(true);

    if (baseDSI==null)   {  // baseDSI object itself is null
      return attrValues;
    }

    boolean badRecordNum = false;

    if (!validRecordNumber(baseRecnum))  {
      badRecordNum=true;
    }

    if (attrNames==null)  {  // attribute names not specified for some reason
      return attrValues;
    }

    try  {
      for (int i=0; i<attrNames.length(); i++)   {
        String attrKey = attrNames.getName(i);
        NamedList attrInfo = (NamedList) attrNames.getValue(i);
        int index = -1;
        // remove old ATTR_VALUE (on detail page, re-use may change and so values)
        for (index = attrInfo.indexOfName(ATTR_VALUE); index >=0; index=attrInfo.indexOfName(ATTR_VALUE)) {
          attrInfo.remove(index);
        }

        String tableName = (String) attrInfo.getValue("table"); // get table name from attribute's info
        DataSetInterface dsi=null;
        int effectiveRecNum = 1;
        // if there a table set => anchor attribute, then calculate new DSI associated with that table
        if (tableName!=null && tableName.length()>0) {
          dsi = getDatasetInterface(tableName,baseRecnum);
        } else {
          dsi = baseDSI;        // if not anchor attribute, then use BaseDSI object and use baseRecNum passed in
          effectiveRecNum = baseRecnum;
        }

        int colIndex = -1;
        try {
          colIndex = dsi.getColumnIndex(attrKey);
        } catch (Exception e)  {
          System.out.println("Exception (getAttributeValues): "+e.toString()+" ("+tableName+")");
        }

        String attrValue = "";
        String attrLabel = "";
        if (colIndex>=0) {
          if (!validWhere) {
            attrLabel = getAttributeLabel(colIndex,dsi);
            attrValue = INVALID_ATTRVALUE;
          } else {
            attrLabel = getAttributeLabel(colIndex,dsi);
            if (!badRecordNum) {  // only fetch the value for a valid record
              attrValue = getAttributeValue(colIndex,effectiveRecNum,true,dsi);
            }
          }

          if (attrLabel==null || attrLabel.length()<=0) {
            attrLabel=attrKey;
          }
          attrInfo.add(ATTR_VALUE,attrValue);
          attrValues.add(attrLabel,attrInfo);
        }
      }  // for-loop
    } catch (Exception e)  {
      throw e;
    }

    TRACE_OUT("getAttributeValues");
    return attrValues;
  }


  //--------------------------------------------------------------------
  // Return a set of values for a specified set of attributes
  //
  // param: NamedList attrNames -- (name=attr report name; value=anchorInfo[key,attr])
  //
  // NOTE:  Uses the current record number as indicated by the class's member var 'currentRecord'
  // returns: Namedlist -- (name=attr report name, value=List[(key,value)])
  //          NOTE:  FOR ATTRIBUTES THAT ARE NON-BASE (ANCHORED), THE LIST
  //                 WILL HAVE MULTIPLE KEY/VALUE PAIRS
  //--------------------------------------------------------------------
  public NamedList getAttributeValues(NamedList attrNames)
    throws Exception
  {
    TRACE_IN("getAttributeValues( attrNames )");
    TRACE_OUT("getAttributeValues");
    return getAttributeValues(attrNames,currentRecord);
  }



  // Attribute value getter using the base data's DataSetInterface object
  private String getAttributeValue(int index, int record)
    throws Exception
  {
    TRACE_IN("getAttributeValue( attrIndex="+index+", recNum="+record+" )");
    TRACE_OUT("getAttributeValue");
    return getAttributeValue(index,record,false,baseDSI);
  }


  private String getAttributeValue(int index, int record, boolean isValid, DataSetInterface dsi)
    throws Exception
  {
    TRACE_IN("getAttributeValue( attrIndex="+index+", recNum="+record+", recKnownValid="+isValid+", attrDSI )");
    if (dsi==null)   {
      return INVALID_ATTRVALUE;
    }
    if (!validWhere)  {
      return INVALID_ATTRVALUE;
    }
    if (!isValid && !validRecordNumber(record))  {
     return "";
    }


    String result = "";
    try {
      try  {

        dsi.getCellClass(record,index);
        result = dsi.getFormattedCell(record,index);

      } catch (Exception e)  {
        result = INVALID_ATTRVALUE;
        System.out.println("Exception (getAttributeValue): "+e.toString());
      }
    } catch (Exception e)  {
      throw e;
    }


    TRACE_OUT("getAttributeValue ("+result+")");
    return result;
  }


  // param: index -- attribute index in dsi object
  // NOTE:  Uses the base data's DataSetInterface object
  private String getAttributeLabel(int index)
    throws Exception
  {
    TRACE_IN("getAttributeLabel( attrIndex="+index+" )");
    TRACE_OUT("getAttributeLabel");
    return getAttributeLabel(index,baseDSI);
  }

  // param: index -- attribute index in dsi object
  // NOTE:  Uses the dsi object passed in
  private String getAttributeLabel(int index, DataSetInterface dsi)
    throws Exception
  {
    TRACE_IN("getAttributeLabel( attrIndex="+index+", attrDSI )");
    if (dsi==null)  {
      return "";
    }


    String result = null;
    try  {
      try  {
         result = (String)dsi.getColumnInfo(index,"LABEL");
      } catch (Exception e)  {
       System.out.println("Exception (getAttributeLabel): "+e.toString());
      }

    } catch (Exception e)  {
      throw e;
    }

    if (result==null || result.length()<=0) {
      result = (String)dsi.getColumnInfo(index,"NAME");
    }

    TRACE_OUT("getAttributeLabel ("+result+")");
    return result;
  }


  // param: key -- attribute name in dsi object
  // NOTE:  Uses the base data's DataSetInterface object
  public String getAttributeValue(String key, int record)
    throws Exception
  {
    TRACE_IN("getAttributeValue( attrName="+key+" ,recNum="+record+" )");
    if (baseDSI==null)   {
      return "";
    }
    if (!validWhere)  {
      return INVALID_ATTRVALUE;
    }

    String result = null;
    try  {
      try  {
        int index = baseDSI.getColumnIndex(key);
        result = getAttributeValue(index,record);

      } catch (Exception e)  {
        System.out.println("Exception (getAttributeValue): "+e.toString());
      }
    } catch (Exception e)  {
      throw e;
    }

    TRACE_OUT("getAttributeValue ("+result+")");
    return result;
  }


  // param: key -- attribute name in dsi object
  // NOTE:  Uses the base data's DataSetInterface object
  public String getAttributeLabel(String key)
    throws Exception
  {
    TRACE_IN("getAttributeLabel( attrName="+key+" )");
    if (baseDSI==null)  {
      return "";
    }

    String result = null;
    try  {
      try  {
        int index = baseDSI.getColumnIndex(key);
        result = getAttributeLabel(index);

      } catch (Exception e)  {
        System.out.println("Exception (getAttributeLabel): "+e.toString());
      }

    } catch (Exception e)  {
      throw e;
    }

    if (result==null || result.length()<=0) {
      result = key;
    }
    TRACE_OUT("getAttributeLabel ("+result+")");
    return result;
  }


  // param: key -- attribute name in dsi object
  // NOTE:  Uses the base data's DataSetInterface object
  //        Uses the current record number as given in the bean's class member, currentRecord
  public String getAttributeValue(String key)
    throws Exception
  {
    TRACE_IN("getAttributeValue( attrName="+key+" )");
    TRACE_OUT("getAttributeValue");
    return getAttributeValue(key,currentRecord);
  }



  //////////////////////////////////////////////////////////////////////
  // DEBUGGING METHODS
  //////////////////////////////////////////////////////////////////////
  private static void TRACE_IN(String str) {
    if (TRACE) XTRACE_IN(str);
  }
  private static void TRACE_OUT(String str) {
    if (TRACE) XTRACE_OUT(str);
  }
  private static void XTRACE_IN(String str) {
    System.out.println("*** Entering EmpProfileDataBean."+str);
  }
  private static void XTRACE_OUT(String str) {
    System.out.println("--- Leaving EmpProfileDataBean."+str);
  }
}
