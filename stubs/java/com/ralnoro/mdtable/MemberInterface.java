// Stand-in for the outside library class com.ralnoro.mdtable.MemberInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface MemberInterface {
    String getLabel();
    com.ralnoro.mdtable.LevelInterface getLevel();
}
