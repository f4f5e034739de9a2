package com.ralnoro.query.datasources;

import com.ralnoro.hrv.ConnectionInterface;
import com.ralnoro.hrv.HrvInfo;
import com.ralnoro.hrv.MakeView;
import com.ralnoro.hrv.MetaBean;
import com.ralnoro.hrv.NamedList;
import com.ralnoro.hrv.TableBean;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.table.TableException;

import javax.servlet.http.HttpSession;

/**
 * A DataSourceTable backed by HRV table metadata.
 *
 */
public class HRVDataSourceTable extends DataSourceTable implements HRVMetaDataAwareInterface
{
    protected int m_iLocation;
    protected String m_strKey; 
    protected String m_strDesc;
    protected String m_strImage;
    protected String m_strRundate;
    protected NamedList m_nlAttributes; // table attributes

    protected transient TableBean m_hrvTable;
    protected transient MessageHandler m_messages;

    /**
     * Computed once on first use. A later change to the parent's name is not reflected.
     */
    protected String m_strQualifiedName; // Cached qualified name
    /**
     * Null until convertToView succeeds. It is then returned until setQueryObs changes the obs.
     */
    protected String m_strWorkName; // Cached work name

    /**
     * Transient fields are null after deserialization.
     */
    protected transient DataSourceColumnList m_columns; // keep track of columns
    protected transient DataSourceContainer m_parent; // keep track of parent

    protected transient DataSetInterface m_dataSetInterface;
    protected HttpSession session = null;
    protected String queryObs = "";
    /**
     * Set by setQueryObs and cleared by convertToView, so the view is rebuilt at most once per
     * change.
     */
    protected boolean redoView = false;

    /**
     * Constructor expects container as parent.
     */
    public HRVDataSourceTable( HttpSession session, HRVDataSourceContainer parent, String strKey, int iLocation )
    {
        m_parent =parent; 
        m_strKey = strKey;
        m_iLocation = iLocation; 
        // m_messages and m_columns must be set before initialize(), which uses both, including in
        // its error path.
        m_messages = getDataSource().getMessageHandler( );
        m_hrvTable = null;
        m_columns = new DataSourceColumnList( );
        m_strWorkName = null;
        this.session = session;
        initialize( );
    }

    /**
     * Executed by constructor.
     */
    public void initialize( )
    {
        try
        {
            // get backend info for this table
            m_hrvTable = new TableBean( session );
            m_hrvTable.setMetaLocation( m_iLocation );
            m_hrvTable.setMetaKey( m_strKey );
            // The attribute list is reset before reading desc and the attributes, so they reflect
            // the current key and location.
            m_hrvTable.resetAttributeList( );
            m_strDesc = m_hrvTable.getAttributeValue( "desc" );
            m_nlAttributes = m_hrvTable.getAttributes( );
            // load info for this table
            refresh( );
        }
        catch( Exception e )
        {
            // After a failure getMetaBean returns null.
            m_hrvTable = null;
            e.printStackTrace( );
            m_messages.addError( e );
        }
    }

    /**
     * Updates the DST info
     */
    public void refresh( )
    {
        // The change flag from _readColumnInfo is not used here.
        _readColumnInfo( );
    }

    /**
     * @return Name of this table, NOT its qualified name.
     */
    public String getName( ) { return m_strKey; }
    
    /**
     * @return The table's key.
     */
    public String getKey( ) { return m_strKey; }
    
    /**
     *  @returns The key's description.
     */
    public String getDescription( )
    {
        return m_strDesc;
    }

	/**
     * @see com.ralnoro.query.datasources.HRVMetaDataAwareInterface#getAttributes
     */
    public NamedList getAttributes()
    {
        return m_nlAttributes;
    }

    /**
     * @see com.ralnoro.query.datasources.HRVMetaDataAwareInterface#getMetaBean
     */
    public MetaBean getMetaBean()
    {
        return m_hrvTable;
    }

    /**
     * @return Description of the table, or its name if there is none.
     */
    public String toString( )
    {
        // Only a null description falls back to the name. An empty description is returned as is.
        return getDescription() != null ? getDescription() : getName();
    }

    /**
     * @return Full ID of the data component
     */
    public String getQualifiedName( )
    {
    	if ( m_strQualifiedName == null )
    		m_strQualifiedName = m_parent.getName().trim() + "." + getName().trim();
    	return m_strQualifiedName;
    }

    /**
     * @return parent container of this table.
     */
    public DataSourceContainer getParent( )
    {
        return m_parent;
    }
	
    public void setQueryObs( String qobs )
    {
    	// Null or an unchanged value is ignored, so only a real change marks the view for
    	// recreation.
    	if ( qobs != null && ! qobs.equals( queryObs ) )
    	{
    		queryObs = qobs;
    		redoView = true;
    	}
    }
	
    public String getQueryObs( )
    {
    	return queryObs;
    }
	
    /**
     * Always returns null, HRV does not support relationships.
     */
    public RelationshipList getRelationships( )
    {
    	return null;
    }

    /**
     * Always returns null, HRV does not have underlying tables.
     */
    public Object getUnderlyingTable( )
    {
        return null;
    }

    /**
     * @returns the column count.
     */
    public int getColumnCount( )
    {
        return m_columns.size( );
    }

    /**
     *  @returns a list of HRVDataSourceColumn objects for this table.
     */
    public DataSourceColumnList getColumns( )
    {
        return m_columns;
    }

    /**
     * @returns the number of items, which is always zero
     * since HRV does not support sub-containers.
     */
    public int getItemCount( ) { return 0; }

    /**
     * @returns the item names, which is always null
     * since HRV does not support sub-containers.
     */
    public String[] getItemNames( ) { return null;  }

    /**
     * @returns list of items, which is always null
     * since HRV does not support sub-containers.
     */
    public DataSourceContainerList getItems( ) { return null; }
 
    /**
     * Help out with conversions to string
     */
    private String obj2String( Object obValue )
    {
        return ( obValue != null ? obValue.toString() : null );
    }

    /**
     * Examine the metadata for this table and create column objects
     * as needed, updating columns that already exist.
     * @return true if there were changes to the columns or an error
     * occurred, otherwise returns false.
     */
    private boolean _readColumnInfo()
    {
        boolean bChanges = false;
        int iColOrder = 0;

        try
        {
            // nextColumn advances the bean's column cursor. Any exception, including from a null
            // bean, ends the loop in the catch below.
            while( m_hrvTable.nextColumn() )
            {
                // get column name
                String strColumn = m_hrvTable.getCurrentColumn();

                // get the column attributes
                NamedList nl = m_hrvTable.getColumnAttributes();

                // add order to current columns attributes
                nl.set( "order", String.valueOf( iColOrder ) );

                // create new column
                HRVDataSourceColumn dsc = new HRVDataSourceColumn( this, strColumn, nl );

                // add this column
                bChanges = addNewColumn( dsc ) || bChanges;

                // increment the column order
                ++iColOrder;

            }
        }
        catch( Exception e )
        {
            e.printStackTrace();
            m_messages.addError( e );
            bChanges = true;   // If it has thrown, we want to reset it.
        }
        return bChanges;
    }

    /**
     * Add a new column to resultset, only if it doesn't overlap with 
     * previous columns.
     * Returns true if changed
     */
    private boolean addNewColumn( HRVDataSourceColumn dsc        )
    {
        boolean bChanges = false;

        // add this column only if it doesn't already exist
        int i;
        for( i = 0; i < m_columns.size(); ++i )
        {
            DataSourceColumn dscLookAt = m_columns.elementAt( i );
            // Names match case-insensitively, so "Age" and "AGE" are the same column. The newly
            // built object is then discarded.
            if( dsc.getName().equalsIgnoreCase( dscLookAt.getName() ) )
            {
               break;
            }
        }
        // it already exists so update any part that needs it
        if( i < m_columns.size() )
        {
            // The existing object is updated in place and keeps its position in m_columns.
            if( ( (HRVDataSourceColumn) m_columns.elementAt( i ) ).resetInfo( dsc.getAttributes() ) )
            {
                bChanges = true;
            }
        }
        // otherwise it's new and add it to columns
        else
        {
            m_columns.addElement( dsc );
            bChanges = true;
        }
        return bChanges;
    }

    /**
     * This method creates a view of this table and returns its
     * work name. The view is recreated only if the query obs changed.
     */
    public String convertToView( )
    {
        String   libraryName = null;

        // If the work has already been created (and there are no changes), return the view name.
        if ( m_strWorkName != null && ! redoView )
            return m_strWorkName;

    	// if redo from changes in obs, reset flag
    	redoView = false;

        try
        {
            // PUBLIC_LOC selects the public library. Any other location selects the private one.
            if ( m_iLocation == TableBean.PUBLIC_LOC )
                libraryName = TableBean.PUBLIC_DATA_LIBREF;
            else
                libraryName = TableBean.PRIVATE_DATA_LIBREF;

            MakeView vw = new MakeView( session );
            vw.setOutputType( "view" );
            vw.setQueryObs( queryObs );
            // redoView was cleared before this call, so if it throws, the previous work name, or
            // null, is returned and no retry happens until the obs change again.
            m_strWorkName = vw.create( m_strKey, libraryName, false, m_strKey );
        }
        catch ( Exception e )
        {
            m_messages.addInternalError( "Error converting to view: " + e.getMessage( ) );
            e.printStackTrace( );
        }

        return m_strWorkName;
    }
	
    /**
     *  Returns the work name of this table.
     */
    public String getWorkingName( )
    {
        return m_strWorkName;
    }
  
    /**
     *  Returns a DataSetInterface for this table.
     */
    public DataSetInterface getModelInterface( )
    {
        return getModelInterface( false );
    }
  
    /**
     *  Returns a DataSetInterface for this table. if bForce is
     *  set, create regardless of whether one has been allocated
     *  previously. Previously allocated interfaces returned
     *  if not forcing a creation.
     *  @param bForce Boolean to control whether a previously
     *  allocated interface should be recreated.
     */
    public DataSetInterface getModelInterface( boolean bForce )
    {
        // Reuses the cached interface unless bForce is set or none exists.
        if( m_dataSetInterface == null || bForce )
        {
            // create a dsi for this guy
            try
            {
                HrvInfo.getInstance();
                ConnectionInterface ci = ((HRVDataSource)getDataSource()).getConnectionInterface();
                Rocf comp = ci.getRocf();
                Connection con = ci.getCon();

                // Creates the view first if needed, so setDataSet names a data set that exists.
                String tablename = convertToView( );

                m_dataSetInterface = (DataSetInterface) comp.newInstance( DataSetInterface.class, con );
                m_dataSetInterface.setDataSet( tablename );

            }
            catch( Exception e )
            {
                e.printStackTrace( );
                m_messages.addError( e );
                // A failure leaves null, so callers must check the result.
                m_dataSetInterface= null;
            }
        }
        return m_dataSetInterface;
    }

    /**
     * Determines if DataSetInterface is reachable or not.
     */
    public boolean isValid( )
    {
        boolean isValid = false;

        DataSetInterface dsi = getModelInterface( );
        if( dsi != null )
        {
            // True only when an interface could be obtained. It is closed after the check.
            dsi.close( );
            m_dataSetInterface = null;
            isValid = true;
        }
        return isValid;
    }

    /**
     * Determines if DataSetInterface is reachable and contains a column
     * with this name.
     */
    public boolean isValid( String colName )
    {
        boolean isValid = false;

        DataSetInterface dsi = getModelInterface( );
        if( dsi != null )
        {
            try
            {
                // Only whether this throws matters. An unknown name throws, so the returned index
                // is not used.
                dsi.getColumnIndex( colName );
                isValid = true;
            }
            // if we get bad column name, we will get exception
            catch( IllegalArgumentException e )
            {
                isValid = false;
            }
            catch( TableException e )
            {
                isValid = false;
            }
            dsi.close( );
            m_dataSetInterface = null;
        }
        return isValid;
    }
    
}
