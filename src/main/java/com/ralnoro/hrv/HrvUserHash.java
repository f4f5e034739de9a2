/*
 * Per-user table kept in the HTTP session; when the session drops it, as on timeout or
 * invalidation, it logs the logoff, removes the user from HrvInfo's records and leaves a timed-out
 * message for that user id.
 */
package com.ralnoro.hrv;

import java.util.Date;
import java.util.Hashtable;

import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionBindingEvent;
import javax.servlet.http.HttpSessionBindingListener;

public class HrvUserHash extends Hashtable implements HttpSessionBindingListener
{

	public void valueBound( HttpSessionBindingEvent event )
	{
	}

	public void valueUnbound( HttpSessionBindingEvent event )
	{
		HttpSession		session = event.getSession();
		if( session != null )
		{
			try
			{
				String userid = (String)get( "USERID" );
	
				HrvInfo.debugOut(
					"---- " + userid + " has been logged off using session " + session.getId() + " at " + new Date());
				// Users flagged DUAL=yes are removed through the dual-user path instead of the
				// normal one.
				String		dual = (String)get( "DUAL" );
				if( dual != null && dual.equalsIgnoreCase( "yes" ))
					HrvInfo.removeUserDual( userid );
				else
					HrvInfo.removeUser( userid );

				VisMsg		vm = VisMsg.getInstance( session );
				HrvInfo.setSessionMsg( userid, vm.getLabel( "TimedOutMsg" ) + " " + new Date() );
			}
			catch( Exception e ) {}
		}
		// The user table is dumped whether or not cleanup above succeeded.
		HrvInfo.dumpUserHashTable();
	}

}	//	Class: HrvUserHash
