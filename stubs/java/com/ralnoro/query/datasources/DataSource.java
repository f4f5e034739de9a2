// Stand-in for the outside library class com.ralnoro.query.datasources.DataSource (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class DataSource extends com.ralnoro.query.datasources.DataSourceContainer {
    public DataSource() { }
    public DataSource(com.ralnoro.query.models.MessageHandler p0) { }
    public static com.ralnoro.query.visuals.QueryResource bundle;
    public String m_databaseProductName;
    public String m_databaseProductVersion;
    public com.ralnoro.query.models.MessageHandler m_messages;
    public java.util.Hashtable m_passwordList;
    public com.ralnoro.query.datasources.SasSqlLogic m_sqlLogicProp;
    public com.ralnoro.query.datasources.SqlLogic m_sqlLogicQuery;
    public void execute(String p0) { throw new UnsupportedOperationException("DataSource.execute"); }
    public String getDatabaseProductName() { throw new UnsupportedOperationException("DataSource.getDatabaseProductName"); }
    public boolean getHasMultipleLayers() { throw new UnsupportedOperationException("DataSource.getHasMultipleLayers"); }
    public com.ralnoro.query.datasources.DataSourceContainerList getItems() { throw new UnsupportedOperationException("DataSource.getItems"); }
    public int getMaximumSetSize() { throw new UnsupportedOperationException("DataSource.getMaximumSetSize"); }
    public com.ralnoro.query.models.MessageHandler getMessageHandler() { throw new UnsupportedOperationException("DataSource.getMessageHandler"); }
    public com.ralnoro.query.datasources.SqlProperties getProperties() { throw new UnsupportedOperationException("DataSource.getProperties"); }
    public com.ralnoro.query.datasources.DataSourceTable getTable(String p0) { throw new UnsupportedOperationException("DataSource.getTable"); }
}
