// Stand-in for the outside library class com.ralnoro.mdtable.StaticNodeStyleInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface StaticNodeStyleInterface {

}
