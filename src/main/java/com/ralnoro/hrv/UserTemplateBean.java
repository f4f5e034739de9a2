/*
 * Reads user template definitions from XML metadata through MetaXML. The constructor binds the
 * warehouse path and works out the templates directory. setUserTemplate loads the document and
 * selects the "usertemplate" element whose last child text matches a name. After that, an
 * attribute cursor (resetAttributeList, nextAttribute, getAttributeName, getAttributeValue) and
 * the sublist lookups read that selected element. nextUserTemplate moves the selection through the
 * loaded list and rebuilds the sublist maps each time. All of these methods share
 * userTemplateNode, attrList and the two index fields, so calls must follow a load.
 */
package com.ralnoro.hrv;

import com.sun.xml.tree.XmlDocument;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpSession;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class UserTemplateBean {

	private static String DIR_TEMPLATES_TAG = "DIR.templates";
	private static String userTemplateDirectory = "Templates";
	private static String userTemplateTag = "usertemplate";
	private static String securityLocationAttr = "path";

    MetaXML metaXML = null;
	XmlDocument userTemplateDoc = null;
	Element userTemplateRoot = null;
    Element userTemplateNode = null;
    WarehouseBean whBean = null;

    String curAttr = "";
    String curTemplate = "";

    NamedNodeMap attrList = null;
    NodeList userTemplateList = null;
	/**
	 * -1 means the cursor sits before the first attribute; nextAttribute reloads attrList whenever
	 * it sees this value.
	 */
	int attrIndex = -1;
    /**
     * Starts before the first element; nextUserTemplate increments it before reading.
     */
    int userTemplateIndex = -1;
    private HrvInfo hrvi;

	// sublist data
    NamedList userTemplateSubLists = null;
    /**
     * Keyed like userTemplateSubLists, but holds each child element itself rather than its
     * descendants.
     */
    NamedList userTemplateSubListElements = null;

    boolean userIsAdmin = false;
	HttpSession session = null;
    String userTemplatePath = null;

	public UserTemplateBean( HttpSession session, String hrvcp) throws Exception {
		
		metaXML = new MetaXML(session);
		hrvi = HrvInfo.getInstance();
		whBean = HrvInfo.getWarehouseBean(session);

		// With no warehouse bean in the session, a new one is built for it.
		if ( whBean == null ) whBean = new WarehouseBean(session);

		String currentBean = HrvInfo.getWarehouse(session);
		// Binds the warehouse path only when the session names a non-empty warehouse.
		if ( currentBean != null && !currentBean.equals("")) setWarehouseKey(currentBean);

		userTemplatePath = (String) HrvInfo.getConfigValue(DIR_TEMPLATES_TAG);
		if ( userTemplatePath == null ) userTemplatePath = userTemplateDirectory;
		// Example: hrvcp "/app" with no configured value gives "/app/Templates".
		userTemplatePath = hrvcp + "/" + userTemplatePath;

		this.session = session;
	}

	public final void setWarehouseKey( String warehouseKey )
	throws Exception {
	    whBean.setMetaKey(warehouseKey);
		// The warehouse's "path" security attribute becomes the base path MetaXML reads under.
		String warehousePath = whBean.getSecurityLocationAttribute(securityLocationAttr);
    	metaXML.setWarehousePath( warehousePath );
	}

	public final void setUserTemplate( String userTemplateName ) 
	throws InvalidUserException, UndefinedMetadataException {
		setUserTemplate(userTemplateName,false);
	}
		
	public final void setUserTemplate( String userTemplateName, boolean searchAll ) 
	throws InvalidUserException, UndefinedMetadataException {
		try {
			if ( searchAll == false ) {
				// With searchAll false, only the named template's repository is loaded. Otherwise
				// the whole directory is loaded, so every template lands in userTemplateList.
				metaXML.setMetadataRepository(userTemplatePath,userTemplateName);
			} else {
				metaXML.setMetadataRepository(userTemplatePath);
			}	
			metaXML.setMetaTag(userTemplateTag);

			userTemplateDoc = metaXML.getMetadata();
			userTemplateRoot = userTemplateDoc.getDocumentElement();
			userTemplateList = userTemplateRoot.getElementsByTagName(userTemplateTag);

			// Matches on the trimmed last-child text, ignoring case. With no match the node
			// becomes null and curTemplate and the sublists keep their old values.
			userTemplateNode = searchNode(userTemplateList,userTemplateName);
			if ( userTemplateNode != null ) {
				curTemplate = userTemplateName;
				parseUserTemplateSubLists();
			}
		} catch ( Exception e ) {
            // Every failure, including a missing file or bad XML, surfaces as this one exception
            // with a fixed message.
            throw new InvalidUserException("UserTemplateBean/setUserTemplate: Invalid template2");
        }
		// Rewinds the cursor only if it has been used, so iteration restarts on the new node.
		if ( attrList != null ) resetAttributeList();
	}

    public final String getAttributeValue( String attributeName ) {
		// Needs a selected template; returns null when the attribute is absent.
		Attr at = userTemplateNode.getAttributeNode(attributeName);
		if ( at == null )
			return null;
		else
			return at.getValue();
    }

    public final void resetAttributeList() {
    	attrIndex = -1;
		curAttr = "";
	}

	public final boolean nextAttribute() {
		// The map is fetched on the first step, so the cursor reads whichever node is current
		// after a reset.
		if ( attrIndex == -1 ) {
			attrList = userTemplateNode.getAttributes();
		}
		attrIndex += 1;

		// With 3 attributes, the calls return true at indices 0, 1 and 2, and the fourth returns
		// false.
		if ( attrIndex < attrList.getLength() ) return true;
		return false;
	}

	public final boolean nextUserTemplate() {
		// Walks the list loaded by the last setUserTemplate. Replacing userTemplateNode repoints
		// the attribute cursor and the sublists at the new element.
		userTemplateIndex += 1;
		if ( userTemplateIndex < userTemplateList.getLength() ) {
			userTemplateNode = (Element) userTemplateList.item(userTemplateIndex);
			userTemplateNode.getLastChild();
			resetAttributeList();
			if ( userTemplateSubLists == null ) {
				userTemplateSubLists = new NamedList(true);
				userTemplateSubListElements = new NamedList(true);
			} else {
				userTemplateSubLists.clear();
				userTemplateSubListElements.clear();
			}
			parseUserTemplateSubLists();
			return true;
		} 
		return false;
	}

	public final String getAttributeName() {
		// Reads the position set by nextAttribute, so it is meaningful only after that call
		// returned true.
		if ( attrIndex < attrList.getLength() ) {
			Node attr = attrList.item(attrIndex);
			curAttr = attr.getNodeName();
			return curAttr;
		}
		return null;
	}
	
	public final String getAttributeValue() {
		if ( attrIndex < attrList.getLength() ) {
			Node attr = attrList.item(attrIndex);
			return attr.getNodeValue();
		}
		return null;
	}

	public final NamedList getAttributes() 
	throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException  {
		return getAttributes(null);
	}
		
	public final NamedList getAttributes( NamedList attrs )
	throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		if ( attrs == null )
			attrs = new NamedList(true);
		// With no selected template the list comes back unchanged or empty.
		if ( userTemplateNode == null ) return attrs;
		while ( nextAttribute() ) attrs.add(getAttributeName(),getAttributeValue());
	
		// Leaves the cursor rewound for the next caller.
		resetAttributeList();
		return attrs;
	}
	
	public final List getUserTemplates() throws Exception {
		// Saved because the search-all load below replaces the selected node.
		String currentTemplate = curTemplate;
		setUserTemplate(curTemplate,true);
		List templates = new ArrayList();
		int max = userTemplateList.getLength();
		for ( int i = 0; i < max; i++ ) {
			Element elem = (Element) userTemplateList.item(i);
			Node current = elem.getLastChild();
			if ( current == null ) continue;
			// A template's name is its trimmed last-child text; elements with no children are
			// skipped.
			templates.add(current.getNodeValue().trim());
		}
		// Reselects the earlier template by a name-only load, if one had been selected.
		if (!currentTemplate.equals("")) setUserTemplate(currentTemplate); 
		return templates;
	}

	// Returns the entries of the named sublist
	public final NamedList getUserTemplateSubList( String name) 
	throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException {
		NamedList nl = new NamedList();
		// Before any sublists exist, advances to the next template in the loaded list so they get
		// built.
		if ( userTemplateSubLists == null ) nextUserTemplate();
		if ( userTemplateSubLists == null ) return nl;
		// Holds every descendant element of the child element with this tag name, nested ones
		// included.
		NodeList nlSubList = (NodeList) userTemplateSubLists.getValue(name);
		if ( nlSubList == null ) return nl;

		int max = nlSubList.getLength();
		for ( int i = 0; i < max; i++ ) {
			Element elem = (Element) nlSubList.item(i);
			Node item = elem.getLastChild();
			if ( item != null ) {
				// Each entry pairs an element's tag name with its trimmed last-child text.
				String key = elem.getNodeName();	
				String value = item.getNodeValue().trim();
				nl.add(key,value);
			}
		}

		return nl;
	}
	
	public final NamedList getUserTemplateSubListAttributes( String subListName, String name) 
	throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException  {
		if ( userTemplateSubLists == null ) nextUserTemplate();
		NamedList attrs = new NamedList(true);
		Element elem = getUserTemplateSubListElement(subListName,name);
		if ( elem != null ) {
			// Uses its own map, leaving attrList to the attribute cursor.
			NamedNodeMap subAttrs = elem.getAttributes();
			int max = subAttrs.getLength();
			for ( int i = 0; i < max; i++ ) {
				Node attr = subAttrs.item(i);
				attrs.add(attr.getNodeName(),attr.getNodeValue());
			}
		}
		return attrs;
	}

	// Returns the element in a sublist whose text matches the given name
	private Element getUserTemplateSubListElement( String subListName, String name) 
		throws InvalidRepositoryException, KeyNotFoundException, FileNotFoundException, IOException, SAXException  {

		// Building through getUserTemplateSubList may itself advance to the next template.
		if ( userTemplateSubLists == null ) getUserTemplateSubList(subListName);
		if ( userTemplateSubLists == null ) return null;
		NodeList nlSubList = (NodeList) userTemplateSubLists.getValue(subListName);
		if ( nlSubList == null ) return null;

		Element elem = null;
		Node value = null;
		int max = nlSubList.getLength();
		int i;
		for ( i = 0; i < max; i++ ) {
			elem = (Element) nlSubList.item(i);
			value = elem.getLastChild();
			if ( value == null || value.getNodeValue() == null ) continue;
			// Here the match is exact and case-sensitive, unlike the case-insensitive match
			// searchNode uses for template names.
			if ( name.equals(value.getNodeValue().trim() ) ) break;
		}
		// If nothing matched, the loop leaves elem on the last item, so i == max is what keeps it
		// from being returned.
		if ( i == max || elem == null ) return null;
		return elem;
	}

    // Converts each tag that contains sublists of tags in a NodeList
	private void parseUserTemplateSubLists() {
		if ( userTemplateSubLists == null ) {
			userTemplateSubLists = new NamedList(true);
			userTemplateSubListElements = new NamedList(true);
		} else {
			userTemplateSubLists.clear();
			userTemplateSubListElements.clear();
		}
	
		// Only direct element children become keys; text and whitespace nodes are skipped.
		NodeList children = userTemplateNode.getChildNodes();
		int max = children.getLength();
		for ( int i = 0; i < max; i++ ) {
			Node child = children.item(i);
			if ( child.getNodeType() == Node.ELEMENT_NODE ) {
				String key = child.getNodeName();	
				// "*" collects descendant elements at every depth, not only direct children.
				NodeList nList = ((Element) child).getElementsByTagName("*");
				userTemplateSubLists.add(key,nList);
				userTemplateSubListElements.add(key,child);
			}
		}
	}

	/**
	 * Returns the first element whose trimmed last-child text equals the key, ignoring case, or
	 * null if none does.
	 */
	private Element searchNode( NodeList nl, String key) {
		int max = nl.getLength();
		for ( int i = 0; i < max; i++ ) {
			Node item = nl.item(i);
			Node name = item.getLastChild();
			if ( name == null ) continue;
			String temp = name.getNodeValue().trim();
			if ( temp.equalsIgnoreCase(key) ) return (Element) item;
		}
		return null;
	}
	
}
