/*
 * Carries a REGISTERInterface reference as an out or inout value, handing its marshalling and type
 * code to REGISTERInterfaceHelper so both use the same type id.
 */
package com.ralnoro.hrv.register.corba.register;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

public final class REGISTERInterfaceHolder
		implements Streamable {
	public REGISTERInterface value;

	public REGISTERInterfaceHolder() {
	}

	public REGISTERInterfaceHolder(REGISTERInterface initial) {
		value = initial;
	}

	public void _read(InputStream in) {
		value = REGISTERInterfaceHelper.read(in);
	}

	public void _write(OutputStream out) {
		REGISTERInterfaceHelper.write(out, value);
	}

	public TypeCode _type() {
		return REGISTERInterfaceHelper.type();
	}
}
