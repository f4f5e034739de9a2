// Stand-in for the outside library class com.sun.xml.tree.XmlDocumentBuilder: hands out new, empty XmlDocuments.
package com.sun.xml.tree;

public class XmlDocumentBuilder {
    public XmlDocumentBuilder() { }

    public XmlDocument createDocument() { return new XmlDocument(); }
}
