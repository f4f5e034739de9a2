package com.ralnoro.hrv;

import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.MDCommandProcessor;
import com.ralnoro.servlet.beans.mddbtable.html.MDPie;
import com.ralnoro.servlet.beans.mddbtable.html.MDSegmentedBar;

import java.awt.Color;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;

/**
 * Per-mddb controller. It keeps the display settings, three parallel sets of table definitions
 * (default, current and bookmarked), and lazily built pie and bar graph objects. Each instance
 * identifies its mddb by location, libref and mddbName.
 */
public class  MddbHrvCtrl {

  private boolean displayGraph  = false;
  private int     graphType     = 0;
  private String  selectorFormAction   = "openMddb.jsp";
  private String  mddbAction           = "loadmsg.jsp";
  private String  graphAction          = "mddbViewer.jsp";
  private String  exportAction         = "mddbViewer.jsp";
  private String  formMethod           = "GET";
  private int maxRows       = 15;
  private int maxCols       = 10;
  private int cellSpacing   = 2;
  private int cellPadding   = 2;
  private int borderWidth   = 1;

  private TableBean tableBean = null;
  private String description = null;
  private String[] default_rows     = null;
  private String[] default_cols     = null;
  private String[] default_measures = null;
  private String[] default_stats    = null;
  private NamedList default_formulas   = null;
  private String[] bkmk_rows       = null;
  private String[] bkmk_cols       = null;
  private String[] bkmk_measures   = null;
  private String[] bkmk_stats      = null;
  private NamedList bkmk_measureStats = null;
  private NamedList bkmk_formulas     = null;
  private String[] bkmk_totals     = null;
  private NamedList bkmk_topn         = null;
  private NamedList bkmk_sort         = null;
  private NamedList bkmk_drill        = null;
  private NamedList bkmk_expansion    = null;
  private NamedList bkmk_subsets      = null;
  private NamedList bkmk_display      = null;
  private String[] current_rows       = null;
  private String[] current_cols       = null;
  private String[] current_measures   = null;
  private String[] current_stats      = null;
  private NamedList current_measureStats = null;
  private NamedList current_formulas     = null;
  private String[] current_totals     = null;
  private NamedList current_topn         = null;
  private NamedList current_sort         = null;
  private NamedList current_drill        = null;
  private NamedList current_expansion    = null;
  private NamedList current_subsets      = null;
  private NamedList current_display      = null;

  private MddbHrvTable mdTable  = null;
  private Connection con        = null;
  private Rocf rocf             = null;

  private MDPie mdPie           = null;
  private MDSegmentedBar mdBar  = null;


  // identify this mddb; set first thing in the constructor
  private int location;
  private String libref;
  private String mddbName;
  private String userid = null;


  /**
   * Writes the bar graph laid out horizontally. Graph types 0 and 1 in the resize methods both act
   * on this same bar object.
   */
  public void writeHbarGraph
    (JspWriter writer, HttpServletRequest req, HttpServletResponse res) throws Exception
  {
    TRACE_IN("writeHbarGraph");
    // The bar graph is created lazily on the first write and reused by later calls.
    if (mdBar == null) {
      newBarGraph();
    }
    // Orientation is set on every call, not only at creation, so each write from here is
    // horizontal whatever the shared bar object was set to before.
    mdBar.setVertical(false);
    // The graph object outlives a single request, so the current request and response must be
    // handed to it before every write.
    mdBar.setRequest(req);
    mdBar.setResponse(res);
    mdBar.write(writer);
    TRACE_OUT("writeHbarGraph");
  }


  /**
   * Writes the pie graph for the current request. Graph type 2 in the resize methods refers to
   * this pie.
   */
  public void writePieGraph
    (JspWriter writer, HttpServletRequest req, HttpServletResponse res) throws Exception
  {
    TRACE_IN("writePieGraph");
    // The pie is built once per controller, and all of its configuration is applied only here.
    // Later changes to graphAction, mddbName or location do not reach an existing pie. The
    // starting size of 900 x 400 is the base that the resize methods scale.
    if (mdPie == null) {
      mdPie = new MDPie();
      MultidimensionalTableV3Interface mddbIntf = this.getModelInterface();
      mdPie.setModelInterface(mddbIntf);
      mdPie.setWidth(900);
      mdPie.setHeight(400);
      mdPie.setBackground(Color.white);
      MDCommandProcessor mdChartCP = this.getCommandProcessor();
      mdPie.setCommandProcessor(mdChartCP);
      // The key and location are appended to the URL without encoding. For example, mddbName
      // "SALES" with location 2 gives "mddbViewer.jsp?key=SALES&location=2".
      mdPie.setFormAction (graphAction+"?key="+mddbName+"&location="+location);
      // image path used to display the pie chart
      mdPie.setImageLocation("..\\Images\\DPDimages\\");
      mdPie.setContentServletURL("/ContentServlet");
    }
    // Request and response are refreshed on every write because the cached pie is reused across
    // requests.
    mdPie.setRequest(req);
    mdPie.setResponse(res);
    mdPie.write(writer);
    TRACE_OUT("writePieGraph");
  }


  /*
   * methods to adjust the size of the graphs
   * (graph types 0 and 1 are bar graphs, 2 is the pie graph)
   */
  public void increaseGraphHeight () {
    // Does nothing unless displayGraph is set. It also does nothing before the matching graph has
    // been written once, because the graph objects are only created on their first write. Any
    // graphType other than 0, 1 or 2 is ignored.
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            // Truncating toward zero makes repeated resizes drift. For example, 400 becomes 480,
            // and 480 * 0.8 becomes 384 rather than 400. A height of 1 becomes 1 again, so growing
            // stalls at very small sizes.
            int height = (int)(mdBar.getHeight() * 1.2);
            mdBar.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int height = (int)(mdPie.getHeight() * 1.2);
            mdPie.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void decreaseGraphHeight () {
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            // Shrinking truncates too: 400 becomes 320, and a height of 1 becomes 0. Once a size
            // is 0, growing it again also gives 0.
            int height = (int)(mdBar.getHeight() * 0.8);
            mdBar.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int height = (int)(mdPie.getHeight() * 0.8);
            mdPie.setHeight(height);
            System.out.println("\n\n~~~\n\nheight="+height+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void increaseGraphWidth () {
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            int width = (int)(mdBar.getWidth() * 1.2);
            mdBar.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int width = (int)(mdPie.getWidth() * 1.2);
            mdPie.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  public void decreaseGraphWidth () {
    if (displayGraph) {
      switch (graphType) {
        case 0:
        case 1:
          if (mdBar != null) {
            int width = (int)(mdBar.getWidth() * 0.8);
            mdBar.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
        case 2:
          if (mdPie != null) {
            int width = (int)(mdPie.getWidth() * 0.8);
            mdPie.setWidth(width);
            System.out.println("\n\n~~~\n\nwidth="+width+"\n\n~~~\n\n");
          }
        break;
      }
    }
  }


  /**
   * Dumps the display settings, the connection state and then the full table state to standard
   * output. Because it ends in showState, it shares that method's requirement that the default
   * arrays are set.
   */
  public void debugToString () {
    System.out.println("\n// user specified display characteristics");
    System.out.println("mddbAction:  "+mddbAction);
    System.out.println("graphAction: "+graphAction);
    System.out.println("exportAction:"+exportAction);
    System.out.println("selectorFormAction: "+selectorFormAction);
    System.out.println("formMethod:  "+formMethod);
    System.out.println("maxRows:     "+maxRows);
    System.out.println("maxCols:     "+maxCols);
    System.out.println("cellSpacing: "+cellSpacing);
    System.out.println("cellPadding: "+cellPadding);
    System.out.println("borderWidth: "+borderWidth);
    System.out.println("\n// information about this mddb stored in metadata");
    System.out.println("tableBean:   "+tableBean);
    System.out.println("description: "+description);
    System.out.println("\n// variables that support accessing the mddb");
    // The table and connection are reported only as null or not null, without calling their
    // toString.
    if (mdTable == null) System.out.println("mdTable:     null");
      else               System.out.println("mdTable:     NOT null");
    if (con == null)   System.out.println("con:         null");
      else             System.out.println("con:         NOT null");
    System.out.println("rocf:        "+rocf);
    System.out.println("\n// always set first thing in constructor");
    System.out.println("location:    "+location);
    System.out.println("libref:      "+libref);
    System.out.println("mddbName:    "+mddbName);
    System.out.println("userid:      "+userid);
    System.out.println("\n// state variables");
    showState();
  }


  /**
   * Same dump with no heading message.
   */
  public void showState () {
    showState(null);
  }


  /**
   * Prints the default, current and bookmarked definitions in that order, between banner lines.
   * The optional msg goes right after the opening banner and is skipped when null.
   */
  public void showState (String msg) {
    System.out.println("\n************  MDDB STATE  *************\n");

    if (msg != null) System.out.println(msg);

    // default definitions
    System.out.println("default_rows:");
    // The default arrays are read without a null check. This method, and debugToString which calls
    // it, therefore requires default_rows, default_cols, default_measures and default_stats to be
    // loaded first. Otherwise it throws a NullPointerException. The current and bookmarked values
    // may be null.
    for (int r=0; r<default_rows.length; r++) {
      System.out.println("   rows["+r+"]="+default_rows[r]);
    }
    System.out.println("default_cols:");
    for (int c=0; c<default_cols.length; c++) {
      System.out.println("   cols["+c+"]="+default_cols[c]);
    }
    System.out.println("default_measures:");
    for (int m=0; m<default_measures.length; m++) {
      System.out.println("   measures["+m+"]="+default_measures[m]);
    }
    System.out.println("default_stats:");
    for (int s=0; s<default_stats.length; s++) {
      System.out.println("   stats["+s+"]="+default_stats[s]);
    }
    if (default_formulas == null)
      System.out.println("default_formulas=null");
    else {
      System.out.println("default_formulas:");
      System.out.println(default_formulas.toString());
    }

    System.out.println("\n");

    // current definition
    if (current_rows != null) {
      System.out.println("current_rows:");
      for (int r=0; r<current_rows.length; r++) {
        System.out.println("   rows["+r+"]="+current_rows[r]);
      }
    } else {
      System.out.println("current_rows=null");
    }
    if (current_cols != null) {
      System.out.println("current_cols:");
      for (int c=0; c<current_cols.length; c++) {
        System.out.println("   cols["+c+"]="+current_cols[c]);
      }
    } else {
      System.out.println("current_cols=null");
    }
    if (current_measures != null) {
      System.out.println("current_measures:");
      for (int m=0; m<current_measures.length; m++) {
        System.out.println("   measures["+m+"]="+current_measures[m]);
      }
    } else {
      System.out.println("current_measures=null");
    }
    if (current_stats != null) {
      System.out.println("current_stats:");
      for (int s=0; s<current_stats.length; s++) {
        System.out.println("   stats["+s+"]="+current_stats[s]);
      }
    } else {
      System.out.println("current_stats=null");
    }
    if (current_formulas == null)
      System.out.println("current_formulas=null");
    else {
      System.out.println("current_formulas:");
      System.out.println(current_formulas.toString());
    }
    if (current_measureStats != null) {
      System.out.println("current_measureStats:");
      // Each measureStats entry is expected to map a measure name to a String[] of statistics. Any
      // other value type fails this cast.
      for (int s=0; s<current_measureStats.length(); s++) {
        String measure = current_measureStats.getName(s);
        String[] stats = (String[]) current_measureStats.getValue(s);
        System.out.println("   measure="+measure);
        for (int t=0; t<stats.length; t++) {
          System.out.println("      stats["+t+"]="+stats[t]);
        }
      }
    } else {
      System.out.println("current_measureStats=null:");
    }
    if (current_subsets != null) {
      System.out.println("current_subsets:");
      for (int l=0; l<current_subsets.length(); l++) {
        String level = current_subsets.getName(l);
        // Each subset entry is expected to map a level name to a String[] of selected values.
        String[] values = (String[]) current_subsets.getValue(l);
        System.out.println("   level="+level);
        for (int v=0; v<values.length; v++) {
          System.out.println("      values["+v+"]="+values[v]);
        }
      }
    } else {
      System.out.println("current_subsets=null");
    }
    if (current_totals != null) {
      System.out.println("current_totals:");
      for (int t=0; t<current_totals.length; t++) {
        System.out.println("   totals["+t+"]="+current_totals[t]);
      }
    } else {
      System.out.println("current_totals=null");
    }
    if (current_drill != null) {
      System.out.println("current_drill:");
      // Each drill entry maps a level name to a nested NamedList. That list carries the member
      // under "VALUE" and the axis under "AXIS".
      for (int d=0; d<current_drill.length(); d++) {
        String name = current_drill.getName(d);
        NamedList value = (NamedList) current_drill.getValue(d);
        String level = (String) value.getValue("VALUE");
        String axis = (String) value.getValue("AXIS");
        System.out.println("   level="+name+"   value="+level+"   axis="+axis);
      }
    } else {
      System.out.println("current_drill=null");
    }
    if (current_expansion != null) {
      System.out.println("current_expansion:");
      // Expansion entries are keyed by their order. The nested list carries the level under "NAME"
      // and the member under "VALUE".
      for (int e=0; e<current_expansion.size(); e++) {
        String key = current_expansion.getName(e);
        NamedList value = (NamedList) current_expansion.getValue(e);
        String name = (String) value.getValue("NAME");
        String level = (String) value.getValue("VALUE");
        System.out.println("   level="+name+"   value="+level+"   order="+key);
      }
    } else {
      System.out.println("current_expansion=null");
    }
    if (current_topn == null) {
      System.out.println("current_topn=null");
    } else {
      System.out.println("current_topn:");
      // Only these four keys are printed. If a key is absent, the printed value is whatever
      // getValue returns for it.
      System.out.println("   name   ="+current_topn.getValue("NAME"));
      System.out.println("   colnum ="+current_topn.getValue("COLNUM"));
      System.out.println("   count  ="+current_topn.getValue("COUNT"));
      System.out.println("   sortdir="+current_topn.getValue("SORTDIR"));
    }
    if (current_sort == null) {
      System.out.println("current_sort=null");
    } else {
      System.out.println("current_sort:");
      System.out.println("   name   ="+current_sort.getValue("NAME"));
      System.out.println("   sortdir="+current_sort.getValue("SORTDIR"));
    }
    if (current_display == null) {
      System.out.println("current_display=null");
    } else {
      System.out.println("current_display:");
      // These keys mirror the displayGraph and graphType settings, but this method only prints
      // them and changes nothing.
      System.out.println("   showTable="+current_display.getValue("SHOWTABLE"));
      System.out.println("   showGraph="+current_display.getValue("SHOWGRAPH"));
      System.out.println("   graphType="+current_display.getValue("GRAPHTYPE"));
    }

    System.out.println("\n");

    // bookmarked definitions
    if (bkmk_rows != null) {
      System.out.println("bkmk_rows:");
      for (int r=0; r<bkmk_rows.length; r++) {
        System.out.println("   rows["+r+"]="+bkmk_rows[r]);
      }
    } else {
      System.out.println("bkmk_rows=null");
    }
    if (bkmk_cols != null) {
      System.out.println("bkmk_cols:");
      for (int c=0; c<bkmk_cols.length; c++) {
        System.out.println("   cols["+c+"]="+bkmk_cols[c]);
      }
    } else {
      System.out.println("bkmk_cols=null");
    }
    if (bkmk_measures != null) {
      System.out.println("bkmk_measures:");
      for (int m=0; m<bkmk_measures.length; m++) {
        System.out.println("   measures["+m+"]="+bkmk_measures[m]);
      }
    } else {
      System.out.println("bkmk_measures=null");
    }
    if (bkmk_stats != null) {
      System.out.println("bkmk_stats:");
      for (int s=0; s<bkmk_stats.length; s++) {
        System.out.println("   stats["+s+"]="+bkmk_stats[s]);
      }
    } else {
      System.out.println("bkmk_stats=null");
    }
    if (bkmk_formulas == null)
      System.out.println("bkmk_formulas=null");
    else {
      System.out.println("bkmk_formulas:");
      System.out.println(bkmk_formulas.toString());
    }
    if (bkmk_measureStats != null) {
      System.out.println("bkmk_measureStats:");
      for (int s=0; s<bkmk_measureStats.length(); s++) {
        String measure = bkmk_measureStats.getName(s);
        String[] stats = (String[]) bkmk_measureStats.getValue(s);
        System.out.println("   measure="+measure);
        for (int t=0; t<stats.length; t++) {
          System.out.println("      stats["+t+"]="+stats[t]);
        }
      }
    } else {
      System.out.println("bkmk_measureStats=null");
    }
    if (bkmk_subsets != null) {
      System.out.println("bkmk_subsets:");
      for (int l=0; l<bkmk_subsets.length(); l++) {
        String level = bkmk_subsets.getName(l);
        String[] values = (String[]) bkmk_subsets.getValue(l);
        System.out.println("   level="+level);
        for (int v=0; v<values.length; v++) {
          System.out.println("      values["+v+"]="+values[v]);
        }
      }
    } else {
      System.out.println("bkmk_subsets=null");
    }
    if (bkmk_totals != null) {
      System.out.println("bkmk_totals:");
      for (int t=0; t<bkmk_totals.length; t++) {
        System.out.println("   totals["+t+"]="+bkmk_totals[t]);
      }
    } else {
      System.out.println("bkmk_totals=null");
    }
    if (bkmk_drill != null) {
      System.out.println("bkmk_drill:");
      for (int d=0; d<bkmk_drill.length(); d++) {
        String name = bkmk_drill.getName(d);
        NamedList value = (NamedList) bkmk_drill.getValue(d);
        String level = (String) value.getValue("VALUE");
        String axis = (String) value.getValue("AXIS");
        System.out.println("   level="+name+"   value="+level+"   axis="+axis);
      }
    } else {
      System.out.println("bkmk_drill=null");
    }
    if (bkmk_expansion != null) {
      System.out.println("bkmk_expansion:");
      for (int e=0; e<bkmk_expansion.size(); e++) {
        String key = bkmk_expansion.getName(e);
        NamedList value = (NamedList) bkmk_expansion.getValue(e);
        String name = (String) value.getValue("NAME");
        String level = (String) value.getValue("VALUE");
        System.out.println("   level="+name+"   value="+level+"   order="+key);
      }
    } else {
      System.out.println("bkmk_expansion=null");
    }
    if (bkmk_topn == null) {
      System.out.println("bkmk_topn=null");
    } else {
      System.out.println("bkmk_topn:");
      System.out.println("   name   ="+bkmk_topn.getValue("NAME"));
      System.out.println("   colnum ="+bkmk_topn.getValue("COLNUM"));
      System.out.println("   count  ="+bkmk_topn.getValue("COUNT"));
      System.out.println("   sortdir="+bkmk_topn.getValue("SORTDIR"));
    }
    if (bkmk_sort == null) {
      System.out.println("bkmk_sort=null");
    } else {
      System.out.println("bkmk_sort:");
      System.out.println("   name   ="+bkmk_sort.getValue("NAME"));
      System.out.println("   sortdir="+bkmk_sort.getValue("SORTDIR"));
    }
    if (bkmk_display == null) {
      System.out.println("bkmk_display=null");
    } else {
      System.out.println("bkmk_display:");
      System.out.println("   showTable="+bkmk_display.getValue("SHOWTABLE"));
      System.out.println("   showGraph="+bkmk_display.getValue("SHOWGRAPH"));
      System.out.println("   graphType="+bkmk_display.getValue("GRAPHTYPE"));
    }

    System.out.println("\n***********  END MDDB STATE  ***********\n");
  }


  // tracing is switched off; XTRACE_IN / XTRACE_OUT always print
  private static void TRACE_IN (String methodName) {
  }


  private static void TRACE_OUT (String methodName) {
  }


  /**
   * Unlike TRACE_IN, this prints on every call.
   */
  private static void XTRACE_IN (String methodName) {
    System.out.println("*** Entering MddbHrvCtrl."+methodName);
  }


  private static void XTRACE_OUT (String methodName) {
    System.out.println("--- Leaving MddbHrvCtrl."+methodName);
  }

}
