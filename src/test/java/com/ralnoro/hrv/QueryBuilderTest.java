/*
 * Exercises query building on the sample tables, using the admin session supplied by
 * AdminSessionTest. WhereClauseBuilder creates or extends a where clause, and HRVQuery turns the
 * chosen items, joins, groups and statistics into SQL. save() persists a query as a table item,
 * which TableCtrl then pages through. Saved SQL is checked by reopening it: the tables it needs
 * are initialised on a fresh builder before setSQL parses it back. Validity checks report their
 * errors through the query's message handler.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.query.HRVQuery;
import com.ralnoro.query.datasources.FunctionList;
import com.ralnoro.query.datasources.HRVDataSource;
import com.ralnoro.query.datasources.WhereClauseBuilder;
import com.ralnoro.query.models.DataItemList;
import com.ralnoro.query.models.JspDataItem;
import com.ralnoro.query.models.OrderItem;
import com.ralnoro.query.parser.Tokenizer2;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * A filter built on the sample table narrows its rows; a query table is saved, reopened and shows its rows; a
 * statistic column of a saved query table gets its order and label (openTable.jsp shows the ordered columns).
 */
class QueryBuilderTest extends AdminSessionTest {

    @Test
    void aFilterBuiltOnTheTableNarrowsItsRows() throws Exception {
        // The builder starts from the clause DEPT = 'IT' on pubdata.EMPMAST.
        WhereClauseBuilder builder = WhereClauseBuilder.getInstance(session, "openTable.jsp?WHERE={0}", "pubdata.EMPMAST", "DEPT = 'IT'");
        // Appended text becomes part of the where string exactly as given.
        builder.setWhereString(builder.getWhereString() + " AND SALARY > 90000");
        assertEquals("DEPT = 'IT' AND SALARY > 90000", builder.getWhereString());

        TableCtrl tc = new TableCtrl(session, "1", "EMPMAST");
        tc.setView(tc.getMakeView().create("EMPMAST", "pubdata", true));
        tc.setSubsetWithWhereClause(builder.getWhereString());
        String rows = TablesTest.page(tc, Map.of());
        // Five IT rows in the sample earn more than 90000: Nathan Brooks is among them and Olivia
        // Grant is not.
        assertEquals(5, TablesTest.rows(rows));
        assertTrue(rows.contains(">Nathan Brooks</td>") && !rows.contains(">Olivia Grant</td>"), rows);
    }

    @Test
    void aQueryTableIsSavedReopenedAndShowsItsRows() throws Exception {
        WhereClauseBuilder builder = WhereClauseBuilder.getInstance(session, "query.jsp");
        builder.addTable("pubdata.EMPMAST");
        HRVQuery query = builder.getQuery();
        query.setWorkingTableBean(new TableBean(session));
        DataItemList items = query.getPersistedItemList();
        // Removes items 4 to 6 from the result, leaving ID, NAME, DEPT and JOB, as the saved SQL
        // shows.
        for (int i = 4; i < 7; i++) ((JspDataItem) items.elementAt(i)).deleteResultItem();
        builder.setWhereString("DEPT = 'IT'");
        // Orders by item 1's result, which is NAME in the saved SQL.
        query.addOrderItem(new OrderItem(items.elementAt(1).getResultItem()));
        HRVDataSource ds = (HRVDataSource) query.getDataSource();
        // On failure, the assertion message shows every collected message.
        assertTrue(ds.isValidSql(query), query.getMessageHandler().getOneBigMessage());

        String key = save(query, "IT staff");
        // The new key must appear among the table items.
        assertTrue(new TableBean(session).getItems().contains(key));

        TableBean saved = new TableBean(session);
        saved.setMetaKey(key);
        String sql = saved.getAttributeValue("querysrc");
        assertEquals("SELECT ID, NAME, DEPT, JOB FROM pubdata.EMPMAST WHERE DEPT = 'IT' ORDER BY NAME", sql);
        WhereClauseBuilder reopened = WhereClauseBuilder.getInstance(session, "query.jsp");
        HRVQuery again = reopened.getQuery();
        // The tables the SQL needs are found from its tokens and initialised on the new builder
        // before setSQL reads the SQL back.
        List need = Tokenizer2.getNeededTables(new Tokenizer2(again.getDataSource(), sql, again.getMessageHandler()).getTokens(),
                again, again.getDataSource());
        for (Object name : need) reopened.init((String) name);
        again.setSQL(sql);
        assertEquals("DEPT = 'IT'", again.getWhereString());
        assertEquals(1, again.getOrderItems().size());
        // Round trip: the where clause, the single order item and the full SQL all come back
        // unchanged.
        assertEquals(sql, again.getSql());

        TableCtrl tc = new TableCtrl(session, "1", key);
        tc.setView(tc.getMakeView().create(key, "pubdata", true));
        String rows = TablesTest.page(tc, Map.of());
        // Seven IT employees, ordered by name, so David Chen comes before Yusuf Demir.
        assertEquals(7, TablesTest.rows(rows));
        assertTrue(rows.indexOf(">David Chen</td>") < rows.indexOf(">Yusuf Demir</td>"), rows);
    }

    @Test
    void aJoinedAndGroupedQueryTableIsRefreshedWithItsRows() throws Exception {
        WhereClauseBuilder builder = WhereClauseBuilder.getInstance(session, "query.jsp");
        builder.addTable("pubdata.EMPMAST");
        builder.addTable("pubdata.EMPHIST");
        HRVQuery query = builder.getQuery();
        query.setWorkingTableBean(new TableBean(session));
        DataItemList items = query.getPersistedItemList();
        // Of items 0 to 9 only item 2 stays, which is EMPMAST.DEPT in the SQL; item 10 is the
        // salary item, which the SQL takes from EMPHIST.
        for (int i = 0; i < 10; i++) if (i != 2) ((JspDataItem) items.elementAt(i)).deleteResultItem();
        JspDataItem salary = (JspDataItem) items.elementAt(10);
        FunctionList functions = HRVQuery.getFunctionListForDataItem(query, salary);
        // SUM is picked by name from the functions offered for the item; if none is named SUM, no
        // aggregation is set.
        for (int f = 0; f < functions.size(); f++) if (functions.elementAt(f).getName().equals("SUM")) salary.setAggregation(functions.elementAt(f));
        ((JspDataItem) items.elementAt(2)).group();
        // The tables are joined on ID and grouped by department; the sum column gets the alias
        // SALARY1 and the format DOLLAR12.2.
        assertEquals("SELECT EMPMAST.DEPT, SUM(EMPHIST.SALARY) AS SALARY1 FORMAT=DOLLAR12.2 FROM pubdata.EMPMAST"
                     + " INNER JOIN pubdata.EMPHIST ON EMPMAST.ID = EMPHIST.ID GROUP BY EMPMAST.DEPT", query.getSql());

        String key = save(query, "Salary history by department");
        TableCtrl tc = new TableCtrl(session, "1", key);
        tc.setView(tc.getMakeView().create(key, "pubdata", true));
        String rows = TablesTest.page(tc, Map.of());
        // One row per department, each label before its sum: EXEC with 335,000 and HR with
        // 249,800, and HR's row comes before IT's.
        assertEquals(5, TablesTest.rows(rows));
        assertTrue(rows.indexOf(">EXEC</td>") < rows.indexOf(">$335,000.00</td>")
                   && rows.indexOf(">HR</td>") < rows.indexOf(">$249,800.00</td>")
                   && rows.indexOf(">$249,800.00</td>") < rows.indexOf(">IT</td>"), rows);
    }

    /** Saves the query as query.jsp does: the temp item from the query is copied in place, updated under its key, refreshed. */
    private String save(HRVQuery query, String desc) throws Exception {
        HRVDataSource ds = (HRVDataSource) query.getDataSource();
        // The table item is built from the query, given its description and written while it is
        // still the temp item.
        TableBean table = ds.getTableBeanFromQuery(query);
        table.setAttributeValue("desc", desc);
        table.write();
        // copyItem returns the new key; the temp item is removed only after that, and the bean is
        // switched to the copy as a non-temp item.
        String key = table.copyItem(table.getMetaLocation());
        table.removeItem();
        table.setTemp(false);
        table.setMetaKey(key);
        // The query is written into the copy again under its final key, then written and
        // refreshed.
        ds.updateTableBean(table, query);
        table.write();
        table.refreshItem();
        return key;
    }

    @Test
    void aQueryWithBrokenSyntaxIsNotValidAPromptedOneIs() throws Exception {
        HRVQuery query = WhereClauseBuilder.getInstance(session, "query.jsp", "pubdata.EMPMAST", null).getQuery();
        query.setWorkingTableBean(new TableBean(session));
        HRVDataSource ds = (HRVDataSource) query.getDataSource();
        // A doubled > and a trailing + make the WHERE clause fail, and the message names it as a
        // syntax error.
        query.setSQL("SELECT ID, NAME, SALARY FROM pubdata.EMPMAST WHERE SALARY > > 90000 +");
        assertFalse(ds.isValidSql(query));
        assertTrue(query.getMessageHandler().getOneBigMessage().contains("ERROR: Syntax error in WHERE clause"));
        // An ampersand reference in place of a value is accepted as valid.
        query.setSQL("SELECT ID, NAME FROM pubdata.EMPMAST WHERE DEPT = &UP000001");
        assertTrue(ds.isValidSql(query), query.getMessageHandler().getOneBigMessage());
    }

    @Test
    void aStatisticTakenOffAColumnLeavesTheSql() throws Exception {
        WhereClauseBuilder builder = WhereClauseBuilder.getInstance(session, "query.jsp", "pubdata.EMPMAST", null);
        HRVQuery query = builder.getQuery();
        query.setSQL("SELECT DEPT, SUM(SALARY) AS TOTAL FROM pubdata.EMPMAST GROUP BY DEPT");
        ((JspDataItem) query.getPersistedItemList().elementAt(1)).setAggregation(null);
        assertEquals("SELECT DEPT, SALARY AS TOTAL FROM pubdata.EMPMAST GROUP BY DEPT", query.getSql());
    }

    @Test
    void aStatisticColumnIsPersistedInItsPlace() throws Exception {
        HRVQuery query = WhereClauseBuilder.getInstance(session, "query.jsp", "pubdata.EMPMAST", null).getQuery();
        query.setWorkingTableBean(new TableBean(session));
        query.setSQL("SELECT DEPT, SUM(SALARY) AS TOTAL FROM pubdata.EMPMAST GROUP BY DEPT");
        TableBean table = ((HRVDataSource) query.getDataSource()).getTableBeanFromQuery(query);
        table.write();
        // The copy is read back under its new key; TOTAL must be stored with its place and its
        // expression as desc.
        String key = table.copyItem(table.getMetaLocation());
        TableBean saved = new TableBean(session);
        saved.setMetaKey(key);
        saved.setColumnKey("TOTAL");
        // TOTAL is the second column, after DEPT.
        assertEquals("2", saved.getColumnAttributeValue("order"));
        assertEquals("SUM(SALARY)", saved.getColumnAttributeValue("desc"));
    }
}
