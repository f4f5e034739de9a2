/*
 * Runs the table pages, exports, metadata edits and prompts against the sample warehouse, reading
 * the results back as HTML, CSV bytes or logs. Each test opens a table through open, which builds
 * a view in pubdata and puts the TableCtrl in the session. The test then drives the controller
 * with fake requests that answer only getParameter and getParameterValues. The expected rows,
 * names and counts come from the sample EMPMAST, EMPHIST and EMPBYDEPT data.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.servlet.util.SocketListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.jupiter.api.Test;

/** Open, export, show and prompt a table as openTable.jsp, ExportTableServlet, tableItem.jsp and userPrompt.jsp run them on the sample warehouse. */
class TablesTest extends AdminSessionTest {

    /** A request that answers getParameter and getParameterValues. */
    static HttpServletRequest request(Map<String, String> params) {
        // The proxy answers getParameter with a map lookup, which gives null for a missing key. It
        // answers getParameterValues with a one-element array only when the key is present. Every
        // other method returns null, so code under test must call only methods with object return
        // types, because a null for a primitive return makes the proxy throw.
        return (HttpServletRequest) Proxy.newProxyInstance(TablesTest.class.getClassLoader(), new Class[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getParameter") ? params.get((String) a[0])
                        : m.getName().equals("getParameterValues") && params.containsKey((String) a[0]) ? new String[] {params.get((String) a[0])} : null);
    }

    /** The rows page of the table as TableCtrl writes it for a request with the parameters. */
    static String page(TableCtrl tc, Map<String, String> params) throws Exception {
        StringWriter w = new StringWriter();
        tc.writeTable(new PrintWriter(w, true), request(params));
        return w.toString();
    }

    /**
     * Counts only the text "<tr " with its trailing space, so a bare "<tr>" tag is not counted;
     * the first EMPMAST page gives 10.
     */
    static int rows(String html) {
        Matcher m = Pattern.compile("<tr ").matcher(html);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    /** The table opened as openTable.jsp opens it: a view with the row index, the persisted columns. */
    TableCtrl open(String key) throws Exception {
        // Registers the controller in the session under "TABLE_" plus the created view name, after
        // the view and the persisted column choice are set on it.
        TableCtrl tc = new TableCtrl(session, "1", key);
        String view = tc.getMakeView().create(key, "pubdata", true);
        tc.setView(view);
        tc.setColumns(tc.getPersistedColumns());
        HrvInfo.setSessionValue(session, "TABLE_" + view, tc);
        return tc;
    }

    @Test
    void pagesForwardAndBackWithAColumnChoiceAndASavedSubset() throws Exception {
        TableCtrl tc = open("EMPMAST");
        String first = page(tc, Map.of());
        // Pages hold 10 rows, since NEXT starts at 1011. A LAST page of 5 rows means the row count
        // ends in 5.
        assertEquals(10, rows(first));
        assertTrue(first.contains(">1001</td>") && first.contains(">Alice Morgan</td>"), first);
        assertTrue(first.contains("$185,000.00") && first.contains("02MAR1998"), first);
        assertTrue(tc.isThereANavBar());
        assertTrue(page(tc, Map.of("CMDNAME", "NEXT")).contains(">1011</td>"));
        // PREVIOUS after NEXT returns exactly rows 1001 to 1010, so paging moves by whole pages
        // and never repeats 1011.
        String back = page(tc, Map.of("CMDNAME", "PREVIOUS"));
        assertTrue(back.contains(">1001</td>") && back.contains(">1010</td>") && !back.contains(">1011</td>"), back);
        String lastPage = page(tc, Map.of("CMDNAME", "LAST"));
        assertEquals(5, rows(lastPage));
        assertTrue(lastPage.contains(">Yusuf Demir</td>"), lastPage);

        // Narrowing the columns and applying the saved subset SB000001 together gives 7 rows with
        // exactly a Name and a Salary header. The 1025 ID is absent because the ID column is no
        // longer shown.
        tc.setColumns(new String[] {"NAME", "SALARY"});
        tc.setSubset("SB000001");
        // FIRST is sent so the subset is read from its start rather than from the LAST position
        // left above.
        String it = page(tc, Map.of("CMDNAME", "FIRST"));
        assertEquals(7, rows(it));
        assertTrue(it.contains("<th scope=\"col\">Name</th><th scope=\"col\">Salary</th>\n"), it);
        assertTrue(it.contains(">Yusuf Demir</td>") && !it.contains(">1025</td>"), it);

        // An empty subset name clears the subset. NEXT after FIRST then lands on the second
        // full-table page, whose first row is 1011, Karen Lopez.
        tc.setSubset("");
        assertTrue(page(tc, Map.of("CMDNAME", "NEXT")).contains(">Karen Lopez</td>"));
    }

    @Test
    void theColumnsOfATableAreThoseOfItsOwnMetadata() throws Exception {
        MakeView mv = new MakeView(session);
        mv.create("EMPMAST", "pubdata", true);
        // Although the view was made for EMPMAST, getColumns of EMPHIST lists EMPHIST's own four
        // columns.
        assertEquals(List.of("ID", "EFFDATE", "JOB", "SALARY"), mv.getColumns("EMPHIST", "pubdata"));
    }

    @Test
    void aColumnWithOrderZeroIsTheOnlyHiddenOne() throws Exception {
        TableBean table = new TableBean(session);
        table.setMetaKey("EMPMAST");
        table.setColumnKey("ID");
        // An "order" of 0 removes ID from the persisted columns, leaving the other six in their
        // stored order.
        table.setColumnAttributeValue("order", "0");
        table.write();
        assertArrayEquals(new String[] {"NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"}, open("EMPMAST").getColumns());
        NamedList cols = new NamedList();
        for (String c : new String[] {"ID", "NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"}) cols.add(c, c);
        // The column key is cleared before orderByVisual works on the whole list.
        table.setColumnKey("");
        table.orderByVisual(cols);
        assertEquals(List.of("NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE", "ID"), cols.names());
        // The hidden column moves to the end and keeps its name, but its shown value gets "
        // (HIDDEN)" with two spaces.
        assertEquals(List.of("HIREDATE", "ID  (HIDDEN)"), List.of(cols.getValue(5), cols.getValue(6)));
    }

    @Test
    void columnsKeptInAnotherOrderAreListedInThatOrder() throws Exception {
        // Only the three named columns are checked as coming first, in the order given; the other
        // four follow them.
        open("EMPMAST").updateTableOrdering(new String[] {"HIREDATE", "SALARY", "NAME"});
        TableBean table = new TableBean(session);
        table.setMetaKey("EMPMAST");
        NamedList cols = new NamedList();
        for (String c : new String[] {"ID", "NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"}) cols.add(c, c);
        table.orderByVisual(cols);
        assertEquals(List.of("HIREDATE", "SALARY", "NAME"), cols.names().subList(0, 3));
    }

    @Test
    void exportsTheShownRowsAsCsv() throws Exception {
        TableCtrl tc = open("EMPMAST");
        tc.setColumns(new String[] {"ID", "NAME"});
        // The WHERE clause becomes the subset, so only the 5 HR rows are exported, with just the
        // two chosen columns.
        tc.setSubsetWithWhereClause("DEPT = 'HR'");
        TableExport export = new TableExport(session);
        export.setLocation("public");
        export.setTable("EMPMAST");
        export.setOutType(".CSV");
        // The export reads the controller's current data set, which carries its subset and column
        // choice.
        export.setCurrentView(tc.getDataSetInterface().getDataSetName());
        SocketListener listener = new SocketListener();
        // setup gives the port the export sends to, and the listener starts before export(false)
        // so the output has a receiver.
        export.setPort(listener.setup());
        listener.start();
        export.export(false);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        listener.write(bytes);
        listener.close();
        // The header uses column labels such as "Employee ID", not names, and each line ends with
        // CRLF.
        assertEquals("Employee ID,Name\r\n1003,Carla Diaz\r\n1009,Irene Russo\r\n1010,Jack Turner\r\n1011,Karen Lopez\r\n"
                + "1024,Xena Clarke\r\n", bytes.toString(StandardCharsets.UTF_8));
        assertEquals("text/csv", export.getMimeType());
    }

    @Test
    void anExportThatFailsAnswersWithAnError() throws Exception {
        // a table that is no longer in the warehouse, as after another admin deleted it
        Map<String, String> params = Map.of("table", "EMPGONE", "location", "public", "fileType", ".CSV", "currentView", "");
        // The request answers only getParameter, getSession and getLocale. The response records
        // each sendError as "code message".
        Map<String, LoginTest.Answer> req = new HashMap<>();
        req.put("getParameter", a -> params.get(a[0]));
        req.put("getSession", a -> session);
        req.put("getLocale", a -> Locale.US);
        List<String> errors = new ArrayList<>();
        Map<String, LoginTest.Answer> res = new HashMap<>();
        res.put("sendError", a -> errors.add(a[0] + " " + a[1]));
        ServletContext context = (ServletContext) LoginTest.proxy(ServletContext.class, Map.of());
        ExportTableServlet servlet = new ExportTableServlet();
        servlet.init((ServletConfig) LoginTest.proxy(ServletConfig.class, Map.of("getServletContext", a -> context)));
        servlet.doGet((HttpServletRequest) LoginTest.proxy(HttpServletRequest.class, req),
                      (HttpServletResponse) LoginTest.proxy(HttpServletResponse.class, res));
        // Exactly one error must be sent. It is a 404 that names the missing table.
        assertEquals(1, errors.size(), errors.toString());
        assertTrue(errors.get(0).startsWith("404 ") && errors.get(0).contains("EMPGONE"), errors.get(0));
    }

    @Test
    void createsRefreshesAndDeletesATableOverADataSet() throws Exception {
        // proper holds the new permanent key. item is a temporary entry with its own key that
        // carries the attributes until createTable copies them over.
        TableBean proper = new TableBean(session);
        String key = proper.getNewMetaKey();
        proper.setMetaKey(key);
        TableBean item = new TableBean(session);
        item.setTemp(true);
        item.setMetaKey(item.getNewMetaKey());
        item.setAttributeValue("tbltype", "SAS");
        item.setAttributeValue("desc", "Employee copy");
        item.setAttributeValue("program", "sample/wh/Data/pub/empmast.csv");
        new TablePropertyBean(session, item, proper, "NEW", key).createTable();

        TableBean table = new TableBean(session);
        table.setMetaKey(key);
        table.refreshItem();
        // Refreshing reads the columns from the CSV named in "program", in file order, and types
        // HIREDATE as a date ("D").
        assertEquals(List.of("ID", "NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"), table.getColumns());
        assertArrayEquals(new String[] {"ID", "NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"}, open(key).getColumns());
        table.setColumnKey("HIREDATE");
        assertEquals("D", table.getColumnAttributeValue("type"));
        assertFalse(table.getAttributeValue("rundate").isEmpty());

        table.setColumnKey("DEPT");
        table.setColumnAttributeValue("desc", "Department code");
        table.write();
        // perpetuateColumnAttribute carries the DEPT description to EMPMAST, which the new table
        // was built over, as the next check shows.
        table.perpetuateColumnAttribute("DEPT", "desc", "Department code");
        TableBean empmast = new TableBean(session);
        empmast.setMetaKey("EMPMAST");
        empmast.setColumnKey("DEPT");
        assertEquals("Department code", empmast.getColumnAttributeValue("desc"));

        // Refreshing EMPMAST rebuilds DWDATA.EMPMAST from BLDSRC.EMPMAST, as the log line shows.
        // It leaves the source CSV byte for byte unchanged.
        byte[] before = Files.readAllBytes(Paths.get("sample/wh/Data/pub/empmast.csv"));
        empmast.refreshItem();
        assertTrue(ci.getLog().contains("NOTE: The data set DWDATA.EMPMAST was created from BLDSRC.EMPMAST."));
        assertArrayEquals(before, Files.readAllBytes(Paths.get("sample/wh/Data/pub/empmast.csv")));

        // The new table's data file is named by the lowercased key. removeItem(true) deletes both
        // it and the spec XML.
        File data = new File("sample/wh/Data/pub/" + key.toLowerCase() + ".csv");
        assertTrue(data.exists());
        table.removeItem(true);
        assertFalse(new File("sample/wh/Spec/Tables/" + key.toLowerCase() + ".xml").exists());
        assertFalse(data.exists());
    }

    @Test
    void aTableOverADataSetInAFolderWithAQuoteInItsNameKeepsThePathOneString() throws Exception {
        TableBean proper = new TableBean(session);
        String key = proper.getNewMetaKey();
        proper.setMetaKey(key);
        TableBean item = new TableBean(session);
        item.setTemp(true);
        item.setMetaKey(item.getNewMetaKey());
        item.setAttributeValue("tbltype", "SAS");
        item.setAttributeValue("program", "sample/wh/Data/O'Brien/empmast.csv");
        new TablePropertyBean(session, item, proper, "NEW", key).createProgram();
        String program = item.getAttributeValue("sassource");
        // The single quote in O'Brien is doubled inside the quoted libname path, giving
        // 'sample/wh/Data/O''Brien/'. The path thus stays one string literal, with the key as
        // libref.
        assertTrue(program.contains("libname " + key + " 'sample/wh/Data/O''Brien/';proc sql;"), program);
    }

    @Test
    void aPromptAlreadyInTheTablesListIsNotOfferedAgain() throws Exception {
        UserPromptBean defined = new UserPromptBean(session);
        String promptKey = defined.getNewMetaKey();
        defined.save(request(Map.of("desc", "Job title", "type", "4", "html", "L", "real", "Y")));
        TableBean table = new TableBean(session);
        table.setMetaKey("EMPBYDEPT");
        // For EMPBYDEPT and type 4, the valid prompts hold only the newly saved key.
        assertEquals(List.of(promptKey), new UserPromptBean(session).getValidPrompts(4, table).names());
    }

    @Test
    void aPromptedTableShowsTheRowsOfTheAnswer() throws Exception {
        UserPromptBean defined = new UserPromptBean(session);
        String promptKey = defined.getNewMetaKey();
        defined.save(request(Map.of("desc", "Job title", "type", "4", "html", "L", "real", "Y")));
        // Saving names the prompt's macro after its own meta key.
        assertEquals(promptKey, defined.getAttributeValue("macro"));

        TableBean table = new TableBean(session);
        table.setMetaKey("EMPBYDEPT");
        // The answer IT is submitted for UP000001 before the refresh, and setFromOpen(true) makes
        // the refresh run as an open does.
        new UserPromptDisplay(session, table).submitMacro(request(Map.of("UP000001", "IT")));
        table.setFromOpen(true);
        table.refreshItem();

        TableCtrl tc = new TableCtrl(session, "1", "EMPBYDEPT");
        // getPromptTableView returns a "work."-qualified name, and only the part after "work." is
        // passed to create.
        String temp = tc.getPromptTableView().substring("work.".length());
        tc.setView(tc.getMakeView().create("EMPBYDEPT", "work", true, "", 1, true, temp));
        String rows = page(tc, Map.of());
        assertEquals(7, rows(rows));
        // Only the IT answer's rows are shown: 7 of them, with Nathan Brooks in and Alice Morgan
        // out.
        assertTrue(rows.contains(">Nathan Brooks</td>") && !rows.contains(">Alice Morgan</td>"), rows);
    }
}
