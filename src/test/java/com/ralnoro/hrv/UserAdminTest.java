/*
 * Drives the admin beans against the sample files that SampleFiles provides, then checks each
 * result both on disk under sample/sec/Users and through a freshly built CodeBean's listings. Each
 * test first logs a session in through HrvInfo.logIn, because the beans are built from that
 * session's warehouse and user. start and end both call HrvInfo.removeUser for newbie, so no test
 * depends on what another left under that name. A PageWriter stored as the session's jspOut
 * attribute catches what AuxItem writes, so its prompts and messages can be checked as text.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The admin adds a user who can then log in, lists and deletes it; adds and deletes a code. Another user is
 * refused; an empty name is answered with AuxItem.noCode and nothing is written.
 */
@ExtendWith(SampleFiles.class)
class UserAdminTest {

    @BeforeEach
    void start() throws Exception {
        HrvInfo.removeUser("newbie");
    }

    @AfterEach
    void end() throws Exception {
        HrvInfo.removeUser("newbie");
    }

    /** The logged-in user's CodeBean as the admin pages make it. */
    private static CodeBean pageCodeBean(HttpSession session) throws Exception {
        // Built anew for each check, so an assertion reads what writeUser, write or removeUser
        // left behind rather than the state held by the bean that made the change.
        CodeBean cb = new CodeBean(session);
        cb.setWarehouseKey(HrvInfo.getWarehouse(session));
        cb.setUser(HrvInfo.getUser(session));
        return cb;
    }

    @Test
    void adminAddsAndDeletesUsersAndCodes() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");

        CodeBean cb = pageCodeBean(session);
        cb.addUser("newbie");
        // The user is written once bare and again after its UserBean gets a password and a
        // security code.
        cb.writeUser();
        UserBean ub = cb.getUserBean();
        ub.setUser("newbie", cb.isAdmin());
        // The password is stored as cb.encrypt of pw1, which the newbie login below then gives in
        // plain.
        ub.setAttributeValue("encryptpw", cb.encrypt("pw1"));
        ub.setAttributeValue("seccode", "PUBLIC");
        cb.writeUser();
        assertTrue(pageCodeBean(session).getUsersSorted("KEY").contains("newbie"));

        HttpSession newbie = SampleFiles.session();
        HrvInfo.logIn(newbie, "hrv", "newbie", "pw1");
        assertTrue(HrvInfo.isLoggedIn(newbie));
        HrvInfo.removeUser("newbie");

        cb = pageCodeBean(session);
        cb.removeUser("newbie");
        // Removal deletes the user's XML file, drops the name from the sorted list and makes a
        // further login throw InvalidUserException.
        assertFalse(Files.exists(Paths.get("sample/sec/Users/newbie.xml")));
        assertFalse(pageCodeBean(session).getUsersSorted("KEY").contains("newbie"));
        assertThrows(InvalidUserException.class, () -> HrvInfo.logIn(SampleFiles.session(), "hrv", "newbie", "pw1"));

        cb.addSecurityCode("HR");
        cb.setAttributeValue("HR", "desc", "Human resources");
        cb.write();
        cb = pageCodeBean(session);
        // Reread through a new bean, so the description must have been kept by write.
        assertEquals("Human resources", cb.getAttributeValue("HR", "desc"));
        cb.removeSecurityCode("HR");
        cb.write();
        assertFalse(pageCodeBean(session).getCodesSorted("desc").contains("HR"));
    }

    @Test
    void nonAdminIsRefused() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        // Snapshot taken before the refused calls, so the byte comparison below shows the refused
        // removeUser left admin.xml unchanged.
        byte[] admin = Files.readAllBytes(Paths.get("sample/sec/Users/admin.xml"));

        // the pages refuse every command when the user's own CodeBean is not admin; the beans refuse too
        CodeBean cb = pageCodeBean(session);
        assertFalse(cb.isAdmin());
        assertThrows(InsufficientSecurityException.class, () -> cb.addUser("newbie"));
        assertThrows(InsufficientSecurityException.class, () -> cb.removeUser("admin"));
        assertFalse(Files.exists(Paths.get("sample/sec/Users/newbie.xml")));
        assertArrayEquals(admin, Files.readAllBytes(Paths.get("sample/sec/Users/admin.xml")));
    }

    @Test
    void emptyNameWritesNothing() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        MddbViewerTest.PageWriter out = new MddbViewerTest.PageWriter();
        session.setAttribute("jspOut", out);
        assertTrue(pageCodeBean(session).isAdmin());
        AuxItem aux = new AuxItem();
        aux.setAttrNuemonic("UserAttr_");
        aux.setKeyAttrName(session, "USER");

        // an empty USER or CODE on save: the pages answer with noCode, write nothing and list
        aux.noCode();
        assertTrue(out.text.toString().contains("No code was given."), out.text.toString());
        // An empty name would have given a file named only .xml.
        assertFalse(Files.exists(Paths.get("sample/sec/Users/.xml")));
        // The list is still exactly the two sample users, in this order.
        assertEquals(Arrays.asList("admin", "user"), pageCodeBean(session).getUsersSorted("KEY"));
    }

    @Test
    void updatePromptPostsAnUpdate() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        MddbViewerTest.PageWriter out = new MddbViewerTest.PageWriter();
        session.setAttribute("jspOut", out);
        AuxItem aux = new AuxItem();
        aux.setAttrNuemonic("UserAttr_");
        aux.setKeyAttrName(session, "USER");
        aux.setTargetJSP("userlist.jsp");

        // userlistc.jsp saves on COMMAND=UPDATE with the USER field and keeps what no field names
        aux.updateItemPrompt("user");
        String page = out.text.toString();
        // Both hidden form fields must appear in the one page written.
        assertTrue(page.contains("name=\"COMMAND\" value=\"UPDATE\"") && page.contains("name=\"USER\" value=\"user\""), page);
    }
}
