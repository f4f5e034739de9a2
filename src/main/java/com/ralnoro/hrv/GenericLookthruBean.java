package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * Bean for generic lookthru processing.
 */
public class GenericLookthruBean extends MetaLookthruBean {
  private String mmd_path;
  private String mmd_tag;
  private String mmd_key;

  public GenericLookthruBean(HttpSession session, String s_repos, String s_tag, String s_id)
    throws Exception {
    super(session);
    mmd_path = s_repos;
    mmd_tag  = s_tag;
    mmd_key  = s_id;
    setMetadataRepository(mmd_path);
    setMetaKey(mmd_key);
  }
  /**
   * Override the getMetaTag method
   * @return the metadata tag
   */
  public final String getMetaTag() {
    return mmd_tag;
  }
  /**
   * Wrap the parent getAttributeValue method so we don't have to keep
   * retyping the entry in metadata repository
   * @param s_attribute the attribute name
   * @return the attribute value, or null if it could not be read
   */
  public String getValue(String s_attribute) {
    String s = null;
    try {
      s = getAttributeValue(s_attribute, mmd_key);
    } catch (Exception e) {
      s = null;
    }
    return s;
  }
  /**
   * Wrap the parent setAttributeValue method so we don't have to keep
   * retyping the entry in metadata repository
   * @param s_attribute the attribute name
   * @param s_value the attribute value
   */
  public void setValue(String s_attribute, String s_value) {
    try {
      setAttributeValue(s_attribute, s_value, mmd_key);
    } catch (Exception e) {
      throw new IllegalStateException("Could not set attribute " + s_attribute, e);
    }
  }
}
