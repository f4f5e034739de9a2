package com.ralnoro.hrv.kpi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.IOMBaseClient;

import java.io.IOException;

/**
 * <p>
 *  <ul>
 *    <li>Catalog Name: PROXY.PROXY.KPI.CLASS</li>
 *    <li>Actual Name: KPI</li>
 *  </ul>
 *
 */

public class _rprxIOMKPI extends IOMBaseClient implements com.ralnoro.hrv.kpi.KPIInterface, DelegationModelInterface
{

	
	// object handle
	protected com.ralnoro.hrv.kpi.corba.kpi.KPIInterface mObject;
	
	
	/**
	 * Frees resources no longer needed object.
	 */
	public void stop()
	{
		// Cleared first; a call made after stop throws NullPointerException until an instance is
		// fetched again.
		mObject = null;
		super.stop();
	}

/**
 * The class is looked up once and then cached in the static field.
 */
static Class kpiInterfaceClass;public Class _getDelegateInterfaceClass(){return kpiInterfaceClass == null ? kpiInterfaceClass = classForName("com.ralnoro.hrv.kpi.corba.kpi.KPIInterface") : kpiInterfaceClass;}



		public void _setRemoteHandle(Object handle) {
		}

public _rprxIOMKPI(){super();


	_RemoteObject_setCatalog("PROXY.PROXY.KPI.CLASS");
	_RemoteObject_setName("KPI");
	_RemoteObject_setReuseSingleDelegate(false);
	
	_RemoteObject_setLocalName("com.ralnoro.hrv.kpi.KPI");
}

/**
* Gets an instance of the remote object and keeps its handle.
* @throws Exception
*/
public synchronized void _RemoteObject_getInstance()  throws Exception{
		
	// The handle exists only after the base call, so mObject is set afterwards.
	super._RemoteObject_getInstance();
	// cast handle to com.ralnoro.hrv.kpi.corba.kpi.KPIInterface type
	mObject = (com.ralnoro.hrv.kpi.corba.kpi.KPIInterface)_RemoteObject_getObject();
	}

/**
* Creates a new instance of the remote object and keeps its handle.
* @throws Exception
*/
	public synchronized void _RemoteObject_newInstance() throws Exception{
		super._RemoteObject_newInstance();
	// cast handle to com.ralnoro.hrv.kpi.corba.kpi.KPIInterface type
	mObject = (com.ralnoro.hrv.kpi.corba.kpi.KPIInterface)_RemoteObject_getObject();
	}

/**
* Returns the proxy version.
*/
public int _RemoteObject_version(){return 12;}

public Class _getDelegateClass(){return null;}

public String getDescription() {
	String result=null;

	Object ticket = null;

	try {
	 // If enter throws, ticket stays null and exit still runs with null.
	 ticket = _RemoteObject_enter("getDescription");
	 result = mObject.description(); 
				}

	catch (IOException e) {

	  // Failures are broadcast, not thrown, so the caller gets null.
	  _RemoteObject_broadcast(new IOException(e.toString()));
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
	// The CORBA method takes the list as bytes, so p3 is converted before the call.
	byte[] pp3 = HListToByteArray(p3);
	result = mObject.retrieveKpi(p0, p1, p2, pp3); 
				}

	catch (IOException e) {

		_RemoteObject_broadcast(new IOException(e.toString()));
	}
	finally {
	 _RemoteObject_exit("retrieveKpi",ticket);
	}
	
  return result;
                    	}
	
  /**
   * Loads a class by name, rethrowing a missing class as NoClassDefFoundError.
   */
  static Class classForName (String className)
  {
    try {
    	
      return Class.forName (className);
      
    } catch (ClassNotFoundException cnfe) {
      // Turns the checked exception into an Error so the method can be used inside an expression.
      throw new NoClassDefFoundError(cnfe.getMessage());
    }
  }
}
