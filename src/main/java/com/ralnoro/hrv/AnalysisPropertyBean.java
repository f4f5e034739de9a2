package com.ralnoro.hrv;

import java.util.Date;

import javax.servlet.http.HttpSession;

/**
 * Property editor for an analysis. It fills the "type" drop-down from the "analprops" application
 * section and builds table and column descriptions for list boxes.
 */
public class AnalysisPropertyBean extends GenericPropertyBean
{


  private static final String ANAL_APPL_KEY = "analprops";
  private static final String ANAL_MSG_PREFIX = "ANAL";
  private static final String TABLES = "tables";
  private static final String COLUMNS = "columns";

  private String analType = null;

  private String user = "";
  private Date date = null;
  private String thisDate = "";




  private boolean isAdmin = false;





  private NamedList reqTblList = null;


   /**
    * Constructor.
    *
    * @param sess The current HTTP session.
    */
  public AnalysisPropertyBean(HttpSession sess, AnalysisBean item, String com, String oldKeyIn)
    throws Exception
  {
    super(sess);

    thisItem = item;

    command = com;



    oldKey = oldKeyIn;


    user       = HrvInfo.getUser(session);

    date       = new Date();
    thisDate   = date.toLocaleString();
    msgPrefix  = ANAL_MSG_PREFIX;

    reqTblList = new NamedList();

     applBean = new GenericApplBean(session,
                                   item.getMetaRepository(),
                                   ANAL_APPL_KEY, ANAL_APPL_KEY);

    cachedValues = new NamedList();

    // Removes the session entry named by the item's key with "cache" appended; for example, key
    // FP12 clears "FP12cache".
    HrvInfo.removeSessionValue(session, thisItem.getMetaKey() + "cache");
  }

  /**
   *  This function process the drop down items (ComboBox or Listbox).  The
   *  "type" item is filled from the application section; all other items
   *  are handled generically.
   */
  public int processDropItems(String control, NamedList dROList, String metaAttrValue, NamedList msgList)
     throws Exception
   {
      String dkey, metaRepositoryKey;
      String dvalue;
      NamedList iList;
      int i, selIndex = -1;

      System.out.println("dmName: " + control);
      // The application section is moved down to read the type items and must be moved back up
      // before this branch returns.
      if (control.equals("type"))
      {
        applBean.moveSectionDown(control);
        movedDown = true;
        iList = applBean.getItemNames();
        for (i=0; i<iList.length(); i++)
        {
      // iterate through namedlist
          dkey = (String) iList.getValue(i);
          dvalue =  (String) applBean.getItemInfo(dkey).getValue("VALUE");
      // get label of key using the itemname
          metaRepositoryKey = (String) msgList.getValue(msgPrefix + dkey);
          // The "dm--" item is given an empty value, so it matches an unset attribute.
          if (dkey.equals("dm--"))
            dvalue = "";
          // add the value to the item group hashtable
          dROList.add(dvalue, metaRepositoryKey);
        // if value of metadata equal to value then select index
          if (dvalue.equals(metaAttrValue))
          {
            selIndex = i;
          }
        }
        // Restores the section position before either return below.
        applBean.moveSectionUp();
      if ( metaAttrValue == null )     // if null
        metaAttrValue = "";

    // A trimmed, case-insensitive match on the option value wins over the exact match recorded
    // above. The scan covers every entry in dROList, including any that were in it before this
    // call.
    for (i=0; i<dROList.size(); i++)
      if (dROList.getName(i).trim().equalsIgnoreCase(metaAttrValue.trim()))
        return i;

    if (selIndex < 0)
      selIndex = -1;

        return selIndex;  // then return
      }
      else
      {
        selIndex = genericProcessDropItems(control, dROList, metaAttrValue, msgList);
        return selIndex;
      }
    }



  /**
   * Analysis-specific handling of a control before it is displayed.
   */
  protected final String itemSpecificOverrides(String attrItem, NamedList attrValues,
                                               String metaAttr, NamedList metaAttrValues,
                                               String type, String ctrlValue, String ctrlWithHelp)
         throws Exception
  {
     String ctrl;

    // For a NEW item, every control that is not a listbox starts blank, in both the cache and the
    // item, except "desc".
    if (command != null && command.equals("NEW"))
    {
      if(!type.toUpperCase().equals("LISTBOX"))
      {
        if (metaAttr != null && !metaAttr.equalsIgnoreCase("desc"))
        {
          cachedValues.add(metaAttr, "");
          setAttributeValue(metaAttr, "");
        }
      }
    }
    else
    {
      Object subject = null;
      if (metaAttr.equals("security"))
      {
        SecurityLocationBean secLoc     = new SecurityLocationBean(session);
      }
    }
    // Records the current type, which getAttributeValue uses to pick a default main page.
    if (metaAttr.equals("type"))
    {
      analType = thisItem.getAttributeValue(metaAttr);
      ctrl = ctrlWithHelp + " onChange='changeType ()'";
    }
    else
      ctrl = ctrlWithHelp;

    return(ctrl);
  }

  /**
   * Sets an attribute value on a temporary item; a type also sets its image.
   *
   * @param name The name of the metadata variable to set.
   */
  protected void setAttributeValue(String name, String value)
   throws Exception
  {
    // Only temporary items are changed; a permanent item is left as is.
    if (thisItem.isTemp())  // only update temporary items
    {
      // The localized "novalue" label is stored as an empty string.
      if (value.equalsIgnoreCase(vM.getLabel("novalue")))
        value = "";

      try
      {
        thisItem.setAttributeValue(name, value);

          String TYPE_UC = "TYPE";
          String type_notrans = "IMAGE.NOTRANS";
          // A type other than OTHER also sets the image from the label "<TYPE>image.notrans"; for
          // example, "hr" looks up "HRimage.notrans". The image is skipped when that label equals
          // "IMAGE.NOTRANS", ignoring case.
          if ((name.equalsIgnoreCase(TYPE_UC)) && (!value.equalsIgnoreCase("OTHER")))
          {
            String imageName = value.toUpperCase() + "image.notrans";
            String image = vM.getLabel(imageName);
            if (!image.equalsIgnoreCase(type_notrans))
            {
              thisItem.setAttributeValue("image", image);
            }
          }
        }
        catch (Exception eee)
        {
          // Errors are printed and not rethrown.
          System.out.println("Exception in setAttributeValue: " + eee.toString());
        }
      }
    }



  /**
   * Gets the attribute value for a given item.
   *
   * @param name The name of the attribute to retrieve.
   */
  protected String getAttributeValue(String name)
   throws Exception
  {
    String res = null;
    res = thisItem.getAttributeValue(name);

    // A stored type of "geo" is returned as OTHER. On temporary items it is also rewritten as
    // OTHER, with its main page taken from the "GEOmain" link.
    if ((name.equalsIgnoreCase("type") && (res != null) && (res.equalsIgnoreCase("geo"))))
    {
      res = "OTHER";
      setAttributeValue("type", "OTHER");
      setAttributeValue("mainpage", VisMsg.getInstance(session).getLink("GEOmain"));
     }

    // A missing main page falls back to the link named type plus "main"; for example, "HR" gives
    // "HRmain". The type comes from analType, recorded when the type control was rendered.
    if (res == null && name.equalsIgnoreCase("mainpage"))
    {
      res = VisMsg.getInstance(session).getLink(analType + "main");
    }

    return(res);
  }

  /**
   * Add a listbox with the tables and columns of the analysis to the page.
   *
   * @param listCtrl The control the listbox is added to.
   * @param header The header for the listbox.
   * @param itemName The name of the item to process.
   * @param itemValues The values for the item.
   * @param msgList The list of labels to use for display.
   * @param ctrlValue The value for the control to be displayed.
   */
  public final void addListBox(ListCtrl listCtrl, String header, String itemName,
                               NamedList itemValues, NamedList msgList, String ctrlValue)
  {
    try
    {
      if (itemName.equalsIgnoreCase("subject"))
      {
        genericListBoxAdd(listCtrl, header, itemName, itemValues, msgList, ctrlValue);
      }
      else
      {
        TableBean tabBean      = new TableBean(session);
        String control         = (String) msgList.getValue(ANAL_MSG_PREFIX + itemName);
        String size            = (String) itemValues.getValue("SIZE");
        String multiple        = (String) itemValues.getValue("MULTIPLE");
        String tableName       = null;
        String dotName         = null;
        int counter;
        NamedList currentValues;

        if (multiple == null)
        {
          multiple = "";
        }
        // An empty meta key has no stored values, so the list starts empty.
        if (!thisItem.getMetaKey().equals(""))
        {
          currentValues = thisItem.getMetaSubList(itemName);
        }
        else
        {
          currentValues = new NamedList();
        }

        NamedList allUseList = new NamedList();
        // The all-use list holds a single "-1" entry.
        allUseList.add(String.valueOf(-1), String.valueOf(-1));
        for (int i=0; i<currentValues.size(); i++)
        {
          tableName = (String) currentValues.getValue(i);


          // Entries are either "TABLE" or "TABLE.COLUMN", split at the first dot; "EMP.SALARY"
          // gives table "EMP" and column "SALARY".
          counter   = tableName.indexOf(".");
          if (counter < 0)
            dotName = tableName;
          else
            dotName = tableName.substring(0, counter);

          tabBean.setMetaKey(dotName);


          if (counter < 0)
          {
            String desc = tabBean.getAttributeValue("desc");

            // The entry is replaced at the same index, which keeps the list order.
            currentValues.remove(i);
            currentValues.add(tableName, desc, i);
            reqTblList.add(tableName, desc);
          }
          else
          {
            String tblName = tableName.substring(0, counter);

            String colName = tableName.substring(counter+1).toUpperCase();

            tabBean.setColumnKey(colName);
            tabBean.getColumnAttributes();
            colName = tabBean.getColumnAttributeValue("desc");
            // The table label comes from reqTblList, which holds only tables already met in this
            // list or in earlier calls on this bean. For example: "Employees : Salary".
            tblName = (String)reqTblList.getValue(tblName);
            tblName += " : " + colName;

            currentValues.remove(i);
            currentValues.add(tableName, tblName, i);
          }
        }

        listCtrl.addListBox(header, itemName,
                            control, currentValues, allUseList,
                            ctrlValue, size, multiple);
      }
    }
    catch (Exception e)
    {
      // On any error the message is printed and no listbox is added.
      System.out.println("Exception (addListBox): " + e.toString());
    }
  }

}
