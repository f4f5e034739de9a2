// Stand-in for the outside library class com.ralnoro.iom.SASIOMDefs.OctetSeqHelper: puts a byte sequence
// into a CORBA Any and takes it out (used by the corba ImplBase/portable stubs of KPI and REGISTER,
// which run only over an ORB; the IOM proxies here call the ties directly).
package com.ralnoro.iom.SASIOMDefs;

import org.omg.CORBA.Any;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.TypeCode;

public class OctetSeqHelper {
    public OctetSeqHelper() { }

    public static byte[] extract(Any any) {
        org.omg.CORBA.portable.InputStream in = any.create_input_stream();
        byte[] b = new byte[in.read_ulong()];
        in.read_octet_array(b, 0, b.length);
        return b;
    }

    public static void insert(Any any, byte[] value) {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        out.write_ulong(value.length);
        out.write_octet_array(value, 0, value.length);
        any.read_value(out.create_input_stream(), type());
    }

    public static TypeCode type() {
        ORB orb = ORB.init();
        return orb.create_sequence_tc(0, orb.get_primitive_tc(TCKind.tk_octet));
    }
}
