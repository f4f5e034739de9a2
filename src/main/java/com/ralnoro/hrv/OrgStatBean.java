package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.ListItem;

import java.util.ArrayList;

import javax.servlet.http.HttpSession;

/**
 * This class handles the specific stat subset calling and processing. It reads the stat table and integrates the
 * stats into the hierarchy.
 */
public class OrgStatBean implements OrgChartInterface {

	private String dataSetName;

	private String dataSetLib;

	private com.ralnoro.collection.hlist.HList hierStatList;

	private com.ralnoro.sasserver.dataset.DataSetInterface orgStatDataSet;

	private com.ralnoro.hrv.OrgPropBean orgProps;

	String key = null;

	private String[] statSelection;

	private String[][] groupSelections = null;

	private String[] groupVars;

	private String[] curGroupVarValues;

	private String curGroupIndicator;

	private NamedList statsNeededList;

	private NamedList statOrderList;

	private com.ralnoro.rmi.Connection con;

	private com.ralnoro.rmi.Rocf rocf;

	private ConnectionInterface connectionInterface = null;

	private int freqIndex;

	private int numAnalVars;

	private int numGroupVars;

	private HttpSession session = null;

	/*
	 * Creates the bean for a session without a hierarchy list.
	 */
	public OrgStatBean(HttpSession session) {
		this.session = session;
		hierStatList = null;
	}

	public OrgStatBean(HttpSession session, HList hierList, OrgPropBean props) throws Exception {
		this.session = session;
		this.orgProps = props;
		setHierarchyList(hierList);
		setStats(props.getStatSelections());
		setGroupVars(props.getGroupVars());
		setGroupSelections(props.getGroupSelections());
		// The connection must be obtained before RunStatistics, which creates the data set with
		// rocf and con. The setters above must also run first.
		this.connectionInterface = ConnectionInterface.getInstance(this.session);
		this.con = connectionInterface.getCon();
		this.rocf = connectionInterface.getRocf();
		try {
			RunStatistics();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	public void setHierarchyList(com.ralnoro.collection.hlist.HList hierStatList) {
		this.hierStatList = hierStatList;
	}

	public void setDataLib(String dataLib) {
		this.dataSetLib = dataLib;
	}

	public void setStats(String[] stats) {
		statSelection = stats;
	}

	public void setGroupVars(NamedList groupVars) {
		this.groupVars = new String[groupVars.size()];
		for (int i = 0; i < groupVars.size(); i++) {
			this.groupVars[i] = groupVars.getName(i);
		}
		// curGroupVarValues always matches groupVars in length, because the two are indexed
		// together in PerformWhereSubset.
		this.curGroupVarValues = new String[this.groupVars.length];
	}

	public void setGroupSelections(String[][] arrays) {
		groupSelections = arrays;
	}

	/*
	 * Loads the stat data set, subsets it by the group selections and merges the stats into the hierarchy list.
	 */
	public void RunStatistics() throws Exception {
		// The key must be set before initializeStatDataSet, because the data set is cached in the
		// session under "orgStat" + key.
		key = orgProps.getKey();

		try {
			orgStatDataSet = (com.ralnoro.sasserver.dataset.DataSetInterface) HrvInfo.getSessionValue(session, "orgStat"
					+ key);
			if (null == orgStatDataSet) {
				initializeStatDataSet();
			}
			getColumnInfo();
			PerformWhereSubset(); // updating filter variables in the
			// statdataset
			orgStatDataSet.close();
			orgStatDataSet = null;
			HrvInfo.removeSessionValue(session, "orgStat" + key);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}

	private void getColumnInfo() throws Exception {
		freqIndex = orgStatDataSet.getColumnIndex("_FREQ_");
		int varStart = orgStatDataSet.getColumnIndex("NM1");
		int typeIndex = orgStatDataSet.getColumnIndex("_TYPE_");
		// Counts the columns from _FREQ_ up to NM1. If _FREQ_ is column 5 and NM1 is column 8,
		// numAnalVars is 3. Every column before _TYPE_ is counted as a group variable.
		numAnalVars = varStart - freqIndex;
		numGroupVars = typeIndex - 1;
	}

	public void setDataSet(String dataSetName) throws Exception {

		this.dataSetName = dataSetName;
		// A bean made with the session alone has no connection yet.
		if (null == con) {
			this.connectionInterface = ConnectionInterface.getInstance(this.session);
			this.con = connectionInterface.getCon();
			this.rocf = connectionInterface.getRocf();
		}

		try {
			initializeStatDataSet();
		} catch (Exception e) {
			throw e;
		}
	}

	public com.ralnoro.collection.hlist.HList getStatList() {
		return hierStatList;
	}

	private com.ralnoro.sasserver.dataset.DataSetInterface initializeStatDataSet() throws Exception {
		try {
			this.orgStatDataSet = (com.ralnoro.sasserver.dataset.DataSetInterface) com.ralnoro.servlet.util.Util.newInstance(
					rocf, con, com.ralnoro.sasserver.dataset.DataSetInterface.class);
			// A data set named by setDataSet (in the library set by setDataLib, if any) replaces the
			// analysis's stat table.
			orgStatDataSet.setDataSet(null != dataSetName ? (null != dataSetLib ? dataSetLib + "." : "") + dataSetName
					: orgProps.getStatLib() + "." + orgProps.getStatTable());
		} catch (Exception e) {
			orgStatDataSet = null;
			System.out.println("Exception (initializeOrgDataSet)" + e.toString());
			throw e;
		}
		HrvInfo.setSessionValue(session, "orgStat" + key, orgStatDataSet);
		return (orgStatDataSet);

	}

	/*
	 * Creates a where clause based on the filters passed in.
	 */
	private void PerformWhereSubset() throws Exception {
		// The leading "1 and " and trailing "1" keep the clause valid for any number of group
		// variables. With none, it is "1 and 1".
		String whereStub = "1 and ";
		if (null != groupSelections) {
			for (int i = 0; i < groupSelections[0].length; i++) {
				String whereClause = whereStub;
				curGroupIndicator = "";
				for (int j = 0; j < groupSelections.length; j++) {
					String jStr = groupSelections[j][i].trim();
					// "ALL" is matched against a blank value in the data set. groupSelections is
					// indexed [group variable][selection], and every row must be as long as row 0.
					if (jStr.equals("ALL")) {
						jStr = "";
					}
					// quotes in the value are doubled so it stays a single literal
					whereClause += ("(" + groupVars[j] + "='" + jStr.replace("'", "''") + "') and ");
					curGroupVarValues[j] = groupSelections[j][i];
					// The indicator uses the untrimmed values, for example "!A!B". addStatsList
					// skips values that are blank after trimming.
					curGroupIndicator += "!" + groupSelections[j][i];
				}
				whereClause += "1";
				orgStatDataSet.setWhere(whereClause);
				getColumns();
			}
			// Nodes are removed only after all subsets have voted.
			AdjustDirectReports(groupSelections[0].length, hierStatList);
		}

		else {

			// Only the overall summary rows are kept: _TYPE_ is 2 to the power numGroupVars-1, so
			// with 3 group variables the filter is _type_=4. The int cast turns 0.5 into 0 when
			// numGroupVars is 0.
			orgStatDataSet.setWhere("_type_=" + (int) Math.pow(2, numGroupVars - 1)); // just
			// overall
			// results
			// inthe
			// stat
			// dataset
			// for
			// all
			getColumns();
		}
		// The filter is cleared so later reads see all rows.
		orgStatDataSet.setWhere(null);

	}

	/*
	 * this is the method that actually pulls the stats necessary and inserts them into the hierarchy.
	 */
	private void getColumns() throws Exception {
		statOrderList = new NamedList();
		for (int i = 0; i < statSelection.length; i++) {
			// HCNT is not a data set column, and duplicates are dropped. The position in
			// statOrderList is the row index into stats.
			if (!statSelection[i].equals("HCNT") && (statOrderList.indexOfName(statSelection[i]) < 0)) {
				statOrderList.add(statSelection[i], statSelection[i]);
			}
		}

		String[] cols = new String[statOrderList.size() + 1];
		Double[][] stats = new Double[statOrderList.size()][];
		cols[0] = orgProps.getHierLvl();
		for (int i = 0; i < statOrderList.size(); i++) {

			cols[i + 1] = (String) statOrderList.getValue(i);

		}
		orgStatDataSet.setDisplayedColumns(cols);
		Object[] row;
		int nRows = orgStatDataSet.getRowCount();
		// -1 means the row count is unknown, so the rows are counted.
		if (-1 == nRows) {
			nRows = orgStatDataSet.countRows(0);
		}
		String[] keys = new String[nRows];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = new Double[nRows];
		}
		for (int i = 1; i <= nRows; i++) {
			row = orgStatDataSet.getRow(i);
			String tempStr = (String) row[0];
			keys[i - 1] = tempStr.trim();
			// Cell 0 holds the hierarchy level key, so the stat cells start at 1.
			for (int j = 1; j <= stats.length; j++) {
				try {
					stats[j - 1][i - 1] = (Double) row[j];
				} catch (ClassCastException cce) {
					// Cells that are not Double are stored as 0.0.
					stats[j - 1][i - 1] = new Double(0.0);
				}
			}
		}
		// The displayed columns are reset after the read so later calls see every column.
		this.orgStatDataSet.setDisplayedColumns(null);
		addToHierList(keys, stats, hierStatList);
	}

	/*
	 * called by getColumns the heavy lifter method. It does the recursive call to the next level in the hier list, and
	 * inserts stats as needed. Stats are pushed up into the node's parent's stats. A node with a DIRRPT child hands its
	 * own stats to that DIRectRePorT node; DIRRPT nodes with a zero headcount are removed or voted for removal.
	 */
	private void addToHierList(String[] stats, Double[][] values, com.ralnoro.collection.hlist.HList item) {
		java.util.List deleteList = new ArrayList();
		for (int i = 0; i < item.count(); i++) {
			com.ralnoro.collection.hlist.ListItem li = (com.ralnoro.collection.hlist.ListItem) item.getItem(i);
			com.ralnoro.collection.hlist.HList hl = (com.ralnoro.collection.hlist.HList) ((ListItem) li).getValue();
			com.ralnoro.collection.hlist.HList childList = (com.ralnoro.collection.hlist.HList) ((com.ralnoro.collection.hlist.ListItem) hl
					.getItem("children")).getValue();
			String nodeName = li.getName();
			if (!nodeName.equals("DIRRPT")) {
				if (null == childList) {
					AddStatsToSelf(hl, stats, values);
				} else {
					com.ralnoro.collection.hlist.ListItem dirRpt = (com.ralnoro.collection.hlist.ListItem) childList
							.getItem("DIRRPT");
					if (dirRpt != null) {
						PushDownToDirectReport(hl, (HList) dirRpt.getValue(), stats, values);
					}
				}

			}
			if (null != childList) {
				if (childList.count() > 0) {
					// Children are processed first, so their stats have already been pushed into
					// this node before its means and headcounts are finished below.
					addToHierList(stats, values, childList);
				}
			}

			if (hl.itemExists("stats", 1, 0)) {
				com.ralnoro.collection.hlist.HList statHlist = (com.ralnoro.collection.hlist.HList) ((com.ralnoro.collection.hlist.ListItem) hl
						.getItem("stats")).getValue();
				for (int j = 0; j < statHlist.count(); j++) {
					String hName = statHlist.getName(j);
					// Stat names must be at least 2 characters long, or substring throws.
					if (hName.substring(0, 2).equals("MN")) {
						ProcessMean(statHlist, j);
					}
					if (hName.length() >= 4) {
						if (hName.substring(0, 4).equals("HCNT")) {
							int countBefore = statHlist.count();
							ProcessHeadcount(statHlist, j);
							if (statHlist.count() < countBefore) {
								// the next stat has moved into this index
								j--;
								continue;
							}
						}
					}

					if (nodeName.equals("DIRRPT")) {
						Double hc = calculateHeadcount(statHlist, j, true);
						if (hc != null) {
							if (hc.intValue() == 0) {
								if (null == groupSelections) {
									// Without group selections there is a single pass, so a
									// zero-headcount DIRRPT node is removed directly after the
									// loop.
									deleteList.add(new Integer(i));
									break;
								} else {
									hl.setItem("noofvotes",
											Integer.toString(Integer.parseInt(hl.getString("noofvotes")) + 1));
								}
								break; // go to the next node. no need to
								// process
								// anything more in this list
							}
						}
					}
				}
			}
			HList tempHL;
			if (hl.itemExists("stats", 1, 0)) {
				tempHL = (com.ralnoro.collection.hlist.HList) ((com.ralnoro.collection.hlist.ListItem) hl.getItem("stats"))
						.getValue();
			} else {
				tempHL = new HList();
			}
			// A node without stats still calls this with an empty list, which creates an empty
			// stats entry on its parent.
			ProcessParent(hl, tempHL);
		}
		// Indexes are removed from last to first so the earlier indexes stay valid.
		for (int i = deleteList.size() - 1; i > -1; i--) {
			item.removeAt(((Integer) deleteList.get(i)).intValue());
		}
	}

	private void PushDownToDirectReport(HList hl, HList directReport, String[] stats, Double[][] values) {
		String empid = hl.getString("nodeName");
		int i;
		// If nodeName matches no key, i ends at stats.length and addStatsList stores 0 for every
		// stat.
		for (i = 0; i < stats.length; i++) {
			if (stats[i].equalsIgnoreCase(empid)) { // break on the first
				// occurence
				break;
			}
		}
		addStatsList(directReport, stats, values, i);
	}

	private void AddStatsToSelf(HList hl, String[] stats, Double[][] values) {
		String empid = hl.getString("nodeName");
		int i;
		for (i = 0; i < stats.length; i++) {
			if (stats[i].equalsIgnoreCase(empid)) { // break on the first
				// occurence
				break;
			}
		}
		addStatsList(hl, stats, values, i); // this call does the actual
		// vector adding into the hlist

	}

	private String print_pc_info(String type, HList hl) {
		String parent = "";
		String child = "";
		String node = "";
		try {
			parent = ((HList) ((ListItem) hl.getItem("parent")).getValue()).getString("nodeName");
			node = hl.getString("nodeName");
			child = hl.getString("nodeName");
		} catch (Exception e) {

		} finally {
			System.out.println(type + " : parent->item->child = " + parent + "->" + child + "->" + node);
		}
		return parent;
	}

	private void addStatsList(HList hl, String[] stats, Double[][] values, int hPos) {
		HList tempHL;
		ListItem tempItem;
		if (!hl.itemExists("stats", 1, 0)) {
			tempHL = new com.ralnoro.collection.hlist.HList();
			tempItem = new ListItem(null, "stats");
		} else {
			tempItem = (ListItem) hl.getItem("stats");
			tempHL = (com.ralnoro.collection.hlist.HList) ((com.ralnoro.collection.hlist.ListItem) tempItem).getValue();
		}
		int statCount = 0;

		for (int i = 0; i < statSelection.length; i++) {
			String jName = statSelection[i];

			Double jValue;
			if (jName.equals("HCNT")) {
				// HCNT starts at 0, and ProcessHeadcount later replaces it with base + NM1 or
				// drops it.
				jValue = new Double(0); // set it to 0 and if it doesn't
				// change, remove it

			} else {
				// hPos equal to stats.length means this node has no row. The value row comes from
				// statOrderList, which has the same order as the displayed columns.
				if (hPos < stats.length) {
					jValue = values[statOrderList.indexOfName(jName)][hPos];
					statCount++;
				} else {
					jValue = new Double(0);
				}

			}

			// Each subset gets its own keys, such as "S1!A!B", in the same stats list.
			if (null != groupSelections) {
				for (int k = 0; k < curGroupVarValues.length; k++) {
					if (!curGroupVarValues[k].trim().equals("")) {
						jName += ("!" + curGroupVarValues[k]);
					}
				}
			}
			tempHL.setItem(jName, jValue);
		}
		tempItem.setValue(tempHL);
		if (!hl.itemExists("stats", 1, 0)) {
			hl.add(tempItem, -1);
		}
	}

	private int AdjustDirectReports(int maxCount, HList hl) throws Exception {
		int deleted = 0;
		for (int i = 0; i < hl.count(); i++) {
			com.ralnoro.collection.hlist.ListItem li = (com.ralnoro.collection.hlist.ListItem) hl.getItem(i);
			com.ralnoro.collection.hlist.HList pHL = (com.ralnoro.collection.hlist.HList) li.getValue();
			if (li.getName().equals("DIRRPT")) {
				// A DIRRPT node gets one vote for each subset in which its headcount was zero. It
				// is removed only when it was zero in all maxCount subsets.
				if (maxCount <= Integer.parseInt(pHL.getString("noofvotes"))) {
					hl.removeAt(i);
					deleted++;
					// The next item has moved into this index, so the index is stepped back to
					// avoid skipping it.
					i--; // the next item has moved into this position
				}
			}
			com.ralnoro.collection.hlist.HList childHL = (com.ralnoro.collection.hlist.HList) ((com.ralnoro.collection.hlist.ListItem) pHL
					.getItem("children")).getValue();
			if (null != childHL) { // if there are children, go the next place
				if (childHL.count() > 0) {
					deleted += AdjustDirectReports(maxCount, childHL);
				}
			}
		}
		return deleted;
	}

	/*
	 * checks the headcount in this node and then changes string values in the HList.
	 * 
	 * @returns boolean isRemove. False only if a non-zero headcount was stored
	 */
	private boolean ProcessHeadcount(HList item, int stat) {
		String statName = item.getName(stat);

		Double hC = calculateHeadcount(item, stat, false);

		if (hC != null) {
			// The old entry is removed, and the computed headcount is re-added at the same
			// position only when it is non-zero. A zero headcount leaves no HCNT entry.
			item.removeAt(statName); // get rid of the old variable
			if (hC.doubleValue() != 0) {
				item.addItem(hC, stat, statName);
				return false;
			}
		}
		return true;
	}

	/*
	 * as the name would suggest, this simply adds the base headcount to the NM1 number and returns that value
	 */
	private Double calculateHeadcount(HList item, int stat, boolean baseGroup) {
		Double hC = null;
		String statName = item.getName(stat);
		// The base headcount column is the one after _FREQ_. If _FREQ_ is column 5, its column 6
		// name plus the group suffix is added to NM1 with the same suffix.
		int colPos = (freqIndex + 1);
		String brname = null; // the base headcount column is the one right after _FREQ_
		try {
			brname = ((String) orgStatDataSet.getColumnInfo(colPos, "NAME")).toUpperCase();
		} catch (Exception e) {
			brname = null;
		}
		if (brname != null) {
			String hSpec = "";
			int delIndex = statName.indexOf("!");
			if (curGroupIndicator != null && baseGroup) {
				hSpec = curGroupIndicator;
			} else if (delIndex > 0) {
				hSpec = statName.substring(delIndex);
			}
			hC = new Double(((Double) item.getObject(brname + hSpec)).doubleValue()
					+ ((Double) item.getObject("NM1" + hSpec)).doubleValue());
		}
		return hC;
	}

	/*
	 * sets this node's mean stat to the stored sum divided by the stored count
	 */
	private void ProcessMean(HList hList, int stat) {
		String statName = hList.getName(stat);
		int spotIndicator = statName.indexOf("!");
		if (spotIndicator < 0) {
			spotIndicator = statName.length();
		}
		String mNum = statName.substring(2, spotIndicator); // this should be
		// the mean number

		int oldSpot = Integer.parseInt(mNum);
		// The count for MN<n> is column freqIndex+<n>. With freqIndex 5, "MN2!X" divides "S2!X" by
		// the value under column 7's name plus "!X". A zero count leaves the stored value as it
		// is.
		int newSpot = (freqIndex + oldSpot);
		String sName = "S" + mNum + statName.substring(spotIndicator);
		String testName;
		try {
			testName = ((String) orgStatDataSet.getColumnInfo(newSpot, "NAME")).toUpperCase();
		} catch (Exception e) {
			testName = null;
		}
		if (null != testName) {
			Double countD = ((Double) hList.getObject(testName + statName.substring(spotIndicator)));
			if (countD.doubleValue() != 0) {
				double count = countD.doubleValue();

				Double sum = (Double) hList.getObject(sName);

				Double mean = new Double((sum.doubleValue() / count));
				// A NaN mean (0 divided by 0 cannot reach here, but a NaN sum can) is stored as 0.
				if (mean.isNaN()) {
					mean = new Double(0);
				}
				hList.removeAt(statName); // get rid of the old variable

				hList.addItem(mean, stat, statName);
			}
		}
	}

	/*
	 * pushes stats upwards from the passed in HList into the parent's stats: sums are added, minimums and maximums are
	 * compared
	 */
	private void ProcessParent(com.ralnoro.collection.hlist.HList item, com.ralnoro.collection.hlist.HList statList) {
		// get the parent
		com.ralnoro.collection.hlist.ListItem tempItem = (com.ralnoro.collection.hlist.ListItem) item.getItem("parent");
		com.ralnoro.collection.hlist.HList parentItem = (com.ralnoro.collection.hlist.HList) tempItem.getValue();
		if (null == parentItem) {
			return;
		}
		com.ralnoro.collection.hlist.HList tempHL;
		if (!parentItem.itemExists("stats", 1, 0)) {
			tempHL = new com.ralnoro.collection.hlist.HList();
			tempItem = new ListItem(null, "stats");
			tempItem.setValue(tempHL);
			parentItem.addItem(tempItem);
		} else {
			tempItem = (ListItem) parentItem.getItem("stats");
			tempHL = (com.ralnoro.collection.hlist.HList) tempItem.getValue();
		}
		for (int i = 0; i < statList.count(); i++) {
			String testName = statList.getName(i);
			// With group selections, only stats ending in the current subset's indicator (for
			// example "!A!B") are pushed up. This keeps stats from earlier subsets, already in the
			// list, from being added again.
			if (null != curGroupIndicator) {
				int gLength = curGroupIndicator.length();
				String compName;
				if ((testName.length() - gLength) >= 0) {
					compName = testName.substring(testName.length() - gLength);
				} else {
					compName = "invalid grouping";
				}
				if (!curGroupIndicator.equals(compName)) {
					continue;
				}
			}
			if (!tempHL.itemExists(testName, 1, 0)) {
				tempHL.addItem(new Double(-1), -1, testName);
			}
			// A value of -1 means this parent has no value for the stat yet, and the first child's
			// value replaces it. The sum branch tests this with intValue().
			Double statVal = (Double) tempHL.getObject(testName); // get
			// the
			// old
			// stat
			// value
			// and
			// temporarily
			// store
			// it
			boolean modified = false;
			// stripping any group indicators for this comparison.
			String modName = testName;
			int tempLocation = modName.indexOf("!");
			if (tempLocation > 0) {
				modName = modName.substring(0, tempLocation);
			}
			boolean isMean = false;
			if (modName.length() >= 3 && modName.substring(0, 2).equals("MN")) {
				try {
					Integer.parseInt(modName.substring(2));
					isMean = true;
				} catch (NumberFormatException nfe) {
					isMean = false;
				}
			} else if (modName.length() >= 4 && modName.substring(0, 3).equals("MIN")) {
				try {
					Integer.parseInt(modName.substring(3));
					isMean = true;
				} catch (NumberFormatException nfe) {
					isMean = false;
				}
			} else if (modName.length() >= 4 && modName.substring(0, 3).equals("MAX")) {
				try {
					Integer.parseInt(modName.substring(3));
					isMean = true;
				} catch (NumberFormatException nfe) {
					isMean = false;
				}
			} else {
				isMean = false;
			}

			String mName = testName.substring(0, 1);

			if (testName.equals("HCNT")) {
				// HCNT is not pushed up
			} else if (null == statVal) {
				// nothing to push up
			} else {
				// MN means are skipped because ProcessMean recomputes them from S<n> and the count
				// column. MIN keeps the smaller value, but only from children whose count column
				// freqIndex+<n> is non-zero. MAX keeps the larger value. All other stats are
				// summed.
				if (mName.equals("M") && isMean == true) {
					if ((testName.length() > 1)) {
						if (testName.substring(1, 2).equals("N")) {

							continue; // ignore the auxillary calcs

						} else if (testName.substring(1, 2).equals("I")) {
							int delIndex = testName.indexOf("!");
							if (delIndex < 0) {
								delIndex = testName.length();
							}
							int oldSpot = Integer.parseInt(testName.substring(3, delIndex));
							int newSpot = (freqIndex + oldSpot);
							String brname = null;
							try {
								brname = ((String) orgStatDataSet.getColumnInfo(newSpot, "NAME")).toUpperCase();
							} catch (Exception e) {
								brname = null;
							}
							if (null != brname) {
								Double branchTest = (Double) statList
										.getObject(brname + testName.substring(delIndex, testName.length()));
								if (!(branchTest.doubleValue() == 0)) {
									if (statVal.doubleValue() == -1) {
										statVal = (Double) statList.getObject(i);
										modified = true;
									} else {// do comparison and determine value
										// for minimum.
										Double compValue = (Double) statList.getObject(i);
										if (compValue.compareTo(statVal) < 0) {
											statVal = (Double) statList.getObject(i);
											modified = true;
										}

									}
								}
							}
						} else if (testName.substring(1, 2).equals("A")) {
							if (statVal.doubleValue() == -1) {
								statVal = (Double) statList.getObject(i);
								modified = true;
							} else {// do comparison and determine value for
								// maximum.
								Double compValue = (Double) statList.getObject(i);
								if (compValue.compareTo(statVal) > 0) {
									statVal = (Double) statList.getObject(i);
									modified = true;
								}
							}
						}

					}
				} else {
					if (statVal.intValue() == -1) {
						statVal = (Double) statList.getObject(i);
						modified = true;
					} else {
						modified = true;
						Double chVal = (Double) statList.getObject(i);
						statVal = new Double(statVal.doubleValue() + chVal.doubleValue());
					}
				}
				if (modified) {
					tempHL.setItem(testName, statVal); // only set the stat if
					// it needs to be
					// modified
				}
			}
		}
	}
}
