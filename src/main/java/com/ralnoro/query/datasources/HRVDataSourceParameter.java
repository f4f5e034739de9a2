/*
 * Builds a parameter from a user prompt's metadata. The constructor takes the prompt's key as the
 * name and its "desc" attribute as the label, and maps the one-letter "type" attribute to a
 * java.sql.Types code; the getters then return these values as stored. Format and informat are
 * never assigned in this class.
 */
package com.ralnoro.query.datasources;

import com.ralnoro.hrv.UserPromptBean;

import java.sql.Types;

public class HRVDataSourceParameter extends DataSourceParameter
{
    protected String m_strName;
    protected String m_strLabel;
    protected String m_strFormat;
    protected String m_strInformat;
    /**
     * Stays Types.OTHER when the prompt has no type attribute or its value is not C, N, D or T.
     */
    protected int m_sqlType = Types.OTHER;
    /**
     * Transient, so after deserialization the parent is null until it is set again.
     */
    protected transient DataSourceContainer m_parent;

    /**
     *  Creates an empty parameter.
     */
    public HRVDataSourceParameter( )
    {
    }

    /**
     *  Creates a parameter from a user prompt.
     */
    public HRVDataSourceParameter( DataSourceContainer parent, UserPromptBean prb ) throws Exception
    {
    	this( );
        m_parent = parent;
        m_strName = prb.getMetaKey( );
        m_strLabel = prb.getAttributeValue( "desc" );
        String strType = prb.getAttributeValue( "type" );

        if (strType != null)
        {
            // Trimming and upper-casing let loose values match; for example " n" becomes "N" and
            // maps to Types.NUMERIC.
            strType = strType.trim( ).toUpperCase( );
            	
            if ( "C".equals( strType ) )
                m_sqlType = Types.CHAR;
            else if ( "N".equals( strType ) )
                m_sqlType = Types.NUMERIC;
            else if ( "D".equals( strType ) )
                m_sqlType = Types.DATE;
            else if ( "T".equals( strType ) )
                m_sqlType = Types.TIME;
        }
    }

    public DataSourceContainer getParent( )
    {
        return m_parent;
    }
	
    public String getName( )
    {
        return m_strName;
    }

    public String getQualifiedName( )
    {
        return getName( );
    }

    public String getLabel( )
    {
        return m_strLabel;
    }

    public String getFormat( )
    {
        return m_strFormat;
    }

    public String getInformat( )
    {
        return m_strInformat;
    }

    public int getSqlType( )
    {
        return m_sqlType;
    }

}
