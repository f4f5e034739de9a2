// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.SubsetInterface: the subset and drill subset (member values) of a level.
package com.ralnoro.sasserver.mdtable;

public interface SubsetInterface {
    Object getDrillSubset();
    String getName();
    Object getSubset();
    void setSubset(Object[] p0);
}
