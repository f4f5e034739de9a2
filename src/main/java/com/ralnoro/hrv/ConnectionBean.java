/*
 * Metadata bean for connection entries whose storage path comes from the "connections"
 * configuration value. Entries use the connection tag and keys prefixed with "cn". The servers
 * sub-list is read from the current entry. One ServerBean is shared across calls and re-pointed by
 * getServerAttributes.
 */
package com.ralnoro.hrv;

import java.util.List;

import javax.servlet.http.HttpSession;

public class ConnectionBean extends MetaBean {
	private static String CONNECTION_TAG = "connection";
	private static String CONNECTION_PREFIX = "cn";
	private static String CONNECTIONS_TAG = "connections";
	private static String SERVERS_TAG = "servers";
	
	private ServerBean serverBean = null;

	public ConnectionBean( HttpSession ses ) { 
		super( ses );
		String fileName = (String)HrvInfo.getConfigValue( CONNECTIONS_TAG );
		setWarehousePath( fileName );
		serverBean = new ServerBean( session );
	} 

	/**
	 * @return java.lang.String
	 */
	public final String getMetaTag() {
		return CONNECTION_TAG;
	}

	/**
	 * @return java.lang.String
	 */
	public final String getMetaKeyPrefix() {
		return CONNECTION_PREFIX;
	}

	/**
	 * @return List
	 */

	public final List getServers() throws Exception {
		return getMetaSubList( SERVERS_TAG ).values();
	}

	/**
	 * @return NamedList
	 */

	public final NamedList getServerAttributes( String serverKey ) throws Exception  {
		// This moves the shared serverBean to the given key, so getServerBean callers see that
		// server afterwards.
		serverBean.setMetaKey(serverKey);
		return serverBean.getAttributes();
	}
	
	/**
	 * @return ServerBean
	 */

	public final ServerBean getServerBean( ) {
		return serverBean;
	}
}
