// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Level: a level of the plain
// cube (MultidimensionalTableV3): a character column of the data set, or _ANLSYS_ (the measures)
// or _STATS_ (the statistics). It holds the level's subset, drill subset, total and sort state.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.util.Command;

import java.util.ArrayList;
import java.util.List;

public class Level implements LevelInterface, SubsetInterface, TotalInterface {
    final MultidimensionalTableV3 model;
    final String name;
    final String label;
    /** The data set column, -1 for the measure levels. */
    final int column;
    final Dimension own;
    Object[] subset;
    Object[] drill;
    boolean total;
    int sortOrder = 3;

    Level(MultidimensionalTableV3 model, String name, String label, int column) {
        this.model = model;
        this.name = name;
        this.label = label;
        this.column = column;
        this.own = new Dimension(0, List.of(this), null);
    }

    /** UP when the axis is drilled down to this level, DOWN and (rows) EXPAND when it can go deeper. */
    public Command[] getCommands() {
        List<Command> c = new ArrayList<>();
        List<Level> axis = model.axisOf(this);
        if (axis != null) {
            int i = axis.indexOf(this), d = model.depth(axis);
            if (i >= d && i < axis.size() - 1) c.add(new Command("DOWN"));
            if (i == d && d > 0) c.add(new Command("UP"));
            if (i >= d && i < axis.size() - 1 && model.isRowAxis(axis)) c.add(new Command("EXPAND"));
        }
        return c.toArray(new Command[0]);
    }

    public Object getDelegate() { return this; }

    public Object getDimension() { return model.dimensionOf(this); }

    public Object[] getDrillSubset() { return drill; }

    public String getName() { return name; }

    public String getLabel() { return label; }

    public Object getRootParent() { return ((Dimension) getDimension()).getAxis(); }

    public Object[] getSubset() { return subset; }

    public void setSubset(Object[] values) {
        subset = values == null || values.length == 0 ? null : values;
        model.changed();
    }

    public boolean getTotalState() { return total; }

    public void setTotalState(boolean on) {
        total = on;
        model.changed();
    }

    public boolean isAnalysisLevel() { return name.equals(MultidimensionalTableV3.MEASURES); }

    /** 1 ascending, 2 descending, 3 none (ascending, the natural order). */
    public void sort(int direction) { model.sortLevel(this, direction); }

    public int getMemberCount() { return model.membersOf(this).size(); }

    public MemberInterface[] getMembers(int start, int count) {
        List<AxisMember> m = model.membersOf(this);
        return m.subList(start, Math.min(m.size(), start + count)).toArray(new MemberInterface[0]);
    }
}
