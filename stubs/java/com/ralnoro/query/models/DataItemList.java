// Stand-in for the outside library class com.ralnoro.query.models.DataItemList: the data items a query builder page shows.
package com.ralnoro.query.models;

import java.util.Vector;

public class DataItemList {
    private Vector m_list = new Vector();

    public DataItemList() { }

    public void addElement(DataItem item) { m_list.addElement(item); }

    public DataItem elementAt(int index) { return (DataItem) m_list.elementAt(index); }

    /** Rank of the item holding this result item among the items that hold a result item, or -1. */
    public int getIthPositionForResultItem(ResultItem item) {
        int rank = -1;
        for (int i = 0; i < m_list.size(); i++) {
            DataItem data = elementAt(i);
            if (data.getResultItem() != null) {
                rank++;
                if (data.getResultItem() == item) return rank;
            }
        }
        return -1;
    }

    public int indexOf(DataItem item) { return m_list.indexOf(item); }

    public void insertElementAt(DataItem item, int index) { m_list.insertElementAt(item, index); }

    public void removeAllElements() { m_list.removeAllElements(); }

    public void removeElementAt(int index) { m_list.removeElementAt(index); }

    public int size() { return m_list.size(); }
}
