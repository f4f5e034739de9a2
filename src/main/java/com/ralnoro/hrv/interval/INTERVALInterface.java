/*
 * Declares the component contract implemented by the INTERVAL proxies: a description getter and
 * getInterval, which takes two strings and returns one.
 */
package com.ralnoro.hrv.interval;

import com.ralnoro.ComponentInterface;

public interface INTERVALInterface extends ComponentInterface {


  /**
   * Same catalog string that several proxy constructors pass to _RemoteObject_setCatalog.
   */
  String contextClasspath="PROXY.PROXY.INTERVAL.CLASS";


  String getDescription()
  ;


  String getInterval(
    String startISO
    ,String endISO
  ) ;

} // end INTERVALInterface
