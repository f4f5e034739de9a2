package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Bean for generic out-of-the box HRV application processing.
 * It is provided as a general purpose bean, that you can use as-is, or
 * can be used as a starting point for your own Application bean.
 */
public class GenericApplBean extends MetaSectionBean {
  private String mmd_path;    // Holds the Metadata repository path
  private String mmd_tag;     // Root tag of the metadata repository file
  private String mmd_key;     // Key to the metadata element within the metadata repository

  public GenericApplBean(HttpSession session, String s_repos, String s_tag, String s_id)
    throws Exception {
    super(session);
    mmd_path = s_repos;
    mmd_tag  = s_tag;
    mmd_key  = s_id;
    setMetadataRepository(mmd_path);  // Save the metadata repository path in the base bean
    setMetaKey(mmd_key);              // Save the metadata key to the specific entry in the metadata repository
    setMetaLocation(MetaBean.APPL_LOC);  // Are we processing WITHIN this application or not
  }
  /**
   * Override the getMetaTag method for this application.  Invoked internally by the
   * infrastructure to get the tag to which the specific application or lookThru bean will "talk"
   * @return the metadata tag
   */
  public final String getMetaTag(){
    return mmd_tag;
  }
}
