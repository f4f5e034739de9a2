// Stand-in for the outside library class com.ralnoro.query.datasources.SasSqlProperties: the SQL of the SAS data source: formats, mnemonic and |/& operators, CONTAINS and the SAS functions.
package com.ralnoro.query.datasources;

public class SasSqlProperties extends SqlProperties {
    public SasSqlProperties(DataSource dataSource) {
        _fn("CONTAINS", Function.CONDITIONAL, BOOL, CHAR, 2, 2);
        _fn("UPCASE", Function.SCALAR, CHAR, CHAR, 1, 1);
        _fn("LOWCASE", Function.SCALAR, CHAR, CHAR, 1, 1);
        _fn("LEFT", Function.SCALAR, CHAR, CHAR, 1, 1);
        _fn("TRIM", Function.SCALAR, CHAR, CHAR, 1, 1);
        _fn("SUBSTR", Function.SCALAR, CHAR, CHAR, 2, 3);
        _fn("PUT", Function.SCALAR, CHAR, ANY, 2, 2);
        _fn("INPUT", Function.SCALAR, NUM, CHAR, 2, 2);
        _fn("YEAR", Function.SCALAR, NUM, DATE, 1, 1);
        _fn("MONTH", Function.SCALAR, NUM, DATE, 1, 1);
        _fn("DAY", Function.SCALAR, NUM, DATE, 1, 1);
        _fn("TODAY", Function.SCALAR, DATE, ANY, 0, 0);
        _fn("ABS", Function.SCALAR, NUM, NUM, 1, 1);
        _fn("ROUND", Function.SCALAR, NUM, NUM, 1, 2);
        _fn("COALESCE", Function.SCALAR, 0, ANY, 1, 999);
    }

    public boolean supportsBarAndAmpersandForLogicalAND_OR() { return true; }

    public boolean supportsFormats() { return true; }

    public boolean supports_GT_LT_NE_GE_LE_EQ() { return true; }
}
