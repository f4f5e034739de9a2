// Stand-in for the outside library class com.ralnoro.collection.hlist.HList (skeleton: to be filled).
package com.ralnoro.collection.hlist;

public class HList implements com.ralnoro.collection.hlist.HListInterface {
    public HList() { }
    public void add(com.ralnoro.collection.hlist.ListItem p0, int p1) { throw new UnsupportedOperationException("HList.add"); }
    public void addItem(com.ralnoro.collection.hlist.DoubleItem p0) { throw new UnsupportedOperationException("HList.addItem"); }
    public void addItem(com.ralnoro.collection.hlist.ListItem p0) { throw new UnsupportedOperationException("HList.addItem"); }
    public void addItem(Object p0, int p1, String p2) { throw new UnsupportedOperationException("HList.addItem"); }
    public int count() { throw new UnsupportedOperationException("HList.count"); }
    public int find(String p0, int p1, int p2) { throw new UnsupportedOperationException("HList.find"); }
    public Object getItem(int p0) { throw new UnsupportedOperationException("HList.getItem"); }
    public Object getItem(String p0) { throw new UnsupportedOperationException("HList.getItem"); }
    public String getName(int p0) { throw new UnsupportedOperationException("HList.getName"); }
    public Object getObject(int p0) { throw new UnsupportedOperationException("HList.getObject"); }
    public Object getObject(String p0) { throw new UnsupportedOperationException("HList.getObject"); }
    public String getString(int p0) { throw new UnsupportedOperationException("HList.getString"); }
    public String getString(String p0) { throw new UnsupportedOperationException("HList.getString"); }
    public boolean itemExists(String p0, int p1, int p2) { throw new UnsupportedOperationException("HList.itemExists"); }
    public void remove(com.ralnoro.collection.hlist.ListItem p0) { throw new UnsupportedOperationException("HList.remove"); }
    public void removeAt(int p0) { throw new UnsupportedOperationException("HList.removeAt"); }
    public void removeAt(String p0) { throw new UnsupportedOperationException("HList.removeAt"); }
    public void setItem(String p0, Object p1) { throw new UnsupportedOperationException("HList.setItem"); }
    public void sort(com.ralnoro.util.StringComparator p0) { throw new UnsupportedOperationException("HList.sort"); }
    public com.ralnoro.collection.hlist.HListInterface getList(int p0) { throw new UnsupportedOperationException("HList.getList"); }
    public com.ralnoro.collection.hlist.HListInterface getList(String p0) { throw new UnsupportedOperationException("HList.getList"); }
}
