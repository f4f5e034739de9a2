/*
 * Defines shared string constants for the org chart: item names that key the parts of each
 * hierarchy node, statistic codes and labels, dataset defaults, chart modes and a delimiter. A
 * class implementing the interface, such as the hierarchy builder, reads them without a prefix.
 */
package com.ralnoro.hrv;

public interface OrgChartInterface {

	public static final String ROLLED_STATS = "sumStats";
	public static final String DIRECT_STATS = "stats";
	/**
	 * Every description is added under NODE_DESC, so repeated descriptions are found by occurrence
	 * number rather than by a unique name.
	 */
	public static final String NODE_NAME = "nodeName";
	public static final String PARENT_NAME = "prntName";
	public static final String NODE_DESC = "nodeDesc";
	/**
	 * The child list item stays null until a first child is attached; the parent item holds the
	 * parent node's HList itself.
	 */
	public static final String CHILD_LIST_NAME = "children";
	public static final String PARENT_LIST_NAME = "parent";
	/**
	 * Name and key of the synthetic direct-reports node placed first among a parent's children;
	 * its group count item starts at "0".
	 */
	public static final String DIRECT_REPORT_NAME = "DIRRPT";
	public static final String DIRRPT_GROUP_COUNT = "noofvotes";
	
    public static final String COLUMN_NAME = "NAME";
    public static final String COLUMN_LABEL = "LABEL";
    public static final String MEAN_INDICATOR = "MN";
    public static final String SUM_INDICATOR = "S";
    public static final String MIN_INDICATOR = "MIN";
    public static final String MAX_INDICATOR = "MAX";
    public static final String NMISS_INDICATOR = "NM";
    public static final String HEADCOUNT_INDICATOR = "HCNT";

    public static final String MEAN_STRING = "MEAN";
    public static final String SUM_STRING  = "SUM";	  
    public static final String MIN_STRING  = "MIN";
    public static final String MAX_STRING  = "MAX";	 
    public static final String NMISS_STRING  = "NMISS";
    public static final String N_STRING  = "N";
    
    public static final String ORGSTAT_DATASET_STRING  = "orgStat";
    
    public static final String PUBLIC_STRING  = "PUBLIC";
    public static final String PRIVATE_STRING  = "PRIVATE";    
    public static final String BLANK_STRING = "";
    
    public static final String DEFAULT_LIB = MetaBean.PUBLIC_DATA_LIBREF;
    public static final String DEFAULT_STAT_DATASET = "ORGDATA";
    
    public static final String ORGCHART_MODE_NORMAL = "NORMAL";
    public static final String ORGCHART_MODE_CUT = "CUT";
    public static final String ORGCHART_MODE_PASTE = "PASTE";
    public static final String ORGCHART_MODE_DETAIL = "DETAIL";

    public static final String STAT_DELIMETER = "!";
}
