// Stand-in for the outside library interface com.ralnoro.mdtable.NodeInterface: a named node of a multidimensional table (a member), e.g. a statistic.
package com.ralnoro.mdtable;

public interface NodeInterface {
    String getLabel();
    String getName() throws com.ralnoro.table.TableException;
}
