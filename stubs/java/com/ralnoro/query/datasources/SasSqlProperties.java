// Stand-in for the outside library class com.ralnoro.query.datasources.SasSqlProperties (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class SasSqlProperties extends com.ralnoro.query.datasources.SqlProperties {
    public SasSqlProperties() { }
    public SasSqlProperties(com.ralnoro.query.datasources.DataSource p0) { }
}
