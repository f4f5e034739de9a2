/*
 * Renders a tabbed interface as HTML framesets: a frameset page, a tabs page, a content page, and
 * four static border pages. toHtmlTabFrame lays out a tabs frame whose source is tabsFrameUrl
 * above a content frame surrounded by border frames. The tabs page draws its tabs through the
 * inherited drawTabs. Each tab link reloads the tabs frame with a TABSELECT parameter, which
 * getTabSelect(request) reads back into the selection. Frame names, scripts and tabsFrameUrl are
 * shared fields, so their setters must run before the toHtml call that uses them.
 */
package com.ralnoro.hrv;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This class is the controller for to tabcontent and tabs frameset.  To use this ctrl object, first
 * use the super class methods to save the tab configuration, then call the method to html the tab
 * content interface and again to html the tabs interface. Optionally use some of the set methods
 * for specific properties of this type of interface.
 */
public class TabFrameCtrl extends TabCtrl {

   // *********************************************************************************
   // CONSTANTS
   // *********************************************************************************
   private static final String CONTENT_FRAME_NAME    = "tabcontent";
   private static final String TABS_FRAME_NAME       = "tabs";
   /**
    * Relative stylesheet links. They go into the head of the tabs page and of each border page,
    * and into the content page only when a content script is set.
    */
   private static final String STYLELINK             = "   <link REL=stylesheet href=\"../Html/sas_blue.css\" type=\"text/css\">\n"
                                                     + "   <link REL=stylesheet href=\"../Html/HRVstyles.css\" type=\"text/css\">\n";
   /**
    * Class attribute for the tabs page body; the content page and the border pages use their own
    * constants below.
    */
   private static final String TABS_BODYSTYLE        = " class=\"primary\" ";
   private static final String CONTENT_BODYSTYLE     = " class=\"secondary\" ";
   private static final String BORDER_BODYSTYLE      = " class=\"primary\" ";

   // *********************************************************************************
   // PRIVATE FIELDS
   // *********************************************************************************
   private String tabsFrameUrl    = null;
   /**
    * Name given to the tabs frame in the frameset; tab links reload through window.self instead of
    * this name.
    */
   private String tabsFrameName   = TABS_FRAME_NAME;
   /**
    * Frame name used both by the frameset's content frame and as the target of every tab link.
    * Changing it after toHtmlTabFrame has run leaves links naming a frame that the written
    * frameset does not have.
    */
   private String contentFrameName= CONTENT_FRAME_NAME;
   /**
    * Extra head markup for the content page. While it is empty, the content page gets no head
    * element at all, stylesheets included.
    */
   private String contentScript   = "";
   /**
    * Extra head markup for the tabs page, written after the stylesheet links when it is not empty;
    * it must not be null.
    */
   private String tabsScript      = "";

   // *********************************************************************************
   // CONSTRUCTORS
   // *********************************************************************************
   public TabFrameCtrl() {
      // tabsFrameUrl stays null here, so setTabsFrameUrl must be called before rendering;
      // otherwise string concatenation writes the text null into the frame source and the tab
      // links.
      super();
   }

   /**
    * cFrameName goes only to the superclass; this class's contentFrameName keeps its default until
    * setContentFrameName is called.
    */
   public TabFrameCtrl(NamedList tabs,
                       NamedList urls,
                       NamedList targets,
                       NamedList images,
                       int       tabSelect,
                       String    tTabsFrameUrl,
                       int       borderwidth,
                       String    cFrameName
                    ) {
      super(tabs, urls, targets, images, tabSelect, tTabsFrameUrl, borderwidth, cFrameName);
      // Stored here because getTabLinkAttrs and toHtmlTabFrame read this field; setTabsFrameUrl
      // changes only this copy.
      tabsFrameUrl = tTabsFrameUrl;
   }


   public TabFrameCtrl(NamedList tabs,
                       NamedList urls,
                       NamedList targets,
                       NamedList images,
                       int       tabSelect,
                       String    tTabsFrameUrl,
                       int       borderwidth
                    ) {
      super(tabs, urls, targets, images, tabSelect, tTabsFrameUrl, borderwidth);
      tabsFrameUrl = tTabsFrameUrl;
      contentScript = "";
   }

   // *********************************************************************************
   // ASSOCIATED METHODS
   // *********************************************************************************

   public int getTabSelect(HttpServletRequest request) {
      String  tabSelectCount = null;
      int     tabSelectValue = 0;
      // A present TABSELECT parameter wins and is also stored through setTabSelect. Integer.decode
      // accepts decimal, 0x hex or leading-zero octal, and throws NumberFormatException on
      // anything else.
      tabSelectCount = request.getParameter("TABSELECT");
      if (tabSelectCount != null) {
         tabSelectValue = Integer.decode(tabSelectCount).intValue();  // get from url param
         setTabSelect(tabSelectValue);
      } else {
         // Without the parameter, the selection already held by the superclass is returned
         // unchanged.
         tabSelectValue = super.getTabSelect();
      }
      return tabSelectValue;
   }

   public String getTabFrameName() { return tabsFrameName; }
   public void setTabFrameName(String newTabsFrameName) {
      tabsFrameName = newTabsFrameName;
   }

   public String getContentFrameName() { return contentFrameName; }
   public void setContentFrameName(String newContentFrameName) {
      contentFrameName = newContentFrameName;
   }

   public String getContentScript() { return contentScript; }
   public void setContentScript(String newContentScript) {
      contentScript = newContentScript;
   }

   public String getTabsScript() { return tabsScript; }
   public void setTabsScript(String newTabsScript) {
      tabsScript = newTabsScript;
   }

   /**
    * Appends two things to the parent attributes: an onClick that reloads this tabs page with
    * TABSELECT set to the tab index, and a target naming the content frame. For i = 2 and
    * tabsFrameUrl "tabs.jsp" it appends onClick="window.self.location='tabs.jsp?TABSELECT=2'"
    * target=tabcontent; the target value is written without quotes.
    */
   public String getTabLinkAttrs(int i) {
      String attrs = super.getTabLinkAttrs(i);   // use parents attributes for target
      return new String(
          attrs
        + " onClick=\""
        + "window.self.location='"
        + tabsFrameUrl
        + "?TABSELECT="
        + i
        + "'\""
        + " target="
        + contentFrameName
      );

   }

	public void setTabsFrameUrl(String url) {
		tabsFrameUrl = url;
	}

	/**
	 * Builds the whole frameset page in one string, since each println call's result replaces
	 * output, then writes it with a single println at the end.
	 */
	public void toHtmlTabFrame(HttpSession session, PrintWriter out) {

      VisMsg      msgBean = VisMsg.getInstance(session);
      String      output = new String("");
      String      tabsUrlToUse;
      tabsUrlToUse = getTabUrl();
      output = println(output, "<html>");
      // Outer three columns: spacer frames of width indent on both sides of the centre column.
      output   = println(output, "<frameset border=\"0\" frameborder=\"0\" cols=\"" + indent + ",*," + indent + "\">");
      output   = println(output, "  <frame name=\"left\" src=\"tfcindent.jsp\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\">");
      // The top row is fixed at 35 pixels for the tabs frame; the remaining height holds the
      // bordered content area.
      output   = println(output, "  <frameset border=\"0\" frameborder=\"0\" rows=\"35,*\">");
	  // Source is tabsFrameUrl, the same URL that tab links reload with TABSELECT appended.
	  output   = println(output, "    <frame name=\""+tabsFrameName+"\"    scrolling=\"no\"   noresize src=\""+ tabsFrameUrl +"\"     marginwidth=\"0\" marginheight=\"0\" target=\"content\">");
      // The content frame sits in the middle cell of a borderwidth grid: rows here and columns in
      // the nested frameset, with border pages in the surrounding frames.
      output   = println(output, "    <frameset border=\"0\" frameborder=\"0\" rows=\"" + borderwidth + ",*," + borderwidth + "\">");
      output   = println(output, "      <frame name=\"tctop\"  scrolling=\"no\" noresize src=\"tfcctop.jsp\" marginwidth=\"0\" marginheight=\"0\">");
      output   = println(output, "      <frameset border=\"0\" frameborder=\"0\" cols=\"" + borderwidth + ",*," + borderwidth + "\">");
      output   = println(output, "        <frame name=\"tcleft\"  scrolling=\"no\" noresize src=\"tfccleft.jsp\" marginwidth=\"0\" marginheight=\"0\">");
	  // The initial content comes from getTabUrl, not from tabsFrameUrl.
	  output   = println(output, "        <frame name=\"" + contentFrameName + "\" scrolling=\"auto\" noresize src=\"" + tabsUrlToUse + "\" marginwidth=\"0\" marginheight=\"0\">");
      output   = println(output, "        <frame name=\"tcright\"  scrolling=\"no\" noresize src=\"tfccright.jsp\" marginwidth=\"0\" marginheight=\"0\">");
      output   = println(output, "      </frameset>");
      output   = println(output, "      <frame name=\"tcbottom\"  scrolling=\"no\" noresize src=\"tfccbot.jsp\" marginwidth=\"0\" marginheight=\"0\">");
      output   = println(output, "    </frameset>");
      output   = println(output, "  </frameset>");
      output   = println(output, "  <frame name=\"right\" src=\"tfcindent.jsp\" scrolling=\"no\" noresize marginwidth=\"0\" marginheight=\"0\">");
      output   = println(output, "  <noframes>");
      output   = println(output, "  <body class=\"primary\">");
      // Fallback text for browsers without frame support comes from the session's message bean
      // under the NoFrames key.
      output   = println(output, "    <p>" + msgBean.getSentence("NoFrames") + "</p>");
      output   = println(output, "  </body>");
      output   = println(output, "  </noframes>");
      output   = println(output, "</frameset>");
      output   = println(output, "</html>");
      out.println(output);
   }

   /**
    * The opening markup is printed before drawTabs, which writes to out itself. Output is then
    * emptied so the closing tags do not repeat the header; reordering these steps would put the
    * tabs outside the table.
    */
   public void toHtmlTabs(PrintWriter out) {
      String output = new String("");
      output   = println(output, "<html>");
      output   = println(output, "<head>\n" + STYLELINK);
      if (!tabsScript.equals("")) { output = println(output, tabsScript); }
      output   = println(output, "</head>");
      output   = println(output, "<body " + TABS_BODYSTYLE + ">");
      output   = println(output, "<table border=\"0\" cellpadding=\"0\" cellspacing=\"5\" width=\"100%\">");
      output   = println(output, "  <tr><td valign=\"top\">");
      out.println(output);
      output   = "";
      drawTabs(out);
      output   = println(output, "</td></tr></table>");
      output   = println(output, "</body>");
      output   = println(output, "</html>");
      out.println(output);
   }

   public void toHtmlContent(PrintWriter out) {
      // Cleared on every call, before drawContent runs.
      contentBorder   = false;
      String output = new String("");
      output   = println(output, "<html>");
      // Stylesheets and script enter the head only together, so with no content script the page
      // has no head element.
      if (!contentScript.equals("")) {
         output   = println(output, "<head>\n" + STYLELINK + contentScript + "\n</head>");
      }
      output   = println(output, "<body " + CONTENT_BODYSTYLE + " bgcolor=\"" + pagecolor + "\" " +
                                      "topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\"");
      // The background URL is baseurl followed directly by conbkgnd, with no separator added.
      output   = println(output, "      background=\"" + baseurl + conbkgnd + "\">");
      output   = println(output, "");

      // Same two-stage write as toHtmlTabs: opening markup first, then drawContent writes the body
      // to out, then the closing tags.
      out.println(output);
      output   = "";
      drawContent(out);
      output   = println(output, "</body>");
      output   = println(output, "</html>");
      out.println(output);
   }



   /**
    * The border pages use no instance state, and each writes a complete page straight to out. Top
    * and bottom draw a full-width three-cell row with a 9-pixel corner image at each end.
    */
   public static void toHtmlTopBorder(PrintWriter out) {
      out.println("<html>");
      out.println("<head>\n" + STYLELINK + "</head>");
      out.println("<body " + BORDER_BODYSTYLE + " bgcolor=\"#FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\""
                + "\n      background=\"../Images/tcbkgnd.gif\">");

      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
      out.println("  <tr>");
      out.println("    <td width=\"9px\"><img border=\"0\" src=\"../Images/tctopleft.gif\"></td>");
      out.println("    <td width=\"100%\" background=\"../Images/tctop.gif\"></td>");
      out.println("    <td width=\"9px\"><img border=\"0\" src=\"../Images/tctopright.gif\"></td>");
      out.println("  </tr></table>");

      out.println("</body>");
      out.println("</html>");
   }

   public static void toHtmlBottomBorder(PrintWriter out) {
      out.println("<html>");
      out.println("<head>\n" + STYLELINK + "</head>");
      out.println("<body " + BORDER_BODYSTYLE + " bgcolor=\"#FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\""
                + "\n      background=\"../Images/tcbkgnd.gif\">");

      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" width=\"100%\">");
      out.println("  <tr>");
      out.println("    <td width=\"9px\"><img border=\"0\" src=\"../Images/tcbotleft.gif\"></td>");
      out.println("    <td width=\"100%\" background=\"../Images/tcbot.gif\"></td>");
      out.println("    <td width=\"9px\"><img border=\"0\" src=\"../Images/tcbotright.gif\"></td>");
      out.println("  </tr></table>");

      out.println("</body>");
      out.println("</html>");
   }

   /**
    * The left and right pages draw a single 9-pixel column stretched to full height with a
    * repeating background image.
    */
   public static void toHtmlLeftBorder(PrintWriter out) {
      out.println("<html>");
      out.println("<head>\n" + STYLELINK + "</head>");
      out.println("<body " + BORDER_BODYSTYLE + " bgcolor=\"#FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\""
                + "\n      background=\"../Images/tcbkgnd.gif\">");

      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\">");
      out.println("  <tr>");
      out.println("    <td width=\"9px\" height=\"100%\" background=\"../Images/tcleft.gif\"></td>");
      out.println("  </tr></table>");

      out.println("</body>");
      out.println("</html>");
   }

   public static void toHtmlRightBorder(PrintWriter out) {
      out.println("<html>");
      out.println("<head>\n" + STYLELINK + "</head>");
      out.println("<body " + BORDER_BODYSTYLE + " bgcolor=\"#FFFFFF\" topmargin=\"0\" leftmargin=\"0\" marginwidth=\"0\" marginheight=\"0\""
                + "\n      background=\"../Images/tcbkgnd.gif\">");

      out.println("<table border=\"0\" cellpadding=\"0\" cellspacing=\"0\" height=\"100%\">");
      out.println("  <tr>");
      out.println("    <td width=\"9px\" height=\"100%\" background=\"../Images/tcright.gif\"></td>");
      out.println("  </tr></table>");

      out.println("</body>");
      out.println("</html>");
   }

   public String toString( ) {
      return toString("TabFrameCtrl");
   }

   /**
    * Appends tabsFrameUrl to the superclass dump for the given object name; toString() passes the
    * class name.
    */
   public String toString(String objectName) {
      String output = new String("");
      output = super.toString(objectName);
      output = new String(
         output
         + "   tabsFrameUrl: " + tabsFrameUrl + "\n");
      return output;
   }

}
