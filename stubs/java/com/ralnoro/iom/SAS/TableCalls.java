// Part of the host stand-in: the submitted calls of the table jobs (export, create, refresh, user
// prompts) whose results the program reads back, computed from the data files:
//   %export(Id=, localhost=, port=p, xprtfile=f, currview=v, ..., labels=on|off, varnames=shown|hide)
//       -> the rows of v as CSV (header: labels or names, none for varnames=hide) in the file f,
//          and the same bytes pushed to InetAddress.getLoopbackAddress():p (the SocketListener)
//   proc sql [outobs=n]; create table|view <out> as select ...; quit;
//       -> <out>, the rows of the select (see Select; a view is kept as a data set)
//   data <out>; set <in>; run;                       -> a copy of <in>
//   catname <cat> (<lib>.<catalog> ...);  %include <fileref>(<entry>);
//       -> a catalog <lib>.<catalog> is the folder <folder of lib>/<catalog lower case>, an entry
//          the file <entry lower case>.sas in it; %include submits the entry's text (for the
//          fileref of "filename <ref> catalog '<cat>'", e.g. the bldcat build entries of a refresh)
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TableCalls {
    private static final Map<Workspace, Map<String, List<String>>> catalogs = new WeakHashMap<>();
    private static final Pattern CREATE = Pattern.compile(
            "(?is)\\s*create\\s+(?:table|view)\\s+([\\w.]+)(?:\\([^)]*\\))?\\s+as\\s+(select\\s.*)");
    private static final Pattern SET = Pattern.compile(
            "(?is)\\s*data\\s+([\\w.]+)(?:\\([^)]*\\))?\\s*;\\s*set\\s+([\\w.]+)(?:\\([^)]*\\))?\\s*;\\s*run\\s*;?\\s*");

    static {
        Workspace.on("%export", TableCalls::export);
        Workspace.on("proc sql", TableCalls::sql);
        Workspace.on("data", (ws, code) -> {
            Matcher m = SET.matcher(code);
            if (!m.matches()) return false;
            ws.write(m.group(1), ws.read(m.group(2)));
            ws.log("NOTE: The data set " + m.group(1).toUpperCase() + " was created from " + m.group(2).toUpperCase() + ".");
            return true;
        });
        Workspace.on("catname", (ws, code) -> {
            Matcher m = Pattern.compile("(?is)catname\\s+([\\w.]+)\\s*\\(([^)]*)\\)").matcher(code);
            if (!m.find()) return false;
            synchronized (catalogs) {
                catalogs.computeIfAbsent(ws, w -> new HashMap<>())
                        .put(Workspace.name(m.group(1))[1].toUpperCase(), Arrays.asList(m.group(2).trim().split("\\s+")));
            }
            return true;
        });
        Workspace.on("%include", TableCalls::include);
    }

    private static boolean export(Workspace ws, String code) throws Exception {
        DataFile d = ws.read(Workspace.arg(code, "currview"));
        boolean labels = !"off".equalsIgnoreCase(Workspace.arg(code, "labels"));
        StringBuilder b = new StringBuilder();
        if (!"hide".equalsIgnoreCase(Workspace.arg(code, "varnames"))) {
            for (int c = 0; c < d.names.size(); c++) {
                String h = labels ? d.label(c) : d.names.get(c);
                b.append(c > 0 ? "," : "").append(DataFile.quote(h));
            }
            b.append("\r\n");
        }
        for (Object[] r : d.rows) {
            for (int c = 0; c < r.length; c++)
                b.append(c > 0 ? "," : "").append(DataFile.quote(Formats.format(r[c], d.formats.get(c))));
            b.append("\r\n");
        }
        byte[] bytes = b.toString().getBytes(StandardCharsets.UTF_8);
        File f = new File(Workspace.arg(code, "xprtfile"));
        if (f.getParentFile() != null) f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        HostCalls.push(Integer.parseInt(Workspace.arg(code, "port").trim()), bytes);
        ws.log("NOTE: " + d.rows.size() + " records were written to the file " + f + ".");
        return true;
    }

    /** proc sql steps made only of "create table|view ... as select ..." statements. */
    private static boolean sql(Workspace ws, String code) throws Exception {
        List<Matcher> creates = new ArrayList<>();
        String[] st = code.trim().split(";(?=(?:[^'\"]|'[^']*'|\"[^\"]*\")*$)");
        for (int i = 1; i < st.length; i++) {
            String t = st[i].trim();
            if (t.isEmpty() || t.equalsIgnoreCase("quit") || t.equalsIgnoreCase("run")) continue;
            Matcher m = CREATE.matcher(t);
            if (!m.matches()) return false;
            creates.add(m);
        }
        if (creates.isEmpty()) return false;
        Matcher obs = Pattern.compile("(?i)\\boutobs\\s*=\\s*(\\d+)").matcher(st[0]);
        int outobs = obs.find() ? Integer.parseInt(obs.group(1)) : 0;
        for (Matcher m : creates) {
            DataFile out = Select.run(ws, m.group(2), outobs);
            ws.write(m.group(1), out);
            ws.log("NOTE: Table " + m.group(1).toUpperCase() + " created, with " + out.rows.size() + " rows and " + out.names.size() + " columns.");
        }
        return true;
    }

    /** %include <fileref>(<entry>); for a fileref on a catalog: submits the entry's text. */
    private static boolean include(Workspace ws, String code) throws Exception {
        Matcher m = Pattern.compile("(?is)%include\\s+(\\w+)\\s*\\(\\s*(\\w+)\\s*\\)").matcher(code);
        if (!m.find()) return false;
        Matcher cat = Pattern.compile("(?i)catalog\\s+['\"]([\\w.]+)['\"]").matcher(FilerefCalls.pathname(ws, m.group(1)));
        if (!cat.find()) return false;
        List<String> members;
        synchronized (catalogs) {
            members = catalogs.getOrDefault(ws, Map.of()).getOrDefault(Workspace.name(cat.group(1))[1].toUpperCase(), List.of(cat.group(1)));
        }
        for (String c : members) {
            String[] n = Workspace.name(c);
            for (File folder : ws.folders(n[0])) {
                File entry = new File(new File(folder, n[1]), m.group(2).toLowerCase() + ".sas");
                if (entry.isFile()) {
                    ws.submit(new String(Files.readAllBytes(entry.toPath()), StandardCharsets.UTF_8));
                    return true;
                }
            }
        }
        ws.log("ERROR: Entry " + m.group(2).toUpperCase() + " not found in catalog " + cat.group(1).toUpperCase() + ".");
        return true;
    }
}
