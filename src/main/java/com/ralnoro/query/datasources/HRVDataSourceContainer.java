package com.ralnoro.query.datasources;

import com.ralnoro.hrv.ExplorerCustomize;
import com.ralnoro.hrv.ItemBean;
import com.ralnoro.hrv.NamedList;
import com.ralnoro.hrv.TableBean;
import com.ralnoro.query.models.ExpressionConstants;

import javax.servlet.http.HttpSession;

/**
 *  Class to encapsulate information about an HRVDataSource.
 */
public class HRVDataSourceContainer extends DataSourceContainer
    implements ExpressionConstants
{

    protected String m_strName;
    protected String m_strDesc;
    protected int m_location;
    // All children
    protected DataSourceContainerList m_allChildren;
    // My children
    protected DataSourceContainerList m_myChildren;
    protected DataSourceContainer m_parent;
    /**
     * The constructor stores the same object here and in m_parent, since the parent container is
     * the data source.
     */
    protected HRVDataSource m_datasource;
    /**
     * Passed to TableBean and ExplorerCustomize in _refresh, which need the HTTP session.
     */
    protected HttpSession session = null;

    public static final String HRV_TYPE = "Table";


    /**
     *  Constructor
     *  @param session Current HTTP session.
     *  @param parent Parent to this data source container.
     *  @param lType Location of this container.
     *  @param strName Name of this data source container.
     *  @param strDesc Description of this data source container.
     */
    public HRVDataSourceContainer( HttpSession session, HRVDataSource parent, int lType, String strName,String strDesc )
    {
        this.session = session;
        m_parent = parent;
        m_location = lType;
        m_strName = strName;
        m_strDesc = strDesc;
        m_allChildren = new DataSourceContainerList( );
        m_myChildren = new DataSourceContainerList( );
        m_datasource = parent;
    }

    /**
     *  Does nothing.
     */
    public void initialize( )
    {
    }

    /**
     * Errors are reported to the data source's message handler and printed, not rethrown.
     */
    public void refresh( )
    {
        try
        {
            _refresh( );
        }
        catch( Exception e )
        {
            m_datasource.getMessageHandler( ).addError( e );
            e.printStackTrace( );
        }

    }

    /**
     *  @return Name of this container.
     */
    public String getName( )
    {
        return m_strName;
    }

    /**
     *  @return Description of this container.
     */
    public String getDescription( )
    {
        return m_strDesc;
    }

    /**
     *  @return Qualified name, which is the same as the name.
     */
    public String getQualifiedName( )
    {
        return getName( );
    }

    /**
     *  Returns the parent container to this container.
     */
    public DataSourceContainer getParent( )
    {
        return m_parent;
    }

    /**
     *  @return Number of items in this container. This
     *  include both containers and tables.
     */
    public int getItemCount( )
    {
        // Counts all children, not only m_myChildren.
        return getItems( ).size( );
    }

    /**
     *  @return Names of items in this container. This
     *  include both containers and tables.
     */
    public String[] getItemNames( )
    {
        DataSourceContainerList lst = getItems( );
        int len = lst.size( );
        String[] strItems = new String[len];
        for ( int i = 0; i < len; i++ )
        {
            strItems[i] = lst.elementAt( i ).getName( );
        }
        return strItems;
    }

    /**
     *  Returns a list of items in this container.
     */
    public DataSourceContainerList getItems( )
    {
        return m_allChildren;
    }

    /**
     * Clears the child lists and adds a child table for each
     * table at this container's location.
     */
    protected void _refresh() throws Exception
    {

	    // The lists are replaced rather than cleared. A list obtained earlier from getItems keeps
	    // its old contents.
	    m_allChildren = new DataSourceContainerList();
        m_myChildren = new DataSourceContainerList();

	    ItemBean bean = new TableBean(session);

        bean.setMetaLocation( m_location);
		bean.setMetaKey("");
		bean.resetMetaList();

        bean.setMetaFilter("");

        ExplorerCustomize ec = ExplorerCustomize.getInstance(session);
        ec.setLocation(m_location);
        // Forces ExplorerCustomize to list tables. The case-insensitive check skips setType when
        // the type is already table.
        if(  ! ec.getType().equalsIgnoreCase("table") )
        {
            ec.setType("table");
        }

        ec.setShowAll(); // show all tables, even hidden ones
        NamedList nlItems = ec.getItems();

        for( int i = 0; i< nlItems.size(); i++ )
	    {
            bean.setMetaKey( nlItems.getName( i ) );
            bean.getAttributeValue( "desc" );
            bean.getCurrentKey(  );
            bean.getAttributeValue( "image" );
            bean.getAttributeValue( "rundate" );
            m_allChildren.addElement( new HRVDataSourceTable( session, this, bean.getCurrentKey( ), m_location ) );
        }

    }

    /**
     *  @return List of my items in this container.
     */
    public DataSourceContainerList getMyItems( )
    {
        return m_myChildren;
    }

    /**
     *  @return list of items in this container.
     *  @param bAll boolean to include all items.
     */
    public DataSourceContainerList getItems( boolean bAll )
    {
        // True selects all children and false selects only m_myChildren.
        return bAll ? m_allChildren : m_myChildren;
    }   
    
    public int getLocation( )
    {
    	return m_location;
    }

}
