package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 6: the explorer lists the items of a type at a location, narrowed by topic and by the subject tree. */
class ExplorerTest {

    private SampleFiles sample;

    @BeforeEach
    void start() throws Exception {
        sample = new SampleFiles();
        SampleFiles.startProgram();
    }

    @AfterEach
    void end() throws Exception {
        HrvInfo.removeUser("user");
        sample.restore();
    }

    @Test
    void listsItemsByTypeTopicAndSubject() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "user", "user");
        ExplorerCustomize explorer = ExplorerCustomize.getInstance(session);
        explorer.setShowTypeTopic();
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PUBLIC_LOC);
        assertEquals("[EMPMAST]", keys(explorer, "table"));
        assertEquals("[EMPMDDB]", keys(explorer, "mddb"));
        assertEquals("[RP000001]", keys(explorer, "report"));
        assertEquals("[FP000001]", keys(explorer, "analysis"));
        assertEquals("[KPI00001]", keys(explorer, "kpi"));

        explorer.setTopic("TC000001");
        assertEquals("[FP000001]", keys(explorer, "analysis"));
        assertEquals("[]", keys(explorer, "report"));
        explorer.setTopic("OTHER");
        assertEquals("[]", keys(explorer, "analysis"));
        assertEquals("[RP000001]", keys(explorer, "report"));
        explorer.setTopic("ALL");
        explorer.setLocation(MetaBean.PRIVATE_LOC);
        assertEquals("[RP000002]", keys(explorer, "report"));

        ItemTreeBean tree = new ItemTreeBean(session);
        List subject = new ArrayList();
        for (Iterator it = tree.getChildSubjects("SB000001").iterator(); it.hasNext();) {
            TreeElement element = (TreeElement) it.next();
            subject.add(element.type + " " + element.key);
        }
        assertEquals("[Report RP000001]", subject.toString());
        TreeElement root = (TreeElement) tree.getSubjectTree().iterator().next();
        assertEquals("-1", root.key);
        assertEquals("SB000001", ((TreeElement) root.subElement.iterator().next()).key);
    }

    private static String keys(ExplorerCustomize explorer, String type) throws Exception {
        explorer.setType(type);
        NamedList items = explorer.getItems();
        List keys = new ArrayList();
        for (int i = 0; i < items.length(); i++) keys.add(items.getName(i));
        return keys.toString();
    }
}
