package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * The SecurityLocationBean class is used to access the security location
 * items in the current metaserver.  This class extends MetaBean which
 * provides for all of the functionality and methods used to access and change
 * items within the metaserver repository. 
 */
public class SecurityLocationBean extends MetaBean
{
	// Metadata objects
	private static String  securityLocationTag = "secloc";  //Tag used to identify Locations Objects     
	private static String  securityLocationPrefix = "sl";  //METAKEY Prefix
	/**
	 * The warehouse path is read from the "seclocs" config entry.
	 */
	private static String  SECLOCS_TAG = "seclocs"; // Key to locations value in config.properties

   /**
	* Constructor - Contains all the information which can not be obtained
	*               from the metaserver.
	*/
	public SecurityLocationBean (HttpSession sesn) 
	{
		/**
		 * Initiates the superclass
		 */
		super (sesn);
		
		/**
		 * Retrieves the security locations path from the config object
		 */
		setWarehousePath ((String)HrvInfo.getConfigValue (SECLOCS_TAG));
	}

     // Return the specific tag this class is associated with.
     public final String getMetaTag ()
     {
          // Items of this bean are identified by the "secloc" tag.
          return securityLocationTag;
     }
     
     // Return the metakey prefix this class is associated with.
     public final String getMetaKeyPrefix ()
     {
          // Metakeys of this bean start with "sl".
          return securityLocationPrefix;
     }
     
}
