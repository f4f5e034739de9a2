// Stand-in for the outside library class com.ralnoro.table.TableException (skeleton: to be filled).
package com.ralnoro.table;

public class TableException extends java.lang.Exception {
    public TableException() { }
    public TableException(String p0) { }
}
