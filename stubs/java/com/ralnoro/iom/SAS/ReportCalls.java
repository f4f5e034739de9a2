// Part of the host stand-in: the submitted calls of a report run (ReportBean.refreshItem). The
// output system that formats a report is a renderer of the host and is not rebuilt; these calls
// write one plain HTML page (titles, the data set the report names as a table, footnotes) where
// the code expects the output:
//   title[n] "text";  footnote[n] "text";                -> the titles and footnotes of the page
//   %odsbegin(type=, fileout='<file>' | SOCKET '<host:port>', prevhtml=%nrstr(...), ...)
//                                                         -> opens the page (prevhtml goes first)
//   %include <fileref>(<member>);                        -> the program <folder>/<member>[.sas] of the
//                                                            fileref's folders; each "proc print
//                                                            data=<ds> [label] [noobs]; [var a b;]
//                                                            run;" in it adds <ds> as a table
//   %build(location=<lib>, table=<t>, outname=<o>)        -> WORK.<o>, a copy of <lib>.<t> (QueryCalls)
//   %rptgen(dataset=, columns=, group=, analysis=, labels=, formats=, sort=, rpttype=,
//           subanalysis=, grandanalysis=, obs=, ...)      -> adds WORK.<dataset> as a table: the
//                                                            columns named, sorted; rpttype=S with
//                                                            group columns gives one row per group;
//                                                            analysis SUM MEAN MIN MAX N on totals
//   %odsclose(type=)                                      -> writes the page to the file, or to the
//                                                            socket (loopback, the port given)
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps titles, footnotes and an open page for each workspace in a State, held weakly by
 * Workspace, and writes them out as one HTML page. %odsbegin has to run first, since it creates
 * the page buffer that %include and %rptgen append tables to; without it they, and %odsclose,
 * throw IllegalStateException. %odsclose puts the title lines before the buffer and the footnote
 * lines after it, then sends the page to the loopback port of a SOCKET fileout or writes it to the
 * named file. It then drops the page, so a later table needs a new %odsbegin, while titles and
 * footnotes stay set for the next page.
 */
public class ReportCalls {

    /** Titles, footnotes and the open page of one workspace. */
    private static class State {
        final TreeMap<Integer, String> titles = new TreeMap<>();
        final TreeMap<Integer, String> footnotes = new TreeMap<>();
        String fileout;
        StringBuilder page;
    }

    private static final Map<Workspace, State> states = new WeakHashMap<>();

    static {
        for (int i = 0; i <= 10; i++) {
            String n = i == 0 ? "" : String.valueOf(i);
            Workspace.on("title" + n, (ws, code) -> heading(state(ws).titles, code));
            Workspace.on("footnote" + n, (ws, code) -> heading(state(ws).footnotes, code));
        }
        Workspace.on("%odsbegin", (ws, code) -> {
            State s = state(ws);
            s.fileout = Workspace.arg(code, "fileout");
            String prev = Workspace.arg(code, "prevhtml");
            s.page = new StringBuilder(prev == null ? "" : prev);
            return true;
        });
        Workspace.on("%include", ReportCalls::include);
        Workspace.on("%rptgen", ReportCalls::rptgen);
        Workspace.on("%odsclose", (ws, code) -> {
            State s = state(ws);
            if (s.page == null) throw new IllegalStateException("ERROR: No output destination is open.");
            StringBuilder html = new StringBuilder("<html>\n<head><title>");
            html.append(s.titles.isEmpty() ? "" : s.titles.firstEntry().getValue().replaceAll("<[^>]*>", ""));
            html.append("</title></head>\n<body>\n");
            for (String t : s.titles.values()) html.append("<div class=\"title\">").append(t).append("</div>\n");
            html.append(s.page);
            for (String f : s.footnotes.values()) html.append("<div class=\"footnote\">").append(f).append("</div>\n");
            html.append("</body>\n</html>\n");
            byte[] bytes = html.toString().getBytes(StandardCharsets.UTF_8);
            Matcher sock = Pattern.compile("(?i)^\\s*SOCKET\\s+'[^']*:(\\d+)'").matcher(s.fileout);
            if (sock.find()) {
                HostCalls.push(Integer.parseInt(sock.group(1)), bytes);
            } else {
                Files.write(new File(Workspace.unquote(s.fileout)).toPath(), bytes);
            }
            ws.log("NOTE: The output was written to " + s.fileout + ".");
            s.page = null;
            return true;
        });
    }

    private static State state(Workspace ws) {
        synchronized (states) {
            return states.computeIfAbsent(ws, w -> new State());
        }
    }

    /** title[n] "text"; sets line n (and clears the lines after it); title; clears them all. */
    private static boolean heading(TreeMap<Integer, String> lines, String code) {
        Matcher m = Pattern.compile("(?is)^\\s*[a-z]+(\\d*)\\s*(.*?)\\s*;?\\s*$").matcher(code);
        if (!m.matches()) return false;
        int n = m.group(1).isEmpty() ? 1 : Integer.parseInt(m.group(1));
        lines.tailMap(n, true).clear();
        String text = Workspace.unquote(m.group(2));
        if (!text.isEmpty()) lines.put(n, text);
        return true;
    }

    /** %include fileref(member): the proc print steps of the program add their data sets as tables. */
    private static boolean include(Workspace ws, String code) throws Exception {
        Matcher m = Pattern.compile("(?i)%include\\s+(\\w+)\\s*\\(\\s*([^)]*?)\\s*\\)").matcher(code);
        if (!m.find()) return false;
        String member = Workspace.unquote(m.group(2));
        if (member.indexOf('.') < 0) member += ".sas";
        File program = null;
        Matcher p = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(FilerefCalls.pathname(ws, m.group(1)));
        while (program == null && p.find()) {
            File f = new File(p.group(1) != null ? p.group(1) : p.group(2), member);
            if (f.isFile()) program = f;
        }
        if (program == null && FilerefCalls.pathname(ws, m.group(1)).toLowerCase().contains("catalog")) return false;
        if (program == null)
            throw new IllegalArgumentException("ERROR: Cannot open %INCLUDE file " + m.group(1).toUpperCase() + "(" + member + ").");
        String source = new String(Files.readAllBytes(program.toPath()), StandardCharsets.UTF_8);
        ws.log(source);
        // Only slash-star comments are removed before the proc print steps are found. SAS also
        // treats a statement that starts with an asterisk and ends at a semicolon as a comment,
        // and this stub does not, so a proc print written inside such a comment still adds a
        // table.
        Matcher step = Pattern.compile("(?is)\\bproc\\s+print\\b([^;]*);(.*?)\\brun\\s*;").matcher(source.replaceAll("(?s)/\\*.*?\\*/", ""));
        while (step.find()) {
            Matcher data = Pattern.compile("(?i)\\bdata\\s*=\\s*([\\w.]+)").matcher(step.group(1));
            // A proc print without data= is skipped here and adds no table, whereas SAS prints the
            // most recently created data set (_LAST_) in that case.
            if (!data.find()) continue;
            boolean labels = step.group(1).matches("(?is).*\\blabel\\b.*");
            boolean obs = !step.group(1).matches("(?is).*\\bnoobs\\b.*");
            DataFile d = ws.read(data.group(1));
            Matcher var = Pattern.compile("(?is)\\bvar\\s+([^;]*);").matcher(step.group(2));
            List<Integer> cols = new ArrayList<>();
            if (var.find()) {
                for (String v : var.group(1).trim().split("\\s+")) {
                    if (d.indexOf(v) < 0) throw new IllegalArgumentException("ERROR: Variable " + v.toUpperCase() + " not found.");
                    cols.add(d.indexOf(v));
                }
            } else {
                for (int i = 0; i < d.names.size(); i++) cols.add(i);
            }
            List<String> head = new ArrayList<>();
            if (obs) head.add("Obs");
            for (int c : cols) head.add(labels ? d.label(c) : d.names.get(c));
            List<String[]> body = new ArrayList<>();
            for (int r = 0; r < d.rows.size(); r++) {
                List<String> cells = new ArrayList<>();
                if (obs) cells.add(String.valueOf(r + 1));
                for (int c : cols) cells.add(Formats.format(d.rows.get(r)[c], d.formats.get(c)));
                body.add(cells.toArray(new String[0]));
            }
            table(state(ws), head, body);
        }
        return true;
    }

    /** %rptgen: the table of a report built with the report builder. */
    private static boolean rptgen(Workspace ws, String code) throws Exception {
        DataFile d = ws.read("WORK." + Workspace.arg(code, "dataset"));
        Map<String, String> columns = new LinkedHashMap<>();                   // report column -> data set column
        Matcher col = Pattern.compile("(\\w+):(\\w+)").matcher(Workspace.arg(code, "columns"));
        while (col.find()) columns.put(col.group(2).toUpperCase(), col.group(1));
        Map<String, String> analysis = pairs(Workspace.arg(code, "analysis"));
        Map<String, String> labels = pairs(Workspace.arg(code, "labels"));
        Map<String, String> formats = pairs(Workspace.arg(code, "formats"));
        Map<String, String> sort = pairs(Workspace.arg(code, "sort"));
        List<String> group = new ArrayList<>(pairs(Workspace.arg(code, "group")).keySet());
        boolean summary = "S".equalsIgnoreCase(Workspace.arg(code, "rpttype")) && !group.isEmpty();
        boolean subtotals = "Y".equalsIgnoreCase(Workspace.arg(code, "subanalysis")) && !group.isEmpty();
        boolean total = "Y".equalsIgnoreCase(Workspace.arg(code, "grandanalysis"));
        String obs = Workspace.arg(code, "obs");

        List<String> shown = new ArrayList<>();
        Map<String, Integer> at = new LinkedHashMap<>();
        for (Map.Entry<String, String> c : columns.entrySet()) {
            int i = d.indexOf(c.getValue());
            if (i < 0) throw new IllegalArgumentException("ERROR: Variable " + c.getValue().toUpperCase() + " not found.");
            at.put(c.getKey(), i);
            if (!summary || group.contains(c.getKey()) || analysis.containsKey(c.getKey())) shown.add(c.getKey());
        }
        List<Object[]> rows = new ArrayList<>(d.rows);
        if (obs != null && obs.trim().matches("\\d+") && rows.size() > Integer.parseInt(obs.trim()))
            rows = rows.subList(0, Integer.parseInt(obs.trim()));
        List<String> keys = new ArrayList<>(group);
        for (String k : sort.keySet()) if (!keys.contains(k)) keys.add(k);
        rows.sort((a, b) -> {
            for (String k : keys) {
                int i = at.get(k);
                int c = Where.compare(a[i], b[i]);
                if (c != 0) return "d".equalsIgnoreCase(sort.get(k)) ? -c : c;
            }
            return 0;
        });

        List<String> head = new ArrayList<>();
        for (String k : shown) head.add(labels.containsKey(k) ? labels.get(k) : d.label(at.get(k)));
        List<String[]> body = new ArrayList<>();
        List<Object[]> block = new ArrayList<>();
        for (int r = 0; r <= rows.size(); r++) {
            boolean ends = r == rows.size() || (!block.isEmpty() && !sameGroup(block.get(0), rows.get(r), group, at));
            if (ends && !block.isEmpty() && (summary || subtotals))
                body.add(line(d, shown, at, formats, analysis, group, block, block.get(0)));
            if (ends) block.clear();
            if (r == rows.size()) break;
            block.add(rows.get(r));
            if (!summary) body.add(line(d, shown, at, formats, null, group, null, rows.get(r)));
        }
        if (total) body.add(line(d, shown, at, formats, analysis, new ArrayList<>(), rows, null));
        table(state(ws), head, body);
        return true;
    }

    /** "a:b c:d" (values may be "quoted") as a map a -> b. */
    private static Map<String, String> pairs(String spec) {
        Map<String, String> m = new LinkedHashMap<>();
        if (spec == null) return m;
        Matcher p = Pattern.compile("(\\w+)(?::(\"[^\"]*\"|\\S*))?").matcher(spec);
        while (p.find()) m.put(p.group(1).toUpperCase(), p.group(2) == null ? "" : Workspace.unquote(p.group(2)));
        return m;
    }

    private static boolean sameGroup(Object[] a, Object[] b, List<String> group, Map<String, Integer> at) {
        for (String g : group) {
            Object x = a[at.get(g)], y = b[at.get(g)];
            if (x == null ? y != null : !x.equals(y)) return false;
        }
        return true;
    }

    /**
     * One table row: the values of row, or (with stats) the group columns of first and the
     * statistics of the analysis columns over rows.
     */
    private static String[] line(DataFile d, List<String> shown, Map<String, Integer> at, Map<String, String> formats,
                                 Map<String, String> stats, List<String> group, List<Object[]> rows, Object[] first) {
        String[] cells = new String[shown.size()];
        for (int j = 0; j < cells.length; j++) {
            String k = shown.get(j);
            int i = at.get(k);
            String format = formats.containsKey(k) ? formats.get(k) : d.formats.get(i);
            if (stats == null || group.contains(k)) {
                cells[j] = first == null ? "" : Formats.format(first[i], format);
            } else if (stats.containsKey(k)) {
                String stat = stats.get(k).toUpperCase();
                Object v = statistic(stat, rows, i);
                cells[j] = Formats.format(v, stat.equals("N") || stat.equals("NMISS") ? "" : format);
            } else {
                cells[j] = "";
            }
        }
        return cells;
    }

    private static Object statistic(String stat, List<Object[]> rows, int i) {
        int n = 0, missing = 0;
        double sum = 0;
        Object min = null, max = null;
        for (Object[] r : rows) {
            Object v = r[i];
            if (v == null || "".equals(v)) { missing++; continue; }
            n++;
            if (v instanceof Number) sum += ((Number) v).doubleValue();
            if (min == null || Where.compare(v, min) < 0) min = v;
            if (max == null || Where.compare(v, max) > 0) max = v;
        }
        switch (stat) {
            case "N": return (double) n;
            case "NMISS": return (double) missing;
            case "SUM": return sum;
            case "MEAN": return n == 0 ? null : sum / n;
            case "MIN": return min;
            case "MAX": return max;
            default: throw new IllegalArgumentException("ERROR: Statistic " + stat + " is not known.");
        }
    }

    private static void table(State s, List<String> head, List<String[]> body) {
        if (s.page == null) throw new IllegalStateException("ERROR: No output destination is open.");
        StringBuilder t = s.page;
        t.append("<table border=\"1\" cellspacing=\"0\" cellpadding=\"3\">\n<tr>");
        for (String h : head) t.append("<th>").append(escape(h)).append("</th>");
        t.append("</tr>\n");
        for (String[] r : body) {
            t.append("<tr>");
            for (String c : r) t.append("<td>").append(escape(c)).append("</td>");
            t.append("</tr>\n");
        }
        t.append("</table>\n");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
