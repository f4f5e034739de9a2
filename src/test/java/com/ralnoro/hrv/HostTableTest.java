package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Open the sample table on the host stand-in and page through its rows (job 10). */
@ExtendWith(SampleFiles.class)
class HostTableTest {

    /** A request that only answers getParameter. */
    static HttpServletRequest request(Map<String, String> params) {
        return (HttpServletRequest) Proxy.newProxyInstance(HostTableTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getParameter") ? params.get((String) a[0]) : null);
    }

    static String page(TableCtrl tc, Map<String, String> params) throws Exception {
        StringWriter w = new StringWriter();
        tc.writeTable(new PrintWriter(w, true), request(params));
        return w.toString();
    }

    static int rows(String html) {
        Matcher m = Pattern.compile("<tr ").matcher(html);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Test
    void pagesTheSampleTable() throws Exception {
        HttpSession session = HrvInfo.batchLogIn("hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            pageThrough(session);
        } finally {
            ci.stop();
        }
    }

    void pageThrough(HttpSession session) throws Exception {
        TableCtrl tc = new TableCtrl(session, "1", "EMPMAST");
        tc.setView(tc.getMakeView().create("EMPMAST", "pubdata", true));
        tc.setMaxRows(10);

        String first = page(tc, Map.of());
        assertEquals(10, rows(first));
        assertTrue(first.contains(">1001</td>") && first.contains(">Alice Morgan</td>"), first);
        assertTrue(first.contains("$185,000.00") && first.contains("02MAR1998"), first);
        assertTrue(tc.isThereANavBar());

        String lastPage = page(tc, Map.of("CMDNAME", "LAST"));
        assertEquals(5, rows(lastPage));
        assertTrue(lastPage.contains(">Yusuf Demir</td>"), lastPage);

        tc.setSubsetWithWhereClause("DEPT = 'IT' and SALARY > 90000");
        String it = page(tc, Map.of("CMDNAME", "FIRST"));
        assertEquals(5, rows(it));
        assertTrue(it.contains(">Nathan Brooks</td>") && !it.contains(">Olivia Grant</td>"), it);
    }
}
