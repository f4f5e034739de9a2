/*
 * Resolves metadata attribute values for a key by looking through layered locations, and writes
 * changes at the caller's own layer. Reads fall back from private (non-admins only) to public to
 * application, and a missing repository counts as no value. The three-argument setter compares the
 * new value with what the lower layers would supply, and removes the entry rather than store a
 * duplicate, so lookups keep inheriting. Each single-location read or write first sets the
 * inherited key and location and then acts on that shared state, which is why those steps are
 * synchronized.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class MetaLookthruBean extends ItemBean
{

	// constructor
	public MetaLookthruBean( HttpSession session ) throws Exception
	{
		super( session );
	}

	/**
	 * Key and location are set before reading because the inherited read acts on whatever was last
	 * selected; synchronized stops another thread from changing the selection between these steps.
	 */
	public synchronized String getAttributeValue( String name, String key, int loc ) throws Exception
	{
		setMetaKey( key );
		setMetaLocation( loc );	
		nextItem();
		return getAttributeValue( name );
	}

	// look through private (non-admin only), public and application locations in turn
	public String getAttributeValue( String name, String key ) throws Exception
	{
		String value     = "";

		if ( !HrvInfo.isUserAdmin( session ) )
		{
			try { value = getAttributeValue( name, key, MetaBean.PRIVATE_LOC ); }
			catch( InvalidRepositoryException irex ) { value = null; }
			if ( value != null )
				return value;				
		}

		try { value = getAttributeValue( name, key, MetaBean.PUBLIC_LOC ); }
		catch( InvalidRepositoryException irex ) { value = null; }
		if ( value != null )
			return value;
				
		// A null from the application layer is returned as is, so callers get null when no layer
		// holds the attribute.
		try { value = getAttributeValue( name, key, MetaBean.APPL_LOC ); }
		catch( InvalidRepositoryException irex ) { value = null; }
		return value;
	}

	public void getAttributeValues( NamedList nvPairs, String key ) throws Exception
	{
		if ( nvPairs == null || nvPairs.length() <= 0 )
			return;

		for ( int i=0; i < nvPairs.length(); i++ )
		{
			// Each name's value is replaced in place with the layered lookup result, which may be
			// null.
			String value = getAttributeValue( nvPairs.getName( i ), key );
			nvPairs.setValue( value, i );
		}
	}

	public synchronized void setAttributeValue( String name, String value, String key, int loc ) throws Exception
	{
		// Non-admins cannot write the application layer; the call returns with no error and no
		// change.
		if ( loc == MetaBean.APPL_LOC && !HrvInfo.isUserAdmin( session ) )
			return;

		if ( value == null )
		{
			removeAttribute( name, key, loc );	
			return;
		}

		setMetaKey( key );
		setMetaLocation( loc );	
		setAttributeValue( name, value );	
		write();
	}

	// store the value only where it differs from what would be inherited from the level below
	public void setAttributeValue( String name, String value, String key ) throws Exception
	{
		String appValue    = null;
		String pubValue    = null;
		String privValue   = null;

		boolean isAdmin = HrvInfo.isUserAdmin( session );

		if ( value == null )
		{
			// Null removes the entry only at the caller's own layer, so a lower-layer value shows
			// through again.
			setAttributeValue( name, null, key, isAdmin ? MetaBean.PUBLIC_LOC : MetaBean.PRIVATE_LOC );
			return;
		}

		if ( !isAdmin )
		{
			try { privValue = getAttributeValue( name, key, MetaBean.PRIVATE_LOC ); }
			catch( InvalidRepositoryException irex ) { privValue = null; }
		}

		try { pubValue = getAttributeValue( name, key, MetaBean.PUBLIC_LOC ); }
		catch( InvalidRepositoryException irex ) { pubValue = null; }


		try { appValue = getAttributeValue( name, key, MetaBean.APPL_LOC ); }
		catch( InvalidRepositoryException irex ) { appValue = null; }

		if ( isAdmin )
		{
			if ( value.equals( pubValue ) )
				return;

			if ( value.equals( appValue ) )
				removeAttribute( name, key, MetaBean.PUBLIC_LOC );
			else
				setAttributeValue( name, value, key, MetaBean.PUBLIC_LOC );
		}
		else
		{
			if ( value.equals( privValue ) )
				return;
			// Example: public holds "blue" and a user sets "blue", so the private entry is removed
			// and the public value is inherited; with no public value, the application value is
			// the one compared.
			if ( pubValue != null && value.equals( pubValue ) ||
				 pubValue == null && value.equals( appValue ) )
				removeAttribute( name, key, MetaBean.PRIVATE_LOC );
			else
				setAttributeValue( name, value, key, MetaBean.PRIVATE_LOC );
		}
	}

	public void setAttributeValues( NamedList nvPairs, String key ) throws Exception
	{
		if ( nvPairs == null || nvPairs.length() <= 0 )
			return;

		for ( int i=0; i < nvPairs.length(); i++ )
			setAttributeValue( nvPairs.getName( i ), (String) (nvPairs.getValue( i )),  key );
	}


	private synchronized void removeAttribute( String name, String key, int loc ) throws Exception
	{
		setMetaKey( key );
		setMetaLocation( loc );	
		// A missing repository at this location holds nothing to remove.
		try { removeAttribute( name ); }
		catch( InvalidRepositoryException irex ) { return; }
		write();	
	}

}
