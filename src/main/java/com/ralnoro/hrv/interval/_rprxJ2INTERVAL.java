/*
 * Client proxy that implements INTERVALInterface over a J2BaseClient connection without a CORBA
 * stub. getDescription reads the description attribute through the SCL handle. getInterval
 * marshals its arguments into the AfRequestInterface utility and invokes the remote method by
 * name. _RemoteObject_getInstance or _RemoteObject_newInstance must run first to set remoteObject
 * and pmode, and stop resets them. A server-busy timeout is broadcast unchanged, a
 * RemoteSasException is wrapped as an IOException, and in either case the method returns null.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.net.server.AfRequestInterface;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.J2BaseClient;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.io.IOException;

public class _rprxJ2INTERVAL extends J2BaseClient implements INTERVALInterface, DelegationModelInterface  {


  protected String name;
  protected AfRequestInterface remoteObject;
  protected String methodName;
  /**
   * Parameter mode attached to each input string: 11 or 10, chosen when the instance is obtained.
   */
  protected int pmode;


  public void stop() {

    remoteObject = null;
    // Chained assignment sets both name and methodName to null.
    name =
    methodName = null;
    pmode = 0;

    super.stop();

  }

  public void _setRemoteHandle (Object o) {
    // null operation
  }

  // standard methods

  public _rprxJ2INTERVAL ()
 {
    _RemoteObject_setCatalog ("PROXY.PROXY.INTERVAL.CLASS");
    _RemoteObject_setName ("INTERVAL");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName ("com.ralnoro.hrv.interval.INTERVAL");
  }

  public void _RemoteObject_getInstance() throws Exception {
    super._RemoteObject_getInstance();

    // Picks 11 when _RemoteObject_updateParms() returns true, otherwise 10.
    pmode = _RemoteObject_updateParms() ? 11 : 10;
    
    // The utility object must implement AfRequestInterface, otherwise the cast fails.
    remoteObject = (AfRequestInterface) _RemoteObject_getUtility();

  }

  public void _RemoteObject_newInstance() throws Exception {
    super._RemoteObject_newInstance();

    pmode = _RemoteObject_updateParms() ? 11 : 10;
    
    remoteObject = (AfRequestInterface) _RemoteObject_getUtility();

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


      // Reads the attribute by its lower-case name through the SCL handle instead of through the
      // request object.
      retVal = (String)getCharacterAttributeValue( _RemoteObject_getSCLHandle(), "description");


    }
    catch (ServerBusyTimeoutException e) {
      // The timeout exception is broadcast as it is, while a RemoteSasException below is rewrapped
      // as IOException text.
      _RemoteObject_broadcast (e);
    }
    catch (RemoteSasException e) {
      _RemoteObject_broadcast (new IOException(e.toString()));
    }
    finally {
      // Always runs, with a null handle if enter failed.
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


      // Clears arguments left by an earlier call, since the same remoteObject is reused across
      // calls.
      remoteObject.clearArguments();

      // return value slot
      remoteObject.addStringArgument( null, 12);
      // Input strings follow the return slot in declaration order, each with the mode set at
      // instance time, while the slot itself uses the fixed mode 12.
      remoteObject.addStringArgument( startISO, pmode);
      remoteObject.addStringArgument( endISO, pmode);
      remoteObject.invokeRemoteMethod( "getInterval");

      // Reads the result back from the argument list after the invocation.
      retVal = remoteObject.getStringArgument();


    }
    catch (ServerBusyTimeoutException e) {
      _RemoteObject_broadcast (e);
    }
    catch (RemoteSasException e) {
      _RemoteObject_broadcast (new IOException(e.toString()));
    }
    finally {
      _RemoteObject_exit("getInterval", handle);
    }
    return retVal;

  }




}
