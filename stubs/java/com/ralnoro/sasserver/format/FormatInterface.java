// Stand-in for the outside library class com.ralnoro.sasserver.format.FormatInterface (skeleton: to be filled).
package com.ralnoro.sasserver.format;

public interface FormatInterface {
    com.ralnoro.collection.hlist.HListInterface formatValues(com.ralnoro.collection.hlist.HList p0);
    void setFormat(String p0);
}
