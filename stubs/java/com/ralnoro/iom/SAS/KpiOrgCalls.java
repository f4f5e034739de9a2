// Part of the host stand-in: the submitted calls of the KPI, map analysis and org chart jobs whose
// answers the program reads back, computed from the data files:
//   proc sort data=d out=o(keep=..|drop=..) [nodupkey|nodup]; by [descending] v ...; run;
//                                                        -> o sorted (KPI page: work._distinct_)
//   data o; set sashelp.vmember(where=(...) keep=...); run;
//                                                        -> o: LIBNAME, MEMNAME, MEMTYPE of the data sets
//                                                           in the librefs the WHERE names (map page)
//   proc contents data=d noprint out=o(keep=..); run;     -> o: LIBNAME, MEMNAME, NAME, TYPE (1 num, 2 char),
//                                                           LENGTH, VARNUM, LABEL, FORMAT of d's columns
//   proc summary data=d; class c ...; var v ...; output out=o N=.. NMISS=.. SUM=.. MEAN=.. MAX=.. MIN=..; run;
//                                                        -> o: the class columns, _TYPE_, _FREQ_ and the named
//                                                           statistics for every combination of the class
//                                                           columns (rows with a missing class value left out)
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers handlers for PROC SORT, PROC CONTENTS, PROC SUMMARY or MEANS and DATA steps that read
 * sashelp.vmember; each splits the step into statements, reads its options with regular
 * expressions, builds the result rows and writes them with ws.write, applying keep= or drop= of
 * the output name through keepDrop for sort, vmember and contents.
 */
public class KpiOrgCalls {
    static {
        Workspace.on("proc sort", KpiOrgCalls::sort);
        Workspace.on("data", KpiOrgCalls::vmember);
        Workspace.on("proc contents", KpiOrgCalls::contents);
        Workspace.on("proc summary", KpiOrgCalls::summary);
        Workspace.on("proc means", KpiOrgCalls::summary);
    }

    /** The statements of a step, without their ';'. */
    private static List<String> statements(String step) {
        List<String> out = new ArrayList<>();
        for (String s : step.split(";")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    /** The value of option name= in text: a data set name with its (options), or a word. */
    private static String option(String text, String name) {
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*([\\w.]+(\\s*\\([^()]*(\\([^()]*\\)[^()]*)*\\))?)").matcher(text);
        return m.find() ? m.group(1).trim() : null;
    }

    /** The words of a data set option (keep=, drop=) inside "name(options)", or null. */
    private static List<String> dsOption(String ds, String name) {
        int p = ds.indexOf('(');
        if (p < 0) return null;
        Matcher m = Pattern.compile("(?i)\\b" + name + "\\s*=\\s*([\\w\\s]+?)\\s*(?=\\b\\w+\\s*=|\\)|$)").matcher(ds.substring(p + 1));
        return m.find() ? Arrays.asList(m.group(1).trim().split("\\s+")) : null;
    }

    /** The WHERE clause inside "name(where=(...))", or "". */
    private static String dsWhere(String ds) {
        int w = ds.toLowerCase().indexOf("where");
        if (w < 0) return "";
        int open = ds.indexOf('(', w), depth = 0;
        for (int i = open; i >= 0 && i < ds.length(); i++) {
            if (ds.charAt(i) == '(') depth++;
            else if (ds.charAt(i) == ')' && --depth == 0) return ds.substring(open + 1, i);
        }
        return "";
    }

    /** d with only the columns keep= names, or without those drop= names, of the options of ds. */
    private static DataFile keepDrop(DataFile d, String ds) {
        List<String> keep = dsOption(ds, "keep"), drop = dsOption(ds, "drop");
        if (keep == null && drop == null) return d;
        List<Integer> cols = new ArrayList<>();
        for (int i = 0; i < d.names.size(); i++) {
            boolean in = keep == null || keep.stream().anyMatch(d.names.get(i)::equalsIgnoreCase);
            if (drop != null && drop.stream().anyMatch(d.names.get(i)::equalsIgnoreCase)) in = false;
            if (in) cols.add(i);
        }
        DataFile o = new DataFile();
        for (int i : cols) o.addColumn(d.names.get(i), d.types.get(i), d.formats.get(i), d.labels.get(i));
        for (Object[] r : d.rows) {
            Object[] n = new Object[cols.size()];
            for (int j = 0; j < n.length; j++) n[j] = r[cols.get(j)];
            o.rows.add(n);
        }
        return o;
    }

    private static int column(DataFile d, String name) {
        int i = d.indexOf(name);
        if (i < 0) throw new IllegalArgumentException("ERROR: Variable " + name.toUpperCase() + " not found.");
        return i;
    }

    // ---------------------------------------------------------------- proc sort

    private static boolean sort(Workspace ws, String code) throws Exception {
        List<String> st = statements(code);
        String head = st.get(0);
        String in = option(head, "data"), out = option(head, "out");
        if (in == null) return false;
        DataFile d = ws.read(in);
        List<Integer> by = new ArrayList<>();
        List<Boolean> desc = new ArrayList<>();
        for (String s : st) {
            if (!s.toLowerCase().startsWith("by ")) continue;
            boolean down = false;
            for (String w : s.substring(3).trim().split("\\s+")) {
                if (w.equalsIgnoreCase("descending")) { down = true; continue; }
                by.add(column(d, w));
                desc.add(down);
                down = false;
            }
        }
        Comparator<Object[]> cmp = (a, b) -> {
            for (int i = 0; i < by.size(); i++) {
                int c = Where.compare(a[by.get(i)], b[by.get(i)]);
                if (c != 0) return desc.get(i) ? -c : c;
            }
            return 0;
        };
        List<Object[]> rows = new ArrayList<>(d.rows);
        rows.sort(cmp);
        boolean nodupkey = head.toLowerCase().matches(".*\\bnodupkey\\b.*");
        boolean nodup = head.toLowerCase().matches(".*\\bnodup(rec)?\\b.*");
        d.rows.clear();
        for (Object[] r : rows) {
            Object[] last = d.rows.isEmpty() ? null : d.rows.get(d.rows.size() - 1);
            if (last != null && nodupkey && cmp.compare(last, r) == 0) continue;
            if (last != null && nodup && Arrays.equals(last, r)) continue;
            d.rows.add(r);
        }
        String target = out == null ? in : out;
        ws.write(target, keepDrop(d, target));
        // The host's note on a sorted data set also gives its number of variables; this note gives
        // only observations.
        ws.log("NOTE: The data set " + String.join(".", Workspace.name(target)).toUpperCase() + " has " + d.rows.size() + " observations.");
        return true;
    }

    // ---------------------------------------------------------------- sashelp.vmember

    private static boolean vmember(Workspace ws, String code) throws Exception {
        Matcher m = Pattern.compile("(?is)data\\s+([\\w.]+)\\s*;\\s*set\\s+sashelp\\.vmember\\b\\s*(\\(.*\\))?\\s*;\\s*run\\s*;?\\s*").matcher(code.trim());
        if (!m.matches()) return false;
        String opts = m.group(2) == null ? "" : m.group(2);
        String where = dsWhere(opts);
        // Unlike the host's sashelp.vmember, which lists every assigned library and has more
        // columns, this view has three columns, looks only in WORK and the librefs quoted in the
        // WHERE, and calls every member DATA.
        DataFile v = new DataFile();
        v.addColumn("LIBNAME", "C", "", "Library Name");
        v.addColumn("MEMNAME", "C", "", "Member Name");
        v.addColumn("MEMTYPE", "C", "", "Member Type");
        Set<String> librefs = new TreeSet<>();
        Matcher q = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(where);
        while (q.find()) librefs.add((q.group(1) != null ? q.group(1) : q.group(2)).trim().toUpperCase());
        librefs.add("WORK");
        for (String lib : librefs) {
            if (!assigned(ws, lib)) continue;
            for (String n : ws.members(lib)) v.rows.add(new Object[] {lib, n, "DATA"});
        }
        List<Object[]> taken = Where.filter(v, where);
        v.rows.retainAll(taken);
        ws.write(m.group(1), keepDrop(v, opts));
        return true;
    }

    private static boolean assigned(Workspace ws, String libref) {
        try {
            ws.folders(libref);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    // ---------------------------------------------------------------- proc contents

    private static boolean contents(Workspace ws, String code) throws Exception {
        String head = statements(code).get(0);
        String in = option(head, "data"), out = option(head, "out");
        if (in == null || out == null) return false;
        DataFile d = ws.read(in);
        String[] n = Workspace.name(in);
        // The host's PROC CONTENTS OUT= data set has many more columns; only these eight are
        // built.
        DataFile c = new DataFile();
        c.addColumn("LIBNAME", "C", "", "Library Name");
        c.addColumn("MEMNAME", "C", "", "Library Member Name");
        c.addColumn("NAME", "C", "", "Variable Name");
        c.addColumn("TYPE", "N", "", "Variable Type");
        c.addColumn("LENGTH", "N", "", "Variable Length");
        c.addColumn("VARNUM", "N", "", "Variable Number");
        c.addColumn("LABEL", "C", "", "Variable Label");
        c.addColumn("FORMAT", "C", "", "Variable Format");
        for (int i = 0; i < d.names.size(); i++) {
            String f = d.formats.get(i).replaceAll("[\\d.]+$", "");
            c.rows.add(new Object[] {n[0], n[1].toUpperCase(), d.names.get(i), d.isNumeric(i) ? 1.0 : 2.0,
                                     (double) d.length(i), (double) (i + 1), d.labels.get(i), f.toUpperCase()});
        }
        ws.write(out, keepDrop(c, out));
        return true;
    }

    // ---------------------------------------------------------------- proc summary / means

    private static final List<String> STATS = List.of("N", "NMISS", "SUM", "MEAN", "MAX", "MIN");

    private static boolean summary(Workspace ws, String code) throws Exception {
        List<String> st = statements(code);
        String in = option(st.get(0), "data");
        if (in == null) return false;
        DataFile d = ws.read(in);
        List<Integer> cls = new ArrayList<>(), vars = new ArrayList<>();
        String outSpec = null;
        // Statements other than CLASS, VAR and OUTPUT, such as BY or WHERE, are ignored, and
        // options such as NWAY are never read, so every _TYPE_ is always written; the host honors
        // them. With several OUTPUT statements only the last counts.
        for (String s : st.subList(1, st.size())) {
            String w = Workspace.firstWord(s);
            String rest = s.substring(w.length()).trim();
            if (w.equals("class")) for (String c : rest.split("\\s+")) cls.add(column(d, c));
            else if (w.equals("var")) for (String v : rest.split("\\s+")) vars.add(column(d, v));
            else if (w.equals("output")) outSpec = rest;
        }
        if (outSpec == null) return false;
        String out = option(outSpec, "out");
        // STAT = name name ... after out=<ds>
        String specs = outSpec.substring(outSpec.toLowerCase().indexOf(out.toLowerCase()) + out.length());
        Matcher m = Pattern.compile("(\\w+)\\s*=\\s*((?:\\w+\\s*)*?)\\s*(?=\\w+\\s*=|$)").matcher(specs.trim());
        List<String[]> named = new ArrayList<>(); // {stat, output name, analysis variable index}
        while (m.find() && m.end() > m.start()) {
            String stat = m.group(1).toUpperCase();
            // Only these six statistics are taken here; the host supports many more, which this
            // stub rejects with an error.
            if (!STATS.contains(stat)) throw new IllegalArgumentException("ERROR: Statistic " + stat + " is not supported here.");
            String[] names = m.group(2).trim().split("\\s+");
            // A statistic with no names after = gives no column here, whereas the host names those
            // outputs after the analysis variables.
            for (int j = 0; j < names.length && j < vars.size(); j++)
                if (!names[j].isEmpty()) named.add(new String[] {stat, names[j], String.valueOf(j)});
        }

        DataFile o = new DataFile();
        for (int c : cls) o.addColumn(d.names.get(c), d.types.get(c), d.formats.get(c), d.labels.get(c));
        o.addColumn("_TYPE_", "N", "", "");
        o.addColumn("_FREQ_", "N", "", "");
        for (String[] n : named) {
            int v = vars.get(Integer.parseInt(n[2]));
            boolean keepFormat = !n[0].equals("N") && !n[0].equals("NMISS");
            o.addColumn(n[1], "N", keepFormat ? d.formats.get(v) : "", d.labels.get(v));
        }

        List<Object[]> rows = new ArrayList<>();
        for (Object[] r : d.rows) {
            boolean missing = false;
            // The MISSING option, which makes the host keep such rows as groups of their own, is
            // not read.
            for (int c : cls) missing |= r[c] == null || r[c].toString().trim().isEmpty();
            if (!missing) rows.add(r);
        }
        int k = cls.size();
        for (int type = 0; type < (1 << k); type++) {
            final int t = type;
            TreeMap<List<Object>, List<Object[]>> groups = new TreeMap<>(Select::compare);
            for (Object[] r : rows) {
                List<Object> key = new ArrayList<>();
                for (int i = 0; i < k; i++) key.add(in(t, i, k) ? r[cls.get(i)] : null);
                groups.computeIfAbsent(key, x -> new ArrayList<>()).add(r);
            }
            if (groups.isEmpty() && type == 0) groups.put(new ArrayList<>(Collections.nCopies(k, null)), new ArrayList<>());
            for (Map.Entry<List<Object>, List<Object[]>> g : groups.entrySet()) {
                Object[] row = new Object[o.names.size()];
                for (int i = 0; i < k; i++) {
                    Object v = g.getKey().get(i);
                    row[i] = v == null && !d.isNumeric(cls.get(i)) ? "" : v;
                }
                row[k] = (double) type;
                row[k + 1] = (double) g.getValue().size();
                for (int j = 0; j < named.size(); j++)
                    row[k + 2 + j] = statistic(named.get(j)[0], vars.get(Integer.parseInt(named.get(j)[2])), g.getValue());
                o.rows.add(row);
            }
        }
        ws.write(out, o);
        ws.log("NOTE: The data set " + String.join(".", Workspace.name(out)).toUpperCase() + " has " + o.rows.size() + " observations and " + o.names.size() + " variables.");
        return true;
    }

    /** Whether class column i (of k, the first the highest bit) is in _TYPE_ t. */
    private static boolean in(int t, int i, int k) { return (t & (1 << (k - 1 - i))) != 0; }

    private static Double statistic(String stat, int col, List<Object[]> rows) {
        int n = 0, miss = 0;
        double sum = 0, max = Double.NEGATIVE_INFINITY, min = Double.POSITIVE_INFINITY;
        for (Object[] r : rows) {
            if (r[col] == null) { miss++; continue; }
            double v = (Double) r[col];
            n++;
            sum += v;
            max = Math.max(max, v);
            min = Math.min(min, v);
        }
        switch (stat) {
            case "N": return (double) n;
            case "NMISS": return (double) miss;
            case "SUM": return n == 0 ? null : sum;
            case "MEAN": return n == 0 ? null : sum / n;
            case "MAX": return n == 0 ? null : max;
            default: return n == 0 ? null : min;
        }
    }
}
