/*
 * Servant adapter that lets any INTERVALInterfaceOperations implementation serve requests. The
 * skeleton's invoke calls these methods, and they forward unchanged to the delegate given at
 * construction.
 */
package com.ralnoro.hrv.interval.corba.interval;

public class _tie_INTERVALInterface extends _INTERVALInterfaceImplBase {
	private INTERVALInterfaceOperations _delegate = null;

	public _tie_INTERVALInterface(INTERVALInterfaceOperations delegate) {
		_delegate = delegate;
	}

	public String description() {
		return _delegate.description();
	}

	public String getInterval(String timeStarted, String timeFinished) {
		return _delegate.getInterval(timeStarted, timeFinished);
	}
}
