// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.SelectorModel: the
// lists a selector offers from an MDDB model: its levels (getAxis), measures and statistics, as
// lists of label (getString) under name (getName).
package com.ralnoro.servlet.beans.mddbtable;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.metabaselist.MetabaseListInterface;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.Enumeration;

public class SelectorModel {
    private final MultidimensionalTableV3Interface model;

    public SelectorModel(MultidimensionalTableV3Interface model) {
        this.model = model;
    }

    public SelectorModel(MetabaseListInterface metabases, MultidimensionalTableV3Interface model) {
        this(model);
    }

    /** The levels that can go on an axis (both forms list the same). */
    public HList getAxis(boolean withDimensions) throws IOException {
        HList h = new HList();
        try {
            for (Enumeration e = model.getAllLevels().getItems(); e.hasMoreElements(); ) {
                Level l = (Level) e.nextElement();
                if (((Dimension) l.getDimension()).getType() != 1) h.addItem(l.getLabel(), -1, l.getName());
            }
        } catch (TableException e) {
            throw new IOException(e.getMessage());
        }
        return h;
    }

    public void getDatabases() { }

    public void getEISData() { }

    public HList getMeasures() {
        HList h = new HList();
        for (MemberInterface m : ((MultidimensionalTableInterface) model).getMeasureMembers())
            h.addItem(m.getLabel(), -1, ((AxisLabelInterface) m).getName());
        return h;
    }

    public HList getStatistics() {
        HList h = new HList();
        LevelInterface stats = (LevelInterface) model.getAllLevels().get("_STATS_");
        if (stats != null)
            for (MemberInterface m : stats.getMembers(0, stats.getMemberCount()))
                h.addItem(m.getLabel(), -1, ((AxisLabelInterface) m).getName());
        return h;
    }
}
