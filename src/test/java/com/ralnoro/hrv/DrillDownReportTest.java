/*
 * Opens the sample salary drill-down file with one `ExpandableReportViewer` kept in a field, so
 * expand state carries from one page call to the next. `page` fakes `expandReport.jsp`: a proxied
 * request answers `getParameter` from a map, the viewer runs `processCommand` and then `write`,
 * and the HTML comes back as a string. `rows` counts table rows in that HTML.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

/** Open the sample drill-down report file, expand and collapse a department, show a detail block. */
class DrillDownReportTest {

    private final ExpandableReportViewer viewer = new ExpandableReportViewer();

    @Test
    void expandsAndCollapsesRows() throws Exception {
        viewer.setFileName("sample/wh/Output/salary.webmddb");
        String top = page(Map.of());
        assertTrue(top.contains("<h3>Salary by department and job title</h3>"), top);
        assertEquals(6, rows(top));
        // The HR row's link carries the row range 17 to 21 that the next request sends back.
        assertTrue(top.contains("<a href=\"expandReport.jsp?start=17&end=21\">HR</a></td><td>5</td><td>$369,400.00</td>"), top);

        String hr = page(Map.of("start", "17", "end", "21"));
        assertEquals(11, rows(hr));
        assertTrue(hr.indexOf(">HR</a>") < hr.indexOf(">Recruiter</a>") && hr.indexOf(">Recruiter</a>") < hr.indexOf(">IT</a>"), hr);
        // Sending the same start and end a second time collapses HR again, so the count falls from
        // 11 back to 6. This relies on the viewer field keeping state between calls.
        assertEquals(6, rows(page(Map.of("start", "17", "end", "21"))));

        String developers = page(Map.of("start", "44", "end", "45"));
        assertTrue(developers.contains("<h4 class=\"wSubTitle\">Employees</h4>"), developers);
        assertTrue(developers.contains("<tr><td>1012</td><td>Liam O&#39;Brien</td><td>Developer</td><td>$92,000.00</td></tr>"), developers);
        // A detail range shows an Employees block; the apostrophe in the name is written as
        // `&#39;`.
        assertEquals(3, rows(developers));
    }

    /** expandReport.jsp: the viewer takes the request's start and end, then writes the page. */
    private String page(Map<String, String> params) throws Exception {
        Map<String, LoginTest.Answer> req = new HashMap<>();
        // Only `getParameter` is answered; any other request method gets the proxy default of
        // false, 0 or null.
        req.put("getParameter", a -> params.get(a[0]));
        viewer.processCommand((HttpServletRequest) LoginTest.proxy(HttpServletRequest.class, req));
        MddbViewerTest.PageWriter out = new MddbViewerTest.PageWriter();
        viewer.write(out);
        return out.text.toString();
    }

    private static int rows(String html) {
        // A limit of -1 keeps trailing empty pieces, so a "<tr>" at the very end still counts. For
        // example, "x<tr>y<tr>" splits into 3 pieces, giving 2 rows.
        return html.split("<tr>", -1).length - 1;
    }
}
