/*
 * Client proxy for REGISTER that sends each call as a named remote method through an
 * AfRequestInterface utility held in remoteObject. _RemoteObject_getInstance or
 * _RemoteObject_newInstance must run first to set remoteObject and pmode. Each operation clears
 * the argument list, adds a leading null argument with mode 12, adds its inputs with mode pmode,
 * invokes the method by name and reads the result, all between _RemoteObject_enter and
 * _RemoteObject_exit. getDescription instead reads an attribute through the SCL handle. Caught
 * server errors are broadcast, and the method then returns null.
 */
package com.ralnoro.hrv.register;

public class _rprxJ2REGISTER extends com.ralnoro.rmi.J2BaseClient implements REGISTERInterface, com.ralnoro.rmi.DelegationModelInterface
{
  /**
   * Arguments pile up on this object from clearArguments until invokeRemoteMethod. The clear, add,
   * invoke and read steps of one call therefore form a single sequence.
   */
  protected com.ralnoro.net.server.AfRequestInterface remoteObject;
  protected java.lang.String name;
  protected java.lang.String methodName;
  /**
   * This is the mode sent with every caller-supplied argument. It is 11 or 10 after instance
   * setup, and 0 before setup and after stop.
   */
  protected int pmode;

  public void stop()
  {
    remoteObject = null;
    name = null;
    methodName = null;
    pmode = 0;
    super.stop();
  }

  public void _setRemoteHandle(Object anObject)
  {
  }

  /**
   * Constructor
   */
  public _rprxJ2REGISTER()
  {
    _RemoteObject_setCatalog("PROXY.PROXY.REGISTER.CLASS");
    _RemoteObject_setName("REGISTER");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName("com.ralnoro.hrv.register.REGISTER");
  }

  /**
   * _RemoteObject_getInstance
   */
  public void _RemoteObject_getInstance()
      throws Exception
  {
    super._RemoteObject_getInstance();
    // Example: if _RemoteObject_updateParms() returns true, pmode becomes 11, and
    // registerMetabase("p","q") then sends null with 12, "p" with 11 and "q" with 11.
    pmode = _RemoteObject_updateParms() ? 11 : 10;
    remoteObject = (com.ralnoro.net.server.AfRequestInterface) _RemoteObject_getUtility();
  }

  /**
   * _RemoteObject_newInstance
   */
  public void _RemoteObject_newInstance()
      throws Exception
  {
    super._RemoteObject_newInstance();
    pmode = _RemoteObject_updateParms() ? 11 : 10;
    remoteObject = (com.ralnoro.net.server.AfRequestInterface) _RemoteObject_getUtility();
  }

  /**
   * _RemoteObject_version
   */
  public int _RemoteObject_version()
  {
    return 12;
  }

  /**
   * _getDelegateClass
   */
  public Class _getDelegateClass()
  {
      return null;
  }

  /**
   * getDescription
   */
  public String getDescription()
  {
    String ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("getDescription" );
      // This is not a remote method call. The value is read as the character attribute
      // "description", the same name listed in REGISTERInterfaceSCLClassInfo.attributes.
      ret = getCharacterAttributeValue(_RemoteObject_getSCLHandle(), "description");
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      // A ServerBusyTimeoutException is broadcast as it is. A RemoteSasException is first wrapped
      // in an IOException built from its toString text. In both cases ret stays null, and any
      // other exception propagates after exit.
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("getDescription", token);
    }
    return ret;
  }


  /**
   * registerMetabase
   * @param provider variable parameter
   * @param properties variable parameter
   */
  public String registerMetabase(String provider, String properties)
  {
    String ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("registerMetabase" );
      // Clearing first keeps the arguments of an earlier call out of this one.
      remoteObject.clearArguments();
      // The null argument comes first, and the inputs follow in parameter order; the remote method
      // receives them in exactly this order.
      remoteObject.addStringArgument(null, 12);
      remoteObject.addStringArgument(provider, pmode);
      remoteObject.addStringArgument(properties, pmode);
      remoteObject.invokeRemoteMethod("registerMetabase");
      // The result is read only after invokeRemoteMethod returns.
      ret = remoteObject.getStringArgument();
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("registerMetabase", token);
    }
    return ret;
  }


  /**
   * registerMDDB
   * @param location variable parameter
   * @param name variable parameter
   * @param description variable parameter
   */
  public String registerMDDB(String location, String name, String description)
  {
    String ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("registerMDDB" );
      remoteObject.clearArguments();
      remoteObject.addStringArgument(null, 12);
      remoteObject.addStringArgument(location, pmode);
      remoteObject.addStringArgument(name, pmode);
      remoteObject.addStringArgument(description, pmode);
      remoteObject.invokeRemoteMethod("registerMDDB");
      ret = remoteObject.getStringArgument();
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("registerMDDB", token);
    }
    return ret;
  }


  /**
   * createUserDir
   * @param parent variable parameter
   * @param directory variable parameter
   */
  public String createUserDir(String parent, String directory)
  {
    String ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("createUserDir" );
      remoteObject.clearArguments();
      remoteObject.addStringArgument(null, 12);
      remoteObject.addStringArgument(parent, pmode);
      remoteObject.addStringArgument(directory, pmode);
      remoteObject.invokeRemoteMethod("createUserDir");
      ret = remoteObject.getStringArgument();
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("createUserDir", token);
    }
    return ret;
  }


  /**
   * memList
   * @param dirref variable parameter
   */
  public com.ralnoro.collection.hlist.HListInterface memList(String dirref)
  {
    com.ralnoro.collection.hlist.HListInterface ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("memList" );
      remoteObject.clearArguments();
      // memList opens with a null list argument instead of a string one and reads its result with
      // getListArgument, which matches its HListInterface return type.
      remoteObject.addListArgument(null, 12);
      remoteObject.addStringArgument(dirref, pmode);
      remoteObject.invokeRemoteMethod("memList");
      ret = remoteObject.getListArgument();
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("memList", token);
    }
    return ret;
  }


  /**
   * deleteUserDir
   * @param parent variable parameter
   * @param directory variable parameter
   */
  public String deleteUserDir(String parent, String directory)
  {
    String ret = null;
    Object token = null;
    try
    {
      token = _RemoteObject_enter("deleteUserDir" );
      remoteObject.clearArguments();
      remoteObject.addStringArgument(null, 12);
      remoteObject.addStringArgument(parent, pmode);
      remoteObject.addStringArgument(directory, pmode);
      remoteObject.invokeRemoteMethod("deleteUserDir");
      ret = remoteObject.getStringArgument();
    }
    catch (com.ralnoro.rmi.ServerBusyTimeoutException sbte)
    {
      _RemoteObject_broadcast(sbte);
    }
    catch (com.ralnoro.net.server.RemoteSasException rse)
    {
      _RemoteObject_broadcast(new java.io.IOException(rse.toString()));
    }
    finally
    {
      _RemoteObject_exit("deleteUserDir", token);
    }
    return ret;
  }

}
