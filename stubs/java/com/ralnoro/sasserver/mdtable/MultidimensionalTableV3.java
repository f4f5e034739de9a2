// Part of the host stand-in (the multidimensional server is not rebuilt): the plain cube that
// Util.newInstance(rocf, con, MultidimensionalTableV3Interface.class) hands the MDDB viewer.
// setDatabase("LIBREF.MEMBER") reads that data set of the workspace (a CSV file, see DataFile):
// each character column is a level, each numeric column a measure, with the statistics SUM, N
// and AVG (mean), computed from the rows.
// The levels set on an axis (setRowAxis/setColumnAxis) form one drill path in that order: the
// axis shows the members of its first undrilled level; a drill down on a member keeps the rows
// of that member and shows the next level, drill up undoes it; expand (rows) nests the next
// level's members under a member. Axis 0 (columns) ends with the measures (level _ANLSYS_) and
// their statistics (level _STATS_). A subset keeps the rows of its members, a total adds a
// _Total_ member after a level's members, a level sort orders members by label, a column sort
// (with top/bottom N) orders the rows by that column's figures; setting an axis (the table's
// query) drops that column sort, as the server does. Cell ordinal = row * column count + column;
// a missing figure is NaN.
package com.ralnoro.sasserver.mdtable;

import com.ralnoro.collection.Dictionary;
import com.ralnoro.collection.StaticPropertyBagInterface;
import com.ralnoro.iom.SAS.Formats;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.mdtable.MemberInterface;
import com.ralnoro.mdtable.StaticMultidimensionalTableInterface;
import com.ralnoro.sasserver.dataset.DataFile;
import com.ralnoro.sasserver.mdtable.commands.MDCommand;

import java.io.IOException;
import java.util.*;

public class MultidimensionalTableV3 implements MultidimensionalTableV3Interface, MultidimensionalTableV2Interface,
        MultidimensionalTableInterface, StaticMultidimensionalTableInterface {

    static final String MEASURES = "_ANLSYS_";
    static final String STATS = "_STATS_";
    static final String TOTAL = "_Total_";
    private static final String[] STAT_NAMES = {"SUM", "N", "AVG"};
    private static final String[] STAT_LABELS = {"Sum", "N", "Mean"};

    private final Workspace ws;
    private String database;
    private DataFile data;
    private final Map<String, Level> levels = new LinkedHashMap<>();
    private final Map<String, Integer> measureColumns = new LinkedHashMap<>();
    private Level measureLevel;
    private Level statLevel;
    private final Axis[] axes = {new Axis(this, 0), new Axis(this, 1)};
    private final List<Level> rows = new ArrayList<>();
    private final List<Level> cols = new ArrayList<>();
    private final Dimension rowDim = new Dimension(0, rows, axes[1]);
    private final Dimension colDim = new Dimension(0, cols, axes[0]);
    private Dimension measureDim;
    private final List<String> measures = new ArrayList<>();
    private List<String> stats = new ArrayList<>();
    private final Map<String, List<String>> measureStats = new HashMap<>();
    private final Set<String> expanded = new HashSet<>();
    private List<String> sortPath;
    private int sortDir = 3;
    private int topN;
    private boolean built;
    private double[][] cells = new double[0][0];

    public MultidimensionalTableV3(Workspace ws) {
        this.ws = ws;
    }

    // ---------------------------------------------------------------- data source

    public void setMetabase(String metabase) { }

    public void setApplication(String application) { }

    public Object getApplication() throws com.ralnoro.table.TableException { return null; }

    public void initializeTable() { }

    public Object getDatabase() { return database; }

    /** Reads the data set; IllegalArgumentException when it cannot be read. */
    public void setDatabase(String ds) {
        close();
        try {
            data = ws.read(ds);
        } catch (IOException | IllegalArgumentException e) {
            throw new IllegalArgumentException("MDDB " + ds + ": " + e.getMessage(), e);
        }
        database = ds;
        for (int c = 0; c < data.names.size(); c++) {
            String n = data.names.get(c);
            if (data.isNumeric(c)) measureColumns.put(n, c);
            else levels.put(n.toUpperCase(), new Level(this, n, data.label(c), c));
        }
        measureLevel = new Level(this, MEASURES, "Analysis Variables", -1);
        statLevel = new Level(this, STATS, "Statistics", -1);
        measureDim = new Dimension(1, List.of(measureLevel, statLevel), axes[0]);
        levels.put(MEASURES, measureLevel);
        levels.put(STATS, statLevel);
    }

    /** Forgets the data set and the whole state. */
    public void close() {
        database = null;
        data = null;
        levels.clear();
        measureColumns.clear();
        rows.clear();
        cols.clear();
        measures.clear();
        stats = new ArrayList<>();
        measureStats.clear();
        expanded.clear();
        sortPath = null;
        topN = 0;
        changed();
    }

    Level level(String name) {
        return name == null ? null : levels.get(name.trim().toUpperCase());
    }

    private String measure(String name) {
        for (String m : measureColumns.keySet()) if (m.equalsIgnoreCase(name == null ? "" : name.trim())) return m;
        return null;
    }

    private String stat(String name) {
        for (String s : STAT_NAMES) if (s.equalsIgnoreCase(name == null ? "" : name.trim())) return s;
        return null;
    }

    // ---------------------------------------------------------------- axes, measures, statistics

    public int getAxisCount() { return 2; }

    public com.ralnoro.mdtable.AxisInterface getAxis(int ordinal) throws com.ralnoro.table.TableException {
        if (ordinal < 0 || ordinal > 1) throw new com.ralnoro.table.TableException("No axis " + ordinal);
        return axes[ordinal];
    }

    public void setRowAxis(String[] names) { setAxis(rows, cols, names); }

    public void setColumnAxis(String[] names) { setAxis(cols, rows, names); }

    public String[] getRowAxis() { return names(rows); }

    public String[] getColumnAxis() { return names(cols); }

    private void setAxis(List<Level> axis, List<Level> other, String[] names) {
        List<Level> l = new ArrayList<>();
        for (int i = 0; names != null && i < names.length; i++) {
            Level v = level(names[i]);
            if (v != null && v.column >= 0 && !l.contains(v)) l.add(v);
        }
        if (!l.equals(axis)) {
            for (Level v : axis) v.drill = null;
            for (Level v : l) {
                v.drill = null;
                other.remove(v);
            }
            axis.clear();
            axis.addAll(l);
            expanded.clear();
        }
        sortPath = null;
        topN = 0;
        changed();
    }

    private static String[] names(List<Level> l) {
        String[] s = new String[l.size()];
        for (int i = 0; i < s.length; i++) s[i] = l.get(i).name;
        return s;
    }

    public void setSelectedMeasures(String[] names) {
        measures.clear();
        measureStats.clear();
        for (int i = 0; names != null && i < names.length; i++) {
            String m = measure(names[i]);
            if (m != null && !measures.contains(m)) measures.add(m);
        }
        changed();
    }

    public String[] getSelectedMeasures() { return measures.toArray(new String[0]); }

    public void setSelectedStatistics(String[] names) {
        stats = statList(names);
        measureStats.clear();
        changed();
    }

    public void setSelectedStatistics(String measure, String[] names) {
        String m = measure(measure);
        if (m == null) throw new IllegalArgumentException("No measure " + measure);
        measureStats.put(m, statList(names));
        changed();
    }

    private List<String> statList(String[] names) {
        List<String> l = new ArrayList<>();
        for (int i = 0; names != null && i < names.length; i++) {
            String s = stat(names[i]);
            if (s != null && !l.contains(s)) l.add(s);
        }
        return l;
    }

    private List<String> statsOf(String measure) {
        return measureStats.containsKey(measure) ? measureStats.get(measure) : stats;
    }

    public MemberInterface[] getSelectedStatistics(String measure) {
        List<MemberInterface> l = new ArrayList<>();
        String m = measure(measure);
        if (m != null) for (String s : statsOf(m)) l.add(statMember(s, -1));
        return l.toArray(new MemberInterface[0]);
    }

    public MemberInterface[] getMeasureMembers() {
        return membersOf(measureLevel).toArray(new MemberInterface[0]);
    }

    public boolean isStatisticsPerMeasureSupported() { return true; }

    private AxisMember statMember(String s, int axis) {
        return new AxisMember(this, statLevel, s, STAT_LABELS[Arrays.asList(STAT_NAMES).indexOf(s)], axis);
    }

    /** All members of a level: the distinct values of its column, the measures, or the statistics. */
    List<AxisMember> membersOf(Level l) {
        List<AxisMember> m = new ArrayList<>();
        if (l == null || data == null) return m;
        if (l == measureLevel) {
            for (Map.Entry<String, Integer> e : measureColumns.entrySet())
                m.add(new AxisMember(this, l, e.getKey(), data.label(e.getValue()), -1));
        } else if (l == statLevel) {
            for (String s : STAT_NAMES) m.add(statMember(s, -1));
        } else {
            for (String v : values(l, data.rows)) m.add(new AxisMember(this, l, v, v, -1));
        }
        return m;
    }

    // ---------------------------------------------------------------- levels, subsets, totals

    /** Every level by name: the character columns, then _ANLSYS_ and _STATS_. */
    public Dictionary getAllLevels() {
        Dictionary d = new Dictionary();
        for (Level l : levels.values()) d.put(l.name, l);
        return d;
    }

    public SubsetInterface[] getSubsets() {
        List<SubsetInterface> l = new ArrayList<>();
        for (Level v : levels.values()) if (v.column >= 0) l.add(v);
        return l.toArray(new SubsetInterface[0]);
    }

    /** The levels keep their subsets (Level.setSubset); the table is rebuilt from them. */
    public void setSubsets(SubsetInterface[] subsets) { changed(); }

    public TotalInterface[] getTotals() { return levels.values().toArray(new TotalInterface[0]); }

    /** The levels keep their total state (Level.setTotalState); the table is rebuilt from it. */
    public void setTotals(TotalInterface[] totals) throws com.ralnoro.table.TableException { changed(); }

    public RangeInterface[] getRanges() throws com.ralnoro.table.TableException { return new RangeInterface[0]; }

    public String[] getCellType(int ordinal) { return null; }

    public StaticPropertyBagInterface getCellTypeStyle(String type) { return null; }

    List<Level> axisOf(Level l) {
        return rows.contains(l) ? rows : cols.contains(l) ? cols : null;
    }

    boolean isRowAxis(List<Level> axis) { return axis == rows; }

    Dimension dimensionOf(Level l) {
        if (l == measureLevel || l == statLevel) return measureDim;
        return rows.contains(l) ? rowDim : cols.contains(l) ? colDim : l.own;
    }

    Dimension[] dimensionsOf(Axis a) {
        List<Dimension> d = new ArrayList<>();
        List<Level> l = a.axis == 1 ? rows : cols;
        if (!l.isEmpty()) d.add(a.axis == 1 ? rowDim : colDim);
        if (a.axis == 0 && measureDim != null) d.add(measureDim);
        return d.toArray(new Dimension[0]);
    }

    /** Number of drilled levels at the top of an axis: the axis shows level depth(axis). */
    int depth(List<Level> axis) {
        int d = 0;
        while (d < axis.size() - 1 && axis.get(d).drill != null) d++;
        return d;
    }

    // ---------------------------------------------------------------- commands

    /**
     * Runs an MDCommand (mask: MDCommand.DOWN, UP, EXPAND, COLLAPSE) on a member, or, when the
     * target is an axis, on the member value of the level named.
     */
    public static void perform(long mask, Member target, String levelName, String value) {
        if (target instanceof Axis) target.model.command((Axis) target, mask, levelName, value);
        else target.model.command(mask, target);
    }

    private void command(Axis a, long mask, String levelName, String value) {
        Level l = level(levelName);
        List<Level> axis = a.axis == 1 ? rows : cols;
        if (l == null || !axis.contains(l)) return;
        if (mask == MDCommand.DOWN) drillDown(axis, l, value);
        else if (mask == MDCommand.UP) drillUp(axis, l);
        else if (mask == MDCommand.EXPAND && a.axis == 1 && axis.indexOf(l) == depth(axis)) expanded.add(value);
        else if (mask == MDCommand.COLLAPSE) collapse(List.of(value));
        changed();
    }

    private void command(long mask, Member m) {
        List<Level> axis = m.axis == 1 ? rows : m.axis == 0 ? cols : axisOf(m.level);
        if (axis == null || !axis.contains(m.level)) return;
        if (mask == MDCommand.DOWN && axis.indexOf(m.level) < axis.size() - 1) {
            for (Member p = m; p != null && !(p instanceof Axis); p = p.parent)
                if (!p.isTotal() && axis.contains(p.level)) drillDown(axis, p.level, p.name);
        } else if (mask == MDCommand.UP) {
            drillUp(axis, m.level);
        } else if (mask == MDCommand.EXPAND && axis == rows && axis.indexOf(m.level) < axis.size() - 1) {
            expanded.add(key(m.path()));
        } else if (mask == MDCommand.COLLAPSE) {
            collapse(m.path());
        }
        changed();
    }

    private void drillDown(List<Level> axis, Level l, String value) {
        if (axis.indexOf(l) >= axis.size() - 1) return;
        List<Object> v = new ArrayList<>(l.drill == null ? List.of() : Arrays.asList(l.drill));
        if (!v.contains(value)) v.add(value);
        l.drill = v.toArray();
        if (axis == rows) expanded.clear();
    }

    /** Undoes the drill of a level, or of the level above the one shown. */
    private void drillUp(List<Level> axis, Level l) {
        int i = axis.indexOf(l);
        if (l.drill == null) i--;
        if (i < 0) return;
        for (int j = i; j < axis.size(); j++) axis.get(j).drill = null;
        if (axis == rows) expanded.clear();
    }

    private void collapse(List<String> path) {
        String k = key(path);
        expanded.removeIf(e -> e.equals(k) || e.startsWith(k + "\u0001"));
    }

    private static String key(List<String> path) { return String.join("\u0001", path); }

    void sortLevel(Level l, int direction) {
        l.sortOrder = direction;
        if (direction == 1 || direction == 2) {
            sortPath = null;
            topN = 0;
        }
        changed();
    }

    /** Orders the rows by the figures of a column (1 ascending, 2 descending, else no order). */
    void sortByColumn(Member m, int direction) {
        if (m.axis != 0) return;
        if (direction == 1 || direction == 2) {
            sortPath = m.path();
            sortDir = direction;
        } else {
            sortPath = null;
            topN = 0;
        }
        changed();
    }

    /** The N a following column sort (sortByColumn) keeps. */
    void setTopBottomN(int n) {
        topN = Math.max(n, 0);
        changed();
    }

    int sortOrderOf(Member m) { return m.axis == 0 && m.path().equals(sortPath) ? sortDir : 3; }

    int topBottomNOf(Member m) { return m.axis == 0 && m.path().equals(sortPath) ? topN : 0; }

    void changed() { built = false; }

    // ---------------------------------------------------------------- building the axes

    /** Builds the label trees and the cells from the data and the state, when the state changed. */
    synchronized void build() {
        if (built) return;
        built = true;
        for (Axis a : axes) {
            a.children.clear();
            a.leaves.clear();
        }
        cells = new double[0][0];
        if (data == null) return;
        List<Object[]> base = new ArrayList<>();
        for (Object[] r : data.rows) {
            boolean in = true;
            for (Level l : levels.values())
                if (in && l.subset != null) in = Arrays.asList(l.subset).contains(value(r, l));
            if (in) base.add(r);
        }
        List<Object[]> ctx = drilled(drilled(base, rows), cols);

        if (cols.isEmpty()) addMeasures(axes[0]);
        else {
            addMembers(axes[0], cols, depth(cols), ctx, false);
            for (Member m : axes[0].children) addMeasures(m);
        }
        leaves(axes[0], axes[0].leaves);

        if (!rows.isEmpty()) addMembers(axes[1], rows, depth(rows), ctx, true);
        Member column = null;
        for (Member c : axes[0].leaves) if (sortPath != null && c.path().equals(sortPath)) column = c;
        if (column != null) sortRows(axes[1], ctx, column, true);
        leaves(axes[1], axes[1].leaves);

        cells = new double[axes[1].leaves.size()][axes[0].leaves.size()];
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                cells[r][c] = figure(ctx, axes[1].leaves.get(r), axes[0].leaves.get(c));
    }

    private static String value(Object[] row, Level l) {
        Object v = row[l.column];
        return v == null ? "" : v.toString();
    }

    private static List<Object[]> drilled(List<Object[]> rows, List<Level> axis) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) {
            boolean in = true;
            for (Level l : axis) if (in && l.drill != null) in = Arrays.asList(l.drill).contains(value(r, l));
            if (in) out.add(r);
        }
        return out;
    }

    private static List<Object[]> where(List<Object[]> rows, Level l, String v) {
        List<Object[]> out = new ArrayList<>();
        for (Object[] r : rows) if (value(r, l).equals(v)) out.add(r);
        return out;
    }

    /** The rows under a node: those with the member value of each node up to the axis. */
    private static List<Object[]> under(List<Object[]> rows, Member m) {
        for (; m != null && !(m instanceof Axis); m = m.parent)
            if (!m.isTotal() && m.level != null && m.level.column >= 0) rows = where(rows, m.level, m.name);
        return rows;
    }

    /** The distinct values of a level in the rows, in the level's sort order. */
    private static List<String> values(Level l, List<Object[]> rows) {
        TreeSet<String> s = new TreeSet<>();
        for (Object[] r : rows) s.add(value(r, l));
        List<String> v = new ArrayList<>(s);
        if (l.sortOrder == 2) Collections.reverse(v);
        return v;
    }

    private void addMembers(Member parent, List<Level> axis, int k, List<Object[]> rows, boolean rowAxis) {
        Level l = axis.get(k);
        int a = rowAxis ? 1 : 0;
        for (String v : values(l, rows)) {
            AxisMember m = new AxisMember(this, l, v, v, a);
            parent.add(m);
            if (rowAxis && k + 1 < axis.size() && expanded.contains(key(m.path())))
                addMembers(m, axis, k + 1, where(rows, l, v), true);
        }
        if (l.total) parent.add(new TotalMember(this, l, a));
    }

    private void addMeasures(Member parent) {
        for (String m : measures) {
            if (statsOf(m).isEmpty()) continue;
            AxisMember mm = new AxisMember(this, measureLevel, m, data.label(measureColumns.get(m)), 0);
            parent.add(mm);
            for (String s : statsOf(m)) mm.add(statMember(s, 0));
        }
    }

    /** Orders each group of row members by their figure in a column; top/bottom N keeps the first N. */
    private void sortRows(Member parent, List<Object[]> ctx, Member column, boolean top) {
        List<Member> members = new ArrayList<>(), totals = new ArrayList<>();
        Map<Member, Double> fig = new HashMap<>();
        for (Member m : parent.children) {
            if (m.isTotal()) totals.add(m);
            else {
                members.add(m);
                fig.put(m, figure(ctx, m, column));
                sortRows(m, ctx, column, false);
            }
        }
        members.sort((x, y) -> {
            double a = fig.get(x), b = fig.get(y);
            if (Double.isNaN(a) || Double.isNaN(b)) return Double.isNaN(a) ? (Double.isNaN(b) ? 0 : 1) : -1;
            return sortDir == 2 ? Double.compare(b, a) : Double.compare(a, b);
        });
        if (top && topN > 0 && members.size() > topN) members = members.subList(0, topN);
        parent.children.clear();
        parent.children.addAll(members);
        parent.children.addAll(totals);
    }

    /** Collects the leaves of a tree and sets each node's coordinates. */
    private static void leaves(Member node, List<Member> out) {
        for (Member c : node.children) {
            c.min = out.size();
            if (c.children.isEmpty()) out.add(c);
            else leaves(c, out);
            c.max = out.size() - 1;
        }
    }

    /** The statistic of the measure of a column over the rows under a row node and the column. */
    private double figure(List<Object[]> ctx, Member row, Member column) {
        String measure = null, stat = null;
        for (Member m = column; m != null && !(m instanceof Axis); m = m.parent) {
            if (m.level == statLevel) stat = m.name;
            if (m.level == measureLevel) measure = m.name;
        }
        if (measure == null || stat == null) return Double.NaN;
        int c = measureColumns.get(measure), n = 0;
        double sum = 0;
        for (Object[] r : under(under(ctx, row), column)) {
            if (r[c] != null) {
                n++;
                sum += (Double) r[c];
            }
        }
        if (stat.equals("N")) return n;
        if (n == 0) return Double.NaN;
        return stat.equals("SUM") ? sum : sum / n;
    }

    // ---------------------------------------------------------------- cells

    private int columns() {
        build();
        return axes[0].leaves.size();
    }

    public int getCellOrdinal(int[] coordinates) { return coordinates[1] * columns() + coordinates[0]; }

    /** {column, row} of a cell. */
    public int[] getAxisCoordinates(int ordinal) {
        int cc = columns();
        return new int[] {ordinal % cc, ordinal / cc};
    }

    public Object getCell(int ordinal) {
        int cc = columns();
        return cells[ordinal / cc][ordinal % cc];
    }

    /** The formatted cells of the window from cell ordinal first (top left) to last (bottom right), row by row. */
    public String[] getFormattedCells(int first, int last) {
        int cc = columns();
        if (cc == 0) return new String[0];
        int r0 = Math.floorDiv(first, cc), c0 = Math.floorMod(first, cc);
        int r1 = Math.floorDiv(last, cc), c1 = Math.floorMod(last, cc);
        if (r1 < r0 || c1 < c0) return new String[0];
        String[] out = new String[(r1 - r0 + 1) * (c1 - c0 + 1)];
        int i = 0;
        for (int r = r0; r <= r1; r++)
            for (int c = c0; c <= c1; c++) out[i++] = format(r, c);
        return out;
    }

    private String format(int r, int c) {
        double v = cells[r][c];
        Member col = axes[0].leaves.get(c);
        String fmt = "";
        if (!col.name.equals("N") && col.parent != null && col.parent.level == measureLevel)
            fmt = data.formats.get(measureColumns.get(col.parent.name));
        return Formats.format(Double.isNaN(v) ? null : (Object) v, fmt);
    }
}
