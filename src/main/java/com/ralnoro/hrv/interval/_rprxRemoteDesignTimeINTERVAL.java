package com.ralnoro.hrv.interval;

import com.ralnoro.ComponentInterface;
import com.ralnoro.rmi.RemoteDesignTimeBaseClient;

/**
 * Design-time proxy that answers from locally stored values instead of calling a server.
 */
public class _rprxRemoteDesignTimeINTERVAL extends RemoteDesignTimeBaseClient implements ComponentInterface, INTERVALInterface
{
  /**
   * static version identifier
   */
  static final long serialVersionUID = 4392522388994828023L ;

  //  remote proxies:
  //   1. first element is "J2" naming convention
  String m_proxy1  = "com.ralnoro.hrv.interval._rprxJ2INTERVAL";
  //   2. last element is "R" naming convention
  String m_proxy2 =  "com.ralnoro.hrv.interval._rprxRSCLINTERVAL";
  //  end remote proxies

  public _rprxRemoteDesignTimeINTERVAL ()
  {
    _RemoteObject_setCatalog ("PROXY.PROXY.INTERVAL.CLASS");
    _RemoteObject_setName ("INTERVAL");

  }

  public int _RemoteObject_version ()
  {
    return 12;
  }

  public Object clone() throws CloneNotSupportedException
  {
    // Cloning is always refused.
    throw new CloneNotSupportedException ();
  }


  // interface implementation


  public String getDescription()
  {

    // The key is the attribute name, a dot, and the value's class name:
    // "Description.java.lang.String".
    return (String) _getValue(
    "Description" + "." + "java.lang.String" );

  } //  end getDescription

  public String getInterval( String startISO, String endISO)
  {

   return null;

  } //  end getInterval

} //  end  _rprxRemoteDesignTimeINTERVAL
