package com.ralnoro.hrv;

import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.ListItem;
import com.ralnoro.rmi.Connection;
import com.ralnoro.rmi.Rocf;
import com.ralnoro.sasserver.dataset.DataSetInterface;
import com.ralnoro.servlet.util.Util;
import com.ralnoro.text.SASDateTimeFormat;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.servlet.http.HttpSession;

/**
 * Builds the org hierarchy as an HList tree from the rows of a hierarchy table, filtered by an
 * effective date. The top-level roots are kept in hierList.
 */
public class OrgHierBean implements OrgChartInterface {

    // constants
    private static final String START_DATE_COLUMN = "EDATE";
    private static final String END_DATE_COLUMN = "EEDATE";

    // variables for setting up the hierarchy....
    private String dataSetName;
    private String dataSetLib;
    private String hierLvl;
    private String parentLvl;
    private String[] nodeDesc;
	private String edate; 

    private String beginDate;
    private String endDate;
    
    private String whereClause = "";
    
    private DataSetInterface orgHierDataSet;
    public HList hierList;

    private int nodeIndex;
	private int prntIndex;
	private int[] descIndex;
	
	private String[] nodeColumn;
	private String[] prntColumn;
	private String[][] descColumn;
	
	private Rocf    rocf;
	private Connection con;
	private ConnectionInterface cI = null;

	private String UNKNOWN_NODE_STRING;
	private String DIRECT_REPORTS_STRING;
	private HttpSession session = null;	
	private OrgPropBean orgProps = null;
	
	/**
	 * Blocks construction without a session and properties, which the public constructor needs.
	 */
	private OrgHierBean() throws Exception	{}

    public OrgHierBean(HttpSession session, OrgPropBean orgProps) throws Exception {
		this.session = session;
		this.orgProps = orgProps;
			
        setDataSet(orgProps.getHierTable());
        setLib(orgProps.getHierLib());	
        setHierLvl(orgProps.getHierLvl());
        setParentLvl(orgProps.getParentLvl());
        setNodeDesc(orgProps.getNodeDesc());
        setEffectiveDate(orgProps.getEffectiveDate());

		// The connection and option strings must be loaded before RunHierarchy. The data set needs
		// rocf and con, and addDirectReports reads DIRECT_REPORTS_STRING.
		cI = ConnectionInterface.getInstance(this.session);		
		con = cI.getCon();		
		rocf = cI.getRocf();		
		OptionBean ob = OptionBean.getInstance(this.session);
		UNKNOWN_NODE_STRING = ob.getOption("orgunkwn");
		DIRECT_REPORTS_STRING = ob.getOption("orgdrtxt");
									  
        try	{ 
            RunHierarchy(); 
        }
        catch (Exception e) { 
			throw e;		
		}	
	} 
	

    /**
     * Sets the attributes associated with the organizational hierarchy.
     *
     * @param dataSetName SAS data set.
     * @param hierLvl Name of the column containing the current level.
     * @param parentLvl Name of the column containing the parent level.
     * @param nodeDescArray List of column names containing node descriptions.
	*/
    public void setHierarchyVars(String dataSetName, String dataSetLib, 
                                 String hierLvl, String parentLvl, 
                                 NamedList nodeDescArray) throws Exception 
	{				

        setDataSet(dataSetName);		
        setLib(dataSetLib);		
        setHierLvl(hierLvl);
        setParentLvl(parentLvl);				
        setNodeDesc(nodeDescArray);
        
        try { 
	        RunHierarchy(); 
        } catch (Exception e) {
          throw e;        
        }
    }

	/*
	 * Runs the hierarchy based on the parameters passed.
	 */
	public void RunHierarchy() throws Exception
	{
        //  open our driving dataSet...
        try	{
            // create the initial data set
            InitializeOrgHierDataSet();
			
			// The leading "1 and " and trailing "1" let the date terms be joined with " and ".
			// With no date the filter is just "1 and 1". A row is kept when EDATE is present and
			// on or before the date, and EEDATE is missing or on or after it.
			whereClause = "1 and ";
			int count = 0;
			// null, an empty string and the SAS missing value "." all mean no date filter.
			if ((null != edate) && !edate.equals("") && !edate.equals("."))	{
				whereClause += "(" + START_DATE_COLUMN + " NE . and ";

	            whereClause += ProcessDate(edate, START_DATE_COLUMN, " LE ");
				whereClause += ") and ("+END_DATE_COLUMN+" EQ . or ";

	            whereClause += ProcessDate(edate, END_DATE_COLUMN, " GE ");
			 	whereClause += ") and ";
			}
						
			whereClause += "1";					
			orgHierDataSet.setWhere(whereClause);		    
						
			getHierColumns();
		}
		catch (Exception e) { 
			throw e; 		
		}     
        
        //  run the hierarchy...
        MakeHierarchy();
	}
	
    /**
     * Parses ddMMMyyyy, e.g. "15MAR2004", using the default locale's month names. It returns the
     * column, the operator and the SAS date in Java double form, e.g. "EDATE LE 16145.0". It
     * throws an IllegalArgumentException when parsing fails.
     */
    private String ProcessDate(String date, String column, String rest) {
    	String stringTime = "";
        DateFormat parser = new SimpleDateFormat("ddMMMyyyy");
		Date tempDate = null;	       
        String temp = "";
        
	    try	{		
	       tempDate = parser.parse(date);		    
 		}
        catch (Exception e) {		
            tempDate = null;		
            throw new IllegalArgumentException("Invalid effective date: " + date);
        }
        
	    if (null != tempDate) {
    		double time = SASDateTimeFormat.javaDateToSASDate(tempDate.getTime());
		    stringTime += column + rest + time;
         }
         
         return stringTime;       
    }

    /**
     * Initializes an orgdata DataSetBean for use by the organizational
     * hierarchy classes.
     */
    private DataSetInterface InitializeOrgHierDataSet() throws Exception {
        // The data set is opened on a view created by MakeView rather than on the table itself. On
        // failure the field is nulled and the exception rethrown.
        try {       
			MakeView view = new MakeView(session);
			String tempView = view.create(dataSetName, dataSetLib);
 
            // create the data set on top of the view
			orgHierDataSet = (DataSetInterface)Util.newInstance(rocf, con, DataSetInterface.class);
		    orgHierDataSet.setDataSet(tempView);     
        }
        catch (Exception e) {
            orgHierDataSet = null;
            System.out.println("Exception (initializeOrgHierDataSet): " + e.toString());
            throw e;
        }
        return orgHierDataSet;
    }

    /**
     * Retrieves the columns we need from the orgdata DataSetBean for use in 
     * the hierarchy.
     */
    private void getHierColumns() throws Exception {
    	// hierLvl and parentLvl come first; any of them in nodeDesc
    	// are not repeated, so the array shrinks accordingly
		int col = 2;		
		for (int i = 0; i < nodeDesc.length; i++) {
			if (nodeDesc[i].equals(hierLvl) || nodeDesc[i].equals(parentLvl)) {
				col--;
			}
		}
		
		// Example: hierLvl "ID", parentLvl "PID" and nodeDesc {"NAME","ID"} give col 1 and columns
		// {"ID","PID","NAME"}.
		String[] columns = new String[col + nodeDesc.length];

		columns[0] = hierLvl;
		columns[1] = parentLvl;

		int j = 0;
		for (int i = 0; i < nodeDesc.length; i++) {
			if (!nodeDesc[i].equals(hierLvl) && !nodeDesc[i].equals(parentLvl)) {
				columns[j + 2] = nodeDesc[i];
				j++;
			}
		}						

		orgHierDataSet.setDisplayedColumns(columns);

        // Get all the records and place the appropriate values into the
        // array.
		
        Object[] tempObject = null;
        int totalRows = orgHierDataSet.getRowCount();
        // A row count of -1 means the count is unknown, so the rows are counted explicitly.
        if (totalRows == -1) {        	
            totalRows = orgHierDataSet.countRows(0);
        }
        
        nodeColumn = new String[totalRows];
		prntColumn = new String[totalRows];
		descColumn = new String[nodeDesc.length][];
		for (int i = 0; i < nodeDesc.length; i++) {
			descColumn[i] = new String[totalRows];
		}
						
        // Rows are numbered from 1; each row is { hierLvl, parentLvl, nodeDesc ... }

		for (int i=1; i<=totalRows; i++) {        
	        tempObject = orgHierDataSet.getRow(i);	        
	        
	        // String.valueOf turns a null cell into the text "null".
	        nodeColumn[i-1] = String.valueOf(tempObject[0]).trim();			
			prntColumn[i-1] = String.valueOf(tempObject[1]).trim();
		
			
			// col2 shifts the read position back once for each earlier nodeDesc entry that was
			// hierLvl or parentLvl, because those columns were not repeated. With nodeDesc
			// {"ID","NAME"}, m=0 reads index 0 and m=1 reads index 2.
			int col2 = 2;			
			for (int m = 0; m < descColumn.length; m++) {				
				if (nodeDesc[m].equals(hierLvl)) {	
					descColumn[m][i-1] = String.valueOf(tempObject[0]).trim();					
					col2 = col2 - 1;					
				}
				else if (nodeDesc[m].equals(parentLvl)) {					
					descColumn[m][i-1] = String.valueOf(tempObject[1]).trim();					
					col2 = col2 - 1;					
				}										
				else {
					descColumn[m][i-1] = String.valueOf(tempObject[m+col2]).trim();															
				}							
			}
		}    
    }
    
    /**
     * Creates a node for a particular hierarchy.
     *
     * @param node The value of the node.
     * @param parent The value of the node's parent.
     * @param array A list of the other column values in the DataSetBean in use.
     * @param childList A HList of the children of this node OR null if the list is empty.
     * 
     */
    private HList CreateNode(String node, String parent, String[] array, HList childList, HList parentList) {
          // Item order is nodeName, prntName, one nodeDesc per value, children, then parent.
          // addDirectReports reads the repeated nodeDesc items by occurrence.
          HList tempList = new HList();
          
          // add the normal columns
          tempList.addItem(node,-1,NODE_NAME);
          tempList.addItem(parent,-1,PARENT_NAME);
          
          for (int i = 0; i < array.length; i++) {
          	  tempList.addItem(array[i],-1,NODE_DESC);
          }
          
          tempList.add(new ListItem(childList, CHILD_LIST_NAME),-1);
          tempList.add(new ListItem(parentList, PARENT_LIST_NAME),-1);
          
          return tempList;
    }

    /**
     * Creates an organizational hierarchy as an HList.
     */
    public void MakeHierarchy() {
    	int index;    	
    	HList list = new HList();

        hierList = new HList();
		
		ListItem listItem = null;
		HList node = null;
		
		String[] valueArray;
		
        for (int i = 0; i < nodeColumn.length; i++) {

        	valueArray = new String[descColumn.length];
            
            for (int j = 0; j < valueArray.length; j++) {           	
            	valueArray[j] = descColumn[j][i];
            }

			// A row that names itself as its parent is treated as a root.
			if (prntColumn[i].equals(nodeColumn[i])) {
				prntColumn[i] = "";
			}            
            node = CreateNode(nodeColumn[i],prntColumn[i], valueArray, null, null);
            // Each item is named by its node value, so a parent is found by name. find(...,1,0)
            // returns the first match, so duplicate node values all receive children through the
            // first one.
            listItem = new ListItem(node, nodeColumn[i]);
            list.add(listItem, -1);

            // All the top-level nodes have an empty parent.
            
            if (prntColumn[i].equals("")) {
            	hierList.add(listItem, -1);
            }	
		}

		// search for orphaned children
		boolean isOrphan = false;
		// An orphan has a non-empty parent that is not among the loaded rows, for example a parent
		// excluded by the date filter.
		for (int i = 0; i < list.count(); i++) {
			listItem = (ListItem) list.getItem(i);
			node = (HList) listItem.getValue();
			String prntValue = node.getString(PARENT_NAME);
			index = list.find(prntValue,1,0);
			//if orphan child and index of parent not found
			if (!"".equals(prntValue) && (index == -1)) {
				isOrphan = true;
				break;
			}			
		}
	
		// change orphaned node to top most totals node
		if (((hierList.count() < 1) && (list.count() > 0)) || isOrphan) {			
			for (int i = 0; i < list.count(); i++) {						
				listItem = (ListItem) list.getItem(i);
				node = (HList) listItem.getValue();			
				String prntValue = node.getString(PARENT_NAME);							
				index = list.find(prntValue,1,0);
				if (!"".equals(prntValue) && (index == -1)) {
					// change current node to point to new totals parent
					node.setItem(PARENT_NAME, "total");
			    }
				// find new root and remove
				else if ("".equals(prntValue))
				{
					hierList.remove(listItem);
					node.setItem(PARENT_NAME, "total");
				}
			}						
			
			VisMsg	vMsg = VisMsg.getInstance(session);
			node = CreateNode("total","",new String[]{vMsg.getLabel("Totals.txt")},null, null);
			listItem = new ListItem(node, "total");
			list.add(listItem, -1);
			hierList.add(listItem, -1);
		}
			

		// cutList and pasteList are read by the same index. This runs after the "total" node
		// exists, so "total" can be a paste target.
		NamedList cutList = orgProps.getCutList();
		NamedList pasteList = orgProps.getPasteList();
			
		// move and cut nodes
		for (int i = 0; i < cutList.size(); i++) 			
		{
			String node1 = (String) cutList.getValue(i);
			String node2 = (String) pasteList.getValue(i);
			// make sure pasteList doesn't contain an empty node
			if ((node2 != null) && !node2.equals("null"))					
			{										
				listItem = (ListItem) list.getItem(node1);				
				if (listItem != null) {
					HList array = (HList) (listItem.getValue());				
					if ("".equals(array.getString(PARENT_NAME))) {
						hierList.remove(listItem);
					}
					array.setItem(PARENT_NAME, node2);				
				}
			}
			else {
				listItem = (ListItem) list.getItem(node1);
				if ((listItem != null) && "".equals(((HList) listItem.getValue()).getString(PARENT_NAME))) {
					hierList.remove(listItem);
				}
				list.removeAt(node1);	
			}
		}			
			
			
		// Links run after cut and paste so moved nodes attach to their new parent. Child lists are
		// created on demand and stay null for leaves.
		for (int i = 0; i < list.count(); i++) {
			listItem = (ListItem) list.getItem(i);
			node = (HList) listItem.getValue();			
			String prntValue = node.getString(PARENT_NAME);							
			index = list.find(prntValue,1,0);

			if (index != -1) {
			 	HList mela = (HList) ((ListItem) list.getItem(index)).getValue();
			 	ListItem lola = (ListItem) mela.getItem(CHILD_LIST_NAME);
			 	HList loop = (HList) lola.getValue();
			 	if (null == loop) {
			 		loop = new HList();
			 		lola.setValue(loop);
			 	}
				loop.add(listItem, -1);
								
				((ListItem) node.getItem(PARENT_LIST_NAME)).setValue(mela);							
			}
		}
			
		// Adds a direct reports node under every node that has children.
			
		addDirectReports(hierList);
    }
    
	/**
	 * Runs through an HList finding all of the places that we have direct reports
	 * and adds a node there for them so they will show up on the Org Chart.
	 */
	private void addDirectReports(HList list) {
		HList foo2;
        for (int i = 0; i < list.count(); i++) {            
            foo2 = (HList)((ListItem) (list.getItem(i))).getValue();   

            ListItem listItem = (ListItem) foo2.getItem(OrgChartInterface.CHILD_LIST_NAME);  
            
            HList foo = (HList) listItem.getValue();  
            
            if(foo != null)
            {   
	            if(foo.count() > 0)
	            {
	            	// found some
	            	int j = 2;
					// The description values are collected by occurrence number: first, second and
					// so on, until find returns -1.
					int test = foo2.find(OrgChartInterface.NODE_DESC,1,0);
					int k = 0;
						
					int numDesc = nodeDesc.length;
					if(!DIRECT_REPORTS_STRING.equals(""))
						numDesc++;
					
					// One extra slot holds the direct-reports text when that option is set. For
					// example, two descriptions plus the text give {d1, d2, text}.
					String[] tempArray = new String[numDesc];
						
					while(test != -1)
					{
						String toArray = foo2.getString(test);
						tempArray[k++] = toArray;
						test = foo2.find(OrgChartInterface.NODE_DESC,j++,0);
					}
					
					if(!DIRECT_REPORTS_STRING.equals(""))
						tempArray[tempArray.length-1] = DIRECT_REPORTS_STRING;
	        
					HList direct = CreateNode(OrgChartInterface.DIRECT_REPORT_NAME, foo2.getString(OrgChartInterface.NODE_NAME), tempArray, null, foo2);  
	     			direct.addItem("0",-1,OrgChartInterface.DIRRPT_GROUP_COUNT);
	      			ListItem directItem = new ListItem(direct, OrgChartInterface.DIRECT_REPORT_NAME);
	
		   			ListItem lola = (ListItem) foo2.getItem(OrgChartInterface.CHILD_LIST_NAME);
					HList loop = (HList) listItem.getValue();
	
					// put the item at beginning					
					foo.add(directItem, 0);
				}
				
				addDirectReports(foo);
			}
		}
	}

    public void setEffectiveDate(String date) 	{		
		// An empty date is stored as null, meaning no date filter.
		if (date.equals("")) date = null;		
		this.edate = date;
	}

    /**
     * Receives the beginning date of the hierarchy.
     *
     * @param beginDate The first date.
     */
    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    /**
     * Receives the ending date of the hierarchy.
     *
     * @param endDate The last date.
     */
    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }  
    
    public void setDataSet(String dataset)	{
		this.dataSetName = dataset;        
    }
    
    public void setLib(String lib)	{
		this.dataSetLib = lib;
    }
    
    public void setDataLib(String dataSet, String lib)	{		
		setDataSet(dataSet);
		setLib(lib);
 	}
    
    public void setHierLvl(String hier) {
        this.hierLvl = hier;
    }
    
    public void setParentLvl(String pl) {
        this.parentLvl = pl;
    }
    
    /**
     * The column names come from the list's names, not its values.
     */
    public void setNodeDesc(NamedList list) {
        nodeDesc = new String[list.size()];
       
        for (int i = 0; i < list.size(); i++) {
            nodeDesc[i] = list.getName(i);
        }
    }

    public HList getHierList() {
        return hierList;
    }
}
