/*
 * SAX handler that builds an XmlNode tree while a document is parsed, then hands back the root.
 * Start tags create a child under the current node and descend, end tags store collected text and
 * climb back to the parent, and character events append to one shared buffer. The static helpers
 * read numeric attributes from finished nodes, returning a default on any failure. Each handler
 * builds one tree: once a root exists, a later document's elements are added beneath it.
 */
package com.galvimex.andespnuk.xml;

import android.text.TextUtils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlParser extends DefaultHandler {

    /**
     * Cleared at every start tag, so text before a child is lost: for <a>x<b>y</b>z</a>, b gets
     * "y" and a gets "yz".
     */
    private StringBuffer buffer = new StringBuffer();
    private XmlNode mNode;
    private XmlNode mCurentNode;

    @Override
    public void startElement(String uri, String localName, String qName,
            Attributes attributes) throws SAXException {
        buffer.setLength(0);
        // The first element seen becomes the root; every later one is a child of the current node.
        if (mNode == null) {
            mNode = new XmlNode(localName, null);
            mCurentNode = mNode;
        } else {
            XmlNode n = new XmlNode(localName, mCurentNode);
            mCurentNode.children.add(n);
            mCurentNode = n;
        }
        mCurentNode.initializeAttributes(attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        mCurentNode.value = buffer.toString();
        // The root has no parent, so after the root ends the current node stays on the root.
        if (mCurentNode.parent != null) {
            mCurentNode = mCurentNode.parent;
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (buffer != null) {
            buffer.append(new String(ch, start, length));
        }
    }

    public XmlNode getResult() {
        // Null until the first start tag has been handled.
        return mNode;
    }

    public static long manageAttrLong(final XmlNode node, final String attrName) {
        return manageAttrLong(node, attrName, 0);
    }

    public static long manageAttrLong(final XmlNode node, final String attrName, final long dfvalue) {
        // The default is returned for a null node, empty name, missing attribute or unparseable
        // text, for example "12a".
        long value = dfvalue;
        if (node != null && !TextUtils.isEmpty(attrName)) {
            if (node.hasAttribute(attrName)) {
                try {
                    value = Long.parseLong(node.getAttributeValue(attrName));
                } catch (NumberFormatException e) {
                    // keep the default value
                }
            }
        }
        return value;
    }

    public static int manageAttrInt(final XmlNode node, final String attrName) {
        return manageAttrInt(node, attrName, 0);
    }

    /**
     * Same rules as the long version; text beyond int range, such as "3000000000", fails to parse
     * and yields the default.
     */
    public static int manageAttrInt(final XmlNode node, final String attrName, final int dfvalue) {
        int value = dfvalue;
        if (node != null && !TextUtils.isEmpty(attrName)) {
            if (node.hasAttribute(attrName)) {
                try {
                    value = Integer.parseInt(node.getAttributeValue(attrName));
                } catch (NumberFormatException e) {
                    // keep the default value
                }
            }
        }
        return value;
    }

}
