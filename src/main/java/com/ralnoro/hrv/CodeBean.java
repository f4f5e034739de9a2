/*
 * Resolves which security codes a session's user holds, using an XML code repository, and passes
 * user record work through to a UserBean. setUser looks up the user and calls getSecurityCodes. On
 * its first call, getSecurityCodes loads the code document into codeDoc, codeRoot and codeList. It
 * then splits the user's code string and expands each code through "inherit" attributes, or to
 * every code for READALL or SYSADM, and always adds the public code. A code element is identified
 * by the text of its last child, and its "actual" attribute marks the public and admin codes. The
 * lookup, edit and sort helpers read codeList, so they need getSecurityCodes, usually through
 * setUser, to have run first; DOM edits reach storage only through write().
 */
package com.ralnoro.hrv;

import com.sun.xml.tree.XmlDocument;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class CodeBean {
	private static String DIR_SECCODE_TAG = "DIR.seccode";
	private static String codePath = "Seccode";
	private static String codeTag = "code";
	private static String inheritAttr = "inherit";
	private static String actualAttr = "actual";
	private static String publicValue = "PUBLIC";
	private static String adminValue = "ALL";
	MetaXML metaXML = null;
	public UserBean userBean = null;
	XmlDocument codeDoc = null;
	Element codeRoot = null;
	String codeUser = "";
	NodeList codeList = null;
	int attrIndex = -1;
	Set userCodes = null;
	private boolean isAdmin = false;
	HttpSession session = null;
	private HrvInfo hrvi;
	/**
	 * Admin code cached by the first getAdminCode call; it is never cleared, so codes added or
	 * removed later do not change it.
	 */
	private String aCode = null;

	/**
	 * Both helpers share the caller's session; the code document itself is not read until
	 * getSecurityCodes runs.
	 */
	public CodeBean(HttpSession ses) throws Exception {
		metaXML = new MetaXML(ses);
		userBean = new UserBean(ses);
		hrvi = HrvInfo.getInstance();
		this.session = ses;
	}
	
	/**
	 * @param keyName java.lang.String
	 */
	public final void setWarehouseKey(String keyName) throws Exception  {
		userBean.setWarehouseKey(keyName);
		// Order matters here: the security path is read from userBean only after the new key has
		// been passed to it.
		metaXML.setWarehousePath(userBean.getSecurityPath());
	}

	/**
	 * @return java.lang.String
	 */
	public final String getWarehousePath() throws Exception {
		return userBean.getWarehousePath();
	}


	public final UserBean getUserBean () {
		return userBean;
	}


	/**
	 * @return boolean
	 */
	public final boolean isAdmin() {
		return isAdmin;
	}

	/**
	 * Synchronized with getSecurityCodes so the lazy document load and the code set are built by
	 * one thread at a time. Any failure, from lookup or from code resolution, becomes an
	 * InvalidUserException and the original cause is dropped; isAdmin then keeps its previous
	 * value.
	 */
	public final synchronized void setUser( String user ) throws InvalidUserException {
		try {
			userBean.setUser( user );
			codeUser = user;
			// Get security code and build list of security codes.
			userCodes = getSecurityCodes();
			// Is this an admin user?
			if ( userCodes.contains( getAdminCode() ) ) {
				isAdmin = true;
				// The user is set a second time with the admin flag once the expanded code set
				// shows the admin code.
				userBean.setUser( user, isAdmin );
			}
			else
				isAdmin = false;

		} catch ( Exception e ) {
			throw new InvalidUserException( "CodeBean/setUser:Invalid userid" );
		}
	}
	/**
	 * @return Set
	 */
	public final synchronized Set getSecurityCodes() throws Exception {
		Set list = new HashSet();
		// Lazy load happens only once per bean; later calls reuse codeDoc even if the configured
		// repository changes.
		if ( codeDoc == null ) {
			 // The configured directory under DIR.seccode wins; the fixed "Seccode" path is the
			 // fallback when no value is configured.
			 String  repository = (String)HrvInfo.getConfigValue( DIR_SECCODE_TAG );
			 if ( repository == null )
			 	 repository = codePath;
			 metaXML.setMetadataRepository( repository );
			 metaXML.setMetaTag( codeTag );
			 codeDoc = metaXML.getMetadata();
			 codeRoot = codeDoc.getDocumentElement();
			 codeList = codeRoot.getElementsByTagName( codeTag );
		}
		String codes = getSecurityCode();

		// Top-level codes may be separated by spaces, commas or both, so "HR, FIN" yields the
		// tokens HR and FIN.
		StringTokenizer st = new StringTokenizer( codes, " ," );
		int codeCnt = st.countTokens();
		for ( int i=0; i < codeCnt; i++ ) {
			String token = st.nextToken();
			list.add( token );
			// These two tokens pull in every known code rather than following inherit links.
			if ( token.equals( "READALL" ) || token.equals("SYSADM") ) {
				list.addAll( getCodes() );
			}
			else if ( token != null ) buildCodes( list, token );
		}
		// Added for every user; when no element is marked PUBLIC this adds the empty string.
		list.add( getPublicCode() );
		return list;
	}
	/**
	 * @return String
	 */
	public final String getSecurityCode() 	throws Exception {
		// getAdminCode reads codeList, so the code document must already be loaded when this runs.
		return userBean.getSecurityCode( getAdminCode() );
	}

	/**
	 * @param newUser java.lang.String
	 */

	public final void addUser( String newUser ) throws Exception {
			userBean.addUser( newUser );
	}	
	

	public final void writeUser( ) throws Exception {
			userBean.write ();
	}	
	

	public final void removeUser(String removeUser) throws Exception {
		userBean.removeUser( removeUser );
	}


	/**
	 * @param attributeName java.lang.String
	 */
	public final List getUsersSorted(String attributeName) throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		return userBean.getUsersSorted( attributeName );
	}
	/**
	 * @param attributeName java.lang.String
	 */
	public final List getUserSortedDesc(String attributeName) throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		return userBean.getUsersSortedDesc( attributeName );
	}

	public final NamedList getUserSubList (String listName)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		return userBean.getUserSubList (listName);
	}
	

	public final NamedList getUserSubListAttributes (String listKey, String listName)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		return userBean.getUserSubListAttributes (listKey, listName);
	}
	
	public final void setUserSubList (String listKey, String newListName)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		userBean.setUserSubList (listKey, newListName);
	}
	
 	public final void setUserSubListAttribute (String listKey,  String attrKey, String attrName, String attrValue)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		userBean.setUserSubListAttribute (listKey, attrKey, attrName, attrValue);
	}

 	public final void removeUserSubListAttribute (String listKey,  String attrKey, String attrName)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		 userBean.removeUserSubListAttribute (listKey, attrKey, attrName);
	}
	
	
	
	public final void removeUserSubList (String listName)  throws Exception {
		 userBean.removeUserSubList (listName);
	}
	

	public final void removeUserSubList (String listTag, String keyName)  throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		 userBean.removeUserSubList (listTag, keyName);
	}



	/**
	 * @param name java.lang.String
	 */
	public final void setUserCurrentAttributeName(String name) {
		userBean.setCurrentAttributeName(name);
	}

	public final String getUserCurrentAttributeValue() {
		return userBean.getCurrentAttributeValue();
	}


	public final String getUserAttributeValue(String attributeName) {
		return userBean.getAttributeValue(attributeName);
	}

	public final NamedList getUserAttributes (  ) throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		return userBean.getAttributes (  );
	}

	/**
	 * @param attributevalue java.lang.String
	 */
	public final void setUserCurrentAttributeValue(String attributevalue) {
		userBean.setCurrentAttributeValue(attributevalue);
	}

	public final void setUserAttributeValue(String attributeName, String attributevalue) {
		userBean.setAttributeValue(attributeName, attributevalue);
	}


	public final void removeUserAttribute( String attributeName) {
		userBean.removeAttribute( attributeName);
	}
	/**
	 * @return java.lang.String
	 */
	
	public final String getPassword() {
		return userBean.getPassword();
	}
	/**
	 * @return boolean
	 */
	public final boolean isPassword( String passwd ) {
		return  userBean.isPassword ( passwd );
	}
	/**
	 * @return boolean
	 */
	public final boolean isPasswordEncrypt( String passwd ) {
		return  userBean.isPasswordEncrypt  ( passwd );
	}
	
	/**
	 * @return boolean
	 */
	public final boolean isURLPasswordEncrypt( String passwd ) {
		return	userBean.isURLPasswordEncrypt ( passwd );
	}
	
	/**
	 * @return java.lang.String
	 */
	public final String encrypt( String passwd ) {
		return	userBean.encrypt  ( passwd );
	}

	public final String getCurrentUser() {
		return userBean.getCurrentUser();
	}

	public final void resetUserAttributeList()
	{
		userBean.resetAttributeList();
	}

	public final void resetUserList()
	{
		userBean.resetUserList(  );
	}

	public final boolean nextUserAttribute() {
		return userBean.nextAttribute();
	}

	public final boolean nextUser() {
		return userBean.nextUser(  );
	}

	/**
	 * @return java.lang.String
	 */
	public final String getUserAttributeName(  ){
		return userBean.getAttributeName ();
	}

	/**
	 * @return java.lang.String
	 */
	public final String getUserAttributeValue(  ){
		return userBean.getAttributeValue  ( );
	}
	/**
	 * @param value java.lang.String
	 */
	public final void setUserAttributeValue(String value){
		userBean.setAttributeValue  ( value );
	}
	/**
	 * Adds the codes inherited by the given code, recursively.
	 * @param list java.util.Set
	 * @param code java.lang.String
	 */
	private void buildCodes(Set list, String code) {
		// A fresh visited set for each top-level code lets inherit cycles such as A inherits B and
		// B inherits A stop after one pass.
		buildCodes( list, code, new HashSet() );
	}

	private void buildCodes(Set list, String code, Set seen) {
		// Set.add returns false for a code already visited on this path, which ends the recursion.
		if ( !seen.add( code ) ) return;
		String codes = getInheritCodes( code );
		// An unknown code, or a code whose element has no inherit attribute, yields "" and adds
		// nothing.
		if ( codes.equals("") ) return;

		int lastTokenPos = 0;
		int tokenPos = 0;
		int len = codes.length();

		// Splits on commas only, taking text verbatim without trimming. For "A,B" (length 3), the
		// first pass takes "A" and moves to 2; indexOf then returns -1, so "B" runs up to 3 and
		// the loop ends at 4. A trailing comma adds no empty token, but ",," does.
		while ( lastTokenPos < len ) {
			tokenPos = codes.indexOf( ",", lastTokenPos );
 			if ( tokenPos == -1 ) {
 				tokenPos = len;
			}
			String token = codes.substring( lastTokenPos, tokenPos );
			list.add( token );
			buildCodes( list, token, seen );
			lastTokenPos = tokenPos + 1;
		}
	}
	/**
	 * @param code java.lang.String
	 */
	private String getInheritCodes(String code) {
		// Compares the untrimmed last-child text, unlike getCodeNode, which trims before
		// comparing; "" means the code has no element or no inherit value.
		int len = codeList.getLength();
		for ( int i=0; i<len; i++ ) {
			Element node = (Element)codeList.item( i );
			Node elementNode = node.getLastChild();
			if ( elementNode != null && elementNode.getNodeValue().equals( code ) ) {
				return node.getAttribute( inheritAttr );
			}
		}
		return "";
	}
	/**
	 * @return String
	 */
	private String getPublicCode() {
		// Takes the first element whose actual attribute is PUBLIC and returns its text, or ""
		// when that element is empty or none is marked.
		int len = codeList.getLength();
		for ( int i=0; i<len; i++ ) {
			Element node = (Element)codeList.item( i );
			Node elementNode = node.getLastChild();
			if ( node.getAttribute( actualAttr ).equals( publicValue ) ) {
				if ( elementNode != null )
					return elementNode.getNodeValue();
				else
					return "";
			}
		}
		return "";
	}
	
	/**
	 * @return String
	 */
	public String getAdminCode() {
		// Uses the first element marked actual="ALL"; "SYSADM" is used when there is no such
		// element or it has no child.
		if ( aCode != null ) return aCode;
		int len = codeList.getLength();
		for ( int i=0; i<len; i++ ) {
			Element node = (Element)codeList.item( i );
			Node elementNode = node.getLastChild();
			if ( node.getAttribute( actualAttr ).equals( adminValue ) ) {
				if ( elementNode != null )
					aCode = elementNode.getNodeValue();
				else
					aCode = "SYSADM";
				return aCode;
			}
		}
		aCode = "SYSADM";
		return aCode;
	}
	
	// All code values except SYSADM, plus an empty code.
	private List getCodes() {
		int len = codeList.getLength();
		List codes = new ArrayList();
		for ( int i=0; i<len; i++ ) {
			Element node = (Element)codeList.item( i );
			Node elementNode = node.getLastChild();
			if ( elementNode != null )
				codes.add( elementNode.getNodeValue() );
		}
		// List.remove(Object) drops only the first "SYSADM" entry.
		codes.remove("SYSADM");
		// The empty code is included so that entries with no code also count as readable for
		// READALL or SYSADM users.
		codes.add("");
		return codes;
	}
	/**
	 * Maps a '*'-separated list of descriptions to a comma-separated list of code texts, matching
	 * the desc attribute without regard to case. For elements desc="Payroll" with text PAY and
	 * desc="HR" with text HRC, "payroll*hr" gives "PAY,HRC". An unmatched description still gets
	 * its comma, so the positions stay aligned. A null input returns null and "" returns "".
	 */
	public final String getCodeByDesc(String descList) {
		int max = codeList.getLength();
		StringBuffer buf =	new StringBuffer();
	 	if(descList !=null){
				StringTokenizer tokenizer = new StringTokenizer(descList, "*");
				boolean start=true;
				if(!descList.equals("")){
					while( tokenizer.hasMoreTokens() ) {
						if(start ) {
							start=false;
						}
						else {
							buf.append(",");
						}
						String desc = tokenizer.nextToken();
						for (int i=0; i< max; i++) {
							Element node = (Element)codeList.item( i );
							if (node.getAttribute("desc").equalsIgnoreCase(desc)){
								buf.append(node.getLastChild().getNodeValue());
								// Setting i to max stops the scan at the first matching element.
								i=max;
							}
						}
					}
				}
				return buf.toString();
		} else {
			return null;
		}
	}

	/**
	 * @return List
	 */
	public final List getCodesSorted(String attributeName) throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
			List list = new ArrayList();
			// Each trimmed code text is paired with the value of the requested attribute, which is
			// "" when the element lacks it. Only the names, in sorted order, are returned.
			NamedList sortedList = new NamedList( true );
			int len = codeList.getLength();
			for ( int i=0; i<len; i++ ) {
				Element node = (Element)codeList.item( i );
				Node elementNode = node.getLastChild();
				if ( elementNode != null )
					sortedList.add( elementNode.getNodeValue().trim(), node.getAttribute( attributeName ) );
			}
			sortedList.sortByAscendingValue( false );
			list.addAll( sortedList.names() );
			return list;
	}
	/**
	 * @return NamedList
	 */
	public final NamedList getAttributes( String codeValue ) {
		 // Unknown codes give an empty list, never null, so callers can iterate without checking.
		 NamedList attributes = new NamedList( true );
		 Element node = getCodeNode( codeValue );
		 if ( node != null ) {
			NamedNodeMap list = node.getAttributes();
			int len = list.getLength();
			for ( int i = 0; i< len; i++ ) {
				Node aNode = list.item( i );
				attributes.add( aNode.getNodeName(), aNode.getNodeValue() );
			}
			return attributes;
		 }
		 else
		 	return attributes;
	}
	
	/**
	 * @param codeValue java.lang.String
	 * @param attributeName java.lang.String
	 */
	public final String getAttributeValue(String codeValue, String attributeName) {
		Element element = getCodeNode( codeValue );
		if ( element == null ) return null;
		// getAttributeNode is used so an absent attribute returns null, which keeps it apart from
		// an attribute set to "".
		Attr node = element.getAttributeNode( attributeName );
		if ( node == null ) return null;
		return node.getValue();
	}
	/**
	 * @param codeValue java.lang.String
	 * @param attributeName java.lang.String
	 * @param value java.lang.String
	 */
	public final void setAttributeValue(String codeValue, String attributeName, String value) throws Exception {
		// Unknown codes are ignored silently; changes stay in the in-memory document until
		// write().
		Element node = getCodeNode( codeValue );
		if ( node == null ) return;
		node.setAttribute( attributeName, value );
	}
	/**
	 * @param codeValue java.lang.String
	 * @param attributeName java.lang.String
	 */
	public final void removeAttribute(String codeValue, String attributeName) throws Exception {
		Element node = getCodeNode( codeValue );
		if ( node == null ) return;
		node.removeAttribute( attributeName );
	}
	/**
	 * @param code java.lang.String
	 */
	public final void addSecurityCode(String code) throws Exception {
		Element node = getCodeNode( code );
		if ( node == null ) {
			// The new element gets only its code text and no attributes, and it is appended
			// directly under the root.
			node = codeDoc.createElement( codeTag );
			node.appendChild( codeDoc.createTextNode( code ) );
			codeRoot.appendChild( node );
			// codeList is re-queried so the lookups see the new element; the stored user code set
			// is cleared, while isAdmin and the cached admin code stay as they were.
			codeList = codeRoot.getElementsByTagName( codeTag );
			userCodes = null;
		}
	}
	
	/**
	 * @param code java.lang.String
	 */
	public final void removeSecurityCode(String code) throws Exception {
		Element node = getCodeNode( code );
		if ( node != null ) {
			// DOM removeChild needs the element to be a direct child of the root; a deeper element
			// makes it throw.
			codeRoot.removeChild( node );
			codeList = codeRoot.getElementsByTagName( codeTag );
			userCodes = null;
		}
	}

	public final void write() throws Exception {
		// If nothing has been loaded there is nothing to save.
		if ( codeDoc == null ) return;
		// Saves the whole code document through metaXML, including every attribute and element
		// change made since loading.
		metaXML.addMetadata( codeDoc );
	}
	/**
	 * @param code java.lang.String
	 */
	private Element getCodeNode(String code) {
		Element node = null;

		// Returns null, instead of failing, when the code document has not been loaded yet.
		if ( codeList == null ) return null;
		int max = codeList.getLength();
		int i = 0;
		for ( ; i < max; i++ ) {
			node = (Element)codeList.item( i );
			Node elementNode = node.getLastChild();
			if ( elementNode != null && code.equals( elementNode.getNodeValue().trim() ) ) {
				break;
			}
		}
		// node still holds the last element after a scan with no match, so i < max is what tells a
		// real match apart.
		if ( i < max && node != null ) {
			return node;
		}
		return null;
	}
}
