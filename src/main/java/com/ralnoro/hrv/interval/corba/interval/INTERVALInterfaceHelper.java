/*
 * Converts between CORBA object references and INTERVALInterface. narrow either checks or assumes
 * the remote type, then wraps the reference's delegate in a _portable_stub_INTERVALInterface. read
 * and write move references through portable streams, and insert and extract do the same through
 * an Any tagged with the interface TypeCode. The TypeCode is built once from id() and cached in
 * _type.
 */
package com.ralnoro.hrv.interval.corba.interval;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

public abstract class INTERVALInterfaceHelper {
    private static TypeCode _type = null;

    public static INTERVALInterface narrow(org.omg.CORBA.Object obj) {
        return narrow(obj, false);
    }

    public static INTERVALInterface read(InputStream _input){
        return narrow(_input.read_Object(),true);
    }

    public static void write(OutputStream out,INTERVALInterface obj){
        out.write_Object(obj);
    }

    public static void insert(Any a,INTERVALInterface obj){
        OutputStream out = a.create_output_stream();
        write(out,obj);
        a.read_value(out.create_input_stream(),type());
    }

    public static INTERVALInterface extract(Any a){
        if(!a.type().equal(type())){
            throw new BAD_TYPECODE();
        }
        return read(a.create_input_stream());
    }

    public static TypeCode type(){
        // Built lazily on first use without synchronization, so two threads may each build an
        // equal TypeCode.
        if(_type == null){
            _type = _orb().create_interface_tc(id(),"INTERVALInterface");
        }
        return _type;
    }

    public static String id(){
        return "DCE:7a180a23-8ffe-11d5-87d3-00c04f363436:1";
    }

    private static ORB _orb(){
        return ORB.init();
    }

    private static INTERVALInterface narrow(org.omg.CORBA.Object obj,boolean is_a){
        if(obj == null){
            return null;
        } else if(obj instanceof INTERVALInterface){
            return (INTERVALInterface)obj;
        } else if(!is_a && !obj._is_a(id())){
            return null;
        }
        _portable_stub_INTERVALInterface stub = new _portable_stub_INTERVALInterface();
        stub._set_delegate(((ObjectImpl)obj)._get_delegate());
        return (INTERVALInterface) stub;
    }
}
