/*
 * Lets a class that implements only REGISTERInterfaceOperations serve remote calls. The inherited
 * invoke decodes each request and calls these methods, which forward the arguments unchanged to
 * the delegate given to the constructor.
 */
package com.ralnoro.hrv.register.corba.register;

public class _tie_REGISTERInterface
		extends _REGISTERInterfaceImplBase {
	public _tie_REGISTERInterface(REGISTERInterfaceOperations delegate) {
		_delegate = delegate;
	}

	/**
	 * The null initializer runs before the constructor body, so the constructor's assignment is
	 * the value that stays.
	 */
	private REGISTERInterfaceOperations _delegate = null;

	public java.lang.String description() {
		return _delegate.description();
	}

	public java.lang.String registerMetabase(java.lang.String path,
			java.lang.String whkey) {
		return _delegate.registerMetabase(path, whkey);
	}

	public java.lang.String registerMDDB(java.lang.String userid,
			java.lang.String sasdir, java.lang.String whkey) {
		return _delegate.registerMDDB(userid, sasdir, whkey);
	}

	public java.lang.String createUserDir(java.lang.String userid,
			java.lang.String mddb) {
		return _delegate.createUserDir(userid, mddb);
	}

	public byte[] memList(java.lang.String sasdir) {
		return _delegate.memList(sasdir);
	}

	public java.lang.String deleteUserDir(java.lang.String userid,
			java.lang.String mddb) {
		return _delegate.deleteUserDir(userid, mddb);
	}

}
