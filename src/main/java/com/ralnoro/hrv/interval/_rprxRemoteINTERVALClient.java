/*
 * Client proxy that implements INTERVALInterface over RMI by forwarding each call to a
 * _rprxRemoteINTERVAL stub held in mObject. The stub is fetched from the base client in
 * _RemoteObject_getInstance or _RemoteObject_newInstance, which must run before any call; stop
 * drops it. Calls are bracketed by _RemoteObject_enter and _RemoteObject_exit. An IOException,
 * which includes RemoteException, is broadcast, and the method then returns null.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.ComponentInterface;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.RMIBaseClient;

import java.io.IOException;
import java.rmi.RemoteException;

public class _rprxRemoteINTERVALClient extends RMIBaseClient implements DelegationModelInterface, ComponentInterface, INTERVALInterface {


  // instance variable
  private _rprxRemoteINTERVAL mObject;


  public void stop() {
    // Released before the base stop.
    mObject = null;
    super.stop();
  }

  public void _setRemoteHandle( Object o) {
    // null operation
  }

  // standard methods

  public _rprxRemoteINTERVALClient () {
    // Sets no catalog, only the name, the local class name and single-delegate reuse turned off.
    _RemoteObject_setName ("INTERVAL");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName ("com.ralnoro.hrv.interval.INTERVAL");
  }

  public synchronized void _RemoteObject_getInstance() throws Exception {
    super._RemoteObject_getInstance();
    // Caches the remote stub, which must implement _rprxRemoteINTERVAL or the cast fails.
    mObject =(_rprxRemoteINTERVAL)_RemoteObject_getObject();
  }

  public synchronized void _RemoteObject_newInstance() throws Exception {
    super._RemoteObject_newInstance();
    mObject =(_rprxRemoteINTERVAL)_RemoteObject_getObject();    
  }

  public int _RemoteObject_version () {
    return 12;
  }

  public Class _getDelegateClass() {
    return (null);
  }

  // delegation methods

  public void _RemoteConstructor() throws Exception, RemoteException {

    // NULL operation
  }

  public void newRemoteObject() throws Exception {
    // Runs the remote constructor hook through the stub, so mObject must already be set by an
    // instance call or this throws NullPointerException.
    mObject._RemoteConstructor();
  }

  // interface implementation

  public String  getDescription()  {
    String retVal = null;
    Object handle = null;
    try {
      handle = _RemoteObject_enter("getDescription");


      // RemoteException extends IOException, so remote failures land in the catch below.
      retVal = mObject.getDescription();        
    }
    catch (IOException e) {
      // Broadcasts the exception as it is, not rewrapped, and the method returns null.
      _RemoteObject_broadcast (e);
    }
    finally {
      // Runs on every path; handle is null if enter threw.
      _RemoteObject_exit("getDescription", handle);
    }
    return retVal;

  }


  public String  getInterval(
    String startISO
    ,String endISO
  )

   {
    String retVal = null;
    Object handle = null;
    try {
      handle = _RemoteObject_enter("getInterval");

      // Forwards both strings as given.
      retVal = mObject.getInterval(
                startISO
                ,endISO
              );


    }
    catch (IOException e) {
      _RemoteObject_broadcast (e);
    }
    finally {
      _RemoteObject_exit("getInterval", handle);
    }
    return retVal;

  }


}
