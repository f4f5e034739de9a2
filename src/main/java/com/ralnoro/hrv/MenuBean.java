package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * MenuBean is an abstraction class for establishing hierarchical menus as 
 * metadata for reference in an application.
 * 
 * @doc.tag Business-Object
 */

public class MenuBean extends MetaSectionBean {

    /**
     * Public keys of the menu bean.
     */
    public static final String HRV_CONTENT_AREA = "HRV_CONTENT_AREA";
    public static final String HRV_FULL_PAGE = "HRV_FULL_PAGE";

    //Metadata constants
    private static String menuDirectory = "Menus";
    private static String MENUTAG = "menu";
    private static String MENUKEY_DEFAULT = "default";

    private static final String MSGPREFIX = "MSGPREFIX"; 
    private static final String MENUPREFIX = "MENU_"; //default prefix

    // top/menubar: ORIENTATION = HORIZONTAL
    // side/tree:   ORIENTATION != HORIZONTAL
    private static final String ORIENTATION = "ORIENTATION"; 
    private static final String HORIZONTAL = "HORIZONTAL"; 
    
    // show menu section labels?:  SECTLABELS = NO
    private static final String SECTLABELS = "SECTLABELS"; 
    private static final String NOLABELS = "NO"; 

    private static final String STYLE_PREFIX = "STYLEPREFIX";

    public static final String LIMITED_ATTR = "LIMITED";
    public static final String IS_LIMITED  = "YES";

      /**
       * Starts on the "default" menu key in the application location.
       */
      public MenuBean(HttpSession session)
             throws Exception
       {
             super(session);
             setMetadataRepository(getMetaRepository());
                 //item name and location must be properly set
             setMetaKey(MENUKEY_DEFAULT);
             setMetaLocation(MetaBean.APPL_LOC);
    }


      /** 
       ** Returns menus tag name.
       */
      public final String getMetaTag()
      {
              return MENUTAG;
      }

	  public String getMetaDirectory()
	  {
          return menuDirectory;
	  }


    /** 
     ** Returns the message prefix for the given menu key.
     */
    
    public String getMsgPrefix(String menuKey)
    {
    // Result is "MENU_" plus the MSGPREFIX attribute; on any failure it is just "MENU_". Like the
    // other lookups here, it leaves the bean positioned on menuKey.
    String mres = MENUPREFIX; // default prefix;
        try {
			setMetaKey(menuKey);
			nextItem();
			setCurrentAttributeName(MSGPREFIX);
			mres = MENUPREFIX +
                    getCurrentAttributeValue();
        }
        catch (Exception ex) {
			System.out.println("getMsgPrefix Exception: "+ex.toString());
        }
        return mres;
    }
    
    
    /** 
     ** Returns resource bundle key MENU_menuKey.itemKey.
     */
    public static String getMsgKey(String menuKey, String itemKey)
    {
        // Example: menuKey "ds", itemKey "edit" gives "MENU_ds.edit".
        return MENUPREFIX + menuKey+"."+itemKey;
    }


    /**
     ** Checks menu attribute ORIENTATION flag.
     ** Returns true unless ORIENTATION is HORIZONTAL.
     */
    public boolean verticalMenu(String menuKey)
    {
        String ors = null; 
        try {
			setMetaKey(menuKey);
			nextItem();
			ors = getAttributeValue(ORIENTATION);
        }
        catch (Exception ex) {
			System.out.println("getOrientation Exception: "+ex.toString());
        }
        // Comparison ignores case. A missing value or a lookup failure means vertical.
        if (ors == null || !ors.toUpperCase().equals(HORIZONTAL))
            {
                return true;
            }
        return false; // horizontal metadata value
    }
    

    /**
     ** Checks menu attribute STYLEPREFIX flag.
     ** Returns STYLEPREFIX, if any.
     */
    public String getStylePrefix(String menuKey)
    {
        String filn = null;
        try {
			setMetaKey(menuKey);
			nextItem();
			filn = getAttributeValue(STYLE_PREFIX);
        }
        catch (Exception ex) {
			System.out.println("getStylePrefix Exception: "+ex.toString());
        }
        // A missing STYLEPREFIX yields an empty string, never null.
        if (filn == null) return "";
        return filn;
    }


    /**
     ** Checks menu attribute SECTLABELS.
     ** Returns true unless SECTLABELS is NO.
     */
    public boolean showSectionLabels(String menuKey)
    {
        String res = null; 
        try {
			setMetaKey(menuKey);
			nextItem();
			res = getAttributeValue(SECTLABELS);
        }
        catch (Exception ex) {
			System.out.println("getSECTLABELS Exception: "+ex.toString());
        }
        // Only "NO", in any case, hides section labels; a missing value or an error shows them.
        if (res == null || !res.toUpperCase().equals(NOLABELS))
            {
                return true;
            }
        return false;
    }


    /**
     ** Adds menu item details for a main menu, by default keeping menu traversal.
     ** NOTE, adds this menu item in the public location.
     */
    public void addMenuItem(
        String parentMenuKey,  // e.g. "ds"
        String menuKey,        // e.g. "ds.edit"
        String urlPage
        ) throws Exception
        {
            addMenuItem(parentMenuKey,menuKey,urlPage,true);
        }


    /**
     ** Adds menu item details for a main menu.
     ** NOTE, adds this menu item in the public location.
     ** 
     ** @param menuKey e.g. "ds"
     ** @param itemKey e.g. "ds.edit"
     ** @param urlPage the page to link (or associated command).
     ** @param traverseKey adds up-level traversal if "true".
     */
    public void addMenuItem(
        String menuKey,         // e.g. "ds"
        String itemKey,         // e.g. "ds.edit"
        String urlPage,         // target page
        boolean traverseKey     // = true to keep menu traversal
        ) throws Exception
        {
            String itemType = "link";
            String winInfo = "";
            String sectionTag = "items";
            String prefix = menuKey+".";

            // lookup, create maybe items in section with this key
            setMetaKey(menuKey);
            // Items are always written to the public location, and the bean stays on that location
            // afterwards.
            setMetaLocation(MetaBean.PUBLIC_LOC);
            // Sets MSGPREFIX to menuKey plus ".", so getMsgPrefix("ds") later yields "MENU_ds.".
            setAttributeValue(MSGPREFIX,prefix);  // for getMsgKey
            NamedList sections = getMetaSubList("sections");
            // The "sections" sub-list is created only when it is absent or empty, so existing
            // sections are left as they are.
            if (sections == null || sections.length() <= 0)
                setMetaSubListAttribute("sections", "items", "subtag", sectionTag);
            setMetaSubListAttribute(sectionTag, itemKey, "TYPE", itemType);
            setMetaSubListAttribute(sectionTag, itemKey, "TARGET", urlPage);
            setMetaSubListAttribute(sectionTag, itemKey, "WINDOWINFO", winInfo);
            if (traverseKey)
            setMetaSubListAttribute(sectionTag, itemKey, "MENUKEYS", "YES");
            // Nothing is persisted until write; attribute changes above stay pending if an earlier
            // call throws.
            write();
        }
    

    /**
     ** Removes menu item details for a main menu.
     ** 
     */
    public void removeMenuItem(
        String menuKey,         // e.g. "ds"
        String itemKey
        ) throws Exception
        {
            // lookup items in section with this key and remove
            setMetaKey(menuKey);
            setMetaLocation(MetaBean.PUBLIC_LOC);
            // Removes the item only from the "items" section in the public location.
            removeMetaSubList("items",itemKey);
            write();
        }
    
}
