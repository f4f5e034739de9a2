/*
 * Converts between generic CORBA references, streams and Any values and the FILEREFInterface type.
 * narrow asks the remote object with _is_a whether it supports this type before wrapping the
 * reference's delegate in a new portable stub. read skips that check and wraps whatever reference
 * the stream holds. The interface TypeCode is built once from id() on first use and kept in a
 * static field, which insert, extract and the holder class all use.
 */
package com.ralnoro.hrv.fileref.corba.fileref;

import org.omg.CORBA.TypeCode;

abstract public class FILEREFInterfaceHelper
{
   /**
    * Cached TypeCode, null until type() first runs.
    */
   private static TypeCode _type = null;

   public static FILEREFInterface narrow(org.omg.CORBA.Object obj)
   {
      return (FILEREFInterface)narrow(obj, false);
   }

   public static FILEREFInterface read(org.omg.CORBA.portable.InputStream is)
   {
      // Passes true so the remote _is_a round trip is skipped and the reference is wrapped without
      // a type check.
      return (FILEREFInterface)narrow(is.read_Object(), true);
   }

   public static void write(org.omg.CORBA.portable.OutputStream os, FILEREFInterface val)
   {
      os.write_Object(val);
   }

   public static void insert(org.omg.CORBA.Any any, FILEREFInterface val)
   {
      org.omg.CORBA.portable.OutputStream os = any.create_output_stream();
      write(os, val);
      // Reads the written object back through the Any's own stream so that the Any holds the value
      // tagged with this interface's TypeCode.
      any.read_value(os.create_input_stream(), type());
   }

   public static FILEREFInterface extract(org.omg.CORBA.Any any)
   {
      // Rejects an Any whose TypeCode differs from this interface's, so only a value stored with
      // an equal type can be read back.
      if (!any.type().equal(type()))
      {
         throw new org.omg.CORBA.BAD_TYPECODE();
      }
      return read(any.create_input_stream());
   }

   public static TypeCode type()
   {
      if (_type == null)
      {
         // Built lazily from the repository id in id() and the plain interface name.
         _type = _orb().create_interface_tc(id(), "FILEREFInterface");
      }

      return _type;
   }

   public static String id()
   {
      return "DCE:15ca1241-4af1-11d5-8822-00c04f363525:1";
   }

   private static org.omg.CORBA.ORB _orb()
   {
      // ORB.init() with no arguments returns the process-wide singleton ORB, which can create
      // TypeCodes and Anys.
      return org.omg.CORBA.ORB.init();
   }

   /**
    * Shared by narrow and read. A null reference gives null, and an object that already implements
    * the interface is returned as it is. Any other reference has its delegate reused in a fresh
    * stub, so calls go over the same connection.
    */
   private static FILEREFInterface narrow(org.omg.CORBA.Object obj, boolean is_a)
   {
      if (obj == null)
      {
         return null;
      }

      if (obj instanceof FILEREFInterface)
      {
         return (FILEREFInterface)obj;
      }

      // With is_a false, the remote object is asked whether it supports id(), and a negative
      // answer gives null rather than an exception.
      if (!is_a && !obj._is_a(id()))
      {
         return null;
      }

      _portable_stub_FILEREFInterface new_stub = new _portable_stub_FILEREFInterface();

      // Requires obj to be an ObjectImpl, otherwise the cast throws ClassCastException; the new
      // stub shares the original delegate.
      new_stub._set_delegate(((org.omg.CORBA.portable.ObjectImpl)obj)._get_delegate());

      return new_stub;
   }

} // class FILEREFInterfaceHelper
