package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 10 to 13 on the sample warehouse: page a table, export it, create/refresh/delete one, a prompted table. */
class TablesTest {

    private SampleFiles sample;
    private HttpSession session;
    private ConnectionInterface ci;

    @BeforeEach
    void start() throws Exception {
        sample = new SampleFiles();
        SampleFiles.startProgram();
        session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ci = ConnectionInterface.getInstance(session);
    }

    @AfterEach
    void end() throws Exception {
        ci.stop();
        HrvInfo.removeUser("admin");
        sample.restore();
    }

    @Test
    void createsRefreshesAndDeletesATableOverADataSet() throws Exception {
        TableBean proper = new TableBean(session);
        String key = proper.getNewMetaKey();
        proper.setMetaKey(key);
        TableBean item = new TableBean(session);
        item.setTemp(true);
        item.setMetaKey(item.getNewMetaKey());
        item.setAttributeValue("tbltype", "SAS");
        item.setAttributeValue("desc", "Employee copy");
        item.setAttributeValue("program", "sample/wh/Data/pub/empmast.csv");
        new TablePropertyBean(session, item, proper, "NEW", key).createTable();

        TableBean table = new TableBean(session);
        table.setMetaKey(key);
        table.refreshItem();
        assertEquals(List.of("ID", "NAME", "DEPT", "JOB", "MGRID", "SALARY", "HIREDATE"), table.getColumns());
        table.setColumnKey("HIREDATE");
        assertEquals("D", table.getColumnAttributeValue("type"));
        assertTrue(table.tableExist());

        table.removeItem(true);
        assertFalse(new File("sample/wh/Spec/Tables/" + key.toLowerCase() + ".xml").exists());
        assertFalse(new File("sample/wh/Data/pub/" + key.toLowerCase() + ".csv").exists());
    }
}
