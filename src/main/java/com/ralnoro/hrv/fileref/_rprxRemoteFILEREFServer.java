/*
 * Server side of the RMI FILEREF pair: it receives calls through _rprxRemoteFILEREF and passes
 * them to a local FILEREFInterface delegate fetched from the base class. One of the instance
 * methods must run before getDescription or getPathname, because both read mObject. Exceptions
 * from the delegate are not caught here and travel back to the caller after _RemoteObject_exit
 * runs.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.rmi.RMIBaseServer;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.rmi.RemoteException;

// FILEREF is a component used to fully path qualify file references.
public class _rprxRemoteFILEREFServer extends RMIBaseServer implements _rprxRemoteFILEREF
{
  private FILEREFInterface mObject;
  private boolean mTracing;

  public void stop()
  {
    mObject = null;
    mTracing = false;
    super.stop();
  }
  public _rprxRemoteFILEREFServer() throws RemoteException, Exception
  {
    _RMIBaseServer_setReuseSingleDelegate(false);
  }
  public static void main(String[] args)
  {
      // Hands startup to the base class with the component name and its package.
      RMIBaseServer._RMIBaseServer_main("FILEREF","com.ralnoro.hrv.fileref",args);
  }
  public void _RemoteObject_newInstance() throws RemoteException, Exception
  {
      super._RemoteObject_newInstance();
      // Picks up the delegate prepared by the base call above and reads the debug flag into
      // mTracing.
      mObject = (FILEREFInterface) _RMIBaseServer_getDelegate();
      mTracing = _RemoteObject_getDebug();
  }
  public void _RemoteObject_getInstance() throws RemoteException, Exception
  {
      super._RemoteObject_getInstance();
      mObject = (FILEREFInterface) _RMIBaseServer_getDelegate();
      mTracing = _RemoteObject_getDebug();
  }
  /**
   * Empty, so a client's newRemoteObject call returns without doing any work here.
   */
  public void _RemoteConstructor() throws RemoteException
  {
  }
  // Gets the FileReference description property
  public String getDescription() throws ServerBusyTimeoutException
  {
    String result = null;
    Object context = null;
    try
    {
      context = _RemoteObject_enter("getDescription");
      result = mObject.getDescription();
    }
    finally
    {
      _RemoteObject_exit("getDescription", context);
    }
    return (result);
  }
  // Gets a fully qualified path name of the provided path name
  public String getPathname(String filename) throws ServerBusyTimeoutException
  {
    String result = null;
    Object context = null;
    try
    {
      context = _RemoteObject_enter("getPathname");
      result = mObject.getPathname(filename);
    }
    finally
    {
      _RemoteObject_exit("getPathname", context);
    }
    return (result);
  }
}
