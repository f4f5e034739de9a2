// Stand-in for the outside library class com.ralnoro.collection.Dictionary (skeleton: to be filled).
package com.ralnoro.collection;

public class Dictionary {
    public Dictionary() { }
    public Object get(String p0) { throw new UnsupportedOperationException("Dictionary.get"); }
    public java.util.Enumeration getItems() { throw new UnsupportedOperationException("Dictionary.getItems"); }
}
