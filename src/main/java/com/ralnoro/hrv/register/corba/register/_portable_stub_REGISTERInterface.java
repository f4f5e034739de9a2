/*
 * Client-side proxy for the register service, built by REGISTERInterfaceHelper.narrow around a
 * remote object's delegate. Each method follows the same dynamic-invocation sequence. It creates a
 * request named after the operation and declares the return type. It then appends the arguments in
 * order as in values and invokes. Finally it rethrows any exception left in the request
 * environment before extracting the typed result.
 */
package com.ralnoro.hrv.register.corba.register;

import com.ralnoro.iom.SASIOMDefs.OctetSeqHelper;

import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.ObjectImpl;

public class _portable_stub_REGISTERInterface
		extends ObjectImpl
		implements REGISTERInterface {
	/**
	 * Returned by _ids; it holds the same type id as REGISTERInterfaceHelper.id() and
	 * _REGISTERInterfaceImplBase, so the three must agree.
	 */
	private static final String[] _type_ids = { "DCE:354261a3-aeb2-11d4-87ad-00c04f363436:1" };

	public String[] _ids() {
		return _type_ids;
	}

	public java.lang.String description() {
		// The attribute is fetched under the operation name _get_description, the key the server's
		// dispatch table expects.
		org.omg.CORBA.Request _request = this._request("_get_description");
		// The return type must be set before invoke so the reply can be decoded as a string.
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		_request.invoke();
		// Errors come back in the request environment instead of being thrown by invoke, so they
		// are checked here and cast to SystemException before any result is read.
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		java.lang.String _result;_result = _request.return_value()
				.extract_string();
		return _result;
	}

	public java.lang.String registerMetabase(java.lang.String path,
			java.lang.String whkey) {
		org.omg.CORBA.Request _request = this._request("registerMetabase");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		// Argument order must match the order the server adds values to its list: path first, then
		// whkey.
		_request.add_in_arg().insert_string(path);
		_request.add_in_arg().insert_string(whkey);
		_request.invoke();
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		java.lang.String _result;_result = _request.return_value()
				.extract_string();
		return _result;
	}

	public java.lang.String registerMDDB(java.lang.String userid,
			java.lang.String sasdir, java.lang.String whkey) {
		org.omg.CORBA.Request _request = this._request("registerMDDB");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		_request.add_in_arg().insert_string(userid);
		_request.add_in_arg().insert_string(sasdir);
		_request.add_in_arg().insert_string(whkey);
		_request.invoke();
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		java.lang.String _result;_result = _request.return_value()
				.extract_string();
		return _result;
	}

	public java.lang.String createUserDir(java.lang.String userid,
			java.lang.String mddb) {
		org.omg.CORBA.Request _request = this._request("createUserDir");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		_request.add_in_arg().insert_string(userid);
		_request.add_in_arg().insert_string(mddb);
		_request.invoke();
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		java.lang.String _result;_result = _request.return_value()
				.extract_string();
		return _result;
	}

	public byte[] memList(java.lang.String sasdir) {
		org.omg.CORBA.Request _request = this._request("memList");
		// The reply is decoded with OctetSeqHelper's type, matching how the server inserts the
		// byte array.
		_request.set_return_type(OctetSeqHelper.type());
		_request.add_in_arg().insert_string(sasdir);
		_request.invoke();
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		byte[] _result;_result = OctetSeqHelper.extract(_request.return_value());
		return _result;
	}

	public java.lang.String deleteUserDir(java.lang.String userid,
			java.lang.String mddb) {
		org.omg.CORBA.Request _request = this._request("deleteUserDir");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		_request.add_in_arg().insert_string(userid);
		_request.add_in_arg().insert_string(mddb);
		_request.invoke();
		java.lang.Exception _ex = _request.env().exception();
		if (_ex != null) {
			throw (org.omg.CORBA.SystemException) _ex;
		}
		java.lang.String _result;_result = _request.return_value()
				.extract_string();
		return _result;
	}

}
