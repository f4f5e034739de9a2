// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommand:
// a command a table link names (drill down or up, expand, collapse on a label or level); it is
// kept by the command processor under its name and run on the table's model when followed.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

public class MDTableCommand implements MDTableCommandInterface {
    private static long count = 0;

    private final String name;
    private final long mask;
    protected final AxisLabelInterface label;
    private final LevelInterface level;

    protected MDTableCommand(String prefix, long mask) {
        this.name = nextName(prefix);
        this.mask = mask;
        this.label = null;
        this.level = null;
    }

    public MDTableCommand(long mask, AxisLabelInterface label) {
        this.name = nextName("MDC");
        this.mask = mask;
        this.label = label;
        this.level = null;
    }

    public MDTableCommand(long mask, LevelInterface level) {
        this.name = nextName("MDC");
        this.mask = mask;
        this.label = null;
        this.level = level;
    }

    static synchronized String nextName(String prefix) { return prefix + (++count); }

    public String getName() { return name; }

    public long getMask() { return mask; }

    /** Runs the command on the table's model; target is the page's writer or page context. */
    public void execute(MDTable table, Object target) throws Exception {
        if (label != null) {
            new MDCommand(mask, (Member) label).performAction();
        } else if (level != null && ((Level) level).getRootParent() instanceof Axis) {
            AssociationList p = new AssociationList();
            p.add(0, level.getName(), "");
            new MDCommand((Axis) ((Level) level).getRootParent(), mask, p).performAction();
        }
        if (mask == MDCommand.DOWN || mask == MDCommand.UP) table.initialize();
    }
}
