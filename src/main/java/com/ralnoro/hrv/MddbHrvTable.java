/*
 * Extends the HTML table so that its expansion state is built from the labels of axis 1 over the
 * positions getStartRow through getEndRow. Each label that passes the level and computed-value
 * tests becomes a NAME/VALUE/INDEX record, stored under keys "0", "1", and so on. addUnique drops
 * repeated NAME/VALUE pairs and hands back the next free key, which getExpansionState carries in
 * nstate. Table errors are printed and rethrown as IOException.
 */
package com.ralnoro.hrv;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;
import com.ralnoro.table.TableException;

import java.io.IOException;

import javax.servlet.http.HttpSession;

public class MddbHrvTable extends MDTable {
    
  private static final int DEBUG = 0;
  private static final int DEBUG_EXPANSION = 0;
  private static final boolean TRACE = false;
  
  private HttpSession session=null;
  public MddbHrvTable (HttpSession session) {
    super();
    this.session=session;
  }
  
  /**
  * Overrides parent.getExpansionState().
  */
  protected NamedList getExpansionState() throws IOException {
    TRACE_IN("getExpansionState()");
    
    // Counts the records added so far and doubles as the next key passed to addUnique.
    int nstate = 0;
    NamedList state = new NamedList(true);
      
    LevelInterface levels[];
    
    String value;
    
    int start = getStartRow(),
    end = getEndRow();

    boolean[] drillable_levels;

    try
    {
      AxisInterface     axis       = null;
      
      axis = mi.getAxis(1);
      // report a missing axis
      if(axis == null){
         // A missing column axis stops the build with an IOException rather than returning empty
         // state.
         throw new IOException("Error writing table. Possibly an invalid subset has been applied");
      }

      levels = getLevels(1);
      
      // One label array per position from start to end inclusive; for start 5 and end 9, ali has
      // five entries and ali[0] holds the labels of position 5.
      AxisLabelInterface  ali[][] = new AxisLabelInterface[end-start+1][];
      for (int i=0; i< end-start+1; i++)
      {
          
          ali[i] = axis.getLabels(i + start);
      }
      String last_written[] = new String[levels.length];

      int len = axis.getDimensionCount();
      
      // determine which levels are drillable
      boolean drilldown_enabled = getDrilldownEnabled();
      drillable_levels = new boolean[levels.length];
      for (int i = 0; i < levels.length; i++)
      {
          // Levels deeper than the axis dimension count, or any level when drilldown is disabled,
          // are marked not drillable without calling isDrillable.
          if (i <= (len - 1) && drilldown_enabled)
              drillable_levels[i] = isDrillable(levels[i]);
          else
              drillable_levels[i] = false;
      }

      for (int row=0; row< end - start+1; row++)
      {
          boolean computed_value = false;
          for (int col=0; ali[row] != null && col<ali[row].length; col++)
          {
        ali[row][col].getName();
        value=ali[row][col].getLabel().trim();
        // Once a computed label is seen, computed_value stays true for the remaining columns of
        // that position, so none of them are recorded.
        if ( ((Member)ali[row][col]).isComputedValue())
            computed_value = true;
        if (!value.equals(last_written[col] ) )
        {
            for (int i =col+1; i < last_written.length; i++) last_written[i] = null;
            // drillable_levels is always allocated above, so this test reduces to col >= len - 1.
            // With a dimension count of 2 and three labels, only col 1 passes the inner test,
            // because col 2 is the last label.
            if (drillable_levels == null || col >= (len - 1))
            {
              // selection level, not the innermost one and not computed
              if (col >= len - 1 && col < ali[row].length-1 && !computed_value)
                nstate=(addUnique(state, levels[col].getName(), ali[row][col].getMember().getLabel(), nstate, row));
            }
          }
          } // for cols
      } // for rows
      
    } catch (com.ralnoro.table.TableException e)
      {
        // The TableException is printed, then wrapped as the cause of the IOException that callers
        // receive.
        System.out.println("Exception (getExpansionState): " + e.toString());
        e.printStackTrace();
        throw (IOException) new IOException("Error writing table: " + e.toString()).initCause(e);
      } // end catch
      
      TRACE_OUT("getExpansionState (state)");
      return (state);
  }
  
  
  
  public LevelInterface[] getAxisLevels(int axis) throws Exception{
    TRACE_IN("getAxisLevels( "+axis+" )");
    LevelInterface[] res = getLevels(axis);
    TRACE_OUT("getAxisLevels (levels)");
    return res;
  }
  
  /**
   * Scans every stored record comparing NAME and VALUE. A new pair is stored under the key count
   * with row as INDEX, and count plus one is returned: with count 2 it lands under "2" and 3 comes
   * back; a duplicate returns count unchanged.
   */
  private int addUnique(NamedList state, String name, String value, int count, int row) {
    TRACE_IN("addUnique( state, "+name+", "+value+", "+count+" )");
    
    boolean found=false;
    
    for (int i=0; i<state.size(); i++)
    {
      NamedList st_item = ((NamedList)state.getValue(i) );
      if (((String)st_item.getValue("NAME")).equals(name) &&
      ((String)st_item.getValue("VALUE")).equals(value) )
      {
        found = true;
        break;
      }
    }
    
    if (!found)
    {
      
      NamedList st_item = new NamedList();
      st_item.add("NAME", name);
      st_item.add("VALUE", value);
      st_item.add("INDEX", String.valueOf(row));
      state.add(String.valueOf(count), st_item);
      count++;
    }
    
    TRACE_OUT("addUnique (order="+count+")");
    return count;
  }
  
  /**
   * TRACE_IN and TRACE_OUT have empty bodies, so tracing calls only build their argument strings;
   * XTRACE_IN and XTRACE_OUT print entry and exit lines to standard output.
   */
  private static void TRACE_IN(String ln) {
  }
  private static void TRACE_OUT(String ln) {
  }
    
  private static void XTRACE_IN(String ln) {
    System.out.println("*** Entering MddbHrvTable."+ln);
  }
  private static void XTRACE_OUT(String ln) {
    System.out.println("--- Leaving MddbHrvTable."+ln);
  }
  
  
} //end class
