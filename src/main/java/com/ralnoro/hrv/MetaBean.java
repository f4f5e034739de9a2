package com.ralnoro.hrv;

import com.sun.xml.tree.XmlDocument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * <li>PUBLIC_LOC - Public Metadata location
 * <li>PRIVATE_LOC - Private Metadata location
 *
 * <li>getMetaRepository(); - Retrieves metadata repository
 * for the current user.
 * <li>getMetaDirectory(); - returns an OS path to the details for specification.
 * <li>getTempMetaRepository(); - Retrieves temp metatdata repository
 * for the current user.
 * <li>setMetaKey(key) - sets the current metadata key
 * <li>getMetaKey() - retrieves the current metadata key
 * <li>setMetaTag(metaTag) - sets the current metadata tag
 * <li>getMetaTag() - retrieves the current metae tag
 * <li>getMetaKeyPrefix() - retrieves the metadata key prefix
 * <li>setTemp(isTemp) - sets the metadata location to temporary
 * <li>isTemp() - boolean if the metadata location is temporary
 * <li>setMetaFilter(filter format: attr1 = "value1")
 * <li>getMetadataPath() - retrieves the metadata path for the
 * current context and user
 * <li>getPrivateMetadataPath() - retrieves the private metadata
 * path for the current user
 * <li>getNewMetaKey() - returns <b>key</b> a new metadata key
 * <li>setCurrentAttributeName(attrName) - sets the current
 * metadata attribute name for future retrieve/assignment
 * @param  attrName - the name of the attribute
 * <li>getCurrentAttributeValue()- retrieves the current metadata
 * attribute value from the current metadata item
 * <li>setCurrentAttributeValue(value) - sets the current metadata
 * attribute <b>value</b> from the current metadata item
 * @param  value - value to set the attribute to
 * <li>getCurrentKey() - retrieves the current metadata item key
 * <li>resetAttributeList() -  resets the attribute list for retrieval
 * <li>resetMetaList() -  resets the metadata item list for retrieval
 * <li>nextAttribute() - loads the next attribute of the
 * current metadata item (used with <b>getAttributeName()</b>
 * and <b>getAttributeValue()</b>, <b>resetAttributeList()</b>)
 * <li>nextItem() - loads the next metadata item (used with
 * <b>getAttributeName()</b> and <b>getAttributeValue()</b>,
 * <b>resetMetaList()</b>)
 * <li>copyItem(location) - copies the current item to a
 * different repository and returns the new item key
 * @param  location - the location of metadata repository
 * to copy to (PUBLIC_LOC or PRIVATE_LOC).
 * <li>copyItemToTemp(location) - copies the current item to
 * a temp repository and returns the new item key
 * @param  location - the location of metadata repository
 * to copy to (PUBLIC_LOC or PRIVATE_LOC).
 * <li>removeItem() - removes the current metadata item
 * <li>renameItem(newKey) - renames the current metadata item
 * <li>removeTempItems() - removes all current temp runs
 * <li>getAttributeName() - retrieves the attribute name of
 * the current metadata item
 * <li>getAttributeValue() - retrieves the attribute
 * value of the current metadata item for the current
 * attribute name
 * <li>getAttributeValue(attrName) - retrieves the attribute
 * value of the current metadata item for the specified
 * attribute name
 * @param   attrName - the name of the metadata attribute
 * to get.
 * <li>setAttributeValue(attrName, value) - sets the attribute
 * value of the current metadata item for the specified
 * attribute name
 * @param  attrName - the name of the metadata attribute
 * to set.
 * @param  value - the value to set the attribute to.
 * <li>getItems() - retrieves the keys of all non-hidden
 * metadata items
 * <li>getItemsSorted(attrName) - retrieves the keys
 * of all non-hidden metadata items and sorts them by
 * the specified attribute name
 * @param  attrName - the name of the metadata attribute
 * you want to sort the listing by.
 * <li>getItemsSortedWithAttribute(attrName)- retrieves
 * the keys of all non-hidden metadata items and sorts them
 * by the specified attribute, returning the keys AND the
 * sorted attribute values.
 * @param  attrName - the name of the metadata attribute
 * you want to sort the listing by.
 * <li>getItemsSortedWithAttributes(attrName, attrNames) - retrieves
 * the keys of all non-hidden metadata items and sorts them
 * by the specified attribute, returning the keys AND the
 * sorted attribute values, as well as the list of attribute
 * values for the item
 * @param  attrName - the name of the metadata attribute
 * you want to sort the listing by.
 * @param attrNames - a Vector of attribute names you want
 * values for in the listing of items.
 * <li>getCurrentAttributeValues() - retrieves the
 * current attribute values of all non-hidden
 * metadata items. Note that this can be a very long
 * list, as duplicate values are not filtered out.
 * <li>getAttributes() - retrieves all attributes
 * of the metadata item as a NamedList
 * <li>getMetaSubList(subListName) - retrieves the values
 * of a metadata sublist as a NamedList
 * @param  subListName - the name of the metadata sublist
 * to retrieve.
 * <li>getMetaSubListAttributes(subListName, value) - retrieves
 * the attributes of just one metadata element of
 * a sublist as a NamedList
 * @param  subListName - the name of the metadata sublist
 * to retrieve.
 * @param  value - the element value of the metadata sublist.
 * <li>getMetaSubListAttribute(subListName, value, attrName) - retrieves
 * an attribute of just one metadata element of
 * a sublist
 * @param  subListName - the name of the metadata sublist
 * to retrieve.
 * @param  value - the element value of the metadata sublist.
 * @param  attrName - the name of the metadata attribute
 * to retrieve.
 * <li>setMetaSubList(subListName, value) - adds a sublist
 * element to the current metadata item
 * @param  subListName - the name of the metadata sublist
 * to set.
 * @param  value - the element value of the metadata sublist to add.
 * <li>setMetaSubList(subListName, values) - adds sublist
 * elements to the current metadata item
 * @param  subListName - the name of the metadata sublist
 * to set.
 * @param  values - the element values of the metadata sublist to add.
 * <li>setMetaSubListAttribute(subListName, value, attrName, attrValue)
 * - adds/modifies a sublist element attribute to the current metadata item
 * @param  subListName - the name of the metadata sublist
 * to set/modify.
 * @param  value - the element value of the metadata sublist to set/modify
 * @param  attrName - the name of the sublist attribute to set
 * @param  attrValue - the value of the attribute to set
 * <li>removeMetaSubList(subListName, value) - removes a sublist
 * element from the current metadata item
 * @param  subListName - the name of the metadata sublist
 * to remove.
 * @param  value - the element value of the metadata sublist to remove.
 * <li>removeMetaSubList(subListName) - removes a sublist
 * from the current metadata item
 * @param  subListName - the name of the metadata sublist
 * to remove.
 * <li>removeMetaSubListAttribute(subListName, value, attrName) - removes
 * a sublist element attribute from the current current metadata item
 * @param  subListName - the name of the metadata sublist
 * to set/modify.
 * @param  value - the element value of the metadata sublist to set/modify
 * @param  attrName - the name of the sublist attribute to set
 * <li>write() - updates (writes) the current metadata item
 */
public class MetaBean
{
  public static int PUBLIC_LOC      = 1;
  public static int PRIVATE_LOC     = 2;
  public static int APPL_LOC        = 3;

  public static String PUBLIC_LOC_STRING    = "1";
  public static String PRIVATE_LOC_STRING   = "2";
  public static String APPL_LOC_STRING      = "3";

  // change these if you need to customize the data library name
  public static String PUBLIC_DATA_LIBREF = "pubdata";
  public static String PUBLIC_TRAN_LIBREF = "pubtran";
  public static String PRIVATE_DATA_LIBREF = "prvdata";

  /**
   * These are the defaults used when the matching "DIR.*" config value is absent.
   */
  private static String specdir  = "Spec";
  private static String tempdir  = "Temp";
  private static String appldir  = "Appl";
  private static String outdir   = "Output";
  private static String elementTag = "item";

  // configuration tags
  private static String DIR_SPEC_TAG  = "DIR.spec";
  private static String DIR_TEMP_TAG  = "DIR.temp";
  private static String DIR_APPL_TAG  = "DIR.appl";
  private static String DIR_OUTPUT_TAG  = "DIR.output";

  String metaPath = "";  // Metadata repository path
  String metaTag = "";
  String metaWarehouse = ""; // current warehouse definition

  MetaXML metaXML = null;
  XmlDocument metaDoc = null;
  Element metaRoot = null;
  Element metaNode = null;

  String metaFilter = "";
  List metaFilterList = null;

  String curAttr = "";
  String metaKey = ""; // requested item key
  String curKey = ""; // key of the item found
  String curUser = "";
  /**
   * The bean starts in the public location, so updates need an administrator until the location
   * changes.
   */
  int metaLocation = PUBLIC_LOC;

  NamedNodeMap attrList = null;
  NodeList metaList = null;
  NamedList metaSubLists = null;
  NamedList metaSubListElements = null;
  /**
   * -1 means before the first entry; nextItem() and nextAttribute() increment before reading.
   */
  int attrIndex = -1;
  int metaIndex = -1;

  /**
   * The flag stays true until the first buildMetaList() and is set again by any change of path,
   * location or warehouse.
   */
  boolean rebuildMetaList = true;
  /**
   * Every key from getNewMetaKey() starts with this prefix, and its length reduces the zero
   * padding.
   */
  String metaKeyPrefix = "m";

  HrvInfo hrvi = null;
  CodeBean codeBean = null;

  boolean isTemp = false;
  HttpSession session = null;


  /**
   * Class Constructor
   *
   * @param session
   */
  public MetaBean (HttpSession session) {
    // codeBean comes from the session and answers every isAdmin() check in this class.
    hrvi = HrvInfo.getInstance();
    metaXML = new MetaXML (session);
    codeBean = HrvInfo.getCodeBean(session);
    this.session = session;

  }

  /**
   * metaWarehouse keeps this path so that leaving the application location can restore it. Called
   * while in the application location, this replaces the path that location had set.
   */
  public void setWarehousePath (String warehousePath) {
    metaXML.setWarehousePath(warehousePath);
    this.metaWarehouse = warehousePath;
    rebuildMetaList = true;
  }

  /**
   * Method getWarehousePath
   */
  public String getWarehousePath () {
    return metaWarehouse;
  }

  /**
   * Method setMetadataRepository
   *
   * @param metaPath
   */
  public final void setMetadataRepository (String metaPath) {
    this.metaPath = metaPath;
    // re-build the metalist after the path changes (to avoid errors)
    rebuildMetaList = true;
  }

  /**
   * Method setMetaKey
   * Note: we do not validate metaKey for a valid directory,
   * because a metaKey can be set on a new directory
   */
  public void setMetaKey (String metaKey) {
    // Keys are kept in upper case, and a null key fails here.
    metaKey = metaKey.toUpperCase();

    // A key found in the current list makes that node current and keeps the list. Any other key,
    // or a pending rebuild, leaves rebuildMetaList true, so the next access reloads the repository
    // for the key. The match here is exact against the trimmed stored text, unlike nextItem(),
    // which ignores case.
    if (metaList != null) {
      // check to see if we already have this node and can avoid the overhead
      // of rebuilding the metalist
      if (!rebuildMetaList) {
        int listlength = metaList.getLength();
        rebuildMetaList = true;

        for (int i = 0; i < listlength; i++) {
          Element node = (Element)(metaList.item(i));
          Node keyNode_t = node.getLastChild();

          if (keyNode_t != null) {
            if (keyNode_t.getNodeValue().trim().equals(metaKey)) {
              rebuildMetaList = false;
              // curKey is not updated here, so accessors that compare metaKey with curKey still
              // run nextItem() once.
              metaNode = node;

              break;
            }
          }
        }
      }
    }
    this.metaKey = metaKey;
  }

  /**
   * Method getMetaKey
   *
   * @return metaKey
   */
  public final String getMetaKey () {
    return metaKey;
  }

  /**
   * Method setMetaLocationPrivate
   */
  public final void setMetaLocationPrivate () {
    setMetaLocationPrivate(true);
  }

  /**
   * clearDoc false keeps metaDoc, which copyItem() relies on. Asking for the current location
   * returns without marking a rebuild.
   */
  private void setMetaLocationPrivate (boolean clearDoc) {

    // Leaving the application location restores the warehouse path kept by setWarehousePath(),
    // since entering it replaced that path in metaXML.
    if (this.metaLocation == PRIVATE_LOC)
      return;
    else if (this.metaLocation == APPL_LOC)
      metaXML.setWarehousePath(this.metaWarehouse);
    metaLocation = PRIVATE_LOC;
    metaXML.setMetaLocationPrivate();

    // rebuild the metalist with the new repository
    if (clearDoc)
      metaDoc = null;
    rebuildMetaList = true;
  }

  /**
   * Method setMetaLocationPublic
   */
  public final void setMetaLocationPublic () {
    setMetaLocationPublic(true);
  }

  private void setMetaLocationPublic (boolean clearDoc) {

    if (metaLocation == PUBLIC_LOC)
      return;
    else if (this.metaLocation == APPL_LOC)
      metaXML.setWarehousePath(this.metaWarehouse);
    metaLocation = PUBLIC_LOC;
    metaXML.setMetaLocationPublic();

    // rebuild the metalist with the new repository
    if (clearDoc)
      metaDoc = null;
    rebuildMetaList = true;
  }

  /**
   * Method setMetaLocationAppl
   */
  public final void setMetaLocationAppl () {
    setMetaLocationAppl(true);
  }

  private void setMetaLocationAppl (boolean clearDoc) {

    if (metaLocation == APPL_LOC)
      return;
    metaLocation = APPL_LOC;
    metaXML.setMetaLocationAppl();
    // With the default directory "Appl", the warehouse path becomes the product base path plus
    // "/Appl".
    String newWarehousePath =
      HrvInfo.getProductBaseRealPath() + "/" + getApplDirectory();
    metaXML.setWarehousePath(newWarehousePath);

    // rebuild the metalist with the new repository
    if (clearDoc)
      metaDoc = null;
    rebuildMetaList = true;
  }

  /**
   * Method setMetaLocation
   *
   * @param metaLocation
   */
  public final void setMetaLocation (int metaLocation) {
    setMetaLocation(metaLocation, true);
  }

  private void setMetaLocation (int metaLocation, boolean clearDoc) {

    // Codes other than the three locations are ignored.
    if (metaLocation == PUBLIC_LOC)
      setMetaLocationPublic(clearDoc);
    else if (metaLocation == PRIVATE_LOC)
      setMetaLocationPrivate(clearDoc);
    else if (metaLocation == APPL_LOC)
      setMetaLocationAppl(clearDoc);
  }

  /**
   * Method getMetaLocation
   *
   * @return metaLocation
   */
  public final int getMetaLocation () {
    return metaLocation;
  }

  /**
   * Method isMetaLocationPublic
   *
   * @return true if the location is public
   */
  public final boolean isMetaLocationPublic () {
    if (metaLocation == PUBLIC_LOC)
      return true;

    return false;
  }

  /**
   * Method isMetaLocationPrivate
   */
  public final boolean isMetaLocationPrivate () {
    if (metaLocation == PRIVATE_LOC)
      return true;

    return false;
  }

  /**
   * Method isMetaLocationAppl
   */
  public final boolean isMetaLocationAppl () {
    if (metaLocation == APPL_LOC)
      return true;

    return false;
  }

  /**
   * Method getMetaRepository
   *
   * @return String
   */
  public String getMetaRepository ()
      throws Exception {

    // Config values override the defaults: the spec directory comes from "DIR.spec" or else
    // "Spec", and the item directory from "DIR.<metaTag>" or else getMetaDirectory(). Example: tag
    // "plot" with DIR.plot set to "Plots" and no DIR.spec gives "Spec/Plots".
    String specdir_t = (String)(HrvInfo.getConfigValue(DIR_SPEC_TAG));

    if (specdir_t == null)
      specdir_t = specdir;

    String directory_t = (String)(HrvInfo.getConfigValue("DIR." +
                getMetaTag()));

    // Without a "DIR.<tag>" setting, the base getMetaDirectory() throws, so a subclass or a config
    // entry must supply the directory.
    if (directory_t == null)
      directory_t = getMetaDirectory();

    StringBuffer mrepos = new StringBuffer(specdir_t);

    mrepos.append("/");
    mrepos.append(directory_t);

    return mrepos.toString();
  }

  /**
   * Method getApplDirectory
   */
  public String getApplDirectory () {

    // Returns the configured directory or "Appl", and null only when the config lookup throws.
    try {
      String applDir_t = (String)(HrvInfo.getConfigValue(DIR_APPL_TAG));

      if (applDir_t == null)
        applDir_t = appldir;
      return applDir_t;
    }
    catch (Exception ex) {;}

    return null;
  }

  /**
   * Method getOutputDirectory
   */
  public String getOutputDirectory () {

    // Returns the configured directory or "Output", and null only when the config lookup throws.
    try {
      String outDir_t = (String)(HrvInfo.getConfigValue(DIR_OUTPUT_TAG));

      if (outDir_t == null)
        outDir_t = outdir;
      return outDir_t;
    }
    catch (Exception ex) {;}

    return null;
  }

  /**
   * Method getUserDataDirectory
   * @return String
   */
  public String getUserdataDirectory() {
    return metaXML.getUserdataDirectory();
  }

  /**
   * Method getTempMetaRepository
   *
   * @return String
   */
  public String getTempMetaRepository ()
      throws Exception {

    // Appends the temp directory ("DIR.temp" or "Temp"), for example "Spec/Plots/Temp".
    String tempdir_t = (String)(HrvInfo.getConfigValue(DIR_TEMP_TAG));

    if (tempdir_t == null)
      tempdir_t = tempdir;

    StringBuffer sb_t = new StringBuffer(getMetaRepository());

    sb_t.append("/");
    sb_t.append(tempdir_t);

    return sb_t.toString();
  }

  public String getMetaDirectory ()
      throws Exception {
    throw new InvalidRepositoryException("getMetaDirectory must be overridden");
  }

  public final void setTemp (boolean isTemp)
      throws Exception {

    // Setting the path marks the list for rebuild. The flag and metaXML change only after the path
    // is computed, so a failing lookup changes neither.
    if (isTemp)
      setMetadataRepository(getTempMetaRepository());
    else
      setMetadataRepository(getMetaRepository());
    this.isTemp = isTemp;

    metaXML.setTemp(isTemp);
  }

  /**
   * Method isTemp
   *
   * @return true if the temp repository is in use
   */
  public final boolean isTemp ()
      throws Exception {
    return isTemp;
  }

  /**
   * Method getMetaTag
   *
   * @return metadata tag
   */
  public String getMetaTag () {
    return metaTag;
  }

  /**
   * Method setMetaTag
   * @param tag
   */
  public void setMetaTag (String tag) {
    metaTag = tag;
  }

  /**
   * Method getMetaKeyPrefix
   *
   * @return metadata key prefix
   */
  public String getMetaKeyPrefix () {
    return metaKeyPrefix;
  }

  /**
   * Method setMetaFilter
   *
   * @param filter
   */
  public final void setMetaFilter (String filter) {

    // This replaces any earlier filter. Filters apply at iteration time, so no rebuild is needed,
    // and an empty filter gives an empty list that filters nothing.
    if (metaFilterList == null)
      metaFilterList = new ArrayList();
    else
      metaFilterList.clear();
    metaFilter = filter;
    parseFilter(filter, metaFilterList);
  }

  /**
   * Method getMetadataPath
   *
   * @return metadata path
   */
  public final String getMetadataPath ()
      throws InvalidRepositoryException, KeyNotFoundException {
    return metaXML.getMetadataPath();
  }

  /**
   * Method getPrivateMetaPath
   *
   * @return metadata path
   */
  public final String getPrivateMetadataPath () {
    // metaPath is appended with no separator added.
    return metaXML.getPrivateMetadataPath() + metaPath;
  }

  /**
   * Method buildMetaList.  Builds or rebuilds the metadata list for
   * the current meta tag and metaKey.  nextItem() calls this when the
   * list must be rebuilt or no document is loaded.
   *
   * @param throwException - if false, a failed load starts a new
   *                         document instead of throwing
   */
  public void buildMetaList (boolean throwException)
      throws Exception {
    // Reset the metalist by resetting curKey
    String metaTag_t = getMetaTag();
    // Clearing curKey forces the next keyed access to search again through nextItem().
    resetMetaList(); // resets curKey
    metaNode = null;

    // Pass the metaTag on, so that the metaRoot can be re-determined
    metaXML.setMetaTag(metaTag_t);

    try {
      // The directory is created before loading so that a new path does not fail for lack of a
      // directory.
      metaXML.createMetadataRepository(this.metaPath);  // need to make sure the directory exists

      // With a key set, only that item's repository is loaded. With a blank key the whole
      // repository is loaded.
      if (!this.metaKey.equals("")) {
        metaXML.setMetadataRepository(this.metaPath, this.metaKey);
      }
      else
        metaXML.setMetadataRepository(this.metaPath);

      metaDoc = metaXML.getMetadata();

      // No metadata yet -- start a new document
      if (metaDoc == null)
        metaDoc = createDocument(metaDoc, metaTag_t, this.metaKey); // start virgin document
      else
        metaRoot = metaDoc.getDocumentElement();
    }
    catch (Exception ex) {
      // With throwException false, a failed load starts a new document holding only the item for
      // metaKey.
      if (throwException)
        throw new InvalidRepositoryException("Previous exception: " +
          ex.toString());
      else
        metaDoc = createDocument(null, metaTag_t, this.metaKey); // start virgin document
    }

    // getElementsByTagName returns a live DOM list, so items appended to metaRoot later show up in
    // metaList without a rebuild.
    metaList = metaRoot.getElementsByTagName(metaTag_t);
    rebuildMetaList = false;
  }

  /**
   * Method getNewMetaKey
   *
   * Returns a new meta key, creating it if necessary, and engaging
   * in metaKey collision detection
   *
   * @return new metadata key
   */
  public String getNewMetaKey ()
      throws InvalidRepositoryException, KeyNotFoundException, IOException {
    String metaKey_t = "";
    String metaTag_t = getMetaTag();
    StringBuffer key_t = null;
    String classrand = null;

    try {
      // Each round builds a key from a random number. A key is taken once setMetadataRepository
      // rejects it with InvalidRepositoryException, which is read as no repository existing for
      // that key yet. A key that loads makes the loop try again.
      for (int i = 1; i < 1000000; i++) {
        // Collision Management - random numeric suffix of up to 7 digits
        classrand = new Long(Math.round(Math.random() * 1000000)).toString();
        key_t = new StringBuffer(8); // keys are 8 characters long
        // Attach alpha key prefix
        String prefix_t = getMetaKeyPrefix();
        // Zeroes pad prefix plus suffix to 8 characters. Prefix "m" and suffix "4217" give
        // "m0004217", and suffix "1000000" gives "m1000000" with no padding. If prefix and suffix
        // already reach 8 characters, no zero is added and the key can be longer.
        int keylength = 8 - (classrand.length() + prefix_t.length());
        key_t.append(prefix_t);

        // Fill field with zeroes
        for (int j = 0; j < keylength; j++)
          key_t.append('0');

        // attach numeric key suffix
        key_t.append(classrand);
        metaKey_t = key_t.toString();

        try {
          metaXML.setMetadataRepository(this.metaPath, metaKey_t);
        }
        catch (InvalidRepositoryException ex) {
          // the key is not in use yet: claim it
          if (this.metaLocation == PRIVATE_LOC ||
              codeBean.isAdmin()) {
            metaXML.createMetadataRepository(this.metaPath, metaKey_t);
          }
          // Throwing here leaves both the inner try and the for loop and lands in the catch below,
          // which saves the document for the new key.
          throw new KeyNotFoundException();
        }
      }
    }
    catch (KeyNotFoundException ex) {
      // start a document for the new key and save it
      metaDoc = createDocument(metaDoc, metaTag_t, metaKey_t);

      metaXML.setMetaTag(metaTag_t);
      metaXML.addMetadata(metaDoc);
      metaKey = metaKey_t;
    }

    // If every try hits an existing key, the catch never runs: the last key tried is returned with
    // no document saved and metaKey unchanged.
    return metaKey_t;
  }

  /**
   * Method createDocument
   *
   * @param metaDoc
   * @param metaTag_t
   * @param metaKey_t
   *
   * @return XmlDocument
   */
  private final XmlDocument createDocument (XmlDocument metaDoc,
      String metaTag_t, String metaKey_t) {

    // Only to be called from buildMetaList or getNewMetaKey
    // Create an initial document
    if (metaDoc == null) {
      // A new document gets a root named after the tag plus "_list", so tag "plot" gives root
      // "plot_list". metaRoot is set only here, so with an existing document the item goes under
      // the metaRoot already held.
      metaDoc = metaXML.docBuilder.createDocument();
      metaRoot = metaDoc.createElement(metaTag_t + "_list");
      metaDoc.appendChild(metaRoot);
    }

    Element metaNode_t = metaDoc.createElement(metaTag_t);
    metaRoot.appendChild(metaNode_t);

    // The key is stored as the item's text node, appended last. The class reads keys with
    // getLastChild(), so anything added to an item must be inserted before this text.
    Text keyData = metaDoc.createTextNode(metaKey_t);
    metaNode_t.appendChild(keyData);
    return metaDoc;
  }

  /**
   * Method setCurrentAttributeName
   *
   * @param attrName
   */
  public final void setCurrentAttributeName (String attrName) {
    curAttr = attrName;
  }

  /**
   * Method getCurrentAttributeValue
   *
   * @return String
   */
  public final String getCurrentAttributeValue ()
      throws Exception {
    if (curAttr.equals(""))
      return null;

    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matchs a metaKey in the
    // current metaList.
    String key_t = curAttr;

    // rebuild the metalist if necessary
    if (rebuildMetaList)
      buildMetaList(true);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      // This test is exact, while nextItem() matches ignoring case. A stored key whose case
      // differs from the upper-cased metaKey therefore re-runs the search on every call.
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    if (metaNode == null)
      return null;

    Attr lookup_t = metaNode.getAttributeNode(curAttr);

    if (lookup_t == null)
      return null;

    return lookup_t.getValue();
  }

  /**
   * Method setCurrentAttributeValue
   *
   * @param value
   */
  public final void setCurrentAttributeValue (String value)
      throws Exception {
    testAdmin();

    // Ignore this request for empty attribute names
    if (curAttr.equals(""))
      return;

    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matchs a metaKey in the
    // current metaList.
    String key_t = curAttr;

    // rebuild the metalist if necessary
    if (rebuildMetaList)
      buildMetaList(false);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    // The list was built with throwException false, so a missing repository yields a new document
    // holding an item for metaKey, and the value is set on that item.
    if (metaNode == null)
      return;
    // The change lives only in the loaded document until write() saves it.
    metaNode.setAttribute(curAttr, value);
  }

  /**
   * Method getCurrentKey
   *
   * @return String
   */
  public final String getCurrentKey () {
    return curKey;
  }

  /**
   * Method resetAttributeList
   */
  public final void resetAttributeList () {
    attrIndex = -1;
    curAttr = "";
  }

  /**
   * Method resetMetaList
   */
  public final void resetMetaList () {
    metaIndex = -1;
    curKey = "";
  }

  /**
   * Method nextAttribute
   *
   * Gets the next attribute of the list.  Returns true if an attribute
   * is valid, false if the item is invalid.
   *
   * @return next attribute boolean
   */
  public final boolean nextAttribute () {

    // Returns false while a rebuild is pending. The first call after resetAttributeList() loads
    // the attributes of metaNode, which must then be non-null; later calls only advance the index.
    if (rebuildMetaList)
      return false;

    // Retrieve the metadata attribute list
    if (attrIndex == -1)
      attrList = metaNode.getAttributes();

    attrIndex++;

    if (attrIndex < attrList.getLength())
      return true;
    return false;
  }

  /**
   * Method nextItem. Moves to the next metadata item
   * and initializes sub list items.  When the next
   * item is reached, returns true, otherwise, the
   * next item is <b>not</b> good and false is returned.
   *
   * @return next item boolean
   */
  public synchronized boolean nextItem ()
      throws Exception {

    // A load failure here is thrown rather than replaced by a new document.
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    metaIndex++;

    // Note: metaNode is set inside of the while loop below.
    // Hidden and filtered items are skipped.
    while (metaIndex < metaList.getLength()) {
      // Hidden, filtered and non-matching items clear metaNode. With a blank metaKey the loop
      // stops at the first item that is neither. With a key it stops only at the item whose text
      // matches, ignoring case.
      metaNode = (Element)(metaList.item(metaIndex));

      if (isHidden(metaNode)) {
        metaIndex++;
        metaNode = null;
        continue;
      }
      if (metaFilterList != null) {
        if (isFiltered(metaNode, metaFilterList)) {
          metaIndex++;
          metaNode = null;
          continue;
        }
      }

      if (metaKey.equals(""))
        break;
      else {
        curKey = metaNode.getLastChild().getNodeValue().trim();

        if (curKey.equalsIgnoreCase(metaKey))
          break;
        metaIndex++;
        metaNode = null;
      }
    }

    boolean valid = false;

    // With a blank key, an item whose key text is blank is not returned, and the attribute
    // iteration restarts for each valid item.
    if (metaKey.equals("")) {
      // Test if we have no more possible items
      if (metaIndex < metaList.getLength()) {
        curKey = metaNode.getLastChild().getNodeValue().trim();

        if(!curKey.equals("")) {
          resetAttributeList();
          valid = true;
        }
      }
    }
    else {
      // The keyed item was found: move the index past the end of the
      // list, so that the following nextItem() call returns false
      if (metaIndex <= metaList.getLength() &&
          curKey.equalsIgnoreCase(metaKey)) {
        metaIndex = metaList.getLength();
        valid = true;
      }
    }

    if (valid) {

      // Sub-lists are rebuilt for every valid item so that they describe metaNode. They are left
      // as they were when false is returned.
      if (metaSubLists == null) {
        metaSubLists = new NamedList(true);
        metaSubListElements = new NamedList(true);
      }
      else {
        metaSubLists.clear();
        metaSubListElements.clear();
      }
      parseMetaSubLists(); // must follow the retrieval of a new meta item
    }

    return valid;
  }

  /**
   * Method copyItem - copies the a metadata item
   * to a different metadata repository
   *
   * @param metaLocation_t repository location code
   *
   */
  public final String copyItem (int metaLocation_t)
      throws Exception {

    return copyItem(metaLocation_t, false);
  }

  /**
   * Method copyItemToTemp - copies the a metadata item
   * to the temp directory within the current metadata repository
   *
   * @param metaLocation_t repository location code
   *
   */
  public final String copyItemToTemp (int metaLocation_t)
      throws Exception {

    return copyItem(metaLocation_t, true);
  }

  private String copyItem (int metaLocation_t, boolean toTemp)
      throws Exception {

    // The source is the item named by metaKey. A public target needs an administrator even when
    // the source is private.
    if (metaKey.equals(""))
      throw new KeyNotFoundException("copyItem - metaKey is blank");

    if (metaLocation_t == PUBLIC_LOC &&
        !codeBean.isAdmin())
      throw new InsufficientSecurityException("metabean/copyItem");

    // rebuild the metalist if necessary to ensure that the current
    // item is correct
    if (rebuildMetaList)
      buildMetaList(true);

    // save the current item
    int metaLocationOld_t = this.getMetaLocation();
    // Location, key and temp flag are saved so that the copy leaves the bean in the state it
    // started in.
    String metaKey_t = this.metaKey;
    boolean isTemp_t = this.isTemp;

    // Now get the new metaRoot information for the MetaXML directory
    setMetaLocation(metaLocation_t, false);

    // The location was switched with clearDoc false, and setTemp() now points metaPath at the
    // target repository, with or without its temp subdirectory.
    if (toTemp) {
      // always put the file in whatever the temp directory is
      // for the new location.
      setTemp(true);
    }
    else {
      setTemp(false);
    }

    // get a new key in the target repository, so that no
    // existing item is overwritten
    setMetaKey(""); // must not set to curKey b/c nextItem() handles this
    // Loading the target with a blank key makes metaDoc the whole target document. getNewMetaKey()
    // then appends a new item to that same document and saves it under the new key.
    buildMetaList(true);

    XmlDocument docTo_t = metaDoc;
    String key_t = getNewMetaKey();

    // Back to the source location and item, so that metaDoc holds the source item for
    // copyMetadata.
    setMetaLocation(metaLocationOld_t, false);
    if (isTemp_t) {
      setTemp(true);
    }
    else {
      setTemp(false);
    }
    setMetaKey(metaKey_t);
    buildMetaList(true);

    // copy the information to a new metaKey
    metaXML.copyMetadata(this.metaDoc, docTo_t, key_t);

    //  Now save this new file
    if (toTemp) {
      // always put the file in whatever the temp directory is
      // for the new location.
      setTemp(true);
    }
    else {
      setTemp(false);
    }
    setMetaLocation(metaLocation_t, false); // false - don't change metaDoc

    // Saves the target document, now holding the copied data under key_t, to the target
    // repository.
    metaXML.setMetadataRepository(this.metaPath, key_t);
    metaXML.addMetadata(docTo_t);

    // Reset things back to their origin (copy operation must be transparent)
    setMetaLocation(metaLocationOld_t, false);

    // If a temp file was setup, set it up again, this time
    // with setTemp, to properly engage params
    if (isTemp_t) {
      setTemp(true);
    }
    else {
      setTemp(false);
    }
    // metaKey_t was upper-cased when first set, so it comes back unchanged, and the reload makes
    // the source item current again.
    setMetaKey(metaKey_t);
    buildMetaList(true);

    return key_t;
  }

  /**
   * Method removeItem.
   */
  public void removeItem ()
      throws Exception {
    testAdmin();

    if (metaKey.equals(""))
      throw new KeyNotFoundException("removeItem - metaKey is blank");
    // The list is marked for rebuild after the removal.
    metaXML.setMetaTag(getMetaTag());
    metaXML.removeMetadata(this.metaPath, metaKey);
    rebuildMetaList = true;
  }

  /**
   * Method renameItem.
   * @param newMetaKey
   */
  public void renameItem (String newMetaKey)
      throws Exception {
    testAdmin();

    if (metaKey.equals(""))
      throw new KeyNotFoundException("renameItem - metaKey is blank");
    metaXML.setMetaTag(getMetaTag());
    metaXML.renameMetadata(this.metaPath, metaKey, newMetaKey);
  }

  /**
   * Method removeTempItems.  Removes every listed item of the temp
   * repository; errors are ignored.
   */
  public void removeTempItems ()
      throws Exception {
    testAdmin();

    // Store the current location
    boolean isTemp_t = isTemp();

    // The bean switches to the temp repository for the removal and back afterwards, even when a
    // removal fails.
    if (!isTemp_t)
      setTemp(true);
    try {
      // Only listed items are removed; hidden, explorer-hidden and filtered items stay.
      List plotsAndTables = getItems();
      metaXML.setMetaTag(getMetaTag());

      Iterator i = plotsAndTables.iterator();

      while (i.hasNext ()) {
        // Keys are upper-cased by setMetaKey before removal, and the first failing removal ends
        // the loop silently.
        setMetaKey( (String)(i.next()));
        metaXML.removeMetadata(this.metaPath, metaKey);
      }
    }
    catch (Exception ex) {}
    if (!isTemp_t)
      setTemp(false);
  }

  /**
   * Method getAttributeName.
   *
   * @return String
   */
  public final String getAttributeName () {

    // Valid only after nextAttribute() returned true; past the end, attrList.item() returns null
    // and this call fails. The name is also stored in curAttr, so after a loop the current
    // attribute is the last one read.
    if (!rebuildMetaList && attrIndex != -1) {
      if (metaDoc != null) {
        curAttr = attrList.item(attrIndex).getNodeName();

        return curAttr;
      }
    }
    return null;
  }

  /**
   * Method getAttributeValue.
   *
   * @return String
   */
  public final String getAttributeValue () {

    if (!rebuildMetaList && attrIndex != -1) {
      if (metaDoc != null)
        return attrList.item(attrIndex).getNodeValue();
    }
    return null;
  }

  /**
   * Method getAttributeValue.
   *
   * @return String
   */
  public String getAttributeValue (String attrName)
      throws Exception {

    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matchs a metaKey in the
    // current metaList.
    String key_t = curAttr;
    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    if (metaNode == null)
      return null;

    Attr lookup_t = metaNode.getAttributeNode(attrName);

    if (lookup_t == null)
      return null;

    return lookup_t.getValue();
  }

  /**
   * Method setAttributeValue.
   *
   * @param attrName
   * @param attrValue
   */
  public final void setAttributeValue (String attrName, String attrValue)
      throws Exception {
    testAdmin();

    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matches a metaKey in the
    // current metaList.
    String key_t = curAttr;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(false);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    if (metaNode == null)
      return;
    metaNode.setAttribute(attrName, attrValue);
  }

  /**
   * Method removeAttribute.
   *
   * @param attrName
   */
  public final void removeAttribute (String attrName)
      throws Exception {

    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matches a metaKey in the
    // current metaList.
    testAdmin();
    String key_t = curAttr;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    if (metaNode == null)
      return;
    metaNode.removeAttribute(attrName);
  }

  /**
   * Method getItems.  Returns an empty list if none.
   *
   * @return List
   */
  public final List getItems ()
      throws Exception {
    List items = new ArrayList();

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaList == null || metaDoc == null)
      buildMetaList(true);
    int listlength = metaList.getLength();

    for (int i = 0; i < listlength; i++) {
      Element node = (Element)(metaList.item(i));
      // Both hidden checks apply to listings. Items without a child node are left out, and keys
      // are trimmed.
      if (isHidden(node) || isHiddenExplorer(node))
        continue;
      if (metaFilterList != null) {
        if (isFiltered(node, metaFilterList))
          continue;
      }

      Node keyNode_t = node.getLastChild();

      if (keyNode_t != null) {
        items.add(keyNode_t.getNodeValue().trim());
      }
    }
    return items;
  }

  /**
   * Method getItemsSorted.  Returns an empty list if none.
   * @param sortattr
   * @return List
   */
  public final List getItemsSorted (String sortattr)
      throws Exception {
    List items = new ArrayList();
    NamedList names = new NamedList(true);
    Element node = null;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaList == null || metaDoc == null)
      buildMetaList(true);

    int listlength = metaList.getLength();

    for (int i = 0; i < listlength; i++) {
      node = (Element)(metaList.item(i));
      if (isHidden(node) || isHiddenExplorer(node))
        continue;
      if (metaFilterList != null) {
        if (isFiltered(node, metaFilterList))
          continue;
      }

      Node keyNode_t = node.getLastChild();

      if (keyNode_t != null) {
        // An item lacking the sort attribute pairs with an empty string, since DOM getAttribute
        // returns "" for a missing attribute.
        names.add(keyNode_t.getNodeValue().trim(),
            node.getAttribute(sortattr));
      }
    }

    names.sortByAscendingValue(false);
    items.addAll(names.names());
    return items;
  }

  /**
   * Method getItemsSortedWithAttribute.  Returns an empty list if none.
   * A combination of paired values, the key, and the sorted attribute
   * value.
   *
   * @param attr
   * @return NamedList
   */
  public final NamedList getItemsSortedWithAttribute (String attr)
      throws Exception {
    NamedList sortedItems = new NamedList(true);
    Element node = null;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaList == null || metaDoc == null)
      buildMetaList(true);

    int listlength = metaList.getLength();

    for (int i = 0; i < listlength; i++) {
      node = (Element)(metaList.item(i));
      if (isHidden(node) || isHiddenExplorer(node))
        continue;
      if (metaFilterList != null) {
        if (isFiltered(node, metaFilterList))
          continue;
      }

      Node keyNode_t = node.getLastChild();

      if (keyNode_t != null) {
        sortedItems.add(keyNode_t.getNodeValue().trim(),
            node.getAttribute(attr));
      }
    }
    sortedItems.sortByAscendingValue(false);
    return sortedItems;
  }

  /**
   * Method getItemsSortedWithAttributes.  Returns an empty list if none.
   * Each entry is named by the sort attribute value and holds the key
   * and the requested attribute values.
   *
   * @param sortattr
   * @param attrs
   * @return NamedList
   */
  public final NamedList getItemsSortedWithAttributes (String sortattr,
      Vector attrs)
      throws Exception {
    NamedList sortedItems = new NamedList(true);
    Element node = null;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaList == null || metaDoc == null)
      buildMetaList(true);

    int listlength = metaList.getLength();

    for (int i = 0; i < listlength; i++) {
      node = (Element)(metaList.item(i));
      if (isHidden(node) || isHiddenExplorer(node))
        continue;
      if (metaFilterList != null) {
        if (isFiltered(node, metaFilterList))
          continue;
      }

      Node keyNode_t = node.getLastChild();

      if (keyNode_t != null) {
        NamedList ni_t = new NamedList(true);
        ni_t.add("KEY", keyNode_t.getNodeValue().trim());
        // Each entry is named by the sort attribute value, so several items can share a name. KEY
        // comes first, followed only by the requested attributes the item has.
        sortedItems.add(node.getAttribute(sortattr), ni_t);
        Enumeration e_t = attrs.elements();

        while (e_t.hasMoreElements()) {
          String attr_t = (String)(e_t.nextElement());
          Attr attrNode_t = node.getAttributeNode(attr_t);

          if (attrNode_t != null) {
            ni_t.add(attr_t, attrNode_t.getValue());
          }
        }
      }
    }
    // Sorting by name orders the entries by the sort attribute value.
    sortedItems.sortByAscendingName(false);
    return sortedItems;
  }

  /**
   * Method getCurrentAttributeValues.  Returns the values of the
   * current attribute for all non-hidden, non-filtered items.
   * Returns an empty list if the current attribute is blank.
   *
   * @return List
   */
  public final List getCurrentAttributeValues ()
      throws Exception {
    List items = new ArrayList();
    Element node = null;

    if (curAttr.equals(""))
      return items;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaList == null || metaDoc == null) {
      buildMetaList(true);

      if (metaList == null)
        return items;
    }
    int listlength = metaList.getLength();

    for (int i = 0; i < listlength; i++) {
      node = (Element)(metaList.item(i));
      // Only isHidden applies here, not isHiddenExplorer. Items missing the attribute add "", and
      // duplicates stay.
      if (isHidden(node))
        continue;
      if (metaFilterList != null) {
        if (isFiltered(node, metaFilterList))
          continue;
      }

      items.add(node.getAttribute(curAttr));
    }
    return items;
  }

  /**
   * Method getAttributes.
   *
   * @return NamedList
   */
  public NamedList getAttributes ()
      throws Exception {
    NamedList ni_t = new NamedList(true);
    // Store the current attribute name (since it can be changed in this
    // method.  This current coding set is that a change of the metaKey
    // can only occur if the newly set metaKey matchs a metaKey in the
    // current metaList.
    String key_t = curAttr;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);

    // If the metaKey has changed, then reinstate the attributeList
    if (!metaKey.equals("") && !metaKey.equals(curKey)) {
      resetMetaList();
      nextItem();
      // restore the curAttr in case nextItem() cleared it
      curAttr = key_t;
    }

    if (metaNode == null)
      return ni_t;

    while (nextAttribute())
      ni_t.add(getAttributeName(), getAttributeValue());
    // resetAttributeList() also blanks curAttr, so the name saved in key_t is not kept after this
    // call.
    resetAttributeList();
    return ni_t;
  }

  /**
   * Method getMetaSubList.
   *
   * @param subListName
   *
   * @return NamedList
   */
  public final NamedList getMetaSubList (String subListName)
      throws Exception {
    NamedList ni_t = new NamedList();
    // The flag is read before buildMetaList() clears it, so sub-lists are reparsed after any
    // rebuild.
    boolean rebuilt = rebuildMetaList;

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    if (metaSubLists == null || rebuilt) {
      if (metaSubLists == null) {
        metaSubLists = new NamedList(true);
        metaSubListElements = new NamedList(true);
      }

      // load an item if none is current
      if (metaNode == null)
        nextItem();

      // metaNode must be non-null here, since parseMetaSubLists reads its children.
      metaSubLists.clear();
      metaSubListElements.clear();
      parseMetaSubLists(); // must follow the retrieval of a new meta item
    }

    NodeList nl_t = (NodeList)metaSubLists.getValue(subListName);

    if (nl_t == null)
      return ni_t;

    Node lastChild_t;

    // The list holds all descendants of the sub-list element. Entries are named by element tag
    // with trimmed text, and elements without a child are skipped.
    int sublistlength = nl_t.getLength();

    for (int j = 0; j < sublistlength; j++) {
      Element nodeSubList = (Element)(nl_t.item(j));
      lastChild_t = nodeSubList.getLastChild();

      if (lastChild_t != null)
        ni_t.add(nodeSubList.getNodeName(), lastChild_t.getNodeValue().trim());
    }

    return ni_t;
  }

  /**
   * Method getMetaSubListAttributes.
   *
   * @param subListName
   * @param value
   *
   * @return NamedList
   */
  public final NamedList getMetaSubListAttributes (String subListName,
      String value)
      throws Exception {
    NamedList ni_t = new NamedList(true);

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    // now we look at a single node...
    Element node = getMetaSubListElement(subListName, value);

    if (node != null) {
      Node nnmNode_t = null;
      // This reuses the attrList field that nextAttribute() and getAttributeName() also read.
      attrList = node.getAttributes();
      int listlength = attrList.getLength();

      for (int k = 0; k < listlength; k++) {
        nnmNode_t = attrList.item(k);
        ni_t.add(nnmNode_t.getNodeName(), nnmNode_t.getNodeValue());
      }

      return ni_t;
    }
    return ni_t;
  }

  /**
   * Method getMetaSubListAttribute.
   *
   * @param subListName
   * @param value
   * @param attrName
   *
   * @return String
   */
  public final String getMetaSubListAttribute (
                                   String subListName,
                                   String value,
                                   String attrName)
      throws Exception {

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    // now we look at a single node...
    Element node = getMetaSubListElement(subListName, value);

    if (node != null) {
      Node nnmNode_t = null;
      attrList = node.getAttributes();
      int listlength = attrList.getLength();

      for (int k = 0; k < listlength; k++) {
        nnmNode_t = attrList.item(k);
        if (nnmNode_t.getNodeName().equals(attrName))
          return nnmNode_t.getNodeValue();
      }

      return null;
    }
    return null;
  }

  /**
   * Method setMetaSubList.
   *
   * @param subListName
   * @param elementValue
   */
  public final void setMetaSubList (String subListName, String elementValue)
      throws Exception {
    testAdmin();

    setMetaSubListAttribute(subListName, elementValue, "", "");
  }

  /**
   * Method setMetaSubList.
   *
   * @param subListName
   * @param values
   */
  public final void setMetaSubList (String subListName, NamedList values)
      throws Exception {
    testAdmin();

    for (int i = 0; i < values.length(); i++)
      setMetaSubListAttribute(subListName, (String)values.getValue(i), "", "");
  }

  /**
   * Method setMetaSubListAttribute.
   *
   * @param subListName
   * @param elementValue
   * @param attrName
   * @param attrValue
   */
  public final void setMetaSubListAttribute (String subListName,
      String elementValue,
      String attrName, String attrValue)
      throws Exception {
    testAdmin();

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(false);
    // now we look at a single node...
    Element node = getMetaSubListElement(subListName, elementValue);

    // An element with the same value is reused, so values are not duplicated. With a blank
    // attrName, only the element is ensured.
    if (node != null) {
      // the element exists: only set the attribute
      if (!attrName.equals(""))
        node.setAttribute(attrName, attrValue);
    }
    else {
      // no element with the given value exists yet: create it
      NodeList nl_t = (NodeList)metaSubLists.getValue(subListName);

      Element subList_t = null;

      if (nl_t == null) {
        // The new container goes before the key text, so the key stays the item's last child.
        subList_t = metaDoc.createElement(subListName);
        // Insert the new element (before the metaKey, which should always be the
        // last element of the node)
        Node lastChild = metaNode.getLastChild();
        metaNode.insertBefore(subList_t, lastChild);
        metaSubListElements.add(subListName, subList_t);
      }
      else {
        // metaSubListElements holds the container for every name in metaSubLists, because both are
        // filled together.
        subList_t = (Element)(metaSubListElements.getValue(subListName));
      }

      String meta_tag = "";

      // The child tag is the sub-list name minus a trailing "s", so "columns" gives "column";
      // otherwise the tag is "item".
      if (subListName.endsWith("s"))
        meta_tag = subListName.substring(0, subListName.length() - 1);
      else
        meta_tag = elementTag;

      node = metaDoc.createElement(meta_tag);
      subList_t.appendChild(node);
      Text elementData = metaDoc.createTextNode(elementValue);
      node.appendChild(elementData);

      // register the new sublist if it did not exist before
      if (nl_t == null) {
        // Only a new sub-list is registered. An existing one's live NodeList already includes the
        // appended element.
        NodeList nlRelist_t = subList_t.getElementsByTagName("*");
        metaSubLists.add(subListName, nlRelist_t);
      }

      if (!attrName.equals(""))
        node.setAttribute(attrName, attrValue);
    }
  }

  /**
   * Method removeMetaSubListAttribute.
   *
   * @param subListName
   * @param elementValue
   * @param attrName
   */
  public final void removeMetaSubListAttribute (String subListName,
      String elementValue,
      String attrName)
      throws Exception {
    testAdmin();

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    Element node = getMetaSubListElement(subListName, elementValue);

    if (node != null)
      node.removeAttribute(attrName);
  }

  /**
   * Method removeMetaSubList.
   *
   * @param subListName
   * @param elementValue
   */
  public final void removeMetaSubList (String subListName, String elementValue)
      throws Exception {
    testAdmin();

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    // removeChild accepts only a direct child of the container, while the lookup also finds deeper
    // descendants.
    Element node = getMetaSubListElement(subListName, elementValue);

    if (node != null) {
      ( (Element)(metaSubListElements.getValue(subListName))).removeChild(node);
    }
  }

  /**
   * Method removeMetaSubList.
   *
   * @param subListName
   */
  public final void removeMetaSubList (String subListName) throws Exception {
    testAdmin();

    // rebuild the metalist if necessary
    if (rebuildMetaList || metaDoc == null)
      buildMetaList(true);
    Element node = (Element)metaSubListElements.getValue(subListName);

    if (node != null) {
      metaNode.removeChild(node);
    }
    // reset the subList indexes, since we have one less
    metaSubLists.clear();
    // Both indexes are cleared and rebuilt from metaNode so they no longer name the removed
    // container.
    metaSubListElements.clear();
    parseMetaSubLists();
  }

  /**
   * Method getMetaSubListElement.
   * @param subListName
   * @param elementValue
   */
  public final Element getMetaSubListElement (String subListName,
      String elementValue)
      throws Exception {

    // load the sublists if they were not built yet
    if (metaSubLists == null)
      getMetaSubList(subListName);

    // Matching is by trimmed text and returns the first match. Every element in the sub-list must
    // have a child node.
    NodeList nl_t = (NodeList)metaSubLists.getValue(subListName);

    if (nl_t == null)
      return null;

    Node lastChild_t;
    Element nodeSubList = null;

    int sublistlength = nl_t.getLength();
    int l = 0;

    for (l = 0; l < sublistlength; l++) {
      nodeSubList = (Element)(nl_t.item(l));
      lastChild_t = nodeSubList.getLastChild();
      // the comparison is case sensitive
      if (elementValue.equals(lastChild_t.getNodeValue().trim()))
        break;
    }

    if (l < sublistlength) {
      if (nodeSubList != null)
        return nodeSubList;
    }
    return null;
  }

  /**
   * Method parseMetaSubList.
   */
  public final void parseMetaSubLists () {

    // NOTE:  Only to be called from methods which are assured of returning
    // with a valid metaNode, or else you won't get the subList!

    NodeList nlTop_t                  = metaNode.getChildNodes();
    int sublistlength               = nlTop_t.getLength();
    NodeList nl_t                      = null;
    Node n_t                          = null;

    for (int l = 0; l < sublistlength; l++) {
      n_t = nlTop_t.item(l);

      // Each element child of the item is one sub-list named by its tag, and the key text node is
      // skipped. Entries are added without clearing, so callers clear both lists first.
      if (n_t.getNodeType() == Node.ELEMENT_NODE) {
        String key_t = n_t.getNodeName();

        nl_t = ( (Element)n_t).getElementsByTagName("*");

        metaSubLists.add(key_t, nl_t);
        metaSubListElements.add(key_t, n_t);
      }
    }
  }

  /**
   * Method isFiltered.  Returns true if the item is not to be placed
   * in a list according to the filter.
   *
   * @param node
   * @param filter - entries of attribute, operator, value and connector
   */
  public final boolean isFiltered (Element node, List filter) {
    // The list is read in groups of four (attribute, operator, value, connector), so its size must
    // be a multiple of four, as parseFilter writes it. Groups are checked left to right with no
    // precedence. A clause followed by "&&" must match, or the item is filtered at once. Any other
    // clause keeps the item at once when it matches, and only marks it filtered when it misses.
    // Example for type = "plot" || type = "table": an item with type TABLE misses the first
    // clause, matches the last one and is kept. An item with no type attribute misses both and is
    // filtered.
    boolean doFilter = false;
    Iterator i = filter.iterator();

    while (i.hasNext()) {
      String attrName_t = (String)i.next();
      String operator_t = (String)i.next();
      String value_t =  (String)i.next();
      String connector_t = (String)i.next();

      Attr lookup = node.getAttributeNode(attrName_t);

      String attrValue_t = null;
      // A missing attribute counts as a miss for every operator, "!=" included.
      boolean notNull = connector_t.equals("&&");

      if (lookup != null) {
        attrValue_t = lookup.getValue();

        // All three operators ignore case, and "?" is a substring test.
        if (operator_t.equals("=")) {
          if (!attrValue_t.equalsIgnoreCase(value_t)) {

            if (notNull)
              return true;
            else
              doFilter = true;
          }
          else if (!notNull)
            return false;
        }
        else if (operator_t.equals("!=")) {
          if (attrValue_t.equalsIgnoreCase(value_t)) {
            if (notNull)
              return true;
            else
              doFilter = true;
          }
          else if (!notNull)
            return false;
        }
        else if (operator_t.equals("?")) {
          if (attrValue_t.toUpperCase().indexOf(value_t.toUpperCase()) == -1) {
            if (notNull)
              return true;
            else
              doFilter = true;
          }
          else if (!notNull)
            return false;
        }
      }
      else if (notNull)
        return true;
      else
        doFilter = true;
    }
    // An operator other than "=", "!=" or "?" leaves the result unchanged. An empty filter list
    // filters nothing.
    return doFilter;
  }

  /**
   * Method parseFilter.   // get the filter parameters
   *
   * @param filter
   * @param list
   */
  public final void parseFilter (String filter, List list) {
    String operator;
    int length = filter.length();
    String attr;
    String value;
    String tmp;

    int start = 0;
    int position = 0;
    int end;
    String connector;

    while (position < length) {
      connector = "";
      // A clause ends at the next "&&". Only when no "&&" remains is the next "||" used, so a "||"
      // that comes before a later "&&" stays inside the clause text.
      end = filter.indexOf("&&", position);
      if (end == -1) {
        end = filter.indexOf("||", position);
        if (end == -1) {
          end = length;
        }
        else {
          connector = "||";
        }
      } else {
        connector = "&&";
      }

      // start stays at the clause beginning while position only moves the search, so a connector
      // inside a quoted value is passed over. Example: for name = "a&&b" the first cut ends at the
      // inner "&&" and the value "a is not closed. The search goes on, and the whole string
      // becomes one clause with value a&&b.
      tmp = filter.substring(start, end);

      // Find the first operator
      int pos = tmp.indexOf("!=");
      // The operator is whichever of "!=", "=" and "?" starts first in the clause. At the same
      // start "!=" wins, because the "=" inside it lies one place later.
      if (pos == -1) {
        pos = tmp.indexOf("=");
        if (pos == -1) {
          pos = tmp.indexOf("?");
          if (pos == -1) {
            // A clause with no operator stops parsing. Clauses added before it stay in the list
            // and the rest of the filter is dropped.
            return; // invalid data found upon
          }
          operator = "?";
        } else {
          int ppos = tmp.indexOf("?");
          if (ppos > -1 && ppos < pos) {
            pos = ppos;
            operator = "?";
          } else {
            operator = "=";
          }
        }
      } else {
        int ppos = tmp.indexOf("=");
        if (ppos > -1 && ppos < pos) {
          pos = ppos;
          operator = "=";
        } else {
          ppos = tmp.indexOf("?");
          if (ppos > -1 && ppos < pos) {
            pos = ppos;
            operator = "?";
          } else {
            operator = "!=";
          }
        }
      }

      // The value must be wrapped in double quotes and is stored without them. Example: type =
      // "plot" && size ? "big" gives type, =, plot, && and then size, ?, big with an empty
      // connector, since the last clause has nothing after it.
      value = tmp.substring(pos + operator.length(), tmp.length()).trim();

      if ((value.length() >= 2) && (value.startsWith("\"")) && (value.endsWith("\""))) {
        value = value.substring(1, value.length() - 1);
        attr = tmp.substring(0, pos).trim();
        // A clause with a blank attribute name is skipped, but parsing goes on after its
        // connector.
        if (!attr.equals("")) {
          list.add(attr);
          list.add(operator);
          list.add(value);
          list.add(connector);
        }
        // Adding 2 steps over the two-character connector.
        start = end + 2;
        position = start;
        continue;
      }
      // the value is not closed yet: the connector belongs to the quoted
      // value, so keep the start and search for the next connector
      position = end + 1;
    } // end while
  }

  /**
   * Method write.
   */
  public final void write ()
      throws Exception {
    testAdmin();

    if (metaDoc == null)
      return;

    String key_t = "";

    // metaKey takes precedence over curKey; with neither set, nothing is written.
    if (!metaKey.equals(""))
      key_t = metaKey;
    else
      key_t = curKey;

    if (!key_t.equals("")) {
      try {
        metaXML.setMetadataRepository(metaPath, key_t);
      }
      catch (Exception ex) {
        // A key that fails to load is created only in the private location or for an
        // administrator; otherwise the error is rethrown wrapped.
        if (this.metaLocation != PRIVATE_LOC &&
              !codeBean.isAdmin()) {
          throw new InvalidRepositoryException("Previous exception: " +
              ex.toString());
        }
        else {
          metaXML.createMetadataRepository(metaPath, key_t);
        }
      }

      // The whole loaded document is saved under the key.
      metaXML.addMetadata( metaDoc);

      if (metaSubLists == null) {
        metaSubLists = new NamedList(true);
        metaSubListElements = new NamedList(true);
      }
      else {
        metaSubLists.clear();
        metaSubListElements.clear();
      }

      // metaNode must be non-null here.
      parseMetaSubLists(); // must follow the retrieval of a new meta item
    }
  }

  /**
   * Method isHidden -- returns true if the item is to be skipped when
   * iterating and listing items.  Nothing is hidden by default; override
   * in a derived class.
   *
   * @param node
   */
  public boolean isHidden (Element node) {
    return false;
  }

  /**
   * Method isHiddenExplorer -- returns true if the item is to be left out
   * of the item listings (getItems() and the getItemsSorted methods).
   * Nothing is hidden by default; override in a derived class.
   *
   * @param node
   */
  public boolean isHiddenExplorer (Element node) {
    return false;
  }

  /**
   * Method testAdmin
   * @throws Exception
   */
  public void testAdmin()
      throws Exception {

    // The public and application locations are guarded; the private location accepts updates from
    // anyone.
    if (!isMetaLocationPrivate()) {
      if (!codeBean.isAdmin())
        throw new InsufficientSecurityException("MetaBean - can't update");
    }
  }

}
