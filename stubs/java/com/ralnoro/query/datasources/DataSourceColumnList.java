// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceColumnList: the columns of a data source table.
package com.ralnoro.query.datasources;

import java.util.Vector;

public class DataSourceColumnList {
    private Vector m_list = new Vector();

    public DataSourceColumnList() { }

    public void addElement(DataSourceColumn column) { m_list.addElement(column); }

    public DataSourceColumn elementAt(int index) { return (DataSourceColumn) m_list.elementAt(index); }

    public int size() { return m_list.size(); }
}
