/*
 * Renders HTML fragments for viewing and editing keyed items through a JspWriter taken from the
 * session: list tables with sort and display links, an edit form whose rows are text, password,
 * date or select inputs, and delete or update confirmation forms that post back to targetJSP. Call
 * setAttrNuemonic, then setKeyAttrName and setTargetJSP, before any output method, because
 * setKeyAttrName fetches the writer, message labels, code bean and session that the output methods
 * rely on. Label keys are built by putting attrNuemonic in front of attribute names. Some state
 * carries across calls: printKeyTableRow leaves a lockCode session flag that dropDown consumes,
 * and the banner and button headers print at most once per instance.
 */
package com.ralnoro.hrv;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

public class AuxItem
{
  private HrvInfo hrvInfo = HrvInfo.getInstance();
  /**
   * Session-bound collaborators, filled in by setKeyAttrName; the output methods dereference them
   * without checks, so calling one of them first fails with a NullPointerException.
   */
  private VisMsg visMsg = null;
  private CodeBean codeBean = null;
  private JspWriter out = null;
  private HttpSession session = null;

  String keyAttrName;  // Name of primary key of item (e.g., TOPIC)
  String keyAttrLabel; // Label of key
  String attrNuemonic; // Nuemonic of Items (e.g., attr_)
  String targetJSP; //Name of JSP targeted by form/hrefs
  /**
   * Latches so the banner and button section headers in dropDown appear only once per instance,
   * across all writeTable calls made on it.
   */
  private boolean bannerSet = false;
  private boolean buttonSet = false;
  /**
   * Names of attributes defined by the user's template, loaded in writeTable; dropDown disables
   * any select whose attribute name is in this list. The list keeps its old contents when a later
   * writeTable call has no template.
   */
  private List tempAttrList = null;


  public AuxItem() {}

 /**
  * Sets the name of the key attribute for the class.  If found, sets
  * the label for the attribute.
  */
  public void setKeyAttrName(HttpSession sess, String attrName)
  {
    // These are assigned before the null check, so the writer and labels are available even
    // without a key name; the session field, however, is stored only for a non-null name.
    visMsg  = VisMsg.getInstance(sess);
    codeBean = HrvInfo.getCodeBean(sess);
    out = HrvInfo.getJspWriter(sess);

    if( attrName == null) return;

    keyAttrName = attrName;

    // The label needs the nuemonic, so setAttrNuemonic must be called first; otherwise
    // keyAttrLabel stays null and the headers print the text null.
    if( attrNuemonic != null)
      keyAttrLabel = visMsg.getLabel(attrNuemonic+keyAttrName);

    session = sess;
    return;
  }

 /**
  * Sets the name of the jsp handler for commands (Entry point for update)
  */
  public void setTargetJSP(String JSP)
  {
    targetJSP = JSP;
  }

 /**
  * Sets the nuemonic for the item (e.g. attr_, hrv_,...)
  */
  public void setAttrNuemonic(String nuemonic)
  {
    attrNuemonic = nuemonic;
  }

 /**
  * Writes all rows in a table.  Used mainly in conjunction w/ list command
  */
  public void writeAllRows(String[] rows,
                           String [][]keyValues,
                           String []labels
                          )
    throws IOException, Exception
  {
    String type = HrvInfo.getBrowserType(session);

    // Non-IE browsers get a one-pixel table border; IE gets none.
    int border = 0;

    if (!type.equalsIgnoreCase("IE")) border = 1;

    // new form
    out.println ("<form name=\"NEWFORM\" target=\"_top\" action=\""
      + targetJSP + "\" method=\"POST\">");
    // The form has no visible controls; when submitted by name it only carries COMMAND=NEW to
    // targetJSP.
    out.println ("<input type=\"HIDDEN\" name=\"COMMAND\" value=\"NEW\">");
    out.println ("</form>");

    //TABLE/tr
    out.println ("<table  class=\"DATA\" align=\"LEFT\" cellspacing=\"0\" "
      + "border=\"" + border + "\">");
    out.println ("<tr>");

    //TH - key attr

    //if user add a sort
    if (attrNuemonic.equalsIgnoreCase("UserAttr_"))
      out.println("<th scope=\"col\">" + "<a target=\"_top\" href=\""
                  + targetJSP + "?command=LIST&sort=" + keyAttrName
                  + "\">"
                  + keyAttrLabel + "</a></th>");

    //put in normal label
    else
    out.println ("<th scope=\"col\">" + keyAttrLabel + "</th>");

    // One header per extra column; each label key is attrNuemonic plus the column name, and for
    // the user list the header also links to a LIST request sorted by that column.
    for (int intIndex = 0; intIndex < labels.length; intIndex++)
    {
      String strTemp = labels[intIndex];

      String label = visMsg.getLabel(attrNuemonic + strTemp);

      //if user add a sort
      if (attrNuemonic.equalsIgnoreCase("UserAttr_"))
      {
        out.println("<th scope=\"col\">" + "<a target=\"_top\" href=\""
                    + targetJSP + "?command=LIST&sort=" + strTemp
                    + "\">"
                    + label + "</a></th>" );
      }

      //put in normal label
      else
      out.println ("<th scope=\"col\">" + label + "</th>");
    }

    out.println ("</tr>");

    // rows and keyValues are parallel: row i's key is rows[i] and its other cells are
    // keyValues[i], so rows must be at least as long as keyValues or an
    // ArrayIndexOutOfBoundsException is thrown.
    for (int intIndex = 0; intIndex < keyValues.length; intIndex++)
    {
      //start of row
      out.println("<tr>");
      // The key is URL-encoded for the query string and then HTML-encoded for the attribute; a key
      // of a&b becomes a%26b in the link and a&amp;b in the visible text.
      String strTemp = rows[intIndex];

      //TD - first is key value
      out.println("<td scope=\"row\">" + "<a target=\"_top\" href=\""
      + targetJSP + "?"

      //add key name
      + keyAttrName

      + "=" + encodeHtml(URLEncoder.encode(strTemp, "UTF-8")) + "&command=DISPLAY\">" + encodeHtml(strTemp) + "</a></td>");

      //TD each keyValue
      for (int jdex = 0; jdex < keyValues[intIndex].length; jdex++)
      {
        out.println ("<td>" + encodeHtml(keyValues[intIndex][jdex])
                                        + "</td>");
      }

      out.println ("</tr>");

   }

    out.println ("</table>");

    return;
  }

 /**
  * Writes table w/ buttons
  */
  public void writeTable(String userName,
                         Object obj,
                         NamedList attrs,
                         NamedList values,
                         NamedList labels,
                         boolean isNew)
    throws IOException, Exception
  {
    // Delegates with refreshFlag false, so no retargeting script is written.
    writeTable( userName,obj, attrs, values, labels, isNew, false);
  }
    

  public void writeTable(String userName,
                         Object obj,
                         NamedList attrs,
                         NamedList values,
                         NamedList labels,
                         boolean isNew,
                         boolean refreshFlag)
    
    throws IOException, Exception
    


       {
    // toggle the sort order kept in the session
     String sortOrder = (String)session.getAttribute("sortOrder");
   // The stored order flips between the two spellings on every call, but only after some earlier
   // code has stored a value; with no attribute, nothing is set.
   if (sortOrder!=null)
    {
     if (sortOrder.equalsIgnoreCase("decending"))
     session.setAttribute("sortOrder","assending");
     else
     session.setAttribute("sortOrder","decending");
    }
    

     // A non-empty template attribute loads the user's template attribute names into tempAttrList;
     // any failure while loading is swallowed and leaves the list as it was.
     String userAttr_template= (String) attrs.getValue("template");
     try {if (userAttr_template!=null && !userAttr_template.equalsIgnoreCase(""))
     {
         UserBean user = new UserBean(session);
           user.setUser(userName);
           NamedList namelist = user.getUserTemplateAttributes();
            tempAttrList = namelist.names();
      }
     }
     catch(Exception e) {}
	
	// newItem is removed from attrs so it is not rendered as a row of its own; it is later passed
	// to printTableRow as the new-item marker. If getValue throws, newItem stays empty.
	String newItem="";
	try
	{
	newItem = (String)attrs.getValue("newItem");
	attrs.remove("newItem");
	}
	catch(Exception e) {}


    String pagetype = HrvInfo.getBrowserType(session);

    int border = 0;

     if (!pagetype.equalsIgnoreCase("IE")) border = 1;

    String submitType = "NEW";
    String password = "";

    out.println("<table border=\"0\" width=\"100%\" height=\"100%\">");

    // New form
    out.println ("<form name=\"ATTRFORM\" target=\"_top\" action=\""
      + targetJSP + "\" method=\"POST\" >");
    // COMMAND is UPDATE whether or not isNew is set; the userName, edit and ISNEW fields are
    // written empty.
    out.println ("<input type=\"HIDDEN\" name=\"COMMAND\" value=\"UPDATE\">");
    out.println ("<input type=\"HIDDEN\" name=\"userName\" value=\"\">");
    out.println ("<input type=\"HIDDEN\" name=\"edit\" value=\"\">");
    out.println ("<input type=\"HIDDEN\" name=\"ISNEW\" value=\"\">");
     // Table
    out.println("<tr align=\"CENTER\"><td valign=\"CENTER\">");
    out.println("<table name=\"ATTRTABLE\" class=\"ENTRYBOX\""
                + " cellspacing=\"0\" border=\"" + border + "\">");
    // The key row comes next: for a new item it is an editable text input prefilled with userName,
    // otherwise printKeyTableRow applies its read-only and self-edit rules.
    out.println("<br><br>");

    // Print the key value row
              if (isNew)
    printTableRow(keyAttrName,keyAttrLabel,userName,newItem);
    else
    printKeyTableRow(keyAttrName,keyAttrLabel,userName);


    String strAttrName;
    String strAttrValue;
    String strAttrLabel;

   // We now print a row for each Attribute.
    for(int intIndex = 0; intIndex < attrs.length(); intIndex++)
    {
      // Each attribute in attrs becomes one row, in list order; for a new item the stored value is
      // ignored and the input starts empty.
      strAttrName = attrs.getName(intIndex);

      // Retrieve attr values
      if(!isNew)
        strAttrValue =    (String) attrs.getValue( strAttrName );
      else
        strAttrValue = "";
      
      // Print the table data for the row
       strAttrLabel = (String) labels.getValue(strAttrName);
      // An attribute missing from the labels list falls back to its raw name as the label.
      if (strAttrLabel==null)
      {strAttrLabel = strAttrName;}	
    
      // values is keyed by the upper-cased attribute name. No entry gives a plain text row, a
      // String entry names a special input type, and a String[] entry is the option list for a
      // select.
      if(values.getValue( strAttrName.toUpperCase() ) == null)
    	
      {
      printTableRow(strAttrName,strAttrLabel,strAttrValue,newItem);
      }
      else
      {
        
        // The cast to String fails for an option array, and the ClassCastException is what routes
        // that case to dropDown.
        try
        {
          printSelect( (String) values.getValue(  strAttrName.toUpperCase() ) ,
                       strAttrName, strAttrLabel, strAttrValue);

        }
        catch(ClassCastException cce)
        {
          try
          {
          
          // The select kind comes from a companion entry named after the upper-cased attribute
          // plus _num; for attribute seccode that is SECCODE_num.
          String temp = strAttrName.toUpperCase();
          Object temp2 = values.getValue(temp+"_num");
          dropDown((String []) values.getValue( strAttrName.toUpperCase() ) ,
                   strAttrName, strAttrLabel, strAttrValue, temp2 );
          }
          catch(ClassCastException cce2)
          {
            // Any other value type is written out as plain diagnostic text instead of an input.
            out.println( "<br> attrname is " + strAttrName
                         + " <br>attrvalue is "
                         + values.getValue(strAttrName.toUpperCase())); 
          }

        }
      }
    } //end for

    out.println("</table>");
    out.println("</td></tr>");
    out.println("</form>");
    out.println("</table>");
    

    
    // With refreshFlag, the form is pointed at the current frame and userlistc.jsp instead of the
    // top window and targetJSP, and the BUTTONS frame is sent to its NEW state.
    if (refreshFlag)
     {

        //keep selections from being overwritten when details are checked
        
        out.println("<SCRIPT LANGUAGE='JavaScript'>");
        out.println("document.ATTRFORM.target='';");
        out.println("document.ATTRFORM.action='userlistc.jsp';");
        out.println("parent.BUTTONS.document.location.href='../Jsp/userlistBtns.jsp?COMMAND=NEW';");
        out.println("</SCRIPT>");
        
      }
    
    return;
   }

   /**
  * Prompts for deletion of item
  */
    public void deleteItemPrompt(String strItem)
    throws IOException, Exception
    {
           // A separate label source is fetched here for the dependency message; the confirm text
           // uses the visMsg field set by setKeyAttrName.
           VisMsg visMsgTemp = VisMsg.getInstance(session);

      //get security codes set
      codeBean = HrvInfo.getCodeBean(session);
       // Dependents are searched only when strItem is itself a security code; for any other item
       // the list stays empty and no warning is shown.
       Set codeSet = codeBean.getSecurityCodes();

       // Initalize the tally of dependent codes that inherit attributes
       //from the code to be deleted
       List dependentCodeList = new ArrayList();

        //the code to be deleted is a security
        // look through all the security codes for dependants
 
    if (codeSet.contains(strItem))
    {
          
     //iterator used to go through the list of all codes
        Iterator iterator = codeSet.iterator();
     
     //attrName is each security code in 'Iterator
        String attrName;
         // Every security code is scanned, strItem included.
         while(iterator.hasNext())
         {    
          //found get security code
          attrName = (String)iterator.next();

     //search all codes for the code to be deleted in their inherit tags
     //this find what other codes depend on the code to be deleted for their
     //attributes
    
          //get inherit codes from the codes attrs
        NamedList tempAttrs = codeBean.getAttributes(attrName);

        //find the inherit list for the code in focus (ATTRNAME)
       String inheritValues = (String) tempAttrs.getValue("inherit");

      //make sure it isnt null
      if (inheritValues!=null)
      {
       if (!inheritValues.equals("")) //there is an inherit list
       {
        // inherit is a comma-separated list compared without regard to case: deleting A while code
        // B has inherit x,a adds B's desc. A code that lists the item twice is added twice.
        StringTokenizer st = 
          new StringTokenizer(inheritValues,",");
        while (st.hasMoreTokens())
        {
         //is the code to be deleted in a codes inherit list?
         //if so someone depends on it - get that topic!
         if (st.nextToken().equalsIgnoreCase(strItem))
        {
               dependentCodeList.add(tempAttrs.getValue("desc"));  
        }
      }

       }
      }
     
      }
    }
    

 
      //end security
 
   
      out.println( "<table border = 0 width = \"100%\" height=\"100%\">");
      // The question is the CONFIRMDELETE label for this nuemonic followed by the escaped item
      // name.
      out.println ("<tr align=\"center\"><td valign=\"center\"><b>"
      + visMsg.getLabel(attrNuemonic + "CONFIRMDELETE")
       + " " + encodeHtml(strItem) + "?");

      //is this a security code with dependant codes
      
      //if so print out a warning!
       if ( dependentCodeList.size() > 0)
       {
        // When there are dependents, a nested table lists each dependent's desc under the
        // inheritance warning.
        out.println("<br><table><tr><td></b>" + visMsgTemp.getLabel("CodeAttr_inheritMessage.txt")+ " " + encodeHtml(strItem) + "</td></tr> ");
      //write list of dependant codes

       for (int counter = 0; counter < dependentCodeList.size(); counter++)
       {
        out.println("<tr><td align=center>" + encodeHtml(dependentCodeList.get(counter)) + "</td></tr>");
       }

        out.println("</table>");
       }
      else
          {out.println ("</td></tr></table>");}
          
      // DELETEFORM has no visible button; it posts COMMAND=DELETE with the item under the field
      // named by keyAttrName.
      out.println ("<form name=\"DELETEFORM\" target=\"_top\" action=\""
        + targetJSP
        + "\" method=\"POST\">");
      out.println ("<input type=\"HIDDEN\" name=\"COMMAND\" value=\"DELETE\">");
      out.println ("<input type=\"HIDDEN\" name=\"" + keyAttrName + "\""
        + " value=\"" + encodeHtml(strItem) + "\">");
      out.println ("</form>");

      return;
    }

     /**
  * Prompts for update
  */
    public void updateItemPrompt(String strItem)
    throws IOException, Exception
    {
      // Like deleteItemPrompt, this writes the question and then a hidden form, here posting
      // COMMAND=UPDATE with the item key.
      out.println ("<BR> <CENTER> "
        + visMsg.getLabel(attrNuemonic+"CONFIRMUPDATE") +"?");

      out.println ("<form name=\"NEWFORM\" target=\"_top\" action=\""
        + targetJSP
        + "\" method=\"POST\">");
      out.println ("<input type=\"HIDDEN\" name=\"COMMAND\" value=\"UPDATE\">");
      out.println ("<input type=\"HIDDEN\" name=\"" + keyAttrName + "\""
        + " value=\"" + encodeHtml(strItem) + "\">");
      out.println ("</form>");

      return;
    }

    //HRVTableRow
    private void printTableRow(String attrName,
                               String attrLabel,
                               String attrValue, String newItem)
      throws IOException
    {
      // newItem controls how the password-like names encryptpw, encrypt and password render.
      // Unless newItem is new (any case), they become a PASSWORD input showing four spaces instead
      // of the stored value; for a new item they are plain text with the value. A null newItem
      // counts as not new.
      if (newItem==null)
      {newItem="";}

      // Double quotes become spaces so the value cannot end the value attribute early; all other
      // characters are written unchanged.
      attrValue = attrValue.replace('"',' ');

    //if not new and an encryption attr:password hide it
      if(!newItem.equalsIgnoreCase("new") && (attrName.equalsIgnoreCase("encryptpw") || attrName.equalsIgnoreCase("encrypt") || attrName.equalsIgnoreCase("password")))

      out.println ("<tr>"
        + "<td align=\"RIGHT\">" + attrLabel       + "</td>"
        + "<td>"
        + " <input type=\"PASSWORD\" name=\"" + attrName + "\" maxlength=\"16\" value=\"" + "    " + "\"></td></tr>");

      //if new and an encryption attr:password
      else if ((attrName.equalsIgnoreCase("encryptpw") || attrName.equalsIgnoreCase("encrypt") || attrName.equalsIgnoreCase("password")))

      out.println ("<tr>"
        + "<td align=\"RIGHT\">" + attrLabel       + "</td>"
        + "<td>"
        + " <input type=\"TEXT\" name=\"" + attrName + "\" maxlength=\"16\" value=\"" + attrValue + "\"></td></tr>");

      else
        out.println ("<tr>"
          + "<td align=\"RIGHT\">" + attrLabel       + "</td>"
          + "<td> <input type=\"TEXT\" name=\"" + attrName + "\" value=\"" + attrValue + "\"></td></tr>");
        return;
    }

    //USER and query are displayed slightly diff from above
    //CODE table
 private void printKeyTableRow(String attrName,
                               String attrLabel,
                               String attrValue)
                                throws IOException
    {
      // att is placed into the input tag as a bare attribute when the field must not be edited.
      String att="";

    //don't allow them to mess with their email*************
    if (attrName.equalsIgnoreCase("email"))
    {
      // An email key produces no row at all.
      return;
    }

    //don't allow them to mess with Topic and Links***************
     if (attrName.equalsIgnoreCase("TOPIC") || attrName.equalsIgnoreCase("LINKS"))
    {
      att = "readonly";
    }

    // the logged-in user can't edit or delete their own entry
    if (attrName.equalsIgnoreCase("USER") && attrValue.equals(HrvInfo.getUser(session)))
     {
       // When the key is the logged-in user, the field is read-only, the Delete button in the
       // BUTTONS frame is disabled, and lockCode tells dropDown to disable the next seccode
       // select.
       att="readonly";
       session.setAttribute("lockCode","true");

       out.println("<script language=\"JavaScript\">");
       out.println("parent.BUTTONS.document.BUTTONFORM.DELETE.disabled = true; ");
       out.println("</script>");
     }

      out.println ("<tr>"
           + "<td align=\"RIGHT\">" + attrLabel       + "</td>"
           + "<td> <input type=\"TEXT\"" + att + " name=\""
           + attrName + "\" value=\"" + encodeHtml(attrValue) + "\"></td></tr>");
      return;
    }

    
    /**
     * iterumType is the String held in values for the attribute: DATE gives a calendar picker, and
     * anything else gives a text input followed by a button captioned with that type.
     */
    private void printSelect(String iterumType,
                             String attrName, String attrLabel, String attrValue)
      throws IOException
    {
      // Handle date interface.
      if (iterumType.equals("DATE"))
      {
        printDate(attrName, attrLabel, attrValue);
      }
      else
        jspSelect(iterumType, attrName, attrLabel, attrValue);

      return;
    }

    private void jspSelect(String iterumType,
                           String attrName, String attrLabel, String attrValue)
      throws IOException
    {
      // The button has no handler here; its caption is iterumType.
      out.println ("<tr>"
        + "<td align=\"RIGHT\">" + attrLabel       + "</td>"
        + "<td> <input type=\"TEXT\" name=\"" + attrName + "\" value=\""
        + encodeHtml(attrValue) + "\">"
        + "<input type=\"BUTTON\" value=\""+ iterumType + "\"></td></tr>");

      return;
    }

    /**
     * Writes a select row for an option array, and num picks the kind: 3 is a three-row
     * multi-select with a blank first option, 4 is a single select with a blank first option, 1 is
     * preceded once by the banner header, 5 is preceded once by the buttons header and then
     * treated as 1, and 2 maps stored YES/NO to Yes/No labels.
     */
    private void dropDown(String[] options,
                          String attrName, String attrLabel, String attrValue,
                          Object num)
      throws IOException
    {
      String size = "";
      String mult = "";
      String blank = "";
      String selectText = "";

      // A stored value holds several selections joined by asterisks. StringTokenizer treats each *
      // as a delimiter, so A**B and A*B both give A and B, and an empty value gives no tokens and
      // no preselected option.
      StringTokenizer st = new StringTokenizer(attrValue, "**");
      int numToks = st.countTokens(); 
      selectText = "";
      String[] specifiedSelected = new String[numToks];
      

     for (int jdex = 0; jdex < numToks; jdex++)
        {
         specifiedSelected[jdex] = st.nextToken();
          
               }

     // num must be non-null; only its text form is compared, so an Integer 3 and a String 3 behave
     // alike.
     String enumType = num.toString();

     if (enumType.equals("3"))
     {
      size = " size=3";
      mult = " multiple";
     }
   
      if (enumType.equals("1") && bannerSet==false)
      {
        out.println ("<tr>"
          + "<td align=\"LEFT\"><B>"
          + visMsg.getLabel("CustomizeBanner") + "</B></td></tr>");
        bannerSet = true;
      }

     if (enumType.equals("5") && buttonSet==false)
     {
        out.println ("<tr>"
          + "<td align=\"LEFT\"><B>"
          + visMsg.getLabel("CustomizeButtons.txt") + "</B></td></tr>");
        buttonSet = true;
        // After the header is printed, 5 is handled as 1; the check below does the same for later
        // kind-5 fields.
        enumType = "1";
    }

    if (enumType.equals("5"))
      enumType = "1";

      out.println ("<tr>"
          + "<td align=\"RIGHT\">" + attrLabel + "</td>");

      // A select is disabled when its attribute belongs to the user's template; if tempAttrList is
      // null, the contains call throws and the catch leaves the select enabled.
      String locked="";
      try
      {
           if (tempAttrList.contains(attrName) )
            locked = "disabled";
      }
      catch(Exception e)
      {
          locked = "";
      }

    if (attrName.equalsIgnoreCase("seccode"))
    {

          // The lockCode flag set by printKeyTableRow disables this seccode select and is then
          // cleared, so only the next seccode select rendered in the session is locked.
          String lockValue = (String) session.getAttribute("lockCode");
         if (lockValue!=null)
     {
      if (lockValue.equals("true"))
      {
        
        locked = "disabled";
        session.setAttribute("lockCode","");

       
      }
    }
     }
   
      out.println("<td><select name=\"" + attrName + "\"" + size + mult + " " + locked + ">");
      // Kinds 3 and 4 allow an empty choice through a blank first option.
      if (enumType.equals("3") || enumType.equals("4"))
      {out.println("<option value=\"\"></option>" );}

      for (int optionsIndex = 0; optionsIndex < options.length; optionsIndex++)
      {
       // selected holds the option's submitted value: No by default, Yes for the first option, or
       // the option text itself for SECCODE, SUBSET and INHERIT, and also for TEMPLATE when the
       // option is unmatched.
       String selected="No";
       String option = options[optionsIndex];
       boolean found=false;

                // Stored YES and NO are rewritten in place to the localized Yes/No labels (kind 2)
                // or Show/Hide labels (kind 1) so they can match option text; the rewritten token
                // stays that way for every later option.
                for (int jdex = 0; jdex < specifiedSelected.length; jdex++)
                  {
                   
                   //if the value across the Db is YES and its a sec code value
                   //then we also need "yes" for the select
                   if (specifiedSelected[jdex].equalsIgnoreCase("YES") && enumType.equals("2"))
                   {
                    specifiedSelected[jdex] = visMsg.getLabel("Yes");
                   }
                   
                   if (specifiedSelected[jdex].equalsIgnoreCase("YES") && enumType.equals("1"))
                   {
                    specifiedSelected[jdex] = visMsg.getLabel("Show");
                   }
          
                  if (specifiedSelected[jdex].equalsIgnoreCase("NO") && enumType.equals("2"))
                   {
                    specifiedSelected[jdex] = visMsg.getLabel("No");
                   }
                   
                   if (specifiedSelected[jdex].equalsIgnoreCase("NO") && enumType.equals("1"))
                   {
                    specifiedSelected[jdex] = visMsg.getLabel("Hide");
                   }
                    
                    if (attrName.equalsIgnoreCase("TEMPLATE"))
                    {
                      
                     // TEMPLATE compares the whole stored value with the option, ignoring case,
                     // instead of comparing tokens.
                     if (attrValue.equalsIgnoreCase(option))
                     {
                     out.println("<option selected value=\"" + encodeHtml(option) + "\">"
                                  + encodeHtml(option) + "</option>");
                     found=true;
                  
                     } 
                    }
                   else
                  { 
                    //if the value in the select is in the value from the RDBMS
                   if (specifiedSelected[jdex].equals(option))
                   {
                     
                    // Example: kind 1, options Show then Hide, stored value YES. The token becomes
                    // the Show label; if the first option's text equals it, that option is written
                    // selected with value Yes, and the unmatched Hide is written with value No.
                    if (optionsIndex==0) //auth level
                    {selected = "Yes";}
                 //only interested in the value here because they are already
                 //checked
                   if (attrName.equalsIgnoreCase("SECCODE") || attrName.equalsIgnoreCase("SUBSET") || attrName.equalsIgnoreCase("INHERIT")) //interested in value of selected - not Yes
                    selected = option;

                     out.println("<option selected value=\"" + encodeHtml(selected) + "\">"
                                  + encodeHtml(option) + "</option>");
                     found=true;
                   
                   }
                  }

              }
        
        //put in unchecked options
        if (!found)
        {

        // Unmatched options follow the same value rules, with TEMPLATE also using the option text.
        if (optionsIndex==0) //auth level
             { selected = "Yes";}
            //interested in the value here
            if (attrName.equalsIgnoreCase("SECCODE") || attrName.equalsIgnoreCase("SUBSET") || attrName.equalsIgnoreCase("INHERIT") || attrName.equalsIgnoreCase("TEMPLATE")) //interested in value of selected - not Yes
            selected = option; 
                
                 out.println("<option value=\"" + encodeHtml(selected) + "\">"
                 + encodeHtml(option) + "</option>");
                   
        }  
              
      }
       
      out.println("</select></td></tr>");

      return;
    }
    

    /**
     * The onClick refers to document.ATTRFORM, so this row only works inside the form written by
     * writeTable; setDateField, doNothing and changeCursor must be defined by the page, and the
     * popup opens at the click position.
     */
    private void printDate(String attrName, String attrLabel, String attrValue)
                
      throws IOException
    {
      out.println ("<tr><td align=\"RIGHT\">" + attrLabel + "</td>");
      // This opens the cell for the date.
      out.println ("<td>");

      // readonly leaves the calendar popup as the only way to change the date in the browser.
      out.println ("<INPUT type=\"TEXT\" NAME=\""
                   + attrName
                   + "\" value=\""
                   + encodeHtml(attrValue)
                   + "\" "
                   + "class=\"dialogEdit\"  readonly></td>");
     
      // Then the cell for the calendar link
      out.println ("<td>");

      out.println ("<a HREF=\"javascript:doNothing()\" ");
      out.println ("   onClick=\"setDateField(document.ATTRFORM."        
                   + attrName
                   + ");");
      out.println ("   top.newWin = window.open('../Html/Calendar.html',"
                   +" 'cal', 'dependent=yes, width=210, height=230,left='");
      out.println ("   + event.screenX + ', top=' + event.screenY"
                   + " + ', titlebar=yes')\">");

      out.println ("<IMG SRC=\"../images/smallCalendar.gif\""
                   + " BORDER=0 title=\"Select Date\" ");
      out.println ("     onMouseOver=\"changeCursor(1)\""
                   +" onMouseOut=\"changeCursor(2)\">");
      out.println ("<font size=1>"
                   + visMsg.getLabel(attrNuemonic+"CALENDAR")
                   + "</font>");
      out.println ("</a>");

      out.println ("</td>");

      // Close the row.
      out.println ("</tr>");

      return;
    }


  /**
   * Get the display labels for a list of keys
   * @param keys NamedList
   * @param labels NamedList
   */
   public void getDisplayKeys( NamedList keys, NamedList labels )
     throws IOException
  {
    // Adds one label per key, in key order, using attrNuemonic plus the key name as the message
    // key; the labels list is modified in place.
    VisMsg visMsg = VisMsg.getInstance(session);

    for( int jdex=0; jdex < keys.length(); jdex++)
      {
	labels.add( keys.getName(jdex),
                    visMsg.getLabel( attrNuemonic+keys.getName(jdex)));
      }
    return;
 }

  /**
   * Print update confirmation
   */
   public void printUpdateConfirm( String item )
     throws IOException
   {
    VisMsg visMsg = VisMsg.getInstance(session);
     // The escaped item comes first, then the updateConfirm sentence for this nuemonic.
     out.println( encodeHtml(item) + " " +
     visMsg.getSentence( attrNuemonic+"updateConfirm")
     + "<br><br>");
    return;
   }

 /**
  * Print cannot-delete message
  */
  public void cantDelete( String strValue)
    throws IOException

  {
     // The escaped value comes before the AI_NODELETE sentence.
     out.println ("<br><p class=\"errmsg\"> "
       + encodeHtml(strValue) + " "
       + visMsg.getSentence("AI_NODELETE")
       + "</p>");
    return;
  }

  public void invalidCode()
    throws IOException

  {
     out.println ("<br><p class=\"errmsg\">"
       + visMsg.getSentence("AI_INVALCODE"));
    return;
  }

  public void noCode()
    throws IOException

  {
     out.println ("<br><p class=\"errmsg\">"
       + visMsg.getSentence("AI_NOCODE"));
    return;
  }

  public void noCommand()
    throws IOException
  {
     out.println ("<br><p class=\"errmsg\">"
       + visMsg.getSentence("AI_NOCOMMAND"));
    return;
  }

  public void noMatch(String search)
    throws IOException
  {
     // The escaped search text follows the no-match sentence.
     out.println ("<br><p class=\"errmsg\">"
       + visMsg.getSentence("NoMatch.txt") + " " + encodeHtml(search) );
    return;
  }

  /**
   * Escapes five HTML-significant characters: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;. A null
   * value returns null, which string concatenation at the call sites prints as null.
   */
  private static String encodeHtml(Object value)
  {
    if (value == null) return null;
    String text = value.toString();
    StringBuffer buf = new StringBuffer(text.length());
    for (int i = 0; i < text.length(); i++)
    {
      char c = text.charAt(i);
      switch (c)
      {
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '&': buf.append("&amp;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }


/**
 * Paged form of writeAllRows for the user list, adding a search box, previous and next links and a
 * range counter above the table. Labels come from the session parameter, whose VisMsg replaces the
 * field, while the browser type comes from this.session.
 */
public void writeUsersRows(String[] rows,
                           String [][]keyValues,
                           String []labels,
                           HttpSession session,
                           int rowsProcessed,
                           int totalRows,
                           int pageSize,
                           boolean lastPage
                            )

    throws IOException, Exception

  {

    String pagetype = HrvInfo.getBrowserType(this.session);

    int border = 0;

    if (!pagetype.equalsIgnoreCase("IE")) border = 1;

    // new form
    out.println ("<form name=\"NEWFORM\" target=\"_top\" action=\""
      + targetJSP + "\" method=\"POST\">");
    out.println ("<input type=\"HIDDEN\" name=\"COMMAND\" value=\"NEW\">");
    out.println ("</form>");

     visMsg = VisMsg.getInstance(session);

     String search = visMsg.getLabel("search.txt");
     String next = visMsg.getLabel("Next.txt");
     String previous = visMsg.getLabel("Previous.txt");
     String of = visMsg.getLabel("of.txt");
     String user = visMsg.getLabel("UserAttr_title.txt");
    

      //search box
      out.println("<tr><td><form name=\"searchForm\"><input type=\"text\" " + "name=\"search\"></td>");
      out.println("<td>" + "<input type=\"button\" name=\"searchButton\" " +"value=\"" + search + "\" onClick=\"findIt();\"></td></form>");
     
      //link "back" only when not on the first page
      if (rowsProcessed!=0)
      out.println ("<td><a target=\"_top\" href=\"" + targetJSP + "?command=LIST&direction=back\"><font size=2><< " + previous + " </font></a></td>");
     else
     out.println ("<td><font size=2><< " + previous + "</font></td>");

     // display rows processed of total rows
     int rowsPlusPage = pageSize + rowsProcessed;

     // Range example: rowsProcessed 20, pageSize 20 and totalRows 45 print 21 - 40 of 45; on the
     // last page with rowsProcessed 40 they print 41 - 45 of 45. rowsProcessed counts from zero,
     // hence the increment.
     if (lastPage)
     {rowsPlusPage = totalRows;}

     rowsProcessed++;
     out.println("<td>" + user + " " + rowsProcessed + " - " + rowsPlusPage
                 + " " + of + " " + totalRows + "</td>");

     //Disable >> if on last page
      if (lastPage)
       out.println ("<td><font size=2>" + next + " >></font></td>");
      else
      {
       out.println ("<td><a target=\"_top\" href=\"" + targetJSP + "?command=LIST&direction=forward\"><font size=2>" + next + " >></font></a></td>");
     }
     out.println("</tr></table>");

     out.println("<script language=\"JavaScript\">");
     // findIt loads userlistc.jsp with command SEARCH in the HRVContent frame, passing the typed
     // text as criteria.
     out.println("function findIt(){ searchItem = document.searchForm.search.value; parent.HRVContent.document.location.href = 'userlistc.jsp?command=SEARCH&criteria=' + searchItem;}");
     out.println("</script>");
      


    //TABLE/tr
    out.println ("<table  class=\"DATA\" align=\"LEFT\" cellspacing=\"0\" "
      + "border=\"" + border + "\">");
    // Unlike writeAllRows, the key header here is always a sort link, whatever the nuemonic.
    out.println ("<tr>");
    
    //TH - key attr
    out.println("<th scope=\"col\">" + "<a target=\"_top\" href=\""
                + targetJSP + "?command=LIST&sort=" + keyAttrName
                + "\">"
                + keyAttrLabel + "</a></th>");

    for (int intIndex = 0; intIndex < labels.length; intIndex++)
    {
      String strTemp = labels[intIndex];

      String label = visMsg.getLabel(attrNuemonic + strTemp);

      //if user add a sort
      if (attrNuemonic.equalsIgnoreCase("UserAttr_"))
      {
        out.println("<th scope=\"col\">" + "<a target=\"_top\" href=\""
                    + targetJSP + "?command=LIST&sort=" + strTemp
                    + "\">"
                    + label + "</a></th>" );
      }

      //put in normal label
      else
      out.println ("<th scope=\"col\">" + label + "</th>");
    }

    out.println ("</tr>");

    for (int intIndex = 0; intIndex < keyValues.length; intIndex++)
    {
      String strTemp = rows[intIndex];
      
      // A null key ends the page, so rows may be a fixed-size array that is only partly filled on
      // the last page.
      if (strTemp==null)
      {
      break;
      }
      //start of row
      out.println("<tr>");

      //TD - first is key value
      out.println("<td scope=\"row\">" + "<a target=\"_top\" href=\""
      + targetJSP + "?"

      //add key name
      + keyAttrName

      + "=" + encodeHtml(URLEncoder.encode(strTemp, "UTF-8")) + "&command=DISPLAY\">" + encodeHtml(strTemp) + "</a></td>");

      //TD each keyValue
      for (int jdex = 0; jdex < keyValues[intIndex].length; jdex++)
      {
        out.println ("<td>" + encodeHtml(keyValues[intIndex][jdex])
                                        + "</td>");
      }

      out.println ("</tr>");

   }

    return;
}

}
