// Part of the host stand-in: the rows of a SELECT of "proc sql; create table|view ... as select ...",
// for the SQL the query builder generates:
//   SELECT [DISTINCT] item, ...   item: * | t.* | expr [AS name|'name'n] [LABEL='x'] [FORMAT=f] [INFORMAT=f]
//   FROM t [AS a] {, t [AS a] | [INNER|LEFT|RIGHT|FULL|CROSS] [OUTER] JOIN t [AS a] [ON cond]}
//   [WHERE cond] [GROUP BY expr, ...] [HAVING cond] [ORDER BY expr|name|n [ASC|DESC], ...]
// Expressions and conditions are read by Where over the joined rows (columns t.col, t the alias or
// member). The statistics SUM AVG COUNT (COUNT(*), COUNT(DISTINCT x)) MIN MAX go over the groups of
// GROUP BY, or over all rows without it; an item with a column outside GROUP BY remerges (one row per
// row). A plain column keeps its name, format and label; other items without a name are _TEMA001...
// (_TEMG001... with a statistic). Groups come out in key order; DISTINCT without ORDER BY sorts too.
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Select {
    private static final Pattern JOIN = Pattern.compile(
            "(?i)(,|\\b(?:(inner|left|right|full|cross)\\s+)?(?:outer\\s+)?join\\b)");
    private static final Pattern AGG = Pattern.compile("(?i)\\b(sum|avg|count|min|max)\\s*\\(");

    /** One SELECT item or ORDER BY / HAVING expression, its statistics replaced by _AGG<n>. */
    private static class Item {
        String text, name, format, label;
        Where expr;
        int column = -1;    // a plain column of the joined rows
    }

    private final DataFile src = new DataFile();
    private List<Object[]> rows = new ArrayList<>();
    private final List<String[]> aggs = new ArrayList<>();    // {function, DISTINCT or "", argument}

    /** The rows of the select (text from SELECT on), at most outobs of them (0: all). */
    static DataFile run(Workspace ws, String sql, int outobs) throws Exception {
        return new Select().eval(ws, sql, outobs);
    }

    private DataFile eval(Workspace ws, String sql, int outobs) throws Exception {
        String top = top(sql);
        Matcher k = Pattern.compile("(?i)^\\s*select\\s+(distinct\\s+)?|\\s(from|where|group\\s+by|having|order\\s+by)\\s").matcher(top);
        Map<String, String> part = new HashMap<>();
        String key = null;
        int from = 0;
        boolean distinct = false;
        while (k.find()) {
            if (key != null) part.put(key, sql.substring(from, k.start()));
            if (k.group(2) == null) { key = "select"; distinct = k.group(1) != null; }
            else key = k.group(2).toLowerCase().replaceAll("\\s+", " ");
            from = k.end();
        }
        if (key != null) part.put(key, sql.substring(from));
        if (!part.containsKey("select") || !part.containsKey("from")) throw new IllegalArgumentException("ERROR: Syntax error, expecting SELECT ... FROM.");
        join(ws, part.get("from"));
        if (part.containsKey("where")) rows = Where.filter(data(src, rows), part.get("where"));

        // the items: a plain column as it is, * and t.* as the columns, statistics as _AGG<n>
        List<Item> items = new ArrayList<>();
        for (String t : split(part.get("select"))) {
            Matcher star = Pattern.compile("(?:(\\w+)\\.)?\\*").matcher(t.trim());
            if (star.matches()) {
                for (int c = 0; c < src.names.size(); c++)
                    if (star.group(1) == null || src.names.get(c).toUpperCase().startsWith(star.group(1).toUpperCase() + "."))
                        items.add(item(src.names.get(c)));
                continue;
            }
            Matcher mod = Pattern.compile("(?i)\\s(label|format|informat)\\s*=").matcher(top(t));
            String head = mod.find() ? t.substring(0, mod.start()) : t;
            Matcher m = Pattern.compile("(?i)(\\w+)\\s*=\\s*('(?:[^']|'')*'|\"(?:[^\"]|\"\")*\"|[^\\s]+)").matcher(t.substring(head.length()));
            String label = null, format = null;
            while (m.find()) {
                String v = m.group(2), q = v.substring(0, 1);
                if (m.group(1).equalsIgnoreCase("label")) label = v.substring(1, v.length() - 1).replace(q + q, q);
                if (m.group(1).equalsIgnoreCase("format")) format = v;
            }
            Matcher as = Pattern.compile("(?i)\\sas\\s+('(?:[^']|'')*'n|\\w+)\\s*$").matcher(top(head));
            boolean named = as.find();
            Item i = item(named ? head.substring(0, as.start()) : head);
            if (named) i.name = head.substring(as.start(1), as.end(1)).replaceAll("^'|'n$", "").replace("''", "'");
            if (format != null) i.format = format;
            if (label != null) i.label = label;
            items.add(i);
        }
        List<Item> hidden = new ArrayList<>();    // the ORDER BY keys not among the items, then HAVING
        Item having = part.containsKey("having") ? item(part.get("having")) : null;
        List<int[]> order = new ArrayList<>();    // {value index, -1 for DESC}
        if (part.containsKey("order by")) {
            for (String t : split(part.get("order by"))) {
                Matcher dir = Pattern.compile("(?i)\\s+(asc|desc)\\s*$").matcher(t);
                boolean has = dir.find();
                boolean desc = has && dir.group(1).equalsIgnoreCase("desc");
                String e = (has ? t.substring(0, dir.start()) : t).trim();
                int at = e.matches("\\d+") ? Integer.parseInt(e) - 1 : -1;
                for (int j = 0; at < 0 && j < items.size(); j++)
                    if (same(e, items.get(j).text) || same(e, name(items.get(j)))) at = j;
                if (at < 0) { hidden.add(item(e)); at = items.size() + hidden.size() - 1; }
                order.add(new int[] {at, desc ? -1 : 1});
            }
        }
        if (having != null) hidden.add(having);

        // the units: each row, or each group (with its statistics) that a statistic or GROUP BY makes
        List<String> groupBy = part.containsKey("group by") ? split(part.get("group by")) : new ArrayList<>();
        List<Item> all = new ArrayList<>(items);
        all.addAll(hidden);
        DataFile ext = data(src, null);
        for (int a = 0; a < aggs.size(); a++) ext.addColumn("_AGG" + a, "N", "", "");
        DataFile only = new DataFile();
        for (int a = 0; a < aggs.size(); a++) only.addColumn("_AGG" + a, "N", "", "");
        boolean remerge = false;
        for (Item i : items) {
            boolean grouped = false;
            for (String g : groupBy) grouped |= same(g, i.text);
            try { new Where(i.text, only); } catch (IllegalArgumentException e) { remerge |= !grouped; }
        }
        List<Object[]> units = new ArrayList<>();
        if (aggs.isEmpty() && groupBy.isEmpty()) {
            units.addAll(rows);
        } else {
            List<Where> keys = new ArrayList<>();
            for (String g : groupBy) keys.add(new Where(g, src));
            TreeMap<List<Object>, List<Object[]>> groups = new TreeMap<>(Select::compare);
            for (Object[] r : rows) {
                List<Object> by = new ArrayList<>();
                for (Where w : keys) by.add(w.value(r));
                groups.computeIfAbsent(by, x -> new ArrayList<>()).add(r);
            }
            if (groupBy.isEmpty() && groups.isEmpty()) groups.put(new ArrayList<>(), new ArrayList<>());
            for (List<Object[]> g : groups.values()) {
                Object[] stats = stats(g);
                List<Object[]> each = g.isEmpty() ? Collections.singletonList(new Object[src.names.size()]) : remerge ? g : g.subList(0, 1);
                for (Object[] r : each) {
                    Object[] u = Arrays.copyOf(r, src.names.size() + stats.length);
                    System.arraycopy(stats, 0, u, src.names.size(), stats.length);
                    units.add(u);
                }
            }
        }

        // the values of every unit, HAVING, ORDER BY, DISTINCT, OUTOBS
        List<Object[]> values = new ArrayList<>();
        for (Item i : all) i.expr = new Where(i.text, ext);
        for (Object[] u : units) {
            Object[] v = new Object[all.size()];
            for (int j = 0; j < v.length; j++) v[j] = all.get(j).expr.value(u);
            if (having == null || Where.truth(v[v.length - 1])) values.add(v);
        }
        if (order.isEmpty() && distinct)
            for (int j = 0; j < items.size(); j++) order.add(new int[] {j, 1});
        values.sort((a, b) -> {
            for (int[] o : order) {
                int c = Where.compare(a[o[0]], b[o[0]]);
                if (c != 0) return c * o[1];
            }
            return 0;
        });
        DataFile out = new DataFile();
        int tema = 0, temg = 0;
        List<Integer> keep = new ArrayList<>();
        for (int j = 0; j < items.size(); j++) {
            Item i = items.get(j);
            String name = name(i);
            if (name == null) name = i.text.contains("_AGG") ? String.format("_TEMG%03d", ++temg) : String.format("_TEMA%03d", ++tema);
            if (out.indexOf(name) >= 0) { ws.log("WARNING: Variable " + name.toUpperCase() + " already exists on file."); continue; }
            String type = "N";
            for (Object[] v : values) if (v[j] != null) { type = v[j] instanceof String ? "C" : "N"; break; }
            if (i.column >= 0) type = src.types.get(i.column);
            out.addColumn(name, type, i.format != null ? i.format : i.column >= 0 ? src.formats.get(i.column) : "",
                          i.label != null ? i.label : i.column >= 0 ? src.labels.get(i.column) : "");
            keep.add(j);
        }
        Set<List<Object>> seen = new HashSet<>();
        for (Object[] v : values) {
            Object[] o = new Object[keep.size()];
            for (int j = 0; j < o.length; j++) o[j] = v[keep.get(j)];
            if ((!distinct || seen.add(Arrays.asList(o))) && (outobs <= 0 || out.rows.size() < outobs)) out.rows.add(o);
        }
        return out;
    }

    /** The joined rows of FROM into src (columns t.col). */
    private void join(Workspace ws, String from) throws Exception {
        Matcher j = JOIN.matcher(top(from));
        List<int[]> cuts = new ArrayList<>();
        while (j.find()) cuts.add(new int[] {j.start(), j.end()});
        cuts.add(new int[] {from.length(), from.length()});
        int at = 0;
        String type = null;
        for (int[] cut : cuts) {
            String t = from.substring(at, cut[0]).trim();
            Matcher on = Pattern.compile("(?i)\\son\\s").matcher(top(t));
            String cond = on.find() ? t.substring(on.end()) : null;
            String[] ref = (cond != null ? t.substring(0, on.start()) : t).trim().split("\\s+(?i:as\\s+)?", 2);
            String alias = ref.length > 1 ? ref[1].replaceAll("^'|'n$", "") : Workspace.name(ref[0])[1];
            DataFile d = ws.read(ref[0]);
            int left = src.names.size();
            for (int c = 0; c < d.names.size(); c++)
                src.addColumn(alias.toUpperCase() + "." + d.names.get(c), d.types.get(c), d.formats.get(c), d.labels.get(c));
            if (type == null) {
                for (Object[] r : d.rows) rows.add(r.clone());
            } else {
                Where w = cond == null ? null : new Where(cond, src);
                List<Object[]> joined = new ArrayList<>();
                Set<Object[]> matched = Collections.newSetFromMap(new IdentityHashMap<>());
                for (Object[] l : rows) {
                    boolean any = false;
                    for (Object[] r : d.rows) {
                        Object[] x = Arrays.copyOf(l, src.names.size());
                        System.arraycopy(r, 0, x, left, r.length);
                        if (w == null || w.test(x)) { joined.add(x); matched.add(r); any = true; }
                    }
                    if (!any && (type.equals("left") || type.equals("full"))) joined.add(pad(l, left, src.names.size()));
                }
                if (type.equals("right") || type.equals("full"))
                    for (Object[] r : d.rows)
                        if (!matched.contains(r)) {
                            Object[] x = pad(new Object[0], 0, left);
                            x = Arrays.copyOf(x, src.names.size());
                            System.arraycopy(r, 0, x, left, r.length);
                            joined.add(x);
                        }
                rows = joined;
            }
            if (cut[0] < from.length()) {
                String g = from.substring(cut[0], cut[1]).trim().toLowerCase();
                type = g.equals(",") || g.startsWith("join") || g.startsWith("cross") ? "inner" : g.replaceAll("\\s.*", "");
            }
            at = cut[1];
        }
    }

    /** A row with missing values (blank for character columns) from column from to column to. */
    private Object[] pad(Object[] row, int from, int to) {
        Object[] x = Arrays.copyOf(row, to);
        for (int c = from; c < to; c++) x[c] = src.isNumeric(c) ? null : "";
        return x;
    }

    /** An item of text whose statistics become _AGG<n> columns. */
    private Item item(String text) {
        Item i = new Item();
        StringBuilder b = new StringBuilder();
        String q = quotes(text);
        Matcher m = AGG.matcher(q);
        int at = 0;
        while (m.find(at)) {
            int depth = 0, end = m.end() - 1;
            do { depth += q.charAt(end) == '(' ? 1 : q.charAt(end) == ')' ? -1 : 0; end++; } while (depth > 0 && end < q.length());
            String arg = text.substring(m.end(), end - 1).trim();
            boolean d = arg.toUpperCase().startsWith("DISTINCT ");
            aggs.add(new String[] {m.group(1).toLowerCase(), d ? "DISTINCT" : "", d ? arg.substring(9) : arg});
            b.append(text, at, m.start()).append("_AGG").append(aggs.size() - 1);
            at = end;
            if (at >= q.length()) break;
        }
        i.text = b.append(text.substring(at)).toString().trim();
        if (i.text.matches("[A-Za-z_][\\w.]*")) i.column = Where.column(src, i.text);
        return i;
    }

    /** The statistics of a group of rows. */
    private Object[] stats(List<Object[]> g) {
        Object[] s = new Object[aggs.size()];
        for (int a = 0; a < s.length; a++) {
            String f = aggs.get(a)[0];
            if (aggs.get(a)[2].equals("*")) { s[a] = (double) g.size(); continue; }
            Where w = new Where(aggs.get(a)[2], src);
            List<Object> v = new ArrayList<>();
            for (Object[] r : g) {
                Object x = w.value(r);
                if (x != null && !(x instanceof String && ((String) x).trim().isEmpty())
                    && (aggs.get(a)[1].isEmpty() || !v.contains(x))) v.add(x);
            }
            if (f.equals("count")) { s[a] = (double) v.size(); continue; }
            if (v.isEmpty()) continue;
            if (f.equals("min") || f.equals("max")) {
                s[a] = v.get(0);
                for (Object x : v) if (Where.compare(x, s[a]) * (f.equals("min") ? -1 : 1) > 0) s[a] = x;
                continue;
            }
            double sum = 0;
            for (Object x : v) {
                if (!(x instanceof Double)) throw new IllegalArgumentException("ERROR: Function " + f.toUpperCase() + " requires a numeric expression.");
                sum += (Double) x;
            }
            s[a] = f.equals("sum") ? sum : sum / v.size();
        }
        return s;
    }

    /** The item's own name: its alias, or the name of a plain column. */
    private String name(Item i) {
        if (i.name != null) return i.name;
        if (i.column < 0) return null;
        String n = src.names.get(i.column);
        return n.substring(n.indexOf('.') + 1);
    }

    /** A DataFile of the columns of d over rows (for Where). */
    private static DataFile data(DataFile d, List<Object[]> rows) {
        DataFile x = new DataFile();
        for (int c = 0; c < d.names.size(); c++) x.addColumn(d.names.get(c), d.types.get(c), d.formats.get(c), d.labels.get(c));
        if (rows != null) x.rows.addAll(rows);
        return x;
    }

    private static boolean same(String a, String b) {
        return a != null && b != null && a.replaceAll("\\s+", "").equalsIgnoreCase(b.replaceAll("\\s+", ""));
    }

    static int compare(List<Object> a, List<Object> b) {
        for (int i = 0; i < a.size(); i++) {
            int c = Where.compare(a.get(i), b.get(i));
            if (c != 0) return c;
        }
        return 0;
    }

    /** The parts of s between its top-level commas. */
    private static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        String t = top(s);
        int at = 0;
        for (int i = 0; i <= t.length(); i++)
            if (i == t.length() || t.charAt(i) == ',') { out.add(s.substring(at, i).trim()); at = i + 1; }
        return out;
    }

    /** s with the text inside quotes blanked. */
    private static String quotes(String s) {
        StringBuilder b = new StringBuilder();
        char q = 0;
        for (char c : s.toCharArray()) {
            if (q == 0 && (c == '\'' || c == '"')) { q = c; b.append(c); }
            else if (q != 0 && c == q) { q = 0; b.append(c); }
            else b.append(q != 0 ? ' ' : c);
        }
        return b.toString();
    }

    /** s with the text inside quotes and parentheses blanked. */
    private static String top(String s) {
        StringBuilder b = new StringBuilder(quotes(s));
        int depth = 0;
        for (int i = 0; i < b.length(); i++) {
            char c = b.charAt(i);
            if (c == ')') depth--;
            if (depth > 0) b.setCharAt(i, ' ');
            if (c == '(') depth++;
        }
        return b.toString();
    }
}
