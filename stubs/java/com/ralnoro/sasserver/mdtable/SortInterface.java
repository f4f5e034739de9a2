// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.SortInterface (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public interface SortInterface {
    int getSortOrder();
    int getTopBottomN();
}
