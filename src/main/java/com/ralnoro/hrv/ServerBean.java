package com.ralnoro.hrv;

import javax.servlet.http.HttpSession;

/**
 * <p>Metadata bean for servers. The warehouse path is read from the
 * configuration value named by SERVERS_TAG.</p>
 *
 * <p><strong><u>Defaults:</u></strong>
 *
 * <pre>    SERVERS_TAG - servers
 *    SERVER_PREFIX - sn
 * </pre>
 */
public class ServerBean extends MetaBean
{
  private static String SERVER_TAG = "server";
  private static String SERVER_PREFIX = "sn";
  private static String SERVERS_TAG = "servers";
  private HttpSession session = null;

/**
 * Creates a {@link ServerBean}.
 * @param session       HttpSession
 */
public ServerBean( HttpSession session )
{
  super( session );
  // The configuration value must be a String or the cast fails. It is applied only once the
  // superclass is constructed.
  super.setWarehousePath( (String)HrvInfo.getConfigValue(SERVERS_TAG) );
  // Kept for the CodeBean lookup in getAttributes.
  this.session = session;
}

  //
  // Returns the metadata start tag for this bean.
  //

  public final String getMetaTag()
  { return SERVER_TAG; }

  //
  // Returns the metadata prefix for this bean.
  //

  public final String getMetaKeyPrefix()
  { return SERVER_PREFIX; }

  //
  // Overrides getAttributes so passwords can be decrypted.
  //
  public final NamedList getAttributes() throws Exception
  {
    NamedList nl = super.getAttributes();
    String encryptedPw = (String)nl.getValue("encryptpw");
    
    // Without an encryptpw entry the attributes are returned unchanged.
    if (encryptedPw!=null) {
      CodeBean cb = HrvInfo.getCodeBean(session);
      String unencryptedPw = cb.userBean.getPassword(encryptedPw);

      // Updates an existing password entry or adds one, then drops encryptpw so only the decrypted
      // value is returned.
      if (nl.getValue("password") != null )
        nl.set("password",unencryptedPw);
      else nl.add("password",unencryptedPw);
      nl.remove("encryptpw");
    }
    return nl;
  }

}
