/*
 * Client proxy that forwards FILEREF calls to a delegate of the corba FILEREFInterface type.
 * Either _RemoteObject_getInstance or _RemoteObject_newInstance must run before any call: each
 * lets the base class set up the remote object and then caches it in mObject, which both call
 * methods use. Each call is bracketed by _RemoteObject_enter and _RemoteObject_exit. An
 * IOException from the delegate goes to _RemoteObject_broadcast instead of to the caller.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.IOMBaseClient;

import java.io.IOException;

// FILEREF is a component used to fully path qualify file references.
public class _rprxIOMFILEREF extends IOMBaseClient implements FILEREFInterface, DelegationModelInterface
{
  // Reference to delegate object.
  protected com.ralnoro.hrv.fileref.corba.fileref.FILEREFInterface mObject;

  public void stop()
  {
    // The delegate is cleared before the base shutdown, so it stays null until an instance method
    // fills it again.
    mObject = null;
    super.stop();
  }
  public Class _getDelegateInterfaceClass()
  {
    // Loads the delegate interface class once and keeps it in a static field shared by every
    // instance.
    if (fileRefInterfaceClass == null)
    {
      fileRefInterfaceClass = classForName("com.ralnoro.hrv.fileref.corba.fileref.FILEREFInterface");
    }
    return (fileRefInterfaceClass);
  }
  public void _setRemoteHandle(Object oParams)  { }
  public _rprxIOMFILEREF() 
  {
    _RemoteObject_setCatalog("PROXY.PROXY.FILEREF.CLASS");
    _RemoteObject_setName("FILEREF");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName("com.ralnoro.hrv.fileref.FILEREF");
  }
  public synchronized void _RemoteObject_getInstance() throws Exception
  {
      super._RemoteObject_getInstance();
      mObject = (com.ralnoro.hrv.fileref.corba.fileref.FILEREFInterface) _RemoteObject_getObject();
  }
  public synchronized void _RemoteObject_newInstance() throws Exception
  {
      super._RemoteObject_newInstance();
      mObject = (com.ralnoro.hrv.fileref.corba.fileref.FILEREFInterface) _RemoteObject_getObject();
  }
  public int _RemoteObject_version()  { return 12; }
  public Class _getDelegateClass()  { return null; }
  // Gets the FileReference description property
  public String getDescription()
  {
    String result = null;
    Object context = null;
    try
    {
      context = _RemoteObject_enter("getDescription");
      result = mObject.description();
    }
    catch (IOException e)
    {
      // Only the message text of the original exception is kept; unless the broadcast throws, the
      // method then returns null.
      _RemoteObject_broadcast(new IOException(e.toString()));
    }
    finally
    {
      // Runs even when the call fails, so enter is matched by an exit with the context it
      // returned, or with null if enter itself threw.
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
      _RemoteObject_broadcast(new IOException(e.toString()));
    }
    finally
    {
      _RemoteObject_exit("getPathname", context);
    }
    return (result);
  }
  static Class classForName(String className)
  {
    try
    {
      return Class.forName(className);
    }
    catch (ClassNotFoundException e)
    {
      // Turns the checked exception into an Error so static callers need no throws clause; only
      // the message is carried over.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }
  static Class fileRefInterfaceClass;
}
