// Stand-in for the outside library class com.ralnoro.table.TableException: the error of a table/MDDB model operation.
package com.ralnoro.table;

public class TableException extends java.lang.Exception {
    public TableException(String message) { super(message); }
}
