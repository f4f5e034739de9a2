package com.ralnoro.hrv.register;

/**
 * Design-time proxy: the description comes from stored values, and every operation returns null
 * without contacting a server.
 */
public class _rprxRemoteDesignTimeREGISTER extends com.ralnoro.rmi.RemoteDesignTimeBaseClient implements REGISTERInterface, com.ralnoro.ComponentInterface
{
  /**
   * Serialization version UID
   */
  static final long serialVersionUID = 4392522388994828023L;

  /**
   * Runtime proxy class names, held as strings rather than class references.
   */
  String m_proxy1 = "com.ralnoro.hrv.register._rprxJ2REGISTER";
  String m_proxy2 = "com.ralnoro.hrv.register._rprxRSCLREGISTER";

  /**
   * Constructor
   */
  public _rprxRemoteDesignTimeREGISTER()
  {
    _RemoteObject_setCatalog("PROXY.PROXY.REGISTER.CLASS");
    _RemoteObject_setName("REGISTER");
  }

  /**
   * _RemoteObject_version
   */
  public int _RemoteObject_version()
  {
    return 12;
  }

  /**
   * clone
   */
  public Object clone() throws CloneNotSupportedException
  {
    // Cloning is always refused.
    throw new CloneNotSupportedException();
  }

  /**
   * getDescription
   */
  public String getDescription()
  {
    // The lookup key combines the property name with its Java type.
    Object ret = _getValue("Description.java.lang.String");
    return (String)ret;
  }


  /**
   * registerMetabase
   * @param provider variable parameter
   * @param properties variable parameter
   */
  public String registerMetabase(String provider, String properties)
  {
    // Operations do nothing at design time and always return null.
    return null;
  }


  /**
   * registerMDDB
   * @param location variable parameter
   * @param name variable parameter
   * @param description variable parameter
   */
  public String registerMDDB(String location, String name, String description)
  {
    return null;
  }


  /**
   * createUserDir
   * @param parent variable parameter
   * @param directory variable parameter
   */
  public String createUserDir(String parent, String directory)
  {
    return null;
  }


  /**
   * memList
   * @param dirref variable parameter
   */
  public com.ralnoro.collection.hlist.HListInterface memList(String dirref)
  {
    return null;
  }


  /**
   * deleteUserDir
   * @param parent variable parameter
   * @param directory variable parameter
   */
  public String deleteUserDir(String parent, String directory)
  {
    return null;
  }

}
