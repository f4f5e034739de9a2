package com.ralnoro.hrv;

import java.io.PrintWriter;

/**
 *  ----------------------------------------------------------------------- 
 *  The TabCtrl class is an attempt to simplify the process of
 *  displaying data in a tabular format with each page of data accessable
 *  by a name (tab).  There are several tab styles available in the
 *  image directory that need to be specified on the tab constructor.   Just
 *  look to see what is available and pick the one that is most visually appealing.
 *  ----------------------------------------------------------------------- 
 */

public class TabCtrl {

    static final String DEFAULT_BASEURL = "../Images/";
	
    static final String TAB_HEIGHT = "36px";

    static final String TLEFTGIF    = "tableft.gif";
    static final String TLEFTSEL    = "tableftsel.gif";
    static final String TRIGHTGIF   = "tabright.gif";
    static final String TRIGHTSEL   = "tabrightsel.gif";
    static final String TCENTERGIF  = "tabcenter.gif";
    static final String TCENTERSEL  = "tabcentersel.gif";
    static final String BORDER_WIDTH = "9";
    static final String CTOPLEFT    = "tctopleft.gif";
    static final String CTOP        = "tctop.gif";
    static final String CTOPRIGHT   = "tctopright.gif";
    static final String CLEFT       = "tcleft.gif";
    static final String CRIGHT      = "tcright.gif";
    static final String CBOTLEFT    = "tcbotleft.gif";
    static final String CBOTTOM     = "tcbot.gif";
    static final String CBOTRIGHT   = "tcbotright.gif";

    static final String BKGNDGIF    = "tcbkgnd.gif";
    static final String BKGNDCOLOR = "#FFFFFF";
    static final String BKGNDCOLORALT = "#999999";


    /**
     * Written into the HEIGHT attribute of every tab image, so all tab ends share one height.
     */
    public String tabheight = TAB_HEIGHT;
    public String tableft = TLEFTGIF;
    public String tableftsel     = new String(TLEFTSEL);
    public String tabright       = new String(TRIGHTGIF);
    public String tabrightsel    = new String(TRIGHTSEL);
    public String tabcenter      = TCENTERGIF;
    public String tabcentersel   = new String(TCENTERSEL);
    public String borderwidth    = BORDER_WIDTH;
    /**
     * Computed once from the constant when the object is created. Assigning a new borderwidth
     * later does not change this value, which drawContent uses for the corner cells. Here it is
     * "9" + "px" = "9px".
     */
    public String borderwidthpx  = BORDER_WIDTH+"px";
    public String contopleft     = new String(CTOPLEFT);
    public String contop         = new String(CTOP);
    public String contopright    = new String(CTOPRIGHT);
	public String conleft        = new String(CLEFT);
	public String conright	     = new String(CRIGHT);
    public String conbotleft     = new String(CBOTLEFT);
    public String conbottom      = new String(CBOTTOM);
    public String conbotright    = new String(CBOTRIGHT);
    public String conbkgnd       = new String(BKGNDGIF);

    public String pagecolor      = new String(BKGNDCOLOR);




    /**
     * Entry i of tabs, tabUrls, tabLinkAttrs and tabInfo all describe the same tab.
     */
    NamedList    tabs;              /** Tab Names     */
    NamedList    tabUrls;           /** Tab Urls      */
    NamedList    tabLinkAttrs;	    /** Tab Link Attributes      */
    NamedList    tabInfo;           /** Tab Info      */
    int          tabCount;          /** Number of tabs     */
    int          tabSelect;         /** Tab index to show selected */
    String       content;           /** HTML page content     */
    int          indent;            /** tab control indent     */
    String       baseurl;           /** Url where the tab images can be found      */
    /**
     * When false, drawContent writes the content with no border images around it.
     */
    boolean      contentBorder = true;      /** Put a border around the tabs contents ?     */
    boolean      suppressContent = true;



    /**
     * Creates a new <code>TabCtrl</code>
     */
    
    public TabCtrl ()
    {
        // A control made this way has no tabs. toHtml then writes an empty tab row and empty
        // content until the fields are set.
        tabs   = null;
        tabUrls = null;
        tabInfo = null;
        tabLinkAttrs = null;
        tabCount = 0;
        tabSelect = 0;
        content = "";
        indent = 0;
        baseurl = DEFAULT_BASEURL;
    }




    /**
     * Creates a new <code>TabCtrl</code>
     *
     * @param inTabs     - List of tab's names.
     * @param inTabUrls  - List of tab's urls.
     * @param inTabLinkAttrs  - List of tab's link attributes.
     * @param inTabInfo  - List of tab's information.
     * @param inTabSelect- Index of initially selected tab.
     * @param inContent  - HTML contents of the tab pages.
     * @param inIndent   - Indentation of tab control in pixels.
     * @param inBaseurl  - url of where all the images can be found.
     *
     */
    public TabCtrl(NamedList  inTabs, 
                   NamedList  inTabUrls, 
                   NamedList  inTabLinkAttrs, 
                   NamedList  inTabInfo, 
                   int        inTabSelect, 
                   String     inContent, 
                   int        inIndent,
                   String     inBaseurl )
    {
        initTabCtrl( inTabs, inTabUrls, inTabLinkAttrs, inTabInfo, inTabSelect, inContent, inIndent, inBaseurl );
    }



    /**
     * Creates a new <code>TabCtrl</code>
     *
     * @param inTabs     - List of tab's names.
     * @param inTabUrls  - List of tab's urls.
     * @param inTabLinkAttrs  - List of tab's link attributes.
     * @param inTabInfo  - List of tab's information.
     * @param inTabSelect- Index of initially selected tab.
     * @param inContent  - HTML contents of the tab pages.
     * @param inIndent   - Indentation of tab control in pixels.
     *
     */
    public TabCtrl(NamedList  inTabs, 
                   NamedList  inTabUrls, 
                   NamedList  inTabLinkAttrs, 
                   NamedList  inTabInfo, 
                   int        inTabSelect, 
                   String     inContent, 
                   int        inIndent )
    {
        initTabCtrl( inTabs, inTabUrls, inTabLinkAttrs, inTabInfo, inTabSelect, inContent, inIndent, DEFAULT_BASEURL );
    }
        
        

    /**
     * Shared by both argument-taking constructors. The lists are stored by reference, so later
     * changes the caller makes to them show up in the output. inTabs must not be null, because its
     * length is read first.
     */
    void initTabCtrl (NamedList  inTabs, 
                      NamedList  inTabUrls, 
                      NamedList  inTabLinkAttrs, 
                      NamedList  inTabInfo, 
                      int        inTabSelect, 
                      String     inContent, 
                      int        inIndent,
                      String     inBaseurl )
    {
        tabCount = inTabs.length();
        // Names and URLs are read by the same index in drawTabs, so both lists must be the same
        // length. The link-attribute and info lists are not checked; a missing entry in either
        // reads as empty.
        if ( tabCount != inTabUrls.length() )
        {
            System.out.println ("ERROR - Can't create tab ctrl if length of tabs (" + inTabs.length() +
                                ") and taburls ("  + inTabUrls.length() + ") does not match.");
            // On a length mismatch the control keeps no tab data. With tabs null, drawTabs writes
            // an empty tab row, and tabSelect -1 matches no index. tabCount still holds the length
            // of inTabs.
            tabs   = null;
            tabUrls = null;
            tabLinkAttrs = null;
            tabInfo = null;
            tabSelect = -1;
            content = null;
            indent = 0;
            baseurl = null;
            return;
        }
        tabs   = inTabs;
        tabUrls = inTabUrls;
        tabLinkAttrs = inTabLinkAttrs;
        tabInfo = inTabInfo;
        tabSelect = inTabSelect;
        content = inContent;
        indent = inIndent;
        baseurl = inBaseurl;
    }




    // ------------------------------------------------------------
    //   S e t   M e t h o d s  --  M e t h o d s   T o   S e t    
    //                     I n s t a n c e   V a l u e s
    //          for member variables in this object
    // ------------------------------------------------------------

	/**
	 * Sets the number of the selected tab.
	 *    
	 * @param n - Tab to be selected.
	 */
    public void setTabSelect( int n )
    {
        // Values outside 0 to tabCount-1 are ignored, keeping the previous selection. Values in
        // that range are stored as given.
        if ( n < 0 || n >= tabCount ) return;

        tabSelect = n;
    }
    

    /**
     * Gets the number of the selected tab.
     *    
     * @return The number of the selected tab.
     */
    public int getTabSelect( )
    {
        return ( tabSelect );
    }
    

    /**
     * sets the <code>content</code> of the tabs
     *
     * @param inContent - The value for <code>content</code>
     */
    public void setContent ( String inContent )
    {
        content = inContent;
    }

    /**
     * gets the <code>content</code> of the tabs
     *
     */
    public String getContent ()
    {
        return ( content );
    }

    /**
     * sets the <code>indent</code> of the tabs
     *
     * @param inIndent - The value for <code>indent</code>
     */
    public void setIndent( int inIndent )
    {
        indent = inIndent;
    }

    /**
     * gets the <code>indent</code> of the tabs
     *
     */
    public int getIndent ()
    {
        return ( indent );
    }

    /**
     * sets the <code>tabInfo</code> of the tabs
     *
     * @param inTabInfo - The value for <code>tabInfo</code>
     */
    public void setTabInfo( NamedList inTabInfo )
    {
        tabInfo = inTabInfo;
    }

    /**
     * gets the <code>tabInfo</code> of the tabs
     *
     */
    public NamedList getTabInfo ()
    {
        return ( tabInfo );
    }

    /**
     * gets the tab info for an entry
     *
     */
    public Object getTabInfo ( int index )
    {
        // With no info list set, every index returns null.
        if ( tabInfo == null ) return(null);
        return ( tabInfo.getValue(index));
    }

    /**
     * gets the tab Name for an entry
     *
     */
    public String getTabName ( int index )
    {
        return ( (String) tabs.getValue(index) );
    }

    /**
     * gets the tab Url for an entry
     *
     */
    public String getTabUrl ( int index )
    {
        return ( (String) tabUrls.getValue(index) );
    }

    /**
     * gets the tab Url for the currently selected tab
     *
     */
    public String getTabUrl ( )
    {
        // Uses tabSelect directly, so the index must have been set within the range of tabUrls.
        return ( (String) tabUrls.getValue(tabSelect) );
    }

    /**
     * gets the tab link attrs for an entry
     *
     */
    public String getTabLinkAttrs ( int index )
    {
	String linkAttrs = null;

	if ( tabLinkAttrs!=null )
	    linkAttrs = (String) tabLinkAttrs.getValue(index);

        // Returning "" instead of null lets drawTabs test the result with equals() without a null
        // check. This covers both a missing list and an empty entry.
        if( linkAttrs == null) return( "" );
        return ( linkAttrs );
    }




    // ------------------------------------------------------------
    //                    H T M L   M e t h o d s                  
    //            For generating appropriate HTML output
    // ------------------------------------------------------------

    /**
     * generates an html representation of itself.
     *
     * @param out The writer to write the HTML to.
     */
    public void toHtml ( PrintWriter out )
    {
        // These methods only write parts of one table, so the order must stay as it is. The tab
        // row and the content row both sit inside the inner table that beginTabCtrl opens and
        // endTabCtrl closes.
        beginTabCtrl( out );

        beginTabArea( out );
        drawTabs( out );
        endTabArea( out );

        beginContentArea( out );
        drawContent( out );
        endContentArea( out );

        endTabCtrl( out );
    }

	/** 
	 *  Generates the top of the tab control and any indentation the
	 *  caller wanted on the left of the tab control.
	 */
    void beginTabCtrl( PrintWriter out )
    {
        out.println ("<!-- ***************  Begin Tab Control  ****************** -->");
        out.println ("<table border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">");
        out.println ("<tr>");
        // The left spacer cell takes indent as a plain number, which HTML reads as pixels. An
        // indent of 0 gives width="0".
        out.println ("<td width=\"" + indent + "\"></td>");
        out.println ("<td valign=\"top\">");
        out.println ("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">"); // tabcontrol table inner
    }


    /**
     *  Generates the HTML for the bottom of the tab control.
     */
    void endTabCtrl( PrintWriter out )
    {
        // Closes, in reverse order, the inner table, the cell, the row and the outer table opened
        // in beginTabCtrl.
        out.println ( "</table>");
        out.println ( "</td>");
        out.println ( "</tr>");
        out.println ( "</table>");
        out.println ("<!-- ****************  End Tab Control  ******************* -->");
    }


    /**
     *  Begins a the tab area.
     */
    void beginTabArea( PrintWriter out )
    {
        out.println ("<tr><td valign=\"top\">");
    }

    /**
     *  Ends the tab area.
     */
    void endTabArea( PrintWriter out )
    {
        out.println("</td></tr>");
    }

    /**
     *  Writes the tab's html to the page.
     */
    void drawTabs( PrintWriter out )
    {
        int i;
        String tabName;
        String tabUrl;
	String tabLinkAttrs;

        // Write out the shell for the tabs
        out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr><td>");
        out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr>");

        // Iterate through each of the tabs
        if ( tabs != null )
        {
            // Loops over tabs.length(), not tabCount. The tabs list is the one actually read here.
            for ( i = 0; i < tabs.length(); i++) 
            {
                tabName = getTabName( i );
                tabUrl = getTabUrl( i );
		tabLinkAttrs = getTabLinkAttrs( i );
                
                // Write the tab cell, using the selected background for the selected tab
                if ( tabSelect == i ) 
                {
                    // Image paths are baseurl followed directly by the file name, so baseurl must
                    // end with "/". For example, "../Images/" + "tabcentersel.gif" gives
                    // "../Images/tabcentersel.gif".
                    out.println("<td valign=\"bottom\" background=\"" + baseurl + tabcentersel + "\" align=\"center\">");
                } 
                else 
                {
                    out.println("<td valign=\"bottom\" background=\"" + baseurl + tabcenter + "\" align=\"center\">");
                }

                // Write out the inner table for the tab
                out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\"><tr>");

                if ( tabSelect == i )
                {
                    // Special processing for selected tabs
                    out.println("<td valign=\"bottom\" align=\"left\"><img src=\"" + baseurl + tableftsel + "\" HEIGHT=\"" + tabheight + "\" border=\"0\"></td>");
                    out.println("<td align=\"center\" NOWRAP>" + tabName + "</td>");
                    out.println("<td valign=\"bottom\" align=\"right\"><img src=\"" + baseurl + tabrightsel + "\" HEIGHT=\"" + tabheight + "\" border=\"0\"></td>");
                } else {

                    // Create the links
                    String linkStart = new String( "<a href=\"" + tabUrl + "\" " +
                                                   "style=\"text-decoration: none; color: black\"" );
                    // Extra attributes are appended inside the opening anchor tag after the style
                    // attribute. For example, target="x" gives <a href="u" style="..."
                    // target="x">.
                    if( ! tabLinkAttrs.equals("") )
                      linkStart = new String( linkStart + " " + tabLinkAttrs );

                    // The same opening anchor wraps the left image, the name and the right image,
                    // so all three parts of a tab link to its URL.
                    String linkOpen = new String( linkStart + ">" );

                    out.println("<td valign=\"bottom\" align=\"left\">" + linkOpen + "<img src=\"" + baseurl + tableft + "\" HEIGHT=\"" + tabheight + "\" border=\"0\"></a></td>");
                    out.println("<td align=\"center\" NOWRAP>");
                    out.print( linkOpen +tabName + "</a></td>" );
                    out.println("<td valign=\"bottom\" align=\"right\">" + linkOpen + "<img src=\"" + baseurl + tabright + "\" HEIGHT=\"" + tabheight + "\" border=\"0\"></a></td>");
                }

                out.println("</tr></table>");
                // End the inner table for the tab
                out.println("</td>");
                // End of tab
            }
        }
        // Close out any tables
        out.println("</tr></table>");
        out.println("</td></tr></table>");
    }

    /**
     *  Begins the tabbed content area.
     */
    void beginContentArea( PrintWriter out )
    {
        out.println ("<tr><td valign=\"center\" align=\"center\">");
    }

    /**
     * Ends the tabbed content area.
     */
    void endContentArea ( PrintWriter out )
    {
            out.println( "</td></tr>");
    }

    /**
     * Writes the tab content's html, with an optional border, to the out PrintWriter.
     *
     */
    void drawContent ( PrintWriter out )
    {
        // The whole content block is built in one string and written with a single println at the
        // end.
        String temp = new String( "" );

        // The border is a 3x3 table: corners, top and bottom edges, left and right edges, and the
        // content in the middle cell. Inside the middle cell is a one-cell table that centres the
        // content.
        if ( contentBorder )
        {
            temp = println ( temp, "<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">" );
            temp = println ( temp, "  <tr>" );
            // Only the top and bottom corner cells get explicit widths. The side cells in the
            // middle row take their widths from these columns.
            temp = println ( temp, "    <td width=\"" + borderwidthpx + "\"><img border=\"0\" src=\"" + baseurl + contopleft  + "\"></td>" );
            temp = println ( temp, "    <td width=\"100%\" background=\"" + baseurl + contop  + "\"></td>" );
            temp = println ( temp, "    <td width=\"" + borderwidthpx + "\"><img border=\"0\" src=\"" + baseurl + contopright  + "\"></td>" );
            temp = println ( temp, "  </tr><tr>" );
            temp = println ( temp, "    <td background=\"" + baseurl + conleft  + "\"></td>" );
            temp = println ( temp, "    <td background=\"" + baseurl + conbkgnd + "\">" );
            temp = println ( temp, "<table border=\"0\" cellpadding=\"0\" cellspacing=\"1\" width=\"100%\">" );
            temp = println ( temp, "<tr>" );
            temp = println ( temp, "<td valign=\"center\" align=\"center\">" );
        }

        // content is inserted as raw HTML.
        temp = println (temp, content );

        // These closing tags must stay in step with the opening block above. The first line closes
        // the inner centring table, the next closes the middle cell, and the remaining rows finish
        // the 3x3 border table.
        if ( contentBorder )
        {
            temp = println ( temp, "</td></tr></table> " );
            temp = println ( temp, "    </td> " );

            temp = println ( temp, "    <td background=\"" + baseurl + conright + "\"></td>" );
            temp = println ( temp, "  </tr><tr>" );
            temp = println ( temp, "    <td><img border=\"0\" src=\"" + baseurl + conbotleft  + "\"></td>" );
            temp = println ( temp, "    <td background=\"" + baseurl + conbottom + "\"></td>" );
            temp = println ( temp, "    <td><img border=\"0\" src=\"" + baseurl + conbotright  + "\"></td>" );
            temp = println ( temp, "  </tr></table>" );
        }

        out.println ( temp );
    }


    /**
     * Returns the attributes of this TabCtrl as a string
     *
     * @return The attributes of this TabCtrl
     */
    public String toString()
    {
        return (toString("TabCtrl" ));
    }



    /**
     *   Dumps the attributes of this TabCtrl as a string
     *
     */
    public String toString( String className )
    {
        //  Overrides the NamedList newLine characters to make them
        //  more compact and readable !
        if (tabs != null )
        {
            // These assignments stay on the list objects after this call, and the lists can be
            // shared with the caller, so later printing of the same lists also uses ", "
            // separators.
            tabs.newLine       = ", ";
            tabs.noLastNewLine = true;
        }
        if (tabUrls != null )
        {
            tabUrls.newLine       = ", ";
            tabUrls.noLastNewLine = true;
        }

        if (tabInfo != null )
        {
            tabInfo.newLine       = ", ";
            tabInfo.noLastNewLine = true;
        }

        String result = new String (className + ":\n"
                                    + "   tabs=      " + tabs + "\n"
                                    + "   tabUrls=   " + tabUrls + "\n"
                                    + "   tabInfo=   " + tabInfo + "\n"
                                    + "   tabCount=  " + tabCount + "\n"
                                    + "   tabSelect= " + tabSelect +"\n"
                                    + "   indent=    " + indent + "\n"
                                    + "   baseurl=   " + baseurl + "\n");

        // suppressContent starts true, so by default the content HTML is left out of the dump.
        if ( ! suppressContent )
        {
            result = new String (result + "   content=   " + content  + "\n" );
        }

        return (result);
    }




    // ------------------------------------------------------------
    // U T I L I T Y   M e t h o d s -  methods to promote more 
    //     compact and readable code.
    // ------------------------------------------------------------
    String println( String text, String line )
    {
        // Returns a new string and does not change text, so callers must assign the result, as
        // drawContent does.
        return ( new String (text + line + "\n" ));
    }


    /**
     * Same as println but without the trailing newline.
     */
    String print( String text, String suffix )
    {
        return ( new String (text + suffix ));
    }





}
