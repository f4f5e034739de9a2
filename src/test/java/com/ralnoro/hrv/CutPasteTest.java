/*
 * Each paste goes through the `paste` helper: it stores a `Clipboard` for RP000001 under the
 * session value "clipboard`", then has a `PasteBean` paste onto target key "-3" at location "2".
 * The first test checks that an admin's cut lands in the private store under subject "-3" and
 * leaves subject SB000001. It also checks that the same cut by the plain user throws and writes no
 * private file. The second test writes three copy descriptions, then asks `makeDesc` for the name
 * of a new copy.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * An item cut from a public subject and pasted into the private root moves there whole; a user, who may
 * not change public items, cannot move one.
 */
@ExtendWith(SampleFiles.class)
class CutPasteTest {

    @Test
    void cutFromPublicPastesIntoPrivate() throws Exception {
        HttpSession admin = SampleFiles.session();
        HrvInfo.logIn(admin, "hrv", "admin", "admin");
        paste(admin, "Cut");
        ReportBean report = new ReportBean(admin);
        // Reads the report back from the private location; its subject "-3" is the key the paste
        // targeted.
        report.setMetaLocation(MetaBean.PRIVATE_LOC);
        report.setMetaKey("RP000001");
        assertEquals("-3", report.getAttributeValue("subject"));
        assertEquals("PRCRPRT", report.getAttributeValue("subtype"));
        ItemTreeBean tree = new ItemTreeBean(admin);
        // The report must no longer be a child of the public subject it was cut from.
        for (Iterator it = tree.getChildSubjects("SB000001").iterator(); it.hasNext();)
            assertFalse(((TreeElement) it.next()).key.equals("RP000001"));
        // Switches the tree to the private store so that `getChildSubjects("-3")` lists private
        // items.
        tree.setPublicOrPrivate(MetaBean.PRIVATE_LOC);
        boolean inPrivateRoot = false;
        for (Iterator it = tree.getChildSubjects("-3").iterator(); it.hasNext();)
            inPrivateRoot |= ((TreeElement) it.next()).key.equals("RP000001");
        assertTrue(inPrivateRoot);

        HttpSession user = SampleFiles.session();
        HrvInfo.logIn(user, "hrv", "user", "user");
        assertThrows(InsufficientSecurityException.class, () -> paste(user, "Cut"));
        // The refused paste must leave no report file in the user's private folder.
        assertFalse(Files.exists(Paths.get("sample/wh/Userdata/user/Spec/Reports/rp000001.xml")));
    }

    @Test
    void numbersACopyPastTheCopiesInUse() throws Exception {
        HttpSession admin = SampleFiles.session();
        HrvInfo.logIn(admin, "hrv", "admin", "admin");
        AnalysisBean analysis = new AnalysisBean(admin);
        String[][] descs = {{"FP000001", "Copy (2) of Heads"}, {"FP000002", "Copy (9) of Heads"}, {"FP000003", "Copy (10) of Heads"}};
        for (int i = 0; i < descs.length; i++) {
            analysis.setMetaKey(descs[i][0]);
            analysis.setAttributeValue("desc", descs[i][1]);
            analysis.write();
        }
        // With copy numbers 2, 9 and 10 already used in the descriptions of FP000001 to FP000003,
        // the expected name for the new key FP000018 is "Copy (8) of Heads".
        assertEquals("Copy (8) of Heads", new PasteBean(admin).makeDesc(analysis, "Heads", "FP000018", "TC000001", "Copy"));
    }

    private static void paste(HttpSession session, String action) throws Exception {
        // The clipboard has to be in the session before `paste()` runs, since the bean is given
        // only the session and the target.
        HrvInfo.setSessionValue(session, "clipboard", new Clipboard(session, "RP000001", "Report", "1", action));
        PasteBean paste = new PasteBean(session);
        paste.setTargetKey("-3");
        paste.setTargetLocation("2");
        paste.paste();
    }
}
