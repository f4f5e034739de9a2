// Stand-in for the outside library class com.ralnoro.query.QueryConfiguration (skeleton: to be filled).
package com.ralnoro.query;

public class QueryConfiguration {
    public QueryConfiguration() { }
    public static int getConfigurationInt(String p0, int p1) { throw new UnsupportedOperationException("QueryConfiguration.getConfigurationInt"); }
}
