// Stand-in for the outside library class com.ralnoro.query.visuals.QueryResource (skeleton: to be filled).
package com.ralnoro.query.visuals;

public class QueryResource {
    public QueryResource() { }
    public QueryResource(String p0) { }
    public String getString(String p0) { throw new UnsupportedOperationException("QueryResource.getString"); }
    public String messageString(String p0, Object p1) { throw new UnsupportedOperationException("QueryResource.messageString"); }
    public String messageString(String p0, String p1, String p2) { throw new UnsupportedOperationException("QueryResource.messageString"); }
}
