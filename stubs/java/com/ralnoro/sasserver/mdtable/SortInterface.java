// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.SortInterface: the sort order and top/bottom N of a column member.
package com.ralnoro.sasserver.mdtable;

public interface SortInterface {
    int getSortOrder();
    int getTopBottomN();
}
