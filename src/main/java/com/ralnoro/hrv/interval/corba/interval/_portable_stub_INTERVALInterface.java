/*
 * Client-side proxy that builds each call as a dynamic invocation Request on the delegate set by
 * INTERVALInterfaceHelper.narrow. It declares a string return type, invokes the request, rethrows
 * any system exception the ORB recorded, and extracts the string result.
 */
package com.ralnoro.hrv.interval.corba.interval;

import org.omg.CORBA.Request;
import org.omg.CORBA.SystemException;
import org.omg.CORBA.TCKind;
import org.omg.CORBA.portable.ObjectImpl;

/**
 * Client stub that forwards INTERVALInterface calls as dynamic requests.
 */
public class _portable_stub_INTERVALInterface extends ObjectImpl implements
		INTERVALInterface {
	private static String[] __ids = { INTERVALInterfaceHelper.id() };

	/**
	 * Returns the type id for this class
	 */
	public String[] _ids() {
		return __ids;
	}

	public String description() {
		// The attribute read travels as operation _get_description, which matches an entry in the
		// skeleton's method table.
		Request _request = _request("_get_description");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));
		_request.invoke();
		SystemException __ex = (SystemException) _request
				.env().exception();
		if (null != __ex) {
			throw __ex;
		}
		return _request.return_value().extract_string();
	}

	public String getInterval(String timeStarted, String timeFinished) {
		Request _request = _request("getInterval");
		_request.set_return_type(_orb().get_primitive_tc(TCKind.tk_string));

		// pass both times as in-arguments
		_request.add_in_arg().insert_string(timeStarted);
		// Argument order is the contract: the skeleton reads the first argument as timeStarted and
		// the second as timeFinished.
		_request.add_in_arg().insert_string(timeFinished);

		_request.invoke();

		SystemException __ex = (SystemException) _request
				.env().exception();
		if (null != __ex) {
			throw __ex;
		}
		return _request.return_value().extract_string();
	}

}
