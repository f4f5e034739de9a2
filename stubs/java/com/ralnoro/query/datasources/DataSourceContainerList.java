// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceContainerList: the items of a data source container.
package com.ralnoro.query.datasources;

import java.util.Vector;

public class DataSourceContainerList {
    private Vector m_list = new Vector();

    public DataSourceContainerList() { }

    public void addElement(DataSourceContainer item) { m_list.addElement(item); }

    public DataSourceContainer elementAt(int index) { return (DataSourceContainer) m_list.elementAt(index); }

    public int size() { return m_list.size(); }
}
