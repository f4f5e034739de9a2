// Stand-in for the outside library class com.ralnoro.io.FileList (skeleton: to be filled).
package com.ralnoro.io;

public class FileList {
    public FileList() { }
    public FileList(String p0, String p1, boolean p2) { }
    public java.util.Enumeration getItems() { throw new UnsupportedOperationException("FileList.getItems"); }
}
