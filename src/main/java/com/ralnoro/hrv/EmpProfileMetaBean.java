package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * <br>----------------------------------------
 * <br><b>CLASS DESCRIPTION</b>
 * <br>----------------------------------------
 *
 * <p>The EmpProfileMetaBean class offers additional methods to manage the
 * records in the list of list of the metatable rowset.
 * This class extend the ItemBean by offering services that enable a list 
 * of records with a unique key.
 * 
 * <br></br>
 * 
 * <p>It is used in the employee profile (eep) package to maintain the public 
 * and private tables that can be viewed through the EmpProfile application.
 * 
 * <br></br>
 * 
 * <p>Only the right record and its attributes are accessible through its
 * methods.
 * 
 * <br></br>
 * 
 * <p>For application not using keys, consider using the 
 * <code>ItemBean</code> class.
 *
 * <p>For further information, see the <code>ItemBean</code> class and the 
 * <code>MetaBean</code> class.
 *
 */

public class EmpProfileMetaBean extends ItemBean {

    // *****************************************************************
    // Static, private and default access members
    // *****************************************************************

    /** metadata directory for the employee profile application */
    private static String   EEPMETA_DIR        = "Empprofile" ;

    /** Tag for the public or private user tables */
    private static String   EEPMETA_TAG        = "eepmeta" ;
    /**
     * Same text as EEPMETA_TAG, but this constant is what the constructor passes to setMetaKey,
     * while EEPMETA_TAG is what getMetaTag returns. They are separate constants.
     */
    private static String   EEPMETA_KEY        = "eepmeta" ;
    /**
     * Sublist keys that hold the chosen table keys. PUBLIC_TAG holds public table choices and
     * PRIVATE_TAG holds private ones, whichever meta location the sublist is read from.
     */
    private static String   PUBLIC_TAG         = "publictables" ;
    private static String   PRIVATE_TAG        = "privatetables" ;

    /** Attribute for the page descriptor */
    private static String   DESC_ATTR          = "desc" ;

    private static final int DEBUG             = 0;
    /**
     * TRACE is a compile-time constant false, so TRACE_IN and TRACE_OUT never print. The argument
     * strings are still built at every call site.
     */
    private static final boolean TRACE         = false;

    // *****************************************************************
    // Constructors
    // *****************************************************************

   /**
    * Constructor for the EmpProfileMetaBean class.
    *
    * <p>This is the constructor that should be used for an hrv application.
    * It establishes the connection with the metadata repository by
    * reading the context initialization file and the session bean.
    *
    * @param session The calling jsp page session.
    */

    public EmpProfileMetaBean(HttpSession session) throws Exception
    {
        super(session);

        TRACE_IN("EmpProfileMetaBean constructor") ;

        // The repository is set here, before the meta key is set at the end of the constructor.
        this.setMetadataRepository(this.getMetaRepository());

        // This should always be the last statement of the constructor
        this.setMetaKey(EEPMETA_KEY);

        TRACE_OUT("EmpProfileMetaBean constructor") ;
    }

    // *****************************************************************
	// Public query methods
	// *****************************************************************

    /**
     * Returns the Metatag (String) this is needed to read the
     * correct data from the metatable repository.
     */
    public final String getMetaTag()
    {
        return EEPMETA_TAG;
    }

    /**
     * Returns the Metadata Directory where all the meta will use with this view
     */
    public String getMetaDirectory()
    {
        return EEPMETA_DIR ;
    }

    /*
    * Writes the public and private table sublists read at the
    * public and at the private meta location.
    */
    public void test(JspWriter out) throws Exception
    {
        // Each of the four reads has its own try block, so a failing read is printed and the rest
        // still run. The meta location is left at PRIVATE_LOC afterwards.
        out.println("<h2>TEST get sublist <i>" + PUBLIC_TAG + "</i> at <i>PUBLIC_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PUBLIC_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PUBLIC_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;
        out.println("<h2>TEST get sublist <i>" + PRIVATE_TAG + "</i> at <i>PUBLIC_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PUBLIC_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PRIVATE_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;
        out.println("<h2>TEST get sublist <i>" + PUBLIC_TAG + "</i> at <i>PRIVATE_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PRIVATE_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PUBLIC_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;
        out.println("<h2>TEST get sublist <i>" + PRIVATE_TAG + "</i> at <i>PRIVATE_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PRIVATE_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PRIVATE_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;

    }

    /*
    * Writes the public and private table sublists read at the
    * private and at the public meta location.
    */
    public void test2(JspWriter out) throws Exception
    {
        // The same four reads as test, in a different order. The meta location is left at
        // PUBLIC_LOC afterwards.
        out.println("<h2>TEST get sublist <i>" + PUBLIC_TAG + "</i> at <i>PRIVATE_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PRIVATE_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PUBLIC_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;
        out.println("<h2>TEST get sublist <i>" + PRIVATE_TAG + "</i> at <i>PRIVATE_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PRIVATE_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PRIVATE_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;

        out.println("<h2>TEST get sublist <i>" + PUBLIC_TAG + "</i> at <i>PUBLIC_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PUBLIC_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PUBLIC_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;
        out.println("<h2>TEST get sublist <i>" + PRIVATE_TAG + "</i> at <i>PUBLIC_LOC</i></h2>") ;
        out.println("<blockquote>") ;

        try {
            this.setMetaLocation(MetaBean.PUBLIC_LOC);
            NamedList items = this.getMetaSubList(EmpProfileMetaBean.PRIVATE_TAG);

            out.println("items: " + items);
        } catch (Exception exc) {
            String excName = exc.toString() ;
    		out.println("Exception (test): " + excName);
        }

        out.println("</blockquote>") ;

    }

    /**
     * @return the non selected user public tables
     */
    public NamedList getPublicTables() throws Exception
    {
        return getTables(MetaBean.PUBLIC_LOC, false) ;
    }

    /**
     * @return the non selected user private tables
     */
    public NamedList getPrivateTables() throws Exception
    {
        return getTables(MetaBean.PRIVATE_LOC, false) ;
    }

    /**
     * @param excludeSelectedTables The selected user tables can be excluded from the list
     * @return the non selected public tables
     */
    public NamedList getPublicTables(boolean excludeSelectedTables) throws Exception
    {
        return getTables(MetaBean.PUBLIC_LOC, excludeSelectedTables) ;
    }


    /**
     * @param excludeSelectedTables The selected user tables can be excluded from the list
     * @return the non selected private tables
     */
    public NamedList getPrivateTables(boolean excludeSelectedTables) throws Exception
    {
        return getTables(MetaBean.PRIVATE_LOC, excludeSelectedTables) ;
    }


    /**
     * @param metaLoc The source can be public or private
     *                  <code>MetaBean.PUBLIC_LOC</code> or <code>MetaBean.PRIVATE_LOC</code>
     * @param excludeSelectedTables The selected user tables can be excluded from the list
     * @return the non-selected tables at the records in the metadatabase at the requested level
     */
    public NamedList getTables(int metaLoc, boolean excludeSelectedTables) throws Exception
    {
        // An admin asking for private tables gets null, not an empty list. Every other case
        // returns a list, possibly empty, of key to desc, minus the tables in excludedList.
        TRACE_IN("getTables( " + metaLoc + ", " + excludeSelectedTables + " )") ;

		NamedList tableList = new NamedList() ;

        boolean admin = HrvInfo.isUserAdmin(session) ;

        if (admin && (metaLoc==MetaBean.PRIVATE_LOC)) {
            // Not options available
            return null ;
        }

        NamedList excludedList = null ;
        // For an admin only the public selection counts, whether or not excludeSelectedTables is
        // set.
        if (admin) { // Admin allowed to select any public table
            if (excludeSelectedTables) {
                excludedList = getSelectedPublicTables() ;
            }
        } else {
            // For a non-admin, public tables already stored at PUBLIC_LOC are hidden even without
            // excludeSelectedTables. With it, the user's own public choices stored at PRIVATE_LOC
            // are hidden as well.
            if (metaLoc == MetaBean.PUBLIC_LOC) {
                if (excludeSelectedTables) {
                    excludedList = getSelectedPublicTables() ;
                } else {
                    excludedList = getSelectedTables(MetaBean.PUBLIC_LOC, MetaBean.PUBLIC_LOC) ;
                }
            } else if (excludeSelectedTables) { // Select one of the private tabes, except the ones already chosen by the user
                excludedList = getSelectedPrivateTables() ;
            }
        }

        try {
			TableBean tableBean = new TableBean(session) ;

			tableBean.setMetaKey("") ;
			tableBean.setMetaLocation(metaLoc) ;

			while (tableBean.nextItem()) {
				boolean showTable = true ;

				// Records without an ID column are left out of the result entirely.
				if (tableBean.columnExists("ID")) {
					String tableKey = tableBean.getCurrentKey() ;
					String desc = tableBean.getAttributeValue(DESC_ATTR) ;

					if (excludedList != null) {
						// Exclusion compares the table key with the names in excludedList.
						if (excludedList.indexOfName(tableKey) >= 0) {
							showTable = false ;
						}
					}
					if (showTable) {
						tableList.add(tableKey, desc) ;
					}
				}
			}
        } catch (InvalidRepositoryException ex) {}


        // An InvalidRepositoryException is swallowed, so the tables gathered before it, possibly
        // none, are returned.
        TRACE_OUT("getTables (tableList)") ;

        return tableList ;

    }

    /**
     * @return the selected user public tables
     */
    public NamedList getSelectedPublicTables() throws Exception
    {
        return getSelectedTables(MetaBean.PUBLIC_LOC) ;
    }

    /**
     * @param metaLoc where to locate the metadatabase
     * @return the selected user public tables at the given meta location
     */
    public NamedList getSelectedPublicTables(int metaLoc) throws Exception
    {
        return getSelectedTables(MetaBean.PUBLIC_LOC, metaLoc) ;
    }

    /**
     * This method will save the selected user public tables
     *
     * @param tables array with requested public tables
     */
    public void setSelectedPublicTables(String[] tables) throws Exception
    {
        setSelectedTables (MetaBean.PUBLIC_LOC, tables) ;
    }

    /**
     * @return the selected user private tables
     */
    public NamedList getSelectedPrivateTables() throws Exception
    {
        return getSelectedTables(MetaBean.PRIVATE_LOC) ;
    }

    /**
     * This method will save the selected user private tables
     *
     * @param tables array with requested private tables
     */
    public void setSelectedPrivateTables(String[] tables) throws Exception
    {
        setSelectedTables (MetaBean.PRIVATE_LOC, tables) ;
    }


    /**
     * @param memoLoc The source can be public or private
     *                  <code>MetaBean.PUBLIC_LOC</code> or <code>MetaBean.PRIVATE_LOC</code>
     * @return the selected tables of the user and, for public tables, of the public metadatabase
     */
    public NamedList getSelectedTables(int memoLoc) throws Exception
    {
        // An admin gets only the choices stored at PUBLIC_LOC. An admin asking for PRIVATE_LOC
        // gets null. For a non-admin asking for public tables, the PUBLIC_LOC choices come first
        // and the PRIVATE_LOC ones are appended.
        TRACE_IN("getSelectedTables( " + memoLoc + " )") ;

        boolean admin = HrvInfo.isUserAdmin(session) ;

		NamedList selectedList = new NamedList() ;

        NamedList privaList = null ;
        NamedList pubList = null ;

		if (!admin) {      // Admin only sees public info
            // pubList receives the choices stored at PRIVATE_LOC, where setSelectedTables saves a
            // non-admin's selection.
            pubList = getSelectedTables(memoLoc, MetaBean.PRIVATE_LOC) ;
        }

        if (memoLoc == MetaBean.PUBLIC_LOC) {
            privaList = getSelectedTables(memoLoc, MetaBean.PUBLIC_LOC) ;
        }

        if (privaList == null) {
            // When both lists are null, null is returned, not an empty list.
            selectedList = pubList ;
        } else {
            selectedList = privaList ;
            if (pubList != null) {
                for (int idx=0; idx<pubList.length(); idx++) {
                    selectedList.add(pubList.getName(idx), (String)pubList.getValue(idx)) ;
                }
            }
        }

        TRACE_OUT("getSelectedTables (tableList)") ;

        return selectedList ;
    }

    /**
     * Method to get the tables in the right metatable
     * for the user selected tables for an admin user
     * or for a user with rights to view
     * some of the public tables
     *
     * @param memoLoc location of the tables, public or private
     * @param metaLoc where to locate the metadatabase
     *
     * @return The tables with key name and description
     */
    public NamedList getSelectedTables (int memoLoc, int metaLoc) throws Exception
    {
        // memoLoc selects where the table descriptions are read and which sublist tag is used.
        // metaLoc selects where that sublist is read. This bean's meta location stays at metaLoc
        // after the call.
        TRACE_IN("getSelectedTables( memoLoc=" + memoLoc + ", metaLoc=" + metaLoc +
                    " )") ;

		NamedList selectedList = new NamedList() ;

        try {
            TableBean tableBean = new TableBean(session) ;

            tableBean.setMetaKey("") ;
            tableBean.setMetaLocation(memoLoc) ;
            String subListKey = PUBLIC_TAG ;

            if (memoLoc==MetaBean.PRIVATE_LOC) {
                subListKey = PRIVATE_TAG ;
            }
            setMetaLocation(metaLoc);

            NamedList selected = null ;

            selected = getMetaSubList(subListKey);
            if (selected != null) {
                for (int idx=0; idx<selected.length(); idx++) {
                    // Sublist values are table keys. The result maps each key to its desc
                    // attribute.
                    String tableKey = (String)selected.getValue(idx) ;
                    try {
                        tableBean.setMetaKey(tableKey) ;
                        String desc = tableBean.getAttributeValue(DESC_ATTR) ;

                        selectedList.add(tableKey, desc) ;
                    } catch (Exception ex) {
                        // A key whose table no longer resolves is logged and skipped, so the
                        // remaining choices are still returned.
                        System.out.println("Exception: " + ex.toString()) ;
                    }
                }
            }

        } catch (InvalidRepositoryException ex) {}


        // An InvalidRepositoryException gives back whatever entries were gathered before it.
        TRACE_OUT("getSelectedTables (tableList)") ;

        return selectedList ;
    }

    /**
     * Method to save the user selected tables
     * For an admin user it will be saved public
     * or a user with rights to choose a public tables
     *
     * @param memoLoc location where the source repository will be located
     *        <code>PUBLIC_LOC</code> or <code>PRIVATE_LOC</code>
     *
     * @param saveList Table name array
     */
    public void setSelectedTables(int memoLoc, String[] saveList) throws Exception
    {
        // The selection is replaced: old entries are removed, the new ones are added, and then
        // write() runs once. A non-admin always saves to PRIVATE_LOC and an admin to PUBLIC_LOC.
        // memoLoc only selects the tag.
        TRACE_IN("setSelectedTables( " + memoLoc + ", " + saveList + " )") ;

        boolean admin = HrvInfo.isUserAdmin(session) ;

        int metaLoc = PRIVATE_LOC ;

        if (admin) {
            metaLoc = PUBLIC_LOC ;  // For adminstrator it saves always public
        }

        String subListKey = PUBLIC_TAG ;

        if (memoLoc==MetaBean.PRIVATE_LOC) {
            subListKey = PRIVATE_TAG ;
        }
        setMetaLocation(metaLoc);
        // The old selection is read at the same location pair. getSelectedTables also leaves the
        // meta location at metaLoc for the changes below.
        NamedList oldList = getSelectedTables(memoLoc, metaLoc) ;
        for (int idx=0; idx < oldList.length(); idx++) {
            removeMetaSubList(subListKey, oldList.getName(idx)) ;
        }
        // A null or empty saveList leaves the sublist cleared.
        if (saveList != null) {  // Only set if there are sublist items to be set
            for (int idx=0 ; idx < saveList.length ; idx++) {
                setMetaSubList(subListKey, saveList[idx]) ;
            }
        }
        // Called once, after all removals and additions.
        write() ;

        TRACE_OUT("setSelectedTables") ;

    }

    /**
     * The argument is concatenated by the caller even when TRACE is false.
     */
    private static void TRACE_IN(String methodName)
    {
        if (TRACE) {
            System.out.println("IN : EmpProfileMetaBean." + methodName) ;
        }
    }

    private static void TRACE_OUT(String methodName)
    {
        if (TRACE) {
            System.out.println("OUT: EmpProfileMetaBean." + methodName) ;
        }
    }

}
