// Stand-in for the outside library interface com.ralnoro.sasserver.sasfilelist.SASFileListInterface: the members of a host library (implemented by SASFileList).
package com.ralnoro.sasserver.sasfilelist;

public interface SASFileListInterface {
    java.util.Enumeration getItems(int p0, int p1);
    void setLibrary(String p0);
    void setTypeFilter(String p0);
}
