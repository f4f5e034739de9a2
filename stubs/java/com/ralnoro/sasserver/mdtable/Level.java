// Stand-in for the outside library class com.ralnoro.sasserver.mdtable.Level (skeleton: to be filled).
package com.ralnoro.sasserver.mdtable;

public class Level {
    public Level() { }
    public com.ralnoro.util.Command[] getCommands() { throw new UnsupportedOperationException("Level.getCommands"); }
    public Object getDelegate() { throw new UnsupportedOperationException("Level.getDelegate"); }
    public Object getDimension() { throw new UnsupportedOperationException("Level.getDimension"); }
    public Object[] getDrillSubset() { throw new UnsupportedOperationException("Level.getDrillSubset"); }
    public String getName() { throw new UnsupportedOperationException("Level.getName"); }
    public Object getRootParent() { throw new UnsupportedOperationException("Level.getRootParent"); }
    public Object[] getSubset() { throw new UnsupportedOperationException("Level.getSubset"); }
    public boolean getTotalState() { throw new UnsupportedOperationException("Level.getTotalState"); }
    public boolean isAnalysisLevel() { throw new UnsupportedOperationException("Level.isAnalysisLevel"); }
    public void setTotalState(boolean p0) { throw new UnsupportedOperationException("Level.setTotalState"); }
    public void sort(int p0) { throw new UnsupportedOperationException("Level.sort"); }
}
