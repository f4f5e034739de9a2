package com.ralnoro.hrv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpSession;

/**
* Builds the tree of hrv subjects and the items belonging to them
* 
* 
*/
public class ItemTreeBean
{
   

	private SubjectBean hrvSubject;
	private TableBean hrvTable;
	private ReportBean hrvReport;
	private AnalysisBean hrvAnalysis;
 
	private MetaBean localMetaBean=null;
	private int publicPrivate=MetaBean.PUBLIC_LOC;
    private HttpSession session=null;
   

    /**
     * Constructs an ItemTreeBean object.
     * 
     * @param session
     *            object specific to this session
     */
 public ItemTreeBean(HttpSession session) throws Exception {
       this.session=session;
 
	   localMetaBean = new MetaBean(this.session);
	   hrvSubject = new SubjectBean(this.session);
	   hrvTable = new TableBean(this.session);
	   hrvReport = new ReportBean(this.session);
	   hrvAnalysis = new AnalysisBean(this.session);
	   setItemsPublicOrPrivate();
   }
   
   	/**
   	* 	sets all items to public or private belonging to tree
   	*/
	private void setItemsPublicOrPrivate() throws Exception{

		hrvSubject.setMetaLocation(publicPrivate);
		hrvTable.setMetaLocation(publicPrivate);
		hrvReport.setMetaLocation(publicPrivate);
		hrvAnalysis.setMetaLocation(publicPrivate);
}

/**
	* 	returns the root, top parent. Either a PUBLIC_LOC or PRIVATE_LOC
	*/

	private TreeElement getRoot() throws Exception
	{
		TreeElement tree=null;
    	hrvSubject.resetMetaList();
    	hrvSubject.setMetaKey("");
    	//root key for public, -1
    	if (getPublicOrPrivate()==SubjectBean.PUBLIC_LOC) {
    	 hrvSubject.setMetaKey("-1");
       } else {
    	hrvSubject.setMetaKey("-3");
    	}
    	
       	int propertyLocation=getPublicOrPrivate();
    	//set to public to get parent
    	setPublicOrPrivate(SubjectBean.PUBLIC_LOC);
    	while (hrvSubject.nextItem()) {
			  		
                    hrvSubject.setCurrentAttributeName("image");
                    String picLoc=hrvSubject.getCurrentAttributeValue();
                    hrvSubject.setCurrentAttributeName("desc");
                    tree=new TreeElement(hrvSubject.getCurrentAttributeValue(),hrvSubject.getCurrentKey(),picLoc,"Subject",publicPrivate,"");
    	}
    	setPublicOrPrivate(propertyLocation);
    	hrvSubject.setMetaKey("");
 	hrvSubject.resetMetaList();
       
      return tree;
   } 		
    	/**
	* 	Sets the tree to public or private, by name ("PUBLIC"/"PRIVATE") or by location string.
	* <p>Unknown names leave the location unchanged.
	*/
	public void setPublicOrPrivate(String propertyValue) throws Exception
	{
		new ItemBean(session);
		if ((propertyValue.equalsIgnoreCase("PUBLIC"))||(propertyValue.equals(ItemBean.PUBLIC_LOC_STRING))) {
			publicPrivate=ItemBean.PUBLIC_LOC;	
		}
		else
		if ((propertyValue.equalsIgnoreCase("PRIVATE"))||(propertyValue.equals(ItemBean.PRIVATE_LOC_STRING))) { 
			publicPrivate=ItemBean.PRIVATE_LOC;
		}
        
		setItemsPublicOrPrivate();
   	 }
	public void setPublicOrPrivate(int location) throws Exception
	{
		publicPrivate=location;
		setItemsPublicOrPrivate();
	}
	/**
	* 	Returns the location of the tree, either PUBLIC_LOC or PRIVATE_LOC.
	*/
	public int getPublicOrPrivate() {
		return publicPrivate;
   	 }

	 /**
   	  * returns top level children folders
   	*/
   public Collection getTopSubjects() {
    	Collection coll=null;
	
			// Errors are swallowed, so a partly filled list may be returned.
			try {
    		coll=new ArrayList();
			   	 hrvSubject.resetMetaList();
			
			     // Top-level subjects are those whose parent subject is the public root "-1".
			     hrvSubject.setMetaFilter("subject=\"-1\"");
	  		     while (hrvSubject.nextItem()) {
			  		
                    hrvSubject.setCurrentAttributeName("image");
                    String picLoc=hrvSubject.getCurrentAttributeValue();
                    hrvSubject.setCurrentAttributeName("desc");
                    coll.add(new TreeElement(hrvSubject.getCurrentAttributeValue(),hrvSubject.getCurrentKey(),picLoc,"Subject",publicPrivate,""));
 			 }
	   hrvSubject.setMetaFilter("");
    	} catch (Exception e) {
        }
     return coll;
   }
	/**
   	  * 	Returns all folders and items belonging to the folder,SUBJECT
   	*/
    public Collection getChildSubjects(String key) throws Exception
    {
        // Children are ordered as subjects, analyses, tables, then reports, each sorted by
        // description.
        Collection treeColl = new java.util.ArrayList();
		
		hrvSubject.setMetaFilter("subject=\""+key+"\"");

        List items= hrvSubject.getItemsSorted("desc");
        hrvSubject.resetMetaList();
    	
		// to reset the curIndex and the item attributes for further filtering of metadata items
        Iterator i =items.iterator();
		while (i.hasNext()) {
        	String subjectKey=(String) i.next();
        	hrvSubject.setMetaKey(subjectKey);
						//if tree structure if for public, then do not display private roots
						if ((subjectKey.equals("-3"))&&(getPublicOrPrivate()==SubjectBean.PUBLIC_LOC)) {
							
							} else {
								treeColl.add(new TreeElement(hrvSubject.getAttributeValue("desc"),subjectKey,hrvSubject.getAttributeValue("image"),"Subject",publicPrivate,""));
							}
	     }
		// Any failure from here on is passed to the caller; the beans keep their filters and
		// keys.
		try {
		
      	  hrvAnalysis.setMetaFilter("subject=\""+key+"\"");    
	  	  List aItems= hrvAnalysis.getItemsSorted("desc");
		  hrvAnalysis.resetMetaList();
        
	
        	Iterator it =aItems.iterator();
		while (it.hasNext()) {
        	String anKey=(String) it.next();
        	hrvAnalysis.setMetaKey(anKey);

                        treeColl.add(new TreeElement(hrvAnalysis.getAttributeValue("desc"),hrvAnalysis.getCurrentKey(),hrvAnalysis.getAttributeValue("image"),"Analysis",publicPrivate,hrvAnalysis.getAttributeValue("rundate")));
			 } 

		 	//Iterate through tables(MDDBs) in subject
      	  hrvTable.setMetaFilter("subject=\""+key+"\"");    
		   	Iterator itTab =hrvTable.getItemsSorted("desc").iterator() ;
    while(itTab.hasNext() )
     	{     
				       
		String tableKey=(String) itTab.next();
    	
		hrvTable.setMetaKey(tableKey);
        String tableType=hrvTable.getAttributeValue("tbltype");
        
		// An empty or "SAS" table type shows as "Table"; other values become the node type as they
		// are.
		if ((tableType.equals(""))||(tableType.equals("SAS"))) tableType="Table"; 

			treeColl.add(new TreeElement(hrvTable.getAttributeValue("desc"),hrvTable.getCurrentKey(),hrvTable.getAttributeValue("image"),tableType,publicPrivate,hrvTable.getAttributeValue("rundate")));

        }
    
    	   	//Iterate through reports in subject
          hrvReport.setMetaFilter("subject=\""+key+"\"");    
    	   	Iterator itR =hrvReport.getItemsSorted("desc").iterator();
    while(itR.hasNext())
     	{
     	
    	String reportKey=(String) itR.next(); 
		
    	hrvReport.setMetaKey(reportKey);
    	
			treeColl.add(new TreeElement(hrvReport.getAttributeValue("desc"),hrvReport.getCurrentKey(),hrvReport.getAttributeValue("image"),"Report",publicPrivate,hrvReport.getAttributeValue("rundate")));
           
        }
        

	   //return these to blank values
	   hrvAnalysis.resetMetaList(); 
       hrvAnalysis.setMetaFilter("");
	   hrvAnalysis.setMetaKey("");
       hrvSubject.resetMetaList();
	   hrvSubject.setMetaFilter("");
	   hrvSubject.setMetaKey("");
       hrvTable.resetMetaList();
	   hrvTable.setMetaKey("");
	   hrvTable.setMetaFilter("");
	   hrvReport.resetMetaList();
	   hrvReport.setMetaKey("");
	   hrvReport.setMetaFilter("");

    } catch (Exception e) {
        throw e;
     }
     return treeColl;
   }

    /**
     * Get subject tree.
     */
    public Collection getSubjectTree() throws Exception
    {
    
    	TreeElement root=getRoot();
			return getSubjectTree(root);
           
    }
    
    /**
     * Depth-first: children are attached to the node passed in, and only Root or Subject nodes are
     * descended. The returned collection holds just that node.
     */
    private Collection getSubjectTree(TreeElement tree) throws Exception
    {
    	Collection coll = new java.util.ArrayList();
       Collection items =null;
     
		
       items=getChildSubjects(tree.key);
     
	   
        if (items != null) {
		
			tree.setChildElement(items);

		  Iterator it=items.iterator();
		  
		  while (it.hasNext()) {
          	TreeElement subTree=(TreeElement) it.next();
			if ((subTree.type.equals("Root"))||(subTree.type.equals("Subject"))) {
          		getSubjectTree(subTree);
			}
		  }
		}
		coll.add(tree);
      return coll;
    } 
   
}
