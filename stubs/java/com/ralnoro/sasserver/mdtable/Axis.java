// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Axis (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public class Axis implements com.ralnoro.mdtable.AxisInterface {
    public Axis() { }
    public int getAxisCoordinate(String[] p0) { throw new UnsupportedOperationException("Axis.getAxisCoordinate"); }
    public com.ralnoro.mdtable.AxisLabelInterface[] getLabels(int p0) { throw new UnsupportedOperationException("Axis.getLabels"); }
    public int getMagnitude() { throw new UnsupportedOperationException("Axis.getMagnitude"); }
    public int getOrdinal() { throw new UnsupportedOperationException("Axis.getOrdinal"); }
    public int getDimensionCount() throws com.ralnoro.table.TableException { throw new UnsupportedOperationException("Axis.getDimensionCount"); }
    public com.ralnoro.mdtable.DimensionInterface[] getDimensions(int p0, int p1) { throw new UnsupportedOperationException("Axis.getDimensions"); }
}
