package com.ralnoro.hrv.interval;

 /**
  * Static metadata: description is the only attribute and is read-only; getInterval has one
  * parameter entry per argument, in order.
  */
 public class INTERVALInterfaceSCLClassInfo {


  // attributes[i]
  //  attributes[i][0] ... access type: RW, RO, WO
  //  attributes[i][1] ... attribute name
  //  attributes[i][2] ... override name
  public final static String[][] attributes = {
    {"RO" ,"description"  ,"description" }
  };

  // method info


  public final static int[]  method_getInterval_parameters =

  {
    0x00000001
    ,0x00000001
  };



} // end INTERVALInterfaceSCLClassInfo
