// Part of the host stand-in: the SASFileListInterface the program gets from Rocf/Util; lists the data
// sets (CSV files) of a libref's folders as "LIBREF.MEMBER" (upper case). The stand-in keeps views
// as data sets, so the type filters DATA and VIEW both list them.
package com.ralnoro.sasserver.sasfilelist;

import com.ralnoro.iom.SAS.Workspace;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class SASFileList implements SASFileListInterface {
    private final Workspace ws;
    private String library = "WORK";

    public SASFileList(Workspace ws) { this.ws = ws; }

    public void setLibrary(String libref) { library = libref.trim().toUpperCase(); }

    public void setTypeFilter(String type) { }

    /** Members from index <code>start</code>; <code>count</code> is ignored (all are given). */
    public Enumeration getItems(int start, int count) {
        List<String> names = new ArrayList<>();
        for (String n : ws.members(library)) names.add(library + "." + n);
        return Collections.enumeration(names.subList(Math.min(start, names.size()), names.size()));
    }
}
