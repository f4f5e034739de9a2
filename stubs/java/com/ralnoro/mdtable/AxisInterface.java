// Stand-in for the outside library class com.ralnoro.mdtable.AxisInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface AxisInterface {
    int getDimensionCount() throws com.ralnoro.table.TableException;
    com.ralnoro.mdtable.DimensionInterface[] getDimensions(int p0, int p1);
    com.ralnoro.mdtable.AxisLabelInterface[] getLabels(int p0);
    int getMagnitude();
}
