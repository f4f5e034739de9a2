// Stand-in for the outside library class com.ralnoro.query.datasources.SasFormatUtil (skeleton: to be filled).
package com.ralnoro.query.datasources;

public class SasFormatUtil {
    public SasFormatUtil() { }
    public static String getNormalizedFormat(int p0) { throw new UnsupportedOperationException("SasFormatUtil.getNormalizedFormat"); }
    public static String getNormalizedFormat(String p0) { throw new UnsupportedOperationException("SasFormatUtil.getNormalizedFormat"); }
    public static int getNumericSqlType(String p0) { throw new UnsupportedOperationException("SasFormatUtil.getNumericSqlType"); }
}
