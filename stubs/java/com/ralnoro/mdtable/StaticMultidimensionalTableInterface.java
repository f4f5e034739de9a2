// Stand-in for the outside library class com.ralnoro.mdtable.StaticMultidimensionalTableInterface (skeleton: to be filled).
package com.ralnoro.mdtable;

public interface StaticMultidimensionalTableInterface {
    int getAxisCount() throws com.ralnoro.table.TableException;
}
