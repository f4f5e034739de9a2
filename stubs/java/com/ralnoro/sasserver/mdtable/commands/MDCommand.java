// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.commands.MDCommand: a
// drill down, drill up, expand or collapse on the plain cube (MultidimensionalTableV3), given
// either a member or an axis with level name / member value pairs.
package com.ralnoro.sasserver.mdtable.commands;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3;

public class MDCommand {
    public static final long COLLAPSE = 64L;
    public static final long DOWN = 256L;
    public static final long EXPAND = 512L;
    public static final long UP = 4096L;

    private final long mask;
    private final Member member;
    private final Axis axis;
    private final AssociationList params;

    public MDCommand(Axis axis, long mask, AssociationList params) {
        this.axis = axis;
        this.mask = mask;
        this.params = params;
        this.member = null;
    }

    public MDCommand(long mask, Member member) {
        this.mask = mask;
        this.member = member;
        this.axis = null;
        this.params = null;
    }

    public void performAction() {
        if (member != null) {
            MultidimensionalTableV3.perform(mask, member, null, null);
            return;
        }
        for (int i = 0; i < params.count(); i++)
            MultidimensionalTableV3.perform(mask, axis, String.valueOf(params.getKey(i)), String.valueOf(params.get(i)));
    }
}
