package com.ralnoro.hrv.kpi;

import com.ralnoro.ComponentInterface;
import com.ralnoro.collection.hlist.HListInterface;

/**
 * <p>
 *  <ul>
 *    <li>Catalog Name: PROXY.PROXY.KPI.CLASS</li>
 *    <li>Actual Name: KPI</li>
 *  </ul>
 *
 */
public interface KPIInterface extends ComponentInterface
{
	/**
	 * Same catalog name that the proxies pass to _RemoteObject_setCatalog; the proxies use their
	 * own literals, so change them together.
	 */
	String contextClasspath = "PROXY.PROXY.KPI.CLASS";

  	/**
	 * Returns the values of the attribute description.
	 * 
	 *  <dl>
	 *  <dt><b>Access mode</b></dt>
	 *  <dd>Read-Only</dd>
	 *  </dl>
   *
   */
	public String getDescription();
	/** 
	 * Calls the SCL method retrieveKpi.
	 */
  public java.lang.String retrieveKpi(java.lang.String p0, java.lang.String p1, java.lang.String p2, HListInterface p3);
}
