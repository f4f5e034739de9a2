package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

public class SecuritySubsetBean extends ItemBean
{
	// Metadata objects
	private static String subsetDirectory   = "Secsubsets"; //Folder for security subset objects
	private static String subsetTag  		= "secsubset"; //Type to identify security subset objects
	private static String subsetPrefix      = "sp";		 //Prefix for the metakey objects
	
	public SecuritySubsetBean (HttpSession sesn) throws Exception
	{
		/**
		 * Initiates the superclass
		 */
		super (sesn);

		/**
		 * Sets the metadata repository to this item's repository
		 */
		setMetadataRepository (getMetaRepository());
	}

    /**
	 * Return the specific tag this class is associated with.
	 */
	public final String getMetaTag ()
	{
		return subsetTag;
	}

    /**
	 * Return the specific name starting letters that this
	 * class is associated with.
	 */
	public final String getMetaKeyPrefix ()
	{
		return subsetPrefix;
	}

	public String getMetaDirectory () {
		return subsetDirectory;
	}
	
	/**
	 * The department-keep test is added only when deptheir is "y" in any case. It is joined to the
	 * clause with " and " only when both parts are present. Otherwise a single space separates
	 * them, so two empty parts give " ".
	 */
	public final String getSecSubClause () throws Exception
	{	
		String hrsyDeptKeep = getAttributeValue ("deptheir");
		String modClause = getAttributeValue ("clause");
		String forSubset = " and ";
		
		if (modClause == null)
			modClause = "";
			
		if (hrsyDeptKeep != null && hrsyDeptKeep.equalsIgnoreCase ("y"))
			hrsyDeptKeep = "put(ID,$SEC1FMT.)='KEEP'";
		else
			hrsyDeptKeep = "";
			
		if (hrsyDeptKeep.equals ("") || modClause.equals (""))
			forSubset = " ";
		
		return hrsyDeptKeep + forSubset + modClause; 
	}	
}
