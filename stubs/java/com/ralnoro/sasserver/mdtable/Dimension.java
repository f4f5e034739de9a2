// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Dimension (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public class Dimension {
    public Dimension() { }
    public Object getAxis() { throw new UnsupportedOperationException("Dimension.getAxis"); }
    public int getType() throws com.ralnoro.table.TableException { throw new UnsupportedOperationException("Dimension.getType"); }
}
