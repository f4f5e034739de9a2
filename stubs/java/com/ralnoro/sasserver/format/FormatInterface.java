// Stand-in for the outside library interface com.ralnoro.sasserver.format.FormatInterface: shows values in a host format (implemented by Format).
package com.ralnoro.sasserver.format;

public interface FormatInterface {
    com.ralnoro.collection.hlist.HListInterface formatValues(com.ralnoro.collection.hlist.HList p0);
    void setFormat(String p0);
}
