/*
 * Generates the SQL text for a table reference, depending on a masking flag. With masking on, it
 * uses the view created by the table's HRVDataSourceTable, plus an optional alias; with masking
 * off, it uses the inherited SAS generation. The table key is only stored and returned.
 */
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.Table;

import java.util.Hashtable;

public class HRVSqlLogic extends SasSqlLogic
{

    protected boolean m_bMasking = false;
    protected String m_tableKey = null;
    
    public HRVSqlLogic( Query q, Hashtable ht )
    {
        super( q, ht );
    }

    public HRVSqlLogic( SqlProperties props )
    {
        super( props );
    }

    public HRVSqlLogic( )
    {
    }

    public void initProperties( SqlProperties props )
    {
        super.initProperties( props );
        System.out.println( "QRS: DEBUGGING - HRVSqlLogic in effect!" );
    }

    public void setMasking( boolean b )
    {
        m_bMasking = b;
    }

    public boolean getMasking( )
    {
        return m_bMasking;
    }

    public void setTableKey( String m_tableKey2 )
    {
        m_tableKey = m_tableKey2;
    }
    
    public String getTableKey( )
    {
        return m_tableKey;
    }


    protected String genSQLForTable( Table tab )
    {
        // A null table yields an empty string instead of an exception.
        if ( tab == null )
            return "";

        String strSQL = "";
        if ( m_bMasking )
        {
            // With masking on, the data source table must be an HRVDataSourceTable or the cast
            // fails. The cached view name is reused unless the query obs have changed.
            strSQL = ((HRVDataSourceTable) tab.getDataSourceTable( )).convertToView( );
            String alias = tab.getCorrelationName( );
            // An alias such as "T1" produces "<view> AS " plus genIdentifier("T1"). A null or
            // empty alias adds nothing.
            if ( alias != null && alias.length( ) > 0 )
                strSQL += " AS " + genIdentifier( alias );
        }
        else
        {
            strSQL = super.genSQLForTable( tab );
        }
        
        return strSQL;
    }

}
