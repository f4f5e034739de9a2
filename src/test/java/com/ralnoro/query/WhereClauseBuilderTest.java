/*
 * Checks that HRVQuery, reached through a WhereClauseBuilder for pubdata.EMPMAST, parses SQL text,
 * writes it back in normalized form and reports what it cannot parse. Each test gets a session
 * logged in as admin and a builder whose starting filter is DEPT = 'IT', and the session's
 * connection is stopped after each test. Each test drives the query through setSQL, then checks
 * getSql, isParsable, the message handler, the persisted item list, the table count or the
 * builder's where string.
 */
package com.ralnoro.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.hrv.ConnectionInterface;
import com.ralnoro.hrv.HrvInfo;
import com.ralnoro.hrv.SampleFiles;
import com.ralnoro.query.datasources.WhereClauseBuilder;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The query and filter builder parses SQL over the sample table into the model and generates SQL back. */
@ExtendWith(SampleFiles.class)
class WhereClauseBuilderTest {

    private HttpSession session;
    private WhereClauseBuilder builder;

    @BeforeEach
    void logIn() throws Exception {
        session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        builder = WhereClauseBuilder.getInstance(session, "", "pubdata.EMPMAST", "DEPT = 'IT'");
    }

    @AfterEach
    void logOff() throws Exception {
        ConnectionInterface.getInstance(session).stop();
    }

    @Test
    void parsesASelectWithAWhereClauseAndGeneratesItsSql() {
        HRVQuery query = builder.getQuery();
        // Before any setSQL the query selects the EMPMAST columns, with their formats, under the
        // starting filter.
        assertEquals("SELECT ID, NAME, DEPT, JOB, MGRID, SALARY FORMAT=DOLLAR12.2, HIREDATE FORMAT=DATE9. "
            + "FROM pubdata.EMPMAST WHERE DEPT = 'IT'", query.getSql());

        query.setSQL("select ID, NAME, SALARY from pubdata.EMPMAST where DEPT = 'IT' and SALARY > 100000 order by NAME desc");
        // Keywords come back in upper case; the builder's where string holds just the WHERE part.
        assertEquals("SELECT ID, NAME, SALARY FROM pubdata.EMPMAST WHERE DEPT = 'IT' AND SALARY > 100000 ORDER BY NAME DESC",
            query.getSql());
        assertEquals("DEPT = 'IT' AND SALARY > 100000", builder.getWhereString());
    }

    @Test
    void reportsParseErrorsAndKeepsTheSqlAsWritten() {
        HRVQuery query = builder.getQuery();
        String open = "SELECT ID FROM pubdata.EMPMAST WHERE (SALARY > 5";
        query.setSQL(open);
        assertFalse(query.isParsable());
        // SQL that does not parse is kept exactly as given.
        assertEquals(open, query.getSql());
        // Position 37 counts from 0: the parenthesis is the 38th character of open.
        assertTrue(query.getMessageHandler().getOneBigMessage().contains("The left parenthesis at position 37 is not closed."));

        query.setSQL("SELECT ID FROM pubdata.NOSUCH");
        assertTrue(query.getMessageHandler().getOneBigMessage().contains("There is no table NOSUCH in pubdata."));

        query.setSQL("SELECT ID FROM pubdata.EMPMAST");
        // A later valid statement makes the query parsable again.
        assertTrue(query.isParsable());
    }

    @Test
    void keepsQuotesAndTheGroupingOfAndOrAndOperators() {
        HRVQuery query = builder.getQuery();
        query.setSQL("SELECT ID, SALARY*12 AS yearly LABEL='Year''s pay' FROM pubdata.EMPMAST "
            + "WHERE (NAME = 'O''Brien' OR NAME = \"Smith\") AND NOT (JOB LIKE 'Dir%') OR DEPT IN ('IT', 'HR')");
        // Doubled quotes and double-quoted strings survive, the OR group keeps its parentheses,
        // SALARY*12 gains spaces and NOT (JOB LIKE ...) becomes JOB NOT LIKE.
        assertEquals("SELECT ID, SALARY * 12 AS yearly LABEL='Year''s pay' FROM pubdata.EMPMAST "
            + "WHERE (NAME = 'O''Brien' OR NAME = \"Smith\") AND JOB NOT LIKE 'Dir%' OR DEPT IN ('IT', 'HR')", query.getSql());

        // a - b - c is (a - b) - c; after a || concatenation, | and ^= are still OR and not-equal
        query.setSQL("SELECT ID FROM pubdata.EMPMAST WHERE SALARY - 100 - 50 > 0 AND NAME || 'x' = 'ax' | DEPT ^= 'IT'");
        // The output spells them OR and <>, and the chained subtraction comes back without
        // parentheses.
        assertEquals("SELECT ID FROM pubdata.EMPMAST WHERE SALARY - 100 - 50 > 0 AND NAME || 'x' = 'ax' OR DEPT <> 'IT'",
            query.getSql());
    }

    @Test
    void parsesAJoinWithoutAnOnClause() {
        builder.init("pubdata.EMPHIST");
        HRVQuery query = builder.getQuery();
        query.setSQL("SELECT EMPMAST.ID FROM pubdata.EMPMAST CROSS JOIN pubdata.EMPHIST");
        // The CROSS JOIN needs no ON clause, and both tables are counted.
        assertTrue(query.isParsable(), query.getMessageHandler().getOneBigMessage());
        assertEquals(2, query.getTableCount());
    }

    @Test
    void parsesATableOfTheWarehouseThatWasNotAddedFirst() {
        HRVQuery query = builder.getQuery();
        query.setSQL("SELECT ID, EFFDATE FROM pubdata.EMPHIST");
        // EMPHIST was not given to getInstance, yet the query still resolves it.
        assertTrue(query.isParsable(), query.getMessageHandler().getOneBigMessage());
    }

    @Test
    void aColumnFilteredTwiceGetsOneHiddenItem() {
        HRVQuery query = builder.getQuery();
        query.setSQL("SELECT ID FROM pubdata.EMPMAST WHERE SALARY > 50000 AND SALARY < 100000");
        assertEquals(2, query.getPersistedItemList().size()); // ID, and SALARY once
    }
}
