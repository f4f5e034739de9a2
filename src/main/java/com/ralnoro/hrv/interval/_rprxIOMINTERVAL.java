/*
 * Client proxy that implements INTERVALInterface by forwarding calls to a CORBA INTERVAL object
 * obtained from IOMBaseClient. _RemoteObject_getInstance or _RemoteObject_newInstance must run
 * before any business call, because they cache the remote object in mObject; stop clears it. Each
 * call is bracketed by _RemoteObject_enter and _RemoteObject_exit. An IOException is broadcast
 * rather than thrown, and the method then returns null.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.IOMBaseClient;

import java.io.IOException;

public class _rprxIOMINTERVAL extends IOMBaseClient implements DelegationModelInterface, INTERVALInterface  {


  /**
   * CORBA reference used by both business methods; null until an instance call and again after
   * stop.
   */
  protected com.ralnoro.hrv.interval.corba.interval.INTERVALInterface mObject;
  /**
   * Class of the CORBA interface, loaded lazily and shared by all instances.
   */
  static Class delegateInterfaceClass;

  // static methods

  static Class classForName (String name) {
    try {
      return (Class.forName(name));
    }
    catch (ClassNotFoundException e) {
      // Turns a missing class into an Error, so callers need no checked handling.
      throw new NoClassDefFoundError (e.getMessage());
    }
  }


  public void stop() {
    // Drops the reference before the base class stops.
    mObject = null;
    super.stop();
  }

  // delegation methods

  public Class _getDelegateInterfaceClass() {
    // Loads the class on first use and keeps it in the static field for later calls.
    return (delegateInterfaceClass == null) ? (delegateInterfaceClass = classForName("com.ralnoro.hrv.interval.corba.interval.INTERVALInterface")) : delegateInterfaceClass;
  }

  public void  _setRemoteHandle( Object o) {
    // null operation
  }

  // standard methods

  public _rprxIOMINTERVAL ()
 {
    // Registers the catalog, name and local class name with the base client, and turns off reuse
    // of a single delegate.
    _RemoteObject_setCatalog ("PROXY.PROXY.INTERVAL.CLASS");
    _RemoteObject_setName ("INTERVAL");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName ("com.ralnoro.hrv.interval.INTERVAL");
  }

  public synchronized void _RemoteObject_getInstance() throws Exception {
    super._RemoteObject_getInstance();
    // The base call must set up the object first, and the cast fails if the object is not the
    // CORBA INTERVAL interface.
    mObject = (com.ralnoro.hrv.interval.corba.interval.INTERVALInterface)_RemoteObject_getObject();


  }

  public synchronized void _RemoteObject_newInstance() throws Exception {
    super._RemoteObject_newInstance();
    mObject = (com.ralnoro.hrv.interval.corba.interval.INTERVALInterface)_RemoteObject_getObject();


  }

  public int _RemoteObject_version () {
    return 12;
  }

  public Class _getDelegateClass() {
    return (null);
  }

  // interface implementation

  public String  getDescription()
   {
    String retVal = null;
    Object handle = null;
    try {
      handle = _RemoteObject_enter("getDescription");


      // The interface's getDescription maps to the CORBA description attribute.
      retVal = mObject.description();    

    }
    catch (IOException e) {
      // Rewraps the failure as a new IOException carrying only its text, after which the method
      // returns null.
      _RemoteObject_broadcast (new IOException(e.toString()));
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


      // Passes both ISO strings unchanged to the remote call.
      retVal = mObject.getInterval( startISO , endISO  );    

    }
    catch (IOException e) {
      _RemoteObject_broadcast (new IOException(e.toString()));
    }
    finally {
      _RemoteObject_exit("getInterval", handle);
    }
    return retVal;
  }



}
