// Stand-in for the outside library interface com.ralnoro.mdtable.AxisInterface: an axis of a multidimensional table: its positions (labels), dimensions and size (see sasserver.mdtable.Axis).
package com.ralnoro.mdtable;

public interface AxisInterface {
    int getDimensionCount() throws com.ralnoro.table.TableException;
    com.ralnoro.mdtable.DimensionInterface[] getDimensions(int p0, int p1);
    com.ralnoro.mdtable.AxisLabelInterface[] getLabels(int p0);
    int getMagnitude();
}
