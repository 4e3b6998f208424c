/*
 * Parses a whole XML stream into a DOM Document at construction and keeps it for getDocument;
 * parser configuration or parse errors leave the constructor as exceptions.
 */
package com.evritia.mydiet.utils;

import org.w3c.dom.Document;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML stream into a DOM document.
 */
public class XmlDomDocument {

    private Document document;

    public XmlDomDocument(InputStream is) throws Exception {
        try {
            this.document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
        } finally {
            // Closes the stream whether parsing succeeded or threw, so the caller must not read
            // from it afterwards.
            is.close();
        }
    }

    public Document getDocument() {
        return document;
    }

}
