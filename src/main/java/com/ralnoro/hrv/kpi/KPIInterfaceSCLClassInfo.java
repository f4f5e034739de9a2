package com.ralnoro.hrv.kpi;

/**
 * Arrays that describe the attributes and methods of the SCL class.
 */
public class KPIInterfaceSCLClassInfo
{

  /**
   * One entry per retrieveKpi parameter, so four entries for p0 to p3.
   */
  public static final int[] method_retrieveKpi_parameters = {1,1,1,1}; 

  // attribute array: one row per attribute
  public static final String[][] attributes = {
    {"RO", "description", "description"}
  }; 
}
