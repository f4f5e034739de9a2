package com.ralnoro.hrv;

import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class serves as the data container for displaying all objects in the
 * repository as well as saving all objects to the repository.  Generic
 * property bean that is extended to process all specific type property pages.
 */
 
 public class GenericPropertyBean {
    
    /** Special key values for when dropdowns need to be special cased. */
  private static final String MOD_DATE = "moddate";
  private static final String SECURITY = "security";

  // This is the message prefix that should be added to the front of all
  // message ids retrieved.  This prefix is set up by extending classes
  public String msgPrefix = "";
  /**
   * Set while an option section has been entered; addDropmenu uses it to climb back after a
   * failure.
   */
  public boolean movedDown = false;
  /**
   * applBean and thisItem must be assigned before the other methods are used; the constructor sets
   * neither.
   */
  public GenericApplBean applBean;
  public ItemBean thisItem;
  public CodeBean cb = null;
  
  /** The type of operation to perform, such as: NEW, SAVE, CLOSE, etc. */
  public String command = "";

  /** Key to the item to work on. */
  public String key = "";
  /**
   * Values as shown by toHtml, keyed by item name; the process methods compare the post against
   * them to skip unchanged items. The add methods call add on it, so it must be set before toHtml.
   */
  public NamedList cachedValues = null;
  
  // Tags in the application def file
  public static final String TYPE     = "TYPE";
  public static final String ADMIN    = "ADMIN";
  public static final String SUBSECT  = "SUBSECT";
  public static final String CHECKBOX = "CHECKBOX";
  public static final String DROPMENU = "DROPMENU";
  public static final String LISTBOX  = "LISTBOX";
  public static final String TEXT     = "TEXT";
  public static final String FIELD    = "FIELD";
  public static final String ACTION   = "ACTION";
  public static final String LINK     = "LINK";
  public static final String HELP     = "HELP";
  public static final String ONVALUE  = "ONVALUE";
  public static final String OFFVALUE = "OFFVALUE";
  public static final String VALUE = "VALUE";
  public static final String SIZE = "SIZE";
  public static final String MULTIPLE = "MULTIPLE";
  public static final String TEXTAREA = "TEXTAREA";
  public static final String DEFAULT = "DEFAULT";
  
  // Values for checked and unchecked checkbox (Needed by JS).
  public static final String ON = "CHECKED";
  /**
   * These are cache markers compared in processCheckbox, not the values written to the item.
   */
  public static final String OFF = "not_checked";
  
  /** Separator used to denote section level changes in the application def. */
  public static final String SEPARATOR = "dm--";

  // Variables to use
  public static final String BAD_CACHE = "BAD_CACHE";
  public static final String BLANK     = "";
  

  // Key of the item before it was saved
  public String oldKey = "";
  
  /** Read only, ie non-admin, state */
  protected boolean readOnly = false;

  HttpSession session = null;
  // Create a reference to the VisMsg
  VisMsg vM = null;

  /** Creates a new instance of GenericPropertyBean */
  public GenericPropertyBean(HttpSession thisSession) {
    cb = HrvInfo.getCodeBean(thisSession);
    session = thisSession;
    vM = VisMsg.getInstance(session);
  }

  public String getKey() {
    return key;
  }

  public void setKey(String key) throws Exception {
    // Keeps the bean's key and the item's meta key in step.
    this.key = key;
    thisItem.setMetaKey(key);
  }

  /**
   * Persists the edited temp item: writes it, copies it to the public location for admins or the
   * private one otherwise, then drops the temp copy. Expects a "command" parameter on the request;
   * any value not containing "NEW" is treated as an update of the item under oldKey.
   */
  public void writeOut(HttpServletRequest request) throws Exception {
    String commandBean = request.getParameter("command");

    thisItem.write();
    int copyHere = MetaBean.PUBLIC_LOC;
    if( !HrvInfo.isUserAdmin(session) )
      copyHere = MetaBean.PRIVATE_LOC;
    
    String newKey = thisItem.copyItem( copyHere );
    thisItem.removeItem();
    thisItem.setTemp(false);

    // For an update the previous item under oldKey is removed and the fresh copy is renamed to
    // oldKey, so the saved item keeps its original key.
    if (commandBean.indexOf("NEW") < 0){
      //need to restore the old key name.
      thisItem.setMetaKey(oldKey);
      thisItem.removeItem();
      thisItem.setMetaKey(newKey);
      thisItem.renameItem(oldKey); //a little hack to reset everything
      //If this is a new item then all is well.  If it is an
      //update of an old item then the above code is required.
    }
      
    thisItem.setMetaKey(newKey);
    
    // After an update the copy lives under oldKey, so the bean points back at it; a new item keeps
    // the key returned by copyItem.
    if (commandBean.indexOf("NEW") < 0)
      thisItem.setMetaKey(oldKey);

  }

  /**
   * Called when the save button on a property page is pushed.  It parses
   * all of the fields on the property page via the aplication def then populates
   * the underlying database object.
   *
   * @param request the request object from the servlet.  It is used to retrieve
   * all of the values from the property page.
   * @throws Exception If a problem arises.
   */
  public void save(HttpServletRequest request) throws Exception {
    // An exception from either step is printed and passed on to the caller;
    // if GenericSave throws, writeOut is skipped.
    try {
      GenericSave(request);  // parse application def
      writeOut(request);   // Write it anyway
    } catch(Exception e) {
      System.out.println("Exception (save): " + e);
      throw e; }
  }

  // Convenience method because attribute needs to be
  // updated at the object database/object manager level,
  // not the bean level.
  protected void setAttributeValue(String attName, String value) 
    throws Exception { 
    // Writes only reach a temp item; on any other item the call does nothing. The "novalue" label,
    // in any case, is stored as an empty string so the placeholder shown for a missing value is
    // not saved as data. Failures are printed and swallowed.
    if ( thisItem.isTemp ( ) ) {
      if ( vM.getLabel("novalue").equalsIgnoreCase( value ) ) value = "";  
      try {
        thisItem.setAttributeValue(attName, value);
      } catch (Exception e) {System.out.println ("Exception in setAttributeValue: " + e.toString()); }  
    }   
  }

  protected String getAttributeValue(String attName)
    throws Exception {
    return thisItem.getAttributeValue(attName);
  }

  /**
   * Called to parse the property page.
   *
   * @params request the HttpServletRequest object used to gather all posted
   * values from the property page.
   */
  public void GenericSave(HttpServletRequest request) throws Exception{
    
    // If the meta key is not set then it should be set now.  This will be likely
    // be the case when creating a new entity.
    if (thisItem.getMetaKey().equals("")) {
      // Only a null key draws a fresh key; an empty key is set as it stands.
      if( null == key )
        key = thisItem.getNewMetaKey( );
      thisItem.setMetaKey(key);
    } 

    // Store the admin (read-only) choice.
    boolean admin = HrvInfo.isUserAdmin(session);
    
    // Non-admin users get their own security code stored.
    if( !admin )
      setAttributeValue( this.SECURITY, HrvInfo.getUserSeccode(session) );
    
    applBean.setSectionToRoot();
    NamedList secItems = applBean.getItemNames();
    
    // Get all the sections
    for (int i = 0; i < secItems.length(); i++) { // For each section
      String secName = (String) secItems.getValue(i);
      String secHidden = (String) applBean.getItemInfo(secName).getValue(this.ADMIN);
      if( !admin && !( null == secHidden || secHidden.toUpperCase().equals("NO")))
        continue;
      // Every moveSectionDown is paired with moveSectionUp so each section is reached from the
      // root.
      applBean.moveSectionDown(secName);  // Set the bean's pointer to this section
      NamedList secSubItems = applBean.getItemNames(); // Get all of the sub-items
      // For each of the section's items
      for (int subSecItem = 0; subSecItem < secSubItems.length(); subSecItem++) {
        String migName = (String) secSubItems.getValue(subSecItem);
        NamedList migInfo = applBean.getItemInfo(migName);
        String type = (String) migInfo.getValue(this.TYPE);
        // Items whose ADMIN is absent or "NO" (any case) are saved for every user; any other value
        // limits them to admins. Types compare ignoring case; LINK, HELP, SUBSECT and unknown
        // types are not saved, and subsections are not entered.
        String hidden = (String)migInfo.getValue(this.ADMIN);
        // If admin then everything gets set, else we check the hidden attribute.
        if( admin || ( null == hidden || hidden.toUpperCase().equals("NO"))) {
            
            if( type.toUpperCase().equals(this.CHECKBOX) )
              processCheckbox(request, migInfo, migName);
            
            else if( type.toUpperCase().equals(this.DROPMENU) )
              processDropmenu(request, migName);
            
            else if( type.toUpperCase().equals(this.FIELD) )
              processField(request, migName);
            
            else if( type.toUpperCase().equals(this.LISTBOX) )
              processListBox(request, migName);
            
            else if( type.toUpperCase().equals(this.TEXT) ) 
              processText(request, migName);
            
            else if( type.toUpperCase().equals(this.TEXTAREA) )
              processTextArea(request, migName);
          }
        }

      applBean.moveSectionUp();
    }
  }

  /**
   * Build the resource definiton html to display on property page.
   *
   * @return String of html for property page
   * @throws Exception If a problem occurs
   */
  public String toHtml() throws Exception {
    String html      = BLANK;
    String secName   = BLANK;

    NamedList langHash = VisMsg.getInstance(this.session).getLabelList
      (msgPrefix+"*");

    String statusBarMonitor = new String("onClick=\"self.status='';\"");
    String str_sizeContainer = new String("");

    try {
      boolean adminUser = HrvInfo.isUserAdmin(session);
      ListCtrl ctrl = new ListCtrl(session);
      String userLogon = HrvInfo.getUser(session);
      int pathname = thisItem.getMetadataPath().indexOf(userLogon);
      
      // Admin get full capabilities and everyone else should get read-only
      // unless the item lives in the user's own directory. During NEW
      // cases the directory check fails, so it should still be allowed to
      // edit in this case. Compare with null or 'new' to catch this special
      // condition.
      if( !adminUser &&
          ( pathname < 0) &&
          ( null == command || (command!=null && !command.equalsIgnoreCase("NEW")))
        )
      {
        // Non-admins are read-only when their logon is not part of the item's metadata path and
        // the command is not NEW in any case; a null command counts as not NEW.
        readOnly = true;
        ctrl.setReadOnly( readOnly );
      }
      
      ctrl.setExpandable(true);
      ctrl.setItemPadding(2);
      
      // Section style sheet levels are off by one since there is no style
      // for level zero.
      ctrl.setSectionStyles(new String[] { "bar", "sctH1", "sctH1", "sctH1" });
      
      applBean.setSectionToRoot(); 
      NamedList secNames = applBean.getItemNames();  
      for (int i = 0; i < secNames.length(); i++) {
        // for each section
         secName = (String) secNames.getValue(i);
         
         // get the item info for this section.
         NamedList secInfo = applBean.getItemInfo(secName);
         
         // Check for hidden
         String hideItem = (String)secInfo.getValue(this.ADMIN);
         if( adminUser || ( null == hideItem || hideItem.toUpperCase().equals("NO") )) {
             
           // Section labels are looked up by msgPrefix plus the section name upper-cased, while
           // item labels use msgPrefix plus the item name as is.
           ctrl.addSection(secName, 
             (String)langHash.getValue((msgPrefix+secName).toUpperCase()));
           applBean.moveSectionDown(secName);
           processItems(adminUser, ctrl, secName, langHash, statusBarMonitor);    
           applBean.moveSectionUp();
        }
      }
      html = str_sizeContainer + ctrl.toHtml();
      } catch (Exception e) {
      // Any failure yields an error paragraph instead of the page; the exception text is escaped
      // because it is placed in HTML.
      html = new String( "<p>&nbsp;</p><p>&nbsp;</p>\n" +
          "<p class=\"ERRMSG\">Exception (toHtml): //                                 " + escapeHtml(String.valueOf(e)) + "</p>" );
      }
    try {
           String str_ckey = thisItem.getMetaKey();
           // The values just shown are stored in the session under the item key plus "cache"; a
           // failure here is only printed.
           HrvInfo.setSessionValue(session, str_ckey+"cache", this.cachedValues);
      }catch (Exception e){
           System.out.println("Missing cache for "+thisItem.getMetaKey());
      }
    return html;
  }

  /**
   * Escapes the five HTML-special characters, e.g. a<b&"c" becomes a&lt;b&amp;&quot;c&quot;.
   */
  private static String escapeHtml(String s) {
    StringBuffer sb = new StringBuffer(s.length());
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '&': sb.append("&amp;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&#39;"); break;
        default: sb.append(c);
      }
    }
    return sb.toString();
  }

  public void processItems(boolean admin, ListCtrl ctrl, String secName,NamedList langHash, String statusBarMonitor ) 
    throws Exception{
    String cssl = statusBarMonitor;
    NamedList migNames;
    String migNumber;
    NamedList migInfo;
    String type = BLANK;
    String hidden = BLANK;
    
    migNames = applBean.getItemNames(); 

    for (int ii = 0; ii < migNames.length(); ii++) {

      // Each item starts from the parent's style string, so an override for one item does not
      // carry over to the next.
      String prevCSSL = cssl;
      migNumber = (String) migNames.getValue(ii);
      
      // Get the info associated with the item
      migInfo = applBean.getItemInfo(migNumber);
      
      //get the type of control.
      type = (String) migInfo.getValue(this.TYPE);
      
      // itemSpecificOverrides runs before the hidden check, so it sees hidden items too.
      hidden = (String)migInfo.getValue(this.ADMIN);
      
      // Can be used for more than just css styling.
      prevCSSL = itemSpecificOverrides( secName, langHash, migNumber, migInfo, type, hidden, prevCSSL);
      
      // Ensure that admin's get all and everyone else knows to look at the hidden flag.
      if( admin || ( null == hidden || hidden.toUpperCase().equals("NO"))) {
        
         if( type.toUpperCase().equals(this.CHECKBOX) )
           addCheckbox(ctrl, secName, migNumber, migInfo, langHash, prevCSSL);

         else if( type.toUpperCase().equals(this.DROPMENU) )
           addDropmenu(ctrl, secName, migNumber, migInfo, langHash, prevCSSL);
         
         else if( type.toUpperCase().equals(this.FIELD) )
           addField(ctrl, secName, migNumber, migInfo, langHash, prevCSSL);
         
         else if( type.toUpperCase().equals(this.TEXT) )
           addText(ctrl, secName, migNumber, migInfo, langHash);
         
         else if( type.toUpperCase().equals(this.LISTBOX) )
            addListBox(ctrl, secName, migNumber, migInfo, langHash, prevCSSL);
        
         else if( type.toUpperCase().equals(this.LINK) )
           addLink(ctrl, secName, migNumber, migInfo, langHash, prevCSSL);

         else if( type.toUpperCase().equals(this.HELP) )
           addHelp(ctrl, secName, migNumber, migInfo, langHash);

         else if( type.toUpperCase().equals(this.TEXTAREA) )
           addTextArea(ctrl, secName, migNumber,migInfo, langHash, prevCSSL);

         else if( type.toUpperCase().equals(this.SUBSECT) ) {
           // The recursive call fills the nested control with the subsection's own items while
           // applBean is moved into it.
           ListCtrl newCtrl = addSubSect(ctrl, secName, migNumber, langHash);
           applBean.moveSectionDown(migNumber);
           processItems(admin, newCtrl, migNumber, langHash, prevCSSL);
           applBean.moveSectionUp();
         }
      }     
    }
  }

  /**
   * Hook for subclasses; the base returns the style string unchanged.
   */
  protected String itemSpecificOverrides( String sectionName, NamedList lh, String migNumber,
    NamedList migInfo, String type, String hidden, String css2level)throws Exception {
    
      return css2level;
  }
      
  public void addLink(ListCtrl ctrl, String secName, String migNumber, 
    NamedList migInfo, NamedList langHash, String prevCSSL)
  {
      String label =
        (String)langHash.getValue(this.msgPrefix+migNumber);
      String action = (String)migInfo.getValue(this.ACTION);

      ctrl.addLink( secName, migNumber, label, action, prevCSSL);
      cachedValues.add( migNumber, action );
  }

  public void addCheckbox(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2, String prevCSSL)
  {
    String migControl =
        (String)migHash2.getValue(this.msgPrefix+migNumber);
    String onValue  = (String)migInfo.getValue(this.ONVALUE);
    String theDefault = (String)migInfo.getValue(this.DEFAULT);
    String migProp = null;

    boolean defaultChecked = false;
    try{
      migProp = getAttributeValue(migNumber);
    }catch (Exception e){
        if (null!=theDefault)
          migProp = theDefault;
      }
    // With no stored value the DEFAULT is shown and also written back, which only takes effect on
    // a temp item.
    if ((null == migProp) && (null!=theDefault))
      {
        migProp = theDefault;
        try{
          setAttributeValue(migNumber,migProp);
        }catch(Exception e){
          System.out.println("Exception in addCheckBox: "+e.toString());
        }
        
      }

    // Store the value
    if( null != migProp && migProp.equals( onValue )) {
        // Checked only when the stored value equals ONVALUE exactly, case included.
        defaultChecked = true;
    }
    
    ctrl.addCheckbox( 
          secName,
          migNumber,
          migControl,
          onValue, 
          defaultChecked,
          prevCSSL);
    // The cache holds the ON/OFF markers rather than the stored value, because processCheckbox can
    // only tell from the post whether the box was ticked.
    if (defaultChecked)
      cachedValues.add( migNumber, this.ON );
    else
      cachedValues.add( migNumber, this.OFF );
  }
  
  public void addDropmenu(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2, String prevCSSL)
  {
  	// Cleared on each call so the catch only climbs back for a descent made for this menu.
  	movedDown = false;
  	
    try{
      String migControl = (String)migHash2.getValue(this.msgPrefix+migNumber);
      String migProp = null;
  
      String key2 = thisItem.getMetaKey();
      
      // An empty or "NULL" meta key means there is no stored item, so DEFAULT is used; a stored
      // empty value also falls back to DEFAULT.
      if ((null!= key2) && (!key2.equals("")) && !key2.equalsIgnoreCase("NULL")) {
        migProp = getAttributeValue(migNumber);
      }else{
        migProp = "";
      }
      if( migProp == null || migProp != null && migProp.equals( "" ) ){
          migProp = (String)migInfo.getValue(this.DEFAULT);
      }
      
      NamedList optionList = new NamedList( true );

      // processDropItems runs as an argument before addDropmenu is invoked, so optionList is
      // already filled and sorted when the control receives it.
      ctrl.addDropmenu( secName, migNumber, migControl, 
                        optionList, 
                        this.processDropItems( migNumber, optionList, migProp, migHash2),
                        prevCSSL );
      cachedValues.add( migNumber, migProp);
       
      
    }catch(Exception e){
    	
    	// genericProcessDropItems sets movedDown once it descends into the option section;
    	// climbing back here keeps the applBean pointer on the enclosing section after a failure.
    	if (movedDown){
    		applBean.moveSectionUp();   		
    	}
    	System.out.println("Exception (addDropmenu): "+ e.toString());
    	e.printStackTrace();
    }
  }

  /**
   * Hook for subclasses; returns the index of the selected option, or -1.
   */
  public int processDropItems( String migNumber, NamedList drop, String defValue, NamedList migHash2)
    throws Exception
  {
    int theIdx = this.genericProcessDropItems( migNumber, drop, defValue, migHash2);

    return theIdx;
  }
  
  public int genericProcessDropItems( String migNumber, NamedList drop, String defValue, NamedList migHash2)
    throws Exception {

    NamedList optionsList;
    int theIdx = -1;
    
    String migNumberLast = BLANK;
    // Only the last eight characters are tested, so any item name ending in "security" (e.g.
    // "docsecurity") gets the security-code list; names shorter than eight never do.
    if (migNumber.length()>=8){
      migNumberLast = migNumber.substring(migNumber.length()-8);
    }
    
    if (migNumberLast.equalsIgnoreCase(this.SECURITY))
      {
        String secDefValue = " ";
        String secValue = null;
        String key2 = thisItem.getMetaKey();
        
        if ((null!= key2) && ((!key2.equals("")) && !key2.equalsIgnoreCase("NULL")) )
          secValue=getAttributeValue(this.SECURITY);
       
        if ((null==secValue)||(secValue.equals("")))
          secValue = secDefValue;
  
        int count = 0;
        Set secCodes = cb.getSecurityCodes();
        Iterator theCodes = secCodes.iterator();
        while (theCodes.hasNext())
          {
            String secCode = (String) theCodes.next();
            String whatCode = secCode;
            String secDesc = null;
            
            if (secCode.equalsIgnoreCase("PUBLIC")||secCode.equalsIgnoreCase(""))
                {
                  whatCode="";
                  secDesc=vM.getLabel("nosecurity");
                }else{
                  secDesc = cb.getAttributeValue(secCode, "desc");
                }
            if (null==secDesc || secDesc.length()==0)
              secDesc = whatCode;
            drop.add( whatCode, secDesc );
            count++;
          }
        defValue = secValue;
      }else{
        
    applBean.moveSectionDown(migNumber);
    movedDown = true;
    optionsList = applBean.getItemNames( );
      
          for (int ii=0; ii<optionsList.length ( ); ii++) {
        String optionName = ( String ) optionsList.getValue( ii );
        
        NamedList optionInfo = applBean.getItemInfo( optionName );
        String value = ( String ) optionInfo.getValue( this.VALUE );
        String desc = (String) migHash2.getValue(msgPrefix+optionName);
        
        // The separator entry always carries an empty value, whatever VALUE it has.
        if( optionName.equals( SEPARATOR ))
          value = "";
        
        drop.add( value, desc );
        if( value.equals( defValue ) )
          theIdx = ii;
      }
      
      applBean.moveSectionUp();
    }
    
    // defValue should never be null, but don't allow it to default to the
    // first option when it is.
    if( defValue == null )
      defValue = "";
      
    // The selection is looked up after sorting, so the returned index refers to the sorted order.
    drop.sortByAscendingValue( false );
    for (int ii=0; ii < drop.size(); ii++ ) {
      // Matching is by option value, trimmed and ignoring case. The blank security default " "
      // trims to "" and so selects the no-security option.
      if( drop.getName( ii ).trim().equalsIgnoreCase( defValue.trim() ) ) {
        theIdx = ii;
        break;
      }
    }
    if( theIdx < 0 ) theIdx = -1;
    return theIdx;
  }

  public void addField(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2, String prevCSSL)
  {

    String migControl =
        (String)migHash2.getValue(this.msgPrefix+migNumber);
    
    String migProp = null;
    if (!thisItem.getMetaKey().equals(""))
      try{
        migProp = getAttributeValue(migNumber);
        
          
      }catch(Exception e){
        migProp="";
      } 
    else
      migProp = "";

    // The literal text "null", in any case, is shown as an empty field, as are an item with no key
    // and a failed read.
    if (null==migProp || migProp.equalsIgnoreCase("null"))
      migProp = "";
      
    java.lang.String size = (String)migInfo.getValue(this.SIZE);
      
    ctrl.addField(
        secName,
        migNumber,
        migControl, 
        migProp, 
        size,
        prevCSSL );
    // The shown value is cached so processField can skip the write when the post is unchanged.
    cachedValues.add( migNumber, migProp );
    
  }

  public void addTextArea(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2, String prevCSSL)
  {

    String migControl =
        (String)migHash2.getValue(this.msgPrefix+migNumber);
    
    String migProp = null;
    if (!thisItem.getMetaKey().equals(""))
      try{
        migProp = getAttributeValue(migNumber);
        
          
      }catch(Exception e){
        migProp="";
      } 
    else
      migProp = "";

    if (null==migProp || migProp.equalsIgnoreCase("null"))
      migProp = "";
    
    ctrl.addTextArea( 
        secName,
        migNumber,
        migControl, 
        migProp,
        prevCSSL
      );
     cachedValues.add(migNumber,migProp);

  }
  
  public ListCtrl addSubSect(ListCtrl ctrl, String secName, String migNumber, NamedList migHash2)
  {
    ListCtrl lctrl = ctrl.addSubSection(secName);

    // Nested sections are not expandable, unlike the top-level control.
    lctrl.setExpandable(false);
    lctrl.setItemPadding(2);
    lctrl.addSection(
      migNumber, 
      (String)migHash2.getValue(this.msgPrefix+migNumber) );
    return lctrl;
  }

  public void addHelp(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2)
  {
    // Help text is looked up by the item name without msgPrefix and added with an empty label.
    String text = VisMsg.getInstance(session).getLabel(migNumber);
    ctrl.addText(secName, "", text);
    cachedValues.add(migNumber,text);
  }
  
  public void addText(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2)
  {
      
      String migControl = (String)migHash2.getValue(this.msgPrefix+migNumber);
      String migProp = null;
      
      // An existing item shows its stored attribute, a NEW item shows what is already cached, and
      // anything else shows the "novalue" label, which setAttributeValue turns back into an empty
      // string on save.
      if (!thisItem.getMetaKey().equals(""))
         try{
            migProp = getAttributeValue(migNumber);
          }catch(Exception e){
              migProp = vM.getLabel("novalue");
          }
      else if (this.command.equals("NEW"))
          migProp=(String)cachedValues.getValue(migNumber);
      
      else
          migProp = vM.getLabel("novalue");
      
      if (null==migProp)
              migProp = vM.getLabel("novalue");

      // "rundate" is converted by HrvInfo.convertDate before display, and the converted text is
      // what gets cached.
      if (migNumber.equalsIgnoreCase("rundate")){
          migProp = HrvInfo.convertDate( session, migProp );
      }

      ctrl.addText( secName, migControl, migProp);
      cachedValues.add(migNumber, migProp);
  }

  public void addListBox(
    ListCtrl ctrl, 
    String secName, 
    String migNumber, 
    NamedList migInfo, 
    NamedList migHash2,
    String prevCSSL) {
    
    try{
      genericListBoxAdd( ctrl, secName, migNumber, migInfo, migHash2, prevCSSL );
    }catch(Exception e){
      System.out.println("Exception (addListBox): "+e.toString());
    }

  }

  public void genericListBoxAdd(
    ListCtrl ctrl, 
    String secName, 
    String migNumber, 
    NamedList migInfo, 
    NamedList migHash2,
    String prevCSSL) throws Exception
  {
    String migControl =
        (String)migHash2.getValue(this.msgPrefix+migNumber);
 
    NamedList selectedItemIds = new NamedList(); 
    NamedList combos = new NamedList();
    String size = (String) migInfo.getValue(this.SIZE);
    
    String multiple = (String) migInfo.getValue(this.MULTIPLE);
    
    String subTag_source = (String) migInfo.getValue("subtag");
    

    if (migNumber.equalsIgnoreCase("subject")){
        // handle a subject.
        // get all topics from the primary locations and
        // generate a listbox.
        TopicBean theTopics       = new TopicBean(session);
        TopicBean theTopicsBackup = new TopicBean(session);
        
        // Loops over location numbers from PUBLIC_LOC to APPL_LOC, relying on those constants
        // being ordered, and skips the private location.
        for (int ii = theTopics.PUBLIC_LOC; ii<=theTopics.APPL_LOC; ii++){
          if (ii == theTopics.PRIVATE_LOC) continue; //skip this location
          
          theTopics.setMetaLocation(ii);
          theTopicsBackup.setMetaLocation(ii);
          
          List l = theTopics.getItems();
          Iterator i = l.iterator();
          while (i.hasNext()){
            String topicKey = (String)i.next();
            // A second bean is keyed per topic to read its description, leaving the bean whose
            // list is being iterated untouched.
            theTopicsBackup.setMetaKey(topicKey);
            String desc = theTopicsBackup.getAttributeValue("desc");
            combos.add( topicKey,  desc );
          }
          
        }
        
        // get all of the selected topics.
        Vector vec = thisItem.getSubjects();
        
        for (int keyidx = 0; keyidx<combos.size(); keyidx++){
            String possibleMatch = combos.getName(keyidx);
            
            // A selected topic is recorded by its index in combos, as a string.
            int isSelected = vec.indexOf(possibleMatch);
            if (isSelected >= 0){
                // found a match. insert idx into selected item names.
                selectedItemIds.add(String.valueOf(keyidx), String.valueOf(keyidx));
            }
        }

        
    }
      else
        {
        
        // Selected values are spaced delimited and stored in one field.
        String vals = getAttributeValue(migNumber);
        if (null == vals)
          vals = "";
        String theValue = " ";
        // Stored selections are space-delimited, e.g. "a b c" yields a, b and c. A value starting
        // with a space gives offset 0 and is kept as one token.
        int offset = vals.indexOf(theValue);
        NamedList where = new NamedList();

        // Split the stored value into its space-delimited tokens.
        while (offset>0){
          String token = vals.substring(0,offset);
          vals = vals.substring(offset+1);
          offset=vals.indexOf(theValue);
          where.add(token,token);
        }
        where.add(vals, vals);
        
        // Navigate to the correct section and populate the default items
        applBean.moveSectionDown(migNumber);
        movedDown = true;
        NamedList optionsList = applBean.getItemNames( );

        for (int ii=0; ii<optionsList.length ( ); ii++) {
          String optionName = ( String ) optionsList.getValue( ii );

          NamedList optionInfo = applBean.getItemInfo( optionName );
          String value = ( String ) optionInfo.getValue( this.VALUE );
          String desc = (String) migHash2.getValue(msgPrefix+optionName);

          if( optionName.equals( SEPARATOR ))
            value = "";
          combos.add( value, desc );
          // Option index ii equals its index in combos, since combos starts empty in this branch;
          // that index is what marks it selected.
          if (where.indexOfName(value)>=0)
            selectedItemIds.add(String.valueOf(ii),String.valueOf(ii));
        }

        // Wind out
        applBean.moveSectionUp();
    }
    
    ctrl.addListBox( secName, migNumber, migControl, combos, selectedItemIds, prevCSSL, size, multiple );
  }
    
  public void processCheckbox(HttpServletRequest request, NamedList migInfo, String migNumber) {
    String checkedVal = request.getParameter( migNumber );
    String whatThing = this.BAD_CACHE;
    
    if (null!=cachedValues)
          whatThing = (String)cachedValues.getValue(migNumber);
    
    // Browsers post nothing for an unticked checkbox, so a missing parameter means off. An
    // unchanged state returns without writing; with no cache, BAD_CACHE matches neither marker and
    // the value is always written.
    if (((whatThing.equals(this.ON))&&(null!=checkedVal))
        || ((whatThing.equals(this.OFF))&&(null==checkedVal)))
      return;
    try{
      if( checkedVal == null ) {
        String offVal = (String)migInfo.getValue( this.OFFVALUE );
        setAttributeValue( migNumber, offVal );
      }
      else {
        String onVal = (String)migInfo.getValue( this.ONVALUE );
        setAttributeValue( migNumber, onVal );
      }
    }catch (Exception e){}
  }
  
  public void processText(HttpServletRequest request, String migNumber) {
    // Text items are display-only: the value shown by toHtml is written back from the cache, not
    // read from the request, so cachedValues must be set here.
    String theValue = (String)cachedValues.getValue(migNumber);
    try{
      setAttributeValue(migNumber,theValue);
    }catch(Exception e){}
  }

   public void processDropmenu(HttpServletRequest request, String migNumber) {
     String selectedValue = request.getParameter( migNumber );
     
     // If the value is null the control probably posted/non-displaying.
     if( null == selectedValue ) return;
     
     String whatThing = this.BAD_CACHE;
     if (null!=cachedValues)
      whatThing = (String)cachedValues.getValue(migNumber);
     
     // Writes only when the posted value differs from what the page showed; an absent parameter
     // has already returned, leaving the attribute untouched.
     if (selectedValue.equals(whatThing)) return;
     
     try{
       // Otherwise a normal value can be set.
       setAttributeValue( migNumber, selectedValue );
     }catch (Exception e){ System.out.println("Exception (processDropmenu): " + e); }
   }

   public void processField(HttpServletRequest request, String migNumber)
   {
     String selectedValue = request.getParameter( migNumber );
     // A field missing from the post counts as empty, so it clears the attribute unless the page
     // also showed it empty.
     if (null==selectedValue)
       selectedValue = "";
     
     String whatThing = this.BAD_CACHE;
     if (null!=cachedValues)
      whatThing = (String)cachedValues.getValue(migNumber);
     
     if (selectedValue.equals(whatThing)) return;

     try{
       setAttributeValue( migNumber, selectedValue );
     }catch (Exception e){}
     
   }

  public void processTextArea(HttpServletRequest request, String migNumber)
   {
     String selectedValue = request.getParameter( migNumber );
     // Same rule as processField: a missing parameter counts as empty.
     if (null==selectedValue)
       selectedValue = "";
     
     String whatThing = this.BAD_CACHE;
     if (null!=cachedValues)
      whatThing = (String)cachedValues.getValue(migNumber);
     
     if (selectedValue.equals(whatThing)) return;

     try{
       setAttributeValue( migNumber, selectedValue );
     }catch (Exception e){}
     
   }

   public void processListBox(
    HttpServletRequest request, 
    String migNumber ) {
        
        String[] migDef2;
        
        // This gets all of the selected items.
        // Since selection is allowed on multiple list boxes it is possible
        // that this method can be called multiple times.  It has to be able to
        // deal with the case when it is just another SELECTED list.
        migDef2 = request.getParameterValues( migNumber );
         
        // The subject field needs to be handled differently than a normal listbox.
        if (migNumber.equalsIgnoreCase("subject")){
            Vector subs = new Vector();
            // For subjects the posted list replaces the item's subjects; with nothing selected an
            // empty list is set.
            if (null!=migDef2){
                for (int miii = 0; miii < migDef2.length; miii++){
                    subs.add(migDef2[miii]);
                }
              }
            try {
              thisItem.setSubjects(subs);
            }catch(Exception e){
              System.out.println("exception");
            }
            
            }else{
                
            // Other list boxes add each posted value through setMetaSubList; with nothing selected
            // nothing is written.
            if( null != migDef2 ) {
                for (int miii = 0; miii < migDef2.length; miii++ ) {
                    try{
                        thisItem.setMetaSubList( migNumber, migDef2[miii] );
                    }catch (Exception e){
                        System.out.println("exception");
                    }
                }
            }
        }
        
        return;
    }
   
 }
