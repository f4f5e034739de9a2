// Stand-in for the outside library class com.ralnoro.mdtable.AxisLabelInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface AxisLabelInterface {
    String getLabel();
    int getMaximumCoordinate();
    com.ralnoro.mdtable.MemberInterface getMember();
    int getMinimumCoordinate();
    String getName();
}
