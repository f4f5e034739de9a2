// Stand-in for the outside library class com.ralnoro.util.StringComparator: orders objects by their string form.
package com.ralnoro.util;

import java.util.Comparator;

public class StringComparator implements Comparator, java.io.Serializable {
    private final boolean caseSensitive;
    private final boolean descending;

    /** Case-sensitive, ascending. */
    public StringComparator() { this(true, false); }

    public StringComparator(boolean caseSensitive, boolean descending) {
        this.caseSensitive = caseSensitive;
        this.descending = descending;
    }

    public int compare(Object a, Object b) {
        String s1 = String.valueOf(a), s2 = String.valueOf(b);
        int c = caseSensitive ? s1.compareTo(s2) : s1.compareToIgnoreCase(s2);
        return descending ? -c : c;
    }
}
