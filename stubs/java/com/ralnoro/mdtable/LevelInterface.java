// Stand-in for the outside library interface com.ralnoro.mdtable.LevelInterface: a level of a multidimensional table: name, label and members.
package com.ralnoro.mdtable;

public interface LevelInterface {
    String getLabel();
    int getMemberCount();
    com.ralnoro.mdtable.MemberInterface[] getMembers(int p0, int p1);
    String getName();
}
