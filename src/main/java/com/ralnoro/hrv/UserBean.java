/*
 * Loads a user record from an XML metadata repository, finds the user element by its name text,
 * and exposes that element's attributes and nested sublists for reading, editing, walking and
 * writing back. setUser, or the constructor when the session already has a user, must run before
 * most methods, because they rely on userNode, userList and the sublist maps it fills. nextUser
 * walks every user in the loaded document. Attribute reads may be answered first by a
 * UserTemplateBean, chosen from the user's "template" attribute or a configured default, unless
 * the user counts as admin. The class also encodes and checks passwords by shifting characters
 * against a fixed seed, encodes data source passwords, URL values and IDs, and mails a new random
 * password through JavaMail.
 */
package com.ralnoro.hrv;

import com.sun.xml.tree.XmlDocument;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.AddressException;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * One instance holds one loaded user document plus cursors over its users and the current user's
 * attributes; edits stay in the in-memory DOM until write is called.
 */
public class UserBean {

   /**
    * Config key read in the constructor; when it has no value, securityDirectory is used instead.
    */
   private static String DIR_USERS_TAG = "DIR.users";
   private static String securityDirectory = "Users";

   private static String TEMPLATE_TAG = "template";
   private static String DEFAULT_USER_TEMPLATE_TAG = "defaultusertemplatename";
   private static String DEFAULT_TAG = "default";

   /**
    * Tag of each user element, also set as the metadata tag; a user element's last child is the
    * text node holding the name, which searchNode, nextUser and write all read.
    */
   private static String userTag = "user";
   private static String whLocationAttr = "path";
   private static String whConnectionAttr = "connection";
   /**
    * Shares the name "path" with whLocationAttr but is read through getSecurityLocationAttribute
    * to locate the user repository.
    */
   private static String securityLocationAttr = "path";
   private static String elementTag = "item";
   private static String warehouseListTag = "warehouses";
   private static String connectionListTag = "connections";
   /**
    * Attribute that getAttributeValue answers from the session CodeBean rather than the user
    * element unless skipSeccode is set.
    */
   private static String seccodeAttr = "seccode";
   /**
    * Seed that encrypt, decrypt and oldDecrypt shift against; pwSeedLen must equal its length,
    * because those loops index the seed from 0 to pwSeedLen - 1.
    */
   private static String pwSeed = "AzByCxDwEvFuGtHsIrJq";
   private static int pwSeedLen = 20;

   //Character positions used by the URL and data source password encodings
   int[] byteNum = {17,13,5,2,7,6,1,14,3,15,8,12,10,16,4,9};

   MetaXML metaXML = null;
   XmlDocument userDoc = null;
   Element userRoot = null;
   /**
    * Current user element; most attribute and sublist methods dereference it, so setUser, addUser
    * or nextUser must set it first.
    */
   Element userNode = null;

   WarehouseBean whBean = null;

   /**
    * Attribute name used by getCurrentAttributeValue and setCurrentAttributeValue, set by
    * setCurrentAttributeName or as a side effect of getAttributeName.
    */
   String curAttr = "";
   String curUser = "";
   /**
    * Template in effect for the current user, or null when none could be set; null makes lookups
    * read only the user element.
    */
   String curTemplate = null;

   /**
    * Attribute cursor: attrIndex -1 means not started, and nextAttribute then snapshots userNode's
    * attributes into attrList.
    */
   NamedNodeMap attrList = null;
   NodeList userList = null;
   int attrIndex = -1;
   int userIndex = -1;

   private HrvInfo hrvi;
   //NodeLists for each sublist
   NamedList userSubLists = null;
   /**
    * Maps each sublist name to its container element, while userSubLists maps the same name to the
    * live list of elements below it; parseUserSubLists fills both.
    */
   NamedList userSubListElements = null;

   /**
    * Admin flag passed to setUser; addUser and removeUser refuse to run unless it is true.
    */
   boolean userIsAdmin = false;

   HttpSession session = null;
   String securityPath = null;
   UserTemplateBean userTemplateBean = null;
   String whKey = "";
   /**
    * Admin code fetched from the CodeBean on the first template-checked lookup, then reused.
    */
   private String aCode = null;

   /**
    * The order matters: the warehouse comes first so metaXML knows the repository location, then
    * the users path, then the template bean, and only then the session user, whose loading needs
    * all three.
    */
   public UserBean(HttpSession session) throws Exception {
      this.metaXML = new MetaXML(session);

      this.hrvi= HrvInfo.getInstance();
      this.whBean = HrvInfo.getWarehouseBean(session);
      if (whBean == null) {
         this.whBean = new WarehouseBean(session);
      }

      String warehouse = HrvInfo.getWarehouse(session);
      if (warehouse != null && !warehouse.equals("") ) {
         setWarehouseKey(warehouse);
      }

      this.securityPath = (String)HrvInfo.getConfigValue(DIR_USERS_TAG);
      if (securityPath == null) {
         securityPath = this.securityDirectory;
      }

      if (this.userTemplateBean == null) {
         this.userTemplateBean = new UserTemplateBean(session, securityPath);
      }

      // A user already recorded in the session is loaded at once, with the session's admin flag
      // deciding which repository entry is read.
      String user = HrvInfo.getUser(session);
      if (user != null && !user.equals("") ) {
         setUser(user, HrvInfo.isUserAdmin(session));
      }
      this.session = session;
   }

   /**
    * Reads the warehouse's security location and hands it to metaXML, so later setUser calls load
    * users from there; the template bean gets the key only if it already exists.
    */
   public final void setWarehouseKey(String whKey) throws Exception {
      this.whBean.setMetaKey(whKey);
      String secPath = this.whBean.getSecurityLocationAttribute(this.securityLocationAttr);
      this.metaXML.setWarehousePath(secPath);
      if (this.userTemplateBean != null) {
         this.userTemplateBean.setWarehouseKey(whKey);
      }
      this.whKey = whKey;
   }

   /**
    * Null while whBean has no key, otherwise the warehouse's "path" attribute; getConnectionKey
    * does the same for "connection".
    */
   public final String getWarehousePath() throws Exception {
      if (this.whBean.metaKey.equals("")) {
         return null;
      } else {
         return this.whBean.getAttributeValue(this.whLocationAttr);
      }
   }

   public final String getConnectionKey() throws Exception {
      if (this.whBean.metaKey.equals("")) {
         return null;
      } else {
         return this.whBean.getAttributeValue(this.whConnectionAttr);
      }
   }

   public final String getSecurityPath() throws Exception {
      return metaXML.getWarehousePath();
   }

   public final void setUser(String user) throws InvalidUserException, UndefinedMetadataException {
      setUser(user, false);
   }

   /**
    * Every failure inside, including an unknown name, surfaces as the same InvalidUserException,
    * and the document fields may already be replaced when it does.
    */
   public final void setUser(String user, boolean admin) throws InvalidUserException,
                              UndefinedMetadataException {
       //if we are switching users then reset the list
       resetUserList();

       try {
           // A non-admin loads the entry named by the user, an admin the entry for the security
           // path alone; either way the user is then found by name in that document.
           if (!admin ) {
              metaXML.setMetadataRepository(this.securityPath, user);
           } else {
              metaXML.setMetadataRepository(this.securityPath);
           }
           metaXML.setMetaTag(userTag);
           userDoc = metaXML.getMetadata();
           userRoot = userDoc.getDocumentElement();
           userList = userRoot.getElementsByTagName(userTag);
           // Matched case-insensitively against the trimmed stored name, so curUser keeps the
           // caller's spelling.
           userNode = searchNode(userList, user);
           if (userNode == null) {
              throw new InvalidUserException("UserBean/setUser: Invalid userid");
           } else {
              curUser=user;
              userIsAdmin = admin;
              //Parse the lists so that you don't have to each time.
              parseUserSubLists();
              if (!admin) {
                 //If the user has a template name then there are restrictions.
                 //get the template that the user belongs too
                 String curTemp = getAttributeValue(this.TEMPLATE_TAG, false, true);
                 boolean hasTemplate = false;
                 if ( curTemp != null && !curTemp.equals("") ) {
                    hasTemplate = true;
                 }
                 //If the user has no template name then check to see if there is a default template
                 if (!hasTemplate) {
                    curTemp = getDefaultTemplateName();
                 }
                 // If the chosen template cannot be set, an explicit template falls back to the
                 // default; if that also fails, or the default itself failed, curTemplate becomes
                 // null. Example: no "template" attribute and no config value tries "default".
                 try {
                    this.userTemplateBean.setUserTemplate(curTemp);
                    curTemplate = curTemp;
                 } catch (Exception e) {
                    //if getting the user template failed and template exists get the default
                    if (hasTemplate) {
                       try {
                          curTemp = getDefaultTemplateName();
                          this.userTemplateBean.setUserTemplate(curTemp);
                          curTemplate = curTemp;
                       } catch (Exception tmp) {
                          curTemplate = null;
                       }
                    } else {
                       curTemplate = null;
                    }
                 }
              }
           }
       } catch (Exception e) {
          throw new InvalidUserException("UserBean/setUser: Invalid userid2");
       }
       //Jsp does not makes new ones each time so we will have to mess with this.
       if (attrList != null) {
          resetAttributeList();
       }
    }

   /**
    * Appends a new user element and makes it current; nothing is stored until write.
    */
   public final void addUser(String user) throws Exception {

       if ( !this.userIsAdmin) {
          throw new InsufficientSecurityException();
       }

       if (userDoc == null) return;

       // Called only to reload userDoc, userRoot and userList for the name; the
       // InvalidUserException a new user causes is ignored. An existing name loads, which also
       // clears userIsAdmin, and is then rejected below.
       try {
          setUser(user);
       } catch (InvalidUserException e1 ) {
       }

       userNode = searchNode(userList, user);
       if (userNode == null) {
          // The name text node is added last, so it is the last child that searchNode and write
          // read.
          Element seg = userDoc.createElement(userTag);
          userRoot.appendChild(seg);
          userNode = seg;
          seg.appendChild(userDoc.createTextNode(user)) ;
       } else {
          throw new InvalidUserException("Userbean:addUser");
       }
    }

    public final void write() throws Exception {
       if (this.userDoc == null) return;

       // The name comes from the current element's last child, and metaXML is pointed at that
       // name's entry before addMetadata stores the whole userDoc; a KeyNotFoundException is
       // ignored because a new user has no entry yet.
       String user = this.userNode.getLastChild().getNodeValue();
       try {
          this.metaXML.setMetadataRepository(this.securityPath, user);
       } catch (KeyNotFoundException knf) {
       }
       metaXML.addMetadata(this.userDoc);
    }

    public final void removeUser(String user) throws Exception {
       if ( !this.userIsAdmin) {
          throw new InsufficientSecurityException();
       }

       metaXML.removeMetadata(this.securityPath, user);
    }

    public final String getPassword(String pw) {
       return this.decrypt(pw);
    }

    /**
     * Tries the stored formats newest first: "encryptpw" via decrypt, legacy "encrypt" via
     * oldDecrypt, then plain "password"; null when none exist. All are read from the user element,
     * never the template.
     */
    public final String getPassword() {
       String pw = getAttributeValue("encryptpw", false, true);
       if ( pw == null ) {
          // fall back to the old "encrypt" attribute
          pw = getAttributeValue("encrypt", false, true);
          if ( pw != null ) {
             // decrypt old encryption
             return this.oldDecrypt(pw);
          } else {
             return getAttributeValue("password", false, true);
          }
       } else {
          // decrypt password
          return this.decrypt(pw);
       }
    }

    /**
     * Decodes both values and compares them; a decoding failure, such as a value shorter than 20
     * characters, gives false, as does a user without "encryptpw".
     */
    public final boolean isPasswordEncrypt(String pw) {
       boolean match = false;
       String currPw = getAttributeValue("encryptpw", false, true);
       if ( currPw != null ) {
         try {
          if ( this.decrypt(pw).equals(this.decrypt(currPw)) ) {
             match = true;
          }
         } catch (Exception e) {
            // do nothing
         }
       }
       return match;
    }

    /**
     * Like isPasswordEncrypt, but the caller's value is in encryptURL format.
     */
    public final boolean isURLPasswordEncrypt(String pw) {
       boolean match = false;
       String currPw = getAttributeValue("encryptpw", false, true);
       if ( currPw != null ) {
          try {
             if ( decryptURL(pw).equals(this.decrypt(currPw)) ) {
                match = true;
             }
          } catch (Exception e) {
             // do nothing
          }
       }
       return match;
    }

    /**
     * encrypt has no random part, so encoding the candidate and comparing strings is enough for
     * "encryptpw".
     */
    public final boolean isPassword(String pw) {
       boolean match = false;
       String currPw = getAttributeValue("encryptpw", false, true);
       if ( currPw != null ) {
          if ( encrypt(pw).equals(currPw) ) {
             match = true;
          }
       } else { // check to see if it is in old format "encrypt"
          // Legacy formats are compared in plain form, then rewritten as "encryptpw" with the old
          // attribute removed and the document written, whether or not the password matched; a
          // failed write leaves the change only in memory.
          currPw = getAttributeValue("encrypt", false, true);
          if ( currPw != null ) { // decode old encryption
             if ( pw.equals(this.oldDecrypt(currPw)) ) {
                match = true;
             }
             setAttributeValue("encryptpw", encrypt(this.oldDecrypt(currPw)));
             removeAttribute("encrypt");
             try {
                this.write();
             } catch (Exception e) {
                // do nothing
             }
          } else { // check to see if it is in old "password" format
             currPw = getAttributeValue("password", false, true);
             if ( currPw != null ) {
                if ( pw.equals(currPw) ) {
                   match = true;
                }
                setAttributeValue("encryptpw", encrypt(currPw));
                removeAttribute("password");
                try {
                   this.write();
                } catch (Exception e) {
                   // do nothing
                }
             }
          }
       }
       return match;
    }

    public final void setCurrentAttributeName(String attr) {
       curAttr = attr;
    }

    /**
     * The template value wins when a template is set and isTrueAdmin is false; a null template
     * value falls through to the user's own attribute.
     */
    public final String getCurrentAttributeValue() {
       if (this.curTemplate != null && !this.isTrueAdmin()) {
          String userAttr = this.userTemplateBean.getAttributeValue(this.curAttr);
          if (userAttr != null) return userAttr;
       }

       Attr attr = userNode.getAttributeNode(curAttr);
       if (attr == null)
          return null;
       else
          return attr.getValue();
    }

    public final String getAttributeValue(String attr) {
       return getAttributeValue(attr, true, false);
    }

    /**
     * Resolves in up to three steps: seccode from the CodeBean unless skipSeccode, then the
     * template when check is set, then the user element. The template is skipped when the user's
     * stored seccode equals the admin code, ignoring case.
     */
    public final String getAttributeValue(String attr, boolean check, boolean skipSeccode) {
       CodeBean cb = HrvInfo.getCodeBean(this.session);
       if (!skipSeccode) {
          // The match ignores case; a missing CodeBean or failing call returns null instead of
          // reading the user element.
          if ( attr.equalsIgnoreCase(this.seccodeAttr) ) {
             try {
                return cb.getSecurityCode();
             } catch (Exception e){
                return null;
             }
          }
       }
       // Any exception while getting the admin code or template value is swallowed and the user
       // element is read instead.
       try {

          // don't go to template if admin
          if (check) {
             // get admin code
             if (this.aCode == null) {
                this.aCode = cb.getAdminCode();
             }
             // user is not admin so check tempate
             if (this.curTemplate != null
                   && !this.aCode.equalsIgnoreCase(getAttributeValue(this.seccodeAttr, false, true))) {
                // get value for specific attribute
                String userAttr = this.userTemplateBean.getAttributeValue(attr);
                if (userAttr != null) return userAttr;
             }
          }
       } catch (Exception e) {
         // change nothing - we did not get an attr from template
       }

       // get attr value from user
       Attr user_attr = userNode.getAttributeNode(attr);
       if (user_attr == null)
          return null;
       else
          return user_attr.getValue();
    }

    /**
     * These setters change only the in-memory element; write stores them.
     */
    public final void setCurrentAttributeValue(String value) {
       userNode.setAttribute(curAttr, value);
    }

    public final void setAttributeValue(String attr, String value) {
       userNode.setAttribute(attr, value);
    }

    public final void removeAttribute(String attr) {
       userNode.removeAttribute(attr);
    }

    //These are returning a sorted list of users based on a value of an attribute.
    public final java.util.List getUsersSorted(String attr) throws InvalidRepositoryException,
                                   KeyNotFoundException, FileNotFoundException,
                                   IOException, SAXException {
       // Ascending sort by the attribute; "KEY" sorts by user name.
       return getUsersSorted(attr, true);
    }

    public final java.util.List getUsersSortedDesc(String attr) throws InvalidRepositoryException,
                                   KeyNotFoundException, FileNotFoundException,
                                   IOException, SAXException {
       return getUsersSorted(attr, false);
    }

    /**
     * Returns user names ordered by their sort values. Example: amy with dept "c" and bob with
     * dept "b", sorted on "dept" ascending, give [bob, amy]. The local userNode shadows the field,
     * so the current user is unchanged.
     */
    public final java.util.List getUsersSorted(String sortAttr, boolean asc) throws InvalidRepositoryException,
                                   KeyNotFoundException, FileNotFoundException,
                                   IOException, SAXException {
       java.util.List users = new java.util.ArrayList();
       NamedList list = new NamedList(true);
       String attrValue;
       int len = userList.getLength();

       for (int i = 0; i < len; i++) {
          Element userNode = (Element)userList.item(i);
          Node child = userNode.getLastChild();
          // "KEY" in any case sorts on the trimmed name; other names use DOM getAttribute, which
          // gives an empty string when the attribute is absent.
          if (sortAttr.equalsIgnoreCase("KEY")) {
             attrValue = (child != null) ? child.getNodeValue().trim() : "";
          } else {
             attrValue = userNode.getAttribute(sortAttr);
          }
          // A user element with no child has no name and is left out.
          if (child != null) {
             list.add(child.getNodeValue().trim(), attrValue);
          }
       }
       if (asc) {
          list.sortByAscendingValue(false);
       } else {
          list.sortByDescendingValue(false);

       }
       users.addAll(list.names());
       return users;
    }

    public final String getCurrentUser() {
       return curUser;
    }

    public final void resetAttributeList() {
       attrIndex = -1;
       curAttr="";
    }

    public final void resetUserList() {
       userIndex = -1;
       curUser="";
    }

   /**
    * Typical use is a while loop on nextAttribute calling getAttributeName and getAttributeValue;
    * after false the cursor stays past the end until resetAttributeList.
    */
   public final boolean nextAttribute() {
      if (attrIndex == -1) { attrList = userNode.getAttributes(); }
      attrIndex++;

      if (attrIndex < attrList.getLength()) {
         return true;
      }
      return false;
   }

   /**
    * Makes the next user fully current, with its element, trimmed name, cleared cursor, reparsed
    * sublists and a template chosen with setUser's fallback but without its admin branch. After
    * the last user it returns false until resetUserList.
    */
   public final boolean nextUser() {
      userIndex++;
      if ( userIndex < userList.getLength()) {
         userNode = (Element)userList.item(userIndex);
         curUser = userNode.getLastChild().getNodeValue().trim();
         this.resetAttributeList();

         // Reset the sublist vectors as you move from user to user
         if (userSubLists == null) {
            userSubLists = new NamedList(true);
            userSubListElements = new NamedList(true);
         } else {
            userSubLists.clear();
            userSubListElements.clear();
         }
         //Parse the lists so that you don't have to each time.
         parseUserSubLists();
         //If the user has a template name then there are restrictions.
         //get the template that the user belongs too
         String curTemp = getAttributeValue(this.TEMPLATE_TAG, false, true);
         boolean hasTemplate = false;
         if ( curTemp != null && !curTemp.equals("") ) {
            hasTemplate = true;
         }
         //If the user has no template name then check to see if there is a default template
         if (!hasTemplate) {
            curTemp = getDefaultTemplateName();
         }
         try {
            this.userTemplateBean.setUserTemplate(curTemp);
            curTemplate = curTemp;
         } catch (Exception e) {
            //if getting the user template failed and template exists get the default
            if (hasTemplate) {
               try {
                  curTemp = getDefaultTemplateName();
                  this.userTemplateBean.setUserTemplate(curTemp);
                  curTemplate = curTemp;
               } catch (Exception tmp) {
                  curTemplate = null;
               }
            } else {
               curTemplate = null;
            }
         }
         return true;
      }
      return false;
   }

   /**
    * Requires nextAttribute to have run; storing the name in curAttr lets getCurrentAttributeValue
    * and setCurrentAttributeValue act on this attribute.
    */
   public final String getAttributeName() {
      if (attrIndex < attrList.getLength()) {
         curAttr = attrList.item(attrIndex).getNodeName();
         return curAttr;
      }
      return null;
   }

   /**
    * Reads the raw value at the cursor and never consults the template.
    */
   public final String getAttributeValue() {
      if (attrIndex < attrList.getLength()) {
         return attrList.item(attrIndex).getNodeValue();
      }
      return null;
   }

   /**
    * Writes through the Attr node, changing the user element in place.
    */
   public final void setAttributeValue(String value) {
      if (attrIndex < attrList.getLength()) {
         attrList.item(attrIndex).setNodeValue(value);
      }
   }

   /**
    * Collects the user's own attributes, resets the cursor so a later walk starts fresh, then,
    * when a template applies, returns what the template bean makes of the list; a template failure
    * keeps the user-only list.
    */
   public final NamedList getAttributes() throws InvalidRepositoryException,
                              KeyNotFoundException, FileNotFoundException,
                              IOException, SAXException {
      //set size of the namedlist using default size
      NamedList attrs = new NamedList(true);

      if (userNode == null) return attrs;
      while (this.nextAttribute()) {
         attrs.add(getAttributeName(), getAttributeValue());
      }
      this.resetAttributeList();
      try {
         if ( this.curTemplate != null && !this.isTrueAdmin()) {
            attrs = this.userTemplateBean.getAttributes(attrs);
         }
      } catch (Exception t){
        // change nothing - we did not get an attr from template
      }
      return attrs;
   }

   /**
    * Returns null when no template applies or the template call fails.
    */
   public final NamedList getUserTemplateAttributes() throws InvalidRepositoryException,
                              KeyNotFoundException, FileNotFoundException,
                              IOException, SAXException {
      NamedList attrs = null;
      try {
         if (this.curTemplate != null && !this.isTrueAdmin()) {
            attrs = this.userTemplateBean.getAttributes(attrs);
         }
      } catch (Exception t){
        // change nothing - we did not get an attr from template
      }
      return attrs;
   }

	public final java.util.List getUserTemplates() throws Exception {
		java.util.List templateList = null;
		try {
			templateList = this.userTemplateBean.getUserTemplates();
		} catch (Exception t){
        // change nothing - we did not get the templates
		}
		return templateList;
    }

   /**
    * Each element below the sublist container gives its tag and trimmed text, and a non-empty
    * template sublist replaces the user's own. Example:
    * <roles><role>a</role><role>b</role></roles> yields (role, a), (role, b).
    */
   public final NamedList getUserSubList(String sublistName)
                                      throws InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException, IOException,
                                             SAXException {
      NodeList tmpSubList = null;
      NamedList nvList = null;
		try {
			if (this.curTemplate != null && !this.isTrueAdmin()) {
				nvList = this.userTemplateBean.getUserTemplateSubList(sublistName);
				if (nvList.size() > 0) return nvList;
			}
		} catch (Exception t){
			// change nothing - we did not get an attr from template
		}
		if (nvList == null) {
			nvList = new NamedList();
		}
      // With no sublist map yet, nextUser runs, which moves to the next user in userList.
      if (userSubLists == null) {
         nextUser();
      }

      tmpSubList = (NodeList)userSubLists.getValue(sublistName);
      // An unknown sublist gives an empty list, not null.
      if (tmpSubList == null) {
         return nvList;
      }

      int len = tmpSubList.getLength();
      for (int i = 0; i < len; i++) {
         Element elem = (Element)tmpSubList.item(i);
         Node child = elem.getLastChild();
         if (child != null) {
             nvList.add(elem.getNodeName(), child.getNodeValue().trim());
         }
       }
      return nvList;
    }

    /**
     * Returns the attributes of the item whose trimmed text equals elemValue; a non-empty template
     * result wins, and no match gives an empty list.
     */
    public final NamedList getUserSubListAttributes(String sublistName, String elemValue)
                                      throws InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException, IOException,
                                             SAXException  {
      NamedList attrs = null;
      try {
         if (this.curTemplate != null && !this.isTrueAdmin()) {
            attrs = this.userTemplateBean.getUserTemplateSubListAttributes(sublistName, elemValue);
            if (attrs.size() > 0) return attrs;
         }
      } catch (Exception t){
        // change nothing - we did not get an attr from template
      }
	if (this.userSubLists == null) {
	    nextUser();
	}
	//set size of the namedlist using default size
	if (attrs == null) {
	    attrs = new NamedList(true);
	}

	Element elem = getUserSubListElement(sublistName, elemValue);
	if (elem == null) {
	    return attrs;
	}

	attrList = elem.getAttributes();
	int len = attrList.getLength();

	for (int i = 0; i < len; i++) {
	    Node elem_attr = attrList.item(i);
	    attrs.add(elem_attr.getNodeName(), elem_attr.getNodeValue());
	}
	return attrs;
    }

   public final void setUserSubList(String sublistName, String elemValue)
                                      throws InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException, IOException,
                                             SAXException  {
      setUserSubListAttribute(sublistName, elemValue, "", "");
   }

    /**
     * Sets the attribute on the matching item, or creates the item, plus its container when the
     * sublist is new; an empty attrName only ensures the item exists.
     */
    public final void setUserSubListAttribute(String sublistName,
                                               String elemValue,
                                               String attrName,
                                               String attrValue)
                                      throws InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException,
                                             IOException, SAXException {
	Element existElem = getUserSubListElement(sublistName, elemValue);
	if (existElem != null) {
	    if (!attrName.equals("")) {
		existElem.setAttribute(attrName, attrValue);
	    }
	} else {
	    NodeList existList = (NodeList)userSubLists.getValue(sublistName);
	    // create sublist element
	    Element elem = null;
	    if (existList == null) {
		// Inserting before the last child keeps the name text node last, where getLastChild reads
		// it.
		elem = userDoc.createElement(sublistName);
		Node sub = userNode.getLastChild();
		userNode.insertBefore(elem, sub);
		userSubListElements.add(sublistName ,elem);
	    } else {
		elem = (Element)userSubListElements.getValue(sublistName);
	    }

	    // Add sublist item
	    String tag;
	    // "roles" gives item tag "role"; "group" gives the elementTag "item".
	    if (sublistName.endsWith("s")) {
		tag = sublistName.substring(0, sublistName.length() - 1 );
	    } else {
		tag = this.elementTag;
	    }
	    Element userSubElem = userDoc.createElement(tag);
	    elem.appendChild(userSubElem);
	    userSubElem.appendChild(userDoc.createTextNode(elemValue));
	    // getElementsByTagName returns live DOM lists, so an existing sublist already shows the
	    // new item; only a new container needs registering.
	    if (existList == null) {
		//Only register the list if it was just created
		existList = elem.getElementsByTagName("*");
		userSubLists.add(sublistName, existList);
	    }
	    if (!attrName.equals("")) {
		userSubElem.setAttribute(attrName, attrValue);
	    }
	}
    }

	public final void removeUserSubListAttribute(String sublistName,
                                               String elemValue,
                                               String attrName)
                                      throws InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException,
                                             IOException, SAXException {
	Element existElem = getUserSubListElement(sublistName, elemValue);
	if (existElem != null) {
	    existElem.removeAttribute(attrName);
	}
	}
    /**
     * Removes the container, then reparses so both maps drop the name; an unknown name does
     * nothing.
     */
    public final void removeUserSubList(String sublistName)
					throws Exception {
	Element subList = (Element)userSubListElements.getValue(sublistName);
	if (subList != null) {
	    userNode.removeChild(subList);
	    //rebuild sublist list and elements vectors
	    parseUserSubLists();
	}
    }
    public final void removeUserSubList(String sublistName, String elemValue)
					throws InvalidRepositoryException,
					KeyNotFoundException,
					FileNotFoundException, IOException,
					SAXException  {
	Element userSubElem = getUserSubListElement(sublistName, elemValue);
	if (userSubElem != null) {
	    Element existElem = (Element)userSubListElements.getValue(sublistName);
	    existElem.removeChild(userSubElem);
	}
    }

   /**
    * Case-sensitive linear search on trimmed text, unlike the case-insensitive user lookup; null
    * for an unknown sublist or no match.
    */
   private Element getUserSubListElement(String sublistName, String elemValue) throws
                                      InvalidRepositoryException,
                                             KeyNotFoundException,
                                             FileNotFoundException, IOException,
                                             SAXException  {
      // getUserSubList is called only to load the sublist maps.
      if (userSubLists == null) {
         getUserSubList(sublistName);
      }
      NodeList existList = (NodeList)userSubLists.getValue(sublistName);
      Element user_elem = null;
      Element ret_elem = null;
      if (existList == null) {
         return ret_elem;
      }

      int len = existList.getLength();
      int i = 0;

      for (; i < len; i++) {
         user_elem = (Element)existList.item(i);
         if (elemValue.equals(user_elem.getLastChild().getNodeValue().trim())) {
            break;
         }
      }
      // i < len separates a match from a loop that ended on a non-matching last item.
      if (i < len && user_elem != null) {
         ret_elem = user_elem;
      }
      return ret_elem;
   }

    /**
     * Each direct child element of the user becomes a sublist keyed by its tag; text nodes such as
     * the name are skipped.
     */
    private void parseUserSubLists() {
	if (userSubLists == null) {
	    userSubLists = new NamedList(true);
	    userSubListElements = new NamedList(true);
	} else {
	    userSubLists.clear();
	    userSubListElements.clear();
	}
	Node elem = null;
	NodeList children = userNode.getChildNodes();
	int len = children.getLength();
	for (int i = 0; i < len; i++) {
	    elem = children.item(i);
	    if (elem.getNodeType() == Node.ELEMENT_NODE) {
		String key = elem.getNodeName();
		NodeList child = ((Element)elem).getElementsByTagName("*");
		userSubLists.add(key, child);
		userSubListElements.add(key, elem);
	    }
	}
 }

   // Finds the user element whose text content matches the name (case-insensitive)
   private Element searchNode(NodeList list, String name) {
      // Returns the first element whose trimmed last-child text matches; childless elements are
      // skipped.
      Element item= null;
      Node element = null;
      Node child = null;
      int len = list.getLength();

      for (int i = 0; i < len; i++) {
         element = list.item(i);
         child = element.getLastChild();
         if (child != null && child.getNodeValue().trim().equalsIgnoreCase(name)) {
            item= (Element)element;
            break;
         }
      }
      return item;
   }

   /**
    * True only when the CodeBean reports admin and the session user is absent or equals curUser,
    * ignoring case; an admin walking other users therefore sees their template values.
    */
   private boolean isTrueAdmin() {
       CodeBean cb = HrvInfo.getCodeBean(this.session);
       boolean admin = false;
       if ( cb != null) {
          admin = cb.isAdmin();
       }
       String user = HrvInfo.getUser(this.session);
       if ((user != null) && !(this.curUser.equalsIgnoreCase(user))) {
          admin = false;
       }
       return admin;
   }

   private String getDefaultTemplateName() {
      String template = (String)HrvInfo.getConfigValue(this.DEFAULT_USER_TEMPLATE_TAG);
      if (template == null) {
         template = this.DEFAULT_TAG;
      }
      return template;
   }

    /**
     * Returns the user's own seccode when act matches it or the template-resolved one, ignoring
     * case, and the resolved one otherwise. Example: resolved "view", own "edit": act "view" or
     * "edit" gives "edit", act "other" gives "view".
     */
    public final String getSecurityCode(String act) {

        String seccode = getAttributeValue(this.seccodeAttr, true, true);
        if ( seccode == null ) {
            return seccode;
        }

        String userSeccode = getAttributeValue(this.seccodeAttr, false, true);
        if ( userSeccode == null ) {
            return seccode;
        }
        if ( userSeccode.equalsIgnoreCase(act)) {
            seccode = userSeccode;
        } else if ( seccode.equalsIgnoreCase(act) && !userSeccode.equalsIgnoreCase(seccode) ) {
            seccode = userSeccode;
        }
        return seccode;
    }

    // ----------------------------------------------------------------------------
    //
    //  encrypt method encrypts the string passed to it.
    //
    // ----------------------------------------------------------------------------
    public final String encrypt(String pw) {
      // stretch the password to the seed length
      String newSeed = makeNewSize(pw);
      // get bytes
      char[] seedBytes = pwSeed.toCharArray();
      // Each output character is the seed character plus the stretched password character at the
      // same index.
      char[] pwBytes = newSeed.toCharArray();
      char[] suiteBytes = pwSeed.toCharArray();
      for (int i = 0; i < pwSeedLen; i++) {
         suiteBytes[i] = (char)(seedBytes[i] + pwBytes[i]); // add (shift)
      }
      // add length facter + offset based on pw length
      suiteBytes[18] = (char)(seedBytes[18] + pw.length()+101);


      // Index 18 holds the seed character plus length plus 101 so decrypt can recover the length,
      // which means passwords of up to 18 characters round-trip exactly.
      return (new String(suiteBytes));
    }

    /**
     * Subtracts the seed, reads the length as index 18 minus 101, and keeps that many leading
     * characters; input shorter than 20 characters throws an index exception.
     */
    private String decrypt(String pw) {
      char[] seedBytes = pwSeed.toCharArray();
      char[] pwBytes = pw.toCharArray();
      char[] suiteBytes = pwSeed.toCharArray();
      for (int i = 0; i < pwSeedLen; i++) {
         suiteBytes[i] = (char)(pwBytes[i] - seedBytes[i]);
      }

      int pwlen = (int)(suiteBytes[18] - 101);
      String tmpstr = new String(suiteBytes);
      tmpstr = tmpstr.substring(0,pwlen);

      return (new String(tmpstr));
    }

    // ----------------------------------------------------------------------------
    //
    //  the old method decrypts the string passed to it. Used for backward compatability.
    //  do not use unless absolutely necessary
    //
    // ----------------------------------------------------------------------------
    private String oldDecrypt(String pw) {
      // Same scheme as decrypt but on bytes in the platform default charset, with byte arithmetic
      // wrapping.
      byte[] seedBytes = pwSeed.getBytes();
      byte[] pwBytes = pw.getBytes();
      byte[] suiteBytes = pwSeed.getBytes();
      for (int i = 0; i < pwSeedLen; i++) {
         suiteBytes[i] = ((byte)(pwBytes[i]-seedBytes[i]));
      }

      int pwlen = (int)(suiteBytes[18] - 101);
      String tmpstr = new String(suiteBytes);
      tmpstr = tmpstr.substring(0,pwlen);
      return (new String(tmpstr));
    }

    // ----------------------------------------------------------------------------
    //
    //  takes the password and refits its length to the seed length
    //  by repeating it
    //
    // ----------------------------------------------------------------------------
    private static String makeNewSize (String pw) {
      // Repeats the password up to pwSeedLen and cuts it to exactly that; an empty password uses
      // spaces so the loop ends. Example: "abc" becomes six copies plus "ab".
      StringBuffer seed = new StringBuffer(pwSeedLen);
      seed.append(pw);
      while (seed.length() < pwSeedLen) {
         seed = seed.append(pw.length() > 0 ? pw : " ");
      }
      String tmpStr = seed.toString();
      tmpStr = tmpStr.substring(0,pwSeedLen);
      return (new String(tmpStr));
    }

    /**
     * Keeps at most 16 characters, each lowered by a random offset and placed at the byteNum
     * position for its index among random filler; index 18 holds the offset and index 19 the
     * length plus 55.
     */
    public final String encryptDsPw(String s) {
      char[] seedBytes = pwSeed.toCharArray();
      // ensure string len is 16 or less
      String secs = null;
      long secl = 0;
      int len = s.length();
      if ( len > 16 ) {
         s = s.substring(0,16);
         len = 16;
      }
      len+=55;
      // fill with random characters
      for (int i = 0; i < pwSeedLen; i++) {
         secl = Math.round(Math.random()*79) + 48;
         secs = new Long(secl).toString();
         int seci = new Integer(secs).intValue();
         seedBytes[i] = (char)(seci);
      }
      //get a number between 56 and 60
      secs = new Long(Math.round(Math.random()*4) + 56).toString();
      // Example: "pw" with offset 58 stores 'p' - 58 and 'w' - 58 at byteNum[0] and byteNum[1], 58
      // at index 18 and 57 at index 19.
      int offset = Integer.parseInt(secs);
      // encrypt
      for (int j = 0; j < s.length(); j++) {
         seedBytes[byteNum[j]] = (char)((int)s.charAt(j)-offset);
      }

      seedBytes[19] = (char)len; // 55 - 71
      seedBytes[18] = (char)offset; // 56 - 60

      return (new String(seedBytes));
    }

    /**
     * Like encryptDsPw, but filler runs 0 to 127, characters are raised by an offset of 1 to 5,
     * and index 19 holds the raw length.
     */
    public final String encryptURL(String s) {
      char[] seedBytes = pwSeed.toCharArray();
      // ensure string len is 16 or less
      String secs = null;
      int len = s.length();
      if ( len > 16 ) {
         s = s.substring(0,16);
         len = 16;
      }
      for (int i = 0; i < pwSeedLen; i++) {
         secs =  new Long(Math.round(Math.random()*127)).toString();
         int seci = new Integer(secs).intValue();
         seedBytes[i] = (char)(seci);
      }
      int offset = new Long(Math.round(Math.random()*4)+1).intValue();
      // encrypt
      for (int j = 0; j < s.length(); j++) {
         seedBytes[byteNum[j]] = (char)((int)s.charAt(j)+offset);
      }
      seedBytes[19] = (char)len; // allocates n
      seedBytes[18] = (char)offset; // allocates 1 to 5
      return (new String(seedBytes));
    }

    /**
     * Example: "ab" encoded with offset 3 has 'a' + 3 and 'b' + 3 at byteNum[0] and byteNum[1],
     * which decode back to "ab".
     */
    private String decryptURL(String s) {
      StringBuffer sb = new StringBuffer();
      char[] key = s.toCharArray();
      int seclen = key[19];
      int offset = key[18];

      for (int i = 0; i < seclen; i++) {
         sb.append((char)(s.charAt(byteNum[i])-offset));
      }
      s = sb.toString();
      return (new String(s));
    }

    /**
     * Each character plus the offset becomes hex; the hex of a position digit is appended and the
     * hex of the offset digit is inserted at that string position. The round trip needs every
     * shifted code to take exactly two hex digits.
     */
    public final String encryptID(String s) {
      //get the length of the string
      int strLen = s.length();
      int offset = new Long(Math.round(Math.random()*4)).intValue();
      offset+=1;  //make offset be 1,2,3,4 or 5
      // encrypt the S by adding the offset to each character
      // and turning the result to a hex String
      StringBuffer strBuff = new StringBuffer();
      for (int j = 0; j < strLen; j++) {
         strBuff.append(Integer.toHexString((int)s.charAt(j)+offset));
      }
      // select a random place to put the offset
      int place = new Long(Math.round(Math.random()*(strLen-1))).intValue();
      place = place % 10;
      // insert offset to the place
      strBuff.append(Integer.toHexString(Integer.toString(place).charAt(0)));
      // Example: "AB" with offset 2 gives "4344"; place 1 appends "31", and inserting "32" at
      // index 1 gives "43234431".
      strBuff.insert(place, Integer.toHexString(Integer.toString(offset).charAt(0)));
      return (new String(strBuff.toString()));
    }

    /**
     * Example: "43234431" gives place 1, strLen 2 and offset 2; removing "32" leaves "434431",
     * whose first two pairs less 2 give "AB", and the trailing place digits are never read.
     */
    public String decryptID(String s) {
      StringBuffer strBuff = new StringBuffer();
      // get place
      int place = Integer.parseInt(String.valueOf((char)Integer.parseInt(s.substring(s.length()-2),16)));
      // get strLen
      int strLen = (s.length()/2)-2;
      // get offset
      int offset = Integer.parseInt(String.valueOf((char)Integer.parseInt(s.substring(place,place+2),16)));
      // strip the 2 digits off of s
      s = s.substring(0,place)+s.substring(place+2);
      // decrypt the S by subtracting the offset from each 2 characters
      for (int i = 0; i< strLen; i++) {
         strBuff.append((char)(Integer.parseInt(s.substring(i*2,(i*2)+2),16)-offset));
      }
      return (new String(strBuff.toString()));
    }

    // ----------------------------------------------------------------------------------
    // forgotPW method sends an email with a new password to a user when it is requested
    // from the login page, and stores that password once the mail is sent. If the user has
    // no email address, a message saying so is returned.
    // ----------------------------------------------------------------------------------
   public String forgotPW(String username, String pathKey, boolean dbugOn)
                              throws Exception {
      VisMsg vi = VisMsg.getInstance(session);
      String message="";

//
// first we make a new password and get the users email address
//
      CodeBean cb = new CodeBean(session);
      cb.setWarehouseKey(pathKey);
      cb.setUser(username);
      // A non-negative random long written in base 36, at most 13 characters.
      String pw = Long.toString(new SecureRandom().nextLong() & Long.MAX_VALUE, 36);

      String emailUser = cb.getUserAttributeValue("email");
      // Without an email address nothing is sent or stored.
      if(emailUser == null || emailUser.equals("")) {
         message="&msg="+vi.getLabel("Fmessage3.txt")+" "+username;
         return message;
      }
      try {
         Properties props = new Properties();
         props.put("mail.smtp.host", HrvInfo.getConfigValue("smtpmail"));
         // getDefaultInstance returns JavaMail's shared default session, built from the properties
         // of its first call.
         Session mailSession = Session.getDefaultInstance(props, null);
         mailSession.setDebug(dbugOn);
         Message msg = null;
//
//Create a message and set the messages Subject, To and From.
//
         msg = new MimeMessage(mailSession);
         String from = (String)HrvInfo.getConfigValue("Adminmail");
         msg.setFrom(new InternetAddress(from));
         InternetAddress[] address = {new InternetAddress(emailUser)};
         msg.setRecipients(Message.RecipientType.TO, address);
         msg.setSubject(vi.getLabel("Fmessage4.txt"));

         StringBuffer tmpMsg = new StringBuffer();
         tmpMsg.append(vi.getLabel("Fmessage5.txt"));
         tmpMsg.append(pw);

         msg.setContent(tmpMsg.toString(), "text/plain");
         Transport.send(msg);
         cb.setUserAttributeValue("encryptpw", cb.encrypt(pw));
         cb.writeUser();
         message = "&msg="+vi.getLabel("Fmessage6.txt")+emailUser;

      } catch (AddressException aex) {
         // A bad sender or recipient address becomes a message instead of an exception.
         message = "&msg="+vi.getLabel("Fmessage8.txt")+emailUser;
      } catch (Exception e){
         throw e;
      }

     return message;
   }

}
