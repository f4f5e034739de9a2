// Part of the multidimensional table stand-in: a label of an axis position (or a member of a
// level), the node the MDDB viewer reads labels, coordinates and sort state from.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.NodeInterface;

class AxisMember extends ParentNode implements AxisLabelInterface, MemberInterface, SortInterface, NodeInterface {
    AxisMember(MultidimensionalTableV3 model, Level level, String name, String label, int axis) {
        super(model, level, name, label, axis);
    }

    public String getLabel() { return label; }

    public int getMaximumCoordinate() { return max; }

    public int getMinimumCoordinate() { return min; }

    public MemberInterface getMember() { return this; }

    public LevelInterface getLevel() { return level; }

    public int getTopBottomN() { return model.topBottomNOf(this); }
}
