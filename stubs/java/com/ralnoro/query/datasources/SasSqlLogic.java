// Stand-in for the outside library class com.ralnoro.query.datasources.SasSqlLogic: SQL generation for the SAS data source: SAS name literals and the LABEL=/FORMAT=/INFORMAT= column modifiers.
package com.ralnoro.query.datasources;

import com.ralnoro.query.Query;
import com.ralnoro.query.models.ResultItem;

import java.util.Hashtable;

public class SasSqlLogic extends SqlLogic {
    public SasSqlLogic() { }

    public SasSqlLogic(Query query, Hashtable passwords) {
        setQuery(query);
        initProperties(query.getDataSource().getProperties());
    }

    public SasSqlLogic(SqlProperties properties) {
        initProperties(properties);
    }

    public void initProperties(SqlProperties properties) { m_properties = properties; }

    /** A SAS name as it is; any other name as a name literal 'name'n. */
    public String genIdentifier(String name) {
        if (name.matches("[A-Za-z_][A-Za-z0-9_]{0,31}")) return name;
        return "'" + name.replaceAll("'", "''") + "'n";
    }

    public String genCreateTable(String name, String description) {
        if (description == null || description.length() == 0) return super.genCreateTable(name, description);
        return "CREATE TABLE " + name + "(LABEL='" + description.replaceAll("'", "''") + "') AS " + genQuery(m_query);
    }

    protected String genResultItem(ResultItem item) {
        String sql = super.genResultItem(item);
        // a label may come with its quotes doubled already (WhereClauseBuilder) or not (parsed LABEL=)
        if (item.getLabel() != null) sql += " LABEL='" + item.getLabel().replaceAll("(?<!')'(?!')", "''") + "'";
        if (item.getFormat() != null) sql += " FORMAT=" + item.getFormat();
        if (item.getInformat() != null) sql += " INFORMAT=" + item.getInformat();
        return sql;
    }
}
