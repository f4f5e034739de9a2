// Part of the multidimensional table stand-in: the _Total_ member an axis shows after the members
// of a level whose total is on.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.StaticNodeStyleInterface;

class TotalMember extends AxisMember implements StaticNodeStyleInterface {
    TotalMember(MultidimensionalTableV3 model, Level level, int axis) {
        super(model, level, MultidimensionalTableV3.TOTAL, "Total", axis);
    }

    boolean isTotal() { return true; }
}
