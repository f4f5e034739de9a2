// Stand-in for the outside library class com.ralnoro.query.datasources.SasSqlLogic (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class SasSqlLogic extends com.ralnoro.query.datasources.SqlLogic {
    public SasSqlLogic() { }
    public SasSqlLogic(com.ralnoro.query.Query p0, java.util.Hashtable p1) { }
    public SasSqlLogic(com.ralnoro.query.datasources.SqlProperties p0) { }
    public String genIdentifier(String p0) { throw new UnsupportedOperationException("SasSqlLogic.genIdentifier"); }
    public String genQuery(com.ralnoro.query.Query p0) { throw new UnsupportedOperationException("SasSqlLogic.genQuery"); }
    protected String genSQLForTable(com.ralnoro.query.models.Table p0) { throw new UnsupportedOperationException("SasSqlLogic.genSQLForTable"); }
    public void initProperties(com.ralnoro.query.datasources.SqlProperties p0) { throw new UnsupportedOperationException("SasSqlLogic.initProperties"); }
}
