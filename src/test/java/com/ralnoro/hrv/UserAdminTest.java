package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Job 4: the admin adds a user who can then log in, lists and deletes it; adds and deletes a code. */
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

    /** The admin's CodeBean as the admin pages make it. */
    private static CodeBean adminCodeBean(HttpSession session) throws Exception {
        CodeBean cb = new CodeBean(session);
        cb.setWarehouseKey("hrv");
        cb.setUser("admin");
        return cb;
    }

    @Test
    void adminAddsAndDeletesUsersAndCodes() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");

        CodeBean cb = adminCodeBean(session);
        cb.addUser("newbie");
        cb.writeUser();
        UserBean ub = cb.getUserBean();
        ub.setUser("newbie", true);
        ub.setAttributeValue("encryptpw", cb.encrypt("pw1"));
        ub.setAttributeValue("seccode", "PUBLIC");
        cb.writeUser();
        assertTrue(adminCodeBean(session).getUsersSorted("KEY").contains("newbie"));

        HttpSession newbie = SampleFiles.session();
        HrvInfo.logIn(newbie, "hrv", "newbie", "pw1");
        assertTrue(HrvInfo.isLoggedIn(newbie));
        HrvInfo.removeUser("newbie");

        cb = adminCodeBean(session);
        cb.removeUser("newbie");
        assertFalse(Files.exists(Paths.get("sample/sec/Users/newbie.xml")));
        assertFalse(adminCodeBean(session).getUsersSorted("KEY").contains("newbie"));
        assertThrows(InvalidUserException.class, () -> HrvInfo.logIn(SampleFiles.session(), "hrv", "newbie", "pw1"));

        cb.addSecurityCode("HR");
        cb.setAttributeValue("HR", "desc", "Human resources");
        cb.write();
        cb = adminCodeBean(session);
        assertEquals("Human resources", cb.getAttributeValue("HR", "desc"));
        cb.removeSecurityCode("HR");
        cb.write();
        assertFalse(adminCodeBean(session).getCodesSorted("desc").contains("HR"));
    }
}
