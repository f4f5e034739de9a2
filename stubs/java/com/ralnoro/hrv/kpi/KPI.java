// Part of the host stand-in: the servant of the KPI remote object (local name com.ralnoro.hrv.kpi.KPI),
// behind the tree's _tie_KPIInterface. The MDDB is the plain cube over one data set (see design):
// numeric columns are measures, character columns dimension levels.
package com.ralnoro.hrv.kpi;

import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.hrv.kpi.corba.kpi.KPIInterfaceOperations;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.rmi.Servant;
import com.ralnoro.sasserver.dataset.DataFile;

import java.math.BigDecimal;

public class KPI extends Servant implements KPIInterfaceOperations {
    public KPI(Workspace workspace) { super(workspace); }

    public String description() { return "Key performance indicator"; }

    /**
     * The statistic (SUM, N or MEAN) of measure analysis over the rows of data set mddb that match
     * every item of the subset list (item name = column, value = cell); "Invalid ..." if it cannot be had.
     */
    public String retrieveKpi(String mddb, String analysis, String stat, byte[] subsetList) {
        try {
            DataFile d = workspace.read(mddb);
            HListInterface subset = toList(subsetList);
            int col = d.indexOf(analysis);
            if (col < 0 || !d.isNumeric(col)) return "Invalid measure " + analysis;
            double sum = 0;
            int n = 0;
            rows:
            for (Object[] row : d.rows) {
                for (int i = 0; i < subset.count(); i++) {
                    int c = d.indexOf(subset.getName(i));
                    String v = subset.getString(i).trim();
                    if (c < 0 || !(d.isNumeric(c) ? String.valueOf(DataFile.toNumber(v)) : v).equals(String.valueOf(row[c]).trim())) continue rows;
                }
                if (row[col] != null) {
                    sum += (Double) row[col];
                    n++;
                }
            }
            double value;
            if (stat.equalsIgnoreCase("SUM")) value = sum;
            else if (stat.equalsIgnoreCase("N")) value = n;
            else if (!stat.equalsIgnoreCase("MEAN")) return "Invalid statistic " + stat;
            else if (n == 0) return "Invalid KPI: no rows with a value";
            else value = sum / n;
            return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
        } catch (Exception e) {
            return "Invalid KPI: " + e.getMessage();
        }
    }
}
