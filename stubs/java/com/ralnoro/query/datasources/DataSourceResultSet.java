// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceResultSet (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSourceResultSet {
    public DataSourceResultSet() { }
}
