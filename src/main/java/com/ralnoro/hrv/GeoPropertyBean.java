package com.ralnoro.hrv;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import java.util.Iterator;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * GeoPropertyBean provides the processing of the property page for
 * geographic (map) analysis items: table, map, variable and statistic
 * selection.
 */

public class GeoPropertyBean extends GenericPropertyBean {

    private static final String GEO_TABLE_APPL_KEY = "geoprops";
    private static final String GEO_PROPS_KEY = "geoprops";
    private static final String GEO_MSG_PREFIX = "GEO";

    private NamedList tableList = new NamedList();
    private NamedList analysisvarList = new NamedList();
    private String thisTable = null;
    private String thisLocation = null;

    Rocf rocf = null;
    Connection con = null;
    NamedList maplist = null;
    NamedList varlist = null;
    String mapds = null;
    VisMsg vm = null;

    /* Construct the GeoPropertyBean. Initialize all of the tags,
     * widgets, map name and selectors
     */

    public GeoPropertyBean(HttpSession session, 
                             AnalysisBean thisItem,
                             String command,
                             String oldKey) throws Exception
    {
        super(session);

        vm = VisMsg.getInstance(this.session);
        this.msgPrefix = GEO_MSG_PREFIX;
        this.thisItem = thisItem;
        this.command = command;
        this.oldKey = oldKey;

        String key = GEO_PROPS_KEY;
        applBean = new GenericApplBean(this.session,thisItem.getMetaRepository(), key, key);

        // The lists are built only after thisItem is set, because makeVarList reads datasrc and
        // dataloc from it.
        createTableLists();
        makeMapList();
        makeVarList();
        
        // The cache starts empty and the session copy is dropped, so no choices from an earlier
        // page are reused.
        cachedValues = new NamedList();
        HrvInfo.removeSessionValue(this.session, this.thisItem.getMetaKey() + "cache");
    }

    /* Build list of tables from both public
     * and private library for display in the HTML select box.
     * Tables of type mddb (multi-dimension database) are skipped.
     */

    private void createTableLists() throws Exception
    {
        TableBean tableList = new TableBean(session);
        int startLoc = MetaBean.PUBLIC_LOC;
        int endLoc   = MetaBean.PRIVATE_LOC;
        // Admins get a single pass over the public location only. Other users get public, then
        // private.
        if (HrvInfo.isUserAdmin(session)) endLoc = MetaBean.PUBLIC_LOC;

        for (int j=startLoc; j<=endLoc;j++){
           // The bean is reused for both locations and its meta key is changed per table below, so
           // key, list and filter are cleared before each listing.
           tableList.setMetaKey("");
           tableList.resetMetaList();
           tableList.setMetaFilter("");
           tableList.setMetaLocation(j);
           Iterator tables = tableList.getItems().iterator();
           while(tables.hasNext()){
              String value = "";
              String tableKey = (String) tables.next();
              // The meta key is pointed at this table so the attribute reads below return its
              // values.
              tableList.setMetaKey(tableKey);
              String tblType = tableList.getAttributeValue("tbltype");
              if (tblType != null && tblType.equalsIgnoreCase("mddb")) continue;
              if (j == tableList.PUBLIC_LOC) 
                 tableKey += "." + tableList.PUBLIC_DATA_LIBREF;
              else if (j == tableList.PRIVATE_LOC)
                 tableKey += "." + tableList.PRIVATE_DATA_LIBREF;

              String desc2 = tableList.getAttributeValue("desc");
              // With no description, the suffixed key is shown instead.
              if (desc2 == null || desc2.equals("")) desc2 = tableKey;
              this.tableList.add(tableKey,desc2);
           }
        }
        // The list is sorted while keys are still TABLE.LIBREF, so it is ordered by table name.
        // The loop below then swaps each key to LIBREF.TABLE at the first dot, so "SALES.LIB"
        // becomes "LIB.SALES".
        this.tableList.sortByAscendingName(false);
        for (int i=0; i<this.tableList.size();i++){
           String aString   = this.tableList.getName(i);
           int pos          = aString.indexOf(".");
           String secondPart= aString.substring(pos+1);
           String firstPart = aString.substring(0,pos);
           aString = secondPart + "." + firstPart;
           Object aValue = this.tableList.getValue(i);
           this.tableList.set(aString,aValue,i);
        }    
    } 

    /**
     * Set the analysisvar that the user has chosen.
     */

    public void setAnalysisvar(String key) throws Exception
    {
        thisItem.setAttributeValue("analysisvar",key);
        cachedValues.set("analysisvar",key);
    }

    /**
     * Set the statistic that the user has chosen.
     */

    public void setStatistic(String key) throws Exception
    {
        thisItem.setAttributeValue("statistic",key);
        cachedValues.set("statistic",key);
    }

    /**
     * Get a value from the appropriate bean to display in HTML input fields
     *
     * @param key The key that corresponds to the input field
     */

    protected String getAttributeValue(String key) throws Exception
    {
        String aValue = null;
        // Keys must have at least 5 characters. Level keys are "level", one digit and an
        // attribute, so "level2map" gives level "level2" and attribute "map".
        if (key.regionMatches(true,0,"level",0,5)) {
           String level = key.substring(0,6);
           String attribute = key.substring(6);
           aValue = thisItem.getMetaSubListAttribute("levels",level,attribute);
        } else
           aValue = thisItem.getAttributeValue(key); 
        return aValue; 
    }

    /**
     * Get the list of tables (single dimension) to draw
     * the drop-down menu for the GEO properties.
     */

    public NamedList getTableList() { return tableList;} 

    /**
     * Handle processing of user choices from one of the HTML drop menus
     *
     * @param request The HTTP request object from the run-time servlet
     * container.
     * @param item The value that corresponds to an HTML drop menu tag
     */

    public void processDropmenu(HttpServletRequest request, String item)
    {
       String value = request.getParameter(item);
       if (value == null) return;
       /* Special handling if we get a table to process so we can pull out the location type:
          public or private.
       */
       if (item.equalsIgnoreCase("table")) {
          // The value is LIBREF.TABLE and must contain a dot. Any libref other than the private
          // one is treated as public.
          int pos = value.indexOf(".");
          String aLocation = value.substring(0,pos);
          String tableLocation = KPIBean.PUBLIC_LOC_STRING;
          if (aLocation.equalsIgnoreCase(KPIBean.PRIVATE_DATA_LIBREF))
              tableLocation = KPIBean.PRIVATE_LOC_STRING;
          try {setAttributeValue("tableLocation", tableLocation);}
          catch (Exception e) {;} 
          // Only the table name is kept as the attribute value.
          value = value.substring(pos+1);
       }
       // A value equal to the one already set through setAnalysisvar or setStatistic is not
       // written again. A missing cache entry never equals value, so the write goes ahead.
       String temp  = "BAD_CACHE";
       if (cachedValues != null) temp = (String) cachedValues.getValue(item);
       if (value.equals(temp)) return;
       try {setAttributeValue(item,value);}
       catch (Exception e) {;}
    } 

    /**
     * For some drop menu items, figure out itemSpecificOverrides.
     *
     * @param type The type of submit command
     * @param available_items The items available to be selected
     * @param item The HTML item tag value
     * @param buttonLabels A list of labels to use for buttons
     * @param mapds The name of the mapds
     * @param jsOnChange The default onChange handler, returned when no override applies
     */

    protected String itemSpecificOverrides(String type,
                  NamedList available_items,
                  String item,
                  NamedList buttonLabels,
                  String prompt,
                  String mapds,
                  String jsOnChange) throws Exception
    {
       // Changing the table or a map resubmits the form with a command naming the change, so
       // dependent lists are rebuilt.
       if (item.equalsIgnoreCase("tablelist")) {
          jsOnChange = "onChange='document.geopropform.command.value=\"tablechange\";document.geopropform.submit();'";
       } else if (item.indexOf("map") >= 0) {
          jsOnChange = "onChange='document.geopropform.command.value=\"mapchange\";document.geopropform.submit();'";
       }
       return jsOnChange;
    }

    /** 
     * Fill the available items for the drop menu requested and return
     * the index of the selected one.
     * 
     * @param item The drop-down item clicked
     * @param available_items The items available to be selected
     * @param mapds The name of the map to be used
     * @param buttonLabels A list of labels to use for buttons
     */

    public int processDropItems(String item, NamedList available_items, String mapds, NamedList buttonLabels) throws Exception
    {
       int idx = 0;
       if (item.equalsIgnoreCase("tablelist")) {
          // These fields are what makeVarList (the list box variant) reads. The "tablelist"
          // drop menu must therefore be processed before the analysisvar list box. A null location
          // there throws, and addListBox swallows the exception, so no box is drawn.
          thisTable    = getAttributeValue("datasrc");
          thisLocation = getAttributeValue("dataloc");
          String tableKey = "";
          if (thisTable != null) {
             // The stored dataloc and datasrc are rebuilt into the LIBREF.TABLE form used as keys
             // in createTableLists. The match ignores case, and if nothing matches the first table
             // stays selected.
             tableKey    = thisLocation + "." + thisTable;
          }
          else {
             tableKey    = tableList.getName(0);
          }
          for (int j=0;j < tableList.size();j++){
              String aTable = tableList.getName(j);
              if (aTable.equalsIgnoreCase(tableKey)) idx = j;
              available_items.add(aTable,(String) tableList.getValue(j));
          }
          return idx;
       } else if (item.indexOf("map") >= 0) {
          idx = 0;
          for (int i=0;i<maplist.size();i++) {
              available_items.add(maplist.getName(i),maplist.getValue(i));
              if (((String) maplist.getValue(i)).equals(mapds)) {
                  this.mapds = mapds;
                  // This is i + 1 because a blank entry is inserted at position 0 after the loop,
                  // shifting every map down by one. Index 0 means no map is selected. For example,
                  // a match at i=2 selects index 3.
                  idx = i + 1;
              }
          }
          available_items.add(" "," ",0);
       } else { 
          idx = genericProcessDropItems(item, available_items, mapds, buttonLabels); 
       }
       return idx;
    }

    /**
     * Assemble the list of available maps for use in the drop
     * down list of properties 
     */

    private void makeMapList() throws Exception
    {
       ConnectionInterface chan = ConnectionInterface.getInstance(session);
       com.ralnoro.rmi.Connection con = chan.getCon();
       com.ralnoro.rmi.Rocf rocf = chan.getRocf();

       // Collect the members of the MAPS library into work.maplist
       StringBuffer cmd = new StringBuffer("");
       // The MAPS library members are written to work.maplist in the server session and read back
       // below.
       cmd.append("data maplist;set sashelp.vmember(where=(libname='MAPS')");
       cmd.append("KEEP=MEMNAME LIBNAME); run;");
       chan.submit(cmd.toString()); 

       // The DataSetInterface class is loaded once and cached in a static field.
       DataSetInterface di = (DataSetInterface) Util.newInstance(rocf,con,dataSetInterfaceClass == null ? dataSetInterfaceClass = loadClass("com.ralnoro.sasserver.dataset.DataSetInterface") : dataSetInterfaceClass);
       di.setDataSet("work.maplist");
       Object[] columnData = di.getColumn(di.getColumnIndex("memname"));
       di.close();

       maplist = new NamedList();
       for (int i=0;i<columnData.length;i++) {
          // SAS character values are blank-padded, hence trim. The same "MAPS.NAME" string is used
          // as both name and value.
          maplist.add("MAPS." + ((String) columnData[i]).trim(),"MAPS." + ((String) columnData[i]).trim());
       }
    }

    /**
     * Add a list box for the given property item.
     *
     * @param jstmpl The JSP tag handler for ListCtrl
     * @param formtmp The name of the form
     * @param item The name of that particular property
     * @param buttonLabels A list holding the SIZE and MULTIPLE settings
     * @param nameMap The messages used for prompts and labels
     * @param jsOnChange The onChange handler for the list box
     */

    public void addListBox(ListCtrl jstmpl, String formtmp, String item, NamedList buttonLabels, NamedList nameMap, String jsOnChange)
    {
       // Prompts are looked up as the "GEO" prefix followed by the item name.
       String prompt = (String) nameMap.getValue(msgPrefix + item);
       NamedList selectedlist = new NamedList();
       NamedList defaultlist = new NamedList(true);
       String size     = (String) buttonLabels.getValue("SIZE");
       String multiple = (String) buttonLabels.getValue("MULTIPLE");
       try {
          // Only columns whose type is N, M or D are offered.
          if (item.equalsIgnoreCase("analysisvar")) {
             makeVarList(jstmpl, formtmp,item,prompt,defaultlist,selectedlist,
                           jsOnChange,size,multiple,"type=\"N\"||type=\"M\"||type=\"D\"");
          } else if (item.indexOf("dispvar") > 0) {
             for (int i=0;i<varlist.size();i++) defaultlist.add(varlist.getName(i),varlist.getValue(i));
             String value = getAttributeValue(item);
             if (value != null) {
                 // Space-separated names are split one by one. For example, "A B C" gives A, B and
                 // C, with the last name added after the loop. Because the loop needs idx > 0, a
                 // double space stops splitting and leaves the rest as one name.
                 String tok = " ";
                 int idx = value.indexOf(tok);
                 NamedList temp = new NamedList();
                 while (idx > 0) {
                    String aName = value.substring(0,idx);
                    value        = value.substring(idx+1);
                    idx          = value.indexOf(tok);
                    temp.add(aName,aName);
                 }
                 temp.add(value,value);
                 for (int j=0;j<defaultlist.length();j++) {
                    if (temp.indexOfName(defaultlist.getName(j)) >= 0)
                       selectedlist.add(String.valueOf(j),String.valueOf(j));
                 }
             }
             jstmpl.addListBox(formtmp,item,prompt,defaultlist,selectedlist,jsOnChange,size,multiple);
             return;
          } else if (item.indexOf("linkvar") > 0) {
             makeLinkList(jstmpl, formtmp,item,prompt,defaultlist,selectedlist,jsOnChange,size,multiple);
          } else if (item.equalsIgnoreCase("stats")) {
             // A null stats value throws here. The catch below swallows it, so no box is drawn.
             String value = thisItem.getAttributeValue(item);
             String tok = " ";
             int idx = value.indexOf(tok);
             NamedList temp = new NamedList();
             while (idx > 0) {
                String aName = value.substring(0,idx);
                value        = value.substring(idx+1);
                idx          = value.indexOf(tok);
                temp.add(aName,aName);
             }
             temp.add(value,value);
             // getItemNames and getItemInfo are read while moved down into this item's section.
             // moveSectionUp restores it before returning.
             applBean.moveSectionDown(item);
             movedDown = true;
             NamedList tmpl = applBean.getItemNames();
             for (int i=0;i<tmpl.length();i++) {
                String xx = (String) tmpl.getValue(i);
                NamedList yy = applBean.getItemInfo(xx);
                String label = (String) nameMap.getValue(msgPrefix + xx);
                String xxx = (String) yy.getValue("VALUE"); 
                // The option name is VALUE, "_" and the label with spaces turned into underscores,
                // so VALUE "A" with label "My label" gives "A_My_label". processListBox splits at
                // the first "_", so a VALUE must not contain "_". For "dm--" the value is empty,
                // which gives "_My_label" and an empty statistic.
                if (xx.equals("dm--")) xxx = "";
                if (temp.indexOfName(xxx) >= 0)
                    selectedlist.add(String.valueOf(i),String.valueOf(i));
                defaultlist.add(xxx + "_" + label.replace(' ','_'),label);
             } 
             jstmpl.addListBox(formtmp,item,prompt,defaultlist,selectedlist,jsOnChange,size,multiple);
             applBean.moveSectionUp();
             return;
          } else {
             genericListBoxAdd(jstmpl,formtmp,item,buttonLabels,nameMap,jsOnChange);
          }
       }
       catch (Exception e) {}
    }
    /**
     * Fill the list of table columns, mark the currently selected ones
     * and add the list box to the page.
     *
     * @param jstmpl The JSP tag handler to use for ListCtrl
     * @param formtmp The name of the form
     * @param item The name of item to processed
     * @param prompt The prompt to display on the HTML page
     * @param defaultlist A list of the items to be displayed
     * @param selectedlist Receives the indexes of the selected items
     * @param jsOnChange The onChange handler for the list box
     * @param size The number of items to displayed on the HTML page
     * @param multiple True if user can select multiple values in a list box
     * @param filter Any filter string to use for culling the list
     */

    private void makeVarList(ListCtrl jstmpl, String formtmp, String item, String prompt, NamedList defaultlist, NamedList selectedlist, String jsOnChange, String size, String multiple,String filter) throws Exception
    {
       // Columns are fetched only for an empty list. Any location other than the public libref is
       // read as private.
       if (defaultlist.size() == 0) { 
           TableBean tb = new TableBean(session);
           tb.setMetaKey(thisTable);
           int loc = tb.PRIVATE_LOC;
           if (thisLocation.equalsIgnoreCase(tb.PUBLIC_DATA_LIBREF)) loc = tb.PUBLIC_LOC;
           tb.setMetaLocation(loc);
           //Test if a filter was received.If so it will be used to filter the columns based on the filter description
           if (!filter.equals("")) tb.setColumnFilter(filter);
           while(tb.nextColumn()){
              String key2   = tb.getCurrentColumn();
              String desc2  = tb.getColumnAttributeValue("desc");
              if (desc2 == null || (desc2 != null && desc2.equals(""))) desc2 = key2;
              defaultlist.add(key2,desc2);
           }
           defaultlist.sortByAscendingValue(false);
       }
       String value = getAttributeValue(item);
       if (value != null) {
          String tok = " ";
          int idx = value.indexOf(tok);
          NamedList temp = new NamedList();
          while (idx > 0) {
             String aName = value.substring(0,idx);
             value        = value.substring(idx+1);
             idx          = value.indexOf(tok);
             temp.add(aName,aName);
          }
          temp.add(value,value);
          for (int j=0;j<defaultlist.length();j++) {
             if (temp.indexOfName(defaultlist.getName(j)) >= 0) 
                selectedlist.add(String.valueOf(j),String.valueOf(j));
          }
       }
       // With no stored value or no match, the first entry is preselected.
       if (selectedlist.size() == 0 || value == null) selectedlist.add(String.valueOf(0),String.valueOf(0));
       jstmpl.addListBox(formtmp,item,prompt,defaultlist,selectedlist,jsOnChange,size,multiple);
    }

    /**
     * Handle properly generating variable names and values for a list of variable names
     * that appear in both the current mapds and the property names list
     *
     * @param jstmpl The meta bean used in creating a list box
     * @param formtmp The name of the current form being processed
     * @param item The specific item on the form being processed
     * @param prompt The prompt to display on the HTML page
     * @param defaultlist A list of the items to be displayed
     * @param selectedlist Receives the indexes of the selected items
     * @param jsOnChange The onChange handler for the list box
     * @param size The number of items to displayed on the HTML page
     * @param multiple True if user can select multiple values in a list box
     */

    private void makeLinkList(ListCtrl jstmpl, String formtmp, String item, String prompt, NamedList defaultlist, NamedList selectedlist, String jsOnChange, String size, String multiple) throws Exception
    {
          // The first six characters name the level, so "level1linkvar" reads "level1map".
          String level = item.substring(0,6); 
          String mapds = getAttributeValue(level + "map");
          // A map name reaches the PROC CONTENTS statement only if it matches an entry of maplist,
          // ignoring case. Otherwise the list box is drawn with empty lists.
          if (mapds != null && !mapds.equals("") && isListedMap(mapds)) {
             NamedList linklist = new NamedList();
             NamedList mapVars = new NamedList();

             OptionBean.getInstance(session);
             ConnectionInterface chan = ConnectionInterface.getInstance(session);
             com.ralnoro.rmi.Connection con = chan.getCon();
             com.ralnoro.rmi.Rocf rocf = chan.getRocf();

             // List the variables of the selected map data set into work.mapVars
             StringBuffer cmd = new StringBuffer("");
             cmd.append("proc contents data=");
             cmd.append(mapds);
             cmd.append(" noprint out=mapVars");
             cmd.append("(keep=name);run;");
             chan.submit(cmd.toString()); 

             DataSetInterface di = (DataSetInterface) Util.newInstance(rocf,con,dataSetInterfaceClass == null ? dataSetInterfaceClass = loadClass("com.ralnoro.sasserver.dataset.DataSetInterface") : dataSetInterfaceClass);
             di.setDataSet("work.mapVars");
             Object[] columnData = di.getColumn(di.getColumnIndex("name"));
             di.close();

             for (int i=0;i<columnData.length;i++) {
                mapVars.add(((String) columnData[i]).trim(),((String) columnData[i]).trim());
             }

             // The list keeps only map variables that are also table columns in varlist, in
             // map-variable order. Names are compared case-sensitively.
             mapVars.sortByAscendingValue(false);
             for (int i=0;i<mapVars.length();i++)
             {
                String key = mapVars.getName(i);
                for (int j=0;j<varlist.length();j++)
                {
                    String key2 = varlist.getName(j);
                    if (key.equals(key2)) defaultlist.add(key2,(String) mapVars.getValue(i));
                }
             } 
             String value = getAttributeValue(item);
             if (value != null) {
                 for (int j=0; j<defaultlist.length(); j++) {
                    // A single exact match is selected; the value is not split on spaces here.
                    if (value.equals(defaultlist.getName(j))){
                       selectedlist.add(String.valueOf(j),String.valueOf(j));
                    }
                 }
             }
             // With no stored value or no match, the first entry is preselected.
             if (selectedlist.size() == 0  || value == null) selectedlist.add(String.valueOf(0),String.valueOf(0));
          }
          jstmpl.addListBox(formtmp,item,prompt,defaultlist,selectedlist,jsOnChange,size,multiple);
    }

    /**
     * Check whether the given map name is one of the maps in the MAPS library.
     */

    private boolean isListedMap(String name)
    {
       if (maplist == null) return false;
       for (int i=0;i<maplist.size();i++) {
          if (name.equalsIgnoreCase(maplist.getName(i))) return true;
       }
       return false;
    }

    /**
     * Assemble a array of the acceptable variables that the user could select.
     */
 
    private void makeVarList() throws Exception
    {
       String tableName = getAttributeValue("datasrc");
       String dataLoc   = getAttributeValue("dataloc");
       TableBean tb = new TableBean(session);
       tb.setMetaKey(tableName);
       varlist = new NamedList();
       int loc = TableBean.PRIVATE_LOC;
       // dataLoc must not be null. Otherwise this throws and aborts the constructor.
       if (dataLoc.equalsIgnoreCase(TableBean.PUBLIC_DATA_LIBREF)) loc = TableBean.PUBLIC_LOC;
       tb.setMetaLocation(loc);
       while(tb.nextColumn()){
          String key2   = tb.getCurrentColumn();
          String desc2  = tb.getColumnAttributeValue("desc");
          if (desc2 == null || (desc2 != null && desc2.equals(""))) desc2 = key2;
          varlist.add(key2,desc2);
       }
       varlist.sortByAscendingValue(false);
    }

    /**
     * Save all of the data from the HTML form to the user's
     * temporary metadata.
     *
     * @param request the servlet request object
     */

    public void save(HttpServletRequest request) throws Exception
    {
        GenericSave(request);
        String command = request.getParameter("command");
        // The command parameter must be present. Any command containing "SAVE" (case-sensitive)
        // writes out; all others only write the item.
        if (command.indexOf("SAVE") >= 0)
           writeOut(request);
        else
           thisItem.write();
    }

    /**
     * Put the values retrieved for display on the property definition
     * page into the right bean and tag so it gets saved.
     *
     * @param key The key used to lookup the input box field
     * @param aValue The value to be assigned to the input box field
     */

    protected void setAttributeValue(String key, String aValue) throws Exception
    {
       // A trailing space from processListBox joins is removed here; "X Y " becomes "X Y". aValue
       // must not be null.
       aValue = aValue.trim();
       if (key.equalsIgnoreCase("tablelist")) {
          // This splits LIBREF.TABLE at the first dot, the inverse of the key used in
          // processDropItems.
          int pos = aValue.indexOf(".");
          String tablename =  aValue.substring(pos+1);
          String dataloc = aValue.substring(0,pos);
          thisItem.setAttributeValue("datasrc",tablename);
          thisItem.setAttributeValue("dataloc",dataloc);
       } else if (key.regionMatches(true,0,"level",0,5)) {
          String level = key.substring(0,6);
          String attribute = key.substring(6);
          // The level number is the last character of "levelN", so only levels 1 to 9 work.
          int levelNum = Integer.parseInt(level.substring(level.length()-1));
          if (attribute.equalsIgnoreCase("map") && aValue.equals(""))  {
             // Map cleared: the previous level no longer links to this one
             levelNum -= 1;
             if (levelNum > 0) {
                String newKey   = "level" + levelNum;
                thisItem.setMetaSubListAttribute("levels",newKey,"nextlevel","");
             } 
          } else if (attribute.equalsIgnoreCase("map") && !aValue.equals("")) {
             String newKey   = "level" + (levelNum-1);
             String nextKey  = "level" + levelNum;
             thisItem.setMetaSubListAttribute("levels",newKey,"nextlevel",nextKey);
          }
          // The attribute itself is written in every case, including an empty map.
          thisItem.setMetaSubListAttribute("levels",level,attribute,aValue);
       } else {
          thisItem.setAttributeValue(key,aValue);
       }
    }

    /**
     * Mush together all of the specific selected ListBox items into
     * a String to be assigned to the appropriate key
     *
     * @param request The servlet request object
     * @param item The specific item being processed
     */

    public void processListBox(HttpServletRequest request, String item)
    {
        String[] value = request.getParameterValues(item);
        String st = "";
        if (item.equalsIgnoreCase("subject")) {
           Vector strValue = new Vector();
           // With no selection, an empty vector is passed, clearing the subjects.
           if (null != value) {
              for(int x = 0; x < value.length; x++) {
                  strValue.add(value[x]);
              }
           }
           try {
              thisItem.setSubjects(strValue);
           } catch (Exception e) { System.out.println("exception"); }
        } else if (item.equalsIgnoreCase("stats")) {
           // With no selection, stats and statlbls are left unchanged.
           if (value == null) return;
           String vType = "";
           String vType2 = "";
           for (int i=0;i<value.length;i++) {
              // Each option is STAT_Label as built in addListBox. For example,
              // ["A_My_label","B_Other"] stores stats "A B" and statlbls "My label~Other".
              // substring(1) drops the leading "~".
              int idx = value[i].indexOf("_");
              String aStat = value[i].substring(0,idx);
              value[i] = value[i].substring(idx+1);
              if (value[i].indexOf("_") < 0)
                 vType2 += "~" + value[i];
              else 
                 vType2 += "~" + value[i].replace('_',' ');
              vType += aStat + " ";
           }
           try {
              setAttributeValue(item,vType);
              setAttributeValue("statlbls",vType2.substring(1));
           } catch (Exception e) { return; }
        } else if (value!=null){
           // For example, ["X","Y"] becomes "X Y "; setAttributeValue trims the trailing space.
           // With no selection, nothing is written.
           for (int i=0; i<value.length; i++) {
               st += value[i] + " ";
           }
           try {setAttributeValue(item,st);}
           catch (Exception e) {;}
        }
    }

    static Class dataSetInterfaceClass;
    static  Class loadClass(String s)
    {
        try {
           return Class.forName(s);
        } catch(ClassNotFoundException classnotfoundexception) {
           // A missing class is rethrown as an Error, so callers' Exception catches do not handle
           // it.
           throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }
}
