// Stand-in for the outside library interface com.ralnoro.mdtable.MemberInterface: a member of a level: its label and level.
package com.ralnoro.mdtable;

public interface MemberInterface {
    String getLabel();
    com.ralnoro.mdtable.LevelInterface getLevel();
}
