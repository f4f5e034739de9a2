/*
 * Drives a paged HTML data table for one servlet session: a remote data set supplies the rows, a
 * Table bean and its navigation bar render them, and the session's option, message and metadata
 * beans supply settings and labels. setView must run first, because it opens the data set, takes
 * the navigation bar and counts rows; the column, subset, find, heading and output methods all
 * work on that data set. A subset changes the data set's where clause, but a find only marks rows:
 * buildFindIndex records the row numbers of find matches inside the current subset, writeTable
 * highlights them, writeNavBar draws arrows to them and scrollTable pages to the next or previous
 * one. The column-order and persisted-column methods use the TableBean built by the three-argument
 * constructor. The request parameters NEXTPREV and CMDNAME, posted by the generated navigation
 * form, steer paging on the next writeTable call.
 */
package com.ralnoro.hrv;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.beans.html.NavigationBar;
import com.ralnoro.servlet.util.Util;

import java.io.EOFException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class TableCtrl {
  private String linkVar = "";
  private String linkJsp = "";
  private String linkWindow = "";
  private String currentView = "";
  private String bgColor = "";
  /**
   * Where clause looked up from the stored find; empty when no find is active, which is how the
   * code tests for an active find.
   */
  private String findParameter = "";
  /**
   * Where clause looked up from the stored subset; subsetClause holds a raw clause set directly,
   * and getSubsetClause prefers that one.
   */
  private String subsetParameter = "";
  private String subsetMsg = "";
  private String currentPage  = "";
  /**
   * Row-key column that is hidden from display and used to match find rows against subset rows by
   * value.
   */
  private String indexVar = "HRVISIONINDEX";
  private String description = "";
  private String subsetKey = "";
  private String subsetLoc = "";
  private String subsetClause = "";
  /**
   * Result of the last subset validation; while false, writeTable prints the invalid-clause
   * message and no rows.
   */
  private boolean validSubCl = true;
  private String findKey = "";
  private String findLoc = "";
  private String tableKey = "";
  private String loc = "";
  private String columnHighlight = "";
  /**
   * Frame or window name that the navigation form targets.
   */
  protected String formTarget = "TBVbody";
  /**
   * Position in whereIndexes of the find match last paged to; scrollTable resets it to 0 on the
   * first page.
   */
  private int lastMatchInt = -1;
  /**
   * Page size, passed to the table and used for jumps and for the row-count cap.
   */
  private int maxRows = 10;
  private int cellSpacing = 2;
  private int cellPadding = 2;
  private int borderWidth = 1;
  private boolean columnHeadings = true;
  private boolean colParamSet = false;
  /**
   * Set by hideIndex: true when the data set has the row-key column and it was removed from
   * display.
   */
  private boolean indexPresent = false;
  private boolean hideColumnHeadings = false;
  private boolean hideWhere = false;
  /**
   * Request parameter names copied into hidden inputs of the navigation form, so their values
   * survive paging.
   */
  private java.util.List perpVars = new ArrayList();
  private com.ralnoro.servlet.beans.html.Table table = new com.ralnoro.servlet.beans.html.Table();
  private com.ralnoro.servlet.beans.html.NavigationBar nb;
  private DataSetInterface dataSet;
  private Connection con;
  private Rocf rocf;
  private MakeView makeView;
  private int dataSetLength = 0;
  /**
   * Row numbers, 1-based under the current subset, that also match the find; filled by
   * buildFindIndex in ascending order.
   */
  private ArrayList whereIndexes = new ArrayList();
  private SubsetBean subset;
  /**
   * Upper-cased names of every column of the view as first opened, used when setColumns falls back
   * to all columns.
   */
  private String[] allColumns;
  private boolean moreRecords = true;
  HttpSession session = null;
  /**
   * Header cells built by setUpColumnHeading and printed by writeTable.
   */
  private String colFormStr = "";
  private OptionBean opt = null;
  private boolean obsOn = false;
  private VisMsg vM = null;
  /**
   * Turned on when the count_obs option is exactly YES; enables full row counts, verified counts
   * and jumps.
   */
  private boolean countRows = false;
  private ConnectionInterface cI;
  /**
   * 0-based row to start the next page at; writeTable sets it to -1 once used, so later requests
   * page normally.
   */
  private long jumpToRow = 0;
  /**
   * Upper-cased column name mapped to its extended description, used as header hover text.
   */
  private java.util.HashMap extDescs;
  private boolean tableHoverText;
  private TableBean hrvTable;
  /**
   * Column name mapped to its description, rebuilt by each getPersistedColumns call.
   */
  private java.util.HashMap columnMap;
  private boolean columnToFalse = true;
  /**
   * Starts true so getPersistedColumns returns only the message column until setView opens a view
   * with real columns.
   */
  private boolean inError = true;
  /**
   * Name of the single column a view has when it carries an error message instead of data.
   */
  protected String MSGCOL = "_HCMMSG";


  /**
   * Every instance gets its connection, option and message beans from the session; dataSet stays
   * null until setView.
   */
  public TableCtrl(HttpSession session) throws Exception{
    subset = new SubsetBean(session);
    cI = ConnectionInterface.getInstance(session);
    con = cI.getCon();
    rocf = cI.getRocf();
    this.session = session;
    makeView = new MakeView(session);
    extDescs = new java.util.HashMap();
    opt = OptionBean.getInstance(session);
    // The match is case-sensitive, so only the exact text YES turns on exact row counting.
    String str = opt.getOption("count_obs");
    if (str != null && str.equals("YES"))
    countRows = true;
    vM = VisMsg.getInstance(this.session);
  }

  public MakeView getMakeView() {
    return makeView;
  }

  /**
   * Returns "work." plus the session's tempMetaKey, or an empty string when that attribute is
   * absent or empty.
   */
  public String getPromptTableView(){
    Object tempMetaKeyObject = session.getAttribute("tempMetaKey");
    String tempMetaKey= "";
    if (tempMetaKeyObject!=null) {
      tempMetaKey = (String)tempMetaKeyObject;
    }
    String permMetaKey = "";
    if (tempMetaKey != null && !tempMetaKey.equals("")){
      permMetaKey = "work."+tempMetaKey;
    }

    return permMetaKey;
  }

  public void resetTempMetaKey(){
    session.removeAttribute("tempMetaKey");
  }

  /**
   * The location must be a whole number as text, because it is parsed into an Integer for the
   * metadata lookup.
   */
  public TableCtrl(HttpSession session, String tableLocation, String tableKey) throws Exception{
    this(session);
    this.loc = tableLocation;
    hrvTable = new TableBean(this.session);

    this.tableKey = tableKey;
    hrvTable.setMetaKey(tableKey);
    Integer location = new Integer(loc);
    hrvTable.setMetaLocation(location);
    hrvTable.resetAttributeList();
    description = hrvTable.getAttributeValue("desc");

    opt = OptionBean.getInstance(session);
    vM = VisMsg.getInstance(this.session);

    // Any setting but N, in any case, turns hover text on and caches each column's extdesc; with N
    // the cache stays empty.
    String hoverTextConfigStr = (String) HrvInfo.getConfigValue("TableHoverText");
    if ("N".equalsIgnoreCase(hoverTextConfigStr)) {
      tableHoverText = false;
    } else {
      while (hrvTable.nextColumn()) {
        extDescs.put(hrvTable.getCurrentColumn().toUpperCase(), hrvTable.getColumnAttributeValue("extdesc"));
      }
      tableHoverText = true;
    }
    return ;
  }

  /**
   * Stores each chosen column's 1-based position in the list as its order and 0 for the rest, then
   * writes the metadata; for choices {B, A} over columns A, B, C, B gets 1, A gets 2 and C gets 0.
   * Any exception is printed and returns false.
   */
  public boolean updateTableOrdering(String sChoosenColumns[]) {
    try {
      java.util.List choiceColumns = new ArrayList();
      String currentColumn;
      for (int iLp=0; iLp < sChoosenColumns.length; iLp++) {
        choiceColumns.add(iLp, sChoosenColumns[iLp]);
      }
      hrvTable.getColumns();
      while (hrvTable.nextColumn()) {
        currentColumn = hrvTable.getCurrentColumn();
        if (choiceColumns.contains(currentColumn)) {
          // indexOf finds the first occurrence, so a name chosen twice takes its earlier position.
          int iUp = choiceColumns.indexOf(currentColumn) + 1;
          Integer iColumnNumberAsInteger = new Integer(iUp);
          hrvTable.setColumnAttributeValue("order", iColumnNumberAsInteger.toString());
        }
        else {
          hrvTable.setColumnAttributeValue("order", "0");
        }
      }
      hrvTable.write();
    } catch (Exception e) {System.out.println(e);return false;}
    return true;
  }

  /**
   * Returns the columns with a positive order, sorted by that order, and refreshes columnMap along
   * the way. When the view is in error, only the message column is returned. Returns null if
   * reading the metadata throws.
   */
  public String[] getPersistedColumns() {
    if (inError) {
      String [] retCols = {MSGCOL};
      columnMap = new java.util.HashMap();
      columnMap.put(MSGCOL, MSGCOL);
      return retCols;
    }
    try {
      hrvTable.getColumns();
      java.util.HashMap tmpColumnMap = new java.util.HashMap();
      columnMap = new java.util.HashMap();
      String currentColumn;
      int itr = 0, last = 0;
      while (hrvTable.nextColumn()) {
        itr++;
        currentColumn = hrvTable.getCurrentColumn();
        columnMap.put(currentColumn, hrvTable.getColumnAttributeValue("desc"));
        String theOrder = hrvTable.getColumnAttributeValue("order");
        // a column without a whole-number order takes its position, as TableBean.orderByVisual gives it
        if (theOrder == null || !theOrder.matches("-?[0-9]+")) theOrder = String.valueOf(itr);
        Integer iColumnNumberAsInteger = new Integer( theOrder );
        // Orders of zero or below hide the column, matching the 0 that updateTableOrdering writes
        // for unchosen columns.
        if (iColumnNumberAsInteger.intValue() > 0) {
          tmpColumnMap.put(currentColumn, iColumnNumberAsInteger);
          last = Math.max(last, iColumnNumberAsInteger.intValue());
        }
      }
      // The array is sized by the highest order, so order n lands at index n-1; for A=2 and C=5 it
      // holds [null, A, null, null, C].
      String[] retCols = new String[last];
      Iterator theColumns = tmpColumnMap.keySet().iterator();
      while (theColumns.hasNext()) {
        currentColumn = (String) theColumns.next();
        retCols[(((Integer)tmpColumnMap.get(currentColumn)).intValue() - 1)] = currentColumn;
      }
      // gaps between the orders are closed
      java.util.List shown = new ArrayList(java.util.Arrays.asList(retCols));
      // Dropping the nulls turns that example into {A, C}.
      shown.removeAll(java.util.Collections.singleton(null));
      return (String[]) shown.toArray(new String[shown.size()]);
    } catch (Exception es) {System.out.println(es);}
    return null;
  }

  public java.util.HashMap getColumnMap() {
    return columnMap;
  }

  public boolean isPublic() {
    return hrvTable.isMetaLocationPublic();
  }

  public void setFormTarget(String theFormTarget) {
    formTarget=theFormTarget;
  }

  public String getFormTarget() {
    return formTarget;
  }

  public com.ralnoro.servlet.beans.html.Table getTable() {
    return table;
  }

  public String getTableKey() {
    return tableKey;
  }

  public String getIndexVar() {
    return indexVar;
  }

  public boolean isIndexVarPresent() {
    return indexPresent;
  }

  public String getTableLocation() {
    return loc;
  }

  public String getTableDescription() {
    return description;
  }

  public void setTableDescription(String tableDescription) {
    this.description = tableDescription;
  }

  /**
   * With headings hidden, setUpColumnHeading only clears the header string and does not read the
   * data set.
   */
  public void setHideColumnHeadings(boolean hideColumnHeadings) throws Exception{
    this.hideColumnHeadings = hideColumnHeadings;
    setUpColumnHeading();
  }

  public void setHideWhere(boolean hideWhereClause){this.hideWhere = hideWhereClause;}

  public boolean getHideColumnHeadings(){
    return this.hideColumnHeadings;
  }

  public DataSetInterface getDataSetInterface(){
    return dataSet;
  }

  /**
   * Nulls become empty strings; writeTable builds cell links only when the request part is
   * non-empty and the link column exists in the data set.
   */
  public void setLink(String link, String request, String wName) {
    if (link==null)
      linkVar= "";
    else
      linkVar = link;
    if (request==null)
      linkJsp = "";
    else
      linkJsp = request;
    if (wName==null)
      linkWindow = "";
    else
      linkWindow = wName;
  }

  public void clearLink() {
    this.linkVar = "";
    this.linkJsp = "";
    this.linkWindow = "";
 }

   /**
    * Sets the image sources of the navigation bar arrows. Null or empty
    * values leave the current source unchanged.
    *
    * @param DoubleLeftArrowSource the filename or URL of the double left arrow image
    * @param LeftArrowSource the filename or URL of the left arrow image
    * @param RightArrowSource the filename or URL of the right arrow image
    * @param DoubleRightArrowSource the filename or URL of the double right arrow image
    */
   public void setArrows(String DoubleLeftArrowSource,
                         String LeftArrowSource,
                         String RightArrowSource,
                         String DoubleRightArrowSource) {
     // nb is taken from the table in setView, so the arrows can only be set after a view is open.
     if(DoubleLeftArrowSource != null && !DoubleLeftArrowSource.equals(""))
       nb.setDoubleLeftArrowSource(DoubleLeftArrowSource);
     if(LeftArrowSource != null && !LeftArrowSource.equals(""))
       nb.setLeftArrowSource(LeftArrowSource);
     if(DoubleRightArrowSource != null && !DoubleRightArrowSource.equals(""))
       nb.setDoubleRightArrowSource(DoubleRightArrowSource);
     if(RightArrowSource != null && !RightArrowSource.equals(""))
       nb.setRightArrowSource(RightArrowSource);
   }

  /**
   * Adds a variable to the list of variables to perpetuate
   *
   * @param varString the name of the parameter to perpetuate
   */
  public void setPerpetuateVar(String varString) {
    // Empty names and names already in the list are ignored, so each name appears at most once.
    if (!varString.equals("")) {
      if (!perpVars.contains(varString))
        perpVars.add(varString);
    }
  }

  /**
  * Removes a variable from the list of variables to perpetuate
  *
  * @param varString the name of the parameter to remove from the list of
  * perpetuate
  */
  public void removePerpetuateVar(String varString) {
    int index = perpVars.indexOf(varString);
    if (index >= 0)
      perpVars.remove(index);
  }

  public java.util.List getPerpetuateVars() {
    return perpVars;
  }

  /**
   * A null array shows all columns and clears colParamSet; an array with any null or literal
   * "null" entry also shows all columns but still counts as set.
   */
  public void setColumns(String [] columns) throws Exception{
    if (columns != null) {
      boolean foundNull = false;
      for (int i=0; i<columns.length; i++) {
        if (columns[i]==null||columns[i].equals("null")) {
          foundNull = true;
          break;
        }
      }
      if (foundNull) {
        dataSet.setDisplayedColumns(allColumns);
      }
      else {
        dataSet.setDisplayedColumns(columns);
      }
      colParamSet = true;
    }
    else {
      dataSet.setDisplayedColumns(allColumns);
      colParamSet = false;
    }
    // Headings are rebuilt each time so they match the newly displayed columns.
    setUpColumnHeading();
  }

  public void setColumnToTrue() {
    columnToFalse = true;
  }

  public void setColumnToFalse() {
    columnToFalse = false;
  }

  public boolean isButtonOn() {
    return columnToFalse;
  }

  public void setHighlightedColumn(String columns) {
    if (columns == null)
      columns = "";
    columnHighlight = columns;
  }

  public boolean isColumnsParameterSet() {
    return colParamSet;
  }

  public String [] getColumns(){
    return dataSet.getDisplayedColumns();
  }

  public boolean isSubsetParameterSet() {
    if (subsetParameter.equals("") && subsetClause.equals(""))
      return false;
    else
      return true;
  }

  public boolean isWhereParameterSet() {
    if (findParameter.equals(""))
      return false;
    else
      return true;
  }

  public String getSubsetClause(){
    if (subsetClause != null && !subsetClause.equals(""))
      return subsetClause;
    else
      return subsetParameter;
  }

  /**
   * Uses the public metadata location.
   */
  public void setSubset(String subset) throws Exception{
    this.setSubset(subset, ItemBean.PUBLIC_LOC_STRING);
  }

  /**
   * Looks up the stored subset's clause and applies it as the data set's where clause only when
   * the view accepts it. The check is skipped when the clause equals the current where clause,
   * unless the previous check failed, so an invalid subset is tried again on the next call.
   */
  public void setSubset(String subset, String subsetLoc) throws Exception{
    boolean vl = validSubCl;
    if (subset == null || subset.equals("")) {
      this.subsetLoc = "";
      this.subsetKey = "";
      this.subsetParameter = "";
    }
    else {
      this.subsetLoc = subsetLoc;
      subsetParameter= getClause(subset, Integer.parseInt(subsetLoc));
      this.subsetKey = subset;
    }
    String oldWhereClause = dataSet.getWhere();
    if(oldWhereClause == null)
      oldWhereClause = "";
    if (!oldWhereClause.equals(this.subsetParameter) || !vl) {
      validSubCl = makeView.isWhereClauseValid(currentView, this.subsetParameter);
      if (validSubCl) {
        // After the where clause changes, the row count and the find matches are recomputed
        // against the new rows.
        dataSet.setWhere(this.subsetParameter);
        if (!isWhereParameterSet()) {
        }
        dataSetLength = getDataSetLength();
        buildFindIndex();
      }
    }
  }

  public String getSubset() {
    return subsetKey;
  }

  public String getSubsetLoc() {
    return subsetLoc;
  }

  /**
   * Applies a raw where clause directly; unlike setSubset, it is set on the data set even when
   * validation fails, and validSubCl only decides the message writeTable shows.
   */
  public void setSubsetWithWhereClause(String subset) throws Exception{
    boolean vl = validSubCl;
    if (subset == null) {
   		subset = "";}
    if (subset.equals("")) {
      subsetLoc = "";
      subsetKey = "";
      subsetParameter = "";
    }
    subsetClause = subset;
    String oldWhereClause = dataSet.getWhere();
    if(oldWhereClause == null)
      oldWhereClause = "";
    if (!oldWhereClause.equals(subset) || !vl) {
      validSubCl = makeView.isWhereClauseValid(currentView, subset);
      dataSet.setWhere(subset);
      dataSetLength = getDataSetLength();
      // The find index is rebuilt only when a find is active.
      if (isWhereParameterSet()) {
        buildFindIndex();
      }
    }
  }

  public void setFind(String find) throws Exception{
    this.setFind(find, ItemBean.PUBLIC_LOC_STRING);
  }

  /**
   * The find clause is validated against the current view; an invalid one clears the find key and
   * clause, and a valid one rebuilds the match list, which an empty find empties.
   */
  public void setFind(String find, String loc) throws Exception{
    if (find == null || find.equals("")) {
      this.findLoc = "";
      this.findKey = "";
      findParameter = "";
    }
    else {
      this.findLoc = loc;
      this.findKey = find;
      findParameter = getClause(find, Integer.parseInt(loc));
    }
    if (makeView.isWhereClauseValid(currentView, this.findParameter))
      buildFindIndex();
    else {
      this.findKey = "";
      findParameter = "";
    }
  }

  public String getFind() {
    return findKey;
  }

  public String getFindLoc() {
    return findLoc;
  }

  /**
   * Counts rows up to a cap: 10,000,000 when a find is active or counting is on, otherwise the
   * page size plus ten, so a 10-row page counts at most 20 rows, enough for isThereANavBar to see
   * that a second page exists.
   */
  private int getDataSetLength() throws Exception{
    int maxRowsLocal = 500;
    if (isWhereParameterSet()
        || countRows) {
      maxRowsLocal = 10000000;
    }
    else {
      if(table != null) {
        maxRowsLocal = new Long(table.getMaxRows()).intValue() + 10;
      }
    }
    // Only an unfiltered view with counting on uses the countrows macro; every other case counts
    // through the data set.
    if (isSubsetParameterSet() || isWhereParameterSet() || !countRows) {
      return dataSet._countRows(maxRowsLocal);
    } else {
      // the macro writes the row count into the <view>_count data set
      StringBuffer buf = new StringBuffer();
      buf.append("%countrows(viewname=" + currentView + ", maxcount=" + maxRowsLocal + ");");
      cI.submit(buf.toString());

      DataSetInterface dS = null;
      try {
        dS = (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);
        dS.setDataSet(currentView + "_count");
        // The count is read from the first cell of the macro's output data set as a Double.
        Double colVal = (Double) dS.getCell(1, 1);
        dS.setDataSet("");
        return colVal.intValue();
      } catch (Exception e) { 
        System.out.println("problem getting row count from " + currentView);
        e.printStackTrace();
      } finally {
        if (dS != null)
          dS.close();
      }
    }
    // Reached only when reading the macro output failed, falling back to a direct count.
    return dataSet._countRows(maxRowsLocal);
  }


  /**
   * Shares the subset bean for both subset and find lookups, reading the clause attribute of the
   * item at that key and location.
   */
  private String getClause(String key, int loc) throws Exception{
    subset.setMetaLocation(loc);
    subset.setMetaKey(key);
    return subset.getAttributeValue("clause");
  }

  public void setMaxRows(int max){
    maxRows = max;
    if(table !=null)
      table.setMaxRows(maxRows);
  }

  /**
   * LABEL headings show column labels and NAME headings show column names; the headings are
   * rebuilt to match.
   */
  public void setUseColumnHeadings(boolean flag) throws Exception{
    columnHeadings = flag;
    if (columnHeadings)
      dataSet.setColumnInfoUsed("LABEL");
    else
      dataSet.setColumnInfoUsed("NAME");
    setUpColumnHeading();
  }

  public boolean getUseColumnHeadings(){
    return columnHeadings;
  }

  /**
   * Only the first call, while the table has no model, opens the view; later calls keep the open
   * data set and just record the view name used for validation and counting.
   */
  public void setView(String viewString) throws Exception{
    currentView = viewString;
    dataSet = (DataSetInterface) table.getModelInterface();
    if (dataSet == null){
    //Start with creation of dataSet
    dataSet = (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);

      if(dataSet != null)
      {
        dataSet.setDataSet(viewString);
        int colSize = dataSet.getColumnCount();
        String [ ] colNames = new String [colSize];
        // Column info is 1-based, so position i fills array slot i-1.
        for (int i=1; i<=colSize; i++) {
          String name = (String)(dataSet.getColumnInfo(i,"NAME"));
          name = name.toUpperCase();
          colNames[i-1] = name;
        }
        this.allColumns = colNames;

        // a lone message column marks a view that is in error
        if (colSize == 1 && allColumns[0].equalsIgnoreCase(MSGCOL)) {
          inError = true;
        }
        else {
          inError = false;
        }

        nb = (NavigationBar) table.getNavigationBar();
        // navigationForm is the form that writeNavBar emits and that the whereNav script submits.
        nb.setFormName("navigationForm");
        hideIndex();
        if (columnHeadings)
          dataSet.setColumnInfoUsed("LABEL");
        else
          dataSet.setColumnInfoUsed("NAME");

        dataSetLength = getDataSetLength();
      }

      // The table is configured even when no data set could be created.
      table.setModelInterface(dataSet);
      table.setBorderWidth(borderWidth);
      table.setWidthPercentage(100);
      table.setMaxRows(maxRows);
      table.setCellSpacing(cellSpacing);
      table.setCellPadding(cellPadding);
    }
    setUpColumnHeading();
  }

  /**
   * For an active find, shows only the row-key column, reads the keys of rows matching subset and
   * find, then walks the subset rows and records the 1-based row numbers whose key is among them.
   * With subset rows keyed 4, 7, 9, 12 and find matches 7 and 12, whereIndexes becomes {2, 4}.
   */
  private void buildFindIndex() throws Exception{
    if (!findParameter.equals("")) {

      String [ ] columns = dataSet.getDisplayedColumns();
      String oldWhereClause = dataSet.getWhere();
      if(oldWhereClause == null)
        oldWhereClause = "";

      // Without a row-key column the view is rebuilt with one and reopened, and the index column
      // is hidden again.
      if (!isIndexVarPresent()) {
        String temp = dataSet.getDataSetName();
        int i = temp.indexOf(".");
        if (i >=0) {
          temp = temp.substring(i+1);
        }
        dataSet.close();

        String templibref = ItemBean.PUBLIC_DATA_LIBREF;
  			// Private tables, named by the private constant or the text Private, get the private
  			// data libref; all others use the public one.
  			if (loc.equalsIgnoreCase(ItemBean.PRIVATE_LOC_STRING) || loc.equalsIgnoreCase("Private")){
  				templibref = ItemBean.PRIVATE_DATA_LIBREF;
  			}
        temp = makeView.create(tableKey, templibref, true, temp);

        dataSet.setDataSet(temp);
  			hideIndex();
        columns = dataSet.getDisplayedColumns();
      }
      if (columns  != null) {
        String[] rowKeyColumn = {indexVar};
        dataSet.setDisplayedColumns(rowKeyColumn);
      }

      if (!oldWhereClause.equals("")) {
        // Both clauses are bracketed so an or inside either cannot change how they combine.
        dataSet.setWhere("("+oldWhereClause +") and ("+ findParameter +")");
      }
      else {
        dataSet.setWhere(findParameter);
      }
      // With a find active the count cap is 10,000,000, so every match is counted.
      int dsLength = getDataSetLength();
      ArrayList selected = new ArrayList();

      int foundIndex = dataSet.getColumnIndex(indexVar);
      int i = 0;
      for (i=1; i<=dsLength; i++) {
        Double temp = (Double) dataSet.getCell(i, foundIndex);
        selected.add(new Long(temp.longValue()));
      }

      // The subset where clause is restored before the full walk so that row numbers refer to what
      // writeTable displays.
      dataSet.setWhere(oldWhereClause);
      dataSetLength = getDataSetLength();
      whereIndexes.clear();
      for (i=1; i<=dataSetLength; i++) {
        Double temp = (Double) dataSet.getCell(i, foundIndex);
        if (selected.contains(new Long(temp.longValue()))) {
          Long tempLong = new Long(i);
          whereIndexes.add(tempLong);
        }
      }

      // The saved display columns are put back after the key-only pass.
      if (columns != null) {
         dataSet.setDisplayedColumns(columns);
      }
    }
    else
      whereIndexes.clear();
  }

  /**
   * Displays every column except the row key, keeping names as the data set reports them. Any
   * exception, including the array overflowing when no column position matches, leaves the display
   * unchanged and marks the index absent.
   */
  private void hideIndex() {
    try {
      int foundIndex = dataSet.getColumnIndex(indexVar);
      int colSize = dataSet.getColumnCount();
      String [ ] colNames = new String [colSize-1];
      int j = 0;
      for (int i=1; i<=colSize; i++) {
        if (i!= foundIndex) {
          String name = (String)(dataSet.getColumnInfo(i,"NAME"));
          colNames[j++] = name;
        }
      }
      dataSet.setDisplayedColumns(colNames);
  		indexPresent = true;
    }
    catch (Exception e) {
  		indexPresent = false;
    }
  }

  /**
   * Builds header cells for each column position the data set reports, labelled by LABEL or NAME
   * as chosen, with an obs header first when the showobs option is yes in any case.
   */
  private void setUpColumnHeading() throws Exception{
    String showObs = opt.getOption("showobs");
    // obsOn is only ever set here and never cleared, so once on it stays on for this object.
    if (showObs != null && showObs.equalsIgnoreCase("yes"))
      obsOn = true;
    colFormStr = "";
    if (!hideColumnHeadings) {
      if (obsOn) {
        colFormStr += "<th scope=\"col\">"+vM.getLabel("obs")+"</th>";

      }
      table.setColumnHeadingColumnFormat("<th scope=\"col\">obs</th>");

      for (int j=1; j<=dataSet.getColumnCount(); j++) {

        String colKey = ((String)(dataSet.getColumnInfo(j,"NAME"))).toUpperCase();
        String hovertextStart;
        String hovertextEnd;

        String hoverColExtDesc = (String) extDescs.get(colKey);
        // Hover text is added only when enabled and the column has a non-blank extended
        // description, which is HTML-escaped into the title attribute.
        if ((tableHoverText) && (hoverColExtDesc != null) && (!hoverColExtDesc.trim().equals(""))) { 
          // do hovertext
          hovertextStart = "<a class='hovertext1' href='javascript:void 0;' title='"+escapeHtml(hoverColExtDesc)+"'>";
          hovertextEnd = "</a>";

        } else {
          hovertextStart = "";
          hovertextEnd = "";
        }
        colFormStr += "<th scope=\"col\">"+ hovertextStart +
          (String)(dataSet.getColumnInfo(j,dataSet.getColumnInfoUsed())) +
          hovertextEnd +
          "</th>";
      }
    }
  }

  /**
   * Takes a 1-based row and stores it 0-based, clamped at 0, so both 1 and 0 start at the first
   * row.
   */
  public void setJumpToRow(long jumpTo) {
    this.jumpToRow = jumpTo-1;
    if (this.jumpToRow < 0)
      this.jumpToRow = 0;
  }

  /**
   * Works only with counting on; 50 percent of 201 rows gives 50 * 200 / 100 = 100.
   */
  public void setJumpToRowPct(long jumpToPct) {
    if (countRows) {
      this.jumpToRow = (jumpToPct * (dataSetLength - 1))/100;
    }
  }

  public boolean isCountRows() {
    return this.countRows;
  }

  /**
   * The table counts rows from 0, so 1 is added for display.
   */
  public long getStartRow() {
    return table.getStartRow()+1;
  }

  public void writeTable(PrintWriter out, HttpServletRequest req) throws Exception{
    if (countRows) {
      table.setRowCountVerified(true);
      table.setVerifiedRowCount(new Integer(dataSetLength).longValue());
    }
    // A pending jump sets the page directly and is then cleared; otherwise scrollTable applies the
    // NEXTPREV or CMDNAME request. With 95 rows, 10 per page and a jump to 120, the start becomes
    // 85 and rows 85 to 94 show.
    if (countRows && jumpToRow >= 0) {
      if (jumpToRow >= dataSetLength)
        jumpToRow = dataSetLength - maxRows;
      if (jumpToRow < 0)
        jumpToRow = 0;
      table.setStartRow(jumpToRow);
      table.setEndRow(jumpToRow+maxRows-1);
      jumpToRow = -1;
    }
    else
      scrollTable(req);
    table.setUseColumnHeadings(columnHeadings);
    
    out.println("<table width=\"100%\" cellspacing=0 class=data>");

    // i starts at the 0-based start row, and the post-increment in the loop test makes it 1-based
    // inside the loop: start 0 and end 9 give rows 1 to 10, the numbering whereIndexes uses.
    long i = table.getStartRow();
    long endRow = table.getEndRow();
    String sClause = this.getSubsetClause();
		// The subset message shows whenever a subset is in effect unless hideWhere is set; an
		// invalid subset also stops the row loop before it starts.
		if (!sClause.equals("") && !hideWhere) {
			if (!validSubCl) {
	      out.println("<B>"+vM.getLabel("invalidSubCl")+" </B><I>" + escapeHtml(sClause) + "</I><BR><BR>");
			} else {
			  out.println("<B>"+vM.getLabel("dsHasBeenSubsetted")+" </B><I>" + escapeHtml(sClause) + "</I><BR><BR>");
		 	}
		}
    if (!hideColumnHeadings)
      out.println(colFormStr);

    String rowFormat="";
    String rowClass= "";
		String ds_bg_color="";
		String columnClass = "";
    int linkColumn = 0;
    int columnHighlightColumn = 0;
    String linkNeed = "";
    String linkBegin = "";
    // A missing or empty column name throws, leaving the index 0, which matches no column because
    // columns start at 1.
    try {
			linkColumn = dataSet.getColumnIndex(linkVar);
		} catch (Exception e) {}
    try {
      columnHighlightColumn = dataSet.getColumnIndex(columnHighlight);
    } catch (Exception e) {}
    moreRecords = true;
		while ((i++ <= endRow)&&(moreRecords)&&(validSubCl)) {
			if (whereIndexes!=null) {
        Long curLong = new Long(i);
        // Rows matching the find get the selected class.
        if (whereIndexes.contains(curLong)) {
          rowClass = "class=selected";
        }
        else {
          rowClass="";
        }
      }
      try {
				// Cell links need the link request part and a found link column; the link's WHERE
				// value is the column-equals-cell text, encrypted through the user bean.
				if ((linkVar != null)&&(!linkJsp.equals(""))&&(linkColumn > 0)) {
          String theCellData = String.valueOf(dataSet.getCell((int)i, linkColumn));
      		String link = "../Jsp/newWindow.jsp?"+linkJsp;
					String dimensions = "var x = self.screenLeft + 10; var y = self.screenTop + 10; "
              + "var props = 'height=1 width=1 alwaysLowered screenX=' + x + ' screenY=' + y;";
          String url = "";
					if (!linkVar.equals("")) {
          	com.ralnoro.hrv.UserBean usrBn = new com.ralnoro.hrv.UserBean(session);
            String id = linkVar+"='"+theCellData.trim()+"'";
            url = link+"?WHERE="+usrBn.encryptID(id)+"&encryptWhere=Y&banner=ALT&";
					}
					else {
						url = link+"&";
					}
         	url += "winName="+linkWindow;
					// The script opens a 1-by-1 window named HrvScratchWindow, placed 10 pixels
					// from the current window.
					String openWin = dimensions+"var url='"+ url +"'; ";
         	linkBegin = "<a href=\"javascript:" + openWin +" var newWin=open(url,'HrvScratchWindow', props); \">";
				}
        table.setColumnFormat("<td "+ rowClass + ">##</td>");
        // The first cell of each row carries the row-header scope, taken by the obs number when
        // shown, otherwise by the first data cell.
        rowFormat = "<tr "+rowClass+">";
				String col_scope = "scope=\"row\" ";
        if (obsOn) {
          rowFormat += "<td "+ col_scope + columnClass +">"+i+"</td>";
					col_scope="";
        }
        // Each cell carries a #n# token for column position n, and the link column's token is
        // wrapped in the link anchor.
        for(int col=1; col<=table.getColumnCount(); col++ ) {
          if (col == columnHighlightColumn) {
            columnClass = "class=selected";
          } else {
            columnClass = "";
          }
          String col_align="";
              // Numeric columns, of TYPE N, are right-aligned.
              if(((String)(dataSet.getColumnInfo(col, "TYPE"))).equals("N"))
                col_align=" align=\"right\" ";
          if (col == linkColumn)
            rowFormat += "<td "+col_scope+columnClass+col_align+">"+linkBegin+"#"+col+"#</a></td>";
          else {
            if (!columnClass.equals("")) {
              rowFormat += "<td "+col_scope+columnClass+col_align+">#"+col+"#</td>";
            } else {
              rowFormat += "<td "+ col_scope+col_align+">#"+col+"#</td>";
            }
          }
					if (!col_scope.equals("")) {
						col_scope="";
					}
        }
        rowFormat += "</tr>";
        table.setRowFormat(rowFormat);            
        table.writeRow(i,out);
        moreRecords = true;
      }
      catch (EOFException  eofe) {
        moreRecords = false;
        table.setRowCountVerified(true);
        table.setVerifiedRowCount(i-1);
        table.setEndRow(table.getVerifiedRowCount()-1);
      }
      catch (IndexOutOfBoundsException e) {
        moreRecords = false;
        table.setRowCountVerified(true);
        table.setVerifiedRowCount(i-1);
        table.setEndRow(table.getVerifiedRowCount()-1);
      }
    }
    table.writeTableFooter(out);
  }

  /**
   * True when there are more rows than fit on one page.
   */
  public boolean isThereANavBar() {
    if (table.getMaxRows() < dataSetLength)    
      return true;
    return false;
  }
  
  /**
   * Writes the find arrows when the find has matches, then the navigation bar when there is more
   * than one page. The left arrow is active when the page starts after the first match, comparing
   * the 0-based start row with the 1-based match row, and the right arrow when the last displayed
   * row comes before the last match. A hidden NEXTPREV input and the whereNav script send the
   * direction back for scrollTable.
   */
  public void writeNavBar(PrintWriter out, HttpServletRequest req) throws Exception {
    String variableHTML = "";
    if (whereIndexes.size() > 0) {
      if (!findParameter.equals("")) {
        long currIndex= 0;
        long maxLine = 0;
        long nextForward = ((Long)(whereIndexes.get(0))).longValue();
        long nextBackward = ((Long)(whereIndexes.get(whereIndexes.size()-1))).longValue();
        String tips = "";
        String leftPart = "";
        String doubleLeftArrowSource = nb.getLeftArrowSource();
        if (table.getStartRow() > nextForward) {
          leftPart = "<A href=\"javascript:whereNav('prev');\" class=\"navbarLink\" id=\"findLeftArrow\">";
          if (doubleLeftArrowSource!=null&&(!doubleLeftArrowSource.equals("")))
            leftPart += "<IMG SRC=\"" + doubleLeftArrowSource +
                "\" border=\"0\"></IMAGE>";
          else
            leftPart += "<";
          leftPart += "</A>";
        }
        else {
        	leftPart = "<span class=\"navbarData\"><</span>";
        }
        String tipsLeft = "";
        String rightPart = "";
        String doubleRightArrowSource = nb.getRightArrowSource();
        if (table.getEndRow()+1 < nextBackward) {
          rightPart = "<A href=\"javascript:whereNav('next');\" class=\"navbarLink\" id=\"findRightArrow\">";
          if (doubleRightArrowSource!=null&&(!doubleRightArrowSource.equals("")))
            rightPart += "<IMG SRC=\"" + doubleRightArrowSource +
                "\" border=\"0\"></IMAGE>";
          else
            rightPart += ">";
          rightPart += "</A>";
        }
        else {
        	rightPart = "<span class=\"navbarData\">></span>";
        }
        VisMsg visMsgBn = VisMsg.getInstance(session);
        variableHTML =
        	"<input type=\"hidden\" name=\"NEXTPREV\" value=\"\">\n"+
        	"<tr><td class=\"navbarDataBg\" align=\"center\"><span class=\"navbarData\">"+visMsgBn.getLabel("Find")+
        	"</span></td></tr>"+
        	"<tr> <td class=\"navbarDataBg\" align=\"center\">" + leftPart + "&nbsp;&nbsp;&nbsp;&nbsp;" + rightPart + "</td></tr>";    
          variableHTML = "</TD><TD>"+
          	"<table align=\"right\" name=\"WHERECONTROL4\" border=0 cellspacing=0 class=\"navbar\">\n"+
          	variableHTML+
          	"</table>";
      }
      if (!variableHTML.equals("")) {
        out.println("<SCRIPT>");
        out.println("function whereNav(direction) {");
        out.println("document.navigationForm.NEXTPREV.value=direction;");
        out.println("document.navigationForm.submit();");
        out.println("}");
        out.println("</SCRIPT>");
      }
    }
    
    // Keeps only the last URI segment, so /app/jsp/tableBody.jsp becomes tableBody.jsp.
    currentPage = req.getRequestURI();
    int slashIndex = currentPage.indexOf("/");
    while (slashIndex >= 0) {
      currentPage = currentPage.substring(slashIndex+1);
      slashIndex = currentPage.indexOf("/");
    }
    String hideVal = "";
    String hidekey = "";
    String hrefLink = "";
    String method = "target=\""+formTarget+"\"";
    for (int i=0; i<perpVars.size(); i++) {
      String theVar = (String)perpVars.get(i);
      // A parameter missing from the request is written as the text null, because String.valueOf
      // turns a null reference into that word.
      String theVal = req.getParameter(theVar);
      hideVal += "<input type=\"hidden\" name=\""+theVar+"\" value=\""+escapeHtml(String.valueOf(theVal))+"\">\n";
    }
    // The form sends CMDNAME for navigation bar commands and NEXTPREV for find paging to
    // tableBody.jsp in the form target.
    nb.setFormTag("<form name=\"navigationForm\" method=\"get\" "+method+" action=\"tableBody.jsp\">\n"+
                  "<input type=\"hidden\" name=\"CMDNAME\" value=\"\">\n"+
    							hideVal+
                  variableHTML+
                  "</FORM>");
    if (table.getMaxRows()<dataSetLength)
      table.writeTableNavigationBar(out);
  }

  // escapes characters that would break out of an HTML attribute value
  private static String escapeHtml(String value) {
    // Each of the five special characters becomes an entity, so a"b becomes a&quot;b; all other
    // characters pass through.
    StringBuffer buf = new StringBuffer();
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * With a direction and an active find, moves to the page holding the next or previous match;
   * otherwise it passes CMDNAME to the table's own command handling. Page bounds are taken 1-based
   * to match whereIndexes.
   */
  private void scrollTable(HttpServletRequest req) throws Exception{
		String leftRight = req.getParameter("NEXTPREV");
    if (leftRight != null && !leftRight.equals("") && !findParameter.equals("")) {
      long curLine = 0;
      long maxLine = table.getMaxRows();
      long startLine = table.getStartRow()+1;
      long endLine = table.getEndRow()+1;
      if (startLine == 1) {
        lastMatchInt = 0;
      }
      if (lastMatchInt >= 0 && lastMatchInt < whereIndexes.size()) {
        curLine = ((Long)(whereIndexes.get(lastMatchInt))).longValue();
      }
      // move the last match back into the displayed page before stepping
      if (!(curLine>=startLine && curLine <=endLine)) {
        while ((curLine<=endLine)&&(lastMatchInt+1 < whereIndexes.size())) {
          lastMatchInt++;
          curLine = ((Long)(whereIndexes.get(lastMatchInt))).longValue();
        }
        while ((curLine>=startLine)&&(lastMatchInt>0)) {
          lastMatchInt--;
          curLine = ((Long)(whereIndexes.get(lastMatchInt))).longValue();
        }
      }
      
      // next walks forward to the first match after the page; prev walks back to the last match
      // before it.
      if (leftRight.equals("next")) {
        while ((curLine<=endLine)&&(++lastMatchInt<whereIndexes.size())) {
          curLine = ((Long)(whereIndexes.get(lastMatchInt))).longValue();
        }
      } else {
        while ((curLine>=startLine)&&(--lastMatchInt>=0)) {
          curLine = ((Long)(whereIndexes.get(lastMatchInt))).longValue();
        }
      }
      if (lastMatchInt < 0)
        lastMatchInt = 0;
      long tableEnd =0;
      long tableStart = 0;
      // Picks the page holding the match: with 10 rows per page, row 23 gives 20, so 0-based rows
      // 20 to 29 show rows 21 to 30; row 30 also gives 20 because an exact multiple steps back one
      // page. With no matches, curLine stays 0 and the page does not move.
      if (curLine > 0) {
        tableStart = (curLine/maxLine)*maxLine;
        if (tableStart == curLine)
          tableStart = tableStart-maxLine;
        tableEnd = tableStart+maxLine-1;
        table.setStartRow(tableStart);
        table.setEndRow(tableEnd);
        nb.setStartRow((int)tableStart);
        nb.setEndRow((int)tableEnd);
      }
    }
    else {
      String command = req.getParameter("CMDNAME");
      table.executeCommand(command);    
    }
  }

  /**
   * Needs setView to have opened the data set.
   */
  public void closeDS() {
		dataSet.close();
  }


/**
 * Loads a class by name, turning ClassNotFoundException into NoClassDefFoundError with the same
 * message.
 */
static Class class$(String s)
{
        try
        {
                return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception)
        {
                throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
}

}
