package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 * Construct a list and return it.  This class can be used to output lists 
 * in a web page.
 *
 * The List will look like this:
 *
 *<blockquote><code><pre>
 *    ------------------------
 *    |  LABEL               |
 *    |      LINK            |
 *    |      CHECKBOX        |
 *    |      DROPMENU        |
 *    |      TEXT            |
 *    |      FIELD           |
 *    |      ACTION(subform)
 *    |      SUBLIST         |
 *    ------------------------
 *      \-----\---------/
 *             - level indentation
 *</pre></code></blockquote>
 * <p>
 *
 */
public class ListCtrl {
   // Icon states
   public final static int COLLAPSE = 0;
   public final static int EXPAND   = 1;
   public final static int DISABLED = 2;

   // Attribute orientation
   public final static int VERTICAL   = 0;
   public final static int HORIZONTAL = 1;

   // Attribute expandBy, possible combisations
   public final static int LABEL     = 0x0001;
   public final static int LEFTICON  = 0x0002;
   public final static int RIGHTICON = 0x0004;
  
   private final static int LINK   = 0;
   private final static int CHECKBOX   = 1;
   private final static int DROPMENU   = 2;
   private final static int FIELD      = 3;
   private final static int TEXT       = 4;
   private final static int ACTION     = 5;
   private final static int SUBLIST    = 6;
   private final static int TEXTAREA   = 7;
   private final static int LINKPLUSTEXT   = 8;

   private static final String DEFAULT_SECTION_NAME = "items";
   /*
    *  Local attributes
    */
   boolean useform = false,
           hasHiliting = false,
           expandable       = false,
           writeHilitingJS  = true,
           noWrap           = false;
   String  htmlTopForm = "", htmlEndForm = "";
   String  formname="", formurl="";
   int     levelIndent=10, level = 1, itemPadding=0;
   String  lfIconUrlCl  = "", lfIconAltCl  = "";
   String  lfIconUrlEx  = "", lfIconAltEx  = "";
   String  lfIconUrlDs  = "", lfIconAltDs  = "";
   String  rtIconUrlCl  = "", rtIconAltCl  = "";
   String  rtIconUrlEx   = "", rtIconAltEx   = "";
   String  rtIconUrlDs  = "", rtIconAltDs  = "";
   String  sectionStyles[]  = {"sctH1", "sctH1", "sctH1", "sctH1"};
   String  itemStyles[]     = {"sctD1", "sctD1", "sctD1", "sctD1"};
   String  tdItemStyles[]   = {"sctD1"};
   String  itemHiStyles[]   = {"sctD1", "sctD1", "sctD1", "sctD1"};
   String  tdItemHiStyles[] = {"sctD1"};
   String  hiItemName     = "";
   String  hiItemID       = "";
   int     hiItemLevel    = -1;

   // Orientation Attributes
   int             expandBy     = 7; // LABEL + LEFTICON + RIGHTICON
   int             orientation  = VERTICAL;
   boolean         showSectionLabels = true;

   // Sections of this list, by name
   private NamedList sections;
   private boolean topReadOnly = false;
   private boolean firstSection = false;

   /*
    * Private Attributes
    */
   private static final int DEBUG = 0;
   private static final int STRINDENT = 5;
   private static final boolean TRACE = false;

   private JspWriter out;
   int currentLevel;
   HttpSession session = null;

   /**
    * When you use a list control, always supply a session object.
    * @param session Session oject containing the list
    */
   public ListCtrl( HttpSession session )    {
      TRACE_IN( "ListCtrl constructor" );
      sections = new NamedList( true );
      out = HrvInfo.getJspWriter( session );
      this.session = session;

      VisMsg vm = VisMsg.getInstance( this.session );
      rtIconUrlEx  = vm.getLink( "listctrl.collapse.gif" );
      rtIconAltEx  = vm.getLabel( "listctrl.collapse.alt.txt" );
      rtIconUrlCl  = vm.getLink( "listctrl.expand.gif" );
      rtIconAltCl  = vm.getLabel( "listctrl.expand.alt.txt" );
      rtIconUrlDs = vm.getLink( "listctrl.collapse.disabled.gif" );
      rtIconAltDs = vm.getLabel( "listctrl.collapse.disabled.alt.txt" );

      TRACE_OUT( "ListCtrl constructor" );
   }


   /**
    * Creates a list control wrapped in a form.
    * @param session Session object containing the list
    * @param formname Name of the form containing the list control
    * @param formurl  URL associated with the form
    */
   public ListCtrl( HttpSession session, String formname, String formurl ) {
      TRACE_IN( "ListCtrl( "+formname+", "+formurl+" ) constructor" );
      useform = true;
      this.formname = formname;
      this.formurl  = formurl;
      sections = new NamedList( true );
      out = HrvInfo.getJspWriter( session );
      this.session = session;

      VisMsg vm = VisMsg.getInstance( this.session );
      rtIconUrlEx  = vm.getLink( "listctrl.collapse.gif" );
      rtIconAltEx  = vm.getLabel( "listctrl.collapse.alt.txt" );
      rtIconUrlCl  = vm.getLink( "listctrl.expand.gif" );
      rtIconAltCl  = vm.getLabel( "listctrl.expand.alt.txt" );
      rtIconUrlDs = vm.getLink( "listctrl.collapse.disabled.gif" );
      rtIconAltDs = vm.getLabel( "listctrl.collapse.disabled.alt.txt" );

      TRACE_OUT( "ListCtrl constructor" );
   }

   /** 
    * Controls whether items added to the list are read-only.
    * By default, items are not read-only
    * @param b boolean value
    */
   public void setReadOnly(boolean b) {
      topReadOnly = b;
   }

   /** 
    * Routines to get or set attributes
    */
   public String getFormName() {
      TRACE_IN( "getFormName" );
      TRACE_OUT( "getFormName ("+formname+")" );
      return formname;
   }
   public void setFormName( String fFormName ) {
      TRACE_IN( "setFormName( "+fFormName+" )" );
      if( fFormName.equals( "" ) && formurl.equals( "" ) )
         useform = false;
      else
         useform = true;
      formname = fFormName;
      TRACE_OUT( "setFormName" );
   }

   public String getFormUrl() {
      TRACE_IN( "getFormUrl" );
      TRACE_OUT( "getFormUrl ("+formurl+")" );
      return formurl;
   }
   public void setFormUrl( String fFormUrl ) {
      TRACE_IN( "setFormUrl( "+fFormUrl+" )" );
      if( formname.equals( "" ) && fFormUrl.equals( "" ) )
         useform = false;
      else
         useform = true;
      formurl = fFormUrl;
      TRACE_OUT( "setFormUrl" );
   }

   public String getAdditionalTopHtml() {
      TRACE_IN( "getAdditionalTopHtml" );
      TRACE_OUT( "getAdditionalTopHtml ("+htmlTopForm+")" );
      return htmlTopForm;
   }
   public void setAdditionalTopHtml( String fHtmlTopForm  ) {
      TRACE_IN( "setAdditionalTopHtml( "+fHtmlTopForm+" )" );
      htmlTopForm = fHtmlTopForm;
      TRACE_OUT( "setAdditionalTopHtml" );
   }

   public String getAdditionalEndHtml() {
      TRACE_IN( "getAdditionalEndHtml" );
      TRACE_OUT( "getAdditionalEndHtml ("+htmlEndForm+")" );
      return htmlEndForm;
   }
   public void setAdditionalEndHtml( String fHtmlEndForm  ) {
      TRACE_IN( "setAdditionalEndHtml( "+fHtmlEndForm+" )" );
      htmlEndForm = fHtmlEndForm;
      TRACE_OUT( "setAdditionalEndHtml" );
   }

   public int getLevel() {
      TRACE_IN( "getLevel" );
      TRACE_OUT( "getLevel ("+level+")" );
      return level;
   }
   public void setLevel( int fLevel ) {
      TRACE_IN( "setLevel( "+fLevel+" )" );
      level = fLevel;
      TRACE_OUT( "setLevel" );
   }

   public int getLevelIndent() {
      TRACE_IN( "getLevelIndent" );
      TRACE_OUT( "getLevelIndent ("+levelIndent+")" );
      return levelIndent;
   }
   public void setLevelIndent( int fLevelIndent ) {
      TRACE_IN( "setLevelIndent( "+fLevelIndent+" )" );
      levelIndent = fLevelIndent;
      TRACE_OUT( "setLevelIndent" );
   }

   public int getItemPadding() {
       return itemPadding;
   }

   public void setItemPadding( int fItemPadding ) {
       itemPadding = fItemPadding;
   }

   public boolean isExpandable() {
      boolean ltrue = true;
      if( HrvInfo.getBrowserType( session ).equals( "NN" ) )
          return false;
      try {
          OptionBean ob = OptionBean.getInstance( session );
          if( ob.getOption( "disable_itemcollapse" ).equalsIgnoreCase( "YES" ) )
              ltrue = false;
      } catch( Exception ex ) {
      }
      if( ltrue )
          return expandable;
      else
          return false;
   }

   public boolean initiallyOpen()
   {
       boolean ltrue = true;
       if( HrvInfo.getBrowserType( session ).equals( "NN" ) )
           return true;
       try {
           OptionBean ob = OptionBean.getInstance( session );
           String initState = ob.getOption( "itemcollapse_initstate" );
           if( initState.equalsIgnoreCase( "CLOSED" ) ) {
               ltrue = false;
           } else {
               ltrue = true;
           }
       } catch( Exception ex ) {
       }
       return ltrue;
   }

   public void setExpandable( boolean fExpandable ) {
      expandable = fExpandable;
   }

   public boolean supportsHiliting() {
      if( HrvInfo.getBrowserType( session ).equals( "NN" ) )
          return false;
      return hasHiliting;
   }
   public void enableHiliting( boolean fHasHiliting ) {
      hasHiliting = fHasHiliting;
   }

   public boolean includeHilitingJavaScript() {
      if( HrvInfo.getBrowserType( session ).equals( "NN" ) )
          return false;
      if( getLevel() > 1 )
          return false;
      return writeHilitingJS;
   }

   public void setWriteHilitingJS( boolean fWriteHilitingJS ) {
      writeHilitingJS = fWriteHilitingJS;
   }

   public void setHiliteItemName( String fHiItemName ) {
      setHiliteItemName( fHiItemName, DEFAULT_SECTION_NAME, 1 );
   }
   public void setHiliteItemName( String fHiItemName, String sectionName, int level ) {
      if( !hiItemName.equals( fHiItemName ) ) {
         hiItemName = ( fHiItemName == null ) ? "" : fHiItemName;
         if( hiItemName != null && hiItemName.length() > 0 ) {
            hiItemID = getLinkItemId( hiItemName, sectionName, level );
            hiItemLevel = level;
         } else {
            hiItemID = "";
            hiItemLevel = -1;
         }
      }
   }
   public String getLinkItemId( String itemName, String sectionName, int level ) {
        return "SCT" + sectionName + level + "LK" + itemName;
   }

   public void setNoWrap( boolean fNoWrap ) {
      noWrap = fNoWrap;
   }


   /**
    * Set the styles for each level of the list
    * @param styles  CSS Styles for each list section
    */
   public void setSectionStyles( String[] styles ) {
      sectionStyles = styles;
   }

   /**
    * Get the styles for the current level of the list.
    *@return Current CSS style
    */
   public String getSectionStyle() {
      return getSectionStyle( level );
   }


   /**
    * Get the section style for the given level of the list. 
    * If the level does not exist return last level section style.
    * @param level List level for the style
    * @return CSS for the given level
    */
   public String getSectionStyle( int level ) {
      String lStyle = "";
      if( level < sectionStyles.length )
         lStyle = " class=\"" + sectionStyles[level-1] + "\" ";
      else
         lStyle = " class=\"" + sectionStyles [sectionStyles.length-1] + "\" ";
      return lStyle;
   }



   /**
    * Set the item styles for each level of the list
    * @param styles Array of Styles for each level
    */
   public void setItemStyles( String[] styles ) {
      itemStyles = styles;
   }

   /**
    * Get the item style for the current level of the list.
    *
    *@return Current CSS Style for item
    */
   public String getItemStyle() {
      return getItemStyle( level );
   }


   /**
    * Get the item style for the given level of the list. If the level does not
    * exist return last level item style.
    *@param level Level to get style for
    *@return CSS Style for item
    */
   public String getItemStyle( int level ) {
      String lStyle = "";
      if( level < itemStyles.length )
         lStyle = itemStyles[level-1];
      else
         lStyle = itemStyles [itemStyles.length-1];
      return lStyle;
   }

   /**
    * Set the hilited item styles for each level of the list.
    * All hilited items in a list will have the same style
    * @param styles Styles for hilited items in each section
    */
   public void setItemHiStyles( String[] styles ) {
      itemHiStyles = styles;
   }

   /**
    * Get the hilited item style for the current level of the list.
    *@return CSS Style for the current list level for hilited items
    */
   public String getItemHiStyle() {
      return getItemHiStyle( level );
   }

   /**
    * Get the item style for the given level of the list. If the level does not
    * exist return last level item style.
    *@param level Level of list to get style for
    *@return CSS Style for items in a list section
    */
   public String getItemHiStyle( int level ) {
      String lStyle = "";
      if( level < itemHiStyles.length )
         lStyle = itemHiStyles[level-1];
      else
         lStyle = itemHiStyles [itemHiStyles.length-1];
      return lStyle;
   }

   /**
    * Set link TD styles for each level of the list.
    * All tds and links in a list will have the same style
    *@param styles Style for tds/links in a section
    */
   public void setLinkItemTdStyles( String[] styles ) {
      tdItemStyles = styles;
   }

   /**
    * Get the link item td style for the current level of the list.
    *@return CSS Style for tds/links for the current level of the list
    */
   public String getLinkItemTdStyle() {
      return getLinkItemTdStyle( level );
   }


   /**
    * Get the item style for the given level of the list. If the level does not
    * exist return last level item style.
    *
    *@param level List level for td style
    *@return CSS Style for tds/links in that list level
    */
   public String getLinkItemTdStyle( int level ) {
      String lStyle = "";
      if( level < tdItemStyles.length )
         lStyle = tdItemStyles[level-1];
      else
         lStyle = tdItemStyles [tdItemStyles.length-1];
      return lStyle;
   }

   /**
    * Set link TD styles for each level of the list.
    * All tds and links in a list will have the same style
    *@param styles Style for tds/links in a section
    */
   public void setLinkItemTdHiStyles( String[] styles ) {
      tdItemHiStyles = styles;
   }

   /**
    * Get the link item td style for the current level of the list
    *@return CSS Style for current level of list
    */
   public String getLinkItemTdHiStyle() {
      return getLinkItemTdHiStyle( level );
   }


   /**
    * Get the item style for the given level of the list. If the level does not
    * exist return last level item style.
    *
    *@param level Level to get the style for
    *@return CSS Style for td/links of the level of the list
    */
   public String getLinkItemTdHiStyle( int level ) {
      String lStyle = "";
      if( level < tdItemHiStyles.length )
         lStyle = tdItemHiStyles[level-1];
      else
         lStyle = tdItemHiStyles [tdItemHiStyles.length-1];
      return lStyle;
   }

   /**
    * Set collapse/expand/disabled icon.  An icon is tied to both a label and
    * a link.
    * @param url Icon URL
    * @param alt Icon ALT text
    * @param state for disable icon use <i>ListCtrl.DISABLED</i>, for collapse icon
    *   use <i>ListCtrl.COLLAPSE</i>, for expand icon use <i>ListCtrl.EXPAND</i>
    * @param iconPosition <i>ListCtrl.LEFTICON</i> or <i>ListCtrl.RIGHTICON</i>
    */
   public void setIcon( String url, String alt, int state, int iconPosition ) {
      switch( iconPosition ) {
         case LEFTICON:
            if( state == COLLAPSE ) {
               lfIconUrlCl = url;
               lfIconAltCl = alt;
            } else if( state == EXPAND ) {
               lfIconUrlEx = url;
               lfIconAltEx = alt;
            } else if( state == DISABLED )  {
               lfIconUrlDs = url;
               lfIconAltDs = alt;
            }
            break;
         case RIGHTICON:
            if( state == COLLAPSE ) {
               rtIconUrlCl = url;
               rtIconAltCl = alt;
            } else if( state == EXPAND ) {
               rtIconUrlEx = url;
               rtIconAltEx = alt;
            } else if( state == DISABLED )  {
               rtIconUrlDs = url;
               rtIconAltDs = alt;
            }
            break;
         default:
            break;
      }
   }


   /**
    * Get the icon for left or right icon in a given state.
    *
    *@param state State of icon to get
    *@param iconPosition Position of icon (left or right)
    *@return URL to corresponding Image
    */
   public String getIcon( int state, int iconPosition ) {
      switch( iconPosition ) {
         case LEFTICON:
            if( state == COLLAPSE )
               return lfIconUrlCl;
            else if( state == EXPAND )
               return lfIconUrlEx;
            else if( state == DISABLED )
               return lfIconUrlDs;
            break;
         case RIGHTICON:
            if( state == COLLAPSE )
               return rtIconUrlCl;
            else if( state == EXPAND )
               return rtIconUrlEx;
            else if( state == DISABLED )
               return rtIconUrlDs;
            break;
      }
      return null;
   }

   /**
    * Get the ALT text for an icon in the requested state.
    *
    *@param state State of icon to get
    *@param iconPosition Position of icon (left or right)
    *@return ALT text for the icon
    */
   public String getIconAltText( int state, int iconPosition ) {
      switch( iconPosition ) {
         case LEFTICON:
            if( state == COLLAPSE )
               return lfIconAltCl;
            else if( state == EXPAND )
               return lfIconAltEx;
            else if( state == DISABLED )
               return lfIconAltDs;
            break;
         case RIGHTICON:
            if( state == COLLAPSE )
               return rtIconAltCl;
            else if( state == EXPAND )
               return rtIconAltEx;
            else if( state == DISABLED )
               return rtIconAltDs;
            break;
      }
      return null;
   }
   /**
    * Set the icon URL and ALT text of a section for a given state and position.
    *
    *@param url URL to icon image
    *@param alt ALT text for icon
    *@param state State of icon to set
    *@param iconPosition Position of icon 
    *@param sectionName Name of section to set state for
    */
   public void setIcon( String url, String alt, int state, int iconPosition, String sectionName ) {
      Section section = (Section)sections.getValue( sectionName );
      if( section == null )
         return;
      else {
         switch( iconPosition ) {
             case LEFTICON:
                if( state == COLLAPSE ) {
                   section.lfIconUrlCl = url;
                   section.lfIconAltCl = alt;
                } else if( state == EXPAND ) {
                   section.lfIconUrlEx = url;
                   section.lfIconAltEx = alt;                   
                } else if( state == DISABLED ) {
                   section.lfIconUrlDs = url;
                   section.lfIconAltDs = alt;
                }
                break;
             case RIGHTICON:
                if( state == COLLAPSE ) {
                   section.rtIconUrlCl = url;
                   section.rtIconAltCl = alt;
                } else if( state == EXPAND ) {
                   section.rtIconUrlEx = url;
                   section.rtIconAltEx = alt;                   
                } else if( state == DISABLED ) {
                   section.rtIconUrlDs = url;
                   section.rtIconAltDs = alt;                   
                }
                break;
            default:
                break;
         }
      }
   }
   /**
    * Get the ALT text for an icon in the requested state
    *
    *@param state State of icon to get  
    *@param iconPosition Position of icon
    *@param sectionName Name of Section to get ALT text for
    *@return Alt text of icon
    */
   public String getIconAltText( int state, int iconPosition, String sectionName ) {
      String retVal = null;
      Section section = (Section)sections.getValue( sectionName );
      if( section == null )
         return null;
      switch( iconPosition ) {
         case LEFTICON:
            if( state == COLLAPSE ) {
               retVal = section.lfIconAltCl;
               if( retVal == null || retVal.equals( "" ) )
                  retVal = lfIconAltCl;
            } else if( state == EXPAND ) {
               retVal = section.lfIconAltEx;  
               if( retVal == null || retVal.equals( "" ) )
                  retVal = lfIconAltEx;
            } else if( state == DISABLED ) {
               retVal = section.lfIconAltDs;  
               if( retVal == null || retVal.equals( "" ) )
                  retVal = lfIconAltDs;
            }
            break;
         case RIGHTICON:
            if( state == COLLAPSE ) {
               retVal = section.rtIconAltCl;     
               if( retVal == null || retVal.equals( "" ) )
                  retVal = rtIconAltCl;
            } else if( state == EXPAND ) {
               retVal = section.rtIconAltEx; 
               if( retVal == null || retVal.equals( "" ) )
                  retVal = rtIconAltEx;
            } else if( state == DISABLED ) {
               retVal = section.rtIconAltDs; 
               if( retVal == null || retVal.equals( "" ) )
                  retVal = rtIconAltDs;
            }
            break;
      }
   return retVal;
   }

   /**
    * Get icon associated to a section for given state and position.  If
    * the section has no icon of its own, the icon of the list is used.
    *
    *@param state State of icon needed
    *@param iconPosition Position of icon
    *@param sectionName Name of Section to get icon for
    *@return URL to icon image
    */
    public String getIcon( int state, int iconPosition, String sectionName ) {
        String retVal = null;
        Section section = (Section)sections.getValue( sectionName );
        if( section == null )
            return null;
        switch( iconPosition ) {
            case LEFTICON:
                if( state == COLLAPSE ) {
                    retVal = section.lfIconUrlCl;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = lfIconUrlCl;
                } else if( state == EXPAND ) {
                    retVal = section.lfIconUrlEx;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = lfIconUrlEx;
                } else if( state == DISABLED ) {
                    retVal = section.lfIconUrlDs;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = lfIconUrlDs;
                }
                break;
            case RIGHTICON:
                if( state == COLLAPSE ) {
                    retVal = section.rtIconUrlCl;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = rtIconUrlCl;
                }
                if( state == EXPAND ) {
                    retVal = section.rtIconUrlEx;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = rtIconUrlEx;
                } else if( state == DISABLED ) {
                    retVal = section.rtIconUrlDs;
                    if( retVal == null || retVal.equals( "" ) )
                        retVal = rtIconUrlDs;
                }
                break;
        }
        return retVal;
    }

    /**
     * Like getIcon( state, iconPosition, sectionName ), but with fallback set
     * the expanded icon is used if the collapsed icon is missing and vice-versa.
     */
    public String getIcon(int state, int iconPosition, String sectionName,
                          boolean fallback)
    {
        String iconUrl = getIcon( state, iconPosition, sectionName );
        if( !fallback )
            return iconUrl;
        if( iconUrl == null || iconUrl.equals( "" ) ){
            String altUrl = "";
            if( state == COLLAPSE )
                altUrl = getIcon( EXPAND, iconPosition, sectionName );
            else if( state == EXPAND )
                altUrl = getIcon( COLLAPSE, iconPosition, sectionName );
            return altUrl;
        }
        return iconUrl;
    }

    public String getIconAltText( int state, int iconPosition, String sectionName,
                          boolean fallback )
    {
        String iconAltText = getIconAltText( state, iconPosition, sectionName );
        if( !fallback )
            return iconAltText;
        if( iconAltText == null || iconAltText.equals( "" ) ){
            String altText = "";
            if( state == COLLAPSE )
                altText = getIconAltText( EXPAND, iconPosition, sectionName );
            else if( state == EXPAND )
                altText = getIconAltText( COLLAPSE, iconPosition, sectionName );
            return altText;
        }
        return iconAltText;
    }
   
    /**
     * Set which parts of a section header (LABEL, LEFTICON, RIGHTICON)
     * expand or collapse the section when clicked.
     *
     *@param expandBy Combination of LABEL, LEFTICON and RIGHTICON
     */
    public void setExpandBy( int expandBy ) {
        this.expandBy = expandBy;
    }

    public int getExpandBy() {
        return expandBy;
    }
   
   
   /**
    * Change list orientation to vertical or horizontal. Will also set expandable and
    * showSectionLabels appropriately.
    *@param orientation Orientation of list vertical or horizontal
    */
   public void setOrientation( int orientation ) {
      if( orientation == HORIZONTAL ) {
         expandable       = false;
         showSectionLabels = false;
      }
      this.orientation = orientation;
   }
   
   public int getOrientation() {
      return orientation;
   }
   
   /**
    * Change attribute showSectionLabels. If set to false, sections can't be expanded.
    *@param fShowSectionLabels boolean value
    */
   public void setShowSectionLabels( boolean fShowSectionLabels ) {
      if( !fShowSectionLabels )
        expandable = false;
      showSectionLabels = fShowSectionLabels;
   }

   public boolean getShowSectionLabels() {
      return showSectionLabels;
   }
   
   /**
    * This method must be called before you can add items, text, lists, etc
    * to a list.
    *@param name Name of section
    *@param label Label for the section
    */
   public void addSection( String name, String label ) {
      TRACE_IN( "addSection( "+name+", "+label+" )" );
      Section section;
      NamedList items;
      // Add section to keep items in
      items = new NamedList();
      section = new Section();
      section.name  = name;
      section.label = label;
      section.items = items;
      section.id    = "SCT"+name+level;
      sections.add( name, section );
      TRACE_OUT( "addSection" );
   }

   /**
    * Call to determine if section has already been added to the list control.
    *@param sectionName Name of section to check
    *@return True if section has already been added and false otherwise
    */
   public boolean isSectionInList( String sectionName ) {
       if( sections.getValue( sectionName ) == null )
           return false;
       return true;
   }

   /*
    * Call to add text to list.  The list of items should be added to the first parameter,
    * which is the name of the section containing the item.
    * @param sectionName Name of section
    * @param label Text label
    */
   public void addText( String sectionName, String name, String label ) {
      TRACE_IN( "addText( "+sectionName+", "+name+", "+label+" )" );
      TextItem item = new TextItem();
      item.name  = name;
      item.label = label;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addText" );
   }
   public void addText( String sectionName, String label ) {
      TRACE_IN( "addText( "+sectionName+", "+label+" )" );
      TextItem item = new TextItem();
      item.name  = null;
      item.label = label;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );      
      TRACE_OUT( "addText" );
   }


   /**
    * Add a checkbox item to the list.  Add your checkbox to the section specified by sectionName.
    *@param sectionName Name of section to add checkbox to.
    *@param name Name of checkbox
    *@param label Checkbox label
    *@param onValue Value returned when checkbox is checked
    *@param addAttrs Addition attributes to previous parameters (above) to add to the
    * checkbox in an HTML table
    *@param checked Sets the default checked state for the checkbox.
    */
   public void addCheckbox( String sectionName, String name, String label,
                            String onValue, boolean checked, String addAttrs ) {
      TRACE_IN( "addCheckbox( "+sectionName+", "+name+", "+label+", "+onValue+", "+checked+", "+addAttrs+" )" );
      CheckboxItem item = new CheckboxItem();
      item.name    = name;
      item.label   = label;
      item.onValue = onValue;
      item.checked = checked;
      item.addAttrs= addAttrs;
      item.id      = "CB"+name;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addCheckbox" );
   }
   /**
    * Add a dropmenu item to the list.  Add your dropmenu item to the section specified by sectionName.
    *
    *@param sectionName Name of section to add dropmenu to.
    *@param name Name of dropmenu
    *@param label Label of dropmenu.
    *@param values Values in a NamedList.  The names are the values passed when
    * submitting the form and the values are the displayed choices.
    *@param selected Index (starting at 0) of the selected option; a negative
    * index selects the last option.
    *@param addAttrs Additional attributes added to dropmenu HTML code
    */
   public void addDropmenu( String sectionName, String name, String label,
                            NamedList values, int selected, String addAttrs ) {
      TRACE_IN( "addDropmenu( "+sectionName+", "+name+", "+label+", dmValues, "+selected+", "+addAttrs+" )" );
      DropmenuItem item = new DropmenuItem();
      item.name    = name;
      item.label   = label;
      item.values  = values;
      if( selected >= 0 )
         item.selected = selected;
      else
         item.selected = values.size()-1;
      item.addAttrs= addAttrs;         
      item.id      = "DM"+name;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addDropmenu" );
   }
   /**
    * Add a list box item to the list.  Add your list box to the section specified by sectionName.
    *@param sectionName Name of section to add item to.
    *@param name Name of listbox
    *@param label Listbox label
    *@param values NamedList of values to use for box.  The name is the value submitted with
    * the form, and the value is the displayed string.
    *@param selectedList NamedList whose values are the indexes (starting at 0, as strings)
    * of the options that should be selected when the box is displayed.
    *@param addAttrs Additional attributes added to listbox HTML code
    *@param size Size of listbox as displayed (how many rows to display at one time).
    *@param multiple Text added to the select tag, e.g. " multiple" for a
    * multiple select box.
    */
   public void addListBox( String sectionName, String name, String label,
                            NamedList values, NamedList selectedList, String addAttrs,
                            String size, String multiple ) {
      TRACE_IN( "addListBox( "+sectionName+", "+name+", "+label+", lbValues, selectedList, "+addAttrs+", "+size+", "+multiple+" )" );
      ListBoxItem item = new ListBoxItem();
      item.name    = name;
      item.label   = label;
      item.values  = values;
      item.selectedList = selectedList;
      item.addAttrs= addAttrs;
      item.size    = size;
      item.multiple  = multiple;
      item.id      = "LB"+name;
      // an empty list box gets a fixed width
      if( values.size() <= 0 )
          item.width = " style=\"width:50mm\" ";
      else
          item.width = "";
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addListBox" );
   }
   
   /**
    * Add a field item to the list.  Add your field item to the section specified by sectionName.
    *@param sectionName Name of section to add field to.
    *@param name Name of field
    *@param label Label of field.
    *@param value Default value of field.
    *@param size Size of field (length)
    *@param addAttrs Additional attributes added to field HTML code
    */
   public void addField( String sectionName, String name, String label, String value, 
                         String size, String addAttrs ) {
      TRACE_IN( "addField( "+sectionName+", "+name+", "+label+", "+value+", fldSize, "+addAttrs+" )" );
      FieldItem item = new FieldItem();
      item.name    = name;
      item.label   = label;
      item.value   = value;
      item.size    = size;
      item.addAttrs= addAttrs;
      item.id      = "FLD"+name;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addField" );
   }

    /**
     * Add a text area item to the list.
     *@param sectionName Name of section to add text area to.
     *@param name Name of field
     *@param label label of field
     *@param value Default value of field.
     *@param addAttrs Additional attributes added to field HTML code
     */
    public void addTextArea( String sectionName, String name, String label, String value,
                         String addAttrs ) {
        addTextArea( sectionName, name, label, value, addAttrs, 60, 4 );
    }
    public void addTextArea( String sectionName, String name, String label, String value,
                         String addAttrs, int cols, int rows ) {
      TRACE_IN( "addTextArea( "+sectionName+", "+name+", "+label+", "+value+", "+addAttrs+", cols="+cols+", rows="+rows+" )" );
      TextAreaItem item = new TextAreaItem();
      item.name    = name;
      item.label   = label;
      item.value   = value;
      item.addAttrs= addAttrs;
      item.id      = "TXT"+name;
      item.rows    = rows;
      item.cols    = cols;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addTextArea" );
   }

   /**
    * Add an <code>action</code> to the list.  The action is JavaScript run
    * on the mouse down event of the item.
    *
    *@param sectionName Name of section to add action to.
    *@param name Name of the action
    *@param label Label of the action.
    *@param action Action used when mouse button pressed.
    *@param addAttrs Additional attributes added to action HTML code
    */
   public void addAction( String sectionName, String name, String label, String action,
                         String addAttrs ) {
      TRACE_IN( "addAction( "+sectionName+", "+name+", "+label+", "+action+", "+addAttrs+" )" );
      ActionItem item = new ActionItem();
      item.name    = name;
      item.label   = label;
      item.action  = action;
      item.addAttrs= addAttrs;      
      item.id      = "ACT"+name;
      item.setReadOnly(topReadOnly);
      addToSectionItems( sectionName, item );
      TRACE_OUT( "addAction" );
   }


    /**
     *
     *@param sectionName Name of section to add link to.
     *@param name Name of the link
     *@param label Label of the link.
     *@param url Name of destination for the link
     *@param addAttrs Additional attributes added to link HTML code
     */
    public void addLink( String sectionName, String name, String label, String url,
                         String addAttrs )
    {
        addLink( sectionName, name, label, url, addAttrs, false );
    }
    public void addLink( String sectionName, String name, String label, String url,
                         String addAttrs, boolean callProcessClick )
    {
        TRACE_IN( "addLink( "+sectionName+", "+name+", "+label+", "+url+", "+addAttrs+", "+callProcessClick+" )" );
        LinkItem item = new LinkItem();
        item.name    = name;
        item.label   = label;
        item.url     = url;
        item.addAttrs= addAttrs;
        item.callProcessClick = callProcessClick;
        item.id      = "LK"+name;
        item.tdstyle =" class=\"" + getLinkItemTdStyle() + "\"";
        item.listlevel = level;
        item.setReadOnly(topReadOnly);
        addToSectionItems( sectionName, item );
        TRACE_OUT( "addLink" );
    }

    /**
    *  Add a link with text before and after it
    */
    public void addLinkPlusText( String sectionName, String name, String label, String url,
                         String addAttrs, String preText, String postText )
    {
        TRACE_IN( "addLinkPlusText( "+sectionName+", "+name+", "+label+", "+url+", "+addAttrs+", "+preText+", "+postText+" )" );
        LinkPlusTextItem item = new LinkPlusTextItem();
        item.name    = name;
        item.label   = label;
        item.url     = url;
        item.addAttrs= addAttrs;
        item.preText = preText;
        item.postText = postText;
        item.id      = "LPT"+name;
        item.tdstyle =" class=\"" + getLinkItemTdStyle() + "\"";
        item.listlevel = level;
        item.setReadOnly(topReadOnly);
        addToSectionItems( sectionName, item );
        TRACE_OUT( "addLinkPlusText" );
    }


   /*
    * Adds a sub list to the section and returns it
    */
   public ListCtrl addSubSection( String sectionName ) {
      TRACE_IN( "addSubSection( "+sectionName+" )" );
      SubSection subsect = new SubSection();
      ListCtrl child;
      child = new ListCtrl( session );
      child.useform = false;
      child.formname = "";
      child.formurl = "";
      child.htmlTopForm = "";
      child.htmlEndForm = "";
      child.level = level+1;
      child.levelIndent = levelIndent;
      child.itemPadding = itemPadding;
      child.sectionStyles = sectionStyles;
      child.itemStyles = itemStyles;
      child.tdItemStyles = tdItemStyles;
      child.itemHiStyles = itemHiStyles;
      child.tdItemHiStyles = tdItemHiStyles;
      child.noWrap = noWrap;
      child.expandable = expandable;
      child.expandBy = expandBy;
      child.orientation = orientation;
      child.showSectionLabels = showSectionLabels;
      child.hasHiliting = hasHiliting;
      child.topReadOnly = topReadOnly;
      // Expand icons- set these so can be used by all...
      child.lfIconUrlCl = lfIconUrlCl;
      child.lfIconAltCl = lfIconAltCl;
      child.lfIconUrlEx = lfIconUrlEx;
      child.lfIconAltEx = lfIconAltEx;
      child.lfIconUrlDs = lfIconUrlDs;
      child.lfIconAltDs = lfIconAltDs;
      child.rtIconUrlCl = rtIconUrlCl;
      child.rtIconAltCl = rtIconAltCl;
      child.rtIconUrlEx = rtIconUrlEx;
      child.rtIconAltEx = rtIconAltEx;
      child.rtIconUrlDs = rtIconUrlDs;
      child.rtIconAltDs = rtIconAltDs;
      
      subsect.child = child;
      addToSectionItems( sectionName, subsect );
      TRACE_OUT( "addSubSection" );
      return child;
   }

   /*
    * All element were converted to subclasses of ListCtrlItem, now we just need
    * to add the item to the list of items in the appropriate section in the
    * sections attribute.
    */
   private void addToSectionItems( String sectionName, ListCtrlItem item ) {
      TRACE_IN( "addToSectionItems( "+sectionName+", item )" );
      String newId;       /* id has the section id added as prefix */
      Section section = (Section)sections.getValue( sectionName );
      newId = section.id + item.getId();
      item.setId(newId);
      section.items.add( "", item );
      TRACE_OUT( "addToSectionItems" );
   }

   public ListCtrl copy() {
      ListCtrl plc = new ListCtrl( session );
      copy( plc );

      return plc;
   }

   public void copy( ListCtrl plc ) {
      TRACE_IN( "copy( targetListCtrl )" );
      plc.useform = this.useform;
      plc.formname = this.formname;
      plc.formurl = this.formurl;
      plc.htmlTopForm = this.htmlTopForm;
      plc.htmlEndForm = this.htmlEndForm;
      plc.level = this.level;
      plc.levelIndent = this.levelIndent;
      plc.itemPadding = this.itemPadding;
      plc.sectionStyles = this.sectionStyles;
      plc.itemStyles = this.itemStyles;
      plc.tdItemStyles = this.tdItemStyles;
      plc.itemHiStyles = this.itemHiStyles;
      plc.tdItemHiStyles = this.tdItemHiStyles;
      plc.noWrap     = this.noWrap;
      plc.expandable = this.expandable;
      plc.expandBy = this.expandBy;
      plc.orientation = this.orientation;
      plc.showSectionLabels = this.showSectionLabels;
      plc.hasHiliting = this.hasHiliting;
      // Expand icons- set these so can be used by all...
      plc.lfIconUrlCl = this.lfIconUrlCl;
      plc.lfIconAltCl = this.lfIconAltCl;
      plc.lfIconUrlEx = this.lfIconUrlEx;
      plc.lfIconAltEx = this.lfIconAltEx;
      plc.lfIconUrlDs = this.lfIconUrlDs;
      plc.lfIconAltDs = this.lfIconAltDs;
      plc.rtIconUrlCl = this.rtIconUrlCl;
      plc.rtIconAltCl = this.rtIconAltCl;
      plc.rtIconUrlEx = this.rtIconUrlEx;
      plc.rtIconAltEx = this.rtIconAltEx;
      plc.rtIconUrlDs = this.rtIconUrlDs;
      plc.rtIconAltDs = this.rtIconAltDs;      

      plc.sections = new NamedList( true );
      
      // copy sections
      for( int i = 0; i < this.sections.length(); i++ ) {
         Section sectIn, sectCp;

         sectIn = (Section)this.sections.getValue( i );
         sectCp = sectIn.copy( plc );
         plc.sections.add( sectCp.name, sectCp );
      }
      TRACE_OUT( "copy" );
   }
   
   /*
    * Print the list to the given writer, or to the page writer if none is given
    */
   private void write( JspWriter outpage )
           throws Exception
   {
      TRACE_IN( "write( out )" );
      String html;
      if( outpage == null )
         outpage = out;
   
      html = toHtml();
      try {
         outpage.println( html );   
      } catch( Exception e ) {
         throw e;
      }
      TRACE_OUT( "write" );
   }

   /*
    * Build the HTML of the list
    */
   public String toHtml() {
      TRACE_IN( "toHtml" );
      String html, fullList, secWrap;
      Section section;

      // Determine DHTML nowrap attribute if nowrap set
      secWrap = "";
      if( noWrap )
         secWrap = " nowrap ";


      html = beginListCtrl();
      for( int i = 0; i < sections.length(); i++ ) {
         section = (Section)sections.getValue( i );
         section.wrap = secWrap;
         section.hiItemName = hiItemName;
         if( i == 0 )
            firstSection = true;
         else
            firstSection = false;
         html = html + section.toHtml();
      }



      // add close list string
      fullList = html + endListCtrl();

      TRACE_OUT( "toHtml (html)" );

      return fullList;
   }

   private String beginListCtrl() {
      TRACE_IN( "beginListCtrl" );
      String html = "";

      if( supportsHiliting() && includeHilitingJavaScript() )
          html += "<script language=\"javaScript\" src=\"../Html/menuhilite.js\"></script>";

      if( orientation == VERTICAL ) {
         /* If expanding items included, write DHTML */
         if( isExpandable() ) {
            // write dhtml
            html +=
"<script language=\"JavaScript\">\n" +
"function switchIcons( cDisp, eDisp ){\n" +
"  if( cDisp.style.display == 'none' )  { cDisp.style.display = ''; eDisp.style.display = 'none'; }\n" +
"  else  { eDisp.style.display = ''; cDisp.style.display = 'none'; }\n" +
"}\n" +
            "</script>";
         }

         if( useform ) {
             html += "<form method=\"POST\" action=\"" + formurl + "\" name=\"" + formname + "\">\n";
         }

         html += htmlTopForm + "\n";
      }

      String cellPadding = "cellpadding=\"" + itemPadding + "\"";
      if( showSectionLabels )
          cellPadding = "cellpadding=\"0\"";
      html += "<table border=\"0\" "+cellPadding+" cellspacing=\"0\" width=\"100%\">\n";
      TRACE_OUT( "beginListCtrl (html)" );
      return html;
   }
   private String endListCtrl() {
      TRACE_IN( "endListCtrl" );
      String html;

      // end table and eventual form
      html = "\n</table>\n";

      if( orientation == VERTICAL ) {
         html += htmlEndForm + "\n";

         if( useform ) {
             html += "</form>\n";
         }
      }
      
      if( supportsHiliting() ) {
        if( includeHilitingJavaScript() ) {
          html +=
            "<form name=\"itemSelection\">\n"+
            "  <input type=\"hidden\" name=\"hiItemId\" value=\""+htmlEncode(hiItemID)+"\">\n"+
            "  <input type=\"hidden\" name=\"hiItemKey\" value=\""+htmlEncode(hiItemName)+"\">\n"+
            "</form>\n\n";
        }
        if( hiItemID != null && hiItemID.length() > 0 )
        {
            int style_level = hiItemLevel;
            if( hiItemLevel < 0 )
                style_level = 0;
            
            String hiStyle = getItemHiStyle( style_level );
            String tdHiStyle = getLinkItemTdHiStyle( style_level );
            String nrStyle = getItemStyle( style_level );
            String tdStyle = getLinkItemTdStyle( style_level );
            html += "<script language=\"JavaScript\">\n"   +
                  "  initHilite( '"+jsEncode(hiItemID)+"','"+jsEncode(hiItemName)+"',"+
                               "'"+nrStyle+"','"+tdStyle+"');\n"+
                  "</script>";
        }
      }
      TRACE_OUT( "endListCtrl (html)" );
      return html;
   }
/******************************************************************************
*
*  This is for debugging.  Prints out all attributes of the list.
*
/*****************************************************************************/
   public String toString() {
      StringBuffer listBuff = new StringBuffer();
      listBuff.append( toStringListVars() );

      if( sections == null ) {
        listBuff.append( "sections = ()\n" );
        return listBuff.toString();
      }

      listBuff.append( "sections = \n  (\n" );

      for( int i = 0; i < sections.length(); i++ ) {
        listBuff.append( toStringSection( (Section)(sections.getValue(i)), STRINDENT ) );
      }
      listBuff.append( "  )" );

      return listBuff.toString();
   }

   public String toStringListVars() {
      StringBuffer listBuff = new StringBuffer();
      listBuff.append( "\n  useform:           "+useform );
      listBuff.append( "\n  formname:          "+formname );
      listBuff.append( "\n  formurl:           "+formurl );
      listBuff.append( "\n  htmlTopForm:       "+htmlTopForm );
      listBuff.append( "\n  htmlEndForm:       "+htmlEndForm );
      listBuff.append( "\n  level:             "+level );
      listBuff.append( "\n  levelIndent:       "+levelIndent );
      listBuff.append( "\n  itemPadding:       "+itemPadding );
      listBuff.append( "\n  sectionStyles:     "+toStringArray(sectionStyles) );
      listBuff.append( "\n  itemStyles:        "+toStringArray(itemStyles) );
      listBuff.append( "\n  tdItemStyles:      "+toStringArray(tdItemStyles) );
      listBuff.append( "\n  itemHiStyles:      "+toStringArray(itemHiStyles) );
      listBuff.append( "\n  tdItemHiStyles:    "+toStringArray(tdItemHiStyles) );
      listBuff.append( "\n  noWrap:            "+noWrap );
      listBuff.append( "\n  expandable:        "+expandable );
      listBuff.append( "\n  expandBy:          "+expandBy );
      listBuff.append( "\n  orientation:       "+orientation );
      listBuff.append( "\n  showSectionLabels: "+showSectionLabels );
      listBuff.append( "\n  lfIconUrlCl:       "+lfIconUrlCl );
      listBuff.append( "\n  lfIconAltCl:       "+lfIconAltCl );
      listBuff.append( "\n  lfIconUrlEx:       "+lfIconUrlEx );
      listBuff.append( "\n  lfIconAltEx:       "+lfIconAltEx );
      listBuff.append( "\n  lfIconUrlDs:       "+lfIconUrlDs );
      listBuff.append( "\n  lfIconAltDs:       "+lfIconAltDs );
      listBuff.append( "\n  rtIconUrlCl:       "+rtIconUrlCl );
      listBuff.append( "\n  rtIconAltCl:       "+rtIconAltCl );
      listBuff.append( "\n  rtIconUrlEx:       "+rtIconUrlEx );
      listBuff.append( "\n  rtIconAltEx:       "+rtIconAltEx );
      listBuff.append( "\n  rtIconUrlDs:       "+rtIconUrlDs );
      listBuff.append( "\n  rtIconAltDs:       "+rtIconAltDs );
      listBuff.append( "\n" );
      return listBuff.toString();
   }

   private String toStringArray( String[] strArray ) {
      StringBuffer arrayBuff = new StringBuffer();

      arrayBuff.append( "{ " );
      for( int i = 0; i < strArray.length; i++ ) {
         if( i > 0 )
            arrayBuff.append( ", " );
         arrayBuff.append( strArray[i] );
      }
      arrayBuff.append( " }" );
      return arrayBuff.toString();
   }

   private String toStringSection( Section section, int indent ) {
      StringBuffer secBuff = new StringBuffer();
      String pad = "";
      ListCtrlItem item;

      for( int i = 0; i < indent; i++ )
        pad = pad + " ";
      if( section == null ) {
        secBuff.append( "()\n" );
        return secBuff.toString();
      }
      secBuff.append(
        pad+"( name     = "+section.name+"\n"+
        pad+"  label    = "+section.label+"\n"+
        pad+"  level    = "+level+"\n"
      );
      if( section.items == null || section.items.length() <= 0 )
        secBuff.append( pad+"  items    = ()\n" );
      else {
        secBuff.append(
          pad+"  items    =\n"+
          pad+"   ( \n"
        );
        for( int i = 0; i < section.items.length(); i++ ) {
          item = (ListCtrlItem)( section.items.getValue(i) );
          secBuff.append( item.toString( indent*2 ) );
        }
        secBuff.append( pad+"\n   ) \n" );
      }
      return secBuff.toString();
   }

   private class Section {
      String name;
      String label;
      String lfIconUrlCl, lfIconAltCl;
      String lfIconUrlEx, lfIconAltEx;
      String lfIconUrlDs, lfIconAltDs;
      String rtIconUrlCl, rtIconAltCl;
      String rtIconUrlEx, rtIconAltEx;
      String rtIconUrlDs, rtIconAltDs;
      NamedList items;
      String hiItemName;

      // These are the styles that need to be intialized.
      String style = "", wrap = "", id = "";

      public Section copy( ListCtrl owner ) {
         Section sect;
         ListCtrlItem item;
        
         sect = owner.new Section();
         sect.name  = this.name;
         sect.label = this.label;

         sect.items = new NamedList();
         for( int i = 0; i < this.items.length(); i++ ) {
            item = ((ListCtrlItem)this.items.getValue( i )).copy( owner );
            sect.items.add( "", item );
         }

         sect.style = this.style;
         sect.wrap = this.wrap;
         sect.id = this.id;

         // Icons are not copied

         return sect;
      }

      public String toHtml() {
         String secStyle, html;
         ListCtrlItem secItem;
         int itemType;

         // Get section style for this section
         secStyle = getSectionStyle();

         html = "";
         // write out first line of section
         if( orientation == VERTICAL && showSectionLabels ) {
            html +=toHtmlBeginSection( secStyle );
         } else if( orientation != VERTICAL ) {
            html += "<tr>";
         }

         // add items
         for( int i = 0; i < items.length(); i++ ) {
            secItem = (ListCtrlItem)items.getValue( i );
            secItem.setWrap( wrap );
            secItem.setStyle( " class=\"" + getItemStyle() + "\"" );
            itemType = secItem.getItemType();

            // Supports hiliting?  linkitem?  name match?
            if( supportsHiliting() && itemType == LINK )
            {
              if( ((LinkItem)secItem).name.equals( hiItemName ) )
                ((LinkItem)secItem).hilited = true;
              else
                ((LinkItem)secItem).hilited = false;
            }

            // Build html for the section
            String secHtml = secItem.toHtml();
            // If for horizontal orientation, put in table
            if( itemType == LINK || orientation == VERTICAL ) {
               html += secHtml;
            } else {
               html += "\n<td "+secStyle +" align=\"center\" " + wrap + ">&nbsp; ";
               html += secHtml + "&nbsp;</td>";
            }
         }

         // write end line of section
         if( orientation == VERTICAL && showSectionLabels ) {
            html +=toHtmlEndSection();
         } else if( orientation != VERTICAL )     {
            html += "</tr>";
         }
         return html;
      }

      private String toHtmlBeginSection( String style ) {
         String html = "";
         String onClk, onClk_label, onClk_left, onClk_right;
         String lfIconUrl, rtIconUrl, lfIconAlt, rtIconAlt;
         String lfIconUxUrl, rtIconUxUrl, lfIconUxAlt, rtIconUxAlt;
         String tdStyle, tabStyle;
         onClk = onClk_label = onClk_left = onClk_right = "";
         lfIconUrl = rtIconUrl = lfIconAlt = rtIconAlt = "";
         lfIconUxUrl = rtIconUxUrl = lfIconUxAlt = rtIconUxAlt = "";
         tabStyle = "";
         boolean hasLtIcon, hasRtIcon;
         String collapseType;
         hasLtIcon = hasRtIcon = false;
         collapseType = "";
         
         // Determine what to do on an mouse click -- it depends on the expandBy attribute
         boolean bExpable;
         if( !firstSection && !initiallyOpen() )
             collapseType = "none";
         if( isExpandable() ) {
            int expandOn = getExpandBy();
            bExpable = true;
            // Make table collapsable by setting display
            tabStyle = " ID=\""+id+"\" STYLE=\"display:"+collapseType+"\" ";
            onClk = "if(document.all." + id + ".style.display == 'none') { document.all." + id + ".style.display = '';} " +
                       "else { document.all." + id + ".style.display = 'none'; };";
            // Put icons together for left or right
            lfIconUrl  = getIcon( EXPAND, LEFTICON, name, true );
            lfIconUxUrl= getIcon( COLLAPSE, LEFTICON, name, true );
            rtIconUrl  = getIcon( EXPAND, RIGHTICON, name, true );
            rtIconUxUrl= getIcon( COLLAPSE, RIGHTICON, name, true );
            // Pick up section alt info for the icons
            lfIconAlt = getIconAltText( EXPAND, LEFTICON, name, true );
            lfIconUxAlt = getIconAltText( COLLAPSE, LEFTICON, name, true );
            rtIconAlt = getIconAltText( EXPAND, RIGHTICON, name, true );
            rtIconUxAlt = getIconAltText( COLLAPSE, RIGHTICON, name, true );

            if( lfIconUrl != null && !lfIconUrl.equals( "" ) )
                hasLtIcon = true;
            if( rtIconUrl != null && !rtIconUrl.equals( "" ) )
                hasRtIcon = true;
                
            String leEl =  "document.all." + id +  "LEFTe";
            String lcEl =  "document.all." + id +  "LEFTc";
            String reEl =  "document.all." + id +  "RIGHTe";
            String rcEl =  "document.all." + id +  "RIGHTc";
            String cmd = "";
            if( hasLtIcon )
                cmd += "switchIcons(" + lcEl + "," + leEl + ");";
            if( hasRtIcon )
                cmd += "switchIcons(" + rcEl + "," + reEl + ");";
            String iconOn = " onClick=\"" + onClk + cmd + "\" ";
            // Set on mouse clicks based on where clicker should be.
            onClk_label = (expandOn & LABEL) == LABEL ? iconOn : "";
            onClk_left  = (expandOn & LEFTICON) > 0 && hasLtIcon ? iconOn : "";
            onClk_right = (expandOn & RIGHTICON) > 0 && hasRtIcon ? iconOn : "";
         } else {
            // Section can't be expanded: use the disabled icons
            bExpable = false;
            lfIconUrl = getIcon( DISABLED, LEFTICON, name, false );            
            rtIconUrl = getIcon( DISABLED, RIGHTICON, name, false );
            lfIconAlt = getIconAltText( DISABLED, LEFTICON, name, true );
            rtIconAlt = getIconAltText( DISABLED, RIGHTICON, name, true );

            if( lfIconUrl != null && !lfIconUrl.equals( "" ) )
                hasLtIcon = true;
            if( rtIconUrl != null && !rtIconUrl.equals( "" ) )
                hasRtIcon = true;
         }

         // Section label row
         tdStyle = "";
         html += "<tr>";
         String expImgDisplay = "", unexpImgDisplay = "";
         if( !collapseType.equals("") ) {
            unexpImgDisplay = "style=\"display:none\"";
         } else {
            expImgDisplay = "style=\"display:none\"";
         }
         
         int numcols = 1;
         if( hasLtIcon ) {
             tdStyle = "<td "+style+onClk_left+">\n";
             // Left expand/collapse icons
             if( bExpable )  {
                 tdStyle += "  <img border=\"0\" id=\"" + id + "LEFTc\" src=\"" + lfIconUxUrl +
                         "\" alt=\"" +  lfIconUxAlt + "\" " + expImgDisplay + ">\n" +
                        "  <img border=\"0\" id=\"" + id +
                        "LEFTe\" src=\"" + lfIconUrl +
                        "\" alt=\"" + lfIconAlt + "\"  " + unexpImgDisplay + ">";
             } else {
                 tdStyle += "  <img border=\"0\" id=\"" + id +
                        "LEFTe\" src=\"" + lfIconUrl +
                        "\" alt=\"" + lfIconAlt + "\" >";
             }
             html += tdStyle + "\n</td>";
             numcols++;
         }

         // Section label cell...
         tdStyle = "<td "+style+wrap+onClk_label+">"+label+"</td>";
         html += tdStyle;          

         if( hasRtIcon ) {
             tdStyle = "<td "+style+onClk_right+" align=\"RIGHT\">\n";

             // Right expand/collapse icons
             if( bExpable ) {
                 tdStyle += "  <img border=\"0\" id=\"" + id + "RIGHTc\" src=\"" + rtIconUxUrl +
                         "\" alt=\"" + rtIconUxAlt + "\"  " + expImgDisplay + ">\n" +
                            "  <img border=\"0\" id=\"" + id +
                             "RIGHTe\" src=\"" + rtIconUrl +
                             "\" alt=\"" +rtIconAlt + "\"  " + unexpImgDisplay + ">";
             } else {
                 tdStyle += "  <img border=\"0\" id=\"" + id +
                             "RIGHTe\" src=\"" + rtIconUrl +
                             "\" alt=\"" +rtIconAlt + "\" >";
             }
             html += tdStyle + "\n</td>";
             numcols++;
         }
         html += "</tr><tr><td ";
         if( numcols > 1 )
             html += "colspan=\"" + numcols + "\"";
         int indent = levelIndent*level;
         if( indent > itemPadding )indent -= itemPadding;
         html += "><table border=\"0\">\n<td width=\"" +
                indent + "px\">&nbsp;</td>\n" +
                 "<td>" + "<table border=\"0\"" + tabStyle + " cellpadding=\"" + itemPadding + "\">\n";

         return html;
      }

      private String toHtmlEndSection() {
         String html;

         // write end line of section
         html = "</table></td></tr></table></td></tr>\n";
         return html;
      }

      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return "";
      }
   } // class Section

   private abstract class BaseListItem implements ListCtrlItem {
      int     itemtype;
      String  name, label;
      String style, wrap, id;
      boolean readOnly = false;

      public BaseListItem()  {
      }
      public void setWrap( String s ) {
         wrap = s;
      }
      public void setStyle( String s ) {
         style = s;
      }
      public void setId( String s ) {
         id = s;
      }
      public String getId() {
         return id;
      }

      public void setReadOnly(boolean b) {
         readOnly = b;
      }

      public boolean getReadOnly() {
         return readOnly;
      }
   }

   private class TextItem extends BaseListItem {
      private TextItem() {
         super();
      }
      public int getItemType() {
         return TEXT;
      }

      public ListCtrlItem copy( ListCtrl owner ) {
         TextItem ti = owner.new TextItem();

         ti.name  = this.name;
         ti.label = this.label;

         ti.style = this.style;
         ti.wrap = this.wrap;
         ti.id = this.id;
         return (ListCtrlItem)ti;
      }
      public String toHtml() {
         String inc = "";

         if( orientation == HORIZONTAL ) {
            inc += "<span "+style+">"+label+"</span>";
         } else if( name == null ) {
           inc += "<tr id=\""+id+"\"><td colspan=\"2\">"+label+"</td></tr>\n";
         } else {
           inc += "<tr id=\""+id+"\"><td>"+name+"</td><td>"+label+"</td></tr>\n";
         }
         return inc;
      }

      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = TEXT\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+")\n";
      }
   }

   /*
    * ACTIONS - JavaScript mouse event
   */
   private class ActionItem extends BaseListItem {
      String action; /* Must be valid JavaScript */
      String addAttrs;

      private ActionItem() {
         super();
      }
      public int getItemType() {
         return ACTION;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         ActionItem ai = owner.new ActionItem();

         ai.name  = this.name;
         ai.label = this.label;
         ai.action= this.action;
         ai.addAttrs= this.addAttrs;

         ai.style = this.style;
         ai.wrap = this.wrap;
         ai.id = this.id;
         return (ListCtrlItem)ai;
      }
      public String toHtml() {
         String inc = "";

         if( orientation == HORIZONTAL ) {
             inc = "";
         } else {
            inc =
              "<tr><td id=\""+id+"\" colspan=\"2\" "+style+wrap+">\n"+
              "  <div onMouseDown=\""+action+"\" "+addAttrs+">"+label+"</div>\n"+
              "</td></tr>\n";
         }
         return inc;
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type       = ACTION\n"+
               pad+"  name       = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label      = "+label+"\n"+
               pad+"  action     = "+action+"\n"+
               pad+"  addAttrs   = "+addAttrs+"\n"+
               pad+")\n";
      }
   }

   /*
    * CheckBox header, item and line definitions
   */
   private class CheckboxItem extends BaseListItem {
      String onValue;
      boolean checked;
      String addAttrs;

      private CheckboxItem() {
         super();
      }
      public int getItemType() {
         return CHECKBOX;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         CheckboxItem ci = owner.new CheckboxItem();

         ci.name  = this.name;
         ci.label = this.label;
         ci.onValue = this.onValue;
         ci.checked = this.checked;
         ci.addAttrs = this.addAttrs;

         ci.style = this.style;
         ci.wrap = this.wrap;
         ci.id = this.id;
         ci.readOnly = this.readOnly;
         return (ListCtrlItem)ci;
      }
      public String toHtml() {
         String listString="";

         if( orientation == HORIZONTAL )
         {
             listString = "";
         }
         else {
             listString =
             "<tr><td colspan=\"2\" "+style+wrap+">\n"+
             "<input type=\"checkbox\" id=\""+id+"\" "+
             "name=\""+name+"\" "+
             "value=\""+htmlEncode(onValue)+"\" ";
         if( checked )
            listString += " checked ";

         if( !addAttrs.equals( "" ) )
            listString += addAttrs;

         if( readOnly )
            listString += " disabled";

         listString += "><label for=\""+id+"\">"+label+"</label></td></tr>\n";
         }
         return listString;
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = CHECKBOX\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+"  onValue  = "+onValue+"\n"+
               pad+"  checked  = "+checked+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+")\n";
      }
   }

   /*
    * DropMenu headr, items and line definitions
   */
   private class DropmenuItem extends BaseListItem {
      NamedList values;
      int selected;
      String addAttrs;

      private DropmenuItem() {
         super();
      }

      public int getItemType() {
         return DROPMENU;
      }

      public ListCtrlItem copy( ListCtrl owner ) {
         DropmenuItem di = owner.new DropmenuItem();

         di.name  = this.name;
         di.label = this.label;
         di.values = this.values;
         di.selected = this.selected;
         di.addAttrs = this.addAttrs;

         di.style = this.style;
         di.wrap = this.wrap;
         di.id = this.id;
         di.readOnly = this.readOnly;
         return (ListCtrlItem)di;
      }
      public String toHtml() {
         String buffStr="", listString="";

         if( orientation == HORIZONTAL )
         {
             listString = "";
         }
         else
         {
             StringBuffer buff;
           
             listString =
             "<tr><td "+style+wrap+"><label for=\""+id+"\">"+label+"</label>&nbsp;&nbsp;</td>\n"+
             "<td><select id=\"" + id +"\" name=\""+name+"\" size=\"1\" ";

             if( !addAttrs.equals( "" ) )
                listString += addAttrs;

             if( readOnly )
                listString += " disabled";

             listString += ">\n";

             buff = new StringBuffer( listString );
             // Add each value and note if it is currently selected
             for( int i=0; i<values.length(); i++ ) {
                buffStr = values.getName( i );
                listString = (String)values.getValue( i );         
                buff.append( "  <option value=\""+htmlEncode(buffStr)+"\"");
                if( i == selected )
                   buff.append( " selected " );
                buff.append(">"+listString+"</option>" );
             }
             buff.append( "</select></td></tr>\n" );
            listString = buff.toString();  
        }
        return listString;
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        // general section
        String retStr
             = pad+"( type     = DROPMENU\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n";
        // the namedlist of a values
        if( values == null || values.length() <= 0 )
          retStr += pad+"  values   = ()\n";
        else {
          String tmpName, tmpValue;
          retStr += pad+"  values   = \n"+
                    pad+"   (\n";
          for( int i = 0; i < values.length(); i++ ) {
            tmpName = values.getName( i );
            tmpValue =  (String)values.getValue( i );
            retStr +=
              pad+"     "+tmpName+" = "+tmpValue+"\n";
          }
          retStr += 
                    pad+"   )\n";
        }
        // standard variables
        retStr += pad+"  selected = "+selected+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+")\n";
        return retStr;
      }
   }


   private class ListBoxItem extends DropmenuItem {
      String size, multiple;
      String width;
      NamedList selectedList;

      private ListBoxItem() {
         super();
         
      }

      public ListCtrlItem copy( ListCtrl owner ) {
         ListBoxItem li = owner.new ListBoxItem();

         li.name  = this.name;
         li.label = this.label;
         li.values = this.values;
         li.selectedList = this.selectedList;
         li.addAttrs = this.addAttrs;
         li.size = this.size;
         li.multiple = this.multiple;
         li.width = this.width;
         li.readOnly = this.readOnly;

         li.style = this.style;
         li.wrap = this.wrap;
         li.id = this.id;
         return (ListCtrlItem)li;
      }
      public String toHtml() {
         String buffStr="", listString="",listName="";

         if( orientation == HORIZONTAL )
         {
             listString = "";
         }
         else
         {
             StringBuffer buff;
           
             listString =
             "<tr><td "+style+wrap+"><label for=\""+id+"\">"+label+"</label>&nbsp;&nbsp;</td>\n";
             listString += "<td><select "+width+multiple+" id=\"" + id +"\" name=\""+name+"\" size=\""+size+"\" ";
             
             if( !addAttrs.equals( "" ) )
                listString += addAttrs;

             if( readOnly )
                listString += " disabled";
                
             listString += ">\n";
             buff = new StringBuffer( listString );

             for( int i=0; i<values.length(); i++ ) {
                listName = values.getName( i );
                listString = (String)values.getValue( i )  ;
                buff.append( "  <option value=\""+htmlEncode(listName)+"\"");
                if( selectedList.indexOfValue(String.valueOf(i)) >= 0 )
                   buff.append( " selected " );
                buff.append(">"+listString+"</option>" );
             }
             buff.append( "</select></td></tr>\n" );
            listString = buff.toString();  
         }
         return listString;
      }

   }


   /*
    * Text Fields in a line
   */
   private class FieldItem extends BaseListItem {
      String value;
      String size;
      String addAttrs;

      private FieldItem() {
         super();
      }
      public int getItemType() {
         return FIELD;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         FieldItem fi = owner.new FieldItem();

         fi.name  = this.name;
         fi.label = this.label;
         fi.value = this.value;
         fi.size = this.size;
         fi.addAttrs = this.addAttrs;

         fi.style = this.style;
         fi.wrap = this.wrap;
         fi.id = this.id;
         fi.readOnly = this.readOnly;
         return (ListCtrlItem)fi;
      }

      public String toHtml() {
         if( orientation == HORIZONTAL )
         {
            return "";
         }

         String inc
              ="<tr><td "+style+wrap+"><label for=\""+id+"\">"+label+"</label>&nbsp;&nbsp;</td><td>\n"+
               "<input type=\"text\" id=\""+id+"\" name=\""+name+"\" "+
               "value=\""+htmlEncode(value)+"\" "+
               "size=\""+size+"\" ";
         if( !addAttrs.equals( "" ) )
            inc += addAttrs;

         if( readOnly )
            inc += " readonly";

         inc += ">\n"+
               "</td></tr>\n";
         return inc;
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = FIELD\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+"  value    = "+value+"\n"+
               pad+"  size     = "+size+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+")\n";
      }

   }

   /*
    * Text Areas in a line
    */
   private class TextAreaItem extends BaseListItem {
      String value;
      int rows;
      int cols;
      String addAttrs;

      private TextAreaItem() {
         super();
      }
      public int getItemType() {
         return TEXTAREA;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         TextAreaItem ti = owner.new TextAreaItem();

         ti.name  = this.name;
         ti.label = this.label;
         ti.value = this.value;
         ti.rows = this.rows;
         ti.cols = this.cols;
         ti.readOnly = this.readOnly;
         ti.addAttrs = this.addAttrs;

         ti.style = this.style;
         ti.wrap = this.wrap;
         ti.id = this.id;
         return (ListCtrlItem)ti;
      }

      public String toHtml() {
         if( orientation == HORIZONTAL )
         {
            return "";
         }

         String inc
              ="<tr><td "+style+wrap+"><label for=\""+id+"\">"+label+"</label>&nbsp;&nbsp;</td><td>\n"+
               "<textarea id=\""+id+"\" name=\""+name+"\" "+
               "rows=\""+rows+"\" cols=\""+cols+"\" ";
         if( !addAttrs.equals( "" ) )
            inc += addAttrs;
         if( readOnly )
            inc += " readonly";

         inc += ">"+htmlEncode(value)+"</textarea>\n"+
               "</td></tr>\n";
         return inc;
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = FIELD\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+"  value    = "+value+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+")\n";
      }

   }



   /*
    * Link header, item and line definitions
   */
   private class LinkItem extends BaseListItem {
      String url, addAttrs, tdstyle;
      boolean hilited;
      int listlevel;
      boolean callProcessClick = false;
      
      private LinkItem() {
         super();
      }
      public int getItemType() {
         return LINK;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         LinkItem li = owner.new LinkItem();

         li.name  = this.name;
         li.label = this.label;
         li.url = this.url;
         li.addAttrs = this.addAttrs;
         li.hilited = this.hilited;
         li.listlevel = this.listlevel;

         li.style = this.style;
         li.tdstyle = this.tdstyle;
         li.wrap = this.wrap;
         li.id = this.id;
         li.callProcessClick = this.callProcessClick;
         return (ListCtrlItem)li;
      }
      public String toHtml() {
         String retStr="", handler, menuhl="";
         String addATs = addAttrs;

         if( supportsHiliting() ) {
           String hiItem   = getItemHiStyle( listlevel );
           String hiTdItem = getLinkItemTdHiStyle( listlevel );
           String nrItem   = getItemStyle( listlevel );
           String nrTdItem = getLinkItemTdStyle( listlevel );

           // note hiliting style of this item
           if( hilited ) {
              style   = " class=\""+hiItem+"\"";   /* Item */
              tdstyle = " class=\""+hiTdItem+"\"";  /* Table cell */
           }
           else {
              style   = " class=\""+nrItem+"\"";   /* Item */
              tdstyle = " class=\""+nrTdItem+"\"";  /* Table cell */
           }

           // put menuhilite call into onClick method for this anchor
           menuhl = "menuhilite('" + id + "','" + name + "'," +
                    "'" + nrItem + "','" + hiItem + "',"+
                    "'" + nrTdItem + "','" + hiTdItem + "',";
           if(callProcessClick)
           {
                handler = menuhl+"'"+url+"' );";
           }
           else
           {
                handler = menuhl+"null );";
           }
           
           addATs = extendOnClick( handler, addAttrs );
           // Don't highlight exit, sas log or help menu item
           if( name.toUpperCase().equalsIgnoreCase( "EXIT" ) ||
               name.toUpperCase().equalsIgnoreCase( "SASLOG" ) ||
               name.toUpperCase().equalsIgnoreCase( "HELP" )  )
              addATs = addAttrs;
         } /* if supports hiliting */
           
         if( orientation == HORIZONTAL )
         {
             retStr = "\n<td id=\"td"+id+"\" align=\"center\" "+tdstyle+wrap+">&nbsp; "+
                      "<a id=\""+id+"\" "+style+" href=\""+url+"\" "+addATs+">"+label+"</a>"+
                      "&nbsp;</td>";
         }
         else
         {
             retStr = "<tr><td id=\"td"+id+"\" colspan=\"2\" "+tdstyle+wrap+">\n"+
                   "  <a id=\""+id+"\" "+style+
                   " href=\""+url+"\" "+addATs+">"+
                   label+"</a>\n"+
                   "</td></tr>\n";
         }
         return retStr;
      }

      /* Extends on click event handler calling func */
      private String extendOnClick( String addVal, String origVal ) {
          String retStr;
          String pre, post;
          int pos, add;

          if( origVal == null || origVal.length() <= 0 )
              return ( origVal == null ? "" : origVal ) + " onClick=\"" + addVal + "\"";

          pos = origVal.toUpperCase().indexOf( "ONCLICK=" );
          if( pos >= 0 ) {               /* part of add atributes */
              pos += 8;
              if( origVal.startsWith( "\"", pos ) )
                  add = origVal.indexOf( "\"", pos+1 );
              else {                      /* Until white space */
                  add = origVal.indexOf( " ", pos+1 );
                  if( add <= 0 )
                      add = origVal.length();
              }
              pre  = origVal.substring( 0, add );
              post = origVal.substring( add );
              retStr = pre + addVal + post;
          } else
              retStr = origVal + " onClick=\"" + addVal + "\"";

          return retStr;
      }

      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = LINK\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+"  url      = "+url+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+"  hilited  = "+hilited+"\n"+
               pad+"  listlevel= "+listlevel+"\n"+
               pad+"  style    = "+style+"\n"+
               pad+"  tdstyle  = "+tdstyle+"\n"+
               pad+")\n";
      }

   }

   // Link with text before and after it
   private class LinkPlusTextItem extends LinkItem {
      String  preText, postText;

      private LinkPlusTextItem() {
         super();
      }
      public int getItemType() {
         return LINKPLUSTEXT;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         LinkPlusTextItem li = owner.new LinkPlusTextItem();

         li.name  = this.name;
         li.label = this.label;
         li.url = this.url;
         li.addAttrs = this.addAttrs;
         li.hilited = this.hilited;
         li.listlevel = this.listlevel;

         li.style = this.style;
         li.tdstyle = this.tdstyle;
         li.wrap = this.wrap;
         li.id = this.id;
         li.preText = this.preText;
         li.postText = this.postText;
         return (ListCtrlItem)li;
      }

      public String toHtml() {
         String retStr;

         retStr =
               "<tr><td id=\"td"+id+"\" colspan=\"2\" "+tdstyle+wrap+">\n"+
               preText+
               "  <a id=\""+id+"\" "+style+
               " href=\""+url+"\" "+addAttrs+">"+
               label+"</a>\n"+
               postText+
               "</td></tr>\n";
         return retStr;
      }

      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type     = LINKPLUSTEXT\n"+
               pad+"  name     = "+name+"\n"+
               pad+"  id       = "+id+"\n"+
               pad+"  label    = "+label+"\n"+
               pad+"  url      = "+url+"\n"+
               pad+"  addAttrs = "+addAttrs+"\n"+
               pad+"  hilited  = "+hilited+"\n"+
               pad+"  listlevel= "+listlevel+"\n"+
               pad+"  style    = "+style+"\n"+
               pad+"  tdstyle  = "+tdstyle+"\n"+
               pad+"  preText  = "+preText+"\n"+
               pad+"  postText = "+postText+"\n"+
               pad+")\n";
      }

   }

   /**
    * SubLists
    */
   private class SubSection extends BaseListItem {
      ListCtrl child;

      private SubSection() {
         super();
      }

      public int getItemType() {
         return SUBLIST;
      }
      public ListCtrlItem copy( ListCtrl owner ) {
         SubSection ss = owner.new SubSection();

         ss.child = this.child;

         ss.name = this.name;
         ss.label = this.label;
         ss.style = this.style;
         ss.wrap = this.wrap;
         ss.id = this.id;
         return (ListCtrlItem)ss;
      }

      public String toHtml() {
         if( orientation == HORIZONTAL )
         {
             return "";
         }

         return "<tr><td colspan=\"2\">" + child.toHtml() + "</td></tr>";
      }
      public String toString( int indent ) {
        String pad = new String("");
        for( int i = 0; i < indent; i++ )
          pad = pad + " ";
        return pad+"( type       = SUBLIST\n"+
               pad+"  name       = "+name+"\n"+
               pad+"  id         = "+id+"\n"+
               pad+"  label      = "+label+"\n"+
               pad+"  style      = "+style+"\n"+
               pad+"  wrap       = "+wrap+"\n"+
               pad+"  sublist    = "+child.toString()+"\n"+
               pad+")\n";
      }
   }/* private class SubSection */

/*****************************************************************************/

   private static String htmlEncode( String s ) {
      if( s == null )
         return s;
      StringBuffer sb = new StringBuffer( s.length() );
      for( int i = 0; i < s.length(); i++ ) {
         char c = s.charAt( i );
         switch( c ) {
            case '&':  sb.append( "&amp;" );  break;
            case '<':  sb.append( "&lt;" );   break;
            case '>':  sb.append( "&gt;" );   break;
            case '"':  sb.append( "&quot;" ); break;
            case '\'': sb.append( "&#39;" );  break;
            default:   sb.append( c );
         }
      }
      return sb.toString();
   }

   private static String jsEncode( String s ) {
      if( s == null )
         return s;
      StringBuffer sb = new StringBuffer( s.length() );
      for( int i = 0; i < s.length(); i++ ) {
         char c = s.charAt( i );
         switch( c ) {
            case '\\': sb.append( "\\\\" );    break;
            case '\'': sb.append( "\\'" );     break;
            case '"':  sb.append( "\\\"" );    break;
            case '<':  sb.append( "\\u003c" ); break;
            case '>':  sb.append( "\\u003e" ); break;
            case '\n': sb.append( "\\n" );     break;
            case '\r': sb.append( "\\r" );     break;
            default:   sb.append( c );
         }
      }
      return sb.toString();
   }

   private static void TRACE_IN( String fStr ) {
   }

   private static void TRACE_OUT( String fStr ) {
   }

   interface ListCtrlItem {
      public ListCtrlItem copy( ListCtrl owner );
      public String toHtml();
      public String toString( int indent );
      public void setWrap( String startPt );
      public void setStyle( String newStyle );
      public void setId( String id );
      public String getId();
      public int    getItemType();
   }
}
