// Stand-in for the outside library class com.ralnoro.collection.hlist.ListItem: a named HList item whose value is a sublist (may be null).
package com.ralnoro.collection.hlist;

public class ListItem implements java.io.Serializable {
    private String name;
    private HList value;

    public ListItem(HList value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getName() { return name; }

    public HListInterface getValue() { return value; }

    public void setValue(HList value) { this.value = value; }
}
