package com.ralnoro.hrv.kpi;

import com.ralnoro.ComponentInterface;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.RemoteDesignTimeBaseClient;

/**
 * Design-time proxy: values come from stored properties, and no remote call is made.
 */
public class _rprxRemoteDesignTimeKPI extends RemoteDesignTimeBaseClient implements KPIInterface, ComponentInterface
{
	// class serial versionUID
	static final long serialVersionUID = 4392522388994828023L;
	
	
String m_proxy1 = "com.ralnoro.hrv.kpi._rprxJ2KPI";
String m_proxy2 = "com.ralnoro.hrv.kpi._rprxRSCLKPI";

		/**
	 * Construct an object with its name set to  KPI
	 * and catalog set to PROXY.PROXY.KPI.CLASS.
	 */
	public _rprxRemoteDesignTimeKPI(){super();
	
	_RemoteObject_setCatalog("PROXY.PROXY.KPI.CLASS");
	_RemoteObject_setName("KPI");
	}
	
/**
* Returns the proxy version.
*/
public int _RemoteObject_version(){return 12;}

public Object clone() throws CloneNotSupportedException {
		// Always throws; instances cannot be copied.
		throw new CloneNotSupportedException();
}


public String getDescription(){
	// Read from the stored property, which is keyed by name and type.
	return (String)_getValue("Description.java.lang.String");
}
	
public String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3){
	// Returns null for every input.
	return null;
}
}
