// Stand-in for the outside library class com.ralnoro.sasserver.datasetinfo.DataSetInfoInterface (skeleton: to be filled).
package com.ralnoro.sasserver.datasetinfo;

public interface DataSetInfoInterface {
    int getVariableIndex(String p0);
    String[] getVariableUniqueValues(int p0);
    void setDataSet(String p0);
}
