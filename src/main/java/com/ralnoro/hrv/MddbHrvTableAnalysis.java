package com.ralnoro.hrv;

import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.hrv.interval.INTERVALInterface;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.StaticNodeStyleInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.ParentNode;
import com.ralnoro.sasserver.mdtable.RangeInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDScrollCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDShowDetailDataCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDSortCommand;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand;
import com.ralnoro.servlet.util.CommandProcessorInterface;
import com.ralnoro.table.TableException;
import com.ralnoro.util.Timer;
import com.ralnoro.util.transforms.IntegerToHexStringTransform;

import java.awt.Color;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;

import javax.servlet.http.HttpSession;

/**
 * Renders an MDDB table as HTML and adds columns for the
 * visible add-on formulas next to the analysis variables.
 */
public class MddbHrvTableAnalysis extends MddbHrvTable {


  final static String RB_KEY                   = "MDTable.";
  /**
   * Keys looked up in a cell type's style bag in writeRows; the value under each is cast to
   * java.awt.Color.
   */
  final static String FOREGROUND_STRING        = "foregroundColor".intern();
  final static String BACKGROUND_STRING        = "backgroundColor".intern();
  /**
   * HTML fragments that the writers join by concatenation; attribute values are quoted by hand, so
   * a class name is always passed as QUOTE + name + QUOTE.
   */
  final static String START_SPAN               = "<span class=";
  final static String END_SPAN                 = "</span>";
  final static String START_ROW                = "<tr>";
  final static String END_ROW                  = "</tr>";
  final static String START_HEADER             = "<th class=";
  final static String END_HEADER                = "</th>";
  final static String START_DATA               = "<td nowrap class=";
  final static String END_DATA             = "</td>";
  final static String ROWSPAN                  = " rowspan=";
  final static String COLSPAN                  = " colspan=";
  final static String ROWSPAN_1                = " rowspan=\"1\"";
  final static String COLSPAN_1                = " colspan=\"1\"";
  final static String QUOTE                    = "\"";
  final static String NBSP                     = "&nbsp;";
  final static String END_TAG                  = ">";
  final static String START_IMG                = "<image src=";
  final static String END_IMG                  = "</image>";
  final static String BORDER                   = " border=\"0\"";
  final static String END_ANCHOR               = "</a>";
  /**
   * Text arrows written inside the anchor when the matching arrow image path is null.
   */
  final static String CHAR_UP_ARROW            = "&nbsp;^&nbsp;";
  final static String CHAR_RIGHT_ARROW         = "&nbsp;>&nbsp;";
  final static String CHAR_LEFT_ARROW          = "&nbsp;<&nbsp;";
  final static String BGCOLOR                  = " bgcolor=";
  final static String START_FONT               = "<font color=";
  final static String END_FONT                 = "</font>";


  /**
   * Opening parts of the anchors built by myBuildAnchorTag; the href is a javascript: URL that
   * evaluates to nothing, and the ONCLICK handler carries the command.
   */
  final static String JS_ANCHOR_NOCLASS        = "<a href=" + QUOTE + "javascript: void 0;" + QUOTE;
  final static String JS_ANCHOR_CLASS          = "<a class=";
  final static String JS_HREF                  = " href=" + QUOTE + "javascript: void 0;" + QUOTE;
  final static String JS_EXECCMD               = "_executeCmd(";


  /**
   * Written in place of a colour component that is zero, so that component still takes two
   * characters in the "#" colour value.
   */
  final static String HEXZERO = "00";


  // css class tag names
  final static String MDTABLE = "mdtable";
  /**
   * CSS class names: the names ending in Bg go on the th or td element, the plain names on the
   * inner span, and the Link names on anchors; the Tot variants are chosen for total rows or
   * columns.
   */
  final static String MDTABLE_ROW_LAB          = "mdtableRowLab";
  final static String MDTABLE_ROW_LAB_BG       = "mdtableRowLabBg";
  final static String MDTABLE_ROW_LAB_LINK     = "mdtableRowLabLink";
  final static String MDTABLE_TOT_ROW_LAB      = "mdtableTotRowLab";
  final static String MDTABLE_TOT_ROW_LAB_BG   = "mdtableTotRowLabBg";
  final static String MDTABLE_TOT_ROW_LAB_LINK = "mdtableTotRowLabLink";
  final static String MDTABLE_TOT_ROW_DATA     = "mdtableTotRowData";
  final static String MDTABLE_TOT_ROW_DATA_BG  = "mdtableTotRowDataBg";
  final static String MDTABLE_COL_LAB          = "mdtableColLab";
  final static String MDTABLE_COL_LAB_BG       = "mdtableColLabBg";
  final static String MDTABLE_COL_LAB_LINK     = "mdtableColLabLink";
  final static String MDTABLE_TOT_COL_LAB      = "mdtableTotColLab";
  final static String MDTABLE_TOT_COL_LAB_BG   = "mdtableTotColLabBg";
  final static String MDTABLE_TOT_COL_LAB_LINK = "mdtableTotColLabLink";
  final static String MDTABLE_TOT_COL_DATA     = "mdtableTotColData";
  final static String MDTABLE_TOT_COL_DATA_BG  = "mdtableTotColDataBg";
  final static String MDTABLE_DATA             = "mdtableData";
  final static String MDTABLE_DATA_BG          = "mdtableDataBg";
  final static String MDTABLE_ANALY_LAB        = "mdtableAnalyLab";
  final static String MDTABLE_ANALY_LAB_BG     = "mdtableAnalyLabBg";
  final static String MDTABLE_STATS_LAB        = "mdtableStatsLab";
  final static String MDTABLE_STATS_LAB_BG     = "mdtableStatsLabBg";
  final static String MDTABLE_DATA_LINK        = "mdtableDataLink";
  final static String MDTABLE_TOT_DATA_LINK    = "mdtableTotDataLink";
  final static String MDTABLE_COL_SORT_LINK     = "mdtableColSortLink";
  final static String MDTABLE_TOT_COL_SORT_LINK = "mdtableTotColSortLink";
  final static String MDTABLE_UP_ARROW         = "mdtableUpArrow";
  final static String MDTABLE_UP_ARROW_BG      = "mdtableUpArrowBg";
  final static String MDTABLE_LR_ARROW         = "mdtableLRArrow";
  final static String MDTABLE_LR_ARROW_BG      = "mdtableLRArrowBg";
  final static String MDTABLE_TOT_LR_ARROW     = "mdtableTotLRArrow";
  final static String MDTABLE_TOT_LR_ARROW_BG  = "mdtableTotLRArrowBg";



  // private member variable declarations
  private String           formAction;
  private String           formMethod = "POST";

  /**
   * Image paths for the arrow links; when upArrowImage, rightArrowImage or leftArrowImage is null
   * the writers fall back to the CHAR_ arrow text.
   */
  private String           upArrowImage;
  private String           rightArrowImage;
  private String           leftArrowImage;
  private String           doubleRightArrowImage;
  private String           doubleLeftArrowImage;

  private MDScrollCommand  down;
  private MDScrollCommand  downMost;
  private MDScrollCommand  up;
  private MDScrollCommand  upMost;
  private MDScrollCommand  left;
  private MDScrollCommand  leftMost;
  private MDScrollCommand  right;
  private MDScrollCommand  rightMost;
  /**
   * Column span of each row-label level, in level order, filled by writeColumnHeadings: 2 for a
   * level that shows an up arrow or is expandable, else 1. writeRows reads it by level index, so
   * both methods must see the same row levels.
   */
  private OrderedCollection rowColSpans;
  /**
   * Width of the top-left corner, the sum of rowColSpans, raised to at least 2 when a column level
   * shows an up arrow; the blank _ANLSYS_ corner and outer dimension headers span it, and
   * writeRows stretches each row's last label so the row labels fill it.
   */
  private int cell1ColSpan = 0;


  private Timer timer;
  private boolean timeIt = false;


  private static String namePrefix = "MDTABLE";
  private static long   nameCnt = 0;

  private String formName;
  private String scriptTag;
  private String formTag;


  // general use buffer for assembling strings
  private StringBuffer sb;


  /**
   * Turns each non-zero colour component into hex text for inline styles in writeRows; zero
   * components bypass it and use HEXZERO.
   */
  private IntegerToHexStringTransform  intToHex = new IntegerToHexStringTransform();



  /**
   * Row-axis labels of the displayed rows, one array per row with the outermost level first;
   * filled by writeColumnHeadings, fetched again by writeRows if null, and cleared at the end of
   * writeRows.
   */
  AxisLabelInterface[][] rowLabels;
  /**
   * One flag per displayed column (index 0 is startCol), set while writing headings when a label
   * above that column is a total member; writeRows uses it to choose total CSS classes.
   */
  private boolean[]       isColumnTotal;
  /**
   * One flag per displayed row, set in writeRows when a row label covering that row is a total
   * member.
   */
  private boolean[]       isRowTotal;
    private String detailDataStyleSheet;
    /**
     * One flag per displayed column whose heading label is a computed value; such columns get no
     * drill link and no show-detail link.
     */
    private boolean[] isComputedColumn;
    
    /**
     * Values stored for each entry of requiredMeasures; they are compared ignoring case.
     */
    private static final String MEASURE_VISIBLE = "true";
    private static final String MEASURE_HIDDEN  = "false";
    /**
     * Values of the "visible" entry of each formula's settings; they are compared ignoring case.
     */
    private static final String FORMULA_VISIBLE = "YES";
    private static final String FORMULA_HIDDEN  = "NO";
    
    /**
     * Buckets returned by calculateDateDiff; each selects how many periods rollSimpleDivision
     * gathers in all, from 2 for SEMIANNUAL to 52 for WEEK, while ANNUAL shows the current value
     * alone.
     */
    private static final int INVALID_DATE_INTERVAL = -1;
    private static final int ANNUAL                = 0;
    private static final int SEMIANNUAL            = 1;
    private static final int QUARTER               = 2;
    private static final int MONTH            = 3;
    private static final int SEMIMONTH        = 4;
    private static final int TENDAYS        = 5;
    private static final int WEEK        = 6;
    /**
     * Cached bucket for rolling formulas: writeRows resets it each render and the first rolling
     * calculation sets it, so every row of one render uses the spacing measured between the first
     * pair of column groups evaluated.
     */
    private int datediff = INVALID_DATE_INTERVAL;

  /**
   * Formula name mapped to a NamedList of its settings; the code reads the keys visible, type,
   * label, format, rolling, numlabel, denlabel, varlabel, numerator, denominator and var.
   */
  private NamedList formulas = null;
  /**
   * Measure names needed by visible formulas, each mapped to MEASURE_VISIBLE or MEASURE_HIDDEN;
   * null when no formulas are set, in which case every measure counts as visible.
   */
  private NamedList requiredMeasures = null;
  /**
   * Statistic names mapped to their labels for one analysis variable, rebuilt by
   * writeColumnHeadings; its length is how many cells each visible formula adds per column group.
   */
  private NamedList stats = null;
  /**
   * Number of requiredMeasures entries marked hidden; kept in step by setMeasureVisibility and
   * clearMeasuresVisibility, and multiplied by the statistic count to narrow header spans.
   */
  private int numHiddenRequiredMeasures = 0;
  /**
   * Number of visible formulas; each adds stats.length() columns inside the enclosing column
   * headers.
   */
  private int numComputedColumnsToAdd = 0;
  /**
   * Displayed-column indexes, counted from startCol, after which writeRows appends formula cells,
   * in the order writeRows meets them; unused slots hold -1, which never equals a column index.
   */
  private int[] addColsAfter;
  /**
   * Displayed-column indexes of hidden measures, one entry per column, recorded at the _ANLSYS_
   * heading row; the _STATS_ row and writeRows skip these columns in the same order, and -1 fills
   * the rest.
   */
  private int[] skipMeasures;


  /**
   * Name of the analysis variable after which the first group's formula headers go; chosen by
   * writeColumnHeadings when null and cleared by clearMeasuresVisibility so it is chosen again.
   */
  private String lastVarname = null;


  /**
   * Set through setConnection and setRocf; calculateDateDiff needs both to create the remote
   * interval object, so rolling formulas fail without them.
   */
  private Connection con = null;
  private Rocf rocf = null;


  private static final int DEBUG = 0;
  private static final int DEBUG_COLS = 0;
  private static final int DEBUG_ROWS = 0;
  private static final int DEBUG_FORMULAS = 0;
  private static final int DEBUG_EXPANSION = 0;
 
  /**
   * Constant switch for TRACE_IN and TRACE_OUT; while false they print nothing, though callers
   * still build their message strings before the call.
   */
  private static final boolean TRACE = false;


    private HttpSession session = null;

  public MddbHrvTableAnalysis( HttpSession session1 ) {
    super( session1 );

    // Kept so addCalculatedColumns can pass the session to VisMsg.getInstance.
    session = session1;
  } // end of constructor



   /**
    * Allows the connection to the server to be set 
    * in the MddbHrvTableAnalysis object.
    *
    * @param con Connection to the Connection object used by the current session.
    */
   public void setConnection( Connection con ) {
   TRACE_IN( "setConnection" );

       this.con = con;
   TRACE_OUT( "setConnection" );
   }

    
    /**
     * Allows the Remote Object Creation Factory to be set 
     * in the MddbHrvTableAnalysis object.
     *
     * @param rocf Remote Object Creation Factory used by the current session.
     */
   public void setRocf( Rocf rocf ) {
   TRACE_IN( "setRocf" );

       this.rocf = rocf;
   TRACE_OUT( "setRocf" );
   }


   /**
    * Clears the statistics so that they are recalculated
    * the next time the column headings are written.
    */
   public void resetStatistics() {
   TRACE_IN( "resetStatistics" );

       // writeColumnHeadings also nulls and rebuilds stats on every call, so this only affects
       // what getStatistics returns until the next heading pass.
       stats = null;
   TRACE_OUT( "resetStatistics" );
   }


   /**
    * This method returns the current statistics selected, if 
    * statistics are turned on.
    *
    * @return currentStatistics A NamedList of the current statistics or null if statistics are not turned on.
    */
   public NamedList getStatistics() {
   TRACE_IN( "getStatistics" );

   TRACE_OUT( "getStatistics (stats)" );
       return stats;
   }


   /**
    * Sets the formulas and appends to the given measures those required
    * measures that are missing from them.  The appended measures are hidden.
    *
    * @param newFormulas Formulas to be set up on the table.
    * @param measures    Measures currently selected.
    * @return The given measures, followed by the missing required measures if any.
    */
   public String[] setFormulas( NamedList newFormulas, String[] measures ) {

TRACE_IN( "setFormulas( newFormulas, measures )" );

       setFormulas( newFormulas );

       // Sorted copy used only for binary search; measures itself is not reordered, so the
       // returned array keeps the caller's order followed by the added names. measures must not be
       // null.
       String[] requiredMeasuresArray = measures.clone();
       Arrays.sort( requiredMeasuresArray );

       // idx lists indexes of required measures missing from measures, ended by -1; it has one
       // slot more than requiredMeasures so the terminator always fits. With no required measures
       // it has one slot and the loop below does nothing.
       int numMeasures = 1;

       if ( requiredMeasures != null ) {
           numMeasures = requiredMeasures.length() + 1;
       }


       int[] idx = new int[numMeasures];

       idx[0] = -1;
       int n = 0;

       // Example: measures {A, B} and required {A, C, D} give idx = {1, 2, -1, -1} and n = 2. The
       // search is exact and case-sensitive against the sorted copy.
       for ( int i = 0; i < numMeasures - 1; i++ ) {
           if ( Arrays.binarySearch( requiredMeasuresArray, requiredMeasures.getName( i ) ) < 0 ) {
               idx[n++] = i;
               idx[n] = -1;
           }
       }

       // Nothing is missing, so the caller's own array is returned, not a copy.
       if ( n == 0 ) {
           return measures;
       }


       String[] newMeasures = new String[measures.length + n];

       for ( int i = 0; i < measures.length; i++ ) {
           newMeasures[i] = measures[i];
       }

       n = 0;
       int m = measures.length;

       // Continuing the example, newMeasures becomes {A, B, C, D}; C and D were added as visible
       // by setFormulas and are now hidden, raising numHiddenRequiredMeasures by 2 so header spans
       // leave them out.
       while ( (n < idx.length) && (idx[n] >= 0) ) {
           newMeasures[m] = requiredMeasures.getName( idx[n] );
           setMeasureVisibility( idx[n], false );
           n++;
           m++;
       }


   TRACE_OUT( "setFormulas (newMeasures)" );
       return newMeasures;
   }



   /**
    * Sets up the instance variables required to set up the
    * headers, data, and calculated columns for add-on calculations.
    * Initial visibility for each formula is set up in this method and
    * visibility can be changed by calling setFormulaVisibility() after
    * setFormulas() is called.
    *
    * @param newFormulas Formulas to be set up on the table.
    */
   public void setFormulas( NamedList newFormulas ) {
TRACE_IN( "setFormulas( newFormulas )" );

       // The list is stored by reference, so later visibility changes write into the caller's
       // NamedList entries.
       formulas = newFormulas;

       // A non-null list rebuilds requiredMeasures from scratch, so each required measure starts
       // visible and earlier hide settings are dropped; numHiddenRequiredMeasures is reset to
       // match.
       if ( formulas != null ) {
           numComputedColumnsToAdd = 0;
           numHiddenRequiredMeasures = 0;
           requiredMeasures = new NamedList();

           for ( int i = 0; i < formulas.length(); i++ ) {
               boolean isVisibleFormula = isVisibleFormula( i );
               if ( isVisibleFormula ) {
                   numComputedColumnsToAdd++;
               }             

               NamedList curFormula = (NamedList)formulas.getValue(i);


               // Add the required measures for the formula to the list
               // of required measures so that measures needed by
               // visible formulas are included in the table.
               if ( isVisibleFormula ) {

                   // Only these three keys feed requiredMeasures; the calculations in
                   // addCalculatedRowCells read numlabel, denlabel and varlabel instead.
                   String numerator = (String)curFormula.getValue("numerator");
                   String denominator = (String)curFormula.getValue("denominator");
                   String var = (String)curFormula.getValue("var");

                   if ( numerator != null ) {
                       addRequiredVar( numerator );
                   }
                   if ( denominator != null ) {
                       addRequiredVar( denominator );
                   }
                   if ( var != null ) {
                       addRequiredVar( var );
                   }

               } // end of if visible formula
           } // end of for each formula
       } else {
           // Without formulas nothing is added, and isVisibleMeasure treats every measure as
           // visible because requiredMeasures is null.
           numComputedColumnsToAdd = 0;
           requiredMeasures = null;
       }
   TRACE_OUT( "setFormulas" );
   } // end of setFormulas

   
    /**
     * Adds the name once, as visible; a name already present keeps its current visibility, so a
     * measure that was hidden stays hidden when another formula also needs it.
     */
    private void addRequiredVar( String varname ) {
    TRACE_IN( "addRequiredVar( " + varname + " )" );
        if ( requiredMeasures.indexOfName( varname ) < 0 ) {
            requiredMeasures.add( varname, MEASURE_VISIBLE );
        }
    TRACE_OUT( "addRequiredVar" );
    }


    /**
     * Get the list of required measures for the formulas currently on the table.
     *
     * @return requiredMeasures NamedList of required measures for the currently substituted formulas.
     */
    public NamedList getRequiredMeasures() {
    TRACE_IN( "getRequiredMeasures" );
    TRACE_OUT( "getRequiredMeasures (requiredMeasures)" );
        return requiredMeasures;
    }


   /**
    * Hide all the additional measures that are
    * added to support the visible formulas.  
    */
   public void clearMeasuresVisibility() {
   TRACE_IN( "clearMeasuresVisibility" );

       // Clearing lastVarname makes the next writeColumnHeadings pick the anchor variable again,
       // since the last visible variable can change once measures are hidden.
       lastVarname = null;

       // Every entry becomes hidden, so the counter is simply the list size. requiredMeasures must
       // not be null, which holds after setFormulas with a non-null list.
       numHiddenRequiredMeasures = requiredMeasures.length();

       for ( int i = 0; i < requiredMeasures.length(); i++ ) {
           requiredMeasures.setValue( MEASURE_HIDDEN, i );
       }
   TRACE_OUT( "clearMeasuresVisibility" );
   }


   /**
    * Set the visibility of the given required measure.
    */
    public void setMeasureVisibility( String measure, boolean visibility ) {
    TRACE_IN( "setMeasureVisibility( " + measure + ", " + visibility + " )" );

        // An unknown name gives -1, which the index overload ignores.
        int curIdx = requiredMeasures.indexOfName( measure );

        setMeasureVisibility( curIdx, visibility );

    TRACE_OUT( "setMeasureVisibility" );
    }


    /**
     * Changes the flag and the hidden counter only when the state actually flips, so repeated
     * calls leave numHiddenRequiredMeasures unchanged; hiding a visible entry twice raises the
     * count by one, not two.
     */
    private void setMeasureVisibility( int index, boolean visibility ) {
    TRACE_IN( "setMeasureVisibility( " + index + ", " + visibility + " )" );

        if ( index < 0 ) {
            return;
        }

        // Any stored value other than MEASURE_VISIBLE, ignoring case, is treated as hidden.
        if ( ((String)requiredMeasures.getValue( index )).equalsIgnoreCase( MEASURE_VISIBLE ) ) {

            // Is visible, so hide it if visibility is false
            if ( ! visibility ) {
                requiredMeasures.setValue( MEASURE_HIDDEN, index );
                numHiddenRequiredMeasures++;
            }

        } else { // is hidden, so show it if visibility is true

            if ( visibility ) {
                requiredMeasures.setValue( MEASURE_VISIBLE, index );
                numHiddenRequiredMeasures--;
            }
        } // end of if not MEASURE_HIDDEN

    TRACE_OUT( "setMeasureVisibility" );
    } // end of setMeasureVisibility


    /**
     * Determines whether or not a measure should be displayed.
     *
     * @param varname Name of the measure to check.
     * @return false if the measure should not be displayed.
     */
    public boolean isVisibleMeasure( String varname ) {

        return isVisibleMeasure( requiredMeasures, varname );
    }


    /**
     * Determines whether or not the given measure is shown as a column
     * on the table.  Measures in the given list that are marked hidden
     * have their column header and data hidden; all others are shown.
     */
    public static boolean isVisibleMeasure( NamedList visibilityMeasures, String varname ) {

        // Without a list nothing is hidden.
        if ( visibilityMeasures == null ) {
            return true;
        }

        int i = visibilityMeasures.indexOfName( varname );
        if ( i >= 0 ) {

            if ( ! ((String)visibilityMeasures.getValue( i )).equalsIgnoreCase( MEASURE_VISIBLE ) ) {
                return false; // measure is hidden
            }

            return true; // measure exists in list, so show it
        }

        return true; // measure isn't in the list to hide, so show it
    }



   /**
    * This method returns the current added formulas selected.
    *
    * @return addedFormulas A NamedList of the current formulas selected or null if formulas are not turned on.
    */
   public NamedList getFormulas() {
   TRACE_IN( "getFormulas" );
   TRACE_OUT( "getFormulas (formulas)" );
       return formulas;
   }


    /**
     * Returns a NamedList of add-on formula names and their visibility.  The value is
     * the formula's "visible" setting.
     *
     * @return List of formula names and whether or not they are visible.
     */
   public NamedList getFormulasVisibility() {


    TRACE_IN( "getFormulasVisibility" );

       // Builds a new list of name to "visible" value pairs, so changing it does not change the
       // formulas; formulas must not be null.
       NamedList formulaVisibility = new NamedList( true ); // Case sensitive

       for ( int i = 0; i < formulas.length(); i++ ) {
           formulaVisibility.add( formulas.getName(i), 
           (String)((NamedList)formulas.getValue(i)).getValue("visible") );
       }
       
    TRACE_OUT( "getFormulasVisibility (formulaVisibility)" );

       return formulaVisibility;
   }


   /**
    * Hide all the formulas.
    */
   public void clearFormulasVisibility() {

    TRACE_IN( "clearFormulasVisibility" );


       // Only the formula flags change; required measures and their visibility are left as they
       // are, and the count of formula columns drops to zero.
       for ( int i = 0; i < formulas.length(); i++ ) {
           NamedList formulaListEntry = (NamedList)formulas.getValue( i );
           formulaListEntry.setValue( FORMULA_HIDDEN, 
                                      formulaListEntry.indexOfName("visible") );
       }
       
       numComputedColumnsToAdd = 0;

    TRACE_OUT( "clearFormulasVisibility" );
   }


    /**
     * Set the visibility of the given formula name to the given
     * visibility option.  Making a formula visible adds the measures
     * it needs to the required measures.
     *
     * @param curFormula Name of the formula to set visibility on.
     * @param visibility true if the formula should be displayed.
     */
   public void setFormulaVisibility( String curFormula, boolean visibility ) {

    TRACE_IN( "setFormulaVisibility( " + curFormula + ", " + visibility + " )" );

       // Unknown formula names are ignored. The counter moves only when the flag flips, as in
       // setMeasureVisibility.
       int curIdx = formulas.indexOfName( curFormula );

       if ( curIdx >= 0 ) {

           NamedList formulaListEntry = 
           (NamedList)formulas.getValue(curIdx);

           int visibleIdx = formulaListEntry.indexOfName("visible");
           String curVisibility = (String)formulaListEntry.getValue(visibleIdx);

           if ( curVisibility.equalsIgnoreCase( FORMULA_VISIBLE ) ) {
               
               // Visible, so change to FORMULA_HIDDEN to hide
               if ( ! visibility ) {
                   formulaListEntry.setValue( FORMULA_HIDDEN, visibleIdx );
                   numComputedColumnsToAdd--;
               }

           } else { // is hidden, so change to FORMULA_VISIBLE if visibility is true
               if ( visibility ) {
                   formulaListEntry.setValue( FORMULA_VISIBLE, visibleIdx );                      
                   numComputedColumnsToAdd++;
                   
                   // Showing a formula registers the measures it names, so a formula made visible
                   // after setFormulas still has its inputs among the required measures; hiding it
                   // leaves them registered.
                   String numerator = (String)formulaListEntry.getValue("numerator");
                   String denominator = (String)formulaListEntry.getValue("denominator");
                   String var = (String)formulaListEntry.getValue("var");
                   
                   if ( numerator != null ) {
                       addRequiredVar( numerator );
                   }
                   if ( denominator != null ) {
                       addRequiredVar( denominator );
                   }
                   if ( var != null ) {
                       addRequiredVar( var );
                   }
               }
           }
       }

    TRACE_OUT( "setFormulaVisibility" );
   }


   /**
    * Return the visibility of the given formula.
    *
    * @return true if the formula is displayed.
    */
    public boolean isVisibleFormula( String curFormula ) {

       // An unknown name gives -1, which the index overload reports as visible.
       int curIdx = formulas.indexOfName( curFormula );

       return isVisibleFormula( formulas, curIdx );
    }


    public boolean isVisibleFormula( int formulaIdx ) {
        return isVisibleFormula( formulas, formulaIdx );
    }


    // Static so that other JSPs/Servlets can determine whether a
    // formula in the given list is visible.
    public static boolean isVisibleFormula( NamedList viewableFormulas, String curFormula ) {

        int curIdx = viewableFormulas.indexOfName( curFormula );
        return isVisibleFormula( viewableFormulas, curIdx );
    }


    // In case index is already known, this saves search time
    public static boolean isVisibleFormula( NamedList viewableFormulas, int curIdx ) {

        // Negative indexes, such as the -1 from a failed name lookup, count as visible.
        if ( (curIdx < 0) || (curIdx > viewableFormulas.length()) ) {
            return true;
        }


           NamedList formulaListEntry = (NamedList)viewableFormulas.getValue(curIdx);

           int visibleIdx = formulaListEntry.indexOfName("visible");

           // An entry without a "visible" key is reported on standard output and treated as
           // hidden.
           if ( visibleIdx < 0 ) {
               String curFormulaName = viewableFormulas.getName( curIdx );
               System.out.println("Warning: Formula metadata is corrupt. Cannot determine if formula " + curFormulaName + " is visible."); 
               return false;
           }

           String curVisibility = (String)formulaListEntry.getValue(visibleIdx);

           // Any value other than FORMULA_VISIBLE, ignoring case, means hidden.
           if ( ! curVisibility.equalsIgnoreCase( FORMULA_VISIBLE ) ) {

               return false; // is hidden

           }

           return true;
    }



  /**
   * Writes the column heading rows of the table, including the
   * headers of the visible formula columns.
   */
  protected synchronized void writeColumnHeadings( PrintWriter out )
                                                   throws 
  IOException {

  // mi must be set before any heading can be written; a missing one is turned into an IOException
  // here.
  if (mi == null) {
      throw new IOException("writeColumnHeadings (mi==null)");
  }

      // stats is rebuilt below from the displayed columns, so a change of statistics is picked up
      // on every render.
      stats = null;

    int startCol = this.getStartColumn();
    int endCol   = this.getEndColumn();
    int startRow = this.getStartRow();
    int endRow   = this.getEndRow();

    // One slot per displayed column, so neither list can hold more entries than there are columns;
    // -1 marks unused slots and never matches a column index in writeRows.
    addColsAfter = new int[endCol-startCol+1];
    skipMeasures = new int[endCol-startCol+1];
    for ( int i=0; i<addColsAfter.length; i++ ) {
        addColsAfter[i] = -1;
        skipMeasures[i] = -1;
    }
    // Next free slot in addColsAfter, advanced each time a block of formula columns is placed.
    int curAddColIdx = 0;

    boolean drillable = getDrilldownEnabled();

    CommandProcessorInterface cp = this.getCommandProcessor();

      // Column labels of each displayed column, index 0 being startCol; each inner array runs from
      // the outermost column level inward.
      AxisLabelInterface[][] all_labels = 
          new  AxisLabelInterface[endCol-startCol+1][];

      isColumnTotal = new boolean[all_labels.length];

    rowLabels              = 
      new AxisLabelInterface[endRow-startRow+1][];


    try {

        AxisInterface axis = mi.getAxis( 0 ) ; // column axis

        if (axis == null) {
            throw new IOException("Error writing table. Possibly an invalid subset has been applied");
        }


        // A NullPointerException from the axis while fetching labels is reported as an IOException
        // about an invalid subset.
        for(int i=0; i<(endCol-startCol+1); i++) {
            try {
                all_labels[i] = axis.getLabels( i+startCol ) ;
            } catch (NullPointerException e) {
                throw new IOException("Error writing table. Possibly an invalid subset has been applied");
            }
        }


        AxisInterface rowaxis = mi.getAxis( 1 ) ; // row axis

        if (rowaxis == null) {
            throw new IOException("Error writing table. Possibly an invalid subset has been applied");
        }


        // Row labels are fetched here and kept in rowLabels for writeRows, which clears them when
        // it is done.
        for(int i=0; i<(endRow-startRow+1); i++) {
            try {
                rowLabels[i] = rowaxis.getLabels( i+startRow ) ;
            } catch (NullPointerException e) {
                throw new IOException("Error writing table. Possibly an invalid subset has been applied");
            }
        }

      int i;

      // Rebuilt from the row levels below. Example: two row levels, the first drilled and the
      // second plain, give rowColSpans {2, 1} and cell1ColSpan 3.
      cell1ColSpan = 0; // column span for the top cell


      OrderedCollection  upArrowLinkCol      = new OrderedCollection();
      OrderedCollection  dimNameCol          = new OrderedCollection();
      OrderedCollection  upArrowLinkRow      = new OrderedCollection();

    // Reused and emptied if present, so its entries always match the current row levels.
    if (rowColSpans != null) {
    	rowColSpans.removeAll();
    } else {
    	rowColSpans = new OrderedCollection();
    }  
    
      LevelInterface[] rowLevels = this.getLevels( 1 );

      if ( rowLevels.length > 0 ) {
          isExpanded( rowLevels[0] );
      }

      for ( i=0; i < rowLevels.length; i++ ) {
          
          rowLevels[i].getName();

          String upArrowLink  = null;
          boolean isDrilledRow = isDrilled( rowLevels[ i ] );

          if ( isDrilledRow ) {

              // A drilled row level gets an up-arrow link; its command is stored with the command
              // processor, and a missing processor aborts with an IOException.
              MDTableCommand upCmd = 
              new MDTableCommand( 4096L, rowLevels[i] );

              if (cp == null) {
                throw new IOException("writeColumnHeadings (commandProcessor==null)");
              }

              cp.addStoredCommand( this, upCmd ) ;

              upArrowLink  = myBuildAnchorTag( upCmd, MDTABLE_UP_ARROW,      false ) ;  // false means not selected c/s
          }

          boolean isExpandable = isExpandable( rowLevels[i] );

          // A level with an up arrow or an expand arrow needs two columns, label plus arrow cell;
          // any other level needs one.
          if ( upArrowLink != null ) {
              cell1ColSpan += 2;
              rowColSpans.add( new Integer(2) );
          } else if ( isExpandable ) {
              cell1ColSpan += 2;
              rowColSpans.add( new Integer(2) );
          } else {
              cell1ColSpan++;
              rowColSpans.add( new Integer(1) );
          }

          // Both lists are indexed by row level and read by the _STATS_ corner loop further down.
          upArrowLinkRow.add( upArrowLink );
          
          String label = rowLevels[i].getLabel();
          dimNameCol.add( label );

      } // end for



          // true while no column level has an up arrow
          boolean allHidden = true;


          // Column levels are scanned only up to _ANLSYS_, so later levels never carry an up
          // arrow.
          LevelInterface[] levels = this.getLevels( 0 );

          for ( i=0; i < levels.length; i++ ) {
              
            String dimName = levels[i].getName();

            if ( dimName.equals( "_ANLSYS_" ) ) {
                break;
            }

            boolean isDrilled = isDrilled(levels[i]);

            String topUpArrow = null;

            // Drilled outer column levels get an up-arrow link whose command is stored with the
            // command processor.
            if (isDrilled) {

                MDTableCommand upCmd  = 
                new  MDTableCommand( 4096L, levels[i] );  
                
                topUpArrow = myBuildAnchorTag( upCmd, MDTABLE_UP_ARROW, false ) ;
        	    if (cp == null) { 
            	    throw new IOException("writeColumnHeadings (commandProcess==null)"); 
	            } 
                
                cp.addStoredCommand(this,upCmd) ;

            }

            // Indexed by column level, so the heading rows below look it up with the level index
            // i.
            upArrowLinkCol.add( topUpArrow );

            if ( topUpArrow != null ) {

                allHidden = false;
            }
            
          }


          // A column up arrow needs a label cell of cell1ColSpan-1 plus a one-column arrow cell,
          // so the corner must be at least 2 wide; the first row level's span is widened to match.
          // Example: one plain row level gives cell1ColSpan 1, raised to 2.
          if ( ! allHidden && (cell1ColSpan < 2) ) {
              cell1ColSpan = 2;
              rowColSpans.set( 0, new Integer(2) );
          }


        isComputedColumn = new boolean[all_labels.length];

        boolean addedAnalysisVariableHeaders = false;

        // Get the last position of the analysis variables
        // and attempt to add calculated columns after this.
        int numCols = ( endCol-startCol+1 );
        // lastVarToAdd ends as the count of displayed columns up to and including the last visible
        // one. Example: 6 displayed columns whose last two hold hidden measures give 4, so formula
        // headers go after column 3.
        int lastVarToAdd = numCols;

        // Find the level that holds the analysis variable labels
        int anlsysLevel;
        // anlsysLevel ends at the index of the _ANLSYS_ level; the scans below read each column's
        // analysis variable name from it.
        for ( anlsysLevel=0; anlsysLevel<levels.length; anlsysLevel++ ) {
            if ( levels[anlsysLevel].getName().equals( "_ANLSYS_" ) ) {
                break;
            }
        }


        // Skip the hidden vars at the end of the table to
        // find the last visible var.
        for ( int n=numCols-1; n>=0; n-- ) {

            String curVarname = all_labels[n][anlsysLevel].getName();

            if ( ! isVisibleMeasure( curVarname ) ) {
                lastVarToAdd--;
            } else {
                break; // found first visible var
            }
        }

        if ( lastVarToAdd < 0 ) {
            lastVarToAdd = numCols;
        }


        // Chosen only while null, so it is kept through later renders of other windows until
        // clearMeasuresVisibility clears it.
        if ( lastVarname == null ) {

            // Use the last visible var of the first column group.
            String curVarname = axis.getLabels(0)[0].getName();
            int n;

            for ( n=0; n<getColumnCount(); n++ ) {
                if ( ! axis.getLabels(n)[0].getName().equals( curVarname ) ) {
                    break;
                }
            }

            for ( int m=n-1; m>=0; m-- ) {
                lastVarname = axis.getLabels(m)[anlsysLevel].getName();
                if ( isVisibleMeasure( lastVarname ) ) {
                    break;
                }
            }
        }
    


        // stats was cleared at the top of this method, so this block runs on every call.
        if ( stats == null ) {

            // calculate the stats for the first variable
            // assuming that all columns are present for that particular statistic

            // Find the level of stats
            int statsLevel;
            for ( statsLevel=0; statsLevel<levels.length; statsLevel++ ) {
                if ( levels[statsLevel].getName().equals( "_STATS_" ) ) {
                    break;
                }
            }

            // Collects statistic names of the displayed columns in order until the first one
            // repeats, mapping each name to its label. Example: statistics SUM, MEAN, SUM, MEAN
            // across the columns give two entries, SUM and MEAN.
            String statCoo = all_labels[0][statsLevel].getName();
            String statLabCoo = all_labels[0][statsLevel].getLabel();

            stats = new NamedList();            
            stats.add( statCoo, statLabCoo );

            for ( int n=1; n<numCols; n++ ) {

                String curStatCoo = all_labels[n][statsLevel].getName();
                String curStatLabCoo = all_labels[n][statsLevel].getLabel();

                // found first stat again, so the next var starts here
                if ( curStatCoo.equals( statCoo ) ) {
                    break;
                }

                stats.add( curStatCoo, curStatLabCoo );
            }
        } // set up stats


        // One HTML row per column level; each starts with its corner part and then writes one
        // header per distinct label across the displayed columns.
        for ( i=0; i < levels.length; i++ ) {

            out.println( START_ROW );

            String dimName = levels[i].getName();

            String dimLabel = levels[i].getLabel();

            sb = new StringBuffer();

            // An _ANLSYS_ level with more levels below gets a blank corner cell as wide as the row
            // labels.
            if ( dimName.equals( "_ANLSYS_" ) && (i < (levels.length-1)) ) {
                
                sb.append( START_HEADER );
                sb.append( QUOTE + MDTABLE_ANALY_LAB_BG + QUOTE );
                sb.append( COLSPAN );
                sb.append( QUOTE + cell1ColSpan + QUOTE );
                sb.append( ROWSPAN_1 );     // rowspan=\"1\" 
                sb.append( END_TAG );
                sb.append( START_SPAN + QUOTE + MDTABLE_ANALY_LAB + QUOTE + END_TAG );               
 
 				sb.append( NBSP );

                sb.append( END_SPAN + END_HEADER );

                out.println(sb.toString());


            } else if ( (dimName.equals( "_STATS_" ))
                        || ((dimName.equals( "_ANLSYS_" )) && (i == (levels.length-1))) ) {

                // The _STATS_ level, or _ANLSYS_ when it is innermost, carries the row dimension
                // names as its corner: one header per row level, followed by that level's up arrow
                // if it is drilled.
                for ( int t=0; t<upArrowLinkRow.count(); t++ ) {

                    String upArrowStats = 
                        (String)upArrowLinkRow.get( t );
                    // Display the row dimension names
                    String dimLabelStats = 
                        (String)dimNameCol.get(t);


                    sb = new StringBuffer();

                    if ( upArrowStats != null ) {
                        
                        // With an image the arrow cell holds an image element inside the anchor;
                        // otherwise the text arrow is used. Both forms give the name one column
                        // and the arrow one column, matching that level's span of 2.
                        if (upArrowImage != null) {
                            sb.append(START_HEADER);
                            sb.append(QUOTE + this.MDTABLE_STATS_LAB_BG + QUOTE);
                            sb.append(COLSPAN_1);
                            sb.append(ROWSPAN_1);
                            sb.append(END_TAG);
                            sb.append(START_SPAN + QUOTE + this.MDTABLE_STATS_LAB + QUOTE + END_TAG
                            + dimLabelStats + END_SPAN );
                            sb.append(END_HEADER);
                            sb.append(START_HEADER);
                            sb.append(QUOTE + this.MDTABLE_UP_ARROW_BG + QUOTE);
                            sb.append(COLSPAN_1);
                            sb.append(ROWSPAN_1);
                            sb.append(END_TAG);
                            sb.append(upArrowStats);
                            sb.append(this.START_IMG + QUOTE + upArrowImage + QUOTE + BORDER + END_TAG);
                            sb.append(this.END_IMG);
                            sb.append(this.END_ANCHOR);
                            sb.append(END_HEADER);
                        } else {
                            sb.append(START_HEADER);
                            sb.append(QUOTE + this.MDTABLE_STATS_LAB_BG + QUOTE);
                            sb.append(COLSPAN_1);
                            sb.append(ROWSPAN_1);
                            sb.append(END_TAG);
                            sb.append(START_SPAN + QUOTE + this.MDTABLE_STATS_LAB + QUOTE + END_TAG
                            + dimLabelStats + END_SPAN );
                            sb.append(END_HEADER);
                            sb.append(START_HEADER);
                            sb.append(QUOTE + this.MDTABLE_UP_ARROW_BG + QUOTE);
                            sb.append(this.COLSPAN_1);
                            sb.append(ROWSPAN_1);
                            sb.append(this.END_TAG);
                            sb.append(upArrowStats + this.CHAR_UP_ARROW + this.END_ANCHOR);
                            sb.append(END_HEADER);
                        }
                    } else {
                        // A level without an up arrow takes its whole recorded span, which is 2
                        // for an expandable level so the corner lines up with the label and arrow
                        // cells in the rows below.
                        sb.append(START_HEADER);
                        sb.append(QUOTE + this.MDTABLE_STATS_LAB_BG + QUOTE);
                        sb.append(COLSPAN + QUOTE + ((Integer)rowColSpans.get( t )).intValue() + QUOTE);
                        sb.append(ROWSPAN_1);
                        sb.append(END_TAG);
                        sb.append(START_SPAN + QUOTE + this.MDTABLE_STATS_LAB + QUOTE + END_TAG
                        + dimLabelStats + END_SPAN);
                        sb.append(END_HEADER);
                    }

                    out.println(sb.toString());
                } // end of stats header loop


            } else {


                sb = new StringBuffer();
                // Otherwise add dimension name header
  
                String upArrowDim  = (String)upArrowLinkCol.get( i );

                // Outer column levels show their dimension label across the corner; with an up
                // arrow the label takes cell1ColSpan-1 columns and the arrow the last one, which
                // is why cell1ColSpan was raised to at least 2.
                if ( upArrowDim != null ) {
  
                    if (upArrowImage != null) {
                        sb.append(START_HEADER);
                        sb.append(QUOTE + this.MDTABLE_COL_LAB_BG + QUOTE);
                        sb.append(COLSPAN + QUOTE + (cell1ColSpan-1) + QUOTE);
                        sb.append(ROWSPAN_1);
                        sb.append(END_TAG);
                        sb.append(START_SPAN + QUOTE + this.MDTABLE_COL_LAB + QUOTE + END_TAG
                        + dimLabel + END_SPAN);
                        sb.append(END_HEADER);
                        sb.append(START_HEADER);
                        sb.append(QUOTE + this.MDTABLE_UP_ARROW_BG + QUOTE);
                        sb.append(COLSPAN_1);
                        sb.append(ROWSPAN_1);
                        sb.append(END_TAG);
                        sb.append(upArrowDim);
                        sb.append(this.START_IMG + QUOTE + upArrowImage + QUOTE + BORDER + END_TAG);
                        sb.append(this.END_IMG);
                        sb.append(this.END_ANCHOR);
                        sb.append(END_HEADER);
                    } else {
                        sb.append(START_HEADER);
                        sb.append(QUOTE + this.MDTABLE_COL_LAB_BG + QUOTE);
                        sb.append(COLSPAN + QUOTE + (cell1ColSpan-1) + QUOTE);
                        sb.append(ROWSPAN_1 );
                        sb.append(END_TAG);
                        sb.append(START_SPAN + QUOTE + this.MDTABLE_COL_LAB + QUOTE + END_TAG
                        + dimLabel + END_SPAN );
                        sb.append(END_HEADER);
                        sb.append(START_HEADER);
                        sb.append(QUOTE + this.MDTABLE_UP_ARROW_BG + QUOTE);
                        sb.append(this.COLSPAN_1);
                        sb.append(ROWSPAN_1);
                        sb.append(this.END_TAG);
                        sb.append(upArrowDim + this.CHAR_UP_ARROW + this.END_ANCHOR);
                        sb.append(END_HEADER);
                    }
                } else {
                    sb.append(this.START_HEADER);
                    sb.append(QUOTE + this.MDTABLE_COL_LAB_BG + QUOTE);
                    sb.append(COLSPAN + QUOTE + cell1ColSpan + QUOTE);
                    sb.append(ROWSPAN_1);
                    sb.append(END_TAG);
                    sb.append(this.START_SPAN + QUOTE + this.MDTABLE_COL_LAB + QUOTE + END_TAG 
                    + dimLabel + END_SPAN);
                    sb.append(this.END_HEADER);
                }

                out.println(sb.toString());
            }


    		// Drill links on column labels need both a drillable level and drilldown enabled on
    		// the table.
    		boolean isDrilled = this.isDrillable(levels[i]) && drillable;

			String anchorName = null;

			String rowLabelName = null;

			// Position in skipMeasures, restarted for each level: the _ANLSYS_ row writes entries
			// from 0 and the _STATS_ row reads them from 0 in the same column order.
			int curSkipIdx = 0;


        // For this column layer level, go across all of the columns
        for ( int b=0; b < all_labels.length; b++ ) {

            String curColLabelName = all_labels[b][i].getLabel();
            String curColLabelCode = all_labels[b][i].getName();


            // Tracks the outermost column label name; when it changes at column b, the previous
            // group ended at column b-1.
            if ( b == 0 ) {
                rowLabelName = all_labels[b][0].getName();              
            } else {

                String tempRowLabelName  = all_labels[b][0].getName();

                if ( ! tempRowLabelName.equals( rowLabelName ) ) {

                    // outer column label changed
                    rowLabelName = tempRowLabelName;

                    // Add the formula headers for the previous group only if
                    // any of the columns to the left of the current column is
                    // visible.

                    boolean anyVisibleColumnsToLeft = false;

                    // The scan stops at the first visible measure found anywhere to the left of b.
                    for ( int k=b-1; k>=0; k-- ) {

                        String visColCheckName = all_labels[k][anlsysLevel].getName();

                        if ( this.isVisibleMeasure( visColCheckName ) ) {
                            anyVisibleColumnsToLeft = true;
                            break;
                        }
                    }

                    // At outer levels addCalculatedColumns adds only an empty line; at _ANLSYS_
                    // and _STATS_ it writes the previous group's formula headers, and at _ANLSYS_
                    // b-1 is recorded so writeRows puts formula cells after that column. It
                    // replaces the shared sb, which loses nothing here because sb is recreated
                    // before this column's header is built.
                    if ( anyVisibleColumnsToLeft ) {
                        this.addCalculatedColumns( dimName, out );
                        if (dimName.equals("_ANLSYS_")) {
                            addColsAfter[curAddColIdx++] = b - 1;
                        }
                    }
                }
            }

            anchorName = null;

            
            // The label's covered coordinates are absolute axis positions; they are clipped below
            // to the window startCol to endCol.
            int maxCoord = all_labels[b][i].getMaximumCoordinate();
            int minCoord = all_labels[b][i].getMinimumCoordinate();


            // Each visible formula adds one column per statistic and each hidden required measure
            // removes as many. Example: 2 visible formulas, 1 hidden measure and 3 statistics give
            // formulasToAddCnt 6 and measuresToRemoveCnt 3.
            int statsToAddCnt = 1;

            if ( (stats != null) && (stats.length() > 0) ) {
                statsToAddCnt = stats.length();
            }


            int formulasToAddCnt = numComputedColumnsToAdd * statsToAddCnt;

            int measuresToRemoveCnt = numHiddenRequiredMeasures * statsToAddCnt;
  
            boolean clippedRange = false;


            if ( minCoord < startCol ) {
                minCoord = startCol;
                clippedRange = true;
            }

            if ( maxCoord > endCol ) {
                maxCoord = endCol;
                clippedRange = true;
            }


            // When the label runs past the window, the hidden count is redone over the displayed
            // columns only: one per column whose level-1 name is a hidden measure.
            if ( clippedRange && (measuresToRemoveCnt > 0) ) {
                // Adjust the number of measures to remove to account for columns displayed
                int measuresToRemoveCntLocal = 0;

                for ( int j=minCoord-startCol; j<=maxCoord-startCol; j++ ) {
                    
                    String curMeasureName = all_labels[j][1].getName();

                    if ( ! this.isVisibleMeasure( curMeasureName ) ) {
                        measuresToRemoveCntLocal++;
                    }
                }

                measuresToRemoveCnt = measuresToRemoveCntLocal;
            }

            // A clipped label widens for formulas only if lastVarname is among its displayed
            // columns, since only then do the formula columns fall inside it.
            if ( clippedRange && (formulasToAddCnt > 0) ) {

                // Only add formulas if the last var is within the displayed range.
                boolean foundVar = false;
                for ( int j=minCoord-startCol; j<=maxCoord-startCol; j++ ) {
                    
                    String curVarName = all_labels[j][1].getName();

                    if ( curVarName.equals( lastVarname ) ) {
                        foundVar = true;
                        break;
                    }
                }

                if ( ! foundVar ) {
                    formulasToAddCnt = 0;
                }
            }

            // Analysis-variable and statistic headers cover one measure or statistic each and the
            // formula headers are written as separate cells at those levels, so their spans are
            // not adjusted.
            if ( dimName.equals( "_ANLSYS_" ) || dimName.equals( "_STATS_" ) ) {
                formulasToAddCnt = 0;
                measuresToRemoveCnt = 0;
            }


                    // is anchor a total member?
                    if (
                            all_labels[b][i].getMember() instanceof StaticNodeStyleInterface
                    ) {
                        // Total members mark each displayed column they cover, clipped to the
                        // window, so data cells below pick total CSS classes.
                        for (int k=minCoord-startCol; k<(maxCoord-startCol+1); k++) {
                            this.isColumnTotal[k] = true;
                        }
                    }


	        // Computed members likewise mark their columns; those columns get neither a drill link
	        // here nor a show-detail link in writeRows.
	        if( ((Member)all_labels[b][i]).isComputedValue() ) {
		        for (int k=minCoord-startCol; k<(maxCoord-startCol+1); k++) {
		        	isComputedColumn[k] = true;
		        }
	        }


          // realColSpan is the header's HTML colspan. Example: a label over 12 displayed columns
          // with 6 formula columns to add and 3 hidden-measure columns to remove spans 15; a span
          // of 0 or less writes no header and does not jump b past the label.
          int tempColSpan = (maxCoord - minCoord + 1);

          int realColSpan = (tempColSpan + formulasToAddCnt) - measuresToRemoveCnt;

          if (realColSpan > 0) {

              if (tempColSpan > 0) {

                  // coord is the displayed-column index, used to index the per-column flag arrays.
                  int coord = b;

                  MDTableCommand changeFocusCmd = null;

                  sb = new StringBuffer();

                  // Drillable levels give non-computed labels a change-focus link, stored with the
                  // command processor; total columns use the total link class.
                  if ( isDrilled && (! isComputedColumn[coord]) ) {
                    
                        changeFocusCmd = 
                          new  MDTableCommand( 256L, all_labels[coord][i] );  
            
                        if (cp == null) { 
                            throw new IOException("writeColumnHeadings (commandProcess==null)"); 
                        } 
                        cp.addStoredCommand(this,changeFocusCmd) ;
                  }

                  if ( changeFocusCmd != null ) {

                      if( isColumnTotal[coord] ) {
                          anchorName = myBuildAnchorTag( changeFocusCmd, MDTABLE_TOT_COL_LAB_LINK, false );
                      } else {
                          anchorName = myBuildAnchorTag( changeFocusCmd, MDTABLE_COL_LAB_LINK, false );
                      }
                  }

                      // A blank label becomes a non-breaking space so the header cell is not
                      // empty.
                      if (curColLabelName.trim().length() == 0) {
                      	curColLabelName = this.NBSP;
                      }


                      if ( dimName.equals( "_ANLSYS_" ) ) {

                          // Hidden measures are remembered so that their stats are skipped too
                          if ( ! this.isVisibleMeasure( curColLabelCode ) ) {
                              skipMeasures[curSkipIdx++] = b;
                              // continue skips the jump by tempColSpan at the end of the loop, so
                              // b moves one column at a time through a hidden measure and each of
                              // its columns is recorded. Example: a hidden measure over columns 4
                              // to 6 adds 4, 5 and 6 to skipMeasures.
                              continue;
                          }

                          // Above the innermost level the measure header is plain text without
                          // drill or sort links.
                          if ( i != (levels.length-1) ) {

                              sb.append( START_HEADER );

                              if ( isColumnTotal[coord] ) {
                                  sb.append( QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE);
                              } else {
                                  sb.append( QUOTE + MDTABLE_ANALY_LAB_BG + QUOTE );
                              }
                              sb.append( COLSPAN );
                              sb.append( QUOTE + realColSpan + QUOTE );
                              sb.append( ROWSPAN_1 );
                              sb.append( END_TAG );

                              if ( isColumnTotal[coord] ) {
                                  sb.append( START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE + END_TAG 
                          + curColLabelName
                          + END_SPAN );                                          
                              } else {
                                  sb.append( START_SPAN + QUOTE + MDTABLE_ANALY_LAB + QUOTE + END_TAG
                                      + curColLabelName
                                      + END_SPAN );
                              }
                              sb.append(  END_HEADER );

                          } else { // last level of analysis vars

                              // Sort links are offered when mi reports statistics per measure, or
                              // in a table with fewer than two row levels.
                              boolean statPerColumn = 
                              mi.isStatisticsPerMeasureSupported();


                              // Either statPerColumn is supported or it's not but we're in a one level table
                              if ( (statPerColumn) || ((! statPerColumn) && (rowLevels.length < 2)) ) {

                                  // The link asks for the other value: a member with sort order 1
                                  // gets a command with 2, any other gets 1, so each click
                                  // switches between the two.
                                  int mbrSortOrder = 
                                  ((Member)all_labels[coord][i]).getSortOrder();
                                  

                                  MDSortCommand sortCothCommand = null;

                                  // Computed members get no sort link and are written as plain
                                  // text.
                                  if ( ((Member)all_labels[coord][i]).isComputedValue() ) {

                                      anchorName = null;

                                  } else {

            					if (mbrSortOrder == 1) {

		            			    sortCothCommand = 
			            		    new MDSortCommand( all_labels[coord], 2 );

            					} else {

		            			    sortCothCommand =
			            			new MDSortCommand( all_labels[coord], 1 );
            					}


                                      if ( isColumnTotal[coord] ) {
                                          anchorName = this.myBuildAnchorTag( sortCothCommand, MDTABLE_TOT_COL_SORT_LINK, false );
                                      } else {
                                          anchorName = this.myBuildAnchorTag( sortCothCommand, MDTABLE_COL_SORT_LINK, false );
                                      }
                                  }



                                  if ( anchorName != null ) {

                                    sb.append( START_HEADER );
                                    if ( isColumnTotal[coord] ) {
                                        sb.append( QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                                    } else {
                                        sb.append( QUOTE + MDTABLE_ANALY_LAB_BG + QUOTE );
                                    }
                                    sb.append( COLSPAN );
                                    sb.append( QUOTE + realColSpan + QUOTE );
                                      sb.append( ROWSPAN_1 );
                                      sb.append( END_TAG );

                                      sb.append( anchorName );


                                    if ( isColumnTotal[coord] ) {
                                        sb.append( START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE + END_TAG 
                        + curColLabelName
                        + END_SPAN );                                          
                                    } else {
                                        sb.append( START_SPAN + QUOTE + MDTABLE_ANALY_LAB + QUOTE + END_TAG
                                        + curColLabelName
                                        + END_SPAN );
                                      }
                                      sb.append( END_ANCHOR );
                                      sb.append( END_HEADER );


                                  } else {

                                      sb.append( START_HEADER );
                                      if ( isColumnTotal[coord] ) {
                                          sb.append( QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                                      } else {
                                          sb.append( QUOTE + MDTABLE_ANALY_LAB_BG + QUOTE );
                                      }
                                      sb.append( COLSPAN );
                                      sb.append( QUOTE + realColSpan + QUOTE );
                                      sb.append( ROWSPAN_1 );
                                      sb.append( END_TAG );

                                      if ( isColumnTotal[coord] ) {
                                          sb.append( START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE 
                                          + END_TAG + curColLabelName
                                          + END_SPAN );   
                                      } else {
                                          sb.append( START_SPAN + QUOTE + MDTABLE_ANALY_LAB + QUOTE + END_TAG
                                          + curColLabelName
                                          + END_SPAN );
                                    }
                                    sb.append( END_HEADER );
                                  }

                                  if (cp == null) { 
                                      throw new IOException("writeColumnHeadings (commandProcess==null)"); 
                                  }
                                  
                                  // Only a sort command that was actually built is stored.
                                  if ( sortCothCommand != null ) {
                                      cp.addStoredCommand(this,sortCothCommand) ;
                                  }
                              }
                          }


                          // This label's last column is the last visible measure column, and it is
                          // lastVarname. The formula headers go into the same buffer so they
                          // directly follow this cell. The row cells go after the last displayed
                          // column of this measure. Example: coord 4 spanning 2 columns records 5.
                          if ( ((b+realColSpan-1) == (lastVarToAdd-1)) && 
                               (curColLabelCode.equals(lastVarname)) ) {

                              this.addCalculatedColumns( dimName, sb );
                              addedAnalysisVariableHeaders = true;
                              addColsAfter[curAddColIdx++] = coord + realColSpan - 1;
                          }                          

                      } else if ( dimName.equals( "_STATS_" ) ) {


                          // Hidden measure columns recorded by the _ANLSYS_ row are skipped in the
                          // same order; curSkipIdx advances only on a match, so the recorded
                          // columns must come in the order b visits them.
                          if ( coord == skipMeasures[curSkipIdx] ) {
                              curSkipIdx++;
                              continue;
                          }


                          boolean statPerColumn = mi.isStatisticsPerMeasureSupported();

                          // Either statPerColumn is supported or it's not but we're in a one level table
                          if ( (statPerColumn) || ((! statPerColumn) && (rowLevels.length < 2)) ) {

                              int mbrSortOrder = 
                              ((Member)all_labels[coord][i]).getSortOrder();


                              // The parent label is the analysis variable above this statistic; a
                              // computed variable at the analysis level gives its statistics no
                              // sort link.
                              AxisLabelInterface measureLabel = (AxisLabelInterface)((ParentNode)all_labels[coord][i]).getParent();
                              boolean isStatLevel = ((Level)measureLabel.getMember().getLevel()).isAnalysisLevel();
                              MDSortCommand sortCothCommand = null;

                              if ( ((Member)measureLabel.getMember()).isComputedValue() && isStatLevel ) {

                                  anchorName = null;
                                  
                              } else {

                                  if (mbrSortOrder == 1) {
                                      sortCothCommand   = 
                                      new MDSortCommand( all_labels[coord], 2 );
                                  } else {
                                      sortCothCommand  = 
                                      new MDSortCommand( all_labels[coord], 1 );
                                  }

                                  if ( isColumnTotal[coord] ) {
                                      anchorName = this.myBuildAnchorTag( sortCothCommand, MDTABLE_TOT_COL_SORT_LINK, false );
                                  } else {
                                      anchorName = this.myBuildAnchorTag( sortCothCommand, MDTABLE_COL_SORT_LINK, false );
                                  }

                              }


                              if ( anchorName != null ) {

                                  sb.append(START_HEADER);

                                  if ( isColumnTotal[coord] ) {
                                      sb.append(QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                                  } else {
                                      sb.append(QUOTE + MDTABLE_STATS_LAB_BG + QUOTE );
                                  }
                                  sb.append(COLSPAN);
                                sb.append( QUOTE + realColSpan + QUOTE );                                                
                                  sb.append(ROWSPAN_1);
                                  sb.append(END_TAG);


                                  sb.append(anchorName);


                                  if ( isColumnTotal[coord] ) {
                                      sb.append(START_SPAN + QUOTE + this.MDTABLE_TOT_COL_LAB + QUOTE + END_TAG + curColLabelName + END_SPAN );
                                  } else {
                                      sb.append(START_SPAN + QUOTE +  this.MDTABLE_STATS_LAB + QUOTE + END_TAG + curColLabelName
                                      + END_SPAN);
                                  }
                                  sb.append( END_ANCHOR );
                                  sb.append( END_HEADER );


                              } else {

                                  sb.append(START_HEADER);
                                  if ( isColumnTotal[coord] ) {
                                      sb.append( QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                                  } else {
                                      sb.append( QUOTE + MDTABLE_STATS_LAB_BG + QUOTE );
                                  }
                                  sb.append(COLSPAN);
                                sb.append( QUOTE + realColSpan + QUOTE );                                                
                                  sb.append(ROWSPAN_1);
                                  sb.append(END_TAG);

                                  if ( isColumnTotal[coord] ) {
                                      sb.append(START_SPAN + QUOTE + this.MDTABLE_TOT_COL_LAB + QUOTE + END_TAG + curColLabelName + END_SPAN );
                                  } else {
                                      sb.append(START_SPAN + QUOTE + MDTABLE_STATS_LAB + QUOTE + END_TAG + curColLabelName
                                      + END_SPAN);
                                  }
                                  sb.append( END_HEADER );
                              }   

                              if (cp == null) { 
                                  throw new IOException("writeColumnHeadings (commandProcess==null)"); 
                              } 
                              if ( sortCothCommand != null ) {
                                  cp.addStoredCommand(this,sortCothCommand) ;
                              }

                          } else {

                              sb.append(START_HEADER);
                              if ( isColumnTotal[coord] ) {
                                  sb.append( QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                              } else {
                                  sb.append( QUOTE + MDTABLE_STATS_LAB_BG + QUOTE );
                              }
                              sb.append(COLSPAN);
                              sb.append( QUOTE + realColSpan + QUOTE );
                              sb.append(ROWSPAN_1);
                              sb.append(END_TAG);

                              if ( isColumnTotal[coord] ) {
                                  sb.append(START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE + END_TAG + curColLabelName + END_SPAN );
                              } else {
                                  sb.append(START_SPAN + QUOTE + MDTABLE_STATS_LAB + QUOTE + END_TAG + curColLabelName
                                  + END_SPAN);
                              }
                              sb.append( END_HEADER );
                          }

                          // After the statistic header of the last visible column, the formula
                          // statistic headers follow in the same buffer, but only if the _ANLSYS_
                          // row placed the formula headers in this render, so the two rows stay
                          // aligned.
                          if ( (coord == (lastVarToAdd-1)) && addedAnalysisVariableHeaders ) {
                              this.addCalculatedColumns( dimName, sb );
                          }

                      } else {
                    	  
                          // Outer levels start a fresh buffer and wrap the label in the
                          // change-focus anchor when there is one.
                          sb = new StringBuffer();
                          if ( anchorName != null ) {

                              sb.append(START_HEADER);
                              if ( isColumnTotal[coord] ) {
                                  sb.append(QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                              } else {
                                  sb.append(QUOTE + MDTABLE_COL_LAB_BG + QUOTE );
                              }
                              sb.append(COLSPAN);
                            sb.append( QUOTE + realColSpan + QUOTE );                                                
                              sb.append(ROWSPAN_1);
                              sb.append(END_TAG);

                              sb.append(anchorName);


                              if ( isColumnTotal[coord] ) {
                                  sb.append(START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE + END_TAG + curColLabelName + END_SPAN );
                              } else {
                                  sb.append(START_SPAN + QUOTE + MDTABLE_COL_LAB + QUOTE + END_TAG + curColLabelName
                                  + END_SPAN);
                                }
                                sb.append( END_ANCHOR );
                                sb.append( END_HEADER );


                            } else {

                                sb.append(START_HEADER);
                                if ( isColumnTotal[coord] ) {
                                    sb.append(QUOTE + MDTABLE_TOT_COL_LAB_BG + QUOTE );
                                } else {
                                    sb.append(QUOTE + MDTABLE_COL_LAB_BG + QUOTE );
                                }
                                sb.append(COLSPAN);
                                sb.append( QUOTE + realColSpan + QUOTE );                                                
                                sb.append(ROWSPAN_1);
                                sb.append(END_TAG);

                                if ( isColumnTotal[coord] ) {
                                    sb.append(START_SPAN + QUOTE + MDTABLE_TOT_COL_LAB + QUOTE + END_TAG + curColLabelName + END_SPAN );
                                } else {
                                    sb.append(START_SPAN + QUOTE + MDTABLE_COL_LAB + QUOTE + END_TAG + curColLabelName
                                    + END_SPAN);
                                }
                                sb.append( END_HEADER );
                            }   
                        }

                        out.println( sb.toString() );

                  }  // end if the span is greater than 0 

                  // Moves b to the label's last covered column so the loop increment lands on the
                  // next label. Example: a label at b 2 covering 3 columns sets b to 4, and the
                  // next label starts at 5.
                  b = b + tempColSpan - 1;

              }

          } // end column loop


    		out.println(END_ROW);

        } // end column level loop

    } catch (TableException te) {
        // A TableException from the table calls is rethrown as an IOException with the same
        // message.
        throw new IOException(te.getMessage());
    }

  } // end writeColumnHeadings


  /**
   * Writes the row labels and the data cells of the table, adding the
   * calculated formula cells after the columns recorded while the
   * column headings were written.
   */
  protected synchronized void writeRows( PrintWriter out)
                                         throws IOException {

     // Reset so the first rolling formula of this render measures the column spacing again.
     datediff = INVALID_DATE_INTERVAL;

    int isShowDetailOn = 0;
    if ( this.showDetailIsSupported() ) {
        isShowDetailOn = 1;
    }


	// Only when ranges exist are per-cell types and styles looked up, which is what can give cells
	// inline colours.
	boolean hasRanges_l = false;

	RangeInterface[] ranges = null;

	try {
		ranges = mi.getRanges();
	} catch ( TableException te ) {
		throw new IOException( te.getMessage() );
	}

	if ( ranges != null && ranges.length > 0) {

		hasRanges_l = true;

	}



    CommandProcessorInterface cp = this.getCommandProcessor();

    String[]           formattedCells;


    int startCol = this.getStartColumn();
    int endCol   = this.getEndColumn();
    int startRow = this.getStartRow();
    int endRow   = this.getEndRow();


    int columnCount = 0;

    try {

      // columnCount is the full column count of the table, used to turn a row and column into flat
      // cell positions.
      columnCount = this.getColumnCount();
      this.getRowCount();

    } catch ( TableException tex ) {
		throw new IOException( tex.getMessage() );
    }


    try {
      
      AxisInterface axis = mi.getAxis( 1 ); // row axis

        if (axis == null) {
            throw new IOException("Error writing table. Possibly an invalid subset has been applied");
        }
  
      LevelInterface[] rowLevels = this.getLevels( 1 ); 

        // if necessary, get rowlabels (they are cleared after each rendering)
        if ( rowLabels == null ) {

            rowLabels = new AxisLabelInterface[endRow-startRow+1][];

            for(int i=0; i<(endRow-startRow+1); i++) {

                rowLabels[i] = axis.getLabels( i+startRow ) ;
            }
        }


        // Label text last written at each row level; a label cell is written only when the text
        // differs, since the earlier cell already spans the following rows through its rowspan.
        String[]           previous_labelNames = new String[rowLevels.length];
        String arrowImage = null, arrowChar = null;

      Color foregroundColor = null;
      Color backgroundColor = null;

      String css_dataText     = null;
      String css_dataBgName   = null;
      String css_cellLink     = null;

      int dimensionCount = axis.getDimensionCount();

      boolean drilldownEnabled      = getDrilldownEnabled();
      boolean expandCollapseEnabled = getExpandCollapseEnabled();
      boolean showDetailEnabled     = getShowDetailEnabled();

      boolean[] isLevelDrillable  = new boolean[rowLevels.length];
      boolean[] isLevelExpandable = new boolean[rowLevels.length];

      // Only levels up to dimensionCount-1 can be drillable, and expand arrows are possible only
      // from dimensionCount-1 on; levels before that keep the default false.
      for ( int l=0; l<rowLevels.length; l++ ) {

          if ( l <= dimensionCount-1 && drilldownEnabled ) {
              isLevelDrillable[l] = isDrillable( rowLevels[l] );
          } else {
              isLevelDrillable[l] = false;
          }

          if ( ! expandCollapseEnabled ) {
              isLevelExpandable[l] = false;
          } else if ( l >= dimensionCount-1 ) {
              isLevelExpandable[l] = isExpandable( rowLevels[l] );
          }
      }


      // Requests flat positions from row startRow, column startCol through row endRow, column
      // endCol. Example: 10 columns, rows 2 to 3 and columns 4 to 6 ask for 24 to 36. The loop
      // below reads the result at numCols entries per displayed row.
      formattedCells = 
       mi.getFormattedCells(startRow*columnCount+startCol, 
       endRow*columnCount+(endCol-startCol)+startCol);


        isRowTotal = new boolean[endRow-startRow+1];


      for ( int i=0; i<(endRow-startRow+1); i++ ) {

          out.println( START_ROW );
          int rowSpan = 0; // width taken by the row labels so far

          // true once a row label of this row is a computed value
          boolean isValueCell = false;

          StringBuffer rowLabel = null;


        // display row label  
        for ( int j=0;
          j<rowLabels[i].length; j++ ) {

          rowLabels[ i ][ j ].getName();

          String tempRowLabel = (rowLabels[ i ][ j ].getLabel()).trim();

          // A computed label turns off links for itself, for the deeper labels of this row and for
          // the row's data cells.
          if (((Member)rowLabels[ i ][ j ]).isComputedValue() ) {

              isValueCell = true;
          
          }


          // manage colspan of row label
          int colSpanTemp = ((Integer)rowColSpans.get(j)).intValue();

          // account for cases in which a blank cell must be adjusted
          if ( (rowSpan+colSpanTemp) < cell1ColSpan ) {
            
              // and this is the last rowlabel column
              if ( j == rowLabels[ i ].length-1 ) {

                  // Example: cell1ColSpan 3 with spans {1, 1} gives the second label 3 - 1 = 2
                  // columns, so the row labels fill the corner width.
                  colSpanTemp = cell1ColSpan - rowSpan;

              }
          }

          // add to width 
          rowSpan = rowSpan + colSpanTemp;


          // Forgetting deeper levels means their labels are written again under a new outer label
          // even if the text repeats.
          if ( ! tempRowLabel.equals( previous_labelNames[ j ] ) ) {

              // reset previous because we're starting at a new row label dimension
              for ( int l=j+1; l<previous_labelNames.length; l++ ) {
                  previous_labelNames[l] = null;
              }


              // get starting and ending row coordinates
              int maxCoord = rowLabels[ i ][ j ].getMaximumCoordinate();
              int minCoord = rowLabels[ i ][ j ].getMinimumCoordinate();


              // Clipped to the window so the rowspan counts only displayed rows. Example: a label
              // over rows 3 to 7 with rows 5 to 9 shown gives rows 5 to 7 and rowspan 3.
              if ( minCoord < startRow ) {
                  minCoord = startRow;
              }
               
              if ( maxCoord > endRow ) {
                  maxCoord = endRow;
              }
                          

				if( rowLabels[ i ][ j ].getMember() instanceof StaticNodeStyleInterface) {
		
					// Marks each displayed row the total member covers; indexes are relative to
					// startRow.
					for (int k=minCoord-startRow; k<(maxCoord-startRow+1); k++) {
						isRowTotal[k] = true;
					}
				}


              String upArrow    = null;
              String rightArrow = null;
              String leftArrow  = null;


              // Outer levels get only a drill link; levels of the innermost dimension may also get
              // an expand or collapse arrow.
              if ( j < dimensionCount - 1 ) {

                  if ( isLevelDrillable[ j ] && (! isValueCell) ) {
    
                      MDTableCommand changeFocusCmd = 
                        new MDTableCommand( 256L, rowLabels[i][j] ) ; 

                      // The link class depends on whether the current row is a total.
                      if( isRowTotal[i]) {
                          upArrow  = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_TOT_ROW_LAB_LINK,      false );
                      } else {
                          upArrow  = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_ROW_LAB_LINK,      false );
                      }         

                      if (cp == null) { 
                          throw new IOException("writeRows (commandProcess==null)"); 
                      } 

                      cp.addStoredCommand(this,changeFocusCmd) ;

                  } else {
                      upArrow = null;
                  }

                  rightArrow  = null; 
                  leftArrow   = null;     

              } else {

                  // curLevelSize is the number of labels in this row, so its last index is the
                  // innermost level shown.
                  int curLevelSize = rowLabels[i].length;

                  if ( isLevelDrillable[ j ] && (! isValueCell ) ) {

                      MDTableCommand changeFocusCmd = 
                        new MDTableCommand( 256L, rowLabels[i][j] ) ; 

                      if( isRowTotal[i]) {
                          upArrow  = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_TOT_ROW_LAB_LINK,      false );
                      } else {
                          upArrow  = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_ROW_LAB_LINK,      false );
                      }

                      if (cp == null) { 
                          throw new IOException("writeRows (commandProcess==null)"); 
                      } 

                      cp.addStoredCommand(this,changeFocusCmd) ;
                  } 

                  // expand arrow on the last level
                  if ( isLevelExpandable[ j ] && 
                       (j == curLevelSize-1) && 
                       (! isValueCell) ) {

                      MDTableCommand changeFocusCmd = 
                        new MDTableCommand( 512L, rowLabels[i][j] ) ;  

                      if ( isRowTotal[i] )  {
                          rightArrow = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_TOT_LR_ARROW, false );
                      } else {
                          rightArrow = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_LR_ARROW,     false );
                      }                       

                      if (cp == null) { 
                          throw new IOException("writeRows (commandProcess==null)"); 
                      } 

                      cp.addStoredCommand(this,changeFocusCmd) ;
                  }

                  // collapse arrow on the expanded levels before the last one
                  if ( j >= dimensionCount-1  && 
                       j < curLevelSize-1  && 
                       ! isValueCell ) {

                      MDTableCommand  changeFocusCmd = 
                        new  MDTableCommand( 64L, rowLabels[i][j] );

                      if ( isRowTotal[i] )  {
                          leftArrow = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_TOT_LR_ARROW,      false );
                      } else {
                          leftArrow = this.myBuildAnchorTag( changeFocusCmd, MDTABLE_LR_ARROW,      false );
                      }                       

                      if (cp == null) {
                          throw new IOException("writeRows (commandProcess==null)");
                      } 

                      cp.addStoredCommand(this, changeFocusCmd) ;
                  }
              }


              String arrowLink = null;

              // The right arrow wins when both exist; arrowImage and arrowChar are read only when
              // arrowLink is set here, so values left from earlier labels are never used.
              if ( rightArrow != null ) {

                  arrowLink = rightArrow;
                  arrowImage = rightArrowImage;
                  arrowChar  = this.CHAR_RIGHT_ARROW;
     
              } else if ( leftArrow != null ) {

                  arrowLink  = leftArrow;
                  arrowImage = leftArrowImage;
                  arrowChar  = this.CHAR_LEFT_ARROW;

              }


        int ncol = tempRowLabel.trim().length();

              String css_rowLabName;
              String css_rowLabBgName;
              String css_arrowBgName;

			  if ( ! isRowTotal[i] ) {

				  css_rowLabName   = QUOTE + MDTABLE_ROW_LAB     + QUOTE;
				  css_rowLabBgName = QUOTE + MDTABLE_ROW_LAB_BG  + QUOTE;
				  css_arrowBgName   = QUOTE + MDTABLE_LR_ARROW_BG + QUOTE;

			  } else {

				  css_rowLabName   = QUOTE + MDTABLE_TOT_ROW_LAB     + QUOTE;
				  css_rowLabBgName = QUOTE + MDTABLE_TOT_ROW_LAB_BG  + QUOTE;
				  css_arrowBgName   = QUOTE + MDTABLE_TOT_LR_ARROW_BG + QUOTE;

			  }


      // An all-blank label becomes a non-breaking space.
      if ( ncol > 0 ) {

            rowLabel = new StringBuffer();
            rowLabel.append( tempRowLabel );

        } else if ( ncol == 0 ) {

            rowLabel = new StringBuffer();

            rowLabel.append( NBSP );

        }
   
    
      sb = new StringBuffer();

    // Four layouts follow: drill link alone around the label; plain label; label plus arrow cell;
    // drill-linked label plus arrow cell. With an arrow the label takes one column and the arrow
    // cell colSpanTemp-1, which is 1 for a level of span 2.
    if ( (upArrow != null) && (arrowLink == null) ) {

      sb.append( START_HEADER );
      sb.append( css_rowLabBgName );
      sb.append( COLSPAN );
      sb.append( QUOTE + colSpanTemp + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG);
   
    sb.append( upArrow);
        sb.append( START_SPAN + css_rowLabName + END_TAG
           + rowLabel
           + END_SPAN );
      sb.append( END_ANCHOR);

        sb.append( END_HEADER );


    }  else if ( upArrow == null && arrowLink == null ) {

            sb.append( START_HEADER );
    sb.append( css_rowLabBgName );
      sb.append( COLSPAN );
      sb.append( QUOTE + colSpanTemp + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG);
        sb.append( START_SPAN + css_rowLabName + END_TAG
           + rowLabel
           + END_SPAN );
          sb.append( END_HEADER );


        } else if ( upArrow == null && arrowLink != null ) {

        // The arrow cell holds an image when one is configured and the text arrow otherwise.
        if ( arrowImage != null ) {

          sb.append( START_HEADER );
      sb.append( css_rowLabBgName );
          sb.append( COLSPAN_1 );
          sb.append( ROWSPAN );
          sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
          sb.append( END_TAG );
          sb.append( START_SPAN + css_rowLabName + END_TAG
             + rowLabel
             + END_SPAN );
          sb.append( END_HEADER );


      sb.append( START_HEADER );
      sb.append( css_arrowBgName );
      sb.append( COLSPAN );
      sb.append( QUOTE + (colSpanTemp-1) + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG );

      sb.append( arrowLink );
      sb.append( START_IMG + QUOTE + arrowImage + QUOTE
         + BORDER + END_TAG );
      sb.append( END_IMG );
      sb.append( END_ANCHOR );
      sb.append( END_HEADER );


    } else {
        
      sb.append( START_HEADER );
      sb.append( css_rowLabBgName );
      sb.append( COLSPAN_1 );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG);
      sb.append( START_SPAN + css_rowLabName + END_TAG
         + rowLabel
         + END_SPAN );
      sb.append( END_HEADER );


      sb.append( START_HEADER );
      sb.append( css_arrowBgName );
      sb.append( COLSPAN );
      sb.append( QUOTE + (colSpanTemp-1) + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG );
      sb.append( arrowLink );
      sb.append( arrowChar );
      sb.append( END_ANCHOR );
      sb.append( END_HEADER );

        }

    } else if (upArrow != null && arrowLink != null) {

      if (arrowImage != null) {

          sb.append( START_HEADER );
          sb.append( css_rowLabBgName );
          sb.append( COLSPAN_1 );
          sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG );

      sb.append( upArrow );
          sb.append( START_SPAN + css_rowLabName + END_TAG
                   + rowLabel
                   + END_SPAN );

      sb.append( END_ANCHOR);
          sb.append( END_HEADER );


        sb.append( START_HEADER );
      sb.append( css_arrowBgName );
      sb.append( COLSPAN );
        sb.append( QUOTE + (colSpanTemp-1) + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG );

      sb.append( arrowLink );
      sb.append( START_IMG + QUOTE + arrowImage + QUOTE
         + BORDER + END_TAG );
      sb.append ( END_IMG );
      sb.append ( END_ANCHOR );
      sb.append ( END_HEADER );


    } else {
        
      sb.append( START_HEADER );
      sb.append( css_rowLabBgName );
      sb.append( COLSPAN_1 );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG);
      sb.append( upArrow);
      sb.append( START_SPAN + css_rowLabName + END_TAG
         + rowLabel
         + END_SPAN );
      sb.append( END_ANCHOR );
      sb.append( END_HEADER );


      sb.append( START_HEADER );
      sb.append( css_arrowBgName );
      sb.append( COLSPAN );
      sb.append( QUOTE + (colSpanTemp-1) + QUOTE );
      sb.append( ROWSPAN );
      sb.append( QUOTE + (maxCoord - minCoord + 1) + QUOTE );
      sb.append( END_TAG );
      sb.append( arrowLink );
      sb.append( arrowChar );
      sb.append( END_ANCHOR );
      sb.append( END_HEADER );

        }

    }

        out.println(sb.toString());

            // Remembering the text makes the following rows skip this level until its label
            // changes.
            previous_labelNames[ j ] = tempRowLabel;
        } // end extra if

        } // end for j=0


        // Find the data cells for the current row
    
        int numCols      = endCol-startCol+1;
        // startDataPos and endDataPos index formattedCells for displayed row i, numCols entries
        // per row.
        int startDataPos = i*numCols;
        int endDataPos   = startDataPos + (endCol-startCol);

        // flat cell position of the first displayed cell of this row
        int pos = (i+startRow)*columnCount + startCol;

        // currCol is the displayed-column index matched against skipMeasures through m and against
        // addColsAfter through ctc; both lists are read in order, so each match advances its own
        // index.
        int currCol = 0;
        int ctc = 0;
        int m = 0;


        for ( int dataIndex=startDataPos; dataIndex < endDataPos+1; dataIndex++ ) {

            // A hidden measure column writes no data cell, but if it closes a formula group the
            // formula cells are still written here.
            if ( currCol == skipMeasures[ m ] ) {

                m++;

                if ( currCol == addColsAfter[ ctc ] ) {
                    StringBuffer sbLocal = new StringBuffer();
                    addCalculatedRowCells( sbLocal, startRow+i, startCol+currCol );
                    ctc++;
                    out.println( sbLocal.toString() );
                }

                currCol++;

            } else {

            boolean showDetailLink = false;

            String cellContext = formattedCells[ dataIndex ];

            // Show-detail links need server support, the option enabled, and neither a computed
            // row label nor a computed column.
            if ( isShowDetailOn != 0 && showDetailEnabled && ! isValueCell && ! isComputedColumn[dataIndex-startDataPos] ) {
                showDetailLink = true;
            }


		// Row totals take precedence over column totals when a cell is both; the three cases cover
		// every cell.
		if ( ! isColumnTotal[currCol] && ! isRowTotal[i] ) {	 

			css_dataText = QUOTE + MDTABLE_DATA + QUOTE;
			css_dataBgName = QUOTE + MDTABLE_DATA_BG + QUOTE;
			css_cellLink = MDTABLE_DATA_LINK;

		} else if ( isRowTotal[i] ) {

			css_dataText = QUOTE + MDTABLE_TOT_ROW_DATA + QUOTE;
			css_dataBgName = QUOTE + MDTABLE_TOT_ROW_DATA_BG + QUOTE;
			css_cellLink = MDTABLE_TOT_DATA_LINK;

		} else if ( isColumnTotal[currCol] ) {

			css_dataText = QUOTE + MDTABLE_TOT_COL_DATA + QUOTE;
			css_dataBgName = QUOTE + MDTABLE_TOT_COL_DATA_BG + QUOTE;
			css_cellLink = MDTABLE_TOT_DATA_LINK;

		}


            if ( hasRanges_l ) {

				// % binds tighter than +, so this is pos plus the column offset, the cell's flat
				// position. Example: 10 columns, startRow 2, startCol 4 and i 1 give pos 34;
				// column offset 2 gives 36.
				String[] cellType = mi.getCellType( pos + dataIndex % numCols );

				StringBuffer hexBackgroundColor = null;
				StringBuffer hexForegroundColor = null;

				foregroundColor = null;
				backgroundColor = null;


                if ( cellType != null ) {

		    	// Each of the cell's types may supply colours; a later type that sets a colour
		    	// replaces the one an earlier type set.
		    	for(int t=0; t<cellType.length; t++) {

				StaticPropertyBagInterface styles = mi.getCellTypeStyle( cellType[t] );

				if( styles != null) {

					if( styles.containsKey( FOREGROUND_STRING ) ) {

						foregroundColor = (Color)styles.get( FOREGROUND_STRING );

						if( foregroundColor != null ) {

							hexForegroundColor = new StringBuffer();

							int red   = foregroundColor.getRed();
							int green = foregroundColor.getGreen();
							int blue  = foregroundColor.getBlue();

							// Each component is converted separately; zero is written as HEXZERO
							// instead of going through the transform.
							if ( red != 0 ) {
								hexForegroundColor.append( (String)intToHex.transform( new Integer( red ) ) );
							} else {
								hexForegroundColor.append( HEXZERO );    
							}

							if ( green != 0 ) {
								hexForegroundColor.append( (String)intToHex.transform( new Integer( green ) ) );
							} else {
								hexForegroundColor.append( HEXZERO );   
							}

							if ( blue != 0 ) {
								hexForegroundColor.append( (String)intToHex.transform( new Integer( blue ) ) );
							} else {
								hexForegroundColor.append( HEXZERO );
							}
						}
					}

                            
					if( styles.containsKey( BACKGROUND_STRING ) ) {

						backgroundColor = (Color)styles.get( BACKGROUND_STRING );

						if( backgroundColor != null ) {

							hexBackgroundColor = new StringBuffer();

							int red   = backgroundColor.getRed();
							int green = backgroundColor.getGreen();
							int blue  = backgroundColor.getBlue();

							if ( red != 0 ) {
								hexBackgroundColor.append( (String)intToHex.transform( new Integer( red ) ) );
							} else {
								hexBackgroundColor.append( HEXZERO );    
							}

							if ( green != 0 ) {
								hexBackgroundColor.append( (String)intToHex.transform( new Integer( green ) ) );
							} else {
								hexBackgroundColor.append( HEXZERO );   
							}

							if ( blue != 0 ) {
								hexBackgroundColor.append( (String)intToHex.transform( new Integer( blue ) ) );
							} else {
								hexBackgroundColor.append( HEXZERO );
							}
						}
					}
				}
			}
                }	
				

			sb = new StringBuffer();

	
				// Four colour cases: none, both, foreground only, background only. The background
				// goes in the td's style attribute and the foreground in the inner span's style.
				if (foregroundColor == null && backgroundColor == null ) {

					sb.append( START_DATA );
					sb.append( css_dataBgName );
					sb.append( END_TAG );

					if( showDetailLink ) {
						sb.append( myBuildAnchorTag(MDShowDetailDataCommand.getNextCommandName( pos + dataIndex % numCols ), css_cellLink , true)	);
					}

					sb.append( START_SPAN + css_dataText + END_TAG 
							+ cellContext
							+ END_SPAN );

					if( showDetailLink ) {
						sb.append( END_ANCHOR );
					} 

					sb.append( END_DATA );


				} else if( foregroundColor != null && backgroundColor != null ) {

    				    sb.append( START_DATA );
					    sb.append( css_dataBgName );
					    sb.append( " style=\"background-color: #" + hexBackgroundColor.toString() + "\"" );
					    sb.append (END_TAG );

					if( showDetailLink ) {
						// Here the show-detail anchor is built with the overload that takes no CSS
						// class.
						sb.append( myBuildAnchorTag(MDShowDetailDataCommand.getNextCommandName( pos + dataIndex % numCols ), true)	);
					}

						sb.append( START_SPAN + css_dataText + " style=\"color:#" + hexForegroundColor.toString() + "\""+ END_TAG 
							+ cellContext
							+ END_SPAN );
					
					if( showDetailLink ) {
						sb.append( END_ANCHOR );
					}                          

					    sb.append( END_FONT );
					    sb.append( END_DATA );


				} else if( foregroundColor != null && backgroundColor == null ) {

					sb.append( START_DATA );
					sb.append( css_dataBgName );
					sb.append( END_TAG );

					if( showDetailLink ) {
						sb.append( myBuildAnchorTag(MDShowDetailDataCommand.getNextCommandName( pos + dataIndex % numCols ), css_cellLink , true)	);
					}

						sb.append( START_SPAN + css_dataText + " style=\"color: #" + hexForegroundColor.toString() + "\"" + END_TAG 
							+ cellContext
							+ END_SPAN );

					if( showDetailLink ) {
						sb.append ( END_ANCHOR );
					}                          

					sb.append( END_FONT );
					sb.append( END_DATA );


				} else if( foregroundColor == null && backgroundColor != null ) {

					sb.append( START_DATA );	
					sb.append( css_dataBgName );
					sb.append( " style=\"background-color: #" + hexBackgroundColor.toString() + "\"" );
					sb.append( END_TAG );

					if( showDetailLink ) {
						sb.append( myBuildAnchorTag(MDShowDetailDataCommand.getNextCommandName( pos + dataIndex % numCols ), css_cellLink , true)	);
					}

						sb.append( START_SPAN + css_dataText + END_TAG 
							+ cellContext
							+ END_SPAN );

					if( showDetailLink ) {
						sb.append ( END_ANCHOR );
					}                          

					sb.append ( END_DATA );

				}


                // add the formula cells after the last column of a group
                if ( currCol == addColsAfter[ ctc ] ) {
                    addCalculatedRowCells( sb, startRow+i, startCol+currCol );
                    ctc++;
                }

                    out.println( sb.toString() );


	        } else {


                // Without ranges both colours stay null, so only the plain layout is needed.
                sb = new StringBuffer();

				if (foregroundColor == null && backgroundColor == null ) {

					sb.append( START_DATA );
					sb.append( css_dataBgName );
					sb.append(  END_TAG );

					if( showDetailLink ) {
						sb.append( myBuildAnchorTag(MDShowDetailDataCommand.getNextCommandName( pos + dataIndex % numCols ), css_cellLink , true)	);
					}

					sb.append( START_SPAN + css_dataText + END_TAG
							+ cellContext
							+ END_SPAN );
					if( showDetailLink ) {
						sb.append (END_ANCHOR );
					}                          

					sb.append ( END_DATA );

                } 

                // add the formula cells after the last column of a group
                if ( currCol == addColsAfter[ ctc ] ) {
                    addCalculatedRowCells( sb, startRow+i, startCol+currCol );
                    ctc++;
                }
                

			    out.println( sb.toString() );

          }

            currCol++;
            }

        } // end column counter                 

      out.println(END_ROW);

    } // end row loop

    } catch (TableException e) {
      // A TableException during rendering is printed and not rethrown, so the output can end
      // partway through the table without the caller seeing an error.
      System.out.println("Exception (writeRows): " + e.toString());
        e.printStackTrace();
    }

    // Cleared so the next render fetches labels for its own window.
    rowLabels = null;

  } // end writeRows



    /**
     * Opens an anchor whose ONCLICK calls the function named getName() followed by _executeCmd,
     * passing the command name and '1' when selected or '0' otherwise; the caller adds the content
     * and END_ANCHOR. A null command or command name gives null.
     */
    private String myBuildAnchorTag( MDTableCommand mdCommand, boolean isSelected ) {

    	if ( mdCommand != null ) {

    	String cmdName = mdCommand.getName();


    	if ( cmdName != null ) {

    		StringBuffer sb = new StringBuffer();

			if ( ! isSelected ) {

    			sb.append( JS_ANCHOR_NOCLASS );
		    	sb.append( " ONCLICK=" + "\"" + getName() + "_executeCmd(" + "'" + cmdName + "','0');return false;\"" + ">");


			} else {

	    		sb.append( JS_ANCHOR_NOCLASS );
		    	sb.append( " ONCLICK=" + "\"" + getName() + "_executeCmd(" + "'" + cmdName + "','1');return false;\"" + ">");


			}


    		return sb.toString();
    	}

    	}

    	return null;

    }



    /**
     * Same as the two-argument form but adds a CSS class and the no-op href; used for drill,
     * expand, collapse and sort links.
     */
    private String myBuildAnchorTag( MDTableCommand mdCommand, String CSS_className, boolean isSelected ) {

    	if ( mdCommand != null ) {

    	String cmdName = mdCommand.getName();


    	if ( cmdName != null ) {

    		StringBuffer sb = new StringBuffer();

			sb.append( JS_ANCHOR_CLASS + QUOTE + CSS_className + QUOTE );


			if ( ! isSelected ) {

		    	sb.append( " href=" + QUOTE + "javascript: void 0;" + QUOTE + " ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','0');return false;\"" + ">");


			} else {


	    		sb.append( " href=" + QUOTE + "javascript: void 0;" + QUOTE + " ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','1');return false;\"" + ">");


			}


    		return sb.toString();
    	}

    	}

    	return null;

    }


    /**
     * Takes a command name directly, such as one from MDShowDetailDataCommand.getNextCommandName
     * for a data cell.
     */
    private String myBuildAnchorTag( String mdCommand, boolean isSelected ) {

    	if ( mdCommand != null ) {

    	String cmdName = mdCommand;


    	if ( cmdName != null ) {

    		StringBuffer sb = new StringBuffer();

			if ( ! isSelected ) {

    			sb.append( JS_ANCHOR_NOCLASS );
		    	sb.append( " ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','0');return false;\"" + ">");


			} else {

	    		sb.append( JS_ANCHOR_NOCLASS );
		    	sb.append( "ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','1');return false;\"" + ">");


			}


    		return sb.toString();
    	}

    	}

    	return null;

    }


    
    /**
     * Class-bearing form for command names, used for show-detail links on data cells; only a null
     * name gives null.
     */
    private String myBuildAnchorTag( String mdCommand, String CSS_className, boolean isSelected ) {

    	if ( mdCommand != null ) {

    	String cmdName = mdCommand;


		StringBuffer sb = new StringBuffer();


		sb.append( JS_ANCHOR_CLASS + QUOTE + CSS_className + QUOTE );


		if ( ! isSelected ) {

	    		sb.append( JS_HREF  + " ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','0');return false;\"" + ">");


		} else {

    		sb.append( JS_HREF + " ONCLICK=" + QUOTE + getName() + "_executeCmd(" + "'" + cmdName + "','1');return false;\"" + ">");

		}


    	return sb.toString();

    	}


    	return null;

    }



  // helper methods

  private void addCalculatedColumns( String dimName, StringBuffer sb ) {

    // Appends formula header cells for one column group: at _ANLSYS_ one header per visible
    // formula spanning stats.length() columns, at _STATS_ one header per statistic for each
    // visible formula, and nothing at other levels. Example: 2 visible formulas and 3 statistics
    // give two headers of span 3, then six statistic headers.
    TRACE_IN( "addCalculatedColumns( " + dimName + ", sb )" );

    if ( formulas == null ) {

    TRACE_OUT( "addCalculatedColumns (formulas=null)" );
        return;
    }


VisMsg.getInstance(session);

        if ( dimName.equals( "_ANLSYS_" ) ) {

            for ( int i=0; i<formulas.length(); i++ ) {

                if ( isVisibleFormula( i ) ) {

                    // Without stats no width is known, so the method stops without writing.
                    if ( stats == null ) {
                        // shouldn't happen.
                        return;
                    }

                    int statsToAddCnt = stats.length();
                    NamedList formula  = (NamedList)formulas.getValue(i);
                    formulas.getName(i);

                    String curFormulaLabel = 
                        (String)formula.getValue("label");

                    sb.append( this.START_HEADER );
                    sb.append( QUOTE + MDTABLE_ANALY_LAB_BG + QUOTE );
                    sb.append( this.COLSPAN );
                    sb.append( QUOTE + statsToAddCnt + QUOTE );
                    sb.append( ROWSPAN_1 );   
                    sb.append( END_TAG );

                    sb.append( START_SPAN + QUOTE + MDTABLE_ANALY_LAB + QUOTE + END_TAG + curFormulaLabel + END_SPAN );               
                    sb.append( this.END_HEADER );
                }

            } // end of for i<formulas.length
        }  // end of if _ANLSYS_



        if ( dimName.equals( "_STATS_" ) ) {

            for ( int i=0; i<formulas.length(); i++ ) {

                if ( isVisibleFormula( i ) ) {

                    NamedList formula  = (NamedList)formulas.getValue(i);


                    if ( stats == null ) {
                        // shouldn't happen.
                        return;
                    }


                    for ( int j=0; j<stats.length(); j++ ) {

                    String curStatLabel = (String)stats.getValue(j);
                    sb.append( this.START_HEADER );
                    sb.append( QUOTE + MDTABLE_STATS_LAB_BG + QUOTE );
                    sb.append( COLSPAN );
                    sb.append( QUOTE + "1" + QUOTE );
                    sb.append( ROWSPAN_1 );

                    sb.append( END_TAG);

                    sb.append( START_SPAN + QUOTE + MDTABLE_STATS_LAB + QUOTE 
                            + END_TAG + curStatLabel
                            + END_SPAN );
                        sb.append( END_HEADER );

                } // end of for j<stats.length


            } // end of if formulaVisible(i)

        } // end of for i<formulas.length

    } // end of if _STATS_
    TRACE_OUT( "addCalculatedColumns" );
    }



    /**
     * Writes the headers through a freshly created shared sb, so any text the caller held in sb is
     * dropped.
     */
    private void addCalculatedColumns( String dimName, PrintWriter out ) {
        TRACE_IN( "addCalculatedColumns( " + dimName + ", out )" );
        sb = new StringBuffer();
        addCalculatedColumns( dimName, sb );
        out.println( sb.toString() );
    TRACE_OUT( "addCalculatedColumns" );
    }


    /** 
     * Add calculated cells to the current row.
     *
     * @param sb StringBuffer to write the table data into.
     * @param i  Row coordinate of the row being written.
     * @param j  Column coordinate of the last column before the calculated cells.
     */
    private void addCalculatedRowCells( StringBuffer sb, int i, int j ) {
        // Writes one cell per statistic for each visible formula, in formula order, matching the
        // header cells from addCalculatedColumns. i is the row coordinate and j the absolute
        // column coordinate of the group's last column, which fixes the group's outer labels and
        // the previous group.
        TRACE_IN( "addCalculatedRowCells( sb, rowCoord=" + i + ", colCoord" + j + " )" );

       
        if ( formulas == null ) {
            return;
        }


        boolean errorGettingCurrent = false;
        boolean errorGettingPrevious = false;

        String[] currentLabel = null;
        String[] prevLabel = null;
        int prevColCoord = -1;


        try {
            // currentLabel holds the outer column labels of column j; failing to get it makes
            // every visible formula write ERROR cells.
            currentLabel = this.getColumnLabels( j );
        } catch ( Exception e ) {
            System.out.println( "addCalculatedRowCells(): Error attempting to get current label." );
            System.out.println("Exception: " + e.toString());
            errorGettingCurrent = true;
        }

        try {
            // prevColCoord is the last column of the group to the left, or -1 for the first group;
            // its labels feed the diff, growth and rolling formulas.
            prevColCoord = findPrevLevelCoordinate( j, currentLabel );
            if ( prevColCoord >= 0 ) {
                prevLabel = this.getColumnLabels( prevColCoord );
            }

        } catch ( Exception e ) {
            System.out.println( "addCalculatedRowCells(): Error attempting to get previous label." );
            System.out.println("Exception: " + e.toString());
            errorGettingPrevious = true;
        }



        for ( int l=0; l<formulas.length(); l++ ) {

        if ( isVisibleFormula( l ) ) {

        // Without the current labels nothing can be evaluated, and one ERROR cell is written
        // for each statistic of this formula.
        if ( errorGettingCurrent ) {
            for ( int k=0; (stats != null) && (k<stats.length()); k++ ) {
                writeCalculatedRowCell( sb, "ERROR" );
            }
            continue;
        }


            NamedList formula = (NamedList)formulas.getValue(l);

            String curAxisLabel     = formulas.getName(l);
            String curFormulaType   = (String)formula.getValue("type");
            String curFormulaFormat = (String)formula.getValue("format");
            String curFormulaRolling = (String)formula.getValue("rolling");

            boolean rollingSum = false;
            int k = 0;
            boolean rollingAvg = false;

            // SUM rolls by adding, YES or AVG roll by averaging; any other value, or none, means
            // no rolling.
            if ( curFormulaRolling != null ) {
                if ( curFormulaRolling.equalsIgnoreCase( "SUM" ) ) {
                    rollingSum = true;
                } else if ( (curFormulaRolling.equalsIgnoreCase( "YES" )) ||
                            (curFormulaRolling.equalsIgnoreCase( "AVG" )) ) {
                    rollingAvg = true;
                }
            }


                try {

                    double retVal = 0.0d;
                    String cellData = "";


                    // Returning here leaves this formula and all later ones without cells for the
                    // row.
                    if ( stats == null ) {
                        // Shouldn't happen.
                        return;
                    }

                    for ( k=0; k<stats.length(); k++ ) {

                        String stat = (String)stats.getValue(k);


                        // A formula without a type fails here inside the try and so yields ERROR
                        // cells.
                        if ( curFormulaType.equalsIgnoreCase( "simpledivision" ) ) {

                            String numCoord = (String)formula.getValue("numlabel");


                            if ( numCoord == null ) {
                                writeCalculatedRowCell( sb, "ERROR" );

                                System.out.println( "Warning: Formula metadata is corrupt.  Numerator is null for formula " + curAxisLabel + "." ); 
                                continue;
                            }

                            
                            String denCoord = (String)formula.getValue("denlabel");


                            if ( denCoord == null ) {
                                writeCalculatedRowCell( sb, "ERROR" );
                                System.out.println( "Warning: Formula metadata is corrupt.  Denominator is null for formula " + curAxisLabel + "." ); 
                                continue;
                            }


                            // Plain division, shown as a percentage by default. Example: 25 over
                            // 200 gives 0.125, formatted with PERCENT.2 as 12.5%.
                            if ( ! rollingSum && ! rollingAvg ) {
                                cellData = formatResult( curFormulaFormat, 
                                    calculateSimpleDivision( i, numCoord, denCoord, 
                                        stat, currentLabel ), 
                                        "PERCENT.2" );
                            } else {
                                // Rolling calculations
                                double startingVal = 
                                    calculateSimpleDivision( i, numCoord, denCoord, 
                                        stat, currentLabel ); 

                                if ( prevColCoord < 0 ) {
                                    // The previous column doesn't exist, so just use the current
                                    // value.
                                    cellData = formatResult( curFormulaFormat, 
                                                             startingVal, "PERCENT.2" );
                                } else {

                                    // Get the date difference in terms of predefined values
                                    // if we don't already have it.
                                    if ( datediff < 0 ) {
                                        datediff = calculateDateDiff( j, prevColCoord );
                                    }							 

                                    // Each bucket gives how many periods the roll gathers in all,
                                    // the current one included: 2, 4, 12, 24, 36 or 52; ANNUAL
                                    // shows the current value alone, and a distance outside every
                                    // bucket writes ERROR.
                                    switch ( datediff ) {

                                    case ANNUAL:
                                        cellData = formatResult( curFormulaFormat, 
                                            startingVal, "PERCENT.2" );
                                        break;

                                    case SEMIANNUAL:
                                        retVal = rollSimpleDivision( 2, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;
                                        
                                    case QUARTER:
                                        retVal = rollSimpleDivision( 4, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;

                                    case MONTH:
                                        retVal = rollSimpleDivision( 12, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;

                                    case SEMIMONTH:
                                        retVal = rollSimpleDivision( 24, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;
                                        
                                    case TENDAYS:
                                        retVal = rollSimpleDivision( 36, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;
                                        
                                    case WEEK:
                                        retVal = rollSimpleDivision( 52, j, i, numCoord, denCoord,
                                            stat, currentLabel, startingVal, rollingAvg );
                                        cellData = formatResult( curFormulaFormat, 
                                            retVal, "PERCENT.2" );
                                        break;

                                    default:
                                        System.out.println( "ERROR: Bad interval for rolling calculation." );
                                        cellData = "ERROR";
                                        break;

                                    } // end of switch datediff

                                } // end if prev coord exists
                            } // end if/else rollingSum

                        } else { // calculations that need the previous column

                        // diff and growth need the previous group's labels; failing to get them
                        // writes ERROR, and having no previous group writes 0.0.
                        if ( errorGettingPrevious ) {
                            writeCalculatedRowCell( sb, "ERROR" );
                            continue;
                        }

                        if ( prevColCoord < 0 ) {
                                writeCalculatedRowCell( sb, "0.0" );
                            continue;
                        }

                            String varName = 
                            (String)formula.getValue("varlabel");


                            if ( varName == null ) {
                                writeCalculatedRowCell( sb, "ERROR" );
                                System.out.println( "Warning: Formula metadata is corrupt.  Variable is null for formula " + curAxisLabel + "." ); 
                                continue;
                            }


                            // Both values come from the same row and statistic, one under this
                            // group's labels and one under the previous group's.
                            double curVal     = getCellValue( varName, stat, i, currentLabel );
                            double previousVal = getCellValue( varName, stat, i, prevLabel );


                            if ( curFormulaType.equalsIgnoreCase( "diff" ) ) {
                                double result;

                                // A missing value on either side passes through as NaN, which
                                // formatResult shows as a dot.
                                if ( Double.isNaN(curVal) ) {

                                    result = curVal;

                                } else if ( Double.isNaN(previousVal) ) {

                                    result = previousVal;

                                } else {

                                    result = curVal - previousVal;

                                }

                                // Example: 120 now and 100 before give 20.0 with COMMA.2.
                                cellData = formatResult( curFormulaFormat,
                                                         result, "COMMA.2" );
        
                            } else if ( curFormulaType.equalsIgnoreCase( "growth" ) ) {
                                double result;

                                if ( Double.isNaN(curVal) ) {

                                    result = curVal;

                                } else if ( Double.isNaN(previousVal) ) {

                                    result = previousVal;

                                } else {

                                    // Example: 120 now and 100 before give 0.2, shown as 20.0%
                                    // with PERCENT.2; a previous value of 0 gives an infinite or
                                    // NaN result rather than an exception.
                                    result = (curVal - previousVal) / previousVal;
                                }


                                cellData = formatResult( curFormulaFormat,
                                                         result, "PERCENT.2" );
        
                            } else {
                           
                                // Any other type writes INVALID for each statistic.
                                cellData = "INVALID";

                            }
                        } // end of non simpledivision calculation

                        writeCalculatedRowCell( sb, cellData );

                   } // end of for k<stats.length

                } catch ( Exception e ) {

                    // Any exception ends this formula's remaining statistics with one ERROR
                    // cell each. The next formula is still tried.
                    System.out.print( "Error calculating formula " + curAxisLabel + ".  " );
                    System.out.println( e.toString() );

                    for ( k++; k<stats.length(); k++ ) {
                        writeCalculatedRowCell( sb, "ERROR" );
                    }

                    // Example: with 3 statistics and a failure at k 1, cell 0 is already written,
                    // the loop writes one ERROR for k 2 and this line one more, three cells in
                    // all.
                    writeCalculatedRowCell( sb, "ERROR" );                    

                } // end of try/catch for calculation formulas

        } // end of if formulas are visible

        } // end of for l<formulas.length


    TRACE_OUT( "addCalculatedRowCells" ); 
    }


    /**
     * Formats a value with the number of decimals written after the first dot of format, or of
     * defaultFormat when format is null or empty; a format starting with PERCENT multiplies by 100
     * and appends %. Example: 3.14159 with COMMA.2 gives 3.14, and 0.1234 with PERCENT.2 gives
     * 12.34%.
     */
    private String formatResult( String format, double value, String defaultFormat ) {
  	 TRACE_IN( "formatResult( " + format + ", " + value + ", " + defaultFormat + " )" ); 

        // Missing values show as a single dot.
        if ( Double.isNaN( value ) ) {
  	 TRACE_OUT( "formatResult -- returning ." ); 
            return ".";
        }

        if ( format == null ) {
             format = defaultFormat;
        } else if ( format.length() <= 0 ) {
             format = defaultFormat;
        }

        // The text after the first dot is parsed as the decimal count, so it must be an integer or
        // parseInt throws; a format without a dot parses the whole string.
        String prec = format.substring( format.indexOf(".") + 1 );

        int dD = 0;

        if ( prec != null ) {
            if ( prec.length() > 0 ) {
                dD = Integer.parseInt( prec );
            }
        }


        // dF is 10 to the power dD, so rounding value times multiplier times dF and dividing back
        // keeps dD decimals.
        int dF = 1;

        for ( int i=0; i<dD; i++ ) {
             dF *= 10;
        }

    	String retVal;
    	boolean isPercent = false;
    	int multiplier = 1;

    	if ( format.toUpperCase().startsWith( "PERCENT" ) ) {
             isPercent = true;
             multiplier = 100;
    	}

        double curVal = (double)Math.round(value * multiplier * dF) / dF;

    	// Java's default double text is used, so trailing zeros are dropped (12.30 shows as 12.3)
    	// and very large values use exponent notation.
    	retVal = "" + curVal;

        if ( isPercent ) {
             retVal = retVal + "%";
    	}

  	 TRACE_OUT( "formatResult -- returning " + retVal ); 
    	return retVal;

    }



    /**
     * Writes the row cells through a freshly created shared sb, replacing whatever the sb field
     * held.
     */
    private void addCalculatedRowCells( PrintWriter out, int i, int j ) { 
  	 TRACE_IN( "addCalculatedRowCells( out, rowCoord=" + i + ", colCoord=" + j + " )" ); 

        sb = new StringBuffer();
        addCalculatedRowCells( sb, i, j );
        out.println( sb.toString() );

  	 TRACE_OUT( "addCalculatedRowCells" ); 
    }


    /**
     * Every formula cell uses the plain data classes, whatever the row or column total flags say.
     */
    private void writeCalculatedRowCell( StringBuffer sb, String cellData ) {
  	 TRACE_IN( "writeCalculatedRowCell( sb, cellText=" + cellData + " )" ); 
        sb.append( START_DATA + QUOTE + MDTABLE_DATA_BG + QUOTE + END_TAG 
                        + START_SPAN + QUOTE + MDTABLE_DATA + QUOTE + END_TAG + cellData + END_SPAN
                        + END_DATA );
  	 TRACE_OUT( "writeCalculatedRowCell" ); 
    }


    /**
     * Looks up one cell: the column path is the group's outer labels followed by the measure and
     * the statistic, turned into a column coordinate by the axis and paired with the row
     * coordinate for the cell ordinal. The cell is cast to Double, so a cell of another type or a
     * null cell throws, which addCalculatedRowCells turns into ERROR cells.
     */
    private double getCellValue( String varname, String stat, int currentRowCoord, String[] currentLabel ) throws Exception {
  	 TRACE_IN( "getCellValue( measure=" + varname + ", stat=" + stat + ", rowCoord=" + currentRowCoord + ", colLables )" ); 

        Axis colAxis = (Axis)mi.getAxis( 0 ); // column axis

        String[] validColLabel = new String[currentLabel.length + 2]; // extra slots for var and stat

        int t;

        for ( t=0; t<currentLabel.length; t++ ) {
            validColLabel[t] = currentLabel[t];
        }

        validColLabel[t++] = varname;
        validColLabel[t++] = stat;


        int colcoord = colAxis.getAxisCoordinate( validColLabel );

        int[] coord = new int[2];

        coord[ 0 ] = colcoord;   // right
        coord[ 1 ] = currentRowCoord;  // down


        int cellCoord = mi.getCellOrdinal( coord );

        double val = ((Double)mi.getCell( cellCoord )).doubleValue();

  	 TRACE_OUT( "getCellValue (" + val + ")" ); 
        return val;

    }


    /**
     * Returns the display labels of every column level except the last two, which hold the
     * analysis variable and the statistic. Example: levels Region, _ANLSYS_ and _STATS_ give one
     * label. More than one outer level prints a warning, but all of them are returned.
     */
    private String[] getColumnLabels( int colCoord ) throws Exception {
    TRACE_IN( "getColumnLabel( coord=" + colCoord + " )" ); 
        Axis colAxis = (Axis)mi.getAxis( 0 ); // column axis
        AxisLabelInterface[] labels = colAxis.getLabels( colCoord );

        if ( labels.length-2 > 1 ) {
            System.out.println( "Warning: Only one column level is supported when displaying formulas.");
        }

        String[] retVal = new String[labels.length-2];

        // -2 to account for the analysis variable and statistic levels
        for ( int i=0; i<labels.length-2; i++ ) {
            retVal[i] = labels[i].getLabel();
        }

    TRACE_OUT( "getColumnLabel: (labels)" ); 
        return retVal;
    }


    /**
     * Walks left from curCol until the outermost label differs from currentLabel[0] and returns
     * that column, the last of the previous group, or -1 when none differs. Example: columns 0 to
     * 3 under A and 4 to 7 under B; curCol 6 returns 3 and curCol 3 returns -1. Only the outermost
     * level is compared.
     */
    private int findPrevLevelCoordinate( int curCol, String[] currentLabel ) throws Exception {

    TRACE_IN( "findPrevLevelCoordinate( currCoord=" + curCol + ", currLabels )" ); 

        Axis colAxis = (Axis)mi.getAxis( 0 ); // column axis

        int i;

        for ( i=curCol-1; i>=0; i-- ) {
            
            AxisLabelInterface[] labels = colAxis.getLabels( i );

            if ( ! labels[0].getLabel().equals( currentLabel[0] ) ) { 
                // found new column
                break;
            }

        }

        // This is the last coordinate of the column group to the left of
        // the group holding curCol, or -1 if there is none.

    TRACE_OUT( "findPrevLevelCoordinate (" + i + ")" ); 
        return i;
    }

    /**
     * Divides the numerator measure's cell by the denominator's for the same row, statistic and
     * column group; a NaN on either side is returned as is, and a zero denominator follows double
     * division, giving an infinite or NaN result rather than an exception.
     */
    private double calculateSimpleDivision( int rowCoord, String numCoord, String denCoord, String stat, String[] currentLabel ) throws Exception {
    TRACE_IN( "calculateSimpleDivision( rowCoord=" + rowCoord + ", num=" + numCoord + ", den=" + denCoord + ", stat=" + stat + ", labels )" ); 


        double num = getCellValue( numCoord, stat, rowCoord, currentLabel );
        double den = getCellValue( denCoord, stat, rowCoord, currentLabel );

        double result;

        if ( Double.isNaN( num ) ) {

            result = num;
    TRACE_OUT( "calculateSimpleDivision (null)  -- numerator is missing" ); 
            return result;
        }

        if ( Double.isNaN( den ) ) {
            result = den;
    TRACE_OUT( "calculateSimpleDivision (null)  -- denominator is missing" ); 
            return result;

        }

        
        result = num / den;


    TRACE_OUT( "calculateSimpleDivision -- returning " + result + ")" ); 
        return result;
    }


    /**
     * Adds up to numReportingPeriods division results, starting from startingValue and walking
     * left one column group at a time through findPrevLevelCoordinate; NaN results are skipped and
     * do not count. With average set the sum is divided by the number added. Example: 4 periods,
     * start 0.5 and earlier groups giving 0.4, NaN, 0.3 and 0.2 sum to 1.4 over 4 values, an
     * average of 0.35.
     */
    private double rollSimpleDivision( int numReportingPeriods, int currCol, int rowCoord, String numCoord, String denCoord, String stat, String currentLabel[], double startingValue, boolean average ) throws Exception { 

    TRACE_IN( "rollSimpleDivision" ); 

        int curCol               = currCol;
        String curLabel[]               = currentLabel;

        // number of non-missing values summed so far
        int numAvgs                   = 0;

        boolean foundError           = false;

        double retVal = 0;
        double x = 0;

        if ( ! Double.isNaN( startingValue ) ) {
            retVal = startingValue;
            numAvgs = 1;
        }


        // Stops when enough values are gathered or no earlier group exists; an error during label
        // lookup also stops it and keeps what was gathered so far.
        while ( (numAvgs < numReportingPeriods) && ! foundError ) {

            try {
                curCol = findPrevLevelCoordinate( curCol, curLabel );

                if ( curCol >= 0 ) {

                    curLabel = getColumnLabels( curCol );

                } else {
                    foundError = true; // reached beginning
                }

            } catch (Exception e) {
                foundError = true;
            }
            
            if ( ! foundError ) {

                x = calculateSimpleDivision( rowCoord, numCoord, denCoord, stat, curLabel );

                // Missing results are skipped.
                if ( ! Double.isNaN(x) ) {
                    retVal += x;
                    numAvgs++;
                }
            }
        }


        // If nothing at all was gathered, the starting value is returned, which is NaN in that
        // case.
        double result = startingValue;

        if ( numAvgs > 0 ) {
            result = retVal;

            if ( average ) {
                result /= (double)numAvgs;
            }
        }
        

    TRACE_OUT( "rollSimpleDivision: " + result ); 
        return result;
    }



    /**
     * Asks a remote interval object, created through rocf on con, for the distance between the
     * outermost labels of two columns, and buckets the parsed integer: up to 7 WEEK, 10 TENDAYS,
     * 16 SEMIMONTH, 31 MONTH, 93 QUARTER, 183 SEMIANNUAL, 366 ANNUAL, anything larger
     * INVALID_DATE_INTERVAL. Example: 30 gives MONTH, so rolling gathers 12 periods. A non-numeric
     * reply throws NumberFormatException.
     */
    private int calculateDateDiff( int curCol, int prevCol ) throws Exception {
    TRACE_IN( "calculateDateDiff( currCoord=" + curCol + ", prevCoord=" + prevCol + " )" ); 

        Axis colAxis = (Axis)mi.getAxis( 0 ); // column axis
        AxisLabelInterface[] curLabels = colAxis.getLabels( curCol );
        AxisLabelInterface[] prevLabels = colAxis.getLabels( prevCol );

        String curTimePeriod = curLabels[0].getLabel();
        String prevTimePeriod = prevLabels[0].getLabel();


        INTERVALInterface interval = (INTERVALInterface)rocf.newInstance( "com.ralnoro.hrv.interval.INTERVALInterface", this.con );


        String intervalString = interval.getInterval( curTimePeriod, prevTimePeriod );
        int dateDiff = Integer.parseInt( intervalString );

        int datediffInterval = INVALID_DATE_INTERVAL;

        if ( dateDiff <= 7 ) {
            datediffInterval = WEEK;
        } else if ( dateDiff <= 10 ) {
            datediffInterval = TENDAYS;
        } else if ( dateDiff <= 16 ) {
            datediffInterval = SEMIMONTH;
        } else if ( dateDiff <= 31 ) {
            datediffInterval = MONTH;
        } else if ( dateDiff <= 93 ) {
            datediffInterval = QUARTER;
        } else if ( dateDiff <= 183 ) {
            datediffInterval = SEMIANNUAL;
        } else if ( dateDiff <= 366 ) {
            datediffInterval = ANNUAL;
        }

    TRACE_OUT( "calculateDateDiff (" + datediffInterval + ")" ); 
        return datediffInterval;
    }



  // Tracing methods
  private static void TRACE_IN( String mthd ) {
      // Prints only while TRACE is true; a null name is printed as MISSING_METHOD_NAME.
      if ( TRACE ) {
          if ( mthd == null ) {
              XTRACE_IN( "MISSING_METHOD_NAME" );
          } else {
              XTRACE_IN( mthd );
          }
      }
  }

  private static void TRACE_OUT( String mthd ) {
      // Mirrors TRACE_IN for method exit, with the same null handling.
      if ( TRACE ) {
          if ( mthd == null ) {
              XTRACE_OUT( "MISSING_METHOD_NAME" );
          } else {
              XTRACE_OUT( mthd );
          }
      }
  }

  private static void XTRACE_IN( String mthdName ) {
      System.out.println( "*** Entering MddbHrvTableAnalysis." + mthdName );
  }

  private static void XTRACE_OUT( String mthdName ) {
      System.out.println( "--- Leaving MddbHrvTableAnalysis." + mthdName );
  }


}
