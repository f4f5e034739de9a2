// Stand-in for the outside library class com.ralnoro.rmi.RMIBaseInterface (skeleton: to be filled).
package com.ralnoro.rmi;

public interface RMIBaseInterface {

}
