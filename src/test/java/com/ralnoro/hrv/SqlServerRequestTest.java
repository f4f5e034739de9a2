package com.ralnoro.hrv;

import com.ralnoro.stub.sqlpeer.SqlPeer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlServerRequestTest {

    @SuppressWarnings("unchecked")
    static <T> T stand(Class<T> type, Map<String, Object> answers) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type},
                (p, m, a) -> m.getName().equals("setAttribute") ? answers.put((String) a[0], a[1])
                           : m.getName().equals("getAttribute") || m.getName().equals("getParameter") ? answers.get(a[0])
                           : answers.get(m.getName()));
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void relaysARequestToThePeerAndShowsItsAnswer() throws Exception {
        Map<String, Object> attributes = new HashMap<>();
        ServletContext context = stand(ServletContext.class, attributes);
        // the servers of loadBalanceConfig.ini, read as the servlet reads them
        SqlServerInfo server = new SqlServerInfo().readConfig(context, null, null, null);
        SqlPeer peer = new SqlPeer(Integer.parseInt(server.port));
        new Thread(peer).start();

        Map<String, Object> request = new HashMap<>();
        request.put("getServerName", "localhost");
        request.put("getRequestURI", "/SqlServerRequest");
        request.put("getParameterNames", Collections.enumeration(Collections.singletonList("CMD")));
        request.put("CMD", "LIST");
        StringWriter page = new StringWriter();
        Map<String, Object> response = new HashMap<>();
        response.put("getWriter", new PrintWriter(page, true));
        SqlServerRequest servlet = new SqlServerRequest();
        servlet.init(stand(ServletConfig.class, Map.of("getServletContext", context)));
        try {
            servlet.doGet(stand(HttpServletRequest.class, request), stand(HttpServletResponse.class, response));
        } finally {
            peer.close();
        }
        assertTrue(page.toString().contains("<li>CMD = LIST</li>"), page.toString());
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void everyRequestGetsTheAnswerAndTheClientCookie() throws Exception {
        ServletContext context = stand(ServletContext.class, new HashMap<>());
        SqlPeer peer = new SqlPeer(Integer.parseInt(new SqlServerInfo().readConfig(context, null, null, null).port));
        new Thread(peer).start();
        SqlServerRequest servlet = new SqlServerRequest();
        servlet.init(stand(ServletConfig.class, Map.of("getServletContext", context)));
        List<Object> cookies = new ArrayList<>();
        try {
            for (int n = 1; n <= 2; n++) {
                Map<String, Object> request = new HashMap<>();
                request.put("getServerName", "localhost");
                request.put("getParameterNames", Collections.enumeration(Collections.singletonList("CMD")));
                request.put("CMD", "LIST");
                StringWriter page = new StringWriter();
                PrintWriter writer = new PrintWriter(page, true);
                servlet.doGet(stand(HttpServletRequest.class, request), (HttpServletResponse) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class[] {HttpServletResponse.class},
                        (p, m, a) -> m.getName().equals("addCookie") ? cookies.add(a[0]) : m.getName().equals("getWriter") ? writer : null));
                assertTrue(page.toString().contains("<li>CMD = LIST</li>"), page.toString());
                assertFalse(page.toString().contains("justSend()"), "request " + n + " got the debug page: " + page);
            }
        } finally {
            peer.close();
        }
        assertEquals(2, cookies.size(), "client cookies added");
    }
}
