// Stand-in for the outside library class com.ralnoro.query.QueryConfiguration: configuration numbers of the query library, from system properties or their defaults.
package com.ralnoro.query;

public class QueryConfiguration {
    public QueryConfiguration() { }

    public static int getConfigurationInt(String name, int defaultValue) {
        return Integer.getInteger(name, defaultValue).intValue();
    }
}
