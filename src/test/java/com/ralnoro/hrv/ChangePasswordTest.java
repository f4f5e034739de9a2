/*
 * Logs in the sample user and tries `ValidatePassword` on a refused character and on both sides of
 * the length limit. It then writes the encrypted new password through `CodeBean` and shows that
 * the old password no longer logs in while the new one does.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** ValidatePassword rules, CodeBean stores the new password, which then logs in. */
@ExtendWith(SampleFiles.class)
class ChangePasswordTest {

    @Test
    void changedPasswordLogsIn() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");

        ValidatePassword bad = new ValidatePassword(session, "new#pw");
        assertFalse(bad.isValid());
        // The error text ends with the refused characters, each followed by a space, here "# ".
        assertTrue(bad.getErrorMessages().endsWith(": # "), bad.getErrorMessages());
        assertTrue(new ValidatePassword(session, "newpw1").isValid());
        // the stored form keeps 18 characters, so a longer password is refused
        ValidatePassword tooLong = new ValidatePassword(session, "correcthorsebattery");
        assertFalse(tooLong.isValid());
        assertTrue(tooLong.getErrorMessages().endsWith(": 18"), tooLong.getErrorMessages());
        // "correcthorsebattery" has 19 letters and "correcthorsebatter" has 18, so these two
        // asserts pin the limit exactly at 18.
        assertTrue(new ValidatePassword(session, "correcthorsebatter").isValid());

        CodeBean cb = HrvInfo.getCodeBean(session);
        cb.setUserAttributeValue("encryptpw", cb.encrypt("newpw1"));
        cb.writeUser();
        // Drops the logged-in "user" so the following log-ins do not meet the one-session rule
        // that `LoginTest` shows throwing `UserAlreadyLoggedInException`.
        HrvInfo.removeUser("user");

        HttpSession old = SampleFiles.session();
        HrvInfo.logIn(old, "hrv", "user", "user");
        assertFalse(HrvInfo.isLoggedIn(old));
        HttpSession again = SampleFiles.session();
        HrvInfo.logIn(again, "hrv", "user", "newpw1");
        assertTrue(HrvInfo.isLoggedIn(again));
    }
}
