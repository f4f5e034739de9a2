// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.SelectorModel (skeleton: to be filled).
package com.ralnoro.servlet.beans.mddbtable;

public class SelectorModel {
    public SelectorModel() { }
    public SelectorModel(com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p0) { }
    public SelectorModel(com.ralnoro.sasserver.metabaselist.MetabaseListInterface p0, com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface p1) { }
    public com.ralnoro.collection.hlist.HList getAxis(boolean p0) throws java.io.IOException { throw new UnsupportedOperationException("SelectorModel.getAxis"); }
    public void getDatabases() { throw new UnsupportedOperationException("SelectorModel.getDatabases"); }
    public void getEISData() { throw new UnsupportedOperationException("SelectorModel.getEISData"); }
    public com.ralnoro.collection.hlist.HList getMeasures() { throw new UnsupportedOperationException("SelectorModel.getMeasures"); }
    public com.ralnoro.collection.hlist.HList getStatistics() { throw new UnsupportedOperationException("SelectorModel.getStatistics"); }
}
