/*
 * Server-side dispatch for the register service. The ORB calls invoke with each incoming request,
 * and the operation name is looked up in _methods to get a case number. That case declares the
 * expected string arguments, lets the request fill them, calls the matching abstract method and
 * stores its result back on the request. Subclasses such as _tie_REGISTERInterface supply the six
 * operation bodies.
 */
package com.ralnoro.hrv.register.corba.register;

import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import org.omg.CORBA.Any;
import org.omg.CORBA.DynamicImplementation;
import org.omg.CORBA.NVList;
import org.omg.CORBA.ServerRequest;
import org.omg.CORBA.TCKind;

public abstract class _REGISTERInterfaceImplBase
		extends DynamicImplementation
		implements REGISTERInterface {
	// Type strings for this class and its superclasses
	private static final String _type_ids[] = { "DCE:354261a3-aeb2-11d4-87ad-00c04f363436:1" };

	public String[] _ids() {
		return _type_ids;
	}

	/**
	 * Maps wire operation names to the switch cases in invoke; the attribute read arrives as
	 * _get_description, not description, so keys and case numbers must stay in step with the
	 * switch.
	 */
	private static java.util.Hashtable _methods = new java.util.Hashtable();
	static {
		_methods.put("_get_description", new java.lang.Integer(0));
		_methods.put("registerMetabase", new java.lang.Integer(1));
		_methods.put("registerMDDB", new java.lang.Integer(2));
		_methods.put("createUserDir", new java.lang.Integer(3));
		_methods.put("memList", new java.lang.Integer(4));
		_methods.put("deleteUserDir", new java.lang.Integer(5));
	}

	// DSI Dispatch call
	public void invoke(ServerRequest _req) {
		// Figure out what method is being called
		java.lang.Integer __method = (java.lang.Integer) _methods.get(_req
				.operation());
		// An operation name missing from _methods is rejected with BAD_OPERATION before any
		// argument is read.
		if (__method == null) {
			throw new org.omg.CORBA.BAD_OPERATION(_req.operation());
		}

		// Using the method number, do what the method describes.
		switch (__method.intValue()) {
		case 0: // description
		{
			NVList _l = _orb().create_list(0);
			// Even with no arguments, an empty list has to be handed to the request before
			// set_result may be called.
			_req.arguments(_l);
			java.lang.String __result;
			__result = this.description();
			Any __any = _orb().create_any();
			__any.insert_string(__result);
			_req.set_result(__any);
			break;
		}
		case 1: // registerMetabase
		{
			NVList _list = _orb().create_list(0);
			Any _path = _orb().create_any();
			// Each Any gets its type code before add_value so the request can decode the incoming
			// value, and the flag 1 marks it as an in argument.
			_path.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("path", _path, 1);
			Any _whkey = _orb().create_any();
			_whkey.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("whkey", _whkey, 1);
			// The Anys hold the caller's values only after arguments returns, so extraction must
			// come after this call.
			_req.arguments(_list);
			java.lang.String _result = this.registerMetabase(_path
					.extract_string(), _whkey.extract_string());
			Any _any = _orb().create_any();
			_any.insert_string(_result);
			_req.set_result(_any);
			break;
		}
		case 2: // registerMDDB
		{
			NVList _list = _orb().create_list(0);
			Any _userid = _orb().create_any();
			_userid.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("userid", _userid, 1);
			Any _mddb = _orb().create_any();
			_mddb.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("mddb", _mddb, 1);
			Any _whkey = _orb().create_any();
			_whkey.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("whkey", _whkey, 1);
			_req.arguments(_list);
			java.lang.String _result = this.registerMDDB(_userid
					.extract_string(), _mddb.extract_string(), _whkey
					.extract_string());
			Any _any = _orb().create_any();
			_any.insert_string(_result);
			_req.set_result(_any);
			break;
		}
		case 3: // createUserDir
		{
			NVList _list = _orb().create_list(0);
			Any _basePath = _orb().create_any();
			_basePath.type(_orb().get_primitive_tc(TCKind.tk_string));
			// Values are filled by position, so basePath and newPath feed createUserDir's first
			// and second parameters whatever they are called.
			_list.add_value("basePath", _basePath, 1);
			Any _newPath = _orb().create_any();
			_newPath.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("newPath", _newPath, 1);
			_req.arguments(_list);
			java.lang.String _result = this.createUserDir(_basePath
					.extract_string(), _newPath.extract_string());
			Any _any = _orb().create_any();
			_any.insert_string(_result);
			_req.set_result(_any);
			break;
		}
		case 4: // memList
		{
			NVList _list = _orb().create_list(0);
			Any _mddb = _orb().create_any();
			_mddb.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("mddb", _mddb, 1);
			_req.arguments(_list);
			byte[] _result = this.memList(_mddb.extract_string());
			Any _any = _orb().create_any();
			// The byte array result goes through OctetSeqHelper so it travels as an octet
			// sequence, not a string.
			OctetSeqHelper.insert(_any, _result);
			_req.set_result(_any);
			break;
		}
		case 5: // deleteUserDir
		{
			NVList _list = _orb().create_list(0);
			Any _basePath = _orb().create_any();
			_basePath.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("basePath", _basePath, 1);
			Any _newPath = _orb().create_any();
			_newPath.type(_orb().get_primitive_tc(TCKind.tk_string));
			_list.add_value("newPath", _newPath, 1);
			_req.arguments(_list);
			java.lang.String _result = this.deleteUserDir(_basePath
					.extract_string(), _newPath.extract_string());
			Any _any = _orb().create_any();
			_any.insert_string(_result);
			_req.set_result(_any);
			break;
		}
		} // switch
	} // invoke

} // class _REGISTERInterfaceImplBase
