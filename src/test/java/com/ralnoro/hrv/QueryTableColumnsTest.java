package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.query.HRVQuery;
import com.ralnoro.query.datasources.HRVDataSource;
import com.ralnoro.query.datasources.WhereClauseBuilder;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** Job 14: a statistic column of a saved query table gets its order and label (openTable.jsp shows the ordered columns). */
@ExtendWith(SampleFiles.class)
class QueryTableColumnsTest {

    private HttpSession session;
    private ConnectionInterface ci;

    @BeforeEach
    void start() throws Exception {
        session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ci = ConnectionInterface.getInstance(session);
    }

    @AfterEach
    void end() throws Exception {
        ci.stop();
    }

    @Test
    void aStatisticColumnIsPersistedInItsPlace() throws Exception {
        HRVQuery query = WhereClauseBuilder.getInstance(session, "query.jsp", "pubdata.EMPMAST", null).getQuery();
        query.setWorkingTableBean(new TableBean(session));
        query.setSQL("SELECT DEPT, SUM(SALARY) AS TOTAL FROM pubdata.EMPMAST GROUP BY DEPT");
        TableBean table = ((HRVDataSource) query.getDataSource()).getTableBeanFromQuery(query);
        table.write();
        String key = table.copyItem(table.getMetaLocation());
        TableBean saved = new TableBean(session);
        saved.setMetaKey(key);
        saved.setColumnKey("TOTAL");
        assertEquals("2", saved.getColumnAttributeValue("order"));
        assertEquals("SUM(SALARY)", saved.getColumnAttributeValue("desc"));
    }
}
