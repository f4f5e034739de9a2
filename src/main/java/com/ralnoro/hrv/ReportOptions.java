package com.ralnoro.hrv;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Manages the options for HRV reporting applications:
 *     1) Displays options in VIS_Controls
 *     2) Updates the settings of options 
 */
public class ReportOptions
{

	/**
	 * ReportOptions keeps a cache of each option's value as last shown by toHtml. save compares
	 * each submitted value with that cache, so only options the user changed are written back to
	 * the ReportBuilder.
	 */
	private static final String MSG_PREFIX       = "RPTOPT";
	private static final String FORMAT_CACHE     = "rptCache";

	// entry definitions	
	private static final String  TYPE            = "TYPE";
	private static final String  SUBSECT         = "SUBSECT";

	private static final String  CHECKBOX        = "CHECKBOX";
	private static final String  DROPMENU        = "DROPMENU";
	private static final String  FIELD           = "FIELD";

	private static final String  ONVALUE         = "ONVALUE";
	private static final String  OFFVALUE        = "OFFVALUE";
	private static final String  ONCLICK         = "ONCLICK";
	private static final String  VALUE           = "VALUE";

	private static final String  SIZE            = "SIZE";

	private static final String  ERROR_CHECKING  = "ERRCK";
	
	/**
	 * Checkboxes are cached as these two markers rather than as their report values, because a
	 * submitted form only says whether a box is checked, not what it is worth.
	 */
	private static final String  ON              = "CHECKED";
	private static final String  OFF             = "not_checked";
	
	/**
	 * Returned by getCacheValue when toHtml has never run. It never equals ON or OFF, so every
	 * checkbox present in the request is then written.
	 */
	private static final String  BAD_CACHE       =  "BAD_CACHE";
	
	private static final String  VALIDATE_IS_INT =  "INTEGER";
	private static final String  VALIDATE_IS_DOUBLE =  "DOUBLE";
	private static final String  VALIDATE_IS_FLOAT =  "FLOAT";
	
    private static final String SEPARATOR = "dm--";
	private static final String  TITLESTYLE = "class=pagetitle";
	
	/**
	 * Stays null until toHtml runs. While it is null, setCacheValue does nothing.
	 */
	private NamedList       cache         = null;

	private final static int DEBUG   = 0;
	private final static boolean TRACE      = false;
    
    private HttpSession session=null;

	/**=================================================================
	 Constructor
	=================================================================**/
	public ReportOptions( HttpSession inSession )
	{
	  session = inSession;
	}  //Constructor
	
	
	/**=================================================================
	 Return the values of options to the Report Specification.
	 @param rptBld          The report object.
	 @param request         The HTTP request object.
	=================================================================**/
	public void save (HttpSession inSession,ReportBuilder rptBld, HttpServletRequest request )
	{
	// The session parameter, not the constructor's session, selects the option metadata here.
	TRACE_IN("save (rptBld,request)");
	
		// Any exception ends the whole pass and is only printed. Options handled before the
		// failure stay applied to rptBld.
		try {
			// Process every option, not just edited ones.
            ReportApplBean rptApplMeta = new ReportApplBean(inSession);
	
			// Initialize section to root
            rptApplMeta.setSectionToRoot();
            // Sections are walked from the root. Each moveSectionDown must be matched by
            // moveSectionUp so that the next section name is resolved at root level.
            NamedList items = rptApplMeta.getItemNames();
            for (int i = 0 ; i < items.length() ; i++)
            {
               String sect = ((String) items.getValue(i) );
               NamedList subsect = rptApplMeta.getItemInfo(sect);
               rptApplMeta.moveSectionDown(sect);
               NamedList options = rptApplMeta.getItemNames();
               for (int j = 0 ; j < options.length() ; j++)
               {
			      String opt = ((String) options.getValue(j) );
                  NamedList opt_info = rptApplMeta.getItemInfo(opt);
                  String opt_type = ( (String) opt_info.getValue(TYPE) );
 			      // The TYPE check ignores case. Options of any other type are skipped.
 			      if (opt_type.toUpperCase().equals(CHECKBOX))
			      	 processCheckbox(rptBld,request,opt_info,opt);
			      else {
			    	  if (opt_type.toUpperCase().equals(DROPMENU))
				    	 processDropmenu(rptBld,request,opt);
			    	  else {
			    		  if (opt_type.toUpperCase().equals(FIELD) )
					     processField(rptBld,request,opt_info,opt);
			    	  }  // not dropmenu
			      }  // not checkbox
               }  // for each option
               rptApplMeta.moveSectionUp(); // up one section
    	    }  // for each options section
		}  // try
		catch( Exception e )
		{
			System.out.println("Exception (save): "+e);
		}		
		
	TRACE_OUT("save");
	} // save  
	
	
	
	/**=================================================================
	 Check if the value of the input checkbox has changed, and if so, 
	 update the Report Spec.
	 @param rptBld          The report object.
	 @param request         The HTTP request object.
	 @param checkboxInfo    The Report Spec information for this stmt.
	 @param attrname        The name of the attribute on the textarea tag.
	=================================================================**/
	private void processCheckbox ( ReportBuilder rptBld,
		                           HttpServletRequest request,
		                           NamedList checkboxInfo,
		                           String attrname)
	{
	TRACE_IN("processCheckbox( request, itemInfo, attrname )");		
		// Browsers submit a checkbox parameter only when it is checked, so null means unchecked
		// and any value means checked.
		String attrValueRequest = request.getParameter( attrname );
		String attrValueCache = getCacheValue( attrname );
		// The value is unchanged from what toHtml rendered, so the report attribute is left alone.
		if (attrValueCache.equals(ON) && attrValueRequest != null)
			return;  // already checked
		if (attrValueCache.equals(OFF) && attrValueRequest == null)
			return;  // already unchecked
		
 		String rptSpecAttrValue = null;
		if (attrValueRequest == null)
		{// Turned off
            rptSpecAttrValue = (String) checkboxInfo.getValue(OFFVALUE);
			setCacheValue(attrname,OFF);
		}
		else
		{
			// Turned on
            rptSpecAttrValue = (String) checkboxInfo.getValue(ONVALUE);
			setCacheValue(attrname,ON);
		} // on
		rptBld.setAttributeValue( attrname, rptSpecAttrValue );
	TRACE_OUT("processCheckbox");
	}  // processCheckbox
	
	
	
	/**=================================================================
	 Check if the value of the input select-option has changed, and if 
	 so, update the Report Spec.
	 @param rptBld          The report object.
	 @param request         The HTTP request object.
	 @param attrname        The name of the attribute on the textarea tag.
	=================================================================**/
	private void processDropmenu (ReportBuilder rptBld,
		                          HttpServletRequest request,
		                          String attrname)
	{
	TRACE_IN("processDropmenu( rptBld, request, attrname )");	
		// A missing parameter leaves the attribute untouched. processField does not work this way:
		// it treats a missing value as empty.
		String attrValueRequest = request.getParameter( attrname );		
		// No value submitted
		if (attrValueRequest == null)
			return;

		/*--------------------------------------------------
		  Check if the value has changed since last seen
		--------------------------------------------------*/
		String attrValueCache = getCacheValue( attrname );
		if (attrValueRequest.equals(attrValueCache))
			return;  // no change
		rptBld.setAttributeValue( attrname, attrValueRequest );
		setCacheValue(attrname,attrValueRequest);
	TRACE_OUT("processDropmenu");
	}  // processDropmenu



	/**=================================================================
	 Check if the value of the input field has changed, and if so, 
	 update the Report Spec.
	 @param rptBld          The report object.
	 @param request         The HTTP request object.
	 @param attrname        The name of the attribute on the textarea tag.
	=================================================================**/
	private void processField (ReportBuilder rptBld,
		                       HttpServletRequest request,
		                       NamedList fieldInfo,
		                       String attrname)
	{
	TRACE_IN("processField( rptBld, request, attrname )");	
		String attrValueRequest = request.getParameter( attrname );		
		// A missing field is treated as cleared. This matches addField, which caches a null
		// attribute as "".
		if(attrValueRequest == null)
			attrValueRequest = "";
		
		/*--------------------------------------------------
		  Check if the value has changed since last seen
		--------------------------------------------------*/
		String attrValueCache = getCacheValue( attrname );
		if (attrValueRequest.equals(attrValueCache))
			return;  // no change
		// Validation applies only to non-empty values with a non-empty ERRCK entry. An ERRCK value
		// other than the three known types means no check.
		String errorChecking = (String) fieldInfo.getValue(ERROR_CHECKING);		
		if (attrValueRequest != null && attrValueRequest.length()>0 && 
			errorChecking != null && errorChecking.length()>0) {				
			if (errorChecking.equalsIgnoreCase(VALIDATE_IS_INT)) {			
				try {			
					// The parse only validates the text; the original string is what gets stored.
					// For example, "1.0" and "3000000000" both fail here, the second because it is
					// beyond int range.
					int i=Integer.parseInt(attrValueRequest);
				} catch (Exception e) {
					System.out.println("Exception: Invalid value ("+attrValueRequest+
						") for field "+attrname+".  Expecting integer value.");
					// On failure, neither the cache nor the attribute changes, so the next save
					// compares against the old value again.
					return;
				}			
			} else {
				if (errorChecking.equalsIgnoreCase(VALIDATE_IS_DOUBLE)) {			
					try {			
						// Double.parseDouble also accepts forms such as "1e3", "NaN" and
						// surrounding whitespace. Those strings are stored exactly as typed.
						double i=Double.parseDouble(attrValueRequest);
					} catch (Exception e) {
						System.out.println("Exception: Invalid value ("+attrValueRequest+
							") for field "+attrname+".  Expecting double value.");
						return;
					}			
				} else {
					if (errorChecking.equalsIgnoreCase(VALIDATE_IS_FLOAT)) {			
						try {			
							float i=Float.parseFloat(attrValueRequest);
						} catch (Exception e) {
							System.out.println("Exception: Invalid value ("+attrValueRequest+
								") for field "+attrname+".  Expecting float value.");
							return;
						}			
					}
				}  // not double
			}  // not integer
		} // there is error checking		

		// The attribute is set before the cache is updated.
		rptBld.setAttributeValue( attrname, attrValueRequest );
		setCacheValue(attrname,attrValueRequest);
	TRACE_OUT("processField");
	}  // processField


	/**=================================================================
	 Generate the HTML code to display the report options
	 @param rptBld                The report object
	 @return                      The HTML for the report options
	=================================================================**/
	public String toHtml(ReportBuilder rptBld )
	{
	TRACE_IN("toHtml");

	   	/*--------------------------
		  Reset the cache 
	    --------------------------*/
		cache = new NamedList();	

		// The RPTOPT* wildcard covers both section labels and option labels.
		NamedList rptLabels = VisMsg.getInstance(session).getLabelList(MSG_PREFIX+"*");
		
		// Every control clears the browser status bar on click. An option's own ONCLICK is
		// inserted ahead of this code by appendOnClick.
		String onClickItem = new String(" onClick=\"self.status='';\"");
		StringBuffer rtn = new StringBuffer();
		try {					
			// Build the list controls object and the interface rows
			ListCtrl rptLC = new ListCtrl(session);   
			rptLC.setExpandable(true);
			rptLC.setItemPadding(2);
			rptLC.setSectionStyles(new String[] {"bar","sctH1","sctH1","sctH1" } );
            ReportApplBean rptApplMeta = new ReportApplBean(session);
	
			// Initialize section to root
            rptApplMeta.setSectionToRoot();
            NamedList items = rptApplMeta.getItemNames();
            for (int i = 0 ; i < items.length() ; i++)
            {
               String sect = ((String) items.getValue(i));
               NamedList subsect = rptApplMeta.getItemInfo(sect);
               // Section label keys are upper-cased; for example, section "Output" uses
               // "RPTOPTOUTPUT". Option keys in the add* methods are used as-is.
               rptLC.addSection( sect, (String) rptLabels.getValue((MSG_PREFIX+sect).toUpperCase()));
               rptApplMeta.moveSectionDown(sect);
   			   addItems(rptBld,rptApplMeta,rptLC,sect,rptLabels,onClickItem);
               rptApplMeta.moveSectionUp(); // up one section
    	    }  // for each output section
			rtn.append(rptLC.toHtml());
		  }  // try
		  catch( Exception e )
		  {
	          /*--------------------------
		        Reset the cache
	          --------------------------*/
			cache = new NamedList();	
			// The partial HTML is discarded and the cache is emptied, so no half-built form or
			// stale values are left behind.
			rtn = new StringBuffer();		
			rtn.append("<p>&nbsp;</p><p>&nbsp;</p>\n<p class=\"ERRMSG\">Exception (toHtml): "+e+"</p>");
		  } // catch
			
	TRACE_OUT("toHtml (sb)");
		return rtn.toString();
	} // method toHtml

	
	
	/**=================================================================
	 Add the report options contents
	 @param rptBld                The report object
	 @param rptApplMeta           The report application meta object
	 @param rptLC                 The ListCtrl object for the report options
	 @param sect                  The section being processed
	 @param rptLabels             List of labels for report options
	=================================================================**/
	private void addItems(ReportBuilder rptBld,  ReportApplBean rptApplMeta,  ListCtrl rptLC,
				                String sect, NamedList rptLabels, String onClickItem) throws Exception
	{
	TRACE_IN("addItems( rptBld, rptApplMeta, rptLC, sectionName, rptLabels, onClickItem )");			

		NamedList options_list = rptApplMeta.getItemNames();
		// Process every option
		for (int i = 0 ; i < options_list.length() ; i++)
		{
			String opt = ((String) options_list.getValue(i));			
			NamedList opt_info = rptApplMeta.getItemInfo(opt);
			String opt_value = (String) opt_info.getValue(TYPE);
			if (opt_value.toUpperCase().equals(CHECKBOX))
				addCheckbox(rptBld,rptLC,sect,opt,opt_info,rptLabels,onClickItem);
			else {
				if (opt_value.toUpperCase().equals(DROPMENU))
					addDropmenu(rptBld,rptApplMeta,rptLC,sect,opt,opt_info,rptLabels,onClickItem);
				else {
					if (opt_value.toUpperCase().equals(FIELD) )
						addField(rptBld,rptLC,sect,opt,opt_info,rptLabels,onClickItem);
				}  // not dropmenu ... a field
			}  // not checkbox			
		} // for i
	TRACE_OUT("addItems");			
	} // method addItems
					

	/**=================================================================
	 Append a string to an existing onClick clause.
	 @param orig          Current OnClick value.
	 @param add           String to add.
	 @return              The modified OnClick value.
	=================================================================**/
	private String appendOnClick( String orig, String add )
	{
	TRACE_IN("appendOnClick( "+orig+", "+add+" )");
		String rtn = "";
		// Only null counts as "no value"; an empty add still inserts ";".
		if (add != null && add.length() >= 0)
		{
			if (orig != null && orig.length() >= 0)
			{
				// add goes directly after onClick= and its opening quote, before the existing
				// code. For example, orig ` onClick="self.status='';"` with add `f()` gives `
				// onClick="f();self.status='';"`.
				int ixOnClick = orig.indexOf("onClick=");
				if (ixOnClick < 0)
				{
					// No onClick.  This is unexpected. Build a minimal onClick.
					rtn = " onClick=\""+add+";\" ";
				}
				else
				{
					ixOnClick += "onClick=".length();
					if (orig.substring(ixOnClick,ixOnClick+1).equals("\""))
						ixOnClick++;
					String oSt = orig.substring(0,ixOnClick);
					String oEn = orig.substring(ixOnClick);
					rtn = oSt+add+";"+oEn;
				}  // found onClick
			}
			 else // No original value
			 {
				// No onClick.  This is unexpected. Build a minimal onClick.
				rtn = " onClick=\""+add+";\" ";
			 }  // no original value
		}
		else rtn = orig;  // no add
	TRACE_OUT("appendOnClick ("+rtn+")");
		return rtn;
	}  // appendOnClick
	

	/**=================================================================
	 Add the checkbox contents
	 @param rptBld                The report object
	 @param rptLC                 The ListCtrl object for the report options
	 @param sect                  The section being processed
	 @param opt                   The option being processed
	 @param cbInfo                The information from the Report Spec
	 @param rptLabels             List of labels for report options
	=================================================================**/
	private void addCheckbox(ReportBuilder rptBld,  ListCtrl rptLC, String sect,
			                 String opt, NamedList cbInfo, NamedList rptLabels, String onClickItem)
	{
	TRACE_IN("addCheckbox( rptBld, rptLC, "+sect+", "+opt+", cbInfo, rptLabels, onClickItem )");
		String optLbl = (String) rptLabels.getValue(MSG_PREFIX+opt);
		String onvalue = (String) cbInfo.getValue(ONVALUE);
		String onClick = (String) cbInfo.getValue(ONCLICK);
		// Append the onClick specification
		if (onClick != null && onClick.length()>0)
			onClickItem = appendOnClick(onClickItem,onClick);

		/*-----------------------------------------
		  Set whether the check box is checked
		-----------------------------------------*/
		boolean checked = false;
		String rptSpecOption = rptBld.getAttributeValue( opt );

		// A checkbox is checked only when the current attribute exactly matches ONVALUE. Any other
		// value, including OFFVALUE, shows it unchecked.
		if ( rptSpecOption.equals(onvalue) )
		{
			checked = true;
		} // checked
		rptLC.addCheckbox ( sect, opt, optLbl, onvalue, checked, onClickItem );
		if (checked)
			cache.add( opt, ON );
		else
			cache.add( opt, OFF);
	TRACE_OUT("addCheckbox");
	}  // addCheckbox



	/**=================================================================
	 Add the Dropmenu contents
	 @param rptBld                The report object
	 @param rptLC                 The ListCtrl object for the report options
	 @param sect                  The section being processed
	 @param opt                   The option being processed
	 @param subsectInfo           The information from the Report Spec
	 @param rptLabels             List of labels for report options
	=================================================================**/
	private void addDropmenu(ReportBuilder rptBld,  ReportApplBean rptApplMeta,ListCtrl rptLC, 
			                 String sect, String opt, 
			                 NamedList subsectInfo, NamedList rptLabels, String onClickItem)
	{
	TRACE_IN("addDropmenu( rptBld, rptApplMeta, rptLC, "+sect+", "+opt+", dmInfo, rptLabels, onClickItem )");
	    boolean sectionOpened = false;
		try {
			String optLbl = (String) rptLabels.getValue(MSG_PREFIX+opt);
			String rptSpecOption = rptBld.getAttributeValue( opt );
			// Each menu entry maps its value to its label.
			NamedList dropmenu = new NamedList(true);
			// If no entry matches the current attribute, the first entry is selected. If several
			// match, the last one wins.
			int selectedIx = 0;
			// New section for the drop-down options
		    rptApplMeta.moveSectionDown(opt);
		    // This flag tells the catch block whether the metadata is still one level down.
		    // Restoring the level keeps addItems reading the remaining options at the correct
		    // level.
		    sectionOpened = true;
		    NamedList items = rptApplMeta.getItemNames();
			for (int j = 0 ; j < items.length() ; j++)
			{
				String subopt = ( (String) items.getValue(j) );
				NamedList subopt_info = rptApplMeta.getItemInfo(subopt);			
				String v = (String) subopt_info.getValue(VALUE);
				String l = (String) rptLabels.getValue(MSG_PREFIX+subopt);

				// Separator entries get an empty value
				if (subopt.equals(SEPARATOR))
					v = "";
				// Every entry is keyed by v. A separator's value is emptied, so it can only become
				// selected when the attribute itself is "".
				dropmenu.add(v,l);
				if ( v.equals(rptSpecOption) )
				{// selected
					selectedIx = j;
				}  // selected
			} // for j
			rptApplMeta.moveSectionUp(); // up one section
			sectionOpened = false;
			rptLC.addDropmenu(sect,opt,optLbl,dropmenu,selectedIx,onClickItem);
			// The attribute is cached even when it is not one of the menu values. Any submitted
			// choice then differs from it and is written.
			cache.add ( opt, rptSpecOption );						
		}  // try
		catch( Exception e )
		{
			// A failed menu is left out of the page and the cache, and the other options still
			// render.
			if (sectionOpened)
				rptApplMeta.moveSectionUp(); // up one section
			
			System.out.println("Exception (addDropmenu): "+e.toString());
		} // catch
    TRACE_OUT("addDropmenu");
	} // addDropmenu
	
	

	/**=================================================================
	 Add the field contents
	 @param rptBld                The report object
	 @param rptLC                 The ListCtrl object for the report options
	 @param sect                  The section being processed
	 @param opt                   The option being processed
	 @param fldInfo               The information from the Report Spec
	 @param rptLabels             List of labels for report options
	=================================================================**/
	private void addField(
			ReportBuilder rptBld,
			ListCtrl rptLC,
			String sect,
			String opt,
			NamedList fldInfo,
			NamedList rptLabels,
			String onClickItem)
	{
	TRACE_IN("addField( rptBld, rptLC, "+sect+", "+opt+", fldInfo, rptLabels, onClickItem )");		
		String optLbl = (String) rptLabels.getValue(MSG_PREFIX+opt);
		String rptFldMetaOption = rptBld.getAttributeValue( opt );
		if (rptFldMetaOption == null)
			rptFldMetaOption = "";
		rptLC.addField ( sect, opt, optLbl, 
			rptFldMetaOption, (String) fldInfo.getValue(SIZE),onClickItem);
			
		// Only the "prctfmt" option gets an explanatory tip shown below the field.
		if (opt.equalsIgnoreCase("prctfmt")) {
			VisMsg visMsg = VisMsg.getInstance(session);
			String genericTip = visMsg.getLabel("RPTOPTTIP.txt");
			String msg = visMsg.getLabel("RPTOPTTIPprctfmt.txt");
			rptLC.addText(sect, "<blockquote><b>"+genericTip+"</b> "+msg+"</blockquote>");
		}
	    // The cached value is the same string the field was filled with.
	    cache.add ( opt, rptFldMetaOption );
	TRACE_OUT("addField");
	} // addField


	/**=================================================================
	 Get the cached value of the option.
	 @param key                   The option key name
	 @return                      The cache value of the option
	=================================================================**/
	private String getCacheValue ( String key)
	{
	TRACE_IN("getCacheValue( "+key+" )");
	// If toHtml has not yet built the cache, callers receive BAD_CACHE.
	String rtn = BAD_CACHE;
		if ( cache != null )
			rtn = (String) cache.getValue(key);
	TRACE_OUT("getCacheValue ("+rtn+")");
		return rtn;
	}  // getCacheValue
	
	
	/**=================================================================
	 Set the cached value of the option.
	 @param key                   The option key name
	 @param value                   The cache value of the option
	=================================================================**/
	private void setCacheValue ( String key, String value)
	{
	TRACE_IN("setCacheValue( "+key+", "+value+" )");
		if ( cache != null )
			cache.set(key,value);
	TRACE_OUT("setCacheValue");
	}  // setCacheValue
	
	
    /**
     * The TRACE_* methods do nothing. Only the string concatenation in each call's argument is
     * evaluated.
     */
    private static void TRACE_IN(String s)
    {
    } // TRACE_IN

    private static void TRACE_OUT(String s)
    {
    } // TRACE_OUT

    private static void XTRACE_IN(String s)
    {
        System.out.println("*** Entering ReportOptions."+s);
    } // XTRACE_IN

    private static void XTRACE_OUT(String s)
    {
        System.out.println("--- Leaving ReportOptions."+s);
    } // XTRACE_OUT
    
    
}  // class end
