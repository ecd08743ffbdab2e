package com.galvimex.andespnuk.abstracts;

import android.content.Context;
import android.os.Bundle;

import com.foxykeep.datadroid.interfaces.BaseWorker;
import com.galvimex.andespnuk.xml.XmlNode;
import com.galvimex.andespnuk.xml.XmlParser;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Worker whose answer is XML: the body is read into an XmlNode tree by XmlParser. A body that is
 * not well-formed XML gives a null result.
 */
public abstract class BaseXmlObjectWorker extends BaseWorker {

    public BaseXmlObjectWorker(Context context) {
        super(context);
    }

    @Override
    public Bundle parseJson(String xml, Bundle params) {
        if (xml == null) {
            return null;
        }
        // XmlParser names the nodes by their local names.
        XmlParser handler = new XmlParser();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
        } catch (ParserConfigurationException e) {
            return null;
        } catch (SAXException e) {
            return null;
        } catch (IOException e) {
            return null;
        }
        // Subclasses write into params, which is null for requests sent without extras.
        return parseXml(handler.getResult(), params != null ? params : new Bundle());
    }

    public abstract Bundle parseXml(XmlNode root, Bundle params);
}
