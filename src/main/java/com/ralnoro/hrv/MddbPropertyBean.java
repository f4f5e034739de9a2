package com.ralnoro.hrv;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * MddbPropertyBean holds information about a specific MDDB table.
 * @doc.tag Business-Object
 */
public class MddbPropertyBean extends GenericPropertyBean {

  private final static String MDDB_APPL_KEY = "mddbprops";
  private final static String MDDB_MSG_PREFIX = "MDDB";

  private String user = "";
  private Date date = null;
  private String thisDate = "";

  public MddbPropertyBean(HttpSession session, TableBean tItem,
			  String command, String incomingMetaKey) throws Exception {
    
    super ( session );
    
	// Uses the MDDB message prefix, and binds the application bean to the "mddbprops" metadata
	// key.
	this.msgPrefix = MDDB_MSG_PREFIX;
	this.command = command;
	this.oldKey = incomingMetaKey;

	date = new Date();
	thisDate = date.toLocaleString();
	user = HrvInfo.getUser(this.session);

	thisItem = tItem;

	applBean = new GenericApplBean(this.session, thisItem.getMetaRepository(),
				       MDDB_APPL_KEY, MDDB_APPL_KEY);
	cachedValues = new NamedList();
	// Drops the session value stored under the item's meta key plus "cache", so stale cached
	// values are not reused.
	HrvInfo.removeSessionValue(this.session, thisItem.getMetaKey() + "cache");
  }


  /**
   * Sets an attribute specific to MDDB items.
   */
  protected void setAttributeValue(String attNm, String value)
	throws Exception {

	// Changes apply only while the item is temporary; for other items the call does nothing.
	if (thisItem.isTemp()) { // don't want to save changes to old items

	    // No 'No Value' string allowed, so we make it blank
	    if (value.equalsIgnoreCase(vM.getLabel("novalue")))
		  value = "";

	  // Modify subLists
	  if (isSubListAttribute(attNm))
		setSublistAttribute(attNm, value);

	  else if (attNm.equalsIgnoreCase("program")) {
		  boolean isSetSource = true;

		  // Don't set sassource if this is just a reset and not an actual
		  // name (can only tell by looking for a path in the value)
		  if (value.indexOf("\\") < 0 && value.indexOf("/") < 0
			  && value.indexOf(".") < 0)
			isSetSource = false;

		  
		  if (isSetSource == true)
			thisItem.setAttributeValue("sassource","existingItem");

		  thisItem.setAttributeValue("tbltype", MDDB_MSG_PREFIX);
	  }
	  thisItem.setAttributeValue(attNm, value);
	} // tmp list allowed
  }

  private boolean isSubListAttribute(String attribute) {
	//Subtrings used here should match those in following getAttributeValue
	boolean isSubList = false;
  
	// indexOf > 0 requires the keyword after position 0, so "mddbrow1" is a sub-list attribute but
	// "row1" is not.
	if (attribute.indexOf("row") > 0 || attribute.indexOf("col") > 0
		|| attribute.indexOf("stat") > 0 || attribute.indexOf("measure") > 0)
	  isSubList = true;

	return isSubList;
  }

  /**
   * This writes out the passed in act on information, and resets the detail
   * page and fields to a blank state.
   */
  public void writeOut(HttpServletRequest request) throws Exception {
    String command = request.getParameter("command");
    thisItem.write();

	// Admins get the copy in the public location; everyone else gets it in their private location.
	int metaLoc = MetaBean.PUBLIC_LOC;
	if (HrvInfo.isUserAdmin(session) == false)
	  metaLoc = MetaBean.PRIVATE_LOC;

    String newKey = thisItem.copyItem(metaLoc);

	thisItem.removeItem();
	thisItem.setTemp(false);

	// Restore oldKey on rename or keep new meta key on copy
	if (command.indexOf("NEW") < 0) {
	  thisItem.setMetaKey(oldKey);
	  ((TableBean) thisItem).removeItem(false);
	  thisItem.setMetaKey(newKey);
	  thisItem.renameItem(oldKey);
	}
    thisItem.setMetaKey(newKey);
	if (command.indexOf("NEW") < 0)
	  thisItem.setMetaKey(oldKey);
  }

  /**
   * setSubListAttribute.
   * @param attNm will be sent in with a number attached to represent
   *	which row/col/stat/measure it is changing, namely rowN where 
   *	N = 1, colN, statN.
   * @param newValue the attribute value to modify the above Nth piece 
   * 	of the row/col/stat/measure with. If the newValue is blank
   * 	this represents a removal of the row/col/stat/measure.
   *
   * NOTE: METADATA subLists are 0 indexed, so row1->row0, etc..
   */
  private void setSublistAttribute(String attNm, String newValue) throws Exception {
	NamedList subList = null;
	if (attNm.indexOf("row") >= 0)
	  subList = ((TableBean) thisItem).getMddbRows();
	else if (attNm.indexOf("stat") >= 0)
	  subList = ((TableBean) thisItem).getMddbStats();
	else if (attNm.indexOf("col") >= 0)
	  subList = ((TableBean) thisItem).getMddbColumns();
	else if (attNm.indexOf("measure") >= 0)
		subList = ((TableBean) thisItem).getMddbMeasures();


	// Only the last character is the number, so N is a single digit. Example: "mddbrow3" gives
	// index 2 and list name "mddbrows".
	String indexStr = attNm.substring(attNm.length() - 1);
	String plurlNm = attNm.substring(0, attNm.length() - 1) + "s";
	int index = Integer.parseInt(indexStr) - 1;
	// An existing Nth entry is removed first, so a blank value leaves it removed.
	if (subList.size() > index) { // Remove the item	
	  String subListVal = (String) subList.getValue(index);
	  thisItem.removeMetaSubList(plurlNm, subListVal);
	}

	if (!newValue.equals(""))	// Set new item value
	  thisItem.setMetaSubList(plurlNm, newValue);
  }

  /**
   * Names starting with "mddb" read the sub-list entry at the 1-based trailing digit. For example,
   * "mddbrow3" against a 2-row list returns "".
   */
  protected String getAttributeValue(String attName) throws Exception {
 	if (attName.substring(0,4).equalsIgnoreCase("mddb")) {
	  int index = Integer.parseInt( attName.substring(attName.length() - 1) );
	  NamedList subList = null;

	  if (attName.indexOf("row") > 0)
		subList = ((TableBean) thisItem).getMddbRows();
	  else if (attName.indexOf("col") > 0)
		subList = ((TableBean) thisItem).getMddbColumns();
	  else if (attName.indexOf("stat") > 0)
		subList = ((TableBean) thisItem).getMddbStats();
	  else if (attName.indexOf("measure") > 0)
		subList = ((TableBean) thisItem).getMddbMeasures();

	  if (subList.length() >= index)
		return (String) subList.getValue(index - 1);
	  else // index beyond the list
		return "";
	}
	else
	  return thisItem.getAttributeValue(attName);
  }

  /**
   * The metakey item shows the MDDB table's key, as the table property page does.
   */
  public void addText(ListCtrl ctrl, String secName, String migNumber, NamedList migInfo, NamedList migHash2) {
	if (migNumber.equalsIgnoreCase("metakey")) {
	  ctrl.addText(secName, (String) migHash2.getValue(msgPrefix + migNumber), oldKey);
	  cachedValues.add(migNumber, oldKey);
	}
	else
	  super.addText(ctrl, secName, migNumber, migInfo, migHash2);
  }

  /**
   * The key is no attribute, so the metakey item is not saved.
   */
  public void processText(HttpServletRequest request, String migNumber) {
	if (!migNumber.equalsIgnoreCase("metakey"))
	  super.processText(request, migNumber);
  }

  public void addCheckbox (ListCtrl lc, String formName, String attribute, NamedList options, NamedList RBProps, String extra) {
	String promptStr = (String) RBProps.getValue(msgPrefix + attribute);
	String onValue = (String) options.getValue("ONVALUE");
	String defaultSetting = (String) options.getValue("DEFAULT");

	// Default checkbox menu settings
	boolean checkedSetting = false;

	String value;
	try { value = getAttributeValue(attribute); }
	catch (Exception c) {
	  value = (defaultSetting != null) ? defaultSetting : null;
	}

	// No corresponding item value, so set to default and add to item
	if (null == value && defaultSetting != null) {
	  value = defaultSetting;

	  try { setAttributeValue(attribute, value); }
	  catch (Exception v)
		{ System.out.println("Error setting default attribute value"); }
	}

	if (null != value && value.equals(onValue))
	  checkedSetting = true;

	lc.addCheckbox(formName, attribute, promptStr, onValue, 
				   checkedSetting, extra);

	// Records the checkbox state under the attribute name, as "CHECKED" or "not_checked".
	if (checkedSetting)
	  cachedValues.add(attribute, "CHECKED");
	else
	  cachedValues.add(attribute, "not_checked");
  }

  // Sets an onClick override to disable the copy button
  protected final String itemSpecificOverrides(String formName, NamedList options, 
				   String attribute, NamedList RBProps, String promptStr, 
				   String attValueStr, String overrideStr) throws Exception {
	// Only the notallowcopy attribute gets the onClick override; other attributes keep the passed
	// value.
	if ( attribute.equalsIgnoreCase("notallowcopy") )
	  overrideStr = "onClick='disableCopyButton ();'";
	  
	return overrideStr;
  }

} // End of class
