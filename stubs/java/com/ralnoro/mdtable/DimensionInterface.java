// Stand-in for the outside library class com.ralnoro.mdtable.DimensionInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface DimensionInterface {
    com.ralnoro.mdtable.HierarchyInterface[] getHierarchies(int p0, int p1);
    int getHierarchyCount();
    int getLevelCount();
    com.ralnoro.mdtable.LevelInterface[] getLevels(int p0, int p1);
}
