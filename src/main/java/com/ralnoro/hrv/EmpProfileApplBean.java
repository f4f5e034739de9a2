package com.ralnoro.hrv;

import java.util.List;

import javax.servlet.http.HttpSession;

/**
 * EmpProfileApplBean class.
 * 
 * This class gives access to the hierarchical
 * employee profile metadata group, which specifies the sections
 * of data and their data items.
 *
 */
public class EmpProfileApplBean extends MetaSectionBean
{
    private static String EEPGRP_DIR         = "Empprofile";
    private static String EEPGRP_TAG         = "eepgrp";
    private static String EEPGRP_KEY         = "eepgrp";

    private static String USER_SECTIONS_ATTR = "usersections";

    private static final String HEAD_TAG = "head";
    private static final String SEARCH_FIELD_1  = "search1";
    private static final String SEARCH_FIELD_2  = "search2";

    public  static final String STYLE_SHEET = "stylesheet";
    public  static final String STYLE       = "style";
    public  static final String BASE_DATASET = "base";
    public  static final String TABLE_ATTR   = "table";

    /**
     * Caps the head group; further head items in the metadata are ignored.
     */
    private static final int  HEAD_MAX_ITEMS  = 4;

    private static final int     DEBUG  = 0;
    private static final boolean TRACE  = false;


    /**
     * The constructor -- Sets up access to the eepgrp metadata.
     */
    public EmpProfileApplBean( HttpSession thisSession ) throws Exception
    {
        super( thisSession );
        TRACE_IN( "EmpProfileApplBean( session )" );

        // Set default for MetaBean
        setMetadataRepository( getMetaRepository() );
        // The repository and key must be set before the probe below, which reads items through
        // them.
        setMetaKey( EEPGRP_KEY );

        // First look in public metadata
        setMetaLocation( MetaBean.PUBLIC_LOC );
        boolean ok = false;

        try
            {
            // The public location is kept only if it yields at least one item. An empty list, null
            // or any exception switches to the application location.
            List l = getItems();
            if( l != null  &&  l.size() > 0 )  ok = true;
            }
        catch(Exception e) {;}

        // If not found, look in appl metadata
        if( ok == false )  setMetaLocation( MetaBean.APPL_LOC );

        TRACE_OUT( "EmpProfileApplBean" );
    }


    /**
     * Returns eepgrp for the MetaBean class.
     */
    public final String  getMetaTag()
    {
        return( EEPGRP_TAG );
    }


    /**
     * Returns the directory containing the requested metadata.
     */
    public String getMetaDirectory()
    {
        return( EEPGRP_DIR );
    }


    /**
     * This method gets the name of the search fields that can be searched by
     * the current task.
     */
    public String[] getSearchFields() throws Exception
    {
        TRACE_IN( "getSearchFields()" );

        // Always two entries, search1 then search2, whatever getAttributeValue returns for each.
        String[] searchNames = new String[2];

        searchNames[0] = getAttributeValue( SEARCH_FIELD_1 );
        searchNames[1] = getAttributeValue( SEARCH_FIELD_2 );

        TRACE_OUT( "getSearchFields (searchNames=\n" + searchNames.toString() );
        return( searchNames );
    }


    /**
     * Gets the head items (up to HEAD_MAX_ITEMS) and their attributes.
     */
    public NamedList getHeadItems() throws Exception
    {
        TRACE_IN( "getHeadItems()" );

        NamedList itemAttrs = new NamedList();
        NamedList items;

        try
            {
            // Get the head items and their attributes
            items = getMetaSubList( HEAD_TAG );

            // Items beyond HEAD_MAX_ITEMS (4) are never read.
            for( int i=0; i < items.length()  &&  i < HEAD_MAX_ITEMS; ++i )
                {
                String name      = (String)items.getValue( i );
                NamedList values = getMetaSubListAttributes( HEAD_TAG, name );
                itemAttrs.add( name, values );
                }
            }
        catch(Exception e)
            {
            System.out.println( "EmpProfileApplBean.getHeadItems(): Exception - " + e.toString() );
            // An exception returns the items gathered so far, so the result is never null.
            return( itemAttrs );
            }

        TRACE_OUT( "getHeadItems (itemAttrs=\n" + itemAttrs.toString()  );
        return( itemAttrs );
    }


    /**
     * This method returns the attribute name/value pairs of the resources for a task.
     * If the specified section has a style or table attribute defined then this it is
     * applied to all of its items.
     */
    public NamedList getItems( String sectionName ) throws Exception
    {
        TRACE_IN( "getItems()" );

        // Reset to the root of the app-level metadata
        setSectionToRoot();

        // Move into the specified section of metadata
        moveSectionDown( sectionName );
        // Any status other than OK after the move returns null without moving back up.
        if( !currentStatus.equals("OK") )  return( null );

        // Are there style and table attributes defined at this section level?
        String table = getSectionInfoAttr( TABLE_ATTR );
        String style = getSectionInfoAttr( STYLE );
        boolean paintTable = false;
        boolean paintStyle = false;

        // A null or empty section value counts as absent, and then no item is changed.
        if( table != null  &&  table.length() > 0 )  paintTable = true;
        if( style != null  &&  style.length() > 0 )  paintStyle = true;

        NamedList itemAttrs = this.getItemsAttrs();

        // Set each items attributes, if not already specified
        if( itemAttrs != null  &&  (paintTable == true  ||  paintStyle == true) )
            {
            // Item-level values win. A section table of T1 fills only the items with no table
            // entry; an item already set to T2 keeps T2. The same rule applies to style.
            NamedList itemAttrSet;

            // Go through the attribute sets of all items
            for( int i = 0; i < itemAttrs.length(); ++i )
                {
                itemAttrSet = (NamedList) itemAttrs.getValue( i );

                // Paint the table attribute, if not already specified
                if( paintTable == true  &&  itemAttrSet.indexOfName( TABLE_ATTR ) < 0 )
                    {
                    itemAttrSet.add( TABLE_ATTR, table );
                    }

                // Paint the style attribute, if not already specified
                if( paintStyle == true  &&  itemAttrSet.indexOfName( STYLE ) < 0 )
                    {
                    itemAttrSet.add( STYLE, style );
                    }
                }
            }

        // Climbs back the one level entered above, so the cursor ends where the root reset left
        // it.
        moveSectionUp();

        TRACE_OUT( "getItems (itemAttrs=\n" + itemAttrs  );
        return( itemAttrs );
    }


    /****************** PRIVATE METHODS ******************/

    private static void TRACE_IN( String msg )
    {
    }


    private static void TRACE_OUT( String msg )
    {
    }


    private static void XTRACE_IN( String msg )
    {
        System.out.println( "*** Entering EmpProfileApplBean." + msg );
    }


    private static void XTRACE_OUT( String msg )
    {
        System.out.println( "--- Leaving EmpProfileApplBean." + msg );
    }

}
