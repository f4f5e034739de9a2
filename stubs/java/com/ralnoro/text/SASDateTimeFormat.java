// Stand-in for the outside library class com.ralnoro.text.SASDateTimeFormat (skeleton: to be filled).
package com.ralnoro.text;

public class SASDateTimeFormat {
    public SASDateTimeFormat() { }
    public static double javaDateToSASDate(long p0) { throw new UnsupportedOperationException("SASDateTimeFormat.javaDateToSASDate"); }
}
