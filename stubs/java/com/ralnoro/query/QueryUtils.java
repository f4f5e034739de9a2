// Stand-in for the outside library class com.ralnoro.query.QueryUtils: text helpers for SQL literals.
package com.ralnoro.query;

public class QueryUtils {
    public QueryUtils() { }

    public static String stripAndDouble(String text) {
        return stripAndDouble(text, '\'', "'");
    }

    /**
     * The text to put between quote characters in SQL: a quoted literal loses its enclosing quotes
     * (its inner quotes are doubled already); plain text gets each quote doubled.
     */
    public static String stripAndDouble(String text, char quote, String quoteString) {
        if (text == null) return null;
        if (text.length() >= 2 && text.charAt(0) == quote && text.charAt(text.length() - 1) == quote) {
            return text.substring(1, text.length() - 1);
        }
        return text.replace(quoteString, quoteString + quoteString);
    }
}
