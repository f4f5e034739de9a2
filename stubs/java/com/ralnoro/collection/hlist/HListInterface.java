// Stand-in for the outside library interface com.ralnoro.collection.hlist.HListInterface: read access to a hierarchical list (see HList).
package com.ralnoro.collection.hlist;

public interface HListInterface {
    int count();
    int find(String name, int occurrence, int start);
    Object getItem(int index);
    Object getItem(String name);
    HListInterface getList(int index);
    HListInterface getList(String name);
    String getName(int index);
    String getString(int index);
    String getString(String name);
}
