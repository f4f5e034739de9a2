// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand:
// sets the table's rows, columns, measures and statistics from a query selector's request
// (ROWDIMENSIONS, COLUMNDIMENSIONS, STATISTICSPERMEASURE=measure:STAT,STAT, or MEASURES and
// STATISTICS); its CMDNAME is a name from getNextCommandName().
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MDQueryCommand extends MDTableCommand {
    private final Map<String, String[]> params;

    public MDQueryCommand(Map<String, String[]> params) {
        super("MDQUERY", 8192L);
        this.params = params;
    }

    public static String getNextCommandName() { return nextName("MDQUERY"); }

    public void execute(MDTable table, Object target) {
        MultidimensionalTableV3Interface m = table.mi;
        String[] cols = params.get("COLUMNDIMENSIONS");
        m.setColumnAxis(cols == null ? new String[0] : cols);
        m.setRowAxis(params.get("ROWDIMENSIONS"));
        Map<String, String[]> stats = new LinkedHashMap<>();
        String[] perMeasure = params.get("STATISTICSPERMEASURE");
        for (int i = 0; perMeasure != null && i < perMeasure.length; i++) {
            int c = perMeasure[i].indexOf(':');
            String[] s = c < 0 ? new String[0] : perMeasure[i].substring(c + 1).split(",");
            stats.put(c < 0 ? perMeasure[i] : perMeasure[i].substring(0, c), s);
        }
        String[] measures = params.get("MEASURES");
        for (int i = 0; perMeasure == null && measures != null && i < measures.length; i++)
            stats.put(measures[i], params.get("STATISTICS"));
        if (!stats.isEmpty()) {
            m.setSelectedMeasures(stats.keySet().toArray(new String[0]));
            List<String[]> all = new ArrayList<>(stats.values());
            boolean same = true;
            for (String[] s : all) same = same && Arrays.equals(s, all.get(0));
            if (same) m.setSelectedStatistics(all.get(0));
            else for (Map.Entry<String, String[]> e : stats.entrySet()) m.setSelectedStatistics(e.getKey(), e.getValue());
        }
        table.initialize();
    }
}
