// Part of the MDDB table beans stand-in: the command a selector form posts (CMDNAME MDSUBSET,
// MDTOTALS, MDTOPBOTTOM, MDSORT, MDFIND or MDEXPORT), run on the table's model.
package com.ralnoro.servlet.beans.mddbtable.commands;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.mdtable.Dimension;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.SubsetInterface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.servlet.beans.mddbtable.html.MDTable;

import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

public class MDSelectorCommand extends MDTableCommand {
    private static final String[] NAMES = {"MDSUBSET", "MDTOTALS", "MDTOPBOTTOM", "MDSORT", "MDFIND", "MDEXPORT"};
    private static final long[] MASKS = {16384L, 32768L, 65536L, 131072L, 262144L, 268435456L};

    private final String kind;
    private final Map<String, String[]> params;

    private MDSelectorCommand(String kind, long mask, Map<String, String[]> params) {
        super(kind, mask);
        this.kind = kind;
        this.params = params;
    }

    /** The command for a selector's CMDNAME, or null. */
    public static MDSelectorCommand forName(String name, Map<String, String[]> params) {
        int i = Arrays.asList(NAMES).indexOf(name);
        return i < 0 ? null : new MDSelectorCommand(name, MASKS[i], params);
    }

    private static String param(Map<String, String[]> params, String name) {
        String[] v = params.get(name);
        return v == null || v.length == 0 ? null : v[0];
    }

    /** The request parameter as a number, or otherwise. */
    static int number(Map<String, String[]> params, String name, int otherwise) {
        try {
            return Integer.parseInt(param(params, name).trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    public void execute(MDTable table, Object target) throws Exception {
        MultidimensionalTableV3Interface m = table.mi;
        if (kind.equals("MDSUBSET")) {
            SubsetInterface[] s = m.getSubsets();
            for (SubsetInterface v : s) v.setSubset(params.get("SUBSET_" + v.getName()));
            m.setSubsets(s);
            table.initialize();
        } else if (kind.equals("MDTOTALS")) {
            String[] on = params.get("TOTALS");
            TotalInterface[] t = m.getTotals();
            for (TotalInterface v : t) {
                Level l = (Level) v;
                if (((Dimension) l.getDimension()).getType() != 1)
                    l.setTotalState(on != null && Arrays.asList(on).contains(l.getName()));
            }
            m.setTotals(t);
        } else if (kind.equals("MDTOPBOTTOM")) {
            AxisLabelInterface[] labels = m.getAxis(0).getLabels(number(params, "TOPBOTTOMCOLUMN", 0));
            Member last = (Member) labels[labels.length - 1];
            int direction = number(params, "TOPBOTTOMDIR", 3);
            last.setTopBottomN(direction == 3 ? 0 : number(params, "TOPBOTTOMCOUNT", 0));
            last.sort(direction);
            table.initialize();
        } else if (kind.equals("MDSORT")) {
            String target2 = param(params, "SORTTARGET");
            Object l = target2 == null ? null : m.getAllLevels().get(target2.substring(target2.indexOf("LEVEL=") + 6));
            if (l != null) ((Level) l).sort(number(params, "SORTORDER", 1));
        } else if (kind.equals("MDFIND")) {
            String text = param(params, "FINDTEXT");
            AxisInterface rows = m.getAxis(1);
            for (int r = 0; text != null && r < rows.getMagnitude(); r++) {
                for (AxisLabelInterface l : rows.getLabels(r)) {
                    if (l.getLabel().toUpperCase().contains(text.trim().toUpperCase())) {
                        table.setStartRow(r);
                        return;
                    }
                }
            }
        } else if (kind.equals("MDEXPORT")) {
            PageContext page = (PageContext) target;
            JspWriter out = page.getOut();
            out.clearBuffer();
            HttpServletResponse res = (HttpServletResponse) page.getResponse();
            res.setContentType("application/vnd.ms-excel");
            res.setHeader("Content-Disposition", "attachment; filename=\"mddb.xls\"");
            PrintWriter pw = new PrintWriter(out);
            table.writeExport(pw);
            pw.flush();
        }
    }
}
