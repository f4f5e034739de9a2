// Stand-in for the outside library class com.ralnoro.collection.AssociationList: an ordered list of key/value pairs.
package com.ralnoro.collection;

import java.util.ArrayList;

public class AssociationList implements java.io.Serializable {
    private final ArrayList keys = new ArrayList();
    private final ArrayList values = new ArrayList();

    public AssociationList() { }

    public void add(int index, Integer key, AssociationList value) { add(index, (Object) key, value); }

    public void add(int index, Object key, String value) { add(index, key, (Object) value); }

    private void add(int index, Object key, Object value) {
        keys.add(index, key);
        values.add(index, value);
    }

    public int count() { return keys.size(); }

    public Object get(int index) { return values.get(index); }

    public Object getKey(int index) { return keys.get(index); }
}
