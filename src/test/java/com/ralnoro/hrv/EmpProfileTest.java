package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The employee profile finds employees by a search value, steps to the next one and shows its section items; a search that finds nobody shows no record and no photo. */
@ExtendWith(SampleFiles.class)
class EmpProfileTest {

    @Test
    void searchesAndStepsToTheNextEmployee() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            EmpProfile eep = EmpProfile.getInstance(session);
            assertEquals(25, eep.getRecordCount());
            assertEquals("../Images/photos/blank.gif", eep.getPhoto()); // 1001 has a photo entry
            assertEquals(2, eep.applyWhere("upcase(NAME) contains \"RO\""));
            assertEquals("1013", eep.getEmployeeId());
            assertEquals("Record 1 of 2", eep.getStatusMsg());

            assertEquals(2, eep.nextRecord());
            assertEquals("1014", eep.getEmployeeId());
            assertFalse(eep.hasNext());
            assertEquals(EmpProfile.AT_LAST_REC, eep.nextRecord());
            NamedList job = eep.getItems("eepjob");
            assertEquals("Nathan Brooks", ((NamedList) job.getValue("Name")).getValue("VALUE"));
            assertEquals("Database Admin", ((NamedList) job.getValue("Job Title")).getValue("VALUE"));

            assertEquals(0, eep.applyWhere("upcase(NAME) contains \"QQZZ\""));
            assertEquals("No records", eep.getStatusMsg());
            assertEquals("", eep.getPhoto());
            assertEquals(0, eep.setUrlWhere("ID eq \"1002_DIRRPT\"")); // org chart detail of a "Direct reports" box
            assertEquals("No records", eep.getStatusMsg());

            // a search with "or" stays inside the URL where clause (here: department IT)
            assertEquals(7, eep.setUrlWhere("DEPT eq \"IT\""));
            assertEquals(2, eep.applyWhere("JOB eq \"Recruiter\" or JOB eq \"Developer\""));
        } finally {
            ci.stop();
        }
    }
}
