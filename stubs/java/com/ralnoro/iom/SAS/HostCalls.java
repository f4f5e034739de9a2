// Part of the host stand-in: the submitted calls of the core jobs (login, open and page a
// table) whose answers the program reads back, computed from the data files:
//   libname <ref> [engine] '<path>' | (<ref|'path'> ...) | clear   -> librefs
//   %let name=value;  %put text;                                   -> macro variables, log
//   data <out>; <var>=symget('<name>'); ... run;                   -> one-row data set (_server_type_)
//   %generate(...) / %visGen(..., HRVISIONINDEX, ...)              -> the view MakeView asks for
//   %countrows(viewname=v, maxcount=n)                             -> v_count, cell(1,1) = rows
//   %wheretst(ds, pw, where)                                       -> work.javaintr  "0" valid / "1"
//   %dsexisttest(ds)                                               -> work.javaintr2 "0" exists / "1"
//   %ispathvalid(path=p, returnds=ds)                              -> work.<ds> "1" folder exists / "0"
//   %deltable(tables=a b)  and  proc datasets lib=x; delete a b;   -> data sets deleted
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Registers one handler per statement keyword with Workspace.on when the class loads; each handler
 * parses the submitted text, mostly reads or writes data sets through the workspace and logs
 * notes, and returns true when it took the statement or false when the text does not fit its form.
 * One-value answers are built with cell.
 */
public class HostCalls {
    static {
        Workspace.on("libname", HostCalls::libname);
        // Unlike the host's %let, macro references such as &name in the value are not resolved
        // before it is stored.
        Workspace.on("%let", (ws, code) -> {
            String s = strip(code.trim().substring(4));
            int eq = s.indexOf('=');
            if (eq < 0) return false;
            String v = s.substring(eq + 1).trim();   // quotes are part of the value; only macro quoting goes
            ws.symput(s.substring(0, eq), v.startsWith("%") ? Workspace.unquote(v) : v);
            return true;
        });
        // Unlike the host's %put, &name references go to the log as typed rather than resolved;
        // only %str, %quote and similar wrappers are removed.
        Workspace.on("%put", (ws, code) -> {
            ws.log(strip(code.trim().substring(4)).trim().replaceAll("(?i)%(nr)?b?(str|quote)\\(([^()]*)\\)", "$3"));
            return true;
        });
        Workspace.on("data", HostCalls::symgetStep);
        Workspace.on("%generate", HostCalls::view);
        Workspace.on("%visgen", HostCalls::view);
        Workspace.on("%countrows", (ws, code) -> {
            String v = Workspace.arg(code, "viewname");
            String max = Workspace.arg(code, "maxcount");
            int n = ws.read(v).rows.size();
            if (max != null && !max.isEmpty()) n = Math.min(n, Integer.parseInt(max.trim()));
            ws.write(v + "_count", cell("COUNT", "N", (double) n));
            return true;
        });
        Workspace.on("%wheretst", (ws, code) -> {
            List<String> a = Workspace.args(code);
            String rc = "0";
            try {
                Where.filter(ws.read(Workspace.unquote(a.get(0))), Workspace.unquote(a.get(2)));
            } catch (IllegalArgumentException | FileNotFoundException e) {
                ws.log(e.getMessage());
                rc = "1";
            }
            ws.write("work.javaintr", cell("RC", "C", rc));
            return true;
        });
        Workspace.on("%dsexisttest", (ws, code) -> {
            String ds = Workspace.unquote(Workspace.args(code).get(0));
            ws.write("work.javaintr2", cell("RC", "C", ws.exists(ds) ? "0" : "1"));
            return true;
        });
        Workspace.on("%ispathvalid", (ws, code) -> {
            String path = Workspace.arg(code, "path");
            String out = Workspace.arg(code, "returnds");
            boolean ok = path != null && new File(path.trim()).isDirectory();
            ws.write(out == null ? "_tmp_" : out, cell("VALID", "C", ok ? "1" : "0"));
            return true;
        });
        Workspace.on("%deltable", (ws, code) -> {
            String t = Workspace.arg(code, "tables");
            for (String ds : t == null ? new String[0] : t.trim().split("\\s+"))
                if (!ds.isEmpty()) ws.delete(ds);
            return true;
        });
        // The host's note on deleting a member also names its memtype; this one does not.
        Workspace.on("proc datasets", (ws, code) -> {
            Matcher lib = Pattern.compile("(?i)\\blib(?:rary)?\\s*=\\s*(\\w+)").matcher(code);
            String libref = lib.find() ? lib.group(1) : "WORK";
            Matcher del = Pattern.compile("(?i);\\s*delete\\s+([^;]*);").matcher(code);
            while (del.find())
                for (String m : del.group(1).replaceAll("\\([^)]*\\)", " ").trim().split("\\s+"))
                    if (!m.isEmpty() && ws.delete(libref + "." + m)) ws.log("NOTE: Deleting " + libref.toUpperCase() + "." + m.toUpperCase() + ".");
            return true;
        });
    }

    /** A one-row, one-column data set. */
    static DataFile cell(String name, String type, Object value) {
        DataFile d = new DataFile();
        d.addColumn(name, type, "", "");
        d.rows.add(new Object[] {value});
        return d;
    }

    /** Sends bytes to the listener on the loopback address, port port (a SocketListener). */
    static void push(int port, byte[] bytes) throws IOException {
        try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port); OutputStream out = s.getOutputStream()) {
            out.write(bytes);
        }
    }

    /** The statement text without its closing ';'. */
    static String strip(String s) {
        s = s.trim();
        return s.endsWith(";") ? s.substring(0, s.length() - 1) : s;
    }

    private static boolean libname(Workspace ws, String code) {
        String s = strip(code.trim().substring("libname".length())).trim();
        String[] p = s.split("\\s+", 2);
        String ref = p[0];
        String rest = p.length > 1 ? p[1].trim() : "";
        if (rest.equalsIgnoreCase("clear")) { ws.clear(ref); return true; }
        List<File> folders = new ArrayList<>();
        int open = rest.indexOf('('), quote = rest.indexOf('\'') < 0 ? rest.indexOf('"') : rest.indexOf('\'');
        if (open >= 0 && (quote < 0 || open < quote)) {
            Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"|(\\w+)").matcher(rest.substring(open + 1, rest.indexOf(')', open)));
            while (m.find()) {
                if (m.group(3) != null) folders.addAll(ws.folders(m.group(3)));
                else folders.add(new File(m.group(1) != null ? m.group(1) : m.group(2)));
            }
        } else {
            Matcher m = Pattern.compile("'([^']*)'|\"([^\"]*)\"").matcher(rest);
            if (!m.find()) return false;
            folders.add(new File(m.group(1) != null ? m.group(1) : m.group(2)));
        }
        for (File f : folders)
            if (!f.isDirectory()) { ws.log("ERROR: Library " + ref.toUpperCase() + " does not exist (" + f + ")."); return true; }
        ws.assign(ref, folders);
        ws.log("NOTE: Libref " + ref.toUpperCase() + " was successfully assigned.");
        return true;
    }

    /** data <out>; <var>=symget('<name>'); ... run; -- a one-row data set of macro variable values. */
    private static boolean symgetStep(Workspace ws, String code) throws Exception {
        String[] st = code.trim().split(";");
        String out = st[0].trim().substring(4).trim();
        DataFile d = new DataFile();
        List<Object> row = new ArrayList<>();
        // Only DATA steps whose every statement is var=symget('name') are taken here, while the
        // host runs any DATA step.
        Pattern set = Pattern.compile("(?i)\\s*(\\w+)\\s*=\\s*symget\\(\\s*['\"](\\w+)['\"]\\s*\\)\\s*");
        for (int i = 1; i < st.length; i++) {
            String t = st[i].trim();
            if (t.isEmpty() || t.equalsIgnoreCase("run")) continue;
            Matcher m = set.matcher(t);
            if (!m.matches()) return false;
            String v = ws.symget(m.group(2));
            d.addColumn(m.group(1), "C", "", "");
            row.add(v == null ? "" : v);
        }
        if (row.isEmpty() || out.contains(" ") || out.equalsIgnoreCase("_null_")) return false;
        d.rows.add(row.toArray());
        ws.write(out, d);
        return true;
    }

    /**
     * %generate / %visGen: (outlib, dsn, pw, secsubset, where, outname, outputlib, outputtype,
     * keycolumn, [indexname,] msgNotApplied, msgNotFound, columns, baseds=, obs=).
     * Writes <outputlib>.<outname>: the chosen columns (with their labels and formats) of the rows
     * the WHERE takes, plus the row index column for %visGen. A missing data set, a WHERE that
     * cannot be read, or a security subset that cannot be applied gives a view whose only column
     * _HCMMSG holds the message.
     */
    private static boolean view(Workspace ws, String code) throws Exception {
        List<String> a = Workspace.args(code);
        boolean visGen = Workspace.firstWord(code).equals("%visgen");
        String lib = Workspace.unquote(a.get(0)), dsn = Workspace.unquote(a.get(1));
        String sec = Workspace.unquote(a.get(3)), where = Workspace.unquote(a.get(4));
        String out = Workspace.unquote(a.get(6)) + "." + Workspace.unquote(a.get(5));
        String key = Workspace.unquote(a.get(8));
        int k = visGen ? 10 : 9;
        String index = visGen ? Workspace.unquote(a.get(9)) : null;
        String notApplied = Workspace.unquote(a.get(k)), notFound = Workspace.unquote(a.get(k + 1));
        String columns = Workspace.unquote(a.get(k + 2));
        String baseds = Workspace.arg(code, "baseds"), obs = Workspace.arg(code, "obs");

        String src = lib + "." + dsn;
        if (!ws.exists(src)) { ws.write(out, cell("_HCMMSG", "C", notFound)); return true; }
        DataFile d = ws.read(src);
        List<Object[]> rows;
        try {
            rows = Where.filter(d, where);
            if (!sec.trim().isEmpty()) {
                if (key.trim().isEmpty() || baseds == null || !ws.exists(lib + "." + baseds)) {
                    ws.write(out, cell("_HCMMSG", "C", notApplied));
                    return true;
                }
                DataFile m = ws.read(lib + "." + baseds);
                int mk = m.indexOf(key), dk = d.indexOf(key);
                List<Object> allowed = new ArrayList<>();
                for (Object[] r : Where.filter(m, sec)) allowed.add(r[mk]);
                rows.removeIf(r -> !allowed.contains(r[dk]));
            }
        } catch (IllegalArgumentException e) {
            ws.log(e.getMessage());
            ws.write(out, cell("_HCMMSG", "C", e.getMessage()));
            return true;
        }
        if (obs != null && obs.trim().matches("\\d+") && rows.size() > Integer.parseInt(obs.trim()))
            rows = rows.subList(0, Integer.parseInt(obs.trim()));

        DataFile v = new DataFile();
        List<Integer> from = new ArrayList<>();
        for (String[] c : columnSpec(columns, d)) {
            int i = d.indexOf(c[0]);
            if (i < 0) continue;
            from.add(i);
            v.addColumn(d.names.get(i), d.types.get(i), c[2] != null ? c[2] : d.formats.get(i),
                        c[1] != null && !c[1].isEmpty() ? c[1] : d.labels.get(i));
        }
        if (index != null) v.addColumn(index, "N", "", "");
        for (Object[] r : rows) {
            Object[] o = new Object[v.names.size()];
            for (int j = 0; j < from.size(); j++) o[j] = r[from.get(j)];
            if (index != null) o[o.length - 1] = (double) (d.rows.indexOf(r) + 1);
            v.rows.add(o);
        }
        ws.write(out, v);
        return true;
    }

    /** "COL label="x" format=F informat=I, ..." as {name, label, format}; empty: every column of d. */
    private static List<String[]> columnSpec(String spec, DataFile d) {
        List<String[]> out = new ArrayList<>();
        if (spec.trim().isEmpty()) {
            for (String n : d.names) out.add(new String[] {n, null, null});
            return out;
        }
        Matcher m = Pattern.compile("\\s*(\\w+)((?:\\s+\\w+\\s*=\\s*(?:\"(?:[^\"]|\"\")*\"|[^\\s,]*))*)\\s*(?:,|$)").matcher(spec);
        Pattern opt = Pattern.compile("(\\w+)\\s*=\\s*(\"(?:[^\"]|\"\")*\"|[^\\s,]*)");
        while (m.find() && m.end() > m.start()) {
            String label = null, format = null;
            Matcher o = opt.matcher(m.group(2));
            while (o.find()) {
                String val = o.group(2);
                if (val.startsWith("\"")) val = val.substring(1, val.length() - 1).replace("\"\"", "\"");
                if (o.group(1).equalsIgnoreCase("label")) label = val.replace("%%", "%");
                else if (o.group(1).equalsIgnoreCase("format")) format = val;
            }
            out.add(new String[] {m.group(1), label, format});
        }
        return out;
    }
}
