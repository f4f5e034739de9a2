// Stand-in for the outside library class com.ralnoro.query.models.DataItemList (skeleton: to be filled).
package com.ralnoro.query.models;

public class DataItemList {
    public DataItemList() { }
    public void addElement(com.ralnoro.query.models.DataItem p0) { throw new UnsupportedOperationException("DataItemList.addElement"); }
    public com.ralnoro.query.models.DataItem elementAt(int p0) { throw new UnsupportedOperationException("DataItemList.elementAt"); }
    public int getIthPositionForResultItem(com.ralnoro.query.models.ResultItem p0) { throw new UnsupportedOperationException("DataItemList.getIthPositionForResultItem"); }
    public int indexOf(com.ralnoro.query.models.DataItem p0) { throw new UnsupportedOperationException("DataItemList.indexOf"); }
    public int indexOf(String p0) { throw new UnsupportedOperationException("DataItemList.indexOf"); }
    public void insertElementAt(com.ralnoro.query.models.DataItem p0, int p1) { throw new UnsupportedOperationException("DataItemList.insertElementAt"); }
    public void removeAllElements() { throw new UnsupportedOperationException("DataItemList.removeAllElements"); }
    public void removeElementAt(int p0) { throw new UnsupportedOperationException("DataItemList.removeElementAt"); }
    public int size() { throw new UnsupportedOperationException("DataItemList.size"); }
}
