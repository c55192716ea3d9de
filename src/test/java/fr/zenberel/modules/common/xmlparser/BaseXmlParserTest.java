/*
 * Covers BaseXmlParser's helpers on one small document. DistrictParser shows the subclass path,
 * where parseInputStream hands the root element to parseContent. The other tests call the XPath,
 * tag-name and typed attribute lookups directly on the root parsed in setUp. The second district
 * carries unparsable numbers and a boolean that is not "true". That lets the default and null
 * fallbacks be checked against the well-formed first district.
 */
package fr.zenberel.modules.common.xmlparser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseXmlParserTest {

    /**
     * The first district has valid attribute values, the second unparsable ones, and both have a
     * label.
     */
    private static final String XML = "<city name=\"Zenberel\">"
            + "<districts>"
            + "<district id=\"1\" area=\"2.5\" population=\"12000\" central=\"true\"><label>Old town</label></district>"
            + "<district id=\"x\" area=\"wide\" population=\"\" central=\"yes\"><label>Harbour</label></district>"
            + "</districts>"
            + "</city>";

    /** A small parser: the labels of the districts whose id is a number. */
    static class DistrictParser extends BaseXmlParser<List<String>> {
        @Override
        protected List<String> parseContent(Element rootNode) {
            List<String> labels = new ArrayList<>();
            // The XPath is relative to the root element, so it walks city, then districts, then
            // each district.
            org.w3c.dom.NodeList districts = getXNodes(rootNode, "districts/district");
            for (int i = 0; i < districts.getLength(); i++) {
                Node district = districts.item(i);
                // The integer lookup without a default gives null for the id "x", which is what
                // leaves the second district out.
                if (getAttributeIntegerByName(district, "id") != null) {
                    labels.add(getNodeContent(district, "label"));
                }
            }
            return labels;
        }
    }

    private DistrictParser parser;
    private Element root;

    @Before
    public void setUp() throws Exception {
        parser = new DistrictParser();
        // parseDocument returns the DOM Document, and the tests keep its root element, city.
        root = parser.parseDocument(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
    }

    @Test
    public void parsesAStreamThroughTheSubclass() throws Exception {
        List<String> labels = parser.parseInputStream(new ByteArrayInputStream(XML.getBytes(StandardCharsets.UTF_8)));
        // Only the id "1" parses, so a single label comes back.
        assertEquals(1, labels.size());
        assertEquals("Old town", labels.get(0));
    }

    @Test
    public void xpathLookups() {
        // XPath positions start at 1, so [2] picks the second district.
        assertEquals("Harbour", parser.getXNodeContent(root, "districts/district[2]/label"));
        // no match gives an empty string, an invalid expression the default
        assertEquals("", parser.getXNodeContent(root, "missing/node", "default"));
        assertEquals("default", parser.getXNodeContent(root, "districts[", "default"));
        // A leading // searches the whole document, whatever node the lookup starts from.
        assertEquals("district", parser.getXNode(root, "//district[@id='x']").getNodeName());
        // Invalid expressions give null from both the single-node and the node-list lookups.
        assertNull(parser.getXNode(root, "]["));
        assertEquals(2, parser.getXNodes(root, "//label").getLength());
        assertNull(parser.getXNodes(root, "]["));
    }

    @Test
    public void tagLookups() {
        // the first descendant at any depth, by tag name
        assertEquals("Old town", parser.getNodeContent(root, "label"));
        assertEquals("none", parser.getNodeContent(root, "street", "none"));
        assertNull(parser.getNode(root, "street"));
        // The tag search counts both district elements below the root.
        assertEquals(2, parser.getNodes(root, "district").getLength());
        // only elements are searched
        assertNull(parser.getNodes(root.getOwnerDocument(), "district"));
    }

    @Test
    public void attributesFallBackToDefaultsWhenBadOrMissing() {
        Node first = parser.getXNode(root, "districts/district[1]");
        Node second = parser.getXNode(root, "districts/district[2]");

        // In the first district, "1", "2.5" and "12000" parse as written, and "true" reads as
        // true.
        assertEquals(Integer.valueOf(1), parser.getAttributeIntegerByName(first, "id", -1));
        assertEquals(Double.valueOf(2.5), parser.getAttributeDoubleByName(first, "area", 0d));
        assertEquals(Long.valueOf(12000), parser.getAttributeLongByName(first, "population", 0L));
        assertTrue(parser.getAttributeBooleanByName(first, "central"));

        // In the second district, "x", "wide" and the empty string fail to parse, so each call
        // returns its default.
        assertEquals(Integer.valueOf(-1), parser.getAttributeIntegerByName(second, "id", -1));
        assertEquals(Double.valueOf(0), parser.getAttributeDoubleByName(second, "area", 0d));
        assertEquals(Long.valueOf(7), parser.getAttributeLongByName(second, "population", 7L));
        // A missing attribute with no default gives null.
        assertNull(parser.getAttributeIntegerByName(second, "missing"));
        // A null node also gives the default.
        assertEquals(Integer.valueOf(3), parser.getAttributeIntegerByName(null, "id", 3));
        assertEquals("Zenberel", parser.getAttributeByName(root, "name"));
        // From city, the chain goes down to districts, the first district, its label, and the
        // label's text node; a text node has no attributes, so the result is null.
        assertNull(parser.getAttributeByName(root.getFirstChild().getFirstChild().getFirstChild().getFirstChild(), "id"));
        // a boolean present but not "true" is false, a missing one the default
        assertFalse(parser.getAttributeBooleanByName(second, "central", true));
        assertTrue(parser.getAttributeBooleanByName(second, "missing", true));
    }
}
