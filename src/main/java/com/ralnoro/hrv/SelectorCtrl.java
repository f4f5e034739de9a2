package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
<P>Generates a highly configurable HTML form and JavaScript functions that
allow the user to select items from a list of choices and move the items to
another list.</P>

<B><U>Defaults:</U></B>

<PRE>  HTML Form Tag - Enabled
  Move All Button - Displayed
  List Headers - Displayed
  Source Field Updating - Enabled
  Target Field Duplicates - Disabled
  Target Ordering - Disabled
  Button Images - Disabled
  <BR>
  Alphabetize Source List - False
  Alphabetize Target List - False<BR>
  Left Button Text - &amp;nbsp;&amp;lt;&amp;nbsp;
  Right Button Text - &amp;nbsp;&amp;gt;&amp;nbsp;<BR>
  Double Left Button Text - &amp;lt;&amp;lt;
  Double Right Button Text - &amp;gt;&amp;gt;<BR>
  Button Width - 50<BR><BR>
  List Width - 350
  Min List Size - 8
  Max List Size - 10
  <BR>
  Source Header - <EMPTY>
  Target Header - <EMPTY>
  Target Trigger - <EMPTY>
  Source Trigger - <EMPTY>
  Up Order Trigger - <EMPTY>
  Down Order Trigger - <EMPTY>
</PRE>

<P><B><U>See Also:</U></B></P>

<UL>
  {@link com.ralnoro.hrv.NamedList} <BR>
</UL>
*/

public class SelectorCtrl
{
  //------------------------------------------------------
  // Private setting 
  //------------------------------------------------------

  // Defaults

  private static String
    DOUBLE_LEFT_TEXT = "&lt;&lt;",
    DOUBLE_RIGHT_TEXT = "&gt;&gt;",
    LEFT_TEXT = "&nbsp;&lt;&nbsp;",
    RIGHT_TEXT = "&nbsp;&gt;&nbsp;",
    BUTTON_WIDTH = "50";

  private boolean
    writeForm = true,
    writeJavaScript = true,
    allowMoveAll = true,
    useIconBtns = false,
    srcAlphaOrder = false,
    trgAlphaOrder = false,
    showListHeaders = true,
    allowSrcUpdate = true,
    allowTrgDups = false,
    enableOrdering = false;

  /**
   * Empty strings mean "not set": an empty action leaves out the attribute, and an empty trigger
   * adds no call.
   */
  private String
    formaction = "",
    formtarget = "", 
    htmlTopForm = "",
    htmlEndForm = "",
    srcId = "",
    trgId = "",
    srcHeader = "",
    trgHeader = "",
    trgPreTrigger = "",
    trgPostTrigger = "",
    srcPreTrigger = "",
    srcPostTrigger = "",
    upPreTrigger = "",
    upPostTrigger = "",
    downPreTrigger = "",
    downPostTrigger = "";

  /**
   * A maxTrgCount of -1 means no limit, and any value of 0 or less switches off the limit fields
   * and handler. The setters keep minRows no greater than maxRows.
   */
  private int
    minRows = 8,
    maxRows = 10,
    listWidth = 350,
    maxTrgCount = -1;

  private String
    doubleLeftIcon = "",
    doubleRightIcon = "",
    leftIcon = "",
    rightIcon = "",
    headerStyle = "barHeader";

  /**
   * srcName and trgName start as null and have to be set before toHtml.
   */
  private String
    formname = "",
    srcName,
    trgName;

  private NamedList
    srcList,
    trgList;

  private HttpSession session = null;

  private static final int DEBUG = 0;

  private JspWriter out;

//------------------------------------------------------
// Public methods
//------------------------------------------------------

   /**
   * Generates a selector control.
   */

  public SelectorCtrl( HttpSession session )
  {
      // The writer is fetched once here, and write(null) uses it later.
      out = HrvInfo.getJspWriter( session );
      this.session = session;
  }

   /**
   * Generates a selector control.
   *
   * @param session      HTTP session.
   * @param formname     Form name. 
   * @param formaction   Form file.
   */

  public SelectorCtrl( HttpSession session, String formname, String formaction )
  {
      this.writeForm = true;
      this.formname = formname;
      this.formaction = formaction;
      out = HrvInfo.getJspWriter( session );
      this.session = session;
  }

  /**
  * Returns the Form name of a selector.
  */
  public String getFormName()
  {
    return this.formname;
  }

   /**
   * Sets the Form name of a selector.
   *
   * @param formname   Form name.
   */

  public void setFormName( String formname )
  {
    this.formname = formname;
  }

  /**
   * Gets the Form file of a selector.
   */
  public String getFormAction()
  {
    return this.formaction;
  }

   /**
   * Sets the Form file of a selector.
   *
   * @param formaction   Form file.
   */

  public void setFormAction( String formaction )
  {
    this.formaction = formaction;
  }

  /**
   * Displays form-controlled HTML tags when rendering a selector. 
   * The default is yes.
   */
  public void setFormTagEnabled( boolean value )
  {
    writeForm = value;
  }

   /**
   * Sets selector JavaScript handling. First ensure that JavaScript files 
   * are being loaded somewhere in the HTML page.
   *
   * @param value   Enabled.
   */

  public void setJavaScriptEnabled( boolean value )
  {
    writeJavaScript = value;
  }

  /**
  * Returns the additional top HTML string.
  */
  public String getAdditionalTopHtml()
  {
    return this.htmlTopForm;
  }

  /**
   * Sets the additional top HTML string.
   */
  public void setAdditionalTopHtml( String html )
  {
    this.htmlTopForm = html;
  }

  /**
  * Returns the additional end HTML string.
  */
  public String getAdditionalEndHtml()
  {
    return this.htmlEndForm;
  }

   /**
   * Sets the additional end HTML string.
   */

  public void setAdditionalEndHtml( String html )
  {
    this.htmlEndForm = html;
  }

   /**
   * Enables or disables the move all to target button.
   *
   * @param value   Enabled.
   */

  public void setMoveAllEnabled( boolean value )
  {
    allowMoveAll = value;
  }

  /**
   * Alphabetizes the source list. The default is false.
   */
  public void alphabetizeSource( boolean value )
  {
    srcAlphaOrder = value;
  }

  /**
   * Alphabetizes the target list. The default is false.
   */
  public void alphabetizeTarget( boolean value )
  {
    trgAlphaOrder = value;
  }

   /**
  * Sets whether or not items are to be removed from the source field when 
  * placed in the target field.
  *
  * @param value   Enabled.
  */

  public void setSourceUpdateEnabled( boolean value )
  {
    allowSrcUpdate = value;
  }

   /**
  * Sets whether or not to allow source items to be added to
  * the target field more than once.
  *
  * @param value   Enabled.
  */

  public void setTargetDuplicatesEnabled( boolean value )
  {
    allowTrgDups = value;
  }

   /**
   * Enables the target list to be reordered after selection.
   *
   * @param value   Enabled.
   */

  public void enableTargetOrdering( boolean value )
  {
    enableOrdering = value;
  }

   /**
   * Sets the button image flag. The default is disabled.
   *
   * @param value   Enabled.
   */

  public void setIconBtnsEnabled( boolean value )
  {
    useIconBtns = value;
  }

  /**
  * Returns the HTML for the double left button image.
  */
  public String getDoubleLeftIcon()
  {
    return this.doubleLeftIcon;
  }

   /**
   * Sets the HTML for the double left button image.
   */

  public void setDoubleLeftIcon( String htmlTag )
  {
    this.doubleLeftIcon = htmlTag;
  }

  /**
  * Returns the HTML for the double right button image.
  */
  public String getDoubleRightIcon()
  {
    return this.doubleRightIcon;
  }

   /**
   * Sets the HTML for the double right button image.
   */

  public void setDoubleRightIcon( String htmlTag )
  {
    this.doubleRightIcon = htmlTag;
  }

  /**
  * Returns the HTML for the left button image.
  */
  public String getLeftIcon()
  {
    return this.leftIcon;
  }

   /**
   * Sets the HTML for the left button image.
   */

  public void setLeftIcon( String htmlTag )
  {
    this.leftIcon = htmlTag;
  }

  /**
  * Returns the HTML for the right button image.
  */
  public String getRightIcon()
  {
    return this.rightIcon;
  }

   /**
   * Sets the HTML for the right button image.
   */

  public void setRightIcon( String htmlTag )
  {
    this.rightIcon = htmlTag;
  }

  /**
   * Displays list headers. The default is enabled.
   */
  public void setListHeadersEnabled( boolean value )
  {
    showListHeaders = value;
  }

  /**
  * Returns the source field header.
  */
  public String getSourceHeader()
  {
    return this.srcHeader;
  }

   /**
   * Sets the text of the source field header.
   *
   * @param headerText   Source field header text.
   */

  public void setSourceHeader( String headerText )
  {
    this.srcHeader = headerText;
  }

  /**
  * Returns the target field header.
  */
  public String getTargetHeader()
  {
    return this.trgHeader;
  }

   /**
   * Sets the text of the target field header.
   *
   * @param headerText   Target field header text.
   */

  public void setTargetHeader( String headerText )
  {
    this.trgHeader = headerText;
  }

  /**
  * Returns the style name of the selector headers.
  */
  public String getHeaderStyle()
  {
    return this.headerStyle;
  }

   /**
   * Sets the style name of the selector headers.
   *
   * @param style   Header style name.
   */

  public void setHeaderStyle( String style )
  {
    this.headerStyle = style;
  }

  /**
  * Gets the JavaScript function that is called before the move to target 
  * action is taken.
  */
  public String getTargetPreTrigger()
  {
    return this.trgPreTrigger;
  }

   /**
   * Sets an Javascript function (ie. myTrackingFunction()) to be called
   * just before a move to target action is taken.  
   * The function must be present in the HTML page.
   *
   * @param func        The function name.
   */

  public void setTargetPreTrigger( String  func )
  {
    // The string is inserted unchanged as a JavaScript condition inside a double-quoted onClick
    // attribute. It must be an expression whose truth decides whether the move runs, such as
    // myCheck(), and must not contain double quotes.
    this.trgPreTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called after the move to target 
  * action is taken.
  */
  public String getTargetPostTrigger()
  {
    return this.trgPostTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just after a move to target action is taken. 
   * The function must be present in the HTML page.
   *
   * @param func      The function name.
   */

  public void setTargetPostTrigger( String  func )
  {
    // Post triggers are appended as a statement followed by a semicolon, inside the same
    // double-quoted attribute.
    this.trgPostTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called before the move to source 
  * action is taken.
  */
  public String getSourcePreTrigger()
  {
    return this.srcPreTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just before a move to source action is taken. 
   * The function must be present in the HTML page.
   *
   * @param func       The function name.
   */

  public void setSourcePreTrigger( String  func )
  {
    this.srcPreTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called after the move to source 
  * action is taken.
  */
  public String getSourcePostTrigger()
  {
    return this.srcPostTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just after a move to source action is taken.  
   * The function must be present in the HTML page.
   *
   * @param func      The function name.
   */

  public void setSourcePostTrigger( String  func )
  {
    this.srcPostTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called before the up order 
  * action is taken.
  */
  public String getUpPreTrigger()
  {
    return this.upPreTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just before the Up Order button action is taken. 
   * The function must be present in the HTML page.
   *
   * @param func   The function name.
   */

  public void setUpPreTrigger( String  func )
  {
    this.upPreTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called after the up order
  * action is taken.
  */
  public String getUpPostTrigger()
  {
    return this.upPostTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just after the Up Order button action is taken.
   * The function must be present in the HTML page.
   *
   * @param func  The function name.
   */

  public void setUpPostTrigger( String  func )
  {
    this.upPostTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called before the down order
  * action is taken.
  */
  public String getDownPreTrigger()
  {
    return this.downPreTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just before the Down Order button action is taken.
   * The function must be present in the HTML page.
   *
   * @param func   The function name.
   */

  public void setDownPreTrigger( String  func )
  {
    this.downPreTrigger = func;
  }

  /**
  * Gets the JavaScript function that is called after the down order
  * action is taken.
  */
  public String getDownPostTrigger()
  {
    return this.downPostTrigger;
  }

   /**
   * Sets a Javascript function (ie. myTrackingFunction()) to be called
   * just after the Down Order button action is taken.
   * The function must be present in the HTML page.
   *
   * @param func  The function name.
   */

  public void setDownPostTrigger( String  func )
  {
    this.downPostTrigger = func;
  }

  /**
  * Returns the source and target list maximum display size.  If either list is 
  * larger than this size, a scroll bar will be shown.
  */
  public int getMaxRows()
  {
    return this.maxRows;
  }

  /**
   * Sets the maximum size of the source and target lists. Any entries
   * beyond this limit will result in the display of a scroll bar. The
   * default is ten rows.
   */
  public void setMaxRows( int size )
  {
    // A value below the current minimum is ignored without error. To shrink both bounds, set the
    // minimum first; to grow both, set the maximum first.
    if( size >= minRows )
      this.maxRows = size;
  }

  /**
  * Returns the source and target list minimum display size.
  */
  public int getMinRows()
  {
    return minRows;
  }

   /**
   * Sets the minimum size of the source and target lists. The default is eight rows.
   *
   * @param size    Number of rows.
   */

  public void setMinRows( int size )
  {
    // Zero, negative values and values above the current maximum are ignored without error.
    if( 0 < size && size <= maxRows )
      this.minRows = size;
  }


  /**
  * Specifies the maximum number of items that can be selected before a warning
  * message is displayed.
  */
  public void setMaxTargetItems( int amount )
  {
    // The amount is stored without checks; 0 or less disables the limit.
    this.maxTrgCount = amount;
  }

  /**
  * Returns the SelectorCtrl size based on the number of selectorlist entries.
  */
  public int getListSize()
  {
    int srcLen = ( srcList == null )? 0 : srcList.length();
    int trgLen = ( trgList == null )? 0 : trgList.length();
    // Height is one row more than the longer list, capped at maxRows and raised to minRows. With
    // the defaults 8 and 10, lists of 3 and 12 items give min(13, 10) = 10, and two empty lists
    // give max(8, 1) = 8. Both lists use this one value, so source and target render with the same
    // height.
    int size = Math.min( Math.max(srcLen, trgLen) + 1, maxRows );
    // Because the setters keep minRows no greater than maxRows, the result always lies between the
    // two bounds.
    return Math.max( this.minRows, size );
  }

  /**
  * Returns the SelectorCtrl width.
  */
  public int getListWidth()
  {
    return this.listWidth;
  }

   /**
   * Sets the SelectorCtrl list width.
   */

  public void setListWidth( int width )
  {
    this.listWidth = width;
  }

  /**
  * Returns the source list.
  * @see #setSourceList
  */
  public NamedList getSourceList()
  {
    return this.srcList;
  }

  /**
  * Sets the source list of entries for a {@link SelectorCtrl}.
  *
  * @param list  A NamedList of unselected entries.
  */

  public void setSourceList( NamedList list )
  {
    this.srcList = list;
  }

  /**
  * Returns the target list.
  * @see #setTargetList
  */
  public NamedList getTargetList()
  {
    return this.trgList;
  }


   /**
  * Sets the target list of entries for a {@link SelectorCtrl}.
  *
  * @param list   A NamedList of selected entries.
  */

  public void setTargetList( NamedList list )
  {
    this.trgList = list;
  }

  /**
  * Returns the source HTML field id.
  */
  public String getSourceId()
  {
    return this.srcId;
  }

  /**
   * Sets the source list HTML id tag.
   *
   * @param id   HTML ID (ie, myHtmlId).
   */
  public void setSourceId( String id )
  {
    this.srcId = id;
  }

  /**
  * Returns the target HTML field id.
  */
  public String getTargetId()
  {
    return this.trgId;
  }

   /**
  * Sets the target list HTML id tag.
  *
  * @param id   HTML ID (ie, myHtmlId).
  */

  public void setTargetId( String id )
  {
    this.trgId = id;
  }

  /**
  * Returns the source HTML field name.
  */
  public String getSourceName()
  {
    return this.srcName;
  }

  /**
  * Sets the source list HTML name tag. The name is used by the selector 
  * scripts to reference the source list. Before calling <code>write</code>
  * or <code>toHtml</code> be sure to set this value.
  * @param name   HTML list name.  (ie, list1)
  */

  public void setSourceName( String name )
  {
    this.srcName = name;
  }

  /**
   * Returns the target HTML field name.
   */
  public String getTargetName()
  {
    return this.trgName;
  }

  /**
  * Sets the target list HTML name tag. The name is used by the selector 
  * scripts to reference the target list. Before calling <code>write</code> 
  * or <code>toHtml</code> be sure to set this value.
  * @param name  HTML list name.  (ie, list1)
  */

  public void setTargetName( String name )
  {
    this.trgName = name;
  }

  /**
  * Prints out a {@link SelectorCtrl}'s HTML code.
  * @param writer JspWriter
  * @exception Exception when writer cannot be accessed.
  */
  public void write( JspWriter writer )  throws Exception
  {
    // A null writer falls back to the writer taken from the session at construction.
    if( writer == null ) writer = out;
    String outStr = toHtml();

    try{ writer.println(outStr); }
    catch(Exception e) { throw e; }
  }

  /**
   * Output order is the optional script include, the submit function, the form start, the table,
   * the header row, the list row, the optional order row, the optional limit fields and the form
   * end. srcName and trgName are pasted in as given, so a null name appears as the text "null". A
   * trgName of "list2" yields the function list2_SUBMIT().
   */
  public String toHtml()
  {
    String outStr = "";

    // Print required JavaScript file

    if( writeJavaScript )
    {
      // When this is disabled, the page itself has to load the script that supplies submitSelector
      // and the move functions referenced below.
      outStr += "\n<script language=\"JavaScript\" "
        + "src=\"../Html/selector.js\"></script>";
    }

    // Print JavaScript function to call check field and submit

    outStr += "\n<script language=\"JavaScript\">"
      + "\n  function "+trgName+"_SUBMIT()"
      + "\n  {"
      + "\n    submitSelector('" + formname + "','" + trgName + "','" + srcName + "');"
      + "\n  }"
      + "\n</script>\n";

    // Write form

    if( writeForm )
    {
      outStr += "\n<form name=\""+formname+"\"";

      // An empty action or target leaves the attribute out.
      if (formaction.length() > 0)
       outStr += " action=\"" + formaction + "\"";

      if (formtarget.length() > 0)
       outStr += " target=\"" + formtarget + "\"";

      outStr += ">";
    }

    // Set common selector list attributes

    outStr += "\n<table cellspacing=\"0\" border=\"0\">\n";

    // Print headers

    if( showListHeaders )
    {
      // Header cells reuse listWidth and BUTTON_WIDTH so they line up with the list and button
      // columns below.
      outStr += "\n<tr>"
        + "\n  <td width=\""+listWidth+"\" class=\""+headerStyle+"\">"+srcHeader+"</td>\n"
        + "  <td width=\""+BUTTON_WIDTH+"\"></td>\n"
        + "  <td width=\""+listWidth+"\" class=\""+headerStyle+"\">"+trgHeader+"</td>\n"
        + "</tr>\n";
    }

    // Set sort if true

    if( srcAlphaOrder ) srcList.sortByAscendingValue(false);
    // Sorting runs before the select lists are written, so options appear in sorted order. With
    // alphabetizing on, the matching list must be set, or the call throws a NullPointerException.
    if( trgAlphaOrder ) trgList.sortByAscendingValue(false);

    // Print selector

    outStr += "<tr>\n";
    // Source, buttons and target fill one row as three cells. Only the source call passes true,
    // which adds the onChange handler and the hidden fields.
    outStr += toHtmlSelector( srcList, srcId, srcName, true );
    outStr += toHtmlButtons();
    outStr += toHtmlSelector( trgList, trgId, trgName, false );
    outStr += "</tr>\n";

    // Print order buttons

    if( enableOrdering ) outStr += toHtmlOrderButtons();

    // End of table
    
    outStr += "</table>\n";

    // Write hidden fields if max items is set

    if( maxTrgCount > 0 )
    {
      // The limit messages are looked up only when a limit is set, so a limit of 0 or the default
      // -1 writes neither these fields nor the onChange handler. For trgName "list2" the fields
      // are named list2SelectErr and list2MoveErr.
      VisMsg msg = VisMsg.getInstance(session);	
      // The limit is passed as text to fill the message parameter.
      String selectErr = msg.getSentenceParameters("SELCTRLselectError", String.valueOf(maxTrgCount) );
      String moveErr  = msg.getSentenceParameters("SELCTRLmoveError", String.valueOf(maxTrgCount) );

      outStr += "<input type=hidden name=\"" + trgName + "SelectErr"
        + "\" value=\"" + selectErr + "\">\n";

      outStr += "<input type=hidden name=\"" + trgName + "MoveErr"
        + "\" value=\"" + moveErr + "\">\n";
    }

    // End form tag

    if( writeForm ) outStr += "</form>\n";
    return outStr;
  }


//------------------------------------------------------
// Private methods
//------------------------------------------------------

  //
  // Generates the HTML for a selector list.
  //

  private String toHtmlSelector( NamedList list, String id,
    String elementName, boolean src )
  {
    String jsCall = "";

    // Max items size

    if( src && maxTrgCount > 0 )
    {
      // The handler is attached only to the source list and only when a limit is set.
      jsCall = " onChange=\"processSrcClick('" + formname + "','"
        + trgName + "','" + srcName +"',"+maxTrgCount+");\" ";
    }

    // Get listSize
    int listSize = getListSize();
      
    // Set selector tag

    String outStr = "  <td width=\""+listWidth+"\">\n"
      + "    <select name=\""+elementName+"\" id=\""+id+"\" "
      + "multiple size=\"" + listSize + "\" "
      + "width=\""+listWidth+"\" "
      + "style=\"width:"+listWidth+"\"" + jsCall + ">\n";

    // Loop thru selector list

    if( list != null )
    {
      // The entry name becomes the option value submitted with the form, and the entry value
      // becomes the visible text; both are escaped.
      for( int i=0; i<list.length(); i++ )
      {
        String name  = list.getName(i);
        // Values must be Strings; any other type fails the cast with a ClassCastException.
        String value = (String)list.getValue(i);

        // Print selector entry

        outStr += "      <option value=\""+encodeHtml(name)+"\">"+encodeHtml(value)+"</option>\n";
      }
    }

    // End tag

    outStr += "    </select>\n  </td>\n";

    // Write hidden fields if max items is set

    if( src && maxTrgCount > 0 )
    {
      // These fields start fresh on each render. For elementName "list1" they are
      // list1_srcselected with an empty value and list1_numsrcselected with 0.
      outStr += "<input type=\"hidden\" name=\""+elementName+"_srcselected\" "
        + "value=\"\">\n";

      outStr += "<input type=\"hidden\" name=\""+elementName+"_numsrcselected\" "
        + "value=\"0\">\n";      
    }

    return outStr;
  }

  //
  // Encodes text for use in HTML content and quoted attribute values.
  //

  static String encodeHtml( String text )
  {
    // Null yields the text "null" rather than an exception. For the input a<b & "c" the result is
    // a&lt;b &amp; &quot;c&quot;.
    if( text == null ) return String.valueOf( text );
    // The capacity is only a starting size; each escaped character grows the output by up to five
    // characters.
    StringBuffer sb = new StringBuffer( text.length() );
    for( int i=0; i<text.length(); i++ )
    {
      char c = text.charAt(i);
      switch( c )
      {
        case '&':  sb.append("&amp;");  break;
        case '<':  sb.append("&lt;");   break;
        case '>':  sb.append("&gt;");   break;
        case '"':  sb.append("&quot;"); break;
        case '\'': sb.append("&#39;");  break;
        default:   sb.append(c);
      }
    }
    return sb.toString();
  }

  //
  // Generates the HTML for the selector's move buttons.
  //

  private String toHtmlButtons()
  {
    String outStr = "";

    // Code options

    String srcSort = "false";
    // srcSort becomes "true" when items stay in the source list after a move or the target accepts
    // duplicates. The same value is passed to all four move calls.
    if (allowSrcUpdate==false || allowTrgDups==true)
      srcSort = "true";

    // AllToTarget

    outStr += "";
    // Each handler is built as nested JavaScript. The pre_ check gates everything, an optional pre
    // trigger gates the move, and the post trigger runs only after the move. The closing braces
    // are appended in reverse order, so each closing brace must stay tied to the same condition
    // that opened it. Java prints the booleans as the JavaScript literals true and false, and an
    // unset limit is passed as -1.
    outStr += "if(pre_moveAllToTarget('"+formname+"','" + trgName+"','"+srcName+"',"+srcSort+","+trgAlphaOrder
              +","+allowTrgDups+","+maxTrgCount+")){";
    // A null or empty trigger adds nothing, leaving the move guarded only by the pre_ check.
    if (trgPreTrigger != null && trgPreTrigger.length() > 0)
      outStr += "if("+this.trgPreTrigger+"){";
    outStr += "moveAllToTarget('"+formname+"','" + trgName+"','"+srcName+"',"+srcSort+","+trgAlphaOrder
              +","+allowTrgDups+","+maxTrgCount+");";
    if (trgPostTrigger != null && trgPostTrigger.length() > 0)
      outStr += this.trgPostTrigger+";";
    if (trgPreTrigger != null && trgPreTrigger.length() > 0)
      outStr += "}";
    outStr += "}";
    String allToTarget = outStr;

    // AddToTarget

    outStr = "";
    outStr += "if(pre_moveToTarget('"+formname+"','" + trgName+"','"+srcName+"',"+srcSort+","+trgAlphaOrder
              +","+allowTrgDups+","+maxTrgCount+")){";
    if (trgPreTrigger != null && trgPreTrigger.length() > 0)
      outStr += "if("+this.trgPreTrigger+"){";
    outStr += "moveToTarget('"+formname+"','" + trgName+"','"+srcName+"',"+srcSort+","+trgAlphaOrder
              +","+allowTrgDups+","+maxTrgCount+");";
    if (trgPostTrigger != null && trgPostTrigger.length() > 0)
      outStr += this.trgPostTrigger+";";
    if (trgPreTrigger != null && trgPreTrigger.length() > 0)
      outStr += "}";
    outStr += "}";
    String addToTarget = outStr;

    // AllToSource

    outStr = "";
    // Moves back to the source pass srcAlphaOrder instead of trgAlphaOrder, and they carry neither
    // the duplicate flag nor the item limit.
    outStr += "if(pre_removeAllFromTarget('"+formname+"','"+trgName+"','"+srcName+"',"+srcSort+","+srcAlphaOrder+")){";
    if (srcPreTrigger != null && srcPreTrigger.length() > 0)
      outStr += "if("+this.srcPreTrigger+"){";
    outStr += "removeAllFromTarget('"+formname+"','"+trgName+"','"+srcName+"',"+srcSort+","+srcAlphaOrder+");";
    if (srcPostTrigger != null && srcPostTrigger.length() > 0)
      outStr += this.srcPostTrigger+";";
    if (srcPreTrigger != null && srcPreTrigger.length() > 0)
      outStr += "}";
    outStr += "}";
    String allToSource = outStr;

    // RemoveFromTarget

    outStr = "";
    outStr += "if(pre_removeFromTarget('"+formname+"','"+trgName+"','"+srcName+"',"+srcSort+","+srcAlphaOrder+")){";
    if (srcPreTrigger != null && srcPreTrigger.length() > 0)
      outStr += "if("+this.srcPreTrigger+"){";
    outStr += "removeFromTarget('"+formname+"','"+trgName+"','"+srcName+"',"+srcSort+","+srcAlphaOrder+");";
    if (srcPostTrigger != null && srcPostTrigger.length() > 0)
      outStr += this.srcPostTrigger+";";
    if (srcPreTrigger != null && srcPreTrigger.length() > 0)
      outStr += "}";
    outStr += "}";
    String removeFromTarget = outStr;

    // Set data entry buttons

    outStr = "\n  <td align=\"center\" width=\""+BUTTON_WIDTH+"\">\n"
      + "    <input type=\"button\" class=\"button\" "
      + "value=\"" + RIGHT_TEXT + "\" name=\"toTarget\" "
      + "onClick=\"" + addToTarget + "\"><br>\n"
      + "    <input type=\"button\" class=\"button\" "
      + "value=\"" + LEFT_TEXT + "\" name=\"toSource\" "
      + "onClick=\"" + removeFromTarget + "\"><br>\n";

    // Print move all buttons

    if( allowMoveAll )
    {
      outStr += "<br>\n    <input type=\"button\" class=\"button\" value=\""+
        DOUBLE_RIGHT_TEXT+"\" name=\"allToTarget\" "
        + "onClick=\"" + allToTarget + "\"><br>\n"
        + "    <input type=\"button\" class=\"button\" "
        + "value=\"" + DOUBLE_LEFT_TEXT + "\" name=\"allToSource\" "
        + "onClick=\"" + allToSource + "\"><br>\n";
    }
    outStr += "  </td>";

    // Return outstring

    return outStr;
  }

  //
  // Generates the HTML for the selector's order buttons.
  //

  private String toHtmlOrderButtons()
  {
    String outStr = "";

    // Up code

    outStr += "";
    // Unlike the move buttons there is no pre_ check here, so the pre trigger alone gates the
    // move. The calls name only the target list because ordering applies to it alone.
    if ( upPreTrigger != null && upPreTrigger.length() > 0 )
      outStr += "if("+this.upPreTrigger+"){";
    outStr += "moveItemsUp('"+formname+"','" + trgName+"');";
    if ( upPostTrigger != null && upPostTrigger.length() > 0 )
      outStr += this.upPostTrigger+";";
    if ( upPreTrigger != null && upPreTrigger.length() > 0 )
      outStr += "}";
    String upBtnCode = outStr;

    // Down code

    outStr = "";
    if ( downPreTrigger != null && downPreTrigger.length() > 0 )
      outStr += "if("+this.downPreTrigger+"){";
    outStr += "moveItemsDown('"+formname+"','" + trgName+"');";
    if ( downPostTrigger != null && downPostTrigger.length() > 0 )
      outStr += this.downPostTrigger+";";
    if ( downPreTrigger != null && downPreTrigger.length() > 0 )
      outStr += "}";
    String downBtnCode = outStr;

    // Button text

    VisMsg msg = VisMsg.getInstance(session);	
    // Order button labels come from the session's message source, while the move buttons use fixed
    // text.
    String upText   = msg.getLabel("Up");
    String downText = msg.getLabel("Down");

    // Print move buttons

    outStr = "\n  <tr><td></td><td></td>"
      + "\n  <td align=\"center\">\n    <input type=\"button\" "
      + "class=\"button\" value=\""+upText+"\" name=\"upButton\" "
      + "onClick=\"" + upBtnCode + "\">&nbsp;&nbsp;\n"
      + "    <input type=\"button\" class=\"button\" "
      + "value=\"" + downText + "\" name=\"downButton\" "
      + "onClick=\"" + downBtnCode + "\">\n  </td></tr>";

    return outStr;
  }
}
