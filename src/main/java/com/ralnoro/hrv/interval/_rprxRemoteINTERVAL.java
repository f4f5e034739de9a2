/*
 * RMI remote interface for INTERVAL: the two business calls plus _RemoteConstructor, all declaring
 * RemoteException, implemented by the server class and called by the RMI client proxy.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.rmi.RMIBaseInterface;

import java.rmi.RemoteException;

public interface _rprxRemoteINTERVAL extends RMIBaseInterface  {


  public String  getDescription() throws  RemoteException ;

  public String  getInterval(
    String startISO
    ,String endISO

  ) throws  RemoteException ;

  /**
   * Called by the client's newRemoteObject on the remote object.
   */
  public void _RemoteConstructor() throws Exception, RemoteException;
}
