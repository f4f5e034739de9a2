package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/*
 *	LinkBean extends ItemBean to provide structure
 *	and methods for SAS Web Link.
 */
public class LinkBean extends ItemBean {

	private static String linkDirectory = "Links";
	private static String linkTag = "link";

	
	/**
	 * Create a LinkBean object and initialize it to use session objects. 
	 * @param session The <code>HttpSesson</code> full of wonderful objects.
	 * @exception Exception If an error occurs while retrieving session variables.
     */	 	
	public LinkBean(HttpSession session) throws Exception {
		super(session);
		setMetadataRepository(getMetaRepository());
	}

	/**
	 * Returns metafile tag.
	 * @return A <code>String</code> containing the metafile tag.
	 */
	public final String getMetaTag()
	{
	    return linkTag;
	}    

	/**
	 * Returns String containing the directory of the metadata item.
	 * @return String containing the directory of the metadata item.
	 */
	public String getMetaDirectory()
	{
		return linkDirectory;
	} 
   
}
