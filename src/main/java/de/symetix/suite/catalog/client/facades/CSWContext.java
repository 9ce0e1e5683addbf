/*
 * Maps nine fixed prefixes to namespace URIs and back for the facades' XPath expressions, using
 * one if-chain in each direction. Unknown prefixes resolve to no namespace, and unknown namespaces
 * have no prefix.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class CSWContext implements NamespaceContext {
    /**
     * Prefixes are matched exactly and case-sensitively, so "CSW" is unbound; a null prefix throws
     * NullPointerException from equals.
     */
    public String getNamespaceURI(String prefix) {
        if (prefix.equals("ogc")) {
            return "http://www.opengis.net/ogc";
        }
        if (prefix.equals("csw")) {
            return "http://www.opengis.net/cat/csw/2.0.2";
        }
        if (prefix.equals("ows")) {
            return "http://www.opengis.net/ows";
        }
        if (prefix.equals("dc")) {
            return "http://purl.org/dc/elements/1.1/";
        }
        if (prefix.equals("dct")) {
            return "http://purl.org/dc/terms/";
        }
        if (prefix.equals("gmd")) {
            return "http://www.isotc211.org/2005/gmd";
        }
        if (prefix.equals("gco")) {
            return "http://www.isotc211.org/2005/gco";
        }
        if (prefix.equals("gml")) {
            return "http://www.opengis.net/gml";
        }
        if (prefix.equals("srv")) {
            return "http://www.isotc211.org/2005/srv";
        }
        // An unbound prefix gets the empty string, which NamespaceContext uses for no namespace.
        return "";
    }

    /**
     * Inverse of getNamespaceURI; a new prefix must be added to both methods to keep the two
     * directions consistent.
     */
    public String getPrefix(String namespace) {
        if (namespace.equals("http://www.opengis.net/ogc")) {
            return "ogc";
        }
        if (namespace.equals("http://www.opengis.net/cat/csw/2.0.2")) {
            return "csw";
        }
        if (namespace.equals("http://www.opengis.net/ows")) {
            return "ows";
        }
        if (namespace.equals("http://purl.org/dc/elements/1.1/")) {
            return "dc";
        }
        if (namespace.equals("http://purl.org/dc/terms/")) {
            return "dct";
        }
        if (namespace.equals("http://www.isotc211.org/2005/gmd")) {
            return "gmd";
        }
        if (namespace.equals("http://www.isotc211.org/2005/gco")) {
            return "gco";
        }
        if (namespace.equals("http://www.opengis.net/gml")) {
            return "gml";
        }
        if (namespace.equals("http://www.isotc211.org/2005/srv")) {
            return "srv";
        }
        // Null marks a namespace with no prefix here; a null argument throws NullPointerException.
        return null;
    }

    public Iterator getPrefixes(String namespace) {
        return null;
    }
}
