package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

//===============================================
/**
 * This is a wrapper for the MenuCtrl class.<br>
 * This class lets you build a hierarchical menu<br>
 * using meta data and then renders the menu to<br>
 * HTML.<p>
 *
 *      User Methods
 *
 *  This class needs to be obtained from a session value
 *  using the following call.<br>
 *
 *    MenuSystem menu = MenuSystem.getInstance(session);<br>
 *
 *    The MenuSystem instance can be used by multiple<br>
 *  menu creation sessions.<br>
 *
 *  enableCache           Lets you turn on or off the
 *                        caching of the built menu
 *                        controller.
 *  setAdditionalLinkParameters<br> Lets you add additional
 *                                  parameters to menu<br>
 *                                  links
 *  getMenu()             Builds the controller for a menu.<br>
 *  toHtml()              Does a getMenu(menuName).toHtml(<br>
 *                        hiliteItem);
 *  getStandardHorizontalMenu<br> Returns a menu controller with<br>
 *                                horizontal defaults.
 *  getStandardVerticalMenu<br>   Returns a menu controller with<br>
 *                                vertical defaults.
 *  setMenuHilite<br>             Writes JavaScript that calls<br>
 *                                the hiliting code in the menu<br>
 *                                frame to set the menu hiliting<br>
 *                                for the named menu ( Only for<br>
 *                                menus created by this<br>
 *                                package ).<br>
 *
 *      Getting Started
 *
 *  This class is used by jsp pages that need to do various<br>
 *  things with a hierarchical menu :
 *
 *
 *    MenuSystem menuSystem = MenuSystem.getInstance(session);<br>
 *
 *
 *          1.  Build and render a menu
 *
 *   MenuSystem menu = MenuSystem.getInstance(session);
 *   out.println( <br>
 *                menu.toHtml(<b>menuKey</b>, hiliteItem <br>
 *              );
 *
 *           2. <A HREF="MenuCtrl.html">See the MenuCtrl class for additional information</A>
 */

public class MenuSystem
{
   private static MenuSystem menuSystem = null;

   /* Currently forced to use session mechanism */
   private HttpSession session = null;

   /** List used to cache menu controllers.
    ** Keyed by menu name
    */
   private NamedList menuCache = null;

   /** Session state of the MenuSystem object. */
   private String currentState = null;

   /** Whether built menu controllers are cached */
   private boolean cacheOn = true;

   /** Used to allow adding link page parameters to menu links */
   private String addLkParms = "";

   /** Main content area */
   private String HRVCONTENTAREA = null;

   // default to blank - do not have to pass this in
   public String netscapeType = "";

   // Tags and Keys for menu meta data
   private static final String TYPE           = "TYPE";
   private static final String LINK           = "LINK";
   private static final String SUBMENU        = "MENU";
   private static final String ACTION         = "ACTION";
   private static final String TARGET         = "TARGET";
   private static final String WINDOWINFO     = "WINDOWINFO";
   private static final String MENUKEYS       = "MENUKEYS";
   private static final String ADMIN          = "ADMIN";
   /**
    * This is the same string as ACTION. ACTION is compared with the TYPE value, while DOACTION is
    * used as the item info key that holds the action text.
    */
   private static final String DOACTION       = "ACTION";
   private static final String STATMSG        = "STATMSG";

   /** Name of saslog location in metadata */
   private static final String SASLOG = "saslog";

   /** Name of saslog location for menus */
   private static final String SASLOG_MENU = "bannerutil";

   /** substitution string used to mark variable that are to be replaced.
    ** For examples  %HRV_FULL_PAGE% will be replaced with _parent when
    ** it is used as the target of an action.
    */
   private static final String SUBST_STR = "%";

   /** do this if the user attribute is not found
    *
    */
   private static final boolean DEFAULT_WHEN_ATTR_MISSING = true;

   /** this is the value that indicates the user has access to a menu item */
   private static final String USER_HAS_ACCESS = "YES";

   // time to wait between attemps to get the hiliting functions loaded
   private static final String WAITTIME = "1000";

   // maximum number of tries to get the hiliting functions loaded
   private static final String MAXTRIES = "10";

   // HRV_CONTENT_AREA target type.
   // This type of target shows the page in the area defined
   // by the document definitions ( frames or NOFRAMES ).
   // Thus when you use this target the frame structure is
   // maintain and the other displayed page elements are maintained.
   public static final String HRV_CONTENT_AREA = "HRV_CONTENT_AREA";

   // Message that gets replaced for HRV_CONTENT_AREA
   private static final String HRVCONTENT_MSGKEY = "MainArea";

   // HRV_FULL_PAGE target type.
   // This is the simplest because it just replaces the entire
   // page. It kills all frames and replaces the entire page
   //  with the single page you are targeting.
   public static final String HRV_FULL_PAGE    = "HRV_FULL_PAGE";

   // Message that gets replaced for HRV_FULL_PAGE
   private static final String HRVFULLPAGE  = "_parent";

   // Menu types used for hiliting
   public static final int LEFT_MENU    = 0;
   public static final int MAIN_NAV_MENU= 1;
   public static final int ALT_NAV_MENU = 2;
   public static final int UTIL_MENU    = 3;

   // static strings that are set to the currentState
   private static final String UNINITIALIZED    = "UNINITIALIZED";
   private static final String NEWINSTANCE      = "NEW_INSTANCE";
   private static final String CACHEINSTANCE    = "CACHE_INSTANCE";
   private static final String BUILT            = "MENU_FROM_METADATA";
   private static final String FOUND            = "MENU_FROM_CACHE";
   private static final String NOTFOUND         = "MENU_NOT_IN_CACHE";

   // Style Def  for LM build menu
   // Section header + list items
   private static final String [] LM_SECTION_STYLES =
           { "vertMenuHeading", "vertMenuItem" };

   // Item text
   private static final String [] LM_ITEM_STYLES = { "vertMenuItem"  };

   // Item Background
   private static final String [] LM_TD_STYLES = { "vertMenuBg" };

   // Hi --- Style Def  for LM build menu
   // Item text
   private static final String [] LM_ITEM_STYLES_HI = { "vertMenuItemHi"  };

   // Item Background
   private static final String [] LM_TD_STYLES_HI = { "vertMenuBgHi" };

   // Style Def  for MM build menu
   // Section header + list items
   private static final String [] MM_SECTION_STYLES =
           { "topLeftMenuBg" };

   // Item text
   private static final String [] MM_ITEM_STYLES = { "topLeftMenuItemLo"  };

   // Item Background
   private static final String [] MM_TD_STYLES = { "topLeftMenuBg" };

   // Hi --- Style Def  for MM build menu
   // Item text
   private static final String [] MM_ITEM_STYLES_HI = { "topLeftMenuItemHi"  };

   // Item Background
   private static final String [] MM_TD_STYLES_HI = { "topLeftMenuBgHi" };

   // Style Def  for UM build menu
   // Section header + list items
   private static final String [] UM_SECTION_STYLES =
           { "topRightMenuBg" };

   // Item text
   private static final String [] UM_ITEM_STYLES = { "topRightMenuItem"  };

   // Item Background
   private static final String [] UM_TD_STYLES = { "topRightMenuBg" };

   // Hi --- Style Def  for UM build menu
   // Item text
   private static final String [] UM_ITEM_STYLES_HI = { "topRightMenuItemHi"  };

   // Item Background
   private static final String [] UM_TD_STYLES_HI = { "topRightMenuBgHi" };

   // padding size values
   private static final int VERTPADDING = 5;
   private static final int HORZPADDING = 8;

   private static final int DEBUG = 0;

   // normal constructor
   private MenuSystem( HttpSession session )
   {
     this.session = session;
   }

   // get an instance
   public static final MenuSystem getInstance( HttpSession session )
   {
    // There is one MenuSystem per HTTP session, stored under "MenuSystemCache". The static field
    // holds whichever instance was obtained most recently.
    MenuSystem menuSystem = (MenuSystem) HrvInfo.getSessionValue( session,
                                             "MenuSystemCache" );
    if ( menuSystem == null )
    {
      menuSystem = new MenuSystem( session );
      menuSystem.menuCache = new NamedList();

      // flag as a new instance
      menuSystem.currentState = NEWINSTANCE;

      // get the main content area link
      VisMsg visMsg = VisMsg.getInstance(session);
      // The content area link is read once, when the instance is created, and is reused for every
      // HRV_CONTENT_AREA target and substitution.
      menuSystem.HRVCONTENTAREA = visMsg.getLink(HRVCONTENT_MSGKEY);

      // If storing fails, this instance is still returned. The next call then creates a fresh
      // instance with an empty cache.
      try
      {
        HrvInfo.setSessionValue( session,
                                 "MenuSystemCache",
                                 menuSystem );
      }
      catch( Exception e )
      {
      }
    }
    else
    {
      // flag as a cached menusystem
      menuSystem.currentState = CACHEINSTANCE;
    }

     MenuSystem.menuSystem = menuSystem;
     return menuSystem;
   }

   // get state
   public static String getState()
   {
     // This reads the static field, so it reports the instance most recently returned by
     // getInstance.
     if ( menuSystem == null )
       return UNINITIALIZED;
     else
       return menuSystem.currentState;
   }

   // set the cache enabled flag
   public void enableCache( boolean state )
   {
     // When caching is off, lookups miss and new builds are not stored. Entries already cached
     // become visible again when caching is turned back on.
     this.cacheOn = state;
   }

   // set additional link parameters
   public void setAdditionalLinkParameters( String lkParms )
   {
      // This applies only to menus built afterwards. Cached menus keep the parameters they were
      // built with.
      addLkParms = lkParms;
   }

   // get a menu controller
   public MenuCtrl getMenu( String menuName )
   {
      // See if this menu has already been cached
      MenuCtrl menu = findMenu( menuName );

      // Exceptions from building are logged here. The caller receives whatever was assigned,
      // which may be null.
      try
      {
        // Build it if not found
        if ( menu == null )
          menu = buildMenu( menuName );
      }
      catch( Exception e )
      {
        System.out.println( "getMenu Exception: " + e.toString() );
      }

      return menu;
   }

   // toHTML
   //    get a menu controller
   //    render it to HTML
   public String toHtml( String menuName )
   {
     // Passing null for the styles keeps the controller's current styles. Passing null for the
     // hilite clears it.
     return toHtml( menuName, null, null, null );
   }

   // toHTML
   //    get a menu controller
   //    render it to HTML
   public String toHtml( String menuName,
                         String hiliteItem )
   {
     return toHtml( menuName, null, null, hiliteItem );
   }

   // toHTML
   //    get a menu controller
   //    render it to HTML
   public String toHtml( String menuName,
                         String [] sectionColors,
                         String [] itemColors )
   {
     return toHtml( menuName, sectionColors, itemColors, null );
   }

   // toHTML
   //    get a menu controller
   //    render it to HTML
   public String toHtml( String menuName,
                         String [] sectionColors,
                         String [] itemColors,
                         String hiliteItem )
   {
      String retVal = null;

      // Get the controller
      MenuCtrl menuCtrl = this.getMenu( menuName );

      // getMenu returns null when building threw before a controller existed. In that case a
      // MenuNotFound message is rendered instead of a menu.
      if ( menuCtrl == null )
      {
        // Error
        VisMsg visMsg = VisMsg.getInstance(session);
        StringBuffer buff = new StringBuffer();
        buff.append( "<table><tr><td>");
        buff.append("<p>"+
               visMsg.getSentenceParameters("MenuNotFound",
                                            menuName ) +
                    "</p>");

        buff.append("</td></tr></table>" );
        retVal =  buff.toString();
      }
      else
      {
        // set the hilite item
        if ( hiliteItem != null )
          menuCtrl.setHiliteItemName( hiliteItem );
        else
          // just blank it out ( to turn off any previous hilite )
          menuCtrl.setHiliteItemName( "" );

        // Set the colors if they are overridden
        if ( sectionColors != null )
          menuCtrl.setSectionStyles( sectionColors );

        if ( itemColors != null )
          menuCtrl.setItemStyles( itemColors );

        retVal = menuCtrl.toHtml();
      }

      return retVal;
   }

   // ======================================================
    /**
     *  Writes a script to the page that can be used to help hilite the
     *  current menu. This does two things :
     *
     *     1. It checks to see if the function to hilite the menu
     *        is there.
     *
     *     2. If it is, it hilites the specified menu
     *
     * @param session - jsp session object
     * @param menuType - the kind of menu to hilite ( LEFT_MENU,
     *                   MAIN_NAV_MENU, UTIL_MENU )
     * @param menuName - name of the menu to hilite ( ex: reports )
     * @param out      - jspWriter to write the text to
     * @exception      Exception if there was an exception
     */
    public static void setMenuHilite( HttpSession session,
                                      int menuType,
                                      String menuName,
                                      JspWriter out )
                                           throws Exception
    {
       out.println( setMenuHilite( session,
                                   menuType,
                                   menuName,
                                   true ) );
    }
   // ======================================================
    /**
     *  Builds a function in the current page that can be called<br>
     *  to hilite the current menu. The script calls the<br>
     *  setMenuHilite function of the menu frame.<br>
     *
     *     1. It checks to see if the function to hilite the menu
     *        is there.
     *
     *     2. If it is, it hilites the specified menu
     *
     *     3. If not, it waits and tries again a limited
     *        number of times.
     *
     * @param session - jsp session object
     * @param menuType - the kind of menu to hilite ( LEFT_MENU,
     *                   MAIN_NAV_MENU, UTIL_MENU )
     * @param menuName - name of the menu to hilite ( ex: reports )
     * @param withScriptTags - whether the script tags should be wrapped in
     *                         <script language="JavaScript"></script>
     *
     * @exception      Exception if there was an exception
     */
    public static String setMenuHilite( HttpSession session,
                                        int menuType,
                                        String menuName,
                                        boolean withScriptTags )
                                             throws Exception
    {
       String linkArea = null;
       VisMsg visMsg = VisMsg.getInstance(session);

       /* ----------------------------------------------------
          Get the correct prefixes for the link area and
            classes used for the menu system used for
            the menu.
       ---------------------------------------------------- */
       // Style including prefix for named item
       String itemStyle = "";

       // Style including prefix for hilited items
       String itemStyleHi = "";

       // Style including prefix for the background of the items
       String tdStyle = "";

       // Style including prefix for the hilited background
       //    of the items
       String tdStyleHi = "";

       // Currently just blank
       String spare = "";

       switch( menuType )
       {
         case LEFT_MENU:
         {
           linkArea = visMsg.getLink("LeftMenuArea");

           itemStyle     = LM_ITEM_STYLES[0];
           itemStyleHi   = LM_ITEM_STYLES_HI[0];
           tdStyle       = LM_TD_STYLES[0];
           tdStyleHi     = LM_TD_STYLES_HI[0];
         }
         break;

         case MAIN_NAV_MENU:
         {
           linkArea = visMsg.getLink("BannerArea");

           itemStyle     = MM_ITEM_STYLES[0];
           itemStyleHi   = MM_ITEM_STYLES_HI[0];
           tdStyle       = MM_TD_STYLES[0];
           tdStyleHi     = MM_TD_STYLES_HI[0];
         }
         break;

         case UTIL_MENU:
         {
           linkArea = visMsg.getLink("BannerArea");

           itemStyle     = UM_ITEM_STYLES[0];
           itemStyleHi   = UM_ITEM_STYLES_HI[0];
           tdStyle       = UM_TD_STYLES[0];
           tdStyleHi     = UM_TD_STYLES_HI[0];
         }
         break;

         // Any other menuType, ALT_NAV_MENU included, targets the banner area with all four style
         // names left empty.
         default:
         {
           linkArea = visMsg.getLink("BannerArea");
         }
       }

       // The return buffer
       StringBuffer html = new StringBuffer();

       if ( withScriptTags )
         html.append( "\n<script language=\"JavaScript\">" );

       // menuName is pasted into JavaScript identifiers such as count<menuName> and
       // hilite<menuName>. It must therefore contain only characters that are valid in a
       // JavaScript name, and it must not contain a single quote, because it also appears inside a
       // quoted argument.
       html.append( "\n  count" + menuName + " = 0;" );

       // function to hilite the menu - after it loads.
       // Until the hiliting code is loaded it calls itself again
       // with a timeout, at most MAXTRIES times.

       html.append( "\n  function hilite" + menuName + "()" );
       html.append( "\n  {" );
       html.append( "\n    // see if menu hiliting code is loaded" );
       // The hilite call is made only when the frame named by linkArea defines setHiliteLoaded and
       // that flag is true. Until then the frame's setMenuHilite cannot be relied on.
       html.append( "\n    if( parent." + linkArea +
                                   ".setHiliteLoaded != null &&" );
       html.append( "\n       parent." + linkArea +
                                   ".setHiliteLoaded )" );
       html.append( "\n    {" );
       html.append( "\n      // loaded, so set the hilite" );
       html.append( "\n      parent." + linkArea +
                    ".setMenuHilite('" + menuName + "'," +
                    "'" + itemStyle + "','" + itemStyleHi + "'," +
                    "'" + tdStyle + "','" + tdStyleHi + "');" );
       html.append( "\n      return;");
       html.append( "\n    }");
       html.append( "\n\t" );
       html.append( "\n    // limit number of attempts" );

       // count the attempts
       html.append( "\n    count" + menuName + "++;" );
       // The count rises after every failed check, and the script stops once it exceeds MAXTRIES.
       // With 10 tries and a 1000 ms wait, that gives up to 11 checks over about 10 seconds.
       html.append( "\n    if( count" + menuName + " > " + MAXTRIES + " )" );
       html.append( "\n      return;" );
       html.append( "\n\t" );

       html.append( "\n    // wait and try again" );
       html.append( "\n    var clearID= setTimeout('hilite" +
                    menuName + "()'," + WAITTIME + ");" );
       html.append( "\n  }" );

       // Run the thing
       html.append( "\n  hilite" + menuName + "();" );

       if ( withScriptTags )
         html.append( "\n</script>" );

       return html.toString();
   }

   /** Find a cached menu.
    */
   public MenuCtrl findMenu( String menuName )
   {
     if ( cacheOn == false )
       return null;
     else
     {
       return (MenuCtrl) menuCache.getValue( menuName );
     }
   }

   /** Reads the meta data for the menu and converts it to a menucontroller
    **   that you can use like any other menu controller.
    */
   public MenuCtrl buildMenu( String menuName )
   {
     // Set up the meta bean for this section
     MenuBean menuBean = null;

     try
     {
       menuBean = new MenuBean( session );
     }
     catch( Exception e )
     {
       String msg = "buildMenu Exception (menuBean): " + e.toString();
       System.out.println( msg );
       return null;
     }

     // Parse based on menu name
     if ( menuName.toUpperCase().equals("TOPICS") )
       // Parse the automatic topics menu
       menuBean.setMetaLocation(MetaBean.PUBLIC_LOC);
     else
       // Parse the statically defined application menu
       menuBean.setMetaLocation(MetaBean.APPL_LOC);

     // See if the menu is oriented vertically
     boolean vertMenu = menuBean.verticalMenu( menuName );

     // See if the section labels should be shown
     boolean showSectionLabels = menuBean.showSectionLabels( menuName );

     VisMsg visMsg = VisMsg.getInstance(session);

     // See if this use is an admin
     boolean userIsAdmin = userIsAdmin();

     MenuCtrl menu = null;

     // Set up a standard vertical menu
     if ( vertMenu == true )
       menu = getStandardVerticalMenu();

     // Set up a standard horizantal menu
     else
       menu = getStandardHorizontalMenu( menuBean.getStylePrefix(menuName) );

     if ( showSectionLabels == false )
       menu.setShowSectionLabels(false);

     // Open the top ( root ) section
     try
     {
       // get labels for the module of interest
       // Prefix based on menu name
       String msgPrefix = menuBean.getMsgPrefix( menuName );

       // get the labels and the link maps for this metabean
       // Special cases using the actual html message groups
       NamedList labels = null;
       NamedList topicList = null;

       // Parse the automatic topics menu
       if ( menuName.toUpperCase().equals("TOPICS") )
       {
         // user visible topics names from metabean -
         // not true ids returned from getKeys()
         labels = (new TopicBean(session)).getLabels();

         // the full list of items from meta menu file,
         //  some of which are technically not potential tags
         topicList = visMsg.getLabelList( msgPrefix + "*");
       }
       else
       {
         labels = visMsg.getLabelList( msgPrefix + "*");
       }

       NamedList linkMapList = visMsg.getLinkMapList(msgPrefix + "*");

       // Tack on the additional link parameters if there are any
       if ( addLkParms.length() > 0 )
       {
          // A new list is built so that the message group's own link map is not touched. The extra
          // parameters become part of any menu cached here, so a later setAdditionalLinkParameters
          // call has no effect on menus already in the cache.
          NamedList newLinkMapList = new NamedList();

          // add additional link parameters
          for(int i=0; i < linkMapList.length(); i++)
          {
            String key = linkMapList.getName(i);
            String value =  (String) linkMapList.getValue( i );

            String tmpStr = null;

            // Add as a parameter
            if ( value.indexOf("?") > 0 )
              tmpStr = value + "&";
            else
              tmpStr = value + "?";

            newLinkMapList.add( key, tmpStr + addLkParms );
          }

          // will use the new link map
          linkMapList = newLinkMapList;
       }

       // Start at the top node
       menuBean.setMetaKey( menuName );
       menuBean.setSectionToRoot();

       // get items to display from root node
       NamedList itemNames = menuBean.getItemNames();

       // see if we found anything
       if ( itemNames != null )
       {
         // iterate through these items

         for(int i=0; i < itemNames.length(); i++)
         {
           // get the section name
           String menuSectionName = (String) itemNames.getValue(i);

           // get the section info block for this name
           NamedList itemInfo = menuBean.getItemInfo( menuSectionName );

           // see if item is an admin item
           if ( (isAdmin(itemInfo) == false) || (userIsAdmin == true) )
           {
             // See if the section is there
             if ( menu.isSectionInList(menuSectionName) == false )
               menu.addSection( menuSectionName,
                                (String) labels.getValue( (msgPrefix +
                                menuSectionName).toUpperCase() )
                              );

             // move into this section
             menuBean.moveSectionDown( menuSectionName );

             // The bean moves back up only when the move down succeeded, which keeps its position
             // balanced for the next root item.
             if ( menuBean.currentStatus.equals("OK"))
             {
               //=====================================
               // process the items within this section
               //=====================================
               processItems( menuBean.getItemNames(),
                             menuBean,
                             menu,
                             menuSectionName,
                             labels,
                             topicList,
                             linkMapList,
                             msgPrefix,
                             userIsAdmin,
                             vertMenu,
                             menuName  ) ;

               // back up a section
               menuBean.moveSectionUp();
             }
           }
         }
       }
     }
     catch( Exception e )
     {
       String msg = "buildMenu Exception: " + e.toString();
       System.out.println( msg );
       // After a failure partway through, the partly built menu is returned without being cached.
       // The next request for this name therefore builds it again.
       return menu;
     }

     // Add to cache if it's set to do so
     if ( cacheOn )
     {
       // A menu is cached only after a complete build, keyed by the menu name exactly as it was
       // passed in.
       menuCache.add( menuName, menu );
     }

     // return the new menuController
     return menu;
   }

   // ------------------------------------------------------
   /** Get a standard horizontal menu controller used
    **  when adding sections to a menu.
    *   @param stylePrefix is used to decide on the styes for the
    *     menu.
    *
    */
   public MenuCtrl getStandardHorizontalMenu( String stylePrefix )
   {
    MenuCtrl menu = new MenuCtrl( session );

    // horizontal orientation
    menu.setOrientation( 1 );
    menu.setIcon( "", "", 1, 2 );
    menu.setIcon( "", "", 0, 2 );
    menu.setExpandable( false );
    menu.setNoWrap( true );
    menu.setItemPadding( HORZPADDING );

    // The "UM_" prefix, in any case, selects the utility styles and turns off the hiliting
    // JavaScript. A null or any other prefix gets the main navigation styles.
    if ( stylePrefix != null &&
         stylePrefix.equalsIgnoreCase( "UM_" ) == true )
    {
      menu.setSectionStyles( UM_SECTION_STYLES );
      menu.setItemStyles( UM_ITEM_STYLES );
      menu.setLinkItemTdStyles ( UM_TD_STYLES );
      menu.setItemHiStyles( UM_ITEM_STYLES_HI );
      menu.setLinkItemTdHiStyles( UM_TD_STYLES_HI );
      menu.setWriteHilitingJS( false );
    }

    else
    {
    menu.setSectionStyles( MM_SECTION_STYLES );
    menu.setItemStyles( MM_ITEM_STYLES );
    menu.setLinkItemTdStyles ( MM_TD_STYLES );
    menu.setItemHiStyles( MM_ITEM_STYLES_HI );
    menu.setLinkItemTdHiStyles( MM_TD_STYLES_HI );
    }

    return menu;
   }

   // ------------------------------------------------------
   /** Get a standard vertical menu controller used
    **  when adding sections to a menu.
    */
   public MenuCtrl getStandardVerticalMenu()
   {
    MenuCtrl menu = new MenuCtrl( session );

    // vertical orientation
    menu.setOrientation( 0 );
    menu.setExpandable( true );
    menu.setNoWrap( false );

    menu.setItemPadding( VERTPADDING );

    menu.setSectionStyles( LM_SECTION_STYLES );
    menu.setItemStyles( LM_ITEM_STYLES );
    menu.setLinkItemTdStyles ( LM_TD_STYLES );
    menu.setItemHiStyles( LM_ITEM_STYLES_HI );
    menu.setLinkItemTdHiStyles( LM_TD_STYLES_HI );
    return menu;
   }

   // ------------------------------------------------------
   // process the items of a section
   // if the item is a submenu it is added
   // otherwise the link is added to the current menu
   private void processItems( NamedList itemList,
                              MenuBean menuBean,
                              MenuCtrl menuCtrl,
                              String sectionName,
                              NamedList labels,
                              NamedList topicList,
                              NamedList linkMapList,
                              String msgPrefix,
                              boolean userIsAdmin,
                              boolean vertMenu,
                              String menuName  )
                                       throws Exception
   {
      // iterate through these items
      try
      {
        for(int i=0; i < itemList.length(); i++)
        {
          // get the item name
          String menuItemName = (String) itemList.getValue(i);

          // get the item info block for this name
          NamedList itemInfo = menuBean.getItemInfo( menuItemName );

          // see if item is an admin item
          if ( (isAdmin(itemInfo) == false) ||
                  (userIsAdmin == true) )
          {
            // Move into the the item name's section
            menuBean.moveSectionDown( menuItemName );

            // Items whose TYPE is null or not MENU, LINK or ACTION are skipped, but the bean still
            // moves back up.
            if ( menuBean.currentStatus.equals("OK") )
            {
              // Get the type of the item
              String type = (String) itemInfo.getValue( TYPE );

              // See if this is  a subMenu type
              if ( ( type != null ) &&
                   ( type.toUpperCase().equals(SUBMENU) ) )
              {
                addSubMenu( menuBean,
                            menuCtrl,
                            sectionName,
                            menuItemName,
                            itemInfo,
                            labels,
                            linkMapList,
                            msgPrefix,
                            userIsAdmin,
                            vertMenu,
                            menuName );
              }

              else
              // See if this is  a link type
              if ( ( type != null ) &&
                   ( type.toUpperCase().equals(LINK) ) )
              {
                boolean useMenuItemOK = true;

                String limitedAccess = (String)itemInfo.getValue("LIMITED");

                // A LIMITED item is hidden unless the user attribute named after the item is
                // missing or empty, or equals "YES" in any case. If reading the attribute throws,
                // the item stays hidden.
                if(limitedAccess!=null && limitedAccess.length()>0 &&
                                        limitedAccess.equalsIgnoreCase("YES"))
                {
                   useMenuItemOK = false;
                  // need to check user attributes
                  try
                  {
                    HrvInfo.getInstance(); // Just to call it
                    String x = HrvInfo.getCodeBean( session )
                                      .getUserAttributeValue(menuItemName);
                    if(x!=null && x.length() > 0)
                    {
                      if(x.equalsIgnoreCase(USER_HAS_ACCESS) )
                        useMenuItemOK = true;
                    }
                    else
                    {
                      // no attribute for this item, so allow it
                      useMenuItemOK = true;
                    }
                  }
                  catch(Exception e)
                  {
                    System.out.println( "MenuSystem.processItems() - " +
                                        "Exception(addlink): " + e.toString() );
                  }
                }

                if( useMenuItemOK == true)
                {
                  addLink( menuBean,
                           menuCtrl,
                           sectionName,
                           menuItemName,
                           itemInfo,
                           labels,
                           topicList,
                           linkMapList,
                           msgPrefix,
                           vertMenu,
                           menuName );
                }
              }

              else
              // See if this is  an action type
              if ( ( type != null ) &&
                   ( type.toUpperCase().equals(ACTION) ) )
              {
                addAction( menuBean,
                           menuCtrl,
                           sectionName,
                           menuItemName,
                           itemInfo,
                           labels,
                           linkMapList,
                           msgPrefix );
              }

              // move out to starting section
              menuBean.moveSectionUp();
            }
          }
        }
      }
      catch( Exception e )
      {
        // Failures propagate to buildMenu, which returns the partial menu and does not cache it.
        throw e;
      }
   }
   // ---------------------------------------------
   // add a link
   // ---------------------------------------------
   private void addLink( MenuBean menuBean,
                         MenuCtrl menuCtrl,
                         String sectionName,
                         String menuItemName,
                         NamedList itemInfo,
                         NamedList labels,
                         NamedList topicList,
                         NamedList linkMapList,
                         String msgPrefix,
                         boolean vertMenu,
                         String menuName  )

   {
      String label = null;
      String location = null;

      label = (String) labels.getValue( msgPrefix + menuItemName );

      // check the list used for topics
      if (label == null && topicList != null)
        label = (String) topicList.getValue( msgPrefix + menuItemName );

      String onClick = "";

      // Get the location from either the linkMap or
      //   from the topic url
      if ( menuName.toUpperCase().equals("TOPICS") )
        location = (String) linkMapList.getValue( msgPrefix + "topicurl" );
      else
        location = (String) linkMapList.getValue( msgPrefix + menuItemName );

      // Now set the target for the page
      String target = (String)itemInfo.getValue(TARGET);

      // adjust if this is netscape
      if ( HrvInfo.getBrowserType( session ).equals("NN") )
      {
        if ( menuName.equalsIgnoreCase( "BANNERNAV" ) == true )
        {
          boolean multSep = false;
          int qPos = location.indexOf("?");

          if ( qPos > 0 )
            multSep = true;

          if ( menuItemName.equalsIgnoreCase( "tables" ) )
          {
            location = "../Jsp/explorer.jsp?type=tables";
            target = HRV_FULL_PAGE;
          }
          else
          if  ( menuItemName.equalsIgnoreCase( "reports" ) )
          {
            location = "../Jsp/explorer.jsp?type=reports";
            target = HRV_FULL_PAGE;
          }
          else
          if ( menuItemName.equalsIgnoreCase( "analyses" ) )
          {
            location = "../Jsp/explorer.jsp?type=analyses";
            target = HRV_FULL_PAGE;
          }
        }
        else
        if ( menuName.equalsIgnoreCase( "TOPICS" ) == true )
        {
          //  only one

          location = "../Jsp/explorer.jsp?type="+
                                  netscapeType+"&topic="+menuItemName;
          target = HRV_FULL_PAGE;
        }
      }

      // -----------------------------------------
      // Map the special targets to the real
      // frame names.
      // -----------------------------------------
      if ( target.equals(HRV_FULL_PAGE) )
        target = "\"" + HRVFULLPAGE  + "\"";

      else
      if ( target.equals( HRV_CONTENT_AREA) )
        target = "\"" + HRVCONTENTAREA  + "\"";

      // location passed to the menu item ( blank when a window is opened )
      String linkLocation = "";
      String targetInfo = "";

      String windowInfo = (String) itemInfo.getValue(WINDOWINFO);

      // Just add a target ( not a window definition(s) )
      if ( windowInfo.equals("") )
      {
        linkLocation = location;
        onClick = " TARGET=" + target + " ";
      }

      else
      // we have a window definition
      {
        onClick = " onClick=\"open('" + location + "','" + target.replace( "\"", "" ) +
                     "','" + windowInfo + "');\" ";
      }

      //-- now set the menukeys

      boolean setMenuKeys=false;

      String menuKeys = (String)itemInfo.getValue(MENUKEYS);

      if ( menuKeys != null &&
           menuKeys.equalsIgnoreCase( "YES" ) )
           setMenuKeys = true;

      // TOPICS forces menu keys on, but the "NN" check below comes last and switches them off.
      if ( menuName.toUpperCase().equals("TOPICS") )
        setMenuKeys = true;

      // this does not work well with the menukeys code
      if ( HrvInfo.getBrowserType( session ).equals("NN") )
         setMenuKeys = false;

      String statusMsgPointer = (String) itemInfo.getValue(STATMSG);

      // STATMSG names a label key, not the text itself. The text is looked up under msgPrefix plus
      // that key.
      if ( statusMsgPointer != null )
      {
        // Get the true msg to be placed in the status bar
        String statusBarTxt = (String) labels.getValue( msgPrefix +
                                            statusMsgPointer );

        String statusBarSnippet = " onMouseOver=\"self.status=" +
                                  "'" + statusBarTxt + "'\"" ;

        onClick = onClick + statusBarSnippet +
                            " onMouseOut=\"self.status=''\"";
      }

      // Add the link
      menuCtrl.addLink( sectionName,
                     menuItemName,
                     label,
                     linkLocation,
                     onClick,
                     setMenuKeys );
   }
   // ---------------------------------------------
   // add an action
   // ---------------------------------------------
   private void addAction( MenuBean menuBean,
                           MenuCtrl menuCtrl,
                           String sectionName,
                           String menuItemName,
                           NamedList itemInfo,
                           NamedList labels,
                           NamedList linkMapList,
                           String msgPrefix )

   {
      String label = (String) labels.getValue( msgPrefix + menuItemName );

      // Try to get the value ( if a variable is used )
      String action = doSubstitution( ( String)itemInfo.getValue(DOACTION ) );

      // now do onClick stuff
      String statusBarAtt = null;

      String statusMsgPointer = (String) itemInfo.getValue(STATMSG);

      if ( statusMsgPointer == null )
        statusBarAtt = "";

      else
      {
        // Get the true msg to be placed in the status bar
        String statusBarTxt = (String) labels.getValue( msgPrefix +
                                            statusMsgPointer );

        String statBarWrk = " onMouseOver=\"self.status=" +
                                  "'" + statusBarTxt + "'\"" ;

        statBarWrk = statBarWrk + " onMouseOut=\"self.status=''\"";

        statusBarAtt = statBarWrk;
      }

      // Add the action
      menuCtrl.addAction( sectionName,
                          menuItemName,
                          label,
                          action,
                          statusBarAtt );
   }

   // returns replacements or the original if there's no substitution
   private String doSubstitution( String source )
   {
     // Replaces the first pair of % markers, then recurses on the result until no complete pair is
     // left. Each pass removes two % characters, so the recursion always ends. For example,
     // "go('%HRV_FULL_PAGE%')" becomes "go('_parent')". An unknown name keeps its text but loses
     // its markers, so "%FOO%" becomes "FOO". The source must not be null, because indexOf is
     // called on it.
     int fPos = source.indexOf(SUBST_STR);

     if ( fPos < 0 )
       return source;

     else
     {
       // down past this and try to find the closing replacement char
       int secondMatch = source.indexOf(SUBST_STR, (fPos + 1) );

       if ( secondMatch < 0 )
         return source;

       else
       {
         // start and end of expression
         String toReplace = source.substring(fPos+1, secondMatch );

         if ( toReplace.equals(HRV_FULL_PAGE) )
           toReplace = HRVFULLPAGE;

         else
         if ( toReplace.equals(HRV_CONTENT_AREA) )
           toReplace = HRVCONTENTAREA;

         // front and end of expression
         String beforeExpr = source.substring(0, fPos );
         // Skips the closing marker itself. "a%X%b" gives "a" + "X" + "b".
         String afterExpr  = source.substring(secondMatch + 1);

         // Try again
         return doSubstitution(  beforeExpr +
                                 toReplace +
                                 afterExpr );
       }
     }
   }
   // ------------------------------------------------------
   private void addSubMenu( MenuBean menuBean,
                            MenuCtrl menuCtrl,
                            String sectionName,
                            String subMenuName,
                            NamedList itemInfo,
                            NamedList labels,
                            NamedList linkMapList,
                            String msgPrefix,
                            boolean userIsAdmin,
                            boolean vertMenu,
                            String menuName  )
                                      throws Exception
   {
      // stop if this is an admin submenu and the user is not
      if ( (isAdmin(menuBean.getSectionInfo()) == true) &&
           (userIsAdmin == false) )
        return;

      // The submenu's admin flag is read from the bean's current section, because processItems has
      // already moved down into it. The submenu gets its own section, named after the submenu,
      // inside a sub-controller of the parent section.
      MenuCtrl newMenuCtrl = (MenuCtrl) menuCtrl.addSubSection(sectionName);


      // Add the section for this submenu
      newMenuCtrl.addSection( subMenuName,
                              (String) labels.getValue( msgPrefix + subMenuName ) );

      //=====================================
      // process the items of this section
      //=====================================
      if ( menuBean.hasItems() )
      {

        // A null topic list is passed down, so nested items never fall back to topic labels.
        // Nesting depth follows the metadata through the mutual recursion with processItems.
        processItems( menuBean.getItemNames(),
                      menuBean,
                      newMenuCtrl,
                      subMenuName,
                      labels,
                      null,
                      linkMapList,
                      msgPrefix,
                      userIsAdmin,
                      vertMenu,
                      menuName );
      }
   }

   // -----------------------------------------------------------------------
   // returns true if the item is marked as an admin item
   //         false otherwise
   // -----------------------------------------------------------------------
   private boolean isAdmin( NamedList adminInfo )
   {
      // Any present value other than "NO", in any case, marks the item as admin. That includes ""
      // and "YES".
      String adminValue = (String) adminInfo.getValue( ADMIN );

      if ( adminValue == null )
        return false;

      if (adminValue.toUpperCase().equals("NO") )
        return false;

      // this must be an admin item
      return true;
   }
   // -----------------------------------------------------------------------
   // returns true if the user is an admin
   //         false otherwise
   // -----------------------------------------------------------------------
   private boolean userIsAdmin()
   {
     try
     {
       // Any failure while checking is treated as a non-admin user, so admin items are left out.
       return HrvInfo.isUserAdmin( session );
     }
     catch( Exception e )
     {
       return false;
     }
   }

   // set the type used in the netscape explorer links
   public void setType (String browserType)
   {
      // This affects only TOPICS menus built afterwards. Cached menus keep the old type.
      netscapeType = browserType;
   }


} /* end class */
