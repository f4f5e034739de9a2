/*
 * Client proxy for REGISTER that forwards each call to a CORBA REGISTERInterface object held in
 * mObject. _RemoteObject_getInstance or _RemoteObject_newInstance must run first, because they
 * fetch that object from the base class; stop clears it again. Every operation wraps its remote
 * call between _RemoteObject_enter and _RemoteObject_exit. On an IOException it broadcasts the
 * error and returns null. getDescription maps to the remote description operation.
 */
package com.ralnoro.hrv.register;

public class _rprxIOMREGISTER extends com.ralnoro.rmi.IOMBaseClient implements REGISTERInterface, com.ralnoro.rmi.DelegationModelInterface
{
   /**
    * Null until _RemoteObject_getInstance or _RemoteObject_newInstance runs, and null again after
    * stop. The operations use it with no null check.
    */
   protected com.ralnoro.hrv.register.corba.register.REGISTERInterface mObject;

  public void stop()
  {
    mObject = null;
    super.stop();
  }

    static Class registerInterfaceClass;

  public Class _getDelegateInterfaceClass()
  {
      // Loads the CORBA interface class on the first call and caches it. A missing class surfaces
      // as the NoClassDefFoundError thrown by classForName.
      return (registerInterfaceClass == null) ? (registerInterfaceClass = classForName("com.ralnoro.hrv.register.corba.register.REGISTERInterface")) : registerInterfaceClass;
    }

  public void _setRemoteHandle(Object anObject)
  {
  }

  /**
   * Constructor
   */
  public _rprxIOMREGISTER()
  {
    _RemoteObject_setCatalog("PROXY.PROXY.REGISTER.CLASS");
    _RemoteObject_setName("REGISTER");
    _RemoteObject_setReuseSingleDelegate(false);
    _RemoteObject_setLocalName("com.ralnoro.hrv.register.REGISTER");
  }

  /**
   * _RemoteObject_getInstance
   */
  public synchronized void _RemoteObject_getInstance()
      throws Exception
  {
    super._RemoteObject_getInstance();
    // Taken from the base class after its own setup. The cast fails with ClassCastException if
    // that object does not implement the CORBA REGISTERInterface.
    mObject = (com.ralnoro.hrv.register.corba.register.REGISTERInterface) _RemoteObject_getObject();
  }

  /**
   * _RemoteObject_newInstance
   */
  public synchronized void _RemoteObject_newInstance()
      throws Exception
  {
    super._RemoteObject_newInstance();
    // As in _RemoteObject_getInstance, mObject is refreshed from _RemoteObject_getObject after the
    // base call.
    mObject = (com.ralnoro.hrv.register.corba.register.REGISTERInterface) _RemoteObject_getObject();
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
      // The token returned by _RemoteObject_enter goes back to _RemoteObject_exit in the finally
      // block, so exit runs whether the call returns or throws. If enter itself throws, exit runs
      // with a null token.
      token = _RemoteObject_enter("getDescription" );
      ret = mObject.description();
    }
    catch (java.io.IOException ioe)
    {
      // The IOException is rebuilt from its toString text alone and broadcast rather than thrown,
      // so the caller gets null in place of a result.
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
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
      ret = mObject.registerMetabase(provider, properties);
    }
    catch (java.io.IOException ioe)
    {
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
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
      ret = mObject.registerMDDB(location, name, description);
    }
    catch (java.io.IOException ioe)
    {
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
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
      ret = mObject.createUserDir(parent, directory);
    }
    catch (java.io.IOException ioe)
    {
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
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
      // ByteArrayToHList converts the remote memList result into the HListInterface that this
      // interface returns.
      ret = ByteArrayToHList(mObject.memList(dirref));
    }
    catch (java.io.IOException ioe)
    {
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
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
      ret = mObject.deleteUserDir(parent, directory);
    }
    catch (java.io.IOException ioe)
    {
      _RemoteObject_broadcast(new java.io.IOException(ioe.toString()));
    }
    finally
    {
      _RemoteObject_exit("deleteUserDir", token);
    }
    return ret;
  }


  /**
   * Turns ClassNotFoundException into the unchecked NoClassDefFoundError, so the method can be
   * used inside an expression with no throws clause. Only the original message is kept.
   */
  static Class classForName(String cname) 
  { 
	  try
	  {
		  return Class.forName(cname); 
	  }
	  catch (ClassNotFoundException e)
	  {
		  throw new NoClassDefFoundError(e.getMessage());
	  }
  } 

}
