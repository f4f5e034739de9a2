// Stand-in for the outside library class com.ralnoro.rmi.RocfORBTreeInterface (skeleton: to be filled).
package com.ralnoro.rmi;

public interface RocfORBTreeInterface {

}
