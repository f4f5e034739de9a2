// Stand-in for the outside library class com.sun.xml.tree.XmlDocumentBuilder (skeleton: to be filled).
package com.sun.xml.tree;

public class XmlDocumentBuilder {
    public XmlDocumentBuilder() { }
    public com.sun.xml.tree.XmlDocument createDocument() { throw new UnsupportedOperationException("XmlDocumentBuilder.createDocument"); }
}
