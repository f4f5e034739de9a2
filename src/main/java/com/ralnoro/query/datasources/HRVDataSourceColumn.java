package com.ralnoro.query.datasources;

import com.ralnoro.hrv.ConnectionInterface;
import com.ralnoro.hrv.HrvInfo;
import com.ralnoro.hrv.MetaBean;
import com.ralnoro.hrv.NamedList;
import com.ralnoro.query.QueryConfiguration;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.table.TableException;

import java.util.Vector;

/**
 * A DataSourceColumn backed by HRV column metadata.
 *
 */
public class HRVDataSourceColumn extends DataSourceColumn implements HRVMetaDataAwareInterface
{
    protected NamedList m_nlAttributes;
    protected HRVDataSourceTable m_parent;
    protected String m_strName;
    protected String m_strLabel;
    protected String m_strFormat;
    protected String m_strInformat;
    protected int m_iType;
    protected int m_iLength;
    
    /**
     * Cursor over m_uniqueValues: m_lastUniqueValueIndex is the next position getNextValueSet
     * returns. m_readThruUniqueValues turns true once a pass reaches the end. m_useUniqueCache
     * keeps the list after a full pass instead of dropping it.
     */
    protected transient boolean m_readThruUniqueValues = false;
    protected transient int m_lastUniqueValueIndex = 0;
    protected transient boolean m_useUniqueCache = true;
    /**
     * Null until first built. Keys are the raw values as text and values are the formatted text,
     * in the order the query returned them.
     */
    protected NamedList m_uniqueValues;

    /**
     *  Creates a column of the given table.
     *  @param parent Parent table
     *  @param strName Column name
     *  @param nlAttributes Attributes for the column
     */
    public HRVDataSourceColumn( HRVDataSourceTable parent, String strName, NamedList nlAttributes)
    {
        m_parent = parent;
        m_strName = strName;

        // resetInfo throws IllegalArgumentException on null attributes, so a column can never be
        // built without an attribute list.
        resetInfo( nlAttributes );
    }

    /**
     *  Returns the parent table for this column.
     */
    public DataSourceTable getParent( ) { return m_parent; }

    /**
     *  @return The column's key, which is its name.
     */
    public String getKey( ) { return m_strName; }

    /**
     *  @returns The column's description.
     */
    public String getDescription( )
    {
        // See if the label is useable. If it is return the label,
        // otherwise return the name.
        if ( m_strLabel != null && ! m_strLabel.equals( "" ) ) return m_strLabel;
        return m_strName;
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
        return null;
    }

    /**
     *  @return Name of this column.
     */
    public String getName( ) { return m_strName; }

    /**
     *  @return Label of this column. May be null.
     */
    public String getLabel( ) { return m_strLabel; }

    /**
     *  @return Fully qualified name, made of the parent table's name and
     *  this column's name, e.g. MYDATA.MYCOLUMN.
     */
    public String getQualifiedName( )
    {
        // Both names are trimmed. A null parent name or column name throws NullPointerException.
        return getParent( ).getName( ).trim( ) + "." + getName( ).trim( );
    }

    /**
     *  @return The length of this column, 0 if unknown or -1 if the
     *  length attribute is not a number.
     */
    public int getLength( ) { return m_iLength; }

    /**
     *  @return The SQL type of the column.
     */
    public int getSqlType( ) { return m_iType; }

    /**
     *  @return The format of the column. This is a SAS format value, such
     *  as $char12. Note that only SAS datasources will make use of
     *  format/informat values.
     */
    public String getFormat( ) { return m_strFormat; }

    /**
     *  @return The informat of the column. This is a SAS format value, such
     *  as $char12. Note that only SAS datasources will make use of
     *  format/informat values.
     */
    public String getInformat( ) { return m_strInformat; }

    /**
     * Help out with conversions to string
     */
    private String obj2String( Object obValue )
    {
        return ( obValue != null ? obValue.toString() : null );
    }

    /**
     * Helps with the compare of values since two nulls are ok, but any other nulls are not.
     */
    private boolean _compare( String strValue1, String strValue2)
    {
        // Two nulls count as equal and one null as unequal. Otherwise the comparison is
        // String.equals, so case matters.
        if( ( strValue1 != null && strValue1.equals( strValue2) )
            || (strValue1 == null && strValue2 == null) )
        {
            return true;
        }
        return false;
    }

    /**
     * Use this method to update attributes after a resume. Returns true
     * if there were changes, otherwise returns false.
     * @param nlAttributes List of updated attributes.
     */
    public boolean resetInfo( NamedList nlAttributes)
    {
        // Each field is compared with its old value before being overwritten, so the result
        // reports any difference. An attribute missing from the list sets its field to null.
        boolean bChanges = false;

        if( nlAttributes == null )
        {
            throw new IllegalArgumentException( "Attributes list must not be null!\n" );
        }

        // set description
        String strVal = obj2String( nlAttributes.getValue( "desc" ) );
        if( !_compare( strVal, m_strLabel ) ) { bChanges = true; }
        m_strLabel = strVal;

        // set format
        strVal = obj2String( nlAttributes.getValue( "format" ) );
        if( !_compare( strVal, m_strFormat ) ) { bChanges = true; }
        m_strFormat = strVal;

        // set informat
        strVal = obj2String( nlAttributes.getValue( "informat" ) );
        if( !_compare( strVal, m_strInformat ) ) { bChanges = true; }
        m_strInformat = strVal;

        // set column type
        // type is determined by the following, first match wins:
        // 1) matching values for Char/Num type in metabridge
        // 2) format value that is not empty
        // 3) default to 0
        strVal = obj2String( nlAttributes.getValue( "type" ) );
        int iType = 0;
        if( "c".equalsIgnoreCase( strVal ) )
        {
            iType = java.sql.Types.CHAR;
        }
        else if( "n".equalsIgnoreCase( strVal ) )
        {
            iType = java.sql.Types.NUMERIC;
        }
        else if( m_strFormat != null && m_strFormat.trim().length() > 0 )
        {
            iType = SasFormatUtil.getNumericSqlType( m_strFormat );
        }
        // An unrecognised type with no format leaves 0, which _createUniqueValueList treats as
        // "use the format text instead".
        if( iType != m_iType ) { bChanges = true; }
        m_iType = iType;

        // set length
        strVal = obj2String( nlAttributes.getValue( "length" ) );
        int iLength;
        try
        {
            // For example "8" gives 8, a missing attribute gives 0, and "8.0", " 8" or "abc" give
            // -1.
            iLength = strVal != null ? Integer.parseInt( strVal) : 0;
        }
        catch (NumberFormatException e)
        {
            iLength = -1;
        }
        if( iLength != m_iLength ) { bChanges = true; }
        m_iLength = iLength;

        // Comparing whole lists also catches entries not copied into fields, such as the "order"
        // value the table adds. It also means the first call from the constructor reports a change
        // unless the list equals null.
        if( !nlAttributes.equals( m_nlAttributes ) )
        {
            bChanges = true;
        }

        m_nlAttributes = nlAttributes;
        return bChanges;
    }


    /**
     * @return Returns a namedlist of distinct values, using the data for the
     * entire table to get the distinct values.
     */
    public NamedList getDistinctValueList( )
    {
        // create worktable and capture unique values, if necessary
        if( m_uniqueValues == null )
        {
            // The list is built once. Later calls reuse it until a non-caching pass drops it.
            _createUniqueValueList( );
            m_lastUniqueValueIndex = 0;
            m_readThruUniqueValues = false;
        }

        return m_uniqueValues != null ? m_uniqueValues : new NamedList( );
    }

    /**
     * @return Returns a vector of distinct values, using the data for the
     * entire table to get the distinct values. This gets values up to
     * the maximum set size of the containing data source.
     */
    public Vector getDistinctValues( )
    {
        return getDistinctValues( m_parent.getDataSource( ).getMaximumSetSize( ) );
    }

    /**
     * @return Returns a vector containing the distinct values from the
     * start of the set, up to the maximum number specified.
     * @param maxDistinct maximum size of vector to return.
     */
    public Vector getDistinctValues( int maxDistinct)
    {
        // Restarts the cursor at the first value. An already built list is reused, not queried
        // again.
        m_lastUniqueValueIndex = 0;
        m_readThruUniqueValues = false;
        return getNextValueSet( maxDistinct);
    }

    /**
     * @return Returns a vector of a given length containing the current
     * position probing the set of distinct values, up to the maximum number
     * specified.
     * It also continues where the last set ended.
     * @param maxDistinct maximum size of vector to return.
     */
    public Vector getNextValueSet( int maxDistinct)
    {
        // create worktable and capture unique values if necessary
        if( m_uniqueValues == null )
        {
            _createUniqueValueList( );
            m_lastUniqueValueIndex = 0;
            m_readThruUniqueValues = false;
        }

        // copy the new vector of values
        Vector vRetVal = new Vector( );
        int count = m_uniqueValues != null ? m_uniqueValues.length( ) : 0;
        // Window from the cursor, clamped to the list size. For example, with 250 values, index
        // 200 and maxDistinct 100, stop becomes 250 and 50 values come back. A zero or negative
        // maxDistinct returns an empty vector without moving the cursor.
        int stop = maxDistinct + m_lastUniqueValueIndex;

        // to protect against ArrayIndexOutOfBounds error
        if( stop > count )
            stop = count;

        while( m_lastUniqueValueIndex < stop )
        {
            vRetVal.addElement( m_uniqueValues.getValue( m_lastUniqueValueIndex ) );
            m_lastUniqueValueIndex++;
        }
        // On reaching the end, the cursor wraps to 0 so the next call starts over from the first
        // value.
        if( stop == count )
        {
            // if we end up caching, cache values the first time through
            // and return those on subsequent calls.
            if( ! m_useUniqueCache )
            {
                // try to clean up the unique values after a complete probe
                m_uniqueValues = null;
            }

            m_lastUniqueValueIndex = 0;
            m_readThruUniqueValues = true;
        }
        return vRetVal;
    }

    /**
     * @return true if there is another value to probe, false if not.
     */
    public boolean isThereAnotherDistinctValue( )
    {
        // in order to minimize probe counts on rocfs, cache unique values
        if( m_useUniqueCache )
        {
            // if we end up caching, cache values the first time through
            // and return those on subsequent calls.
            return ! m_readThruUniqueValues;
        }

        // Without caching, the list is set to null after a complete pass, so this then reports
        // false until a new list is built.
        if ( m_uniqueValues == null )
            return false;

        return ( m_lastUniqueValueIndex < m_uniqueValues.length( ) );
    }

    /**
     * @return True since distinct values are supported.
     */
    public boolean supportsDistinctValues( )
    {
        return true;
    }

    /**
     * This method creates a work table of the unique values containing both
     * the value and the formatted value.
     */
    protected void _createUniqueValueList( )
    {
        // Failures here are only printed to standard error, never thrown. m_uniqueValues is set
        // only once the whole list is read, so after a failure it stays null and a later call
        // tries again.
        ConnectionInterface ci = ((HRVDataSource)m_parent.getDataSource()).getConnectionInterface();
        try
        {
            HrvInfo.getInstance( );

            // hash code in the name protects against name clashes between columns
            String workname = "_wbuvl" + this.hashCode();

            String strFmtNormal;

            // guard against strange datasources with garbage formats
            if( m_iType > 0 )
            {
                // first see if m_itype is set, if so, use that over format
                strFmtNormal = SasFormatUtil.getNormalizedFormat( m_iType );
            }
            else
            {
                strFmtNormal = SasFormatUtil.getNormalizedFormat( m_strFormat );
            }
            String strFmt = strFmtNormal;
            // A non-empty format becomes a format= option on the selected column, so the formatted
            // column read back uses it.
            if( strFmtNormal != null && !strFmtNormal.equals("") )
            {
                strFmt = " format=" + strFmtNormal;
            }

            // default to 10,000 for responsiveness, though more complete data would
            // be good
            int maxInput = QueryConfiguration.getConfigurationInt( "WebAfDataSource.DistinctValues.Inobs.num.notrans", 10000 );

            int maxDistinct = QueryConfiguration.getConfigurationInt( "WebAfDataSource.DistinctValues.Outobs.num.notrans", 250 );

            // inobs limits the rows read from the source and outobs limits the distinct rows
            // written. With the defaults, a column with 400 distinct values in its first 10000
            // rows yields the first 250 in sort order.
            String keepprocs = "outobs=" + maxDistinct + " inobs=" + maxInput;

            m_parent.getQualifiedName( );
            // Reads from the view work name rather than the table key. convertToView creates the
            // view on first use and again after the query obs change.
            String tablename = m_parent.convertToView( );

            String sql = "PROC SQL " + keepprocs + ";"
                         + "CREATE TABLE " + workname + " AS\n"
                         + "SELECT DISTINCT " + m_strName
                         + strFmt
                         + " FROM " + tablename
                         + " ORDER BY " + m_strName + "; QUIT;";

            // Filled locally and stored only after every value is read, so a failure never
            // leaves an empty or partial list cached.
            NamedList nlValues = new NamedList( );

            // run the proc and return the unique values, along with formatted value
            // retrieve connection and rocf from connection info
            Connection con = ci.getCon( );
            Rocf comp = ci.getRocf( );

            // The work table must exist before setDataSet names it, so the SQL runs first.
            m_parent.getDataSource( ).execute( sql );
            com.ralnoro.sasserver.dataset.DataSetInterface dsi = 
                (com.ralnoro.sasserver.dataset.DataSetInterface) comp.newInstance( DataSetInterface.class, con);
            dsi.setDataSet( workname );

            // retrieve unique values
            Object[] oUnformatted = dsi.getColumn( 1 );
            // retrieve formatted values
            String[] sFormatted = dsi.getFormattedColumn( 1 );

            // copy to namedlist
            int iLen = Math.min( oUnformatted.length, sFormatted.length );
            for( int i = 0; i < iLen; ++i )
            {
                nlValues.add( oUnformatted[i].toString( ), sFormatted[i] );
            }
            m_uniqueValues = nlValues;

        }
        // problem with the dataset interface
        catch( IllegalArgumentException e )
        {
            System.err.println( "Failed to create/access dataset: " + e.getMessage( ) );
        }
        // catch things like bad names
        catch( TableException te )
        {
            System.err.println( "Table Exception: " + te.getMessage( ) );
        }
        catch( Exception e )
        {
            System.err.println( "Error: " + e.getMessage( ) );
        }
    }
}
