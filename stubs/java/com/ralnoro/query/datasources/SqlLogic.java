// Stand-in for the outside library class com.ralnoro.query.datasources.SqlLogic (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class SqlLogic {
    public SqlLogic() { }
    public String genCreateTable(String p0, String p1) { throw new UnsupportedOperationException("SqlLogic.genCreateTable"); }
    public String genCreateView(String p0, String p1, String p2) { throw new UnsupportedOperationException("SqlLogic.genCreateView"); }
    public boolean identifierEquals(String p0, String p1) { throw new UnsupportedOperationException("SqlLogic.identifierEquals"); }
    public void setQuery(com.ralnoro.query.Query p0) { throw new UnsupportedOperationException("SqlLogic.setQuery"); }
}
