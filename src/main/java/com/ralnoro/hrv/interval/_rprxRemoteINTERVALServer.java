/*
 * RMI server object that receives INTERVAL calls and forwards them to a local INTERVALInterface
 * implementation, which RMIBaseServer supplies as its delegate. main starts the server through
 * _RMIBaseServer_main with the name INTERVAL and the package as library. The delegate and the
 * debug flag are fetched in _RemoteObject_newInstance or _RemoteObject_getInstance, which must run
 * before calls arrive; stop clears both. Each call is wrapped in _RemoteObject_enter and
 * _RemoteObject_exit, and exceptions pass straight to the caller.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.rmi.RMIBaseServer;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.rmi.RemoteException;

public class _rprxRemoteINTERVALServer extends RMIBaseServer implements _rprxRemoteINTERVAL  {


  private INTERVALInterface mObject;
  /**
   * Debug flag read from _RemoteObject_getDebug when the instance is set up.
   */
  private boolean mTracing;

  public void stop() {
    mObject = null;
    mTracing  = false;
    super.stop();
  }

  public _rprxRemoteINTERVALServer () throws RemoteException, Exception {
    // Turns off reuse of a single delegate, as the client proxies also do.
    _RMIBaseServer_setReuseSingleDelegate(false);
  }

  public static void main (String[] args) {
    String name = "INTERVAL";
    String lib = "com.ralnoro.hrv.interval";
    RMIBaseServer._RMIBaseServer_main (name, lib, args);
  }

  public void _RemoteObject_newInstance() throws RemoteException, Exception {

    super._RemoteObject_newInstance();    

    // The base delegate must implement INTERVALInterface, otherwise the cast fails.
    mObject = (INTERVALInterface)_RMIBaseServer_getDelegate(); // impl.

    // Save the debug level.

      mTracing =  _RemoteObject_getDebug();

  }

  public void _RemoteObject_getInstance() throws RemoteException, Exception {

    super._RemoteObject_getInstance();    

    mObject = (INTERVALInterface)_RMIBaseServer_getDelegate(); // impl.

    // Save the debug level.

      mTracing =  _RemoteObject_getDebug();

  }

  /**
   * Server side of the client's newRemoteObject, and it does nothing.
   */
  public void _RemoteConstructor() throws RemoteException  {
    // null operation
  }

  // interface implementation

  public String getDescription()
    throws ServerBusyTimeoutException
   {
    String retVal = null;
    Object handle = null;
    try {
      // There is no catch block, so exceptions from enter or the delegate reach the RMI caller
      // while exit still runs.
      handle = _RemoteObject_enter ("getDescription");


      retVal = mObject.getDescription();

    }
    finally {
      _RemoteObject_exit("getDescription", handle);
    }
    return retVal;
  }


  public String getInterval(
    String startISO
    ,String endISO
  ) throws ServerBusyTimeoutException


   {
    String retVal = null;
    Object handle = null;
    try {
      handle = _RemoteObject_enter ("getInterval");


      // Forwards both strings unchanged to the delegate.
      retVal = mObject.getInterval(
                startISO
                ,endISO
              );

    }
    finally {
      // Runs whether or not the delegate call succeeds; handle is null if enter threw.
      _RemoteObject_exit("getInterval", handle);
    }
    return retVal;
  }


}
