// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Axis: one axis of the plain
// cube (MultidimensionalTableV3), 0 the columns and 1 the rows; the root of its label tree.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Axis extends ParentNode implements AxisInterface {
    final List<Member> leaves = new ArrayList<>();

    Axis(MultidimensionalTableV3 model, int ordinal) {
        super(model, null, "", "", ordinal);
    }

    /** The position whose labels match the names or labels given (case ignored), or -1. */
    public int getAxisCoordinate(String[] path) {
        model.build();
        for (int i = 0; i < leaves.size(); i++) {
            AxisLabelInterface[] l = getLabels(i);
            boolean same = l.length == path.length;
            for (int j = 0; same && j < l.length; j++)
                same = path[j] != null && (path[j].trim().equalsIgnoreCase(l[j].getName().trim())
                                           || path[j].trim().equalsIgnoreCase(l[j].getLabel().trim()));
            if (same) return i;
        }
        return -1;
    }

    /** The labels of a position, outermost first. */
    public AxisLabelInterface[] getLabels(int position) {
        model.build();
        List<AxisLabelInterface> l = new ArrayList<>();
        for (Member m = leaves.get(position); m != this; m = m.parent) l.add(0, (AxisLabelInterface) m);
        return l.toArray(new AxisLabelInterface[0]);
    }

    public int getMagnitude() {
        model.build();
        return leaves.size();
    }

    public int getOrdinal() { return axis; }

    public int getDimensionCount() { return model.dimensionsOf(this).length; }

    public DimensionInterface[] getDimensions(int start, int count) {
        DimensionInterface[] d = model.dimensionsOf(this);
        return Arrays.copyOfRange(d, start, Math.min(d.length, start + count));
    }
}
