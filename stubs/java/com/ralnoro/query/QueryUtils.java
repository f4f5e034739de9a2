// Stand-in for the outside library class com.ralnoro.query.QueryUtils (skeleton: to be filled).
package com.ralnoro.query;

public class QueryUtils {
    public QueryUtils() { }
    public static String stripAndDouble(String p0) { throw new UnsupportedOperationException("QueryUtils.stripAndDouble"); }
    public static String stripAndDouble(String p0, char p1, String p2) { throw new UnsupportedOperationException("QueryUtils.stripAndDouble"); }
}
