package com.ralnoro.hrv;

import java.util.List;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

/** Retrieves warehouse information. A warehouse is a logical
 *  structure which organizes data paths and servers. Given an
 *  warehouse key, this bean can retrieve the public data path,
 *  private data paths according to the currently-logged in user,
 *  the server used to run code, the transient datasets, etc.
 *  In other words, information specific to a warehouse.
 *
 */

public class WarehouseBean extends MetaBean
  {
    
  /**
   * This is created on the first connection query and reused by later calls.
   */
  private ConnectionBean connectionBean = null;


  /**
   * This is created on the first security location query and reused by later calls.
   */
  SecurityLocationBean secLocBean = null;
  HrvInfo hrvI;
  String whKey = null;
  /**
   * This is valid only after initConnectionBean has run, so read it through isConnectionRemote.
   */
  boolean isRemote = false;

  private static String warehouseTag = "whloc";
  private static String warehousePrefix = "wh";

  // attribute holding the key of the security location of this warehouse
  private static String secKeyAttribute = "type";

  private static String connectionTypeTag = "type";
  private static String connectionListTag = "connections";
  private static String whListTag = "warehouses";

  private static String connectionAttribute = "connection";

  private static String dataPathTag = "datapath";

  private static String userDataTag = "userdata";
  private static String pubDataTag = "pubdata";
  private static String pubDataEngineTag = "pubdataengine";
  private static String pubDataOptTag = "pubdataopts";
  private static String adminPubDataOptTag = "adminpubdataopts";

  // looked up in the user's warehouse attributes first; if missing there,
  // the warehouse's own prvdata value is used.
  private static String prvDataTag = "prvdata";
  private static String prvDataEngineTag = "prvdataengine";
  private static String prvDataOptTag = "prvdataopts";

  private static String PUBTRAN_TAG = "pubtran";
  private static String pubTranEngineTag = "pubtranengine";
  private static String pubTranOptTag = "pubtranopts";
  private static String adminPubTranOptTag = "adminpubtranopts";

  /**
   * {user} and %user% are both replaced with a user name in private paths. %outdir% is replaced
   * only in pubout.
   */
  private static String userBraceTag = "{user}";
  private static String userTag = "user";
  private static String oldUserTag = "%user%";
  private static String oldOutputDirTag = "%outdir%";
  private static String whKeyTag = "whkey";

  private static String connectionKeyTag = "{connection}";

  private static String pubOutputTag = "pubout";
  private static String prvOutputTag = "prvout";
  private static String urlOptTag = "urlopts";

  /**
   * The constructor
   **/
  public WarehouseBean (HttpSession session) throws Exception
    {
    super(session);
    hrvI = HrvInfo.getInstance();

    // set to a default system warehouse

    setWarehousePath(HrvInfo.getWarehouse());

    }

  /**
   * Gets xml element tag
   * @return string with xml tag
   **/
  public final String getMetaTag ()
    {
    return warehouseTag;
    }



  /**
   * Gets attribute value. All {} quantities are evaluated to get the
   * full value of the attribute.
   * @param name name of attribute
   * @return String with attribute's value
   **/
  public final String getAttributeValue (String name) throws Exception
    {
    String attributeValue = super.getAttributeValue(name);

    if (attributeValue == null)
      return null;

    int start = attributeValue.indexOf("{");
    String tag, token = null;
    StringTokenizer tokens;

    while (start != -1)
      {
      // Tokenizing from the brace makes the first token the text up to the next brace, so
      // "/d/{user}/x" gives "user". A trailing "{" with nothing after it yields no token and ends
      // the loop.
      tokens = new StringTokenizer(attributeValue.substring(start),"{}");
      if (tokens.hasMoreTokens())
        {
        tag = tokens.nextToken();
        token = null;

        // whkey resolves to this warehouse's own metaKey and user to the logged-in user. These are
        // checked before any attribute lookup, so attributes with those names are never consulted.
        if (tag.equals(whKeyTag))
          token = metaKey;
        else if (tag.equals(userTag))
          token = HrvInfo.getUser(session);
        else
          token = getAttributeValue(tag);

        if (token != null)
          attributeValue = substituteValue(attributeValue,"{"+tag+"}",token);

        // The next search starts just past where the placeholder began: the tag length plus its
        // two braces, so for "{user}" that is start + 6. An unresolved placeholder stays in the
        // value and is skipped this way. A resolved one has already been replaced, so the search
        // continues just past its value instead.
        start = attributeValue.indexOf("{", start + (token != null ? token.length() : tag.length() + 2));
        }
      else
        start = -1;
      }

    return(attributeValue);
    }


  /**
   * Gets xml metakey prefix
   * @return string with metakey prefix
   **/
  public final String getMetaKeyPrefix ()
    {
    return warehousePrefix;
    }



  /**
   * If security location bean not initiated, security location bean is initiated.
   * @param none
   * @return list of items of the security location
   **/
  public final List getSecurityLocations () throws Exception
    {
    // An empty metaKey means no warehouse is set. Null is returned before any lazily built bean is
    // created.
    if (metaKey.equals(""))
      return null;

    if (secLocBean == null)
      initSecurityLocationBean();

    return secLocBean.getItems();
    }



  /**
   * If security location bean not initiated, security location bean is initiated.
   * @param attribute name of attribute
   * @return attribute value, String
   **/
  public final String getSecurityLocationAttribute (String attribute) throws Exception
    {
    if (metaKey.equals(""))
      return null;

    if (secLocBean == null)
      initSecurityLocationBean();

    return secLocBean.getAttributeValue(attribute);
    }



  /**
   * If security location bean not initiated, security location bean is initiated.
   * @param none
   * @return NamedList with security location attributes
   **/
  public final NamedList getSecurityLocationAttributes () throws Exception
    {
    if (metaKey.equals(""))
      return null;

    if (secLocBean == null)
      initSecurityLocationBean();
    
    return secLocBean.getAttributes();
    }



  /**
   * Instantiates and initializes the security location bean.
   * @param none
   * @return none
   **/
  private void initSecurityLocationBean () throws Exception
    {
    SecurityLocationBean bean = new SecurityLocationBean(session);
    // The security location key is the warehouse's "type" attribute, resolved through
    // getAttributeValue. The connection's type uses the same name, but it is read from the
    // connection element.
    String key = getAttributeValue(secKeyAttribute);

    if (key == null)
      throw new InvalidWarehouseException("WarehouseBean - initSecurityLocationBean: No security location key specified");

    bean.setMetaKey(key);
    secLocBean = bean;
    }
    


  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param none
   * @return Namedlist with all connection's attributes
   **/
  public final NamedList getConnectionAttributes () throws Exception
    {
    if (metaKey.equals(""))
      return null;

    if (connectionBean == null)
      initConnectionBean();

    return connectionBean.getAttributes();
    }



  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param attribute attribute name
   * @return String
   **/
  public final String getConnectionAttributeValue (String attribute) throws Exception
    {
    if (metaKey.equals(""))
      return null;

    if (connectionBean == null)
      initConnectionBean();

    return connectionBean.getAttributeValue(attribute);
    }



  /**
   * Instantiates and initializes the connection bean.
   * @param none
   * @return none
   **/
  private void initConnectionBean () throws Exception
    {
    ConnectionBean bean = new ConnectionBean(session);
    String connKey = getConnectionKey();

    if (connKey == null)
      throw new InvalidWarehouseException("WarehouseBean - initConnectionBean: No connection key specified");
      
    bean.setMetaKey(connKey);

    String connType = bean.getAttributeValue(connectionTypeTag);

    // The connection's type is compared ignoring case. isRemote is only ever set true, and only
    // here, so it means something only after this has run.
    if (connType != null && connType.equalsIgnoreCase("remote"))
      isRemote = true;

    connectionBean = bean;
    }



  /**
   * Gets the key of the connection used by this warehouse.
   * @param none
   * @return String with connection's key
   **/
  public final String getConnectionKey () throws Exception
    {
    return getAttributeValue(connectionAttribute);
    }
    

  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param none
   * @return boolean
   **/
  public final boolean isConnectionRemote () throws Exception
    {
    // A boolean has no null to signal that no warehouse is set, so this throws where the other
    // getters return null.
    if (metaKey.equals(""))
      throw new InvalidWarehouseException("WarehouseBean - isConnectionRemote: Warehouse metakey not set");

    if (connectionBean == null)
      initConnectionBean();

    return isRemote;
    }



  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param none
   * @return ServerBean
   **/
  public final ServerBean getServerBean () throws Exception
    {
    if (connectionBean == null)
      initConnectionBean();
    
    return connectionBean.getServerBean();
    }



  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param none
   * @return list of server keys associated with the connection
   **/
  public final List getServers () throws Exception
    {
    if (connectionBean == null)
      initConnectionBean();
    
    return connectionBean.getServers();
    }



  /**
   * If connection bean not initiated, connectionBean is initiated.
   * @param servername server name
   * @return NamedList of servers attributes
   **/
  public final NamedList getServerAttributes (String servername) throws Exception
    {
    if (connectionBean == null)
      initConnectionBean();
    
    return connectionBean.getServerAttributes(servername);
    }



  /**
   * Gets pathname of current userdata.
   * Relies on <userdata> of current warehouse
   * @param none
   * @return String with pathname
   **/
  public final String getUserDataPath () throws Exception
    {
    return getAttributeValue(userDataTag);
    }



  /**
   * Gets pathname of current pubdata
   * Relies on <pubdata> of current warehouse
   * @param none
   * @return String with pathname
   **/
  public final String getPubDataPath () throws Exception
    {
    return getAttributeValue(pubDataTag);
    }



  /**
   * Gets pathname of private data associated with current user
   * Relies on <prvdata> of current warehouse and the currently
   * logged on user
   * @param none
   * @return String with pathname
   **/
  public final String getPrvDataPath () throws Exception
    {
    // disallow the admin from getting the path of someone elses personal data
    return getPrvDataPath(HrvInfo.getCodeBean(session).getUserBean().getUserSubListAttributes(whListTag, metaKey), null);
    }



  /**
   * Gets pathname of private data associated with current user
   * Relies on <prvdata> of current warehouse and the user
   * passed in. If the user passed in is null and the currently logged
   * user is an administrator, then the public data path is returned.
   * @param user name of user
   * @return String with pathname
   **/
  public final String getPrvDataPath (String user) throws Exception
    {
    UserBean userBean = null;
    CodeBean codeBean = HrvInfo.getCodeBean(session);

    // Only an admin naming a user reads that user's attributes. Everyone else reads the logged-in
    // user's, and a non-admin who passed a user is then rejected in the private overload.
    if (codeBean.isAdmin() && (user != null))
      {
      userBean = new UserBean(session);
      userBean.setUser(user);
      }
    else
      userBean = codeBean.getUserBean();

    return getPrvDataPath(userBean.getUserSubListAttributes(whListTag, metaKey),user);
    }

 

  /**
   * Gets pathname of private data associated with current user
   * Relies on <prvdata> in a user's corresponding list of security attributes,
   * or else on <prvdata> of current warehouse
   * @param attrs Namedlist of security attributes
   * @param user name of user
   * @return String with pathname
   **/
  private String getPrvDataPath (NamedList attrs, String user) throws Exception
    {
    String prvDataPath = null;
    boolean isAdmin = HrvInfo.getCodeBean(session).isAdmin();

    // if no user is passed in, assume we're requesting the public
    // data path
    if ((user == null) && isAdmin)
      return getPubDataPath();
    
    // The user's own prvdata is taken as stored, without {} resolution, so only {user} and %user%
    // are replaced in it.
    prvDataPath = (String)attrs.getValue(prvDataTag);

    if (prvDataPath == null)
      prvDataPath = getAttributeValue(prvDataTag);

    // validate user input
    if (user != null)
      {
      if (!isAdmin)
        throw new InsufficientSecurityException("WarehouseBean: Non-admin querying others private path");
      }
    else
      user = HrvInfo.getUser(session);

    prvDataPath = substituteValue(prvDataPath,userBraceTag,user);
    prvDataPath = substituteValue(prvDataPath,oldUserTag,user);

    return prvDataPath;
    }



  /**
   * Gets pathname of all public transient datasets.
   * Result is in form useable by libname engine.
   * Relies on <pubtran>, <pubtran2>, <pubtran3>, ... of current warehouse;
   * each further directory is placed in front of the previous ones.
   * @param none
   * @return String with concatenated directories
   **/
  public final String getPubTranPath () throws Exception
    {
    String pubtran = "";
    Integer counter = new Integer(2);
    String attributeValue = getAttributeValue(PUBTRAN_TAG);

    while (attributeValue != null)
      {
      // Each further pubtranN is put in front of the earlier ones, so pubtran "A" and pubtran2 "B"
      // give "('B' 'A' )". The scan stops at the first missing number, so a gap hides any later
      // ones. With no pubtran at all the result is "()".
      pubtran = "'" + attributeValue + "' " + pubtran;
      attributeValue = getAttributeValue(PUBTRAN_TAG + counter.toString());
      counter = new Integer(counter.intValue()+1);
      }

    pubtran = "(" + pubtran + ")";

    return pubtran;
    }



  /**
   * Gets public LIBNAME parameter string which when placed in the LIBNAME statement
   * yields the public data
   * @param none
   * @return LIBNAME parameter string
   **/
  public final String getPubDataLibname () throws Exception
    {
    String optionsTag;
    
    // Admins get adminpubdataopts instead of pubdataopts.
    if (HrvInfo.getCodeBean(session).isAdmin())
      optionsTag = adminPubDataOptTag;
    else
      optionsTag = pubDataOptTag;


    String libName = getAttributeValue(pubDataEngineTag);
    if (libName == null)
      libName = "";

    String options = getAttributeValue(optionsTag);

    if (options == null)
      options = "";

    // For example, engine "base", path "/pub" and options "x=1" give "base '/pub' x=1;". A missing
    // engine or missing options still leaves its space, as in " '/pub' ;".
    return libName + " '" + getPubDataPath() + "' " + options + ";";
    }



  /**
   * Gets private LIBNAME parameter string which when placed in the LIBNAME statement
   * yields the private data
   * @param none
   * @return LIBNAME parameter string
   **/
  public final String getPrvDataLibname () throws Exception
    {
    // Engine and options come from the logged-in user's list first, then from the warehouse, then
    // "".
    NamedList attrs = HrvInfo.getCodeBean(session).getUserBean().getUserSubListAttributes(whListTag,  metaKey);
    
    String prvDataPath = getPrvDataPath(attrs,null);
    String prvDataOptions = (String)attrs.getValue(prvDataOptTag);

    if (prvDataOptions == null)
      {
      prvDataOptions = getAttributeValue(prvDataOptTag);
      if (prvDataOptions == null)
        prvDataOptions = "";
      }

    String prvDataEngine = (String)attrs.getValue(prvDataEngineTag);
    if (prvDataEngine == null)
      {
      prvDataEngine = getAttributeValue(prvDataEngineTag);
      if (prvDataEngine == null)
        prvDataEngine = "";
      }

    return prvDataEngine + " '" + prvDataPath + "' " + prvDataOptions + ";";
    }



  /**
   * Gets public transient dataset LIBNAME parameter string which when placed in the
   * LIBNAME statement yields the public transient data
   * @param none
   * @return LIBNAME parameter string
   **/
  public final String getPubTranLibname () throws Exception
    {
    String optionsTag;
    
    // Admins get adminpubtranopts instead of pubtranopts.
    if (HrvInfo.getCodeBean(session).isAdmin())
      optionsTag = adminPubTranOptTag;
    else
      optionsTag = pubTranOptTag;


    String libName = getAttributeValue(pubTranEngineTag);
    if (libName == null)
      libName = "";

    String options = getAttributeValue(optionsTag);

    if (options == null)
      options = "";

    // getPubTranPath already quotes and parenthesizes its directories, so no quotes are added
    // here.
    return libName + " " + getPubTranPath() + " " + options + ";";
    }



  /**
   * Gets default output directory.
   * Calls getPrvOutputPath() or getPubOutputPath() depending on
   * the property type.
   * @param propertyType private/public property type string
   * @return String with output directory
   **/
  public final String getOutputPath (String propertyType) throws Exception
    {
    // Any type other than MetaBean.PRIVATE_LOC_STRING counts as public. A null type throws
    // NullPointerException.
    if (propertyType.equals(MetaBean.PRIVATE_LOC_STRING))
      return getPrvOutputPath();
    else
      return getPubOutputPath();
    }



  /**
   * Gets default output directory.
   * Calls getPrvOutputPath(user) or getPubOutputPath() depending on
   * the property type.
   * @param propertyType private/public property type string
   * @param user name of user
   * @return String with output directory
   **/
  public final String getOutputPath (String propertyType, String user) throws Exception
    {
    
    if (propertyType.equals(MetaBean.PRIVATE_LOC_STRING))
      return getPrvOutputPath(user);
    else
      return getPubOutputPath();
    }


  /**
   * Gets output directory given a dummy output file name.
   * @param propertyType private/public property type string
   * @param outputDir pseudo output filename
   * @return String with output directory
   **/
  public final String getOutputDirPath (String propertyType, String outputDir) throws Exception
    {
    if (propertyType.equals(MetaBean.PRIVATE_LOC_STRING))
      return getPrvOutputDirPath(outputDir);
    else
      return getPubOutputDirPath(outputDir);
    }



  /**
   * Gets output directory given a dummy output file name.
   * Returns the root private or public path, appending the dummy
   * filename to it.
   * @param propertyType private/public property type string
   * @param outputDir pseudo output filename
   * @param user name of user
   * @return String with output directory
   **/
  public final String getOutputDirPath (String propertyType, String outputDir, String user) throws Exception
    {
    if (propertyType.equals(MetaBean.PRIVATE_LOC_STRING))
      return getPrvOutputDirPath(outputDir, user);
    else
      return getPubOutputDirPath(outputDir);
    }



  /**
   * Gets output file pathname in the private or public output location.
   * @param propertyType private/public property type string
   * @param fileLocation output directory/filename
   * @param fileTagValue file name
   * @param fileType file extension
   * @return String with file pathname
   **/
  public final String getOutputFilePath (String propertyType, String fileLocation,
                                   String fileTagValue, String fileType) throws Exception
    {
    if (propertyType.equals(MetaBean.PRIVATE_LOC_STRING))
      return getPrvOutputFilePath(fileLocation, fileTagValue, fileType);
    else
      return getPubOutputFilePath(fileLocation, fileTagValue, fileType);
    }



  /**
   * Gets public output directory.
   * This call is specific to public access, no matter who
   * the current user is.
   * @return String with output directory
   **/
  public final String getPubOutputPath () throws Exception
    {
    return getAttributeValue(pubOutputTag);
    }


  /**
   * Gets output directory given a dummy output file name.
   * This call calls the getPubOutputPath() method which
   * determines the public output path.
   * @param outputDir dummy public output filename
   * @return String with output directory
   **/
  public final String getPubOutputDirPath (String outputDir) throws Exception
    {
    String pubOutputPath = getPubOutputPath();

    if (pubOutputPath == null)
      return null;

    String outputDirPath =null;

    // A %outdir% marker in pubout takes precedence: the output dir goes in its place and no
    // separator is added. For example, "/out/%outdir%/web" with "rpt" gives "/out/rpt/web".
    if (pubOutputPath.indexOf(oldOutputDirTag) != -1)
      outputDirPath =  substituteValue(pubOutputPath,oldOutputDirTag,outputDir);
    else
      {
      String fileSeparator = null;

      // The separator comes from the path itself: '/' first, then '\', else "." for names with
      // neither. So "/out" gives "/out/rpt", "C:\out\" gives "C:\out\rpt" and "lib.out" gives
      // "lib.out.rpt".
      if (pubOutputPath.indexOf('/') != -1)
        fileSeparator = "/";
      else if (pubOutputPath.indexOf('\\') != -1)
        fileSeparator = "\\";
      else
        fileSeparator = ".";

      if (!pubOutputPath.endsWith(fileSeparator))
        pubOutputPath =  pubOutputPath + fileSeparator;
      
      outputDirPath =  pubOutputPath + outputDir;
      }

    return outputDirPath;
    }


  /**
   * Gets output file pathname given a dummy output file name.
   * This call calls the getPubOutputDirPath() method which
   * determines the public output directory.
   * @param outputDir dummy public output filename
   * @param fileTagValue tag value
   * @param hrvDirType type of directory 
   * @return String with file pathname
   **/
  public final String getPubOutputFilePath (String outputDir, String fileTagValue, String hrvDirType) throws Exception
    {
    String pubOutputPath = getPubOutputDirPath(outputDir);

    if (pubOutputPath == null)
      return null;

    String fileSeparator = null;

    if (pubOutputPath.indexOf('/') != -1)
      fileSeparator = "/";
    else if (pubOutputPath.indexOf('\\') != -1)
      fileSeparator = "\\";
    else
      // special case - return immediately
      return pubOutputPath + "(" + fileTagValue + ")";

    String outputLocation = null;

    if (!pubOutputPath.endsWith(fileSeparator))
      outputLocation =  pubOutputPath + fileSeparator;
    else
      outputLocation = pubOutputPath;

    // For example, "/out/rpt", "f1" and "html" give "/out/rpt/f1.html".
    return outputLocation + fileTagValue + "." + hrvDirType; 
    }



  /**
   * Gets private output directory of the currently logged in user.
   * This calls the other prvOutputPath method with no user.
   * @param none
   * @return String with output pathname
   **/
  public final String getPrvOutputPath () throws Exception
    {
    return getPrvOutputPath(null);
    }


  /**
   * Gets output directory for this user. 
   * This call calls the getPubOutputPath() method if the currently logged
   * in user is an administrator and the user is not specified (user is null).
   * Otherwise, this call returns the private output directory.
   * @param user name of user
   * @return String with output directory
   **/
  public final String getPrvOutputPath (String user) throws Exception
    {
    String prvOutputPath = null, attributeValue = null;
    String key = null;

    UserBean userBean = null;
    CodeBean codeBean = HrvInfo.getCodeBean(session);
    boolean isAdmin = codeBean.isAdmin();

    if ((user == null) && isAdmin)
      return getPubOutputPath();
    else if ((user != null) && isAdmin)
      {
	key = user;
        userBean = new UserBean(session);
        userBean.setUser(user);
      }
    else
      {
      userBean = codeBean.getUserBean();
      key = HrvInfo.getUser(session);
      }

    // The user's list must be non-null here, since getValue is called on it directly. A prvout
    // found there is taken as stored, without {} resolution.
    attributeValue = (String)userBean.getUserSubListAttributes(whListTag, metaKey).getValue(prvOutputTag);

    if (attributeValue != null)
      prvOutputPath = attributeValue;
    else	
      prvOutputPath = getAttributeValue(prvOutputTag);

    // Both placeholder forms get the chosen user's name. If neither the user's list nor the
    // warehouse has prvout, the result is null.
    prvOutputPath = substituteValue(prvOutputPath,userBraceTag,key);
    prvOutputPath = substituteValue(prvOutputPath,oldUserTag,key);

    return prvOutputPath;
    }



  /**
   * Gets output directory for this user. 
   * If the user is an administrator, the getPubOutputDirPath routine is called.
   * @param outputDir dummy private output filename
   * @return String with output directory
   **/
  public final String getPrvOutputDirPath (String outputDir) throws Exception
    {
    return getPrvOutputDirPath(outputDir, null);
    }


  /**
   * Gets output directory for this user. 
   * This call calls the getPrvOutputPath() method which
   * determines the private output path. If the
   * user is an administrator, the getPubOutputDirPath routine is called.
   * @param outputDir dummy private output filename
   * @param user name of user
   * @return String with output directory
   **/
  private String getPrvOutputDirPath (String outputDir, String user) throws Exception
    {
    // Admins always get the public directory, whatever user is passed.
    if (HrvInfo.getCodeBean(session).isAdmin())
      return getPubOutputDirPath(outputDir);

    String prvOutputPath = getPrvOutputPath(user);

    if (prvOutputPath == null)
      return null;

    String outputDirPath = null, fileSeparator = null;

    // This follows the same separator rule as the public case, but %outdir% is not substituted, so
    // "/p/u" and "rpt" give "/p/u/rpt".
    if (prvOutputPath.indexOf('/') != -1)
      fileSeparator = "/";
    else if (prvOutputPath.indexOf('\\') != -1)
      fileSeparator = "\\";
    else
      fileSeparator = ".";

    if (!prvOutputPath.endsWith(fileSeparator))
      outputDirPath =  prvOutputPath + fileSeparator;
    else
      outputDirPath =  prvOutputPath;


    return outputDirPath += outputDir;
    }



  /**
   * Gets output file pathname for this user. 
   * This call calls the getPrvOutputPath() method which
   * determines the private output path. If the
   * user is an administrator, the getPubOutputFilePath routine is called.
   * @param outputDirPath output directory/filename
   * @param fileTagValue dynamically generated filename
   * @param hrvDirType folder type
   * @return String with file pathname
   **/
  public final String getPrvOutputFilePath (String outputDirPath,
                                              String fileTagValue,
                                              String hrvDirType) throws Exception
    {
    // Admins are sent to the public file path, so for them the location comes from pubout, not
    // prvout.
    if (HrvInfo.getCodeBean(session).isAdmin())
      return getPubOutputFilePath(outputDirPath, fileTagValue,  hrvDirType);

    // The base is the logged-in user's prvout, and outputDirPath is appended below rather than
    // through getPrvOutputDirPath, so %outdir% is not looked for. For example, "/p/u", "rpt", "f1"
    // and "html" give "/p/u/rpt/f1.html".
    String prvOutputPath = getPrvOutputPath();

    if (prvOutputPath == null)
      return null;

    String outputDirFile = null, fileSeparator = null;

    if (prvOutputPath.indexOf('/') != -1)
      fileSeparator = "/";
    else if (prvOutputPath.indexOf('\\') != -1)
      fileSeparator = "\\";
    else
      return prvOutputPath + "(" + fileTagValue + ")";

    if (!prvOutputPath.endsWith(fileSeparator))
      outputDirFile =  prvOutputPath + fileSeparator;
    else
      outputDirFile =  prvOutputPath;


    outputDirFile += (outputDirPath + fileSeparator + fileTagValue + "." + hrvDirType);
    return outputDirFile;
    }



  /**
   * Gets URL options associated with this warehouse.
   * @param none
   * @return String with URL options
   **/
  public final String getURLOptions () throws Exception
    {
    return getAttributeValue(urlOptTag);
    }


  
  /**
   * Substitutes form tag's value in string.
   * @param target target string
   * @param token token to replace in target
   * @param replaceValue value to replace the token with
   * @return modified target string
   **/
  private String substituteValue (String target, String token, String replaceValue)
    {
    // A null target passes through as null, so callers can substitute into an attribute that is
    // missing.
    if (target == null)
      return null;
    
    int index = target.indexOf(token);
    String returnString;
    
    // Every occurrence is replaced, rescanning from the beginning each time. A null replaceValue
    // is inserted as the text "null".
    while (index > -1)
      {
      returnString = target.substring(0,index);	
      returnString += replaceValue;
      returnString += target.substring(index + token.length());
      target = returnString;
      index = target.indexOf(token);
      }
    return(target);
    }



  }
