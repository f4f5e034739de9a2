package com.ralnoro.hrv;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class ReportPropertyBean extends GenericPropertyBean
{
	private final static String REPORT_MSG_PREFIX = "REPORT";
	private String user = "";
	private java.util.Date date = null;
	private String thisDate = "";
	private String catItem = "";
	ReportBean properItem = null;
	
	/**
	* Constructor
	*/
	public ReportPropertyBean (HttpSession ssn, ReportBean item, String cmd, String key) throws Exception
	{
		super (ssn);

		msgPrefix = REPORT_MSG_PREFIX;
		command = cmd;
		oldKey  = key;
		thisItem = item;
		properItem = new ReportBean (session);
		properItem.setMetaLocation (thisItem.getMetaLocation ());
		properItem.setMetaKey (oldKey);

		// A missing subtype counts as "report", and webmddb shares the prcrprt property set. The
		// result is lowercased, so "WEBMDDB" gives appName "prcrprtprops" and "Report" gives
		// "reportprops".
		String subtype = thisItem.getAttributeValue ("subtype");
		if (subtype == null)
			subtype = "report";
		else if (subtype.equalsIgnoreCase ("webmddb"))
			subtype = "prcrprt";
		subtype = subtype.toLowerCase ();
		String appName = subtype + "props";
		applBean = new GenericApplBean (session, item.getMetaRepository (), appName, appName);

		cachedValues = new NamedList ();
		
		// remove the session variable which contains prior instances
		// of this item
		HrvInfo.removeSessionValue (session, thisItem.getMetaKey () + "cache");
	}
	
	/**
	* This method is like the parent GenericPropertyBean method,
	* except that for webmddb reports without a "drillable"
	* parameter the value is always set, even if unchanged.
	*/
	public void processDropmenu (HttpServletRequest request, String name)
	{
		boolean forceSet = false;
		String fieldValue = null, key = null;
		try { fieldValue = thisItem.getAttributeValue ("subtype"); } catch (Exception e) {}
		// A failure reading the subtype leaves fieldValue null, which only turns off forceSet.
		if ("WEBMDDB".equalsIgnoreCase (fieldValue) && request.getParameter ("drillable") == null)
			forceSet = true;

		fieldValue = request.getParameter (name);
		if (fieldValue == null)
			return;

		// With no cache, the value is compared against a placeholder, so it is normally written.
		key = "BAD_CACHE";
		if (cachedValues != null)
			key = (String) cachedValues.getValue (name);

		// The comparison ignores case, so a change in case alone is not saved unless forceSet is
		// on. A missing cached value always counts as different.
		if (! fieldValue.equalsIgnoreCase (key) || forceSet)
		{
			try { setAttributeValue (name, fieldValue); }
			catch (Exception e) { System.out.println ("Exception (processDropmenu): " + e); }
		}
	}
	
	/**
	* Override the parent so that values set in the metaname tag
	* do not overwrite those stored in the metabase instead.
	*/
	public void addCheckbox (ListCtrl vehicle, String formName,
							 String itemName, NamedList attrNL,
							 NamedList promptNL, String overrides)
	{
		String dispName = (String) promptNL.getValue (msgPrefix + itemName);
		String onValue = (String) attrNL.getValue ("ONVALUE");
		String defaultValue = (String) attrNL.getValue ("DEFAULT");
		boolean selected = false;
		String metaValue;

		try
		{
			metaValue = getAttributeValue (itemName);
		}
		catch (Exception e)
		{
			if (defaultValue != null)
				metaValue = defaultValue;
			else
				metaValue = null;
		}

		// An empty or missing stored value takes the DEFAULT and writes it back to the item.
		if ((null == metaValue) || (metaValue.equals ("")))
		{
			if (defaultValue != null)
			{
				metaValue = defaultValue;
				try
				{
					setAttributeValue (itemName, metaValue);
				}
				catch (Exception e) { System.out.println ("Error setting default attribute value"); }
			}	
		}

		if (null != metaValue)
		{
			// The match against ONVALUE is case-sensitive. A null value leaves the box unchecked.
			if (metaValue.equals (onValue))
			{
				selected = true;
			}
		}
		vehicle.addCheckbox (formName, itemName, dispName, onValue, selected, overrides);
		// The cache keeps "CHECKED" or "not_checked" for this item.
		if (selected)
			cachedValues.add (itemName, "CHECKED");
		else
			cachedValues.add (itemName, "not_checked");
	}
	
	/**
	* During a save, write the item and copy it to the public
	* location (administrators) or the private location. Unless
	* the item is new, the copy replaces the original item.
	*/
	public void writeOut (HttpServletRequest request) throws Exception
	{
		String cmd = request.getParameter ("command");
		
		thisItem.write ();

		int newLoc = MetaBean.PUBLIC_LOC;
		if (! HrvInfo.isUserAdmin (session))
			newLoc = MetaBean.PRIVATE_LOC;
		String newKey = thisItem.copyItem (newLoc);
		thisItem.removeItem ();
		thisItem.setTemp (false);
		// "NEW" is a case-sensitive substring match, so any command containing it keeps the copy's
		// new key.
		if (cmd.indexOf ("NEW") < 0)
		{
			thisItem.setMetaKey (oldKey);
			((ReportBean) thisItem).removeItem (false);
			thisItem.setMetaKey (newKey);
			thisItem.renameItem (oldKey);
		}
		thisItem.setMetaKey (newKey);
		if (cmd.indexOf ("NEW") < 0)
			thisItem.setMetaKey (oldKey);
	}
	
	/**
	* This method saves the item in the metaserver.
	*/
	public void save (HttpServletRequest request) throws Exception
	{
		try
		{
			GenericSave (request);
			// EDIT, in any case, saves without copying. Exceptions, including a missing command,
			// are printed and passed on to the caller.
			if (! request.getParameter ("command").equalsIgnoreCase ("EDIT"))
				writeOut (request);
		}
		catch (Exception e) { System.out.println ("Exception (save): " + e); throw e; }
	}

	/**
	* This method is used to update the attribute value for
	* the attribute indicated. If the metaname is 'file' and the
	* value contains a "." then it is assumed it is a file that is
	* being set and the entry attribute is removed. Conversely, if
	* it does not, then it is assumed it is a catalog entry, which
	* is stored as 'entry', and the file attribute is removed.
	*/
	protected void setAttributeValue (String key, String value) throws Exception
	{
		// Attributes change only while the item is temporary. Otherwise the call does nothing.
		if (thisItem.isTemp ())
		{
			// The "novalue" display label is stored as an empty string.
			if (value.equalsIgnoreCase (vM.getLabel ("novalue")))
				value = "";
		
			if (key.equalsIgnoreCase ("file"))
			{
				// A value with no "." is stored as the catalog "entry", for example "work.rpt"
				// stays under file. Only one of file and entry is kept.
				if (value.indexOf (".") < 0)
				{
					key = "entry";
					try { thisItem.removeAttribute ("file"); }
					catch (Exception e) { /* do nothing */ }
				}
				else
					try { thisItem.removeAttribute ("entry"); }
					catch (Exception e) { /* do nothing */ }
			}
			if (key.equalsIgnoreCase ("drillable"))
			{
				// Drillable YES makes the report webmddb, clears the run date and drops
				// output_format and device. Any other value makes it prcrprt.
				if (value.equalsIgnoreCase ("YES"))
				{
					thisItem.setAttributeValue ("subtype", "WEBMDDB");
					thisItem.setAttributeValue ("rundate", "");
					try
					{
						thisItem.removeAttribute ("output_format");
						thisItem.removeAttribute ("device");
					}
					catch (Exception e) { /* do nothing */ }
				}
				else
					thisItem.setAttributeValue ("subtype", "prcrprt");
			}
			
			thisItem.setAttributeValue (key, value);
			
			// Setting desc gives an item with no subtype the PRCRPRT subtype.
			if (key.equalsIgnoreCase ("desc"))
			{
				String subtype = thisItem.getAttributeValue ("subtype");
				if ((subtype == null) || (subtype.equals ("")))
					thisItem.setAttributeValue ("subtype", "PRCRPRT");
			}
			// Always reset the runtime when changing
			// the output format.
			if (key.equalsIgnoreCase ("output_format"))
				thisItem.setAttributeValue ("rundate", "");
		}
	}
	
	/**
	* This method returns the attribute values associated
	* with metaname (key) passed in to the function. Some
	* required work being done.
	*/
	protected String getAttributeValue (String key) throws Exception
	{
		String value = thisItem.getAttributeValue (key);
		if (key.equalsIgnoreCase ("file")) // set the catalog item
		{
			// Catalog items keep their value under "entry", so "file" falls back to it.
			if (value == null)
				value = thisItem.getAttributeValue ("entry");
		}
		else if (key.equalsIgnoreCase ("output_format"))
			value = ((ReportBean) thisItem).getOutputFormat ();
		else if (key.equalsIgnoreCase ("catitem"))
		{
			if (thisItem.getAttributeValue ("entry") != null)
				value = "YES";
			else
				value = "NO";
		}
		else if (key.equalsIgnoreCase ("tables"))
		{
			String tableKey = thisItem.getAttributeValue ("tablekey");
			// A missing or non-numeric tableloc throws NumberFormatException.
			int tableLoc = Integer.parseInt (thisItem.getAttributeValue ("tableloc"));
			TableBean table = new TableBean (session);
			table.setMetaLocation (tableLoc);
			table.setMetaKey (tableKey);
			
			String tableDesc = table.getAttributeValue ("desc");
			if ((tableDesc != null) && (! tableDesc.equals ("")))
				value = tableDesc;
		}
		else if (key.equalsIgnoreCase ("columns"))
		{
			NamedList colNL = ((ReportBean) thisItem).getColumns ();

			String tableKey = thisItem.getAttributeValue ("tablekey");
			int tableLoc = Integer.parseInt (thisItem.getAttributeValue ("tableloc"));
			TableBean table = new TableBean (session);
			table.setMetaLocation (tableLoc);
			table.setMetaKey (tableKey);
			
			NamedList nl = new NamedList ();
            for (int i = 0; i < colNL.size (); i++)
			{
				String colKey = (String) colNL.getValue (i);
				int commaLoc = colKey.indexOf (",");
				// A type suffix is stripped, so "SALARY,N" becomes "SALARY". A comma at index 0 is
				// kept.
				if (commaLoc > 0) // parse out the comma & data type
					colKey = colKey.substring (0, commaLoc);
				table.setColumnKey (colKey);
				String colDesc = table.getColumnAttributeValue ("desc");
				// A column with no description shows its key.
				if ((colDesc == null) || (colDesc.equals ("")))
					colDesc = colKey;
				nl.add (colKey, colDesc);
			}

			// Descriptions are joined with "<br>" for HTML display.
			value = "";
			for (int i = 0; i < nl.size (); i++)
			{
				
				value += ((String) nl.getValue (i));
				if (i < (colNL.size () - 1))
					value += "<br>";
			}
		}
		
		// Callers never receive null; a missing attribute reads as "".
		if (value == null)
			value = "";

		return value;
	}
	
	/**
	* Returns the TableBean associated with this item.
	*/
	private TableBean getTableBean () throws Exception
	{
		NamedList tables = thisItem.getMetaSubList ("tables");
		// Only the first entry of the "tables" sub-list is used. The first character is skipped
		// and the libref runs up to the period, so "xMYLIB.T1" gives libref "MYLIB" and key "T1".
		// An entry without a period throws.
		String tableOption = (String) tables.getValue (0);
		int periodLoc = tableOption.indexOf (".");

		// get the table key (remove the libref)
		String tableKey = tableOption.substring (periodLoc + 1);
		String libref = tableOption.substring (1, periodLoc);
		TableBean table = new TableBean (session);
		table.setMetaKey (tableKey);
		int tableLoc = TableBean.PUBLIC_LOC;
		if (libref.equalsIgnoreCase (TableBean.PRIVATE_DATA_LIBREF))
			tableLoc = TableBean.PRIVATE_LOC;
		table.setMetaLocation (tableLoc);
		return table;
	}
	
	/**
	* Override parent to add the client-side onClick handlers
	* for the "notallowcopy" and "drillable" items.
	*/
	protected final String itemSpecificOverrides (String itemType, NamedList attrNL,
							String itemName, NamedList propNL,
							String dispName, String dispValue, String result) throws Exception
	{
		// The handler replaces any incoming result rather than adding to it.
		if (itemName.equalsIgnoreCase ("notallowcopy"))
			result = "onClick='disableCopyButton ();'";
		else if (itemName.equalsIgnoreCase ("drillable"))
			result = "onClick='disableDevice ();'";
		return result;
	}

	/**
	* Override the parent so that the metakey item shows the
	* original key of the report (or none for a new report).
	*/
	public void addText (ListCtrl vehicle, String formName,
	                     String itemName, NamedList attrNL,
	                     NamedList promptNL)
	{
		String dispName = (String) promptNL.getValue (msgPrefix + itemName);
		String dispValue;
		if (! thisItem.getMetaKey ().equals (""))
		{
			try
			{
				// The metakey row shows the "None.txt" label for new reports and the original key
				// for others.
				if (itemName.equalsIgnoreCase ("metakey"))
				{
					VisMsg vM = VisMsg.getInstance (session);
					if (command.toUpperCase ().indexOf ("NEW") >= 0)
						dispValue = vM.getLabel ("None.txt");
					else
						dispValue = properItem.getMetaKey ();
					dispName = vM.getLabel ("TABLE" + itemName + ".txt");
				}
				else
					dispValue = getAttributeValue (itemName);
			}
			catch (Exception e)
			{
				dispValue = vM.getLabel ("novalue");
			}
		}
		else
		{
			// For a new item without a key, the value comes from the cache. This needs an exact
			// "NEW".
			if (command.equals ("NEW"))
				dispValue = (String) cachedValues.getValue (itemName);
			else
				dispValue = vM.getLabel ("novalue");
		}
		// A missing cached value shows the "novalue" label.
		if (null == dispValue)
			dispValue = vM.getLabel ("novalue");

		// display the date in uniform manner
		if (itemName.equalsIgnoreCase ("rundate"))
			dispValue = HrvInfo.convertDate (session, dispValue);

		vehicle.addText (formName, dispName, dispValue);
		cachedValues.add (itemName, dispValue);
	}


	/**
	* Override the parent to allow for one of the option
	* listboxes to be run through the table bean API
	*/
	public final void addListBox (ListCtrl vehicle, String formName,
	                              String key, NamedList attrNL,
	                              NamedList promptNL,
	                              String overrides)
	{
try {
		String dispName = (String) promptNL.getValue (REPORT_MSG_PREFIX + key);

		String indivSize = (String) attrNL.getValue ("SIZE");
		String multiValue = (String) attrNL.getValue ("MULTIPLE");
		if (multiValue == null)
			multiValue = "";

		// Channels are listed only when the LDAP publish setting is "on" and the item is public.
		// Otherwise, or on any failure, no list box is added.
		if (key.equalsIgnoreCase ("publishchannels") )
		{
			String dePublish = (String) HrvInfo.getConfigValue (ConnectionInterface.LDAP_PUBLISH_TAG); 
			if ( dePublish != null && dePublish.equalsIgnoreCase("on") && 
				thisItem.getMetaLocation () == MetaBean.PUBLIC_LOC)
			{
				try
				{
					NamedList options = new NamedList ();
					options.setCaseSensitivity (true);
					PublishSubscribeManager psm = new PublishSubscribeManager (ConnectionInterface.getInstance (session));
					java.util.Vector channels = psm.getChannels ();
					NamedList cur = new NamedList ();
					NamedList channelNL = thisItem.getMetaSubList ("publishchannels");
					for (int i = 0; i < channels.size (); i++)
					{
						String subDept = (String) channels.get (i);
						// Selections are given as positions in the channel list.
						if (channelNL.indexOfValue (subDept) >= 0)
							cur.add (String.valueOf (i), String.valueOf (i));
						options.add (subDept, subDept);
					}
					vehicle.addListBox (formName, key, dispName, options, cur, overrides, indivSize, multiValue);
					return;
				}
				catch (Exception e)
				{
				}
			}
			// publish channels are only shown when publishing is on
			return;
		}
		
		/* Add list box for options to run on linked tables by using table bean API */
		else if (key.equalsIgnoreCase ("reportTables"))
		{
			NamedList options = new NamedList ();
			NamedList defaults = new NamedList ();
			TableBean myTable  = new TableBean (session);
			int minLoc		= TableBean.PUBLIC_LOC;															// minimum level to loop through tables in catalog
			int maxLoc 	   	= TableBean.PRIVATE_LOC;  												// maximum level - determined if logged in as admin or not
			int loc;
			List tables;
			NamedList availablePrompts;
			String selectedTables = thisItem.getAttributeValue (key);  						// retrieve the items to be selected
			if (selectedTables == null)
				selectedTables = "";
			String tempItemKey;
			int newIndex = 0;
			boolean adminRights = HrvInfo.isUserAdmin (session);
			// Admins see only public tables. Other users see every location from public through
			// private.
			if (adminRights)  																		// if on admin rights, then not necessary to search private catalog
			{
				maxLoc = minLoc;
			}
			// The blank first option shifts each table's position by one, which is why the
			// defaults use newIndex + 1.
			options.add ("", "");
			for (loc = minLoc; loc <= maxLoc; loc++)											// determine if run through public or private catalog
			{
				myTable.setMetaKey ("");
				myTable.setMetaLocation (loc);
				tables = myTable.getItemsSorted ("desc");										// return list of tables in specified location
				String tempKey;
				for (int i = 0; i < tables.size (); i++)
				{
					tempKey   = (String) tables.get (i);
					myTable.setMetaKey (tempKey);
					tempItemKey = myTable.getAttributeValue ("desc");
					availablePrompts = myTable.getUserPrompts ();
					// Tables without user prompts are left out and take no position.
					if (availablePrompts.size () > 0)
					{
						// Option keys are the location, an underscore and the table key. These are
						// matched against the saved "reportTables" string.
						options.add (loc + "_" + tempKey, tempItemKey);
 						if ((" " + selectedTables + " ").indexOf (" " + loc + "_" + tempKey + " ") >= 0)
						{
							defaults.add (String.valueOf (newIndex + 1), String.valueOf (newIndex + 1));
						}
						newIndex++;
					}
				}
			}
			vehicle.addListBox (formName, key, dispName, options, defaults, overrides, indivSize, multiValue);
			return;
		}
		
		genericListBoxAdd (vehicle, formName, key, attrNL, promptNL, overrides);
}
catch (Exception e) { System.out.println ("Exception (addListBox): " + e.toString ()); }
	}


	/**
	* Replace the listbox selections into the metadata respository.
	*/
	public void processListBox (HttpServletRequest request, String dispName)
	{
		String[] values = request.getParameterValues (dispName);

		if (dispName.equalsIgnoreCase ("publishchannels"))
		{
			NamedList channelNL = new NamedList ();
			if (null != values)
			{
				for (int i = 0; i < values.length; i++)
					channelNL.add (values [i], values[i]);
			}		
			try { ((ReportBean) thisItem).setChannels (channelNL); }
			catch (Exception e) { System.out.println ("exception"); }
		}
		
		else if (dispName.equalsIgnoreCase ("subject"))
		{
			java.util.Vector subjects = new java.util.Vector ();
			if (null != values)
			{
				for (int i = 0; i < values.length; i++)
					subjects.add (values [i]);
			}
			try { thisItem.setSubjects (subjects); }
			catch (Exception e) { System.out.println ("exception"); }
		}
		
		/* Save selections from list box of report tables */
		else if (dispName.equalsIgnoreCase ("reportTables"))
		{
			// Selections are saved as one space-separated string. Having none saves "".
			String returnString = "";
			if (null != values)
			{
				for (int i = 0; i < values.length; i++)
					returnString += values [i] + " ";
				returnString = returnString.trim ();
			}
			try { ((ReportBean) thisItem).setAttributeValue (dispName, returnString); }
			catch (Exception e) { System.out.println ("exception"); }
		}
		
		else
		{
			// Each selected value is set in turn. Having no selection changes nothing.
			if (null != values)
			{
				for (int i = 0; i < values.length; i++)
				{
					try { thisItem.setMetaSubList (dispName, values [i]); }
					catch (Exception e) { System.out.println ("exception"); }
				}
			}
		}
	}
}
