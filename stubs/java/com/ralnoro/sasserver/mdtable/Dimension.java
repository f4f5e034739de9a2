// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Dimension: in the plain cube
// (MultidimensionalTableV3) the levels set on an axis form one dimension with one hierarchy (their
// drill path); the measures and statistics form the measure dimension (type 1); a level on no
// axis is a dimension of its own.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.HierarchyInterface;
import com.ralnoro.mdtable.LevelInterface;

import java.util.List;

public class Dimension implements DimensionInterface, HierarchyInterface {
    private final int type;
    private final List<Level> levels;
    private final Axis axis;

    Dimension(int type, List<Level> levels, Axis axis) {
        this.type = type;
        this.levels = levels;
        this.axis = axis;
    }

    public Object getAxis() { return axis; }

    /** 1 for the measure dimension, 0 for the others. */
    public int getType() throws com.ralnoro.table.TableException { return type; }

    public HierarchyInterface[] getHierarchies(int start, int count) {
        return start == 0 && count > 0 ? new HierarchyInterface[] {this} : new HierarchyInterface[0];
    }

    public int getHierarchyCount() { return 1; }

    public int getLevelCount() { return levels.size(); }

    public LevelInterface[] getLevels(int start, int count) {
        return levels.subList(start, Math.min(levels.size(), start + count)).toArray(new LevelInterface[0]);
    }
}
