package com.ralnoro.hrv;

import com.ralnoro.collection.OrderedCollection;
import com.ralnoro.collection.hlist.HList;
import com.ralnoro.collection.hlist.ListItem;
import com.ralnoro.models.TreeNode;
import com.ralnoro.sasserver.format.FormatInterface;
import com.ralnoro.util.StringComparator;

import java.text.NumberFormat;

import javax.servlet.http.HttpSession;

/**  
 * Generates an organization chart as a tree of TreeNode objects.
 */
public class OrgChart implements OrgChartInterface
{
  /*
  ** ROOT NODE:  TreeNode object.
  */
  private TreeNode rootNode;
	
	/* List of STRING objects representing the variables selected for grouping. */
	private String [] groupVars;
	
	/* Pointer to a formatting object for statistics  */
	private FormatInterface format;
   
  /* Reference to the ORG CHART PROPERTIES Bean */
  private OrgPropBean properties;
  
	/* Count of nodes displayed so far - this is used to numberize them. */
	private int nodeCount = 0;
  
  private static final StringComparator stringCompare = new StringComparator( false, false );
  
  /** The root HttpSession */
  private HttpSession session = null;
    
	/**  Create an org chart object and parse the tree agent style 
         SAS list into the chart. 
         @param hl Agent style HList input
         @param filterBean Properties describing the analysis variables
         @param thisSession the root HttpSession
         */
        
	public OrgChart( HList hl, OrgPropBean filterBean, HttpSession thisSession )
	{
    this.session = thisSession;
		
		properties = filterBean;
		
		// nodeCount belongs to this chart and is reset here, so node names restart at "node0" for each chart.
		// Charts built at the same time each keep their own counter.
		nodeCount = 0;
				
    /* W R I T E   C H A R T */
		try 
		{
			WriteHierarchy( hl, null );
		} 
		catch (Exception e) 
		{ 
			e.printStackTrace();
		}
		
	} 
	
  /**  Return the root node of the organization chart
   */
  
  public TreeNode getRootNode(){
    return rootNode;
  }
  
  /**  Recursive method to parse SAS input list and add nodes to
         org chart. */
        
  public void WriteHierarchy( HList hl, TreeNode parentNode ) 
	{ 
		String parentName;
		
		NumberFormat numFormat;
    VisMsg vM = VisMsg.getInstance(session);
		
        if (null == parentNode && hl.count() > 1)
	{
	  rootNode = new TreeNode("totals", vM.getLabel ("Totals.txt"), "blah.html");
	}
		
		properties.getAnalVars();
		/*
		 * The "node" loop.  We loop once per "node" node.
		 */
		TreeNode childNode = null;
		 
		for (int n = 0; n < hl.count(); n++)	// Loop once per node.
		{
			OrderedCollection atRow = new OrderedCollection();
			HList oneNode;
			/* Get each node. */
			oneNode = (HList) ((ListItem) hl.getItem( n )).getValue();
			
			/* NODENAME - get the node's name */
			String nodeName = oneNode.getString( "nodeName" );
			
			/* PARENT - get the parent's name (or empty string, if top node) */
			HList parent = (HList) ((ListItem) oneNode.getItem( "parent" )).getValue(); 
			
			parentName = "";
			if ( parent != null )
			{
				parentName = parent.getString( "nodeName" );
			}
			
			/* Create unique name for current node; incr "node count" */ 
			String thisNode  = "node" + nodeCount++;
			/* Add HTML Name field to indicate which HTML file to link to. */
		    oneNode.addItem( thisNode, -1, "HTML_NAME" );
                        int k = 2;
			/*
			 * LABELS - These are the simple list items that we 
			 * loop on and build up the string in each node.
			 */
			int offset = oneNode.find("nodeDesc", 1, 0);
			// Collects "nodeDesc" items by occurrence, 1st, 2nd and onward, until find returns -1.
			// Each item becomes one display line.
			while (offset != -1) {
                          atRow.add(oneNode.getString(offset));
                          offset = oneNode.find("nodeDesc", k, 0);
                          k++;
			}
			
			/*
             ** STATISTICS
             * Statistics are added to the display string
             * depending on the display options chosen.
             * Each field name is in the form <statname>!<colValue>.
            */

            if ( oneNode.itemExists("stats",1,0) )  /* if there are stats */
            { 
               HList statVector = (HList) ((ListItem) oneNode.getItem( "stats" )).getValue();
              
              // Statistics appear in name order because the vector is sorted before the loop.
              statVector.sort(stringCompare);
        
              // Get the alternate values for the stats, if any exist.
              String[] groupStrings = properties.getGroupStrings();
              String[] statStrings1 = properties.getStatStrings();
              String[] statSelections1 = properties.getStatSelections();
              Double valueD;
              long longVal;
              
              for (int it=0; it<statVector.count(); it++) // loop stat fields in whole node
              { 
                String stringVal = "";
                String instring = statVector.getName(it);  //returns "stat!colValue" string
                // Names are split at the first "!": "SUM!Sales" gives stat "SUM" and column value
                // "Sales". A name with no "!", or one that starts with it, leaves stringVal empty.
                int sepPos = instring.indexOf("!");    // separator between stat and colVal
                
                if (sepPos > 0) {
                   stringVal = instring.substring(sepPos+1);
                   instring = instring.substring(0,sepPos);
                }
                
                NamedList statsNeeded = properties.getStatsNeeded();
                properties.getRealStats();
                
                // stats added only because a chosen stat needs them are not shown
                if ( statsNeeded.indexOfName(instring) >= 0 ) continue;
                
                int i = 0;
                for(; i < statSelections1.length && !statSelections1[i].equals(instring); i++);
                // The short name comes from the index-aligned arrays statSelections1 and
                // statStrings1; an unknown stat shows as "undefined".
                String statShort = (i == statSelections1.length) ? "undefined" : statStrings1[i];
                StringBuffer listItem;
                valueD = (Double)statVector.getObject( it );
                // The value is truncated toward zero, so 0.9 and all negatives are hidden. 1234.9
                // shows as 1234 in the default locale's format, e.g. "1,234".
                longVal = (long)valueD.doubleValue();  
                if ( longVal > 0 ) // to suppress zeroes
                {   
                   numFormat = NumberFormat.getInstance();
                   listItem = new StringBuffer(statShort + " = " + numFormat.format(longVal));
                   if ( null != groupStrings )
                  {
                    String[] groupStringsVals = properties.getGroupStringsVals();
                    for( int i1=0 ; i1 < groupStrings.length ; i1++)
                    {
                       // The first column value equal to stringVal appends its group string;
                       // groupStringsVals is index-aligned with groupStrings.
                       if ( groupStringsVals[ i1 ].equals(stringVal) )
                	   {
                              if ( null != groupStrings[ i1 ] )
                    			   listItem.append( groupStrings[ i1 ] );
                       	    break;
                	   }
                    }
                   }
                   listItem.insert(0,"<span class='orgchartStatistics'>");
                   listItem.append("</span>");
                   atRow.add(listItem.toString());
                }  
             } // Loop next field
          } // End of statistics
	
	/*
	** After all of the statistics add the row of 
	** fields for the node. The concatenated labels
	** and statistics are added to "displayStr".
	*/
	String	displayStr	= "";

	    	for( int i=0 ; i < atRow.count() ; i++ )
	    	{
			// Each label and statistic line ends with "<br>".
			displayStr = displayStr + (String)atRow.get(i) + "<br>";
	    	}

			
			/* PARENT CHILD RELATIONSHIP SETTINGS */
			String parentChild = "";
			if (parentNode != null) 
			{
				// The parent id used in links is the parent's node name plus "s", e.g. "node3s".
				parentChild = parentNode.getName() + "s";
			}

			/* Node name before any DIRRPT qualification. */
			String origName = nodeName;

			// Direct report nodes are qualified by the parent's name.
			if( "DIRRPT".equalsIgnoreCase(nodeName) )
			{
				// A "DIRRPT" node is qualified by its parent's name, e.g. parent "P1" gives
				// "P1_DIRRPT".
				nodeName = parentName + "_" + nodeName;
			}

			String browserFamily = HrvInfo.getBrowserType(session).trim();

			// For an IE-style chart, include the HTML code for an
			// ACTION box in each of the nodes.

      if( "IE".equals(browserFamily) &&
          "on".equals( properties.getFancyOrgchart()) )
			{
         // Define a link for each action box item.
         String linkText = "../Jsp/orghandle.jsp?" +
													"selNode=" + nodeName + 
													"&orgSelectedNode=" + thisNode + "s" +
													"&selectedNode=" + thisNode + "s" +
													"&parent=" + parentChild +
													"&command=";

				// Start the action box.
				displayStr += "<span style='display:none;position:absolute' id='" + thisNode + "ACTION" + "'>";
				// The action box starts hidden, with an id such as "node3ACTION".
				displayStr += "<table class='actionBox' cellpadding='4'><tr><td class='actionCell'>";
				
				// Create a cut option.
				displayStr += "<a href='" + linkText + "cut" + "'>";
				displayStr += vM.getLabel("ORGcut.txt") + "</a><br>";
				
				// Create a paste option.
				displayStr += "<a href='" + linkText + "paste" + "'>";
				displayStr += vM.getLabel("ORGpaste.txt") + "</a><br>";

				// Create a detail link option.
				displayStr += "<a href='" + linkText + "detail" + "'>";
				displayStr += vM.getLabel("ORGdetail.txt") + "</a><br>";
				
				// Finish the action box.
				displayStr += "</td></tr></table>";
         displayStr += "</span>";
			}

			// End this row
			displayStr += "<p/>";
			
			String mode = properties.getOrgchartMode();
			
			String actionURL = "";
			if( !mode.equalsIgnoreCase("NORMAL") )
			{
				actionURL = "../Jsp/orghandle.jsp";
			}
			
      if( "IE".equals(browserFamily) && "on".equals(properties.getFancyOrgchart()))
      {
        // With IE and the fancy chart on, a click calls showActions. Other browsers call
        // linkClicked with the node id plus "s", the node name and the parent id.
        childNode = new TreeNode( thisNode, displayStr, "javaScript:showActions ('" + thisNode + "', " + "event)" );
      } 
      else // NETSCAPE
      {
				childNode = new TreeNode( thisNode, displayStr, "javaScript:linkClicked ('" + thisNode + "s" + "', '" + nodeName + "', '" + parentChild + "')" );
      }

			/* Now, add the node to the chart. */
			if (parentNode == null && hl.count() > 1)
			{
				/* Top level with several nodes: attach under the totals node. */
				rootNode.addNodeChild(childNode);
			} 
			else if (parentNode == null)
			{
				rootNode = childNode;
			} 
			else
			{ 
				parentNode.addNodeChild(childNode);
			}

			/*
			 * Children (Highlights), straightforward.
			 */
			HList children = (HList) ((ListItem) oneNode.getItem( "children" )).getValue();
		
			/* Recursive call.  Pick up all children & add
			 * them to their current parent. */ 

			if (children != null && children.count() > 0) 	
			{
				WriteHierarchy (children, childNode);
			}
			
		} // Loop next direct report

		// A single top-level entry becomes the root once its children are added, repeating the
		// assignment made in the loop.
		if((parentNode == null) && (hl.count() == 1))
		{
			rootNode = childNode;
		}

	}      
}
