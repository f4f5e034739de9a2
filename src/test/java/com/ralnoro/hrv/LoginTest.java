/*
 * Covers log-in through `HrvInfo`: plain `logIn` with wrong, unknown, empty and right passwords,
 * and the one-session rule with its forced override. It also covers `portalLogIn` with its
 * redirect, then the frameset and menus written afterwards, and log-ins after rewriting the
 * security code list or giving the user a security subset. Servlet objects come from `proxy`,
 * which answers each method by name from a map of `Answer`s. The portal tests point the global
 * "application" at a context whose `getRealPath` maps into `src/main/webapp`. They also clear the
 * cached message and link maps so those are read again through that context.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Log in (wrong password, unknown user, second login), portal login and the frameset. */
@ExtendWith(SampleFiles.class)
class LoginTest {

    @Test
    void logInAnswersAsTheCodeSays() throws Exception {
        HttpSession wrong = SampleFiles.session();
        HrvInfo.logIn(wrong, "hrv", "user", "wrong");
        assertFalse(HrvInfo.isLoggedIn(wrong));
        // A wrong password returns normally with the session left logged out, while an unknown
        // user throws `InvalidUserException`.
        assertThrows(InvalidUserException.class, () -> HrvInfo.logIn(SampleFiles.session(), "hrv", "nobody", "x"));
        // an empty password field is a wrong password (it hung in UserBean.makeNewSize)
        HttpSession empty = SampleFiles.session();
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> HrvInfo.logIn(empty, "hrv", "user", ""));
        assertFalse(HrvInfo.isLoggedIn(empty));

        HttpSession first = SampleFiles.session();
        HrvInfo.logIn(first, "hrv", "user", "user");
        assertTrue(HrvInfo.isLoggedIn(first));
        assertEquals("PUBLIC", HrvInfo.getUserSeccode(first));


        HttpSession second = SampleFiles.session();
        // A second session for a logged-in user throws until it carries the attribute
        // `confirmForce` = "yes"; the retry then logs in.
        UserAlreadyLoggedInException dupe = assertThrows(UserAlreadyLoggedInException.class,
                () -> HrvInfo.logIn(second, "hrv", "user", "user"));
        assertTrue(dupe.getMessage().startsWith("This user is already logged in"), dupe.getMessage());
        second.setAttribute("confirmForce", "yes");
        HrvInfo.logIn(second, "hrv", "user", "user");
        assertTrue(HrvInfo.isLoggedIn(second));

        HttpSession admin = SampleFiles.session();
        HrvInfo.logIn(admin, "hrv", "admin", "admin");
        assertTrue(HrvInfo.isUserAdmin(admin));
    }

    @Test
    void warehouseValuesResolveEveryPlaceholder() throws Exception {
        HttpSession admin = SampleFiles.session();
        HrvInfo.logIn(admin, "hrv", "admin", "admin");
        WarehouseBean wh = HrvInfo.getWarehouseBean(admin);
        wh.setAttributeValue("backup", "sample/{type}/{user}"); // type="sec" is shorter than "{type}"
        // Both placeholders are replaced: "sample/{type}/{user}" becomes "sample/sec/admin".
        assertEquals("sample/sec/admin", wh.getAttributeValue("backup"));
        // The setting is removed again so it does not stay on the warehouse bean.
        wh.removeAttribute("backup");
    }

    /** The answers of a request for portal.jsp on this machine, in the given session, from the sample warehouse. */
    private static Map<String, Answer> portalRequest(HttpSession session) {
        Map<String, Answer> req = new HashMap<>();
        req.put("getSession", a -> session);
        req.put("getCookies", a -> new Cookie[] {new Cookie("com.ralnoro.hrv.warehouse", "hrv")});
        req.put("getRequestURI", a -> "/Jsp/portal.jsp");
        req.put("getServerName", a -> "localhost");
        req.put("getScheme", a -> "http");
        req.put("getServerPort", a -> 8080);
        return req;
    }

    @Test
    void portalLogInOpensTheEntryFrameset() throws Exception {
        ServletContext context = (ServletContext) proxy(ServletContext.class, Collections.singletonMap(
                "getRealPath", a -> new File("src/main/webapp" + a[0]).getPath()));
        HrvInfo.setGlobalValue("application", context);
        HrvInfo.setGlobalValue("productVirtualPath", "");
        OldVisMsg.allMsgL = null; // read the link map through the context
        // The cached link map is dropped as well, so it too is rebuilt through the new context.
        HrvInfo.removeGlobalValue("namedlist.htmllinkmap");

        HttpSession session = SampleFiles.session();
        Map<String, Answer> req = portalRequest(session);
        // This request answers `getParameterNames` with an empty enumeration instead of the
        // proxy's null default.
        req.put("getParameterNames", a -> Collections.emptyEnumeration());
        HttpServletRequest request = (HttpServletRequest) proxy(HttpServletRequest.class, req);
        Map<String, String> headers = new HashMap<>();
        // The response only records `setHeader` calls; the redirect target is then read from
        // "Location".
        HttpServletResponse response = (HttpServletResponse) proxy(HttpServletResponse.class,
                Collections.singletonMap("setHeader", a -> headers.put((String) a[0], (String) a[1])));

        HrvInfo.portalLogIn(request, response, "user");
        assertTrue(HrvInfo.isLoggedIn(session));
        assertEquals("http://localhost:8080/Jsp/hrvmain.jsp", headers.get("Location"));

        // The menu key and highlight are set before `write`, and they show up in the banner and
        // left-menu frame URLs checked below.
        HrvJspStructure frames = new HrvJspStructure(session, "HOME");
        frames.leftMenuKey = "mainmenu";
        frames.mainMenuHilite = "home";
        StringWriter html = new StringWriter();
        frames.write(new PrintWriter(html, true), request);
        assertTrue(html.toString().contains("SRC=\"../Jsp/HRVBanner.jsp?MAINHILITE=home&UTILHILITE=&LEFTMENU=YES&PREFIX=HOME\""), html.toString());
        assertTrue(html.toString().contains("src=\"../Jsp/leftmenu.jsp?MENU=mainmenu&EXPAND=1&HILITE=\""), html.toString());
        assertTrue(html.toString().contains("NAME=\"HRVContent\" src=\"../Jsp/home.jsp\""), html.toString());

        String banner = MenuSystem.getInstance(session).toHtml("bannernav", "home");
        assertTrue(banner.contains("href=\"../Jsp/explorer.jsp?type=tables\"") && banner.contains(">Tables</a>"), banner);
        String left = MenuSystem.getInstance(session).toHtml("mainmenu");
        // The plain user's left menu offers "Change password" but not "Users".
        assertTrue(left.contains(">Change password</a>") && !left.contains(">Users</a>"), left);
    }

    @Test
    void portalLogInOfAUserLoggedInElsewhereLeadsToTheLoginPage() throws Exception {
        HrvInfo.setGlobalValue("application", proxy(ServletContext.class, Collections.singletonMap(
                "getRealPath", a -> new File("src/main/webapp" + a[0]).getPath())));
        HrvInfo.setGlobalValue("productVirtualPath", "");
        OldVisMsg.allMsgL = null;
        HrvInfo.removeGlobalValue("namedlist.htmllinkmap");
        // Logging the user in from another session first means the portal log-in meets an active
        // session. It sends the browser to `login.jsp` and leaves this session logged out.
        HrvInfo.logIn(SampleFiles.session(), "hrv", "user", "user");

        HttpSession session = SampleFiles.session();
        Map<String, Answer> req = portalRequest(session);
        Map<String, String> headers = new HashMap<>();
        HrvInfo.portalLogIn((HttpServletRequest) proxy(HttpServletRequest.class, req),
                (HttpServletResponse) proxy(HttpServletResponse.class,
                        Collections.singletonMap("setHeader", a -> headers.put((String) a[0], (String) a[1]))), "user");
        assertFalse(HrvInfo.isLoggedIn(session));
        assertEquals("http://localhost:8080/Jsp/login.jsp", headers.get("Location"));
    }

    @Test
    void logInWithCodesThatInheritEachOther() throws Exception {
        // In the rewritten code list, PUBLIC inherits STAFF and STAFF inherits PUBLIC. The log-in
        // must still finish, and the user's codes must include STAFF.
        java.nio.file.Files.write(java.nio.file.Paths.get("sample/sec/Seccode.xml"), ("<code_list><code actual=\"ALL\">SYSADM</code>"
                + "<code actual=\"PUBLIC\" inherit=\"STAFF\">PUBLIC</code><code inherit=\"PUBLIC\">STAFF</code></code_list>").getBytes());
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        assertTrue(HrvInfo.isLoggedIn(session));
        assertTrue(HrvInfo.getCodeBean(session).getSecurityCodes().contains("STAFF"));
    }

    /** An autocall path lets the login reach %secsetup; the subset's table STAFF is the data set EMPMAST. */
    @Test
    void logInWithASecuritySubsetNamesTheDataSetOfItsPublicTable() throws Exception {
        java.nio.file.Path wh = java.nio.file.Paths.get("sample/whlocs/hrv.xml");
        // The warehouse's empty `autocall` attribute is given the sample Build folder.
        java.nio.file.Files.writeString(wh, java.nio.file.Files.readString(wh).replace("autocall=\"\"", "autocall=\"sample/wh/Build\""));
        java.nio.file.Path user = java.nio.file.Paths.get("sample/sec/Users/user.xml");
        // Adds the `subset` attribute to the user element so the log-in applies subset SP000001.
        java.nio.file.Files.writeString(user, java.nio.file.Files.readString(user).replace("<user ", "<user subset=\"SP000001\" "));
        java.nio.file.Files.createDirectories(java.nio.file.Paths.get("sample/wh/Spec/Secsubsets"));
        java.nio.file.Files.writeString(java.nio.file.Paths.get("sample/wh/Spec/Secsubsets/sp000001.xml"),
                "<secsubset table=\"STAFF\" tableloc=\"1\">SP000001</secsubset>");
        java.nio.file.Files.writeString(java.nio.file.Paths.get("sample/wh/Spec/Tables/staff.xml"),
                "<table datasetname=\"EMPMAST\" desc=\"Staff\" tbltype=\"HRV\">STAFF</table>");
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            String log = ci.getLog();
            // The host connection log must name the data set EMPMAST from the public data library.
            assertTrue(log.contains("baseds=pubdata.EMPMAST"), log);
        } finally {
            ci.stop();
        }
    }

    @Test
    void theFramesetIsWrittenWithoutALogoutTimeOrLifespanSetting() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        // With "lifespan" removed, the expected refresh delay is whatever `getLifeSpan()` then
        // returns, times 60.
        HrvInfo.removeConfigValue("lifespan");
        StringWriter html = new StringWriter();
        new HrvJspStructure(session, "HOME").write(new PrintWriter(html, true),
                (HttpServletRequest) proxy(HttpServletRequest.class, Collections.singletonMap("getParameterNames", a -> Collections.emptyEnumeration())));
        assertTrue(html.toString().contains("<meta http-equiv=\"refresh\" content=\"" + HrvInfo.getLifeSpan() * 60 + "; url=../Jsp/exitHRV.jsp\">"), html.toString());
        assertTrue(html.toString().contains("NAME=\"HRVContent\""), html.toString());
    }

    /**
     * `args` is the raw argument array of the proxied call, which is null for a method without
     * parameters.
     */
    interface Answer {
        Object answer(Object[] args);
    }

    /**
     * Answers are matched by method name alone, so overloads share one answer. An unanswered
     * method returns `FALSE` for `boolean`, 0 for `int` and null otherwise, so a method with any
     * other primitive return type must be answered.
     */
    static Object proxy(Class<?> type, Map<String, Answer> answers) {
        return Proxy.newProxyInstance(LoginTest.class.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            Answer answer = answers.get(m.getName());
            if (answer != null) return answer.answer(a);
            return m.getReturnType() == boolean.class ? Boolean.FALSE : m.getReturnType() == int.class ? 0 : null;
        });
    }
}
