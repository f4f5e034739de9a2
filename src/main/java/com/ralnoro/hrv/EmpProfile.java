package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 *  class EmpProfile
 * 
 *  Manages the Employee Profile application.
 *
 */
public class EmpProfile
{
    // Name of the employee ID attribute
    private static final String ID_ATTR = "ID";

    /**
     * Option names and values read through OptionBean; the values are compared without regard to
     * case.
     */
    private static final String COUNT_OPTION       = "eepcount";
    private static final String ON_VALUE           = "YES";
    private static final String CASE_OPTION        = "eepcase";
    private static final String IGNORE_CASE        = "IGNORE";
    private static final String IS_CASE_SENSITIVE  = "SENSITIVE";
    public  static final boolean DEFAULT_CASE_SENSITIVE = true; // Case-sensitive search by default

    // Special record number / record count values

    public static final int COUNT_OFF     = -1;
    /**
     * Negative sentinels returned where a record number or count is expected; INVALID_VALUE (-2)
     * covers every setup or read failure.
     */
    public static final int INVALID_VALUE = -2;
    public static final int AT_LAST_REC   = -3;
    public static final int AT_FIRST_REC  = -4;

    // Modes of access to the bean
    public static final int DATA_ACCESS     = 1;
    /**
     * Bit flags for initAccessModes, to be combined with |; ALL_ACCESS (7) is 1 | 2 | 4.
     */
    public static final int CUSTOM_META_ACCESS = 2;
    public static final int APPL_META_ACCESS = 4;
    public static final int ALL_ACCESS      = 7;

    private static final int     DEBUG  = 0;
    private static final boolean TRACE  = false;


    /**
     * Class-level variables
     */

    // The current status of the most recent operation
    private String status = "OK";

    // The beans used by this object
    private EmpProfileDataBean empData  = null;
    private EmpProfileApplBean empAppl  = null;
    private EmpProfileMetaBean empMeta  = null;

    /**
     * Every bean this profile creates is built against this session.
     */
    private HttpSession        session = null;

    // Lock object to prevent two threads from accessing the app-level metadata at once
    private Object applLock = null;


    /**
     * Constructor
     */
    private EmpProfile( HttpSession   thisSession )
    {
        // Instances come only from getInstance, which keeps one per session under "empProfile".
        TRACE_IN( "EmpProfile( thisSession )" );

        session = thisSession;
        // Each profile has its own lock, so metadata access in one session does not block another.
        applLock = new Object();

        TRACE_OUT( "EmpProfile (this)" );
    }


    /**
     * This method returns an instance of the empProfile object for a user.
     * A new empProfile bean is stored in the session if it doesnt exist.
     */
    public static synchronized EmpProfile getInstance( HttpSession       thisSession )
    {
        TRACE_IN( "getInstance( thisSession )" );

        // The class-level lock makes the check and the store one step, so concurrent requests in
        // one session cannot create two profiles. It also serializes this call across all
        // sessions. Returns null if construction or storing fails.
        EmpProfile thisBean = (EmpProfile)HrvInfo.getSessionValue( thisSession, "empProfile" );

        if( thisBean == null )
            {
            // Get a new EmpProfile bean and put in session -- access to metadata beans
            // is set up dynamically when each method is called
            try  {
                thisBean  = new EmpProfile( thisSession );
                HrvInfo.setSessionValue( thisSession, "empProfile", thisBean );
                }
            catch (Exception e) { return( null ); }
            }

        TRACE_OUT( "getInstance (empProfile)" );

        return( thisBean );
    }


    /**
     * This method ensures that all of the metadata and/or data beans are created and initialized.
     * Access is determined dynamically depending on the need.
     */
    public synchronized void initAccessModes( int accessMode ) throws Exception
    {
        // Each bean is created at most once per profile and then reused. A constructor exception
        // propagates and leaves that field null, so a later call tries again.
        TRACE_IN( "initAccessModes" );

        // Is data access required?  If so, the APPL_META_ACCESS bit is needed
        if( (accessMode & DATA_ACCESS) > 0  &&  empData == null )
            {
            // The application bean must exist first because the data bean is built on the base
            // dataset named in the application metadata.
            if( empAppl == null )  empAppl = new EmpProfileApplBean( session );
            String base = empAppl.getAttributeValue( EmpProfileApplBean.BASE_DATASET );
            empData = new EmpProfileDataBean( session, base );
            }

        // Is APPL_META_ACCESS required?
        if( (accessMode & APPL_META_ACCESS) > 0  &&  empAppl == null )
            empAppl = new EmpProfileApplBean( session );

        // Is CUSTOM_META_ACCESS required?
        if( (accessMode & CUSTOM_META_ACCESS) > 0  &&  empMeta == null )
            empMeta = new EmpProfileMetaBean( session );

        TRACE_OUT( "initAccessModes" );
    }


    /**
     * This method gets the label for each section defined
     * in the app-level metadata for the Employee Profile.
     */
    public NamedList getSections()
    {
        NamedList sectionLabels = null;

        TRACE_IN( "getSections" );

        // Access the metadata
        synchronized ( applLock )
            {
            // Lock order is applLock, then this object's monitor inside initAccessModes. Methods
            // that hold only the monitor never take applLock, so the two locks cannot deadlock.
            try  { initAccessModes( APPL_META_ACCESS ); }
            catch (Exception ee) { return( null ); }

            try
                {
                // Make sure we are at root level in metadata
                empAppl.setSectionToRoot();
                // No sections gives null rather than an empty list; any exception also gives null.
                NamedList sections = empAppl.getItemNames();

                if( sections == null )
                    {
                    TRACE_OUT( "getSections (null) -- sections is null" );
                    return( null );
                    }

                // Go get labels for each section id
                VisMsg vm = VisMsg.getInstance( session );
                sectionLabels = new NamedList( true );

                for( int i = 0; i < sections.length(); ++i )
                    {
                    // Each section id is also the message key for its label.
                    String id    = (String)sections.getValue( i );
                    String label = vm.getLabel( id );
                    sectionLabels.add( id, label );
                    }

                }
            catch(Exception e)
                {
                TRACE_OUT( "getSections (null) -- exception" );
                return( null );
                }
            }

        // Return the list of section ids
        TRACE_OUT( "getSections (retSections)" );
        return( sectionLabels );
    }


    /**
     * This method uses the HEAD group from the app-level metadata
     * to get the initial data needed to identify an employee.
     */
    public NamedList getHeadItems()
    {
        NamedList itemValues = null;

        TRACE_IN( "getHeadItems" );

        // Access the data
        synchronized ( applLock )
            {
            // Both beans are needed: the head item names come from the application metadata and
            // their values from the data bean.
            try  { initAccessModes( APPL_META_ACCESS | DATA_ACCESS ); }
            catch (Exception ee) { return( null ); }

            try
                {
                // Get items list from app-level metadata
                NamedList itemNames = empAppl.getHeadItems();
                // Any failure here, including a null result, is logged and gives null.
                itemValues = empData.getAttributeValues( itemNames );
                TRACE_OUT( "getHeadItems (itemValues=\n" + itemValues.toString() );
                }
            catch(Exception e)
                {
                itemValues = null;
                System.out.println( "EmpProfile.getHeadItems(): Exception - " + e.toString() );
                }
            }

        // Return the initial items for the Head group
        return( itemValues );
    }


    /**
     * This method retrieves the item definitions and values for a specified section.
     * The section attributes (table and style) are applied to each item.
     */
    public NamedList getItems( String sectionId )
    {
        NamedList itemValues = null;

        TRACE_IN( "getItems( sectionName=" + sectionId + " )" );

        // Search the app-level metadata
        synchronized ( applLock )
            {
            try  { initAccessModes( APPL_META_ACCESS | DATA_ACCESS ); }
            catch (Exception ee) { return( null ); }

            try
                {
                // An exception in either step gives null. A section that cannot be entered also
                // gives null names.
                NamedList itemNames = empAppl.getItems( sectionId );
                itemValues = empData.getAttributeValues( itemNames );
                TRACE_OUT( "getItems (itemValues=" + itemValues + ")" );
                }
            catch(Exception e) { itemValues = null; }
            }

        return( itemValues );
    }


    /**
     * This method gets all of the custom tables defined and selected in the
     * custom task metadata.
     */
    public NamedList[] getCustomSections()
    {
        NamedList[] allTables = null;
        EmpProfileMetaBean metaBean;
        TRACE_IN( "getCustomSections()" );

        // Access the metadata
        try  { initAccessModes( CUSTOM_META_ACCESS ); }
        catch (Exception ee) { return( null ); }

        try  { metaBean = new EmpProfileMetaBean( session ); }
        catch (Exception e) { return( null ); }

        // Slot 0 holds public tables and slot 1 private tables. If the public read fails, the
        // private one is not attempted and both slots stay null. The array itself is null only
        // when setup fails.
        allTables = new NamedList[2];
        allTables[0] = null;
        allTables[1] = null;

        try  {
             allTables[0] = metaBean.getSelectedPublicTables();
             allTables[1] = metaBean.getSelectedPrivateTables();
             }
        catch (Exception e)
             {
             String msg = "Exception (getCustomSections): " + e.toString();
             System.out.println( msg );
             }

        // Return the custom sections defined in the current custom task
        TRACE_OUT( "getCustomSections (allTables)" );
        return( allTables );
    }


    /**
     * Gets a NamedList of values for the specified items for the current record.
     */
    public NamedList getAttributeValues( NamedList itemNames )
    {
        TRACE_IN( "getAttributeValues( attrNames )" );

        NamedList itemValues = null;

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( null ); }

        try
            {
            if( empData != null )
                itemValues = empData.getAttributeValues( itemNames );
            }
        catch(Exception e) { itemValues = null; }

        TRACE_OUT( "getAttributeValues (attrValues)" );
        return( itemValues );
    }


    /**
     * Gets the employee ID for the current record.
     */
    public String getEmployeeId()
    {
        TRACE_IN( "getEmployeeId()" );

        String id;

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( "" ); }

        // Failures give an empty string.
        try  {
             id = "";
             if( empData != null )  id = empData.getAttributeValue( ID_ATTR );
             }
        catch(Exception e) {
           id = "";
        }

        TRACE_OUT( "getEmployeeId (" + id + ")" );
        return( id );
    }


    /**
     * Gets the stylesheet for this employee's profile.
     */
    public String getStyleSheet() throws Exception
    {
        TRACE_IN( "getStyleSheet()" );

        String  stylesheet;

        synchronized ( applLock )
            {
            try  { initAccessModes( APPL_META_ACCESS ); }
            catch (Exception ee) { return( "" ); }

            // A setup failure gives an empty string, but an exception from reading the attribute
            // propagates.
            stylesheet = empAppl.getAttributeValue( EmpProfileApplBean.STYLE_SHEET );
            }

        TRACE_OUT( "getStyleSheet (" + stylesheet + ")" );
        return( stylesheet );
    }


    /**
     * This method provides the URL for getting the photo for this employee.
     */
    public String getPhoto()
    {
        TRACE_IN( "getPhoto()" );

        String photo = "";
        String id = getEmployeeId();

        if( id.equals("1000")  )           photo = "../Images/photos/Alice.gif";
        else if( id.equals("10002") )      photo = "../Images/photos/Beth.gif";
        else if( id.equals("10005") )      photo = "../Images/photos/Carol.gif";
        else if( id.equals("10006") )      photo = "../Images/photos/Dave.gif";
        else if( id.equals("10012") )      photo = "../Images/photos/EvanMoore.gif";
        else if( id.equals("10004") )      photo = "../Images/photos/FrankNolan.gif";

        if( !photo.equals("") || id.equals("") )
            {
            TRACE_OUT( "getPhoto (" + photo + ")" );
            return( photo );
            }

        // Create a photo bean and get the photo url
        try  { photo = (new PhotoBean( session )).getPhoto( id ); }
        catch (Exception e) {;}

        TRACE_OUT( "getPhoto (" + photo + ")" );
        return( photo );
    }


    /**
     * Specify a where clause from a URL.
     * (Return -2 if error occurs or where clause is invalid.)
     */
    public int setUrlWhere( String whereClause )
    {
        TRACE_IN( "setUrlWhere" );

        int valid = INVALID_VALUE;

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( valid ); }

        // Passes through the data bean's result; setup failure and any exception both give
        // INVALID_VALUE (-2).
        try  { valid = empData.setUrlWhere( whereClause ); }
        catch (Exception e) { valid = INVALID_VALUE; }

        TRACE_OUT( "setUrlWhere (" + valid + ")" );
        return( valid );
    }


    /**
     * Specify a where clause.
     * (Return -2 if error occurs or where clause is invalid.)
     */
    public int applyWhere( String whereClause )
    {
        TRACE_IN( "applyWhere( whereClause=" + whereClause + " )" );

        int valid = INVALID_VALUE;

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( valid ); }

        try  { valid = empData.setWhere( whereClause ); }
        catch (Exception e) { valid = INVALID_VALUE; }

        TRACE_OUT( "applyWhere (" + valid + ")" );
        return( valid );
    }


    /**
     * Return true only if the current where clause is valid.
     */
    public boolean isWhereValid()
    {
        TRACE_IN( "isWhereValid" );

        boolean valid = false;

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( false ); }

        // Only setup failure maps to false here; this call is not wrapped in a try.
        valid = empData.isWhereValid();

        TRACE_OUT( "isWhereValid (" + valid + ")" );
        return( valid );
    }


    /**
     * Set the record to be the n'th record.
     */
    public void setRecordNum( int recordNum )
    {
        TRACE_IN( "setRecordNum( recordNum=" + recordNum + " )" );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return; }

        // Failed positioning is silently ignored; read getRecordNum to see where the cursor ended
        // up.
        try  { empData.setCurrentRecord( recordNum ); }
        catch (Exception e) {;}

        TRACE_OUT( "setRecordNum" );
    }


    /**
     * Get the viewpoint (row number).
     * (Will return -2 on error.)
     */
    public int getRecordNum()
    {
        int count = INVALID_VALUE;
        TRACE_IN( "getRecordNum()" );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( count ); }

        try  { count = empData.getCurrentRecord(); }
        catch (Exception e) { count = INVALID_VALUE; }

        TRACE_OUT( "getRecordNum (" + count + ")" );
        return( count );
    }


    /**
     * Return true if there is a next record.
     */
    public boolean hasNext()
    {
        boolean hasNext = false;
        TRACE_IN( "hasNext()" );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( false ); }

        try  { hasNext = empData.hasNext(); }
        catch (Exception e) { hasNext = false; }

        TRACE_OUT( "hasNext (" + hasNext + ")" );
        return( hasNext );
    }

    /**
     * Get the viewpoint (row number) after moving to the next record.
     * (Return -2 on error.)
     */
    public synchronized int nextRecord()
    {
        // Synchronized on this object, so a move and the position it returns are not interleaved
        // with another nextRecord or prevRecord call on this profile.
        int   count = INVALID_VALUE;
        TRACE_IN( "nextRecord()" );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( count ); }

        try  { count = empData.nextRecord(); }
        catch (Exception e) { count = INVALID_VALUE; }

        TRACE_OUT( "nextRecord (" + count + ")" );
        return( count );
    }


    /**
     * Get the viewpoint (row number) after moving to the previous record.
     * (Return -2 on error.)
     */
    public synchronized int prevRecord()
    {
        int   count = INVALID_VALUE;
        TRACE_IN( "prevRecord()" );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( count ); }

        try  { count = empData.prevRecord(); }
        catch (Exception e)  { count = INVALID_VALUE; }

        TRACE_OUT( "prevRecord (" + count + ")" );
        return( count );
    }


    /**
     * Counts the records in the dataset.
     * (Will return COUNT_OFF if Count option is turned off.)
     * (Will return -2 on error.)
     */
    public int getRecordCount()
    {
        int count = INVALID_VALUE;
        TRACE_IN( "getRecordCount()" );

        // This check runs before initAccessModes, so with counting off the data bean is never
        // created just for a count, and COUNT_OFF (-1) is returned.
        if( ! isCountRecordsOn( session ) )
            return( COUNT_OFF );

        try  { initAccessModes( DATA_ACCESS ); }
        catch (Exception ee) { return( count ); }

        try  { count = empData.countRecords(); }
        catch (Exception e) { count = INVALID_VALUE; }

        TRACE_OUT( "getRecordCount (" + count + ")" );
        return( count );
    }


    /**
     * These status methods are used to set and get new status flags.
     * The second one shows a status message and reports
     * the record in position (if greater than 0)
     * and the dataset record count (if known and greater than 0).
     */

    public void setStatusMsg( String newStatus )
    {
        TRACE_IN( "setStatusMsg( " + newStatus + " )" );

        // The status lives in the session under "eepStatus", not in this object; failures are
        // ignored.
        try  { HrvInfo.setSessionValue( session, "eepStatus", newStatus ); }
        catch (Exception e) { return; }

        TRACE_OUT( "setStatusMsg" );
    }

    public String getStatusMsg( boolean showRecordCount )
    {
        TRACE_IN( "getStatusMsg( includeRecordInfo=" + showRecordCount + " )" );

        String newStatus = (String)HrvInfo.getSessionValue( session, "eepStatus" );
        if( newStatus == null )  newStatus = status;
        // -1 means not requested. getRecordCount may also return COUNT_OFF (-1) or INVALID_VALUE
        // (-2), and both fall through to the later branches. For example, base "Ready" at record 3
        // of 10 gives "Ready (rec=3 of 10)". Record 3 with counting off gives "Ready (rec=3)". No
        // positive position gives "Ready (0 records)".
        int    recordNum = -1;
        int    recordCount = -1;
        if( showRecordCount )
            {
            boolean doCount = isCountRecordsOn( session );
            if( doCount )  recordCount = getRecordCount();
            recordNum = getRecordNum();

            if( recordCount > 0 )
                {
                newStatus += " (rec=" + recordNum + " of " + recordCount + ")";
                }
            else if( recordNum > 0 )
                {
                newStatus += " (rec=" + recordNum + ")";
                }
            else
                {
                newStatus += " (0 records)";
                }
            }

        TRACE_OUT( "getStatusMsg (" + newStatus + ")" );
        return( newStatus );
    }

    public String getStatusMsg()
    {
        TRACE_IN( "getStatusMsg()" );

        String msg;

        // Get record counts:
        //   count is -1 if not requested or <=0 if unsuccessful
        //   rownum is -1 if not requested, or <=0 if unsuccessful, or is pos number from 1:len
        int numb = getRecordCount();

        int rownum = getRecordNum();

        // Get a message from visMessage and replace parms with counts
        VisMsg vm;
        vm = VisMsg.getInstance( session );

        // A count above zero selects the two-parameter sentence (position, then count). Otherwise
        // a positive position alone selects the one-parameter sentence, and anything else selects
        // the zero message.
        if( numb > 0 )
            msg = vm.getSentenceParameters( "EMPstat.withcount", String.valueOf(rownum), String.valueOf(numb) );
        else if( rownum > 0  )
            msg = vm.getSentenceParameters( "EMPstat.withoutcount", String.valueOf(rownum) );
        else
            msg = vm.getLabel( "EMPstat.zero" );

        TRACE_OUT( "getStatusMsg (" + msg + ")" );
        return( msg );
    }


    /**
     * Get the menu value for "Count Records".
     */
    public static boolean isCountRecordsOn( HttpSession thisSession )
    {
        TRACE_IN( "isCountRecordsOn( thisSession )" );

        OptionBean optBean = null;
        boolean doCount = false;
        String value = null;

        try  { optBean = OptionBean.getInstance( thisSession ); }
        catch (Exception e) { return( false ); }

        value = optBean.getOption( COUNT_OPTION );
        // Only YES, in any case, turns counting on; a missing option or an OptionBean failure
        // means off.
        if( value != null  &&  value.equalsIgnoreCase( ON_VALUE ) )  doCount = true;

        TRACE_OUT( "isCountRecordsOn (" + doCount + ")" );
        return( doCount );
    }


    /**
     * Gets the list of fields eligible for search as defined in metadata.
     */
    public NamedList getSearchFields() throws Exception
    {
        TRACE_IN( "getSearchFields()" );

        NamedList searchList;

        // The list is created before setup so that a setup failure returns it empty, not null.
        // Exceptions from reading the names or their labels propagate to the caller.
        synchronized ( applLock )
            {
            // Create a named list for search fields
            searchList = new NamedList();

            // Access the data
            try  { initAccessModes( APPL_META_ACCESS | DATA_ACCESS ); }
            catch (Exception ee) { return( searchList ); }

            // Get an array of search field names defined
            String[] searchNames = empAppl.getSearchFields();

            // Get labels for each name
            for( int i = 0; i < searchNames.length; ++i )
                {
                String name = searchNames[i];
                String label = empData.getAttributeLabel( name );
                searchList.add( name, label );
                }
            }

        TRACE_OUT( "getSearchFields (" + searchList.toString() + ")" );
        return( searchList );
    }


    /**
     * Is the search case-sensitive?
     * Value is set in the menu.
     */
    public boolean isSearchCaseSensitive() throws Exception
    {
        TRACE_IN( "isSearchCaseSensitive()" );

        OptionBean optBean = null;
        boolean isSensitive = DEFAULT_CASE_SENSITIVE;

        try  { optBean = OptionBean.getInstance( session ); }
        catch (Exception e) { return( isSensitive ); }

        String value = optBean.getOption( CASE_OPTION );

        // IGNORE gives false and SENSITIVE gives true, in any case; any other or missing value
        // keeps DEFAULT_CASE_SENSITIVE (true).
        if( value != null  &&  value.equalsIgnoreCase( IGNORE_CASE ) )
            isSensitive = false;
        else if( value != null  &&  value.equalsIgnoreCase( IS_CASE_SENSITIVE ) )
            isSensitive = true;

        TRACE_OUT( "isSearchCaseSensitive (" + isSensitive + ")" );
        return( isSensitive );
    }


    /****************** PRIVATE METHODS ******************/


    private static void TRACE_IN( String msg )
    {
    }


    /**
     * TRACE_IN and TRACE_OUT have empty bodies, so trace calls only build their message strings;
     * the XTRACE variants are the ones that print.
     */
    private static void TRACE_OUT( String msg )
    {
    }


    private static void XTRACE_IN( String msg )
    {
        System.out.println( "*** Entering EmpProfile." + msg );
    }


    private static void XTRACE_OUT( String msg )
    {
        System.out.println( "--- Leaving EmpProfile." + msg );
    }

}
