package com.ralnoro.hrv.register;

/**
 * Per-method parameter metadata, with one entry for each argument in the order of the interface
 * signature.
 */
public class REGISTERInterfaceSCLClassInfo 
{
  /**
   * SCL class attribute parameter data
   */
  public static final String[][] attributes = {
      {"RO", "description", "description"}
    };
  /**
   * registerMetabase
   */
  public static final int[] method_registerMetabase_parameters = new int[] {
      1, // provider
      1 // properties
    };
  /**
   * registerMDDB
   */
  public static final int[] method_registerMDDB_parameters = new int[] {
      1, // location
      1, // name
      1 // description
    };
  /**
   * createUserDir
   */
  public static final int[] method_createUserDir_parameters = new int[] {
      1, // parent
      1 // directory
    };
  /**
   * memList
   */
  public static final int[] method_memList_parameters = new int[] {
      1 // path
    };
  /**
   * deleteUserDir
   */
  public static final int[] method_deleteUserDir_parameters = new int[] {
      1, // parent
      1 // directory
    };
}
