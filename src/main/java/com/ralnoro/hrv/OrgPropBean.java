/*
 * Holds the settings of one org chart view (hierarchy, employee and statistics data set locations,
 * analysis and grouping variables, statistic and group selections, and cut/paste node pairs) and
 * moves them between an AnalysisBean metadata item and a remote data set. The second constructor
 * loads the fields from metadata; when the fancy org chart setting is "on" it also restores
 * cut/paste pairs, statistic selections and group selections, running runProcSummary first.
 * runProcSummary builds a proc summary program from the fields, submits it through
 * ConnectionInterface, and reopens its output with initializeStatDataSet, which caches the data
 * set in the session under "orgStat" plus the key. The label and value getters rebuild their
 * arrays from that data set whenever the newAnalVars or newGroupVars flags are set. write and
 * saveAll store the fields back, using the parallel arrays metaAttrNames, metaAttrTypes and
 * metaVars to pair each attribute with its field.
 */
package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.collection.hlist.ListItem;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * DEFAULT_LIB is used below without qualification and is not declared in this class, so it is
 * inherited from OrgChartInterface.
 */
public class OrgPropBean implements OrgChartInterface
{
    /**
     * These defaults are returned by the matching getters whenever the stored value is empty; they
     * are never written back into the fields themselves.
     */
    private static final String DEFAULT_HIER_TABLE = "CWRKGRP";
    private static final String DEFAULT_HIER_LEVEL = "RPTGRP";
    private static final String DEFAULT_PARENT_LEVEL = "PRNTGRP";
    private static final String DEFAULT_NODE_DESC = "GRPDESC";

    // instance counter
    private static int propInstance = 0;
    /**
     * Sequence number taken from propInstance when this bean is built; it stays fixed for the life
     * of the bean.
     */
    private int thisInstance = 0;

    // connection object - provide access to the server
    private ConnectionInterface cI = null;
    /**
     * Source of every session lookup below, including the cached metadata bean, the cached
     * statistics data set and the admin check.
     */
    private HttpSession session = null;

    /**
     * Stays null when the one-argument constructor is used, which is why the description and key
     * getters catch every exception and return "".
     */
    AnalysisBean orgMeta = null;
    /**
     * Shared through the session under "orgStat" plus key, so other beans with the same key see
     * the same open data set.
     */
    DataSetInterface orgStat = null;

    // locations for data sets
    StringBuffer hierTable = new StringBuffer("");
    /**
     * Every StringBuffer field is changed in place with replace rather than reassigned, because
     * metaVars holds references to these exact objects; a new buffer would no longer be read by
     * saveValues or filled by setAttr.
     */
    StringBuffer hierLib = new StringBuffer("");
    StringBuffer hierLvl = new StringBuffer("");
    StringBuffer parentLvl = new StringBuffer("");
    /**
     * Names and values are the same node description variable; an empty "nodedesc" attribute
     * leaves a single "" entry here, which getNodeDesc turns into the default.
     */
    NamedList nodeDesc = new NamedList();
    StringBuffer empTable = new StringBuffer("");
    StringBuffer empLib = new StringBuffer("");
    /**
     * Order matters: statistic codes such as S2 or MN2 refer to the second entry here, counted
     * from one, and runProcSummary numbers its output variables the same way.
     */
    NamedList analVars = new NamedList();
    NamedList groupVars = new NamedList();
    /**
     * Keyed by group variable name; each value is a NamedList holding that variable's selected
     * value for each group selection, in selection order.
     */
    NamedList groupValuesSelections = new NamedList();
    /**
     * The begin and end dates are not in metaVars, so they are never saved with the metadata; only
     * edate is persisted, as the "edate" attribute.
     */
    StringBuffer ebDate = new StringBuffer("");
    StringBuffer eeDate = new StringBuffer("");
    StringBuffer edate = new StringBuffer("");
    /**
     * Location of the proc summary output; runProcSummary sets statLib to "work" for unsaved runs,
     * and saveValues then skips both statistic attributes.
     */
    StringBuffer statTable = new StringBuffer("");
    StringBuffer statLib = new StringBuffer("");
    String key = "";
    /**
     * Numeric metadata location kept as text; it is parsed with Integer.parseInt whenever the
     * location is restored.
     */
    String itemLocation = "";
    String orgchartMode = "NORMAL";
    /**
     * Parallel lists: paste entry i is the target for cut entry i, and it stays null until
     * addPasteNode fills the last slot.
     */
    NamedList cutList = new NamedList();
    NamedList pasteList = new NamedList();

    /**
     * Parallel to analVars: entry i is the data set column label of analysis variable i.
     */
    String[] analVarsLabels = null;
    String[] groupVarsLabels = null;
    /**
     * groupVarsValues[i] holds the distinct raw values of group variable i in first-seen order;
     * groupVarsStrings[i] holds the formatted text at the same positions.
     */
    String[][] groupVarsValues = null;
    String[][] groupVarsStrings = null;
    /**
     * Indexed [group variable][selection]: each column is one selection, holding one value per
     * group variable.
     */
    String[][] groupSelections = null;
    String[] statStrings = null;
    String[] groupStrings = null;
    String[] groupStringsVals = null;
    String[] statSelections = null;
    /**
     * The statistic codes exactly as chosen, before CheckStats appends the ones they depend on;
     * this list, not statSelections, is saved by saveAll.
     */
    NamedList realStats = null; // non derived stats - for metadata
    /**
     * Rebuilt by every CheckStats call with the statistics that were missing from the selection.
     */
    NamedList statNeededList = null;

    /**
     * Both come from ConnectionInterface in the second constructor and are needed by
     * initializeStatDataSet to create the remote data set.
     */
    private Connection con;
    private Rocf rocf;

    // internal vars - for controlling rerun of proc summary
    boolean borderOn = false;
    /**
     * Defaults that hold until a setter changes them; none of these flags is persisted with the
     * metadata.
     */
    boolean headcountOn = true;
    boolean rerunStats = false;
    boolean rerunProc = false;
    boolean rerunHier = true;
    /**
     * Mark the label and value caches stale: the setters set them, and setAnalVarsLabels or
     * setGroupLabelsValues clears them before rebuilding.
     */
    boolean newGroupVars = true;
    boolean newAnalVars = true;

    /**
     * Index i ties together the attribute name here, its type in metaAttrTypes and its field in
     * metaVars, so all three arrays must keep the same order and length.
     */
    private static final String[] metaAttrNames = {"hit", "eit", "sit", "hil",
                                                   "eil", "sil", "hierlvl",
                                                   "parent", "edate",
                                                   "nodedesc", "anal", "group"};
    /**
     * STRING_TYPE attributes replace a buffer's contents; LIST_TYPE attributes are comma-separated
     * and split into a NamedList.
     */
    private static final int STRING_TYPE = 0;
    private static final int LIST_TYPE = 1;
    /**
     * Only the last three entries, node description, analysis and group variables, are lists.
     */
    private static final int[] metaAttrTypes = {STRING_TYPE, STRING_TYPE,
                                                STRING_TYPE, STRING_TYPE,
                                                STRING_TYPE, STRING_TYPE,
                                                STRING_TYPE, STRING_TYPE,
                                                STRING_TYPE, LIST_TYPE,
                                                LIST_TYPE, LIST_TYPE};
          // 0 string, 1 list

    private Object[] metaVars = {hierTable, empTable, statTable, hierLib,
                                 empLib, statLib, hierLvl, parentLvl, edate,
                                 nodeDesc, analVars, groupVars};

    /**
     * Builds the employee data view that proc summary reads; runProcSummary gives it the effective
     * date where clause.
     */
    private MakeView mV = null;

    /**
     * Creates a properties bean
     * @param session HttpSession - provides access to the server
     */
    public OrgPropBean(HttpSession session)
    {
        // This constructor loads no metadata and no connection, so orgMeta, cI, con and rocf all
        // stay null.
        this.session = session;

        // A failure creating the view is swallowed here and leaves mV null, unlike the second
        // constructor, which lets it propagate.
        try
        {
            mV = new MakeView(session);
        }
        catch (Exception e)
        {
        }
        // Runs after mV is built, so every constructed bean receives a number.
        setThisInstance();
    }

    /**
     * Reads the "desc" attribute; any exception, including the NullPointerException from a null
     * orgMeta, yields "".
     */
    public String getDescription()
    {
        try
        {
            return orgMeta.getAttributeValue("desc");
        }
        catch (Exception e)
        {
            return "";
        }
    }

    public String getMetadataKey()
    {
        try
        {
            return orgMeta.getMetaKey();
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * The location is an int in the metadata bean and is returned here as its decimal text.
     */
    public String getMetadataLocation()
    {
        try
        {
            return String.valueOf(orgMeta.getMetaLocation());
        }
        catch (Exception e)
        {
            return "";
        }
    }

    /**
     * The config value is returned as it is; when it is not set at all the result is "on", which
     * makes the second constructor restore cut/paste, statistic and group state.
     */
    public String getFancyOrgchart() {
      String fancyOrgFlag = (String) HrvInfo.getConfigValue("fancyOrgchart");
      if (fancyOrgFlag == null) {
        fancyOrgFlag = "on";
      }
      return fancyOrgFlag;
    }
    /**
     * Creates a properties bean
     * @param session HttpSession - provides access to the server
     * @param key String
     */
    public OrgPropBean(HttpSession session, String key, String itemLocation) throws
            Exception
    {
        // Unlike the one-argument constructor, failures here propagate to the caller.
        this.session = session;

        mV = new MakeView(session);
        setThisInstance();

        //obtain instance of VisMsg
        VisMsg visMsg = VisMsg.getInstance(session);

        // get metadata
        orgMeta = (AnalysisBean) HrvInfo.getSessionValue(this.session, key);
        // A metadata bean already cached in the session under this key is reused; otherwise a new
        // one is loaded for the key.
        if (null == orgMeta)
          orgMeta = new AnalysisBean(session, key);
        // Each attribute is read, null becomes "", and the result is uppercased before setAttr
        // stores it; for example an "anal" value of "salary,bonus" leaves analVars holding SALARY
        // and BONUS.
        for (int i = 0; i < metaAttrNames.length; i++)
        { // get attributes
            String tempVal = orgMeta.getValue(metaAttrNames[i]);
            if (null == tempVal)
                tempVal = "";
            setAttr(metaAttrNames[i], tempVal.toUpperCase(), i);
        }
        this.key = key;
        this.itemLocation = itemLocation;

        // set up connection interface
        cI = ConnectionInterface.getInstance(session);
        con = cI.getCon();
        rocf = cI.getRocf();

        if ("on".equals(getFancyOrgchart())) {
          // A non-numeric itemLocation throws NumberFormatException out of the constructor.
          orgMeta.setMetaLocation(Integer.parseInt(itemLocation));
          // Each entry has the form cut*paste split at the first '*', so it must contain one;
          // "A12*B7" gives cut A12 and paste B7, and "A12*null" gives a null paste slot.
          NamedList cutAndPaste = orgMeta.getMetaSubList("cutpastenodes");

          cutList = new NamedList();
          pasteList = new NamedList();

          for (int i = 0; i < cutAndPaste.size(); i++) {
            String cutPaste = (String) cutAndPaste.getValue(i);
            int starLoc = cutPaste.indexOf("*");
            String cutValue = cutPaste.substring(0, starLoc);
            String pasteValue = cutPaste.substring(starLoc + 1);
            cutList.add("cut", cutValue);
            pasteList.add("paste", pasteValue);
            // Index i matches the entry just added because the cut and paste lists grow in step.
            if ("null".equals(pasteValue))
              pasteList.setValue(null, i);
          }

          // Running proc summary with a null where puts the output in the work library; the rerun
          // flag is then cleared because the data is now current.
          NamedList stats = orgMeta.getMetaSubList("stats");
          if (stats != null && stats.size() > 0) {
            runProcSummary(null);
            setRerunProc(false);
            String[] metaStats = new String[stats.size()];
            String[] displayStats = new String[stats.size()];
            // Codes: S<n> sum, MN<n> mean, NM<n> missing count, MIN<n> and MAX<n> of analysis
            // variable n counted from one, HCNT headcount, and a bare analysis variable name is
            // its count.
            for (int i = 0; i < metaStats.length; i++) {
              metaStats[i] = (String) stats.getValue(i);
              String labelName = null;
              String statDesc = null;
              // set up stat descriptions here
              boolean valueInList = false;
              // The S branch needs a purely numeric suffix, so a variable name such as SALARY is
              // not taken as a sum and falls through to the count branch.
              if ("S".equals(metaStats[i].substring(0, 1))) {
                try {
                  Integer.parseInt(metaStats[i].substring(1));
                  valueInList = true;
                }
                catch (Exception e) {
                  valueInList = false;
                }
              }
              if ("S".equals(metaStats[i].substring(0, 1)) && valueInList) {
                labelName = "sum.txt";
                // Example: with analysis labels [Pay, Bonus], "S2" picks sum.txt and statDesc
                // "Bonus".
                statDesc = getAnalVarsLabels()[Integer.parseInt(metaStats[i].
                    substring(1)) - 1];
              }
              else if (metaStats[i].length() >= 2 && "MN".equals(metaStats[i].
                  substring(0, 2))) {
                labelName = "average.txt";
                statDesc = getAnalVarsLabels()[Integer.parseInt(metaStats[i].
                    substring(2)) - 1];
              }
              else if (metaStats[i].length() >= 2 && "NM".equals(metaStats[i].
                  substring(0, 2))) {
                labelName = "nmiss.txt";
                statDesc = getAnalVarsLabels()[Integer.parseInt(metaStats[i].
                    substring(2)) - 1];
              }
              else if (metaStats[i].length() >= 3 && "MIN".equals(metaStats[i].
                  substring(0, 3))) {
                labelName = "minimum.txt";
                statDesc = getAnalVarsLabels()[Integer.parseInt(metaStats[i].
                    substring(3)) - 1];
              }
              else if (metaStats[i].length() >= 3 && "MAX".equals(metaStats[i].
                  substring(0, 3))) {
                labelName = "maximum.txt";
                statDesc = getAnalVarsLabels()[Integer.parseInt(metaStats[i].
                    substring(3)) - 1];
              }
              else if (metaStats[i].length() >= 4 && "HCNT".equals(metaStats[i].
                  substring(0, 4))) {
                labelName = "headcount.txt";
              }
              else {
                labelName = "count.txt";
                // A bare variable name is looked up by position in analVars to find its label.
                statDesc = getAnalVarsLabels()[getAnalVars().indexOfValue(
                    metaStats[i])];
              }
              // The label file name is resolved to display text through the session's VisMsg.
              String labelValue = visMsg.getLabel(labelName);
              // headcount does not need anything appended to it.
              if ("headcount.txt".equals(labelName)) {
                displayStats[i] = labelValue;
              }
              else {
                // Every statistic except headcount is shown as a sentence combining the statistic
                // label and the variable label.
                displayStats[i] = visMsg.getSentenceParameters("CHANGESTATdesc.txt",
                    labelValue, statDesc);
              }
            }
            // setStatSelections runs CheckStats, which appends prerequisite statistics to
            // statSelections; the display strings cover only the stored statistics.
            setStatSelections(metaStats);
            setStatStrings(displayStats);
          }

          // Each entry is one saved group selection, with one value per group variable joined by
          // '*' in groupVars order.
          NamedList groupSels = orgMeta.getMetaSubList("groupsels");
          if (groupSels != null && groupSels.size() > 0) {
            runProcSummary(null);
            String tempGroupSels = "";
            String[][] metaGroupSelections = null;

            // Rows are group variables and columns are saved selections, matching the layout of
            // groupSelections.
            metaGroupSelections = new String[getGroupVars().size()][groupSels.
                size()];
            for (int i = 0; i < metaGroupSelections[0].length; i++) {
              int previousStar = 0;
              for (int j = 0; j < metaGroupSelections.length; j++) {
                // Example with two group variables and entry "M*ALL": first '*' at 1 gives "M" and
                // previousStar 2; no further '*' gives substring(2), "ALL".
                tempGroupSels = tempGroupSels + "*" + groupSels.getValue(i);
                int starPos = ( (String) groupSels.getValue(i)).
                    indexOf("*", previousStar);

                String elmtVal = null;
                if (starPos < 0) { // no more *s in string
                  elmtVal = ( (String) groupSels.getValue(i)).substring(
                      previousStar);
                }
                else {
                  elmtVal = ( (String) groupSels.getValue(i)).substring(
                      previousStar, starPos);
                }
                metaGroupSelections[j][i] = elmtVal;

                previousStar = starPos + 1;
              }
            }

            // setGroupLabelsValues must run before setGroupSelections, which reads groupVarsLabels
            // to build the display strings.
            setGroupLabelsValues();
            setGroupSelections(metaGroupSelections);

            // Rebuilds the per-variable view of the same selections: group variable i maps to the
            // list of its values across all selections.
            NamedList tempGrpValuesSels = new NamedList();
            NamedList groupVars = getGroupVars();
            for (int i = 0; i < metaGroupSelections.length; i++) {
              NamedList values = new NamedList();
              tempGrpValuesSels.add( (String) groupVars.getValue(i), values);
              for (int j = 0; j < metaGroupSelections[0].length; j++) {
                values.add("VALUE", metaGroupSelections[i][j]);
              }
            }
            setGroupingValuesSelectionsList( tempGrpValuesSels);
          }
        }
    }



    /**
     * Writes the current state into a temporary copy of the metadata item at the user's
     * destination, copies it back out under a new key, then names the result from the request's
     * saveSelection and orgPre parameters.
     */
    public void saveAll(HttpServletRequest request) {
      java.io.PrintStream out = System.out;
      NamedList cnpList = new NamedList();
      for (int i = 0; i < cutList.size(); i++) {
        String cutValue = (String) cutList.getValue(i);
        String pasteValue = (String) pasteList.getValue(i);
        // A null paste slot is written as the text "null", which the second constructor turns back
        // into null.
        if (pasteValue == null || pasteList.size() == 0)
          pasteValue = "null";
        cnpList.add("cutpastenode", cutValue + "*" + pasteValue);
      }

      //get stats
      NamedList statList = getRealStats();
      // realStats is null when no statistics were ever chosen, so nothing is saved under "stats".
      if (statList == null) statList = new NamedList();

      // Each selection column is joined across group variables with '*', the reverse of the
      // constructor's parsing; [["M","F"],["ALL","X"]] gives "M*ALL" and "F*X".
      String[][] grpSels = getGroupSelections();
      NamedList grpList = new NamedList();
      if (grpSels != null) {
        for (int i = 0; i < grpSels[0].length; i++) {
          String tmpGrpStr = "";
          for (int j = 0; j < grpSels.length; j++) {
            tmpGrpStr += grpSels[j][i];
            if (j < grpSels.length - 1) tmpGrpStr += "*";
          }
          grpList.add("group", tmpGrpStr);
        }
      }


      try {

        // Admins save to the public location and everyone else to the private one.
        int newDestination = MetaBean.PUBLIC_LOC;

        if (!HrvInfo.isUserAdmin(session)) {
          newDestination = MetaBean.PRIVATE_LOC;
        }

        String tmpKey = "";
        // item not in the destination repository: copy it over from the other location first
        try {
          // An InvalidRepositoryException means the item is not in the destination; it is first
          // copied from the location above it (application for a public save, public for a private
          // save), copied to temp, and the intermediate copy removed.
          tmpKey = orgMeta.copyItemToTemp(newDestination);
        }
        catch (InvalidRepositoryException irex) {
          int oldLocation;
          if (newDestination == MetaBean.PUBLIC_LOC) {
            oldLocation = MetaBean.APPL_LOC;
          }
          else {
            oldLocation = MetaBean.PUBLIC_LOC;
          }
          AnalysisBean tmpMetaBean = new AnalysisBean(session);
          tmpMetaBean.setMetaLocation(oldLocation);
          tmpMetaBean.setMetaKey(orgMeta.getMetaKey());
          String nKey = tmpMetaBean.copyItem(newDestination);
          tmpMetaBean.setMetaKey(nKey);
          tmpMetaBean.setMetaLocation(newDestination);
          tmpKey = tmpMetaBean.copyItemToTemp(newDestination);
          // remove the intermediate copy
          tmpMetaBean = new AnalysisBean(session);
          tmpMetaBean.setMetaLocation(newDestination);
          tmpMetaBean.setMetaKey(nKey);
          tmpMetaBean.removeItem();
        }


        //new AnalysisBean bean for saving sub-lists
        AnalysisBean tmpBean = new AnalysisBean(session);
        tmpBean.setMetaLocation(newDestination);
        // Marking the bean as temp before setting the key makes the following sub-list and
        // attribute calls target the temporary copy.
        tmpBean.setTemp(true);
        tmpBean.setMetaKey(tmpKey);

        // loop through and save all the cut and paste values
        for (int j = 0; j < cnpList.size(); j++) {
          // Each entry is passed separately, one call per cut/paste pair, statistic and group
          // selection.
          tmpBean.setMetaSubList("cutpastenodes", (String) cnpList.getValue(j));
        }
        // loop and save stats
        for (int j = 0; j < statList.size(); j++) {
          tmpBean.setMetaSubList("stats", (String) statList.getValue(j));
        }

        // loop through group selections and save them
        for (int j = 0; j < grpList.size(); j++) {
          tmpBean.setMetaSubList("groupsels", (String) grpList.getValue(j));
        }

        // Because tmpBean is not orgMeta, saveValues stores with setAttributeValue and does not
        // add the hidden flag.
        saveValues(tmpBean);

        String desc = request.getParameter("orgDesc");

        // The description is changed only when the request carries a non-empty orgDesc.
        if (desc != null && !"".equals(desc)) {
          tmpBean.setAttributeValue("desc", request.getParameter("orgDesc"));
        }

          //set back to new directory
          tmpBean.setMetaLocation(newDestination);

        tmpBean.write();

        // The finished temporary item is copied to a permanent key, the temporary one removed, and
        // temp mode switched off so later calls target permanent items.
        String newTmpKey = tmpBean.copyItem(newDestination);
        tmpBean.removeItem();
        tmpBean.setTemp(false);

        //delete old metadata key in folder.
        String oldMetaKey = request.getParameter("orgPre");
        // Overwrite in place: the item under the current key is removed if present
        // (KeyNotFoundException is ignored when it is not), and the new copy takes its key.
        if ("useCurrent".equals(request.getParameter("saveSelection"))) {
          String userKey = orgMeta.getMetaKey();
          tmpBean.setMetaKey(userKey);
          try {
            tmpBean.removeItem();
          }
          catch (KeyNotFoundException knfex) {}
          tmpBean.setMetaKey(newTmpKey);
          tmpBean.renameItem(userKey);
          orgMeta.setMetaKey(userKey);
        }
        else if (!(oldMetaKey == null || "".equals(oldMetaKey))) {
          tmpBean.setMetaKey(oldMetaKey);
          String oldDesc = tmpBean.getAttributeValue("desc");
          tmpBean.removeItem();
          tmpBean.setMetaKey(newTmpKey);
          tmpBean.renameItem(oldMetaKey);
          tmpBean.setMetaKey(oldMetaKey);
          tmpBean.setAttributeValue("desc", oldDesc);
          tmpBean.write();
          orgMeta.setMetaKey(oldMetaKey);
        }
        else {
          // Save as new: orgMeta now points at the new key in the destination.
          orgMeta.setMetaLocation(newDestination);
          orgMeta.setMetaKey(newTmpKey);

        }

      }
      catch (Exception ex) {
        ex.printStackTrace(out);
        out.println("caught exception saving sublists");

      }

    }



    /**
     * pos is the index into the metaAttr arrays, not into the value; list values are appended to
     * the existing NamedList, string values replace the buffer's contents.
     */
    private void setAttr(String name, String value, int pos)
    {
        if (metaAttrTypes[pos] != STRING_TYPE)
        {
            int loc = 0;
            int lastLoc = 0;
            // Example "A,B": the comma at 1 gives "A" and lastLoc 2; no further comma gives "B",
            // and loc -1 ends the loop. An empty value adds a single "" entry.
            while (loc >= 0)
            {
                loc = value.indexOf(",", lastLoc);
                String temp = null;

                if (loc < 0)
                { // no more commas in string
                    temp = value.substring(lastLoc);
                }
                else
                {
                    temp = value.substring(lastLoc, loc);
                }
                lastLoc = loc + 1;
                ( (NamedList) metaVars[pos]).add(temp, temp);
            }
        }
        else
        {
            ( (StringBuffer) metaVars[pos]).replace(0,
                    ( (StringBuffer) metaVars[pos]).length(), value);
        }
    }

    /**
     * reset true removes the stored attributes instead of saving the fields; either way the
     * metadata is written and its location restored from itemLocation, because resetValues moves
     * it.
     */
    public void write(boolean reset) throws Exception
    {
        if (!reset)
        {
            saveValues();
        }
        else
        {
            resetValues();
        }
        orgMeta.write();
        orgMeta.setMetaLocation(Integer.parseInt(itemLocation));
    }

    /**
     * resetValues - removes data values from orgchart metadata.
     */
    private void resetValues() throws Exception
    {
        // get the meta bean items in order to reset them.
        boolean userAdmin = HrvInfo.isUserAdmin(session);
        // Admins reset from the public location toward the application one; others from private
        // toward public.
        int oldLocation = userAdmin ? MetaBean.PUBLIC_LOC : MetaBean.PRIVATE_LOC;
        int newLocation = userAdmin ? MetaBean.APPL_LOC : MetaBean.PUBLIC_LOC;
        orgMeta.setMetaLocation(oldLocation);

        // Points a second bean at the other location with the same key to find out whether the
        // item exists there.
        AnalysisBean scndMetaHolder = new AnalysisBean(session);
        scndMetaHolder.setMetaLocation(newLocation);
        scndMetaHolder.setMetaKey(orgMeta.getMetaKey());

          // handle item not found
        String tempAttr = null;
        try
        {
            // The attribute value is not used; the call only probes, and an
            // InvalidRepositoryException means there is no copy, so nothing is removed.
            tempAttr = scndMetaHolder.getAttributeValue("test");
        }
        catch (InvalidRepositoryException irex)
        {
            // we do not want to reset empty metadata
            return;
        }

        // find each attribute and remove it from the metadata
        String delVal = null;
        // Attributes that cannot be read are skipped; those present are removed from the metadata.
        for (int i = 0; i < metaAttrNames.length; i++)
        {
            try
            {
                delVal = orgMeta.getAttributeValue(metaAttrNames[i]);
            }
            catch (Exception e2)
            {
                continue;
            }
            if (delVal != null)
            {
                  orgMeta.removeAttribute(metaAttrNames[i]);
            }
        }
        // Only the in-memory cut/paste lists are cleared; the other fields keep their values.
        cutList = new NamedList();
        pasteList = new NamedList();
    }

    /**
     * Writes every metaVars field back under its attribute name, joining list entries with commas,
     * the reverse of setAttr: analVars [A, B] becomes "A,B".
     */
    private void saveValues(AnalysisBean metaBean) throws Exception
    {
        for (int i = 0; i < metaAttrNames.length; i++)
        {
            String attrName = metaAttrNames[i];
            if (metaAttrTypes[i] != STRING_TYPE)
            { // list var
                String temp = "";
                for (int j = 0; j < ( (NamedList) metaVars[i]).size(); j++)
                {
                    temp = temp + ( (NamedList) metaVars[i]).getName(j);
                    if (j < ( (NamedList) metaVars[i]).size() - 1)
                    {
                        temp = temp + ",";
                    }
                }
                // The bean is told apart by identity: orgMeta stores with setValue, any other bean
                // with setAttributeValue.
                if(metaBean == this.orgMeta){
                  metaBean.setValue(attrName, temp);
                } else {
                  metaBean.setAttributeValue(attrName, temp);
                }
            }
            else
            {
                // The statistic location is not saved while statLib is "work", the library
                // runProcSummary uses for unsaved runs.
                if ( (attrName.equalsIgnoreCase("sil") ||
                      attrName.equalsIgnoreCase("sit"))
                    && statLib.toString().equalsIgnoreCase("work"))
                {
                    // do nothing
                }
                else
                {
                    if(metaBean == this.orgMeta){
                      metaBean.setValue(attrName,
                                        ( (StringBuffer) metaVars[i]).toString());
                    } else {
                      metaBean.setAttributeValue(attrName,
                                        ( (StringBuffer) metaVars[i]).toString());
                    }
                }
            }
        }
        // When a non-admin saves orgMeta outside the private location, the item is also marked
        // hidden.
        if (!HrvInfo.isUserAdmin(session) && !itemLocation.equals(MetaBean.PRIVATE_LOC_STRING) && metaBean == this.orgMeta)
        {
            metaBean.setValue("hidden", "Y");
        }
    }

    private void saveValues() throws Exception
    {
        saveValues(orgMeta);
    }


    /**
     * Same as write(false), but any exception is only printed.
     */
    public void write() throws Exception
    {
        try
        {
            write(false);
        }
        catch (Exception e)
        {
            System.out.println("Exception in write: " + e.toString());
        }

    }

    /**
     * Depth-first search for id: the current list is checked first, then each sublist in order,
     * skipping entries named "parent"; it returns the first match or null.
     */
    public ListItem getHierSubList(HListInterface list, String id)
    {
        ListItem retVal = null;
        if (list != null)
        {
            int pos = list.find(id, 1, 0);
            if (pos < 0)
            { // no find
                for (int i = 0; i < list.count(); i++)
                {
                    try
                    {
                       if (list.getName(i).equalsIgnoreCase("parent")){continue;};
                        HListInterface sublist = null;
                        sublist = list.getList(i);
                        if (sublist != null)
                        {
                            retVal = getHierSubList(sublist, id);
                            if (retVal != null)
                            {
                                return retVal;
                            }
                        }
                    }
                    catch (ClassCastException cce){}
                }
            }
            else
            { // found
                retVal = (ListItem) list.getItem(pos);
            }
        }
        return retVal;
    }

    /**
     * Collects the nodeName of this item and all its descendants in pre-order, leaving out nodes
     * named DIRRPT; root R with children A and B gives R, A, B.
     */
    public NamedList FlattenList(ListItem item)
    {
        NamedList flatList = new NamedList();
        HListInterface groupInfo = item.getValue();
        String node = groupInfo.getString("nodeName");
        if (!node.equalsIgnoreCase("DIRRPT"))
        {
            flatList.add(node, node);
        }
        // The "children" entry must exist; only its value may be null, which ends the recursion.
        ListItem children = (ListItem) groupInfo.getItem("children");
        HListInterface childList = children.getValue();

        NamedList newChildren = new NamedList();
        if (childList != null)
        {
            for (int i = 0; i < childList.count(); i++)
            {
                ListItem child = (ListItem) childList.getItem(i);
                newChildren = FlattenList(child);
                for (int j = 0; j < newChildren.size(); j++)
                {
                    flatList.add(newChildren.getName(j),
                                 newChildren.getValue(j));
                }
            }
        }
        else
        { // no children
            return flatList;
        }
        return flatList;
    }

    /**
     * Number of beans constructed so far in this class loader.
     */
    public static int getPropInstance()
    {
        return propInstance;
    }

    public int getThisInstance()
    {
        return thisInstance;
    }

    /**
     * Locking on the class makes reading and incrementing the shared counter atomic, so concurrent
     * constructions get distinct numbers.
     */
    private void setThisInstance()
    {
        synchronized (OrgPropBean.class)
        {
            this.thisInstance = propInstance;
            propInstance++;
        }
    }

    public String getKey()
    {
        return this.key;
    }

    /**
     * null is stored as "", so getStatTable never returns null.
     */
    public void setStatTable(String statTable)
    {
        if (null == statTable)
            statTable = "";
        this.statTable.replace(0, this.statTable.length(), statTable);
    }

    public String getStatTable()
    {
        return statTable.toString();
    }

    public void setStatLib(String statLib)
    {
        if (null == statLib)
            statLib = "";
        this.statLib.replace(0, this.statLib.length(), statLib);
    }

    public String getStatLib()
    {
        return statLib.toString();
    }

    /**
     * The begin and end dates are kept only in memory and never reach the metadata.
     */
    public void setBeginDate(String value)
    {
        this.ebDate.replace(0, this.ebDate.length(), value);
    }

    public void setEndDate(String value)
    {
        this.eeDate.replace(0, this.eeDate.length(), value);
    }

    public String getBeginDate()
    {
        return this.ebDate.toString();
    }

    public String getEndDate()
    {
        return this.eeDate.toString();
    }

    /**
     * Used by runProcSummary to limit employee rows to those in effect on this date, and saved as
     * the "edate" attribute.
     */
    public void setEffectiveDate(String value)
    {
        this.edate.replace(0, this.edate.length(), value);
    }

    public String getEffectiveDate()
    {
        return this.edate.toString();
    }

    public String getHierTable()
    {
        if (hierTable.toString().equals(""))
        {
            return DEFAULT_HIER_TABLE;
        }
        return hierTable.toString();
    }

    public void setHierTable(String temp)
    {
        hierTable.replace(0, this.hierTable.length(), temp);
    }

    public String getHierLib()
    {
        if (hierLib.toString().equals(""))
        {
            return DEFAULT_LIB;
        }
        return hierLib.toString();
    }

    /**
     * PUBLIC and PRIVATE in any case are turned into the matching library references; any other
     * value is stored as given.
     */
    public void setHierLib(String temp)
    {
        if (temp.equalsIgnoreCase("PUBLIC"))
        {
            temp = AnalysisBean.PUBLIC_DATA_LIBREF;
        }
        else if (temp.equalsIgnoreCase("PRIVATE"))
        {
            temp = AnalysisBean.PRIVATE_DATA_LIBREF;
        };
        hierLib.replace(0, this.hierLib.length(), temp);
    }

    public String getHierLvl()
    {
        if (hierLvl.toString().equals(""))
        {
            return DEFAULT_HIER_LEVEL;
        }
        return hierLvl.toString();
    }

    public void setHierLvl(String val)
    {
        hierLvl.replace(0, this.hierLvl.length(), val);
    }

    public String getParentLvl()
    {
        if (parentLvl.toString().equals(""))
        {
            return DEFAULT_PARENT_LEVEL;
        }
        return parentLvl.toString();
    }

    public void setParentLvl(String val)
    {
        parentLvl.replace(0, this.parentLvl.length(), val);
    }

    /**
     * getValue(0) assumes at least one entry; the "" entry that setAttr leaves for an empty
     * attribute makes this return the default GRPDESC instead.
     */
    public NamedList getNodeDesc()
    {
        if ( ( (String) nodeDesc.getValue(0)).equals(""))
        {
            NamedList defaultValue = new NamedList();
            defaultValue.add(DEFAULT_NODE_DESC, DEFAULT_NODE_DESC);
            return defaultValue;
        }
        return nodeDesc;
    }

    /**
     * Cleared in place rather than replaced so that metaVars still refers to this list.
     */
    public void setNodeDesc(String[] val)
    {
        nodeDesc.clear();
        for (int i = 0; i < val.length; i++)
        {
            nodeDesc.add(val[i], val[i]);
        }
    }

    public String getEmpTable()
    {
        return empTable.toString();
    }

    public void setEmpTable(String temp)
    {
        empTable.replace(0, this.empTable.length(), temp);
    }

    public String getEmpLib()
    {
        if (empLib.toString().equals(""))
        {
            return DEFAULT_LIB;
        }
        return empLib.toString();
    }

    public void setEmpLib(String temp)
    {
        if (temp.equalsIgnoreCase("PUBLIC"))
        {
            temp = AnalysisBean.PUBLIC_DATA_LIBREF;
        }
        else if (temp.equalsIgnoreCase("PRIVATE"))
        {
            temp = AnalysisBean.PRIVATE_DATA_LIBREF;
        };
        empLib.replace(0, this.empLib.length(), temp);
    }

    public NamedList getAnalVars()
    {
        return analVars;
    }

    /**
     * null leaves the list empty; either way the label cache is marked stale.
     */
    public void setAnalVars(String[] val)
    {
        analVars.clear();
        if (null != val)
        {
            for (int i = 0; i < val.length; i++)
            {
                analVars.add(val[i], val[i]);
            }
        }
        newAnalVars = true;
    }

    /**
     * Opens a new cut/paste pair with an empty paste slot; a node ending in DIRRPT is rejected
     * before anything is added.
     */
    public void addCutNode(String node) throws DirectReportCutPasteException
    {
        if (cutList == null) cutList = new NamedList();
        if (pasteList == null) pasteList = new NamedList();

        //cannot cut direct reports
        if (node.endsWith("DIRRPT")) throw new DirectReportCutPasteException();

        cutList.add("cut", node);
        pasteList.add("paste", null);
    }

    public NamedList getCutList()
    {
        return cutList;
    }

    /**
     * Fills the paste slot of the most recent cut, so it must follow addCutNode.
     */
    public void addPasteNode(String node) throws DirectReportCutPasteException
    {
        if (cutList == null) cutList = new NamedList();
        if (pasteList == null) pasteList = new NamedList();

        //cannot paste onto direct reports
        if (node.endsWith("DIRRPT")) throw new DirectReportCutPasteException();

        pasteList.set("paste", node, pasteList.size() - 1);
    }

    public NamedList getPasteList()
    {
        return pasteList;
    }

    /**
     * New lists are created instead of clearing the old ones, so lists already handed out by the
     * getters keep their contents.
     */
    public void clearCutPasteLists()
    {
        pasteList = new NamedList();
        cutList = new NamedList();
    }

    public void setOrgchartMode(String mode)
    {
        orgchartMode = mode;
    }

    public String getOrgchartMode()
    {
        return orgchartMode;
    }

    public NamedList getGroupVars()
    {
        return groupVars;
    }

    /**
     * null leaves the list empty; the group label and value cache is marked stale.
     */
    public void setGroupVars(String[] val)
    {
        groupVars.clear();
        if (null != val)
        {
            for (int i = 0; i < val.length; i++)
            {
                groupVars.add(val[i], val[i]);
            }
        }
        newGroupVars = true;
    }

    /**
     * Returns the list after CheckStats has appended prerequisites, not the list originally passed
     * in.
     */
    public String[] getStatSelections()
    {
        return statSelections;
    }

    public NamedList getRealStats()
    {
        return realStats;
    }

    /**
     * realStats keeps the codes as passed in; null leaves realStats empty and statSelections null,
     * and CheckStats is not run.
     */
    public void setStatSelections(String[] val)
    {
        realStats = new NamedList();
        if (null != val)
        {
            for (int i = 0; i < val.length; i++)
            {
                realStats.add(val[i], val[i]);
            }
        }

        statSelections = val;
        if (null == val)
        {
            return;
        }
        this.CheckStats();
    }

    public boolean getBorder()
    {
        return borderOn;
    }

    public void setBorder(boolean val)
    {
        borderOn = val;
    }

    /**
     * Always false while no employee table is set, whatever the flag holds.
     */
    public boolean getRerunStats()
    {
        if (empTable.toString().equals(""))
        {
            return false;
        }
        return rerunStats;
    }

    public void setRerunStats(boolean val)
    {
        rerunStats = val;
    }

    public boolean getRerunHier()
    {
        return rerunHier;
    }

    public void setRerunHier(boolean val)
    {
        rerunHier = val;
    }

    public boolean getRerunProc()
    {
        return rerunProc;
    }

    public void setRerunProc(boolean val)
    {
        rerunProc = val;
    }

    /**
     * The stale flag is cleared before the lookups; each label is the LABEL column info of the
     * column named by the analysis variable.
     */
    public void setAnalVarsLabels() throws Exception
    {
        newAnalVars = false;

        analVarsLabels = new String[analVars.size()];

        initializeStatDataSet();

        int columnIndex;
        for (int i = 0; i < analVars.size(); i++)
        {
            columnIndex = orgStat.getColumnIndex(analVars.getName(i));
            analVarsLabels[i] = (String) orgStat.getColumnInfo(columnIndex,
                    "LABEL");
        }
    }

    /**
     * Rebuilds the labels only when analysis variables changed; a failure is printed and the
     * previous array, possibly null, is returned.
     */
    public String[] getAnalVarsLabels()
    {
        if (newAnalVars)
        {
            try
            {
                setAnalVarsLabels();
            }
            catch (Exception e)
            {
                System.out.println("Exception in getAnalVarsLabels: " +
                                   e.toString());
            }
        }
        return analVarsLabels;
    }

    /**
     * Rebuilds group labels plus the distinct raw and formatted values of each group variable by
     * scanning every row of the statistics data set.
     */
    private void setGroupLabelsValues() throws Exception
    {
        newGroupVars = false;

        int numVars = groupVars.size();
        groupVarsLabels = new String[numVars];
        groupVarsValues = new String[numVars][];
        groupVarsStrings = new String[numVars][];

        initializeStatDataSet();
        int rowCount = orgStat.getRowCount();
        // A row count of -1 means the count is not known yet, so the rows are counted explicitly.
        if ( -1 == rowCount) rowCount = orgStat.countRows(0);

        String[] groupNames = new String[numVars];
        int columnIndex;
        for (int i = 0; i < numVars; i++)
        {
            groupNames[i] = groupVars.getName(i);
        }
        // Limiting the displayed columns to the group variables makes each row hold just those
        // columns in groupVars order, so position j in a row is group variable j.
        orgStat.setDisplayedColumns(groupNames);

        NamedList groupVarsValuesValues = new NamedList();
        NamedList groupVarsStringsValues = new NamedList();

        for (int i = 0; i < numVars; i++)
        {
            columnIndex = orgStat.getColumnIndex(groupVars.getName(i));
            groupVarsLabels[i] = (String) orgStat.getColumnInfo(columnIndex,
                    "LABEL");
            groupVarsValuesValues.add(groupVars.getName(i),
                                      new NamedList());
            groupVarsStringsValues.add(groupVars.getName(i),
                                       new NamedList());
        }
        Object[] row = null;
        String[] strRow = null;

        // Rows are numbered from one; for column values M, F, M the distinct values are [M, F],
        // and each formatted text comes from the first row with that raw value.
        for (int i = 1; i <= rowCount; i++)
        {
            row = orgStat.getRow(i);
            strRow = orgStat.getFormattedRow(i);
            for (int j = 0; j < row.length; j++)
            {
                NamedList tempValuesValues = (NamedList)
                                             groupVarsValuesValues.getValue(j);
                NamedList tempStringsValues = (NamedList)
                                              groupVarsStringsValues.getValue(j);
                // The cast requires each group column to be returned as a string.
                String value = ( (String) row[j]).trim();
                if (tempValuesValues.indexOfName(value) < 0)
                {
                    String stringValue = strRow[j].trim();
                    tempValuesValues.add(value, value);
                    tempStringsValues.add(stringValue, stringValue);
                }
            }
        }

        for (int i = 0; i < groupVarsValuesValues.size(); i++)
        {
            NamedList tempValuesValues = (NamedList)
                                         groupVarsValuesValues.getValue(i);

            NamedList tempStringsValues = (NamedList)
                                          groupVarsStringsValues.getValue(i);
            groupVarsValues[i] = new String[tempValuesValues.size()];
            groupVarsStrings[i] = new String[tempStringsValues.size()];
            for (int j = 0; j < tempValuesValues.size(); j++)
            {
                groupVarsValues[i][j] = (String) tempValuesValues.getValue(j);
                groupVarsStrings[i][j] = (String) tempStringsValues.getValue(j);
            }
        }
        // The data set is shared through the session, so all columns are displayed again before
        // returning.
        orgStat.setDisplayedColumns( (String[]) null);
    }

    /**
     * Each of these three getters rebuilds the shared cache when it is stale, so whichever is
     * called first does the scan.
     */
    public String[] getGroupVarsLabels()
    {
        if (newGroupVars)
        {
            try
            {
                setGroupLabelsValues();
            }
            catch (Exception e)
            {
                System.out.println("Exception in getGroupVarsLabels: " +
                                   e.toString());
                e.printStackTrace();
            }
        }
        return groupVarsLabels;
    }

    public String[][] getGroupVarsValues()
    {
        if (newGroupVars)
        {
            try
            {
                setGroupLabelsValues();
            }
            catch (Exception e)
            {
                System.out.println("Exception in getGroupVarsLabels: " +
                                   e.toString());
            }
        }
        return groupVarsValues;
    }

    public String[][] getGroupVarsStrings()
    {
        if (newGroupVars)
        {
            try
            {
                setGroupLabelsValues();
            }
            catch (Exception e)
            {
                System.out.println("Exception in getGroupVarsLabels: " +
                                   e.toString());
            }
        }
        return groupVarsStrings;
    }

    public NamedList getGroupingValuesSelectionsList()
    {
        return this.groupValuesSelections;
    }

    public void setGroupingValuesSelectionsList(NamedList desc)
    {
        this.groupValuesSelections = desc;
    }

    public String[][] getGroupSelections()
    {
        return groupSelections;
    }

    /**
     * Builds display text and a raw key for each selection column; val must have one row per group
     * variable, and groupVarsLabels must already be filled.
     */
    public void setGroupSelections(String[][] val) throws Exception
    {
        groupSelections = val;

        if (null != val)
        {

            initializeStatDataSet();

            // get formatted values
            String[][] formattedSelections = new String[val.length][];
            for (int i = 0; i < groupVars.size(); i++)
            {
                int index = orgStat.getColumnIndex(groupVars.getName(i));
                // Raw selection values are turned into display text with the column's format.
                formattedSelections[i] = orgStat.formatValues(index,
                        groupSelections[i]);
            }

            groupStrings = new String[formattedSelections[0].length];
            groupStringsVals = new String[formattedSelections[0].length];

            // Example: labels Gender and Region with the selection ["M","ALL"] formatted as
            // ["Male","ALL"] give " -- Gender = Male" and the key "M!ALL"; a selection where every
            // value is ALL leaves its display text null.
            for (int i = 0; i < formattedSelections[0].length; i++)
            {
                for (int j = 0; j < groupVarsLabels.length; j++)
                {
                    if (!formattedSelections[j][i].trim().equals("ALL"))
                    {
                        if (null == groupStrings[i])
                        {
                            groupStrings[i] = " --";
                        }
                        else
                        {
                            groupStrings[i] = groupStrings[i] + ",";
                        }
                        groupStrings[i] = groupStrings[i] + " " +
                                          groupVarsLabels[j].trim() + " = "
                                          + formattedSelections[j][i].trim();
                    }
                    if (null == groupStringsVals[i])
                    {
                        groupStringsVals[i] = "";
                    }
                    else
                    {
                        groupStringsVals[i] = groupStringsVals[i] + "!";
                    }
                    groupStringsVals[i] = (groupStringsVals[i] +
                                           groupSelections[j][i]);
                }
            }
        }
        else
        {
            groupStrings = null;
            groupStringsVals = null;
        }
    }

    public String[] getGroupStrings()
    {
        return groupStrings;
    }

    public String[] getGroupStringsVals()
    {
        return groupStringsVals;
    }

    /**
     * Opens the data set named statLib.statTable on the server unless one is already cached in the
     * session; an empty statLib becomes the public library with table ORGDATA.
     */
    private DataSetInterface initializeStatDataSet() throws Exception
    {
        orgStat = (DataSetInterface) HrvInfo.getSessionValue(session,
                "orgStat" + key);
        if (null == orgStat)
        {
            try
            {
                orgStat = (DataSetInterface)
                          Util.newInstance(rocf, con,
                        DataSetInterface.class);

                if ( (statLib.toString().equals("")))
                {
                    statLib.replace(0, statLib.length(),
                                    AnalysisBean.PUBLIC_DATA_LIBREF);
                    statTable.replace(0, statTable.length(), "ORGDATA");
                }
                orgStat.setDataSet(statLib + "." + statTable);
            }
            catch (Exception e)
            {
                // On failure nothing is cached and the exception is rethrown.
                orgStat = null;
                System.out.println("Exception (initializeStatDataSet)" +
                                   e.toString());
                throw e;
            }
            HrvInfo.setSessionValue(session, "orgStat" + key, orgStat);
        }

        return orgStat;
    }

    /**
     * Appends the statistics that selected ones depend on: MN<n> needs analysis variable n and
     * S<n>, a code starting HC needs the first analysis variable and NM1, and a code over three
     * characters starting MIN needs the first analysis variable.
     */
    private void CheckStats()
    {
        statNeededList = new NamedList();
        for (int i = 0; i < statSelections.length; i++)
        {
            String temp = statSelections[i];
            // Every selection must be at least two characters long.
            if (temp.substring(0, 2).equals("MN"))
            {
                boolean isSetVar = false;
                boolean isSetStat = false;
                // Example: with analVars [A, B], "MN2" needs B and S2, so ["MN2"] becomes ["MN2",
                // "B", "S2"].
                int whichStat = Integer.parseInt(temp.substring(2));
                for (int j = 0; j < statSelections.length; j++)
                {
                    if (statSelections[j].equals(analVars.getName(whichStat -
                            1)))
                    {
                        isSetVar = true;
                    }
                    else if (statSelections[j].equals("S" + whichStat))
                    {
                        isSetStat = true;
                    }
                }
                if (isSetVar == false)
                {
                    statNeededList.add(analVars.getName(whichStat - 1),
                                       analVars.getName(whichStat - 1));
                }
                if (isSetStat == false)
                {
                    statNeededList.add("S" + whichStat, "S" + whichStat);
                }
            }

            if (temp.substring(0, 2).equals("HCNT".substring(0, 2)))
            {
                boolean isSetVar = false;
                boolean isSetStat = false;
                int whichVar = 0;
                for (int j = 0; j < statSelections.length; j++)
                {

                    if (statSelections[j].equals(analVars.getName(whichVar)))
                    {
                        isSetVar = true;
                    }
                    else if (statSelections[j].equals("NM1"))
                    {
                        isSetStat = true;
                    }
                }
                if (isSetVar == false)
                {
                    statNeededList.add(analVars.getName(whichVar),
                                       analVars.getName(whichVar));
                }

                if (isSetStat == false)
                {
                    statNeededList.add("NM1", "NM1");
                }
            }

            if (temp.length() > 3 && temp.substring(0, 3).equals("MIN".substring(0,
                    3)))
            {
                boolean isSetVar = false;
                for (int j = 0; j < statSelections.length; j++)
                {
                    if (statSelections[j].equals(analVars.getName(0)))
                    {
                        isSetVar = true;
                    }
                }
                if (isSetVar == false)
                {
                    statNeededList.add(analVars.getName(0), analVars.getName(0));
                }
            }
        }

        // The original selections keep their positions and the needed ones follow in the order
        // found.
        String[] tempStats = statSelections.clone();

        statSelections = new String[tempStats.length +
                         statNeededList.length()];

        for (int i = 0; i < tempStats.length; i++)
        {
            statSelections[i] = tempStats[i];
        }

        for (int i = tempStats.length; i < tempStats.length +
             statNeededList.length(); i++)
        {
            statSelections[i] = statNeededList.getName(i - tempStats.length);
        }

    }

    public NamedList getStatsNeeded()
    {
        return this.statNeededList;
    }

    public String[] getStatStrings()
    {
        return statStrings;
    }

    public void setStatStrings(String[] val)
    {
        statStrings = val;
    }

    /**
     * Drops any cached statistics data set, submits a proc summary over the employee view, and
     * reopens the output; where only chooses the output library, a saved library when non-null and
     * "work" when null.
     */
    public void runProcSummary(String where) throws Exception
    {
        // close orgstat and remove from session state;
        if (null == orgStat)
            orgStat = (DataSetInterface) HrvInfo.getSessionValue(session,
                    "orgStat" + key);
        // Closing and removing the cached data set makes the initializeStatDataSet call at the end
        // open the new output rather than the old one.
        if (null != orgStat)
        {
            orgStat.close();
            orgStat = null;
            HrvInfo.removeSessionValue(session, "orgStat" + key);
        }

        // Pairs each summary statistic keyword with the prefix of its output variables; the prefix
        // plus the analysis variable's number gives names such as NM1, S2 and MN1.
        String[][] nameCodes = new String[5][2];
        nameCodes[0][0] = "NMISS";
        nameCodes[0][1] = "NM";
        nameCodes[1][0] = "SUM";
        nameCodes[1][1] = "S";
        nameCodes[2][0] = "MEAN";
        nameCodes[2][1] = "MN";
        nameCodes[3][0] = "MAX";
        nameCodes[3][1] = "MAX";
        nameCodes[4][0] = "MIN";
        nameCodes[4][1] = "MIN";

        StringBuffer temp = new StringBuffer();

        // get where clause
        String whereClause = "";
        // Keeps employee rows in effect on the date: a start date that is present and not after
        // it, and an end date that is missing or not before it.
        if (edate.toString() != null && !edate.toString().equals("") && !edate.toString().equals("."))
        {
          // Doubling any single quote keeps the value inside the quoted date literal.
          String dateLiteral = quoteLiteralText(edate.toString());
          whereClause += "(EDATE NE . and EDATE LE '" + dateLiteral + "'d)";
          whereClause += " and ";
          whereClause += "(EEDATE EQ . or EEDATE GE '" + dateLiteral +
                        "'d)";
        }

        if (whereClause != null && !whereClause.equals(""))
        {

          mV.setWhere(whereClause);
        }


        // The view of the employee table is created with the where clause set above, and its
        // reference becomes the data= source.
        String empLibRef = mV.create(this.getEmpTable(), this.getEmpLib());
        temp.append("proc summary data=" + empLibRef + ";");
        temp.append("class ");
        temp.append(getHierLvl());
        temp.append(" ");
        for (int i = 0; i < groupVars.size(); i++)
        {
            temp.append(groupVars.getName(i));
            temp.append(" ");
        }
        temp.append(";");

        // The saved output library depends on whether the user is an admin.
        boolean isAdmin = HrvInfo.isUserAdmin(session);
        if (null != where)
        {
          if(isAdmin){
            statLib.replace(0,statLib.length(), AnalysisBean.PUBLIC_DATA_LIBREF);
          } else {
            statLib.replace(0,statLib.length(), AnalysisBean.PRIVATE_DATA_LIBREF);
          }
        }
        else
        {
            statLib.replace(0, statLib.length(), "work");
        }

        // The placeholder ORGDATA or an empty table name is replaced by a fresh name; if naming
        // fails, ORGDATA is used.
        String oTable = statTable.toString();
        if (oTable.equals("ORGDATA") || oTable.equals("")){
          try{
            oTable = generateDataSetName();
           }catch (Exception e) {
            oTable = "ORGDATA";
          }
        }

        // With analVars [A, B] this produces "N = A B NMISS = NM1 NM2 SUM = S1 S2 MEAN = MN1 MN2
        // MAX = MAX1 MAX2 MIN = MIN1 MIN2", which is why a count statistic is named after the
        // variable itself.
        temp.append("output out=");
        temp.append(getStatLib());
        temp.append(".");
        temp.append(oTable);
        temp.append(" ");
        temp.append("N");
        temp.append(" = ");
        for (int i = 0; i < analVars.size(); i++)
        {
            temp.append(analVars.getName(i));
            temp.append(" ");
        }
        for (int i = 0; i < nameCodes.length; i++)
        {
            temp.append(nameCodes[i][0]);
            temp.append(" = ");
            for (int j = 0; j < analVars.size(); j++)
            {
                temp.append(nameCodes[i][1]);
                temp.append(j + 1);
                temp.append(" ");
            }
        }
        temp.append(";");
        temp.append("var ");
        for (int i = 0; i < analVars.size(); i++)
        {
            temp.append(analVars.getName(i));
            temp.append(" ");
        }
        temp.append(";");
        // Unless the config value is N, NO or OFF in any case (unset counts as on), a format
        // statement for the hierarchy level is added.
        String unformat = (String) HrvInfo.getConfigValue(
            "OrgUnformattedHierarchy");
        if (unformat == null) unformat = "";
        unformat = unformat.toUpperCase();
        if (!unformat.equals("N") && !unformat.equals("NO") &&
            !unformat.equals("OFF"))
        {
            temp.append("format " + getHierLvl() + ";");
        }
        temp.append("run;");
        cI.submit(temp.toString());

        // statLib and statTable now name the new output, so this opens it and caches it in the
        // session.
        initializeStatDataSet();
    }

    /**
     * Doubles every single quote so the text can sit inside a single-quoted literal; O'X becomes
     * O''X.
     */
    private static String quoteLiteralText(String value)
    {
        StringBuffer quoted = new StringBuffer(value.length());
        for (int i = 0; i < value.length(); i++)
        {
            char c = value.charAt(i);
            quoted.append(c);
            if (c == '\'')
            {
                quoted.append('\'');
            }
        }
        return quoted.toString();
    }

    /**
     * Picks an unused ORG<n> table name, stores it in statTable and returns it.
     */
    public String generateDataSetName() throws Exception
    {

        MakeView nV = new MakeView(session);
        nV.setOutputType("DATA");
        String lastViewIndexStr = (String)HrvInfo.getSessionValue(session, "lastViewNameIndex");
        int lastViewIndex = 0;
        // For the public or private library, names are probed from ORG0 upward until one does not
        // exist; if ORG0 and ORG1 exist the result is ORG2.
        if (statLib.toString().equalsIgnoreCase(AnalysisBean.PUBLIC_DATA_LIBREF)
            || statLib.toString().equalsIgnoreCase(AnalysisBean.PRIVATE_DATA_LIBREF)){
          while (nV.sasDSExists(statLib.toString(), "ORG" + Integer.toString(lastViewIndex)))
          {
            lastViewIndex++;
          }
        }
        else if (lastViewIndexStr == null){
          lastViewIndex=0;
        } else {
          lastViewIndex = Integer.parseInt(lastViewIndexStr);
          lastViewIndex++;
        }

        // The chosen index is stored in the session as the new last index.
        HrvInfo.setSessionValue(session, "lastViewNameIndex", Integer.toString(lastViewIndex) );

        statTable.replace(0, statTable.length(), "ORG" + Integer.toString(lastViewIndex));
        return statTable.toString();
    }


}
