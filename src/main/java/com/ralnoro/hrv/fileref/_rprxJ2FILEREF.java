/*
 * Client proxy that carries FILEREF calls over a request channel instead of a typed delegate.
 * Either instance method must run first: it fixes pmode from _RemoteObject_updateParms and caches
 * the request utility in remoteObject, which getPathname needs. getDescription reads the attribute
 * through the object's SCL handle, while getPathname builds an argument list, invokes the remote
 * method by name and reads back a string. Both methods bracket the work with enter and exit and
 * hand failures to _RemoteObject_broadcast.
 */
package com.ralnoro.hrv.fileref;

import com.ralnoro.net.server.AfRequestInterface;
import com.ralnoro.net.server.RemoteSasException;
import com.ralnoro.rmi.DelegationModelInterface;
import com.ralnoro.rmi.J2BaseClient;
import com.ralnoro.rmi.ServerBusyTimeoutException;

import java.io.IOException;

// FILEREF is a component used to fully path qualify file references.
public class _rprxJ2FILEREF extends J2BaseClient implements FILEREFInterface, DelegationModelInterface
{
  protected AfRequestInterface remoteObject;
  protected String name;
  protected String methodName;
  protected int pmode;

  public void stop()
  {
    remoteObject = null;
    name = null;
    methodName = null;
    pmode = 0;
    super.stop();
  }
  public void _setRemoteHandle(Object oParams)  { }
  public _rprxJ2FILEREF() 
  {
    _RemoteObject_setCatalog("PROXY.PROXY.FILEREF.CLASS");
    _RemoteObject_setName("FILEREF");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName("com.ralnoro.hrv.fileref.FILEREF");
  }
  public void _RemoteObject_getInstance() throws Exception
  {
      super._RemoteObject_getInstance();
      // pmode is 11 when _RemoteObject_updateParms returns true and 10 otherwise; it is the mode
      // sent with the filename argument.
      pmode = (_RemoteObject_updateParms()) ? 11 : 10;
      remoteObject = (AfRequestInterface) _RemoteObject_getUtility();
  }
  public void _RemoteObject_newInstance() throws Exception
  {
      super._RemoteObject_newInstance();
      pmode = (_RemoteObject_updateParms()) ? 11 : 10;
      remoteObject = (AfRequestInterface) _RemoteObject_getUtility();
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
      result = getCharacterAttributeValue(_RemoteObject_getSCLHandle(), "description");
    }
    catch (ServerBusyTimeoutException e)
    {
      // A busy timeout is broadcast as is, while a RemoteSasException is rewrapped as an
      // IOException holding its message text; either way the result stays null unless the
      // broadcast throws.
      _RemoteObject_broadcast(e);
    }
    catch (RemoteSasException e)
    {
      _RemoteObject_broadcast(new IOException(e.toString()));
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
      // The argument list is cleared first so arguments from an earlier call are not sent again; a
      // null argument with mode 12 is added before the filename.
      remoteObject.clearArguments();
      remoteObject.addStringArgument(null, 12);
      remoteObject.addStringArgument(filename, pmode);
      remoteObject.invokeRemoteMethod("getPathname");
      result = remoteObject.getStringArgument();
    }
    catch (ServerBusyTimeoutException e)
    {
      _RemoteObject_broadcast(e);
    }
    catch (RemoteSasException e)
    {
      _RemoteObject_broadcast(new IOException(e.toString()));
    }
    finally
    {
      _RemoteObject_exit("getPathname", context);
    }
    return (result);
  }
}
