/*
 * Checks the SqlServerRequest servlet against an SqlPeer listening on the port that
 * SqlServerInfo.readConfig reports. Each test starts the peer on its own thread, sends CMD=LIST
 * through doGet with proxied servlet objects, and closes the peer in finally. The first test
 * expects the answer on the page; the second reuses one servlet for two requests and expects the
 * answer, no debug page and one cookie for each; the third overlaps two requests with latches, so
 * the second one starts while the first is between having the peer's answer and reading its
 * request attribute.
 */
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
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SqlServerRequestTest {

    /**
     * Builds a proxy of the interface backed by one map: setAttribute stores into it, getAttribute
     * and getParameter look the name up, and any other method returns the entry under its own
     * method name, or null; a method with a primitive return type and no entry would then throw
     * NullPointerException.
     */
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
        // The peer listens on the configured server's port, where the servlet will look for it.
        SqlPeer peer = new SqlPeer(Integer.parseInt(server.port));
        new Thread(peer).start();

        Map<String, Object> request = new HashMap<>();
        request.put("getServerName", "localhost");
        request.put("getRequestURI", "/SqlServerRequest");
        // An Enumeration can be walked only once, so this request's parameter names can be read
        // through a single time.
        request.put("getParameterNames", Collections.enumeration(Collections.singletonList("CMD")));
        // The value sits under the parameter's own name because stand answers getParameter from
        // the same map.
        request.put("CMD", "LIST");
        StringWriter page = new StringWriter();
        Map<String, Object> response = new HashMap<>();
        response.put("getWriter", new PrintWriter(page, true));
        SqlServerRequest servlet = new SqlServerRequest();
        // The config hands over the same context readConfig used, so the servlet sees the same
        // attributes map.
        servlet.init(stand(ServletConfig.class, Map.of("getServletContext", context)));
        try {
            servlet.doGet(stand(HttpServletRequest.class, request), stand(HttpServletResponse.class, response));
        } finally {
            // Closing in finally frees the port even when doGet throws, since every test here
            // listens on the same configured port.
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
            // One servlet instance serves both requests, so anything the first leaves behind must
            // not spoil the second.
            for (int n = 1; n <= 2; n++) {
                Map<String, Object> request = new HashMap<>();
                request.put("getServerName", "localhost");
                request.put("getParameterNames", Collections.enumeration(Collections.singletonList("CMD")));
                request.put("CMD", "LIST");
                StringWriter page = new StringWriter();
                PrintWriter writer = new PrintWriter(page, true);
                // A fresh proxy per request answers only addCookie and getWriter; every other
                // method gets null.
                servlet.doGet(stand(HttpServletRequest.class, request), (HttpServletResponse) Proxy.newProxyInstance(
                        getClass().getClassLoader(), new Class[] {HttpServletResponse.class},
                        (p, m, a) -> m.getName().equals("addCookie") ? cookies.add(a[0]) : m.getName().equals("getWriter") ? writer : null));
                assertTrue(page.toString().contains("<li>CMD = LIST</li>"), page.toString());
                // A page holding justSend() is the servlet's debug page, which neither request may
                // get.
                assertFalse(page.toString().contains("justSend()"), "request " + n + " got the debug page: " + page);
            }
        } finally {
            peer.close();
        }
        // Two requests, so one cookie for each.
        assertEquals(2, cookies.size(), "client cookies added");
    }

    @Test
    @Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
    void aRequestKeepsItsAnswerWhenAnotherOneStarts() throws Exception {
        ServletContext context = stand(ServletContext.class, new HashMap<>());
        SqlPeer peer = new SqlPeer(Integer.parseInt(new SqlServerInfo().readConfig(context, null, null, null).port));
        new Thread(peer).start();
        SqlServerRequest servlet = new SqlServerRequest();
        servlet.init(stand(ServletConfig.class, Map.of("getServletContext", context)));
        // The latches order the threads: firstAnswered lets the main thread start the second
        // request, secondStarted frees the paused first one, and firstDone holds the second until
        // the first has finished.
        CountDownLatch firstAnswered = new CountDownLatch(1), secondStarted = new CountDownLatch(1), firstDone = new CountDownLatch(1);
        // A one-element array lets the lambda hand its page back to the main thread.
        String[] first = new String[1];
        // the first request has the peer's answer and looks up its cookie when the second one starts
        Thread thread = new Thread(() -> {
            try {
                // The pause runs on every getAttribute call, but after the first one both latches
                // are already open, so only that first call waits.
                first[0] = relay(servlet, "getAttribute", () -> { firstAnswered.countDown(); return secondStarted.await(20, TimeUnit.SECONDS); });
            } catch (Exception e) {
                // An exception becomes the result text, so the assertion below shows it instead of
                // it being lost on this thread.
                first[0] = e.toString();
            } finally {
                // Counted down in finally, so the second request's pause does not wait the full 20
                // seconds when the first one fails.
                firstDone.countDown();
            }
        });
        try {
            thread.start();
            // No timeout here; the @Timeout on a separate thread ends the test if the first
            // request never reaches getAttribute.
            firstAnswered.await();
            // Pausing in setAttribute holds the second request at its first setAttribute call
            // until the first request has finished.
            String second = relay(servlet, "setAttribute", () -> { secondStarted.countDown(); return firstDone.await(20, TimeUnit.SECONDS); });
            thread.join();
            // Both pages must hold the answer and no error, so the overlap cost neither request
            // its answer.
            assertTrue(first[0].contains("<li>CMD = LIST</li>") && !first[0].contains("error"), first[0]);
            assertTrue(second.contains("<li>CMD = LIST</li>") && !second.contains("error"), second);
        } finally {
            peer.close();
        }
    }

    /** The page a request for CMD=LIST gets (and "error" with the code sent); each call of the request's method named runs the pause first. */
    static String relay(SqlServerRequest servlet, String pauseIn, Callable<?> pause) throws Exception {
        StringWriter page = new StringWriter();
        PrintWriter writer = new PrintWriter(page, true);
        Map<String, Object> attributes = new HashMap<>();
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(SqlServerRequestTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    // The pause runs before the method's own answer, on every call with that name.
                    if (m.getName().equals(pauseIn)) pause.call();
                    switch (m.getName()) {
                        case "getServerName": return "localhost";
                        case "getParameterNames": return Collections.enumeration(Collections.singletonList("CMD"));
                        // Any parameter name gets LIST, not only CMD.
                        case "getParameter": return "LIST";
                        // Each relay has its own attributes map, so the two requests' attributes
                        // never mix.
                        case "setAttribute": return attributes.put((String) a[0], a[1]);
                        case "getAttribute": return attributes.get(a[0]);
                        default: return null;
                    }
                });
        // sendError appends to the page, so an error status shows up in the returned text as
        // "error" followed by the code.
        servlet.doGet(request, (HttpServletResponse) Proxy.newProxyInstance(SqlServerRequestTest.class.getClassLoader(),
                new Class[] {HttpServletResponse.class},
                (p, m, a) -> m.getName().equals("getWriter") ? writer : m.getName().equals("sendError") ? page.append("error " + a[0]) : null));
        return page.toString();
    }
}
