/*
 * Logs in as the sample user and checks preferences. The options form shows the defaults, a save
 * through HrvOptions is read back by OptionBean, and reset or a null value brings the defaults
 * back. A save also works on a fresh HrvOptions whose form was never rendered. The site options
 * refuse a plain user's change with InsufficientSecurityException. Posted forms are faked by a
 * proxy that answers every call with the map value of its first argument.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** HrvOptions shows, saves and resets a user's preferences (OptionBean reads them). */
@ExtendWith(SampleFiles.class)
class PreferencesTest {

    @Test
    void savesAndResetsMyPreferences() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        HrvOptions options = new HrvOptions(session);

        String form = options.toHtml("preferences.jsp", "optform");
        // Defaults before any change: menu width 200, with EXPTABLES offered among the entry
        // window choices.
        assertTrue(form.contains("name=\"menu_width\"") && form.contains("value=\"200\""), form);
        assertTrue(form.contains("value=\"EXPTABLES\""), form);

        Map<String, String> params = new HashMap<>();
        params.put("entry_window", "EXPTABLES");
        params.put("menu_width", "150");
        // Every call to this proxy returns the map entry for its first argument, cast to String,
        // whatever method is called.
        options.save((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> params.get((String) a[0])));
        // The session's OptionBean must serve what save stored.
        OptionBean option = OptionBean.getInstance(session);
        assertEquals("EXPTABLES", option.getOption("entry_window"));
        assertEquals("150", option.getOption("menu_width"));

        // The bean fetched before the reset already answers the defaults HOME and 200, so reset
        // takes effect on it.
        options.reset();
        assertEquals("HOME", option.getOption("entry_window"));
        assertEquals("200", option.getOption("menu_width"));
    }

    @Test
    void aNullOptionDropsMyOwnValue() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        OptionBean option = OptionBean.getInstance(session);
        option.setOption("menu_width", "150");
        // Null removes the user's own value instead of storing null, so the default 200 shows
        // through again.
        option.setOption("menu_width", null);
        assertEquals("200", option.getOption("menu_width"));
    }

    @Test
    void savesAChangeOfAFormNotShownInThisSession() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        Map<String, String> params = new HashMap<>();
        params.put("entry_window", "HOME");
        params.put("menu_width", "150");
        // No toHtml call comes first: save must work even though the form was never rendered in
        // this session.
        new HrvOptions(session).save((HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> params.get((String) a[0])));
        assertEquals("150", OptionBean.getInstance(session).getOption("menu_width"));
    }

    @Test
    void theSiteOptionsRefuseMyChange() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        OptionApplBean site = new OptionApplBean(session);
        // A plain user changing a site option gets InsufficientSecurityException.
        assertThrows(InsufficientSecurityException.class, () -> site.setAttributeValue("desc", "Mine"));
    }
}
