package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

/**
 ** 
 ** MenuCtrl creates menu-list panels for maintenance
 ** within HRV objects.
 **
 **
 ** @doc.tag Presentation
 **/
public class MenuCtrl extends ListCtrl
{

  private final static int DEBUG = 4;
  private final static int STRINDENT = 5;
  private JspWriter out;

  int currentLevel;

  /***********************************************************
  * Constructor.
  ***********************************************************/
  public MenuCtrl(HttpSession session) {
    super(session);
    enableHiliting(true);
  }

  /**
  * Adds a "Text" type to the MenuCtrl.
  *@param name for the  <name>name</name>.
  *@param value for the  <value>value</value>.
  *@param style the stylesheet class name 
  *  of the span be used to display data.
  */
  public void addText(String name,String value,String style) {
    super.addText(name,value,style); // add menu items
  }

  /**
  * Checkboxes are not shown in menus; does nothing.
  * @param formName for the list.
  * @param name for the  <name>name</name>.
  * @param label for the  <name>name</name>.
  * @param value for the  <value>value</value>.
  * @param checked Boolean value, "true" if a checkmark is needed
  * @param onClickEvent to use with checkbox
  * "onclick" JavaScript event handler. May be null.
  */
  public void addCheckbox(String formName,
    String name, String label, String value,
    boolean checked, String onClickEvent)
  {
  }

  public void addDropmenu(String formName, String name, String label, NamedList mcps, int mcpProps, String onChangeEvent)
  {
  }

  public void addField(String formName, String name, String label, String value,
                String type, String onMouseOverEvent)
  {
  }
  public void addAction(String formName, String name, String label, 
                        String action, String onClickEvent)
  {
    super.addAction(formName,name,label,action,onClickEvent);
  }

  public void addLink(String formName, String name, String label, 
                        String action, String onClickEvent)
  {
    super.addLink(formName,name,label,action,onClickEvent);
  }

  public ListCtrl addSubSection(String name)
  {
    return super.addSubSection(name);
  }

  public ListCtrl copy()
  {
    // Builds a MenuCtrl on the same session and lets the parent copy its state into it, so the
    // copy keeps the menu-specific behaviour.
    MenuCtrl fl = new MenuCtrl(session);
    super.copy(fl);
    return fl;
  }

} //end of class
