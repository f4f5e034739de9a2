package com.ralnoro.hrv;

import java.io.PrintWriter;
import java.net.URLEncoder;
import java.util.Enumeration;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * Builds the frameset page for one HR Vision screen. Set the public fields first, then call write;
 * write emits the title, meta tags, closing head tag, framesets and NOFRAMES body, so the calling
 * JSP must already have opened the HTML and head elements.
 */
public class HrvJspStructure {

  /*--------------------------------------*/
  /* Default values for some options.     */
  /* The options bean is a better source, */
  /* but options are not us.              */
  /*--------------------------------------*/
   private static final String BORDER_COLOR = "#6495ED"; /* a dark blue.          */
   private static final String BORDER_WIDTH = "5";
   private static final String LOADMSG_URL        = "../Jsp/loadmsg.jsp";
   /* default frame attribute values when not in properties file or options data set. */
   private static final String LEFTMENU_MIN       = "20";
   private static final String LEFTMENU_MAX       = "200";
   private static final String FULL_BANNER_HEIGHT = "73";  /* pixels */
   private static final String ALT_BANNER_HEIGHT  = "36";  /* pixels */
   private static final String HELP_BANNER_HEIGHT = "36";  /* pixels */
   private static final String ICON_FRAME_HEIGHT  = "29";  /* pixels */
   private static final String BUTTON_FRAME_HEIGHT         = "45";  /* pixels */
   private static final String BUTTON_NAV_FRAME_HEIGHT     = "68";  /* pixels */
   /*--------------------------------------*/
   /* Cookie with Left menu expand state.  */
   /*--------------------------------------*/
   private static final String EXPAND_STATE_COOKIE = "com.ralnoro.hrv.hrvLMexpandState";
   /*--------------------------------------*/
   /* Default names for vismsg properties. */
   /*--------------------------------------*/
   private static final String FULL_BANNER_KEY   = "BannerFull";
   private static final String ALT_BANNER_KEY    = "BannerAlt";
   private static final String HELP_BANNER_KEY   = "BannerHelp";
   private static final String LEFTMENU_KEY      = "LeftMenuHome";
   /*------------------------------------------*/
   /* Default URLs for the banner and for the  */
   /* message system error page.               */
   /*------------------------------------------*/
   private static final String DEFAULT_BANNER_URL       = "../Jsp/HRVBanner.jsp";
   private static final String MSGSYS_ERROR_URL         = "../Jsp/nomsgs.jsp";
   /*--------------------------------------------*/
   /* Default frame names, used when vismsg has  */
   /* no value for the frame name labels.        */
   /*--------------------------------------------*/
   private static final String DEFAULT_BANNER_FRAME      = "BANNER";
   private static final String DEFAULT_ICON_FRAME        = "ICONS";
   private static final String DEFAULT_CONTENT_FRAME     = "HRVContent";
   private static final String DEFAULT_BUTTON_FRAME      = "BUTTONS";
   private static final String DEFAULT_LEFTMENU_FRAME    = "LEFTMENU";
   /*-------------------------------------*/
   /* Default message value for the main  */
   /* HR Vision title if we cannot find a */
   /* value in the vismsg data set.       */
   /*-------------------------------------*/
   private static final String DEFAULT_APPL_TITLE = "HR Vision";
   /*------------------------------------------------------------------*/
   /* static values for requesting banner pages to HrvJspStructure.    */
   /* These values are for the "banner" field.                         */
   /* If "banner" is 0, the full web banner is used.                   */
   /* If it is ALT_BANNER, the alternate banner is used.               */
   /* If it is HELP_BANNER, the help banner is used.                   */
   /* Any other value is treated as the full banner.                   */
   /*------------------------------------------------------------------*/
   public static final int FULL_BANNER = 0;
   public static final int ALT_BANNER  = 1;
   public static final int HELP_BANNER = 2;
   /*-----------------------------*/
   /* Public instance variables.  */
   /*-----------------------------*/
   public String msgPrefixKey  = "";     /* prefix for page-specific message keys (REQUIRED) */
   public String leftMenuKey = "";       /* param to left menu - use &lt;menu&gt; tag name   */
   public String leftMenuHilite = "";    /* param to left menu - pass-thru highlight info     */
   public String mainMenuHilite = "";    /* param to main banner menu - pass thru highlights */
   public String utilMenuHilite = "";    /* param to util banner menu - pass thru highlights */
   public boolean allowButtonScroll = false; /* allow buttons window to have a scrollbar  */
                                             /* specify "true" to override default        */
   public boolean includeButtons = false;/* do we have buttons on this page?             */
   public boolean includeIcons = false;  /* do we have icons on this page?              */
   public boolean includeBookmark = true;/* HrvBanner - create a bookmark button?        */
   public boolean forwardParms = true;   /* URL parameters passed in - forward to frames */
   public boolean showWarehouse = true;  /* append warehouse name to browser title?      */
   public boolean showLoadMsg  = false;  /* show loadmsg instead of given content url?   */
   /*----------------------------------------------------------------------*/
   /* If specifying showLoadMsg='Y', use these indicators to control the   */
   /* loadmsg jsp as follows.                                              */
   /* showAcrobatMsg  - Y indicates the acrobat download message should    */
   /*                   be part of the loadmsg output.                     */
   /*----------------------------------------------------------------------*/
   public boolean showAcrobatMsg = false;
   public boolean hasNavSelector   = false; /* does button window include nav selector bar? */
   /**
    * The use_aux option may reset this to FULL_BANNER during write; values other than ALT_BANNER
    * and HELP_BANNER act as the full banner.
    */
   public int banner = FULL_BANNER;      /* banner type (full / alt / help),  */
                                         /* FULL_BANNER by default            */
   /*------------------------------------------------------------------*/
   /* Explorer type appended to the forwarded parameters as            */
   /* EXPLORERTYPE when the browser is NN.                             */
   /*------------------------------------------------------------------*/
   public String explorerType = "";
   /*-------------------------------------------------------------------*/
   /* The following are for message system property keys.               */
   /*-------------------------------------------------------------------*/
   private String htmlPrefix  = "";
   private String titlePrefix = "";
   private String iconPrefix = "";
   private String btnsPrefix = "";
   private String bcrmbPrefix = "";
   /*---------------------------------*/
   /* Private instance variables.     */
   /*---------------------------------*/
   private HrvInfo hrvi;
   private String borderColor = "";               /* border color                  */
   private String borderWidth = "";               /* border width                  */
   private String leftmenuMinWidth = "";          /* minimum width of left menu    */
   private String leftmenuMaxWidth = "";          /* maximum width of left menu    */
   private String bannerFullHeight = "";          /* banner height                 */
   private String bannerAltHeight = "";           /* alternate banner height       */
   private String bannerHelpHeight = "";          /* help banner height            */
   private String iconFrameHeight = "";           /* icon frame height             */
   private String buttonFrameHeight = "";         /* button frame height           */
   private String buttonNavFrameHeight = "";      /* has navigation selector       */
   HttpSession session = null;
				    
   /*----------------------------------------------------------------------*/
   /* HrvJspStructure();                                                   */
   /*                                                                      */
   /* Returns: HrvJspStructure  - control info for page structure & frames */
   /* Parms:   session          - parent HttpSession object                */
   /*----------------------------------------------------------------------*/
   public HrvJspStructure( HttpSession session )
   {
     // The session must be stored before initFrameAttributes, because that method passes it to
     // OptionBean.getInstance.
     this.session = session;
     /*-------------------------------*/
     /* Initialize frames attributes. */
     /*-------------------------------*/
     initFrameAttributes();
   }
   /*----------------------------------------------------------------------*/
   /* HrvJspStructure();                                                   */
   /*                                                                      */
   /* Returns: HrvJspStructure  - control info for page structure & frames */
   /* Parms:   session          - parent HttpServletSession object         */
   /*          msgPrefixKey     - prefix used for message retrieval that is*/
   /*                             common to files.                         */
   /*----------------------------------------------------------------------*/
   public HrvJspStructure( HttpSession session, String msgPrefixKey )
   {
     // Every section prefix starts equal to msgPrefixKey; the setContentPrefix, setTitlePrefix,
     // setButtonPrefix and setIconPrefix setters override single sections afterwards.
     this.msgPrefixKey = msgPrefixKey;
     htmlPrefix=msgPrefixKey;
     titlePrefix=msgPrefixKey;
     iconPrefix=msgPrefixKey;
     btnsPrefix=msgPrefixKey;
     bcrmbPrefix=msgPrefixKey;
     this.session = session;
     /*-------------------------------*/
     /* Initialize frames attributes. */
     /*-------------------------------*/
     initFrameAttributes();
   }
   /*--------------------------------------------------------*/
   /* initFrameAttributes;                                   */
   /* Initialize frames attributes to classwide variables.   */
   /*                                                        */
   /* Parms:   <none>                                        */
   /*--------------------------------------------------------*/
   private void initFrameAttributes()
   {
     /*-----------------------------------*/
     /* Get frame border color and width. */
     /*-----------------------------------*/
     borderColor = (String)HrvInfo.getConfigValue( "frame.border.color");
     borderWidth = (String)HrvInfo.getConfigValue( "frame.border.size");
     // Lookup order for border color and width is config file, then the options bean, then the
     // class constants. The options bean is consulted only when at least one of the two is
     // missing, and it only fills the ones still empty.
     if (borderColor == null || borderColor.length() <= 0 ||
         borderWidth == null || borderWidth.length() <= 0)
     {
        try {
          OptionBean options = OptionBean.getInstance(session);
          if (borderColor == null || borderColor.length() <= 0)
          {
            borderColor = options.getOption("framecolor");
          }
          if (borderWidth == null || borderWidth.length() <= 0)
          {
            borderWidth = options.getOption("frameborder");
          }
        }
        catch  (Exception e)
        {
           // Any failure from the options bean is ignored, so the constant defaults below take
           // over.
           ;
        }
     }
     // A null or empty value from either source gets the default here, so borderColor and
     // borderWidth are never empty after construction.
     if (borderColor == null || borderColor.length() <= 0)
     {
        borderColor = BORDER_COLOR;
     }
     if (borderWidth == null || borderWidth.length() <= 0)
     {
        borderWidth = BORDER_WIDTH;
     }
     /*----------------------------------------*/
     /* Get left menu frame min and max width. */
     /*----------------------------------------*/
     leftmenuMinWidth = (String)HrvInfo.getConfigValue( "leftmenu.min.frame.width");
     if (leftmenuMinWidth == null || leftmenuMinWidth.length() <= 0)
     {
        leftmenuMinWidth = LEFTMENU_MIN;
     }
     leftmenuMaxWidth = (String)HrvInfo.getConfigValue( "leftmenu.max.frame.width");
     if (leftmenuMaxWidth == null || leftmenuMaxWidth.length() <= 0)
     {
        leftmenuMaxWidth = LEFTMENU_MAX;
     }
     /*---------------------------*/
     /* Get full banner height. */
     /*---------------------------*/
     bannerFullHeight = (String)HrvInfo.getConfigValue( "banner.full.frame.height");
     if (bannerFullHeight == null || bannerFullHeight.length() <= 0)
     {
        bannerFullHeight = FULL_BANNER_HEIGHT;
     }
     /*--------------------------------*/
     /* Get alternative banner height. */
     /*--------------------------------*/
     bannerAltHeight = (String)HrvInfo.getConfigValue( "banner.alt.frame.height");
     if (bannerAltHeight == null || bannerAltHeight.length() <= 0)
     {
        bannerAltHeight = ALT_BANNER_HEIGHT;
     }
     /*----------------------------------*/
     /* Get icon frame height.           */
     /*----------------------------------*/
     iconFrameHeight = (String)HrvInfo.getConfigValue( "icon.frame.height");
     if (iconFrameHeight == null || iconFrameHeight.length() <= 0)
     {
        iconFrameHeight = ICON_FRAME_HEIGHT;
     }
     /*----------------------------------*/
     /* Get button frame height.         */
     /*----------------------------------*/
     buttonFrameHeight = (String)HrvInfo.getConfigValue( "button.frame.height");
     if (buttonFrameHeight == null || buttonFrameHeight.length() <= 0)
     {
        buttonFrameHeight = BUTTON_FRAME_HEIGHT;
     }
     /*----------------------------------*/
     /* Get button frame height with nav */
     /*  selector frame.                 */
     /*----------------------------------*/
     buttonNavFrameHeight = (String)HrvInfo.getConfigValue( "button.nav.frame.height");
     if (buttonNavFrameHeight == null || buttonNavFrameHeight.length() <= 0)
     {
        buttonNavFrameHeight = BUTTON_NAV_FRAME_HEIGHT;
     }
   }
   /*--------------------------------------------------------*/
   /* initPrefixes;                                          */
   /* Init prefixes needed to find messages.                 */
   /* initPrefixes is called by write method.                */
   /*--------------------------------------------------------*/
   private void initPrefixes()
   {
     // A prefix left empty falls back to msgPrefixKey here and not in the constructor, so a
     // msgPrefixKey assigned after construction still reaches every message key.
     if (htmlPrefix == null || htmlPrefix.length() == 0)
       htmlPrefix=msgPrefixKey;
     if (titlePrefix== null || titlePrefix.length() == 0)
       titlePrefix=msgPrefixKey;
     if (iconPrefix == null || iconPrefix.length() == 0)
       iconPrefix=msgPrefixKey;
     if (btnsPrefix == null || btnsPrefix.length() == 0)
       btnsPrefix=msgPrefixKey;
     // The breadcrumb prefix is reset to the title prefix on every write, so only setTitlePrefix
     // controls the PREFIX value passed to the banner.
     bcrmbPrefix=titlePrefix;
   }
   /*--------------------------------------------------------*/
   /* setContentPrefix;                                      */
   /* Sets the content prefix if differs from main prefix    */
   /* passed in method call                                  */
   /* Parms: sPrefix=Alternate Prefix of content             */
   /*--------------------------------------------------------*/
   public void setContentPrefix(String sPrefix)
   {
     htmlPrefix=sPrefix;
   }
   /*--------------------------------------------------------*/
   /* setTitlePrefix;                                        */
   /* Sets the title and breadcrumb prefix if differs from   */
   /* main prefix passed in method call                      */
   /* Parms: sPrefix=Alternate Prefix of breadcrumb          */
   /*--------------------------------------------------------*/
   public void setTitlePrefix(String sPrefix)
   {
     titlePrefix=sPrefix;
     bcrmbPrefix=titlePrefix;
   }
   /*--------------------------------------------------------*/
   /* setButtonPrefix;                                       */
   /* Sets the button prefix if differs from main prefix     */
   /* passed in method call                                  */
   /* Parms: sPrefix=Alternate Prefix of Buttons             */
   /*--------------------------------------------------------*/
   public void setButtonPrefix(String sPrefix)
   {
     btnsPrefix=sPrefix;
   }
   /*--------------------------------------------------------*/
   /* setIconPrefix;                                         */
   /* Sets the icon prefix if differs from main prefix       */
   /* passed in method call                                  */
   /* Parms: sPrefix=Alternate Prefix of icons               */
   /*--------------------------------------------------------*/
   public void setIconPrefix(String sPrefix)
   {
     iconPrefix=sPrefix;
   }
   /*----------------------------------------------------------------------*/
   /* write();                                                             */
   /*    Write out the HTML to construct the appropriate frames for the    */
   /*        HRV page.                                                     */
   /* Returns: (none)                                                      */
   /* Parms:   out      - (PrintWriter) - out stream for JSP page          */
   /*          request  - (HttpServletRequest) - servlet request object    */
   /*----------------------------------------------------------------------*/
   public final void write( PrintWriter out, HttpServletRequest request )
   {
     /*--------------------------*/
     /* Local variables.         */
     /*--------------------------*/
     int i;                                  /* generic integer                 */
     StringBuffer sb;                        /* working StringBuffer            */
     String temp;                            /* generic temporary string        */
     String refreshElement;                  /* HTML element forcing logoff     */
     int refreshCount = 0;                   /* number of seconds before forced */
                                             /* reload of exit page             */
     String contentKey;                      /* message property key            */
     String titleKey;                        /* message property key            */
     String iconsKey;                        /* message property key            */
     String buttonsKey;                      /* message property key            */
     String parmString;                      /* used to gather input parameters */
     String [] parms;                        /* parameter values for input name */
     Enumeration parmsMade;                  /* enumeration of input names      */
     String parmName;                        /* input parameter name            */
     boolean bSuccess = true;                /* was there enough info to build  */
                                             /* the basic frame?                */
     VisMsg vMsg;                            /* HrvInfo VisMsg object           */
     String appTitle;                        /* HR Vision title from VisMsg     */
     String pgTitle = "";                    /* Browser page title from VisMsg  */
     String bannerURL;                       /* URL for the banner frame        */
     String instructionsURL;                 /* URL for the instruction frame   */
     String iconURL;                         /* URL for the instruction frame   */
     String formsURL;                        /* URL for the buttons frame       */
     String leftMenuURL;                     /* URL for the left menu           */
     String bannerArea;                      /* banner frame name from VisMsg   */
     String iconArea;                        /* icon frame name from VisMsg     */
     String mainArea;                        /* main frame name from VisMsg     */
     String buttonArea;                      /* button frame name from VisMsg   */
     String leftMenuArea;                    /* left menu frame name from VisMsg*/
     String frameScroll = "NO";              /* allow scroll for frame element? */
     String bannerHeight;                    /* banner height                   */
     String buttonHeight;                    /* buttons frame height            */
     String leftMenuForcedExpandState;       /* left menu expansion state       */
     String leftmenuExpandedWidth;           /* left menu frame width           */
     boolean leftMenuExpandState;            /* Left menu display state=expanded*/
     boolean bHasLeftMenu;                   /* does this page have a left menu */
     /*-----------------------------------------------------------*/
     /* Get the page logout time (or session lifespan) in minutes */
     /* from the config file.  The meta-tag refresh sends the     */
     /* browser to exitHRV.jsp after that many seconds.           */
     /*-----------------------------------------------------------*/
     refreshCount = 0;
     temp = (String) HrvInfo.getConfigValue( "pagelogouttime");
     if (temp == null || temp.length() <= 0)
     {
         temp = (String) HrvInfo.getConfigValue( "lifespan");
     }
     // The config value is in minutes and the meta refresh needs seconds, e.g. "30" gives 1800.
     // "lifespan" is read only when "pagelogouttime" is absent or empty; without either, the
     // session lifespan of HrvInfo is used. A value given must parse as an integer, otherwise
     // parseInt throws NumberFormatException out of write and nothing is written.
     i = (temp == null ? HrvInfo.getLifeSpan() : Integer.parseInt( temp)) * 60;
     refreshCount = i;
     // Gives content="1800; url=../Jsp/exitHRV.jsp" for a 30-minute setting. Every branch of write
     // prints this element, so the page always sends the browser to the exit page after that many
     // seconds.
     refreshElement = "  <meta http-equiv=\"refresh\" content=\"" + Integer.toString( refreshCount) + "; url=../Jsp/exitHRV.jsp\">";
     // This check runs after the refresh meta tag is built, so even the error page keeps the
     // forced logoff. An instance made with the one-argument constructor ends up here unless the
     // caller sets msgPrefixKey before write.
     if (msgPrefixKey == null || msgPrefixKey.equals(""))
     {
       /*-----------------------------------------------------------*/
       /* Without a message prefix we cannot continue.              */
       /*-----------------------------------------------------------*/
       out.println( refreshElement);
       out.println("  <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
       out.println("</head>");
       out.println("<BODY class=\"primary\">");
       out.println("  <p>ERROR: msgPrefixKey must have a non-blank value.</p>");
       out.println("</BODY>");
       out.println("</NOFRAMES>");
       out.println("</HTML>");
       bSuccess = false;
     }
     if (bSuccess == true)
     {
       /*-----------------------------------------------------------*/
       /* The loadmsg page is not used for netscape browsers.       */
       /*-----------------------------------------------------------*/
       if ( HrvInfo.getBrowserType( session).equals("NN") )
       {
         // This changes the public field, so the load message page is skipped for NN browsers
         // whatever the caller set.
         showLoadMsg = false;
       }
       /*--------------------------------------------*/
       /* Initialize the prefix variables            */
       /*--------------------------------------------*/
       initPrefixes();
       /*--------------------------------------------*/
       /* Set sections with prefixes                 */
       /*--------------------------------------------*/
       contentKey = htmlPrefix + "content";
       titleKey = titlePrefix + "title";
       iconsKey = iconPrefix + "icons";
       buttonsKey = btnsPrefix + "buttons";
       /*---------------------------------------------------------------*/
       /* Get the parameters we have used to invoke this page           */
       /* so we can send them along to the included frames.             */
       /*---------------------------------------------------------------*/
       parmsMade = request.getParameterNames();
       // Rebuilds the request parameters as a query string, e.g. a=1&a=2&b=3, with names and
       // values URL-encoded. The result is appended to the content, buttons, icons and left menu
       // URLs, but never to the banner URL.
       parmString = "";
       if ( parmsMade.hasMoreElements() )
       {
         // The first parameter name is handled apart so the string does not start with '&'; every
         // value after the first one, including repeated values of this same name, gets a leading
         // '&'.
         parmName = (String)parmsMade.nextElement();
         parms = request.getParameterValues( parmName);
         /*------------------------------------------*/
         /* We must build the first parm without the */
         /* initial separator, which is '&'.         */
         /*------------------------------------------*/
         for ( i = 0 ; i < parms.length; i++ )
         {
            sb = new StringBuffer();
            // The one-argument URLEncoder.encode uses the platform's default character encoding.
            temp = URLEncoder.encode(parms[i]);
            if (i == 0)
            {
                sb.append(URLEncoder.encode(parmName));
                sb.append("=");
                sb.append(temp);
                parmString = sb.toString();
            }
            else {
              sb.append(parmString);
              sb.append("&");
              sb.append(URLEncoder.encode(parmName));
              sb.append("=");
              sb.append(temp);
              parmString = sb.toString();
            }
         }
       }
       // Continues the same enumeration, so the names already consumed above are not repeated.
       while ( parmsMade.hasMoreElements() )
       {
         parmName = (String)parmsMade.nextElement();
         parms = request.getParameterValues( parmName );
         for ( i=0; i<parms.length; i++ )
         {
           temp = URLEncoder.encode(parms[i]);
           sb = new StringBuffer(parmString);
           sb.append("&");
           sb.append(URLEncoder.encode(parmName));
           sb.append("=");
           sb.append(temp);
           parmString = sb.toString();
         }
       }
       /*------------------------------------------------------*/
       /* For NN browsers also add the browser explorer type   */
       /* to the forwarded parameters.                         */
       /* ------------------------------------------------------*/
       if ( HrvInfo.getBrowserType( session).equals("NN") )
       {
         /*----------------------------------------*/
         /* Format = &EXPLORERTYPE=XXXXX           */
         /*----------------------------------------*/
         sb = new StringBuffer(parmString);
         // EXPLORERTYPE is appended without encoding, and with a leading '&' even when parmString
         // is still empty, e.g. "&EXPLORERTYPE=x".
         sb.append("&EXPLORERTYPE=");
         sb.append(explorerType);
         parmString = sb.toString();
       }
       /*-------------------------------------------------*/
       /* Open message system object.                     */
       /* Get the page title and application name         */
       /* messages for use later.                         */
       /*-------------------------------------------------*/
       vMsg = VisMsg.getInstance( session);
       appTitle = vMsg.getLabel( "Application");
       if ( appTitle == null )
       {
         appTitle = DEFAULT_APPL_TITLE;
       }
       /*--------------------------------------------------------------*/
       /* Set the window title property key.                           */
       /*--------------------------------------------------------------*/
       pgTitle = "";
       if ( titleKey != null && ! titleKey.equals("") )
       {
         pgTitle = vMsg.getLabel( titleKey);
       }
       /*----------------------------------------------------------------*/
       /* Obtain the left menu expand state.                             */
       /*----------------------------------------------------------------*/
       bHasLeftMenu = false;
       leftMenuExpandState = getLeftMenuExpandState( request);
       leftmenuExpandedWidth = getLeftMenuMaxSize();
       // The cookie decides the starting width: expanded uses the menu_width option or the
       // configured maximum, collapsed uses the configured minimum.
       leftMenuForcedExpandState = getLeftMenuSize( leftMenuExpandState);
       /*--------------------------------------------------------------*/
       /* Obtain the left menu URL.                                    */
       /*--------------------------------------------------------------*/
       leftMenuURL = getLeftMenuUrl( leftMenuKey, parmString, leftMenuExpandState);
       // A left menu exists only when getLeftMenuUrl returns a non-empty URL, which needs a
       // non-empty leftMenuKey. That flag also decides whether the left menu scripts, frameset and
       // closing tag are written.
       if ( leftMenuURL != null && leftMenuURL.length() > 0 )
       {
          bHasLeftMenu = true;
       }
       /*--------------------------------------------------------------*/
       /* Obtain the banner URL.                                       */
       /*--------------------------------------------------------------*/
       String auxBar = null;
       try {
         OptionBean optBean = OptionBean.getInstance( session);
         auxBar = optBean.getOption( "use_aux");
         if ( auxBar != null )
         {
           // An options value of NO for use_aux forces the full banner and overwrites the banner
           // field on this instance; any other value, or a missing one, leaves the caller's choice
           // alone.
           if (auxBar.equalsIgnoreCase("NO") )
             banner=FULL_BANNER;
         }
       }
       catch (Exception e)
       {;}
       bannerURL = getBannerUrl( banner, bHasLeftMenu);
       bannerHeight = getBannerHeight(banner);
       // An empty banner URL switches the page to the error frameset below while it still shows
       // the default banner. A missing content link below clears bSuccess as well.
       if ( bannerURL == null || bannerURL.length() <= 0 )
       {
         bannerURL = DEFAULT_BANNER_URL;
         bSuccess = false;
       }
       /*--------------------------------------------------------------*/
       /* Obtain the content frame URL.                                */
       /*  The content frame URL is obtained differently               */
       /*  if the loadmsg jsp is being used.                           */
       /*--------------------------------------------------------------*/
       if (showLoadMsg == true)
       {
         /*-------------------------------------------------*/
         /* The user wants us to show a message page        */
         /*-------------------------------------------------*/
         instructionsURL = LOADMSG_URL + "?MSGPREFIX=" + htmlPrefix;
         // The load message page gets the content prefix so it can look up its own messages;
         // ACROBAT=Y is added only when the load message page is in use.
         if (showAcrobatMsg == true)
         {
           instructionsURL = instructionsURL + "&ACROBAT=Y";
         }
       }
       else {
         /*-------------------------------------------------*/
         /* The instruction URL for full page display.      */
         /*-------------------------------------------------*/
         instructionsURL = vMsg.getLink( contentKey);
         if ( instructionsURL == null )
         {
           instructionsURL = "";
           bSuccess = false;
         }
       }
       // A URL that already has a query string gets the forwarded parameters after '&', otherwise
       // after '?'. The same rule is used for the buttons and icons URLs below.
       if (forwardParms == true && parmString.length() > 0)
       {
         if (instructionsURL.indexOf("?") > 0 )
         {
           sb = new StringBuffer(instructionsURL);
           sb.append("&");
           sb.append(parmString);
           instructionsURL = sb.toString();
         }
         else {
           sb = new StringBuffer(instructionsURL);
           sb.append("?");
           sb.append(parmString);
           instructionsURL = sb.toString();
         }
       }
       /*--------------------------------------------------------------*/
       /* Obtain the buttons frame URL.                                */
       /*--------------------------------------------------------------*/
       formsURL="";
       // formsURL stays empty when the page has no buttons, but the frame is written only when
       // includeButtons is true, so the empty value is never output.
       if ( includeButtons )
       {
         formsURL = vMsg.getLink( buttonsKey);
         if ( formsURL != null && formsURL.length() > 0)
         {
           if ( forwardParms && parmString.length() > 0 )
           {
             if (formsURL.indexOf("?") > 0 )
             {
               sb = new StringBuffer(formsURL);
               sb.append("&");
               sb.append(parmString);
               formsURL = sb.toString();
             }
             else {
               sb = new StringBuffer(formsURL);
               sb.append("?");
               sb.append(parmString);
               formsURL = sb.toString();
             }
           }
         }
       }
       /*--------------------------------------------------------------*/
       /* Obtain the icons frame URL.                                  */
       /*--------------------------------------------------------------*/
       iconURL="";
       if ( includeIcons )
       {
         iconURL = vMsg.getLink( iconsKey);
         if ( iconURL != null && iconURL.length() > 0)
         {
           if ( forwardParms && parmString.length() > 0 )
           {
             if (iconURL.indexOf("?") > 0 )
             {
               sb = new StringBuffer(iconURL);
               sb.append("&");
               sb.append(parmString);
               iconURL = sb.toString();
             }
             else {
               sb = new StringBuffer(iconURL);
               sb.append("?");
               sb.append(parmString);
               iconURL = sb.toString();
             }
           }
         }
       }
       /*--------------------------------------------------------------*/
       /* Obtain all the frame names.                                  */
       /*--------------------------------------------------------------*/
       bannerArea = vMsg.getLink( "BannerArea");
       // A frame name falls back to its default only when the message lookup returns null; an
       // empty label is used as it is.
       if (bannerArea == null)
       {
         bannerArea = DEFAULT_BANNER_FRAME;
       }
       iconArea = vMsg.getLink( "IconArea");
       if (iconArea == null)
       {
         iconArea = DEFAULT_ICON_FRAME;
       }
       mainArea = vMsg.getLink( "MainArea");
       if (mainArea == null)
       {
         mainArea = DEFAULT_CONTENT_FRAME;
       }
       buttonArea = vMsg.getLink( "ButtonArea");
       if (buttonArea == null)
       {
         buttonArea = DEFAULT_BUTTON_FRAME;
       }
       leftMenuArea = vMsg.getLink( "LeftMenuArea");
       if (leftMenuArea == null)
       {
         leftMenuArea = DEFAULT_LEFTMENU_FRAME;
       }
       // The error layout always uses the alternate banner height and shows a fixed error page in
       // the main frame, whatever banner type was asked for.
       if (! bSuccess)
       {
         /*------------------------------------------------------------*/
         /* Write the html for when the message system cannot work.    */
         /*------------------------------------------------------------*/
         out.println( "<title>HR Vision - ERROR</title>");
         out.println( refreshElement);
         out.println("  <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
         out.println("</head>");
         // Two rows: banner, then the rest of the window for the error frame.
         sb = new StringBuffer("<FRAMESET ID=\"fsError\" ROWS=\"");
         sb.append( bannerAltHeight);
         sb.append( ",*\" BORDER=\"0\">");
         out.println( sb.toString());
         sb = new StringBuffer("  <FRAME ID=\"frmBanner\" NAME=\"");
         sb.append(bannerArea);
         sb.append("\" src=\"");
         sb.append(bannerURL);
         sb.append("\"");
         out.println( sb.toString());
         out.print( "          marginwidth=\"0\" marginheight=\"0\" scrolling=\"no\" NORESIZE ");
         sb = new StringBuffer("title=\"");
         sb.append( vMsg.getLabel( "banner.frame.title.txt"));
         sb.append( "\">");
         out.println( sb.toString());
         out.println( "  <FRAME ID=\"frmMain\" NAME=\"MAIN\" src=\"" + MSGSYS_ERROR_URL + "\"");
         out.print(   "          marginwidth=\"3\" marginheight=\"2\" resize ");
         sb = new StringBuffer("title=\"");
         sb.append( vMsg.getLabel( "banner.frame.title.txt"));
         sb.append( "\">");
         out.println( sb.toString());
         out.println( "</FRAMESET>");
         out.println( "<NOFRAMES>");
         out.println( "<BODY class=\"primary\">");
         out.println( "<p>Unable to access message system.</p>");
         out.println( "</BODY>");
         out.println( "</NOFRAMES>");
         out.println( "</HTML>");
       }
       else {
         /*----------------------------------------*/
         /* Write html for frames.                 */
         /*----------------------------------------*/
         /*----------------------------------------*/
         /* Set script to make the page top.       */
         /*----------------------------------------*/
         out.println( "<SCRIPT LANGUAGE=\"javaScript\">");
         out.println( "  /*-------------------------------------*/");
         out.println( "  /* Always make me top when I'm loading */");
         out.println( "  /*-------------------------------------*/");
         // Brings the window to the front each time the frameset loads.
         out.println( "  self.focus()");
         out.println( "</SCRIPT>");
         /*------------------------------------------------------*/
         /* Write relevant JavaScript functions                  */
         /* to handle left menu adjustment.                      */
         /*------------------------------------------------------*/
         if ( bHasLeftMenu == true )
         {
           sb = new StringBuffer();
           sb.append("\n<SCRIPT LANGUAGE=\"JavaScript\">");
           sb.append("\n  /*---------------------------------------*/");
           sb.append("\n  /* Handle frame adjustment for left menu */");
           sb.append("\n  /*---------------------------------------*/");
           sb.append("\n  function LM_slideOut( )");
           sb.append("\n  {");
           // document.all.fsLM and document.all.frmLeftmenu refer to the frameset and frame IDs
           // written further down; renaming either ID breaks both scripts. The widths are fixed
           // when the page is written, e.g. "200,*" expanded and "20,*" collapsed.
           sb.append("\n     document.all.fsLM.cols = '" + leftmenuExpandedWidth + ",*';");
           sb.append("\n     document.all.frmLeftmenu.scrolling = 'auto';");
           sb.append("\n  }");
           sb.append("\n  function LM_slideIn ( )");
           sb.append("\n  {");
           sb.append("\n     document.all.fsLM.cols = '" + leftmenuMinWidth + ",*';");
           sb.append("\n     document.all.frmLeftmenu.scrolling = 'no';");
           sb.append("\n  }");
           sb.append("\n</SCRIPT>");
           out.println( sb.toString());
         }
         /*------------------------------------------*/
         /* Write out the HTML for the HRV title     */
         /*------------------------------------------*/
         sb = new StringBuffer("<title>");
         sb.append( appTitle);
         out.print( sb.toString());
         // Title format is "application: page (warehouse)", e.g. "HR Vision: Pay (Main)". Each
         // part after the application name is optional.
         if (pgTitle.length() > 0)
         {
           sb = new StringBuffer(": ");
           sb.append( pgTitle);
           out.print( sb.toString());
         }
         if (showWarehouse == true)
         {
           try
           {
            // The warehouse text is printed only after the whole string is built, so a failing
            // lookup prints nothing rather than a half-built " (".
            sb = new StringBuffer(" (");
            sb.append( HrvInfo.getWarehouseBeanDesc( session));
            sb.append( ")");
            out.print( sb.toString());
           }
           catch ( Exception ex)
           {
             /*-----------------------------------------------------------*/
             /* We cannot get the warehouse name.                         */
             /* This is not fatal.                                        */
             /*-----------------------------------------------------------*/
           }
         }
         out.println( "</title>");
         out.println( refreshElement);
         out.println("  <META HTTP-EQUIV=\"Pragma\" CONTENT=\"no-cache\">");
         /*--------------------------------------------------------------*/
         /* Write frame layout HTML.                                     */
         /*--------------------------------------------------------------*/
         out.println("</head>");
         // The outer frameset has two rows: banner height, then everything else. The banner row
         // uses the height that matches the chosen banner type.
         sb = new StringBuffer("<FRAMESET ID=\"fsHRV\" ROWS=\"");
         sb.append(bannerHeight);
         sb.append(",*\" BORDER=\"");
         sb.append(borderWidth);
         sb.append("\"");
         out.println( sb.toString());
         sb = new StringBuffer("          BORDERCOLOR=\"");
         sb.append( borderColor);
         sb.append( "\">");
         out.println( sb.toString());
         /*--------------------------------------------------------------*/
         /* Write banner HTML.                                           */
         /*--------------------------------------------------------------*/
         sb = new StringBuffer("  <FRAME ID=\"frmBanner\" NAME=\"");
         sb.append(bannerArea);
         sb.append("\" scrolling=\"AUTO\" SRC=\"");
         sb.append(bannerURL);
         sb.append("\"");
         out.println( sb.toString());
         out.print( "         marginheight=\"0\" marginwidth=\"0\" ");
         sb = new StringBuffer("title=\"");
         sb.append( vMsg.getLabel( "banner.frame.title.txt"));
         sb.append( "\">");
         out.println( sb.toString());
         /*--------------------------------------------------------------*/
         /* Write left side menu. - if there is one                      */
         /*--------------------------------------------------------------*/
         if ( bHasLeftMenu == true )
         {
           /*------------------------------------------------------*/
           /* Write the left menu.                                 */
           /*------------------------------------------------------*/
           out.println("\n<!-- including frameset for leftmenu -->");
           // The left menu frameset nests inside the outer frameset and holds the menu column plus
           // either the button/icon frameset or the content frame.
           sb = new StringBuffer("<FRAMESET ID=\"fsLM\" COLS=\"");
           sb.append( leftMenuForcedExpandState);
           sb.append( ",*\">");
           out.println( sb.toString());
           sb = new StringBuffer("  <FRAME ID=\"frmLeftmenu\" NAME=\"");
           sb.append( leftMenuArea);
           sb.append( "\" src=\"");
           sb.append( leftMenuURL);
           sb.append( "\"");
           out.println( sb.toString());
           out.print( "       marginwidth=\"0\" marginheight=\"0\" ");
           sb = new StringBuffer("title=\"");
           sb.append( vMsg.getLabel( "leftmenu.frame.title.txt"));
           sb.append( "\">");
           out.println( sb.toString());
         }
         /*---------------------------------------------------------------*/
         /* Write the button frameset and frames if we have buttons       */
         /* or icons.                                                     */
         /*---------------------------------------------------------------*/
         if ( includeButtons || includeIcons )
         {
           /*--------------------------------------------------------------*/
           /* Rows for the frameset:                                       */
           /*    icon frame height (if icons), then "*" for the content,   */
           /*    then button frame height (if buttons).                    */
           /*--------------------------------------------------------------*/
           buttonHeight = "";
           // Row order must match frame order: icons, content, buttons. For example, icons plus
           // buttons with a nav selector gives "29,*,68", and buttons alone give "*,45".
           if ( includeIcons == true )
           {
             sb = new StringBuffer(buttonHeight);
             sb.append(iconFrameHeight);
             sb.append(",");
             buttonHeight = sb.toString();
           }
           sb = new StringBuffer(buttonHeight);
           sb.append("*");
           buttonHeight = sb.toString();
           // The nav selector height replaces the normal button height; the two are never added
           // together.
           if ( includeButtons == true )
           {
             if ( hasNavSelector == true)
             {
                sb = new StringBuffer(buttonHeight);
                sb.append(",");
                sb.append(buttonNavFrameHeight);
                buttonHeight = sb.toString();
             }
             else {
                sb = new StringBuffer(buttonHeight);
                sb.append(",");
                sb.append(buttonFrameHeight);
                buttonHeight = sb.toString();
             }
           }
           out.println( "\n<!-- including frameset for buttons & icons -->");
           sb = new StringBuffer("<FRAMESET ID=\"fsContent\" ROWS=\"");
           sb.append(buttonHeight);
           sb.append("\" BORDER=\"0\" frameborder=\"0\"  framespacing=\"0\">");
           out.println( sb.toString());
           // The icon frame is written before the content frame so it fills the first row of
           // fsContent.
           if ( includeIcons == true )
           {
             /*--------------------------------------------------------------*/
             /* Write the icons section                                      */
             /*--------------------------------------------------------------*/
             sb = new StringBuffer("  <FRAME ID=\"frmIcons\" NAME=\"");
             sb.append(iconArea);
             sb.append("\" scrolling=\"no\" noresize ");
             out.println( sb.toString());
             sb = new StringBuffer("       marginwidth=\"0\" marginheight=\"0\" src=\"");
             sb.append(iconURL);
             sb.append("\" ");
             out.print( sb.toString());
             sb = new StringBuffer("title=\"");
             sb.append( vMsg.getLabel( "icon.frame.title.txt"));
             sb.append( "\">");
             out.println( sb.toString());
           }
         }
         /*--------------------------------------------------------------*/
         /* Write content frame url                                      */
         /*--------------------------------------------------------------*/
         sb = new StringBuffer("    <FRAME ID=\"frmContent\" NAME=\"");
         // With no buttons or icons the content frame sits directly in the left menu frameset, or
         // in the outer frameset when there is no left menu.
         sb.append(mainArea);
         sb.append("\" src=\"");
         sb.append(instructionsURL);
         sb.append("\"");
         out.println( sb.toString());
         out.print( "         marginwidth=\"0\" marginheight=\"0\" resize ");
         sb = new StringBuffer("title=\"");
         sb.append( vMsg.getLabel( "content.frame.title.txt"));
         sb.append( "\">");
         out.println( sb.toString());
         /*--------------------------------------------------------------*/
         /* Write scrolling buttons for this page if they exist.         */
         /*--------------------------------------------------------------*/
         if ( includeButtons || includeIcons )
         {
           if ( includeButtons == true )
           {
             frameScroll = "NO";
             // Button frame scrolling is NO by default; allowButtonScroll changes it to AUTO.
             if ( allowButtonScroll == true )
             {
               frameScroll = "AUTO";
             }
             sb = new StringBuffer("  <FRAME ID=\"frmBtns\" NAME=\"");
             sb.append(buttonArea);
             sb.append("\" scrolling=\"");
             sb.append(frameScroll);
             sb.append("\" noresize ");
             out.println( sb.toString());
             sb = new StringBuffer("       marginwidth=\"0\" marginheight=\"0\" src=\"");
             sb.append(formsURL);
             sb.append("\" ");
             out.print( sb.toString());
             sb = new StringBuffer("title=\"");
             sb.append( vMsg.getLabel( "button.frame.title.txt"));
             sb.append( "\">");
             out.println( sb.toString());
           }
           // Framesets close in the reverse order of opening: buttons and icons, then left menu,
           // then the outer one. The conditions here must match the ones used when opening them.
           out.print("</FRAMESET>");
           out.println( "<!-- end frameset for buttons & icons -->");
         }
         if ( bHasLeftMenu == true )
         {
           /*--------------------------------------*/
           /* Close the left menu frameset.        */
           /*--------------------------------------*/
           out.print("  </FRAMESET>");
           out.println( "<!-- end frameset for leftmenu -->");
         }
         // Closes the outer fsHRV frameset, which is always open at this point.
         out.println("</FRAMESET>");
         /*----------------------------------*/
         /* Write noframes url               */
         /*----------------------------------*/
         out.println("<NOFRAMES>");
         out.println("<BODY class=\"primary\">");
         sb = new StringBuffer("<p>");
         sb.append(vMsg.getSentence( "NoFrames"));
         sb.append("</p>");
         out.println(sb.toString());
         out.println("</BODY>");
         out.println("</NOFRAMES>");
         out.println("</HTML>");
       }
     }
   } /* END write */
   /*----------------------------------------------------------------------*/
   /* getLeftMenuMaxSize();                                                */
   /*      Get maximum size for left menu.                                 */
   /* Returns: String  - max frame width for expanded display.             */
   /* Parms:   (none)                                                      */
   /*----------------------------------------------------------------------*/
   private String getLeftMenuMaxSize()
   {
     String sWidth;
     OptionBean options;

     /*------------------------------------------------------------------*/
     /* Take the width from the options bean; fall back to the           */
     /* configured maximum width.                                        */
     /*------------------------------------------------------------------*/
     sWidth = null;
     try {
       options = OptionBean.getInstance( session);
       sWidth = options.getOption( "menu_width");
     }
     catch (Exception e)
     {
       /*--------------------*/
       /* Ignore            */
       /*--------------------*/
     }
     // Only a null option falls back to the configured maximum width; an empty menu_width is
     // returned as it is.
     if (sWidth == null)
     {
         sWidth = leftmenuMaxWidth;
     }
     return sWidth;
   }
   /*----------------------------------------------------------------------*/
   /* getLeftMenuSize;                                                     */
   /*      Get frame size for left menu.                                   */
   /* Returns: String  - frame width to use for left menu.                 */
   /* Parms:   expanded (boolean) - is the left menu expanded?             */
   /*----------------------------------------------------------------------*/
   private String getLeftMenuSize( boolean expanded)
   {
     String sWidth;

      // Always starts from the maximum width and switches to the minimum only when collapsed.
      sWidth = getLeftMenuMaxSize();
      if (expanded == false)
      {
          sWidth = leftmenuMinWidth;
      }
     return sWidth;
   }
   /*----------------------------------------------------------------------*/
   /* getLeftMenuExpandState;                                              */
   /*                                                                      */
   /* Returns: boolean  - true = left menu is expanded.  false - collapsed */
   /* Parms:   request  -(HttpServletRequest)                              */
   /*----------------------------------------------------------------------*/
   public boolean getLeftMenuExpandState ( HttpServletRequest request )
   {
     boolean bSuc;                /* flag for expand state                */
     Cookie [] cookies;           /* list of cookie values in request     */
     Cookie cookie;               /* one cookie object                    */

     // With no cookie, no matching cookie, or any error, the menu is treated as expanded.
     bSuc = true;                 /* default: anticipate expanded         */
     try {
       cookies = request.getCookies();
       if ( cookies != null )
       {
         /*-----------------------------------------------*/
         /* Cookie named EXPAND_STATE_COOKIE has a value  */
         /* of EXPANDED when the menu is expanded.        */
         /*-----------------------------------------------*/
         for ( int i=0; i < cookies.length; i++ )
         {
            cookie = cookies[i];
            // Only the first cookie with this name is checked. Any value other than exactly
            // "EXPANDED", with the same case, means collapsed.
            if ( cookie.getName().equals( EXPAND_STATE_COOKIE ))
            {
               /*-------------------------------------------*/
               /* Check to see if the state is not expanded.*/
               /*-------------------------------------------*/
               if ( ! cookie.getValue().equals("EXPANDED") )
               {
                 /*---------------------------*/
                 /* Left Menu not expanded.   */
                 /*---------------------------*/
                 bSuc = false;
               }
               break;
            }
         }
       }
     }
     catch (Throwable th)
     {
       /*--------------------------------------*/
       /* Ignore all errors & use default.     */
       /*--------------------------------------*/
       ;
     }
     return bSuc;
   }
   /*----------------------------------------------------------------------*/
   /* getLeftMenuUrl();                                                    */
   /*    Retrieve the left menu url out of the message system.             */
   /*----------------------------------------------------------------------*/
   public String getLeftMenuUrl( String sMenuName, String sParms, boolean bExpand)
   {
     VisMsg vMsg;                      /* HrvInfo VisMsg object            */
     boolean bSuc;                     /* did we get a message?            */
     String sExpand;
     String sURL;

     /*--------------------------------------------------*/
     /* Open message system object.                      */
     /* The left menu message is hardcoded to be         */
     /* LeftMenuHome.                                    */
     /*--------------------------------------------------*/
     bSuc = false;
     vMsg = VisMsg.getInstance( session);
     sURL = null;
     // An empty or null menu name returns null, and write then builds the page without a left
     // menu.
     if ( sMenuName != null && sMenuName.length() > 0)
     {
       sURL = vMsg.getLink( LEFTMENU_KEY);
       if ( sURL != null && sURL.length() > 0 )
       {
         bSuc = true;
         sURL = sURL + "?MENU=" + sMenuName;
       }
     }
     /*--------------------------------------------------------------*/
     /* Obtain the menu.                                             */
     /*--------------------------------------------------------------*/
     if ( bSuc == true )
     {
        sExpand = "0";
        if ( bExpand == true )
        {
          sExpand = "1";
        }
        // When MENU was added above, the URL already holds '?', so this picks '&'.
        if (sURL.indexOf( "?") > 0 )
        {
               sURL = sURL + "&";
        }
        else {
               sURL = sURL + "?";
        }
        // Gives, for example, ...?MENU=hr&EXPAND=1&HILITE=x&a=1. EXPAND is "1" for expanded and
        // "0" for collapsed, and HILITE is added even when empty.
        sURL = sURL + "EXPAND=" + sExpand + "&HILITE=" + leftMenuHilite;
        if ( forwardParms == true )
        {
          if ( sParms.length() > 0)
          {
             sURL = sURL + "&" + sParms;
          }
        }
     }
     return sURL;
   }
   /*----------------------------------------------------------------------*/
   /* getBannerUrl();                                                      */
   /*      Retrieve the banner url out of the message system.              */
   /*  The banner value - full, alternate or help. This controls which     */
   /*      banner message is retrieved.                                    */
   /*      If banner is       use this message                             */
   /*        1                  'BannerAlt'                                */
   /*        2                  'BannerHelp'                               */
   /*        other              'BannerFull'                               */
   /* Returns: Complete URL for banner page.                               */
   /* Parms:   banner  - which banner should be returned?                  */
   /*          bLeftMenuVisible - is the left menu visible?                */
   /*----------------------------------------------------------------------*/
   private String getBannerUrl( int banner, boolean bLeftMenuVisible )
   {
     VisMsg vMsg;                            /* HrvInfo VisMsg object           */
     String sURL;                            /* message property value          */
     String sMenuItemKey;                    /* message property key            */

     /*--------------------------------------------------*/
     /* Open message system object.                      */
     /*--------------------------------------------------*/
     vMsg = VisMsg.getInstance( session);
     sURL = null;
     // Only the alternate banner can drop the bookmark button; the help and full banners ignore
     // includeBookmark.
     if ( banner == ALT_BANNER )
     {
       sURL = vMsg.getLink( ALT_BANNER_KEY);
       if ( includeBookmark == false && sURL != null )
       {
         /*---------------------------------------*/
         /* Add bookmark indicator for banner.    */
         /* The parm is bookmark=N                */
         /*---------------------------------------*/
         if (sURL.indexOf("?") > 0 )
         {
         sURL = sURL + "&";
         }
         else {
           sURL = sURL + "?";
         }
         sURL=sURL + "bookmark=N";
       }
     }
     else if ( banner == HELP_BANNER )
     {
       sURL = vMsg.getLink( HELP_BANNER_KEY);
     }
     else {
       sMenuItemKey = vMsg.getLink( FULL_BANNER_KEY);
       // A link with no '?' gets one here, so a found full banner URL always has a query string
       // before MAINHILITE.
       if ((sMenuItemKey != null) && (sMenuItemKey.indexOf("?") > 0 ))
       {
           sURL = sMenuItemKey + "&";
       }
       else if ( sMenuItemKey != null ) {
               sURL = sMenuItemKey + "?";
       }
       // LEFTMENU=YES is added only to the full banner, only when the page has a left menu.
       if ( sURL != null )
         sURL=sURL + "MAINHILITE=" + mainMenuHilite + "&UTILHILITE=" + utilMenuHilite;
       if ( bLeftMenuVisible == true && sURL != null )
       {
               sURL = sURL + "&LEFTMENU=YES";
       }
     }
     // PREFIX is appended to every non-empty banner URL so the banner can look up page-specific
     // messages; a null or empty URL is returned unchanged.
     if ( sURL != null && sURL.length() > 0 )
     {
       /*----------------------------------*/
       /* Finish the message key for       */
       /* page internationalization.       */
       /*----------------------------------*/
       if (sURL.indexOf("?") > 0 )
       {
         sURL = sURL + "&";
       }
       else {
        sURL = sURL + "?";
       }
       // bcrmbPrefix equals titlePrefix after initPrefixes, so the banner and the window title use
       // the same prefix.
       sURL = sURL + "PREFIX=" + bcrmbPrefix;
     }
     return sURL;
   }
   /*----------------------------------------------------------------------*/
   /* getBannerHeight();                                                   */
   /*      Retrieve the banner height needed based on type of banner.      */
   /*      If banner is       Use this value                               */
   /*      ------------       --------------                               */
   /*        1                  alternate banner height                    */
   /*        2                  help banner height                         */
   /*        other              full banner height (62 for NN)             */
   /* Returns: Height in pixels needed for the banner page                 */
   /* Parms:   banner  - which banner should be returned?                  */
   /*----------------------------------------------------------------------*/
   private String getBannerHeight( int banner  )
   {
     String result;                            /* message property value          */

     result = bannerFullHeight;
     // The NN value "62" replaces only the full banner height; the checks below still override it
     // for the alternate and help banners.
     if (HrvInfo.getBrowserType( session).equalsIgnoreCase("NN"))
     {
       result = "62";
     }
     if ( banner == ALT_BANNER )
     {
       result = bannerAltHeight;
     }
     else if ( banner == HELP_BANNER )
     {
       // The help banner height always comes from the constant; no config value is read for it.
       result = HELP_BANNER_HEIGHT;
     }
     return result;
   }
}
