// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceContainer (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceContainer {
    public DataSourceContainer() { }
    public com.ralnoro.query.datasources.DataSourceContainerList getItems() { throw new UnsupportedOperationException("DataSourceContainer.getItems"); }
    public String getName() { throw new UnsupportedOperationException("DataSourceContainer.getName"); }
    public void refresh() { throw new UnsupportedOperationException("DataSourceContainer.refresh"); }
}
