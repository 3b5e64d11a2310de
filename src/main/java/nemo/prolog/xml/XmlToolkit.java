/*
 * Wraps the JDK's DOM factories to read an XML file into a Document, build an empty one, find and
 * add child elements, and write a Document back to a file. Parse failures are rethrown as
 * XmlToolkitException, while write failures are printed rather than thrown.
 */
package nemo.prolog.xml;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Small helpers over the JDK's DOM parser and transformer.
 */
public class XmlToolkit {

    /**
     * A missing or unreadable file gives an IOException, a malformed one an XmlToolkitException.
     */
    public static Document parseXml(String fileName) throws XmlToolkitException, IOException {
        try {
            // A new factory and builder are made on every call, so no parser is shared between
            // calls.
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File(fileName));
        }
        catch (SAXException e) {
            // The file name goes in front of the parser's message so the caller can tell which
            // file failed.
            throw new XmlToolkitException(fileName + ": " + e.getMessage(), e);
        }
        catch (ParserConfigurationException e) {
            throw new XmlToolkitException(e.getMessage(), e);
        }
    }

    public static Document createNewDocument() throws ParserConfigurationException {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
    }

    /**
     * The first child element of parent with the given tag, or null.
     */
    public static Element findElement(Element parent, String tagName) {
        // getChildNodes holds only direct children, so a matching element further down is not
        // found; text and comment nodes fail the instanceof test and are skipped.
        NodeList nl = parent.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node n = nl.item(i);
            if (n instanceof Element && ((Element) n).getTagName().equals(tagName))
                return (Element) n;
        }
        return null;
    }

    public static String getTextFromElement(Element element) {
        // getTextContent joins the text of all descendants, not only the element's own text nodes.
        return element.getTextContent();
    }

    public static Element createChild(Document doc, Element parent, String tagName) {
        Element child = doc.createElement(tagName);
        // The new child goes after any children parent already has.
        parent.appendChild(child);
        return child;
    }

    /**
     * Writes the document indented as UTF-8; a failure is only printed.
     */
    public static void dumpXML(Document doc, String fileName) {
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // The stream is opened inside the outer try, so a file that cannot be created is
            // caught and printed like a write error.
            FileOutputStream out = new FileOutputStream(fileName);
            try {
                t.transform(new DOMSource(doc), new StreamResult(out));
            }
            finally {
                // Closing in finally releases the file even when transform throws.
                out.close();
            }
        }
        catch (TransformerException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
