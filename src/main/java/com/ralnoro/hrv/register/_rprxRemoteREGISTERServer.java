/*
 * Server-side endpoint for REGISTER calls, which hands each remote method to a REGISTERInterface
 * delegate that the base server supplies. main passes the name REGISTER and this package to the
 * base server's startup routine. After _RemoteObject_newInstance or _RemoteObject_getInstance,
 * mObject holds the delegate and mTracing holds the debug flag, and stop clears both. Each call is
 * wrapped in _RemoteObject_enter and _RemoteObject_exit. Unlike the client, nothing is caught
 * here, so exceptions from enter or from the delegate reach the caller.
 */
package com.ralnoro.hrv.register;

public class _rprxRemoteREGISTERServer extends com.ralnoro.rmi.RMIBaseServer implements com.ralnoro.hrv.register._rprxRemoteREGISTER {
	/**
	 * Delegate that does the actual work; it is null before an instance method has run and after
	 * stop.
	 */
	private com.ralnoro.hrv.register.REGISTERInterface mObject;
	private boolean mTracing;

    public void stop() {
        mObject = null;
        mTracing = false;
        super.stop();
    }

	public _rprxRemoteREGISTERServer()
	throws java.rmi.RemoteException, 
		Exception {
	    super();
	// Do not reuse a single delegate.
		_RMIBaseServer_setReuseSingleDelegate(false);
		}

	public static void main(String args[]) {
		// Start the server
		com.ralnoro.rmi.RMIBaseServer._RMIBaseServer_main("REGISTER","com.ralnoro.hrv.register",args);
	}

	public void _RemoteObject_newInstance()
		throws java.rmi.RemoteException, Exception{
		super._RemoteObject_newInstance();
		// The delegate is read only after the base class has set up the instance, so the cast sees
		// the delegate for this instance.
		mObject = (com.ralnoro.hrv.register.REGISTERInterface)_RMIBaseServer_getDelegate();
		// mTracing changes only here, in getInstance and in stop, so a later debug change reaches
		// it on the next instance call.
		mTracing = _RemoteObject_getDebug();
	}

	public void _RemoteObject_getInstance()
		throws java.rmi.RemoteException, Exception{
		super._RemoteObject_getInstance();
		mObject = (com.ralnoro.hrv.register.REGISTERInterface)_RMIBaseServer_getDelegate();
		mTracing = _RemoteObject_getDebug();
	}

	/**
	 * Empty: the construction step has no server-side work of its own.
	 */
	public void _RemoteConstructor() throws java.rmi.RemoteException{}
	public String getDescription() throws com.ralnoro.rmi.ServerBusyTimeoutException {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			// exit in finally gets the guard from enter, so a throw from the delegate still
			// reaches exit; if enter throws, exit gets null.
			guard$ = _RemoteObject_enter("getDescription");
			return mObject.getDescription();
		} finally {
			_RemoteObject_exit("getDescription",guard$);
		}
	}
	public String registerMetabase(String mbName, String mbDirectory) throws com.ralnoro.rmi.ServerBusyTimeoutException {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("registerMetabase");
			return mObject.registerMetabase(mbName,mbDirectory);
		} finally {
			_RemoteObject_exit("registerMetabase",guard$);
		}
	}
	public String registerMDDB(String extDirectory, String subDirectory, String metabaseDirectory) throws com.ralnoro.rmi.ServerBusyTimeoutException {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("registerMDDB");
			return mObject.registerMDDB(extDirectory,subDirectory,metabaseDirectory);
		} finally {
			_RemoteObject_exit("registerMDDB",guard$);
		}
	}
	public String createUserDir(String dirName, String parentDir) throws com.ralnoro.rmi.ServerBusyTimeoutException {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("createUserDir");
			return mObject.createUserDir(dirName,parentDir);
		} finally {
			_RemoteObject_exit("createUserDir",guard$);
		}
	}
	public com.ralnoro.collection.hlist.HListInterface memList(String catalogName) throws com.ralnoro.rmi.ServerBusyTimeoutException {
		com.ralnoro.collection.hlist.HListInterface _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("memList");
			return mObject.memList(catalogName);
		} finally {
			_RemoteObject_exit("memList",guard$);
		}
	}
	public String deleteUserDir(String dirName, String parentDir) throws com.ralnoro.rmi.ServerBusyTimeoutException {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("deleteUserDir");
			return mObject.deleteUserDir(dirName,parentDir);
		} finally {
			_RemoteObject_exit("deleteUserDir",guard$);
		}
	}
}
