// Stand-in for the outside library class com.ralnoro.collection.OrderedCollection (skeleton: to be filled).
package com.ralnoro.collection;

public class OrderedCollection {
    public OrderedCollection() { }
    public void add(Object p0) { throw new UnsupportedOperationException("OrderedCollection.add"); }
    public boolean contains(String p0) { throw new UnsupportedOperationException("OrderedCollection.contains"); }
    public int count() { throw new UnsupportedOperationException("OrderedCollection.count"); }
    public Object get(int p0) { throw new UnsupportedOperationException("OrderedCollection.get"); }
    public void removeAll() { throw new UnsupportedOperationException("OrderedCollection.removeAll"); }
    public void removeAt(int p0) { throw new UnsupportedOperationException("OrderedCollection.removeAt"); }
    public void set(int p0, Integer p1) { throw new UnsupportedOperationException("OrderedCollection.set"); }
    public void sort(com.ralnoro.util.StringComparator p0) { throw new UnsupportedOperationException("OrderedCollection.sort"); }
}
