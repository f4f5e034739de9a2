// Part of the host stand-in: the DataSetInfoInterface the program gets from Rocf/Util; the variables
// of a workspace data set (CSV DataFile) and their distinct values.
package com.ralnoro.sasserver.datasetinfo;

import com.ralnoro.iom.SAS.Formats;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.sasserver.dataset.DataFile;

import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;

public class DataSetInfo implements DataSetInfoInterface {
    private final Workspace ws;
    private DataFile data;

    public DataSetInfo(Workspace ws) { this.ws = ws; }

    public void setDataSet(String ds) {
        try {
            data = ws.read(ds);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /** 1-based index of a variable; IllegalArgumentException when it is not there. */
    public int getVariableIndex(String name) {
        int i = data.indexOf(name);
        if (i < 0) throw new IllegalArgumentException("Variable " + name + " is not in the data set");
        return i + 1;
    }

    /** The distinct values of a variable, in order of appearance. */
    public String[] getVariableUniqueValues(int index) {
        Set<String> s = new LinkedHashSet<>();
        for (Object[] r : data.rows) s.add(r[index - 1] instanceof Double ? Formats.format(r[index - 1], "") : String.valueOf(r[index - 1]));
        return s.toArray(new String[0]);
    }
}
