package com.ralnoro.hrv;

import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 *
 * TablePropertyBean sub-class of GenericPropertyBean which is used to deal with the manipulation of tables property information.
 *
 * <p>
 * This class deals with setting up the TableBean object with updated values that were submitted via a web page, as well as creating
 * HTML controls for rendering on a web page. It also deals with determining whether the table is a newly created one or
 * whether an existing item has been modified.
 * </p>
 * <p>
 * Most of the processing of the bean is handled through the use of a GenericApplBean object configured for the table type.
 * </p>
 */
public class TablePropertyBean extends GenericPropertyBean {
	private final static String TABLE_APPL_KEY = "tableprops";

	private final static String TABLE_MSG_PREFIX = "TABLE";

	// Tables attributes used for editing columns
	private final String[] columnAttrs = {
		"desc",
		"parent",
		"key",
		"index",
		"security",
		"type",
		"length",
		"format",
		"informat",
		"order",
		"analtype"};

	private ColumnPropertyBean colProps = null;
	private String user = "";
	private Date date = null;
	private String thisDate = "";

	private String tabletype = null;
	private boolean columns = false;

	// proper (permanent) table
	TableBean properItem = null;

	private static final String USE_PROC_IMPORT = "useProcImport";
	
    /**
     * TablePropertyBean Constructor.
     * @param session              HttpSession object.
     * @param thisItem             Table being edited.
     * @param properItem           proper (permanent) Table object.
     * @param command              command to be performed.
     * @param oldKey               meta key of original table.
     */
	public TablePropertyBean(HttpSession session,
		TableBean thisItem,
		TableBean properItem,
		String command,
		String oldKey)
		throws Exception {
		super(session);
		this.command = command;
		this.oldKey = oldKey;
		genericInit(thisItem, properItem);

		// set table type which determines the way it will be copied
		tabletype = thisItem.getAttributeValue("tbltype");

		// set default type to HRV if tabletype not explicitly set
		if (tabletype.equals("")) {
			tabletype = "HRV";
		}

		// set up column property list
		colProps = new ColumnPropertyBean(this.session, thisItem);

		// attach column list to session
		HrvInfo.setSessionValue(this.session, thisItem.getMetaKey() + "cols", colProps);

	}

    /**
     * Set the value of an item's attribute.
	 *
     * @param attrName             Name of the attribute whose value is needed.
     * @param attrValue            Value of the attribute whose value is needed.
     * @exception Exception        Any number of low level Java exceptions.
     */
    protected void setAttributeValue (String attrName, String attrValue) throws Exception {
        if (thisItem.isTemp()) {
            if (attrValue.equalsIgnoreCase (vM.getLabel ("novalue")))
                attrValue = ("");

            try {
				// set the attribute value using the current item attribute name
 				thisItem.setAttributeValue (attrName, attrValue);
            }
            catch (Exception e) {
				System.out.println ("Exception in setAttributeValue: " + e.toString ());
				throw e;
            }
		}
    }

    /**
     * Get the value of an item's attribute.
	 *
     * @param attrName     Name of the attribute whose value is needed.
     * @exception Exception Any number of low level Java exceptions.
     */
    protected String getAttributeValue (String attrName) throws Exception {
		// initialize return value
		String rc = "";

		/*
		If the attribute is a column attribute, strip its three character
		prefix so it will be pulled from the columns attributes
		*/
		if (columns) {
			String columnAttr = attrName.substring(3);
			rc = ((TableBean) thisItem).getColumnAttributeValue(columnAttr);
		} else if (attrName.equals("applysec")) {
			rc = thisItem.getAttributeValue(attrName);
            if (rc.equals("A")) {
				rc = "Y";
			}
		} else
			rc = thisItem.getAttributeValue(attrName);

		return rc;
	}

    /**
     * Create a text control.
	 * <p>
	 * Write out HTML for a replacement value tag.
     *
     * @param ctrl                 HTML fragment object.
     * @param header               Attribute header.
     * @param attrName             Attribute name.
     * @param items                Item attributes.
     * @param labels               Localized labels.
     */
    public void addText (ListCtrl ctrl,
                         String header,
                         String attrName,
                         NamedList items,
                         NamedList labels) {
        String prompt = (String) labels.getValue(msgPrefix + attrName);
        String value = "";

        // if existing item
        if (!thisItem.getMetaKey().equals("")) {
            try {
				if (attrName.equalsIgnoreCase ("metakey")) {
					value = properItem.getMetaKey ();
				}
				else {
                	// grab the attribute value using the current item attribute name
                    value = getAttributeValue(attrName);
				}
            } catch (Exception e) {
                value = vM.getLabel("novalue");
            }
        }
		else {
			// if this is a new item, use the cached value
			if (command.equals("NEW")) {
	            value = (String) cachedValues.getValue(attrName);
			}
			else {
				value = vM.getLabel("novalue");
			}
		}

        if (null == value) {
            value = vM.getLabel("novalue");
        }

        // format date information
        if (attrName.equalsIgnoreCase("rundate")) {
            value = HrvInfo.convertDate(session, value);
        }

        ctrl.addText(header, prompt, value);

        // put current value into the cache
        cachedValues.add(attrName, value);
    }

    /**
     * Save information from a text control.
	 * <p>
	 * Sets the item attribute with the cached value.
	 *
     * @param request              A HttpServletRequest object.
     * @param attrName             The name of the attribute whose value is being updated.
     */

    public void processText (HttpServletRequest request, String attrName) {
        if (!attrName.equalsIgnoreCase("metakey")) {
            String value = (String) cachedValues.getValue(attrName);
            try {
                setAttributeValue(attrName, value);
            }
            catch (Exception e) {
				throw new RuntimeException(e);
			}
        }
    }

    /**
     * Create a dropdown "select box" control.
	 * <p>Uses the input section header, attribute name, list of Item attributes, the list of localized labels, and
     * an additional attribute string. Appends the HTML for constructing the dropdown to the supplied ListCtrl object.</p>
     *
     * @param ctrl                 Reference to HTML fragment object.
     * @param header               Attribute header.
     * @param attrName             Attribute name.
     * @param items                Item attributes.
     * @param labels               Localized labels.
     * @param extra                Additional control attributes.
     */
    public void addDropmenu (ListCtrl ctrl,
                             String header,
                             String attrName,
                             NamedList items,
                             NamedList labels,
                             String extra) {
        movedDown = false;
        try {
            String prompt = (String) labels.getValue(msgPrefix + attrName);
            NamedList setting = null;
            String value = null;

            // if old item
            if (!thisItem.getMetaKey().equals("")) {
                // grab the attribute value using the current item attribute name
                value = getAttributeValue(attrName);
            } else {
                value = "";
            }

            NamedList dropmenu = new NamedList(true);

            int index = processDropItems (attrName, dropmenu, value, labels);

			// HTML class customized for readonly edits
            if (attrName.equalsIgnoreCase("name")) {
                ctrl.setReadOnly(false);
			} else
				ctrl.setReadOnly(readOnly);

            ctrl.addDropmenu(header, attrName, prompt, dropmenu, index, extra);

            // toggle the readonly class setting back
            if (attrName.equalsIgnoreCase("name"))
				ctrl.setReadOnly(readOnly);

            cachedValues.add(attrName, value);
        }
        catch (Exception e) {
            if (movedDown) {
                applBean.moveSectionUp();
            }
            System.out.println("Exception (addDropmenu): " + e.toString());
        }
    }

	/**
	     * Get current table columns
	 	 *
	     */
    public NamedList getColumns ()
			throws Exception {

		((TableBean) thisItem).getColumns ();
		NamedList colList = new NamedList ();
		NamedList colAtts = null;
		String colName = null;

        while (((TableBean) thisItem).nextColumn ()) {
			colAtts = ((TableBean) thisItem).getColumnAttributes ();
			colName = ((TableBean) thisItem).getCurrentColumn ();
			colList.add(colName, colAtts);
		}

		return colList;
	}

	/**
	* If rendering a dropmenu with fields from an Item, process the
	* fields from the item to create a NamedList containing all the
	* key/value pairs so that the dropmenu section can be populated.
	*
	* @param attrName     Item attribute name for current dropmenu attribute.
	* @param dropmenu     NamedList containing the key value pairs.
	* @param value        String containing current selection.
	* @param labels       Localized text messages.
	* @exception          Exception if unable to create dropmenu data structures.
	*/
    public int processDropItems(String attrName,
                                 NamedList dropmenu,
                                 String value,
                                 NamedList labels)
        throws Exception {

        int index = -1;

        // initialize list of labels according to attribute name specified
        if (attrName.equals("name")) {
			index = 0;

			((TableBean) thisItem).getColumns ();

            while (((TableBean) thisItem).nextColumn ()) {
				String colName = ((TableBean) thisItem).getCurrentColumn ();
				String colDesc = ((TableBean) thisItem).getColumnAttributeValue ("desc");

				if (colDesc.equals ("")) {
					colDesc = colName;
				}
				else {
					colDesc = "(" + colName + ") " + colDesc;
				}
                dropmenu.add (colName, colDesc);
            }

            // sort if desired by option
			String sortValue = OptionBean.getInstance(session).getOption("sort_order");

            if (sortValue != null && !sortValue.equals("NOSORT")) {
                if (sortValue.equals("SORTASC_NAME")) {
                    dropmenu.sortByAscendingName(true);
                }
                else if (sortValue.equals("SORTDESC_NAME")) {
                    dropmenu.sortByDescendingName(true);
                }
                else if (sortValue.equals("SORTASC_VALUE")) {
                    dropmenu.sortByStripedValue(true);
                }
                else if (sortValue.equals("SORTDESC_VALUE")) {
                    dropmenu.sortByStripedValue(false);
                }
                else if (sortValue.equals("TABLE_VIEW")) {
				  ((TableBean) thisItem).orderByVisual (dropmenu);
				}
            }
        }
        else if (attrName.equals ("colparent")) {
			index = 0;

			((TableBean) thisItem).getColumns ();
			int cnt = 0;

            while (((TableBean) thisItem).nextColumn ()) {
				String colName = ((TableBean) thisItem).getCurrentColumn ();
				String colDesc = ((TableBean) thisItem).getColumnAttributeValue ("desc");

				if (colDesc.equals ("")) {
					colDesc = colName;
				}

				if (colName.equalsIgnoreCase (value))
					index = cnt;

                dropmenu.add (colName, colDesc);

				cnt++;
            }

            dropmenu.add ("", "", 0);
		}
        else  {
            index = genericProcessDropItems (attrName, dropmenu, value, labels);
        }

        return index;
    }

	/**
	 * Save the table-level values of all sections from the request.
	 *
	 * @param request              An HttpServletRequest object.
	 */
    public void GenericSave(HttpServletRequest request)
        throws Exception {

        if (thisItem.getMetaKey().equals("")) {
            if (null == key) {
                key = thisItem.getNewMetaKey();
            }

            thisItem.setMetaKey(key);
        }

        // If a non-admin user is logged in, default the seccode
        // to that user's seccode value.
        boolean isAdmin = HrvInfo.isUserAdmin(session);

        if (!isAdmin) {
            setAttributeValue("security", HrvInfo.getUserSeccode(session));
        }

        // move to top of tree
        applBean.setSectionToRoot ();
        NamedList sections = applBean.getItemNames ();

        // loop through sections
        for (int sec=0; sec < sections.length (); sec++) {
            String section = (String) sections.getValue (sec);
            String isItemAdmin = (String) applBean.getItemInfo (section).getValue ("ADMIN");

            // skip sections flagged as admin only, as toHtml does
            if (!isAdmin && !(null == isItemAdmin || isItemAdmin.toUpperCase ().equals ("NO"))) {
                continue;
            }

            // process all controls within section
            applBean.moveSectionDown (section);

 			NamedList items = applBean.getItemNames ();

            // loop through items
            for (int attr=0; attr < items.length (); attr++) {
                String item = (String) items.getValue (attr);

                // if column level attributes, skip
                if (item.substring (0,3).equals ("col") || item.equalsIgnoreCase ("name")) {
                    continue;
                }

                // get detail about this item
                NamedList current = applBean.getItemInfo (item);

                // get type of current item
                String type = (String) current.getValue ("TYPE");
				String admin = (String) current.getValue ("ADMIN");

                // if not admin, process only non-admin fields
                // otherwise, save all fields
                if (isAdmin ||
					admin == null ||
					admin.toUpperCase ().equals ("NO")) {

					// process type
					if (type.toUpperCase ().equals ("CHECKBOX")) {
	                    processCheckbox (request,
                    	                 current,
                                     	 item);
                	}
		            else if (type.toUpperCase ().equals ("DROPMENU")) {
                	    processDropmenu (request,
                                     	 item);
	                }
			        else if (type.toUpperCase ().equals ("FIELD")) {
            	        processField (request,
                                	  item);
              		}
					else if (type.toUpperCase ().equals("LISTBOX")) {
                   		processListBox(request, item);
					}
	                else if (type.toUpperCase ().equals ("TEXT")) {
    	                processText (request,
                               	     item);
        	        }
					else if (type.toUpperCase().equals ("TEXTAREA")) {
						processTextArea (request,
										 item);
					}
				}
			}
            applBean.moveSectionUp ();
        }
    }

    /**
     * Creates the HTML string which represents the general table properties information.
     * @return                     HTML string.
     */
	public String toHtml () throws Exception {
        String prefix = new String ("");
        String suffix = new String ("");
        String entryFunction = new String ("onClick=\"self.status='';\"");
		String msgKey = msgPrefix + "*";
		NamedList msgList = VisMsg.getInstance(session).getLabelList(msgKey);
		String result;

		try {
			boolean isAdmin = HrvInfo.isUserAdmin(session);
	        ListCtrl listCtrl = new ListCtrl(session);
			String loggedInUser = HrvInfo.getUser(session);

			// if the item is not in the user's directory and the user is not admin, put it
			// into readonly mode (unless its a new item)

			int pos = (thisItem.getMetadataPath()).indexOf(loggedInUser);
			if (!isAdmin && pos < 0) {
				if (command == null || (command != null && !command.equalsIgnoreCase("NEW"))) {
					readOnly = true;
					listCtrl.setReadOnly(readOnly);
				}
			}

            listCtrl.setExpandable(true);
            listCtrl.setItemPadding(2);
            listCtrl.setSectionStyles(new String[] {"bar", "sctH1", "sctH1", "sctH1"});

			result = "";

			// Loop through all sections, inserting output into a list control
			applBean.setSectionToRoot();

            NamedList applSections = applBean.getItemNames();

			for (int y = 0; y < applSections.length(); y++) {
				String currentSection = (String) applSections.getValue (y);
				String isItemAdmin = (String) applBean.getItemInfo(currentSection).getValue("ADMIN");

				// Process if user is admin or section is not flagged as admin only
				if (isAdmin || null == isItemAdmin || isItemAdmin.toUpperCase().equals("NO")) {
					listCtrl.addSection(currentSection, (String) msgList.getValue(msgPrefix + currentSection.toUpperCase()));

					// Move to new section and process all controls within current section
					applBean.moveSectionDown(currentSection);

					// special logic to handle column information
					if (currentSection.equalsIgnoreCase("col"))
						columns = true;

					processItems (isAdmin, listCtrl, currentSection, msgList, entryFunction);

					// toggle back column information
					if (currentSection.equalsIgnoreCase("col"))
						columns = false;

		           	applBean.moveSectionUp();
				}
			}

			// Create HTML from list control object
			result += prefix +
				listCtrl.toHtml() +
				suffix;
		} catch (Exception e) {
			result = new String ("<p>&nbsp;</p><p>&nbsp;</p>\n" +
					"<p class=\"ERRMSG\">Exception (toHtml): " + e +  "</p>");
		}

		// save a record of all the values used for creation of edit page
		// we will use these values against the submitted values to know what values changed
		try {
            HrvInfo.setSessionValue(session, thisItem.getMetaKey() + "cache", cachedValues);
		} catch (Exception e) {
			System.out.println ("Missing cache for " + thisItem.getMetaKey ());
		}

		return result;
	}

	/**
    * Creates the HTML string which represents the column properties of
    * a table.
	 *
    * @return                     HTML string.
    */
	private String processColumns ()
			throws Exception {

		return colProps.toHtml ();
	}


	/**
	     * Load the table columns into the column control
	 	 *
	     */
	 private void initColumns (NamedList objects)
			throws Exception {

		 String lib = (String) objects.getValue ("writeLib");

		// get a data set interface from the current connection
		ConnectionInterface ci = ConnectionInterface.getInstance(session);

		DataSetInterface dsi = (DataSetInterface) Util.newInstance(ci.getRocf(),
				ci.getCon(), DataSetInterface.class);

		// set the data set to read
		dsi.setDataSet(lib + "." + key );

		// get the table column count
		int colCnt = dsi.getColumnCount();

		// Get column information
		String[] cInfoNames = dsi.getColumnInfoNames();

		NamedList colInfo = new NamedList();
		NamedList temp = null;

		// convert values to lower case for lookup purposes
		for (int x = 0; x < cInfoNames.length; x++) {
			cInfoNames[x] = cInfoNames[x].toLowerCase();
		}

		NamedList columns = new NamedList(true);

		// add each column with its column information
		for (int y=1; y <= colCnt; y++) {
			temp = new NamedList (true);
			columns.add((String) dsi.getColumnInfo(y, "NAME"), temp);
			for (int x = 0; x < cInfoNames.length; x++) {
				temp.add(cInfoNames[x], dsi.getColumnInfo(y, cInfoNames[x]));
			}
		}
		// now set-up the initial MetaInfo for the columns.

		setInitialColumns(columns);
	}

	/**
     * Create proc step for user-described data libraries.
	 *
	 */
	public void createProgram ()
            throws Exception {
		StringBuffer SB = new StringBuffer ("");
		String metalibref = properItem.getMetaKey();
		String metaWriteLib = ItemBean.PUBLIC_DATA_LIBREF;
		if (thisItem.getMetaLocation()==ItemBean.PRIVATE_LOC) {
			String metaWriteLibref = ItemBean.PRIVATE_DATA_LIBREF;
		}
		String path = thisItem.getAttributeValue("program");
		OptionBean opt = OptionBean.getInstance(session);
		String datapw = opt.getOption ("whpw");
		if (tabletype.equalsIgnoreCase ("SAS")) {
            String usesys = thisItem.getAttributeValue("usesystem");
            String tmp   = thisItem.getAttributeValue("datapw");
        	// set data password macro variable
            SB.append ("options nosource;");
            SB.append ("%let DATAPW=;");
            if (usesys != null && !usesys.equals ("N")) {
	            SB.append ("%let DATAPW=&datapssp;");
            } else if (tmp != null && !tmp.equals ("")) {
                SB.append ("%let DATAPW=(pw=" + tmp +");");
            }
			SB.append ("options &source;");
			// create libname
			int x = path.lastIndexOf ("/");
			if (x < 0) {
				x = path.lastIndexOf ("\\");
			}
			String lnPath = path.substring (0, x+1);
			String dsn = path.substring (x+1);
            x = dsn.indexOf (".");
			if (x >= 0) {
            	dsn = dsn.substring (0, x);
            }
			// a member name that is no plain SAS name goes in as a name literal
			if (!dsn.matches ("[A-Za-z_][A-Za-z0-9_]*")) {
				dsn = "'" + dsn.replace ("'", "''") + "'n";
			}
			// a quote in the path is doubled so the path stays one quoted string
			SB.append("libname " + metalibref + " '" + lnPath.replace ("'", "''") + "';");
			SB.append ("proc sql;");
			SB.append ("create view dwdata." +
				metalibref + "&datapssp" + " as");
			SB.append (" "); // separates the view name from the select
			// create view
			SB.append ("select * ");
			SB.append ("from " + metalibref + "." + dsn + "&datapw");
			SB.append (";");
			SB.append ("quit;");
			SB.append ("%let DATAPW=;");
		} else if (tabletype.equalsIgnoreCase ("EXCEL")) {
			String getnames = thisItem.getAttributeValue("getnames");
			String skiprows = thisItem.getAttributeValue("skiprows");
			try {
				Integer.parseInt (skiprows);
			}
			catch (NumberFormatException e) {
				skiprows = "0";
				setAttributeValue ("skiprows", "0");
			}

			// Determine whether the new proc import path should be used
		  	// or the older proc access step.

			String useProcImport = (String) HrvInfo.getConfigValue(USE_PROC_IMPORT);

			if (useProcImport == null) {
				useProcImport = "";
			}

			if (useProcImport.equalsIgnoreCase("yes") ||
				 useProcImport.equalsIgnoreCase("y") ||
				 useProcImport.equalsIgnoreCase("on")){

				SB.append("proc import dbms=excel2000 replace ");
				SB.append(" OUT= dwdata." + metalibref);
				SB.append(" datafile = \"" + path.replace ("\"", "\"\"") + "\";");
				SB.append(" getnames=" + getnames + ";");
				SB.append("run;");
			}
			else {
				SB.append("proc access dbms=xls;");
				SB.append("create dwdata." + metalibref + ".access;");
				SB.append("path=\"" + path.replace ("\"", "\"\"") + "\";");
				SB.append("skiprows=" + skiprows + ";");
				SB.append("getnames=" + getnames + ";");
				SB.append("create dwdata." + metalibref + ".view&datapssp;");
				SB.append("select all;");
				SB.append("run;");
			}
		}
		setAttributeValue ("sassource", SB.toString ());
	}

    /**
     * saves the table to the correct library
	 *
     */
    public void createTable () throws Exception {

		tabletype = thisItem.getAttributeValue ("tbltype");
		if (tabletype.equalsIgnoreCase ("SAS") || tabletype.equalsIgnoreCase ("EXCEL")) {
			createProgram ();
		}

		// set refresh flag on and regenerate table
		((TableBean) thisItem).refreshItem (true);
		writeOut ("NEWSAVE");

            //  Set table properties meta key to the "proper" DirItem
			properItem.setMetaKey (thisItem.getMetaKey ());
			int outLoc = properItem.getMetaLocation ();
			String propKey = properItem.copyItemToTemp(outLoc);
			
			//  Need to reset the temp thisItem to be a SASTABLE again.
			thisItem.setTemp(true);
			thisItem.setMetaKey(propKey);
    }

    /**
     * Helper Method to add item-specific event handlers to the HTML attributes.
   */
    protected final String itemSpecificOverrides (String headerName,
								NamedList items,
								String dataItem,
								NamedList msgList,
								String controlType,
								String valueAttr,
								String extraAttr) throws Exception {
		String extra = extraAttr;
        if (dataItem.equals("name")) {
            extra = "onChange='" +
                    "saveCurrent ();" +
                    "changeColumns ();" +
                    "writeFormValues ();'";
        }
		else if (dataItem.equalsIgnoreCase ("usesystem")) {
            extra = "onClick='onChange ();'";
		}
        else if (dataItem.equalsIgnoreCase("updatecols")) {
            extra = "onClick='updateCols ();'";
		}
		else if (dataItem.equalsIgnoreCase ("notallowcopy")) {
			extra = "onClick='disableCopyButton ();'";
		}
        boolean isAdmin = HrvInfo.isUserAdmin(session);
		String loggedInUser = HrvInfo.getUser(session);
		int pos = thisItem.getMetadataPath().indexOf(loggedInUser);

		if (dataItem.equalsIgnoreCase ("coldesc") ||
				dataItem.equalsIgnoreCase ("colformat") ||
				dataItem.equalsIgnoreCase ("colinformat") ||
				dataItem.equalsIgnoreCase ("colorder")) {

			// add the javascript focus handler for editable column fields
			extra += " onFocus=\"colsFocusFunction ('" + dataItem + "');\"";
		}

		return extra;
    }

	/**
	 * Load the column information into the MetaBean.
	 *
	 * @param columns column information NamedList
	 */
	private void setInitialColumns (NamedList columns)
        throws Exception {

		String attrs[] = {
			"parent",
			"key",
			"security",
			"type",
			"order",
			"analtype",
			"index"
		};

		// create a column entry in the MetaBean
		for (int x = 0; x < columns.size(); x++) {
			String colName = columns.getName(x);
			thisItem.setMetaSubList("columns", colName);

			NamedList colAtts = (NamedList) columns.getValue (x);

			// grab column attributes and write to Metadata Bean
			for (int y = 0; y < colAtts.size (); y++) {
				String attr = colAtts.getName(y);

				// if name attribute, skip it as it is not needed
				if (attr.equalsIgnoreCase("NAME"))
					continue;

				if (attr.equalsIgnoreCase ("LABEL"))
					thisItem.setMetaSubListAttribute("columns", colName, "desc", colAtts.getValue(y).toString ());
				else
					thisItem.setMetaSubListAttribute("columns", colName, attr, colAtts.getValue(y).toString ());
			}

			// add default values to attributes
			for (int y = 0; y < attrs.length; y++) {
				String currentAttr = attrs[y];

				String value = "";

				if (currentAttr.equals ("type")) {
					String type = thisItem.getMetaSubListAttribute ("columns", colName, "format");

					type = type.length () > 0 ? type.substring (0,1) : "";

					if (type.equals ("$")) {
						value = "C";
					}
					else if (type.equals("M") || type.equals("Y") || type.equals("D")) {
						value = "D";
					}
               else {
						value = "N";
					}
				}
				else if (currentAttr.equals("order")) {
                    value = String.valueOf (x);
                }

				thisItem.setMetaSubListAttribute ("columns", colName, currentAttr, value);
			}
		}
	}

	/**
	 * Initialize/re-initialize the application bean to process table
	 * properties.
	 	 *
		 *
	     * @param thisItem    new table item.
	     * @param properItem  exist table.
	     */
    private void genericInit(TableBean thisItem,
							 TableBean properItem)
        throws Exception {

		msgPrefix = TABLE_MSG_PREFIX;
		date = new Date ();
		thisDate = date.toLocaleString ();
		user = HrvInfo.getUser (session);
		this.thisItem = thisItem;
		this.properItem = properItem;

		// if creating a new non-HRV table, use the proper table's key as the dataset name
        if (command != null &&
			command.equalsIgnoreCase("NEW") &&
			!getAttributeValue("tbltype").equals ("HRV")) {
				setAttributeValue("datasetname", this.properItem.getMetaKey());
        }

		// get current table type
        String tableType = this.thisItem.getAttributeValue("tbltype");

		if (tableType == null || tableType.equals (""))
			tableType = "HRV";

		// set application bean to handle data namespaced according to table type
        String applPropName = "table" + tableType.toLowerCase () + "props";

        applBean = new GenericApplBean (session, thisItem.getMetaRepository(), applPropName,
			applPropName);

        // initialize object references
        cachedValues = new NamedList();

        // remove current item from session
        HrvInfo.removeSessionValue(session, this.thisItem.getMetaKey() + "cache");
	}

	/**
	     * Set changed column information back directly
	 	 *
	 	 *
	     * @param request  request object from page.
	     */
    public void setColumns(HttpServletRequest request) throws Exception {
		// grab columns from the column lookup table
		NamedList colName = colProps.getColumns ();

		// array of column controls
		String[] colData = new String[columnAttrs.length];

		// retrieve form data
		for (int y = 0; y < columnAttrs.length; y++) {
			colData[y] = request.getParameter(columnAttrs[y]);
		}

		// 2D array for variables
		String[][] colAtts = new String[colName.size ()][colData.length];
		String splitter = "\u00B6";

		// create matrix of data values for simpler handling
		// column list
		for (int y = 0; y < colData.length; y++) {
			String tmp = colData[y];
			int splitPos = tmp.indexOf (splitter);
			int nxtVar = 0;

			while (splitPos >= 0) {
				String element = tmp.substring (0, splitPos);
				tmp = tmp.substring (splitPos+1);
				splitPos = tmp.indexOf (splitter);
				colAtts[nxtVar][y] = element;
				nxtVar++;
			}
		}

        // write values from form controls to MetaBean
		int colCnt = 0;

		((TableBean) thisItem).getColumns ();

		while (((TableBean) thisItem).nextColumn ()) {
			for (int z = 0; z < colAtts[colCnt].length; z++) {
				((TableBean) thisItem).setColumnAttributeValue (columnAttrs[z], colAtts[colCnt][z]);
			}
			colCnt++;
		}

		thisItem.write ();
    }

    /**
     * Create a checkbox control.
	 *
     * @param ctrl                 ListCtrl HTML fragment object.
     * @param header               Attribute header.
     * @param attrName             Attribute name.
     * @param items                Item attributes.
     * @param labels               Localized labels.
     * @param extra                Additional control attributes.
     */
    public void addCheckbox (ListCtrl ctrl,
                             String header,
                             String attrName,
                             NamedList items,
                             NamedList labels,
                             String extra) {
        String prompt = (String) labels.getValue(msgPrefix + attrName);
        String onValue = (String) items.getValue("ONVALUE");
        String defaultValue = (String) items.getValue("DEFAULT");
        boolean checked = false;
		String value = null;

        // get attribute value
        try {
            value = getAttributeValue(attrName);
        }
        catch (Exception e) {
            // get default value
            if (defaultValue != null) {
                value = defaultValue;
            }
        }

        if (null == value && defaultValue != null) {
            value = defaultValue;

            try {
                setAttributeValue(attrName, value);
            }
            catch (Exception e) {
				System.out.println ("Error setting default attribute value");
            }
        }

        if (null != value && value.equals(onValue)) {
            checked = true;
        }

        ctrl.addCheckbox(header, attrName, prompt, onValue, checked, extra);

        if (checked) {
            cachedValues.add(attrName, "CHECKED");
        }
        else {
            cachedValues.add(attrName, "not_checked");
        }
    }

    /**
     * Create a field control.
	 * <p>Uses the input section header, plus the attribute name, the
	 * list of Item attributes, the list of localized labels.
     *
     * @param ctrl                 ListCtrl HTML fragment object.
     * @param header               Attribute header.
     * @param attrName             Attribute name.
     * @param items                Item attributes.
     * @param labels               Localized labels.
     * @param extra                Additional control attributes.
     */
    public void addField(ListCtrl ctrl,
                         String header,
                         String attrName,
                         NamedList items,
                         NamedList labels,
                         String extra) {
        String prompt = (String) labels.getValue(msgPrefix + attrName);

		if (attrName.equalsIgnoreCase("program")) {
			prompt = (String) labels.getValue(msgPrefix + tabletype + attrName);
		}

        String value  = "";
        String defaultValue = "";

        if (!thisItem.getMetaKey().equals("")) {
        	try {
            	value = getAttributeValue(attrName);
            } catch (Exception e) {
            		value = "";
            }
        }
        // Prevents a "null" appearing as data the control data field.
        if (null == value || value.equalsIgnoreCase ("null"))
            value = "";

        String size = (String) items.getValue("SIZE");

		if (attrName.equalsIgnoreCase ("collength")) {
			ctrl.setReadOnly (true);
		}

		if (attrName.equalsIgnoreCase ("coldesc") ||
				attrName.equalsIgnoreCase ("colformat") ||
				attrName.equalsIgnoreCase ("colinformat") ||
				attrName.equalsIgnoreCase ("colorder")) {
			ctrl.setReadOnly (false);
		}

        ctrl.addField(header, attrName, prompt, value, size, extra);

		if (attrName.equalsIgnoreCase ("coldesc") ||
				attrName.equalsIgnoreCase ("collength") ||
				attrName.equalsIgnoreCase ("colformat") ||
				attrName.equalsIgnoreCase ("colinformat") ||
				attrName.equalsIgnoreCase ("colorder")) {
			ctrl.setReadOnly (readOnly);
		}

        cachedValues.add(attrName, value);
    }

    /**
     * Check to see if the to-be-saved value is different from the value previously cached.
	 * @param request         An HttpServletRequest object.
	 * @param attrName      Item attribute name.
     * @return                True if the cache and requested values are different.
     */
    private boolean itemChanged(HttpServletRequest request, String attrName) {
       	String newValue = request.getParameter(attrName);

        if (!((String) cachedValues.getValue(attrName)).equalsIgnoreCase(newValue)) {
            return (true);
        }

        return (false);
    }

    /**
     * Based on parameter information passed, determine the type of
	 * save operation to perform regarding saving to metadata repository.
	 *
     * @param request              An HttpServletRequest object.
     */
    public void writeOut (HttpServletRequest request) throws Exception {
		writeOut (request.getParameter ("command"));
	} // end writeOut

	public void writeOut (String commandString) throws Exception {

		if (!(tabletype.equalsIgnoreCase ("HRV")) && thisItem.getAttributeValue ("datasetname") != null)  {
			thisItem.removeAttribute ("datasetname");
		}

		thisItem.setTemp (true);
		thisItem.write ();
		int outPropLoc = MetaBean.PUBLIC_LOC;

		if (!HrvInfo.isUserAdmin(session)) {
			outPropLoc = MetaBean.PRIVATE_LOC;
		}
		String propKey = thisItem.copyItem (outPropLoc);
		thisItem.removeItem ();
		thisItem.setTemp (false);

		// now reset the temporary table so we can copy it as needed
		oldKey = properItem.getMetaKey ();
		thisItem.setMetaKey (oldKey);
		((TableBean) thisItem).removeItem (false);  // this is the sastable

		// now reset the temp table for re-copy up the directory
		thisItem.setMetaKey (propKey);
		thisItem.renameItem (oldKey);
		thisItem.setMetaKey (oldKey);
	}


    /**
     * Updates the thisTable object with the specified values of the UI, which are determined by the contents of the request parameter.
	 * <p>
	 * After updating the thisTable object with the current values, the table is written to the metadata repository in the
	 * correct location based on whether the user is an administrator, unless the command is EDIT.

     * @param request              An HttpServletRequest object.
     */
    public void save (HttpServletRequest request) throws Exception {
        boolean changed = false;

		// Set the flag so a copy is done to the temp area
		thisItem.setTemp(true);

		if (tabletype.equalsIgnoreCase ("EXCEL") || tabletype.equalsIgnoreCase ("SAS")) {
			changed = itemChanged(request,"program");
		}

		if (!changed && tabletype.equalsIgnoreCase ("EXCEL")) {
			changed = itemChanged (request, "skiprows");
			if (!changed) {
				changed = itemChanged (request, "getnames");
			}
		}

    		// save generic items
		GenericSave (request);

        // save column information
		saveColumns (request);

		// if changes to Access process attributes, update program
		if (changed) {
			updateProgram ();
		}

		if (!request.getParameter("command").equalsIgnoreCase("EDIT")) {
			writeOut(request);
		}
	}


	/**
	     * Set column information
	 	 *
	     */
    private void saveColumns (HttpServletRequest request)
        throws Exception {

		// request parameter names of the column attributes
		String[] colParams = {
			"columnparent",
			"columnkey",
			"columnsecurity",
			"columndesc",
			"columntype",
			"columnlength",
			"columnformat",
			"columninformat",
			"columnanaltype",
			"columnextdesc",
			"columnorder"};

		String splitter = "\u00B6";

		// retrieve names of columns to be edited
		String colString = request.getParameter ("column");

		NamedList columns = new NamedList ();
		int splitPos = colString.indexOf (splitter);

		// create multiselect
		while (splitPos > 0) {
			String colName = colString.substring (0, splitPos);
			colString = colString.substring (splitPos+1);
			splitPos = colString.indexOf (splitter);
			columns.add (colName, colName);
		}

		// grab columns from the column values from request
		String[] colData = new String[colParams.length];

		// retrieve form data
		for (int y = 0; y < colParams.length; y++) {
			colData[y] = request.getParameter (colParams[y]);
		}

		((TableBean) thisItem).getColumns ();

		// create a hash map for the column data
		HashMap colAtts = new HashMap ();

		// initialize the array to a copy of the column data
		String[] tmpCol = new String[colData.length];

		for (int tmp = 0; tmp < colData.length; tmp++) {
			tmpCol[tmp] = colData[tmp];
		}

		// loop through column list, extracting the column data
		for (int x = 0; x < columns.size (); x++) {
			String curCol = columns.getName (x);

			// create entry in column array
			List colList = new ArrayList ();
			colAtts.put (curCol, colList);

			// loop through the column attributes, extracting from values
			for (int y = 0; y < tmpCol.length; y++) {
				String element = tmpCol[y];
				colList.add (element.substring (0, element.indexOf (splitter)));
				tmpCol[y] = element.substring (element.indexOf (splitter) + 1);
			}
		}

        // Write values from form controls to MetaBean
		int colCnt = 0, z = 0;

		// set order from the column position if order not set
		while (((TableBean) thisItem).nextColumn ()) {
			List atts = (List) colAtts.get (((TableBean)thisItem).getCurrentColumn ());

			// column not listed for editing in this request
			if (atts == null) {
				colCnt++;
				continue;
			}

			for (z = 0; z < atts.size (); z++) {

				// strip leading "column" from column attribute name
				String colAttrName = colParams[z];
				colAttrName = colAttrName.substring ("column".length ());
				// if order, special handling to ensure value exists
				if (colAttrName.equalsIgnoreCase ("order")) {
					String theVal = (String) atts.get (z);
					if (theVal == null || theVal.equals("")) {
						Integer colOrder = new Integer(colCnt+1);
						((TableBean) thisItem).setColumnAttributeValue(colAttrName, colOrder.toString ());
					}
					else {
						((TableBean) thisItem).setColumnAttributeValue(colAttrName, (String) atts.get (z));
					}
				}
				else {
					((TableBean) thisItem).setColumnAttributeValue(colAttrName, (String) atts.get (z));
            	}
			}
			colCnt++;
		}
	}

  /**
     * Regenerate the program for the table.
   */
  private void updateProgram () throws Exception{
    createProgram();
	}

}
