package com.ralnoro.hrv.fileref;

import com.ralnoro.rmi.RMIBaseInterface;

import java.rmi.RemoteException;

// Remote interface for FILEREF.
public interface _rprxRemoteFILEREF extends RMIBaseInterface
{
  void _RemoteConstructor() throws Exception, RemoteException;
  //  Returns the description property
  String getDescription() throws RemoteException;
  //  Returns the fully qualified path name
  String getPathname(String arg1) throws RemoteException;
}
