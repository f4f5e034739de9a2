/*
 * Client-side proxy for the REGISTER remote object that passes each register call on to the
 * _rprxRemoteREGISTER handle kept in mObject. The constructor sets the remote name and local class
 * name and turns off single-delegate reuse. _RemoteObject_getInstance or _RemoteObject_newInstance
 * must run next to fill mObject from the base class, and stop clears it. Every forwarding method
 * wraps the call in _RemoteObject_enter and _RemoteObject_exit under its own name. On an
 * IOException it broadcasts the exception and returns null instead of throwing.
 */
package com.ralnoro.hrv.register;

public class _rprxRemoteREGISTERClient extends com.ralnoro.rmi.RMIBaseClient implements com.ralnoro.hrv.register.REGISTERInterface,
																				    com.ralnoro.ComponentInterface,
																				    com.ralnoro.rmi.DelegationModelInterface{
	/**
	 * Handle that every forwarding method calls; it is null before an instance method has run and
	 * again after stop.
	 */
	private _rprxRemoteREGISTER mObject;

	// DelegationModelInterface
	public Class _getDelegateClass() {
	    // Returns null, so no delegate class is reported through DelegationModelInterface.
	    return null;
	}

	public void stop() {
	    mObject = null;
	    super.stop();
	}

	public void newRemoteObject() throws Exception {
		// Runs the remote construction step and needs mObject to have been set by a prior
		// getInstance or newInstance call.
		mObject._RemoteConstructor();
	}

	public void _RemoteConstructor() throws Exception, java.rmi.RemoteException {}
	public void _setRemoteHandle(Object handle) {}
	public _rprxRemoteREGISTERClient(){
		super();
		_RemoteObject_setName("REGISTER");
		// false here matches the server constructor, which also turns off single-delegate reuse.
		_RemoteObject_setReuseSingleDelegate(false);
		
		_RemoteObject_setLocalName("com.ralnoro.hrv.register.REGISTER");
	}

	/**
	 * Synchronized together with _RemoteObject_newInstance, so the base lookup and the mObject
	 * refresh from _RemoteObject_getObject happen as one step.
	 */
	public synchronized void _RemoteObject_getInstance()throws Exception {
	super._RemoteObject_getInstance();
	mObject = (_rprxRemoteREGISTER)_RemoteObject_getObject();
	}

	public synchronized void _RemoteObject_newInstance()throws Exception {
	super._RemoteObject_newInstance();
	mObject = (_rprxRemoteREGISTER)_RemoteObject_getObject();
	}

    public int _RemoteObject_version() {
        // Returns the constant 12 as this proxy's version.
        return 12;
    }

	public String getDescription() {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			// The guard from enter is passed to exit in finally, so exit runs even when the call
			// throws; if enter itself throws, exit receives null.
			guard$ = _RemoteObject_enter("getDescription");
			return mObject.getDescription();
		} catch (java.io.IOException e) {
			// The IOException is broadcast rather than rethrown, so control falls through to the
			// null return below.
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("getDescription",guard$);
		}
		// Reached only after a broadcast IOException; null then means the remote call did not
		// complete.
		return _return_value_;
	}

	public String registerMetabase(String mbName, String mbDirectory) {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("registerMetabase");
			return mObject.registerMetabase(mbName,mbDirectory);
		} catch (java.io.IOException e) {
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("registerMetabase",guard$);
		}
		return _return_value_;
	}

	public String registerMDDB(String extDirectory, String subDirectory, String metabaseDirectory) {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("registerMDDB");
			return mObject.registerMDDB(extDirectory,subDirectory,metabaseDirectory);
		} catch (java.io.IOException e) {
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("registerMDDB",guard$);
		}
		return _return_value_;
	}

	public String createUserDir(String dirName, String parentDir) {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("createUserDir");
			return mObject.createUserDir(dirName,parentDir);
		} catch (java.io.IOException e) {
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("createUserDir",guard$);
		}
		return _return_value_;
	}

	/**
	 * Same pattern as the String methods; an IOException leaves a null HListInterface as the
	 * result.
	 */
	public com.ralnoro.collection.hlist.HListInterface memList(String catalogName) {
		com.ralnoro.collection.hlist.HListInterface _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("memList");
			return mObject.memList(catalogName);
		} catch (java.io.IOException e) {
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("memList",guard$);
		}
		return _return_value_;
	}

	public String deleteUserDir(String dirName, String parentDir) {
		String _return_value_ = null;
		Object guard$ = null;
		try {
			guard$ = _RemoteObject_enter("deleteUserDir");
			return mObject.deleteUserDir(dirName,parentDir);
		} catch (java.io.IOException e) {
			_RemoteObject_broadcast(e);
		} finally {
			_RemoteObject_exit("deleteUserDir",guard$);
		}
		return _return_value_;
	}

}
