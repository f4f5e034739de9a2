package com.ralnoro.hrv.kpi.corba.kpi;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_TYPECODE;
import org.omg.CORBA.ORB;
import org.omg.CORBA.TypeCode;
import org.omg.CORBA.portable.InputStream;
import org.omg.CORBA.portable.ObjectImpl;
import org.omg.CORBA.portable.OutputStream;

/**
 * Helper class for KPIInterface.
 * KPIInterfaceHelper provides helper methods required to support
 * KPIInterface as a CORBA object, such as:
 * <ul>
 * <li>narrowing support.
 * <li>marshalling support to/from CORBA streams.
 * </ul>  
 */
public abstract class KPIInterfaceHelper 
{

/**
 * Narrow a CORBA object to an object of type KPIInterface.
 * @param obj parameter
 */
	public static KPIInterface	narrow( org.omg.CORBA.Object obj )
	{
		// Public narrowing asks the remote object whether it supports this interface id, and
		// returns null when it does not.
		return narrow( obj, false );
	}

/**
 * Read a KPIInterface from the stream
 */
	public static KPIInterface	read( InputStream istream )
	{
		// A reference read from a stream is wrapped without the remote _is_a round trip.
		return (KPIInterface) narrow( istream.read_Object(), true );
	}

/**
 * Write a KPIInterface to the stream
 */
	public static void		write( OutputStream ostream, KPIInterface value )
	{
		ostream.write_Object( value );
	}

/**
 * Insert a KPIInterface into an Any
 */
	public static void		insert( Any any, KPIInterface that )
	{
		OutputStream out = any.create_output_stream();
		write(out, that);
		// The value goes through a stream so that the Any carries it under this interface's
		// TypeCode.
		any.read_value( out.create_input_stream(), type() );
	}

/**
 * Extract a KPIInterface from an Any
 */
	public static KPIInterface	extract( Any any )
	{
		// Only an Any whose TypeCode equals this one can be extracted; anything else raises
		// BAD_TYPECODE.
		if ( !any.type().equal( type() ) ) throw new BAD_TYPECODE ();
		return read( any.create_input_stream() );
	}

/**
 * Return the TypeCode for KPIInterface
 */
	public static TypeCode		type( )
	{
		// The TypeCode is built on first use and cached in _type.
		if ( _type == null )
			_type = _orb().create_interface_tc(
						id(), "KPIInterface" );
		return _type;
	}

/**
 * Return the CORBA RepositoryId for KPIInterface
 */
	public static String		id( )
	{
		return _id;
	}

	private static TypeCode		_type = null;
	private static String		_id = "DCE:7ec55243-0102-11d5-87b9-00c04f363436:1";
	private static ORB		_orb()
	{
		return ORB.init();
	}

	// Objects read from a stream are wrapped without querying the remote type
	private static KPIInterface narrow( org.omg.CORBA.Object obj, boolean skipTypeCheck )
	{
		if ( obj == null ) return null;
		// A local object that already implements KPIInterface is returned as is, with no stub.
		if ( obj instanceof KPIInterface) return (KPIInterface) obj;
		if ( !skipTypeCheck && !obj._is_a( id() ) ) return null;
		_portable_stub_KPIInterface stub = new _portable_stub_KPIInterface();
		// The new stub shares the original reference's delegate, so its calls go to the same
		// remote object.
		stub._set_delegate(((ObjectImpl)obj)._get_delegate());
		return stub;
	}

}
