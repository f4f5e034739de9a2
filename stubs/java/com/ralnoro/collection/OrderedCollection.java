// Stand-in for the outside library class com.ralnoro.collection.OrderedCollection: a growable list of objects.
package com.ralnoro.collection;

import java.util.ArrayList;
import java.util.Collections;

public class OrderedCollection implements java.io.Serializable {
    private final ArrayList items = new ArrayList();

    public OrderedCollection() { }

    public void add(Object item) { items.add(item); }

    public boolean contains(String item) { return items.contains(item); }

    public int count() { return items.size(); }

    public Object get(int index) { return items.get(index); }

    public void removeAll() { items.clear(); }

    public void removeAt(int index) { items.remove(index); }

    public void set(int index, Integer item) { items.set(index, item); }

    public void sort(com.ralnoro.util.StringComparator comparator) { Collections.sort(items, comparator); }
}
