package com.ralnoro.hrv.kpi;

import com.ralnoro.ComponentInterface;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.RMIBaseClient;

import java.io.IOException;
import java.rmi.RemoteException;

/**
 * RMI client proxy; calls go to the remote _rprxRemoteKPI handle, which is null until getInstance
 * or newInstance has run.
 */
public class _rprxRemoteKPIClient extends RMIBaseClient implements KPIInterface, ComponentInterface, DelegationModelInterface
{
	// object handle
	private _rprxRemoteKPI mObject;

	/**
	 * Frees resources no longer needed object.
	 */
	public void stop()
	{
		mObject = null;
		super.stop();
	}

public Class _getDelegateClass(){return null;}



		public void _setRemoteHandle(Object handle) {
		}

public _rprxRemoteKPIClient(){super();

	_RemoteObject_setName("KPI");
	_RemoteObject_setReuseSingleDelegate(false);
	
	_RemoteObject_setLocalName("com.ralnoro.hrv.kpi.KPI");
}

/**
* Gets an instance of the remote object and keeps its handle.
* @throws Exception
*/
public synchronized void _RemoteObject_getInstance()  throws Exception{
		
	super._RemoteObject_getInstance();
	// cast handle to com.ralnoro.hrv.kpi._rprxRemoteKPI type
	mObject = (_rprxRemoteKPI)_RemoteObject_getObject();
	}

/**
* Creates a new instance of the remote object and keeps its handle.
* @throws Exception
*/
	public synchronized void _RemoteObject_newInstance() throws Exception{
		super._RemoteObject_newInstance();
	// cast handle to com.ralnoro.hrv.kpi._rprxRemoteKPI type
	mObject = (_rprxRemoteKPI)_RemoteObject_getObject();
	}

/**
* Returns the proxy version.
*/
public int _RemoteObject_version(){return 12;}


public void _RemoteConstructor() throws Exception, RemoteException{
return;
	}
	
public void newRemoteObject() throws Exception {

		// Needs mObject to be set first; otherwise this throws NullPointerException.
		mObject._RemoteConstructor();
}

	
public String getDescription() {
	String result=null;

	Object ticket = null;

	try {
	 ticket = _RemoteObject_enter("getDescription");
	 result = mObject.getDescription(); 
				}

	catch (IOException e) {

	  // RemoteException is an IOException, so remote failures land here and are broadcast
	  // unwrapped; the method then returns null.
	  _RemoteObject_broadcast(e);
	}
	finally {
	 _RemoteObject_exit("getDescription",ticket);
	}
	
  return result;
                    	}
                    	
public String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3) {
	String result=null;

	Object ticket = null;

	try {
	 ticket = _RemoteObject_enter("retrieveKpi");
	 // p3 goes over RMI as it is, with no byte conversion.
	 result = mObject.retrieveKpi(p0, p1, p2, p3); 
				}

	catch (IOException e) {

	  _RemoteObject_broadcast(e);
	}
	finally {
	 _RemoteObject_exit("retrieveKpi",ticket);
	}
	
  return result;
                    	}}
