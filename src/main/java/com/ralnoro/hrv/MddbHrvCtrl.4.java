package com.ralnoro.hrv;

import com.ralnoro.collection.AssociationList;
import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.mdtable.DimensionInterface;
import com.ralnoro.mdtable.LevelInterface;
import com.ralnoro.sasserver.mdtable.Axis;
import com.ralnoro.sasserver.mdtable.Level;
import com.ralnoro.sasserver.mdtable.Member;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.sasserver.mdtable.SortInterface;
import com.ralnoro.sasserver.mdtable.TotalInterface;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;
import com.ralnoro.table.TableException;
import java.io.IOException;
import javax.servlet.http.HttpSession;

/**
 * Holds the saved view state of a multidimensional table for one session: totals, top-N, sort,
 * expansion, display and formula visibility. Each aspect has an update method that reads the model
 * into its current_ field, a set method that applies the field back to the model, and sometimes a
 * clear method. Most failures are printed to standard output with a label looked up through VisMsg
 * and then swallowed, so callers are not told the model was left unchanged.
 */
public class MddbHrvCtrl {
    private boolean displayMddb = true;
    private boolean displayGraph = false;
    private int graphType = 0;
    private NamedList formulaModel = null;
    /* formula name -> visible setting */
    private NamedList current_formulas = null;
    /**
     * Names of the levels whose totals are on; null or empty means there are no totals to apply.
     */
    private String[] current_totals = null;
    /**
     * Keys NAME, COLNUM, COUNT and SORTDIR, as written by updateTopnState; the set and clear
     * methods ignore it unless all four are present.
     */
    private NamedList current_topn = null;
    /**
     * Keys NAME (a level name) and SORTDIR, as written by updateSortState.
     */
    private NamedList current_sort = null;
    private NamedList current_expansion = null;
    /**
     * Keys SHOWTABLE, SHOWGRAPH and GRAPHTYPE, all stored as strings.
     */
    private NamedList current_display = null;
    private MddbHrvTable mdTable = null;
    private HttpSession session = null;
    /**
     * Sends a single name/value pair to the axis as a command and runs it at once. Exceptions from
     * the command propagate to the caller.
     */
    private void executeExpand(Axis ax, String name, String value) throws Exception {
        TRACE_IN("executeExpand( axis, " + name + ", " + value + " )");
        AssociationList params = new AssociationList();
        params.add(0, name, value);
        MDCommand cmd = new MDCommand(ax, 512L, params);
        cmd.performAction();
        TRACE_OUT("executeExpand");
    }
    private void updateExpansionState() {
        TRACE_IN("updateExpansionState()");
        try {
            // Called only to find out whether the model can be reached; if it cannot, the saved
            // expansion is left as it was.
            this.getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelExpandsaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return;
        }
        try {
            this.initMDTable();
            current_expansion = this.mdTable.getExpansionState();
            if (current_expansion != null) {
                // An empty expansion state is stored as null, so callers only have to test for
                // null.
                if (current_expansion.size() <= 0) {
                    current_expansion = null;
                }
            }
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmddbstateExpandsaveError.txt"));
            System.out.println("Exception: " + e.toString());
        }
        TRACE_OUT("updateExpansionState");
    }
    private synchronized void clearTotalsInModel() throws Exception {
        OrderedCollection levels = null;
        TRACE_IN("clearTotalsInModel()");
        if (current_totals != null) {
            if (current_totals.length > 0) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTotalsClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                // Any failure in this block, including the IOException thrown below, is caught by
                // the outer handler and only logged. current_totals is set to null either way.
                try {
                    levels = this.getAllLevels(model);
                    int cnt = levels.count();
                    // Every level is sent back with totals off. This clears all totals, not just
                    // the saved ones.
                    TotalInterface[] dups = new TotalInterface[cnt];
                    for (int i = 0; i < cnt; i++) {
                        Level l = (Level) levels.get(i);
                        l.setTotalState(false);
                        dups[i] = (TotalInterface) l;
                    }
                    try {
                        model.setTotals(dups);
                    } catch (TableException te) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateTotalsClearError.txt"));
                        System.out.println("Exception: " + te.toString());
                        throw new IOException(te.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTotalsClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                current_totals = null;
                TRACE_OUT("clearTotalsInModel");
                return;
            }  // end of cnt check
        } // end of list null check
        TRACE_OUT("clearTotalsInModel (no totals to clear)");
        return;     // no totals
    }
    private synchronized void setTotalsInModel() throws Exception {
        OrderedCollection levels = null;
        TRACE_IN("setTotalsInModel()");
        if (current_totals != null) {
            if (current_totals.length > 0) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTotalsinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                // As in clearTotalsInModel, the IOException thrown below is caught by the outer
                // handler and only logged. current_totals is kept, so it can be applied again.
                try {
                    levels = this.getAllLevels(model);
                    int cnt = levels.count();
                    TotalInterface[] dups = new TotalInterface[cnt];
                    for (int i = 0; i < cnt; i++) {
                        Level l = (Level) levels.get(i);
                        String lname = l.getName();
                        boolean found = false;
                        // A level gets totals when its name equals any saved name; duplicate names
                        // are harmless. Every other level is switched off, so afterwards the model
                        // matches current_totals exactly.
                        for (int j = 0; !found && j < current_totals.length; j++) {
                            if (current_totals[j].equals(lname)) {
                                found = true;
                            }
                        }
                        if (found) {
                            l.setTotalState(true);
                        } else {
                            l.setTotalState(false);
                        }
                        dups[i] = (TotalInterface) l;
                    }
                    try {
                        model.setTotals(dups);
                    } catch (TableException te) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateTotalsinitError.txt"));
                        System.out.println("Exception: " + te.toString());
                        throw new IOException(te.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTotalsinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setTotalsInModel");
                return;
            }  // end of cnt check
        } // end of list null check
        TRACE_OUT("setTotalsInModel (no totals to set)");
        return;            // no changes to save
    }
    private void updateTotalsState() {
        OrderedCollection lvls;
        TRACE_IN("updateTotalsState()");
        MultidimensionalTableV3Interface model = null;
        try {
            model = this.getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelTotalssaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return;
        }
        try {
            lvls = this.getAllLevels(model);
            OrderedCollection list = new OrderedCollection();
            Level l = null;
            int i;
            // On failure the previous current_totals is kept. setTotalsInModel treats null or
            // empty as nothing to apply.
            for (i = 0; i < lvls.count(); i++) {
                l = (Level) lvls.get(i);
                if (l.getTotalState()) {
                    list.add(l.getName());
                } // end if total set
            } // end of levels
            current_totals = this.collectionToStringArray(list);
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmddbstateTotalssaveError.txt"));
            System.out.println("Exception: " + e.toString());
        }
        TRACE_OUT("updateTotalsState");
    }
    private void clearTopnInModel() throws Exception {
        TRACE_IN("clearTopnInModel()");
        if (current_topn != null) {
            // At least the four entries written by updateTopnState must be present.
            if (current_topn.length() >= 4) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTopnClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    String colNum_str = (String) current_topn.getValue("COLNUM");
                    // Only COLNUM is needed to clear. If it is missing, this returns before
                    // current_topn is set to null, so the saved top-N survives.
                    if (colNum_str != null && colNum_str.length() > 0) {
// get our values
                        int colNum = Integer.parseInt(colNum_str);
                        // A count of 0 with sortdir 3 (none) puts the column back to no ranking.
                        int count = 0;
                        int sortdir = 3;
// grab our sort interface - last label on topn column
                        AxisLabelInterface labels[] = null;
                        if (colNum > -1 && model != null) {
                            try {
                                if (model.getAxisCount() > 0) {
                                                /* top row of labels */
                                    AxisLabelInterface[] labs = model.getAxis(0).getLabels(colNum);
                                    labels = labs;
                                }
                            } catch (TableException tblx) {
                                throw new IOException(tblx.getMessage());
                            }
                        }
                        if (labels != null) {
                            // The last label of a column is its innermost member, and that member
                            // carries the top/bottom N setting. For example, a column labelled
                            // "2001" over "Q1" uses the "Q1" member.
                            Member m = (Member) labels[labels.length - 1];
                            if (m != null) {
                                m.setTopBottomN(count);
                                m.sort(sortdir);
                            }
                        }
                    } else {
                        TRACE_OUT("clearTopnInModel (topn items are missing values)");
                        return;
                    } // end if missing values
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTopnClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                // Reached after a logged failure as well, so the saved top-N is dropped even if
                // the model was not changed.
                current_topn = null;
                TRACE_OUT("clearTopnInModel");
                return;
            }
        }
        TRACE_OUT("clearTopnInModel (no topn to clear)");
        return;         // no changes to save
    }
    private synchronized void setTopnInModel() throws Exception {
        TRACE_IN("setTopnInModel()");
        if (current_topn != null) {
            if (current_topn.length() >= 4) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelTopninitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    String colNum_str = (String) current_topn.getValue("COLNUM");
                    String count_str = (String) current_topn.getValue("COUNT");
                    String sortdir_str = (String) current_topn.getValue("SORTDIR");
                    // If any value is missing, the model and current_topn are left untouched.
                    if (colNum_str == null || colNum_str.length() <= 0 ||
                            count_str == null || count_str.length() <= 0 ||
                            sortdir_str == null || sortdir_str.length() <= 0) {
                        TRACE_OUT("setTopnInModel (topn items are missing values)");
                        return;
                    } // end if missing values
// get our values
                    int colNum = Integer.parseInt(colNum_str);
                    int count = Integer.parseInt(count_str);
                    int sortdir = Integer.parseInt(sortdir_str);
// grab our sort interface - last label on topn column
                    AxisLabelInterface labels[] = null;
                    // A negative count or column number leaves labels null, so nothing is applied.
                    // Integer.parseInt above throws on non-numeric text, and that is caught below
                    // and only logged.
                    if (count >= 0 && colNum > -1 && model != null) {
                        try {
                            if (model.getAxisCount() > 0) {
                                                /* top row of labels */
                                AxisLabelInterface[] labs = model.getAxis(0).getLabels(colNum);
                                labels = labs;
                            }
                        } catch (TableException tblx) {
                            throw new IOException(tblx.getMessage());
                        }
                    }
                    // A sort of none never keeps a limit, whatever count was saved.
                    if (sortdir == 3) { /* none */
                        count = 0;        /* restore default */
                    }
                    if (labels != null) {
                        Member m = (Member) labels[labels.length - 1];
                        if (m != null) {
                            m.setTopBottomN(count);
                            m.sort(sortdir);
                        }
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateTopninitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setTopnInModel");
                return;
            }
        }
        TRACE_OUT("setTopnInModel (no topn to set)");
        return;            // no changes to save
    }
    private boolean updateTopnState() throws Exception {
        TRACE_IN("updateTopnState()");
        boolean hasTopn = false;
        // Reset first, so a model with no ranked column leaves current_topn null.
        current_topn = null;
        MultidimensionalTableV3Interface model = null;
        try {
            model = getModelInterface();
        } catch (Exception e) {
            VisMsg msg = VisMsg.getInstance(session);
            System.out.println(msg.getLabel("MDVmodelTopnsaveError.txt"));
            System.out.println("Exception: " + e.toString());
            return false;
        }
        if (model != null) {
            try {
                AxisInterface ai = model.getAxis(0); /* top row of labels */
                AxisLabelInterface[] labs = null;
                boolean save = false;
                // Columns of axis 0 are scanned left to right. Only the first column whose
                // innermost label has sort order 1 or 2 and a positive top/bottom N is saved, and
                // the scan stops there.
                for (int idx = 0; !save && idx < ai.getMagnitude(); idx++) {
                    labs = ai.getLabels(idx);
                    int lcnt = labs.length;
                    StringBuffer nam = new StringBuffer();
                    // The inner test of save never ends this loop, because save is set only after
                    // the loop finishes. NAME joins all labels of the column with dots, for
                    // example "2001.Q1".
                    for (int inner = 0; !save && inner < lcnt; inner++) {
                        if (inner > 0) {
                            nam.append(".");
                        }
                        nam.append(labs[inner].getLabel());
                    }
                    SortInterface si = (SortInterface) labs[lcnt - 1];
                    int sortdir = si.getSortOrder();
                    int lim = si.getTopBottomN();
                    if ((sortdir == 2 || sortdir == 1) && lim > 0) {
                        current_topn = new NamedList();
                        current_topn.add("NAME", nam.toString());
                        current_topn.add("COLNUM", Integer.toString(idx));
                        current_topn.add("COUNT", Integer.toString(lim));
                        current_topn.add("SORTDIR", Integer.toString(sortdir));
                        save = true;
                        hasTopn = true;
                    }
                }
            } catch (TableException e) {
                VisMsg msg = VisMsg.getInstance(session);
                System.out.println(msg.getLabel("MDVmddbstateTopnsaveError.txt"));
                System.out.println("Exception: " + e.toString());
                throw new IOException(e.getMessage());
            }
        } else {
            hasTopn = false;
        }
        TRACE_OUT("updateTopnState");
        return hasTopn;
    }
    private synchronized void clearSortInModel() throws Exception {
        TRACE_IN("clearSortInModel()");
        if (current_sort != null) {
            // At least NAME and SORTDIR must be present.
            if (current_sort.length() >= 2) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelSortClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                int sortdir = 3; /* none */
// set one axis at a time
                DimensionInterface[] dim = null;
                try {
                    try {
                        // Sorts are cleared only when the model has both a row and a column axis.
                        // With a single axis nothing is cleared, but current_sort is still set to
                        // null below.
                        if (model.getAxisCount() > 1) {
// clear all of bottom axis (rows)
                            AxisInterface axis = model.getAxis(1); /* bottom row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; j < lvls.length; j++) {
                                    Level l = (Level) lvls[j];
                                    // Every level is reset to sortdir 3 (none), rows first and
                                    // then columns, so any sort left by another level is removed
                                    // too.
                                    l.sort(sortdir);
                                }
                            }
// clear all of top axis (columns)
                            axis = model.getAxis(0); /* top row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; j < lvls.length; j++) {
                                    Level l = (Level) lvls[j];
                                    l.sort(sortdir);
                                }
                            }
                        }
                    } catch (TableException tblx) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateSortClearError.txt"));
                        System.out.println("Exception: " + tblx.toString());
                        // Caught by the outer handler just below, so it is logged twice and not
                        // passed to the caller.
                        throw new IOException(tblx.getMessage());
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateSortClearError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                current_sort = null;
                TRACE_OUT("clearSortInModel");
                return;
            }
        }
        TRACE_OUT("clearSortInModel (no sort to set)");
        return;       // no sorts
    }
    private synchronized void setSortInModel() throws Exception {
        TRACE_IN("setSortInModel()");
        if (current_sort != null) {
            if (current_sort.length() >= 2) {
                MultidimensionalTableV3Interface model = null;
                try {
                    model = this.getModelInterface();
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmodelSortinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                    return;
                }
                try {
                    String name_str = (String) current_sort.getValue("NAME");
                    String sortdir_str = (String) current_sort.getValue("SORTDIR");
                    // If either value is missing, the model is left unchanged and current_sort is
                    // kept.
                    if (name_str == null || name_str.length() <= 0 || sortdir_str == null || sortdir_str.length() <= 0) {
                        TRACE_OUT("setSortInModel (sort sortdir is missing value)");
                        return;
                    } // end if missing values
                    int sortdir = Integer.parseInt(sortdir_str);
// grab the level
                    DimensionInterface[] dim = null;
// search each axis
                    LevelInterface defLevel = null;
                    try {
                        if (model.getAxisCount() > 1) {
                            // Rows are searched before columns, and the first exact name match
                            // wins. A level name that appears on both axes therefore resolves to
                            // the row level.
                            boolean found = false;
// check bottom axis (rows) first
                            AxisInterface axis = model.getAxis(1); /* bottom row of labels */
                            dim = axis.getDimensions(0, axis.getDimensionCount());
                            for (int i = 0; !found && i < dim.length; i++) {
                                LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                for (int j = 0; !found && j < lvls.length; j++) {
                                    if (lvls[j].getName().equals(name_str)) {
                                        defLevel = lvls[j];
                                        found = true;
                                    }
                                }
                            }
                            if (!found) {
// check top axis (columns) next
                                axis = model.getAxis(0); /* top row of labels */
                                dim = axis.getDimensions(0, axis.getDimensionCount());
                                for (int i = 0; !found && i < dim.length; i++) {
                                    LevelInterface[] lvls = dim[i].getLevels(0, dim[i].getLevelCount());
                                    for (int j = 0; !found && j < lvls.length; j++) {
                                        if (lvls[j].getName().equals(name_str)) {
                                            defLevel = lvls[j];
                                            found = true;
                                        }
                                    }
                                }
                            } // end of top axis search
                        }
                    } catch (TableException tblx) {
                        VisMsg msg = VisMsg.getInstance(session);
                        System.out.println(msg.getLabel("MDVmddbstateSortinitError.txt"));
                        System.out.println("Exception: " + tblx.toString());
                        throw new IOException(tblx.getMessage());
                    }
                    // If no level has the saved name, or the model has fewer than two axes, no
                    // sort is applied.
                    if (defLevel != null) {
                        ((Level) defLevel).sort(sortdir);
                    }
                } catch (Exception e) {
                    VisMsg msg = VisMsg.getInstance(session);
                    System.out.println(msg.getLabel("MDVmddbstateSortinitError.txt"));
                    System.out.println("Exception: " + e.toString());
                }
                TRACE_OUT("setSortInModel");
                return;
            }
        } // end if sort exists
        TRACE_OUT("setSortInModel (no sort to set)");
        return;         // no sort to set
    }
    private void updateSortState(String sortName, String sortDir) {
        TRACE_IN("updateSortState( sortTarget=" + sortName + ", sortOrder=" + sortDir + " )");
        int start = -1;
        current_sort = null;
        // Everything after the first "LEVEL=" is kept as the level name. For example,
        // "xLEVEL=Region" gives "Region". Without that marker, current_sort stays null and no sort
        // is saved.
        start = sortName.indexOf("LEVEL=");
        if (start > -1) {
// remove all but level name
            current_sort = new NamedList();
            current_sort.add("NAME", sortName.substring(start + 6));
            // Stored as given and parsed later by setSortInModel; text that is not an integer
            // fails there and is only logged.
            current_sort.add("SORTDIR", sortDir);
        }
        TRACE_OUT("updateSortState");
    }
    private synchronized void resetDisplayInModel() throws Exception {
        TRACE_IN("resetDisplayInModel()");
        // The string entries and the three fields are set together, so the saved state and the
        // live settings agree.
        current_display = new NamedList(true);
        current_display.add("SHOWTABLE", String.valueOf(true));
        current_display.add("SHOWGRAPH", String.valueOf(false));
        current_display.add("GRAPHTYPE", String.valueOf(0));
        this.displayMddb = true;
        this.displayGraph = false;
        this.graphType = 0; /* no graph */
        TRACE_OUT("resetDisplayInModel");
        return;
    }
    private void updateDisplaySettings() {
        TRACE_IN("updateDisplaySettings()");
        // Takes a snapshot of the live settings as strings, in the form setDisplayInModel parses
        // back.
        boolean showMddb = this.getDisplayMddbTable();
        boolean showGraph = this.getDisplayMddbGraph();
        int gtype = this.getGraphType();
        current_display = new NamedList(true);
        current_display.add("SHOWTABLE", String.valueOf(showMddb));
        current_display.add("SHOWGRAPH", String.valueOf(showGraph));
        current_display.add("GRAPHTYPE", String.valueOf(gtype));
        TRACE_OUT("updateDisplaySettings");
        return;
    }
    private synchronized void setDisplayInModel() throws Exception {
        TRACE_IN("setDisplayInModel()");
        // No saved display means the defaults are applied: table shown, no graph, graph type 0.
        if (current_display == null) {
            this.resetDisplayInModel();
            return;
        } // end if no display settings used
        boolean showMddb = true;
        boolean showGraph = false;
        int gtype = 0;              /* none */
        String showMddb_str = (String) current_display.getValue("SHOWTABLE");
        String showGraph_str = (String) current_display.getValue("SHOWGRAPH");
        String gtype_str = (String) current_display.getValue("GRAPHTYPE");
        // Each missing or empty entry falls back to its own default independently. Boolean.valueOf
        // treats any text other than "true" (in any case) as false.
        if (showMddb_str != null && showMddb_str.length() > 0) {
            showMddb = Boolean.valueOf(showMddb_str).booleanValue();
        }
        if (showGraph_str != null && showGraph_str.length() > 0) {
            showGraph = Boolean.valueOf(showGraph_str).booleanValue();
        }
        if (gtype_str != null && gtype_str.length() > 0) {
            // Not caught here: a non-numeric GRAPHTYPE throws NumberFormatException to the caller,
            // and then none of the three fields is changed.
            gtype = Integer.parseInt(gtype_str);
        }
        this.displayMddb = showMddb;
        this.displayGraph = showGraph;
        this.graphType = gtype;
        TRACE_OUT("setDisplayInModel");
        return;
    }
    private synchronized String[] setFormulasInModel(String[] newFormulaNames) throws Exception {
        TRACE_IN("setFormulasInModel(measures)");
        // Copies each formula's visible setting from current_formulas into that formula's entry in
        // formulaModel. An existing "visible" entry is overwritten; otherwise one is added.
        for (int i = 0; i < formulaModel.size(); i++) {
            NamedList nl = (NamedList) formulaModel.getValue(i);
            String name = formulaModel.getName(i);
            String visible = (String) current_formulas.getValue(name);
            int idx = nl.indexOfName("visible");
            if (idx >= 0) {
                nl.setValue(visible, idx);
            } else {
                nl.add("visible", visible);
            }
        }
        // mdTable must be an MddbHrvTableAnalysis here, or the cast throws ClassCastException.
        String[] rslts = ((MddbHrvTableAnalysis) mdTable)
                .setFormulas(formulaModel, newFormulaNames);
        TRACE_OUT("setFormulasInModel (measures)");
        return rslts;
    }
}
