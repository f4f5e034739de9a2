// Stand-in for the outside library class com.ralnoro.collection.hlist.HListInterface (skeleton: to be filled).
package com.ralnoro.collection.hlist;

public interface HListInterface {
    int count();
    int find(String p0, int p1, int p2);
    Object getItem(int p0);
    Object getItem(String p0);
    com.ralnoro.collection.hlist.HListInterface getList(int p0);
    com.ralnoro.collection.hlist.HListInterface getList(String p0);
    String getName(int p0);
    String getString(int p0);
    String getString(String p0);
}
