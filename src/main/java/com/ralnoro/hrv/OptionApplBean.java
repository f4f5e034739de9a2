package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Metadata section bean for application-level option groups: directory "Options", with tag and key
 * both "prefsgrp".
 */
public class OptionApplBean extends MetaSectionBean 
{
  private static String OPTIONS_MMD_DIRECTORY = "Options";
  private static String OPTIONS_MMD_TAG = "prefsgrp";
  private static String OPTIONS_MMD_KEY = "prefsgrp";

  /**********************************************************************
     CONSTRUCTOR: OptionApplBean
  **********************************************************************/
  public OptionApplBean( HttpSession thisSession ) throws Exception
  { 
    super( thisSession );

    /* Set properties for base class (MetaSectionBean). */
    setMetadataRepository( getMetaRepository() );
    setMetaKey( OPTIONS_MMD_KEY );
    // Ties these beans to the application location. OptionBean sets no location.
    setMetaLocation( MetaBean.APPL_LOC );
    
  }
  
  /**********************************************************************
     GETMETATAG: getMetaTag
     
     Abstract method defined in base class.  (MetaBean).
  **********************************************************************/
  public final String getMetaTag()
  {
    return OPTIONS_MMD_TAG;
  }
  
  /**********************************************************************
     GETMETADATADIR:  getMetaDirectory
     
     Abstract method defined in base class (MetaBean).

     Returns Metadata directory for administrator options. 
  **********************************************************************/
  public String getMetaDirectory()
  {
    return OPTIONS_MMD_DIRECTORY;
  }

}
