package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;
import com.ralnoro.table.TableException;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Bean over table metadata. It keeps one cursor over the current table's columns (columnIndex,
 * curColumn, columnNode) and one over that column's attributes (columnAttrIndex, curColumnAttr),
 * so column calls on one instance affect each other. Column list access is serialized on
 * columnLock.
 */
public class TableBean extends ItemBean {


  private static String securityString = "security";
  private static String tableDirectory = "Tables";
  private static String tableTag = "table";
  private static String columnListTag = "columns";
  private static String columnTag = "column";
  private static String tablePrefix = "TB";

  private static String programAttr = "program";

  //mddb tags
  private static String mddbRowsTag = "mddbrows"; 
  private static String mddbColsTag = "mddbcols";
  private static String mddbMeasuresTag = "mddbmeasures";
  private static String mddbStatsTag = "mddbstats";
  private static String mddbFormulasTag = "mddbformulas";
  private static String dataPass = "";

  private boolean fromOpen = false;
  private boolean isUserPrompt = false;
  public String tempMetaKey = "";

  /**
   * The name of the meta data subordinate list of table filter variables
   */
  private static String userPromptListTag = "userprompts";
  private static String userPromptTag = "userprompt";
  
  /**
   * an object reference to the current column node
   */
  Element columnNode = null;

  /**
   * a String value representing an attribute of a column 
   */
  String curColumnAttr = "";

  /**
   * a String value representing the key of a column in meta data
   */
  String columnKey = "";
  
  /**
   * a String value representing the key of the current column in meta data
   */
  String curColumn = "";

  /**
   * a String value representing a column filter to decide whether or any
   *  particular column should be returned from any method that returns
   *  column lists
   */
  String columnFilter = "";
  
  /**
   * a List object of the filter parameters
   */
  List columnFilterList = null;

  /**
   * a NamedNodeMap of attributes from the column node
   */
  NamedNodeMap columnAttrList = null;

  /**
   * a nodelist of all the columns in this table
   */
  NodeList columnList = null;

  /**
   * an int value representing the current index in the attribute list
   */
  int columnAttrIndex = -1;

  /**
   * an int value representing the current index in the column list
   */
  int columnIndex = -1;


  //MDDB specific values
  //this is currently the only method for a bean to be treated as mddb specific in
  //that it is assumed to have mddb specific characteristics, even if it isnt
  /**
   * a boolean value representing the fact that a table is mddb specific
   */
  boolean isMddb = false;

  /**
   * default formats keyed by column type
   */
  NamedList formatList =null;

  /**
   * an Object used as the lock for synchronizing column list access
   */
  Object columnLock = null;



/*--------------------------------------*/
/* Constructors */

  /**
   * Constructor.  Creates a TableBean.
   * @param object The HttpSession object.
   * @exception Exception if there is a problem in creating the bean.
   */
  public TableBean (HttpSession object) throws Exception {

    // pass the session to the super class
    super (object);

    // set the repository to the default

    setMetadataRepository(getMetaRepository());


    // cache a few of the common options
    OptionBean ob = OptionBean.getInstance(session);

    // dataPass is static, so every TableBean uses the value from the most recently constructed
    // instance.
    dataPass = ob.getOption("whpw");

    // An option value v becomes the data set option "(pw=v)", which is appended straight after a
    // data set name in the delete statements. An unset option leaves it empty, so nothing is
    // appended.
    if(dataPass == null || dataPass.equals(""))
      dataPass = "";
    else
      dataPass = "(pw="+dataPass+")";


    // set up the list of formats

    formatList = new NamedList();

    // The keys match the column type codes tested in getColumnFormat: N, M, D, DT and T.
    formatList.add("N", ob.getOption("numfmt"));
    formatList.add("M", ob.getOption("cncyfmt"));
    formatList.add("D", ob.getOption("datefmt"));
    formatList.add("DT", ob.getOption("datetimefmt"));
    formatList.add("T", ob.getOption("timefmt"));

    columnLock = new Object();

  }


/*----------------------------------------------*/
/* Methods from parent tag design */

  /**
   * Obtains the subdirectory that the metadata for this type of bean
   *  will be stored in.
   * @return a String value representing the metadata subdirectory to
   *  store this type of bean information in.
   */
  public String getMetaDirectory() {
    return(tableDirectory);
  }

  /**
   * Obtains the name of the data set for this table
   * @return String value representing the name of the dataset
   * backing this table.
   */
  public String getDsName() {

    // A read failure and an empty datasetname attribute both fall back to the metakey as the data
    // set name.
    String dsname = "";
    try {
      dsname = getAttributeValue("datasetname");
    }
    catch(Exception e) {
      //no data set name could be read from the meta data,
      //use the metakey as the data set name
      return getMetaKey();
    }

    if(dsname == null || dsname.equals(""))
      dsname = getMetaKey();

    return(dsname);
  }

  /**
   * Reorders the column set provided by the order information
   *  in the table meta data.  Columns without an order are
   *  appended at the end and marked as hidden.
   * @param cols NamedList object to reorder
   */
  public void orderByVisual(NamedList cols) {

    // Columns get their position from the 1-based "order" attribute. A column without one, or
    // with one that is not a whole number, takes its 1-based position among the columns
    // nextColumn returns. Orders of 0 or below leave the column out of the ordered set; gaps
    // between the orders are closed.
    NamedList orderedList = new NamedList();
    NamedList unorderedList = new NamedList();

    //obtain the original order from the table meta data
    String[] arrayCols = null;
    List realCols = new ArrayList();

    //collect the order information from the map
    try {
      getColumns();

      HashMap columnMap = new HashMap();

      //build the hashmap of column names
      //with integer order locations
      int itr = 1, last = 0;
      while(nextColumn()) {
        String cur = getCurrentColumn();
        String order = getColumnAttributeValue("order");
        if(order == null || !order.matches("-?[0-9]+"))
          order = new Integer(itr).toString();
        Integer ord = new Integer(order);
        if(ord.intValue() > 0) {
          columnMap.put(cur, ord);
          last = Math.max(last, ord.intValue());
        }
        itr++;
      }

      //reorder the name list based on the key values
      arrayCols = new String[last];


      //get the set of keys
      Set keys = columnMap.keySet();
      Iterator keyitr = keys.iterator();
      //using the keys, get the values or locations in the original
      //unordered arraylist
      while(keyitr.hasNext()) {
        String key = (String)keyitr.next();
        Integer pos = (Integer)columnMap.get(key);
        arrayCols[pos.intValue()-1] = key;
      }
    }
    catch(Exception e) {
      System.out.println(e);
    }

    for(int i=0; i<arrayCols.length; i++)
      if(arrayCols[i] != null)
        realCols.add(arrayCols[i]);
    //separate the cols input into one list of columns that
    //are hidden and one list of columns that are not hidden

      for(int i=0; i<cols.size(); i++) {
        String name = cols.getName(i);
        Object value = cols.getValue(i);
        // Columns named in the metadata order are placed before the first one placed so far that
        // comes later in realCols. Every other input column counts as hidden and is appended
        // after them.
        if(realCols.contains(name)) {
          int at = 0;
          while(at < orderedList.size() && realCols.indexOf(orderedList.getName(at)) < realCols.indexOf(name))
            at++;
          orderedList.add(name, value, at);
        }
        else
          unorderedList.add(name, value);
      }

    //the hidden columns are added to the
    //end of the shown columns

    //add the shown columns to the list
    cols.clear();

    //get the string message to indicate a column is hidden
    VisMsg vm = VisMsg.getInstance(session);
    // The hidden marker is " (" + upper-cased label + ")". setColumnAttributeValue strips this
    // exact string, so both places must build it the same way.
    String appendStr = new StringBuffer().append(" (").append(vm.getLabel("TABLEdm_master_hide").toUpperCase()).append(")").toString();
    for(int i=0; i<orderedList.size(); i++) {
      cols.add(orderedList.getName(i), orderedList.getValue(i), i);
    }

    for(int i=0; i<unorderedList.size(); i++) {
      String name = unorderedList.getName(i);
      Object value = unorderedList.getValue(i);

        //if the value is a named list (arraylist)
        if(value instanceof NamedList) {
          //get the description
          NamedList nl = (NamedList)value;
          String desc = (String)nl.getValue("desc");

          //add the hidden marker to the description
          nl.set("desc", new StringBuffer().append(desc).append(" ").append(appendStr).toString());

          cols.add(name, nl);
        }
        else {

          String str = (String)value;
          //add the hidden marker to the description
          cols.add(name, new StringBuffer().append(str).append(" ").append(appendStr).toString());
        }
    }
  }



  /**
   * Sets the meta data user and possibly the repository
   * @param user String value representing the meta data user name
   * @exception InvalidUserException thrown when the user specified is not available
   * in any repository
   * @exception UndefinedMetadataException thrown when problems setup the repository
   * are encountered
   */
  public final void setUser(String user) throws InvalidUserException, UndefinedMetadataException {
    // A change of user can change which metadata is visible, so both cursors start over.
    super.setUser(user);
    //now reset any provisional list meta data
    resetColumnList();
    resetColumnAttributeList();

  }

  /**
   * Sets the meta data key
   * @param metakey String value representing the meta data key of the
   * table meta data to obtain
   */
  public void setMetaKey(String metakey) {
    // This restarts column iteration, so the next nextColumn sees the first column of the new
    // table.
    super.setMetaKey(metakey);

    //now reset any provisional list meta data
    resetColumnList();
  }

   /**
   * Obtains the meta data tag used in the xml to identify this
   *  object
   * @return a String value representing the meta data tag
   */
  public final String getMetaTag() {
    return tableTag;
  }

  /**
   * Obtains the XML prefix used to identify a key with this
   *  meta object.
   * @return a String value representing th eXML prefix
   */
  public final String getMetaKeyPrefix() {
    return(tablePrefix);
  }

  /**
   * Walks the %build statements in the "sassource" attribute depth first. Dependencies are
   * appended to keys and locations before the table itself, so a dependency always comes ahead of
   * any table that builds from it. Only tables with user prompts are recorded. A table with none
   * returns early, so its own dependencies are not walked.
   */
  public final void userPromptWalk(Vector keys, Vector locations) throws Exception {

    String s = getAttributeValue("sassource");
    int curspot = -1;

    NamedList userPrompts = getUserPrompts();

    if(s == null || s.equals(""))
      return;

    //there are no user prompts
    if(userPrompts.size() <= 0)
      return;

    String tableArg = "table=";
    String locArg = "location=";
    String paren = ")";

    int strlen = "%build".length();
    curspot = s.indexOf("%build");

    //for each build statement in the data set code
    while(curspot >= 0) {
      // Each %build must contain "table=" followed by the key and a comma. For example,
      // "%build(table=ABC, location=private)" gives depKey "ABC".
      int startpos = s.indexOf(tableArg, curspot+strlen+1);
      int endpos = s.indexOf(",", startpos+tableArg.length()+1);
      String depKey = s.substring(startpos+tableArg.length(), endpos);

      String location = "public";
      int lstart = s.indexOf(locArg, endpos+1);
      int pstart = s.indexOf(paren, endpos+1);
      // location= counts only when it appears before the closing parenthesis of the same call.
      // Otherwise the default "dwdata" applies. In the example above the value runs from after
      // "location=" up to ")", giving "private".
      if(pstart <= lstart || lstart == -1)
        location = "dwdata";
      else {
        int lend = s.indexOf(",", lstart);
        int temp = 0;
        if(pstart > lend && lend != -1)
          temp = lend;
        else
          temp = pstart;
        location = s.substring(lstart+locArg.length(), temp);
      }

      TableBean tb2 = new TableBean(session);

      // For "dwdata" the private location is tried first. Reading "desc" throws when the table is
      // not there, which switches to the public location.
      if(location.equalsIgnoreCase("dwdata")) {
        try {
        tb2.setMetaLocation(MetaBean.PRIVATE_LOC);
        tb2.setMetaKey(depKey);
        //fails if the table isnt in the private location
        tb2.getAttributeValue("desc");
        }
        catch(Exception e2) {
          tb2.setMetaLocation(MetaBean.PUBLIC_LOC);
          tb2.setMetaKey(depKey);
        }
      }
      else {
        int locint = MetaBean.PUBLIC_LOC;
        if(location.equalsIgnoreCase("private"))
          locint = MetaBean.PRIVATE_LOC;
        tb2.setMetaKey(depKey);
        tb2.setMetaLocation(locint);
      }
      tb2.userPromptWalk(keys, locations);

      //advance to the next build statement
      curspot = s.indexOf("%build", curspot+strlen);
    }



    //if there are any userprompts for this table
    if(userPrompts.size() > 0) {
      keys.add(getMetaKey());
      locations.add(Integer.toString(getMetaLocation()));

    }

  }

  /**
   * Obtains the column format in the table meta data
   *  or a default value if one can be found
   * @param col name of the column
   * @return the format string
   * @exception Exception if there is a problem getting the format
   */
  public final String getColumnFormat(String col) throws Exception {

    //set the column key for retrieval from meta data
    setColumnKey(col);

    // Columns of type D, T, DT and M always take the session default format and ignore any stored
    // format. Other types use the default only when no format is stored. A type with no default
    // yields "", never null.
    String type = getColumnAttributeValue("type");
    if(type == null)
      type = "";

    String format = getColumnAttributeValue("format");

    //assign a default format based on the type
    if(format == null || format.equals("") || type.equalsIgnoreCase("D") ||
      type.equalsIgnoreCase("T") || type.equalsIgnoreCase("DT") || type.equalsIgnoreCase("M"))
      format = (String)formatList.getValue(type);
    if(format == null)
      format = "";

    return format;
  }

  /**
   * Obtains the column format in the table meta data
   *  or a default value if one can be found
   * @param col the column node
   * @return the format string
   * @exception Exception if there is a problem getting the format
   */
  public final String getColumnFormat(Object col) throws Exception {

    //get the type of the column if it exists

    String type = getColumnAttributeValue("type", col);
    // DOM getAttribute returns "" for a missing attribute. A missing type therefore reaches
    // formatList as "".
    if(type == null)
      type = "";

    String format = getColumnAttributeValue("format", col);

    //assign a default format based on the type
    if(format == null || format.equals("") || type.equalsIgnoreCase("D") ||
      type.equalsIgnoreCase("T") || type.equalsIgnoreCase("DT") || type.equalsIgnoreCase("M"))
      format = (String)formatList.getValue(type);
    if(format == null)
      format = "";

    return format;
  }


  /**
   * Loads every table in turn to test for the column, which moves the bean's metakey and list
   * position. The caller's key is restored only on normal return. A table without "allowprop"
   * counts as allowing propagation.
   */
  public final List getTablesWithColumn(String colname) throws Exception {

    //save the current key
    String curKey = getMetaKey();
    setMetaKey("");

    //stop the on going metalisting operation
    resetMetaList();


    //reset the metalist
    setMetaFilter("");
    List metalist = getItems();
    Iterator itr = metalist.iterator();
    List tableList = new ArrayList();
    while(itr.hasNext()) {
      String key = (String)itr.next();

      setMetaKey(key);

      List columns = getColumns();

      String allowCols = getAttributeValue("allowprop");
      if(allowCols == null)
        allowCols = "y";

      if(columns.contains(colname) && allowCols.equalsIgnoreCase("y"))
        tableList.add(key);
    }

    //reset the temp metakey in the bean
    setMetaKey(curKey);
    return tableList;
  }


  /**
   * Propagates to every table that has the column and allows propagation, as found by
   * getTablesWithColumn.
   */
  public final void perpetuateColumnAttribute(String colname, String attributeName, String attributeValue) throws Exception {
    perpetuateColumnAttribute(colname, attributeName, attributeValue, getTablesWithColumn(colname));
  }


  /**
   * Set the value for the specified attribute in the current column
   *  for all columns with the same name in other tables
   * @param attributeName String value representing the name of the attribute
   *  to set the value for.
   * @param attributeValue String value representing the value that will be
   *  set for the attribute in all the tables.
   */
  public final void perpetuateColumnAttribute(String colname, String attributeName, String attributeValue, List tables) throws Exception {



    //save the current key
    String curKey = getMetaKey();
    setMetaKey("");

    //stop the on going metalisting operation
    resetMetaList();

    //reset the metalist
    setMetaFilter("");

    Iterator itr = tables.iterator();

    while(itr.hasNext()) {
      String curKey2 = (String)itr.next();
      setMetaKey(curKey2);

      //now perpetuate the value for the same column in the current table
      setColumnKey(colname);

      setCurrentColumnAttributeName(attributeName);

      //push the value into the meta data
      setCurrentColumnAttributeValue(attributeValue);

      //write the meta data to disk

      write();
    }
    setMetaKey(curKey);


  }


  /**
   * Set the column key which represents the meta data column
   *  object that is to be evaluated in all column methods
   * @param colKey String value representing the meta data
   * columnkey to query
   */
  public final void setColumnKey(String colKey) {
    columnKey = colKey;
  }

  /**
   * Obtain the column key currently in use for column methods
   *  to be evaluatd with.
   * @return a String value representing the current column
   *  key.
   */
  public final String getColumnKey() {
    return columnKey;
  }


  /**
   * Set the column filter list to use for filtering
   *  columns from columns lists (check constraints)
   * @param colfilter String value representing the
   *  column filter in the standard query format
   */
  public final void setColumnFilter(String colfilter) {
    // The list object is reused and cleared rather than replaced. parseFilter fills it from the
    // query-format string.
    if(columnFilterList == null)
      columnFilterList = new ArrayList();
    else
      columnFilterList.clear();

    columnFilter = colfilter;
    parseFilter(colfilter, columnFilterList);
  }

  /**
   * Set the column attribute string representing the attribute value
   *  to check based on the column item selected
   * @param curAttr
   */
  public final void setCurrentColumnAttributeName(String curAttr) {
    curColumnAttr = curAttr;
  }


  /**
   * curColumnAttr is saved because nextColumn calls resetColumnAttributeList, which clears it.
   * Without the restore, the column scan would lose the attribute being asked for.
   */
  public final String getCurrentColumnAttributeValue() throws Exception {

    //if no column attribute has been chosen
    if(curColumnAttr.equals(""))
      return null;

    //save the current attribute
    String curAttr = curColumnAttr;

    //reset any provisional list meta data
    if(rebuildMetaList)
      buildMetaList(true);
    //update the columnNode reference
    //check if the current table is what we want

    if(!columnKey.equals("")) {

      //if there is a current key and the
      //meta node isnt current, reset the metalist
      resetColumnList();

      //look for the column with the given column key
      while(nextColumn() && !curColumn.equals(columnKey)) ;

      //reset the attribute to the current column attribute to use
      curColumnAttr = curAttr;
    }

    if(columnNode == null)
      return null;

    return columnNode.getAttribute(curColumnAttr);


  }


  /**
   * Set the attribute value based on the attribute
   *  name last chosen
   * @param attrValue the value to be set for the last
   *  attribute name chosen
   */
  public final void setCurrentColumnAttributeValue(String attrValue) throws Exception {
    //check if a column is selected, if not return

    //if no column attribute has been chosen
    if(curColumnAttr.equals(""))
      return;

    // Same save and restore as the getter. This path rebuilds with hideTemps false, while the
    // getter passes true.
    String curAttr = curColumnAttr;
    //check if the meta list is up to date, if not rebuild it
    if(rebuildMetaList)
      buildMetaList(false);

    //update the columnNode reference
    //check if the current table is what we want
    if(!columnKey.equals("")) {

      //if there is a current key and the
      //meta node isnt current, reset the metalist
      resetColumnList();

      //look for the column with the given column key
      while(nextColumn() && !curColumn.equals(columnKey)) ;

      //reset the attribute to the current column attribute to use
      curColumnAttr = curAttr;

    }

    if(columnNode == null)
      return;

    columnNode.setAttribute(curColumnAttr, attrValue);


  }

  /**
   *  Obatain the current value in the column list
   * @return the String value at the current position
   *  in the column list if any exists. An empty String
   *  if none exists at this iteration
   */
  public final String getCurrentColumn() {

    return curColumn;
  }

  /**
   * Reset the column attribute list to the
   *  first attribute
   */
  public final void resetColumnAttributeList() {
    // Clearing curColumnAttr here is why every column search saves it and puts it back afterwards.
    columnAttrIndex = -1;

    //reset the current attribute since that is based on
    //the current iteration value of being pointed at an
    //attribute
    curColumnAttr = "";
  }

  /**
   * Reset the column list to the first
   *  attribute
   */
  public final void resetColumnList() {
    columnIndex = -1;
    curColumn = "";
  }

  /**
   * Obtains whether or not another attribute exists in the
   * list.
   * @return Boolean value representing if another attribute
   * exists.
   */
  public final boolean nextColumnAttribute() {

    // Index -1 means the attribute map of the current column is not loaded yet. The first call
    // loads it and moves to index 0.
    if(columnNode == null)
      return false;


    // get the attr value from
    // the list and return it.
    if(columnAttrIndex == -1) {
      //grab the attr list of the current table
      columnAttrList = columnNode.getAttributes();
    }

    columnAttrIndex++;

    if(columnAttrIndex < columnAttrList.getLength())
      return true;
    else
      return false;
  }

  /**
   * Builds or rebuilds the meta list of tables.
   * @exception Exception if there is a problem in building the table
   *  meta table.
   */
  public final void buildMetaList(boolean hideTemps) throws Exception {

    // A rebuilt table list invalidates the cached columns. columnList is nulled so the next column
    // call rebuilds it from the current metaNode.
    synchronized(columnLock) {
      super.buildMetaList(hideTemps);
      columnList = null;

      resetColumnList();
      resetColumnAttributeList();
    }
  }


  /**
   * Obtains whether or not another table exists in the
   * list
   * @return Boolean value representing if another table
   * exists.
   */
  public final boolean nextItem() throws Exception {

    // Every move to another table drops the old column list and cursors. Columns are rebuilt only
    // when a table was actually loaded.
    synchronized(columnLock) {

      boolean hasNext = super.nextItem();

      //reset the metalist for columns
      columnList = null;

      //now reset any provisional list meta data
      //for columns
      resetColumnList();
      resetColumnAttributeList();

      if(hasNext) {
        //reset the current column list to inquire
        buildColumnList();
      }

      return hasNext;

    }
  }

  /**
   * Obtains the column list of the current
   *  table indicated as the bean position.
   * @exception an Exception if a meta data column
   *  cant be located.
   */
  private void buildColumnList() throws Exception {

    // Only the first "columns" child of the table node is used. getElementsByTagName returns all
    // descendant "column" elements in document order. When no "columns" child exists, i reaches
    // len and columnList stays null.
    synchronized(columnLock) {

      //check the nodes under metanode
      NodeList nl = metaNode.getChildNodes();
      int len = nl.getLength();
      int i = 0;
      while(i<len) {
        Node curnode = nl.item(i);
        //it is an element node
        if(curnode.getNodeType() == Node.ELEMENT_NODE) {
          if(curnode.getNodeName().equals(columnListTag)) {

            //select the cols elements under the columns tag
            columnList = ((Element)curnode).getElementsByTagName(columnTag);
            break;
          }
        }
        i++;
      }
      if(i == len) {
        columnList = null;
      }
    }
  }



  /**
   * Obtains whether or not another column exists in the
   * list
   * @return Boolean value representing if another column
   * exists.
   */
  public final boolean nextColumn() throws Exception {

    synchronized(columnLock) {
      boolean hasItem = true;

      // The table is reloaded when no column list is cached or when metaKey no longer matches the
      // loaded key curKey.
      if(columnList == null || !metaKey.equals(curKey)) {

        //if there is an existing table, reset
        //its meta node
        if(!metaKey.equals(""))
          resetMetaList();

        //load the table meta data
        hasItem = nextItem();

        //if no table was loaded
        if(!hasItem)
          return false;
      }
        //if there wasnt a columnlist
      if(columnList == null)
        return false;

    // return the next table value from
    // the list.
    columnIndex++;

    columnNode = null;

    //while there there are more columns and the
    //attribute is hidden
    while(columnIndex < columnList.getLength()) {

        // Hidden columns and columns matching the filter are skipped, so the cursor only stops on
        // visible, unfiltered columns.
        columnNode = (Element)columnList.item(columnIndex);

        //if it isnt hidden or matches the filter
        //return this column
        if(isHidden(columnNode))
          columnIndex++;
        else if(columnFilterList != null && isFiltered(columnNode, columnFilterList))
            columnIndex++;
        else
          break;
    }

   //if a column was found
   if(columnIndex < columnList.getLength()) {
      // The name is the trimmed text of the first child, while getColumns uses the untrimmed last
      // child. Names compare equal only when the element holds one text node without surrounding
      // whitespace. resetColumnAttributeList also clears curColumnAttr here.
      curColumn = columnNode.getFirstChild().getNodeValue().trim();
      resetColumnAttributeList();
      return true;
   }
   else
      return false;

   }
  }


  /**
   * Obtain the current attribute name from
   * the attribute list iteration.
   * @return a String value representing the
   * current attribute name in the attribute
   * list.
   */
  public final String getColumnAttributeName() {

    // Returns null before the first nextColumnAttribute or while the list is due for a rebuild.
    // Reading the name also makes it the current column attribute.
    if(rebuildMetaList || columnAttrIndex == -1)
      return null;
    else {

      curColumnAttr = columnAttrList.item(columnAttrIndex).getNodeName();
      return curColumnAttr;
    }
  }


  /**
   * Obtain the current attribute value from
   * the attribute list iteration.
   * @return a String value representing the
   * current attribute value in the attribute
   * list.
   */
  public final String getColumnAttributeValue() {

    if(rebuildMetaList || columnAttrIndex == -1)
      return null;

    return columnAttrList.item(columnAttrIndex).getNodeValue();
  }


 /**
   * Get the column value from the column attr list based on the column
   * and the attribute desired.
   * @param colAttrName a String value representing the column attribute name
   * @return a String value representing the current value of the column attribute.
   * @exception Exception.
   */
  public final String getColumnAttributeValue(String colAttrName) throws Exception {

    //save the current attribute
    String curAttr = this.curAttr;

    if(rebuildMetaList)
      buildMetaList(true);

    // A reload happens only when a metakey is set and differs from the loaded key.
    if(!metaKey.equals("") && !metaKey.equals(curKey)) {

      resetMetaList();
      nextItem();
      this.curAttr = curAttr;
    }

    //save the current column attribute
    String curColAttr = curColumnAttr;

    //update the columnNode reference
    //check if the current table is what we want
    if(!columnKey.equals("")) {

      //if there is a current key and the
      //meta node isnt current, reset the metalist
      resetColumnList();

      //look for the column with the given column key
      while(nextColumn() && !curColumn.equals(columnKey)) ;

      //reset the attribute from the bean to the current column attribute to use
      curColumnAttr = curColAttr;
    }

    if(columnNode == null)
      return null;

    //return the current value of the column and attribute requested
    return columnNode.getAttribute(colAttrName);

  }



 /**
   * Get the column value from the given column node
   * and the attribute desired.
   * @param colAttrName a String value representing the column attribute name
   * @param column the column node
   * @return a String value representing the current value of the column attribute.
   * @exception Exception.
   */
  public final String getColumnAttributeValue(String colAttrName, Object column) throws Exception {

    //if no column has been given
    if(column == null)
      return null;

    // The caller supplies the column Element, for example from getColumnNodes. No table state is
    // read or changed.
    return ((Element)column).getAttribute(colAttrName);
  }


  /**
   * Set the value of the attribute desired for the current column.
   * @param attrName a String value representing the column attribute name
   * @param attrValue a String value representing the value to set.
   * @exception Exception.
   */
  public final void setColumnAttributeValue(String attrName, String attrValue) throws Exception {

    //the message stating the column is hidden may be appended to the
    //value, make sure it isnt added to the meta data column attribute
    VisMsg vm = VisMsg.getInstance(session);
    // Strips the hidden marker that orderByVisual adds, so it never reaches the metadata. With
    // label L, "Salary  (L)" cuts at " (L)" and trims to "Salary".
    String appendStr = new StringBuffer().append(" (").append(vm.getLabel("TABLEdm_master_hide").toUpperCase()).append(")").toString();
    int hiddenPos = attrValue.indexOf(appendStr);
    if(hiddenPos != -1)
      attrValue = attrValue.substring(0, hiddenPos).trim();

    //check if the meta list is up to date, if not rebuild it
    if(rebuildMetaList)
      buildMetaList(false);

    //save the current attribute
    String curAttr = curColumnAttr;

    //update the columnNode reference
    //check if the current table is what we want
    if(!columnKey.equals("") && !columnKey.equals(curColumn)) {

      //if there is a current key and the
      //meta node isnt current, reset the metalist
      resetMetaList();

      //if no table was loaded
      nextItem();

      //look for the column with the given column key
      while(nextColumn() && !curColumn.equals(columnKey)) ;

      //reset the attribute from the bean to the current column attribute to use
      curColumnAttr = curAttr;
    }

    if(columnNode == null)
      return;

    //update the value to the desired attribute
    columnNode.setAttribute(attrName, attrValue);

  }



  /**
   * Obtains a list of the columns for the current table based on the
   *  user access and the column access constraints.
   * @return a list representing the columns in the current table
   *  accessible by the specified user.
   */
  public final List getColumns() throws Exception {
    return getColumns(true);
  }


  /**
   * hideInactive=false also returns columns marked active="N". updateColMetaData needs those to
   * re-mark them. Columns hidden by the parent class or by the filter are always left out.
   */
  public final List getColumns(boolean hideInactive) throws Exception {
    synchronized(columnLock) {

      //obtain the list of tables
      List items = new ArrayList();

      //setting the metakey creates a custom
      //item list
      boolean reloadTable = false;
      if(!metaKey.equals(""))
        reloadTable = true;

      resetColumnList();

      // The cached list is reused when no rebuild is pending and either no metakey is set or that
      // key is already loaded. Otherwise the table is reloaded through nextItem.
      if(!rebuildMetaList && (!reloadTable || metaKey.equals(curKey))) {
        if(columnList == null && metaNode != null) {
          //if there is a current key and the
          //meta node isnt current, reset the metalist
          resetColumnList();

          //clear the columnlist reset the metalist
          //and load the first item
          resetColumnAttributeList();
          buildColumnList();
          if(columnList == null)
            return items;
        }
      }
      else {
        //if there is an existing table, reset
        //its meta node
        if(reloadTable)
          resetMetaList();

          //load the table meta data
        boolean hasItem = nextItem();

        //if no table was loaded
        if(columnList == null || !hasItem)
          return items;
      }

      //loop through the columns in this table
      //and verify access

      int listlength = columnList.getLength();
      for(int i=0; i<listlength; i++) {

        Element el = (Element)columnList.item(i);

        //matches the filter, remove it
        if(isHidden(el, hideInactive))
          continue;

        //this column matches the filter, remove it
        if(columnFilterList != null && isFiltered(el, columnFilterList))
          continue;


        // The name is the node value of the element's last child. An element with no children is
        // skipped.
        Node column = el.getLastChild();

        //a valid column was added to collect model data
        if(column != null)
          items.add(column.getNodeValue());
      }

      return items;
    }
  }

  /**
   * Obtains a list of the column nodes for the current table based on the
   *  user access and the column access constraints.
   * @return a list representing the column nodes in the current table
   *  accessible by the specified user, keyed by column name.
   */
  public final NamedList getColumnNodes() throws Exception {
    // Same selection as getColumns(true). The result maps each column name to its Element for
    // getColumnAttributeValue(String, Object).
    synchronized(columnLock) {

      //obtain the list of tables
      NamedList items = new NamedList();

      //setting the metakey creates a custom
      //item list
      boolean reloadTable = false;
      if(!metaKey.equals(""))
        reloadTable = true;

      resetColumnList();

      if(!rebuildMetaList && (!reloadTable || metaKey.equals(curKey))) {
        if(columnList == null && metaNode != null) {
          //if there is a current key and the
          //meta node isnt current, reset the metalist
          resetColumnList();

          //clear the columnlist reset the metalist
          //and load the first item
          resetColumnAttributeList();
          buildColumnList();
          if(columnList == null)
            return items;
        }
      }
      else {


        //if there is an existing table, reset
        //its meta node
        if(reloadTable)
          resetMetaList();

          //load the table meta data
        boolean hasItem = nextItem();

        //if no table was loaded
        if(columnList == null || !hasItem)
          return items;
      }

      //loop through the columns in this table
      //and verify access

      int listlength = columnList.getLength();
      for(int i=0; i<listlength; i++) {

        Element el = (Element)columnList.item(i);

        //matches the filter, remove it
        if(isHidden(el))
          continue;

        //this column matches the filter, remove it
        if(columnFilterList != null && isFiltered(el, columnFilterList))
          continue;


        Node column = el.getLastChild();

        //a valid column was added to collect model data
        if(column != null)
          items.add(column.getNodeValue(), el);

      }

      return items;
    }
  }


  /**
   * Obtains a list of the columns for the current table based on the
   *  user access and the column access constraints, sorted by the
   *  value of the given attribute.
   * @return a list representing the columns in the current table
   *  accessible by the specified user.
   */
  public final List getColumnsSorted(String attr) throws Exception {
    synchronized(columnLock) {


      //obtain the list of tables
      List items = new ArrayList();

      // Names are collected with the attribute value as sort key. A missing attribute sorts as "".
      NamedList colList = new NamedList(true);

      //setting the metakey creates a custom
      //item list
      boolean reloadTable = false;
      if(!metaKey.equals(""))
        reloadTable = true;

      resetColumnList();

      if(!rebuildMetaList && (!reloadTable || metaKey.equals(curKey))) {
        if(columnList == null && metaNode != null) {
          //if there is a current key and the
          //meta node isnt current, reset the metalist
          resetColumnList();

          //clear the columnlist reset the metalist
          //and load the first item
          resetColumnAttributeList();
          buildColumnList();
          if(columnList == null)
            return items;
        }
      }
      else {


        //if there is an existing table, reset
        //its meta node
        if(reloadTable)
          resetMetaList();

          //load the table meta data
        boolean hasItem = nextItem();

        //if no table was loaded
        if(columnList == null || !hasItem)
          return items;
      }

      //loop through the columns in this table
      //and verify access

      int listlength = columnList.getLength();
      for(int i=0; i<listlength; i++) {

        Element el = (Element)columnList.item(i);

        //matches the filter, remove it
        if(isHidden(el))
          continue;

        //this column matches the filter, remove it
        if(columnFilterList != null && isFiltered(el, columnFilterList))
          continue;


        Node column = el.getLastChild();

        //a valid column was added to collect model data
        if(column != null)
          colList.add(column.getNodeValue(), el.getAttribute(attr));

      }


      colList.sortByAscendingValue(false);

      //transfer the names
      items.addAll(colList.names());

      return items;
    }
  }

  /**
   * Obtain the list of values for the current column
   *   attribute in table iteration.
   * @return a List representing the values for
   * current column attribute in table iteration.
   * Empty if no column attribute is chosen.
   */
  public final List getCurrentColumnAttributeValues() throws Exception {

    // Returns one value per visible, unfiltered column in document order. Columns lacking the
    // attribute contribute "".
    synchronized(columnLock) {

      //obtain the list of tables
      List items = new ArrayList();

      //if no attribute for finding values
      if(curColumnAttr.equals(""))
        return items;

      if(rebuildMetaList || columnList == null) {

        //save the current attribute
        String curAttr = curColumnAttr;

        //rebuild the meta list
        buildMetaList(true);

        //load the table meta data
        if(!metaKey.equals(""))
          resetMetaList();
        nextItem();

        //reset the attribute to the current column attribute to use
        curColumnAttr = curAttr;
        if(columnList == null)
          return items;

      }

      //check to see how many columns are in the list and add
      //them all by name
      int listlength = columnList.getLength();
      for(int i=0; i<listlength; i++) {

        Element el = (Element)columnList.item(i);


        //matches the filter, remove it
        if(isHidden(el))
          continue;

        //this column matches the filter, remove it
        if(columnFilterList != null && isFiltered(el, columnFilterList))
          continue;


        items.add(el.getAttribute(curColumnAttr));
      }
      return items;
    }
  }


   /**
   * Obtains the user prompt list from the table
   * @return NamedList containing the user prompts
   * @exception Exception if there is a problem in reading the
   *  user prompt information.
   */
  public final NamedList getUserPrompts() throws Exception {

    NamedList items = null;

    try {
      // A table without a prompt sublist yields an empty list rather than an error.
      items = getMetaSubList(userPromptListTag);
    }
    catch(Exception e) {
      items = new NamedList();
    }

    String usePrompt = getAttributeValue("useprompt");
    // With useprompt="true" and no stored prompts, one placeholder entry is added. Size checks in
    // userPromptWalk and refreshItem then treat the table as prompted.
    if(usePrompt != null && usePrompt.equals("true") && items.size() == 0)
      items.add("USERPROMPT", "FAKE");


    return items;
  }

  /**
   * Add a user prompt to the table user prompt list
   * @param utility a String value representing the user prompt to add
   * @exception Exception if the user prompt cant be added
   */
  public final void addUserPrompt(String utility) throws Exception {
    setMetaSubList(userPromptListTag, utility);
  }

   /**
   * Add a series of user prompts to the table user prompt list
   * @param utilities a NamedList of the user prompts to add
   * @exception Exception if a user prompt cant be added
   */
  public final void addUserPrompts(NamedList utilities) throws Exception {
    for(int i=0; i<utilities.size(); i++)
      setMetaSubList(userPromptListTag, (String)utilities.getValue(i));
  }

  /**
   * Set the user prompts to the specified user prompts,
   * this will also set the filter/format parameters
   * for the user prompts provided in this list
   * @param utilities a NamedList representing the table
   *  userpmrompts in the format:
   *  NAME="userprompt key"
   *  NAMEDLIST("utilities")=
   *    NAME="prompt1 name"
   *    VALUE="prompt1 value"
   *    NAME="prompt2 name"
   *    VALUE="prompt2 value"
   * @exception Exception if the userprompts cant be set
   */
  public final void setUserPrompts(NamedList utilities) throws Exception {

    //clear out the current list of prompts
    NamedList oldprompts = getUserPrompts();

    // All existing prompts are removed before the new ones are written, so prompts left out of the
    // argument are dropped.
    for(int i=0; i<oldprompts.size(); i++)
      removeMetaSubList(userPromptListTag, (String)oldprompts.getValue(i));

    //now add all of the new prompts in
    for(int i=0; i<utilities.size(); i++) {

      //get the userprompt key
      String key = utilities.getName(i);

      //get the format/filter/default parameter list
      NamedList params = (NamedList)utilities.getValue(i);
      for(int j=0; j<params.size(); j++) {
        // Parameter names are stored lower-cased, so "Format" and "format" end up as the same
        // attribute.
        String attrname = params.getName(j).toLowerCase();
        String attrvalue = (String)params.getValue(j);
        setMetaSubListAttribute(userPromptListTag, key, attrname, attrvalue);
      }
    }
  }


  /**
   * Obtains whether or not a column should be
   *  hidden in the current method use
   * @param el the column to examine
   * @return Boolean value representing if the column should
   * ignored in the current method use
   */
  public boolean isHidden(Element el) {
    return(isHidden(el, true));
  }

  /**
   * Obtains whether or not a column should be
   *  hidden in the current method use
   * @param el the column to examine
   * @param ignoreInactive whether inactive columns are hidden
   * @return Boolean value representing if the column should
   * ignored in the current method use
   */

  public boolean isHidden(Element el, boolean ignoreInactive) {
    // active="N" in any case hides a column only when ignoreInactive is set. A missing attribute
    // counts as active, and the parent class decides the rest.
    String actStr = "";
    Attr active = el.getAttributeNode("active");
    if(active != null)
      actStr = active.getValue();
    if(actStr == null)
      actStr = "";

    if(actStr.equalsIgnoreCase("N") && ignoreInactive)
      return true;

    return(super.isHidden(el));

  }


  /**
   * Obtain the list of current table attributes for
   * the selected column
   * @return NamedList object containing the list of
   * attributes of the column in the form of:
   *   NAME=attribute name
   *   VALUE=attribute value
   */
  public final NamedList getColumnAttributes() throws Exception {

    // Saves curColumnAttr because the column scan clears it.
    NamedList columnAttrs = new NamedList();

    //save the current attribute
    String curAttr = curColumnAttr;

    //check if the meta list is up to date, if not rebuild it
    if(rebuildMetaList)
      buildMetaList(true);

    //update the columnNode reference
    //check if the current table is what we want
    if(!columnKey.equals("")) {

      //if there is a current key and the
      //meta node isnt current, reset the metalist
      resetColumnList();

      //look for the column with the given column key
      while(nextColumn() && !curColumn.equals(columnKey)) ;

      //reset the attribute from the bean to the current column attribute to use
      curColumnAttr = curAttr;
    }

    if(columnNode == null)
      return columnAttrs;

    //go through all of the attributes for this column
    while(nextColumnAttribute()) {
      String name = getColumnAttributeName();
      String value = getColumnAttributeValue();
      columnAttrs.add(name, value);
    }

    return columnAttrs;
  }



  /**
   * Reports whther or not the column specified
   *  exists in the table
   * @param the String value representing the
   *  column name
   * @return Boolean value for the existence of the column
   * in the table
   * @exception Exception if there is an error in obtaining
   *  the table columns
   */
  public final boolean columnExists(String colname) throws Exception {

    //check if the meta list is up to date, if not rebuild it
    if(rebuildMetaList)
      buildMetaList(true);

    //obtain the list of columns in the current table
    List columns = getColumns();

    // Exact, case-sensitive match against visible, active columns only. An inactive column reports
    // false.
    if(columns.contains(colname))
      return true;
    else
      return false;

  }

  /**
   * Removes the current meta item specified by metaKey
   *  or an item at the current offset in table iteration,
   *  together with its data set.
     * @exception Exception if the meta data is not in
     *  an appropriate state to be removed from meta data and
     *  if there is a problem on the disk when deleting the
     *  meta table object.
     */
  public final void removeItem() throws Exception {
    removeItem(true);
  }

  public final boolean tableExist() throws Exception {
    String libname = "";
    if(isMetaLocationPublic())
      libname = MetaBean.PUBLIC_DATA_LIBREF;
    else
      libname = MetaBean.PRIVATE_DATA_LIBREF;

    return tableExist(libname);
  }

  /**
   * Existence needs two things. The %dsexisttest result read from row 1, column 1 of
   * work.javaintr2 must be "0", and the data set must open with at least one column.
   */
  public final boolean tableExist(String libref) throws Exception {

    ConnectionInterface ci = ConnectionInterface.getInstance(session);

    String dsname = "";
    String tblType = getAttributeValue("tbltype");

    if(tblType.equalsIgnoreCase("hrv") || tblType.equals(""))
      dsname = getDsName();

    if(dsname == null || dsname.equals(""))
      dsname = getMetaKey();

    OptionBean ob = OptionBean.getInstance(session);

    // The prompt state comes from session attributes, which refreshItem sets and clears. These
    // override the instance fields.
    Boolean ripred = (Boolean)session.getAttribute("isUserPrompt");
    if(ripred != null)
      isUserPrompt = ripred.booleanValue();

    String metakey = (String)session.getAttribute("tempMetaKey");
    if(metakey != null)
      tempMetaKey = metakey;

    // A library prefix is used unless the table is prompted, prompting is enabled and the bean was
    // opened. In that case the per-refresh temporary copy in WORK is checked instead. If no
    // temporary key exists, the bare name is used.
    if(!isUserPrompt || ob.getOption("promptuser").equalsIgnoreCase("n") || !fromOpen)
      dsname = libref + "." + dsname;
    else
      if(!tempMetaKey.equals(""))
        dsname = "work."+tempMetaKey;

    StringBuffer submitCode = new StringBuffer();
    submitCode.append("%dsexisttest("+dsname+");");
    ci.submit(submitCode.toString());
    submitCode.replace(0, submitCode.length(), "");

    String result = "";
    int cnt=0;

    DataSetInterface ds = (DataSetInterface)Util.newInstance(ci.getRocf(), ci.getCon(),
                                 DataSetInterface.class);
    try {
    ds.setDataSet("work.javaintr2");
    result = (String) ds.getCell(1,1);
    try {
      // Any open failure counts as zero columns, so a missing or locked data set reports false
      // instead of throwing.
      ds.setDataSet(dsname+"(pw=\""+ob.getOption("whpw")+"\")");
      cnt = ds.getColumnCount();
    }
    catch(TableException tblex) {
      cnt=0;
    }
    catch(Exception e) {
      cnt=0;
    }
    ds.setDataSet("");
    }
    finally {
      ds.close();
    }

    if(result.equals("0") && cnt>0)
      return true;
    else
      return false;
  }

  /**
   * Removes the current table from meta data and optionally
   *  deletes the data set backing it.
   * @param removeDataSet whether the backing data set is deleted
   * @exception if there is a problem in removing the model data and table meta
   *  data.
   */
  public final void removeItem(boolean removeDataSet) throws Exception {

    // Temporary items and removeDataSet=false only drop the metadata.
    if(!isTemp() && removeDataSet) {

      StringBuffer submitCode = new StringBuffer();

      ConnectionInterface ci = ConnectionInterface.getInstance(session);

      String tblType = getAttributeValue("tbltype");
      if(tblType == null || tblType.equals("")) {
        tblType = "HRV";
      }

      String dsname = "";

      if(tblType.equalsIgnoreCase("hrv") || tblType.equals(""))
        dsname = getDsName();

      if(dsname == null || dsname.equals(""))
        dsname = getMetaKey();

      OptionBean ob = OptionBean.getInstance(session);

      Boolean ripred = (Boolean)session.getAttribute("isUserPrompt");
      if(ripred != null)
        isUserPrompt = ripred.booleanValue();

      String metakey = (String)session.getAttribute("tempMetaKey");
      if(metakey != null)
        tempMetaKey = metakey;

      // A prompted table opened by the user deletes its temporary key's data set instead of the
      // permanent one.
      if(isUserPrompt && !ob.getOption("promptuser").equalsIgnoreCase("n") && fromOpen) {
        dsname = tempMetaKey;
      }


      //set the meta data storage of the data set
      String libref = "";
      if(isMetaLocationPublic())
        libref = MetaBean.PUBLIC_DATA_LIBREF;
      else
        libref = MetaBean.PRIVATE_DATA_LIBREF;


      //the proc datasets code always deletes the data set
      //from the DWDATA library

      //close temporarily the sas source
      submitCode.append("options nosource;");

      ci.submit(submitCode.toString());

      submitCode.replace(0, submitCode.length(), "");


      //kill the model data backing the table
      submitCode.append(  "proc datasets nolist lib=DWDATA MEMTYPE=ALL;  delete "+dsname+dataPass+"; quit;");

      //re-open sas source
      submitCode.append("options &source;");

      try {
        ci.submit(submitCode.toString());
        submitCode.replace(0, submitCode.length(), "");
      }
      catch(ConnectionErrorException cee) {
        submitCode.replace(0, submitCode.length(), "");
        // Connection failures keep their type, and any other failure becomes a
        // SubmitErrorException. The metadata below is removed only when the delete was submitted
        // without error.
        throw new ConnectionErrorException("");
      }
      catch(Exception e) {
        submitCode.replace(0, submitCode.length(), "");
        throw new SubmitErrorException("The report failed to refresh.  See the SAS log for details.");
      }

    }

    //remove the table meta data from meta data
    super.removeItem();
  }


  /**
   * Refreshes all of the table products.  The table
   * columns and meta data are also kept up to date.
   * @exception if a problem is encountered in the refresh operation
   */
  public final void refreshItem() throws Exception {

    //ConnectionInterface for this request
    ConnectionInterface ci = ConnectionInterface.getInstance(session);
    // The overloads differ only in the connection used and whether column attributes are forced.
    refreshItem(false, ci);
  }

  public final void refreshItem(ConnectionInterface ci) throws Exception {

    refreshItem(false, ci);
  }

  public final void refreshItem(boolean forceUpdateCols) throws Exception {

    //ConnectionInterface for this request
    ConnectionInterface ci = ConnectionInterface.getInstance(session);
    refreshItem(forceUpdateCols, ci);
  }

  /**
   * Refreshes all of the table products.  The table
   * columns and meta data are also kept up to date.
   * @exception if a problem is encountered in the refresh operation
   */
  public final void refreshItem(boolean forceUpdateCols, ConnectionInterface ci) throws Exception {

    // Prompt state left by an earlier refresh is cleared first. Otherwise tableExist and
    // removeItem could still point at an old temporary table.
    if(session.getAttribute("isUserPrompt") != null)
      session.removeAttribute("isUserPrompt");

    if(session.getAttribute("tempMetaKey") != null)
      session.removeAttribute("tempMetaKey");

    HrvInfo hrv = HrvInfo.getInstance();

    isUserPrompt = false;


    //base by item key by default
    super.refreshItem(ci);

    boolean productionMode = isMetaLocationPublic();
    String objkey = getMetaKey();

    String startResourceHeader = "";
    String stopResourceHeader = "";

    // With updateMetaOnly, no SAS code is built or submitted. Only the column metadata step below
    // runs.
    if(updateMetaOnly) {
      startResourceHeader = " going to update metadata for: ";
      stopResourceHeader = " done updating metadata for: ";
    }
    else {
      startResourceHeader = " going to refresh: ";
      stopResourceHeader = " done refreshing: ";
    }

    //post the table to the log as an indication the builds are underway
    System.out.println("******************************************************;");
    System.out.println(startResourceHeader+objkey+" at "+new Date(System.currentTimeMillis()));

    String type = getAttributeValue("tbltype");
    if(type == null)
      type = "";

    //if updating metadata only, dont preprocess
    if(!updateMetaOnly) {

      StringBuffer submitCode = new StringBuffer();

      submitCode.append("/******************************************************/;");

      submitCode.append(new StringBuffer().append("/******************************************************/;").toString());
      submitCode.append(new StringBuffer().append("/*************************").append(startResourceHeader).append(objkey).append("   */;").toString());

      submitCode.append(new StringBuffer().append("/******************************************************/;").toString());
      submitCode.append("/******************************************************/;");

      //obtain the user program and code to affect the sas
      //table
      String userProgram = getAttributeValue(programAttr);

      if(userProgram == null)
        userProgram = "";

      String dynSQL = getAttributeValue("sassource");

      if(dynSQL == null) {
        dynSQL = "";
      }

      //an existing item cant be refreshed
      if(dynSQL.equalsIgnoreCase("existingItem"))
        throw new UnrefreshableException();

      //************************************
      //Add a pre-method code header
      String milestone = getAttributeValue("precode");
      if(milestone == null)
        milestone = "";

      submitCode.append(milestone);

      String containerName = "dwdata";
      if(productionMode)
        containerName = MetaBean.PUBLIC_DATA_LIBREF;
      else
        containerName = MetaBean.PRIVATE_DATA_LIBREF;

      // The old data set is deleted unless refreshdel is "no" or "n". In that case the banner and
      // precode are sent together in the next submit.
      String refreshDS = getAttributeValue("refreshdel");
      if(refreshDS == null)
        refreshDS = "yes";

      //temporary userprompt vector
      NamedList userprompts = getUserPrompts();

      OptionBean ob2 = OptionBean.getInstance(session);

      if(refreshDS.equalsIgnoreCase("no") || refreshDS.equalsIgnoreCase("n")) {
      }
      else {
        String datasetName = getDsName();

        submitCode.append("options nosource;");

        ci.submit(submitCode.toString());

        submitCode.replace(0, submitCode.length(), "");

        //kill the model data backing the table
        submitCode.append(  "proc datasets nolist lib=DWDATA MEMTYPE=ALL;  delete "+datasetName+dataPass+"; quit;");

        //re-open sas source
        submitCode.append("options &source;");
      }

      try {
        ci.submit(submitCode.toString());

       submitCode.replace(0, submitCode.length(), "");
      }
      catch(ConnectionErrorException cee) {
        submitCode.replace(0, submitCode.length(), "");
        throw new ConnectionErrorException("");
      }
      catch(Exception e) {
        submitCode.replace(0, submitCode.length(), "");
        //problem deleting old datasets
        throw new SubmitErrorException("The table failed to refresh.  See the SAS log for details.");
      }

      //handle any other data sources like query and excel
      if(type.equalsIgnoreCase("query") || type.equalsIgnoreCase("excel") || type.equalsIgnoreCase("sas")) {

        try
        {
          // query, excel and sas tables run the stored "sassource" code. Every other type runs the
          // catalog entries listed in the program attribute.
          if(type.equalsIgnoreCase("sas"))
          {
            //the data set has a pw
            String daPas = getAttributeValue("datapw");
            if(daPas != null && !daPas.equals(""))
            {
              submitCode.append("*options nosource;");
              ci.submit(submitCode.toString());
              submitCode.replace(0, submitCode.length(), "");
            }
          }
          // Only a numeric limit is used, and only for query tables. It goes right after the first
          // lower-case "proc sql", so "proc sql; ..." with a limit of 500 becomes "proc sql
          // outobs=500; ...".
          String obConstraint = HrvInfo.getCodeBean(session).getUserAttributeValue("userobslimit");
          if(obConstraint == null)
            obConstraint = "";
          if(!obConstraint.equals(""))
          {
            //add the outobs=xx to the query source if the limit is numeric
            String outobs = " outobs=";
            try {
              Integer.parseInt(obConstraint);
              outobs += obConstraint;
            } catch (Exception e)
            {
              outobs="";
            }
            if(type.equalsIgnoreCase("query") && !outobs.equals(""))
            {
              int idx = dynSQL.indexOf("proc sql");
              if(idx>=0)
                dynSQL = dynSQL.substring(0, idx+8)+outobs+dynSQL.substring(idx+8);
            }
          }
          //while creating the table for the query, insert whatever
          //query filter is specified
          String querysrc = getAttributeValue("querysrc");
          // Everything from the first "WHERE" in dynSQL onward is replaced by the WHERE clause of
          // querysrc, and ";quit;" is added. dynSQL must then contain upper-case "WHERE".
          if(querysrc != null && !querysrc.equals("") && querysrc.indexOf("WHERE")!=-1) {
            String where = querysrc.substring(querysrc.indexOf("WHERE"));
            dynSQL = dynSQL.substring(0, dynSQL.indexOf("WHERE"))+" "+where;

            dynSQL = dynSQL+";quit;";

          }

          // Prompted tables opened by the user first build a temporary copy in WORK named
          // "<metakey>_<millis>". The 7 characters before the first occurrence of the metakey are
          // dropped along with it, matching a "dwdata." prefix. So "dwdata.KEY" becomes
          // "work.KEY_<millis>".
          if(userprompts.size() > 0 && !ob2.getOption("promptuser").equalsIgnoreCase("n") && fromOpen)
          {

            //the temp table key is the metakey plus the current time in milliseconds
            String timeStamp = Long.toString(new Date().getTime());
            String keyName = getMetaKey();
            tempMetaKey = getMetaKey() + "_" + timeStamp;


            session.setAttribute("tempMetaKey", tempMetaKey);

            //writes out the temp table to lib work
            dynSQL = dynSQL.substring(0, dynSQL.indexOf(keyName) - 7) + "work." + tempMetaKey+ dynSQL.substring(dynSQL.indexOf(keyName) + keyName.length());
          }
          for(int i=0; i<userprompts.size(); i++)
          {
            // The prompt flag is set for every listed prompt, whether or not its value is "ALL".
            isUserPrompt = true;
            session.setAttribute("isUserPrompt", new Boolean(isUserPrompt));
            String prompt = (String)userprompts.getValue(i);
            String tokenValue = (String)session.getAttribute(prompt);
            // The value "ALL" turns the condition on that prompt into 1=1 and clears the session
            // value, so it applies to this refresh only. Only the first occurrence of the prompt
            // in the code is replaced.
            if(tokenValue != null && tokenValue.equalsIgnoreCase("ALL"))
            {
              session.removeAttribute(prompt);

              //replace the test on this prompt with 1=1
              int startPos = 0;
              int endPos = 0;
              int spaceCharCnt=0;
              int bracketCnt=0;
              boolean spaceCharBefore=false;

              int promptPos = dynSQL.indexOf(prompt);
              int idx = promptPos;

              //walk left
              while(idx >= 0)
              {
                String sql = dynSQL.substring(idx-1, idx);
                if(sql.equals(" ") && !spaceCharBefore)
                {
                  spaceCharCnt++;
                  spaceCharBefore=true;
                }
                else if(!sql.equals(" "))
                  spaceCharBefore = false;
                if(sql.equals("("))
                  if(spaceCharCnt == 0)
                    bracketCnt++;
                //stop three words to the left or at an opening parenthesis
                if(spaceCharCnt == 3 || (sql.equals("(") && spaceCharCnt>0))
                {
                  startPos = idx;
                  // If "LEFT" occurs in the 30 characters before the start, the start moves back
                  // to it. At least 30 characters must precede the start.
                  String leftText = dynSQL.substring(startPos-30, startPos);
                  int lPos = leftText.indexOf("LEFT");
                  if(lPos != -1)
                  {
                    int newStart = 30-lPos;
                    startPos -= newStart;
                  }
                  break;
                }
                idx=idx-1;
              }

              //walk right
              for(int j=promptPos; j < dynSQL.length(); j++)
              {
                String sub = dynSQL.substring(j, j+1);
                if(sub.trim().equals(")") && bracketCnt!=0)
                {
                  endPos = j+1;
                  break;
                }
                else if(sub.trim().equals("") || sub.trim().equals(")") || sub.trim().equals(";"))
                {
                  endPos = j;
                  break;
                }

              }
              dynSQL = dynSQL.substring(0, startPos) + "1=1" + dynSQL.substring(endPos);
            }
          }

          // Only the first "@" is removed, so "a@b@c" becomes "ab@c".
          if(dynSQL.indexOf("@")!=-1)
            dynSQL = dynSQL.substring(0, dynSQL.indexOf("@"))+dynSQL.substring(dynSQL.indexOf("@")+"@".length());

          //try to parse the sql string for &UP and post filter it with the metakey
          // if an &UP followed by 6 digits is found

          String s = "&UP";
          // "&UP" followed by six digits gets the metakey inserted after the "&". "&UP123456" in
          // table KEY becomes "&KEY_UP123456". Six characters must follow every "&UP", or the
          // digit check runs past the end.
          int pos = dynSQL.indexOf(s);
          while(pos != -1) {
            boolean isNumber = true;
            for(int j=pos+3; j<pos+9; j++)
              if(!Character.isDigit(dynSQL.charAt(j))) {
                isNumber = false;
                break;
              }

            if(isNumber) {
              //post key
              dynSQL = dynSQL.substring(0, pos+1) + objkey + "_" + dynSQL.substring(pos+1);
            }

            // The search resumes one past the "&", so an entry already prefixed is not found
            // again.
            pos = dynSQL.indexOf(s, pos+1);

          }

          submitCode.append(dynSQL);
          String finalCode = submitCode.toString();

            ci.submit(submitCode.toString());
            submitCode.replace(0, submitCode.length(), "");

            // With user prompts present, prompting enabled and the bean opened, the same code is
            // submitted again with
            // "dwdata.<metakey>" in place of the first "work.<temp key>". The permanent data set
            // is then built as well as the temporary one.
            if(userprompts.size() > 0 && !ob2.getOption("promptuser").equalsIgnoreCase("n") && fromOpen) {

            //resubmit the code with the permanent data set in place of the temp table
            int startC = finalCode.indexOf("work."+tempMetaKey);
            int endC = startC + ("work."+tempMetaKey).length();

            String newOne = new StringBuffer(finalCode.substring(0, startC))
              .append("dwdata.").append(getMetaKey())
              .append(finalCode.substring(endC, finalCode.length())).toString();

            ci.submit(newOne);
            }

          }
          catch(ConnectionErrorException cee) {
            submitCode.replace(0, submitCode.length(), "");
            throw new ConnectionErrorException("");
          }
          catch(Exception e) {
            submitCode.replace(0, submitCode.length(), "");
            throw new SubmitErrorException("The table failed to refresh.  See the SAS log for details.");
          }

        }
        else {
          //submit a sas program


          if(!userProgram.equals("")) {

            //split the program into its space separated entries
            Vector dependencies = new Vector();
            // Entries are split on single spaces and upper-cased. Two adjacent spaces yield an
            // empty entry.
            String value = userProgram.trim();
            int p=0;
            int len = value.length();
            for(int s1=0; s1<len; s1 = p+1){
              p = value.indexOf(' ', s1);
              if (p == -1)
                p = len;
              dependencies.add(value.substring(s1, p).toUpperCase());
            }

            //create a catalog concatenation of the build catalogs
            submitCode.append("%let catstr=;");
            submitCode.append("catname scout (");
            NamedList paths = getBuildPaths();
            // Build paths are concatenated in reverse order. The catalog named first is searched
            // first, so entries in later build paths win.
            for(int ist=paths.size()-1; ist>=0; ist--)  {

              String path = paths.getName(ist);

              String name = ItemBean.buildCatalogName;

              String catEntry = new StringBuffer().append(path).append(".").append(name).toString();
              submitCode.append(new StringBuffer().append(catEntry).append(" ").toString());
            }
            submitCode.append(");");

            //***********************
            //Add a set of macro definitions to provide the
            //autobuilds with the info they need

            //define the dataset name
            submitCode.append(new StringBuffer().append("%let dwdset=").append(getDsName()).append(";").toString());

            //set the meta key for this table
            submitCode.append(new StringBuffer().append("%let dwmetakey=").append(objkey).append(";").toString());

            // Each program entry is included from the concatenated catalog, after the macro
            // variables dwdset and dwmetakey are defined.
            submitCode.append("filename bldcat catalog 'work.scout';");

            //include each entry of the user program from the catalog
            for(int st=0; st<dependencies.size(); st++)  {
              String s2 = (String)dependencies.get(st);
              submitCode.append(new StringBuffer().append("%include bldcat(").append(s2).append(");").toString());
            }

            try {
              ci.submit(submitCode.toString());
              submitCode.replace(0, submitCode.length(), "");
            }
            catch(ConnectionErrorException cee) {
              submitCode.replace(0, submitCode.length(), "");
              throw new ConnectionErrorException("");
            }
            catch(Exception e) {
              submitCode.replace(0, submitCode.length(), "");
              throw new SubmitErrorException("The report failed to refresh.  See the SAS log for details.");
            }
          }
      }

    }

    // In production, column metadata is updated only for admin users. Outside production it is
    // always updated.
    if(productionMode && hrv.isUserAdmin(session) || !productionMode) {
      updateColMetaData(ci, productionMode, type, forceUpdateCols);
    }


    //post the table to the log as an indication the builds are done
    System.out.println(stopResourceHeader+objkey+" at "+new Date(System.currentTimeMillis()));
    System.out.println("******************************************************;");


  }

  /**
   * Obtain the current data set for the current table and
   *  extract all of the attributes of interest to record
   *  in the table XML.
   * @param ci ConnectionInteface to use to obtain the
   *  meta data
   * @param productionMode production mode selection
   *  specifying whether or not the meta data was built
   *  into production or test directories
   * @param type the table type
   * @param forceUpdateCols whether the column attributes are always updated
   */
  private final void updateColMetaData(ConnectionInterface ci, boolean productionMode,
                                       String type, boolean forceUpdateCols) throws Exception {

    String updateCols = getAttributeValue("updatecols");
    if(updateCols == null)
      updateCols = "y";


    Connection con = ci.getCon();
    Rocf ornaments = ci.getRocf();

    // MDDB tables sync their row, column, measure and stat lists from the data set registration
    // instead of reading columns. forceUpdateCols sends an MDDB table down the data set path
    // instead.
    if(type.equalsIgnoreCase("MDDB") && !forceUpdateCols) {
      if(type.equalsIgnoreCase("MDDB")) {

        setMddb(true);
        // setMddb(true) must come first, because the getMddb* calls below return null otherwise.
        REGISTERInterface reg = (REGISTERInterface)ornaments.newInstance("com.ralnoro.hrv.register.REGISTERInterface", con);
        HList item = new HList();
        String dsName = getDsName();
        HListInterface dsInfo = reg.memList("DWDATA."+dsName);

        HListInterface analysisList = dsInfo.getList("ANALYSIS");

        boolean hasMore=true;
        int cnt = 0;
        Vector v = new Vector();

        // The list is read by index until getString throws, which serves as the end marker.
        while(hasMore) {
          try {
            v.add(analysisList.getString(cnt));
            cnt++;
          }
          catch(Exception e) {
            hasMore=false;
          }
        }

        // Measures missing from the analysis are removed. If none are left, the first analysis
        // variable is added, so at least one measure always remains. An empty analysis list leaves
        // the metadata unchanged.
        if(v.size() > 0) {
          //remove measures not in the analysis
          NamedList measures = getMddbMeasures();
          for(int i=0; i<measures.size(); i++) {
            String measure = (String)measures.getValue(i);
            if(!v.contains(measure))
              removeMetaSubList("mddbmeasures", measure);
          }
          if(getMddbMeasures().size() <= 0)
            setMetaSubList("mddbmeasures", (String)v.get(0));
        }

        analysisList = dsInfo.getList("ROWCOL");

        hasMore=true;
        cnt = 0;
        v.clear();

        while(hasMore) {
          try {
            v.add(analysisList.getString(cnt));
            cnt++;
          }
          catch(Exception e) {
            hasMore=false;
          }
        }

        // Rows and columns are both checked against the ROWCOL list.
        if(v.size() > 0) {
          //remove rows not in the analysis
          NamedList rows = getMddbRows();
          for(int i=0; i<rows.size(); i++) {
            String row = (String)rows.getValue(i);
            if(!v.contains(row))
              removeMetaSubList("mddbrows", row);
          }
          if(getMddbRows().size() <= 0)
            setMetaSubList("mddbrows", (String)v.get(0));


          //remove cols not in the analysis
          NamedList cols = getMddbColumns();
          for(int i=0; i<cols.size(); i++) {
            String col = (String)cols.getValue(i);
            if(!v.contains(col))
              removeMetaSubList("mddbcols", col);
          }

          //if no columns remain, use the first value
          //that isnt already a row
          if(getMddbColumns().size() <= 0) {
            NamedList rowVals = getMddbRows();
            for(int i=0; i<v.size(); i++) {
              String value = (String)v.get(i);
              if(rowVals.indexOfValue(value) >= 0)
                continue;
              else {
                setMetaSubList("mddbcols", value);
                break;
              }
            }
          }

        }

        analysisList = dsInfo.getList("STATS");

        hasMore=true;
        cnt = 0;
        v.clear();

        while(hasMore) {
          try {
            v.add(analysisList.getString(cnt));
            cnt++;
          }
          catch(Exception e) {
            hasMore=false;
          }
        }

        if(v.size() > 0) {
          //remove Stats not in the analysis
          NamedList stats = getMddbStats();
          for(int i=0; i<stats.size(); i++) {
            String stat = (String)stats.getValue(i);
            if(!v.contains(stat))
              removeMetaSubList("mddbstats", stat);
          }
          if(getMddbStats().size() <= 0)
            setMetaSubList("mddbstats", (String)v.get(0));
        }
      }
    }
    else {

      OptionBean ob = OptionBean.getInstance(session);

      String pw = ob.getOption("whpw");
      String dsName = getDsName();
      String dsLabel = "";
      String dsLabelPass = "";

      //set the meta data storage of the data set
      if(productionMode) {

        dsLabel = MetaBean.PUBLIC_DATA_LIBREF+"."+dsName;
        dsLabelPass = dsLabel+"(pw="+pw+")";
      }
      else {
        dsLabel = MetaBean.PRIVATE_DATA_LIBREF+"."+dsName;
        dsLabelPass = dsLabel+"(pw="+pw+")";
      }


      //communicate with the dataset and extract info about
      //the model

      DataSetInterface datasetInt = null;

      try {

      // An empty data set name skips the column update, but updateItemRunTime below still runs.
      if(dsName != null && !dsName.equals("")) {

      //dynamic instantiation of the data set interface
      // to query SAS about the data set model
      datasetInt = (DataSetInterface)Util.newInstance(ornaments, con,
                                               DataSetInterface.class);
      datasetInt.setDataSet(dsLabelPass);

      //obtain a list of columns
      List curAttrNodes = getColumns(false);


      //the columns found in the data set
      List tableCols = new ArrayList();


      VisMsg vm = VisMsg.getInstance(session);
      NamedList dateFormats = vm.getLabelList("DATEFMTS_*");

      dateFormats.setCaseSensitivity(false);

      NamedList timeFormats = vm.getLabelList("TIMEFMTS_*");
      timeFormats.setCaseSensitivity(false);
      NamedList dateTimeFormats = vm.getLabelList("DATETIMEFMTS_*");
      dateTimeFormats.setCaseSensitivity(false);
      NamedList currencyFormats = vm.getLabelList("CURRENCYFMTS_*");
      currencyFormats.setCaseSensitivity(false);


      //run through the columns and query their meta data
      for(int i=1; i<=datasetInt.getColumnCount(); i++) {

        //inquire on the column names
        String colName = "";
        String message = (String)datasetInt.getColumnInfo(i, "NAME");

        if(message == null) {
          colName = "";
          message = "";
        }
        else colName = message.toUpperCase();

        VisMsg vm2 = VisMsg.getInstance(session, "TableInfoBundle");

        tableCols.add(colName);

        String lookupValue = "";
        // The column label comes from the bundle key "<NAME>.txt". A lookup that returns the name
        // or the key itself counts as a miss and falls back to the data set label, then to the
        // name.
        lookupValue = vm2.getLabel(new StringBuffer().append(colName).append(".txt").toString());

        //no label was found in the bundle, use the
        //label of the data set column or its name
        if(lookupValue.equalsIgnoreCase(colName) ||
           lookupValue.equalsIgnoreCase(new StringBuffer().append(colName).append(".txt").toString())) {
          lookupValue = (String)datasetInt.getColumnInfo(i, "LABEL");
          if(lookupValue == null || lookupValue.equals(""))
            lookupValue = colName;
        }

        //if the column doesnt exist already, the column is new
        //and is added to the table meta data
        boolean addCol = false;
        if(curAttrNodes == null || !curAttrNodes.contains(colName))
          addCol = true;

        String colInfo = "";

        // Length is refreshed on every run. The attributes below change only when updatecols is y
        // or yes, the column is new, or the update is forced.
        colInfo = ((Integer)datasetInt.getColumnInfo(i, "LENGTH")).toString();

        //build the column meta data
        setMetaSubListAttribute("columns", colName, "length", colInfo);


        String format = (String)datasetInt.getColumnInfo(i, "FORMAT");

        if(updateCols.equalsIgnoreCase("yes") || updateCols.equalsIgnoreCase("y") || addCol || forceUpdateCols)  {

          //set the user description (label)
          setMetaSubListAttribute("columns", colName, "desc", lookupValue);

          setMetaSubListAttribute("columns", colName, "origCol", message);

          setMetaSubListAttribute("columns", colName, "format", format);

          setMetaSubListAttribute("columns", colName, "informat", (String)datasetInt.getColumnInfo(i, "INFORMAT"));

          boolean formatFound = false;

          //the type defaults to the type of the column found in the
          //data set unless the format matches one of the VisMsg
          //format label lists
          String typDes = getMetaSubListAttribute("columns", colName, "type");



          // A type other than empty, "n" or "c" was set by hand and is kept.
          if(typDes == null || typDes.equals("") || typDes.equalsIgnoreCase("n") || typDes.equalsIgnoreCase("c")) {


            String formatUname = format.toUpperCase();

            int z = 0;

            //run through the datetime formats and see if any are a good match
            while(!formatFound && z < dateTimeFormats.size()) {
              String formatName = dateTimeFormats.getName(z).toUpperCase();
              int location = formatName.indexOf(".NOTRANS");

              // Every label name must contain ".NOTRANS". The part before it is matched as a
              // prefix: "DATEFMTS_DATE.NOTRANS" matches format "date9." as "DATEFMTS_DATE9.".
              formatName = formatName.substring(0, location);
              if(("DATETIMEFMTS_"+formatUname).startsWith(formatName)) {
                typDes = (String)dateTimeFormats.getValue(z);
                formatFound = true;
              }
              z++;
            }

            if(!formatFound)
              z = 0;
            //run through the time formats and see if any are a good match

            while(!formatFound && z < timeFormats.size()) {
              String formatName = timeFormats.getName(z).toUpperCase();
              int location = formatName.indexOf(".NOTRANS");

              formatName = formatName.substring(0, location);
              if(("TIMEFMTS_"+formatUname).startsWith(formatName)) {
                typDes = (String)timeFormats.getValue(z);
                formatFound = true;
              }
              z++;
            }
            if(!formatFound)
              z = 0;
            //run through the date formats and see if any are a good match

            while(!formatFound && z < dateFormats.size()) {
              String formatName = dateFormats.getName(z).toUpperCase();
              int location = formatName.indexOf(".NOTRANS");

              formatName = formatName.substring(0, location);
              if(("DATEFMTS_"+formatUname).startsWith(formatName)) {
                typDes = (String)dateFormats.getValue(z);
                formatFound = true;
              }
              z++;
            }
            //seach for money
            if(!formatFound)
              z = 0;
            //run through the currency formats and see if any are a good match

            while(!formatFound && z < currencyFormats.size()) {
              String formatName = currencyFormats.getName(z).toUpperCase();
              int location = formatName.indexOf(".NOTRANS");

              formatName = formatName.substring(0, location);
              if(("CURRENCYFMTS_"+formatUname).startsWith(formatName)) {
                typDes = (String)currencyFormats.getValue(z);
                formatFound = true;
              }
              z++;
            }

            //assign the type attr to be the variable type and only type
            //if no better one can be found
            if(formatFound)
              setMetaSubListAttribute("columns", colName, "type", typDes);
            else {

              //set the column type
              setMetaSubListAttribute("columns", colName, "type", (String)datasetInt.getColumnInfo(i, "TYPE"));
            }
          }
        }
      }

      //mark the existing columns active if they
      //are still in the data set
      if(curAttrNodes != null) {

        // Metadata columns still in the data set become active "Y", and the rest "N". New columns
        // get no active attribute, which isHidden treats as active. Names match case-sensitively
        // against upper-cased data set names.
        for(int i=0; i<curAttrNodes.size(); i++) {
          String colName = (String)curAttrNodes.get(i);
          if(tableCols.contains(colName))
            setMetaSubListAttribute("columns", colName, "active", "Y");
          else
            setMetaSubListAttribute("columns", colName, "active", "N");
        }
      }
      }
      }
      catch(IllegalArgumentException iae) {
        if(datasetInt != null)
          datasetInt.close();
        datasetInt = null;
        if(!isTemp())
          System.out.println("ERROR: Unable to open data set: "+dsLabel+" to update meta data.");
      }
      finally {
      //close the dataset after all of the information has been obtained
      if(datasetInt != null)
        datasetInt.close();
      }
    }

    updateItemRunTime();

  }

  /**
   * Refreshes all items in the list on the
   *  current server with the *current* user
   *  specified.
   * @param ci ConnectionInterface to use for
   *  mass-refreshing the group of items.
   * @exception if the table is in an open state
   *  and an item cant be pulled from the current
   *  server
   */
  public final void refreshItemList(ConnectionInterface ci) throws Exception {

    //move the table to the first position
    setMetaKey("");

    //obtain the current metalist of objects
    List results = getItems();

    // The whole table list is handed to the ordered batch refresh below.
    Vector list = new Vector();

    //loop through the table items and
    //build by their item keys

    for(int i=0; i<results.size(); i++)
      list.add((String) results.get(i));

    //feed the whole set to the batch refresh
    refreshItemList(list, ci);


  }


  /**
   * Sorts refreshItems in place. Items with bldorder -1 are dropped. Items with order 0 and
   * wh_refresh y/yes go last. Everything else is sorted by ascending order. Items without
   * wh_refresh are included only outside batch login.
   */
  public final void refreshItemList(Vector refreshItems, ConnectionInterface ci) throws Exception {

    Vector immediateBuild = new Vector();
    String itemType = getMetaTag();


    NamedList list = new NamedList();

    //loop through all the items in this table
    for(int i=0; i<refreshItems.size(); i++) {

      //get the current key value
      String key = (String)refreshItems.get(i);

      //move the table to the current key
      setMetaKey(key);

      //whether or not this table is refreshed in the warehouse refresh
      String wh_refresh = getAttributeValue("wh_refresh");
      if(wh_refresh == null)
        wh_refresh = "";

      //inquire whether or not this object should be built
      //string value representing the order in the build sequence
      String order = getAttributeValue("bldorder");

      // A missing bldorder counts as 0. A non-numeric one throws in Integer.valueOf.
      if(order == null)
        order = "0";

      if(order.equals("0") && (wh_refresh.equalsIgnoreCase("y") || wh_refresh.equalsIgnoreCase("yes")))
        immediateBuild.add(key);
      else if(!order.equals("-1") && (wh_refresh.equalsIgnoreCase("y") || wh_refresh.equalsIgnoreCase("yes") ||
        !hrvi.isLoggedInBatch(session)))
        list.add(key, Integer.valueOf(order));
    }

    //now order based on the order in which the user specified for the tables to refresh
    refreshItems.clear();
    // For example, A(2,y), B(0,y), C(1,y) and D(-1) refresh as C, A, B. D is skipped.
    list.sortByAscendingValue(true);

    for(int i=0; i<list.length(); i++)
      refreshItems.add(list.getName(i));

    //add the items without a build order
    //to the end of the list
    refreshItems.addAll(immediateBuild);

    //attempt to refresh all of the requested items on the server
    super.refreshItemList(refreshItems, ci);


  }


  /**
   * Flag specifying whether this particular table is mddb specific.
   * @param mddb boolean value true=table is for mddb, false=table is not for mddb.
   */
  public final void setMddb(boolean mddb) {
    if(mddb)
      isMddb = true;
    else
      isMddb = false;
  }


  /**
   * Obtains the ordered list of mddb result set rows
   * @return NamedList object representing the rows for this mddb table
   * NAMEDLIST
   *   NAME=variable name
   *   VALUE=variable description
   * OR
   * null if this is not a mddb table bean
   * @exception Exception if the meta data cant be read.
   */
  public final NamedList getMddbRows() throws Exception {

    // The MDDB accessors return null, not an empty list, until setMddb(true) is called.
    if(!isMddb)
      return null;
    else
      return getMetaSubList(mddbRowsTag);
  }

  /**
   * Obtains the ordered list of mddb result set columns
   * @return NamedList object representing the columns for this mddb table
   * NAMEDLIST
   *   NAME=variable name
   *   VALUE=variable description
   * OR
   * null if this is not a mddb table bean
   * @exception Exception if the meta data cant be read.
   */
  public final NamedList getMddbColumns() throws Exception {

    if(!isMddb)
      return null;
    else
      return getMetaSubList(mddbColsTag);
  }

  /**
   * Obtains the ordered list of mddb result set measures
   * @return NamedList object representing the measures for this mddb table
   * NAMEDLIST
   *   NAME=measure name
   *   VALUE=measure description
   * OR
   * null if this is not a mddb table bean
   * @exception Exception if the meta data cant be read.
   */
  public final NamedList getMddbMeasures() throws Exception {

    if(!isMddb)
      return null;
    else
      return getMetaSubList(mddbMeasuresTag);
  }

  /**
   * Obtains the ordered list of mddb result set measure options
   * @return NamedList object representing the measure options for this mddb table
   * NAMEDLIST
   *   NAME=option name
   *   VALUE=option value
   * OR
   * null if this is not a mddb table bean
   * @exception Exception if the meta data cant be read.
   */
  public final NamedList getMddbStats() throws Exception {

    if(!isMddb)
      return null;
    else
      return getMetaSubList(mddbStatsTag);
  }


  /**
   * Obtains the ordered list of mddb computed members in the rows for this mddb table
   * @return NamedList object representing the rows with their computed members for this mddb table
   * OR
   * null if this is not a mddb table bean
   * @exception Exception if the meta data cant be read.
   */
  public final NamedList getMddbFormulas() throws Exception {

    if(!isMddb)
      return null;
    else {
      //obtain the list of nodes
      NamedList items = getMetaSubList(mddbFormulasTag);
      //add the sub name and atts to the sub

      NamedList valueList = new NamedList(true);

      // The result maps each formula name to its attribute list.
      for(int i=0; i<items.length(); i++) {
        String itemName = (String)items.getValue(i);
        valueList.add(itemName, getMetaSubListAttributes(mddbFormulasTag, itemName));
      }

      return valueList;
    }
  }

  public boolean getFromOpen() {
    return fromOpen;
  }

  /**
   * When true, the prompted temporary-table path is used in refreshItem, tableExist and
   * removeItem. The flag lives on the bean, not in the session.
   */
  public void setFromOpen(boolean fromOpen) {
    this.fromOpen = fromOpen;
  }

  static Class class$(String s) {
    try {
      return Class.forName(s);
    }
    catch (ClassNotFoundException classnotfoundexception) {
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }

  }
}
