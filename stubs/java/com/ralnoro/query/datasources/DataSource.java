// Stand-in for the outside library class com.ralnoro.query.datasources.DataSource: a data source: its containers and tables, SQL properties and SQL logic, messages.
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.QueryConfiguration;
import com.ralnoro.query.models.MessageHandler;
import com.ralnoro.query.visuals.QueryResource;

import java.util.Hashtable;

public abstract class DataSource extends DataSourceContainer {
    public static QueryResource bundle = new QueryResource("com.ralnoro.query.JSPQuery");

    protected String m_databaseProductName;
    protected String m_databaseProductVersion;
    protected MessageHandler m_messages;
    protected Hashtable m_passwordList = new Hashtable();
    protected SasSqlLogic m_sqlLogicProp;
    protected SqlLogic m_sqlLogicQuery;

    public DataSource() {
        this(null);
    }

    public DataSource(MessageHandler messages) {
        m_messages = messages != null ? messages : new MessageHandler();
    }

    public abstract void execute(String sql);

    public abstract SqlProperties getProperties();

    /** The SQL logic that generates the SQL of this query. */
    public abstract SqlLogic getSqlLogic(Query query);

    public String getDatabaseProductName() { return m_databaseProductName; }

    public boolean getHasMultipleLayers() { return false; }

    public int getMaximumSetSize() {
        return QueryConfiguration.getConfigurationInt("DataSource.MaximumSetSize.num", 250);
    }

    public MessageHandler getMessageHandler() { return m_messages; }

    /** A table by its name, or by "container.table"; null when there is none. */
    public DataSourceTable getTable(String name) {
        int dot = name.indexOf('.');
        DataSourceContainerList items = getItems();
        for (int i = 0; i < items.size(); i++) {
            DataSourceContainer container = items.elementAt(i);
            if (dot >= 0 && !container.getName().equalsIgnoreCase(name.substring(0, dot))) continue;
            DataSourceTable table = _findTable(container, dot >= 0 ? name.substring(dot + 1) : name);
            if (table != null) return table;
        }
        return null;
    }

    private DataSourceTable _findTable(DataSourceContainer container, String name) {
        if (container instanceof DataSourceTable) {
            return container.getName().equalsIgnoreCase(name) ? (DataSourceTable) container : null;
        }
        DataSourceContainerList items = container.getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            DataSourceTable table = _findTable(items.elementAt(i), name);
            if (table != null) return table;
        }
        return null;
    }
}
