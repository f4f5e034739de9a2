// Stand-in for the outside library class com.ralnoro.collection.StringCollection (skeleton: to be filled).
package com.ralnoro.collection;

public class StringCollection {
    public StringCollection() { }
    public void add(String p0) { throw new UnsupportedOperationException("StringCollection.add"); }
    public int count() { throw new UnsupportedOperationException("StringCollection.count"); }
    public Object getString(int p0) { throw new UnsupportedOperationException("StringCollection.getString"); }
}
