// Stand-in for the outside library class com.ralnoro.mdtable.HierarchyInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface HierarchyInterface {
    int getLevelCount();
    com.ralnoro.mdtable.LevelInterface[] getLevels(int p0, int p1);
}
