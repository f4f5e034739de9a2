/*
 * Declares the operations of the REGISTER component: a description, metabase and MDDB
 * registration, creating, deleting and listing user directories. All of them return a String
 * except memList, which returns an HListInterface.
 */
package com.ralnoro.hrv.register;

public interface REGISTERInterface extends com.ralnoro.ComponentInterface
{
  /**
   * This is the catalog name that each REGISTER proxy passes to _RemoteObject_setCatalog in its
   * constructor.
   */
  public static final String contextClasspath = "PROXY.PROXY.REGISTER.CLASS";

  /**
   * getDescription
   */
  public String getDescription();

  /**
   * registerMetabase
   */
  public String registerMetabase(String provider, String properties);

  /**
   * registerMDDB
   */
  public String registerMDDB(String location, String name, String description);

  /**
   * createUserDir
   */
  public String createUserDir(String parenPath, String request);

  /**
   * memList
   */
  public com.ralnoro.collection.hlist.HListInterface memList(String dirRef);

  /**
   * deleteUserDir
   */
  public String deleteUserDir(String parenPath, String request);

}
