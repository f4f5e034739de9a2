// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface: the statistics chosen per measure (implemented by MultidimensionalTableV3).
package com.ralnoro.sasserver.mdtable;

public interface MultidimensionalTableV2Interface {
    com.ralnoro.mdtable.MemberInterface[] getSelectedStatistics(String p0);
}
