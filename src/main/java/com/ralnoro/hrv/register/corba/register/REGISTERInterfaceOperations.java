/*
 * Lists the same six operations as REGISTERInterface without CORBA object behaviour, so a plain
 * class can implement them and be wrapped by _tie_REGISTERInterface.
 */
package com.ralnoro.hrv.register.corba.register;

public interface REGISTERInterfaceOperations {
	public java.lang.String description();

	public java.lang.String registerMetabase(java.lang.String path,
			java.lang.String whkey);

	public java.lang.String registerMDDB(java.lang.String userid,
			java.lang.String sasdir, java.lang.String whkey);

	public java.lang.String createUserDir(java.lang.String userid,
			java.lang.String mddb);

	public byte[] memList(java.lang.String sasdir);

	public java.lang.String deleteUserDir(java.lang.String userid,
			java.lang.String mddb);

}
