// Stand-in for the outside library class com.ralnoro.query.datasources.DataSourceResultSet: the rows a data source returns for a query (the HRV data source returns none).
package com.ralnoro.query.datasources;

public class DataSourceResultSet {
    public DataSourceResultSet() { }
}
