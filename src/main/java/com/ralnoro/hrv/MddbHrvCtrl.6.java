package com.ralnoro.hrv;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDNavigationBar;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

/**
 * Keeps the bean-side copy of the MDDB table state (axes, measures, statistics, sort), which is
 * pushed into the model on reset. It also holds the warning flags that writeMddb reports once and
 * then clears.
 */
public class MddbHrvCtrl
{

   private boolean displayMddb = true;
   private boolean displayGraph = false;
   private int graphType = 0;
   private String mddbAction = "loadmsg.jsp";
   private String currentState = "";
   private String[] current_rows = null;
   private String[] current_cols = null;
   private String[] current_measures = null;
   private String[] current_stats = null;
   private NamedList current_measureStats = null;
   private NamedList current_sort = null;
   private MddbHrvTable mdTable = null;

   private int location;
   private String mddbName;

   private boolean isAnalysis = false;
   private boolean isAdmin = false;
   private boolean isPrivateStartStateMissing = false;
   private boolean isPrivateStartStateCorrupt = false;
   private boolean isPublicStartStateMissing = false;
   private boolean isPublicStartStateCorrupt = false;
   private boolean isBookmarkMissing = false;
   private boolean isBookmarkCorrupt = false;
   private boolean isAxisLevelCorruption = false;
   /**
    * Values stored in typeLastBookmarkUsed; -1 means no start state has been recorded since the
    * last writeMddb.
    */
   private int PRIVATE_START_STATE_USED = 1;
   private int PUBLIC_START_STATE_USED = 2;
   private int typeLastBookmarkUsed = -1;

   private HttpSession session = null;

   /**
    * Set the model to the user's private start state.
    * <p>
    * If no private start state is set, the public start state is used
    * instead. If the private start state is missing or corrupt, the
    * corresponding flag is set.
    * 
    * @throws Exception
    */
   public void usePrivateStartState() throws Exception
   {
      TRACE_IN("usePrivateStartState");

      // clear the flags that track problems with the private start state
      isPrivateStartStateMissing = false;
      isPrivateStartStateCorrupt = false;

      String strPrivateBookmark = getPrivateStartingBookmark();

      // A null and an empty name are both treated as "no private start state" and fall through to
      // the public start state.
      if (strPrivateBookmark != null && strPrivateBookmark.length() > 0)
      {
         // If the private starting state is set then
         // set the default MDDB states to the private start state.
         setToBookmarkState(strPrivateBookmark);

         // record whether the private start state was missing or corrupt
         if (isBookmarkMissing)
            isPrivateStartStateMissing = true;
         else if (isBookmarkCorrupt)
            isPrivateStartStateCorrupt = true;
         else
            typeLastBookmarkUsed = PRIVATE_START_STATE_USED;

         TRACE_OUT("usePrivateStartState -- using start state");
         return;
      }
      usePublicStartState();
      TRACE_OUT("usePrivateStartState -- using public start state because no user start state is set");
   }

   /**
    * Reset the default states stored in the bean.
    * <p>
    * Calling this method removes any currently selected states from the bean
    * and the MDDB model and applies the default states. It calls the following
    * methods: {@link #clearStatesInModel}
    * {@link #setCurrentStateToDefault}
    * {@link #resetModelToCurrentState}
    * 
    * @throws Exception
    */
   public void resetToDefaultState() throws Exception
   {
      TRACE_IN("resetToDefaultState");

      // Order matters: the model is cleared, the bean takes the default state, and then that state
      // is pushed into the model.
      clearStatesInModel();
      setCurrentStateToDefault();
      resetModelToCurrentState();

      TRACE_OUT("resetToDefaultState");
   }

   /**
    * Set the current state from a bookmark.
    * 
    * <p>
    * This method will verify whether a specified bookmark contains the
    * minimum needed information to set the MDDB table.
    * <p>
    * If the bookmark is missing or does not contain the needed information
    * then the corresponding flag is set and the MDDB table is unaffected.
    * <p>
    * Otherwise the current bean state is updated to the information from the
    * bookmark and the MDDB table is set to the bookmarked state.
    * 
    * @param bookmark
    *            = The name of bookmark
    * @throws Exception
    */
   public void setToBookmarkState(String bookmark) throws Exception
   {
      TRACE_IN("setToBookmarkState( " + bookmark + " )");

      // Cleared first so flags left by an earlier bookmark cannot be mistaken for this one.
      isBookmarkMissing = false;
      isBookmarkCorrupt = false;

      try
      {
         getBookmarkState(bookmark);
      }

      catch (InvalidRepositoryException e)
      {
         isBookmarkMissing = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it does not exist");
         return;
      }

      // If a bookmark is corrupt then it is ignored so exit the
      // block of code for trying to use the bookmark

      if (!minimumBookmarkStateVerified())
      {
         isBookmarkCorrupt = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it is invalid");
         return;
      }
      // A second check, separate from the minimum-state check; failing either marks the bookmark
      // corrupt.
      if (isBookmarkCorrupt())
      {
         isBookmarkCorrupt = true;
         TRACE_OUT("setToBookmarkState -- do not change to bookmark because it is corrupt");
         return;
      }

      // The model is cleared before the bookmark is applied so subsets, drills and sorts from the
      // previous state do not carry over.
      clearStatesInModel();
      setCurrentStateToBookmark();
      resetModelToCurrentState();
      TRACE_OUT("setToBookmarkState");
   }

   /**
    * Remove selected states from the model.
    * <p>
    * Use this method before using resetModelToCurrentState.
    * 
    * @throws Exception
    * @see #resetModelToCurrentState
    */
   public void clearStatesInModel() throws Exception
   {
      TRACE_IN("clearStatesInModel()");

      // Make sure the MDDB model can be retrieved
      try
      {
         // When the model cannot be obtained, the error is printed and the method returns
         // normally, so callers go on without knowing the model was not cleared.
         getModelInterface();
      }
      catch (Exception e)
      {
         VisMsg vm = VisMsg.getInstance(this.session);
         System.out.println(vm.getLabel("MDVmodelDimsaveError.txt"));
         System.out.println("Exception: " + e.toString());
         return;
      }

      clearSubsetsInModel();
      clearDrillInModel();
      clearExpansionInModel();
      clearTotalsInModel();
      clearTopnInModel();
      clearSortInModel();
      resetDisplayInModel();

      TRACE_OUT("clearStatesInModel");
   }

   /**
    * Reset the model to the states stored in the bean.
    * <p>
    * To capture the current settings in the model call the updateState* methods
    * as needed before calling this method.
    * 
    * @throws Exception
    * @see #updateDimensionState updateDimensionState
    * @see #updateSubsetState updateSubsetState
    * @see #updateExpansionState updateExpansionState
    * @see #updateDrillState updateDrillState
    * @see #updateTotalsState updateTotalsState
    * @see #updateDisplaySettings updateDisplaySettings
    */
   public void resetModelToCurrentState() throws Exception
   {
      TRACE_IN("resetModelToCurrentState()");

      // Get a reference to the MDDB model
      MultidimensionalTableV3Interface mdtiObj = null;
      try
      {
         mdtiObj = getModelInterface();
      }
      catch (Exception e)
      {
         VisMsg vm = VisMsg.getInstance(this.session);
         System.out.println(vm.getLabel("MDVmodelDimsaveError.txt"));
         System.out.println("Exception: " + e.toString());
         return;
      }

      // The axes are set before measures, statistics, drill and expansion, which are applied
      // against these axes.
      mdtiObj.setColumnAxis(current_cols);
      mdtiObj.setRowAxis(current_rows);

      if (isAnalysis)
      {
         // In analysis mode the array returned by setFormulasInModel replaces current_measures,
         // and that replacement is what gets selected.
         current_measures = setFormulasInModel(current_measures);
      }

      mdtiObj.setSelectedMeasures(current_measures);

      // Set the statistics per measure when they are known,
      // otherwise the same statistics for all measures.
      if (current_measureStats != null && current_measureStats.size() > 0)
      {
         for (int i = 0; i < current_measureStats.size(); i++)
         {
            // Set the measure statistic.
            String strMeasure = current_measureStats.getName(i);
            String strMeasureStats[] = (String[]) current_measureStats.getValue(i);
            // A failure for one measure is printed and skipped, so the remaining measures still
            // get their statistics.
            try
            {
               mdtiObj.setSelectedStatistics(strMeasure, strMeasureStats);
            }
            catch (Exception e)
            {
               System.out.println("Exception: " + e.toString());
            }
         }
      }
      else
      {
         mdtiObj.setSelectedStatistics(current_stats);
      }
      isAxisLevelCorruption = false;
      // A true result from setDrillInModel marks axis-level corruption. Expansion is tried only
      // when drill succeeded, and the remaining states are applied only when both succeeded.
      isAxisLevelCorruption = setDrillInModel();
      if (!isAxisLevelCorruption)
         isAxisLevelCorruption = setExpansionInModel();

      if (!isAxisLevelCorruption)
      {
         setSubsetsInModel();
         setTotalsInModel();
         setTopnInModel();
         setSortInModel();
         setDisplayInModel();
      }
      else
      {
         // the bookmark setting is corrupted, clear remainder of
         // model to enable resetting default to mdtiObj
         isBookmarkCorrupt = true;
         // The public start state is flagged corrupt only when it was the last bookmark applied.
         if (typeLastBookmarkUsed == PUBLIC_START_STATE_USED)
            isPublicStartStateCorrupt = true;
         // Fallback: the bean is reset to the default state, and only the axes, measures and
         // statistics are pushed again. Drill, expansion, subsets, totals, top-n, sort and display
         // are not reapplied. Calling resetModelToCurrentState here instead would re-enter this
         // branch each time the default state also reported axis-level corruption.
         clearStatesInModel();
         setCurrentStateToDefault();

         mdtiObj.setColumnAxis(current_cols);
         mdtiObj.setRowAxis(current_rows);

         if (isAnalysis)
         {
            current_measures = setFormulasInModel(current_measures);
         }
         mdtiObj.setSelectedMeasures(current_measures);
         // Set the statistics per measure when they are known,
         // otherwise the same statistics for all measures.
         if (current_measureStats != null && current_measureStats.size() > 0)
         {
            for (int i = 0; i < current_measureStats.size(); i++)
            {
               // Set the measure statistic.
               String strMeasure = current_measureStats.getName(i);
               String strMeasureStats[] = (String[]) current_measureStats.getValue(i);
               try
               {
                  mdtiObj.setSelectedStatistics(strMeasure, strMeasureStats);
               }
               catch (Exception e)
               {
                  System.out.println("Exception: " + e.toString());
               }
            }
         }
         else
         {
            mdtiObj.setSelectedStatistics(current_stats);
         }
      }

      TRACE_OUT("resetModelToCurrentState");
   }

   /**
    * Write the results of a query to a JspWriter.
    * <p>
    * This method will display MDDB table using MDDB Viewer or Analyzer
    * capabilities.
    * 
    * @param out
    *            = an instance of the JspWriter to construct the page
    * @throws Exception
    */
   public synchronized void writeMddb(JspWriter out, HttpServletRequest request, HttpServletResponse response)
         throws Exception
   {
      TRACE_IN("writeMddb");
      // The current model settings are captured into the bean first, so later resets or bookmarks
      // start from what the user sees.
      updateDimensionState();
      updateSubsetState();
      updateExpansionState();
      updateDrillState();
      updateTotalsState();
      updateDisplaySettings();
      // A changed top-n state drops the stored sort, so a sort saved before the change is not
      // reapplied.
      if (this.updateTopnState())
         this.current_sort = null;

      VisMsg vm = VisMsg.getInstance(this.session);
      String str1 = null;
      String str2 = null;

      // flags if message if to clear private user start state
      int iClearMessageGenerated = 0;

      // the following if blocks check to see if the bookmarked
      // state that is returned to (or was last returned too) resulted
      // in any possible warnings.
      // Only the highest level non-zero warning is reported.
      if (isAdmin)
      {
         if (isPublicStartStateMissing)
         {
            str1 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            iClearMessageGenerated = 1;
         }
         else if (isPublicStartStateCorrupt)
         {
            str1 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
         }
         else if (isBookmarkMissing)
         {
            str1 = vm.getLabel("MDVbookmarkMissingWarning.txt");
         }
         else if (isBookmarkCorrupt)
         {
            str1 = vm.getLabel("MDVbookmarkCorruptError.txt");
         }
      }
      else
      {
         // Message if user name has a private start state
         if (isPrivateStartStateMissing)
         {
            iClearMessageGenerated = 1;
            str1 = vm.getLabel("MDVprivateStartStateMissingWarning.txt");

            // if private start state is missing, then
            // the public start state could be missing
            if (isPublicStartStateMissing)
            {
               str2 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            }
            else if (isPublicStartStateCorrupt)
            {
               str2 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
            }
         }
         else if (isPrivateStartStateCorrupt)
         {
            str1 = vm.getLabel("MDVprivateStartStateCorruptError.txt");
            // if private start state is corrupt, then
            // the public start state could be missing
            if (isPublicStartStateMissing)
            {
               str2 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
            }
            else if (isPublicStartStateCorrupt)
            {
               str2 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
            }
         }
         else if (isPublicStartStateMissing)
         {
            str1 = vm.getLabel("MDVpublicStartstateMissingWarning.txt");
         }
         else if (isPublicStartStateCorrupt)
         {
            str1 = vm.getLabel("MDVpublicStartStateCorruptError.txt");
         }
         else if (isBookmarkMissing)
         {
            str1 = vm.getLabel("MDVbookmarkMissingWarning.txt");
         }
         else if (isBookmarkCorrupt)
         {
            // With axis-level corruption the model was already reset to the default state, so a
            // different message is used.
            if (isAxisLevelCorruption)
               str1 = vm.getLabel("MDVbookmarkCorruptError.UseDefault.txt");
            else
               str1 = vm.getLabel("MDVbookmarkCorruptError.txt");
         }
      }

      if (str1 != null)
      {
         StringBuffer alertmsg = new StringBuffer();
         if (iClearMessageGenerated == 0)
         {
            alertmsg.append("\n<script LANGUAGE=\"JavaScript\">");
            alertmsg.append("\n   alert('" + str1 + "');");
            if (str2 != null)
            {
               alertmsg.append("\n   alert('" + str2 + "');");
            }
            alertmsg.append("\n</script>");
         }
         else
         {
            // script block asking whether the start state should be cleared
            alertmsg.append("\n<script LANGUAGE=\"JavaScript\">");
            // clearState is assigned at page level so the later auto-submit script can read it.
            // The function declaration is hoisted, so calling it above its declaration works.
            alertmsg.append("\n   clearState = false;");
            alertmsg.append("\n   execute_CLEAR_START_BOOKMARK();");
            alertmsg.append("\n   function execute_CLEAR_START_BOOKMARK()");
            alertmsg.append("\n   {");
            // The Java literal "\\n\\n" puts \n\n into the JavaScript source, so the confirm text
            // shows a blank line between the warning and the removal question.
            String str3 = str1 + "\\n\\n" + vm.getLabel("MDVremovePrivateStartState.txt");
            alertmsg.append("\n      clearState = confirm('" + str3 + "');");
            if (str2 != null)
            {
               alertmsg.append("\n      alert('" + str2 + "');");
            }
            alertmsg.append("\n   }");
            alertmsg.append("\n</script>");

            // form that is submitted to clear the start bookmark
            alertmsg.append("\n<form name=\"CLEAR_START_BOOKMARK\" action=\"" + mddbAction + "\">");
            if (isAnalysis)
            {
               alertmsg.append("\n    <input type=\"hidden\" name=\"type\" value=\"analysis\">");
               alertmsg.append("\n    <input type=\"hidden\" name=\"MSGPREFIX\" value=\"MDA\">");
            }
            else
            {
               alertmsg.append("\n    <input type=\"hidden\" name=\"MSGPREFIX\" value=\"MDV\">");
            }
            alertmsg.append("\n    <input type=\"hidden\" name=\"location\" value=\"" + String.valueOf(location) + "\">");
            alertmsg.append("\n    <input type=\"hidden\" name=\"key\" value=\"" + mddbName + "\">");
            alertmsg.append("\n    <input type=\"hidden\" name=\"CMD\" value=\"CLEARSTARTBOOKMARK\">");
            alertmsg.append("\n</form>");
         }
         out.println(alertmsg.toString());
      }

      // reset warning flags for next call to writeMddb
      isPrivateStartStateMissing = false;
      isPrivateStartStateCorrupt = false;
      isPublicStartStateMissing = false;
      isPublicStartStateCorrupt = false;
      isBookmarkMissing = false;
      isBookmarkCorrupt = false;
      isAxisLevelCorruption = false;
      typeLastBookmarkUsed = -1;

      if (displayGraph)
      {
         // 0 writes a vertical bar graph, 1 a horizontal bar graph and 2 a pie graph; any other
         // value writes no graph. The table follows only when displayMddb is set, while without a
         // graph the table is always written.
         switch (graphType)
         {
            case 0:
               writeVbarGraph(out, request, response);
               break;
            case 1:
               writeHbarGraph(out, request, response);
               break;
            case 2:
               writePieGraph(out, request, response);
               break;
            default:
               break; // should never happen
         }
         if (displayMddb)
         {
            mdTable.write(out);
         }
      }
      else
      {
         mdTable.write(out);
      }

      // Written after the table so that the confirmed clear request is submitted only once the
      // table has been written out. It runs only when the confirm dialog above was generated.
      if (iClearMessageGenerated != 0)
      {
         StringBuffer autosubmitMsg = new StringBuffer();
         // submit the clear form after the table when the user confirmed
         autosubmitMsg.append("\n<script LANGUAGE=\"JavaScript\">");
         autosubmitMsg.append("\n   if( clearState )");
         autosubmitMsg.append("\n   {");
         autosubmitMsg.append("\n      document.CLEAR_START_BOOKMARK.submit();");
         autosubmitMsg.append("\n   }");
         autosubmitMsg.append("\n</script>");
         out.println(autosubmitMsg.toString());
      }

      TRACE_OUT("writeMddb");
   }

   /** **********************************************************************
    * NAVIGATION BAR METHODS ********************************************** *
    * ********************************************************************* */

   /**
    * Determine whether the navigation bar is needed for this table
    * 
    * @param iType
    *            = bit mask: 1 checks the columns, 2 checks the rows
    * @return <code>true</code> if needed, <code>false</code> otherwise.
    */
   public boolean isNavigationBarVisible(int iType) throws Exception
   {
      TRACE_IN("isNavigationBarVisible( " + iType + " )");

      // The table must be initialized before its limits and counts are read.
      initMDTable();

      int iMaxColumns = mdTable.getMaxColumns();
      int iMaxRows = mdTable.getMaxRows();
      int iNumColumns = mdTable.getColumnCount();
      int iNumRows = mdTable.getRowCount();
      boolean bNavigationBarVisible = false;
      boolean bColumnsExceeded = false;
      boolean bRowsExceeded = false;

      // determine whether the columns and rows need navigation
      if (iMaxColumns > 0 && iNumColumns > 0 && iNumColumns > iMaxColumns)
      {
         bColumnsExceeded = true;
      }
      if (iMaxRows > 0 && iNumRows > 0 && iNumRows > iMaxRows)
      {
         bRowsExceeded = true;
      }

      // determine whether navigation is needed
      if ((iType & 1) > 0 && bColumnsExceeded)
      {
         bNavigationBarVisible = true;
      }
      if ((iType & 2) > 0 && bRowsExceeded)
      {
         bNavigationBarVisible = true;
      }

      TRACE_OUT("isNavigationBarVisible (" + bNavigationBarVisible + ")");
      return bNavigationBarVisible;
   }

   /**
    * Write a navigation bar to the JspWriter
    * 
    * @param out
    *            = a reference to the respective JspWriter.
    * @throws Exception
    */
   public void writeNavigationBar(JspWriter out) throws Exception
   {
      TRACE_IN("writeNavigationBar");
      initMDTable();

      VisMsg vm = VisMsg.getInstance(this.session);

      String strAnchorTarget = vm.getLink("MainArea");

      // If the label in not resolved, use the default frame.
      if (strAnchorTarget == null)
      {
         strAnchorTarget = "HRVContent";
      }

      MDNavigationBar navbar = (MDNavigationBar) mdTable.getNavigationBar();

      // set anchor target when columns or rows need navigation
      if (isNavigationBarVisible(3))
      {
         navbar.setTarget(strAnchorTarget);
      }

      // overwrite the default data to use "Rows:" and "Columns:" instead
      if (isAnalysis)
      {
         navbar.setColumnMessage(vm.getLabel("Columns"));
         navbar.setRowMessage(vm.getLabel("Rows"));
      }

      // use the internal call to write out the navigation bar
      navbar.write(out);
      TRACE_OUT("writeNavigationBar");
   }

   /** **********************************************************************
    * COMMAND METHODS ***************************************************** *
    * ********************************************************************* */

   /**
    * Preprocess the measures and statistics of a query request.
    * <p>
    * Only analysis queries are processed; otherwise null is returned.
    * <p>
    * The formulas and measures named in the request are made visible, and
    * every requested measure is set to the statistic of the first requested
    * measure. If required measures are missing from the request, a list of
    * the requested measure/statistic pairs followed by the missing measures
    * with that statistic is returned.
    * 
    * @param request
    *            - the object supplied to service in HttpServlet
    * @param response
    *            - the object supplied to service in HttpServlet
    * @return the list of measures affected by the request, or null
    */
   public NamedList preprocessQueryCommand(HttpServletRequest request, HttpServletResponse response)
   {
      TRACE_IN("preprocessQueryCommand( request, response )");

      // if not analysis do no processing return null
      if (!isAnalysis)
         return null;

      NamedList newMeasures = null;

      // Statistic of the first requested measure.
      String strStatFirst = null;

      // Set all formulas to not visible and then for each formulas in the
      // request's parameters mark the formula visible.
      ((MddbHrvTableAnalysis) mdTable).resetStatistics();
      ((MddbHrvTableAnalysis) mdTable).clearFormulasVisibility();
      // Each value in the array is the formula name
      String strFormulas[] = request.getParameterValues("FORMULAS");
      for (int i = 0; strFormulas != null && i < strFormulas.length; i++)
      {
         ((MddbHrvTableAnalysis) mdTable).setFormulaVisibility(strFormulas[i], true);
      }
      // Set all the measures to not visible
      ((MddbHrvTableAnalysis) mdTable).clearMeasuresVisibility();
      // Each value in the array is of the format "measure name:statistics"
      String strMeasStats[] = request.getParameterValues("STATISTICSPERMEASURE");
      // From here on the array holds only the requested measure names.
      strFormulas = new String[strMeasStats.length];
      for (int i = 0; i < strMeasStats.length; i++)
      {
         // assign only the measure name from the array.
         strFormulas[i] = strMeasStats[i].substring(0, strMeasStats[i].indexOf(":"));

         if (strStatFirst == null)
         {
            // if the first time to set strStatFirst then ...
            strStatFirst = strMeasStats[i].substring(strMeasStats[i].indexOf(":") + 1);
            // remove a trailing comma
            if (strStatFirst.endsWith(","))
            {
               strStatFirst = strStatFirst.substring(0, strStatFirst.length() - 1);
            }
         }
         strMeasStats[i] = strFormulas[i] + ":" + strStatFirst;
         ((MddbHrvTableAnalysis) mdTable).setMeasureVisibility(strFormulas[i], true);
      }

      // Get all required measures.
      NamedList listRequiredMeasures = ((MddbHrvTableAnalysis) mdTable).getRequiredMeasures();

      // Indexes of the required measures that are missing from the request,
      // terminated by -1.
      int measStayDead[] = new int[listRequiredMeasures.length() + 1];
      int mDeadCnt = 0;
      for (int i = 0; i < listRequiredMeasures.length(); i++)
      {
         int j = 0;
         // Required measures are matched to requested names case-insensitively.
         while ((j < strFormulas.length)
               && (!listRequiredMeasures.getName(i).equalsIgnoreCase(strFormulas[j])))
         {
            j++;
         }
         // the required measure was not found among the requested ones
         if (j >= strFormulas.length)
         {
            measStayDead[mDeadCnt++] = i;
         }
      }
      measStayDead[mDeadCnt] = -1;

      // if any required measure is missing, return the requested pairs
      // followed by the missing measures; otherwise newMeasures stays null.
      if (measStayDead[0] >= 0)
      {
         // create a list for the name/statistics we need to return.
         newMeasures = new NamedList();

         // First add all saved from the request
         for (int i = 0; i < strFormulas.length; i++)
         {
            // Each name statistics pair from the saved request.
            newMeasures.add(strFormulas[i], strMeasStats[i]);
         }
         // Then add the missing measures with the first statistic.
         for (int i = 0; i < measStayDead.length && measStayDead[i] >= 0; i++)
         {
            String strName = listRequiredMeasures.getName(measStayDead[i]);
            newMeasures.add(strName, strName + ":" + strStatFirst);
         }
      }

      TRACE_OUT("preprocessQueryCommand (newMeasures)");
      return newMeasures;
   }

   /**
    * Process a MDTable command sent from the HRV page and display it.
    * 
    * @return the processed command, or null
    */
   public synchronized MDTableCommandInterface processCommand(JspWriter out, PageContext pageContext, String strCmd,
         HttpServletRequest request, HttpServletResponse response) throws Exception
   {
      TRACE_IN("processCommand( out, pageContext, cmd=" + strCmd + ", request, response )");

      // Cleared on every command, before the command is built.
      currentState = "";

      MDTableCommandInterface cmdI = null;
      boolean bCallWrite = true;
      MDCommandProcessor cmdProc = getCommandProcessor();
      // let the command processor build the command from the request
      cmdI = (MDTableCommandInterface) cmdProc.processCommand(request, response);
      if (cmdI != null)
      {
         long lCommand;
         lCommand = cmdI.getMask();
         if (lCommand == 268435456L)
         {
            // this command is executed against the page context
            cmdProc.executeCommand(cmdI, pageContext);
            bCallWrite = false;
         }
         else if (lCommand == 1L)
         {
            // show detail is not written here
            bCallWrite = false;
         }
         else if (lCommand != 256L
               && lCommand != 64L
               && lCommand != 512L)
         {
            String strSortTarget = request.getParameter("SORTTARGET");
            String strSortOrder = request.getParameter("SORTORDER");
            // if this is a sortable column update the bean.
            if (strSortTarget != null && strSortOrder != null)
            {
               updateSortState(strSortTarget, strSortOrder);
            }
         }
      }
      try
      {
         if (bCallWrite)
         {
            // let the command processor process the command
            cmdProc.executeCommand(cmdI, out);
         }
      }
      catch (Exception e)
      {
         // Only the analysis variant swallows execution errors; the viewer rethrows them. In both
         // cases the command is returned as built.
         if (!isAnalysis)
         {
            throw e;
         }
         System.out.println("processCommand: Exception - " + e.toString());
      }
      TRACE_OUT("processCommand (cmdI)");
      return cmdI;
   }

   /**
    * Check for the show detail command
    * 
    * @param cmdI
    * @return - <code>true</code> if the command is a show detail command
    *         else return <code>false</code>
    */
   public boolean isShowDetailCmd(MDTableCommandInterface cmdI)
   {
      TRACE_IN("isShowDetailCmd");
      // A null command is never a show detail command.
      if (cmdI == null)
      {
         return false;
      }
      else if (cmdI.getMask() == 1L)
      {
         TRACE_OUT("isShowDetailCmd (true)");
         return true;
      }
      else
      {
         TRACE_OUT("isShowDetailCmd (false)");
         return false;
      }
   }

   /**
    * Get the crossing measure of a show detail command.
    * 
    * @param cmdI
    *            - a show detail command
    * @return the crossing measure
    */
   public String getDetailMeasure(MDTableCommandInterface cmdI) throws Exception
   {
      TRACE_IN("getDetailMeasure");
      // cmdI must be a MddbHrvShowDetail, otherwise the cast throws ClassCastException; a null
      // cmdI throws NullPointerException.
      String detailMeasure = ((MddbHrvShowDetail) cmdI).getCrossingMeasure();
      TRACE_OUT("getDetailMeasure: " + detailMeasure);
      return detailMeasure;
   }

}
