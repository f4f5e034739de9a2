// Stand-in for the outside library class com.ralnoro.mdtable.LevelInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface LevelInterface {
    String getLabel();
    int getMemberCount();
    com.ralnoro.mdtable.MemberInterface[] getMembers(int p0, int p1);
    String getName();
}
