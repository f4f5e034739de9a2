/*
 * Builds a navigable tree of sections from metadata sub-lists and answers queries about the node a
 * cursor points at. buildSectionsList reads the sub-list named by sectionTag, and for each section
 * follows its subtag attribute recursively. Each node is a NamedList holding NAME, PARENT,
 * INFOLIST and, where children exist, ITEMS, while the root holds the sections keyed by name.
 * currentList is the cursor moved by the move and set-to-root methods, and currentStatus records
 * the outcome code of the latest call. Getters rebuild the tree lazily when rebuildSectionsList or
 * the inherited rebuildMetaList is set, and a rebuild puts the cursor back at the root.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class MetaSectionBean extends ItemBean
{
	/**
	 * Order values for merge: MERGE_BEFORE swaps which bean's lists receive entries and which
	 * supply them.
	 */
	public static final int MERGE_AFTER = 0;
	public static final int MERGE_BEFORE = 1;

	private static final String SECTIONS_TAG = "sections";
	private static final String SUBTAG = "subtag";
	private static final String PARENT = "parent";
	private static final String INFOLIST = "infolist";
	private static final String ITEMS = "items";
	private static final String NAME = "name";

	/**
	 * Outcome codes stored in currentStatus; most public methods reset it to OK first and set one
	 * of these when a lookup fails, returning null or false.
	 */
	private static final String NEW = "NEW";
	private static final String OK = "OK";
	private static final String ATROOT = "ATROOT";
	private static final String NOSECTIONS = "NOSECTIONS";
	private static final String NOSECTION = "NOSECTION";
	private static final String NOITEMS = "NOITEMS";
	private static final String NOITEM = "NOITEM";
	private static final String NOATTR = "NOATTR";
	private static final String NOINFO = "NOINFO";
	private static final String NOTINIT = "NOTINITIALIZED";

	
	private static final int DEBUG = 0;
	

	private String sectionTag = SECTIONS_TAG;
	private NamedList sectionsList = null;
	private NamedList currentList = null;
	/**
	 * Marks the tree stale after buildMetaList or a changed tag; the getters check it together
	 * with the inherited rebuildMetaList.
	 */
	public boolean rebuildSectionsList = true;
	public String currentStatus = NEW;	// check this to see if I even did anything


	public MetaSectionBean( HttpSession session ) throws Exception
	{
		super( session );
	}

	public final void setSectionTag( String tag ) 
	{
		currentStatus = OK;
		if ( sectionsList != null )
		{
			// A changed tag only marks the tree stale, and rebuilding waits for the next getter;
			// clearing the cursor makes the move methods report NOTINIT until then.
			if ( !tag.equals( sectionTag ) )
			{
				rebuildSectionsList = true;
				currentList = null;
			}
		}
		sectionTag = tag;
	}

	public void buildMetaList( boolean advancedMode ) throws Exception
	{
		super.buildMetaList( advancedMode );
		rebuildSectionsList = true;
	}
	
	public void setUser( String uid ) throws InvalidUserException, UndefinedMetadataException
	{
		currentStatus = OK;
		super.setUser( uid );
		// A new user invalidates the inherited meta list, which in turn forces the sections tree
		// to be rebuilt on next access.
		rebuildMetaList = true;
	}

	public void buildSectionsList() throws Exception
	{
		currentStatus = OK;
		sectionsList = new NamedList(true);
		sectionsList.noRecurse = true;
		// The cursor is reset to the new root here, so every rebuild, including the lazy ones
		// inside getters, moves navigation back to the top.
		currentList = sectionsList;

		NamedList list = getMetaSubList( sectionTag );
		// With no sections the tree is dropped, and the getters that rebuild then report NOTINIT.
		if ( list == null || list.length() < 1 )
		{
			currentStatus = NOSECTIONS;
			sectionsList = null;
			return;
		}

		NamedList list2, infolist;
		for ( int i = 0; i < list.length();		 i++ )
		{
			String name = (String) list.getValue( i );
			list2 = new NamedList(true);
			list2.noRecurse = true;
			// Top-level sections always get an ITEMS list, even an empty one, because the child
			// lookup runs unconditionally; the infolist comes from the section's own attributes
			// minus subtag.
			NamedList items = processItemSubLists( sectionTag, name, list2 );
			infolist = (NamedList) processItemInfo( getMetaSubListAttributes( sectionTag, name ) ).getValue( INFOLIST );
			list2.add( NAME, name );
			list2.add( PARENT, sectionsList );
			list2.add( INFOLIST, infolist );
			list2.add( ITEMS, items );
			sectionsList.add( name, list2 );
		}
		rebuildSectionsList = false;
	}

	private NamedList processItemSubLists( String key, String name, NamedList parent ) throws Exception
	{
		currentStatus = OK;
		// The subtag attribute of (key, name) names the metadata sub-list holding this node's
		// children; each value in that sub-list is a child's name.
		String subtag = getMetaSubListAttribute( key, name, SUBTAG );
		NamedList list = getMetaSubList( subtag );
		NamedList items = new NamedList(true);
		items.noRecurse = true;
		for ( int i = 0; i < list.length(); i++ )
		{
			String subname = (String) list.getValue( i );
			NamedList list2 = processItemInfo( getMetaSubListAttributes( subtag, subname ) );
			NamedList infolist = (NamedList) list2.getValue( INFOLIST );
			String subtag2 = (String) list2.getValue( SUBTAG );
			NamedList list3 = new NamedList(true);
			list3.noRecurse = true;
			list3.add( NAME, subname );
			list3.add( PARENT, parent );
			list3.add( INFOLIST, infolist );
			// Recursion stops at entries with no subtag attribute, so leaf nodes have no ITEMS
			// entry and hasItems reports false for them.
			if ( subtag2 != null )
			{
				NamedList leaves = processItemSubLists( subtag, subname, list3 );
				list3.add( ITEMS, leaves );
			}
			items.add( subname, list3 );
		}
		return items;
	}

	public void merge( MetaSectionBean b, boolean overwrite ) throws Exception
	{
		merge( b, overwrite, MERGE_AFTER );
	}

	public void merge( MetaSectionBean fixedBean, boolean overwrite, int order ) throws Exception
	{
		// nvpsA receives the sections, nvpsB supplies them
		NamedList nvpsA = null; 
		NamedList nvpsB = null; 

		// MERGE_BEFORE makes fixedBean's list the receiver and this bean's list the supplier; the
		// merged list is stored back into this bean at the end.
		if ( order == MERGE_BEFORE )
		{
			nvpsB = (NamedList) (sectionsList.getValue( ITEMS ));
			nvpsB = (NamedList) (nvpsB.getValue( ITEMS ));
			nvpsA = (NamedList) (fixedBean.sectionsList.getValue( ITEMS ));
			nvpsA = (NamedList) (nvpsA.getValue( ITEMS ));
		}
		else
		{
			nvpsA = (NamedList) (sectionsList.getValue( ITEMS ));
			nvpsA = (NamedList) (nvpsA.getValue( ITEMS ));
			nvpsB = (NamedList) (fixedBean.sectionsList.getValue( ITEMS ));
			nvpsB = (NamedList) (nvpsB.getValue( ITEMS ));
		}

		for ( int i=0; i < nvpsB.length(); i++ )
		{
			String sname = nvpsB.getName( i );
			int j = nvpsA.indexOfName( sname );
			// An entry missing from the receiver, or any entry when overwrite is set, is added
			// whole; otherwise only the supplier's sub-entries that the receiving entry lacks are
			// added, so existing ones win. Example: the receiver's section has {a} and the
			// supplier's has {a, b}, so only b is added.
			if ( overwrite || j < 0 )
				nvpsA.add( sname, (NamedList) (nvpsB.getValue( i )) );
			else
			{
				NamedList sec1 = (NamedList) (nvpsA.getValue( j ));
				NamedList sec2 = (NamedList) (nvpsB.getValue( i ));
				for ( int k=0; k < sec2.length(); k++ )
				{
					sname = sec2.getName( k );
					if ( sec1.indexOfName( sname ) < 0 )
						sec1.add( sname, (NamedList) (sec2.getValue( k )) );
				}
			}
		}

		if ( order == MERGE_BEFORE )
		{
			NamedList sections = (NamedList) (sectionsList.getValue( ITEMS ));
			sections.setValue( nvpsA, sections.indexOfName( ITEMS ) );
		}
	}

	private NamedList processItemInfo( NamedList details )
	{
		// split the subtag attribute from the remaining info attributes
		currentStatus = OK;
		NamedList list = new NamedList(true);
		list.noRecurse = true;
		NamedList infolist = new NamedList(true);
		infolist.noRecurse = true;
		for ( int i = 0; i < details.length(); i++ )
		{
			String name = details.getName(i);
			String val = (String) (details.getValue( i ));
			// Example: details {subtag=x, label=y} give SUBTAG=x and INFOLIST={label=y}; without a
			// subtag the result holds INFOLIST only.
			if ( name.equals( SUBTAG ) )
				list.add( SUBTAG, val );
			else
				infolist.add( name, val );
		}
		list.add( INFOLIST, infolist );
		return list;
	}
		

	public void setSectionToRoot() throws Exception
	{
		currentStatus = OK;
		// Unlike the move methods, this rebuilds a stale tree, so calling it first makes
		// navigation usable.
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
			buildSectionsList();
		currentList = sectionsList;
	}

	public void moveSectionUp()
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null || currentList == null )
		{ 
			currentStatus = NOTINIT;
			return;
		}
		// Identity check: the root has no PARENT entry, while top-level sections point back to
		// sectionsList.
		if ( currentList == sectionsList )
		{
			currentStatus = ATROOT;
			return;
		}
		currentList = (NamedList) currentList.getValue( PARENT );
	}

	public void moveSectionDown( String sectionName )
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null || currentList == null )
		{ 
			currentStatus = NOTINIT;
			return;
		}

		NamedList tmp;
		// The root stores sections directly by name; deeper nodes keep their children under ITEMS.
		if ( currentList == sectionsList )
		{ 
			tmp = (NamedList) currentList.getValue( sectionName );
			if ( tmp == null )
			{
				currentStatus = NOSECTION;
				return;
			}
			currentList = tmp;
			return;
		}
		tmp = (NamedList) currentList.getValue( ITEMS );
		if ( tmp == null )
		{
			currentStatus = NOITEMS;
			return;
		}
		
		tmp = (NamedList) tmp.getValue( sectionName );
		if ( tmp == null )
		{
			currentStatus = NOITEM;
			return;
		}
		currentList = tmp;
	}
	
	public boolean hasItems()
	{
		currentStatus = OK;
		if ( currentList == null )
			return false;
		if ( currentList.getValue( ITEMS ) != null )
			return true;
		return false;
	}

	public String getSectionName() throws Exception
	{
		currentStatus = OK;
		// Unlike the other getters, a null cursor also triggers a rebuild here.
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null || currentList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		// The root has no NAME entry, so the fixed label "ROOT" stands for it.
		if ( currentList == sectionsList )
			return "ROOT";
		return (String) (currentList.getValue( NAME ));
	}

	public NamedList getSectionInfo() throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}
		
		// The root has no INFOLIST, so ATROOT is reported instead of info.
		if ( currentList == sectionsList )
		{
			currentStatus = ATROOT;
			return null;
		}

		NamedList list = (NamedList) currentList.getValue( INFOLIST );
		if ( list == null )
		{
			currentStatus = NOINFO;
			return null;
		}
		return list;
	}

	public String getSectionInfoAttr( String name ) throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		// getSectionInfo sets ATROOT or NOINFO itself when it returns null, so that status is
		// kept.
		NamedList list = getSectionInfo();
		if ( list == null )
			return null;

		String val = (String) list.getValue( name );
		if ( val == null )
		{
			currentStatus = NOATTR;
			return null;
		}
	
		return val;
	}

	public NamedList getItemNames() throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		NamedList list;
		if ( currentList == sectionsList )
			list = sectionsList;
		else
		{
			list = (NamedList) currentList.getValue( ITEMS );
			if ( list == null )
			{
				currentStatus = NOITEMS;
				return null;
			}
		}

		NamedList items = new NamedList(true);
		for ( int i = 0; i < list.length(); i++ )
			items.add( "", list.getName( i ) );
		return items;
	}

	public NamedList getItemsAttrs() throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		NamedList list;
		if ( currentList == sectionsList )
			list = sectionsList;
		else
		{
			list = (NamedList) currentList.getValue( ITEMS );
			if ( list == null )
			{
				currentStatus = NOITEMS;
				return null;
			}
		}

		NamedList items = new NamedList(true);

		for ( int i = 0; i < list.length(); i++ )
		{
			String name = list.getName( i );
			// A child with no INFOLIST is added with a null value, and currentStatus ends as
			// whatever the last lookup set.
			NamedList list2 = getItemInfo( name );
			items.add( name, list2 );
		}

		return items;
	}

	public NamedList getItemInfo( String name ) throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		NamedList list;
		if ( currentList == sectionsList )
			list = sectionsList;
		else
		{
			list = (NamedList) currentList.getValue( ITEMS );
			if ( list == null )
			{
				currentStatus = NOITEMS;
				return null;
			}
		}

		if ( list == null )
		{
			currentStatus = NOITEMS;
			return null;
		}

		// Example: at the root with section "s1", getItemInfo("s1") returns the infolist built
		// from s1's attributes other than subtag.
		list = (NamedList) list.getValue( name );
		if ( list == null )
		{
			currentStatus = NOITEM;
			return null;
		}

		list = (NamedList) list.getValue( INFOLIST );
		if ( list == null )
		{
			currentStatus = NOINFO;
			return null;
		}

		return list;
	}

	public String getItemInfoAttr( String name, String attr )	throws Exception
	{
		currentStatus = OK;
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			buildSectionsList();
			if ( sectionsList == null )
			{
				currentStatus = NOTINIT;
				return null;
			}
		}

		NamedList list = getItemInfo( name );
		if ( list == null )
			return null;

		String val = (String) list.getValue( attr );
		if ( val == null )
		{
			currentStatus = NOATTR;
			return null;
		}
	
		return val;
	}

	public String toString()
	{
		currentStatus = OK;
		String height = new String("");

		// Rebuild failures are printed rather than thrown, and an empty tree yields an empty
		// string.
		if ( rebuildSectionsList || rebuildMetaList || sectionsList == null )
		{ 
			try
			{
				buildSectionsList();
			}
			catch ( Exception ex )
			{
				System.out.println( "sectionsList threw: " + ex.toString() );
			}

			if ( sectionsList == null )
				return height;
		}	

		if ( sectionsList == null )
			return new String("sectionsList = ()\n");

		height = new String( "sectionsList = \n  (\n" );

		String width = height;

		// Each top-level section is rendered at an indent of five spaces, with its parent shown as
		// "sectionsList".
		for ( int i = 0; i < sectionsList.length(); i++ )
			width = toStringSubList( width, (NamedList) (sectionsList.getValue( i )), 5, "sectionsList" );
		
		height = new String( "  )" );
		width += height;

		return width;
	}


	
	private String toStringSubList( String widthSoFar, NamedList list, int offset, String parent )
   	{
		currentStatus = OK;
		String width = new String( widthSoFar );
		String space = new String("");
		for ( int i = 0; i < offset; i++ )
			space += " ";

        if ( list == null )
            return width + "()\n";

        String subname = (String) (list.getValue( NAME ));
        String item = new String( space + "( name     = " + subname + "\n" + space + "  parent   = " + parent + "\n");
        width += item;

        NamedList list2 = (NamedList) (list.getValue( INFOLIST ));

        if ( list2 == null )
            item = new String(space + "  infolist = null\n" );
        else
        {
            // These formatting fields are set on the stored infolist itself and stay set after
            // rendering.
            list2.newLine = ", ";
            list2.noLastNewLine = true;
            item = new String(space + "  infolist = [" + list2.toString() + "]\n" );
        }
        width += item;

        item =  new String(space + "  items    = " + "" );
        width += item;

        NamedList items = (NamedList) (list.getValue( ITEMS ));

        if ( items != null )
        {
            item = "\n" + space + "   ( \n";
            width += item;
            for ( int j=0; j < items.length(); j++ )
                width = toStringSubList( width, (NamedList) (items.getValue(j)), offset + 5, subname );
            item = space + "   ) \n" ;
        }
        else
            item = "()\n";

        width += item;

        item = space + ")\n";
        width += item;

        return width;
    }

}
