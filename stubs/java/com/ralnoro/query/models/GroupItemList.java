// Stand-in for the outside library class com.ralnoro.query.models.GroupItemList: the GROUP BY items of a query.
package com.ralnoro.query.models;

import java.util.Vector;

public class GroupItemList {
    private Vector m_list = new Vector();

    public GroupItemList() { }

    public GroupItem elementAt(int index) { return (GroupItem) m_list.elementAt(index); }

    public int size() { return m_list.size(); }

    public int indexOf(GroupItem item) { return m_list.indexOf(item); }

    public void insertElementAt(GroupItem item, int index) { m_list.insertElementAt(item, index); }

    public void removeElementAt(int index) { m_list.removeElementAt(index); }

    public void removeElement(GroupItem item) { m_list.removeElement(item); }

    public void removeAllElements() { m_list.removeAllElements(); }
}
