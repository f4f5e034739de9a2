// Stand-in for the outside library class com.ralnoro.query.datasources.SasFormatUtil: the SQL type a SAS format implies, and normalized format names.
package com.ralnoro.query.datasources;

import java.sql.Types;

public class SasFormatUtil {
    private static final String[] DATE_FORMATS = {"DATE", "DDMMYY", "MMDDYY", "YYMMDD", "MONYY", "YEAR", "WEEKDATE", "WORDDATE", "JULIAN", "NLDATE"};

    public SasFormatUtil() { }

    /** A date, time or datetime format gives that SQL type; any other numeric format NUMERIC. */
    public static int getNumericSqlType(String format) {
        String f = format.trim().toUpperCase();
        if (f.startsWith("DATETIME") || f.startsWith("DT")) return Types.TIMESTAMP;
        for (int i = 0; i < DATE_FORMATS.length; i++) {
            if (f.startsWith(DATE_FORMATS[i])) return Types.DATE;
        }
        if (f.startsWith("TIME") || f.startsWith("HHMM") || f.startsWith("TOD")) return Types.TIME;
        return Types.NUMERIC;
    }

    /** The format to show values of that SQL type with; "" for types shown as they are. */
    public static String getNormalizedFormat(int sqlType) {
        switch (sqlType) {
            case Types.DATE: return "DATE9.";
            case Types.TIME: return "TIME8.";
            case Types.TIMESTAMP: return "DATETIME19.";
            default: return "";
        }
    }

    /** The format name upper-cased and ending in a period; "" for none. */
    public static String getNormalizedFormat(String format) {
        if (format == null || format.trim().length() == 0) return "";
        String f = format.trim().toUpperCase();
        return f.indexOf('.') >= 0 ? f : f + ".";
    }
}
