// Stand-in for the outside library interface com.ralnoro.mdtable.HierarchyInterface: a hierarchy of a dimension: its levels, in drill order.
package com.ralnoro.mdtable;

public interface HierarchyInterface {
    int getLevelCount();
    com.ralnoro.mdtable.LevelInterface[] getLevels(int p0, int p1);
}
