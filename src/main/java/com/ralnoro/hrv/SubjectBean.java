package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * This is design-time object that handles subject change requests
 * for HRV metadata.
 *
 */
public class SubjectBean extends ItemBean {

  private static String subjectDirectory    = "Subjects";

  private static String subjectTag = "subject";
  private static String subjectPrefix= "SB";
  
  /**
   * Default constructor.
   * @param session the current HTTP session
   * @throws Exception
   */
  public SubjectBean(HttpSession session)
    throws Exception {
    super(session);
    // update repository is non-null default
    setMetadataRepository(getMetaRepository());
  }


  /**
   * Returns the tag for subject metadata.
   * @return the tag for subjects
   */
  public final String getMetaTag() {
    return subjectTag;
  }

  /**
   * Returns a prefix for generating metadata keys.
   * @return the prefix.
   */
  public final String getMetaKeyPrefix() {
    return subjectPrefix;
  }

  /**
   * Returns the path to store subject metadata.
   * @return the path for subjects
   */
  public String getMetaDirectory() {
    return subjectDirectory;
  }

}
