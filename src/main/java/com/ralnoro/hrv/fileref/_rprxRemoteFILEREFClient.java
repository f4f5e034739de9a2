/*
 * RMI client proxy that forwards FILEREF calls to a remote object of the _rprxRemoteFILEREF type.
 * Either instance method must run before any call, since each caches the base class's remote
 * object in mObject. newRemoteObject then asks that remote object to run its constructor step.
 * Both call methods bracket the remote call with enter and exit.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.ComponentInterface;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.RMIBaseClient;

import java.io.IOException;
import java.rmi.RemoteException;

// FILEREF is a component used to fully path qualify file references.
public class _rprxRemoteFILEREFClient extends RMIBaseClient implements FILEREFInterface, ComponentInterface, DelegationModelInterface
{
  private _rprxRemoteFILEREF mObject;

  public void stop()
  {
    mObject = null;
    super.stop();
  }
  public void _setRemoteHandle(Object oParams)  { }
  public _rprxRemoteFILEREFClient() 
  {
    _RemoteObject_setName("FILEREF");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName("com.ralnoro.hrv.fileref.FILEREF");
  }
  public synchronized void _RemoteObject_getInstance() throws Exception
  {
      super._RemoteObject_getInstance();
      mObject = (_rprxRemoteFILEREF) _RemoteObject_getObject();
  }
  public synchronized void _RemoteObject_newInstance() throws Exception
  {
      super._RemoteObject_newInstance();
      mObject = (_rprxRemoteFILEREF) _RemoteObject_getObject();
  }
  public int _RemoteObject_version()  { return 12; }
  public Class _getDelegateClass()  { return null; }
  /**
   * Empty on the client side; the remote counterpart is reached through newRemoteObject.
   */
  public void _RemoteConstructor() throws Exception, RemoteException
  {
  }
  public void newRemoteObject() throws Exception
  {
    // Requires mObject to have been set by _RemoteObject_getInstance or _RemoteObject_newInstance
    // first.
    mObject._RemoteConstructor();
  }
  // Gets the FileReference description property
  public String getDescription()
  {
    String result = null;
    Object context = null;
    try
    {
      context = _RemoteObject_enter("getDescription");
      result = mObject.getDescription();
    }
    catch (IOException e)
    {
      // RemoteException is a subclass of IOException, so remote failures land here and are
      // broadcast unchanged, not rewrapped; the method then returns null unless the broadcast
      // throws.
      _RemoteObject_broadcast(e);
    }
    finally
    {
      _RemoteObject_exit("getDescription", context);
    }
    return (result);
  }
  // Gets a fully qualified path name of the provided path name
  public String getPathname(String filename)
  {
    String result = null;
    Object context = null;
    try
    {
      context = _RemoteObject_enter("getPathname");
      result = mObject.getPathname(filename);
    }
    catch (IOException e)
    {
      _RemoteObject_broadcast(e);
    }
    finally
    {
      _RemoteObject_exit("getPathname", context);
    }
    return (result);
  }
}
