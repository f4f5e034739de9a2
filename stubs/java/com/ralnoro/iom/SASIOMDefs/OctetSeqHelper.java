// Stand-in for the outside library class com.ralnoro.iom.SASIOMDefs.OctetSeqHelper (skeleton: to be filled).
package com.ralnoro.iom.SASIOMDefs;

public class OctetSeqHelper {
    public OctetSeqHelper() { }
    public static byte[] extract(org.omg.CORBA.Any p0) { throw new UnsupportedOperationException("OctetSeqHelper.extract"); }
    public static void insert(org.omg.CORBA.Any p0, byte[] p1) { throw new UnsupportedOperationException("OctetSeqHelper.insert"); }
    public static org.omg.CORBA.TypeCode type() { throw new UnsupportedOperationException("OctetSeqHelper.type"); }
}
