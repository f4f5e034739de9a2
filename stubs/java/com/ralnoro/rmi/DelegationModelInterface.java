// Stand-in for the outside library interface com.ralnoro.rmi.DelegationModelInterface: marks the proxies
// that delegate to a remote object (Rocf drives them through RemoteBaseClient).
package com.ralnoro.rmi;

public interface DelegationModelInterface {

}
