/*
 * Lets a plain KPIInterfaceOperations object serve CORBA calls. _KPIInterfaceImplBase.invoke
 * dispatches here, and each method forwards unchanged to the delegate given at construction; a
 * null delegate fails on the first call.
 */
package com.ralnoro.hrv.kpi.corba.kpi;

public class _tie_KPIInterface
	extends _KPIInterfaceImplBase
{

	private KPIInterfaceOperations _delegate = null;

 /**
 * Constructor
 */
	public _tie_KPIInterface( KPIInterfaceOperations delegate ){
		super();
		_delegate = delegate;
	}

 /**
 * description
 */
	// attrDescription get_attr
	public String description( ){
		return this._delegate.description( );
	}

 /**
 * retrieveKpi
 */
	public String retrieveKpi( String mddb, String analysis, String stat, byte[] subsetList ){
		return this._delegate.retrieveKpi(
						mddb,
						analysis,
						stat,
						subsetList );
	}

}
