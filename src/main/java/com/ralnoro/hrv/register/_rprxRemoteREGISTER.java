/*
 * RMI-style remote view of the REGISTER component. It declares the same operations as
 * REGISTERInterface, each throwing java.rmi.RemoteException, plus _RemoteConstructor, which may
 * also throw any Exception.
 */
package com.ralnoro.hrv.register;

public interface _rprxRemoteREGISTER extends com.ralnoro.rmi.RMIBaseInterface
{
   public void _RemoteConstructor()
      throws java.rmi.RemoteException,Exception;

   public String getDescription()
      throws java.rmi.RemoteException;

   public String registerMetabase(String provider, String properties)
      throws java.rmi.RemoteException;

   public String registerMDDB(String location, String name, String description)
      throws java.rmi.RemoteException;

   public String createUserDir(String parent, String directory)
      throws java.rmi.RemoteException;

   public com.ralnoro.collection.hlist.HListInterface memList(String dirref)
      throws java.rmi.RemoteException;

   public String deleteUserDir(String parent, String directory)
      throws java.rmi.RemoteException;

}
