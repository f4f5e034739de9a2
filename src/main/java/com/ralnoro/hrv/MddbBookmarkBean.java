package com.ralnoro.hrv;

import com.ralnoro.collection.OrderedCollection;

import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/****************************************************************
 * <p>Title: MddbBookmarkBean.java</p>
 * <p>Description:
 *    Used as a Java Bean on JSP pages.
 *    This class retrieves and stores the state of an MDDB view
 *    (row/column levels, measures, statistics, subsets, drill levels,
 *    expansion, totals, TopN, sort, display settings and formulas)
 *    as bookmark metadata objects.
 ****************************************************************/
public class MddbBookmarkBean extends ItemBean {

   /**
    *  Specific Constants for MDDB TopN:
    */
   public static final String TOPN_NAME           = "NAME";
   /**
    * Keys of the list getTopN returns and setTopN reads. setTopN requires at least TOPN_SIZE
    * entries.
    */
   public static final String TOPN_SORTDIR        = "SORTDIR";
   public static final String TOPN_COUNT         = "COUNT";
   public static final String TOPN_COLNUM         = "COLNUM";
   public static final int    TOPN_SIZE           = 4;

   /**
    *  Specific Constants for MDDB Sort:
    */
   public static final String SORT_NAME           = "NAME";
   /**
    * Keys of the list getSort returns and setSort reads. setSort requires at least SORT_SIZE
    * entries.
    */
   public static final String SORT_SORTDIR        = "SORTDIR";
   public static final int    SORT_SIZE           = 2;

   /**
    *  Specific Constants for MDDB Drill Levels:
    */
   public static final String DRILL_VALUE         = "VALUE";
   public static final String DRILL_AXIS          = "AXIS";

   /**
    *  Specific Constants for MDDB Levels in Expansion:
    */
   public static final String EXPANSION_NAME      = "NAME";
   public static final String EXPANSION_VALUE     = "VALUE";
   public static final String EXPANSION_INDEX     = "INDEX";

   /**
    *  Specific Constants for MDDB Graph display attributes:
    */
   public static final String DISPLAY_SHOWTABLE = "SHOWTABLE";
   /**
    * Keys of the list getDisplaySettings returns and setDisplaySettings reads. setDisplaySettings
    * requires at least DISPLAY_SIZE entries.
    */
   public static final String DISPLAY_SHOWGRAPH = "SHOWGRAPH";
   public static final String DISPLAY_GRAPHTYPE = "GRAPHTYPE";
   public static final int    DISPLAY_SIZE      = 2;


   /**
    *  MDDB Bookmark specific METADATA Attributes
    */
   public static final String DESCRIPTION_ATTR = "desc";       // short description of bookmark
   public static final String MDDBKEY_ATTR     = "mddbkey";    // bookmark MDDB key
   public static final String MDDBLOC_ATTR     = "mddbloc";     // bookmark MDDB location
   public static final String IS_ANALYSIS_ATTR = "analysis";   // T=MDBookmark F=normal bookmark
   public static final String SUBJECT_ATTR     = "subject";     // initSubject method for this bookmark
   public static final String IMAGE_ATTR       = "image";      // image url path

   // *** Metadata Storage Management for Bookmarks Meta Areas ***
   private static String  BKMETA_DIR            = "Tables/Bookmarks";
   private static String  BKMETA_TAG            = "mdbookmark";
   private static final String ROWLEVEL_SUBTAG     = "rowlevels";    // row level names
   private static final String COLLEVEL_SUBTAG     = "collevels";    // column level names
   private static final String MEASURE_SUBTAG      = "measures";    // measure names
   private static final String STATISTICS_SUBTAG  = "statistics";  // statistics with their measures
   private static final String SUBSET_SUBTAG      = "subsets";      // hier level x selected members
   private static final String DRILL_SUBTAG       = "drilllevels";  // drilled levels
   private static final String EXPANSION_SUBTAG   = "expansion";    // hier levels with expansion (+)
   private static final String FORMULA_SUBTAG     = "formulas";     // formulas and their visibility
   private static final String TOTAL_SUBTAG       = "totals";       // hier levels with totals (*)
   private static final String TOPN_SUBTAG        = "topn";         // Topn  name;sortdir;count;colnum
   private static final String SORT_SUBTAG        = "sort";         // Sort  name;sortdir
   private static final String DISPLAY_SUBTAG     = "display";      // Display Settings

   private static final String  MEASURENAME_ATTR = "MEASURE";
   private static final String  VALUE_ATTR       = "VALUE";
   private static final String  LEVEL_ATTR       = "LEVEL";
   private static final String  AXIS_ATTR        = "AXIS";
   private static final String  NAME_ATTR        = "NAME";
   private static final String  COUNT_ATTR       = "COUNT";
   private static final String  SORTDIR_ATTR     = "SORTDIR";
   private static final String  COLNUM_ATTR      = "COLNUM";
   private static final String  VISIBILITY_ATTR  = "VISIBLE";
   private static final String  SHOWTABLE_ATTR  = "SHOWTABLE";
   private static final String  SHOWGRAPH_ATTR  = "SHOWGRAPH";
   private static final String  GRAPHTYPE_ATTR  = "GRAPHTYPE";
   private static final String  INDEX_ATTR       = "INDEX";

   private static final int      DEBUG           = 0;          // allow debug output
   private static final boolean  TRACE           = false;      // allow TRACE output


   /**
    * Construct an MddbBookmarkBean
    *
    * @param session javax.servlet.http.HttpSession
    */
   public MddbBookmarkBean( HttpSession session ) throws Exception {

      super(session);
      TRACE_IN( "MddbBookmarkBean constructor" );

      // *** Set meta Repository object for this bean ***
      setMetadataRepository( getMetaRepository() );

      TRACE_OUT( "MddbBookmarkBean constructor" );
   }

   /** Return bookmark meta type tag (see generic bean) */
   public final String getMetaTag() {
      return BKMETA_TAG;
   }

   /** Overload that ignores the modifiable flag */
   public final void setMetaKey( String key, boolean modifiable ) {
      TRACE_IN( "setMetaKey( " + key + " )");
      // The flag is dropped and only the key is passed on.
      super.setMetaKey( key );
      TRACE_OUT( "setMetaKey -- key set" );
   }

   /*
    *  Bookmark Location and Key Management.
    *    A locKey has the form "<location>_<key>".
    */
   public static int getLocationFromLocKey( String locKey ) throws Exception {
      TRACE_IN( "getLocationFromLocKey( " + locKey + " )");
      // The split is at the first underscore only, so keys may hold underscores. "0_my_view" gives
      // location 0, and getKeyFromLocKey gives "my_view".
      int separator = locKey.indexOf( "_" );
      // Without an underscore indexOf returns -1 and substring throws. A prefix that is not a
      // whole number makes parseInt throw NumberFormatException.
      int location = Integer.parseInt( locKey.substring( 0, separator ) );
      TRACE_OUT( "getLocationFromLocKey (" + location + ")" );
      return location;
   }
   public static String getKeyFromLocKey( String locKey ) throws Exception {
      TRACE_IN( "getKeyFromLocKey( " + locKey + " )");
      int separator = locKey.indexOf( "_" );
      // Without an underscore separator is -1, so the whole locKey comes back as the key.
      String key = locKey.substring( separator + 1 );
      TRACE_OUT( "getKeyFromLocKey (" + key + ")" );
      return key;
   }

   /**
    *  Sets key and storage location of the current MDDB bookmark
    *     from a locKey.
    **/
   public void setCurrentBookmark( String locKey ) throws Exception {
      TRACE_IN( "setCurrentBookmark( " + locKey + " )");

      // Both parts are parsed before anything is set, so a malformed locKey throws and leaves the
      // current key and location unchanged.
      int location = getLocationFromLocKey( locKey );
      String key = getKeyFromLocKey( locKey );

      // The key is set before the location. Keep this order when changing it.
      setMetaKey( key );
      setMetaLocation( location );

      TRACE_OUT( "setCurrentBookmark" );
   }

   /**
    *  @return path of the bookmark metadata directory, less repositories
    */
   public String getMetaDirectory() {
      return BKMETA_DIR;
   }

   /**
    * Gets a list of all MDDB bookmark descriptions found in the
    *    MDDB Bookmarks meta dir.
    * @param userMetadata if true, only the public location is searched
    * @return NamedList  with KEY = locKeys, VALUE = descriptions
    */
   public NamedList getDescriptions( String promptFilter, boolean userMetadata ) throws Exception {

      TRACE_IN( "getDescriptions()" );

      // *** Cycle through PUBLIC and PRIVATE locations separately ***

      NamedList bookmarkDescs = new NamedList( true );
      // The filter stays in force for both passes and is cleared at the end, so later lookups on
      // this bean are not filtered.
      setMetaFilter( promptFilter );
      int startLoc = 0;
      int maxLoc = 2;
      // Location 0 is public and location 1 is private, so a limit of 1 walks only the public
      // pass.
      if ( userMetadata == true ) maxLoc = 1;

      for ( int metaLocation = startLoc; metaLocation < maxLoc; metaLocation++ ) {

         // The prefix makes each returned name a locKey of the form "<location>_<key>", which
         // setCurrentBookmark takes apart again.
         String locKey = "_";
         if ( metaLocation == 0 ) {
            setMetaLocationPublic();
            locKey = PUBLIC_LOC + "_";
         }
         else {
            setMetaLocationPrivate();
            locKey = PRIVATE_LOC + "_";
         }

         // This drops the key left over from the previous pass before the items of the new
         // location are listed.
         setMetaKey( "" );
         String attrName = DESCRIPTION_ATTR;
         List keys = getItemsSorted( attrName );
         int keyNum = keys.size();

         if ( keyNum > 0 ) {
            Iterator iter = keys.iterator();
            while ( iter.hasNext() ) {
               String key = (String)iter.next();
               String desc = "";
               try {
                  // Each bookmark is selected in turn to read its description. After return the
                  // bean still points at the last location and key visited, not at the bookmark
                  // current before the call.
                  setMetaKey( key );
                  desc = getAttributeValue( attrName );

                  // *** Use descriptions as value, if they exist, otherwise fallback to key ***
                  if ( desc == null ) {
                     desc = key;
                  } else if ( desc.length() <= 0 ) {
                     desc = key;
                  }
                  bookmarkDescs.add( locKey + key, desc );

               } catch( InvalidRepositoryException e ) {
                  // * Ignore invalid/missing metadata files.
               }
            }
         }
      }
      setMetaFilter( "" );

      TRACE_OUT("getDescriptions (bookmarkDescs) ");
      return bookmarkDescs;
   }




///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB row level names */
   public String[] getRowLevels() throws Exception {

      TRACE_IN("getRowLevels()");
      // Members come back in the order they are stored, which is the order the setter wrote them.
      OrderedCollection rowlevels = new OrderedCollection();
      NamedList subList = getMetaSubList( ROWLEVEL_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         rowlevels.add( value );
      }
      // collectionToStringArray returns null, not an empty array, when nothing is stored, so
      // callers must check for null.
      String[] values = collectionToStringArray( rowlevels );

      TRACE_OUT("getRowLevels (" + ROWLEVEL_SUBTAG + ")");
      return values;
   }
   /** Method used to set MDDB row level names */
   public void setRowLevels( String[] rowlevels ) throws Exception {

      TRACE_IN("setRowLevels( " + ROWLEVEL_SUBTAG + " )");
      // Old entries are removed first, so a null or empty array clears the stored row levels
      // instead of leaving them as they were.
      removeMetaSubList( ROWLEVEL_SUBTAG );
      if ( rowlevels == null  ||  rowlevels.length <= 0 ) {
         TRACE_OUT("setRowLevels - " + ROWLEVEL_SUBTAG + "=null or length<=0");
         return;
      }

      for ( int i=0; i < rowlevels.length; i++ ) {
         String coord = rowlevels[i];
         setMetaSubList( ROWLEVEL_SUBTAG, coord );
      }
      TRACE_OUT("setRowLevels");
   }


///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB axis column names */
   public String[] getColumnLevels() throws Exception {

      TRACE_IN("getColumnLevels()");
      OrderedCollection collevels = new OrderedCollection();
      NamedList subList = getMetaSubList( COLLEVEL_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         collevels.add( value );
      }
      String[] values = collectionToStringArray( collevels );

      TRACE_OUT("getColumnLevels (" + COLLEVEL_SUBTAG + ")");
      return values;
   }
   /** Method used to set MDDB axis column names */
   public void setColumnLevels( String[] collevels ) throws Exception {

      TRACE_IN("setColumnLevels()");
      // The removal comes before the empty check, so a null or empty array clears the column
      // levels.
      removeMetaSubList( COLLEVEL_SUBTAG );
      if ( collevels == null  ||  collevels.length <= 0 ) {
         TRACE_OUT("setColumnLevels - " + COLLEVEL_SUBTAG + "=null or length<=0");
         return;
      }

      for ( int i=0; i < collevels.length; i++ ) {
         String coord = collevels[i];
         setMetaSubList( COLLEVEL_SUBTAG, coord );
      }
      TRACE_OUT("setColumnLevels");
   }


///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB columns as measures */
   public String[] getMeasures() throws Exception {

      TRACE_IN("getMeasures()");
      OrderedCollection measures = new OrderedCollection();
      NamedList subList = getMetaSubList( MEASURE_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         measures.add( value );
      }
      String[] values = collectionToStringArray( measures );

      TRACE_OUT("getMeasures (" + MEASURE_SUBTAG + ")");
      return values;
   }
   /** Method used to set MDDB column names as measures */
   public void setMeasures( String[] measures ) throws Exception {

      TRACE_IN("setMeasures()");
      // The removal comes before the empty check, so a null or empty array clears the measures.
      removeMetaSubList( MEASURE_SUBTAG );
      if ( measures == null  ||  measures.length <= 0 ) {
         TRACE_OUT("setMeasures - " + MEASURE_SUBTAG + "=null or length<=0");
         return;
      }

      for ( int i=0; i < measures.length; i++ ) {
         String coord = measures[i];
         setMetaSubList( MEASURE_SUBTAG, coord );
      }
      TRACE_OUT("setMeasures");
   }


///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB statistics */
   public String[] getStatistics() throws Exception {

      TRACE_IN("getStatistics()");
      OrderedCollection stats = new OrderedCollection();
      NamedList subList = getMetaSubList( STATISTICS_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         stats.add( value );
      }
      String[] values = collectionToStringArray( stats );

      TRACE_OUT("getStatistics (stats)");
      return values;
   }
   /** Method used to set MDDB statistics */
   public void setStatistics( String[] statistics ) throws Exception {

      TRACE_IN("setStatistics( " + STATISTICS_SUBTAG + " )");
      // The removal comes before the empty check, so a null or empty array clears the statistics.
      removeMetaSubList( STATISTICS_SUBTAG );
      if ( statistics == null  ||  statistics.length <= 0 ) {
         TRACE_OUT("setStatistics - " + STATISTICS_SUBTAG + "=null or length<=0");
         return;
      }

      // *** Group measure names by statistic variable before storing ***
      NamedList preStats = preProcessStatistics( statistics );
      // One member is stored per variable, and its names are kept comma-joined in the MEASURE
      // attribute. getMeasuresStats splits on commas, so names that contain a comma would be split
      // apart on read.
      for ( int i=0; i < preStats.size(); i++ ) {
         String key = preStats.getName(i);
         String value = (String)preStats.getValue(i);

         setMetaSubList( STATISTICS_SUBTAG, key );
         setMetaSubListAttribute( STATISTICS_SUBTAG, key, MEASURENAME_ATTR, value );
      }
      TRACE_OUT("setStatistics");
   }
   
   /**
    * Parses "name##stat##model##var" strings into a list keyed by var,
    *    whose values are comma-separated names.
    */
   public NamedList preProcessStatistics( String[] statistics ) throws Exception {
	   
      TRACE_IN( "preProcessStatistics( statistics )");
      NamedList statMeasures = new NamedList( true );
      // A null array yields an empty list instead of throwing.
      for ( int i=0; ((statistics != null) && ( i < statistics.length) ); i++ ) {
         String key = statistics[i];
         int startPos = 0;
         // Each string needs at least three "##" separators. Otherwise indexOf returns -1 and
         // substring throws.
         int endPos = key.indexOf( "##" );
         String name = key.substring( startPos, endPos );
         startPos = endPos + 2;
         // For "Sales##SUM##m1##V1" this gives name "Sales", stat "SUM", model "m1" and var "V1".
         // stat and model are parsed but not kept.
         endPos = key.indexOf( "##", startPos + 1 );
         String stat = key.substring( startPos, endPos );
         startPos = endPos + 2;
         endPos = key.indexOf( "##", startPos + 1 );
         String model = key.substring( startPos, endPos );
         startPos = endPos + 2;
         endPos = key.indexOf( "##", startPos + 1 );
         // The last field runs to the end of the string when no fourth separator follows.
         if ( endPos < 0 ) {
            endPos = key.length();
         }
         String var = key.substring( startPos, endPos );

         // Names are grouped by var in first-seen order. "Sales##SUM##m1##V1" and
         // "Cost##SUM##m1##V1" give V1 -> "Sales,Cost".
         String currName = (String)statMeasures.getValue(var );
         if ( currName == null ) {
            statMeasures.add( var, name );
         } else {
            // A measure like this already exists - append new value
            currName += ("," + name);
            statMeasures.set( var, currName );
         }
      }

      TRACE_OUT( "preProcessStatistics -- returning statMeasures" );
      return statMeasures;
   }


   ///////////////////////////////////////////////////////////////////////////
   /** Method used to recreate NamedList of stats to measures, indicating
    *     which measures each stat should be added to
    */
   public NamedList getMeasuresStats() throws Exception {

      TRACE_IN( "getMeasuresStats()" );
      NamedList listM = new NamedList( true );
      NamedList subList = getMetaSubList( STATISTICS_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         String mn = getMetaSubListAttribute( STATISTICS_SUBTAG, value, MEASURENAME_ATTR );
         listM.add( value, mn );
      }
      // The stat-to-names list read from metadata is turned around into measure-to-stats before it
      // is returned.
      NamedList measureStats = postProcessMeasureStats ( listM );

      TRACE_OUT( "getMeasuresStats (measureStats)" );
      return measureStats;
   }

   /** Regroups a stat-to-measures list into a list of measures, each with an array of its stats */
   public NamedList postProcessMeasureStats( NamedList measuresStatistics ) throws Exception {

      TRACE_IN( "postProcessMeasureStats()" );
      NamedList refinedMeasStats = new NamedList( true );
      for ( int i=0; i < measuresStatistics.size(); i++ ) {
         String key = measuresStatistics.getName(i);
         String value = (String)measuresStatistics.getValue(i);

         // *** Parse value into candidate columns or measures
         String[] tokens = parse( value, "," );
         for ( int j=0; j < tokens.length; j++ ) {
            String measure = tokens[j];
            // Each measure keeps a work array. Slot 0 holds, as a string, the next free slot, and
            // slots 1 and up hold stat keys.
            int index = refinedMeasStats.indexOfName( measure );
            if (  ( index >= 0 )  ) {
               String[] oldMeasureValues = (String[])refinedMeasStats.getValue( index );
               int newSize = Integer.parseInt( oldMeasureValues[0] );
               // The new key goes into the free slot, and slot 0 moves one further.
               oldMeasureValues[newSize] = key;
               oldMeasureValues[0] = Integer.toString( newSize + 1 );
               refinedMeasStats.setValue( oldMeasureValues, index );

            } else {
               // The array has room for one key per input entry. That is the most a measure can
               // collect when it appears once in each entry.
               String[] newMeasureValues = new String[ measuresStatistics.size() + 1 ];
               // Starting at "2" means slot 1 is already filled with this key.
               newMeasureValues[0] = "2";
               newMeasureValues[1] = key;

               refinedMeasStats.add( measure, newMeasureValues );
            }
         }
      }
      // The second pass cuts each work array down to its keys. {V1:"Sales,Cost", V2:"Sales"} ends
      // as Sales -> [V1,V2] and Cost -> [V1].
      for ( int i=0; i < refinedMeasStats.size(); i++ ) {
         String[] measureValues = (String[])refinedMeasStats.getValue(i);
         int size = Integer.parseInt( measureValues[0] );
         // Slot 0 counts one more than the keys held, so size-1 entries are copied from index 1
         // onward.
         String[] newMeasureValues = new String[ size - 1 ];
         for ( int j=0; j < size -1; j++ ) {
            newMeasureValues[j] = measureValues[j+1];
         }
         refinedMeasStats.setValue( newMeasureValues, i );
      }

      TRACE_OUT( "postProcessMeasureStats" );
      return refinedMeasStats;
   }

   ///////////////////////////////////////////////////////////////////////////
   /**  Utility functions used by above set/get methods  **/

   // *** Function returns array of String objects when given a string
   // ***   of values separated by token
   public String[] parse( String value,String token ) throws Exception {
      TRACE_IN( "parse( \"" + value + "\", \"" + token + "\" )" );

      int startPos = 0;
      int endPos = value.indexOf( token );
      // A value without the token, including an empty string, comes back as a one-element array
      // holding the value unchanged.
      if ( endPos <= 0 ) {
         // No token after the first character, so 'value' is the array
         String[] array1 = new String[1];
         array1[0] = value;
         TRACE_OUT( "parse -- returning" );
         return array1;
      }

      // There are tokens in 'value'
      int dimension = 1 ;
      String data = "";
      data = value.substring( endPos + 1 );
      while ( endPos > 0 ) {
         endPos = data.indexOf( token );
         data = data.substring( endPos + 1 );
         dimension++;
      }

      String[] array = new String[dimension];
      startPos = 0;
      endPos = value.indexOf( token );
      int idx = 0;
      while ( endPos > 0 ) {
         array[idx] = value.substring( startPos, endPos );
         // Moving one past endPos assumes a one-character token. A longer token would leave its
         // tail in the next piece.
         startPos = endPos + 1;
         endPos = value.indexOf( token, startPos );
         idx++;
      }
      // The text after the last token is always the final element, even when empty.
      array[ dimension - 1 ] = value.substring( startPos, value.length() );
      TRACE_OUT( "parse -- returning" );
      return array;
   }



   ///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB Subsets */
   public NamedList getSubsets() throws Exception {

      TRACE_IN( "getSubsets()" );
      NamedList listS = new NamedList( true );
      NamedList subList = getMetaSubList( SUBSET_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         // Each stored member is one (level, value) pair. postProcessSubsets groups the pairs back
         // by level.
         String level = getMetaSubListAttribute( SUBSET_SUBTAG, value, LEVEL_ATTR );
         String val = getMetaSubListAttribute( SUBSET_SUBTAG, value, VALUE_ATTR );
         listS.add( level, val );
      }
      NamedList subsets = postProcessSubsets ( listS );

      TRACE_OUT( "getSubsets (" + SUBSET_SUBTAG + ")" );
      return subsets;
   }
   /** Method used to set MDDB Subsets */
   public void setSubsets( NamedList subsets) throws Exception {

      TRACE_IN( "setSubsets()" );
      removeMetaSubList( SUBSET_SUBTAG );
      if ( subsets == null  ||  subsets.size() <= 0 ) {
         TRACE_OUT( "setSubsets - " + SUBSET_SUBTAG + "=null or length<=0" );
         return;
      }

      // *** ATTRIBUTES ARE SET IN CONSISTENT SEQUENCE ***
      for ( int i=0; i < subsets.size(); i++ ) {
         String key = subsets.getName(i);
         String[]  levels = (String[])subsets.getValue(i);
         for ( int j=0; j < levels.length; j++ ) {
            // The member key is the level name plus the position of the value, so "Region" with
            // two values is stored as "Region0" and "Region1". Level and value are kept as
            // attributes so the key need not be parsed back.
            String value = key + j;
            String level = levels[j];
            setMetaSubList( SUBSET_SUBTAG, value );
            setMetaSubListAttribute( SUBSET_SUBTAG, value, LEVEL_ATTR, key );
            setMetaSubListAttribute( SUBSET_SUBTAG, value, VALUE_ATTR, level );
         }
      }
      TRACE_OUT( "setSubsets" );
   }

   public NamedList postProcessSubsets( NamedList subsets ) throws Exception {

      TRACE_IN( "postProcessSubsets()" );
      NamedList subsetList = new NamedList( true );
      for ( int i=0; i < subsets.size(); i++ ) {
         String key = subsets.getName(i);
         Object value = subsets.getValue(i);

         // *** Create by-hierarchy list of values ***
         int index = subsetList.indexOfName( key );
         if (  ( index >= 0 )  ) {
            Object[] oldLevelValues = (Object[])subsetList.getValue( index );
            // Same layout as in postProcessMeasureStats. Slot 0 holds the next free slot as a
            // string, and the values start at slot 1.
            int newSize = Integer.parseInt( (String)oldLevelValues[0] );
            oldLevelValues[newSize] = value;
            oldLevelValues[0] = Integer.toString( newSize + 1 );
            subsetList.setValue( oldLevelValues, index );

         } else {
            // The room for one value per input pair covers a level that owns every pair.
            Object[] newLevelValues = new Object[ subsets.size() + 1 ];
            newLevelValues[0] = "2";
            newLevelValues[1] = value;

            subsetList.add( key, newLevelValues );
         }
      }
      for ( int i=0; i < subsetList.size(); i++ ) {
         Object[] levelValues = (Object[])subsetList.getValue(i);
         int size = Integer.parseInt( (String)levelValues[0] );
         // The result array is a String[], so every stored value must be a String, or the store
         // throws ArrayStoreException.
         Object[] newLevelValues = new String[ size - 1 ];
         for ( int j=0; j < size -1; j++ ) {
            newLevelValues[j] = levelValues[j+1];
         }
         subsetList.setValue( newLevelValues, i );
      }

      TRACE_OUT( "postProcessSubsets" );
      return subsetList;
   }

   ///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB Expansion */
   public NamedList getExpansion() throws Exception {

      TRACE_IN( "getExpansion()" );
      NamedList nList = new NamedList( true );
      NamedList subList = getMetaSubList( EXPANSION_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String key = (String)subList.getValue(i);
         String name = getMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_NAME );
         String val = getMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_VALUE );
         String index = getMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_INDEX );

         NamedList values = new NamedList();
         values.add( EXPANSION_NAME, name );
         values.add( EXPANSION_VALUE, val );
         values.add( EXPANSION_INDEX, index );
         nList.add( key, values);
      }

      // *** Return entries sorted by key ***
      nList.sortByAscendingName( true );

      TRACE_OUT( "getExpansion (" + EXPANSION_SUBTAG + ")" );
      return nList;
   }
   /** Method used to set MDDB Expansion */
   public void setExpansion( NamedList expansion ) throws Exception {

      TRACE_IN( "setExpansion()" );
      // The removal comes before the empty check, so a null or empty list clears the expansion.
      removeMetaSubList( EXPANSION_SUBTAG );
      if ( expansion == null  ||  expansion.size() <= 0 ) {
         TRACE_OUT( "setExpansion - " + EXPANSION_SUBTAG + "=null or length<=0" );
         return;
      }

      // *** ATTRIBUTES ARE SET IN CONSISTENT SEQUENCE ***
      for ( int i=0; i < expansion.size(); i++ ) {
         String key = expansion.getName(i);

         // For each expanded level, we get the level itself (key)
         //   and a list of (name,val,index)
         NamedList val = (NamedList)expansion.getValue(i);
         String name = (String)val.getValue( EXPANSION_NAME );
         String value = (String)val.getValue( EXPANSION_VALUE );
         String index = (String)val.getValue( EXPANSION_INDEX );

         setMetaSubList( EXPANSION_SUBTAG, key );
         setMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_NAME, name );
         setMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_VALUE, value );
         setMetaSubListAttribute( EXPANSION_SUBTAG, key, EXPANSION_INDEX, index );
      }
      TRACE_OUT( "setExpansion" );
   }

///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB Drill Levels */
   public NamedList getDrillLevels() throws Exception {

      TRACE_IN( "getDrillLevels()" );
      NamedList nList = new NamedList( true );
      NamedList subList = getMetaSubList( DRILL_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String key = (String)subList.getValue(i);
         String val = getMetaSubListAttribute( DRILL_SUBTAG, key, DRILL_VALUE );
         String axis = getMetaSubListAttribute( DRILL_SUBTAG, key, DRILL_AXIS );

         NamedList values = new NamedList();
         values.add( DRILL_VALUE, val );
         values.add( DRILL_AXIS, axis );
         nList.add( key, values );
      }

      TRACE_OUT( "getDrillLevels (" + DRILL_SUBTAG + ")" );
      return nList;
   }
   /** Method used to set MDDB Drill Levels */
   public void setDrillLevels( NamedList drillList ) throws Exception {

      TRACE_IN( "setDrillLevels()" );
      // The removal comes before the empty check, so a null or empty list clears the drill levels.
      removeMetaSubList( DRILL_SUBTAG );
      if ( drillList == null  ||  drillList.size() <= 0 ) {
         TRACE_OUT( "setDrillLevels - " + DRILL_SUBTAG + "=null or length<=0" );
         return;
      }

      // *** ATTRIBUTES ARE SET IN CONSISTENT SEQUENCE ***
      for ( int i=0; i < drillList.size(); i++ ) {
         String key = drillList.getName(i);

         // For each drilled level, we get the level itself (key)
         //   and a list of (value,axis)

         NamedList vals = (NamedList)drillList.getValue(i);
         for ( int j=0; j < vals.size(); j ++ ) {
            // Values are looked up by name, so each pass writes the same entry
            String value = (String)vals.getValue( DRILL_VALUE );
            String axis = (String)vals.getValue( DRILL_AXIS );

            setMetaSubList( DRILL_SUBTAG, key );
            setMetaSubListAttribute( DRILL_SUBTAG, key, DRILL_VALUE, value );
            setMetaSubListAttribute( DRILL_SUBTAG, key, DRILL_AXIS, axis );
         }
      }
      TRACE_OUT( "setDrillLevels" );
   }

   ///////////////////////////////////////////////////////////////////////////
   /** Method used to return list of MDDB columns as totals/subtotals */
   public String[] getTotals() throws Exception {

      TRACE_IN( "getTotals()" );
      OrderedCollection totals = new OrderedCollection();
      NamedList subList = getMetaSubList( TOTAL_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String value = (String)subList.getValue(i);
         totals.add( value );
      }
      String[] values = collectionToStringArray( totals );

      TRACE_OUT( "getTotals (" + TOTAL_SUBTAG + ")" );
      return values;
   }
   /** Method used to set MDDB column names as totals/subtotals */
   public void setTotals( String[] totals ) throws Exception {

      TRACE_IN( "setTotals()" );
      // The removal comes before the empty check, so a null or empty array clears the totals.
      removeMetaSubList( TOTAL_SUBTAG );
      if ( totals == null  ||  totals.length <= 0 ) {
         TRACE_OUT( "setTotals - " + TOTAL_SUBTAG + "=null or length<=0" );
         return;
      }

      for ( int i=0; i < totals.length; i++ ) {
         String value = totals[i];
         setMetaSubList( TOTAL_SUBTAG, value );
      }
      TRACE_OUT( "setTotals" );
   }

   /** Method used to return NamedList of TopN */
   public NamedList getTopN() throws Exception {

      TRACE_IN( "getTopN()" );
      NamedList nList = new NamedList();
      NamedList subList = getMetaSubList( TOPN_SUBTAG );

      // *** Note - since only one TopN, list is of size 1 ***
      if ( subList != null  &&  subList.length() >= 1 ) {
         String key = (String)subList.getValue(0);
         String name = getMetaSubListAttribute( TOPN_SUBTAG, key, NAME_ATTR );
         String sortdir = getMetaSubListAttribute( TOPN_SUBTAG, key, SORTDIR_ATTR );
         String count = getMetaSubListAttribute( TOPN_SUBTAG, key, COUNT_ATTR );
         String colnum = getMetaSubListAttribute( TOPN_SUBTAG, key, COLNUM_ATTR );

         nList.add( TOPN_NAME, name );
         nList.add( TOPN_SORTDIR, sortdir );
         nList.add( TOPN_COUNT, count );
         nList.add( TOPN_COLNUM, colnum );
      }

      TRACE_OUT( "getTopN (" + TOPN_SUBTAG + ")" );
      return nList;
   }
   /** Method used to set MDDB TopN */
   public void setTopN( NamedList topn ) throws Exception {

      TRACE_IN( "setTopN()" );
      removeMetaSubList( TOPN_SUBTAG );
      // A list with fewer than four entries clears the stored TopN and writes nothing new.
      if ( topn == null  ||  topn.size() < MddbBookmarkBean.TOPN_SIZE ) {
         TRACE_OUT( "setTopN - " + TOPN_SUBTAG + "=null or length < TOPN_SIZE" );
         return;
      }

      // *** Save with FIXED key - only ONE TopN in this implementation ***
      String key = MddbBookmarkBean.TOPN_SUBTAG.toUpperCase();
      String name = (String)topn.getValue( TOPN_NAME );
      String sortDir = (String)topn.getValue( TOPN_SORTDIR );
      String count = (String)topn.getValue( TOPN_COUNT );
      String colNum = (String)topn.getValue( TOPN_COLNUM );

      setMetaSubList( TOPN_SUBTAG, key );
      setMetaSubListAttribute( TOPN_SUBTAG, key, NAME_ATTR, name );
      setMetaSubListAttribute( TOPN_SUBTAG, key, COUNT_ATTR, count );
      setMetaSubListAttribute( TOPN_SUBTAG, key, SORTDIR_ATTR, sortDir );
      setMetaSubListAttribute( TOPN_SUBTAG, key, COLNUM_ATTR, colNum );

      TRACE_OUT( "setTopN" );
   }

   /** Method used to return NamedList of Sort */
   public NamedList getSort() throws Exception {

      TRACE_IN( "getSort()" );
      NamedList nList = new NamedList();
      NamedList subList = getMetaSubList( SORT_SUBTAG );

      // *** Note - since only one Sort, list is of size 1 ***
      if ( subList != null  &&  subList.length() >= 1 ) {

         String key = (String)subList.getValue(0);
         // setSort stores the sort name as the member key, which is why the key is read back as
         // the name.
         String name = key;   // Name is not an attribute, it is the SORT_SUBTAG member value
         String sortdir = getMetaSubListAttribute( SORT_SUBTAG, key, SORTDIR_ATTR );

         nList.add( SORT_NAME, name );
         nList.add( SORT_SORTDIR, sortdir );
      }

      TRACE_OUT( "getSort (" + SORT_SUBTAG + ")" );
      return nList;
   }
   /** Method used to set MDDB Sort */
   public void setSort( NamedList sort ) throws Exception {

      TRACE_IN( "setSort()" );
      removeMetaSubList( SORT_SUBTAG );
      // A list with fewer than two entries clears the stored sort and writes nothing new.
      if ( sort == null  ||  sort.size() < MddbBookmarkBean.SORT_SIZE ) {
         TRACE_OUT( "setSort - " + SORT_SUBTAG + "=null or length < SORT_SIZE" );
         return;
      }

      // *** The sort name is used as the member key ***
      String name = (String)sort.getValue( SORT_NAME );
      String sortDir = (String)sort.getValue( SORT_SORTDIR );

      // A new name becomes a new member. The old one is gone only because the list was removed
      // above.
      setMetaSubList( SORT_SUBTAG, name );
      setMetaSubListAttribute( SORT_SUBTAG, name, SORTDIR_ATTR, sortDir );

      TRACE_OUT( "setSort" );
   }

   /** Method used to return NamedList of Display format IDs */
   public NamedList getDisplaySettings() throws Exception {

      TRACE_IN( "getDisplaySettings()" );
      NamedList settings = new NamedList();
      NamedList subList = getMetaSubList( DISPLAY_SUBTAG );

      // *** Note - since only one settings set, list is of size 1 ***
      if ( subList != null  &&  subList.length() >= 1 ) {
         String key = (String)subList.getValue(0);
         String showtable = getMetaSubListAttribute( DISPLAY_SUBTAG, key, SHOWTABLE_ATTR );
         String showgraph = getMetaSubListAttribute( DISPLAY_SUBTAG, key, SHOWGRAPH_ATTR );
         String graphtype = getMetaSubListAttribute( DISPLAY_SUBTAG, key, GRAPHTYPE_ATTR );

         settings.add( DISPLAY_SHOWTABLE, showtable );
         settings.add( DISPLAY_SHOWGRAPH, showgraph );
         settings.add( DISPLAY_GRAPHTYPE, graphtype );
      }

      TRACE_OUT( "getDisplaySettings (settings)" );
      return settings;
   }
   /** Method used to set MDDB Displays */
   public void setDisplaySettings( NamedList settings ) throws Exception {

      TRACE_IN( "setDisplaySettings()" );
      removeMetaSubList( DISPLAY_SUBTAG );
      // Only two entries are required although three are read. A missing one is looked up by name
      // like the rest.
      if ( settings == null  ||  settings.size() < MddbBookmarkBean.DISPLAY_SIZE ) {
         TRACE_OUT( "setDisplaySettings - settings=null or length < DISPLAY_SIZE" );
         return;
      }

      // *** Save with FIXED key - only ONE settings set in this implementation ***
      String key = MddbBookmarkBean.DISPLAY_SUBTAG.toUpperCase();
      String showtable = (String)settings.getValue( DISPLAY_SHOWTABLE );
      String showgraph = (String)settings.getValue( DISPLAY_SHOWGRAPH );
      String graphtype = (String)settings.getValue( DISPLAY_GRAPHTYPE );

      setMetaSubList( DISPLAY_SUBTAG, key );
      setMetaSubListAttribute( DISPLAY_SUBTAG, key, SHOWTABLE_ATTR, showtable );
      setMetaSubListAttribute( DISPLAY_SUBTAG, key, SHOWGRAPH_ATTR, showgraph );
      setMetaSubListAttribute( DISPLAY_SUBTAG, key, GRAPHTYPE_ATTR, graphtype );

      TRACE_OUT( "setDisplaySettings" );
   }


   ///////////////////////////////////////////////////////////////////////////
   /** Method used to return NamedList where keys are selected formulas
    *      and associated value is the the formula visibility (true/false)
    */
   public NamedList getFormulasVisibility() throws Exception {

      TRACE_IN( "getFormulasVisibility()" );
      NamedList formulasList = new NamedList( true );
      NamedList subList = getMetaSubList( FORMULA_SUBTAG );
      for ( int i=0; i < subList.size(); i++ ) {
         String key = (String)subList.getValue(i);
         String show = getMetaSubListAttribute( FORMULA_SUBTAG, key, VISIBILITY_ATTR );
         // Visibility comes back exactly as stored, as the string written by
         // setFormulasVisibility.
         formulasList.add( key, show );
      }
      TRACE_OUT( "getFormulasVisibility (formulasList)" );

      return formulasList;
   }

   /** Method used to set which SAS formulas to use, and their visibilities */
   public void setFormulasVisibility( NamedList formulasList ) throws Exception {

      TRACE_IN( "setFormulasVisibility()" );
      // The removal comes before the empty check, so a null or empty list clears the stored
      // formulas.
      removeMetaSubList( FORMULA_SUBTAG );
      if ( formulasList == null  ||  formulasList.size() <= 0 ) {
         TRACE_OUT( "setFormulasVisibility - formulasList=null or length <= 0" );
         return;
      }

      for ( int i=0; i < formulasList.size(); i++ ) {
         String key = formulasList.getName(i);
         // Each value must be a String, since it is cast before being stored as the visibility.
         String show = (String)formulasList.getValue(i);

         setMetaSubList( FORMULA_SUBTAG, key );
         setMetaSubListAttribute( FORMULA_SUBTAG, key, VISIBILITY_ATTR, show );
      }
      TRACE_OUT( "setFormulasVisibility" );

   }



   /**
    *  Utility function to recreate a string array from a OrderedCollection
    *
    *  @param  OrderedCollection collection -- collection of strings
    *  @return String[] array -- array of converted strings, or null if empty
    */
   private String[] collectionToStringArray( OrderedCollection collection ) {

      TRACE_IN( "collectionToStringArray()" );
      if ( collection == null ) {
         TRACE_OUT( "collectionToStringArray (collection is null)" );
         return null;
      }
      int cnt = collection.count();
      // An empty collection gives null, the same as a null collection, never a zero-length array.
      if ( cnt <= 0 ) return null;

      String[] array = new String[ cnt ];
      for ( int i=0; i < cnt; i++ ) {
         String value = (String)collection.get(i);
         array[i] = value;
      }
      TRACE_OUT( "collectionToStringArray" );
      return array;
   }

   //-------------------------------------------------------------------------------------------
   private static void TRACE_IN( String method ) {
   }
   //-------------------------------------------------------------------------------------------
   private static void XTRACE_IN( String method ) {
      // TRACE_IN and TRACE_OUT have empty bodies, so no trace is printed. These variants print to
      // standard output but are not called here.
      System.out.println( "*** Entering MddbBookmarkBean." + method );
   }
   //-------------------------------------------------------------------------------------------
   private static void TRACE_OUT( String method ) {
   }
   //-------------------------------------------------------------------------------------------
   private static void XTRACE_OUT( String method ) {
      System.out.println( "--- Leaving MddbBookmarkBean." + method );
   }

}
