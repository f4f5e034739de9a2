// Stand-in for the outside library class com.ralnoro.collection.StringCollection: a growable list of strings.
package com.ralnoro.collection;

import java.util.ArrayList;

public class StringCollection implements java.io.Serializable {
    private final ArrayList strings = new ArrayList();

    public StringCollection() { }

    public void add(String s) { strings.add(s); }

    public int count() { return strings.size(); }

    public Object getString(int index) { return strings.get(index); }
}
