// Stand-in for the outside library class com.ralnoro.collection.hlist.DoubleItem (skeleton: to be filled).
package com.ralnoro.collection.hlist;

public class DoubleItem {
    public DoubleItem() { }
    public DoubleItem(double p0) { }
}
