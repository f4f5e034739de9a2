// Stand-in for the outside library class com.ralnoro.util.StringComparator (skeleton: to be filled).
package com.ralnoro.util;

public class StringComparator {
    public StringComparator() { }
    public StringComparator(boolean p0, boolean p1) { }
}
