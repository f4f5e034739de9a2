// Stand-in for the outside library class com.ralnoro.collection.hlist.HList: an ordered list of named items
// (strings, numbers, sublists held by a ListItem); names may repeat and are matched exactly.
package com.ralnoro.collection.hlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class HList implements HListInterface, java.io.Serializable {
    /** One item: its name and the object added (a ListItem, a DoubleItem or a plain value). */
    private static class Entry implements java.io.Serializable {
        String name;
        Object item;

        Entry(String name, Object item) {
            this.name = name;
            this.item = item;
        }
    }

    private final ArrayList entries = new ArrayList();

    public HList() { }

    private Entry entry(int index) { return (Entry) entries.get(index); }

    /** Inserts at position (-1 appends). */
    private void insert(Entry e, int position) {
        if (position < 0 || position > entries.size())
            entries.add(e);
        else
            entries.add(position, e);
    }

    /** The value of an item: a ListItem's sublist, a DoubleItem's Double, else the object added. */
    private static Object value(Object item) {
        if (item instanceof ListItem)
            return ((ListItem) item).getValue();
        if (item instanceof DoubleItem)
            return Double.valueOf(((DoubleItem) item).value);
        return item;
    }

    /** Adds a sublist item at a position (-1 appends). */
    public void add(ListItem item, int position) { insert(new Entry(item.getName(), item), position); }

    public void addItem(DoubleItem item) { insert(new Entry("", item), -1); }

    public void addItem(ListItem item) { add(item, -1); }

    /** Adds a value under a name at a position (-1 appends). */
    public void addItem(Object value, int position, String name) { insert(new Entry(name, value), position); }

    public int count() { return entries.size(); }

    /** Index of the occurrence-th (1 = first) item with this name, searching from index start; -1 if none. */
    public int find(String name, int occurrence, int start) {
        int seen = 0;
        for (int i = Math.max(start, 0); i < entries.size(); i++) {
            if (entry(i).name.equals(name) && ++seen == occurrence)
                return i;
        }
        return -1;
    }

    public Object getItem(int index) { return entry(index).item; }

    /** The first item with this name, or null. */
    public Object getItem(String name) {
        int i = find(name, 1, 0);
        return i < 0 ? null : entry(i).item;
    }

    public String getName(int index) { return entry(index).name; }

    public Object getObject(int index) { return value(entry(index).item); }

    public Object getObject(String name) { return value(getItem(name)); }

    public String getString(int index) { return (String) getObject(index); }

    public String getString(String name) { return (String) getObject(name); }

    public boolean itemExists(String name, int occurrence, int start) { return find(name, occurrence, start) >= 0; }

    public void remove(ListItem item) {
        for (int i = 0; i < entries.size(); i++) {
            if (entry(i).item == item) {
                entries.remove(i);
                return;
            }
        }
    }

    public void removeAt(int index) { entries.remove(index); }

    /** Removes the first item with this name, if any. */
    public void removeAt(String name) {
        int i = find(name, 1, 0);
        if (i >= 0)
            entries.remove(i);
    }

    /** Replaces the value of the first item with this name, or appends one. */
    public void setItem(String name, Object value) {
        int i = find(name, 1, 0);
        if (i < 0)
            addItem(value, -1, name);
        else
            entry(i).item = value;
    }

    /** Orders the items by name (stable). */
    public void sort(final com.ralnoro.util.StringComparator comparator) {
        Collections.sort(entries, new Comparator() {
            public int compare(Object a, Object b) { return comparator.compare(((Entry) a).name, ((Entry) b).name); }
        });
    }

    /** A sublist item's list (null if it has none); ClassCastException if the item is not a list. */
    public HListInterface getList(int index) { return (HListInterface) getObject(index); }

    public HListInterface getList(String name) { return (HListInterface) getObject(name); }
}
