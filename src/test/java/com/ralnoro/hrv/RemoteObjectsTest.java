/*
 * Logs in as admin in batch mode and calls three remote objects built by the connection's Rocf:
 * FILEREF resolves a fileref that a submitted statement assigned, REGISTER lists the analysis and
 * row/column variables of the EMPMDDB MDDB, and KPI sums SALARY over a DEPT subset.
 */
package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.HListInterface;
import com.ralnoro.hrv.fileref.FILEREFInterface;
import com.ralnoro.hrv.kpi.KPIInterface;
import com.ralnoro.hrv.register.REGISTERInterface;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** FILEREF, REGISTER and KPI through the proxies Rocf makes on the logged-in connection. */
@ExtendWith(SampleFiles.class)
class RemoteObjectsTest {

    @Test
    void remoteObjectsAnswerFromTheHost() throws Exception {
        ConnectionInterface ci = ConnectionInterface.getInstance(HrvInfo.batchLogIn("hrv", "admin", "admin"));
        Rocf rocf = ci.getRocf();
        Connection con = ci.getCon();

        // The fileref has to be assigned on the host before FILEREF can report its path, which
        // comes back exactly as submitted.
        ci.submit("filename SASAUTOS 'sample/macros';");
        FILEREFInterface fileref = (FILEREFInterface) rocf.newInstance("com.ralnoro.hrv.fileref.FILEREFInterface", con);
        assertEquals("sample/macros", fileref.getPathname("SASAUTOS"));

        REGISTERInterface register = (REGISTERInterface) rocf.newInstance("com.ralnoro.hrv.register.REGISTERInterface", con);
        HListInterface mddb = register.memList("DWDATA.EMPMDDB");
        assertEquals("HEADCOUNT", mddb.getList("ANALYSIS").getString(1));
        assertEquals("JOB", mddb.getList("ROWCOL").getString(1));

        KPIInterface kpi = (KPIInterface) rocf.newInstance("com.ralnoro.hrv.kpi.KPIInterface", con);
        HList subset = new HList();
        // Limiting to DEPT IT, the sum 680500 matches the IT total that ReportBuilderTest previews
        // as $680,500.00.
        subset.addItem("IT", -1, "DEPT");
        assertEquals("680500", kpi.retrieveKpi("pubdata.EMPMDDB", "SALARY", "SUM", subset));
    }
}
