// Part of the host stand-in: the submitted calls of the query builder whose results the
// program reads back, computed from the data files:
//   proc sql; validate <select>; quit;   (HRVDataSource.isValidSql, then symgetn SQLRC)
//       -> SQLRC = 0 and "NOTE: PROC SQL statement has valid syntax." when every table after FROM
//          / JOIN exists and every column the select names is in one of them (or is an AS alias, also
//          a name literal 'x'n) and the SELECT evaluator (Select, Where) runs the select (a macro
//          reference left unresolved, a prompt's, as a missing value);
//          else SQLRC = 8 and an ERROR line naming the missing table or columns, or the evaluator's error
//   %build(table=<key>, outname=<o>[, location=private|<lib>], labels=n)
//       (a query table's sassource, a report run) -> WORK.<o>, a copy of pubdata.<key>
//          (prvdata.<key> for location=private, <lib>.<key> for another location)
package com.ralnoro.iom.SAS;

import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QueryCalls {
    private static final Set<String> WORDS = new HashSet<>(Arrays.asList(("SELECT DISTINCT AS FROM WHERE AND OR NOT IN "
            + "LIKE BETWEEN IS NULL MISSING GROUP BY ORDER ASC DESC HAVING JOIN INNER LEFT RIGHT FULL OUTER CROSS ON "
            + "LABEL FORMAT INFORMAT CONTAINS EQ NE GT LT GE LE CASE WHEN THEN ELSE END CALCULATED").split(" ")));
    private static final Pattern TABLE = Pattern.compile(
            "(?i)(?:\\bfrom|\\bjoin|,)\\s+(\\w+\\.\\w+|\\w+)(?:\\s*\\([^)]*\\))?(?:\\s+(?:as\\s+)?(?!(?:where|group|order|having|inner|left|right|full|cross|join|on)\\b)(\\w+))?");

    static {
        Workspace.on("proc sql", QueryCalls::validate);
        Workspace.on("%build", (ws, code) -> {
            String location = Workspace.arg(code, "location");
            String lib = location == null ? "pubdata" : location.trim().equalsIgnoreCase("private") ? "prvdata" : location;
            ws.write("WORK." + Workspace.arg(code, "outname").trim(), ws.read(lib + "." + Workspace.arg(code, "table").trim()));
            return true;
        });
    }

    private static boolean validate(Workspace ws, String code) throws Exception {
        Matcher v = Pattern.compile("(?is);\\s*validate\\s+(.*?);\\s*quit\\s*;?\\s*$").matcher(code);
        if (!v.find()) return false;
        String sql = v.group(1);
        String bare = sql.replaceAll("'(?:[^']|'')*'n(?!\\w)", "NAMELIT").replaceAll("'[^']*'[dDtT]?|\"[^\"]*\"", "''");
        int from = bare.toUpperCase().indexOf(" FROM ");
        if (from < 0) return invalid(ws, "ERROR: Syntax error, expecting FROM.");
        // the tables of FROM and JOIN: member and alias names -> their columns
        Map<String, Set<String>> tables = new HashMap<>();
        Set<String> all = new HashSet<>();
        String fromPart = bare.substring(from).split("(?i)\\b(where|group\\s+by|order\\s+by|having)\\b")[0];
        Matcher t = TABLE.matcher(fromPart);
        while (t.find()) {
            if (!ws.exists(t.group(1)))
                return invalid(ws, "ERROR: File " + t.group(1).toUpperCase() + ".DATA does not exist.");
            Set<String> cols = new HashSet<>();
            for (String n : ws.read(t.group(1)).names) cols.add(n.toUpperCase());
            all.addAll(cols);
            tables.put(Workspace.name(t.group(1))[1].toUpperCase(), cols);
            if (t.group(2) != null) tables.put(t.group(2).toUpperCase(), cols);
        }
        Set<String> aliases = new HashSet<>();
        Matcher a = Pattern.compile("(?i)\\bas\\s+(\\w+)").matcher(bare.substring(0, from));
        while (a.find()) aliases.add(a.group(1).toUpperCase());
        // every other name outside FROM: a keyword, a function, a format, a macro reference or a column
        String names = bare.substring(0, from) + " " + bare.substring(from + fromPart.length());
        Matcher on = Pattern.compile("(?i)\\bon\\b(.*?)(?=\\b(?:inner|left|right|full|cross|join)\\b|$)").matcher(fromPart);
        while (on.find()) names += " " + on.group(1);
        names = names.replaceAll("(?i)\\b(?:in)?format\\s*=\\s*\\$?\\w*\\.\\d*", " ").replaceAll("&\\w+\\.?", " ");
        List<String> missing = new ArrayList<>();
        Matcher n = Pattern.compile("(?<![\\w.])([A-Za-z_]\\w*)(?:\\.([A-Za-z_]\\w*))?(?!\\w)(\\s*\\()?").matcher(names);
        while (n.find()) {
            String first = n.group(1).toUpperCase();
            if (n.group(3) != null || (n.group(2) == null && WORDS.contains(first))) continue;
            boolean found = n.group(2) != null
                    ? tables.containsKey(first) && tables.get(first).contains(n.group(2).toUpperCase())
                    : all.contains(first) || aliases.contains(first);
            if (!found) missing.add(n.group(0).trim().toUpperCase());
        }
        if (!missing.isEmpty())
            return invalid(ws, "ERROR: The following columns were not found in the contributing tables: " + String.join(", ", missing) + ".");
        try {
            Select.run(ws, sql.replaceAll("&\\w+\\.?", "."), 0);
        } catch (IllegalArgumentException e) {
            return invalid(ws, e.getMessage());
        }
        ws.symput("SQLRC", "0");
        ws.symput("SYSERR", "0");
        ws.log("NOTE: PROC SQL statement has valid syntax.");
        return true;
    }

    private static boolean invalid(Workspace ws, String error) {
        ws.symput("SQLRC", "8");
        ws.symput("SYSERR", "1012");
        ws.log(error);
        return true;
    }
}
