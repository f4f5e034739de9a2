/*
 * Streamable box holding one INTERVALInterface reference so it can be passed as an out or inout
 * argument. _read, _write and _type all delegate to INTERVALInterfaceHelper, so the marshalling
 * rules live in one place.
 */
package com.ralnoro.hrv.interval.corba.interval;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class INTERVALInterfaceHolder implements Streamable {
    public INTERVALInterface value;

    public INTERVALInterfaceHolder(){
    }

    public INTERVALInterfaceHolder(INTERVALInterface value_){
        value = value_;
    }

    public void _read(InputStream _input){
        value = INTERVALInterfaceHelper.read(_input);
    }

    public void _write(OutputStream _output){
        INTERVALInterfaceHelper.write(_output,value);
    }

    public TypeCode _type(){
        return INTERVALInterfaceHelper.type();
    }
}
