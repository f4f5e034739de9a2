// Stand-in for the outside library class com.ralnoro.rio.MVAConnection: a JDBC-style connection to
// the host's data sets. Its statements answer the one query form the program sends:
//   SELECT [DISTINCT] item, ... FROM lib.ds [WHERE clause] [ORDER BY column]
// where an item is a column, put(col, format) or input(put(col, w.), w.), each with an optional
// "AS name". Values come back as text (numbers plain, put() formatted).
package com.ralnoro.rio;

import com.ralnoro.iom.SAS.Formats;
import com.ralnoro.iom.SAS.Where;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.sasserver.dataset.DataFile;

import java.lang.reflect.Proxy;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MVAConnection {
    private static final Pattern QUERY = Pattern.compile(
            "(?is)\\s*select\\s+(distinct\\s+)?(.+?)\\s+from\\s+([\\w.]+)(?:\\s+where\\s+(.+?))?(?:\\s+order\\s+by\\s+(\\w+))?\\s*");
    private static final Pattern ITEM = Pattern.compile(
            "(?is)\\s*(?:input\\(\\s*put\\(\\s*(\\w+)\\s*,[^)]*\\)\\s*,[^)]*\\)|put\\(\\s*(\\w+)\\s*,\\s*([^)\\s]+)\\s*\\)|(\\w+))(?:\\s+as\\s+(\\w+))?\\s*");
    private Workspace ws;

    /** @param dataService the workspace's IWorkspace.DataService() */
    public MVAConnection(Object dataService, java.util.Properties p) { ws = (Workspace) dataService; }

    public void close() { ws = null; }

    public Statement createStatement() {
        // Statements of this stub answer only executeQuery and close, and every other Statement
        // method throws SQLException, whereas a full JDBC statement implements the rest of the
        // interface.
        return (Statement) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {Statement.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "executeQuery": return query((String) a[0]);
                case "close": return null;
                default: throw new SQLException("not supported by the host stand-in: Statement." + m.getName());
            }
        });
    }

    private ResultSet query(String sql) throws SQLException {
        Matcher q = QUERY.matcher(sql);
        if (!q.matches()) throw new SQLException("ERROR: cannot read query: " + sql);
        DataFile d;
        try {
            d = ws.read(q.group(3));
        } catch (Exception e) {
            throw new SQLException(e.getMessage(), e);
        }
        List<String> names = new ArrayList<>();
        List<int[]> cols = new ArrayList<>();      // {column, formatted?}
        List<String> formats = new ArrayList<>();
        for (String item : q.group(2).split(",(?![^(]*\\))")) {
            Matcher m = ITEM.matcher(item);
            if (!m.matches()) throw new SQLException("ERROR: cannot read select item: " + item);
            String col = m.group(1) != null ? m.group(1) : m.group(2) != null ? m.group(2) : m.group(4);
            int c = d.indexOf(col);
            if (c < 0) throw new SQLException("ERROR: The following columns were not found: " + col.toUpperCase());
            names.add(m.group(5) != null ? m.group(5) : col);
            cols.add(new int[] {c, m.group(2) != null ? 1 : 0});
            formats.add(m.group(3));
        }
        List<Object[]> rows;
        try {
            rows = Where.filter(d, q.group(4));
        } catch (IllegalArgumentException e) {
            throw new SQLException(e.getMessage(), e);
        }
        List<Object[]> out = new ArrayList<>();
        Set<List<Object>> seen = new HashSet<>();
        for (Object[] r : rows) {
            Object[] o = new Object[cols.size()];
            for (int i = 0; i < o.length; i++) {
                Object v = r[cols.get(i)[0]];
                o[i] = cols.get(i)[1] == 1 ? Formats.format(v, formats.get(i)) : v;
            }
            if (q.group(1) == null || seen.add(Arrays.asList(o))) out.add(o);
        }
        if (q.group(5) != null) {
            int k = names.stream().map(String::toUpperCase).toList().indexOf(q.group(5).toUpperCase());
            if (k < 0) throw new SQLException("ERROR: ORDER BY column not selected: " + q.group(5));
            out.sort((x, y) -> Where.compare(x[k], y[k]));
        }
        return resultSet(names, out);
    }

    private static ResultSet resultSet(List<String> names, List<Object[]> rows) {
        int[] at = {-1};
        return (ResultSet) Proxy.newProxyInstance(MVAConnection.class.getClassLoader(), new Class[] {ResultSet.class}, (p, m, a) -> {
            // Result sets here answer only next, close, getString and getObject, and any other
            // ResultSet method, such as getInt or getMetaData, throws SQLException, unlike a full
            // JDBC result set.
            switch (m.getName()) {
                case "next": return ++at[0] < rows.size();
                case "close": return null;
                case "getString": case "getObject": {
                    int c = a[0] instanceof Integer ? (Integer) a[0] - 1
                            : names.stream().map(String::toUpperCase).toList().indexOf(((String) a[0]).toUpperCase());
                    Object v = rows.get(at[0])[c];
                    return v == null ? null : m.getName().equals("getObject") ? v
                            : v instanceof Double ? Formats.format(v, "") : v.toString();
                }
                default: throw new SQLException("not supported by the host stand-in: ResultSet." + m.getName());
            }
        });
    }
}
