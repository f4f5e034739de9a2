/*
 * Keeps one per-session view of a user's explorer items and renders it as HTML fragments or as a
 * key-to-description list. The setters hold the item type, location, topic, show mode and layout
 * flags, and these decide which keys refreshKeyList loads into userKeys. Keys come either from the
 * user's saved sub-list under itemTag or straight from the repository by type and topic.
 * commonDispItems refreshes that list, fetches attributes for every item of the current type and
 * location, and emits one fragment per shown item in the requested mode, using getActionLinks for
 * action links and kpiWrite for KPI range bars. A type must be set before anything is displayed,
 * because getBean throws for an empty or unknown type.
 */
package com.ralnoro.hrv;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpSession;

/**
 * Obtain instances through getInstance so that every page in a session shares the same state; the
 * setters change what the next display call shows.
 */
public class ExplorerCustomize {
    /**
     * Beans that getBean returns when set; while one is null, getBean builds a fresh bean of that
     * type on every call.
     */
    private CodeBean hrvUser=null;
    private TableBean hrvTable=null;
    private ReportBean hrvReport=null;
    private AnalysisBean hrvAnalysis=null;
    private KPIBean hrvKPI=null;
    private HrvInfo hrvi=null;
    /**
     * Warehouse of the session, used as the first part of itemTag.
     */
    private String warehouse=null;
    private String itemType= null;
    private String topic=null;
    private String title=null;
    /**
     * Key of the user's saved sub-list for the current warehouse, type and location; setLocation
     * rebuilds it, and addItem, removeItem and refreshKeyList all read it.
     */
    private String itemTag=null;
    /**
     * showAll, showAllMinusUser and showTypeTopic are set together by the setShow* methods, so at
     * most one of them is true; disableKeyListUpdate suppresses exactly one refreshKeyList run and
     * is then cleared.
     */
    private boolean showAll, showAllMinusUser, showTypeTopic, disableKeyListUpdate, tableOn, actionOn;
    private ItemBean hrvItem=null;
    /**
     * Stays -1 until setLocation is called; every value other than PUBLIC_LOC gets the private
     * itemTag and the Public title label.
     */
    private int location = -1;
    /**
     * Upper-case keys that pass the current view; each refresh replaces the whole list instead of
     * editing it in place.
     */
    private List userKeys=new ArrayList();
    /**
     * Set by setKeys; isPassedItem probes it with upper-cased keys, so the caller's list must hold
     * upper-case keys to match.
     */
    private List passedKeys = new ArrayList();
    private boolean usePassedKeys =false;
    private boolean imageLinkOn=true;
    private boolean explorer =true;
    private HttpSession session = null;
    private VisMsg vM = null;
    private String browserType = null;
    private boolean isIE = false;
    private NamedList msgList = null;
    private NamedList bannerList = null;
    private String leftSideColor = null;
    private String rightSideColor = null;
    /**
     * Each prefix stops inside an open alt attribute; kpiWrite appends the alt text and a closing
     * quote and bracket to finish the tag.
     */
    private String leftBracketPrefix=null, rightBracketPrefix=null,
        lowLTPrefix=null, lowEqualPrefix=null, highGTPrefix=null, highEqualPrefix=null,
        plusPrefix = null;
    /**
     * Bar drawn between the bracket images for a KPI; innerSymbolLen scales where the marker lands
     * inside it.
     */
    private static String innerSymbol = "---------------";
    private int innerSymbolLen = innerSymbol.length();
    private OptionBean ob;


    /**
     * Loads the session context, the layout default taken from configuration, the localized labels
     * and the KPI image prefixes. The show mode starts as "mine" and the table layout and action
     * links start on.
     */
    public ExplorerCustomize(HttpSession s) throws Exception{
            //pass session to get instance
            vM = VisMsg.getInstance(s);
            hrvi = HrvInfo.getInstance();
            hrvUser = hrvi.getCodeBean(s);
            warehouse = hrvi.getWarehouse(s);
            itemType= "";
            title = "";
            // Runs while userKeys is still empty, so at this point it sets no flags.
            markExpiredKeys();
            showAll=false;
            showAllMinusUser=false;
            showTypeTopic=false;
            disableKeyListUpdate=false;
            tableOn = true;
            // A config value of TRUE, in any case, turns the table layout off, so that items are
            // separated by line breaks instead of table cells.
            String doubleSpace = (String) hrvi.getConfigValue("ExplorerDoubleSpaceDefault");
            if (doubleSpace != null && doubleSpace.equalsIgnoreCase("TRUE"))
            {
                tableOn = false;
            }

            actionOn = true;
            imageLinkOn = true;
            session = s;
            browserType = hrvi.getBrowserType(session);
            // isIE later selects links that open through window.open on newWindow.jsp instead of
            // calls to the page's newItem function.
            if (browserType.equalsIgnoreCase("IE"))
                isIE = true;
            // All labels are fetched in one call; the two keys ending in .notrans hold the colours
            // for the left and right parts of the KPI bar.
            StringTokenizer vmlabels = new StringTokenizer("Public Private All Other Properties Export Edit novalue MetricIndicatorLeftColor.notrans MetricIndicatorRightColor.notrans");
            msgList = vM.getLabelList(vmlabels);
            // Banner labels are keyed as MENU_BANNERNAV plus a plural type name; setUpTitle reads
            // them.
            bannerList = vM.getLabelList("MENU_BANNERNAV*");
            leftSideColor = (String) msgList.getValue("MetricIndicatorLeftColor.notrans");
            rightSideColor = (String) msgList.getValue("MetricIndicatorRightColor.notrans");
            leftBracketPrefix = "<img src=\"" + vM.getLink("KPI_leftBracket") + "\"alt=\"";
            rightBracketPrefix = "<img src=\""+vM.getLink("KPI_rightBracket") + "\"alt=\"";
            lowLTPrefix = "<img src=\"" + vM.getLink("KPI_lowLT") + "\"alt=\"";
            lowEqualPrefix = "<img src=\"" + vM.getLink("KPI_lowEqual") + "\"alt=\"";
            highGTPrefix = "<img src=\"" + vM.getLink("KPI_highGT") + "\"alt=\"";
            highEqualPrefix = "<img src=\"" + vM.getLink("KPI_highEqual") + "\"alt=\"";
            plusPrefix = "<img src=\"" + vM.getLink("KPI_Plus") + "\"alt=\"";
            ob = OptionBean.getInstance(session);
    }


    public static ExplorerCustomize getInstance(HttpSession s) throws Exception {
        return getExplorerCustomize(s);
    }

    public void setHomePage() {
        explorer =false;
    }

    public void setExplorer() {
        explorer =true;
    }

    /**
     * Passing null switches the display filter back to userKeys; any non-null list, even an empty
     * one, makes the display show only the keys in that list.
     */
    public void setKeys(List k) {
        passedKeys=k;
        if (passedKeys==null)
            usePassedKeys=false;
        else
            usePassedKeys=true;

    }

    /**
     * Looks up the instance stored under the session user value "ExplorerCustomize", and on first
     * use creates one and stores it there, so later calls in the same session get the same object.
     */
    private static ExplorerCustomize getExplorerCustomize(HttpSession s) throws Exception {
        ExplorerCustomize retval =  (ExplorerCustomize) HrvInfo.getUserValue(s,"ExplorerCustomize");
        if (retval == null) {
            retval = new ExplorerCustomize(s);
            HrvInfo.setUserValue(s, "ExplorerCustomize", retval);
        }
        return retval;
    }

    /**
     * The removal list is computed once before the loop. Each removeItem persists the user and
     * refreshes userKeys, so the loop works from that snapshot rather than from the changing list.
     */
    public void removeExpiredKeys() throws Exception {
        Vector v=getRemovalList();
        for (int  i=0;i<v.size();i++) {
            removeItem((String)v.get(i));
        }
    }

    /**
     * Marks each key that no longer exists in the current location with expired=Y in the itemTag
     * sub-list; it does not call writeUser.
     */
    private void markExpiredKeys() throws Exception {
        Vector v=getRemovalList();
        for (int  i=0;i<v.size();i++) {
            hrvUser.setUserSubListAttribute(itemTag,(String)v.get(i),"expired","Y");
        }

    }

    /**
     * Counterpart of markExpiredKeys: sets expired=N for every key that still exists.
     */
    private void markKeepKeys() throws Exception {
        Vector v=getKeepList();
        for (int  i=0;i<v.size();i++) {
                hrvUser.setUserSubListAttribute(itemTag,(String)v.get(i),"expired","N");
        }

    }

    private Vector getRemovalList() throws Exception {
        return getKeepOrRemovalList("removal");
    }

    private Vector getKeepList() throws Exception {
        return getKeepOrRemovalList("keep");
    }

    public boolean showAll(){
       return showAll;
    }

    /**
     * True when the last refresh found no keys for the current view.
     */
    public boolean isUserKeyListEmpty() {
        if (userKeys.size()<=0) {
            return true;
        }

        return false;

    }

    /**
     * setShowAll, setShowAllMinusUser, setShowMine and setShowTypeTopic each set all three mode
     * flags, so switching modes never leaves two of them on. setShowMine clears all three, which
     * makes the list come from the user's saved items.
     */
    public void setShowAll(){
        showAll=true;
        showAllMinusUser=false;
        showTypeTopic=false;
    }

    public void setTableOn(){
        tableOn=true;
    }

    public void setTableOff(){
        tableOn=false;
    }

    public void setActionOff(){
        actionOn=false;
    }

    public void setActionOn(){
        actionOn=true;
    }

    public void setImageLinkOff(){
        imageLinkOn=false;
    }

    public void setImageLinkOn(){
        imageLinkOn=true;
    }


    public void setShowAllMinusUser(){
        showAllMinusUser=true;
        showAll=false;
        showTypeTopic=false;
    }

    public void setTitle(String s) {
        title=s;
    }

    public String getTitle() {
        return title;
    }

    public void setShowMine(){
        showAll=false;
        showAllMinusUser=false;
        showTypeTopic=false;
    }

    public void setShowTypeTopic() {
        showAll=false;
        showAllMinusUser=false;
        showTypeTopic=true;
    }

    /**
     * Sorts userKeys into keys that still resolve in the current location and keys that do not.
     * Any argument other than "keep" returns the removal list.
     */
    private Vector getKeepOrRemovalList(String rOrk) throws Exception {
        Vector remove=new Vector();
        Vector keep = new Vector();
        String k="";
        for (int j=0; j<userKeys.size();j++) {
            k=(String) userKeys.get(j);
            // A bean is fetched for every key; this throws TypeNotFoundException when no valid
            // type is set and userKeys is not empty.
            ItemBean itemBean=getBean(itemType);
            itemBean.setMetaLocation(location);
            itemBean.setMetaKey(k);
            try {
                // Only the exception matters here: reading "location" throws
                // InvalidRepositoryException when the key does not exist at this location.
                itemBean.getAttributeValue("location");
                keep.add(k);
            } catch (InvalidRepositoryException e){
                // A SEED key, in any case, is never put on the removal list; it is not added to
                // the keep list either.
                if (!k.equalsIgnoreCase("SEED")) {
                    remove.add(k);
                }
            }
        }

        if (rOrk.equalsIgnoreCase("keep")) {
            return keep;
        } else {
            return remove;
        }

    }

    public void setType(String t) throws Exception{
        setType(t, false);
    }

    /**
     * When d is true, the refresh that setLocation triggers is skipped, and userKeys keeps the
     * keys from the previous type until the next refresh.
     */
    public void setType(String t, boolean d) throws Exception{
        // Stored in lower case because itemTag and the later type comparisons are built from this
        // value.
        itemType= t.toLowerCase();
        disableKeyListUpdate=d;
        // The current location is applied again so that itemTag, the title and the key list follow
        // the new type.
        setLocation(location, d);
        setUpTitle();
    }

    public String getType() {
        return itemType;
    }

    /**
     * Builds the explorer title as location label, arrow, optional topic part, then the banner
     * label for the type. For example, a private location with type "kpi" and topic "all" gives
     * the Private label + "-->" + the All label + "-->" + the label for MENU_BANNERNAVanalyses.
     */
    private void setUpTitle() throws Exception{
        String ctype=itemType.toLowerCase();
	String cltitle=null;
	String tempTitle=null;
	String bnTitle=null;
	String bntitle=null; 
	String tlocation = "Public";
	// Only PRIVATE_LOC gives the Private label; every other location, including the initial -1,
	// gives Public.
	if (location == ItemBean.PRIVATE_LOC)
		tlocation = "Private";
	cltitle=(String) msgList.getValue(tlocation);		
	// kpi, analysis and mddb share the "analyses" banner; table and report take plural keys, and
	// any other type is used as it is.
	if (ctype.equalsIgnoreCase("kpi") || ctype.equalsIgnoreCase("analysis") || ctype.equalsIgnoreCase("mddb")) {
		ctype = "analyses";
	} else if (ctype.equalsIgnoreCase("table")) {
		ctype = "tables";
	} else if (ctype.equalsIgnoreCase("report")) {
		ctype = "reports";
	} 
	ctype="MENU_BANNERNAV"+ctype;
        bntitle = (String) bannerList.getValue(ctype);

	// A null or empty topic adds nothing, so the title is just the location and the banner label.
	if (topic == null || topic.equals("")) {
		bnTitle = "";
	} else if (topic.equalsIgnoreCase("all")) {
		tempTitle= (String) msgList.getValue("All");
		bnTitle = tempTitle + "-->";
	} else if (topic.equalsIgnoreCase("other")) {
		tempTitle = (String) msgList.getValue("Other");
		bnTitle = tempTitle + "-->";
	} else {
		// A named topic shows its description, looked up first at the public location and then at
		// the application location.
		TopicBean tB = new TopicBean(session);
		tB.setMetaLocation(ItemBean.PUBLIC_LOC);
		tB.setMetaKey(topic);
		try {
			bnTitle = tB.getAttributeValue("desc") + "-->";
		} catch (InvalidRepositoryException invalidRepositoryException) {
			try {
				tB.setMetaLocation(ItemBean.APPL_LOC);
				tB.setMetaKey(topic);
				bnTitle = tB.getAttributeValue("desc") + "-->";
			} catch (InvalidRepositoryException invalidRepositoryException1) {
				// When neither location knows the topic, its raw key is shown.
				bnTitle = topic + "-->";
			}
		}
	}
	title = cltitle + "-->" + bnTitle + bntitle;
    }

    public void setTopic(String t) throws Exception{
        setTopic(t,false);
    }

    /**
     * Clearing the topic also leaves the by-type-and-topic mode, which returns the list to the
     * user's saved items.
     */
    public void setTopic(String t, boolean d) throws Exception{
        topic = t;
        disableKeyListUpdate=d;
        if(topic==null) showTypeTopic=false;
        setLocation(location,d);
        setUpTitle();
    }

    public String getTopic() {
        return topic;
    }

    public void setLocation(int l) throws Exception{
        setLocation(l, false);
    }

    /**
     * Records the location, rebuilds itemTag and the title, then reloads userKeys, unless d is
     * true, in which case only that reload is skipped.
     */
    public void setLocation(int l, boolean d) throws Exception{
        location = l;
        // Keeps the bean used by the last refresh pointed at the same location.
        if (hrvItem != null ) {
            hrvItem.setMetaLocation(location);
        }
        disableKeyListUpdate=d;
        // Example: warehouse "W1" with type "table" at the public location gives "W1_table_"
        // followed by PUBLIC_LOC_STRING.
        if (l==ItemBean.PUBLIC_LOC) {
            itemTag = warehouse+"_"+itemType+"_"+ItemBean.PUBLIC_LOC_STRING;
        } else {
            itemTag = warehouse+"_"+itemType+"_"+ItemBean.PRIVATE_LOC_STRING;
        }
        //set up title for explorer
        setUpTitle();


        refreshKeyList();

    }


    /**
     * Adds the key to the saved sub-list, or resets it to expired=N if it is already there. It
     * persists the user at once and refreshes userKeys.
     */
    public void addItem(String k) throws Exception {
        hrvUser.setUserSubListAttribute(itemTag, k, "expired", "N");
        hrvUser.writeUser();
        refreshKeyList();
    }

    /**
     * Drops the key from the saved sub-list, persists the user and refreshes userKeys, so the key
     * leaves the view immediately.
     */
    public void removeItem(String k)  throws Exception {
        hrvUser.removeUserSubList(itemTag,k);
        hrvUser.writeUser();
        refreshKeyList();
    }

    /**
     * Upper-cases each key before the merge; a null array becomes an empty vector, which removes
     * every key currently in the view.
     */
    public void updateItems(String [] k) throws Exception{
        Vector v=new Vector();
        if (k!=null) {
            for (int i=0;i<k.length;i++) {
                v.add(k[i].toUpperCase());
            }

        }
        updateItems(v);
    }

    /**
     * Makes the saved list for the current view match k. Keys in k that are not shown yet are
     * added, then every shown key that is not in k is removed. The match is a case-sensitive
     * contains against the upper-case userKeys, so k should hold upper-case keys.
     */
    public void updateItems(Vector k) throws Exception {
        if(k!=null && k.size() > 0) {
         for (int i=0;i<k.size();i++) {
             if (!isUserItem((String) k.get(i))) {
                 addItem((String) k.get(i));
             }
         }
        }

        String k2="";
        // Walks from the end because each removeItem refreshes userKeys.
        for (int i=userKeys.size()-1;i>=0;i--) {
            k2=(String)userKeys.get(i);
            if (k==null || !k.contains(k2)) {
                removeItem(k2);
            }
        }

    }

    private ItemBean getBean() throws Exception {
        return getBean(itemType);
    }

    /**
     * Returns the cached bean for the type, or a new bean set to the current location. "table" and
     * "mddb" both map to TableBean.
     */
    private ItemBean getBean(String type) throws Exception {
        if  (type.equalsIgnoreCase("table") || type.equalsIgnoreCase("mddb"))  {
            if (hrvTable==null) {
                TableBean bean = new TableBean(session);
                bean.setMetaLocation(location);
                return bean;
            } else {
                return hrvTable;
            }
        } else if  (type.equalsIgnoreCase("report"))  {
            if (hrvReport == null) {
                ReportBean bean = new ReportBean(session);
                bean.setMetaLocation(location);
                return bean;
            } else {
                return hrvReport;
            }
        } else if  (type.equalsIgnoreCase("analysis"))  {
            if (hrvAnalysis == null) {
                AnalysisBean bean = new AnalysisBean(session);
                bean.setMetaLocation(location);
                return bean;
            } else {
                return hrvAnalysis;
            }
        } else if  (type.equalsIgnoreCase("kpi"))  {
            if (hrvKPI == null) {
                KPIBean bean = new KPIBean(session);
                bean.setMetaLocation(location);
                return bean;
            } else {
                return hrvKPI;
            }
        } else {
            // An empty or unrecognised type ends here, so callers need setType first.
            throw new TypeNotFoundException("A valid item type must be set.");
        }

    }

   /**
    * Case-insensitive membership test against userKeys; a null item is tested as the empty string.
    */
   public boolean isUserItem(String item) throws Exception {
            boolean found=false;
            if(item==null) item="";
            String item2=item.toUpperCase();
            if (userKeys.contains(item2))
                found=true;
            return found;
   }


   /**
    * Same test against passedKeys; passedKeys is not upper-cased here, so mixed-case keys in it
    * never match.
    */
   public boolean isPassedItem(String item) throws Exception {
            boolean found=false;
            if(item==null) item="";
            String item2=item.toUpperCase();
            if (passedKeys.contains(item2))
                found=true;
            return found;
   }


    /**
     * Rebuilds userKeys for the current type, location, topic and mode. A pending
     * disableKeyListUpdate makes this run do nothing except clear the flag.
     */
    private void refreshKeyList() throws Exception {
        if (!disableKeyListUpdate) {
            userKeys.clear();
            
            // By-type-and-topic mode lists repository items directly and ignores the user's saved
            // sub-list.
            if(showTypeTopic && itemType != null && !itemType.equals("")){
                //Get the items based on type, location and topic only
                hrvItem=getBean(itemType);
                String filter = "";
                 // null, empty, "all" and "other" set no subject filter, so every item of the type
                 // is fetched.
                 if(topic==null || topic.equalsIgnoreCase("all") || topic.equals("") || topic.equalsIgnoreCase("other")){
                     hrvItem.setMetaFilter(filter); 
                 }else{
                    // Example: topic "HR" gives the filter subject?"HR".
                    filter= "subject?\""+topic+"\"";
                    hrvItem.setMetaFilter(filter);
                  }
         
                List wut = hrvItem.getItemsSorted("desc");
                // For "other" or a null topic, only items that belong to no subject are kept.
                if(topic==null || topic.equalsIgnoreCase("other")){
                    String iii;
                    for (Iterator it = wut.iterator(); it.hasNext();)
                        {
                    iii=(String) it.next();
                    hrvItem.setMetaKey(iii);
                    if (!hrvItem.isInAnySubject()){
                         userKeys.add(iii.toUpperCase());
                   }
                }
                }else{
                
                // For a named topic or "all", the sorted list is taken as it is; the upper-case
                // copy at the end replaces it.
                userKeys = wut;
                }
                
            } else {
                // Reached when by-type-and-topic mode is off or no type is set; in the second case
                // nothing is added and the list stays empty.
                hrvUser.getUserSubList("items");
                //user specific items, unless the items are shown by type and topic
                if(!showTypeTopic){
                     //get user specific keys to pull out all metakeys
                     NamedList usersList = hrvUser.getUserSubList(itemTag);
                     if (usersList.size() > 0) {
                         hrvItem=getBean(itemType);
                         hrvItem.setWarehouseKey(warehouse);
                         hrvItem.setMetaLocation(location);
                         for (int i=0;i<usersList.length();i++) {
                             String k1=(String) usersList.getValue(i);
                             hrvItem.setMetaKey(k1);
                             try {
                                 // Existence probe: keys that do not resolve at this location
                                 // throw and are silently left out of the view.
                                 hrvItem.getAttributeValue("location");
                                 //apply topic requirements or mine if no topic
                                 if (topic==null || topic.equals("")|| topic.equalsIgnoreCase("all") || hrvItem.isInSubject(topic) 
                                     || (!(hrvItem.isInAnySubject())&& topic.equalsIgnoreCase("other"))) {
                                     // A saved key is kept when no topic or "all" is set, when it
                                     // belongs to the topic, or when the topic is "other" and the
                                     // key belongs to no subject.
                                     userKeys.add(k1.toUpperCase());
                                 }
                             } catch (InvalidRepositoryException e) {
                             //userSubItem was not valid in this location.
                             }
                         }
                     
                     }
                }
            }
             //Use a new list in case there were some lower case items in userKeys.
             List newList=new ArrayList();
             // The upper-case copy makes isUserItem's upper-case probe work, and it also means
             // userKeys never shares a list with the bean.
             for (Iterator it=userKeys.iterator();it.hasNext();) {
                 newList.add( ( (String) it.next()).toUpperCase());
             }
             //now set the userKeys
             userKeys = newList;
        } else {
            // Consumes the one-shot skip so that the next refresh runs normally.
            disableKeyListUpdate=false;
        }


    }

    /**
     * select mode emits OPTION elements for a drop-down list.
     */
    public void dispSelectTagItems(PrintWriter out) throws IOException, Exception {
        //select tag options for the items
        commonDispItems(out, "select");
    }	

    /**
     * batchStuff mode emits checkboxes, but only for items that pass the batch rules in
     * commonDispItems.
     */
    public void dispSelectRadioItems(PrintWriter out) throws IOException, Exception {
        //To be used for checkboxes for batch scheduler
        commonDispItems(out, "batchStuff");
    }

    /**
     * specialKpi mode writes KPI rows to out; toHtmlKpiItems builds the same rows and only returns
     * them.
     */
    public void dispHomeKpiItems(PrintWriter out) throws IOException, Exception {
        commonDispItems(out, "specialKpi");
    }

    public String toHtmlKpiItems() throws IOException, Exception {
        String result = commonDispItems(null, "specialKpi");
        return result;
    }

    /**
     * anchor mode emits the explorer links with their action links.
     */
    public void dispItems(PrintWriter out) throws IOException, Exception {
        commonDispItems(out, "anchor");
    }

    /**
     * namedlist mode writes no HTML; it fills a list that maps each shown key to its description.
     */
    public NamedList getItems()
        throws IOException, Exception {
	    NamedList resultList = new NamedList();
	    commonDispItems( (PrintWriter) null, "namedlist", resultList);
	    return resultList;
    }


    private String commonDispItems(PrintWriter out, String mode) throws IOException, Exception {
            return commonDispItems(out, mode, null);
    }

    /**
     * URL-encodes as UTF-8; a null argument is encoded as the text "null".
     */
    private static String encodeParam(String s) throws IOException {
        return URLEncoder.encode(String.valueOf(s), "UTF-8");
    }

    /**
     * Escapes the five HTML-special characters, so a<"b" becomes a&lt;&quot;b&quot;; null becomes
     * "null".
     */
    private static String escapeHtml(String s) {
        String v = String.valueOf(s);
        StringBuffer buf = new StringBuffer(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            switch (c) {
                case '&': buf.append("&amp;"); break;
                case '<': buf.append("&lt;"); break;
                case '>': buf.append("&gt;"); break;
                case '"': buf.append("&quot;"); break;
                case '\'': buf.append("&#39;"); break;
                default: buf.append(c);
            }
        }
        return buf.toString();
    }

    /**
     * Builds the Properties, Export and Edit links for one item. type is the capitalised display
     * type, such as Table or Report. The returned HTML opens a div that commonDispItems closes
     * after inserting it.
     */
    private String getActionLinks(String type, String k, NamedList nL) throws Exception {
            StringBuffer buf = new StringBuffer("");
	    String editAction = "";
	    int i1 = 1;
	    String hk = escapeHtml(k);
	    // Key and topic are URL-encoded for the query strings and the key is HTML-escaped for the
	    // anchor, so special characters cannot break the markup.
	    String ek = encodeParam(k);
	    String et = encodeParam(topic);
		
	    //edit links are only for admins on public items
	    if (location == ItemBean.PUBLIC_LOC) {
		    // i1 is 0 only for a non-admin viewing the public location; the Edit links are added
		    // only when it is non-zero.
		    if (!hrvi.isUserAdmin(session)) {
		            i1 = 0;
		    }
	    }

            // IE links open newWindow.jsp through window.open with the target page in its query
            // string, while other browsers pass the target page to newItem.
            if(isIE){
              buf.append("<div class=\"indent\"><A HREF=\"#" +  hk + "\" onClick=\"newWin=open('../Jsp/newWindow.jsp?../Jsp/propertiesItem.jsp?key=" + ek + "&type=" +type+"&topic="+et+ "&location=" + location + editAction  +  "&window=' + parent.window.name, 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\" class=\"smLink\">" + (String) msgList.getValue("Properties") + "</a>" + "  " +"&nbsp;&nbsp; ");
            }else{
            buf.append("<div class=\"indent\"><A href=\"javascript: void 0;\" onClick=\"newItem('../Jsp/propertiesItem.jsp?key=" + ek + "&type=" +type+"&topic="+et+ "&location=" + location + editAction +  "&window=');\" class=\"smLink\">" + (String) msgList.getValue("Properties") + "</a>" + "  " +"&nbsp;&nbsp; ");
            }

	    // Tables get an Export link to export<type>.jsp, for example exportTable.jsp.
	    if (type.equalsIgnoreCase("Table")) {
		    String tbltype = (String) nL.getValue("tbltype");
		    if (tbltype == null)
			    tbltype = "";

                    if(isIE){
                       buf.append("<A HREF=\"#" +  hk + "\" onClick=\"newWin=open('../Jsp/newWindow.jsp?../Jsp/export" + type + ".jsp?key=" + ek + "&type=" + type + "&location=" + location + "&topic="+et+ editAction  +  "', 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\" class=\"smLink\">" + (String) msgList.getValue("Export") + "</a>" + "  " +"&nbsp;&nbsp; ");
		       // Only query tables get the query editor link, and only when editing is allowed.
		       if ( (tbltype.equalsIgnoreCase("query")) && (i1 != 0)) {
                         buf.append("<A HREF=\"#" +  hk + "\" onClick=\"newWin=open('../Jsp/newWindow.jsp?" + vM.getLink("QUEmain") + "?key=" + ek + "&type=" + type+"&location=" + location + editAction +  "', 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\" class=\"smLink\">" + (String) msgList.getValue("Edit") + "</a>" + "  " +"&nbsp;&nbsp; ");
		       }
                     }else{
                     buf.append("<A href=\"javascript: void 0;\" onClick=\"newItem('../Jsp/export" + type + ".jsp?key=" + ek + "&type=" + type + "&topic="+et+ "&location=" + location + editAction +  "');\" class=\"smLink\">" + (String) msgList.getValue("Export") + "</a>" + "  " +"&nbsp;&nbsp; ");
		       if ( (tbltype.equalsIgnoreCase("query")) && (i1 != 0)) {
                         buf.append("<A href=\"javascript: void 0;\" onClick=\"newItem('" + vM.getLink("QUEmain") + "?key=" + ek + "&type=" + type+"&location=" + location +editAction + "');\" class=\"smLink\">" + (String) msgList.getValue("Edit") + "</a>" + "  " +"&nbsp;&nbsp; ");
		       }


                    }

	    } else if (type.equalsIgnoreCase("report")) {
		    String subType = (String) nL.getValue("subtype");
		    if (subType == null)
			    subType = "";
		    // Only reports with subtype RBTYPE get an Edit link, which opens the properties page
		    // with type REPORTEDIT.
		    if (subType.equalsIgnoreCase("RBTYPE")) {
                        if (i1 != 0) {

                            if(isIE){
                               buf.append("<A HREF=\"#" +  hk + "\" onClick=\"newWin=open('../Jsp/newWindow.jsp?../Jsp/propertiesItem.jsp?key=" + ek + "&type=REPORTEDIT&location=" + location + "&EDIT=yes&topic="+et+"&window=' + parent.window.name + '&saveString=SAVE" +editAction +  "', 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\" class=\"smLink\">" + msgList.getValue("Edit") + "</a>" + "  " + "&nbsp;&nbsp; ");
                            }else{
                            buf.append("<A href=\"javascript: void 0;\" onClick=\"newItem('../Jsp/propertiesItem.jsp?key=" + ek + "&type=REPORTEDIT&location=" + location + "&EDIT=yes&topic="+et+"&saveString=SAVE" + editAction +  "');\" class=\"smLink\">" + msgList.getValue("Edit") + "</a>" + "  " + "&nbsp;&nbsp; ");
                            }
                       }
		    }
	    }
	    return buf.toString();
    }

	/**
	 * Draws a KPI range bar as HTML. Brackets with alt text mark the range ends, a marker image
	 * shows where actual lies, and the bar before the marker uses the left colour while the bar
	 * after it uses the right. novalueFlag must not be null.
	 */
	public String kpiWrite(double currentMin, double currentMax, double actual, String novalueFlag, String actualString, String actualLowString, String actualHiString) {
		String leftHeader = leftBracketPrefix + actualLowString + "\">";
		String rightHeader = rightBracketPrefix + actualHiString + "\">";
		String retString = "";
		// Checked first, so zeros left by a failed parse never position a marker.
		if(novalueFlag.equalsIgnoreCase("NOVALUE")) {
			//NOVALUE
                    retString=leftHeader+innerSymbol+rightHeader;
		} else if (actual < currentMin) {
                    //UNDERFLOW LOW
                    retString=lowLTPrefix + actualLowString + "\">"  +"<font color=\"" + rightSideColor + "\">" +  innerSymbol + "</font>" + rightHeader;
                } else if (actual == currentMin) {
                    //LOW BOUND
                    retString=lowEqualPrefix + actualString + "\">"  +"<font color=\"" + rightSideColor + "\">" +  innerSymbol + "</font>" + rightHeader;
                } else if (actual > currentMax) {
                    //OVERFLOW HI
                    retString= leftHeader + "<font color=\"" + leftSideColor + "\">" +   innerSymbol + "</font>" + highGTPrefix + actualHiString + "\">";
                } else if (actual == currentMax) {
                    //UPPER BOUND
                    retString= leftHeader +"<font color=\"" + leftSideColor + "\">" +   innerSymbol + "</font>"+ highEqualPrefix + actualString + "\">";
                } else {
                    //CALCULATION STUFF
                    double diff = currentMax - currentMin;
                    // The range test above ensures min < actual < max, so diff is positive here.
                    // Example: min 0, max 100, actual 40 gives left = floor(0.4 × innerSymbolLen),
                    // which is 6 for a 15-character bar.
                    int left = (int)Math.floor(((actual - currentMin)/diff) * innerSymbolLen);
                    // The right part stops one character short of the full bar, so with left 6 and
                    // a 15-character bar it holds 8 characters.
                    retString=leftHeader+ "<font color=\"" + leftSideColor + "\">" + innerSymbol.substring(0,left) + "</font>" + plusPrefix + actualString + "\"><font color=\"" + rightSideColor + "\">" + innerSymbol.substring(left,innerSymbol.length()-1) + "</font>" + rightHeader;
                }
                // Always non-null; it is an empty string only if none of the branches above ran.
                return retString;
	}


    /**
     * Shared renderer for all display modes. It refreshes userKeys, loads attributes for every
     * item of the type and location sorted by desc, filters the rows by type and show mode, and
     * appends one fragment per row. The result is printed when out is non-null and always
     * returned.
     */
    private String commonDispItems(PrintWriter out, String mode, NamedList nList) throws
		    IOException,
		    Exception {

            StringBuffer result=new StringBuffer();
	    String dummyNoPromptOption = ob.getOption("promptuser");
	//if Y the prompting check on the explorer items is shut off.
	int dummyNoPromptOptionI = 0;
	// Option value Y, in any case, turns off the user-prompt check, so the batch rule for query
	// tables never selects an item.
	if (dummyNoPromptOption != null && dummyNoPromptOption.equalsIgnoreCase("Y"))
		dummyNoPromptOptionI = 1;

          // TableBeanObject
          TableBean hiddenTableBean = new TableBean(session);

          new ReportBean(session);

            // this will fill up the userKeys with keys determine by location, and topic
          refreshKeyList();

            // reset in this order
            //1. location
            //2. metakey
            //3. meta list
            //4. metafilter
          ItemBean hiddenItemBean = getBean();
          hiddenItemBean.setMetaLocation(location);
          hiddenItemBean.setMetaKey("");
          hiddenItemBean.resetMetaList();

          hiddenItemBean.setMetaFilter("");	      
          Vector attributeList = new Vector();
          attributeList.add("hidden");

	  attributeList.add("image");
          attributeList.add("output_format");

	  attributeList.add("extdesc");

          attributeList.add("desc");

          attributeList.add("rundate");

	  // Extra attributes depend on the type: table type for tables, security and table settings
	  // for reports, and values and range ends for KPIs.
	  if (itemType.equalsIgnoreCase("table") || itemType.equalsIgnoreCase("mddb")) {
                attributeList.add("tbltype");
	  }
          else if (itemType.equalsIgnoreCase("report")) {
                attributeList.add("subtype");
                attributeList.add("reportSecurity");
                attributeList.add("reporttables");
          }  else if (itemType.equalsIgnoreCase("KPI")) {
                attributeList.add("currentIcon");
                attributeList.add("currentValue");
                attributeList.add("currentValue");
                attributeList.add("range0Value");
                attributeList.add("range1Value");
                attributeList.add("currentValueUnformatted");
                attributeList.add("range0ValueUnformatted");
                attributeList.add("range1ValueUnformatted");
           }

          NamedList metaList = hiddenItemBean.getItemsSortedWithAttributes("desc",
			attributeList);
	      int length = metaList.size();

	      //widest current value, used to pad the KPI values
	      int maxStuffLen = 0;
	      // Example: current values "5" and "120" give maxStuffLen 3, which anchor mode uses to
	      // right-align the values.
	      if (itemType.equalsIgnoreCase("KPI")) {
		      for (int i=0;i<length;i++) {
			      NamedList dummyA = (NamedList) metaList.getValue(i);
			      String currentValue = (String) dummyA.getValue("currentValue");
                              currentValue=(currentValue == null) ? "" : currentValue.trim();
			      if (currentValue.length() > maxStuffLen) {
				      maxStuffLen = currentValue.length();
			      }
		      }
	    }

          String key, iconName, sORh, subtypeType, desc, rundate, currentValueUnformatted, range0ValueUnformatted, range1ValueUnformatted, novalueFlag, type, type2;
	  int startNewTo;
          double currentMin = 0.0d;
          double currentMax = 0.0d;
          double actual = 0.0d;
	  novalueFlag = "";
	  String currentValue = "";
	  String kpiOut = "";
	    String rundateOut = "";
	    String rundateOut2 = "";
	  String tempS="";
	  String iconTag = "";
	  String tempLink = "";
	  String metadata = "";
	  String extDesc = "";
	  String padMe = "";
          String repSecDefault="on";
          int repTabapplied=0;
	  //report security, "on" by default
	      boolean repTabBol=true;
	  for (int i=0;i<length;i++) {
	      NamedList tempM = (NamedList) metaList.getValue(i);
	      String editAction = "";
	      String tempFR="";
		  key = (String) tempM.getValue("KEY");	      
	      // Tables with a table type that is missing, empty, SAS (exact case), query, excel or hrv
	      // count as Table; any other table type counts as Mddb.
	      if (itemType.equalsIgnoreCase("table") || itemType.equalsIgnoreCase("mddb")) {
	              type = (String) tempM.getValue("tbltype");

	      		if (type != null && !type.equals("") && !type.equals("SAS") && !(type.equalsIgnoreCase("query")) && !(type.equalsIgnoreCase("excel")) && !(type.equalsIgnoreCase("hrv"))) {
			 type = "Mddb";
		      } else {
		           type = "Table";
	      	     }
	      } else {
		 type = itemType;
	      }

              subtypeType = "";
	      iconName = (String) tempM.getValue("image");	      

	      // Icon precedence: the item's image attribute, otherwise the type name, overridden for
	      // reports by pdf output or the WEBMDDB subtype.
	      if (iconName == null) {
		      iconName = itemType;
	      } 
	      
              if (itemType.equalsIgnoreCase("report")) {
                String outputFormat=(String) tempM.getValue("output_format");
                if (outputFormat != null && outputFormat.equalsIgnoreCase("pdf")) iconName="pdf";
                subtypeType=(String) tempM.getValue("subtype");
		    if (subtypeType != null && subtypeType.equalsIgnoreCase("WEBMDDB")) iconName="mddb";
			// Report security comes from the item, otherwise from configuration, otherwise "on";
			// errors during these lookups are ignored and the default applies.
			try{
		    	tempFR = (String) tempM.getValue("reportSecurity");		    	
			if(tempFR == null || tempFR.equals("")){
			tempFR = (String) hrvi.getConfigValue("reportSecurity");
			}
			} catch(Exception e){
			}
		    if(tempFR == null || tempFR.equals("")){
			tempFR = repSecDefault;
		    }
		    if(tempFR.equalsIgnoreCase("on")){
			repTabBol = true;
		    }else
		    {
			repTabBol = false;
		    }
		    // repTabapplied is 1 when the report lists any tables; together with repTabBol it
		    // drives the batch checkbox rule.
		    tempFR = (String) tempM.getValue("reporttables");
		    if(tempFR == null || tempFR.equals("")){
			repTabapplied=0;
		    }else
		    {
			repTabapplied=1;
		    }
              }
		
		  extDesc = (String) tempM.getValue("extdesc");
	      // Without an extended description, the alt text is the label for the capitalised type,
	      // for example "table" looks up "Table".
	      if (extDesc == null || extDesc.equals("")) {
				      //use first letter upperCase
				      extDesc = vM.getLabel(type.substring(0,1).toUpperCase()+type.substring(1).toLowerCase());
	      } else {
			   //the text goes into a double quoted attribute, so escape double quotes
			   while (extDesc.indexOf('\"') >= 0) {
					   startNewTo = extDesc.indexOf('\"');
					   // Example: say "hi" becomes say &quot;hi&quot;, so the text fits inside the
					   // double-quoted alt attribute.
					   extDesc = extDesc.substring(0,startNewTo)+"&quot;"+extDesc.substring(startNewTo+1);
			   }
	      }
              iconName=iconName.toLowerCase();

	      // Icon files are read from ../Images as <lower-case name>.gif.
	      iconTag="<img "+" src=\"../Images/"+iconName+".gif\"" + " alt=\"" + extDesc + "\" border=\"0\">";


                // Example: "mddb" gives "Mddb" and an action page named openMddb.
                type2 = type.substring(0,1).toUpperCase()+type.substring(1).toLowerCase();
                sORh = "open" + type2;
	        // Only rows whose display type matches itemType are shown: with type "table", Mddb
	        // rows are skipped, and with type "mddb", only Mddb rows are shown.
	        if (type2.equalsIgnoreCase(itemType)) {
                    desc = (String) tempM.getValue("desc");
		    if (itemType.equalsIgnoreCase("kpi")) {
			    // KPIs have no type icon; their link opens the properties page, and their current
			    // icon is drawn instead.
			    iconTag="";
			    sORh="propertiesItem";
			    //if there is a currentIcon, we need to draw it
			    metadata = (String) tempM.getValue("currentIcon");
			    extDesc = (String) tempM.getValue("extdesc");
			    rundate = (String) tempM.getValue("rundate");
				    if (rundate == null) {
						    rundateOut = "";
						    rundateOut2 ="";
				    } else {
						    // rundateOut2 wraps the converted date as -(date); the specialKpi rows
						    // use it.
						    rundateOut = "-("+hrvi.convertDate(session,rundate);
						    rundateOut2 =rundateOut +")";
				    }
			    //These aren't applied here because we need the raw numbers.
			    currentValue = (String) tempM.getValue("currentValue");
			    if (currentValue == null)
				    currentValue = "";
			    String range0Value = (String) tempM.getValue("range0Value");
			    String range1Value = (String) tempM.getValue("range1Value");
			    currentValueUnformatted = (String) tempM.getValue("currentValueUnformatted");
			    range0ValueUnformatted = (String) tempM.getValue("range0ValueUnformatted");
			    range1ValueUnformatted = (String) tempM.getValue("range1ValueUnformatted");
			    // A missing or unparsable value, including a null one, marks the KPI as having no
			    // value; values parsed before the failure are ignored because the flag takes
			    // precedence in kpiWrite.
			    try{
				    currentMin = Double.parseDouble(range0ValueUnformatted);
				    actual = Double.parseDouble(currentValueUnformatted);
				    currentMax = Double.parseDouble(range1ValueUnformatted);
			    } catch (Exception eeK){
				    novalueFlag = "NOVALUE";
				    
			    }
			    if (mode.equalsIgnoreCase("specialKpi") || itemType.equalsIgnoreCase("kpi")) {
				    // Flag and numbers are reset after each bar, so that one bad row does not mark
				    // the rows after it.
				    kpiOut = kpiWrite(currentMin, currentMax, actual, novalueFlag, currentValue, range0Value, range1Value);
				    novalueFlag = "";
				    currentMin = 0.0d;
				    actual = 0.0d;
				    currentMax = 0.0d;
			    }
			    //alt text for the KPI icon
		        if (extDesc == null) {
							extDesc = "";
				    }
					// An empty or "." description gets the localized novalue alt text; any other
					// text is escaped.
					if (extDesc.equals(".") || extDesc.equals("")) {
							extDesc = "ALT=\""+(String) msgList.getValue("novalue")+"\"";
					} else if (!extDesc.equals("")) {
                                            extDesc="ALT=\""+escapeHtml(extDesc)+"\"";
				    }
				    
			    if (metadata == null)
				    metadata = "";
			     // The current icon is loaded from ../Images/KPIimages/ and carries the alt text
			     // built above.
			     if (!metadata.equals("")) {
                                 metadata = "<img src=../Images/KPIimages/"+metadata + " border=0 vspace=0 hspace=0 "+extDesc+">";
				 
			    }

		    } else {
			
			metadata = "";
		    }

                    // rundate is shown in parentheses, or as nothing when it is missing.
                    rundate = (String) tempM.getValue("rundate");
                    if (rundate == null || rundate.equals("")) {
                        rundate = "";
                    } else {
                        rundate = "("+hrvi.convertDate(session,rundate)+")";
                    }
			boolean show=false;
			// showAllMinusUser shows only keys outside the user's list. Otherwise a list given to
			// setKeys takes precedence over userKeys, and showAll below bypasses both.
			if(showAllMinusUser){
			    if(!isUserItem(key)){
				show=true; 
			    }
			}else{
			    if(usePassedKeys){
			          show=isPassedItem(key);     
			    }else{
			          show=isUserItem(key);
			    }
			}
                     if (showAll || show ) {
						 String table="";
						 String tableClose="";
						 // Without the table layout, each item starts with a line break instead of
						 // a table cell.
						 String td="<BR>";
						 String tr="";
						 String tdC="";
						 String trC="";
						 //with the table on, the items are laid out as table cells
						 if (tableOn) {
							
									table="<TABLE>";
									tableClose="</TABLE>";
									td="<TD>";
									tr="<TR>";
									tdC="</TD>";
									trC="</TR>";
						 }

				      // anchor mode builds the explorer links; non-KPI rows end with the run date
				      // and action links, and KPI rows show the value, bar and description.
				      if (mode.equalsIgnoreCase("anchor")) {
					      String actionHolder = "";
					      tempLink = iconTag;
					      //pad up to the widest KPI value
					      padMe = "";
					      // padMe holds maxStuffLen characters before it is trimmed for KPI rows.
					      for (int iqq = 0; iqq < maxStuffLen; iqq++) {
						      padMe = padMe + "X";
					      }
					      String idTag = "HRVOutputViewer_" + key + "_" + session.getId();
   					      if (actionOn) {
						    actionHolder=getActionLinks(type2, key,tempM);
   					      }
                                           // Properties link for the item: the key is URL-encoded
                                           // and the action page comes from sORh.
                                           String propLink = "../Jsp/newWindow.jsp?../Jsp/" + sORh + ".jsp?key=" + encodeParam(key) + "&type=" + this.itemType + "&location=" + location + editAction ;
					      
                    			  // On IE, the explorer puts the icon inside a named anchor and
                    			  // link, while the home page keeps the icon outside the link. For
                    			  // other browsers tempLink stays the bare icon, and the link is
                    			  // built below with newItem.
                    			  if (explorer && isIE ){
                                             tempLink = " <A NAME=\"#" + escapeHtml(key) + "\"> " + "<A HREF=\"#" + escapeHtml(key) + "\" onClick=\"newWin=open('"+ propLink +"', 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\">" +  iconTag + metadata  + escapeHtml(desc);
					      } else if (isIE) {
						    tempLink=iconTag+ " <A HREF=\"#\" onClick=\"newWin=open('"+ propLink +"', 'HrvScratchWindow', 'height=1 width=1 alwaysLowered');\">" +  metadata  + escapeHtml(desc);
					     }
					     if (!this.itemType.equalsIgnoreCase("kpi")) {
                                                     if(isIE)
							result.append(tr+td+tempLink + "</A>" + "<span class=\"smallprint\">- " + rundate + "</span>"+"<BR>"+actionHolder+"</div>"+ tdC + trC);
						     else
							result.append(tr+td+tempLink + " <A href=\"javascript: void 0;\" onClick=\"newItem('"+ propLink +"');\">" +   metadata  + escapeHtml(desc) +"</A>" + "<span class=\"smallprint\">- " + rundate + "</span>"+"<BR>"+actionHolder+"</div>"+ tdC + trC);
					     }else {
						 	// Pads to maxStuffLen minus the value length plus one, capped at
						 	// maxStuffLen. With maxStuffLen 3, "120" gets X and "12" gets XX,
						 	// while "5" stays XXX because 3 is not below 3.
						 	int start1 = maxStuffLen - currentValue.trim().length()+1;
							if (start1 < padMe.length()) {
								int start2 = 0;
								padMe = padMe.substring(start2,start1);
							}
                                                        
                                                        // Padding is written in white, so the KPI values
                                                        // line up without visible characters.
                                                        result.append(tr+td + metadata  +"<font color=\"white\">"+padMe+"</font>" + currentValue + "&nbsp;&nbsp;" + kpiOut + "&nbsp;&nbsp;&nbsp;" + escapeHtml(desc) + " " + "<span class=\"smallprint\">- " + rundate + "</span><br>"+actionHolder+"</div>"+ tdC + trC);
                                         }

				     }
				     // specialKpi mode writes a four-cell table row: the icon, the right-aligned
				     // value, the bar, and the description with its run date.
				     if(mode.equalsIgnoreCase("specialKpi")) {
					     if (this.itemType.equalsIgnoreCase("kpi")) {
						    getActionLinks(type2, key,tempM);
					     }

	      				    String idTag = "HRVOutputViewer_" + key + "_" + session.getId();
                                              
                                                tempLink = metadata;
                                                if (!imageLinkOn) {
                                                    tempLink = metadata;
                                                }

                                               result.append("<tr><td>" + tempLink + "</td><td align=\"right\">"+currentValue + "&nbsp; "+
   "</td><td nowrap>" + kpiOut + "&nbsp;&nbsp;&nbsp;"+ "</td><td>" + escapeHtml(desc) + " <span class=\"smallprint\"> " + rundateOut2 + "</span>" + "</td></tr>");

				     }
				      else if (mode.equalsIgnoreCase("select")){
                                            // select mode writes an OPTION element with the
                                            // escaped key as its value.
                                            result.append("<OPTION VALUE=\"" + escapeHtml(key) + "\">" + escapeHtml(desc) + " " + rundate);
				      }
				     else if (mode.equalsIgnoreCase("batchStuff")){ 
					//checkboxes specifically for the batch schedule utility
					boolean statement = false;
					// With the prompt check on, a table item qualifies only if it is a query that
					// has user prompts.
					if (dummyNoPromptOptionI == 0) {
						//only queries with user prompts
						tempS = (String) tempM.getValue("tbltype");
						if (tempS!=null && tempS.equalsIgnoreCase("query")){
							hiddenTableBean.setMetaLocation(location);
							hiddenTableBean.setMetaKey(key);
							NamedList ff = hiddenTableBean.getUserPrompts();
							// Reached only for query tables, so this test comes down to whether
							// the prompt list is non-empty.
							if (!(tempS == null || !tempS.equalsIgnoreCase("query") || ff==null || ff.size() ==0)) {
								statement = true;
							} else {
								statement = false;
							}
						} else {
							statement = false;
						}
					}
					// For non-admins, a report qualifies when its security is on or when it lists
					// tables.
					if (itemType.equalsIgnoreCase("report")) {
					    if(!hrvi.isUserAdmin(session)){
						if(repTabBol || repTabapplied!=0){
						    statement= true;
						}
					    }				
					}
					// Every item at the private location qualifies, and so does every item for an
					// admin at the public location, whatever the rules above decided.
					if ((location == ReportBean.PRIVATE_LOC) || (hrvi.isUserAdmin(session)&&(location == ReportBean.PUBLIC_LOC))){
						statement= true;
					}
					if (statement) {
			 			   // Checkbox name is "items" plus the location, and its value is the key
			 			   // plus "_" plus the type plus "s", for example ABC_tables.
			 			   result.append("<INPUT TYPE='checkbox' NAME='items"+location+"' VALUE='"+escapeHtml(key)+"_"+this.itemType+"s' id='" + escapeHtml(key) + "_" + this.itemType + "'><label for=\"" + escapeHtml(key) + "_" + this.itemType + "\">" + escapeHtml(desc) +" </label>"+"<span class=\"smallprint\">- " + rundate + "</span><BR>");
					}
				   }
				else if (mode.equalsIgnoreCase("namedlist") && nList != null) {
						// namedlist mode adds only to a list passed in by the caller; when none is
						// given it adds nothing.
						String value = desc;
						nList.add(key, value);
				}
		      }
	      }
          }		

          // The result is returned even when it is also printed, so toHtmlKpiItems and the print
          // methods share this path.
          if (out != null) {
            out.println(result.toString());
          }
          return result.toString();
    }

}
