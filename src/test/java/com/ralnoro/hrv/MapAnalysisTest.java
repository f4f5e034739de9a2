/*
 * Logs in as admin, walks the levels of a geographic analysis with GeoMetaBean, then edits a temp
 * copy of it through GeoPropertyBean. It checks the saved description and the level-2 display
 * variable by reading the item again with a fresh GeoMetaBean. The connection obtained after login
 * is stopped in a finally block, so a failing assertion still releases it. The request helper
 * fakes a posted form with a dynamic proxy that answers only the two parameter methods from a map.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** GeoMetaBean walks the levels of the sample map analysis; GeoPropertyBean edits its description and a level. */
@ExtendWith(SampleFiles.class)
class MapAnalysisTest {

    @Test
    void walksAndEditsTheLevels() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        // Obtained before the try, so the finally block can stop it whatever fails afterwards.
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            GeoMetaBean geo = new GeoMetaBean(session, "FP000002", MetaBean.PUBLIC_LOC);
            assertEquals("level1", geo.currLevel());
            assertEquals("MAPS.US", geo.getCurrentAttr("map"));
            String next = geo.nextLevel("level1");
            assertEquals("level2", next);
            // Moves to level2 by setting the field directly, so that getCurrentAttr answers for
            // that level.
            geo.currentLevel = next;
            assertEquals("COUNTY", geo.getCurrentAttr("linkvar"));
            assertEquals("level1", geo.prevLevel(next));
            // The first level has no previous level, so prevLevel answers null.
            assertNull(geo.prevLevel("level1"));

            AnalysisBean item = new AnalysisBean(session);
            item.setMetaKey("FP000002");
            // The properties are edited on a temp copy: copyItemToTemp returns its key, and the
            // bean is marked temp and pointed at that key before GeoPropertyBean reads it.
            String temp = item.copyItemToTemp(MetaBean.PUBLIC_LOC);
            item.setTemp(true);
            item.setMetaKey(temp);
            GeoPropertyBean props = new GeoPropertyBean(session, item, "", "FP000002");
            String html = props.toHtml();
            assertTrue(html.contains("value=\"Head count by location (map)\"") && html.contains(">MAPS.COUNTIES"), html);
            // Saving the temp copy must reach FP000002 itself, because a newly built GeoMetaBean
            // reads the new description and dispvar back.
            props.save(request(Map.of("command", new String[] {"SAVE"}, "desc", new String[] {"Head count map"},
                    "level2dispvar", new String[] {"COUNTY"})));
            geo = new GeoMetaBean(session, "FP000002", MetaBean.PUBLIC_LOC);
            assertEquals("Head count map", geo.getDesc());
            geo.currentLevel = "level2";
            assertEquals("COUNTY", geo.getCurrentAttr("dispvar"));
        } finally {
            ci.stop();
        }
    }

    /** A posted form: getParameter and getParameterValues. */
    static HttpServletRequest request(Map<String, String[]> form) {
        // Every call looks up its first argument in the form, and a call with no arguments gets
        // null. getParameterValues returns the whole array, getParameter returns its first entry,
        // and every other method returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(MapAnalysisTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                    String[] v = a == null ? null : form.get((String) a[0]);
                    if (m.getName().equals("getParameterValues")) return v;
                    if (m.getName().equals("getParameter")) return v == null ? null : v[0];
                    return null;
                });
    }
}
