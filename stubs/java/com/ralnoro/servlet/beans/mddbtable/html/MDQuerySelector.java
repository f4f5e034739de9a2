// Stand-in for the outside library class com.ralnoro.servlet.beans.mddbtable.html.MDQuerySelector:
// a plain form to choose the row and column levels, measures and statistics of an MDDB table;
// it posts ROWDIMENSIONS, COLUMNDIMENSIONS, MEASURES and STATISTICS with CMDNAME from
// MDQueryCommand.getNextCommandName() (<name>_submitSelections() submits it).
package com.ralnoro.servlet.beans.mddbtable.html;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.NodeInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableInterface;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV2Interface;
import com.ralnoro.servlet.beans.mddbtable.SelectorModel;
import com.ralnoro.servlet.beans.mddbtable.commands.MDQueryCommand;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MDQuerySelector extends MDSelector {
    private String dataSourceType;
    private String defaultButtonAction;

    public MDQuerySelector() {
        super("MDQUERYSELECTOR");
    }

    public String getBrowserType() { return "IE"; }

    public String getDataSourceType() { return dataSourceType; }

    public void setDataSourceType(String type) { dataSourceType = type; }

    /** The data source is the MDDB the viewer opened; another one is not offered here. */
    public void setDataSource(String source) { }

    public void setDefaultButtonAction(String action) { defaultButtonAction = action; }

    public String getSelectorId() { return null; }

    public int getSelectorType() { return 0; }

    public String getStyleClassPrefix() { return ""; }

    public boolean isDataSelectorVisible() { return false; }

    public boolean isMeasureStatVisible() { return true; }

    public boolean isRowColumnVisible() { return true; }

    public void writeButtons(PrintWriter out, String selectorId) {
        out.println("<input type=\"button\" value=\"OK\" onClick=\"" + MDTable.esc(defaultButtonAction) + "\">");
    }

    public void write(PrintWriter out) throws IOException {
        MultidimensionalTableInterface model = (MultidimensionalTableInterface) getModel();
        SelectorModel selector = new SelectorModel(getModel());
        List<String> stats = new ArrayList<>();
        String[] measures = model.getSelectedMeasures();
        if (measures.length > 0) {
            try {
                for (MemberInterface m : ((MultidimensionalTableV2Interface) model).getSelectedStatistics(measures[0]))
                    stats.add(((NodeInterface) m).getName());
            } catch (TableException e) {
                throw new IOException(e.getMessage());
            }
        }
        writeFormStart(out, MDQueryCommand.getNextCommandName());
        out.println("<table><tr><th>Rows</th><th>Columns</th><th>Measures</th><th>Statistics</th></tr><tr>");
        select(out, "ROWDIMENSIONS", selector.getAxis(false), Arrays.asList(model.getRowAxis()));
        select(out, "COLUMNDIMENSIONS", selector.getAxis(false), Arrays.asList(model.getColumnAxis()));
        select(out, "MEASURES", selector.getMeasures(), Arrays.asList(measures));
        select(out, "STATISTICS", selector.getStatistics(), stats);
        out.println("</tr></table>");
        writeFormEnd(out, "OK");
        out.println("<script language=\"JavaScript\">\nfunction " + getName() + "_submitSelections() {\n"
                    + "  document.forms['" + formName() + "'].submit();\n  return true;\n}\n</script>");
    }

    private static void select(PrintWriter out, String name, HList items, List<String> selected) {
        out.print("<td><select name=\"" + name + "\" multiple size=\"5\">");
        for (int i = 0; i < items.count(); i++)
            out.print(option(items.getName(i), items.getString(i), selected.contains(items.getName(i))));
        out.println("</select></td>");
    }
}
