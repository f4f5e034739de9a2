package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Job 7: items added to my explorer list show in "mine" and are written to my user file; removed ones go. */
@ExtendWith(SampleFiles.class)
class CustomizeListTest {

    @Test
    void addsAndRemovesMyItems() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        ExplorerCustomize explorer = ExplorerCustomize.getInstance(session);
        explorer.setShowMine();
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PUBLIC_LOC);
        explorer.setType("report");
        assertEquals(0, explorer.getItems().length());

        explorer.updateItems(new String[] {"rp000001"});
        assertEquals("Headcount report", explorer.getItems().getValue("RP000001"));
        String userFile = new String(Files.readAllBytes(Paths.get("sample/sec/Users/user.xml")), "UTF-8");
        assertTrue(userFile.replaceAll("\\s", "").contains("<hrv_report_1><itemexpired=\"N\">RP000001</item></hrv_report_1>"), userFile);

        explorer.updateItems((String[]) null);
        assertEquals(0, explorer.getItems().length());
        userFile = new String(Files.readAllBytes(Paths.get("sample/sec/Users/user.xml")), "UTF-8");
        assertFalse(userFile.contains("RP000001"), userFile);
    }
}
