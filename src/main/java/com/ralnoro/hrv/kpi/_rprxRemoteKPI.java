/*
 * RMI remote contract between the KPI client and server proxies: a remote constructor hook plus
 * getDescription and retrieveKpi, each able to throw RemoteException.
 */
package com.ralnoro.hrv.kpi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.rmi.RMIBaseInterface;

import java.rmi.RemoteException;

public interface _rprxRemoteKPI extends RMIBaseInterface
{
	public void _RemoteConstructor() throws Exception, RemoteException;
  
	
 	public String getDescription()
 	 throws RemoteException;
  
	
 	public String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3)
 	 throws RemoteException;
  
}
