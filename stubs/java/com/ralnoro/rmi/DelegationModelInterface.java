// Stand-in for the outside library class com.ralnoro.rmi.DelegationModelInterface (skeleton: to be filled).
package com.ralnoro.rmi;

public interface DelegationModelInterface {

}
