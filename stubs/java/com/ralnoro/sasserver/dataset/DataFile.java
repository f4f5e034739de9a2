// Part of the host stand-in (the analytics server is not rebuilt): a data set
// <libref>.<member> is the CSV file <folder>/<member in lower case>.csv.
// Header cells are NAME[:TYPE[:FORMAT[:LABEL]]]: TYPE is N (numeric) or C (character,
// the default); FORMAT is a format name such as DATE9. or DOLLAR12.2 (may be empty);
// LABEL is free text. Numeric cells are numbers (dates are day counts from 1960-01-01,
// as the host keeps them), an empty numeric cell or "." is missing (null).
// Cells follow the usual CSV quoting ("a ""b"", c").
package com.ralnoro.sasserver.dataset;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class DataFile {
    public final List<String> names = new ArrayList<>();
    public final List<String> types = new ArrayList<>();
    public final List<String> formats = new ArrayList<>();
    public final List<String> labels = new ArrayList<>();
    public final List<Object[]> rows = new ArrayList<>();

    public DataFile() { }

    /** The file of member <code>member</code> in <code>folder</code>. */
    public static File fileOf(File folder, String member) {
        return new File(folder, member.trim().toLowerCase() + ".csv");
    }

    public static DataFile read(File f) throws IOException {
        DataFile d = new DataFile();
        List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        if (lines.isEmpty()) return d;
        for (String h : split(lines.get(0))) {
            String[] p = h.split(":", 4);
            d.addColumn(p[0].trim(), p.length > 1 && !p[1].isEmpty() ? p[1].trim().toUpperCase() : "C",
                        p.length > 2 ? p[2].trim() : "", p.length > 3 ? p[3] : "");
        }
        for (int i = 1; i < lines.size(); i++) {
            if (lines.get(i).isEmpty()) continue;
            List<String> cells = split(lines.get(i));
            Object[] row = new Object[d.names.size()];
            for (int c = 0; c < row.length; c++) {
                String s = c < cells.size() ? cells.get(c) : "";
                row[c] = d.isNumeric(c) ? toNumber(s) : s;
            }
            d.rows.add(row);
        }
        return d;
    }

    public void write(File f) throws IOException {
        f.getParentFile().mkdirs();
        StringBuilder b = new StringBuilder();
        for (int c = 0; c < names.size(); c++) {
            String h = names.get(c) + ":" + types.get(c) + ":" + formats.get(c) + ":" + labels.get(c);
            b.append(c > 0 ? "," : "").append(quote(h.replaceAll(":+$", "")));
        }
        b.append('\n');
        for (Object[] r : rows) {
            for (int c = 0; c < r.length; c++) {
                Object v = r[c];
                String s = v == null ? "" : v instanceof Double && ((Double) v) == Math.rint((Double) v)
                        && !Double.isInfinite((Double) v) ? String.valueOf(((Double) v).longValue()) : v.toString();
                b.append(c > 0 ? "," : "").append(quote(s));
            }
            b.append('\n');
        }
        Files.write(f.toPath(), b.toString().getBytes(StandardCharsets.UTF_8));
    }

    public void addColumn(String name, String type, String format, String label) {
        names.add(name); types.add(type); formats.add(format == null ? "" : format); labels.add(label == null ? "" : label);
    }

    /** 0-based index of a column (case ignored), or -1. */
    public int indexOf(String name) {
        for (int i = 0; i < names.size(); i++) if (names.get(i).equalsIgnoreCase(name.trim())) return i;
        return -1;
    }

    public boolean isNumeric(int c) { return "N".equals(types.get(c)); }

    /** The label of column c, or its name when it has none. */
    public String label(int c) { return labels.get(c).isEmpty() ? names.get(c) : labels.get(c); }

    /** The length of column c: 8 for a number, else its longest value (at least 1). */
    public int length(int c) {
        if (isNumeric(c)) return 8;
        int n = 1;
        for (Object[] r : rows) n = Math.max(n, r[c] == null ? 0 : r[c].toString().length());
        return n;
    }

    public static Double toNumber(String s) {
        s = s.trim();
        if (s.isEmpty() || s.equals(".")) return null;
        try { return Double.valueOf(s); } catch (NumberFormatException e) { return null; }
    }

    static List<String> split(String line) {
        List<String> out = new ArrayList<>();
        StringBuilder cur = new StringBuilder();
        boolean q = false;
        for (int i = 0; i < line.length(); i++) {
            char ch = line.charAt(i);
            if (q) {
                if (ch == '"' && i + 1 < line.length() && line.charAt(i + 1) == '"') { cur.append('"'); i++; }
                else if (ch == '"') q = false;
                else cur.append(ch);
            } else if (ch == '"') q = true;
            else if (ch == ',') { out.add(cur.toString()); cur.setLength(0); }
            else cur.append(ch);
        }
        out.add(cur.toString());
        return out;
    }

    public static String quote(String s) {
        return s.contains(",") || s.contains("\"") ? "\"" + s.replace("\"", "\"\"") + "\"" : s;
    }
}
