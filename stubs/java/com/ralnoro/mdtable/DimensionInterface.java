// Stand-in for the outside library interface com.ralnoro.mdtable.DimensionInterface: a dimension of a multidimensional table: its hierarchies and levels.
package com.ralnoro.mdtable;

public interface DimensionInterface {
    com.ralnoro.mdtable.HierarchyInterface[] getHierarchies(int p0, int p1);
    int getHierarchyCount();
    int getLevelCount();
    com.ralnoro.mdtable.LevelInterface[] getLevels(int p0, int p1);
}
