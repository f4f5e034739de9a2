/*
 * Runs the public program report RP000001 as admin and reads what ViewFileServlet serves for it: a
 * redirect to the refresh page before any run, then an HTML table and a run date after
 * refreshItem. Refreshing RP000003 must log that it was published to the subscribers of HR News.
 * The static view helper, also used by ReportBuilderTest, fakes the request and response with
 * LoginTest.proxy and returns the redirect or error text when the servlet sent one, otherwise the
 * body.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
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

/** Run the sample program report and view its output; a public refresh publishes to channels. */
@ExtendWith(SampleFiles.class)
class ReportRunTest {

    @Test
    void runsTheProgramReportAndServesItsOutput() throws Exception {
        HttpSession session = HrvInfo.batchLogIn("hrv", "admin", "admin");
        // Set here as SampleFiles.session sets it, for English labels.
        session.setAttribute("locale", java.util.Locale.US);
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            // Before any run the servlet answers with a redirect to the refresh page instead of
            // writing output.
            assertEquals("redirect /hrv/Jsp/reportNeedsRefresh.jsp", view(session, "RP000001"));

            ReportBean report = new ReportBean(session);
            report.setMetaKey("RP000001");
            report.refreshItem(ci);
            String html = view(session, "RP000001");
            assertTrue(html.contains("<tr><th>Department</th><th>Name</th><th>Job Title</th><th>Hire Date</th></tr>"), html);
            assertTrue(html.contains("<tr><td>EXEC</td><td>Alice Morgan</td><td>President</td><td>02MAR1998</td></tr>"), html);
            assertTrue(html.contains("Run on "), html);
            // The refresh leaves a non-empty rundate on the bean.
            assertTrue(report.getAttributeValue("rundate").length() > 0);

            ReportBean salary = new ReportBean(session);
            salary.setMetaKey("RP000003");
            salary.refreshItem(ci);
            // The log line shows the publish step ran; the channel list then holds both sample
            // channels.
            assertTrue(ci.getLog().contains("published TO_SUBSCRIBERS of channel(s) HR News."));
            assertEquals("[HR News, Payroll]", new PublishSubscribeManager(ci).getChannels().toString());
        } finally {
            ci.stop();
        }
    }

    /** The page ViewFileServlet answers for a public report (or where it redirects to); more parameters as name, value... */
    static String view(HttpSession session, String key, String... more) throws Exception {
        // Defaults name a public report; the map is a mutable copy so extra pairs can add or
        // override parameters.
        Map<String, String> params = new HashMap<>(Map.of("key", key, "type", "report", "location", MetaBean.PUBLIC_LOC_STRING));
        // more is read as name, value pairs; an odd count throws ArrayIndexOutOfBoundsException at
        // the last name.
        for (int i = 0; i < more.length; i += 2) params.put(more[i], more[i + 1]);
        Map<String, LoginTest.Answer> req = new HashMap<>();
        req.put("getParameter", a -> params.get(a[0]));
        req.put("getSession", a -> session);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        StringBuilder result = new StringBuilder();
        Map<String, LoginTest.Answer> res = new HashMap<>();
        // Redirects and errors are recorded as text, and any such call wins over the body in the
        // returned result.
        res.put("sendRedirect", a -> result.append("redirect ").append(a[0]));
        res.put("sendError", a -> result.append("error ").append(a[0]));
        res.put("getOutputStream", a -> new ServletOutputStream() {
            public boolean isReady() { return true; }
            public void setWriteListener(WriteListener l) { }
            public void write(int b) { body.write(b); }
        });
        ServletContext context = (ServletContext) LoginTest.proxy(ServletContext.class, Map.of("getMimeType", a -> "text/html"));
        ViewFileServlet servlet = new ViewFileServlet();
        servlet.init((ServletConfig) LoginTest.proxy(ServletConfig.class, Map.of("getServletContext", a -> context)));
        servlet.doGet((HttpServletRequest) LoginTest.proxy(HttpServletRequest.class, req),
                      (HttpServletResponse) LoginTest.proxy(HttpServletResponse.class, res));
        return result.length() > 0 ? result.toString() : body.toString("UTF-8");
    }
}
