// Stand-in for the outside library class com.ralnoro.sasserver.sasfilelist.SASFileListInterface (skeleton: to be filled).
package com.ralnoro.sasserver.sasfilelist;

public interface SASFileListInterface {
    java.util.Enumeration getItems(int p0, int p1);
    void setLibrary(String p0);
    void setTypeFilter(String p0);
}
