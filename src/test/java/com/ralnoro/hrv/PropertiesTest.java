/*
 * Logs in as admin and edits a report, a table with its columns, and an MDDB through their
 * property beans, each working on a temp copy made by tempCopy. After each save the test reads the
 * item back under its original key, so save must carry the temp copy's changes there. A second
 * session, logged in as a plain user, then checks that the empty security chosen on save still
 * leaves the report and all seven table columns visible. A separate test checks that a copied
 * ListCtrl renders its own orientation while the original keeps its layout.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * A report's, a table's and an MDDB's properties are shown from their temp copy, changed, saved and read back;
 * the report's page lists the directory's channels, and the chosen one is kept to publish to. A copy of a page's list
 * shows with its own settings.
 */
@ExtendWith(SampleFiles.class)
class PropertiesTest {

    @Test
    void savesChangedPropertiesOfAReportAndATable() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");

        ReportBean report = (ReportBean) tempCopy(new ReportBean(session), "RP000001");
        ReportPropertyBean reportProps = new ReportPropertyBean(session, report, "", "RP000001");
        String html = reportProps.toHtml();
        assertTrue(html.contains("value=\"Headcount report\""), html);
        assertTrue(html.contains(">Publishing channels</label>"), html);
        assertTrue(html.contains("<option value=\"HR News\">HR News</option>  <option value=\"Payroll\">Payroll</option>"), html);
        Map<String, String> form = new HashMap<>();
        form.put("command", "SAVE");
        form.put("desc", "Heads by department");
        form.put("file", "heads.sas");
        form.put("output_format", "pdf");
        form.put("security", "");
        // Picks one channel, which must come back as the saved report's first channel.
        form.put("publishchannels", "Payroll");
        reportProps.save(request(form));
        ReportBean saved = new ReportBean(session);
        saved.setMetaKey("RP000001");
        assertEquals("Heads by department", saved.getAttributeValue("desc"));
        assertEquals("pdf", saved.getAttributeValue("output_format"));
        // subtype was not in the form, yet it still reads PRCRPRT after the save.
        assertEquals("PRCRPRT", saved.getAttributeValue("subtype"));
        assertEquals("Payroll", saved.getChannels().getValue(0));

        TableBean table = (TableBean) tempCopy(new TableBean(session), "EMPMAST");
        // TablePropertyBean is given both the temp copy and a bean at the real key EMPMAST.
        TableBean proper = new TableBean(session);
        proper.setMetaKey("EMPMAST");
        TablePropertyBean tableProps = new TablePropertyBean(session, table, proper, "", "EMPMAST");
        html = tableProps.toHtml();
        assertTrue(html.contains("value=\"Employees\""), html);
        NamedList columns = tableProps.getColumns();
        form.clear();
        form.put("command", "SAVE");
        form.put("desc", "Employee master");
        form.put("security", "");
        // The column attributes posted back, each under a parameter named column plus the
        // attribute name.
        String[] attrs = {"parent", "key", "security", "desc", "type", "length", "format", "informat", "analtype", "extdesc", "order"};
        form.put("column", "");
        for (int c = 0; c < columns.length(); c++) {
            // Each attribute's values from all columns are joined into one string, in column
            // order, with a pilcrow after each. With columns ID and SALARY, column becomes
            // ID¶SALARY¶ and columndesc holds ID's desc, a pilcrow, Annual salary, a pilcrow. A
            // missing value posts as empty text, so the positions stay aligned.
            form.put("column", form.get("column") + columns.getName(c) + "\u00B6");
            NamedList values = (NamedList) columns.getValue(c);
            for (int a = 0; a < attrs.length; a++) {
                // Only SALARY's desc changes; every other value is posted exactly as it was read.
                String value = columns.getName(c).equals("SALARY") && attrs[a].equals("desc") ? "Annual salary" : (String) values.getValue(attrs[a]);
                form.put("column" + attrs[a], form.getOrDefault("column" + attrs[a], "") + (value == null ? "" : value) + "\u00B6");
            }
        }
        tableProps.save(request(form));
        TableBean savedTable = new TableBean(session);
        savedTable.setMetaKey("EMPMAST");
        assertEquals("Employee master", savedTable.getAttributeValue("desc"));
        savedTable.setColumnKey("SALARY");
        assertEquals("Annual salary", savedTable.getColumnAttributeValue("desc"));
        // The format was posted unchanged and must still read DOLLAR12.2.
        assertEquals("DOLLAR12.2", savedTable.getColumnAttributeValue("format"));

        // the MDDB's page shows its key, which is no attribute to save
        TableBean mddb = (TableBean) tempCopy(new TableBean(session), "EMPMDDB");
        MddbPropertyBean mddbProps = new MddbPropertyBean(session, mddb, "", "EMPMDDB");
        html = mddbProps.toHtml();
        assertTrue(html.contains("<td>Key</td><td>EMPMDDB</td>"), html);
        form.clear();
        form.put("command", "SAVE");
        form.put("desc", "Employee cube by department");
        form.put("security", "");
        mddbProps.save(request(form));
        TableBean savedMddb = new TableBean(session);
        savedMddb.setMetaKey("EMPMDDB");
        assertEquals("Employee cube by department", savedMddb.getAttributeValue("desc"));
        // metakey reads null, so the key shown on the page was not stored as an attribute.
        assertEquals(null, savedMddb.getAttributeValue("metakey"));
        // The admin session's connection is stopped before the plain user's session is opened.
        ConnectionInterface.getInstance(session).stop();

        // the "(no security)" choice stores security="": users still see the items and columns
        HttpSession user = SampleFiles.session();
        HrvInfo.logIn(user, "hrv", "user", "user");
        ReportBean userReport = new ReportBean(user);
        userReport.setMetaKey("RP000001");
        assertEquals("Heads by department", userReport.getAttributeValue("desc"));
        TableBean userTable = new TableBean(user);
        userTable.setMetaKey("EMPMAST");
        // The user sees all seven columns.
        assertEquals(7, userTable.getColumns().size());
    }

    @Test
    void aCopiedListShowsItsItemsWithItsOwnOrientation() throws Exception {
        ListCtrl list = new ListCtrl(SampleFiles.session());
        list.addSection("general", "General");
        list.addText("general", "desc", "Employees");
        ListCtrl copy = list.copy();
        // Only the copy is set horizontal; the original must still render desc and its value as
        // table cells.
        copy.setOrientation(ListCtrl.HORIZONTAL);
        assertTrue(copy.toHtml().contains(">Employees</span>"), copy.toHtml());
        assertTrue(list.toHtml().contains("<td>desc</td><td>Employees</td>"), list.toHtml());
    }

    private static ItemBean tempCopy(ItemBean item, String key) throws Exception {
        // Copies from the public location, then points the same bean at the temp key and marks it
        // temp before returning it.
        item.setMetaLocation(MetaBean.PUBLIC_LOC);
        item.setMetaKey(key);
        String tempKey = item.copyItemToTemp(MetaBean.PUBLIC_LOC);
        item.setTemp(true);
        item.setMetaKey(tempKey);
        return item;
    }

    private HttpServletRequest request(Map<String, String> form) {
        return (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {HttpServletRequest.class},
            (p, m, a) -> {
                String value = form.get((String) a[0]);
                // getParameterValues wraps the value in a one-element array, or returns null;
                // every other call returns the value for its first argument's name.
                return !m.getName().equals("getParameterValues") ? value : value == null ? null : new String[] {value};
            });
    }
}
