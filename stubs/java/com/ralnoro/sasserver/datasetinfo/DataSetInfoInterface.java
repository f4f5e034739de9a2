// Stand-in for the outside library interface com.ralnoro.sasserver.datasetinfo.DataSetInfoInterface: facts about the variables of a host data set (implemented by DataSetInfo).
package com.ralnoro.sasserver.datasetinfo;

public interface DataSetInfoInterface {
    int getVariableIndex(String p0);
    String[] getVariableUniqueValues(int p0);
    void setDataSet(String p0);
}
