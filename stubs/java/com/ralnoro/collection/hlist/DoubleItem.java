// Stand-in for the outside library class com.ralnoro.collection.hlist.DoubleItem: an unnamed numeric HList item (HList.getObject gives its Double).
package com.ralnoro.collection.hlist;

public class DoubleItem implements java.io.Serializable {
    final double value;

    public DoubleItem(double value) { this.value = value; }
}
