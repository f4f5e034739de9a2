package com.ralnoro.hrv;

import com.ralnoro.iom.SAS.IWorkspace;
import com.ralnoro.rio.MVAConnection;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class UserPromptDisplay {
  private static final String[] MONTHS = {
    "JAN",
    "FEB",
    "MAR",
    "APR",
    "MAY",
    "JUN",
    "JUL",
    "AUG",
    "SEP",
    "OCT",
    "NOV",
    "DEC"
  };

  private static final String BEAN = "bean";
  private static final String SASSOURCE = "sassource";
  private static final String OPER = "oper";
  private static final String NEGATED = "negated";
  private static final String COLUMN = "column";
  private static final String COLUMN_STRING = "column_label";
  private static final String DATE_TIME = "datetime";
  private static final String DATE = "date";

  private NamedList userPrompts;
  private TableBean tableBean = null;
  private VisMsg vM = null;
  private String sasSource = "";
  private String errMsg = null;
  public boolean useDummyPrompt = false;
  public String from = null;

  ConnectionInterface cI = null;
  Rocf rocf = null;
  Connection con = null;

  NamedList formatValues = null;
  NamedList hiddenFields = null;

  OptionBean oB = null;
  HttpSession session = null;
  private HrvInfo hrvI = null;
  private boolean promptselectallOn = false;

  // cached class object used when creating the data set interface
  static Class dataSetInterfaceClass;

  /**
   * The constructor
   * @param session
   * the HttpSession
   * @param tBean
   * the TableBean
   * @exception Exception
   * When not initialized
   */
  public UserPromptDisplay(HttpSession session, TableBean tBean)
    throws Exception {
    this.session = session;
    this.tableBean = tBean;
    hrvI = HrvInfo.getInstance();
    oB = OptionBean.getInstance(session);

    cI = ConnectionInterface.getInstance(session);
    con = cI.getCon();
    rocf = cI.getRocf();
    vM = VisMsg.getInstance(session);

    // initialize the Userprompt list from the metadata
    initUserPromptList();
  }

  /**
   * Set the error message
   * @param errMsg
   */
  public void setErrorMsg(String errMsg) {
    this.errMsg = errMsg;
  }

  /**
   * Get the error message
   * @return String
   */
  public String getErrorMsg() {
    return this.errMsg;
  }

  /**
   * Builds the list of user prompts from the metadata of the table.
   * @exception Exception
   * Thrown when not initialized
   */
  private void initUserPromptList() throws Exception {
    userPrompts = new NamedList();

    int tableLocation = tableBean.getMetaLocation();
    NamedList prompts = tableBean.getUserPrompts();
    this.sasSource = tableBean.getAttributeValue(SASSOURCE);

        if ( prompts.size() == 1 ) {
            String key = (String)prompts.getValue(0);
            if ( null != key && key.equals("FAKE") ) {
                setDummyPrompt();
            }
        }

    if (!useDummyPrompt()) {
      for (int i = 0; i < prompts.size(); i++) {
        String userPrompt = (String)prompts.getValue(i);
        String column = tableBean.getMetaSubListAttribute(
            "userprompts"
            , userPrompt
            , "column");
        String operator = tableBean.getMetaSubListAttribute(
            "userprompts"
            , userPrompt
            , "oper");

        String location = tableBean.getMetaSubListAttribute(
            "userprompts"
            , userPrompt
            , "location");
        String typeOfData = tableBean.getMetaSubListAttribute(
            "userprompts"
            , userPrompt
            , "type");
        String negated = tableBean.getMetaSubListAttribute(
            "userprompts"
            , userPrompt
            , "negated");

        String colStr = column.substring(column.indexOf(".") + 1);
        tableBean.setColumnKey(colStr.toUpperCase());

        String columnStringValue = tableBean.getColumnAttributeValue("desc");
        if (null == columnStringValue) {
          // check if the columns are in the userprompts table
          TableBean uPTableBean = getColumnsTable(column);
          uPTableBean.setColumnKey(column.substring(column.indexOf(".") + 1));
          columnStringValue = uPTableBean.getColumnAttributeValue("desc");
        }

        if (typeOfData == null || typeOfData.equals("")) {
          typeOfData = String.valueOf(4); // default to a character value
        }

        int colType = Integer.parseInt(typeOfData);

        int sourceLocation;
        if (null == location || location.equals("")) {
          // use tablebean location for column
          sourceLocation = tableLocation;
        } else {
          sourceLocation = Integer.parseInt(location);
        }

        UserPromptBean uPBean = new UserPromptBean(session);
        uPBean.setMetaKey(userPrompt);
        uPBean.setTrueLocation(colType, sourceLocation);
        NamedList uPrompt = new NamedList();

        uPrompt.add(BEAN, uPBean);
        uPrompt.add(COLUMN, column);
        uPrompt.add(OPER, operator);
        uPrompt.add(NEGATED, negated);
        uPrompt.add(COLUMN_STRING, columnStringValue);

        userPrompts.add(userPrompt, uPrompt);
      }
    }
    tableBean.setColumnKey("");
  }

  public boolean useDummyPrompt() {
    return this.useDummyPrompt;
  }

  public void setDummyPrompt() {
    this.useDummyPrompt = true;
  }

  /**
   * Submits a macro variable for every prompt, built from the request values.
   * @param request
   * the request holding the selected values
   * @exception Exception
   * when the submit fails
   */
  public final void submitMacro(HttpServletRequest request) throws Exception {
    // They have made selections from the list box.
    // We have to submit a macro variable with the value of those selections
    // to SAS and then we can submit the actual report code with the macro.

    String[] compressedReq = request.getParameterValues("checkedPrompts");

    //save information in session
    List checkedPromptList = new ArrayList();
    if (compressedReq != null) {
      for (int i = 0; i < compressedReq.length; i++) {
        session.setAttribute(compressedReq[i],"ALL");
        checkedPromptList.add(compressedReq[i]);
      }
      session.setAttribute("checkedPrompts",compressedReq);
    }

    for (int i = 0; i < userPrompts.size(); i++) {
      StringBuffer wherePart = new StringBuffer();
      String uPName = userPrompts.getName(i);
      NamedList uP = (NamedList)userPrompts.getValue(i);
      String column = (String)uP.getValue(COLUMN);
      if (column != null) {
        String operator = (String)uP.getValue(OPER);
        String[] RX = request.getParameterValues(uPName);

        if (RX == null) {
          // try the upper-case parameter name
          RX = request.getParameterValues(uPName.toUpperCase());
        }

        UserPromptBean bean = (UserPromptBean)uP.getValue(BEAN);
        String macroName = bean.getAttributeValue("macro");
        String metaType = bean.getAttributeValue("type");
        String promptMacroName = tableBean.getMetaKey()
            + "_"
            + macroName;

        // handle "X IN"
        if (operator.indexOf("IN") >= 0) {
          String resolvedLiteral = "";
          for (int rxI = 0; rxI < RX.length; rxI++) {
            wherePart.append(resolvedLiteral
                + handleTypes(RX[rxI], metaType, bean, request));
            if (rxI == 0) {
              resolvedLiteral = " ";
            }
          }
        } else {
          wherePart.append(handleTypes(RX[0], metaType, bean, request));
        }
        if (checkedPromptList.contains(macroName)) {
            String prompttype = (String)HrvInfo.getConfigValue("promptselectallvalues");
            if ( prompttype == null || prompttype.equals("n") ){
                cI.submit("%let " + promptMacroName + "="
                    + " 1=1"
                    + ";");
            } else {
                cI.submit("%let " + promptMacroName + "="
                    + wherePart.toString()
                    + ";");
            }

        } else {
            cI.submit("%let " + promptMacroName + "="
                + wherePart.toString()
                + ";");
        }
      }
    }
  }

  /*
   * Do different actions depending on type of metadata
   */
  private String handleTypes(String toBeTransformed,
      String metaType,UserPromptBean bean,
      HttpServletRequest request) {

    boolean timeFormatted = bean.isTimeFormatted();
    boolean formatted = bean.isFormatted();

    String retValue = toBeTransformed.trim();

    if (Integer.parseInt(metaType) == 4) {
      retValue = "\"" + retValue + "\"";
    } else if (Integer.parseInt(metaType) == 16) {
      if (retValue.equals("")
      || retValue.equals(".")
      || retValue.equalsIgnoreCase("Dot")) {
        retValue = ".";
      } else if (timeFormatted) {
        retValue = convertDateValue(retValue,DATE,request);
        retValue = "\"" + retValue + "\"d";
      }
    } else if (Integer.parseInt(metaType) == 64) {
      if (retValue.equals("")
      || retValue.equals(".")
      || retValue.equalsIgnoreCase("Dot")) {
        retValue = ".";
      } else if (timeFormatted) {
        int index = retValue.indexOf(":");
        String date;
        if (index > 0) {
          date = convertDateValue(retValue.substring(0,index),DATE_TIME,request);
          retValue = date + retValue.substring(index);
        }
        retValue = "\"" + retValue + "\"dt";
      }
    } else if (Integer.parseInt(metaType) == 32) {
      if (retValue.equals("")
      || retValue.equals(".")
      || retValue.equalsIgnoreCase("Dot")) {
        retValue = ".";
      } else if (timeFormatted) {
        retValue = "\"" + retValue + "\"t";
      }
    } else if (formatted) {
      retValue = "\"" + retValue + "\"";
    } else {
      // Nothing else allowed
      try {
        // see if it is a valid number
        Double.parseDouble(retValue);
      } catch (Exception e) {
        if (!retValue.equals("")
        && !retValue.equals(".")
        && !retValue.equalsIgnoreCase("Dot")) {
            throw new NumberFormatException();
        } else {
          retValue = ".";
        }
      }
    }

    return retValue;
  }


  private String convertDateValue(String oldValue,String dateType,HttpServletRequest request) {
    String newValue = oldValue;
    String formatPattern = null;
    if (dateType.equals(DATE)) {
      String dateFmt = oB.getOption("datefmt");
      formatPattern = vM.getLabel("OPTdm_df_" + dateFmt.substring(0,dateFmt.length() - 1));
    } else if (dateType.equals(DATE_TIME)) {
      String dateFmt = oB.getOption("datetimefmt");
      String formatPatternTmp = vM.getLabel("OPTdm_dtf_" + dateFmt.substring(0,dateFmt.length() - 1));

      // get rid of the HH:mm:ss stuff, that is handled differently
      formatPattern = formatPatternTmp.substring(0,formatPatternTmp.indexOf(":"));
    }

    Locale locale = request.getLocale();

    // handle dates that are not correctly formatted
    if (locale.equals(Locale.ITALIAN)
    || locale.equals(Locale.FRENCH)
    || locale.toString().equals("nl_BE")) {
      formatPattern = this.convertIncorrectlyFormatedDates(formatPattern,locale);
    }

    SimpleDateFormat formatterIn = new SimpleDateFormat(formatPattern,locale);
    SimpleDateFormat formatterOut = new SimpleDateFormat("ddMMMyyyy",Locale.US);

    try {
      Date localeDate = formatterIn.parse(newValue);
      newValue = formatterOut.format(localeDate);
    } catch (Exception e) {
    }

    return newValue;
  }

  private String convertIncorrectlyFormatedDates(String formatPattern,Locale locale) {
    String changedPattern = formatPattern;
    HashMap mapping = null;

    if (locale.equals(Locale.ITALIAN)) {
      mapping = getItalianMapping();
    } else if (locale.equals(Locale.FRENCH)) {
      mapping = getFrenchMapping();

    } else if (locale.toString().equals("nl_BE")) {
      mapping = getDutchMapping();
    }

    Set keys = mapping.keySet();

    for (Iterator it = keys.iterator(); it.hasNext(); ) {
      String key = (String)it.next();
      String value = (String)mapping.get(key);
      int index = changedPattern.indexOf(key);
      if (index != -1) {
        changedPattern = changedPattern.substring(0,index)
            + value
            + changedPattern.substring(index + value.length());
      }
    }

    return changedPattern;
  }

  private HashMap getItalianMapping() {
    HashMap mapping = new HashMap();
    mapping.put("gg","dd");
    mapping.put("MES","MMM");
    mapping.put("aa","yy");
    mapping.put("aaaa","yyyy");
    mapping.put("mm","MM");
    mapping.put("mmm","MMM");
    return mapping;
  }

  private HashMap getDutchMapping() {
    HashMap mapping = new HashMap();
    mapping.put("MON","MMM");
    mapping.put("mm","MM");
    mapping.put("mmm","MMM");
    return mapping;
  }

  private HashMap getFrenchMapping() {
    HashMap mapping = new HashMap();
    mapping.put("jj","dd");
    mapping.put("mm","MM");
    mapping.put("aa","yy");
    mapping.put("aaaa","yyyy");
    mapping.put("MOI","MMM");
    mapping.put("mmm","MMM");
    return mapping;
  }

  /**
   * Builds the HTML form for the user prompts.
   * @return the HTML of the form
   * @exception Exception
   * when the values cannot be read
   */
  public final String toHtml() throws Exception {
    if (this.useDummyPrompt()) {
      return doDummyJavaScript();
    }

    VisMsg vM = VisMsg.getInstance(session);
    vM.getLabel("USERPROMPTformname");
    vM.getLabel("USERPROMPTmain");

    NamedList listboxes = new NamedList();
    NamedList scrollboxes = new NamedList();

    initLists(listboxes);

    NamedList timeListBoxes = new NamedList();
    NamedList fmtScrollBoxes = new NamedList();

    for (int i = 0; i < userPrompts.size(); i++) {
      NamedList uPrompt = (NamedList)userPrompts.getValue(i);
      String cName = (String)uPrompt.getValue(COLUMN);
      if (null != cName) {
        int period = cName.indexOf(".");
        String tName = null;
        if (period < 0) {
          // no table given with the column, take the table from the source
          int startTable = this.sasSource.indexOf("table=");
          int endTable = this.sasSource.indexOf(",",startTable);
          tName = this.sasSource.substring(startTable + "table=".length(),endTable);
        } else {
          tName = cName.substring(0,period);
          cName = cName.substring(period+1);
        }

        UserPromptBean qe = (UserPromptBean)uPrompt.getValue(BEAN);
        String real = qe.getAttributeValue("real");
        String format = qe.getAttributeValue("format");
        boolean timePrompt = qe.isTimePrompt();
        String html = qe.getAttributeValue("html");


        if (!html.equalsIgnoreCase("e")) {
          NamedList listBoxToUse = null;
          if (timePrompt) {
            listBoxToUse = timeListBoxes;
          } else if (real.equalsIgnoreCase("Y")) {
            if (format.equalsIgnoreCase("on")) {
              listBoxToUse = timeListBoxes;
            } else {
              listBoxToUse = fmtScrollBoxes;
            }
          } else {
            listBoxToUse = scrollboxes;
          }

          // listboxes is now sorted by table, columnName
          // timelist may duplicate a column if there are time prompts with format in base table

          NamedList columnsInTable = (NamedList)listBoxToUse.getValue(tName);
          if (null == columnsInTable) {
            columnsInTable = new NamedList();
            listBoxToUse.add(tName,columnsInTable);
          }
          columnsInTable.add(cName,cName);
        }
      }
    }

    formatValues = getPossibleValues(scrollboxes,timeListBoxes);

    NamedList realValues = getRealValues(timeListBoxes,fmtScrollBoxes,listboxes);
    StringBuffer output = printValues(userPrompts,realValues,formatValues);

    return output.toString();
  }

  public void setHiddenFields(String name,String value) {
    if (hiddenFields == null) {
      hiddenFields = new NamedList(true);
    }
    hiddenFields.add(name,value);
  }

  /**
   * Writes the form with an entry or list box for each prompt.
   * @param userPrompts
   * the prompts to display
   * @param values
   * the real values, grouped by table and column
   * @param formatValues
   * the format values, grouped by table and column
   * @return the HTML of the form
   * @exception Exception
   * when a list box cannot be written
   */
  private StringBuffer printValues(NamedList userPrompts,
      NamedList values,
      NamedList formatValues) throws Exception {

    NamedList listboxesOut = new NamedList();

    StringBuffer inputTemp = new StringBuffer();

    inputTemp.append("<form "
        + "name=\"userpromptform\" "
        + "action=\"" + "userPrompt.jsp" + "\" "
        + "onSubmit=\"return validateForm ();\""
        + " method=\"POST\">");

    // top level table
    inputTemp.append("<table width=\"100%\" height=\"100%\">");

    String errMsg = this.getErrorMsg();

    if (errMsg != null) {
      inputTemp.append("<tr> <td align=center valign=center>");
      inputTemp.append("<p class=errmsg>");
      inputTemp.append(errMsg);
      inputTemp.append("<p>");
    } else {
      inputTemp.append("<tr><td align=center valign=center>");
    }

    // input table
    inputTemp.append("<table class=entrybox cellpadding=\"3\">");

    for (int i = 0; i < userPrompts.size(); i++) {
      NamedList uPrompt = (NamedList)userPrompts.getValue(i);
      String uPName = userPrompts.getName(i);
      String column = (String)uPrompt.getValue(COLUMN);

      String colName = (String)uPrompt.getValue(COLUMN_STRING);

      if (column != null) {
        String tName = null;
        int period = column.indexOf(".");
        if (period < 0) {
          // no column specification necessary when there is only one table
          // we can't trust the metadata to have this completed -- sql does not
          // want it prepended
          int startTable = this.sasSource.indexOf("table=");
          int endTable = this.sasSource.indexOf(",",startTable);
          tName = this.sasSource.substring(startTable + "table=".length(),endTable);
        } else {
          tName = column.substring(0,period);
          column = column.substring(period + 1);
        }
        String operator = (String)uPrompt.getValue(OPER);
        String sNeg = (String)uPrompt.getValue(NEGATED);
        if (sNeg == null) {
          sNeg = "false";
        }

        boolean negated = new Boolean(sNeg).booleanValue();
        UserPromptBean qe = (UserPromptBean)uPrompt.getValue(BEAN);
        String real = "";
        String html = "E";
        String type = "";
        String format = "";
        boolean timePrompt = false;
        try {
          timePrompt = qe.isTimePrompt();
          real = qe.getAttributeValue("real");
          html = qe.getAttributeValue("html");
          type = qe.getAttributeValue("type");
          format = qe.getAttributeValue("format");
        } catch (Exception e) {
        }

        NamedList listBoxToUse;
        if (timePrompt) {
          listBoxToUse = values;
        } else if ("Y".equalsIgnoreCase(real)) {
          listBoxToUse = values;
        } else {
          listBoxToUse = formatValues;
        }

        // display values are grouped by table, columnName
        NamedList colsToList = (NamedList)listBoxToUse.getValue(tName);

        // if not an entry column, get selected options
        NamedList selTags = null;
        if (!html.equalsIgnoreCase("e")) {
          selTags = (NamedList)colsToList.getValue(column);
          // try timePrompts if no normal ones found
          // they use the same list
          if (selTags == null) {
            NamedList timeListBoxToUse = values;
            colsToList = (NamedList)timeListBoxToUse.getValue(tName);
            selTags = (NamedList)colsToList.getValue(column);
          }
        }

        // display column name if no string value in metadata
        if (colName == null || "".equals(colName)) {
          colName = column;
        }

        if (html.equalsIgnoreCase("L")) {
          inputTemp = addListBox(uPName,
              colName,
              operator,
              selTags,
              qe,
              negated,
              inputTemp);
          listboxesOut.add(uPName,uPName);
        } else {
          inputTemp.append(addEntryBox(uPName,colName,operator,type,negated));
        }
      }
    }

    String runCommandValue = vM.getLabel("UPrun_button");
    inputTemp.append("<tr><td align=center>");
    inputTemp.append("<input type=\"submit\" class=\"button\" value=\""
        + runCommandValue + "\">&nbsp;&nbsp;");
    inputTemp.append("</td></tr>");
    inputTemp.append("<input type=\"hidden\" value=\"SUBMIT\" name=\"command\">");
    inputTemp.append("<input type=\"hidden\" value=\"" + this.from + "\" name=\"from\">");

    if (hiddenFields != null) {
      for (int i = 0; i < hiddenFields.size(); i++) {
        inputTemp.append("<input type=\"hidden\" value=\""
            + (String)hiddenFields.getValue(i) + "\" name=\""
            + hiddenFields.getName(i) + "\">");
      }
    }

    inputTemp.append("</table>");
    inputTemp.append("</td> </tr> </table>");

    printJavaScript(inputTemp,listboxesOut,userPrompts.getName(0));

    return inputTemp;
  }

  private String doDummyJavaScript() {
    StringBuffer inputTemp = new StringBuffer();

    inputTemp.append("<form "
        + "name=\"userpromptform\" "
        + "action=\"" + "userPrompt.jsp" + "\" "
        + "onSubmit=\"return validateForm ();\""
        + " method=\"POST\">");

    if (hiddenFields != null) {
      for (int i = 0; i < hiddenFields.size(); i++) {
        inputTemp.append("<input type=\"hidden\" value=\""
            + (String)hiddenFields.getValue(i) + "\" name=\""
            + hiddenFields.getName(i) + "\">");
      }
    }

    // top level table
    inputTemp.append("<table width=\"100%\" height=\"100%\">");

    inputTemp.append("<tr> <td align=center valign=center>");
    inputTemp.append(vM.getLabel("BaseQueryRefresh"));
    inputTemp.append("</td></tr></table>");

    inputTemp.append("<input type=\"hidden\" value=\"SUBMIT\" name=\"command\">");
    inputTemp.append("</form>");

    inputTemp.append("<script language=JavaScript>");
    inputTemp.append("document.userpromptform.submit()");
    inputTemp.append("</script>");

    return inputTemp.toString();
  }

  private void printJavaScript(StringBuffer JS,NamedList listboxesOut,
      String focusBoxName) {

    JS.append("\n<script language=\"javascript\">");
    JS.append("\n<!--");

    if (listboxesOut.size() > 0) {
      JS.append("\nvar listboxes = new Array (");
      for (int i = 0; i < listboxesOut.size(); i++) {
        String listbox = (String)listboxesOut.getValue(i);
        JS.append("'" + listbox + "'");
        if (i < listboxesOut.size() - 1) {
          JS.append(",");
        }
      }

      JS.append(");");
    }

    JS.append("\nfunction validateForm () {");

    if (listboxesOut.size() > 0) {
      JS.append("\nfor (i = 0; i < listboxes.length; i++) {");
      JS.append("\nthisCtrl = eval ('document.userpromptform.' + listboxes[i]);");
      JS.append("\nif (thisCtrl.selectedIndex < 0) {");
      JS.append(
          "\nalert ('" + vM.getLabel("UP_reqselectone") + "');");
      JS.append("\nreturn false;");
      JS.append("\n}");
      JS.append("\n}");
      JS.append("\nenableAll(); return true;");
    } else {
      JS.append("\nenableAll(); return true;");
    }

    JS.append("\n}");

    JS.append("\ndocument.userpromptform."
        + focusBoxName
        + ".focus ();");

    JS.append("\n//-->");
    JS.append("\n</script>");
  }

  /**
   * Writes a text entry box for a prompt.
   * @param colName
   * the name of the input field
   * @param function
   * the label of the column
   * @param operator
   * the operator of the prompt
   * @param colType
   * the type of the column
   * @param negated
   * whether the operator is negated
   * @return the HTML of the entry box
   */
  private StringBuffer addEntryBox(String colName,
      String function,
      String operator,
      String colType,
      boolean negated) {

    StringBuffer text = new StringBuffer();

    String operKey = "UPoperator.txt";

    if (negated) operKey="UPNOToperator.txt";
    String msgStr2 = vM.getSentenceParameters(operKey,operator);

    String msgStr = vM.getSentenceParameters("UPrun_enter",function,msgStr2);

    text.append("<tr><td align=center valign=center>");

    int colTyp = Integer.parseInt(colType);
    if (colTyp == 16
    || colTyp == 64
    || colTyp == 32) {
      String format = "";
      if (colTyp == 16) {
        String dateFmt = oB.getOption("datefmt");
        format = vM.getLabel("OPTdm_df_" + dateFmt.substring(0,dateFmt.length() - 1));
      } else if (colTyp == 64) {
        String dateFmt = oB.getOption("datetimefmt");
        format = vM.getLabel("OPTdm_dtf_" + dateFmt.substring(0,dateFmt.length() - 1));
      } else if (colTyp == 32) {
        String dateFmt = oB.getOption("timefmt");
        format = vM.getLabel("OPTdm_tf_" + dateFmt.substring(0,dateFmt.length() - 1));
      }
      text.append(vM.getSentenceParameters("UPrun_dateformat",format));
      if (colTyp == 64 || colTyp == 32) {
        text.append("<br>");
        text.append(vM.getLabel("UPrun_secsnoreq"));
      }
      text.append("<p>");
    }

    if (colTyp == 2) {
      text.append(vM.getLabel("UPrun_numericunformat"));
      text.append("<p>");
    }

    text.append(msgStr);
    text.append("<br>");
    text.append("<input type=\"text\" "
        + "name=\"" + colName + "\" "
        + "size=\"20\">");
    text.append("</td></tr>");
    return text;
  }

  private boolean operatorAllowsMultiple(String operator) {
    boolean retVal = false;
    if (operator.toUpperCase().indexOf("IN") >= 0) {
      retVal = true;
    }
    return retVal;
  }

  /**
   * Writes a list box for a prompt; the buffer is flushed to the page
   * writer at every configured interval of options.
   * @param colName
   * the name of the select field
   * @param function
   * the label of the column
   * @param operator
   * the operator of the prompt
   * @param listTags
   * the values to offer
   * @param qE
   * the prompt bean
   * @param negated
   * whether the operator is negated
   * @param output
   * the buffer to write to
   * @return the buffer
   * @exception Exception
   * when the page writer fails
   */
  private StringBuffer addListBox(String colName,
      String function,
      String operator,
      NamedList listTags,
      UserPromptBean qE,
      boolean negated,
      StringBuffer output) throws Exception {
    String mtpl = "";
    boolean mutliple = false;
    String msgKey = "UPrun_select";

    if (qE.getMultiple() && this.operatorAllowsMultiple(operator)) {
      mtpl = "MULTIPLE";
      mutliple = true;
      msgKey = "UPrun_selects";
    }

    String operKey = "UPoperator.txt";
    if (negated) operKey="UPNOToperator.txt";
    String msgStr2 = vM.getSentenceParameters(operKey,operator);

    String msgStr = vM.getSentenceParameters(msgKey,function,msgStr2);

    output.append("<tr><td>");
    output.append(msgStr);

    output.append("<br>");

    output.append("<select name=\""
        + colName
        + "\" "
        + mtpl
        + ">");

    boolean mustFormat = qE.isFormatted();

    int updateLimit = 1000;
    String previousCellCount = (String)HrvInfo.getConfigValue("userPromptWriteInterval");
    if (previousCellCount != null && !previousCellCount.equals("")) {
      updateLimit = Integer.parseInt(previousCellCount);
    }

    int size = listTags.size();
    for (int i = 0; i < size; i++) {
      if (i%updateLimit == 0) {
        HrvInfo.getJspWriter(session).println(output.toString());
        output.replace(0,output.length(),"");
      }

      String value = listTags.getName(i);
      value = value.trim();
      if ("formatname".equalsIgnoreCase(value)) {
        continue;
      }

      String aName = ((String)listTags.getValue(i)).trim();

      String workValue = value;
      if (!mustFormat) {

        workValue = value;

      } else {

        workValue = aName;

      }

      String workAName = aName;
      if ("".equals(workValue)
      || ".".equals(workValue)
      || "Dot".equals(workValue)) {

        workAName = vM.getLabel("Undetermined");

      } else {
        workAName = aName;

      }

      output.append("<br>"
          + "<option value=\"" + workValue + "\">"
          + workAName
          + "</option>");

    }

    output.append("</select>");

    // Is selectall on?
    String selectallOpt = oB.getOption("promptselectall");
    if (selectallOpt != null) {
        if (selectallOpt.equalsIgnoreCase("yes") || selectallOpt.equalsIgnoreCase("y")){
            promptselectallOn = true;
        }
    }
    if (mutliple) {
        if (promptselectallOn){
            output.append(
                "&nbsp;<input name=\"checkedPrompts\" type=\"checkbox\" class=\"checkbox\" "
                    + "value="
                    + "\"" + colName + "\""
                    + " checked "
                    + " onClick=\"checkAll(\'"
                    + colName
                    + "');\">");
            }
        else {
            output.append(
                "&nbsp;<input name=\"checkedPrompts\" type=\"checkbox\" class=\"checkbox\" "
                    + "value="
                    + "\"" + colName + "\""
                    + "  onClick=\"checkAll(\'"
                    + colName
                    + "');\">");
        }

      output.append(vM.getLabel("SelectAll"));
    }

    output.append("</td></tr>");

    return output;
  }

  /**
   * Derives the format name of a column by stripping the trailing width
   * digits from its metadata format.
   * @param column
   * the column
   * @param tableBean
   * the table holding the column
   * @return the format name followed by a period
   * @exception Exception
   * when the metadata cannot be read
   */
  private String getFormatName(String column,TableBean tableBean)
    throws Exception {

    String temp = tableBean.getMetaSubListAttribute(
        "columns"
        , column
        , "format");
    temp = new StringBuffer(temp).reverse().toString();

    String format = null;
    temp = new StringBuffer(temp)
        .substring(1);

    for (int j = 0; j < temp.length(); j++) {
      String aChar = temp.substring(j,j + 1);
      try {
        Integer.parseInt(aChar);
      } catch (NumberFormatException exp) {
        temp = new StringBuffer(temp).substring(j);
        break;
      }
    }
    temp = new StringBuffer(temp).reverse().toString();
    format = temp + ".";

    return format;
  }

  /**
   * Reads the format labels of the given columns; columns without format
   * values are added to the undefined values.
   * @param scrollboxes
   * the columns grouped by table
   * @param undefinedValues
   * receives the columns without format values
   * @return the format values grouped by table and column
   * @exception Exception
   * when the values cannot be read
   */
  private NamedList getPossibleValues(NamedList scrollboxes,
      NamedList undefinedValues) throws Exception {
    NamedList possibleValues = new NamedList();
    for (int j = 0; j < scrollboxes.size(); j++) {
      NamedList columns = (NamedList)scrollboxes.getValue(j);
      String tName = scrollboxes.getName(j);

      int unionLocation;
      int firstUnion = sasSource.indexOf(tName);
      int firstClose = sasSource.indexOf(")",firstUnion + 1);
      int unionIndex = sasSource.indexOf("location=",firstUnion + 1);

      if (firstClose >= unionIndex && unionIndex >= 0) {
        unionLocation = MetaBean.PRIVATE_LOC;
      } else {
        unionLocation = MetaBean.PUBLIC_LOC;
      }

      TableBean tableBean = new TableBean(session);

      tableBean.setMetaLocation(unionLocation);
      tableBean.setMetaKey(tName);

      StringBuffer libraryName = new StringBuffer();

      NamedList columnsInTable = (NamedList)possibleValues.getValue(tName);

      if (null == columnsInTable) {
        columnsInTable = new NamedList();
        possibleValues.add(tName,columnsInTable);
      }
      for (int i = 0; i < columns.size(); i++) {
        String column = (String)columns.getValue(i);
        String format = getFormatName(column,tableBean);

        libraryName.append("proc format "
            + "library=library.formats "
            + "cntlout=work.formout;");

        libraryName.append("select %scan(" + format + ",1,.);" + " run;");
        cI.submit(libraryName.toString());
        DataSetInterface dataSet =
          (DataSetInterface)Util.newInstance(rocf,
          con,
          dataSetInterfaceClass==null ? (dataSetInterfaceClass = loadClass("com.ralnoro.sasserver.dataset.DataSetInterface")) : dataSetInterfaceClass);
        dataSet.setDataSet("work.formout");
        dataSet.setDisplayedColumns(new String[] {"LABEL"});

        int numRows = dataSet.getRowCount();

        if (-1 == numRows) {
          numRows = dataSet.countRows(0);
        }

        if (numRows == 0) {
          // there are no format values
          // need to populate list from values in table
          int iValues = undefinedValues.indexOfName(tName);
          NamedList valuesList = null;
          if (iValues >= 0) {
            valuesList = (NamedList)undefinedValues.getValue(iValues);
          } else {
            valuesList = new NamedList();
            undefinedValues.add(tName,valuesList);
          }
          valuesList.add(column,column);

          undefinedValues.set(tName,valuesList);
        } else {
          NamedList displayValues = new NamedList();
          for (int k = 1; k <= numRows; k++) {
            String[] row = dataSet.getFormattedRow(k);

            // remove duplicate display values
            // scrolling list will break if option values are identical
            if (displayValues.indexOfValue(row[0]) < 0) {
              displayValues.add(row[0],row[0]);
            }
          }
          displayValues.sortByAscendingValue(false);
          columnsInTable.add(column,displayValues);
        }
        dataSet.close();
      }
    }
    return possibleValues;
  }

  /**
   * Creates a table of the distinct column values for each table and reads
   * the values of each column into the given list.
   * @param listboxes
   * the columns grouped by table
   * @param sourceNames
   * the data set of each table
   * @param values
   * receives the values grouped by table and column
   * @param withFmt
   * whether the formatted values are read too
   * @exception Exception
   * when the values cannot be read
   */
  private void getRealValues(NamedList listboxes,
      NamedList sourceNames,
      NamedList values,
      boolean withFmt) throws Exception {

    for (int j = 0; j < listboxes.size(); j++) {

      // Loop through all the listboxes
      NamedList columns = (NamedList)listboxes.getValue(j);
      String tName = listboxes.getName(j);
      String sas_source = (String)sourceNames.getValue(tName);
      String libref = sas_source.substring(0,sas_source.indexOf("."));

      if (libref == null || "".equals(libref)) {
        //no library -> work
        libref = "work";
      }

      String createName = sas_source.substring(sas_source.indexOf(".") + 1);

      //libname for view
      String libName = libref + ".up" + createName;

      // Create a table that holds the information we are looking for.
      String selectDistinct = "proc sql; create table "
          + libName
          + " as select distinct ";

      String[] columnNames = new String[columns.size()];

      for (int k = 0; k < columnNames.length; k++) {
        columnNames[k] = (String)columns.getValue(k);
        selectDistinct = selectDistinct + (String)columns.getValue(k);
        if (k < columnNames.length - 1) {
          selectDistinct = selectDistinct + ",";
        }
      }

      String viewdef = selectDistinct
          + " from "
          + sas_source
          + ";"
          + "quit;";

      // take away the "(" that the sas library call likes
      // to stick after the merge command
      viewdef = viewdef.replace('(',' ');
      cI.submit(viewdef);

      // With more than one column, create a view per column on the table
      // created above and read each column from it.
      if (columnNames.length > 1) {
        for (int k = 0; k < columnNames.length; k++) {
          String createView = libref
              + ".up1"
              + createName;

          selectDistinct = "proc sql; create view "
              + createView
              + " as select distinct "
              + columnNames[k]
              + " from "
              + libName
              + ";"
              + "quit;";

          cI.submit(selectDistinct);
          getThisList("up1" + createName,libref,columnNames[k],tName,values,withFmt);
        }
      } else {
        // only one column: read it from the table created above
        getThisList(
            "up" + createName, libref, columnNames[0], tName, values, withFmt);
      }
    }
  }

  /**
   * Reads the distinct values of a column into the given list.
   * @param table
   * the table to read from
   * @param library
   * the library of the table
   * @param column
   * the column
   * @param tableName
   * the metadata name of the table
   * @param values
   * receives the values grouped by table and column
   * @param withFmt
   * whether the formatted values are read too
   * @exception Exception
   * when the connection cannot be closed
   */
  private void getThisList(String table,
      String library,
      String column,
      String tableName,
      NamedList values,
      boolean withFmt) throws Exception {

    ResultSet rs = null;
    MVAConnection con = null;
    Statement stmt = null;

    try {
      IWorkspace iW = cI.getWorkspace();
      Properties cP = new Properties();
      con = new MVAConnection(iW.DataService(),cP);
      stmt = con.createStatement();
      NamedList columnDetails = new NamedList();
      NamedList valList = new NamedList(true);
      columnDetails.add(column,valList);

      tableBean.setColumnKey(column);
      String format = tableBean.getColumnFormat(column);

      String origType= tableBean.getColumnAttributeValue("type");
      String fmtType = origType;

      if (null == format || format.equals("")) {
        // No format for the column in this table's metadata:
        // look it up in the metadata of the source table.
        int unionIndex = sasSource.indexOf(tableName);
        int firstClose = sasSource.indexOf(")",unionIndex + 1);
        int sysLocation = sasSource.indexOf("location=",unionIndex + 1);
        int unionLocation = 0;

        if (firstClose >= sysLocation && sysLocation >= 0) {
          unionLocation = MetaBean.PRIVATE_LOC;
        } else {
          unionLocation = MetaBean.PUBLIC_LOC;
        }
        TableBean tableBeanSist = new TableBean(session);
        tableBeanSist.setMetaLocation(unionLocation);
        tableBeanSist.setMetaKey(tableName);

        tableBeanSist.setColumnKey(column);
        format = tableBeanSist.getColumnAttributeValue("format");
        if (format == null) {
          // is not formated
          withFmt = false;
          fmtType = "";
        } else {
          fmtType = tableBeanSist.getColumnAttributeValue("type");
        }
      }

      boolean isDate = false;
      if (fmtType.equalsIgnoreCase("D")
      || fmtType.equalsIgnoreCase("T")
      || fmtType.equalsIgnoreCase("DT")) {
        isDate = true;
      }


      StringBuffer query = new StringBuffer();
      query.append("SELECT DISTINCT ");
      if (isDate) {
        query.append("input(put(");
        query.append(column);
        query.append(",16.),16.) AS ");
        query.append(column);
      } else {
        query.append(column);
      }

      if (withFmt) {
        query.append(", put(");
        query.append(column);
        query.append(",");
        query.append(format);
        query.append(") AS TYPEFMT");
      }

      query.append(" FROM ");
      query.append(library);
      query.append(".");
      query.append(table);

      query.append(" ORDER BY ");
      if (withFmt && !isDate) {
        query.append("TYPEFMT");
      } else {
        query.append(column);
      }

      rs = stmt.executeQuery(query.toString());

      while (rs.next()) {
        // stores value not format
        String data = rs.getString(1);
        String coblesData = data; // combles = filler in French
        if (withFmt) {
          coblesData = rs.getString(2);
        }

        // null values are ignored
        if (data != null) {
          valList.add(data,coblesData);
        }
      }

      NamedList passedInData = (NamedList)values.getValue(tableName);

      if (passedInData != null) {
        // Add that column to the existing dataset
        passedInData.add(column,valList);
      } else {
        // Create a new dataset with that column
        values.add(tableName,columnDetails);
      }
    } catch (Exception e) {
      System.out.println("JDBC access failed: " + e);
    }

    if (rs != null) {
      rs.close();
    }

    this.tableBean.setColumnKey("");

    if (con != null) {
      con.close();
    }

    if (stmt != null) {
      stmt.close();
    }
  }

  /**
   * Reads the values of the list box columns.
   * @param listboxes
   * the columns read with their formatted values
   * @param scrollboxes
   * the columns read without formatted values
   * @param sourceNames
   * the data set of each table
   * @return the values grouped by table and column
   * @exception Exception
   * when the values cannot be read
   */
  private NamedList getRealValues(NamedList listboxes, NamedList scrollboxes,
      NamedList sourceNames) throws Exception {
    NamedList values = new NamedList();

    // Get near real values
    getRealValues(scrollboxes,sourceNames,values,false);

    // Get the real values
    getRealValues(listboxes,sourceNames,values,true);

    return values;
  }

  private TableBean getColumnsTable(String column) {
    // check if the columns are in the userprompts table
    String tableName = null;

    // The table name from sassource is used in priority.
    int period = column.indexOf(".");
    if (period < 0) {
      // no column specification necessary when there is only one table
      // we can't trust the metadata to have this completed -- sql does not
      // want it prepended
      int startTable = this.sasSource.indexOf("table=");
      int endTable = this.sasSource.indexOf(",",startTable);
      tableName = this.sasSource.substring(startTable + "table=".length(),endTable);
    } else {
      tableName = column.substring(0,period);
    }

    int unionIndex = sasSource.indexOf(tableName);
    int firstClose = sasSource.indexOf(")",unionIndex + 1);
    int sysLocation = sasSource.indexOf("location=",unionIndex + 1);

    int unionLocation;
    if (firstClose >= sysLocation && sysLocation >= 0) {
      unionLocation = MetaBean.PRIVATE_LOC;
    } else {
      unionLocation = MetaBean.PUBLIC_LOC;
    }

    TableBean tableBean = null;
    try {
      tableBean = new TableBean(session);
      tableBean.setMetaKey(tableName);

      tableBean.setMetaLocation(unionLocation);

    } catch (Exception exp) {
    }

    return tableBean;
  }

  private void initDataSetList(NamedList dataSetList, NamedList prompts)
    throws Exception {

    // loop through prompts and initialize libnames for any dataset
    // not handled in base or sae
    for (int i = 0; i < userPrompts.size(); i++) {
      NamedList uPrompt = (NamedList)userPrompts.getValue(i);
      UserPromptBean qe = (UserPromptBean)uPrompt.getValue(BEAN);
      String html = qe.getAttributeValue("html");

      if (!"E".equals(html)) {
        String column = (String)uPrompt.getValue(COLUMN);
        if (null != column) {
          int period = column.indexOf(".");
          String tName = null;
          if (period < 0) {
            // no column specification necessary when there is only one table
            // we can't trust the metadata to have this completed -- sql does not
            // want it prepended
            int startTable = this.sasSource.indexOf("table=");
            int endTable = this.sasSource.indexOf(",",startTable);
            tName = this.sasSource.substring(startTable + "table=".length(),endTable);
          } else {
            tName = column.substring(0,period);
          }

          int unionIndex = sasSource.indexOf(tName);
          int firstClose = sasSource.indexOf(")",unionIndex + 1);
          int sysLocation =
            sasSource.indexOf("location=",unionIndex + 1);

          String libname = "";
          if (firstClose >= sysLocation && sysLocation >= 0) {
            int comma = sasSource.indexOf(",",sysLocation);
            int libnameEnd = 0;
            if (firstClose > comma && comma != -1) {
              libnameEnd = comma;
            } else {
              libnameEnd = firstClose;
            }
            libname = sasSource.substring(sysLocation + "location=".length(),libnameEnd);
          } else {
            libname = "dwdata";
          }
          String uPUseTable = null;

          if (null == (String)dataSetList.getValue(tName)) {
            uPUseTable = initDataSet(tName, libname);
            dataSetList.add(tName, uPUseTable);
          }
        }
      }
    }
  }

  private void initLists(NamedList listboxes) throws Exception {
    initDataSetList(listboxes, userPrompts);
  }

  private String initDataSet(String tName,
      String libname) throws Exception {
    String out = null;
    try {
      MakeView mV = new MakeView(session);

      int dataSetLocation = tableBean.getMetaLocation();
      if (!HrvInfo.isUserAdmin(session)) {
        if ("dwdata".equalsIgnoreCase(libname)) {
          TableBean tBean = new TableBean(session);
          tBean.setMetaLocation(TableBean.PRIVATE_LOC);
          tBean.setMetaKey(tName);
          try {
            tBean.getAttributeValue("desc");
            dataSetLocation = TableBean.PRIVATE_LOC;
          } catch (Exception e) {
            // not a private table, it is public
            dataSetLocation = TableBean.PUBLIC_LOC;
          }
        }
      }
      out = mV.create(tName,libname,false,dataSetLocation);

    } catch (Exception ace) {
      System.out.println("Exception (initializeDataSet): " + ace.toString());
      throw ace;
    }

    return out;
  }
    static Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
