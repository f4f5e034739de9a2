/*
 * Hands out one item bean per type for a session, creating each on first request and reusing it
 * afterward, and sets that bean's metadata location on every request. Temp-item removal walks the
 * listed types, at private location or, for an admin, public.
 */
package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
* Generates HRV Items.
* 
*/

public class ItemBeanManager
{

	/**
	 * The types removeTempItems walks; "mddb" is accepted by getBean but not listed here.
	 */
	static String[] beanTypes={"table","report","analysis","kpi"};
	
	HrvInfo hrvi=null;
	CodeBean cb=null;
	ReportBean hrvReport=null;
	TableBean hrvTable=null;
	AnalysisBean hrvAnalysis=null;
	KPIBean hrvKPI=null;
	
	boolean isAdmin=false;
	HttpSession session=null;
	
    /**
     * Constructs an ItemBeanManager object.
     * 
     *  
     */
    public ItemBeanManager(HttpSession session) {
    	hrvi=HrvInfo.getInstance();
    	cb = HrvInfo.getCodeBean(session);
    	isAdmin=cb.isAdmin();
		this.session=session;
    }
	
	/**
	* Removes all temp items 
	*/
	

    public final void removeTempItems() throws Exception
    {
	int location=MetaBean.PRIVATE_LOC;
		// The admin flag was read once in the constructor, so later role changes are not seen.
		if (isAdmin) location=MetaBean.PUBLIC_LOC;

		for (int i=0;i<beanTypes.length;i++) {
			ItemBean item=getBean(beanTypes[i],location);
			item.removeTempItems();
		}
		
    }
    
	
	/**
	* Generates ItemBean for proper item type (table, report, analysis, kpi)
	*/
    public final ItemBean getBean(String type) throws Exception
    {
		return getBean(type,MetaBean.PUBLIC_LOC);
	}
	public final ItemBean getBean(String type, int location) throws Exception
    {
		ItemBean item=null;
		// Matching ignores case, and "mddb" returns the same TableBean instance as "table".
		if ((type.equalsIgnoreCase("table"))||(type.equalsIgnoreCase("mddb"))) {
		// table and mddb share the table bean
			if (hrvTable==null) hrvTable=new TableBean(session);
			item=hrvTable;
		}
			else
		if (type.equalsIgnoreCase("report")) {
			if (hrvReport==null) hrvReport=new ReportBean(session);
			item=hrvReport; 	
		}
			else
		if (type.equalsIgnoreCase("analysis")) {
			if (hrvAnalysis==null) hrvAnalysis=new AnalysisBean(session);	
			item=hrvAnalysis;
		}
		else 
		if (type.equalsIgnoreCase("kpi")) {
			if (hrvKPI==null) hrvKPI=new KPIBean(session);	
			item=hrvKPI;
		}
        else {
			// Any other string, such as "chart", throws before any location is set.
			throw new TypeNotFoundException("A valid item type must be passed.");	
		}
		// The location is set on a shared instance, so an earlier caller holding the same bean
		// sees the change.
		item.setMetaLocation(location);	
	return item;
	}
}
