// Stand-in for the outside library class com.ralnoro.mdtable.NodeInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface NodeInterface {
    String getLabel();
    String getName() throws com.ralnoro.table.TableException;
}
