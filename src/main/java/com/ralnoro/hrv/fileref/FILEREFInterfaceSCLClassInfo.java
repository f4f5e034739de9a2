/*
 * Static tables holding the description attribute, marked RO, and a one-entry parameter table for
 * getPathname.
 */
package com.ralnoro.hrv.fileref;

// SCL class information for FILEREF
public class FILEREFInterfaceSCLClassInfo
{
  public static final String [][] attributes =
  {
    { "RO","description","description" }
  };
  public static final int[] method_getPathname_parameters =
  {
    1
  };
}
