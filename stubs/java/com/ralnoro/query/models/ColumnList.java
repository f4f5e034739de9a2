// Stand-in for the outside library class com.ralnoro.query.models.ColumnList: an ordered list of model columns.
package com.ralnoro.query.models;

import java.util.Vector;

public class ColumnList {
    private Vector m_list = new Vector();

    public ColumnList() { }

    public void add(ColumnList other) {
        for (int i = 0; other != null && i < other.size(); i++) {
            m_list.addElement(other.elementAt(i));
        }
    }

    public void addElement(Column column) { m_list.addElement(column); }

    public Column elementAt(int index) { return (Column) m_list.elementAt(index); }

    public int size() { return m_list.size(); }
}
