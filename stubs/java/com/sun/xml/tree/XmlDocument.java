// Stand-in for the outside library class com.sun.xml.tree.XmlDocument (skeleton: to be filled).
package com.sun.xml.tree;

public class XmlDocument {
    public XmlDocument() { }
    public void appendChild(org.w3c.dom.Element p0) { throw new UnsupportedOperationException("XmlDocument.appendChild"); }
    public org.w3c.dom.Element createElement(String p0) { throw new UnsupportedOperationException("XmlDocument.createElement"); }
    public org.w3c.dom.Text createTextNode(String p0) { throw new UnsupportedOperationException("XmlDocument.createTextNode"); }
    public static com.sun.xml.tree.XmlDocument createXmlDocument(org.xml.sax.InputSource p0, boolean p1) { throw new UnsupportedOperationException("XmlDocument.createXmlDocument"); }
    public org.w3c.dom.Element getDocumentElement() { throw new UnsupportedOperationException("XmlDocument.getDocumentElement"); }
    public void write(java.io.OutputStream p0) { throw new UnsupportedOperationException("XmlDocument.write"); }
}
