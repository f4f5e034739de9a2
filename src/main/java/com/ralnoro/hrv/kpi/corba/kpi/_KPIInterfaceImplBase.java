/*
 * Serves KPIInterface calls through the CORBA Dynamic Skeleton Interface. invoke maps the
 * operation name to an index, builds a typed argument list, lets the ServerRequest fill it, calls
 * the subclass's description or retrieveKpi, and wraps the String result in an Any. Subclasses
 * such as _tie_KPIInterface supply both operations.
 */
package com.ralnoro.hrv.kpi.corba.kpi;

import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import java.util.Hashtable;

import org.omg.CORBA.Any;
import org.omg.CORBA.BAD_OPERATION;
import org.omg.CORBA.DynamicImplementation;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ServerRequest;
import org.omg.CORBA.TCKind;

public abstract class _KPIInterfaceImplBase
	extends DynamicImplementation
	implements KPIInterface
{
	// Constructor
	public _KPIInterfaceImplBase(){
		super();
	}

	// Type strings for this class and its superclases
	private static final String _type_ids[] = {
		KPIInterfaceHelper.id(),
	};

	public String[] _ids(){ return _type_ids; }

	private static Hashtable _methodTable = new Hashtable();
	static {
		// "_get_description" is the attribute-getter name that the stub sends for description().
		_methodTable.put("_get_description", new Integer(0));
		_methodTable.put("retrieveKpi", new Integer(1));
	}

	// Handle Operation Invocation
	public void invoke( ServerRequest req ){
		// An operation not in the table gives null here and is rejected with BAD_OPERATION, so the
		// switch only ever sees index 0 or 1.
		Integer __method = (Integer)_methodTable.get( req.operation() );
		if ( __method == null )
			throw new BAD_OPERATION( req.operation() );

		NVList __params;
		Any __result;
		String __str;

		switch( __method.intValue() ){
			// opDescription
			// attrDescription get_attr
			case 0:
				__params = _orb().create_list(0);
				req.arguments(__params);
				__str = description();
				__result = _orb().create_any();
				__result.insert_string( __str );
				req.set_result(__result);
				return;
			// retrieveKpi
			case 1:
				// Each Any gets its TypeCode before it is added so that req.arguments can
				// unmarshal into it. The three strings and then the octet sequence must follow the
				// order in which _portable_stub_KPIInterface adds them.
				__params = _orb().create_list(0);
				Any __arg_mddb = _orb().create_any();
				__arg_mddb.type(_orb().get_primitive_tc( TCKind.tk_string ));
				__params.add_value("mddb", __arg_mddb, org.omg.CORBA.ARG_IN.value);
				Any __arg_analysis = _orb().create_any();
				__arg_analysis.type(_orb().get_primitive_tc( TCKind.tk_string ));
				__params.add_value("analysis", __arg_analysis, org.omg.CORBA.ARG_IN.value);
				Any __arg_stat = _orb().create_any();
				__arg_stat.type(_orb().get_primitive_tc( TCKind.tk_string ));
				__params.add_value("stat", __arg_stat, org.omg.CORBA.ARG_IN.value);
				Any __arg_subsetList = _orb().create_any();
				__arg_subsetList.type( OctetSeqHelper.type() );
				__params.add_value("subsetList", __arg_subsetList, org.omg.CORBA.ARG_IN.value);
				// The Anys hold values only after this call fills the list, so extraction has to
				// come after it.
				req.arguments(__params);
				__str = retrieveKpi(
								__arg_mddb.extract_string(),
								__arg_analysis.extract_string(),
								__arg_stat.extract_string(),
								OctetSeqHelper.extract( __arg_subsetList ));
				__result = _orb().create_any();
				__result.insert_string( __str );
				req.set_result(__result);
				return;
		}
	}

}
