// Stand-in for the outside library class com.sun.xml.tree.XmlDocument: a Xerces DOM document that parses (Xerces DOMParser)
// and writes itself as plain indented XML.
package com.sun.xml.tree;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

import org.apache.xerces.dom.DocumentImpl;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.DocumentType;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Unlike the library class, which builds its tree from its own node classes with its own parser,
 * this one is a Xerces DocumentImpl, so node types, parser features and parse errors all follow
 * Xerces.
 */
public class XmlDocument extends DocumentImpl {

    public XmlDocument() { }

    /** Parses a document; validate turns on DTD validation. Xerces builds the tree as an XmlDocument. */
    public static XmlDocument createXmlDocument(InputSource in, boolean validate) throws IOException, SAXException {
        DOMParser parser = new DOMParser();
        parser.setFeature("http://xml.org/sax/features/validation", validate);
        parser.setFeature("http://apache.org/xml/features/dom/create-entity-ref-nodes", false);
        parser.setProperty("http://apache.org/xml/properties/dom/document-class-name", XmlDocument.class.getName());
        parser.parse(in);
        return (XmlDocument) parser.getDocument();
    }

    /** Writes the document as UTF-8 XML (the stream is flushed, not closed). */
    public void write(OutputStream out) throws IOException {
        write(new OutputStreamWriter(out, "UTF-8"));
    }

    /**
     * Writes the document as XML. Elements holding only elements are indented (their whitespace-only
     * text is replaced by the indentation); any other content is written exactly as it is, so text
     * such as an entry's key is never changed.
     */
    private void write(Writer out) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        for (Node n = getFirstChild(); n != null; n = n.getNextSibling()) {
            writeNode(n, out, 0);
            out.write("\n");
        }
        out.flush();
    }

    private static void writeNode(Node n, Writer out, int depth) throws IOException {
        switch (n.getNodeType()) {
        case Node.ELEMENT_NODE:
            writeElement(n, out, depth);
            break;
        case Node.TEXT_NODE:
            out.write(escape(n.getNodeValue(), false));
            break;
        case Node.CDATA_SECTION_NODE:
            out.write("<![CDATA[" + n.getNodeValue() + "]]>");
            break;
        case Node.COMMENT_NODE:
            out.write("<!--" + n.getNodeValue() + "-->");
            break;
        case Node.PROCESSING_INSTRUCTION_NODE:
            out.write("<?" + n.getNodeName() + " " + n.getNodeValue() + "?>");
            break;
        case Node.DOCUMENT_TYPE_NODE:
            DocumentType dt = (DocumentType) n;
            out.write("<!DOCTYPE " + dt.getName());
            if (dt.getPublicId() != null)
                out.write(" PUBLIC \"" + dt.getPublicId() + "\" \"" + dt.getSystemId() + "\"");
            else if (dt.getSystemId() != null)
                out.write(" SYSTEM \"" + dt.getSystemId() + "\"");
            out.write(">");
            break;
        default:
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling())
                writeNode(c, out, depth);
        }
    }

    private static void writeElement(Node e, Writer out, int depth) throws IOException {
        out.write("<" + e.getNodeName());
        NamedNodeMap attrs = e.getAttributes();
        for (int i = 0; i < attrs.getLength(); i++) {
            Node a = attrs.item(i);
            out.write(" " + a.getNodeName() + "=\"" + escape(a.getNodeValue(), true) + "\"");
        }
        NodeList children = e.getChildNodes();
        if (children.getLength() == 0) {
            out.write("/>");
            return;
        }
        out.write(">");
        if (elementsOnly(children)) {
            for (int i = 0; i < children.getLength(); i++) {
                Node c = children.item(i);
                if (c.getNodeType() != Node.TEXT_NODE) {
                    newLine(out, depth + 1);
                    writeNode(c, out, depth + 1);
                }
            }
            newLine(out, depth);
        }
        else {
            for (int i = 0; i < children.getLength(); i++)
                writeNode(children.item(i), out, depth + 1);
        }
        out.write("</" + e.getNodeName() + ">");
    }

    /** True when there is an element and every text node is whitespace only. */
    private static boolean elementsOnly(NodeList children) {
        boolean element = false;
        for (int i = 0; i < children.getLength(); i++) {
            Node c = children.item(i);
            short type = c.getNodeType();
            if (type == Node.ELEMENT_NODE)
                element = true;
            else if (type == Node.CDATA_SECTION_NODE || type == Node.ENTITY_REFERENCE_NODE
                    || (type == Node.TEXT_NODE && c.getNodeValue().trim().length() > 0))
                return false;
        }
        return element;
    }

    private static void newLine(Writer out, int depth) throws IOException {
        out.write("\n");
        for (int i = 0; i < depth; i++)
            out.write("  ");
    }

    private static String escape(String s, boolean attribute) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
            case '&': b.append("&amp;"); break;
            case '<': b.append("&lt;"); break;
            case '>': b.append("&gt;"); break;
            case '"': b.append(attribute ? "&quot;" : "\""); break;
            case '\r': b.append("&#13;"); break;
            case '\n': b.append(attribute ? "&#10;" : "\n"); break;
            case '\t': b.append(attribute ? "&#9;" : "\t"); break;
            default: b.append(c);
            }
        }
        return b.toString();
    }
}
