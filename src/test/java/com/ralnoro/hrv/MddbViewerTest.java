package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ralnoro.mdtable.AxisInterface;
import com.ralnoro.mdtable.AxisLabelInterface;
import com.ralnoro.sasserver.dataset.DataFile;
import com.ralnoro.sasserver.mdtable.MultidimensionalTableV3Interface;

import java.io.File;
import java.lang.reflect.Proxy;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 18: open the sample MDDB as the viewer page does and read a cell of its table. */
class MddbViewerTest {

    private SampleFiles sample;

    @BeforeEach
    void start() throws Exception {
        sample = new SampleFiles();
        SampleFiles.startProgram();
    }

    @AfterEach
    void end() throws Exception {
        HrvInfo.removeUser("admin");
        sample.restore();
    }

    /** A request of the session that has no parameters. */
    static HttpServletRequest request(HttpSession session) {
        return (HttpServletRequest) Proxy.newProxyInstance(MddbViewerTest.class.getClassLoader(),
                new Class[] {HttpServletRequest.class},
                (p, m, a) -> m.getName().equals("getSession") ? session : null);
    }

    @Test
    void opensTheSampleMddb() throws Exception {
        HttpSession session = HrvInfo.batchLogIn("hrv", "admin", "admin");
        HttpServletRequest req = request(session);
        // The first call creates the controller on the session (and answers null), the next one
        // hands it out, as the loading page and then the viewer page do.
        MddbHrvCtrl.getInstance(req, null, "1", "EMPMDDB");
        MddbHrvCtrl ctrl = MddbHrvCtrl.getInstance(req, null, "1", "EMPMDDB");

        MultidimensionalTableV3Interface model = ctrl.getModelInterface();
        AxisInterface rows = model.getAxis(1), cols = model.getAxis(0);
        int row = -1;
        for (int r = 0; r < rows.getMagnitude(); r++)
            if (rows.getLabels(r)[0].getLabel().equals("IT")) row = r;
        AxisLabelInterface[] salary = cols.getLabels(0);
        assertEquals("SALARY", salary[0].getName());
        assertEquals("SUM", salary[1].getName());

        double expected = 0;
        DataFile data = DataFile.read(new File("sample/wh/Data/pub/empmddb.csv"));
        for (Object[] r : data.rows)
            if (r[data.indexOf("DEPT")].equals("IT")) expected += (Double) r[data.indexOf("SALARY")];
        assertEquals(expected, (Double) model.getCell(model.getCellOrdinal(new int[] {0, row})), 0.001);
        String[] cells = model.getFormattedCells(row * cols.getMagnitude(), row * cols.getMagnitude() + 1);
        assertEquals(String.format(java.util.Locale.US, "$%,.2f", expected), cells[0]);
    }
}
