/*
 * Converts between generic CORBA object references and REGISTERInterface. narrow and read wrap a
 * remote reference in a _portable_stub_REGISTERInterface, while write and insert marshal a
 * reference into a stream or Any. extract checks the Any's type code before reading it back. The
 * type code is built from id() on first use and cached in _type.
 */
package com.ralnoro.hrv.register.corba.register;

import org.omg.CORBA.portable.ObjectImpl;

public abstract class REGISTERInterfaceHelper {
	// static variable
	private static org.omg.CORBA.TypeCode _type = null;

	public static REGISTERInterface narrow(org.omg.CORBA.Object obj) {
		return narrow(obj, false);
	}

	public static REGISTERInterface read(org.omg.CORBA.portable.InputStream in) {
		// Passes is_a as true, so a reference read off the wire skips the remote _is_a round trip.
		return narrow(in.read_Object(), true);
	}

	public static void write(org.omg.CORBA.portable.OutputStream _out_stream,
			REGISTERInterface obj) {
		_out_stream.write_Object(obj);
	}

	public static void insert(org.omg.CORBA.Any any, REGISTERInterface obj) {
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out, obj);
		any.read_value(out.create_input_stream(), type());
	}

	public static REGISTERInterface extract(org.omg.CORBA.Any any) {
		if (!any.type().equal(type())) {
			throw new org.omg.CORBA.BAD_TYPECODE();
		}
		return read(any.create_input_stream());
	}

	public static org.omg.CORBA.TypeCode type() {
		if (_type == null) {
			_type = _orb().create_interface_tc(id(), "REGISTERInterface");
		}
		return _type;
	}

	private static org.omg.CORBA.ORB _orb() {
		return org.omg.CORBA.ORB.init();
	}

	public static String id() {
		return "DCE:354261a3-aeb2-11d4-87ad-00c04f363436:1";
	}

	private static REGISTERInterface narrow(org.omg.CORBA.Object obj,
			boolean is_a) {
		if (obj == null) {
			return null; // nil reference is never narrowable
		}
		if (obj instanceof REGISTERInterface) {
			return (REGISTERInterface) obj;
		}
		// Only the public narrow asks the remote object whether it supports id(); a failed check
		// yields null rather than an exception.
		if (!is_a && !obj._is_a(id())) {
			return null; // type is not IDL type of obj
		}
		_portable_stub_REGISTERInterface stub = new _portable_stub_REGISTERInterface();
		stub._set_delegate(((ObjectImpl) obj)._get_delegate());
		return stub;
	}
}
