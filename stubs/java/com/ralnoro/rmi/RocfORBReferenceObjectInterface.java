// Stand-in for the outside library class com.ralnoro.rmi.RocfORBReferenceObjectInterface (skeleton: to be filled).
package com.ralnoro.rmi;

public interface RocfORBReferenceObjectInterface {

}
