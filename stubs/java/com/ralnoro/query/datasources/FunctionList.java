// Stand-in for the outside library class com.ralnoro.query.datasources.FunctionList (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class FunctionList {
    public FunctionList() { }
    public void addElement(com.ralnoro.query.datasources.Function p0) { throw new UnsupportedOperationException("FunctionList.addElement"); }
    public com.ralnoro.query.datasources.Function elementAt(int p0) { throw new UnsupportedOperationException("FunctionList.elementAt"); }
    public com.ralnoro.query.datasources.Function findFunction(int p0, String p1, int p2, int p3, int p4) { throw new UnsupportedOperationException("FunctionList.findFunction"); }
    public com.ralnoro.query.datasources.FunctionList getSubsetByFunctionType(int p0) { throw new UnsupportedOperationException("FunctionList.getSubsetByFunctionType"); }
    public com.ralnoro.query.datasources.FunctionList getSubsetByName(String p0) { throw new UnsupportedOperationException("FunctionList.getSubsetByName"); }
    public com.ralnoro.query.datasources.FunctionList getSubsetByPrimaryParmType(int p0) { throw new UnsupportedOperationException("FunctionList.getSubsetByPrimaryParmType"); }
    public int size() { throw new UnsupportedOperationException("FunctionList.size"); }
    public void sortByName() { throw new UnsupportedOperationException("FunctionList.sortByName"); }
}
