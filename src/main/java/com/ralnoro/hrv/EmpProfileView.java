package com.ralnoro.hrv;

import java.io.PrintWriter;

import javax.servlet.http.HttpSession;

/*******************************************************************************
 * CLASS:
 *
 * EmpProfileView
 *
 * DESCRIPTION:
 *
 * Generate HTML output to display the EmpProfile data in a table format
 * It will show all the data in the requested part of the table
 * That part is determined by the user's selection in the manu
 * or it can be determined by the EmpProfileController
 *
 ******************************************************************************/
public class EmpProfileView
{
// *****************************************************************************
// Constants

    private static final String HRVCONTENT_MSGKEY = "MainArea" ;

// *****************************************************************************
// Class member variables

    private HttpSession session = null ;

    // User tables
    private NamedList userPublicSections = null ;      // List with public section used in the menu
    private NamedList userPrivateSections = null ;     // List with private section used in the menu

    // Menu
    private NamedList predefinedKeys = null;
    /**
     * Reloaded from EmpProfile.getSections on every menu rebuild.
     */
    private NamedList categoryList = null;
    /**
     * Cached menu, returned as-is while rebuildExtendedMenu is false.
     */
    private MenuCtrl extendedMenu = null ;
    private String currContentUrl = "eepcontents.jsp" ;
    /**
     * Both flags start true so the first build always happens. resetExtendedMenu sets both back to
     * true.
     */
    private boolean rebuildExtendedMenu = true ;
    private boolean rebuildUserLists = true ;

// Variables to control the TRACE during runtime
	private static final int DEBUG              = 0;
	private static final boolean TRACE          = false;

// *****************************************************************************
// Constructors

    /**********************************************************************
     * Constructor.
     * Instances of this class should not be created directly;
     * instead, use the getInstance method.
     *
     * @param thisSession The session controller
     */
    private EmpProfileView (HttpSession thisSession)
    {
        // Private constructor, so instances come only from getInstance, one per session.
        TRACE_IN("EmpProfileView constructor");

        session = thisSession;

        // Get the internal EEPmeta info
        predefinedKeys = EmpProfile.getInstance(session).getSections() ;
        // Without predefined sections the constructor stops here. The lists and menu stay unbuilt
        // and both flags remain true, so the first extendMenu call builds them.
        if (predefinedKeys == null) {
            return ;
        }

        buildUserTableLists() ;
        extendMenu() ;

        TRACE_OUT("EmpProfileView constructor");
    }

    /**
     * Build the user table lists and in the end set
     * then rebuildUserLists to false
     */
    private void buildUserTableLists()
    {
        TRACE_IN("buildUserTableLists") ;

        if (rebuildUserLists) {
            // Index 0 holds the public sections and index 1 the private ones. Either may be null.
            NamedList[] userSections = EmpProfile.getInstance(session).getCustomSections() ;

            NamedList pubSectionsList = userSections[0] ;
            NamedList privSectionsList = userSections[1] ;

            // *********************************************************************
            // Public section
            userPublicSections = null ;
            // A missing or empty list leaves the field null, which extendMenu reads as no
            // subsection.
            if (pubSectionsList != null && pubSectionsList.length() > 0) {
                userPublicSections = new NamedList(true) ;
                for (int idx=0; idx<pubSectionsList.length(); idx++) {
                    SectionInfo sectionInfo = new SectionInfo() ;

                    sectionInfo.key = pubSectionsList.getName(idx) ;
                    sectionInfo.label = (String)pubSectionsList.getValue(idx) ;
                    sectionInfo.location = MetaBean.PUBLIC_LOC_STRING ;
                    // The URL is fixed here. A new key or location only shows after the lists are
                    // rebuilt.
                    sectionInfo.url = getShowDetailUrl(sectionInfo.key, sectionInfo.location) ;
                    userPublicSections.add(sectionInfo.key, sectionInfo) ;
                }
            }

            // *********************************************************************
            // Private section
            userPrivateSections = null ;
            if (privSectionsList != null && privSectionsList.length() > 0) {
                userPrivateSections = new NamedList(true) ;
                for (int idx=0; idx<privSectionsList.length(); idx++) {
                    SectionInfo sectionInfo = new SectionInfo() ;

                    sectionInfo.key = privSectionsList.getName(idx) ;
                    sectionInfo.label = (String)privSectionsList.getValue(idx) ;
                    sectionInfo.location = MetaBean.PRIVATE_LOC_STRING ;
                    sectionInfo.url = getShowDetailUrl(sectionInfo.key, sectionInfo.location) ;
                    userPrivateSections.add(sectionInfo.key, sectionInfo) ;
                }
            }
        }

        // Cleared even when nothing was rebuilt, so only resetExtendedMenu triggers another
        // rebuild.
        rebuildUserLists = false ;

        TRACE_OUT("buildUserTableLists") ;
    }

    /******************************************************************************
     *
     * Builds the url for the show details table
     *
     ******************************************************************************
     */
    private String getShowDetailUrl (String tableKey, String location)
    {
        // Url to show the table details
        return "javascript:parent.processGoto('../Jsp/eeptable.jsp?key=" + tableKey +
                "&location=" + location +
                "&CURRENTVIEW=etb" + tableKey + location + "')" ;
    }

// *****************************************************************************
// Static query methods

    /**********************************************************************
     * Factory method. It gets the unique instance of the view
     * of the employee profile module for a user.
     *
     * @return The view of the predefined employee profile sections
     */
    public static EmpProfileView getInstance (HttpSession session)
        throws Exception
    {
        TRACE_IN("getInstance") ;

		// Cached under "eepview", so the constructor runs only on the first call in a session.
		EmpProfileView view = (EmpProfileView)HrvInfo.getSessionValue(session, "eepview");

        if ( view == null)
        {
            view = new EmpProfileView(session);
            HrvInfo.setSessionValue(session, "eepview", view);
        }

        TRACE_OUT("getInstance (EmpProfileView)") ;

        return view ;
    }

// *****************************************************************************
// Public query methods

    /**********************************************************************
     * Method to set the current URL in the contents frame
     *
     * @param aUrl String representing the url in the frame
     */
    public void setCurrentContentUrl (String aUrl)
    {
        TRACE_IN("setCurrentContentUrl( " + aUrl + " )") ;

        currContentUrl = aUrl;

        TRACE_OUT("setCurrentContentUrl") ;
    }

    /**********************************************************************
     * Method to retrieve the current URL in the contents frame
     *
     * @return String representing the url in the frame
     */
    public String getCurrentContentUrl ()
    {
        TRACE_IN("getCurrentContentUrl") ;

        TRACE_OUT("getCurrentContentUrl (" + currContentUrl + ")") ;

        return currContentUrl;
    }

    /**********************************************************************
     * Method to rebuild the whole extended menu and the user
     * table lists on the next call of extendMenu.
     */
    public void resetExtendedMenu ()
    {
        TRACE_IN("resetExtendedMenu") ;

        // Setting both flags also refreshes the user table lists on the next extendMenu call.
        rebuildExtendedMenu = true ;
        rebuildUserLists = true ;

        TRACE_OUT("resetExtendedMenu") ;
    }

    /**********************************************************************
    * extendMenu() builds the vertical menu with links to the predefined
    * employee profile sections and to the public and private tables
    * the user has chosen.
    *
    */

    public MenuCtrl extendMenu ()
    {
        TRACE_IN("extendMenu") ;

        // A pending rebuild discards the cached menu. Otherwise the cached menu is returned.
        if (rebuildExtendedMenu) {
            extendedMenu = null;
        } else if (extendedMenu != null) {
            return extendedMenu;
        }

        // This does work only when rebuildUserLists is true.
        buildUserTableLists() ;

        extendedMenu = MenuSystem.getInstance(session).getStandardVerticalMenu();

        extendedMenu.setShowSectionLabels(false);

        extendedMenu.setIcon("", "", 0, 2);
        extendedMenu.setIcon("", "", 1, 2);
        extendedMenu.setIcon("", "", 2, 2);
        extendedMenu.setIcon("", "", 0, 4);
        extendedMenu.setIcon("", "", 1, 4);
        extendedMenu.setIcon("", "", 2, 4);

        categoryList = EmpProfile.getInstance(session).getSections() ;

        String sectKey = "items";
        extendedMenu.addSection(sectKey, "");

        // Use the current links for the standard sections
        VisMsg visMsg = VisMsg.getInstance(session);

        String eepContentUrl = visMsg.getLink("EEPCONTENTSmain") ;
        String eepContentUrlKey = "" ;

        // For example, "a.jsp" becomes "a.jsp?KEY=" and "a.jsp?x=1" becomes "a.jsp?x=1&KEY=".
        if (eepContentUrl.indexOf("?") > 0) eepContentUrlKey = eepContentUrl + "&" ;
        else eepContentUrlKey = eepContentUrl + "?" ;

        eepContentUrlKey = eepContentUrlKey + "KEY=" ;

        // The surrounding spaces let the value be spliced straight into an attribute list.
        String target = " TARGET=" + visMsg.getLink(HRVCONTENT_MSGKEY) + " ";

        for ( int idx=0; categoryList != null && idx<categoryList.length(); idx++) {
            String key = categoryList.getName(idx);
            String label = (String)categoryList.getValue(idx);

            // For example, with key "K1" and base "a.jsp" this gives
            // javascript:parent.processGoto('a.jsp?KEY=K1').
            String link = "javascript:parent.processGoto('" + eepContentUrlKey + key + "')";
            extendedMenu.addLink(sectKey, key, label, link, target, false);
        }

        // Without user tables the menu is rebuilt on the next call
        if (userPublicSections == null && userPrivateSections == null) {
            return extendedMenu;
        }

        if (userPublicSections != null) {
            // The second argument is the label used when no message is found.
            String label = visMsg.getLabel("EPCpublicTables", "Public Tables") ;
            ListCtrl pubMenu = extendedMenu.addSubSection(sectKey);
            pubMenu.addSection("PUBTABLES", label) ;
            pubMenu.setShowSectionLabels(true);

            // Link to the public tables
            for (int idx=0; idx<userPublicSections.length(); idx++) {
                SectionInfo sectionInfo = (SectionInfo)userPublicSections.getValue(idx) ;

                pubMenu.addLink("PUBTABLES", sectionInfo.key, sectionInfo.label, sectionInfo.url, target) ;
            }
        }
        if (userPrivateSections != null) {
            String label = visMsg.getLabel("EPCprivateTables", "Private Tables") ;

            ListCtrl pubMenu = extendedMenu.addSubSection(sectKey);
            pubMenu.addSection("PRIVTABLES", label) ;
            pubMenu.setShowSectionLabels(true);

            // Link to the private tables
            for (int idx=0; idx<userPrivateSections.length(); idx++) {
                SectionInfo sectionInfo = (SectionInfo)userPrivateSections.getValue(idx) ;

                pubMenu.addLink("PRIVTABLES", sectionInfo.key, sectionInfo.label, sectionInfo.url, target) ;
            }
        }

        // Reached only when at least one user subsection exists.
        rebuildExtendedMenu = false ;

        TRACE_OUT("extendMenu (extendedMenu)") ;

        return extendedMenu;
    } // extendMenu()



    /***************************************************************************
    *
    * write
    *
    * method to write the complete contents of the view to a print writer
    *
    ***************************************************************************
    */
    public void write (PrintWriter out, String key)
    {
        TRACE_IN("write( out, key=" + key + " )") ;

        out.println(toHtml(key));

        TRACE_OUT("write") ;
    }

    /***************************************************************************
    *
    * toHtml
    *
    * method to generate the html page for the employee profile
    *
    ***************************************************************************
    */
    public String toHtml (String key)
    {
        TRACE_IN("toHtml( key=" + key + " )") ;

        String html = "";
        VisMsg visMsg = VisMsg.getInstance(session);
        EmpProfile eep = EmpProfile.getInstance(session);

        // When the where clause is invalid, only a message table is returned.
        if ( !eep.isWhereValid() ) {
            StringBuffer msg = new StringBuffer() ;

            msg.append("\n<table class=\"formview\" border=\"0\" cellspacing=\"1\" cellpadding=\"4\" width=\"100%\" height=\"100%\">");
            msg.append("\n<tr><td align=\"center\">");
            msg.append("\n<p>" + visMsg.getLabel("EEPinvalidWhere") + "</p>");
            msg.append("\n</td></tr></table>");
            return msg.toString() ;
        }

        // When there is no data, the empty string is returned.
        NamedList data = eep.getItems(key);

        if ( data != null)
        {
            // create the table to show the attribute,value pairs
            String labelSeparator = visMsg.getLabel("LabelSeparator", ":&nbsp");

            html += "<table class=\"formview\" border=\"0\" cellspacing=\"1\" cellpadding=\"4\" width=\"100%\">\n";

            int nritems = data.length();
            // Two-column layout with rows = ceil(n/2). With n = 5, rows = 3: the left column holds
            // items 0-2 and the right holds 3-4. With n = 1, a blank pair pads the first row.
            int rows = nritems / 2;
            if ( (nritems % 2) > 0) rows +=1;

            int col2 = rows;
            for ( int idx=0; idx < rows; idx++)
            {
                // current row data
                String attr = escapeHtml(data.getName(idx)) + labelSeparator;
                // Each value is a NamedList holding the "VALUE" and "style" entries.
                NamedList attrInfo = (NamedList)data.getValue(idx);
                String value = escapeHtml((String)attrInfo.getValue("VALUE"));
                String style = (String)attrInfo.getValue("style");

                html += "  <tr>\n";

                html += drawAttrValuePair(attr, value, style);

                html += "    <td width=\"10\"></td>\n";

                // second column (for idx = 0, col2 = rows)
                if ( col2 < nritems)
                {
                    // The separator is appended after escaping, so entities in it, such as the
                    // default ":&nbsp", stay intact.
                    attr = escapeHtml(data.getName(col2)) + labelSeparator;
                    attrInfo = (NamedList)data.getValue(col2);
                    value = escapeHtml((String)attrInfo.getValue("VALUE"));
                    style = (String)attrInfo.getValue("style");

                    html += drawAttrValuePair(attr, value, style);
                }
                else if ( idx == 0)
                {
                    // additional empty value
                    html += drawAttrValuePair("", "", "");
                }
                html += "  </tr>\n";
                // Row i pairs item i with item rows + i.
                col2 += 1;
            }
            html += "</table>";
        }
        // end if data found

        TRACE_OUT("toHtml (html)") ;

        return html;
    }

    /***************************************************************************
    *
    * draws one attribute record
    *
    ***************************************************************************
    */

    private String drawAttrValuePair (String attrLabel, String value, String attrStyle)
    {
        TRACE_IN("drawAttrValuePair( " + attrLabel + ", " + value + ", " + attrStyle + " )") ;

        String style = "";

        if ( attrStyle != null && attrStyle.length() > 0)
        {
            // The style is escaped because it lands inside a class attribute. Label and value
            // arrive already escaped by toHtml.
            style = " class=\"" + escapeHtml(attrStyle) + "\" ";
        }
        // The trailing &nbsp; keeps the value cell non-empty when the value is empty.
        String html = "\t<td align=\"right\" " + style + " valign=\"top\">" + attrLabel + "</td>\n" +
                      "\t<td valign=\"top\" class=\"field\" width=\"200\">" + value + "&nbsp;</td>\n";

        TRACE_OUT("drawAttrValuePair (html)") ;

        return html;
    }

    // *****************************************************************
    // Private query methods
    // *****************************************************************

   /*
    * Encodes the HTML special characters of a text value
    */
    private static String escapeHtml (String text)
    {
        // Null in gives null out.
        if (text == null) return null ;
        StringBuffer buf = new StringBuffer(text.length()) ;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i) ;
            switch (c) {
                case '<':  buf.append("&lt;") ; break ;
                case '>':  buf.append("&gt;") ; break ;
                case '&':  buf.append("&amp;") ; break ;
                case '"':  buf.append("&quot;") ; break ;
                // The apostrophe is encoded too, so the output also fits inside single-quoted
                // attributes.
                case '\'': buf.append("&#39;") ; break ;
                default:   buf.append(c) ;
            }
        }
        return buf.toString() ;
    }

   /*
    * Method to write trace info at the entrance of the method
    * It prevents System.out.println's to compile into the class file
    * when the TRACE flag is set false
    */
    private static void TRACE_IN (String info)
    {
        if (TRACE) System.out.println("IN : EmpProfileView." + info) ;
    }

   /*
    * Method to write trace info at the exit of the method
    * It prevents System.out.println's to compile into the class file
    * when the TRACE flag is set false
    */
    private static void TRACE_OUT (String info)
    {
        if (TRACE) System.out.println("OUT: EmpProfileView." + info) ;
    }


    /*******************************************************************
     * Class to define the section info from the EmpProfile
     *******************************************************************
     */
    private class SectionInfo
    {
        /**
         * One menu entry: the table key, the location string, the display label and the prebuilt
         * goto URL.
         */
        String key ;
        String location ;
        String label ;
        String url ;

        /**
         * Method to write the information in the
         * SectionInfo class
         */
        public String toString()
        {
            // Multi-line dump of all four fields, for trace output.
            StringBuffer info = new StringBuffer() ;

            info.append("\n// SectionInfo Class") ;
            info.append("\nkey:      " + key) ;
            info.append("\nlocation: " + location) ;
            info.append("\nlabel:    " + label) ;
            info.append("\nurl:      " + url) ;

            return info.toString() ;
        }
    }

} // class EmpProfileView
