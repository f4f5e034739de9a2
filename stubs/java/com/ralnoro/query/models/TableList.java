// Stand-in for the outside library class com.ralnoro.query.models.TableList: the tables of a query, in FROM order.
package com.ralnoro.query.models;

import java.util.Vector;

public class TableList {
    private Vector m_list = new Vector();

    public TableList() { }

    public void addElement(Table table) { m_list.addElement(table); }

    public Table elementAt(int index) { return (Table) m_list.elementAt(index); }

    public int indexOf(Table table) { return m_list.indexOf(table); }

    public void removeAllElements() { m_list.removeAllElements(); }

    public int size() { return m_list.size(); }
}
