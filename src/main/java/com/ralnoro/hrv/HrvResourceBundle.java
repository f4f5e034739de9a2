package com.ralnoro.hrv;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.http.HttpSession;

/**
 * Always loads the named bundle for en_US, whatever the session. One instance per bundle name is
 * cached in the session under "HrvResourceBundle_" plus the name.
 */
public class HrvResourceBundle extends ResourceBundle
{
	private static String defaultBundle = "HrvResourceBundle";
	//	Default instance of this RB
	private ResourceBundle thisRB = null;
	//	HttpSession
	private HttpSession session = null;
	
	private HrvResourceBundle( HttpSession session, String bundleName )
	{
		thisRB = ResourceBundle.getBundle( bundleName, new Locale ("en", "US") );
		this.session = session;
	}

	//	Return the default instance for this bundle
	//	Type = public static
	public static HrvResourceBundle getInstance( HttpSession session )
		throws Exception
	{
		return( getInstance( session, defaultBundle ));
	}

	//	Return the instance for the requested bundle.
	//	Type = public static
	public static HrvResourceBundle getInstance( HttpSession session, String bundleName )
		throws Exception
	{
		HrvResourceBundle	instance = (HrvResourceBundle)HrvInfo.getSessionValue( session, "HrvResourceBundle_" + bundleName );
		//	If the requested bundle has not been initialized, do so now.
		if( instance == null )
		{
			instance = new HrvResourceBundle( session, bundleName );
			HrvInfo.setSessionValue( session, "HrvResourceBundle_" + bundleName, instance );
		}
		return( instance );
	}

	//	Path: com.ralnoro.hrv.HrvResourceBundle.java -> public String hrvGetString( String key )
	//	Get the string matching the specified key from this ResourceBundle
	//	Type = public
	public String hrvGetString( String key )
	{
		try
		{
			return thisRB.getString( key );
		}
		catch( MissingResourceException e )
		{
			// A missing key returns the key itself, so callers get visible text instead of an
			// exception.
			return key;
		}
	}
	
		public Enumeration getKeys()
			{
				return thisRB.getKeys();
		    }

		public Object handleGetObject( String key )
			throws MissingResourceException
			{
				try
				{
					return thisRB.getObject( key );
				}
				catch( MissingResourceException e )
				{
					// Returning null lets ResourceBundle.getObject try the parent bundle and then
					// throw MissingResourceException.
					return null;
				}
			}

}	//	Class: HrvResourceBundle
