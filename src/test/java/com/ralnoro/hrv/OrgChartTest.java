package com.ralnoro.hrv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnoro.models.TreeNode;
import com.ralnoro.sasserver.dataset.DataSetInterface;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/** The org chart of the sample employees (by manager) shows head counts; a "Direct reports" box cannot be cut; a cut and pasted node moves; a stat data set given by name is opened. */
@ExtendWith(SampleFiles.class)
class OrgChartTest {

    @Test
    void countsHeadsAndMovesAPastedNode() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        ConnectionInterface ci = ConnectionInterface.getInstance(session);
        try {
            OrgPropBean props = new OrgPropBean(session, "FP000003", MetaBean.PUBLIC_LOC_STRING);
            TreeNode root = chart(session, props);
            assertTrue(root.getText().contains("Alice Morgan") && root.getText().contains("Headcount = 25"), root.getText());
            assertTrue(child(root, "Carla Diaz").getText().contains("Headcount = 5"));
            assertTrue(child(root, "David Chen").getText().contains("Headcount = 7"));

            String dirrpt = child(child(root, "Brian Hughes"), "Brian Hughes").getLink().split("'")[3];
            assertEquals("1002_DIRRPT", dirrpt); // the name the page sends for the box
            assertThrows(DirectReportCutPasteException.class, () -> props.addCutNode(dirrpt));

            props.addCutNode("1010");   // Jack Turner, HR
            props.addPasteNode("1004"); // under David Chen, IT
            root = chart(session, props);
            assertTrue(child(root, "Carla Diaz").getText().contains("Headcount = 4"));
            TreeNode david = child(root, "David Chen");
            assertTrue(david.getText().contains("Headcount = 8"));
            assertTrue(child(david, "Jack Turner").getText().contains("HR Generalist"));

            props.addCutNode("1099");   // an employee no longer in the table
            props.addPasteNode("1004");
            assertTrue(child(chart(session, props), "David Chen").getText().contains("Headcount = 8"));
        } finally {
            ci.stop();
        }
    }

    @Test
    void opensTheStatDataSetGivenByName() throws Exception {
        HttpSession session = SampleFiles.session();
        HrvInfo.logIn(session, "hrv", "admin", "admin");
        try {
            OrgStatBean stats = new OrgStatBean(session);
            stats.setDataLib("pubdata");
            stats.setDataSet("EMPMAST");
            // kept in the session as "orgStat" and the analysis key, which this bean has not
            DataSetInterface ds = (DataSetInterface) HrvInfo.getSessionValue(session, "orgStat" + null);
            assertEquals("PUBDATA.EMPMAST", ds.getDataSetName());
        } finally {
            ConnectionInterface.getInstance(session).stop();
        }
    }

    private static TreeNode chart(HttpSession session, OrgPropBean props) throws Exception {
        OrgHierBean hier = new OrgHierBean(session, props);
        new OrgStatBean(session, hier.getHierList(), props);
        return new OrgChart(hier.getHierList(), props, session).getRootNode();
    }

    private static TreeNode child(TreeNode node, String name) {
        List children = node.getChildren();
        for (int i = 0; i < children.size(); i++) {
            TreeNode c = (TreeNode) children.get(i);
            if (c.getText().startsWith(name)) return c;
        }
        throw new AssertionError(name + " is not under " + node.getText());
    }
}
