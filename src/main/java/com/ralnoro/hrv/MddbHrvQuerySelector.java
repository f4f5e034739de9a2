/*
 * Renders an HTML selector for choosing row and column dimensions, formulas, measures and
 * statistics for an OLAP table. It also writes the JavaScript that moves items between two list
 * boxes and submits the choices as query parameters. write drives everything: it first calls
 * processRequestParameters, which resets the per-request selection collections, builds a fresh
 * remote table when the request carries RESETMODEL=1, and reads the current selections from that
 * table or from the inherited model. write then uses the same table to fill a SelectorModel and
 * writes available and selected items as JavaScript arrays of "label##name" strings. The
 * initialized flag and tempmultidim carry state between those two steps, so
 * processRequestParameters must run before write reads them.
 */
package com.ralnoro.hrv;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.NodeInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.RemoteBaseClient;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.ParentNode;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.servlet.beans.html.Form;
import com.ralnoro.servlet.beans.mddbtable.SelectorModel;
import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.servlet.beans.mddbtable.html.MDQuerySelector;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/**
* Transformation bean that displays an HTML Form
* that allows a user to select rows, columns, measures, and statistics
* for creating a SAS OLAP table.
* <pre>
* @see com.ralnoro.servlet.beans.mddbtable.SelectorModel
* </PRE>
*/
public class MddbHrvQuerySelector
    extends MDQuerySelector
{

   /**
    * Boolean indicator to show/hide the Data Selector form object
    * The default setting is "false"
    */
   private boolean dataSelectorVisible = false;

   /**
    * Boolean indicator to show/hide the Select Rows, Columns,
    * and Formulas radio buttons.
    * The default setting is "true"
    */
   private boolean rowColumnVisible = true;

   /**
    * Boolean indicator to show/hide the Select Measures
    * and Statistics radio buttons.
    * The default setting is "true"
    */
   private boolean measureStatVisible = true;

   /**
    * Name of the Data Source
    */
   private String dataSource;

   /**
    * Compared only against "DATABASE" and "EISENTRY" when the model is reset; a null value matches
    * neither branch, so no new table is initialized.
    */
   private String dataSourceType;

   /**
    * The current metabase
    */
   private MetabaseListInterface metabase = null;

   /**
    * The temporary multidimensional object created when the user selects
    * a new source of data.
    */
    MultidimensionalTableV3Interface tempmultidim = null;

   /**
    * Whether the temporary multidimensional object has been initialized
    * with the newly selected source of data.
    */
    boolean initialized = false;

   /**
    * The list of user-selected rows
    */
    OrderedCollection sel_rows = null;

   /**
    * The list of user-selected columns
    */
    OrderedCollection sel_columns = null;

   /**
    * The list of user-selected measures
    */
    OrderedCollection sel_measures = null;

   /**
    * The list of user-selected statistics
    */
    OrderedCollection sel_stats = null;

   /**
    * The list of user-selected measures and statistics
    */
    OrderedCollection measureStat = null;

   /**
    * The current data source for this multidimensional table
    */
    String currentData = "";

   /**
    * Formula definitions keyed by unique name; each value is itself a NamedList whose "label"
    * entry is shown to the user, and MddbHrvTableAnalysis.isVisibleFormula decides whether it
    * starts in the selected list.
    */
   private NamedList formulas = null;
   /**
    * Passed to MddbHrvTableAnalysis.isVisibleMeasure; a measure it reports as not visible is
    * always offered as available and never written as selected.
    */
   private NamedList requiredMeasures = null;
   /**
    * Statistic unique names that count as selected; write looks each statistic up here with
    * indexOfName, so it must be set whenever the table has a database or application.
    */
   private NamedList stats = null;

   private static final boolean JS_TRACE = false;
   /**
    * Configures debugging mode.  Set to <code>true</code> to see
    * the trace messages, else <code>false</code>.
    */
   private static final boolean TRACE = false;
   /**
    * Used only to fetch the VisMsg instance that supplies the localized labels and alert texts in
    * write.
    */
   private HttpSession session = null;

   /**
    * Initializes this component for use.
    */
   public MddbHrvQuerySelector(HttpSession session)
   {
      // Only the session is captured here; the formula, measure and statistic lists come from the
      // setters below and must be set before write.
      this.session = session;
   }

   public void setFormulas(final NamedList formulas)
   {
      // Stored by reference; write reads it only while rendering the formula arrays, and a null
      // list simply produces empty formula arrays.
      this.formulas = formulas;
   }

   public void setRequiredMeasures(final NamedList requiredMeasures)
   {
      // Stored by reference and read for each measure during write.
      this.requiredMeasures = requiredMeasures;
   }

   public void setStatistics(final NamedList stats)
   {
      // Stored by reference; write reads it through this.stats because a local variable named
      // stats hides this field there.
      this.stats = stats;
   }

  /**
   * Retrieves the current selected row axis list
   * <PRE>
   * 	String[] rowAxis = mi.getRowAxis();
   * </PRE>
   * @param mi The multidimensional object reference
   * @return The list of row dimension members that are selected for the given object
   * @exception TableException
   */
   public OrderedCollection getSelectedRowLevels
      (MultidimensionalTableV3Interface mi)
      throws TableException
   {
      // Local collection that hides the field of the same name; the method returns a new list and
      // leaves the field alone, and a null row axis gives an empty list.
      OrderedCollection sel_rows = new OrderedCollection();
      // Get the selected rows for this multidim object
      String[] rowAxis = ((MultidimensionalTableInterface)mi).getRowAxis();
      if (rowAxis != null)
      {

         for(int s=0 ; s< rowAxis.length; s++)
         {
             // Index 0 of myGetSelectedAxis is the axis unique name when the entry matches an axis
             // by name or label, otherwise the entry itself, so the list holds names that write
             // can compare against the axis list.
             sel_rows.add(myGetSelectedAxis(rowAxis[s])[0]); // add the NAME of the level
         }
      }
      return sel_rows;
   } // end getSelectedRowLevels()

  /**
   * Retrieves the current selected column axis list
   * <PRE>
   * 	String[] colAxis = ((MultidimensionalTableInterface).mi).getColumnAxis();
   * </PRE>
   *
   * @param mi The multidimensional object reference
   * @return The list of column dimension members that are selected for the given object
   * @exception TableException
   */
   public OrderedCollection getSelectedColumnLevels
      (MultidimensionalTableV3Interface mi)
      throws TableException
   {
      // Same resolution as getSelectedRowLevels, applied to the column axis; a null axis array
      // gives an empty collection.
      OrderedCollection sel_columns =  new OrderedCollection();
      // Get the selected columns for this multidim object
      String[] colAxis = ((MultidimensionalTableInterface)mi).getColumnAxis();
      if (colAxis != null)
      {

         for(int s=0 ; s< colAxis.length; s++)
         {
            // The resolved unique name is what write later checks with contains() to keep a
            // selected column out of the available column list.
            sel_columns.add(myGetSelectedAxis(colAxis[s])[0]); // Add only the NAME of the level
         }
      }
      return sel_columns;
   }

  /**
   * Retrieves the current selected measures list
   * <PRE>
   * 	String[] selectedMeasures = mi.getSelectedMeasures();
   * </PRE>
   * @param mi	The multidimensional object reference
   * @return The list of measures that are selected for the given object
   * @exception TableException
   */
   public OrderedCollection getSelectedMeasures
      (MultidimensionalTableV3Interface mi)
      throws TableException
   {
      // New collection each call; a null measure array gives an empty list.
      OrderedCollection sel_measures =  new OrderedCollection();
      // *** Get the selected measures for this multidim object ***
      String[] selectedMeasures = ((MultidimensionalTableInterface)mi).getSelectedMeasures();
      if (selectedMeasures != null)
      {
         for(int s=0 ; s< selectedMeasures.length; s++)
         {
             /* *** Add only the NAME of selected measures *** */
             sel_measures.add(myGetSelectedMeasure(selectedMeasures[s])[0]);
         }
      }
      return sel_measures;
   }

  /**
   * Retrieves the current selected statistics list
   * <PRE>
   * 	MemberInferface[] stats = ((MultidimensionalTableV2Interface)mi).getSelectedStatistics("Tower Sales");
   * </PRE>
   *
   * @param mi	The multidimensional object reference
   * @param withMeasures Indicate whether the statisitic strings should contain the measure name
   * @return The list of statistics that are selected for the given object
   * @exception TableException
   */
   public OrderedCollection getSelectedMeasureStatistics
      (MultidimensionalTableV3Interface mi,
       boolean withMeasures)
      throws TableException
   {
      // Prints only when TRACE is true; with the constant false this call and TRACE_OUT do
      // nothing.
      TRACE_IN("getSelectedMeasureStatistics( mi, "+withMeasures+" )");
      OrderedCollection measureStat =  new OrderedCollection();
      // *** Get the selected measures and statistics for this multidim object ***
      String[] selectedMeasures = ((MultidimensionalTableInterface)mi).getSelectedMeasures();
      if (selectedMeasures != null)
      {
         for(int i=0 ; i< selectedMeasures.length; i++)
         {
            // Statistics are fetched per measure, and their length is read directly, so the call
            // must return an array for every selected measure.
            MemberInterface[] selectedStatistics =
               ((MultidimensionalTableV2Interface)mi).getSelectedStatistics(selectedMeasures[i]);

            // j restarts at 0 for each measure, so the index in each string counts positions
            // within that measure's statistics, not across the whole list.
            for(int j=0 ; j< selectedStatistics.length ; j++)
            {
               /* *** Add statistic as measureName##index##statisticLabel##statisticName or as a JavaScript array entry *** */
               String statisticName = ((NodeInterface)selectedStatistics[j]).getName();
               String statisticLabel = ((NodeInterface)selectedStatistics[j]).getLabel();
               // Despite the variable name this is index 0 of myGetSelectedMeasure, the measure
               // unique name, not its label.
               String measureLabel = myGetSelectedMeasure(selectedMeasures[i])[0];
               String s = "";
               if (withMeasures == true)
               {
                  // Example: measure SALES, j = 0, statistic label "Sum", name SUM gives
                  // "SALES##0##Sum##SUM".
                  s = measureLabel+"##"+j+"##"+statisticLabel+"##"+statisticName;
                  measureStat.add(s);
               }
               else
               {
                  // Same input in the other form gives the JavaScript statement salesStat[0] =
                  // "Sum##SUM"; with the measure name lower-cased to form the array name.
                  s = measureLabel.toLowerCase()+"Stat["+j+"] = \""+statisticLabel+"##"+statisticName+"\";";
                  measureStat.add(s);
               }
            }
         }
      }
      TRACE_OUT("getSelectedMeasureStatistics");
      return measureStat;
   }

  /**
   * Process the request parameters and set the properties accordingly.
   * <P>
   * <UL>
   * <LI>This method is used internally to process the user selections from the
   * SelectorModel UI and retreive the data from the metadata server.</UL>
   * @param req The current HTTPServletRequest object.
   * @exception IOException
   * @see com.ralnoro.servlet.beans.mddbtable.SelectorModel
   */
   private void processRequestParameters(HttpServletRequest req)
       throws IOException
   {
      // *** Get the Tabular Data Model ***
      MultidimensionalTableV3Interface mi = getModel();

      boolean actual = false;
      if ( mi != null )
      {
         // The axis-count query can fail with TableException, which is rethrown as IOException
         // with only its message, so write handles every failure of this method the same way.
         try
         {
            if (((StaticMultidimensionalTableInterface)mi).getAxisCount() < 2 )
            {
                actual = true;
            }
         }
         catch ( TableException ex )
         {
             throw new IOException(ex.getMessage());
         }
      }

      // Reset before the null-model return, so after this point write always sees non-null,
      // empty-or-filled selection lists.
      sel_rows = new OrderedCollection();
      sel_columns = new OrderedCollection();
      sel_measures = new OrderedCollection();
      sel_stats = new OrderedCollection();
      measureStat = new OrderedCollection();
      String numrow = null;
      String resetmodel = null;

      // With no model there is nothing to read selections from; the empty collections above stand
      // and initialized keeps its previous value.
      if (mi == null)   // No MultidimensionalTable created then nothing to process
       return;


      //***Get the params from the Transformation bean selected by the user, e.g., Data object name***
      if ( req != null )
      {
         // Request values override the data source only when a request is present; a null request
         // leaves numrow and resetmodel null, so no reset happens.
         setDataSource(req.getParameter("DATASOURCE"));
         setDataSourceType(req.getParameter("DATASOURCETYPE"));
         numrow = req.getParameter("ROWDIMENSIONS");
         resetmodel = req.getParameter("RESETMODEL");
      } // end if req != null

      // Cleared on every call so the temporary table is used only on a request that asked for a
      // reset and managed to configure it.
      this.initialized = false;


      /**
       *
       *  Check the reset model flag.  Create a new multidim object
       *  if the user chose a new data source
       *
       */
      if (resetmodel != null && resetmodel.equals("1"))
      {
         // Any TableException from configuring the new table is turned into IOException; the model
         // must be a RemoteBaseClient, and the cast below throws ClassCastException if it is not.
         try
         {
            // The class factory and connection of the existing model are reused so the new table
            // is created over the same server connection.
            RemoteBaseClient rbc = (RemoteBaseClient)mi;
            // Get the current connection to the OLAP server
            Rocf rocf = rbc._RemoteObject_getClassFactory();
            Connection cn = rbc._RemoteObject_getContext();
            // If creation throws, the exception is dropped and tempmultidim is cleared;
            // initialized stays false unless a branch below sets it.
            try
            {
               // Any failure during creation is caught by the handler right after this statement
               // and leaves tempmultidim null, which makes both data-source branches skip their
               // setup.
               this.tempmultidim = (MultidimensionalTableV3Interface)rocf.
                  newInstance(MultidimensionalTableV3Interface.class,cn);
            }
            catch(Exception ne) { this.tempmultidim = null; }

            // DATABASE sources are expected as "metabase,database".
            if (dataSourceType!=null && dataSourceType.equals("DATABASE") )
            {  // User selected a new database
               // Recorded before the comma check, so currentData changes even when the value
               // cannot be parsed.
               currentData = dataSource;
               // *** Get the metabase and database ***
               int ind = dataSource.indexOf(",");
               // Only a comma after the first character is accepted: "MB1,SALESDB" gives metabase
               // MB1 and database SALESDB, while ",SALESDB" or "SALESDB" sets nothing and leaves
               // initialized false.
               if ( ind > 0 )
               {
                  // This local hides the metabase field, which the split does not change.
                  String metabase = dataSource.substring(0, ind );
                  String database =
                    dataSource.substring( ind+1, dataSource.length() );
                  if ( this.tempmultidim != null )
                  {
                     if ( metabase != null )
                     {
                        ((MultidimensionalTableInterface)this.tempmultidim).setMetabase(metabase);
                     }
                     if (database != null )
                     {
                        ((MultidimensionalTableInterface)this.tempmultidim).setDatabase(database);
                     }
                     // Set only when a temporary table exists, so write never picks a null
                     // tempmultidim as its table.
                     this.initialized = true;
                  }
               }
            } // end if dataSourceType == DATABASE
            else if ( dataSourceType!=null && dataSourceType.equals("EISENTRY") )
            {
               // *** EIS entry: the data source is the application name ***
               int ind = dataSource.indexOf(",");
               // Recorded even when the value contains a comma and the table is left unconfigured.
               currentData = dataSource;
               // An EIS application name must not contain a comma past the first character: "APP1"
               // gives ind -1 and is used, "APP1,X" gives 4 and is skipped.
               if ( ( ind < 1 ) && (this.tempmultidim != null) )
               {
                  ((MultidimensionalTableInterface)this.tempmultidim).setApplication(dataSource);
                  ((MultidimensionalTableInterface)this.tempmultidim).initializeTable();
                  // initializeTable is called only in this branch; the DATABASE branch sets
                  // metabase and database without it.
                  this.initialized = true;
               }
            } // end else if ( dataSourceType == EIS )
         }
         catch ( TableException ex )
         {
             throw new IOException(ex.getMessage());
         }
      }

      // Empty strings are not passed to the setter, so an empty DATASOURCETYPE never overrides the
      // stored type.
      if (dataSourceType != null && dataSourceType.length() > 0)
      {
         // If the dataSourceType is set, use that value; otherwise,
         // default to the instance's value.
         setDataSourceType(dataSourceType);
      }

      // ** Use the new multidim object if it was initialized, otherwise the model
      MultidimensionalTableV3Interface tmo = null;
      // Same choice write makes later, so the selections read here come from the table that write
      // renders.
      if (this.initialized && this.tempmultidim != null)
      {
         tmo = this.tempmultidim;
      }
      else
      {
         tmo = mi;
      }

      // Reads the current selections from the chosen table; the helper lookups they call still
      // resolve names against getModel(), not against tmo.
      try
      {
         sel_rows = getSelectedRowLevels ( tmo );
         sel_columns = getSelectedColumnLevels ( tmo );
         sel_measures = getSelectedMeasures ( tmo );
         // Get a list of all the measure names and statistics assigned to this table
         measureStat = getSelectedMeasureStatistics ( tmo,false );
      }//try
      catch( TableException e)
      {
          // Wrapped like the other failures so write's single IOException handler sees it.
          throw new IOException(e.getMessage());
      } // end catch
   } // end processRequestParameters()

  /**
   * Writes all the HTML and JavaScript for the user interface elements
   * for selecting rows, columns, measures, and statistics.  The list of
   * items to display is determined by the SelectorModel object.
   * <PRE>
   *  public void write(PrintWriter out)
   *      throws IOException
   * </PRE>
   * @see com.ralnoro.servlet.beans.mddbtable.SelectorModel
   * @param out The current PrintWriter object
   * @see java.io.PrintWriter
   * @exception IOException
   */
   public void write(PrintWriter out)
       throws IOException
   {
      // Every visible label and alert text below comes from this instance, keyed by names such as
      // "MDDIMArows".
      com.ralnoro.hrv.VisMsg vm = com.ralnoro.hrv.VisMsg.getInstance(session);

      // Request processing runs first because the table choice and selection lists below depend on
      // the state it leaves.
      try
      {
         processRequestParameters ( getRequest() );
      }
      catch (IOException ex)
      {
         // The failure is printed and rendering goes on with whatever selection lists and flags
         // were set before it; collections are reset only after the axis-count check, so an early
         // failure keeps the previous lists.
         System.out.println(ex.getMessage());
      }

      // Needed only to rewrite the form action through encodeURL, which may add the session id
      // when cookies are not in use.
      HttpServletResponse res = getResponse();

      int parmCount = 0;
      AssociationList afp = getAdditionalFormParameters();
      // parmCount stays 0 when there are no extra parameters, which turns off the extra-parameter
      // script further down.
      if (afp != null) parmCount = afp.count();

      String formAction = getFormAction();
      String encodedAction = null;
      // When there is no response, encodedAction stays null and the raw formAction is written into
      // the script instead.
      if (formAction != null && res != null)
         encodedAction = res.encodeURL(formAction);

      // Use the new multidim object if the data source changed
      SelectorModel mi = null;
      // Uses the same test as processRequestParameters, so the SelectorModel and ti below always
      // refer to one table.
      if (initialized && this.tempmultidim != null)
      { // Data source changed
         mi = new SelectorModel(metabase, this.tempmultidim);
      }
      else
      { // Process internal model
         mi = new SelectorModel(metabase, getModel());
      }

      // ti is used directly for the database/application checks and the EIS axis reads; mi
      // supplies the item lists.
      MultidimensionalTableV3Interface ti = null;
      if (initialized && this.tempmultidim != null)
      { // Data source changed
         ti = this.tempmultidim;
      }
      else
      { // Process internal model
         ti = getModel();
      }

      String type = getDataSourceType();
      // A null or empty type falls back to DATABASE, which selects the full list-box user
      // interface below.
      if (type == null || type.length() < 1)
      {
         // If no data source type has been set, make the default DATABASE
         type = "DATABASE";
      }

      // Only loads data-source choices into the SelectorModel when the data selector is shown; a
      // type other than DATABASE or EISENTRY loads nothing.
      if (isDataSelectorVisible())
      {
          if (type.equals("DATABASE"))
          {
             mi.getDatabases();
          }
          else if (type.equals("EISENTRY"))
          {
             // get the EIS applications
             mi.getEISData();
          }
      }     // end DataSelectorVisible

      HList rows = null;
      HList measures = null;
      HList stats = null;

     // With no table the lists are empty HLists so the loops emit no entries; with a table that
     // has neither database nor application they stay null and the null checks below skip those
     // arrays.
     if ( ti == null )
     {
        rows = new HList();
        measures = new HList();
        stats = new HList();
     }
     else
      {
          try
          {
              if (( ((MultidimensionalTableInterface)ti).getDatabase() != null )|| ( ((MultidimensionalTableInterface)ti).getApplication() != null ) )
              {
                 rows = mi.getAxis(true);
                 measures = mi.getMeasures();
                 stats = mi.getStatistics();
              }
           } // end ( ti.getDatabase != null )
           catch (TableException mtex)
           {
                throw new IOException(mtex.getMessage());
           }
        } //if ti != null


      // This first form carries only a hidden input; the generated _submitSelections script sets
      // its action to the built query string and submits it, while the visible controls live in
      // _FORM2.
      Form form = new Form();
      form.setName(getName()+"_FORM");

      // *** Popup selectors submit to the target window ***
      if ((getSelectorType() == 4))
      {
         // Set the target to opener unless the target has been set
         String target = "opener";
         // The target defaults to "opener"; getTarget() must not return null here, since equals is
         // called on it.
         if (!getTarget().equals(""))
            target = getTarget();
         form.setCustomAttributes ( "TARGET=\"" + target + "\"");
      }
      else if (formAction != null)
      {
         // POST is set only outside the popup case; the script sets POST again on submit anyway.
         form.setMethod ( "POST" ) ;
      }

      out.println("<table  border=\"0\" cellspacing=0 "
             +"class=\""+getStyleClassPrefix()+"mdselector\">\n"
             +"<tr>\n"
             +"<td class=\""+getStyleClassPrefix()+"mdselectorText\">");

      form.writeHeader(out);
      out.println("   <input type=hidden value=\"\">");
      form.writeFooter(out);

      // The second form holds the radios and list boxes; its name is what every generated function
      // uses to reach the controls.
      out.println("<form name=\""+getName()+"_FORM2\">\n");

      // Add any additional parameters to the Form
      if (afp != null)
      {
         // Each extra key/value pair becomes a hidden input; the same pairs are also written into
         // the additionalParms script array below.
         for (int i=0; i < parmCount; i++)
         {
            String name = (String)afp.getKey(i);
            String value = (String)afp.get(i);
            out.println("<input type=\"HIDDEN\" name=\""+name+"\" value=\""+value+"\" >\n");
         }
      }

      // Only the DATABASE type gets the list boxes and the full script; other types get the
      // smaller script further down.
      if ( type.equals("DATABASE") )
      {
         String rowsLabel;
         String statsLabel;
         String formulasLabel;

         // All radio buttons share name R1 so only one list is active; each one's onClick reloads
         // the main list box for its kind.
         if (isRowColumnVisible())
         {
             rowsLabel = vm.getLabel("MDDIMArows");
             formulasLabel = vm.getLabel("MDDIMAformulas");

             // The rows radio starts checked, matching the initial _updateListbox("row") call
             // written later in the script.
             out.println("<input type=\"radio\" value=\"ROWDIMENSIONS\" id=\""+getName()+"_r\" "
                +"name=\"R1\" onClick=\""+getName()+"_updateListbox('row')\" checked><label "
                +"for=\""+getName()+"_r\">"+rowsLabel+"</label><br>\n"
                +"<input type=\"radio\" value=\"FORMULAS\" id=\""+getName()+"_f\" "
                +"name=\"R1\" onClick=\""+getName()+"_updateListbox('formula')\">"
                +"<label for=\""+getName()+"_f\">"+formulasLabel+"</label><br>");
          } // isRowColumnVisible

          if (isMeasureStatVisible())
          {
             String measuresLabel= vm.getLabel("MDDIMAmeasures");

             // The measures radio starts checked only when the row radios are hidden, so exactly
             // one radio begins checked.
             if ( isRowColumnVisible() == false )
             {
                out.println("<input type=\"radio\" value=\"measure\" "
                 +"id=\""+getName()+"_m\" name=\"R1\" "
                 +"onClick=\""+getName()+"_updateListbox('measure')\" checked>"
                 +"<label for=\""+getName()+"_m\">"+measuresLabel+"</label><br>");
             }
             else
             {
                 out.println("<input type=\"radio\" value=\"measure\" "
                 +"id=\""+getName()+"_m\" name=\"R1\" "
                 +"onClick=\""+getName()+"_updateListbox('measure')\">"
                 +"<label for=\""+getName()+"_m\">"+measuresLabel+"</label><br>");
             }

             // Selecting this radio loads statisticsList into the main box and sets selectedIndex
             // to 4 for the store functions.
             statsLabel = vm.getLabel("MDDIMAstats");

             out.println("<input type=\"radio\" value=\"statistic\" "
               +"id=\""+getName()+"_s\" name=\"R1\"  "
               +"onClick=\""+getName()+"_updateListbox('statistic')\">"
               +"<label for=\""+getName()+"_s\">"+statsLabel+"</label></td>");
          }
      // main (available items, multiple select) and selectedlist (chosen items) are the control
      // names the generated functions rely on; the arrow buttons move items between them.
      out.println("</tr>\n"
            +"<tr>\n"
            +"<td><table border=\"0\" cellspacing=0 >\n"
            +"<tr>\n"
            +"<td><select name=\"main\" size=\"5\" multiple width=\"250\" "
            +" class=\""+getStyleClassPrefix()+"mdselectorList\">\n"
            +"<option value=\"\"></option>\n"
            +"</select></td>\n"
            +"<td><input type=\"button\" class=\""+getStyleClassPrefix()
            +"mdselectorArrowButton\" value=\"&nbsp;&gt;&nbsp;\" name=\"B1\" "
            +"onClick=\""+getName()+"_updateSelectedList()\"><br>\n"
            +"<input type=\"button\" class=\""+getStyleClassPrefix()
            +"mdselectorArrowButton\" value=\"&nbsp;&lt;&nbsp;\" name=\"b2\" "
            +"onClick=\""+getName()+"_updateMainList()\"></td>\n"
            +"<td><select name=\"selectedlist\" size=\"5\" width=\"250\" "
            +"class=\""+getStyleClassPrefix()+"mdselectorList\">\n"
            +"<option value=\"\"></option>\n"
            +"</select></td></tr>\n"
            +"<tr><td></td><td></td><td><center> \n"
            +"<input type=\"button\" class=\""+getStyleClassPrefix()+"mdselectorButton\" "
            +"name=\""+getName()+"_UPBTN\"  onClick=\""+getName()+"_moveOptionUp(this.form.selectedlist)\" ");
      // Button captions come from VisMsg; the buttons swap the selected entry with its neighbour
      // in selectedlist.
      out.println("value=\""+vm.getLabel("Up")+"\">");
      out.println("<input type=\"button\" class=\""+getStyleClassPrefix()+"mdselectorButton\" "
            +"name=\""+getName()+"_DOWNBTN\" onClick=\""+getName()+"_moveOptionDown(this.form.selectedlist)\" ");
      out.println("value=\""+vm.getLabel("Down")+"\">");
      out.println("</center></td></tr>");

     out.println("</table>\n");

      out.println("</td>\n</tr>");
      out.println("<tr><td>");

      // The functions below are declarations in one script block, so the _updateListbox call
      // written before its definition still works.
      out.println("<script LANGUAGE=\"JavaScript\">\n");
      // *** Define the functions needed to reorder the list of selected items
      StringBuffer jsBuffer = new StringBuffer();

      // Swaps text, value, type and selected state with the option above, so the moved item stays
      // selected; index 0 cannot move up, and the new order is copied back into the current
      // selected array.
      jsBuffer.append("function "+getName()+"_moveOptionUp(select) {\n");
      jsBuffer.append("    if (select.selectedIndex > 0) { \n");
      jsBuffer.append("        var s = select.selectedIndex;\n");
      jsBuffer.append("        var option = new Object();\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        option.text = select.options[s].text;\n");
      jsBuffer.append("        option.value = select.options[s].value;\n");
      jsBuffer.append("        option.type = select.options[s].type;\n");
      jsBuffer.append("        option.selected = select.options[s].selected;\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        select.options[s].text = select.options[s - 1].text;\n");
      jsBuffer.append("        select.options[s].value = select.options[s - 1].value;\n");
      jsBuffer.append("        select.options[s].type = select.options[s - 1].type;\n");
      jsBuffer.append("        select.options[s].selected = select.options[s - 1].selected;\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        select.options[s - 1].text = option.text;\n");
      jsBuffer.append("        select.options[s - 1].value = option.value;\n");
      jsBuffer.append("        select.options[s - 1].type = option.type;\n");
      jsBuffer.append("        select.options[s - 1].selected = option.selected;\n");
      jsBuffer.append("        "+getName()+"_storeSelectedItems();\n");
      jsBuffer.append("    } \n");
      jsBuffer.append("} \n");

      // Requires a selection that is not the last option: with 3 options only indexes 0 and 1 can
      // move down, and -1 (nothing selected) is ignored.
      jsBuffer.append("function "+getName()+"_moveOptionDown(select) {\n");
      jsBuffer.append("    if ((select.selectedIndex < select.options.length - 1) && (select.selectedIndex > -1)) { \n");
      jsBuffer.append("        var s = select.selectedIndex;\n");
      jsBuffer.append("        var option = new Object();\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        option.text = select.options[s].text;\n");
      jsBuffer.append("        option.value = select.options[s].value;\n");
      jsBuffer.append("        option.type = select.options[s].type;\n");
      jsBuffer.append("        option.selected = select.options[s].selected;\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        select.options[s].text = select.options[s + 1].text;\n");
      jsBuffer.append("        select.options[s].value = select.options[s + 1].value;\n");
      jsBuffer.append("        select.options[s].type = select.options[s + 1].type;\n");
      jsBuffer.append("        select.options[s].selected = select.options[s + 1].selected;\n");
      jsBuffer.append("        \n");
      jsBuffer.append("        select.options[s + 1].text = option.text;\n");
      jsBuffer.append("        select.options[s + 1].value = option.value;\n");
      jsBuffer.append("        select.options[s + 1].type = option.type;\n");
      jsBuffer.append("        select.options[s + 1].selected = option.selected;\n");
      jsBuffer.append("        "+getName()+"_storeSelectedItems();\n");
      jsBuffer.append("    } \t\n");
      jsBuffer.append("} \n");
      out.println(jsBuffer.toString());

      // ** Refresh the list box when the window is resized in Netscape
      if ( getBrowserType().equalsIgnoreCase("Netscape") )
      {
        out.println( "if (document.layers)\n" +
            "window.onresize = function (evt) { \n" +
            getName() +
            "_updateListbox(\"row\");} \n");
      }


      // Add items to the dimension table
      out.println("var rowsList = new Array();\nvar rowsSelected = new Array();");

      // Separate counters keep the available arrays dense while selected dimensions are skipped.
      int t = 0;
      int u = 0;

      if ( rows != null )
      {
         // *** Loop to draw the dimension selection list ***
         for ( int i=0; i < rows.count(); i++ )
         {
            String classicalName = rows.getString(i);
            String uniqueName = rows.getName(i);

            // Axis names from getAxis(true) may carry a "##" suffix; only the part before it is
            // compared with the selection, e.g. "REGION##GEO" is checked as REGION.
            int pos = uniqueName.indexOf("##");
            String fbName = uniqueName;
            if ( pos > 0 )
            {
               fbName = uniqueName.substring(0, pos);
            }
            if ( ( sel_rows == null ) || ( !(sel_rows.contains(fbName)) ) )
            {
               // Written as label##fullName, e.g. "Region##REGION##GEO", giving three parts after
               // splitting.
               out.println("   rowsList["+(t++)+"] = " +
                  "\""+classicalName + "##" + uniqueName + "\";");
            }
         }   // end for ini

         // ** Loop to draw the Selected list of rows
         if (sel_rows != null)
         {
             // Selected rows are written from myGetSelectedAxis as label##name, e.g.
             // "Region##REGION", with both parts passed through escapeJs.
             for ( int i=0; i< sel_rows.count() ; i++ )
             {
                String name = (String)sel_rows.get(i);
                String [] classicalName = myGetSelectedAxis(name);

                out.println("   rowsSelected["+i+"] = " +
                "\""+escapeJs(String.valueOf(classicalName[1])) + "##" + escapeJs(String.valueOf(classicalName[0])) + "\";");
             }
         }
       }

      out.println("var columnsList = new Array();\n");
      out.println("var columnsSelected = new Array();\n");

      // Columns are offered from the same axis list as rows, so any dimension may go on either
      // axis; only the column selection is excluded here.
      if ( rows != null )
      {
         for ( int i=0; i < rows.count(); i++ )
         {
            String classicalName = rows.getString(i);
            String uniqueName = rows.getName(i);

            int pos = uniqueName.indexOf("##");
            String fbName = uniqueName;
            if ( pos > 0 )
            {
               fbName = uniqueName.substring(0, pos);
            }
            if ( ( sel_columns == null ) || ( ! (sel_columns.contains(fbName) ) ) )
            {
               out.println("    columnsList["+(u++)+"] = " +
                  "\""+classicalName + "##" + uniqueName + "\";");
            }
         }

         // *** Loop to draw the Selected list of columns
         if (sel_columns != null)
         {
            for ( int i=0; i< sel_columns.count() ; i++ )
            {
                String name = (String)sel_columns.get(i);
                String[] classicalName = myGetSelectedAxis(name);

                out.println("    columnsSelected["+i+"] = " +
                 "\""+escapeJs(String.valueOf(classicalName[1])) + "##" + escapeJs(String.valueOf(classicalName[0])) + "\";");
            }
         }

      }

      out.println("var formulasList = new Array();\n");
      out.println("var formulasSelected = new Array();\n");

      // allc and selc index the available and selected formula arrays independently so both stay
      // dense.
      int allc = 0;
      int selc = 0;
      for ( int i=0; formulas != null && i < formulas.length(); i++ )
      {
        // Each formula's display text is its "label" entry and its value is the key in formulas,
        // written as label##key.
        NamedList formula = (NamedList)formulas.getValue(i);
        String uname = formulas.getName( i );
        String name = (String)formula.getValue("label");
        boolean selected = MddbHrvTableAnalysis.isVisibleFormula( formulas, i );
        if (selected == false)
        {
           out.println("    formulasList["+(allc++)+"] = " +
              "\""+name + "##" + uname + "\";");
        }
        else
        {
           out.println("    formulasSelected["+(selc++)+"] = " +
              "\""+name + "##" + uname + "\";");
        }
     }

      // Begin the measures
      out.println("var measuresList = new Array();\n" +
           "var measuresSelected = new Array();");

      // Measures stay in the available list when nothing is selected, when they are not selected,
      // or when isVisibleMeasure says they are not visible.
      if (measures != null)
      {
         int currSel = 0;
         int currUnsel = 0;

         for ( int i=0; i < measures.count(); i++ )
         {
            String name = measures.getString(i);
            String uniqueName = measures.getName(i);
            boolean visible = MddbHrvTableAnalysis.isVisibleMeasure( requiredMeasures, uniqueName );
            if ( ( sel_measures == null )
              || ( ! sel_measures.contains( uniqueName ) )
              || ( ! visible ) )
            {
               out.println("    measuresList["+currUnsel+"] = " +
                  "\""+name + "##" + uniqueName + "\";");
               ++currUnsel;
            }
         }
         // Get the selected measures; only visible ones are listed
         for (int i=0; i < sel_measures.count(); i++ )
         {
            String uniqueName = (String)sel_measures.get(i);
            boolean visible = MddbHrvTableAnalysis.isVisibleMeasure( requiredMeasures, uniqueName );
            if ( visible )
            {
               // The selected entry is written as label##name from myGetSelectedMeasure, e.g.
               // "Total Sales##SALES".
               String[] selm = myGetSelectedMeasure(uniqueName);
               out.println("    measuresSelected["+(currSel++)+"] = \""+escapeJs(String.valueOf(selm[1])) + "##" + escapeJs(String.valueOf(selm[0])) + "\";");
            }
         }
      } // if measures != null

      // ** Load the statistics list and selected stats
      out.println("var statisticsList = new Array();");
      out.println("var statisticsSelected = new Array();");

      // Each statistic goes to exactly one array: selected when its unique name is found in the
      // field set by setStatistics, otherwise available.
      if (stats != null)
      {
         int all2 = 0;
         int sel2 = 0;
         for ( int i=0; i < stats.count(); i++)
         {
            String sname = stats.getString(i);
            String suname = stats.getName(i);

            if (this.stats.indexOfName(suname) < 0)
            {
               out.println("    statisticsList["+all2++ +"] = \""+sname+"##"+suname+"\";");
            }
            else
            {
               out.println("    statisticsSelected["+sel2++ +"] = \""+sname+"##"+suname+"\";");
            }
         }
      }

      // *** Define the array of all the statistics
      out.println("var _allStat = new Array()");

      // ** Load the form select objects
      if ( isRowColumnVisible() )
      {
         out.println( getName()+ "_updateListbox(\"row\");");
      }
      else if (isMeasureStatVisible())
      {
         out.println( getName()+ "_updateListbox(\"measure\");");
      }
      // Sets the page-global selectedIndex that the store functions use: 1 rows, 2 columns and
      // formulas, 3 measures, 4 statistics.
      out.println ("function "+getName()+"_updateListbox(type) {\n");
      out.println ( getName()+ "_clearMain();\n" +
          "    var currentList = new Array();\n" +
          "    var selectedList = new Array();\n" +
          "    if (type == \"row\") {\n" +
          "    selectedIndex = 1;\n" +
          "    currentList = rowsList;\n" +
          "    selectedList = rowsSelected;\n" +
          "    }\n"+
          "    else if (type == \"column\") {\n" +
          "        selectedIndex = 2;\n" +
          "        currentList = columnsList;\n" +
          "    selectedList = columnsSelected;\n" +
          "}\n" );
      out.println ( "    else if (type == \"formula\") {" );
      out.println ( "       selectedIndex = 2;" );
      out.println ( "       currentList = formulasList;" );
      out.println ( "       selectedList = formulasSelected;" );
      out.println ( "    }\n" );
      out.println ( "else if (type == \"measure\") {\n" +
          "selectedIndex = 3;\n" +
          "currentList = measuresList;\n" +
          "selectedList = measuresSelected;\n" +
          "}\n" +
          "else if (type == \"statistic\") {\n" +
          "selectedIndex = 4;\n" +
          "currentList = statisticsList;\n" +
          "selectedList = statisticsSelected;\n" +
          "}\n");

      // Disable move up/down on formulas
      out.println ( "    if (type == \"formula\") {" );
      out.println ( "       document."+getName()+"_FORM2."+getName()+"_UPBTN.disabled=true;" );
      out.println ( "       document."+getName()+"_FORM2."+getName()+"_DOWNBTN.disabled=true;" );
      out.println ( "    } else {" );
      out.println ( "       document."+getName()+"_FORM2."+getName()+"_UPBTN.disabled=false;" );
      out.println ( "       document."+getName()+"_FORM2."+getName()+"_DOWNBTN.disabled=false;" );
      out.println ( "    }" );
      // A three-part entry keeps its suffix in the option value: "Region##REGION##GEO" shows
      // "Region" with value "REGION##GEO"; a two-part entry uses its second part as the value.
      out.println ( "for (var i=0; i<currentList.length;i++) {\n" +
              "   val = currentList[i].split(\"##\");\n" +
              "   if (val[2] != null) \n" +
              "       document."+getName()+"_FORM2.main.options[i] = new Option(val[0],val[1]+\"##\"+val[2]);\n" +
              "   else\n" +
              "       document."+getName()+"_FORM2.main.options[i] = new Option(val[0],val[1]);\n" +
              "}\n" +
              getName()+"_fillSelectedItems(selectedList);\n" );

      // The selected box is refilled last, so switching lists always shows that list's current
      // selections.
      out.println(" }  // end updateListBox()");


      // Selected entries use only their first two parts, so any suffix is dropped from the option
      // value.
      out.println ("function "+getName()+"_fillSelectedItems(selectedItems) {\n");
      out.println ( getName()+ "_clearSelectedList();\n" +
              "    for (var i=0; i<selectedItems.length;i++){\n" +
              "        val = selectedItems[i].split(\"##\");\n" +
              "        document."+getName()+"_FORM2.selectedlist.options[i] = new Option(val[0],val[1]);\n" +
              "    }\n" +
              "}" );

      // Setting options.length to 0 empties the list box in one step.
      out.println ("function "+getName()+"_clearMain() {\n" );
      out.println ( "    document."+getName()+"_FORM2.main.options.length = 0;\n" +
              "}"
            );

      out.println ("function "+getName()+"_clearSelectedList() {\n" );
      out.println ( "    document."+getName()+"_FORM2.selectedlist.options.length = 0;\n" +
              "}"
            );

      // Moves each highlighted selected option back to the main box; after a removal j is reset to
      // -1 so the scan restarts, because removing an option shifts the later indexes.
      out.println ("function "+getName()+"_updateMainList() {\n" );
      out.println ( "     mainoptions = "+"\tdocument."+getName()+"_FORM2.main.options;\n" +
              "     selectedoptions =  document."+getName()+"_FORM2.selectedlist.options;\n" +
              "     var len = selectedoptions.length;\n" +
              "     for (var j=0; j<len;j++) { \n" +
              "         if (j < selectedoptions.length && selectedoptions[j].selected) {\n" +
              "             mainoptions[mainoptions.length] = new Option(selectedoptions[j].text,selectedoptions[j].value)\n" +
              "             selectedoptions[j] = null;\n" +
              "             j=-1;\n" +
              "          } \n" +
              "     }\n" +
              "     "+getName()+"_storeSelectedItems();\n" +
              "     "+getName()+"_storeMainItems();\n" +
              "}\n" );

      // Rows and columns (selectedIndex 1 or 2) are checked against both selected axis lists
      // before moving, using only the first highlighted option in main.
      out.println ("function "+getName()+"_updateSelectedList() {\n" );
      out.println ( "    var errorOccured = false; \n" +
              "    if ((selectedIndex == 1) || (selectedIndex == 2)) {\n" +
              "        index = document."+getName()+"_FORM2.main.selectedIndex; \n" +
              "        if (index > -1)\t\n" +
              "           errorOccured = "+getName()+"_validateAxis(selectedIndex,document."+getName()+"_FORM2.main.options[index].value);\n" +
              "    }\n" +
              "    if (!errorOccured) {\n" +
              "        mainoptions = \tdocument."+getName()+"_FORM2.main.options;\n" +
              "    \tselectedoptions =  document."+getName()+"_FORM2.selectedlist.options;\n" +
              "        var len = mainoptions.length;\n" +
              "    \tfor (var j=0; j<len;j++) {\n" +
              "            if (j < mainoptions.length && mainoptions[j].selected) {\n" +
              "    \t         selectedoptions[selectedoptions.length] = new Option(mainoptions[j].text,mainoptions[j].value);\n" +
              "                 mainoptions[j] = null;\n" +
              "                 j=-1;\n" +
              "            } \n" +
              "        } \n" +
              "        "+getName()+"_storeMainItems();\n" +
              "        "+getName()+"_storeSelectedItems();\n" +
              "    }\n" +
              " } \n"
              );

      // Rebuilds the selected array for the active list from the selectedlist box; index 2
      // rebuilds formulasSelected, so columnsSelected is not rebuilt here.
      out.println ("function "+getName()+"_storeSelectedItems(){\n" );
      out.println ( "var len = document."+getName()+"_FORM2.selectedlist.options.length;\n" +
              "var templen = 0;\n" +
              "if (selectedIndex == 1)\n" +
              "rowsSelected = new Array();\n" +
              "    else if (selectedIndex == 2) \n" +
              "        formulasSelected = new Array();\n" +
              "else if (selectedIndex == 3)\n" +
              "measuresSelected = new Array();\n" +
              "    else if (selectedIndex == 4) \n" +
              "        statisticsSelected = new Array();\n" +
              "for (var j=0; j<len;j++) {\n" +
              "var text = document."+getName()+"_FORM2.selectedlist.options[j].text;\n" +
              "var value = document."+getName()+"_FORM2.selectedlist.options[j].value;\n" +
              "if (selectedIndex == 1)\n" +
              "rowsSelected[templen] = text+\"##\"+value;\n" +
              "        else if (selectedIndex == 2){\n" +
              "                formulasSelected[templen] = text+\"##\"+value;\n" +
              "}\n" +
              "else if (selectedIndex == 3) {\n" +
              "measuresSelected[templen] = text+\"##\"+value;\n" +
              "}\n" +
              "else if (selectedIndex == 4){\n" );
      out.println ( "statisticsSelected[templen] = text+\"##\"+value;\n" +
              "}\n");
      out.println ( "templen++;\n" +
              "}\n" +
              "}"
              );

      // Rebuilds the available array for the active list from the main box, so later list switches
      // show the moved items.
      out.println ("function "+getName()+"_storeMainItems(){\n" );
      out.println (
              "    var len = document."+getName()+"_FORM2.main.options.length;\n" +
              "    var templen = 0;\n" +
              "    if (selectedIndex == 1)\n" +
              "        rowsList = new Array();\n" +
              "    else if (selectedIndex == 2)\n" +
              "        formulasList = new Array();\n" +
              "    else if (selectedIndex == 3)\n" +
              "        measuresList = new Array();\n" +
              "    else if (selectedIndex == 4)\n" +
              "        statisticsList = new Array();\n" +
              "    for (var j=0; j<len;j++) {\n" +
              "        var text = document."+getName()+"_FORM2.main.options[j].text;\n" +
              "        var value = document."+getName()+"_FORM2.main.options[j].value;\n" +
              "        if (selectedIndex == 1) {\n" +
              "            rowsList[templen] = text+\"##\"+value;\n" +
              "        }\n" +
              "        else if (selectedIndex == 2)\n" +
              "            formulasList[templen] = text+\"##\"+value;\n" +
              "        else if (selectedIndex == 3)\n" +
              "            measuresList[templen] = text+\"##\"+value;\n" +
              "        else if (selectedIndex == 4)\n" +
              "            statisticsList[templen] = text+\"##\"+value;\n" +
              "        templen++;\n" +
              "    }\n" +
              "}"
              );

      // Compares the part of the value before "##" with the name in each selected row and column:
      // value "REGION##GEO" becomes REGION and matches the entry "Region##REGION"; on a match it
      // alerts and returns true.
      out.println ("function "+getName()+"_validateAxis(axisType,axisValue) { \n" );
      out.println (
              "     axisValue = axisValue.split(\"##\")[0];\t \n"+
              "     error = false;\n"+
              "     for (var i=0; i<rowsSelected.length;i++) {\n"+
              "          if (rowsSelected[i].split(\"##\")[1] == axisValue)\n"+
              "             error = true;\n"+
              "     }\n"+
              "     for (var i=0; i<columnsSelected.length;i++) {\n"+
              "          if (columnsSelected[i].split(\"##\")[1] == axisValue)\n"+
              "             error = true;\n"+
              "     }\n"+
              "     if (error) {\n"+
              "       if (axisType == 1)\n"+
              "alert(\"\'\"+axisValue+\"\' "+vm.getLabel("MDDIMAerror3")+"\");\n" +
               "       else\n" +
              "alert(\"\'\"+axisValue+\"\' "+vm.getLabel("MDDIMAerror3")+"\");\n" +
              "       return error;\n" +
              "       } \n" +
              "     }"
              );

      // Builds the query string from the selected arrays and posts the first form; it returns
      // false and stays on the page when validation fails.
      out.println ("function "+getName()+"_submitSelections(){\n" );
      out.println ( "     var additionalParms = new Array(); \n" );
      if (parmCount > 0)
      {
         // Extra form parameters are embedded as "name=value" strings so they can be appended to
         // the query string.
         for (int z=0; z < parmCount; z++)
         {
            String name = (String)afp.getKey(z);
            String value = (String)afp.get(z);
            out.println ( "additionalParms["+z+"] = \""+name+"=" + value + "\";" );
         }
      }

      // Two selected rows named REGION and PRODUCT give
      // "ROWDIMENSIONS=REGION&ROWDIMENSIONS=PRODUCT"; a row also present in the columns by name,
      // or by a matching third part, records an error and ends the inner loop by pushing j past
      // the end.
      out.print  ( "    var rowString;\n" +
              "    var duplicatedAxis = false;\n" +
              "    var errorOn;\n" +
              "    for (var i=0; i<rowsSelected.length;i++){\n" +
              "        if (rowString != null)\n" +
              "            rowString = rowString+\"&ROWDIMENSIONS=\"+escape(rowsSelected[i].split(\"##\")[1])\n" +
              "        else\n" +
              "            rowString = \"ROWDIMENSIONS=\"+escape(rowsSelected[i].split(\"##\")[1])\n" +
              "        for (var j=0;j<columnsSelected.length;j++){\n" +
              "            colDim = columnsSelected[j].split(\"##\")[2];\n" +
              "            rowDim = rowsSelected[i].split(\"##\")[2];\n" +
              "            if (columnsSelected[j].split(\"##\")[1] == rowsSelected[i].split(\"##\")[1]) {\n" +
              "                duplicatedAxis = true;\n" +
              "                errorOn = \"\'\"+ rowsSelected[i].split(\"##\")[1] +\"\' is an invalid Row\";\n" +
              "                j = columnsSelected.length+1;\n" +
              "            }\n" +
              "            else if ((colDim != null) && (rowDim != null)) {\n" +
              "                 if (colDim == rowDim) {\n" +
              "                    duplicatedAxis = true;\n" +
              "                    errorOn = \"\'\"+ rowsSelected[i].split(\"##\")[0] +\"\' is an invalid Row\";\n" +
              "                    j = columnsSelected.length+1;\n" +
              "                 }\n" +
              "            } \n" +
              "        }\n" +
              "    }\n" );
      // Same building and duplicate check for columns under COLUMNDIMENSIONS, so an overlap is
      // caught from either side and the last error message found wins.
      out.println ( "    var columnString;\n" +
          "    for (var i=0; i<columnsSelected.length;i++){\n" +
          "        if (columnString != null)\n" +
          "            columnString = columnString+\"&COLUMNDIMENSIONS=\"+escape(columnsSelected[i].split(\"##\")[1])\n" +
          "        else\n" +
          "            columnString = \"COLUMNDIMENSIONS=\"+escape(columnsSelected[i].split(\"##\")[1])\n" +
          "        for (var j=0;j<rowsSelected.length;j++){\n" +
          "            colDim = columnsSelected[i].split(\"##\")[2];\n" +
          "            rowDim = rowsSelected[j].split(\"##\")[2];\n" +
          "            if (rowsSelected[j].split(\"##\")[1] == columnsSelected[i].split(\"##\")[1]) {\n" +
          "                duplicatedAxis = true;\n" +
          "                errorOn = \"\'\"+ columnsSelected[i].split(\"##\")[1] +\"\' is an invalid Column\";\n" +
          "                j = rowsSelected.length+1;\n" +
          "            }\n" +
          "            else if ((colDim != null) && (rowDim != null)) {\n" +
          "                 if (colDim == rowDim) {\n" +
          "                    duplicatedAxis = true;\n" +
          "                    errorOn = \"\'\"+ columnsSelected[i].split(\"##\")[0] +\"\' is an invalid Column\";\n" +
          "                    j = rowsSelected.length+1;\n" +
          "                 }\n" +
          "            } \n" +
          "        }\n" +
          "    }" );
      // Any duplicate between rows and columns stops the submit with one alert.
      out.println ( "    if (duplicatedAxis) {\n        alert(errorOn);\n        return false;\n    }" );

      // Formulas are joined as FORMULAS=name pairs using the second part of each selected entry.
      out.print("    var formulaString;\n");
      out.print("    for (var i=0; i<formulasSelected.length;i++){\n");
      out.print("        if (formulaString != null)\n");
      out.print("            formulaString = formulaString+\"&FORMULAS=\"+escape(formulasSelected[i].split(\"##\")[1])\n");
      out.print("        else\n");
      out.print("            formulaString = \"FORMULAS=\"+escape(formulasSelected[i].split(\"##\")[1])\n");
      out.print("    }\n");

      // The additional-parameter join is written only when there are extra parameters, matching
      // the later append that uses it.
      if (parmCount > 0)
      {
         out.println ( "   var additionalParmString;\n" +
                 "   for (var i=0; i<additionalParms.length;i++) {\n" +
                 "      if (additionalParmString != null)\n" +
                 "         additionalParmString = additionalParmString + '&' + additionalParms[i];\n" +
                 "      else \n" +
                 "         additionalParmString = additionalParms[i];\n" +
                 "   }"
                 );
      }

      out.println  ( "var searchString=\"\";");

      // Reads DATASOURCETYPE and DATASOURCE elements of the second form, putting the type first
      // when both are present.
      if (isDataSelectorVisible())
      {
         out.println  ( " if (document."+getName()+"_FORM2.DATASOURCETYPE.value != null)\t\n" +
                 "searchString = \"DATASOURCETYPE=\"+document."+getName()+"_FORM2.DATASOURCETYPE.value\n" +
                 " if ((document."+getName()+"_FORM2.DATASOURCE.value != null) && (searchString != \"\")) \n" +
                 "searchString = searchString+\"&DATASOURCE=\"+document."+getName()+"_FORM2.DATASOURCE.value\n" +
                 "else if (document."+getName()+"_FORM2.DATASOURCE.value != null)\n" +
                 "searchString = \"DATASOURCE=\"+document."+getName()+"_FORM2.DATASOURCE.value;" );
      }

      // Each part is added with "&" only when searchString already has content, so the string
      // never starts with "&".
      out.println ( "if ((rowString != null) && (searchString != \"\"))\n" +
              "searchString = searchString+\"&\"+rowString;\n" +
              "else if (rowString != null)\n" +
              "searchString = rowString;\n" +
              "if ((columnString != null) && (searchString != \"\"))\n" +
              "searchString= searchString+\"&\"+columnString;\n" +
              "else if (columnString != null)\n" +
              "searchString = columnString;"
              );
      out.print("    if ((formulaString != null) && (searchString != \"\"))\n");
      out.print("        searchString= searchString+\"&\"+formulaString;\n");
      out.print("    else if (formulaString != null)\n");
      out.print("        searchString = formulaString;\n");

      // The statistics string is appended after rows, columns and formulas; an "ERROR" result
      // aborts the submit.
      out.println ( "var stat = \"\";\n" +
          "stat = "+getName()+"_getStatsString();\n" +
          "if (stat == \"ERROR\") \n" +
          "    return false;\n" +
          "if (stat != \"\")\n" +
          "searchString = searchString+\"&\"+stat;\n"
          );

      if (parmCount > 0)
      {
         out.println ( "   if (additionalParmString != null) \n" +
                 "       searchString = searchString+\"&\"+additionalParmString;\n" );
      }

      // These required-selection checks run after the string is built, so missing rows, measures
      // or statistics still stop the submit with a localized alert.
      out.println ( "if (rowsSelected.length < 1) {\n" +
              "alert(\""+vm.getLabel("MDDIMArowrequired")+"\");\n" +
              "    return false;\n" +
              "}\n" +
              "if (measuresSelected.length < 1) {\n" +
              "alert(\""+vm.getLabel("MDDIMAmeasurerequired")+"\");\n" +
              "    return false;\n" +
              "}\n" +
              "if (statisticsSelected.length < 1) {\n" +
              "alert(\""+vm.getLabel("MDDIMAstatrequired")+"\");\n" +
              "    return false;\n" +
              "}\n"
              );

      // Uses the session-encoded URL when a response was available, otherwise the raw form action.
      if (encodedAction != null)
      {
         out.println("formpath = \""+encodedAction+"\"");
      }
      else
      {
         out.println("formpath = \""+formAction+"\"");
      }

      // *** CMDNAME is used to tag the command buffer
      String nextCommand = MDQueryCommand.getNextCommandName();
      // A "?" past position 1 means the path already has a query, so parameters are joined with
      // "&": "/app/sel?x=1" gets "&...", "/app/sel" gets "?...".
      out.println("    var formAction;\n" +
            "    if (searchString != \"\") { \n" +
            "        if (formpath.indexOf(\"?\") > 1) \n" +
            "            formAction = \"&\"+ searchString + \"&CMDNAME="+nextCommand+"\"" +
            ";\n" +
            "        else \n" +
            "            formAction = \"?\"+ searchString + \"&CMDNAME="+nextCommand+"\"" +
            ";\n" +
            "     } \n");

      // The first form is the one posted, with the built query string on its action URL.
      out.println("document."+getName()+"_FORM.action = formpath + formAction;");
      out.println ("document."+getName()+"_FORM.method = \"POST\";");
      out.println("document."+getName()+"_FORM.submit();");
      out.println("return true;");
      out.println("}");


      // For measures SALES and COST with statistics SUM and MEAN the result is
      // "STATISTICSPERMEASURE=SALES:SUM,MEAN,&STATISTICSPERMEASURE=COST:SUM,MEAN,"; the comma is
      // appended after every statistic, including the last.
      out.println ("function "+getName()+"_getStatsString() {\n" );
      out.println  ( "   var str=\"\";");

      out.println  (
      " for (var i=0;i<measuresSelected.length;i++) {\n" +
      "    currentStat = new Array();\n" +
      "    measure = measuresSelected[i].split(\"##\")[1];\n" +
      "    if (str != \"\")\n" +
      "        str = str+\"&\";\n" +
      "    if (statisticsSelected.length > 0) \n" +
      "       str = str+\"STATISTICSPERMEASURE=\"+measure+\":\";\n" +
      "    else \n" +
      "       str = str+\"STATISTICSPERMEASURE=\"+measure;\n" +
      "    for (var j = 0; j<statisticsSelected.length;j++){\n" +
      "        var duplicate = false;\n" +
      "        if (str != \"\")\n" +
      "           str = str+statisticsSelected[j].split(\"##\")[1]\n" +
      "        else\n" +
      "           str = statisticsSelected[j].split(\"##\")[1]\n" +
      "            str = str + \",\";\n" +
      "    }\t// for j\n" +
      " } // for i ");

      out.println  ( "return str;\n}\n");

      // Submits the second form with RESETMODEL=1, which makes processRequestParameters build a
      // new table for the chosen data source on the next request.
      out.println ("function "+getName()+"_submitForm(datatype) {" );
      out.println ( "if (datatype == \"EIS\") \ndocument."+getName()+"_FORM2.DATASOURCE.selectedIndex = -1;\n");

      if (getSelectorType()== 4)
      {
          // The external command comes from the request and goes through escapeJs before being
          // placed in a string literal.
          String extcmd = getRequest().getParameter("externalCommand");
          if (extcmd != null)
          {
              out.println ("document." +getName()+"_FORM2.externalCommand.value=\""+escapeJs(extcmd)+"\";");
          }

      }

      if (getSelectorId() != null)
      {
         // Written only when a selector id exists, telling the next request which selector is
         // active.
         out.println ("document."+ getName()+"_FORM2.ACTIVESELECTOR.value=\"SELECTOROBJECT"+getSelectorId()+"\";");
      }
      out.println(  "document."+getName()+"_FORM2.RESETMODEL.value=\"1\";\n");

      if (getFormAction() != null)
      {
         // The raw form action is used here, not the encoded one.
         out.println ("document."+getName()+"_FORM2.action = \""+getFormAction()+"\";");
      }

      out.println  ( "document."+getName()+"_FORM2.submit();\n" +
              "}" );

      out.println("</script>"); // ** end main list JavaScript

      // Closes the row that holds the DATABASE list boxes and their script.
      out.println("</td></tr>");

      } // end if data base type
      else
      if ( initialized == true )
      {
          // Reads the row, column and measure axes and each measure's selected statistics from the
          // new table; a TableException here escapes write as IOException, unlike failures in
          // request processing.
          try
          {
              String rowNames[] = ((MultidimensionalTableInterface)ti).getRowAxis();
              String cols[] = ((MultidimensionalTableInterface)ti).getColumnAxis();
              String measureNames[] = ((MultidimensionalTableInterface)ti).getSelectedMeasures()    ;

              if ( rowNames != null && rowNames.length > 0 )
              {
                   for(int i=0 ; i< rowNames.length ; i++ )
                   {
                      String row = rowNames[i];
                   }
              }
              if ( cols != null && cols.length > 0 )
              {
                  for(int i=0 ; i< cols.length ; i++ )
                  {
                     String cls = cols[i];
                  }
              }
              if ( measureNames != null && measureNames.length > 0 )
              {
                  for(int i=0 ; i< measureNames.length; i++)
                  {
                     String ms = measureNames[i];
                  }
              }

              if ( measureNames != null && measureNames.length > 0 )
              {
                  for(int i=0 ; i< measureNames.length ; i++)
                  {
                      String ms = measureNames[i];
                      MemberInterface selectedStats[] = ((MultidimensionalTableV2Interface)ti).getSelectedStatistics(measureNames[i]);
                      for ( int k = 0; k < selectedStats.length; k++)
                      {
                          String chosenStats =  ((NodeInterface)selectedStats[k]).getName();
                      }
                  }
              }
         }
         catch(TableException tex)
         {
             throw new IOException(tex.getMessage());
         }
      } // end if initialized true

      // EIS types skip the list boxes; both functions submit _FORM2 directly, with CMDNAME in a
      // hidden field rather than in the URL.
      if (type.equals("EISENTRY") )
      {
         String nextCommand = MDQueryCommand.getNextCommandName();
         out.println(
             "<INPUT type=\"hidden\" name=\"CMDNAME\" value=\"\">");
         out.println(
              "<script LANGUAGE=\"JavaScript\">\nfunction "
              +getName()+"_submitForm() {\n");

         if (getSelectorType()== 4)
         {
             String extcmd = getRequest().getParameter("externalCommand");
             if (extcmd != null)
             {
                 out.println ("document." +getName()+"_FORM2.externalCommand.value=\""+escapeJs(extcmd)+"\";");
             }
         }

         // Same reset flag as the DATABASE _submitForm, so choosing an EIS entry reloads the table
         // on the next request.
         out.println("document."+getName()+"_FORM2.RESETMODEL.value=\"1\";\n");
         out.println("document."+getName()+"_FORM2.ACTIVESELECTOR.value=\"SELECTOROBJECT"+getSelectorId()+"\";");
         out.println("document."+getName()+"_FORM2.submit();\n"
              +"}\n"
              +"function "+getName()+"_submitSelections() {\n");
         out.println("document."+getName()+"_FORM2.CMDNAME.value = \""+nextCommand+"\";\n");
         if (getSelectorType()== 4)
         {
            // For the popup selector type the second form posts back to the opener window.
            out.println ( "document."+getName()+"_FORM2.target = \"opener\";\n");
         }
         out.println("document."+getName()+"_FORM2.submit();\n"
              +"return true;\n"
              +"}");
         out.println("</script>");
      }

      // Write the buttons
      if (isButtonsVisible())
      {
         out.println("<tr><td><center>");

          String type2 = getDataSourceType();
          // The buttons written by writeButtons call the _submitSelections function generated
          // above for the current type.
          setDefaultButtonAction(getName()+"_submitSelections()");
          writeButtons(out, getSelectorId());
          out.println("</center></td></tr>");

      }
      // Closes the second form opened before the radio buttons.
      out.println("</form>");

      out.println("</td></tr>");

      out.println("</table>");
  } // end write()

/**
 * Return the name of the *FORM object
 */
  private String getFormName()
  {
      // Same name write gives the first form.
      return (getName()+"_FORM");

  } // end getFormName()

  /**
  * Get the measure name and label from the measure or label string passed in
  *
  * @param measureOrLabel the measure name or label
  * @return the measure name and the measure label
  */
    private String [] myGetSelectedMeasure( String measureOrLabel )
    {
        // Lookups use getModel(), not the temporary table, so after a data-source change names are
        // resolved against the previous model.
        MultidimensionalTableInterface mdi = (MultidimensionalTableInterface)this.getModel();
        String measureNameAndLabel[] = { "", "" };
        if ( mdi != null )
        {
            try
            {
                MemberInterface[] mi = mdi.getMeasureMembers();
                for (int i = 0; i < mi.length; i++) 
                {
                    Member mem = (Member) mi[i];
                    // Computed members are skipped, so only stored measures can match.
                    if (!mem.isComputedValue())
                    {
                        String uniqueName = "";
                        String fullyQualifiedName = "";
                        String aliasName = ((ParentNode)mem).getLabel();
                        uniqueName = ((ParentNode)mem).getName();
                        // Case-insensitive on either name or label; the first match wins, e.g.
                        // "sales" matching name SALES, label "Total Sales" returns {"SALES",
                        // "Total Sales"}.
                        if ( uniqueName.equalsIgnoreCase(measureOrLabel) || aliasName.equalsIgnoreCase(measureOrLabel) )
                        {
                            measureNameAndLabel[0] = uniqueName;
                            measureNameAndLabel[1] = aliasName;
                            return measureNameAndLabel;
                        }
                    }
                }
            }
            catch( TableException e)
            {
            }
        }

        // Also reached when the lookup throws TableException, which is dropped, so callers always
        // get two non-empty-or-input values back.
        measureNameAndLabel[0] = measureOrLabel;	// didn't find it; return same
        measureNameAndLabel[1] = measureOrLabel;
        return measureNameAndLabel;
    }


   /**
    * Retrieves the axis name, label and the part after "##" of its full
    * name for the generated HTML code. This method receives an axis name
    * or label; if no axis matches, the name is returned as name and label.
    *
    * @param name The axis name or label
    */
    private String[] myGetSelectedAxis(String name)
    {
        String label = null;
        String fullName = null;
        // Resolves against getModel(); getAxis(false) and getAxis(true) are read at the same
        // index, so both lists must list the axes in the same order.
        SelectorModel mi = new SelectorModel(getModel());
        String[] returnValues = {"", "", ""};
        try
        {
            HList axis = mi.getAxis(false);
            // A null name skips the search and falls through, returning {null, null, ""}.
            if (name != null)
            {
                for ( int i=0; i < axis.count(); i++ )
                {
                    String classicalName = axis.getString(i);
                    String uniqueName = axis.getName(i);

                    // Matching is exact and case-sensitive, unlike the measure lookup.
                    if (name.equals(classicalName) || name.equals(uniqueName))
                    {
                        // The full name supplies the suffix: "REGION##GEO" gives label GEO;
                        // without "##" the label is the unique name.
                        fullName = mi.getAxis(true).getName(i);
                        int pos = fullName.indexOf("##");
                        label = uniqueName;
                        if ( pos > 0 )
                        {
                            label = fullName.substring(pos+2, fullName.length() );
                        }
                        returnValues[0] = uniqueName;
                        returnValues[1] = classicalName;
                        returnValues[2] = label;
                        return returnValues;
                    }
                }
            }
        }
        catch(IOException ex)
        {
        }
        // Without a match, or when getAxis fails with IOException, name fills both the name and
        // label slots and the third slot stays "".
        returnValues[0] = name;
        returnValues[1] = name;
        return returnValues;
    }

   /**
    * Escapes a value for use inside a JavaScript string literal.
    */
   private static String escapeJs(String value)
   {
      // Each character is mapped on its own, so the order of cases does not matter: a"b</ becomes
      // a\"b\x3c/; the input must not be null, which is why callers wrap values in String.valueOf.
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < value.length(); i++)
      {
         char c = value.charAt(i);
         switch (c)
         {
            case '\\': buf.append("\\\\"); break;
            case '"': buf.append("\\\""); break;
            case '\'': buf.append("\\'"); break;
            // Writing < and > as \x3c and \x3e keeps a value from closing the surrounding script
            // element.
            case '<': buf.append("\\x3c"); break;
            case '>': buf.append("\\x3e"); break;
            case '\n': buf.append("\\n"); break;
            case '\r': buf.append("\\r"); break;
            default: buf.append(c);
         }
      }
      return buf.toString();
   }

   private static void TRACE_IN(String methodName)
   {
      // TRACE is a compile-time false constant, so this and TRACE_OUT print nothing unless it is
      // changed.
      if ( TRACE )
      {
         XTRACE_IN(methodName);
      }
   }

   private static void TRACE_OUT(String methodName)
   {
      if ( TRACE )
      {
         XTRACE_OUT(methodName);
      }
   }

   private static void XTRACE_IN(String methodName)
   {
      // Writes to standard output, not to the page writer.
      System.out.println("*** Entering MddbHrvQuerySelector."
         + methodName);
   }

   private static void XTRACE_OUT(String methodName)
   {
      // Paired with XTRACE_IN to mark the method's exit in the output.
      System.out.println("--- Leaving MddbHrvQuerySelector."
         + methodName);
   }

}
