/*
 * Client-side proxy for KPIInterface that uses the CORBA Dynamic Invocation Interface;
 * KPIInterfaceHelper.narrow creates it and attaches the remote delegate. Each method builds a
 * Request named after the operation, declares a string return type, adds its in-arguments,
 * invokes, and rethrows any recorded exception as a SystemException before it extracts the string.
 */
package com.ralnoro.hrv.kpi.corba.kpi;

import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_KPIInterface
	extends ObjectImpl
	implements KPIInterface
{
	// Constructor
	public _portable_stub_KPIInterface(){
		super();
	}

	// Type strings for this class and its superclases
	private static final String _type_ids[] = {
		KPIInterfaceHelper.id(),
	};

	public String[] _ids(){ return _type_ids; }

	public String description( ){
		Request __req = _request("_get_description");
		__req.set_return_type(_orb().get_primitive_tc( TCKind.tk_string ));
		__req.invoke();
		Exception __exception = __req.env().exception();
		if (__exception != null) throw (SystemException) __exception;
		String __result = __req.return_value().extract_string();
		return(__result);
	}

	public String retrieveKpi( String mddb, String analysis, String stat, byte[] subsetList ){
		Request __req = _request("retrieveKpi");
		__req.set_return_type(_orb().get_primitive_tc( TCKind.tk_string ));
		// The arguments go in as mddb, analysis, stat, subsetList, which is the order
		// _KPIInterfaceImplBase.invoke reads them back.
		__req.add_in_arg().insert_string( mddb );
		__req.add_in_arg().insert_string( analysis );
		__req.add_in_arg().insert_string( stat );
		OctetSeqHelper.insert( __req.add_in_arg(), subsetList );
		__req.invoke();
		Exception __exception = __req.env().exception();
		if (__exception != null) throw (SystemException) __exception;
		String __result = __req.return_value().extract_string();
		return(__result);
	}
}
