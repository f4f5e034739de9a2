// Part of the host stand-in: the DataSetInterface the program gets from Util.newInstance / Rocf,
// reading a data set of the workspace (a CSV DataFile). Rows and columns count from 1; the
// columns are the displayed ones (setDisplayedColumns), the rows those the WHERE takes.
package com.ralnoro.sasserver.dataset;

import com.ralnoro.iom.SAS.Formats;
import com.ralnoro.iom.SAS.Where;
import com.ralnoro.iom.SAS.Workspace;
import com.ralnoro.table.TableException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DataSet implements DataSetInterface {
    private static final String[] INFO = {"NAME", "LABEL", "TYPE", "LENGTH", "FORMAT", "INFORMAT"};

    private final Workspace ws;
    private String name = "";
    private DataFile data;
    private List<Object[]> rows = new ArrayList<>();
    private String where = "";
    private int[] shown = new int[0];
    private String infoUsed = "LABEL";

    public DataSet(Workspace ws) { this.ws = ws; }

    /** Opens a data set "lib.member(options)"; "" closes. A missing one: IllegalArgumentException. */
    public void setDataSet(String ds) {
        close();
        if (ds == null || ds.trim().isEmpty()) return;
        try {
            data = ws.read(ds);
        } catch (IOException e) {
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        String[] n = Workspace.name(ds);
        name = n[0] + "." + n[1].toUpperCase();
        rows = data.rows;
        setDisplayedColumns(null);
    }

    public String getDataSetName() { return name; }

    public void close() {
        data = null;
        name = "";
        rows = new ArrayList<>();
        where = "";
        shown = new int[0];
    }

    private DataFile open() {
        if (data == null) throw new IllegalStateException("no data set is open");
        return data;
    }

    public void setWhere(String clause) {
        where = clause == null ? "" : clause;
        try {
            rows = Where.filter(open(), where);
        } catch (IllegalArgumentException e) {
            ws.log(e.getMessage());
            rows = new ArrayList<>();
        }
    }

    public String getWhere() { return where; }

    public void setDisplayedColumns(String[] columns) {
        DataFile d = open();
        List<Integer> l = new ArrayList<>();
        if (columns == null) for (int i = 0; i < d.names.size(); i++) l.add(i);
        else for (String c : columns) if (c != null && d.indexOf(c) >= 0) l.add(d.indexOf(c));
        shown = l.stream().mapToInt(Integer::intValue).toArray();
    }

    public String[] getDisplayedColumns() {
        String[] out = new String[shown.length];
        for (int i = 0; i < shown.length; i++) out[i] = open().names.get(shown[i]);
        return out;
    }

    public int getRowCount() { return rows.size(); }

    public int countRows(int max) { return max <= 0 ? rows.size() : Math.min(rows.size(), max); }

    public int _countRows(int max) { return countRows(max); }

    public int getColumnCount() throws TableException { open(); return shown.length; }

    public int getColumnIndex(String column) throws TableException {
        for (int i = 0; i < shown.length; i++) if (open().names.get(shown[i]).equalsIgnoreCase(column.trim())) return i + 1;
        throw new IllegalArgumentException("Column " + column + " is not in " + name);
    }

    private int col(int c) {
        if (c < 1 || c > shown.length) throw new IndexOutOfBoundsException("column " + c);
        return shown[c - 1];
    }

    private Object[] row(int r) {
        if (r < 1 || r > rows.size()) throw new IndexOutOfBoundsException("row " + r);
        return rows.get(r - 1);
    }

    public Object getColumnInfo(int c, String info) {
        DataFile d = open();
        int i = col(c);
        switch (info.toUpperCase()) {
            case "NAME": return d.names.get(i);
            case "LABEL": return d.label(i);
            case "TYPE": return d.types.get(i);
            case "FORMAT": return d.formats.get(i);
            case "INFORMAT": return "";
            case "LENGTH": return d.length(i);
            default: throw new IllegalArgumentException("unknown column information " + info);
        }
    }

    public String[] getColumnInfoNames() { return INFO.clone(); }

    public String getColumnInfoUsed() { return infoUsed; }

    public void setColumnInfoUsed(String info) { infoUsed = info; }

    public Object getCell(int r, int c) { return row(r)[col(c)]; }

    public void getCellClass(int r, int c) { getCell(r, c); }

    public Object[][] getCells(int r, int c, int nRows, int nCols) {
        Object[][] out = new Object[nRows][nCols];
        for (int i = 0; i < nRows; i++) for (int j = 0; j < nCols; j++) out[i][j] = getCell(r + i, c + j);
        return out;
    }

    public Object[] getColumn(int c) {
        Object[] out = new Object[rows.size()];
        for (int i = 0; i < out.length; i++) out[i] = getCell(i + 1, c);
        return out;
    }

    public Object[] getRow(int r) {
        Object[] out = new Object[shown.length];
        for (int j = 0; j < out.length; j++) out[j] = getCell(r, j + 1);
        return out;
    }

    public String getFormattedCell(int r, int c) { return Formats.format(getCell(r, c), open().formats.get(col(c))); }

    public String[] getFormattedRow(int r) {
        String[] out = new String[shown.length];
        for (int j = 0; j < out.length; j++) out[j] = getFormattedCell(r, j + 1);
        return out;
    }

    public String[] getFormattedColumn(int c) {
        String[] out = new String[rows.size()];
        for (int i = 0; i < out.length; i++) out[i] = getFormattedCell(i + 1, c);
        return out;
    }

    /** Formats raw values (as text) with the format of column c. */
    public String[] formatValues(int c, String[] values) {
        int i = col(c);
        String[] out = new String[values.length];
        for (int k = 0; k < values.length; k++)
            out[k] = Formats.format(open().isNumeric(i) ? DataFile.toNumber(values[k]) : values[k], open().formats.get(i));
        return out;
    }
}
