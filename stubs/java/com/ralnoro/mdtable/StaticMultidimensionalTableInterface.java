// Stand-in for the outside library interface com.ralnoro.mdtable.StaticMultidimensionalTableInterface: a multidimensional table's number of axes.
package com.ralnoro.mdtable;

public interface StaticMultidimensionalTableInterface {
    int getAxisCount() throws com.ralnoro.table.TableException;
}
