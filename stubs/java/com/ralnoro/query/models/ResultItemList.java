// Stand-in for the outside library class com.ralnoro.query.models.ResultItemList (skeleton: to be filled).
package com.ralnoro.query.models;

public class ResultItemList {
    public ResultItemList() { }
    public com.ralnoro.query.models.ResultItem elementAt(int p0) { throw new UnsupportedOperationException("ResultItemList.elementAt"); }
    public int size() { throw new UnsupportedOperationException("ResultItemList.size"); }
}
