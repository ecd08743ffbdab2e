/*
 * Tree node for a parsed XML document: a name, text value, attributes and ordered children with a
 * back link to the parent. The parser creates nodes and fills them in; callers then look up
 * children by name and read attributes by qualified name. Lookups return null instead of throwing
 * for empty names or missing entries.
 */
package com.galvimex.andespnuk.xml;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;

public class XmlNode {
    public final String name;
    /**
     * Children in document order; lookups below rely on this order.
     */
    public final ArrayList<XmlNode> children = new ArrayList<XmlNode>();
    /**
     * Null only for the root element.
     */
    public final XmlNode parent;
    /**
     * Text set when the element ends; null until then.
     */
    public String value;

    /**
     * Keyed by qualified name; a repeated name keeps the last value written.
     */
    private final HashMap<String, String> mAttributes = new HashMap<String, String>();

    public XmlNode(String name, XmlNode parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Null attributes are ignored; each call adds to the existing map and does not clear it.
     */
    public void initializeAttributes(Attributes attr) {
        if (attr != null) {
            for (int i = 0; i < attr.getLength(); i++) {
                mAttributes.put(attr.getQName(i), attr.getValue(i));
            }
        }
    }

    public boolean isName(String name) {
        // Empty on either side never matches, so two nameless nodes are not equal by name.
        return !TextUtils.isEmpty(name) && !TextUtils.isEmpty(this.name) && this.name.equals(name);
    }

    /**
     * Linear scan returning the first matching child in document order, or null.
     */
    public XmlNode getFirstOccurence(String childName) {
        if (!TextUtils.isEmpty(childName)) {
            for (int i = 0; i < children.size(); i++) {
                XmlNode child = children.get(i);
                if (child.isName(childName)) {
                    return child;
                }
            }
        }
        return null;
    }

    public String getFirstOccurenceValue(String childName) {
        XmlNode occurence = getFirstOccurence(childName);
        // Null means either no such child or a child whose value was never set.
        return occurence != null ? occurence.value : null;
    }

    public XmlNode getFirst() {
        return children.size() > 0 ? children.get(0) : null;
    }

    /**
     * Checks only the first child: with children a then b, getFirst("b") returns null.
     */
    public XmlNode getFirst(String childName) {
        XmlNode result = null;
        if (!TextUtils.isEmpty(childName)) {
            XmlNode first = getFirst();
            if (first != null && first.isName(childName)) {
                result = first;
            }
        }
        return result;
    }

    public boolean hasAttribute(String attrName) {
        // Empty or null names return false without touching the map.
        return !TextUtils.isEmpty(attrName) ? mAttributes.containsKey(attrName) : false;
    }

    public String getAttributeValue(String attrName) {
        return hasAttribute(attrName) ? mAttributes.get(attrName) : null;
    }
}
