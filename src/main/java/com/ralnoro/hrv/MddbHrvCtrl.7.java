package com.ralnoro.hrv;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDQuerySelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDSortSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDSubsetSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDTopBottomSelector;
import com.ralnoro.servlet.beans.mddbtable.html.MDTotalsSelector;
import com.ralnoro.table.TableException;
import com.ralnoro.util.StringComparator;
import java.net.URLEncoder;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

 /**
  * Control for one MDDB view. It builds SAS WHERE clauses that select the detail rows behind a
  * table cell, and writes the HTML selector forms bound to the table model. The detail table name
  * is expected as libref.dataset, optionally with a further part.
  */
 public class MddbHrvCtrl
 {

 /** Form action used by the selectors */   
   private String selectorFormAction = "openMddb.jsp";

 /** MD table of this control */   
   private MddbHrvTable mdTable = null;
	
   /**
    * The selectors post this as the "location" form parameter and mddbName as "key".
    */
   private int location;
   private String mddbName;
   private String detailTable;

   /** Data set name of the detail table.
    * @see getDetailTableName
    */
   private String detailDsName = null;
   /** Library ref of the detail table.
    * @see getDetailTableName
    */
   private String detailLibref = null;     
   /**
    * When true, mdTable is treated as an MddbHrvTableAnalysis and every selector form also posts
    * type=analysis.
    */
   private boolean isAnalysis = false;
   /**
    * Every TableBean and VisMsg lookup here is built from this session.
    */
   private HttpSession session = null;

 /**
  * Creates the WHERE clause used to select data from detail table pointed to
  * by the crossing cell. If the crossing statistic is MAX or MIN the WHERE
  * clause selects rows where the measure equals the crossing cell value.
  * If the stat is N, AVG or SUM the WHERE clause only selects rows where 
  * the measure column is not missing. If the stat is NMISS the WHERE clause only
  * selects rows where the measure column is missing. For other statistics
  * no measure condition is added.
  * 
  * @param mdtInterface The command interface which holds the crossing values
  * to be used to create the WHERE clause.
  */
  public String getDetailWhere( MDTableCommandInterface mdtInterface )
    throws Exception
  {
    TRACE_IN( "getDetailWhere" );
    
    String andText = "";
    String where = "";

    // The command interface must be an MddbHrvShowDetail, or this cast throws ClassCastException.
    MddbHrvShowDetail mdtable = (MddbHrvShowDetail)mdtInterface;
    
    /*
     * get the detail table name/libref just to make sure it's been set.
     */
    getDetailTableLibref();
    // Both calls are made only to fill detailLibref and detailDsName from detailTable; their
    // return values are discarded. Whichever call parses first also sets the other field, so the
    // second one reuses the cached value.
    getDetailTableName();
        
    /*
     * get the cell attributes and create the where clause 
     * from the measure and statistic
     */
    NamedList crossingValues = mdtable.getCrossingLevelValues();

    String crossingMeasure = mdtable.getCrossingMeasure();
    String crossingStatistic = mdtable.getCrossingStatistic();
    Object crossingValue = mdtable.getCrossingCellValue();

    NamedList subsetLevelValues = mdtable.getSubsetLevelValues();
        

    /*
     * create the var = varvalue part of the crossing level 
     * values for the WHERE clause.
     */
    int dim;
    // With no crossing values and no subsets, the clause holds only the measure condition, or
    // nothing at all for the other statistics.
    int numCrossingValues = crossingValues.length();
    String levelName = "";
    for( dim = 0; dim < numCrossingValues; dim++ )
    {
      if( dim > 0 )
      {
        // all clauses are anded together
        where = where + " AND ";
      }
      levelName = crossingValues.getName( dim );
      int columnType = getDetailColumnType( levelName );
      String columnFormat  = getDetailColumnFormat( levelName );
      String value = "";
      String clause = "";
      
      // get the values for the level - they're the columns in the detail table
      value = (String)crossingValues.getValue( dim );

      /* 
       * if this column has a format than we have to use
       * put (name,formatname) to get the full name of the
       * member - otherwise the where clause will not
       * work correctly. 
       */
      boolean hasFormat = false;
      String levelColumnName = levelName;
      // With a format, the column is compared through put(column, format), that is, as its
      // formatted text. That result is character, so hasFormat forces the quoted character
      // comparison even for numeric columns.
      if( columnFormat != null && columnFormat.length() > 0 )
      {
        hasFormat = true;
        levelColumnName = "put(" + levelName + "," + 
                          columnFormat + ")";

      }

      // use LEFT to get rid of embedded blanks; 0 is char, 2 is date
      if( columnType == 0 || 
          columnType == 2 || 
          hasFormat )
      {
        // if value contains a single quote than we need to
        // put two single quotes around each part of the value
        // trimmed of quote - this is a SAS escape rule to get
        // single quotes into strings in SAS.
        boolean hasQuotes = false;
        // Each single quote in the value is doubled before the value is wrapped in quotes, so it's
        // becomes 'it''s'. Otherwise the quote would end the SAS string early.
        if( value.indexOf( "'" ) >= 0 )
          hasQuotes = true;
        if( hasQuotes == false )
          value = "'" + value + "'";
        else
          value = "'" + modSingleQuote( value ) + "'";
        // LEFT is applied to both sides so that leading blanks on either side do not prevent a
        // match.
        clause = "left(" + levelColumnName + ") eq " + 
                 "left(" + value + ")";
      }
      else if( columnType == 1 )
      {
        // numeric column
        clause = levelColumnName + "=" + numericLiteral( value );
      }
      else
      {
        // unknown type - no clause for this var
        System.out.println(
          "Warning (where): var type for " + levelName +
          " is not char, double, or date.");
      }

      if( clause.length() > 0 )
        where = where + clause;
    }
    
    /*
     * add the where for the subsets, if any
     */
    if( where.length() > 0 )
      andText = " AND ";

    int numSubsetValues = subsetLevelValues.length();
    String prevLevelName = null;
    boolean firstSubsetWhere = false;
    // Subset entries are grouped by runs of the same level name, compared case-insensitively.
    // Consecutive entries of one level are ORed inside parentheses, and each new level opens a new
    // ANDed group, so a level whose entries are not adjacent gets two separate groups. Example:
    // crossing REGION='East', subsets YEAR 2001 and 2002, statistic SUM on SALES gives
    // "left(REGION) eq left('East') AND  ( YEAR=2001 OR YEAR=2002 ) AND SALES ne .".
    for( dim = 0; dim < numSubsetValues; dim++ )
    {
      levelName = subsetLevelValues.getName( dim );
      
      // 1st subset clause joins to other crossing var clauses with AND;
      // the subsets of one level are OR'd together and the groups of
      // different levels are ANDed.
      if( prevLevelName == null )
      {
        // joins to other crossing var clauses
        where = where + andText + " ( ";
        prevLevelName = levelName;
        firstSubsetWhere = true;
      }      
      else if( levelName.equalsIgnoreCase( prevLevelName ) )
      {
        // many x/y/crossing combinations...
        // each joins to the subsets above with OR
        where = where + " OR ";
      }
      else
      {
        // starting a new ANDed subset group
        where = where + " ) AND ( ";
        prevLevelName = levelName;
      }
      
      int columnType = getDetailColumnType( levelName );
                                                       
      // check to see if this var has a format - if so, get
      // the format for the var.
      String columnFormat = getDetailColumnFormat( levelName );
      String value = "";
      String clause = "";

      value = (String)subsetLevelValues.getValue( dim );

      /* 
       * if this column has a format than we have to use
       * put (name,formatname) to get the full name of the
       * member - otherwise the where clause will not
       * work correctly. 
       */
      boolean hasFormat = false;
      String levelColumnName = levelName;
      if( columnFormat != null && columnFormat.length() > 0 )
      {
        hasFormat = true;
        levelColumnName = "put(" + levelName + "," + 
                          columnFormat + ")";

      }

      // use LEFT to get rid of embedded blanks; 0 is char, 2 is date
      if( columnType == 0 || 
          columnType == 2 || 
          hasFormat )
      {
        // if value contains a single quote than we need to
        // put two single quotes around each part of the value
        // trimmed of quote - this is a SAS escape rule to get
        // single quotes into strings in SAS.
        boolean hasQuotes = false;
        if( value.indexOf( "'" ) >= 0 ) hasQuotes = true;
        if( hasQuotes == false )
          value = "'" + value + "'";
        else
          value = "'" + modSingleQuote( value ) + "'";
        clause = "left(" + levelColumnName + ") eq " +
                 "left(" + value + ")";
      }
      else if( columnType == 1 )
      {
        // numeric column
        clause = levelColumnName + "=" + numericLiteral( value );
      }
      else
      {
        // unknown type - no clause for this var
        System.out.println( 
          "Warning (where): var type for " + levelName + 
          " is not char, double, or date." );
      }

      if( clause.length() > 0 )
        where = where + clause;
    }
    // Closes the last subset group and ends it with " AND ". andText is cleared so the measure
    // condition below is appended without a second AND.
    if( firstSubsetWhere == true )
    {
      where = where + " ) AND ";
      andText = "";
    }
                
    if( crossingStatistic.equalsIgnoreCase("MAX") ||
        crossingStatistic.equalsIgnoreCase("MIN") )
    {
      // A Number cell value is used in its Java string form, so a Double 42.0 becomes "42.0". Any
      // other value must pass numericLiteral, or the whole call fails with
      // IllegalArgumentException.
      String measureValue = ( crossingValue instanceof Number ) ?
        String.valueOf( crossingValue ) :
        numericLiteral( String.valueOf( crossingValue ) );
      where = where + andText + crossingMeasure + "=" + measureValue;
      
      andText = " AND ";
    }
    else if( crossingStatistic.equalsIgnoreCase("N") ||
             crossingStatistic.equalsIgnoreCase("AVG") || 
             crossingStatistic.equalsIgnoreCase("SUM") )
    {
      where = where + andText + crossingMeasure + " ne ." ;
      
      andText = " AND ";
    }
    else if( crossingStatistic.equalsIgnoreCase("NMISS") )
    {
      where = where + andText + crossingMeasure + " eq ." ;
      
      andText = " AND ";
    }
    else
    {
      /*
       * no measure condition for other statistics (ssqrpct, sumwt, etc.)
       */
    }      

    TRACE_OUT( "getDetailWhere: " + where );
    // The raw clause is only traced. Callers receive it URL-encoded with the platform default
    // charset, so spaces arrive as '+' and single quotes as %27.
    return URLEncoder.encode( where );
  }

  /**
   * Returns the trimmed value if it is a numeric literal or a
   * SAS missing value, otherwise throws an IllegalArgumentException.
   */
  private String numericLiteral( String value )
  {
    String trimmed = value.trim();
    // Accepts an optional sign, digits with an optional decimal point or a leading point, and an
    // optional exponent. It also accepts a SAS missing value: ".", ".A" or "._". For example
    // "-3.5", ".5", "1e3" and "5." pass, while "1,000", "" and "abc" throw. A null value fails at
    // trim with NullPointerException.
    if( !trimmed.matches(
          "[+-]?(\\d+\\.?\\d*|\\.\\d+)([eE][+-]?\\d+)?|\\.[A-Za-z_]?" ) )
      throw new IllegalArgumentException(
        "Invalid numeric value: " + trimmed );
    return trimmed;
  }

  /**
   * Returns a copy of the input string, adding 2 single quotes
   * for each single quote in the input string so that the
   * string can be used in a SAS statement.
   *
   * @param value the string to modify
   *
   * @return a copy of the input string with 2 single quotes instead
   *         of each single quote in the input string.
   */
  private String modSingleQuote( String value ) 
  {
    TRACE_IN( "modSingleQuote( " + value + " )" );

    int index1 = value.indexOf( "'" );
    if( index1 < 0 )
      return value;

    String rval = "";
    int index2;
    int startPos = 0;
    // Each pass copies up to and including the next quote, then adds one more quote. The tail
    // after the last quote is appended after the loop. Example: a'b'c becomes a''b''c.
    while( index1 >= 0 )
    {
      rval = rval + value.substring( startPos, index1 + 1 );
      rval = rval + "'";
      startPos = index1 + 1;
      index2 = value.indexOf( "'", startPos );
      index1 = index2;
    }
    rval = rval + value.substring( startPos, value.length() );

    TRACE_OUT( "modSingleQuote (" + rval + ")" );
    return rval;
  }

  /**
   * Returns the name of the detail table for the report done
   * in this window.
   * @return the name of the detail table. If it can't be
   * determined a blank string is returned.
   */
  public String getDetailTableName()
  {
    TRACE_IN( "getDetailTableName" );

    String name = "";
    if( detailTable == null ||
        detailTable.length() == 0 )
    {
      TRACE_OUT( "getDetailTableName: _blank_ (detailTable is _blank_)" );
      return name;
    }
    // Parsed once. The cached detailDsName is returned on later calls even if detailTable changes.
    if( detailDsName == null || detailDsName.length() == 0 )
    {
      // Splits detailTable at its first and second periods, so "LIB.DS" and "LIB.DS.X" both give
      // libref LIB and data set DS. The name must contain a period; without one, substring(0, -1)
      // throws StringIndexOutOfBoundsException.
      int firstPeriod = detailTable.indexOf( "." );
      int lastPeriod = detailTable.indexOf( ".", firstPeriod + 1 );
                                            
      if( lastPeriod > 0 )
        detailDsName = detailTable.substring( firstPeriod + 1, lastPeriod);
      else
        detailDsName = detailTable.substring( firstPeriod + 1);

      detailLibref = detailTable.substring( 0, firstPeriod );
    }
    name = detailDsName;

    TRACE_OUT( "getDetailTableName: " + name );
    return name;
  }

  /**
   * Returns the name of the libref where the detail data
   * table for this analysis resides.
   * @return the name of the libref.
   */
  public String getDetailTableLibref()
  {
    TRACE_IN( "getDetailTableLibref" );

    String libref = "";
    // There is no blank check here, so detailTable must be non-null and contain a period. Only the
    // first period is used, and detailDsName gets everything after it.
    if( detailLibref == null || detailLibref.length() == 0 )
    {
      int firstPeriod = detailTable.indexOf( "." );
      detailDsName = detailTable.substring( firstPeriod + 1 );
      detailLibref = detailTable.substring( 0, firstPeriod );
    }
    libref = detailLibref;

    TRACE_OUT( "getDetailTableLibref: " + libref );
    return libref;
  }

  /**
   * Determines the location of the detail table and returns
   * a string indicating the location. The location (libref)
   * is determined by parsing the detail table name.
   * @return the location of the detail data table, one of
   * PRIVATE_LOC_STRING, PUBLIC_LOC_STRING, or null.
   */
  public String getDetailTableLocation()
  {
    TRACE_IN( "getDetailTableLocation" );

    String locString = null;
    getDetailTableLibref();
    // Compared case-insensitively. A libref that matches neither MetaBean constant leaves the
    // result null.
    if( detailLibref.equalsIgnoreCase( 
          MetaBean.PRIVATE_DATA_LIBREF ) )
      locString = MetaBean.PRIVATE_LOC_STRING;
    else if( detailLibref.equalsIgnoreCase( 
               MetaBean.PUBLIC_DATA_LIBREF ) )
      locString = MetaBean.PUBLIC_LOC_STRING;
    
    TRACE_OUT( "getDetailTableLocation: " + locString );
    return locString;
  }

  /**
   * Determines the type of the column in the detail table.
   * @param columnName The value for which to
   * find the type.
   * @return 0 for char, 1 for numeric, 2 for date,
   * or -1 if the type is unknown.
   */
  public int getDetailColumnType( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnType" );

    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnType: UNKNOWN_TYPE (tablename is _blank_)" );
      return -1;
    }
    
    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    // Columns are looked up upper-cased, so the caller's case does not matter. A new TableBean is
    // built on every call, so getDetailWhere creates two per crossing or subset level.
    tableBean.setColumnKey( columnName.toUpperCase() );
    
    String colType = tableBean.getColumnAttributeValue( "type" );

    int type = -1;
    // Any code other than N, D or C stays -1, and getDetailWhere then adds no clause for that
    // level and prints a warning.
    if( colType.equalsIgnoreCase( "N" ) )
      type = 1;
    if( colType.equalsIgnoreCase( "D" ) )
      type = 2;
    if( colType.equalsIgnoreCase( "C" ) )
      type = 0;
    
    TRACE_OUT( "getDetailColumnType: " + type );
    return type;
  }


  /**
   * Determines if the column in the detail table has
   * a format.
   * @param columnName The column name for which to
   * find the type.
   * @return the format of the column if the column
   * has an associated format - if the table name is
   * blank an empty string is returned. 
   */
  public String getDetailColumnFormat( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnFormat" );

    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnFormat: _blank_ (tablename is _blank_)" );
      return "";
    }

    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    String format = tableBean.getColumnAttributeValue( "format" );

    TRACE_OUT( "getDetailColumnFormat: " + format );
    return format;
  }

  /**
   * Returns data column label - if the column has a label use 
   * it otherwise use the column name.
   */
  public String getDetailColumnLabel( String columnName ) 
    throws Exception
  {
    TRACE_IN( "getDetailColumnLabel" );

    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnLabel: _blank_ (tablename is _blank_)" );
      return "";
    }

    String desc = "";

    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    // a blank description falls back to the column name
    desc = tableBean.getColumnAttributeValue( "desc" );
    if( desc == null || desc.length() <= 0 )
      desc = columnName;

    TRACE_OUT( "getDetailColumnLabel: " + desc );
    return desc;
  }

  /**
   * Returns case-sensitive detail column name if it has one.
   */
  public String getDetailColumnCaseName( String columnName )
    throws Exception
  {
    TRACE_IN( "getDetailColumnCaseName( " + columnName + " )" );

    String tablename = getDetailTableName();

    if( tablename == null || tablename.length() == 0 )
    {
      TRACE_OUT( "getDetailColumnCaseName: " + columnName + " (tablename is _blank_)" );
      return columnName;
    }

    TableBean tableBean = new TableBean( session );
    tableBean.setMetaKey( tablename );
    tableBean.setColumnKey( columnName.toUpperCase() );

    String origCaseName = tableBean.getColumnAttributeValue( "origCol" );

    // A missing or empty origCol falls back to the name exactly as passed, not upper-cased.
    if( origCaseName == null || origCaseName.length() <= 0 )
      origCaseName = columnName;

    TRACE_OUT( "getDetailColumnCaseName: " + origCaseName );
    return origCaseName;
  }  

   /**
    * Write the dimension selector HTML.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeDimSelector( JspWriter out, HttpServletRequest request,
                                  HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeDimSelector" );
    
    MDQuerySelector selector = null;
    if( isAnalysis )
    {
      // This branch casts mdTable to MddbHrvTableAnalysis, so isAnalysis must only be true when
      // mdTable is of that type.
      selector =
        new MddbHrvQuerySelector( session );
      ((MddbHrvQuerySelector)selector).setFormulas(
        ((MddbHrvTableAnalysis)mdTable).getFormulas() );
      ((MddbHrvQuerySelector)selector).setRequiredMeasures(
        ((MddbHrvTableAnalysis)mdTable).getRequiredMeasures() );
      ((MddbHrvQuerySelector)selector).setStatistics(
        ((MddbHrvTableAnalysis)mdTable).getStatistics() );
    }
    else
    {
      selector = new MDQuerySelector();
    }

    selector.setModel( getModelInterface() );
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    // type, location and key travel as extra form parameters when the selector posts to
    // selectorFormAction.
    selector.setAdditionalFormParameter(
      "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the form's buttons..
    selector.setRequest( request );
    selector.setResponse( response );
    selector.write( out );

    TRACE_OUT( "writeDimSelector" );
    return;
  }

   /**
    * Write the measure and statistics selector HTML.
    *
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeMeasureStatSelector( JspWriter out, 
    HttpServletRequest request, HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeMeasureStatSelector( out )" );

    // An empty, non-null list is passed, so this form still carries command=MDSTAT.
    MDQuerySelector selector = initMeasureStatSelector(out, new NamedList(true), request, response);
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setAdditionalFormParameter( "location", 
                                          String.valueOf( location ) );

    selector.write( out );

    TRACE_OUT( "writeMeasureStatSelector" );
    return;
  }

  /**
   * Write the measure and statistics selector HTML. Allows passing of 
   * named list with the name/value pairs of items to submit.
   * 
   * @param out
   *     JspWriter to write back to the parent calling method
   *     
   * @param list
   *     NamedList which contains name/value parameters to insert as 
   *     hidden fields into the form on the HTML
   * 
   * @param request
   *     HttpServletRequest passed on to the selector
   *     
   * @param response
   *     HttpServletResponse passed on to the selector
   *    
   */
  public void writeMeasureStatSelector( JspWriter out, NamedList list,
    HttpServletRequest request, HttpServletResponse response )
      throws Exception
  {
    TRACE_IN( "writeMeasureStatSelector( out, parameters )" );

    initMeasureStatSelector( out, list, request, response ).write( out );

    TRACE_OUT( "writeMeasureStatSelector" );
    return;
  }

  /**
   * Initialize the measure and statistics selector
   * 
   * @param out
   *     JspWriter to stream parameters to.
   * 
   * @param list
   *     NamedList which contains name/value parameters to insert as 
   *     hidden fields into the form on the HTML
   * 
   * @param request
   *     HttpServletRequest passed on to the selector
   *     
   * @param response
   *     HttpServletResponse passed on to the selector
   */
  public MDQuerySelector initMeasureStatSelector( JspWriter out, NamedList list, 
      HttpServletRequest request, HttpServletResponse response )
      throws Exception
  {
    TRACE_IN( "initMeasureStatSelector( out, parameters, request, response )" );
    
    MDQuerySelector selector = new MDQuerySelector();

    // reset the selected measures and statistics of the model
    MultidimensionalTableV3Interface md3table =
      getModelInterface();
    // Clears the selected measures and statistics on the model returned by getModelInterface
    // before binding it. This changes that model, not only this selector.
    md3table.setSelectedMeasures( null );
    md3table.setSelectedStatistics( null );
    selector.setModel( md3table );
    
    // This selector always posts to propertiesKpi.jsp, never to selectorFormAction.
    selector.setFormAction( "propertiesKpi.jsp" );
    // command=MDSTAT is added only when a list is given. It goes in after the list's own
    // parameters.
    if( list != null )
    {
      int size = list.size();
      for (int n = 0; n < size; n++)
      {
        selector.setAdditionalFormParameter( list.getName(n), (String)list.getValue(n) );
      }
      selector.setAdditionalFormParameter( "command", "MDSTAT" );
    }
    
    selector.setTarget( "_parent" );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );
    
    TRACE_OUT( "initMeasureStatSelector (selector)" );
    return selector;
  }

  /**
   * Write the subset selector HTML
   */
  public void writeSubsetSelector( JspWriter out, HttpServletRequest request,
      HttpServletResponse response ) 
    throws Exception
  {
    TRACE_IN( "writeSubsetSelector( out )" );

    // "viewer" is not "KPI", so this form uses selectorFormAction and _parent. The empty list
    // still adds command=SUBSET.
    MDSubsetSelector selector = initSubsetSelector(out, "viewer", new NamedList(true), request, response);
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setAdditionalFormParameter( "location",
                                          String.valueOf( location ) );
    selector.write( out );

    TRACE_OUT( "writeSubsetSelector" );
    return;
  }


  /**
   * Write the subset selector HTML.
   * Allows the method to be called from different spots.
   */
  public void writeSubsetSelector( JspWriter out, String caller, NamedList list, 
     HttpServletRequest request, HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeSubsetSelector( out, caller, parameters )" );

    initSubsetSelector( out, caller, list, request, response ).write( out );

    TRACE_OUT( "writeSubsetSelector" );
    return;
  }

  /**
   * Initialize the subset selector.
   */
  public MDSubsetSelector initSubsetSelector( JspWriter out, String caller, NamedList list,
    HttpServletRequest request, HttpServletResponse response )
    throws Exception
  {
    TRACE_IN( "initSubsetSelector" );

    MDSubsetSelector selector = new MDSubsetSelector();
    
    selector.setModel( getModelInterface() );

    // caller must be non-null. "KPI" in any case posts to propertiesKpi.jsp and targets _self; any
    // other caller posts to selectorFormAction in _parent.
    if( caller.equalsIgnoreCase( "KPI" ) )
      selector.setFormAction( "propertiesKpi.jsp" );
    else
      selector.setFormAction( selectorFormAction );
    if( list != null )
    {
      int size = list.size();
      for (int n = 0; n < size; n++)
      {
        selector.setAdditionalFormParameter( list.getName(n), (String)list.getValue(n) );
      }
      selector.setAdditionalFormParameter( "command", "SUBSET" );
    }

    if( caller.equalsIgnoreCase( "KPI" ) )
      selector.setTarget( "_self" );
    else
      selector.setTarget( "_parent" );
    
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );

    TRACE_OUT( "initSubsetSelector" );
    return selector;
  }

   /**
    * Write the totals selector HTML.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest passed on to the selector
    *     
    * @param response
    *     HttpServletResponse passed on to the selector
    *     
    */
  public void writeTotalsSelector( JspWriter out, HttpServletRequest request,
      HttpServletResponse response )
     throws Exception
  {
  
      TRACE_IN( "writeTotalsSelector" );

      MDTotalsSelector selector = new MDTotalsSelector();

      selector.setModel( getModelInterface() );
      selector.setFormAction( selectorFormAction );
      selector.setTarget( "_parent" );
      if( isAnalysis )
        selector.setAdditionalFormParameter( "type", "analysis" );
      selector.setAdditionalFormParameter(
        "location", String.valueOf( location ) );
      selector.setAdditionalFormParameter( "key", mddbName );
      selector.setButtonsVisible( false ); // We do not want the alts buttons.
      selector.setRequest( request );
      selector.setResponse( response );
      selector.write( out );

      TRACE_OUT( "writeTotalsSelector" );
      return;
  }

     /**
      * This method retrieves the levels of the table's totals,
      * leaving out those of the measure dimension, and returns
      * them sorted in an OrderedCollection.
      * 
      * @param md3table
      *     The model on the table that we want the totals for.
      *     
      * @return
      *     OrderedCollection object with all of the Level objects
      *     
      */
     public OrderedCollection getAllLevels(MultidimensionalTableV3Interface md3table)
     {
       TRACE_IN( "getAllLevels()" );
       
       OrderedCollection allLevels = new OrderedCollection();
       
       try
       {
         TotalInterface totals[] = md3table.getTotals();
         if( totals != null && totals.length > 0 )
	 {
	   for( int x = 0; x < totals.length; x++ )
	   {
	     // Every total is cast to Level; levels of dimension type 1 are left out.
	     Level l = (Level)totals[x];
             int type = ((Dimension)l.getDimension()).getType();
	     // type 1 is the measure dimension
	     if( type != 1 )
	       allLevels.add( l );
	   }
	 }                                    
       } 
       catch( TableException e )
       {
         // A TableException is only printed. The levels gathered before it are still sorted and
         // returned, and the collection may be empty.
         System.out.println( e );
       }
       
       // sort the levels
       StringComparator strCompare = new StringComparator();
       allLevels.sort( strCompare );

       TRACE_OUT( "getAllLevels (allLevels)" );
       return allLevels;
     }
     
   /**
    * Write the top/bottom selector HTML followed by a script
    * with a submit wrapper for its form.
    *  
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest object
    *     
    * @param response
    *     Response object
    *     
    */      
  public void writeTopnSelector( JspWriter out, HttpServletRequest request,
    HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeTopnSelector" ); 

    MDTopBottomSelector selector = new MDTopBottomSelector();
    
    selector.setModel( getModelInterface() );
    
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );

    selector.write( out );

    // custom submit wrapper that calls the configured
    // submit function before submitting the form
    VisMsg visMsgObject = VisMsg.getInstance( session );
    // The label text is inserted unescaped as a JavaScript function name. It must name a function
    // on the page that takes the form object and returns true to allow the submit.
    String sort_submit_fn = visMsgObject.getLabel(
      "MDTOPNselectorSubmitADS.notrans" );
    StringBuffer script = new StringBuffer();
    script.append( "\n<script language=\"javascript\">" );
    // writeSortSelector defines the same global function name. On a page with both, the script
    // that runs last supplies the definition that gets called.
    script.append( "\n  function hrv_submit_wrapper( formname )" );
    script.append( "\n  {" );
    script.append( "\n      var formobj = document.forms[formname];" );
    script.append( "\n      if( " + sort_submit_fn + "( formobj ) )" );
    script.append( "\n          formobj.submit();" );
    script.append( "\n  }" );
    script.append( "\n</script>" );
    out.println( script.toString() );
    
    TRACE_OUT( "writeTopnSelector" );
  }
  
   /**
    * This method will write out a form for allowing the user to 
    * sort the rows or columns in the table.
    * 
    * @param out
    *     JspWriter to stream parameters to.
    * 
    * @param request
    *     HttpServletRequest object
    *     
    * @param response
    *     Response object
    *     
    */      
  public void writeSortSelector( JspWriter out, HttpServletRequest request,
    HttpServletResponse response )
     throws Exception
  {
    TRACE_IN( "writeSortSelector" );
    
    MDSortSelector selector = new MDSortSelector();

    selector.setModel( getModelInterface() );
    selector.setFormAction( selectorFormAction );
    selector.setTarget( "_parent" );
    if( isAnalysis )
      selector.setAdditionalFormParameter( "type", "analysis" );
    selector.setAdditionalFormParameter( "location", String.valueOf( location ) );
    selector.setAdditionalFormParameter( "key", mddbName );
    selector.setButtonsVisible( false ); // We do not want the alts buttons.
    selector.setRequest( request );
    selector.setResponse( response );
    
    selector.write( out );

    // custom submit wrapper that calls the configured
    // submit function before submitting the form
    VisMsg visMsgObject = VisMsg.getInstance( session );
    String sort_submit_fn = visMsgObject.getLabel( 
      "MDSORTselectorSubmitADS.notrans" );
    StringBuffer script = new StringBuffer();
    script.append( "\n<script language=\"javascript\">" );
    script.append( "\n  function hrv_submit_wrapper( formname )" );
    script.append( "\n  {" );
    script.append( "\n      var formobj = document.forms[formname];" );
    script.append( "\n      if( " + sort_submit_fn + "( formobj ) )" );
    script.append( "\n          formobj.submit();" );
    script.append( "\n  }" );
    script.append( "\n</script>" );
    out.println( script.toString() );

    TRACE_OUT( "writeSortSelector" );
    return;
  }
}
