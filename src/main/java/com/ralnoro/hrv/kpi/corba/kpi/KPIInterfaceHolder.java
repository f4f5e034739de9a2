package com.ralnoro.hrv.kpi.corba.kpi;

import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.OutputStream;
import org.omg.CORBA.portable.Streamable;

/**
 * Helper class for KPIInterface Holder.
 */
public final class KPIInterfaceHolder
	implements Streamable
{
	/**
	 * Holder for out and inout parameters of this type; value is null when a null reference was
	 * read.
	 */
	public KPIInterface value;
	public KPIInterfaceHolder() { }
	public KPIInterfaceHolder( KPIInterface initial) { value = initial; }
	
	/**
	 * Read KPIInterface from marshalling stream.
	 */
	public void _read( InputStream i){ value = KPIInterfaceHelper.read(i); }

	/**
	 * Write KPIInterface into marshalling stream.
	 */
	public void _write( OutputStream o){ KPIInterfaceHelper.write(o,value); }

	/**
	 * Return typecode of KPIInterface.
	 */
	public TypeCode _type(){ return KPIInterfaceHelper.type(); }

}
