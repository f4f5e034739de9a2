// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.ParentNode: an axis node
// of the plain cube (MultidimensionalTableV3) that has a parent (another node or the axis).
package com.ralnoro.sasserver.mdtable;

public class ParentNode extends Member {
    ParentNode(MultidimensionalTableV3 model, Level level, String name, String label, int axis) {
        super(model, level, name, label, axis);
    }

    public String getName() { return name; }

    public Object getParent() { return parent; }
}
