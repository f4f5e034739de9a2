package com.ralnoro.hrv;
import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.SelectorModel;
import java.util.Enumeration;
import javax.servlet.http.HttpSession;

/**
 * Controls the state of an MDDB table view: default state, bookmark state,
 * bookmark validation and initialization of the model.
 */
public class MddbHrvCtrl 
{
	private boolean DEFAULT_ALLOW_SHOW_DETAIL = true;
	
	// interface with other servlet beans
	private TableBean tableBean = null;
	private String repository = null;		// user's metabase
	private NamedList formulaModel = null;
	private String default_rows[] = null;
	private String default_cols[] = null;
	private String default_measures[] = null;
	private String default_stats[] = null;
	private NamedList default_formulas = null;
	private boolean defaultStateExists = false;

	// bookmarked state
	private String bkmk_rows[] = null;
	private String bkmk_cols[] = null;
	private String bkmk_measures[] = null;
	private String bkmk_stats[] = null;
	private NamedList bkmk_measureStats = null;
	private NamedList bkmk_formulas = null;
	private String bkmk_totals[] = null;
	private NamedList bkmk_topn = null;
	private NamedList bkmk_sort = null;
	private NamedList bkmk_drill = null;
	private NamedList bkmk_expansion = null;
	private NamedList bkmk_subsets = null;
	private NamedList bkmk_display = null;
	/**
	 * The key is empty until a bookmark loads. currentState is "default" or the key of the applied
	 * bookmark.
	 */
	private String currentBkmkKey = "";
	private String currentState = "";

	// current state of control and model
	private String current_rows[] = null;
	private String current_cols[] = null;
	private String current_measures[] = null;
	private String current_stats[] = null;
	private NamedList current_measureStats = null;
	private NamedList current_formulas = null;
	private String current_totals[] = null;
	private NamedList current_topn = null;
	private NamedList current_sort = null;
	private NamedList current_drill = null;
	private NamedList current_expansion = null;
	private NamedList current_subsets = null;
	private NamedList current_display = null;

	// the MDDB controlled
	private MddbHrvTable mdTable = null;

	// miscellaneous pieces of information
	private String libref; 
	private String mddbName;
	private boolean userHasAccessToBasetable = true;
	private String userid = null;
	private boolean isAnalysis = false;
	private String realName = null;			// name of metadata object
	private boolean isAdmin = false;
	
	private boolean isPublicStartStateMissing = false;
	private boolean isPublicStartStateCorrupt = false;
	private boolean isBookmarkMissing = false;
	private boolean isBookmarkCorrupt = false;
	
	private int DEFAULT_STATE_USED = 0;
	private int PUBLIC_START_STATE_USED = 2;
	private int PRIVATE_BOOKMARK_USED = 3;
	private int PUBLIC_BOOKMARK_USED = 4;
	/**
	 * Stays -1 until a default or bookmark state is applied.
	 */
	private int typeLastBookmarkUsed = -1;
	
	private HttpSession session = null;
	
	/**
	 * Each formula's NamedList is changed in place by adding labels, and that same object is
	 * stored in formulaModel. A missing "visible" entry is recorded as null. With no formulas,
	 * null is returned and formulaModel is left as it was.
	 */
	private synchronized NamedList getFormulasDefaultState() throws Exception
	{
		NamedList formulaState = null;
		
		TRACE_IN( "getFormulasDefaultState" );

		initTableBean();
		
		NamedList formList = tableBean.getMddbFormulas();
		if( formList.size() > 0 )
		{
			formulaState = new NamedList();
			formulaModel = new NamedList();
			
			for( int i = 0; i < formList.size(); i++ )
			{
				NamedList form = (NamedList) formList.getValue( i );
				String formName = formList.getName( i );
				String label = getDetailColumnLabel( formName );
				form.add( "label", label );

				// add labels for columns used by formula
				int arrayIndex = form.indexOfName( "numerator" );
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "numlabel", label );
				}
				arrayIndex = form.indexOfName( "denominator" );
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "denlabel", label );
				}
				arrayIndex = form.indexOfName( "var" );
				if( arrayIndex >= 0 )
				{
					String column = (String) form.getValue( arrayIndex );
					label = getDetailColumnLabel( column );
					form.add( "varlabel", label );
				}

				// add format for calculated member
				arrayIndex = form.indexOfName( "format" );
				if( arrayIndex >= 0 )
				{
					String format = (String) form.getValue( arrayIndex );
					form.add( "format", format );
				}
				
				formulaModel.add( formName, form );
				
				String value = null;
				arrayIndex = form.indexOfName( "visible" );
				if( arrayIndex >= 0 )
					value = (String) form.getValue( arrayIndex );

				formulaState.add( formName, value );
			}
		}
		else
		{
			TRACE_OUT( "getFormulasDefaultState (null) - no formulas" );
			return null;
		}
		
		TRACE_OUT( "getFormulasDefaultState (formulaState)" );
		
		return formulaState;
	}
	
	public String getCurrentBookmarkKey()
	{ 
		TRACE_IN( "getCurrentBookmarkKey()" );
		
		TRACE_OUT( "getCurrentBookmarkKey (" + currentBkmkKey + ")" );

		return currentBkmkKey;
	}
	public String getCurrentState() 
	{ 
		TRACE_IN( "getCurrentState()" );
		
		TRACE_OUT( "getCurrentState (" + currentState + ")" );
		
		return currentState;
	}

	public void getBookmarkState( String key ) throws Exception
	{
		TRACE_IN( "getBookmarkState( " + key + " )" );
		
		try
		{
			// The bkmk_* fields are overwritten one by one. If reading fails partway, the fields
			// already read keep their new values, while currentBkmkKey keeps the previous key.
			MddbBookmarkBean bmkBean = new MddbBookmarkBean( session );
			bmkBean.setCurrentBookmark( key );
			bkmk_rows = bmkBean.getRowLevels();
			bkmk_cols = bmkBean.getColumnLevels();
			bkmk_measures = bmkBean.getMeasures();
			bkmk_stats = bmkBean.getStatistics();
			bkmk_measureStats = bmkBean.getMeasuresStats();
			bkmk_totals = bmkBean.getTotals();
			bkmk_topn = bmkBean.getTopN();
			bkmk_sort = bmkBean.getSort();
			bkmk_drill = bmkBean.getDrillLevels();
			bkmk_expansion = bmkBean.getExpansion();
			bkmk_subsets = bmkBean.getSubsets();
			bkmk_display = bmkBean.getDisplaySettings();
			
			// Formula visibility is read only for analysis tables; otherwise bkmk_formulas keeps
			// its previous value.
			if( isAnalysis )
			{
				bkmk_formulas = bmkBean.getFormulasVisibility();
			}
			currentBkmkKey = key;
		}
		catch( InvalidRepositoryException ire )
		{
			String pgmErrorMsg = VisMsg.getInstance( session ).getSentenceParameters(
				"MDVLOGbookmarkMissingWarning", key );
			System.out.println( pgmErrorMsg );
			
			// rethrow -- requester can handle
			throw ire;
		}
		
		TRACE_OUT( "getBookmarkState" );
	}
	
	/**
	 * Returns null for a null or empty collection, never a zero-length array. Every element must
	 * be a String or the cast throws.
	 */
	public String[] collectionToStringArray( OrderedCollection col )
	{
		String stringArray[] = null;
		int size;
		
		TRACE_IN( "collectionToStringArray()" );
		
		if( col == null )
		{
			TRACE_OUT( "collectionToStringArray (collection is null)" );
			return stringArray;
		}
		
		size = col.count();
		if( size <= 0 )
			return stringArray;
		stringArray = new String[size];
		for( int i = 0; i < size; i++ )
		{
			stringArray[i] = (String) col.get( i );
		}
		
		TRACE_OUT( "collectionToStringArray" );
		
		return stringArray;
	}
	
	private synchronized void getDefaultState() throws Exception
	{
		TRACE_IN( "getDefaultState()" );
		
		default_cols = getColumnsDefaultState();
		default_rows = getRowsDefaultState();
		default_measures = getMeasuresDefaultState();
		default_stats = getStatsDefaultState();

		if( isAnalysis )
		{
			default_formulas = getFormulasDefaultState();
		}
		else
		{
			default_formulas = null;
		}

		defaultStateExists = true;
		
		TRACE_OUT( "getDefaultState" );
	}
		
	/**
	 * The current fields share the same arrays and lists as the defaults; nothing is copied.
	 * Bookmark-only settings are cleared, and display settings are reset in the model rather than
	 * assigned.
	 */
	private synchronized void setCurrentStateToDefault() throws Exception
	{
		TRACE_IN( "setCurrentStateToDefault()" );
		
		typeLastBookmarkUsed = DEFAULT_STATE_USED;
		current_cols = default_cols;
		current_rows = default_rows;
		current_measures = default_measures;
		current_stats = default_stats;
		current_formulas = default_formulas;
		current_measureStats = null;
		current_expansion = null;
		current_drill = null;
		current_totals = null;
		current_topn = null;
		current_sort = null;
		current_subsets = null;
		resetDisplayInModel();
		currentState = "default";
		
		TRACE_OUT( "setCurrentStateToDefault" );
	}
	
	private synchronized void setCurrentStateToBookmark() throws Exception
	{
		TRACE_IN( "setCurrentStateToBookmark()" );
		
		// Admins always record a public bookmark. A non-admin records a private one only when
		// userControlsBookmark reports that the user controls it.
		typeLastBookmarkUsed = PUBLIC_BOOKMARK_USED;
		if( !isAdmin && userControlsBookmark( currentBkmkKey, isAdmin ) )
			typeLastBookmarkUsed = PRIVATE_BOOKMARK_USED;
		
		current_cols = bkmk_cols;
		current_rows = bkmk_rows;
		current_measures = bkmk_measures;
		current_stats = bkmk_stats;
		current_formulas = bkmk_formulas;
		current_measureStats = bkmk_measureStats;
		current_expansion = bkmk_expansion;
		current_drill = bkmk_drill;
		current_totals = bkmk_totals;
		current_topn = bkmk_topn;
		current_sort = bkmk_sort;
		current_subsets = bkmk_subsets;
		current_display = bkmk_display;
		currentState = currentBkmkKey;
			
		TRACE_OUT( "setCurrentStateToBookmark" );
	}
	
	/**
	 * This is the reverse copy, again sharing references. currentBkmkKey and currentState are not
	 * changed.
	 */
	private synchronized void setBookmarkStateToCurrent() throws Exception
	{
		TRACE_IN( "setBookmarkStateToCurrent()" );
		
		bkmk_cols = current_cols;
		bkmk_rows = current_rows;
		bkmk_measures = current_measures;
		bkmk_stats = current_stats;
		bkmk_formulas = current_formulas;
		bkmk_measureStats = current_measureStats;
		bkmk_expansion = current_expansion;
		bkmk_drill = current_drill;
		bkmk_totals = current_totals;
		bkmk_topn = current_topn;
		bkmk_sort = current_sort;
		bkmk_subsets = current_subsets;
		bkmk_display = current_display;
		
		TRACE_OUT( "setBookmarkStateToCurrent" );
	}
	
	/**
	 * A usable bookmark needs at least one row level, one measure and one statistic. Column levels
	 * may be empty.
	 */
	private boolean minimumBookmarkStateVerified()
	{
		boolean minState = true;
		
		TRACE_IN( "minimumBookmarkStateVerified()" );
		
		if( bkmk_rows == null || bkmk_rows.length <= 0 )
			minState = false;
		else if( bkmk_measures == null || bkmk_measures.length <= 0 )
			minState = false;
		else if( bkmk_stats == null || bkmk_stats.length <= 0 )
			minState = false;
		
		TRACE_OUT( "minimumBookmarkStateVerified (" + minState + ")" );
		
		return minState;
	}
	
	/**
	 * Returns false when the model or selector data cannot be read, so a read failure is not
	 * reported as corruption. Checks stop at the first invalid entry. Formulas and top n are not
	 * checked.
	 */
	private boolean isBookmarkCorrupt()
	{
		boolean isCorrupt = false;
		HList measures = null;
		HList statistics = null;
		String levels[] = null;
		
		TRACE_IN( "isBookmarkCorrupt()" );
		
		MultidimensionalTableV3Interface mtvi;
		try
		{
			mtvi = getModelInterface();
		}
		catch( Exception ex )
		{
			TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ") -- error getting model" );
			return isCorrupt;
		}
		
		try
		{
			SelectorModel smodel = new SelectorModel( null, mtvi );
			HList axis = smodel.getAxis( true );
			levels = getLevelsNames( axis );
			measures = smodel.getMeasures();
			statistics = smodel.getStatistics();
		}
		catch( Exception ex )
		{
			TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ") -- error getting information from model" );
			return isCorrupt;
		}
		
		// just test one level at a time until find something wrong or run out of levels
		
		// cols
		if( !isCorrupt && bkmk_cols != null )
		{
			for( int i = 0; i < bkmk_cols.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isLevelValid( levels, bkmk_cols[i] ) )
					isCorrupt = true;
			}
		}
		
		// rows
		if( !isCorrupt && bkmk_rows != null )
		{
			for( int i = 0; i < bkmk_rows.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isLevelValid( levels, bkmk_rows[i] ) )
					isCorrupt = true;
			}
		}
		
		// measures
		if( !isCorrupt && bkmk_measures != null )
		{
			for( int i = 0; i < bkmk_measures.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isMeasureValid( measures, bkmk_measures[i] ) )
					isCorrupt = true;
			}
		}
		
		// stats
		if( !isCorrupt && bkmk_stats != null )
		{
			for( int i = 0; i < bkmk_stats.length; i++ )
			{
				if( isCorrupt )
					break;
				if( !isStatisticValid( statistics, bkmk_stats[i] ) )
					isCorrupt = true;
			}
		}
		
		// formulas are not checked
		if( !isCorrupt && bkmk_formulas != null )
		{
			for( int i = 0; i < bkmk_formulas.length(); i++ )
			{
				if( isCorrupt )
					break;
			}
		}
		
		// subsets
		if( !isCorrupt && bkmk_subsets != null )
		{
			for( int i = 0; i < bkmk_subsets.length(); i++ )
			{
				if( isCorrupt )
					break;
				// Each subset entry is keyed by level name and holds a String[] of member labels,
				// each of which must exist on that level.
				String name = bkmk_subsets.getName( i );		// make sure level is valid
				String values[] = (String[]) bkmk_subsets.getValue( i );
				for( int k = 0; k < values.length; k++ )
				{
					if( isCorrupt )
						break;
					if( !isLevelValid( mtvi, name, values[k] ) )
						isCorrupt = true;
				}
			}
		}
		
		// totals
		if( !isCorrupt && bkmk_totals != null )
		{
			for( int i = 0; i < bkmk_totals.length; i++ )
			{
				if( isCorrupt )
					break;
				
				if( !isLevelValid( levels, bkmk_totals[i] ) )
					isCorrupt = true;
			}
		}
		
		// drills
		if( !isCorrupt && bkmk_drill != null )
		{
			for( int i = 0; i < bkmk_drill.length(); i++ )
			{
				if( isCorrupt )
					break;
				
				NamedList settings = (NamedList) bkmk_drill.getValue( i );
				String name = bkmk_drill.getName( i );
				String value = (String) settings.getValue( "VALUE" );
				if( !isLevelValid( mtvi, name, value ) )
					isCorrupt = true;
			}
		}
		
		// expansion
		if( !isCorrupt && bkmk_expansion != null )
		{
			for( int i = 0; i < bkmk_expansion.size(); i++ )
			{
				if( isCorrupt )
					break;
	
				// level / member
				NamedList expand = (NamedList) bkmk_expansion.getValue( i );
				String name = (String) expand.getValue( "NAME" );
				String value = (String) expand.getValue( "VALUE" );
				if( !isLevelValid( mtvi, name, value ) )
					isCorrupt = true;
			}
		}
		
		// top n is not checked
		if( !isCorrupt && bkmk_topn != null )
		{
		}
		
		// sort
		if( !isCorrupt && bkmk_sort != null )
		{
			String value = (String) bkmk_sort.getValue( "NAME" );
			// Sort is checked only when it names a level. A sort entry with no NAME passes.
			if( value != null && !isLevelValid( levels, value ) )
				isCorrupt = true;
		}
		
		TRACE_OUT( "isBookmarkCorrupt (" + isCorrupt + ")" );
		
		return isCorrupt;
	}
	
	private String[] getLevelsNames( HList axis )
	{
		String levels[] = null;
		
		TRACE_IN( "getLevelsNames( axis )" );
		
		int length = axis.count();
		levels = new String[length];
		for( int i = 0; i < length; i++ )
		{
			String name = axis.getName( i );
			// Text from "##" onward is dropped only when "##" is not at the start, and '+' becomes
			// a space; "Product+Line##2" gives "Product Line".
			int startIndex = name.indexOf( "##" );
			if( startIndex > 0 )
				name = name.substring( 0, startIndex );
			levels[i] = name.replace( '+', ' ' );
		}
		
		TRACE_OUT( "getLevelsNames ( levels )" );
		
		return levels;
	}
	
	/**
	 * Level names match case-insensitively. A null name is never valid.
	 */
	private boolean isLevelValid( String levels[], String levelName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isLevelValid( levels,\"" + levelName + "\" )" );
		
		if( levelName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelName is null" );
			return isValid;
		}
		
		// for now just verify that there is a level in the cube with this name
		for( int i = 0; i < levels.length; i++ )
		{
			if( isValid )
				break;
			
			String test = levels[i];
			if( levelName.equalsIgnoreCase( levels[i] ) )
				isValid = true;
		}
		
		TRACE_OUT( "isLevelValid (" + isValid + ")" );
		
		return isValid;		
	}
	
	private boolean isLevelValid( MultidimensionalTableV3Interface mtvi, String levelName, String memberName ) 
	{
		boolean isValid = false;
		
		TRACE_IN( "isLevelValid( model, \"" + levelName + "\", \"" + memberName + "\" )" );
		
		if( levelName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelName is null" );
			return isValid;
		}
		else if( memberName == null )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- levelValue is null" );
			return isValid;
		}
		
		try
		{
			// Members are matched by label, case-insensitively. Any exception while reading
			// members makes the member invalid.
			OrderedCollection members = getAvailableMembers( mtvi, levelName );
			for( int i = 0; i < members.count(); i++ )
			{
				if( isValid )
					break;
				if( memberName.equalsIgnoreCase( (String) members.get( i ) ) ) 
					isValid = true;
			}
		}
		catch( Exception mex )
		{
			TRACE_OUT( "isLevelValid (" + isValid + ") -- exception verifying " + levelName + " can have value \"" + memberName + "\"" );
			return isValid;
		}
		
		TRACE_OUT( "isLevelValid (" + isValid + ")" );
		
		return isValid;
	}
	
	private OrderedCollection getAvailableMembers( MultidimensionalTableV3Interface mtvi, String levelName )
		throws Exception
	{
		TRACE_IN( "getAvailableMembers( model, \"" + levelName + "\" )" );
		
		Dictionary levels = mtvi.getAllLevels();
		Level testLevel = null;
		Enumeration elements = levels.getItems();
		while( elements.hasMoreElements() )
		{
			Level level = (Level) elements.nextElement();
			// If several levels match case-insensitively, the last one wins. With no match,
			// testLevel stays null and the next line throws, which isLevelValid reports as
			// invalid.
			if( level.getName().equalsIgnoreCase( levelName ) )
				testLevel = level;
		}
	
		OrderedCollection members = new OrderedCollection();
		LevelInterface levelIf = (LevelInterface) testLevel.getDelegate();
		int memberCount = levelIf.getMemberCount();
		if( memberCount > 0 )
		{
			MemberInterface memberIfs[] = levelIf.getMembers( 0, memberCount );
			for( int i = 0; i < memberIfs.length; i++ )
				members.add( memberIfs[i].getLabel() );
		}
		
		TRACE_OUT( "getAvailableMembers (members)" );
		
		return members;
	}
	
	/**
	 * Measure and statistic names must match exactly, case included. A null list or null name is
	 * never valid.
	 */
	private boolean isMeasureValid( HList measures, String measureName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isMeasureValid( " + measureName + " )" );
		
		if( measureName == null )
		{
			TRACE_OUT( "isMeasureValid (" + isValid + ") -- measureName is null" );
			return isValid;
		}
		
		if( measures != null )
		{
			// for now just verify that there is a measure in the cube with this name
			for( int i = 0; i < measures.count(); i++ )
			{
				if( isValid )
					break;
				
				if( measureName.equals( measures.getName( i ) ) )
					isValid = true;
			}
		}
		
		TRACE_OUT( "isMeasureValid (" + isValid + ")" );

		return isValid;		
	}
		
	private boolean isStatisticValid( HList stats, String statName )
	{
		boolean isValid = false;
		
		TRACE_IN( "isStatisticValid( " + statName + " )" );
		
		if( statName == null )
		{
			TRACE_OUT( "isStatisticValid (" + isValid + ") -- statisticName is null" );
			return isValid;
		}
		
		if( stats != null )
		{
			// for now just verify that there is a statistic in the cube with this name
			for( int i = 0; i < stats.count(); i++ )
			{
				if( isValid )
					break;
				
				if( statName.equals( stats.getName( i ) ) )
					isValid = true;
			}
		}
		
		TRACE_OUT( "isStatisticValid (" + isValid + ")" );
		
		return isValid;		
	}
	
	private synchronized void initializeMddb() throws Exception
	{
		TRACE_IN( "initializeMddb()" );
		
		initMDTable();
		MultidimensionalTableV3Interface mtvi = getModelInterface();
		
		mtvi.close();
		mdTable.initialize();
		
		// initialize the table
		boolean allowShowDetail = false;
		try
		{
			HrvInfo.getInstance();
			String showDetail = HrvInfo.getCodeBean( session ).getUserAttributeValue( "mddbdetail" );
			if( showDetail != null && showDetail.length() > 0 )
			{
				if( showDetail.equalsIgnoreCase( "YES" ) )
					allowShowDetail = true;
			}
			else
				allowShowDetail = DEFAULT_ALLOW_SHOW_DETAIL;
			
			if( !userHasAccessToBasetable )
				allowShowDetail = false;
		}
		catch( Exception ex )
		{
			System.out.println( "MddbHrvCtrl.initializeMddb() - Exception: " + ex.toString() );
			
			allowShowDetail = false;
			// ignore exception, fail silently (i.e., no details can be shown)
		}
		mdTable.setShowDetailEnabled( allowShowDetail );
			
		String repositoryId = null;
		String whRepPath = HrvInfo.getWarehouse( session );
		if( repository != null && !repository.equals("") )
		{
			mtvi.setMetabase( repository.toUpperCase() );
		}
		else
		{
			// With no metabase set, the name is built from the user id and warehouse path, both
			// upper-cased; for example "abc" and "wh1" give "ABC_WH1".
			repositoryId = userid.toUpperCase() + '_' + whRepPath.toUpperCase();
			mtvi.setMetabase( repositoryId );
		}
		
		// Only libref is upper-cased; the table name keeps its case, so libref "mylib" and name
		// "Sales" give "MYLIB.Sales".
		if( realName != null )
			mtvi.setDatabase( libref.toUpperCase() + "." + realName );
		else
			mtvi.setDatabase( libref.toUpperCase() + "." + mddbName  );

		// Order matters: getDefaultState fills the default_* fields that setCurrentStateToDefault
		// copies, and for analysis tables it also rebuilds formulaModel, which setFormulas reads
		// below.
		getDefaultState();
		setCurrentStateToDefault();

		mtvi.setColumnAxis( current_cols );
		mtvi.setRowAxis( current_rows );


		if( isAnalysis )
		{
			// setFormulas returns the measure list to select, and per-measure statistics are
			// cleared so the single statistics list is applied.
			current_measures = ((MddbHrvTableAnalysis) mdTable).setFormulas( formulaModel, current_measures );
			current_measureStats = null;
		}
		
		mtvi.setSelectedMeasures( current_measures );
		

		// Per-measure statistics take precedence over current_stats. A failure for one measure is
		// logged and the remaining measures are still set.
		if( current_measureStats != null && current_measureStats.size() > 0 )
		{
			for( int i = 0; i < current_measureStats.size(); i++ )
			{
				String member = current_measureStats.getName( i );
				String stats[] = (String[]) current_measureStats.getValue( i );
				try
				{
					mtvi.setSelectedStatistics( member, stats );
				}
				catch( Exception ex )
				{
					System.out.println( "Exception: " + ex.toString() );
				}
			}
		}
		else
			mtvi.setSelectedStatistics( current_stats );


		// The start state is applied after the defaults are pushed to the model, so the defaults
		// stay in effect when no start bookmark applies.
		if( isAdmin )
		{
			// admins start from the public start state
			usePublicStartState();
		}
		else
		{
			// figure out which should be current to use
			usePrivateStartState();
		}
		
		TRACE_OUT( "initializeMddb" );
	}

	public void usePublicStartState() throws Exception 
	{
		TRACE_IN( "usePublicStartState" );
		
		// Both flags are reset on every call, so they describe only this attempt.
		isPublicStartStateMissing = false;
		isPublicStartStateCorrupt = false;
		String startBKmk = getPublicStartingBookmark();
		// A null or empty start bookmark leaves the current state unchanged.
		if( startBKmk != null && startBKmk.length() > 0 )
		{
			setToBookmarkState( startBKmk );
			// isBookmarkMissing and isBookmarkCorrupt are read right after setToBookmarkState.
			// Only when neither is set is the type recorded as PUBLIC_START_STATE_USED.
			if( isBookmarkMissing )
				isPublicStartStateMissing = true;
			else if( isBookmarkCorrupt )
				isPublicStartStateCorrupt = true;
			else
				typeLastBookmarkUsed = PUBLIC_START_STATE_USED;
			TRACE_OUT( "usePublicStartState -- using start state" );
		}
		else
		{
			TRACE_OUT( "usePublicStartState -- using default because no start state is set" );
		}
	}
}
