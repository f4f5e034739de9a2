package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * This is a design-time object that handles subset change requests
 * for HRV metadata.
 *
 */
public class SubsetBean extends ItemBean {

  private static String subsetDirectory    = "Subsets";

  private static String subsetTag = "subset";
  private static String subsetPrefix= "sb";
  
  /**
   * Default constructor.
   * @param session the current HTTP session
   * @throws Exception
   */
  public SubsetBean(HttpSession session)
    throws Exception {
    super(session);
    // update repository is non-null default
    setMetadataRepository(getMetaRepository());
  }


  /**
   * Returns the tag for subset metadata.
   * @return the tag for subset
   */
  public final String getMetaTag() {
    return subsetTag;
  }

  /**
   * Returns a prefix for generating metadata keys.
   * @return the prefix.
   */
  public final String getMetaKeyPrefix() {
    return subsetPrefix;
  }

  /**
   * Returns the path to store subset metadata.
   * @return the path for subset
   */
  public String getMetaDirectory() {
    return subsetDirectory;
  }

}
