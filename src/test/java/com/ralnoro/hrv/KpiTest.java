package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * Refreshing a KPI gives the last value of its metric in the metric table (or its statistic over the MDDB)
 * and the icon of its range.
 */
@ExtendWith(SampleFiles.class)
class KpiTest {

    @Test
    void showsTheValueAndTheIconOfItsRange() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            KPIBean kpi = refreshed(session, "KPI00001");
            assertEquals("25", kpi.getAttributeValue("currentValue"));
            assertEquals("green_dot.gif", kpi.getAttributeValue("currentIcon"));

            kpi = refreshed(session, "KPI00003");
            assertEquals("12.0%", kpi.getAttributeValue("currentValue"));
            assertEquals("10.0%", kpi.getAttributeValue("range1Value"));
            assertEquals("red_dot.gif", kpi.getAttributeValue("currentIcon"));

            kpi = refreshed(session, "KPI00002"); // over the MDDB: the sum of HEADCOUNT where DEPT=IT
            assertEquals("7", kpi.getAttributeValue("currentValue"));
            assertEquals("green_dot.gif", kpi.getAttributeValue("currentIcon"));
        } finally {
            ci.stop();
        }
    }

    private static KPIBean refreshed(HttpSession session, String key) throws Exception {
        KPIBean kpi = new KPIBean(session);
        kpi.setMetaLocation(MetaBean.PUBLIC_LOC);
        kpi.setMetaKey(key);
        kpi.refreshItem();
        KPIBean saved = new KPIBean(session);
        saved.setMetaLocation(MetaBean.PUBLIC_LOC);
        saved.setMetaKey(key);
        return saved;
    }
}
