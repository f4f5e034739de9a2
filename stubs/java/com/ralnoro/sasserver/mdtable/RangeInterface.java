// Stand-in for the outside library interface com.ralnoro.sasserver.mdtable.RangeInterface: a value range that colours cells (the plain cube defines none).
package com.ralnoro.sasserver.mdtable;

public interface RangeInterface {

}
