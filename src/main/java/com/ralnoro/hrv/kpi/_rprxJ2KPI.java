/*
 * Client proxy for the KPI class that talks to the server through an AfRequestInterface request
 * handle. _RemoteObject_getInstance or _RemoteObject_newInstance must run first to obtain that
 * handle and the argument mode. getDescription reads the description attribute, and retrieveKpi
 * marshals its four arguments and reads back a string. Each call is bracketed by
 * _RemoteObject_enter and _RemoteObject_exit, and failures are broadcast rather than thrown,
 * leaving the result null.
 */
package com.ralnoro.hrv.kpi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.net.server.AfRequestInterface;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.J2BaseClient;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.io.IOException;

/**
 * <p>
 *  <ul>
 *    <li>Catalog Name: PROXY.PROXY.KPI.CLASS</li>
 *    <li>Actual Name: KPI</li>
 *  </ul>
 *
 */


public class _rprxJ2KPI extends J2BaseClient implements com.ralnoro.hrv.kpi.KPIInterface, DelegationModelInterface
{
	// request handle
	protected AfRequestInterface remoteObject;
	protected String name, methodName;
	protected int pmode;


		public void stop() {
		remoteObject=null;
		name=null;
		methodName=null;
		pmode=0;
		super.stop();
	}


		public void _setRemoteHandle(Object handle) {
		}

public _rprxJ2KPI(){super();


	_RemoteObject_setCatalog("PROXY.PROXY.KPI.CLASS");
	_RemoteObject_setName("KPI");
	_RemoteObject_setReuseSingleDelegate(false);
	
	_RemoteObject_setLocalName("com.ralnoro.hrv.kpi.KPI");

}

/**
* Gets an instance of the remote object and keeps its request handle.
* @throws Exception
*/
  public void _RemoteObject_getInstance()  throws Exception{
		
	super._RemoteObject_getInstance();
	
	
	// Argument mode used for every caller argument: 11 when _RemoteObject_updateParms() is true,
	// otherwise 10.
	pmode = (_RemoteObject_updateParms())? 11:10;
	// cast handle to com.ralnoro.net.server.AfRequestInterface type
	remoteObject = (AfRequestInterface)_RemoteObject_getUtility();
	}

/**
* Creates a new instance of the remote object and keeps its request handle.
* @throws Exception
*/
	public void _RemoteObject_newInstance() throws Exception{
		super._RemoteObject_newInstance();
	
	
	pmode = (_RemoteObject_updateParms())? 11:10;
	// cast handle to com.ralnoro.net.server.AfRequestInterface type
	remoteObject = (AfRequestInterface)_RemoteObject_getUtility();
	}

/**
* Returns the proxy version.
*/
public int _RemoteObject_version(){return 12;}

public Class _getDelegateClass(){return null;}

public String getDescription() {
	String result=null;
	String temp;

	Object ticket = null;

	try {
	 ticket = _RemoteObject_enter("getDescription");
	 temp = getCharacterAttributeValue(_RemoteObject_getSCLHandle(),"description");
            result = temp;

				}

	catch (ServerBusyTimeoutException e) {
      // Busy timeouts are broadcast unchanged, while server exceptions are wrapped in IOException;
      // in either case the method returns null.
      _RemoteObject_broadcast(e);
	}

	catch (RemoteSasException e) {
		_RemoteObject_broadcast(new IOException(e.toString()));
	}
	finally {
	 // Runs even when enter threw, so exit may receive a null ticket.
	 _RemoteObject_exit("getDescription",ticket);
	}
	
  return result;
                    	}
                    	
public String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3) {
	String result=null;

	Object ticket = null;

	try {
	 ticket = _RemoteObject_enter("retrieveKpi");
	// Clears arguments left from any previous call on the shared handle before new ones are added.
	remoteObject.clearArguments();
               // The caller's four arguments follow this fixed first entry in declaration order,
               // and reordering them changes what the server receives.
               remoteObject.addStringArgument(null, 12);
               remoteObject.addStringArgument(p0, pmode);
               remoteObject.addStringArgument(p1, pmode);
               remoteObject.addStringArgument(p2, pmode);
               remoteObject.addListArgument(p3, pmode);
 remoteObject.invokeRemoteMethod("retrieveKpi");
               // Read only after invokeRemoteMethod returns; if that call throws, result stays
               // null.
               result = remoteObject.getStringArgument();
				}

	catch (ServerBusyTimeoutException e) {
      _RemoteObject_broadcast(e);
	}

	catch (RemoteSasException e) {
		_RemoteObject_broadcast(new IOException(e.toString()));
	}
	finally {
	 _RemoteObject_exit("retrieveKpi",ticket);
	}
	
  return result;
                    	}}
