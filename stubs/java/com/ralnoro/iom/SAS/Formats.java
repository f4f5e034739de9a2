// Part of the host stand-in: shows a value the way a host format does (DATE9., MMDDYY10.,
// DATETIME., TIME., DOLLAR12.2, COMMA10., PERCENT., Zw., w.d, BEST., $w.), for the formats
// the sample data and the code use; another format shows the plain value.
package com.ralnoro.iom.SAS;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Turns a cell value into text: FMT splits the format into name, width and decimals, and the name
 * picks the layout; null shows "." or, for a $ format, "", and a string loses its trailing blanks.
 */
public class Formats {
    private static final LocalDate ORIGIN = LocalDate.of(1960, 1, 1);
    private static final String[] MON = {"JAN", "FEB", "MAR", "APR", "MAY", "JUN", "JUL", "AUG", "SEP", "OCT", "NOV", "DEC"};
    private static final Pattern FMT = Pattern.compile("(\\$?[A-Za-z_]*?)(\\d*)\\.(\\d*)");

    /** A date given as days since 1960-01-01. */
    public static LocalDate date(double days) { return ORIGIN.plusDays((long) Math.floor(days)); }

    public static double days(LocalDate d) { return d.toEpochDay() - ORIGIN.toEpochDay(); }

    public static String format(Object value, String format) {
        if (value == null) return format != null && format.startsWith("$") ? "" : ".";
        if (value instanceof String) return ((String) value).replaceAll("\\s+$", "");
        double v = ((Number) value).doubleValue();
        Matcher m = FMT.matcher(format == null ? "" : format.trim());
        if (!m.matches()) return plain(v);
        String name = m.group(1).toUpperCase();
        int w = m.group(2).isEmpty() ? 0 : Integer.parseInt(m.group(2));
        int d = m.group(3).isEmpty() ? 0 : Integer.parseInt(m.group(3));
        switch (name) {
            case "DATE": {
                LocalDate t = date(v);
                String y = String.valueOf(t.getYear());
                return String.format("%02d", t.getDayOfMonth()) + MON[t.getMonthValue() - 1] + (w > 0 && w < 9 ? y.substring(2) : y);
            }
            case "MMDDYY": case "DDMMYY": case "YYMMDD": {
                LocalDate t = date(v);
                String y = String.valueOf(t.getYear());
                if (w > 0 && w < 10) y = y.substring(2);
                String mm = String.format("%02d", t.getMonthValue()), dd = String.format("%02d", t.getDayOfMonth());
                return name.equals("MMDDYY") ? mm + "/" + dd + "/" + y : name.equals("DDMMYY") ? dd + "/" + mm + "/" + y : y + "-" + mm + "-" + dd;
            }
            case "DATETIME": {
                LocalDateTime t = ORIGIN.atStartOfDay().plusSeconds((long) v);
                return format(days(t.toLocalDate()), "DATE9.") + ":" + String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
            }
            case "TIME": {
                long s = (long) v;
                return String.format("%d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
            }
            case "DOLLAR": return (v < 0 ? "-$" : "$") + grouped(Math.abs(v), d);
            case "COMMA": return grouped(v, d);
            case "PERCENT": return fixed(v * 100, d) + "%";
            // Unlike the host's Zw.d format, the decimals are ignored here and the value is
            // rounded to a whole number.
            case "Z": return String.format("%0" + Math.max(w, 1) + "d", Math.round(v));
            case "": return fixed(v, d);
            default: return plain(v);
        }
    }

    static String plain(double v) {
        if (v == Math.rint(v) && Math.abs(v) < 1e15) return String.valueOf((long) v);
        return new BigDecimal(v).round(new java.math.MathContext(12)).stripTrailingZeros().toPlainString();
    }

    private static String fixed(double v, int d) {
        return new BigDecimal(v).setScale(d, RoundingMode.HALF_UP).toPlainString();
    }

    private static String grouped(double v, int d) {
        DecimalFormat f = new DecimalFormat("#,##0" + (d > 0 ? "." + "0".repeat(d) : ""), DecimalFormatSymbols.getInstance(Locale.US));
        f.setRoundingMode(RoundingMode.HALF_UP);
        return f.format(v);
    }
}
