// Stand-in for the outside library class com.ralnoro.query.models.ResultItemList: the select list of a query.
package com.ralnoro.query.models;

import java.util.Vector;

public class ResultItemList {
    private Vector m_list = new Vector();

    public ResultItemList() { }

    public ResultItem elementAt(int index) { return (ResultItem) m_list.elementAt(index); }

    public int size() { return m_list.size(); }

    public int indexOf(ResultItem item) { return m_list.indexOf(item); }

    public void insertElementAt(ResultItem item, int index) { m_list.insertElementAt(item, index); }

    public void removeElementAt(int index) { m_list.removeElementAt(index); }

    public void removeAllElements() { m_list.removeAllElements(); }
}
