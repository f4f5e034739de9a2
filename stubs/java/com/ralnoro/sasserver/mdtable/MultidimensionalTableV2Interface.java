// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public interface MultidimensionalTableV2Interface {
    com.ralnoro.mdtable.MemberInterface[] getSelectedStatistics(String p0);
}
