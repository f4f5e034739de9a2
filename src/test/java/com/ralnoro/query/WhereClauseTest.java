package com.ralnoro.query;

import com.ralnoro.hrv.ConnectionInterface;
import com.ralnoro.hrv.HrvInfo;
import com.ralnoro.query.datasources.WhereClauseBuilder;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class WhereClauseTest {
    @Test
    void scratch() throws Exception {
        HrvInfo.getBatchInstance("src/main/webapp", "/hrv", null, "admin");
        HttpSession session = new com.ralnoro.hrv.BatchSession();
        session.setAttribute("locale", java.util.Locale.US);
        session.setAttribute("browserType", "Unknown");
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            WhereClauseBuilder wcb = WhereClauseBuilder.getInstance(session, "", "pubdata.EMPMAST", null);
            HRVQuery q = wcb.getQuery();
            System.out.println("MSG1: " + q.getMessageHandler().getOneBigMessage());
            System.out.println("SQL1: " + q.getSql());
            String[] sqls = {
              "SELECT ID, NAME AS 'Full Name'n, SALARY*12 AS yearly LABEL='Year''s pay' FORMAT=DOLLAR14.2 FROM pubdata.EMPMAST WHERE NAME = 'O''Brien' OR NAME = \"Smith\"",
              "SELECT DEPT, COUNT(*) AS n, SUM(SALARY) AS total FROM pubdata.EMPMAST GROUP BY DEPT HAVING COUNT(*) > 1 ORDER BY total DESC",
              "select distinct upcase(name), substr(job, 1, 3) from pubdata.EMPMAST where salary - 100 - 50 > 0 and not (dept = 'IT' or dept = 'HR')",
              "SELECT ID FROM pubdata.EMPMAST WHERE ID IN (SELECT MGRID FROM pubdata.EMPMAST) AND LEFT(PUT(SALARY, DOLLAR12.2)) ^= '$1.00'",
              "SELECT ID FROM pubdata.EMPMAST WHERE (SALARY > 5",
              "SELECT ID FROM pubdata.NOSUCH",
              "SELECT ID FROM pubdata.EMPMAST e WHERE e.SALARY GE 100 & e.DEPT NE 'X' | HIREDATE < today()",
              "SELECT e.ID FROM pubdata.EMPMAST AS e WHERE e.SALARY > 100 AND x.y = 1",
              "SELECT ID FROM pubdata.EMPMAST WHERE NAME || 'x' = 'ax' AND DEPT ^= 'IT'",
            };
            for (int i = 0; i < sqls.length; i++) {
              q.getMessageHandler().removeAllMessages();
              q.setSQL(sqls[i]);
              System.out.println("IN : " + sqls[i]);
              System.out.println("OUT: " + q.getSql() + "  parsable=" + q.isParsable());
              System.out.println("MSG: " + q.getMessageHandler().getOneBigMessage());
            }
        } finally {
            ci.stop();
            HrvInfo.removeUser("admin");
        }
    }
}
