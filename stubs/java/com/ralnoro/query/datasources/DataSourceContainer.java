// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceContainer: a named node of a data source (library, table) holding items.
package com.ralnoro.query.datasources;

public abstract class DataSourceContainer {
    public DataSourceContainer() { }

    public abstract DataSourceContainerList getItems();

    public abstract String getName();

    public DataSourceContainer getParent() { return null; }

    /** The parent's name and this name, dot separated. */
    public String getQualifiedName() {
        DataSourceContainer parent = getParent();
        return (parent == null || parent instanceof DataSource) ? getName() : parent.getName() + "." + getName();
    }

    public void refresh() { }
}
