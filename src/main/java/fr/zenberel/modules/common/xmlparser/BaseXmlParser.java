/*
 * Gives subclasses a parse pipeline and lookup helpers for XML: parseInputStream builds a DOM
 * document and hands its root element to the subclass's parseContent, which reads values through
 * the helpers. XPath helpers log and return a default or null when an expression fails; tag-name
 * helpers search descendants. Attribute helpers read an element attribute and convert it, falling
 * back to a default when the node, attribute or conversion fails.
 */
package fr.zenberel.modules.common.xmlparser;

import android.support.annotation.Nullable;

import fr.zenberel.modules.common.utils.Logger;
import fr.zenberel.modules.common.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Generic base XML parsing helpers.
 */
public abstract class BaseXmlParser<E> {

    /**
     * Each parser instance owns one XPath object reused by every XPath helper;
     * javax.xml.xpath.XPath objects are not thread-safe, so one instance should not be used from
     * several threads at once.
     */
    private final XPathFactory XPATH_FACTORY = XPathFactory.newInstance();
    private final XPath XPATH = XPATH_FACTORY.newXPath();

    /**
     * Parsing errors propagate to the caller; the subclass only sees the document's root element.
     */
    public E parseInputStream(InputStream inputStream) throws Exception {
        Document doc = parseDocument(inputStream);
        return parseContent(doc.getDocumentElement());
    }

    protected abstract E parseContent(Element rootNode);

    protected Document parseDocument(InputStream inputStream) throws ParserConfigurationException, IOException, SAXException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // refuse external entities where the parser supports it
        try {
            // Both features are set in one try, so if the first is unsupported the second is never
            // attempted either.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        DocumentBuilder db = dbf.newDocumentBuilder();
        return db.parse(inputStream);
    }

    @Nullable
    protected String getXNodeContent(Node node, String xpathExpression) {
        return getXNodeContent(node, xpathExpression, null);
    }

    /**
     * Evaluates as an XPath string, so an expression matching nothing yields an empty string, not
     * defaultValue; the default is returned only when the expression fails to compile or evaluate.
     */
    protected String getXNodeContent(Node node, String xpathExpression, String defaultValue) {
        try {
            return (String) XPATH.evaluate(xpathExpression, node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node content from expression: %s", e, xpathExpression);
            return defaultValue;
        }
    }

    @Nullable
    protected String getNodeContent(Node node, String filterName) {
        return getNodeContent(node, filterName, null);
    }

    /**
     * getElementsByTagName searches all descendants, so the first matching element at any depth is
     * used, and getTextContent joins the text of its whole subtree.
     */
    protected String getNodeContent(Node node, String filterName, String defaultValue) {
        Node subNode = getNode(node, filterName);
        if (subNode != null) {
            String content = subNode.getTextContent();
            if (content != null) {
                return content;
            }
        }
        return defaultValue;
    }

    @Nullable
    protected Node getXNode(Node node, String xpathExpression) {
        try {
            return (Node) XPATH.evaluate(xpathExpression, node, XPathConstants.NODE);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve node from expression: %s", e, xpathExpression);
            return null;
        }
    }

    @Nullable
    protected Node getNode(Node node, String filterName) {
        NodeList nodeList = getNodes(node, filterName);
        return nodeList == null || nodeList.getLength() <= 0 ? null : nodeList.item(0);
    }

    @Nullable
    protected NodeList getXNodes(Node node, String xpathExpression) {
        try {
            return (NodeList) XPATH.evaluate(xpathExpression, node, XPathConstants.NODESET);
        } catch (XPathExpressionException e) {
            Logger.warn("Can't retrieve nodes from expression: %s", e, xpathExpression);
            return null;
        }
    }

    @Nullable
    protected NodeList getNodes(Node node, String filterName) {
        // Only elements can be searched by tag name; a Document or text node gives null, which
        // getNode passes on as null too.
        if (node instanceof Element) {
            return ((Element) node).getElementsByTagName(filterName);
        }
        return null;
    }

    @Nullable
    protected Double getAttributeDoubleByName(Node node, String name) {
        return getAttributeDoubleByName(node, name, null);
    }

    /**
     * A missing attribute reads as an empty string and a null node as null; both make parsing
     * throw, so the caller gets defaultValue, as with malformed text such as abc.
     */
    protected Double getAttributeDoubleByName(Node node, String name, Double defaultValue) {
        try {
            String attribute = getAttributeByName(node, name);
            return Double.parseDouble(attribute);
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Double on node %s", e, name, node);
            return defaultValue;
        }
    }

    @Nullable
    protected Integer getAttributeIntegerByName(Node node, String name) {
        return getAttributeIntegerByName(node, name, null);
    }

    /**
     * Same fallback rules as the Double version; text such as 1.5 fails integer parsing and yields
     * defaultValue.
     */
    protected Integer getAttributeIntegerByName(Node node, String name, Integer defaultValue) {
        try {
            String attribute = getAttributeByName(node, name);
            return Integer.parseInt(attribute);
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, name, node);
            return defaultValue;
        }
    }

    @Nullable
    protected Long getAttributeLongByName(Node node, String name) {
        return getAttributeLongByName(node, name, null);
    }

    protected Long getAttributeLongByName(Node node, String name, Long defaultValue) {
        try {
            String attribute = getAttributeByName(node, name);
            return Long.parseLong(attribute);
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Long on node %s", name, node);
            return defaultValue;
        }
    }

    protected boolean getAttributeBooleanByName(Node node, String name) {
        return getAttributeBooleanByName(node, name, false);
    }

    /**
     * A missing or empty attribute gives defaultValue; otherwise anything but a case-insensitive
     * "true" gives false.
     */
    protected boolean getAttributeBooleanByName(Node node, String name, Boolean defaultValue) {
        try {
            String attribute = getAttributeByName(node, name);
            return StringUtils.hasLength(attribute) ? Boolean.parseBoolean(attribute) : defaultValue;
        } catch (Exception e) {
            Logger.warn("Can't parse attribute %s to Integer on node %s", e, name, node);
            return defaultValue;
        }
    }

    /**
     * Per the DOM API, getAttribute returns an empty string rather than null when the attribute is
     * absent, so null here means only a null or non-element node, or a thrown exception.
     */
    @Nullable
    protected String getAttributeByName(@Nullable Node node, String name) {
        if (node == null || node.getNodeType() != Node.ELEMENT_NODE) {
            return null;
        }
        try {
            return ((Element) node).getAttribute(name);
        } catch (Exception e) {
            return null;
        }
    }
}
