// Part of the host stand-in: a WHERE clause over the rows of a data set (CSV DataFile).
// Knows: and/or/not (& | ^ ~), = eq ^= ~= != ne < lt <= le > gt >= ge, =: (begins with),
// in (...), not in, between .. and .., is [not] missing/null, contains/?, like (% _),
// + - * / ||, parentheses, 'x' "x" strings, 'ddMONyyyy'd dates, . (missing), and the functions
// upcase lowcase trim left strip substr year month day. A column not in the data set, or a
// clause it cannot read, throws IllegalArgumentException (the host's "invalid WHERE").
// A qualified name t.col takes the column t.col, else col; a plain name col also takes a t.col
// (the columns of joined tables, see Select). value(row) gives an expression's value.
package com.ralnoro.iom.SAS;

import com.ralnoro.sasserver.dataset.DataFile;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Compiles a clause once, by recursive descent over tokens, into nested lambdas that test and
 * value run on each row, holding values as Double, String or null for missing; where it departs
 * from SAS, the notes below say so.
 */
public class Where {
    private interface Expr { Object eval(Object[] row); }

    private final DataFile data;
    private final List<String> toks = new ArrayList<>();
    private int pos = 0;
    private final Expr expr;

    /** Compiles a clause for the columns of d; an empty clause takes every row. */
    public Where(String clause, DataFile d) {
        data = d;
        tokenize(clause == null ? "" : clause.trim());
        if (toks.isEmpty()) { expr = r -> 1.0; return; }
        expr = or();
        if (pos < toks.size()) throw bad("unexpected " + toks.get(pos));
    }

    public boolean test(Object[] row) { return truth(expr.eval(row)); }

    public Object value(Object[] row) { return expr.eval(row); }

    /** The index of column name in d (qualified or not, see above), or -1. */
    static int column(DataFile d, String name) {
        int c = d.indexOf(name);
        if (c < 0 && name.contains(".")) c = d.indexOf(name.substring(name.lastIndexOf('.') + 1));
        for (int i = 0; c < 0 && i < d.names.size(); i++)
            if (d.names.get(i).toUpperCase().endsWith("." + name.trim().toUpperCase())) c = i;
        return c;
    }

    /** The rows of d the clause takes. */
    public static List<Object[]> filter(DataFile d, String clause) {
        Where w = new Where(clause, d);
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : d.rows) if (w.test(r)) out.add(r);
        return out;
    }

    private static IllegalArgumentException bad(String why) {
        return new IllegalArgumentException("ERROR: Syntax error in WHERE clause: " + why);
    }

    private void tokenize(String s) {
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (Character.isWhitespace(c)) { i++; continue; }
            int j = i + 1;
            if (c == '\'' || c == '"') {
                StringBuilder b = new StringBuilder();
                while (true) {
                    if (j >= s.length()) throw bad("unclosed quote");
                    if (s.charAt(j) == c) {
                        if (j + 1 < s.length() && s.charAt(j + 1) == c) { b.append(c); j += 2; continue; }
                        j++;
                        break;
                    }
                    b.append(s.charAt(j++));
                }
                boolean date = j < s.length() && (s.charAt(j) == 'd' || s.charAt(j) == 'D')
                               && (j + 1 >= s.length() || !Character.isLetterOrDigit(s.charAt(j + 1)));
                toks.add((date ? "D" : "S") + b);
                if (date) j++;
            } else if (Character.isDigit(c) || (c == '.' && j < s.length() && Character.isDigit(s.charAt(j)))) {
                while (j < s.length() && (Character.isDigit(s.charAt(j)) || s.charAt(j) == '.' || s.charAt(j) == 'E' || s.charAt(j) == 'e')) j++;
                toks.add("N" + s.substring(i, j));
            } else if (Character.isLetter(c) || c == '_') {
                while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_' || s.charAt(j) == '.')) j++;
                toks.add("I" + s.substring(i, j));
            } else {
                String two = s.substring(i, Math.min(i + 2, s.length()));
                if (two.matches("\\^=|~=|!=|<=|>=|=:|\\|\\||<>")) j = i + 2;
                toks.add("O" + s.substring(i, j));
            }
            i = j;
        }
    }

    private String peek() { return pos < toks.size() ? toks.get(pos) : ""; }

    private boolean word(String... ws) {
        String t = peek();
        for (String w : ws)
            if (t.equalsIgnoreCase("I" + w) || t.equals("O" + w)) { pos++; return true; }
        return false;
    }

    private boolean ahead(int k, String w) {
        return pos + k < toks.size() && toks.get(pos + k).equalsIgnoreCase("I" + w);
    }

    private Expr or() {
        Expr l = and();
        while (word("or", "|")) { Expr a = l, b = and(); l = r -> truth(a.eval(r)) || truth(b.eval(r)) ? 1.0 : 0.0; }
        return l;
    }

    private Expr and() {
        Expr l = not();
        while (word("and", "&")) { Expr a = l, b = not(); l = r -> truth(a.eval(r)) && truth(b.eval(r)) ? 1.0 : 0.0; }
        return l;
    }

    private Expr not() {
        if (word("not", "^", "~")) { Expr a = not(); return r -> truth(a.eval(r)) ? 0.0 : 1.0; }
        return cmp();
    }

    private Expr cmp() {
        Expr l = add();
        boolean neg = false;
        if (ahead(0, "not") && (ahead(1, "in") || ahead(1, "like") || ahead(1, "between") || ahead(1, "contains"))) { pos++; neg = true; }
        Expr res;
        if (word("in")) {
            if (!word("(")) throw bad("( expected after IN");
            List<Expr> items = new ArrayList<>();
            do { items.add(add()); } while (word(","));
            if (!word(")")) throw bad(") expected");
            res = r -> { Object v = l.eval(r); for (Expr e : items) if (compare(v, e.eval(r)) == 0) return 1.0; return 0.0; };
        } else if (word("between")) {
            Expr lo = add();
            if (!word("and")) throw bad("AND expected in BETWEEN");
            Expr hi = add();
            res = r -> { Object v = l.eval(r); return compare(v, lo.eval(r)) >= 0 && compare(v, hi.eval(r)) <= 0 ? 1.0 : 0.0; };
        } else if (word("contains", "?")) {
            Expr b = add();
            res = r -> str(l.eval(r)).contains(str(b.eval(r)).trim()) ? 1.0 : 0.0;
        } else if (word("like")) {
            Expr b = add();
            res = r -> str(l.eval(r)).trim().matches(likeRegex(str(b.eval(r)))) ? 1.0 : 0.0;
        } else if (word("is")) {
            boolean isNot = word("not");
            if (!word("missing", "null")) throw bad("MISSING expected");
            return r -> { Object v = l.eval(r); boolean m = v == null || (v instanceof String && ((String) v).trim().isEmpty()); return m != isNot ? 1.0 : 0.0; };
        } else {
            String t = peek().toLowerCase();
            String op;
            switch (t) {
                case "o=": case "ieq": op = "="; break;
                case "o^=": case "o~=": case "o!=": case "o<>": case "ine": op = "!"; break;
                case "o<": case "ilt": op = "<"; break;
                case "o<=": case "ile": op = "l"; break;
                case "o>": case "igt": op = ">"; break;
                case "o>=": case "ige": op = "g"; break;
                case "o=:": op = ":"; break;
                default: return l;
            }
            pos++;
            Expr b = add();
            res = r -> {
                Object x = l.eval(r), y = b.eval(r);
                // =: is true only when the left value begins with the right one, whereas SAS cuts
                // the longer value to the length of the shorter, so 'ab' =: 'abc' is false here
                // and true in SAS.
                if (op.equals(":")) return str(x).startsWith(str(y).trim()) ? 1.0 : 0.0;
                int c = compare(x, y);
                boolean ok = op.equals("=") ? c == 0 : op.equals("!") ? c != 0 : op.equals("<") ? c < 0
                           : op.equals("l") ? c <= 0 : op.equals(">") ? c > 0 : c >= 0;
                return ok ? 1.0 : 0.0;
            };
        }
        if (!neg) return res;
        Expr p = res;
        return r -> truth(p.eval(r)) ? 0.0 : 1.0;
    }

    private Expr add() {
        Expr l = mul();
        while (true) {
            if (word("+")) { Expr a = l, b = mul(); l = r -> arith(a.eval(r), b.eval(r), '+'); }
            else if (word("-")) { Expr a = l, b = mul(); l = r -> arith(a.eval(r), b.eval(r), '-'); }
            else if (word("||")) { Expr a = l, b = mul(); l = r -> str(a.eval(r)) + str(b.eval(r)); }
            else return l;
        }
    }

    private Expr mul() {
        Expr l = unary();
        while (true) {
            if (word("*")) { Expr a = l, b = unary(); l = r -> arith(a.eval(r), b.eval(r), '*'); }
            else if (word("/")) { Expr a = l, b = unary(); l = r -> arith(a.eval(r), b.eval(r), '/'); }
            else return l;
        }
    }

    private Expr unary() {
        if (word("-")) { Expr a = unary(); return r -> arith(0.0, a.eval(r), '-'); }
        if (word("+")) return unary();
        return primary();
    }

    private Expr primary() {
        if (pos >= toks.size()) throw bad("clause ends too early");
        String t = toks.get(pos++);
        char k = t.charAt(0);
        String v = t.substring(1);
        if (k == 'S') return r -> v;
        if (k == 'D') { Double d = Formats.days(parseDate(v)); return r -> d; }
        if (k == 'N') {
            Double d;
            try { d = Double.valueOf(v); } catch (NumberFormatException e) { throw bad(v); }
            return r -> d;
        }
        if (t.equals("O.")) return r -> null;
        if (t.equals("O(")) {
            Expr e = or();
            if (!word(")")) throw bad(") expected");
            return e;
        }
        if (k == 'I') {
            if (peek().equals("O(")) return function(v.toLowerCase());
            String name = v.contains(".") ? v.substring(v.lastIndexOf('.') + 1) : v;
            int c = column(data, v);
            if (c < 0) throw new IllegalArgumentException("ERROR: Variable " + name.toUpperCase() + " is not on file.");
            return r -> r[c];
        }
        throw bad(v);
    }

    private Expr function(String f) {
        pos++;
        List<Expr> a = new ArrayList<>();
        if (!word(")")) {
            do { a.add(or()); } while (word(","));
            if (!word(")")) throw bad(") expected");
        }
        // A call with no arguments, such as TODAY(), throws here, although SAS accepts it.
        if (a.isEmpty()) throw bad(f + "()");
        Expr x = a.get(0);
        switch (f) {
            case "upcase": return r -> str(x.eval(r)).toUpperCase();
            case "lowcase": return r -> str(x.eval(r)).toLowerCase();
            // An all-blank value gives an empty string here, where SAS TRIM returns one blank.
            case "trim": return r -> str(x.eval(r)).replaceAll("\\s+$", "");
            // Leading blanks are dropped here, while SAS LEFT moves them to the end and keeps the
            // length; only a later || shows the difference, since compare ignores trailing blanks.
            case "left": return r -> str(x.eval(r)).replaceAll("^\\s+", "");
            case "strip": return r -> str(x.eval(r)).trim();
            case "substr": return r -> {
                String s = str(x.eval(r));
                int from = (int) num(a.get(1).eval(r)) - 1;
                int len = a.size() > 2 ? (int) num(a.get(2).eval(r)) : s.length() - from;
                from = Math.max(0, Math.min(from, s.length()));
                return s.substring(from, Math.min(s.length(), from + Math.max(0, len)));
            };
            case "year": return r -> x.eval(r) == null ? null : (double) Formats.date(num(x.eval(r))).getYear();
            case "month": return r -> x.eval(r) == null ? null : (double) Formats.date(num(x.eval(r))).getMonthValue();
            case "day": return r -> x.eval(r) == null ? null : (double) Formats.date(num(x.eval(r))).getDayOfMonth();
            // Any function other than these nine throws, though SAS accepts many more in a WHERE
            // clause.
            default: throw bad("function " + f.toUpperCase() + " is unknown");
        }
    }

    private static final DateTimeFormatter DATE = new DateTimeFormatterBuilder().parseCaseInsensitive()
            .appendPattern("dMMMuuuu").toFormatter(Locale.US);

    private static LocalDate parseDate(String s) {
        try {
            String t = s.trim();
            String y = t.replaceAll("^.*[A-Za-z]", "");
            // Two-digit years are fixed here: 00 to 19 become 20xx and 20 to 99 become 19xx, so
            // '01JAN25'd is read as 01JAN1925, whereas SAS places them by its YEARCUTOFF= option.
            if (y.length() == 2) t = t.substring(0, t.length() - 2) + (Integer.parseInt(y) < 20 ? "20" : "19") + y;
            return LocalDate.parse(t, DATE);
        } catch (Exception e) {
            throw bad("invalid date '" + s + "'d");
        }
    }

    private static String likeRegex(String pattern) {
        StringBuilder b = new StringBuilder();
        for (char c : pattern.trim().toCharArray())
            b.append(c == '%' ? ".*" : c == '_' ? "." : java.util.regex.Pattern.quote(String.valueOf(c)));
        return b.toString();
    }

    static boolean truth(Object v) {
        if (v == null) return false;
        if (v instanceof Double) return (Double) v != 0;
        return !((String) v).trim().isEmpty();
    }

    private static String str(Object v) { return v == null ? "" : v instanceof String ? (String) v : Formats.plain((Double) v); }

    private static double num(Object v) {
        if (v instanceof Double) return (Double) v;
        throw new IllegalArgumentException("ERROR: WHERE clause operator requires compatible variables.");
    }

    private static Object arith(Object a, Object b, char op) {
        if (a == null || b == null) return null;
        double x = num(a), y = num(b);
        return op == '+' ? x + y : op == '-' ? x - y : op == '*' ? x * y : y == 0 ? null : x / y;
    }

    /** Compares like the host: missing is lowest; character values ignore trailing blanks. */
    public static int compare(Object a, Object b) {
        if (a instanceof String || b instanceof String) {
            if (a instanceof Double || b instanceof Double)
                throw new IllegalArgumentException("ERROR: WHERE clause operator requires compatible variables.");
            return str(a).replaceAll("\\s+$", "").compareTo(str(b).replaceAll("\\s+$", ""));
        }
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        return Double.compare((Double) a, (Double) b);
    }
}
