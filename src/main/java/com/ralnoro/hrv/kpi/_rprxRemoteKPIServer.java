package com.ralnoro.hrv.kpi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.RMIBaseServer;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.rmi.RemoteException;

/**
 * RMI server side; forwards each call to the local KPI delegate set by newInstance or getInstance.
 */
public class _rprxRemoteKPIServer extends RMIBaseServer implements _rprxRemoteKPI
{
	private KPIInterface mObject;
	private boolean mTracing;


	/**
	 * Frees resources no longer needed object.
	 */
	public void stop()
	{
		mObject = null;
		mTracing = false;
		super.stop();
	}

public _rprxRemoteKPIServer() throws RemoteException, Exception{super();
         _RMIBaseServer_setReuseSingleDelegate(false);
}





public static void main(String[] args) {
        // Starts the server for the KPI class in package com.ralnoro.hrv.kpi, passing the command-line
        // arguments.
        RMIBaseServer._RMIBaseServer_main("KPI", "com.ralnoro.hrv.kpi", args);
}


/**
* Get a new instance of a com.ralnoro.hrv.kpi.KPI.
* @throws <code>RemoteException</code>
* @throws Exception
*/
public void _RemoteObject_newInstance() throws RemoteException, Exception {
	
	super._RemoteObject_newInstance();
	

	// cast handle to com.ralnoro.hrv.kpi.KPIInterface type
	mObject = (KPIInterface)_RMIBaseServer_getDelegate();
	
	// The debug setting is read again on each new or fetched instance.
	mTracing = _RemoteObject_getDebug();

	
}

/**
* Gets an instance of com.ralnoro.hrv.kpi.KPI.
* @throws <code>RemoteException</code>
* @throws Exception
*/
public void _RemoteObject_getInstance() throws RemoteException, Exception{
	super._RemoteObject_getInstance();
	

	// cast handle to com.ralnoro.hrv.kpi.KPIInterface type
	mObject = (KPIInterface)_RMIBaseServer_getDelegate();
	
	mTracing = _RemoteObject_getDebug();

	}


public void _RemoteConstructor() throws RemoteException{
return;
	}


 	public String getDescription()
 	throws ServerBusyTimeoutException {
		Object ticket1 = null;
		Object ticket2 = null;

		try {
			
			ticket2 = null;
			// If enter throws, exit still runs with a null ticket.
			ticket2 = _RemoteObject_enter("getDescription");
			

		// Exit runs in finally after the delegate's call, including when that call throws.
		return mObject.getDescription(); 
	
			}
			finally {
			 // release the object so that it markable for recycle
			  _RemoteObject_exit("getDescription", ticket2);
			 }

  }


	
 	public String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3)
 	throws ServerBusyTimeoutException {
		Object ticket1 = null;
		Object ticket2 = null;

		try {
			
			ticket2 = null;
			ticket2 = _RemoteObject_enter("retrieveKpi");
			

		return mObject.retrieveKpi(p0, p1, p2, p3); 
	
			}
			finally {
			 // release the object so that it markable for recycle
			  _RemoteObject_exit("retrieveKpi", ticket2);
			 }

  }


}
