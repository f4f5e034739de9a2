/*
 * Drives the sample employee MDDB through MddbHrvCtrl the way the viewer page does, checking the
 * cube's rows and salary sums against totals computed straight from empmddb.csv. Each test gets a
 * batch-logged-in session and the controller kept on that session. view() runs an optional command
 * and then renders the table into a PageWriter, whose text link() searches for the command name a
 * table link would send. Commands must therefore be taken from the most recent render. The
 * session's connection is stopped after each test.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.dataset.DataFile;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;
import com.ralnoro.servlet.beans.mddbtable.commands.MDTableCommandInterface;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Open the sample MDDB as the viewer page does, then drive it as the page does. */
@ExtendWith(SampleFiles.class)
class MddbViewerTest {

    private HttpSession session;
    private MddbHrvCtrl ctrl;
    private DataFile data;
    /**
     * Shared by every render; view clears its buffer before each table write, so link only ever
     * searches the latest table.
     */
    private final PageWriter page = new PageWriter();

    @BeforeEach
    void start() throws Exception {
        // The raw rows the cube summarises, read separately so that expected sums do not depend on
        // the cube itself.
        data = DataFile.read(new File("sample/wh/Data/pub/empmddb.csv"));
        session = HrvInfo.batchLogIn("hrv", "admin", "admin");
        // The first call creates the controller on the session and hands it out; the next one
        // finds it there, as mddbViewer.jsp does.
        MddbHrvCtrl.getInstance(request(), null, "1", "EMPMDDB");
        ctrl = MddbHrvCtrl.getInstance(request(), null, "1", "EMPMDDB");
    }

    @AfterEach
    void end() throws Exception {
        // Stops the session's connection after each test, whether it passed or failed.
        ConnectionInterface.getInstance(session).stop();
    }

    /** A request of the session with the parameters given as name, value, name, value... */
    HttpServletRequest request(String... nameValues) {
        Map<String, String[]> params = new HashMap<>();
        // Repeated names collect into one array in the order given, so SUBSET_DEPT, HR,
        // SUBSET_DEPT, IT becomes SUBSET_DEPT = {HR, IT}.
        for (int i = 0; i < nameValues.length; i += 2) {
            List<String> values = new ArrayList<>(List.of(params.getOrDefault(nameValues[i], new String[0])));
            values.add(nameValues[i + 1]);
            params.put(nameValues[i], values.toArray(new String[0]));
        }
        return (HttpServletRequest) Proxy.newProxyInstance(MddbViewerTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    // getParameterMap hands out the live map, and getParameter gives the first
                    // value of a name, or null when the name is absent. Apart from getSession,
                    // every other method returns null.
                    switch (m.getName()) {
                        case "getSession": return session;
                        case "getParameterMap": return params;
                        case "getParameterValues": return params.get(a[0]);
                        case "getParameter": return params.containsKey(a[0]) ? params.get(a[0])[0] : null;
                        default: return null;
                    }
                });
    }

    /** mddbViewer.jsp: runs the command of the request, then writes the table; answers the command. */
    MDTableCommandInterface view(String... nameValues) throws Exception {
        MDTableCommandInterface cmd = null;
        // A command is run only when pairs are given; nameValues[1] is the value of the first
        // pair, so callers must put CMDNAME first. The request passed along carries all the pairs.
        if (nameValues.length > 0) cmd = ctrl.processCommand(page, null, nameValues[1], request(nameValues), null);
        // Drops the previous render so that the page text holds only this table.
        page.text.getBuffer().setLength(0);
        // The table is written with an empty request, so only the controller's state, and not the
        // command's parameters, shapes the output.
        ctrl.writeMddb(page, request(), null);
        return cmd;
    }

    /** The command of the table link with that text (in the row of rowLabel when given). */
    String link(String rowLabel, String text) {
        // The pattern ends on executeCmd('name','0');return false;"> followed by the exact link
        // text and </a>, and group 1 captures the command name. With a rowLabel, it must first
        // match >label</ and then lazily skip forward, so the first matching link after that label
        // wins. For example, link(null, "IT") finds the first anchor whose text is exactly IT.
        Matcher m = Pattern.compile((rowLabel == null ? "" : ">" + rowLabel + "</.*?") + "executeCmd\\('(\\w+)','0'\\);return false;\">"
                                    + Pattern.quote(text) + "</a>").matcher(page.text.toString());
        // On failure, the message prints the whole page so you can see which links existed.
        assertTrue(m.find(), text + " in " + page.text);
        return m.group(1);
    }

    List<String> rows() throws Exception {
        // Axis 1 holds the rows; the first label of each row gives its name, so the list follows
        // display order.
        AxisInterface rows = ctrl.getModelInterface().getAxis(1);
        List<String> labels = new ArrayList<>();
        for (int r = 0; r < rows.getMagnitude(); r++) labels.add(rows.getLabels(r)[0].getLabel());
        return labels;
    }

    /** The salary sum of a row as the cube shows it. */
    double cell(int row) throws Exception {
        MultidimensionalTableV3Interface model = ctrl.getModelInterface();
        // Reads the cell at column 0 of the row, which opensTheSampleMddb shows to be the SALARY
        // Sum heading; the value is cast to Double.
        return (Double) model.getCell(model.getCellOrdinal(new int[] {0, row}));
    }

    /** The salary sum as the data says: of the rows where the column has the value. */
    double salaries(String column, String value) {
        // Adds SALARY over every CSV row whose column equals the value; salaries("DEPT", "IT")
        // totals the salaries of all IT rows.
        double sum = 0;
        for (Object[] r : data.rows)
            if (r[data.indexOf(column)].equals(value)) sum += (Double) r[data.indexOf("SALARY")];
        return sum;
    }

    @Test
    void opensTheSampleMddb() throws Exception {
        MultidimensionalTableV3Interface model = ctrl.getModelInterface();
        AxisInterface cols = model.getAxis(0);
        int row = rows().indexOf("IT");
        // The labels of column 0 run from outer to inner: the variable SALARY, then its statistic
        // SUM.
        AxisLabelInterface[] salary = cols.getLabels(0);
        assertEquals("SALARY", salary[0].getName());
        assertEquals("SUM", salary[1].getName());

        double expected = salaries("DEPT", "IT");
        assertEquals(expected, cell(row), 0.001);
        // The flat index row times the column count addresses column 0 of that row, so cells[0]
        // holds the formatted text of the cell read above.
        String[] cells = model.getFormattedCells(row * cols.getMagnitude(), row * cols.getMagnitude() + 1);
        // US currency with grouping and two decimals; 12345.5 becomes $12,345.50.
        assertEquals(String.format(java.util.Locale.US, "$%,.2f", expected), cells[0]);
    }

    @Test
    void drillsSubsetsSortsAndKeepsTheTopN() throws Exception {
        // A first render with no command, so link() has a page to search.
        view();
        // Clicking the IT row label replaces the departments with the jobs held in IT.
        view("CMDNAME", link(null, "IT"));
        TreeSet<String> itJobs = new TreeSet<>();
        // The TreeSet yields the distinct IT jobs in sorted order, which is the order the drilled
        // rows are expected in.
        for (Object[] r : data.rows) if (r[data.indexOf("DEPT")].equals("IT")) itJobs.add((String) r[data.indexOf("JOB")]);
        assertEquals(new ArrayList<>(itJobs), rows());
        assertEquals(salaries("JOB", "Developer"), cell(rows().indexOf("Developer")), 0.001);
        // The ^ link goes back up, and the departments return in alphabetical order.
        view("CMDNAME", link(null, "^"));
        assertEquals(List.of("EXEC", "FIN", "HR", "IT", "SALES"), rows());

        // The subset keeps only the departments given; SUBSET_DEPT is repeated to send both
        // values.
        view("CMDNAME", "MDSUBSET", "SUBSET_DEPT", "HR", "SUBSET_DEPT", "IT");
        assertEquals(List.of("HR", "IT"), rows());
        assertEquals(salaries("DEPT", "HR"), cell(0), 0.001);
        // MDSUBSET with no values is sent before the sort, and the sort's result again holds all
        // five departments.
        view("CMDNAME", "MDSUBSET");
        // a heading sort (the salary Sum link), then "Default view": the rows in their own order again
        view("CMDNAME", link(null, "Sum"));
        // This order comes from the sample data's salary sums under the heading sort.
        assertEquals(List.of("EXEC", "HR", "FIN", "SALES", "IT"), rows());
        // Called on the controller directly rather than through view, so nothing is rendered;
        // rows() reads the model.
        ctrl.resetToDefaultState();
        assertEquals(List.of("EXEC", "FIN", "HR", "IT", "SALES"), rows());
        // SORTORDER 2 on the DEPT level gives reverse name order, SALES first and EXEC last.
        view("CMDNAME", "MDSORT", "SORTTARGET", "LEVEL=DEPT", "SORTORDER", "2");
        assertEquals(List.of("SALES", "IT", "HR", "FIN", "EXEC"), rows());
        // Keeps two rows ranked on column 0 with direction 2; the survivors come out as IT then
        // SALES, no longer in the reverse name order.
        view("CMDNAME", "MDTOPBOTTOM", "TOPBOTTOMCOLUMN", "0", "TOPBOTTOMDIR", "2", "TOPBOTTOMCOUNT", "2");
        assertEquals(List.of("IT", "SALES"), rows());
        assertEquals(salaries("DEPT", "SALES"), cell(1), 0.001);
    }

    @Test
    void aClosedViewerOpensAgain() throws Exception {
        // After close, asking the same session again must give a usable controller that renders
        // the default departments.
        ctrl.close();
        ctrl = MddbHrvCtrl.getInstance(request(), null, "1", "EMPMDDB");
        assertNotNull(ctrl);
        view();
        assertEquals(List.of("EXEC", "FIN", "HR", "IT", "SALES"), rows());
    }

    @Test
    void aBookmarkRestoresTheViewAndACellShowsItsDetailRows() throws Exception {
        view();
        view("CMDNAME", link(null, "IT"));
        // Drilling into IT and keeping three rows gives the bookmark a state unlike the default.
        view("CMDNAME", "MDTOPBOTTOM", "TOPBOTTOMCOLUMN", "0", "TOPBOTTOMDIR", "2", "TOPBOTTOMCOUNT", "3");
        List<String> drilled = rows();
        // The bookmark is added from a request carrying only desc.
        ctrl.addBookmark(request("desc", "IT top 3"));
        ctrl.resetToDefaultState();
        assertEquals(5, rows().size());
        // Restoring the first bookmark must bring back the same three drilled rows.
        ctrl.setToBookmarkState(ctrl.getBookmarks().getName(0));
        assertEquals(drilled, rows());
        assertEquals(3, drilled.size());

        // Renders the restored state so that its cell links exist to be found.
        view();
        // Finds the link whose text is the formatted salary of row 0, searched after that row's
        // label, and runs it as a command.
        MDTableCommandInterface cmd = view("CMDNAME", link(drilled.get(0), String.format(java.util.Locale.US, "$%,.2f", cell(0))));
        assertTrue(ctrl.isShowDetailCmd(cmd));
        TableCtrl detail = new TableCtrl(session, ctrl.getDetailTableLocation(), ctrl.getDetailTableName());
        detail.setView(detail.getMakeView().create(ctrl.getDetailTableName(), ctrl.getDetailTableLibref(), true));
        // The detail where clause comes URL-encoded, so it is decoded as UTF-8 before it subsets
        // the detail table.
        detail.setSubsetWithWhereClause(URLDecoder.decode(ctrl.getDetailWhere(cmd), "UTF-8"));
        StringWriter html = new StringWriter();
        detail.writeTable(new PrintWriter(html, true), request());
        // Counts the CSV rows in IT with that job; the detail table must show exactly that many.
        int behind = 0;
        for (Object[] r : data.rows)
            if (r[data.indexOf("DEPT")].equals("IT") && r[data.indexOf("JOB")].equals(drilled.get(0))) behind++;
        assertEquals(behind, TablesTest.rows(html.toString()));
        assertTrue(html.toString().contains(">" + drilled.get(0) + "</td>"), html.toString());
    }

    /** The page's JspWriter: keeps what is written. */
    static class PageWriter extends JspWriter {
        /**
         * Receives all output; view empties it before each table.
         */
        final StringWriter text = new StringWriter();

        /**
         * The JspWriter constructor takes a buffer size and an autoFlush flag; nothing is buffered
         * because every write goes straight into text.
         */
        PageWriter() { super(0, false); }

        public void write(char[] c, int off, int len) { text.write(c, off, len); }
        /**
         * String.valueOf turns a null string into the text null instead of throwing; every other
         * print overload ends up here.
         */
        public void print(String s) { text.write(String.valueOf(s)); }
        public void newLine() { print("\n"); }
        public void print(boolean v) { print(String.valueOf(v)); }
        public void print(char v) { print(String.valueOf(v)); }
        public void print(int v) { print(String.valueOf(v)); }
        public void print(long v) { print(String.valueOf(v)); }
        public void print(float v) { print(String.valueOf(v)); }
        public void print(double v) { print(String.valueOf(v)); }
        public void print(char[] v) { print(String.valueOf(v)); }
        public void print(Object v) { print(String.valueOf(v)); }
        public void println() { newLine(); }
        public void println(boolean v) { print(v); newLine(); }
        public void println(char v) { print(v); newLine(); }
        public void println(int v) { print(v); newLine(); }
        public void println(long v) { print(v); newLine(); }
        public void println(float v) { print(v); newLine(); }
        public void println(double v) { print(v); newLine(); }
        public void println(char[] v) { print(v); newLine(); }
        public void println(String v) { print(v); newLine(); }
        public void println(Object v) { print(v); newLine(); }
        /**
         * Clearing, flushing and closing do nothing, so text keeps everything until view resets
         * it.
         */
        public void clear() { }
        public void clearBuffer() { }
        public void flush() { }
        public void close() { }
        public int getRemaining() { return 0; }
    }
}
