/*
 * Renders and saves a user's option settings as an HTML form, walking a section tree held by
 * OptionApplBean whose items describe checkboxes, drop-down menus, text fields and nested
 * subsections. toHtml draws each visible control with its current value from OptionBean and
 * records what it showed in a cache kept in the session. save later reads that cache back and
 * writes to OptionBean only the controls whose submitted value differs from it. Both walks hide
 * items the same way: items whose ADMIN entry is set to anything but NO need an admin user, and in
 * site-only mode only items marked SITE=YES appear, with option reads and writes going to the
 * application scope.
 */
package com.ralnoro.hrv;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class HrvOptions 
{
	private static final String		MSG_PREFIX = "OPT";
	private static final String		OPTION_CACHE = "optCache";
	private static final String		TYPE = "TYPE";
	private static final String		SITE = "SITE";
	private static final String		ADMIN = "ADMIN";
	private static final String		SUBSECT = "SUBSECT";
	private static final String		CHECKBOX = "CHECKBOX";
	private static final String		DROPMENU = "DROPMENU";
	private static final String		FIELD = "FIELD";
	private static final String		ONVALUE = "ONVALUE";
	private static final String		OFFVALUE = "OFFVALUE";
	private static final String		VALUE = "VALUE";
	private static final String		SIZE = "SIZE";
	/**
	 * Cache markers for a checkbox's shown state; processCheckbox compares the submitted parameter
	 * against these rather than against the stored option value.
	 */
	private static final String		ON = "CHECKED";
	private static final String		OFF = "not_checked";
	/**
	 * Prior value used when no cache is in the session; it matches neither ON nor OFF, so every
	 * checkbox is then written.
	 */
	private static final String		BAD_CACHE = "BAD_CACHE";
	/**
	 * Item name that marks a drop-menu separator; its choice is given an empty value.
	 */
	private static final String		SEPARATOR = "dm--";
	private static final String		TITLESTYLE = "class=pagetitle";
	/**
	 * Item name to the value the form showed, rebuilt by toHtml and stored in the session under
	 * OPTION_CACHE; save reloads it from the session, not from this field.
	 */
	private NamedList optionCache = null;
	/**
	 * Once set by showSiteOnly, nothing shown sets it back to false.
	 */
	private boolean siteonly = false;
	private static final int		DEBUG = 0;
	HttpSession session = null;
	
	public HrvOptions( HttpSession session )
	{
		this.session = session;
	}
	
	//	Path: com.ralnoro.hrv.HrvOptions.java -> public void showSiteOnly()
	public void showSiteOnly()
	{
		// Must be called before toHtml or save for their filtering and option scope to change.
		this.siteonly = true;
	}
	
	//	Path: com.ralnoro.hrv.HrvOptions.java -> public void reset()
	public void reset()
	{
		boolean isAdmin;
		try
		{
			// If the admin check throws, reset returns before the cache is removed or any option
			// is touched.
			isAdmin = HrvInfo.isUserAdmin( this.session );
		}
		catch( Exception e )
		{
			System.out.println( "reset Exception: " + e.toString() );
			return;
		}
		HrvInfo.removeSessionValue( this.session, OPTION_CACHE );
		try
		{
			OptionBean		optObj = OptionBean.getInstance( this.session );
			OptionApplBean	optAppl = new OptionApplBean( this.session );
			// Admins clear the public copies of options; other users clear only their private
			// ones.
			int				scope = OptionBean.PRIVATE_LOC;
			if( isAdmin )
				scope = OptionBean.PUBLIC_LOC;
			// Only the direct items of each top-level section are visited; each is cleared by
			// setting it to null in the chosen scope.
			optAppl.setSectionToRoot();
			NamedList names = optAppl.getItemNames();
			for( int i = 0; i < names.length(); ++i )
			{
				optAppl.moveSectionDown( (String)names.getValue( i ) );
				NamedList items = optAppl.getItemNames();
				for( int j = 0; j < items.length(); ++j )
				{
					String	name = (String)items.getValue( j );
					optObj.setOption( name, null, scope );
				}
				optAppl.moveSectionUp();
			}
		}
		catch( Exception e )
		{
			System.out.println("Exception (reset): " + e );
			return;
		}
	}
	
	public void save( HttpServletRequest request )
	{
		// Null when toHtml has not stored a cache in this session, in which case the process
		// methods fall back to BAD_CACHE.
		optionCache = (NamedList)HrvInfo.getSessionValue( this.session, OPTION_CACHE );
		try
		{
			boolean isAdmin = HrvInfo.isUserAdmin( this.session );
			OptionBean		optObj = OptionBean.getInstance( this.session );
			OptionApplBean	optAppl = new OptionApplBean( this.session );
			optAppl.setSectionToRoot();
			NamedList names = optAppl.getItemNames();
			for( int i = 0; i < names.length(); ++i )
			{
				String itemName = (String)names.getValue( i );
				NamedList si = optAppl.getItemInfo( itemName );
				String admin = (String)si.getValue( ADMIN );
				String site = (String)si.getValue( SITE );
				// Same section filter as toHtml, so save looks only at sections that could have
				// been rendered.
				if( !this.siteonly || (site != null && site.equalsIgnoreCase("YES")))
				{
					if( isAdmin || admin == null || admin.toUpperCase().equals( "NO" ))
					{
						optAppl.moveSectionDown( itemName );
						NamedList items = optAppl.getItemNames();
						for( int j = 0; j < items.length(); ++j )
						{
							String		name = (String)items.getValue( j );
							NamedList	ii = optAppl.getItemInfo( name );
							String		type = (String)ii.getValue( TYPE );
							String		isite = (String)ii.getValue( SITE );
							String		iadmin = (String)ii.getValue( ADMIN );
							if( !this.siteonly || (isite != null && isite.equalsIgnoreCase("YES")))
							{
								if( isAdmin || iadmin == null || iadmin.toUpperCase().equals("NO") )
								{
									// Type names are matched case-insensitively; items of any
									// other type are left untouched by save.
									if( type.toUpperCase().equals( CHECKBOX ))
									{
										processCheckbox( request, optObj, ii, name );
									}
									else if( type.toUpperCase().equals( DROPMENU ))
									{
										processDropmenu( request, optObj, name );
									}
									else if( type.toUpperCase().equals( FIELD ))
									{
										processField( request, optObj, name );
									}
								}
							}
						}
						optAppl.moveSectionUp();
					}
				}
			}
		}
		catch( Exception e )
		{
			System.out.println( "Exception (save): " + e );
			return;
		}
	}

	private void processCheckbox( HttpServletRequest request, OptionBean optObj, NamedList iteminfo, String name )
	{
		// A browser sends no parameter for an unchecked box, so a missing parameter means off.
		String p = request.getParameter( name );
		String priorVal = BAD_CACHE;
		if( optionCache != null )
		{
			priorVal = (String)optionCache.getValue( name );
		}
		// Example: the form showed the box checked (cache CHECKED) and the request still carries
		// it, so nothing is written; unchecking it would write OFFVALUE and set the cache to
		// not_checked.
		if( (ON.equals( priorVal ) && p != null) || (OFF.equals( priorVal ) && p == null) )
		{
			return;
		}
		else
		{
			String newVal = null;
			if( p == null )
			{
				newVal = (String)iteminfo.getValue( OFFVALUE ); 
				if( optionCache != null )
					optionCache.set( name, OFF );
			}
			else
			{
				newVal = (String)iteminfo.getValue( ONVALUE );
				if( optionCache != null )
					optionCache.set( name, ON );
			}
			mySetOption( optObj, name, newVal );
		}
	}

	private void processDropmenu( HttpServletRequest request, OptionBean optObj, String name )
	{
		// A missing drop-menu parameter leaves the stored option unchanged.
		String p = request.getParameter( name );
		if( p == null )
			return;
		String priorVal = BAD_CACHE;
		if( optionCache != null )
		{
			priorVal = (String)optionCache.getValue( name );
		}
		if( p.equals( priorVal ))
		{
			return;
		}
		else
		{
			String newVal = p;
			mySetOption( optObj, name, newVal );
			if( optionCache != null )
				optionCache.set( name, p );
		}
	}
	

	private void processField( HttpServletRequest request, OptionBean optObj, String name )
	{
		String p = request.getParameter( name );
		// A missing field parameter counts as empty, so it clears the option unless the form
		// already showed an empty value.
		if( p == null )
			p = "";
		String priorVal = BAD_CACHE;
		if( optionCache != null )
		{
			priorVal = (String)optionCache.getValue( name );
		}
		if( p.equals( priorVal ))
		{
			return;
		}
		else
		{
			String newVal = p;
			mySetOption( optObj, name, newVal );
			if( optionCache != null )
				optionCache.set( name, p );
		}
	}


	public String toHtml( String viewer, String formname )
	{
		// A fresh cache is filled as controls are added; the old session entry is dropped first
		// and the new one stored only after rendering.
		optionCache = new NamedList();
		HrvInfo.removeSessionValue( this.session, OPTION_CACHE );

		// All labels come from one lookup of the OPT-prefixed messages; each label key is OPT plus
		// a section or item name.
		NamedList labelList = VisMsg.getInstance( this.session ).getLabelList( MSG_PREFIX + "*" );

		// Attribute appended to every control, clearing the window status text on click.
		String	jscode = new String( " onClick=\"self.status='';\"" );
		String	retval = new String( "" );
		try
		{
			boolean		isAdmin = HrvInfo.isUserAdmin( this.session );
			ListCtrl	list;
			// A null or empty formname gives a default list control; any other value gives one
			// named optform for the viewer, and formname itself goes no further.
			if( formname == null || formname.equals( "" ))
				list = new ListCtrl( this.session );
			else
				list = new ListCtrl( this.session, "optform", viewer );
			list.setExpandable( true );
			list.setItemPadding( 2 );
			list.setSectionStyles( new String[] { "bar", "sctH1", "sctH1", "sctH1" } ) ;

			OptionBean		optObj = OptionBean.getInstance( this.session );
			OptionApplBean	optAppl = new OptionApplBean( this.session );
			optAppl.setSectionToRoot();
			NamedList names = optAppl.getItemNames();
			for( int i = 0; i < names.length(); ++i )
			{
				String itemName = (String)names.getValue( i );
				NamedList si = optAppl.getItemInfo( itemName );
				String admin = (String)si.getValue( ADMIN );
				String site = (String)si.getValue( SITE );
				if( !this.siteonly || (site != null && site.equalsIgnoreCase("YES")))
				{
					if( isAdmin || admin == null || admin.toUpperCase().equals( "NO" ))
					{
						// Section label keys use the upper-cased section name, while item labels
						// use the item name as it stands.
						list.addSection( itemName, (String)labelList.getValue( MSG_PREFIX + itemName.toUpperCase() ));
						optAppl.moveSectionDown( itemName );
						processItems( isAdmin, optAppl, optObj, list, itemName, labelList, jscode );
						optAppl.moveSectionUp();
					}
				}
			}
			retval += list.toHtml();
		}
		catch( Exception e )
		{
			// On failure the cache is emptied so no partial cache from the failed render is
			// stored, and the error is returned as HTML in place of the form.
			optionCache = new NamedList();
			HrvInfo.removeSessionValue( this.session, OPTION_CACHE );
			retval =
				"<p>&nbsp;</p><p>&nbsp;</p>\n" +
				"<p class=\"ERRMSG\">Exception (toHtml): " + e + "</p>";
		}
		try
		{
			HrvInfo.setSessionValue( this.session, OPTION_CACHE, optionCache );
		}
		catch( Exception e )
		{
			System.out.println( "Exception setSessionValue (OPTION_CACHE): " + e );
		}
		return retval;
	}

	/**
	 * Adds the visible items of the current section to list, recursing into SUBSECT items with the
	 * section cursor moved down and back up around each call.
	 */
	private void processItems(
		boolean isAdmin, OptionApplBean optAppl, OptionBean optObj, ListCtrl list, String section,
		NamedList labelList, String jscode )
		throws Exception
	{
		NamedList names = optAppl.getItemNames();
		for( int j = 0; j < names.length(); ++j )
		{
			String		name = (String)names.getValue( j );
			NamedList	ii = optAppl.getItemInfo( name );
			String		type = (String)ii.getValue( TYPE );
			String		admin = (String)ii.getValue( ADMIN );
			String		site = (String)ii.getValue( SITE );

			if( !this.siteonly || (site != null && site.equalsIgnoreCase("YES")))
			{
				if( isAdmin || admin == null || admin.toUpperCase().equals( "NO" ))
				{
					if( type.toUpperCase().equals( CHECKBOX ))
					{
						addCheckbox( optObj, list, section, name, ii, labelList, jscode );
					}
					else if( type.toUpperCase().equals( DROPMENU ))
					{
						addDropmenu( optObj, optAppl, list, section, name, ii, labelList, jscode );
					}
					else if( type.toUpperCase().equals( FIELD ))
					{
						addField( optObj, list, section, name, ii, labelList, jscode );
					}
					else if( type.toUpperCase().equals( SUBSECT ))
					{
						ListCtrl subList = addSubSect( list, section, name, labelList );
						optAppl.moveSectionDown( name );
						processItems( isAdmin, optAppl, optObj, subList, name, labelList, jscode );
						optAppl.moveSectionUp();
					}
				}
			}
		}
	}

	private void addCheckbox(OptionBean optObj, ListCtrl list, String section, String itemName,
		NamedList ii, NamedList labelList, String jscode )
	{
		String		label = (String)labelList.getValue( MSG_PREFIX + itemName );
		String		value = null;
		String		onval = (String)ii.getValue( ONVALUE );
		boolean		checked = false;
		String		optVal = myGetOption( optObj, itemName );
		// A null option shows unchecked, as does any stored value other than ONVALUE.
		if( optVal == null )
		{
			value = (String)ii.getValue( OFFVALUE );
			checked = false;
		}
		else if( optVal.equals( onval ))
			checked = true;
		list.addCheckbox( section, itemName, label, onval, checked, jscode );
		if( checked )
			optionCache.add( itemName, ON );
		else
			optionCache.add( itemName, OFF );
	}

	private void addDropmenu( OptionBean optObj, OptionApplBean optAppl, ListCtrl list, String section, String itemName,
		NamedList ii, NamedList labelList, String jscode )
	{
		boolean moveUp = false;
		try
		{
			String		label = (String)labelList.getValue( MSG_PREFIX + itemName );
			String		optVal = myGetOption( optObj, itemName );
			if( optVal == null )
				optVal = "";
			NamedList	choices = new NamedList( true );
			int			selectedIndex = 0;
			// The locale menu is built from the JVM's available locales instead of child items.
			if( itemName.equalsIgnoreCase( "bldlocale" ))
			{
				Locale[] locales = Locale.getAvailableLocales();
				for( int i = 0; i < locales.length; ++i )
				{
					String disp = locales[i].getDisplayName();
					String	locale = locales[i].toString();
					// Locales whose string form is empty are skipped, so the empty key is left for
					// the browser-default entry.
					if( locale != null && locale.length() > 0 )
						choices.add( locale, disp );
				}
				String		defopt = VisMsg.getInstance( this.session ).getLabel( MSG_PREFIX + "browser_default.txt" );
				// Sorting happens before the default entry is inserted, so that entry stays at
				// index 0.
				choices.sortByAscendingValue( false );
				choices.add( "", defopt, 0 );
				// The search starts at index 1; an unset option (empty optVal) therefore keeps
				// selectedIndex 0, the browser default.
				for( int i = 1; i < choices.size(); ++i )
				{
					if( choices.getName( i ).equals( optVal ))
					{
						selectedIndex = i;
					}
				}
			}
			else
			{
				optAppl.moveSectionDown( itemName );
				// Records that the section cursor is one level down, so the catch block can move
				// it back up if an exception occurs before it returns.
				moveUp = true;
				NamedList items = optAppl.getItemNames();
				for( int j = 0; j < items.length(); ++j )
				{
					String name = (String)items.getValue( j );
					NamedList iteminfo = optAppl.getItemInfo( name );
					String value = (String)iteminfo.getValue( VALUE );
					String addlLabel = (String)labelList.getValue( MSG_PREFIX + name );
		
					//	Dropmenu separator handling
					if( name.equals( SEPARATOR ))
						value = "";
		
					// Each child item adds one choice keyed by its VALUE and labelled from the
					// messages.
					choices.add( value, addlLabel );
					// If several choices carry the stored value, the last one is selected.
					if( value.equals( optVal ))
						selectedIndex = j;
				}
				optAppl.moveSectionUp();
				moveUp = false;
			}
	
			list.addDropmenu( section, itemName, label, choices, selectedIndex, jscode );
			// Holds the value of the selected choice, the same value processDropmenu compares against.
			optionCache.add( itemName, choices.getName( selectedIndex ) );
		}
		catch( Exception e )
		{
			// Restores the caller's section position, since the caller moves up one level after
			// this returns.
			if( moveUp )
				optAppl.moveSectionUp();
			System.out.println( "Exception (addDropmenu): " + e.toString() );
		}
	}

	private void addField( OptionBean optObj, ListCtrl list, String section, String itemName,
		NamedList ii, NamedList labelList, String jscode )
	{
		String	label = (String)labelList.getValue( MSG_PREFIX + itemName );
		String	optVal = myGetOption( optObj, itemName );
		if( optVal == null )
			optVal = "";
		// SIZE is passed through as a string, null if the item has none.
		String		siz = (String)ii.getValue( SIZE );
	
		list.addField( section, itemName, label, optVal, siz, jscode );
		optionCache.add( itemName, optVal );
	}

	private ListCtrl addSubSect( ListCtrl list, String section, String itemName, NamedList labelList )
	{
		// Subsections are drawn as a nested, non-expandable list under the parent section.
		ListCtrl subList = list.addSubSection( section );
		subList.setExpandable( false );
		subList.setItemPadding( 2 );
		subList.addSection( itemName, (String)labelList.getValue( MSG_PREFIX + itemName ));

		return( subList );
	}
	
	// -----------------------------------------------------------------------
	
	private String myGetOption( OptionBean optObj, String name )
	{
		String retval = "";
		// In site-only mode options are read from the application scope; otherwise OptionBean's
		// default lookup is used.
		if( this.siteonly )
			retval = optObj.getOption( name, MetaBean.APPL_LOC );
		else
			retval = optObj.getOption( name );
		return( retval );
	}

	private void mySetOption( OptionBean optObj, String name, String newVal )
	{
		if( this.siteonly )
			optObj.setOption( name, newVal, MetaBean.APPL_LOC );
		else
			optObj.setOption( name, newVal );
	}

}	//	Class: HrvOptions
