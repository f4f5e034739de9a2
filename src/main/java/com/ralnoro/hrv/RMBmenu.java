/*
 * Produces the HTML for a right-mouse-button popup menu. One method turns a list of menu entries
 * into a DIV of links, and the other returns the stylesheet link and the JavaScript that show,
 * position and hide that DIV. Both must appear on the same page, because the script finds the menu
 * through the element id "rmbmenu" that the DIV carries.
 */
package com.ralnoro.hrv;

public class RMBmenu {
    /** Take a NamedList and transform it to HTML data for a menu
     *
     * @param list menu items, each a NamedList with LABEL, URL and SCRIPT entries.
     * @return String HTML data for the menu
     */
    public static String toHtmlRMBmenu(NamedList list) {
        // The id "rmbmenu" is the name the script from toHtmlRMBjs looks up; a null list yields
        // just this empty DIV.
        String htmlMenu = new String("<DIV class=\"rmbmenu\" id=\"rmbmenu\" style=\"width:200px;\">");

        if (list != null) {
            String strLabel = "";
            String strURL = "";
            String strScript = "";
            NamedList nlItem = null;

            int nlLength = list.length();
            for (int i=0; i<nlLength; ++i) {
                // Only the values of the outer list are used, and each must be a NamedList holding
                // LABEL, URL and SCRIPT entries.
                nlItem = (NamedList)list.getValue(i);
                strLabel = (String)nlItem.getValue("LABEL");
                strURL = (String)nlItem.getValue("URL");
                strScript = (String)nlItem.getValue("SCRIPT");
                // Links open in the frame named eepmain and swap between the menuitem and
                // menuitemsel classes on hover. SCRIPT is inserted verbatim inside the opening A
                // tag, so it must be attribute markup such as an event handler.
                htmlMenu = new String(htmlMenu + "\n<A HREF=\""+ strURL +"\" target=eepmain CLASS=\"menuitem\" \n"+
                    "    ONMOUSEOVER=\"this.className = 'menuitemsel';\" \n"+
                    "    ONMOUSEOUT=\"this.className = 'menuitem';\" \n"+
                    "    " + strScript + "\n" +
                    ">&nbsp;&nbsp;&nbsp;&nbsp;"+ strLabel + "</A>");
                // Line breaks go between items only, never after the last one.
                if (i < (nlLength-1)) {
                    htmlMenu = new String(htmlMenu + "<BR>");
                }
            }
        }

        htmlMenu = new String(htmlMenu + "\n</DIV>");
        return htmlMenu;
    }

    /** Returns the stylesheet link and JavaScript that drive the right mouse button menu
     *
     * @return String HTML data for the JS and CSS
     */
    public static String toHtmlRMBjs() {
        // In Internet Explorer a right click fires mousedown and then contextmenu, and both go to
        // processMenu. The first starts a 500 ms timer that hides the menu, and the second cancels
        // the timer and shows the menu at the pointer. The next click hides the menu and returns
        // true so that click proceeds. A left click raises only mousedown, so the timer hides the
        // menu again. Handlers are attached only for user agents containing "msie 5" or browsers
        // with document.layers.
        String htmlJS = new String(" \n"+
        "<link REL=stylesheet href=\"../Html/HRVstyles.css\" type=\"text/css\">\n"+
        "<SCRIPT LANGUAGE=\"JavaScript\"> \n"+
        "<!-- \n"+
        "  var dispMenu    = 0;  // is menu currently displayed \n"+
        "  var mouseClicks = 0;  // count the number of mouseClicks \n"+
        "  var clearId;          // id to use to clear timer for mouseClicks \n"+
        " \n \n \n"+
        "\tfunction clearMenu() \n"+
        "\t{ \n"+
        "\t\tif (document.all) \n"+
        "\t\t\tdocument.all.rmbmenu.style.visibility = 'hidden'; \n"+
        "\t\telse \n"+
        "\t\t\tdocument.rmbmenu.visibility = 'hide'; \n"+
        " \n"+
        "\t\tdispMenu = 0; \n"+
        "\t\tmouseClicks = 0; \n"+
        "\t} \n"+
        " \n"+
        "\tfunction displayMenu(evt) \n"+
        "\t{ \n"+
        "\t\tif (document.all) \n"+
        "\t\t{ \n"+
        "\t\t\tdocument.all.rmbmenu.style.pixelLeft = event.clientX; \n"+
        "\t\t\tdocument.all.rmbmenu.style.pixelTop = event.clientY; \n"+
        "\t\t\tdocument.all.rmbmenu.style.visibility = 'visible'; \n"+
        "\t\t} \n"+
        "\t\telse \n"+
        "\t\t{ \n"+
        "\t\t\tdocument.rmbmenu.left = evt.x; \n"+
        "\t\t\tdocument.rmbmenu.top = evt.y; \n"+
        "\t\t\tdocument.rmbmenu.visibility = 'show'; \n"+
        "\t\t} \n"+
        " \n"+
        "\t\tdispMenu = 1; \n"+
        "\t} \n"+
        " \n"+
        "\tfunction processMenu(evt) \n"+
        "\t{ \n"+
        "\t\t++mouseClicks; \n"+
        " \n"+
        "\t\tif( document.all ) \n"+
        "\t\t{ \n"+
        "\t\t\t// IE code \n"+
        "\t\t\tif( mouseClicks == 1 ) \n"+
        "\t\t\t{ \n"+
        "\t\t\t\t// LMC or RMC down \n"+
        "\t\t\t\t// clear menu in 5 seconds if no other mousedown \n"+
        "\t\t\t\tclearId = setTimeout( \"clearMenu()\", 500 ); \n"+
        "\t\t\t} \n"+
        "\t\t\telse if( mouseClicks == 2 ) \n"+
        "\t\t\t{ \n"+
        "\t\t\t\t// RMC up \n"+
        "\t\t\t\tclearTimeout( clearId ); \n"+
        "\t\t\t\tdisplayMenu(); \n"+
        "\t\t\t} \n"+
        "\t\t\telse if( mouseClicks == 3 ) \n"+
        "\t\t\t{ \n"+
        "\t\t\t\t// LMC or RMC down while menu is displayed \n"+
        "\t\t\t\tclearMenu(); \n"+
        "\t\t\t\treturn true; \n"+
        "\t\t\t} \n"+
        "\t\t\telse \n"+
        "\t\t\t{ \n"+
        "\t\t\t\t// oops, shouldn't have gotten here, so reset everything \n"+
        "\t\t\t\tclearMenu(); \n"+
        "\t\t\t} \n"+
        "\t\t} \n"+
        "\t\telse \n"+
        "\t\t{ \n"+
        "\t\t\t// Netscape code \n"+
        "\t\t\t// ### NETSCAPE CODE UNTESTED \n"+
        "\t\t\tif( dispMenu > 0 ) \n"+
        "\t\t\t{ \n"+
        "\t\t\t\tclearMenu(); \n"+
        "\t\t\t} \n"+
        "\t\t\telse \n"+
        "\t\t\t{ \n"+
        "\t\t\t\tdisplayMenu(evt); \n"+
        "\t\t\t} \n"+
        "\t\t} \n"+
        " \n"+
        "\t\treturn false; \n"+
        "\t} \n"+
        " \n"+
        " \n"+
        "\tif (document.all) \n"+
        "\t{ \n"+
        "\t\t// IE code. \n"+
        "\t\t// this intercepts mouse clicks on the entire page. \n"+
        "\t\tif (navigator.userAgent.toLowerCase().indexOf('msie 5') != -1) \n"+
        "\t\t{ \n"+
        "\t\t\tdocument.oncontextmenu = processMenu; \n"+
        "\t\t\tdocument.onmousedown = processMenu; \n"+
        "\t\t} \n"+
        "\t} \n"+
        "\telse if (document.layers) \n"+
        "\t{ \n"+
        "\t\t// Netscape code. \n"+
        "\t\t// this intercepts mouse clicks on the entire page. \n"+
        "\t\t// window.captureEvents(Event.MOUSEDOWN); \n"+
        "\t\tdocument.onmousedown=processMenu; \n"+
        "\t} \n"+
        "--> \n"+
        "</SCRIPT> \n"+
        "\t \n");

        // The stylesheet path is relative, so the page must sit one directory below the folder
        // holding Html.
        return htmlJS;
    }

}
