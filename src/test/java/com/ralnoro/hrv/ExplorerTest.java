/*
 * Each test logs in the plain user and takes the session's `ExplorerCustomize`. It sets the view
 * (by type and topic, or "mine"), the topic and the location, then reads `getItems`. The `has`
 * helper sets the type and reports, key by key, whether the listing holds that key. The tests
 * cover filtering by type, topic and location and the shape of the subject tree. They also cover
 * adding to and clearing the user's own list, which is written to `sample/sec/Users/user.xml`, and
 * a KPI whose spec has no current value.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The explorer lists the items of a type at a location, narrowed by topic and by the subject tree. Items
 * added to my explorer list show in "mine" and are written to my user file; removed ones go.
 */
@ExtendWith(SampleFiles.class)
class ExplorerTest {

    private HttpSession session;
    private ExplorerCustomize explorer;

    @BeforeEach
    void start() throws Exception {
        session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        explorer = ExplorerCustomize.getInstance(session);
    }

    @Test
    void listsItemsByTypeTopicAndSubject() throws Exception {
        explorer.setShowTypeTopic();
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PUBLIC_LOC);
        // Results read one boolean per key in order: under type "table" EMPMAST is listed, while
        // the MDDB key EMPMDDB is not.
        assertEquals("[true, false]", has(explorer, "table", "EMPMAST", "EMPMDDB"));
        assertEquals("[true, false]", has(explorer, "mddb", "EMPMDDB", "EMPMAST"));
        assertEquals("[true]", has(explorer, "report", "RP000001"));
        assertEquals("[true]", has(explorer, "analysis", "FP000001"));
        assertEquals("[true]", has(explorer, "kpi", "KPI00001"));

        // Topic TC000001 keeps the analysis and drops the report; topic "OTHER" gives the opposite
        // result for these two items.
        explorer.setTopic("TC000001");
        assertEquals("[true]", has(explorer, "analysis", "FP000001"));
        assertEquals("[false]", has(explorer, "report", "RP000001"));
        explorer.setTopic("OTHER");
        assertEquals("[false]", has(explorer, "analysis", "FP000001"));
        assertEquals("[true]", has(explorer, "report", "RP000001"));
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PRIVATE_LOC);
        // At the private location the user's own report RP000002 is listed, and the public
        // RP000001 is not.
        assertEquals("[true, false]", has(explorer, "report", "RP000002", "RP000001"));

        ItemTreeBean tree = new ItemTreeBean(session);
        List subject = new ArrayList();
        for (Iterator it = tree.getChildSubjects("SB000001").iterator(); it.hasNext();) {
            TreeElement element = (TreeElement) it.next();
            subject.add(element.type + " " + element.key);
        }
        assertTrue(subject.contains("Report RP000001"), subject.toString());
        // The first element of the subject tree has key "-1", and SB000001 is its first child.
        TreeElement root = (TreeElement) tree.getSubjectTree().iterator().next();
        assertEquals("-1", root.key);
        assertEquals("SB000001", ((TreeElement) root.subElement.iterator().next()).key);
    }

    @Test
    void addsAndRemovesMyItems() throws Exception {
        explorer.setShowMine();
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PUBLIC_LOC);
        explorer.setType("report");
        assertEquals(0, explorer.getItems().length());

        // The key is passed in lower case, yet it is listed and looked up as "RP000001".
        explorer.updateItems(new String[] {"rp000001"});
        assertEquals("Headcount report", explorer.getItems().getValue("RP000001"));
        String userFile = new String(Files.readAllBytes(Paths.get("sample/sec/Users/user.xml")), "UTF-8");
        // Whitespace is stripped before matching so the check does not depend on the file's
        // layout; that is why the attribute shows as "itemexpired".
        assertTrue(userFile.replaceAll("\\s", "").contains("<hrv_report_1><itemexpired=\"N\">RP000001</item></hrv_report_1>"), userFile);

        // A null array empties the list, and the key also disappears from the user file.
        explorer.updateItems((String[]) null);
        assertEquals(0, explorer.getItems().length());
        userFile = new String(Files.readAllBytes(Paths.get("sample/sec/Users/user.xml")), "UTF-8");
        assertFalse(userFile.contains("RP000001"), userFile);
    }

    @Test
    void listsAKpiThatHasNoValueYet() throws Exception {
        Path kpi = Paths.get("sample/wh/Spec/KPIs/kpi00002.xml");
        // Removes the `currentValue="."` attribute from the KPI00002 spec so it has no value at
        // all; it must still be listed next to KPI00001.
        Files.write(kpi, new String(Files.readAllBytes(kpi), "UTF-8").replace(" currentValue=\".\"", "").getBytes("UTF-8"));
        explorer.setShowTypeTopic();
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PUBLIC_LOC);
        assertEquals("[true, true]", has(explorer, "kpi", "KPI00001", "KPI00002"));
    }

    /** Whether the explorer lists each of the keys for the type. */
    private static String has(ExplorerCustomize explorer, String type, String... keys) throws Exception {
        explorer.setType(type);
        NamedList items = explorer.getItems();
        List listed = new ArrayList();
        // `indexOfName` gives a negative index for an absent key, so each entry is true only when
        // the key is listed.
        for (int i = 0; i < keys.length; i++) listed.add(items.indexOfName(keys[i]) >= 0);
        return listed.toString();
    }
}
