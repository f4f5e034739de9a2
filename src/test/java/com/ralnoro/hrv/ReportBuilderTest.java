/*
 * Drives the report builder as its JSP pages would, with a proxied request whose parameters come
 * from a form map that each post call replaces. It creates a report under subject SB000001, picks
 * table EMPMAST and columns DEPT and SALARY, sets options and per-column formats, previews it
 * through ReportPreviewServlet, saves it and stores its properties, then checks the explorer
 * listing and a run through ReportRunTest.view. Last, it edits a temp copy from SUM to MAX, saves,
 * and checks that the report stays in its subject and that a forced run shows the new figures.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletOutputStream;
import javax.servlet.WriteListener;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Build a report with the wizard over the sample table, from a subject; preview it, save it (listed, in
 * the subject) and run it; edit it (it keeps its subject) and open it again (the edited figures).
 */
@ExtendWith(SampleFiles.class)
class ReportBuilderTest {

    /**
     * The fields of the current post by name; the request proxy reads this map at call time, so
     * each post changes what later getParameter calls see.
     */
    private final Map<String, String[]> form = new HashMap<>();

    @Test
    void buildsPreviewsSavesAndRunsAReport() throws Exception {
        HttpSession session = HrvInfo.batchLogIn("hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        HttpServletRequest request = request(session);
        HrvInfo.getInstance(null, request, null); // as each page starts: browser type and locale
        try {
            // reportbuilderc.jsp?topic=SB000001 (the list's New report link of that subject): a new report, its
            // table and columns, options, format
            post("topic=SB000001");
            ReportBuilder rb = ReportBuilder.getInstance(session, null, null, null, null, true, request);
            // The builder's report bean is kept in the session under this key, which is how the
            // property bean below gets it with session.getAttribute(key).
            String key = rb.getReportBean().getMetaKey();
            rb.setTable("EMPMAST", MetaBean.PUBLIC_LOC_STRING);
            // Each post names in oldview the page its fields come from, as a submitted form of
            // that page would.
            post("oldview=SELCOLS", "cols_chosen=DEPT", "cols_chosen=SALARY", "cols_added=true", "cols_deleted=false", "cols_reordered=false");
            rb.processChangeView(request);
            rb.setCurrentView(ReportBuilder.OPTIONS);
            assertTrue(rb.toHtml().contains("name=\"grandanalysis\" value=\"Y\""));
            post("oldview=OPTIONS", "title=Salary by department", "rpttype=S", "grandanalysis=Y");
            rb.processChangeView(request);
            rb.setCurrentView(ReportBuilder.FORMAT);
            assertTrue(rb.toHtml().contains("<option value=\"SUM\" selected>Sum</option>"));
            // item0 and item1 follow the order of cols_chosen: DEPT is grouped and sorted
            // ascending, SALARY summed.
            post("oldview=FORMAT", "item0.group=on", "item0.sorting=ASC", "item0.alias=Department", "item1.aggregate=SUM", "item1.alias=Total salary");
            rb.processChangeView(request);
            // The builder's state is moved into the report bean before the preview servlet looks
            // the report up by its REPORT key.
            rb.updateReportBean();

            // reportpreview.jsp -> ReportPreviewServlet
            post("REPORT=" + key, "location=" + MetaBean.PUBLIC_LOC_STRING);
            String preview = preview(request);
            assertTrue(preview.contains("<tr><th>Department</th><th>Total salary</th></tr>"), preview);
            // With SALARY summed per DEPT, the IT row carries 680,500 formatted as dollars.
            assertTrue(preview.contains("<tr><td>IT</td><td>$680,500.00</td></tr>"), preview);

            // rbexit.jsp saves; propertiesReport.jsp stores the new report
            rb.save();
            post("command=NEWSAVE");
            ReportPropertyBean props = new ReportPropertyBean(session, (ReportBean) session.getAttribute(key), "NEW", "");
            props.writeOut(request);
            // The stored item's key is taken from props.thisItem, not from the builder's key.
            String saved = props.thisItem.getMetaKey();
            ExplorerCustomize explorer = ExplorerCustomize.getInstance(session);
            explorer.setShowTypeTopic();
            explorer.setTopic("ALL");
            explorer.setLocation(MetaBean.PUBLIC_LOC);
            explorer.setType("report");
            // getItems maps each listed key to the name the explorer shows for it.
            assertEquals("New report", explorer.getItems().getValue(saved));

            ReportBean report = new ReportBean(session);
            report.setMetaKey(saved);
            // refreshItem runs the saved report on the host, so view serves its output rather than
            // the refresh redirect ReportRunTest sees before a run.
            report.refreshItem(ci);
            String html = ReportRunTest.view(session, saved);
            // Grand analysis Y adds a total row with an empty group cell, 2,155,200 over all
            // departments, next to the EXEC sum of 242,600.
            assertTrue(html.contains("<tr><td>EXEC</td><td>$242,600.00</td></tr>") && html.contains("<tr><td></td><td>$2,155,200.00</td></tr>"), html);

            // the Edit link (reportbuilderc.jsp EDIT=yes): a temp copy, the report's own subject goes on as topic
            String temp = report.copyItemToTemp(MetaBean.PUBLIC_LOC);
            post("properKey=" + saved, "topic=" + report.getAttributeValue("subject"));
            ReportBuilder edit = ReportBuilder.getInstance(session, MetaBean.PUBLIC_LOC_STRING, temp, null, null, true, request);
            // Only the FORMAT page is posted again; switching item1 to MAX turns the EXEC figure
            // from the 242,600 sum into its top salary of 185,000.
            post("oldview=FORMAT", "item0.group=on", "item0.sorting=ASC", "item0.alias=Department", "item1.aggregate=MAX", "item1.alias=Top salary");
            edit.processChangeView(request);
            edit.save();
            ItemTreeBean tree = new ItemTreeBean(session);
            tree.setPublicOrPrivate(MetaBean.PUBLIC_LOC);
            // The saved key still has to be a child of SB000001 after the edit.
            assertTrue(tree.getChildSubjects("SB000001").stream().anyMatch(e -> ((TreeElement) e).key.equals(saved)));
            // openReport.jsp runs a report whose rundate the edit emptied (force=Y)
            ReportBean edited = new ReportBean(session);
            edited.setMetaKey(saved);
            assertEquals("", edited.getAttributeValue("rundate"));
            html = ReportRunTest.view(session, saved, "force", "Y");
            assertTrue(html.contains("<tr><td>EXEC</td><td>$185,000.00</td></tr>"), html);
        } finally {
            ci.stop();
        }
    }

    /** The fields of the next post ("name=value", repeated names give several values). */
    private void post(String... fields) {
        // Clearing first keeps fields of an earlier post out of the next one.
        form.clear();
        for (String f : fields) {
            // Splits at the first '=' only, so a value may itself contain '='; a field with no '='
            // makes substring throw StringIndexOutOfBoundsException.
            String name = f.substring(0, f.indexOf('=')), value = f.substring(f.indexOf('=') + 1);
            String[] old = form.getOrDefault(name, new String[0]);
            // Growing the array by one per field keeps repeated names in posted order, e.g.
            // cols_chosen becomes {DEPT, SALARY}.
            String[] values = java.util.Arrays.copyOf(old, old.length + 1);
            values[old.length] = value;
            form.put(name, values);
        }
    }

    private HttpServletRequest request(HttpSession session) {
        Map<String, LoginTest.Answer> req = new HashMap<>();
        // A missing name gives null from getParameter, as a servlet request does; otherwise the
        // first posted value.
        req.put("getParameter", a -> form.containsKey(a[0]) ? form.get(a[0])[0] : null);
        req.put("getParameterValues", a -> form.get(a[0]));
        req.put("getSession", a -> session);
        req.put("getLocale", a -> Locale.US);
        return (HttpServletRequest) LoginTest.proxy(HttpServletRequest.class, req);
    }

    private static String preview(HttpServletRequest request) throws Exception {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        Map<String, LoginTest.Answer> res = new HashMap<>();
        // Any sendError fails the test at once, naming the status and message.
        res.put("sendError", a -> { throw new IllegalStateException("error " + a[0] + " " + a[1]); });
        res.put("getOutputStream", a -> new ServletOutputStream() {
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
            public void write(int b) { body.write(b); }
        });
        ServletContext context = (ServletContext) LoginTest.proxy(ServletContext.class, Map.of());
        ReportPreviewServlet servlet = new ReportPreviewServlet();
        servlet.init((ServletConfig) LoginTest.proxy(ServletConfig.class, Map.of("getServletContext", a -> context)));
        servlet.doGet(request, (HttpServletResponse) LoginTest.proxy(HttpServletResponse.class, res));
        // The preview body is decoded as UTF-8.
        return body.toString("UTF-8");
    }
}
