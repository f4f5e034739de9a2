// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.TotalInterface (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public interface TotalInterface {

}
