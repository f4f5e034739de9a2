// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.SubsetInterface (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public interface SubsetInterface {
    Object getDrillSubset();
    String getName();
    Object getSubset();
    void setSubset(Object[] p0);
}
