/*
 * Declares the remote object type for the register service: six operations taking strings, each
 * returning a string except memList, which returns bytes, on top of CORBA object behaviour.
 */
package com.ralnoro.hrv.register.corba.register;

public interface REGISTERInterface
		extends org.omg.CORBA.Object {
	public java.lang.String description();

	public java.lang.String registerMetabase(java.lang.String path,
			java.lang.String whkey);

	public java.lang.String registerMDDB(java.lang.String userid,
			java.lang.String mddb, java.lang.String whkey);

	public java.lang.String createUserDir(java.lang.String userid,
			java.lang.String mddb);

	public byte[] memList(java.lang.String sasdir);

	public java.lang.String deleteUserDir(java.lang.String userid,
			java.lang.String mddb);

}
