/*
 * Wraps a FILEREFInterface reference so it can be passed as an out or inout value, leaving stream
 * reading, writing and TypeCode lookup to FILEREFInterfaceHelper.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

import org.omg.CORBA.TypeCode;

public final class FILEREFInterfaceHolder implements org.omg.CORBA.portable.Streamable
{
   /**
    * Public and mutable: _read overwrites it, and it stays null when the no-argument constructor
    * is used.
    */
   public FILEREFInterface value;

   public FILEREFInterfaceHolder()
   {
   }

   public FILEREFInterfaceHolder(FILEREFInterface value)
   {
      this.value = value;
   }

   public void _read(org.omg.CORBA.portable.InputStream i)
   {
      value = FILEREFInterfaceHelper.read(i);
   }

   public void _write(org.omg.CORBA.portable.OutputStream o)
   {
      FILEREFInterfaceHelper.write(o, value);
   }

   public TypeCode _type()
   {
      return FILEREFInterfaceHelper.type();
   }

} // class FILEREFInterfaceHolder
