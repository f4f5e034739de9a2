// Stand-in for the outside library interface com.ralnoro.mdtable.AxisLabelInterface: a label of an axis position: name, label, member and the range of positions it spans.
package com.ralnoro.mdtable;

public interface AxisLabelInterface {
    String getLabel();
    int getMaximumCoordinate();
    com.ralnoro.mdtable.MemberInterface getMember();
    int getMinimumCoordinate();
    String getName();
}
