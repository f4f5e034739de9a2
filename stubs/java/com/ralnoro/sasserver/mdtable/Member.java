// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Member: a node of an axis
// of the plain cube (MultidimensionalTableV3): a member of a level at one or more axis positions.
package com.ralnoro.sasserver.mdtable;

import java.util.ArrayList;
import java.util.List;

public class Member {
    MultidimensionalTableV3 model;
    Level level;
    String name;
    String label;
    int axis;
    Member parent;
    final List<Member> children = new ArrayList<>();
    int min = -1;
    int max = -1;

    Member(MultidimensionalTableV3 model, Level level, String name, String label, int axis) {
        this.model = model;
        this.level = level;
        this.name = name;
        this.label = label;
        this.axis = axis;
    }

    public String getLabel() throws com.ralnoro.table.TableException { return label; }

    public int getSortOrder() { return model.sortOrderOf(this); }

    public boolean isComputedValue() { return false; }

    public void setTopBottomN(int n) { model.setTopBottomN(n); }

    public void sort(int direction) { model.sortByColumn(this, direction); }

    void add(Member child) {
        child.parent = this;
        children.add(child);
    }

    boolean isTotal() { return false; }

    /** Names of the nodes from the outermost down to this one. */
    List<String> path() {
        List<String> p = new ArrayList<>();
        for (Member m = this; m != null && !(m instanceof Axis); m = m.parent) p.add(0, m.name);
        return p;
    }
}
