/*
 * Reads the attributes of csw:SearchResults under a csw:GetRecordsResponse root and copies its
 * child elements into separate Documents. Attributes are fetched as nodes, so a missing one gives
 * null, or -1 for the counts. A string query would give an empty string instead.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;

public class GetRecordsResponse extends AbstractFacade {
    /**
     * Basic-Ctor.
     */
    public GetRecordsResponse() {
        super(null);
    }

    public GetRecordsResponse(Document pDoc) {
        super(pDoc);
    }

    /**
     * -1 marks a missing attribute or an XPath error; a value that is not a plain decimal int,
     * such as "" or "12.0", makes parseInt throw NumberFormatException.
     */
    public int getNumberOfRecordsMatched() {
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@numberOfRecordsMatched", XPathConstants.NODE);
        if (obj == null) {
            return -1;
        }
        return Integer.parseInt(((Attr) obj).getValue());
    }

    public int getNumberOfRecordsReturned() {
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@numberOfRecordsReturned", XPathConstants.NODE);
        if (obj == null) {
            return -1;
        }
        return Integer.parseInt(((Attr) obj).getValue());
    }

    public String getElementSet() {
        // The attribute value is returned as written, so it is an empty string if the attribute is
        // present but empty.
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@elementSet", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }
        return ((Attr) obj).getValue();
    }

    public String getResultSetId() {
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@resultSetId", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }
        return ((Attr) obj).getValue();
    }

    public String getRecordSchema() {
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@recordSchema", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }
        return ((Attr) obj).getValue();
    }

    /**
     * Liefert null, wenn das Attribut expires in den Suchergebnissen fehlt.
     */
    public String getExpires() {
        Object obj = evaluateXPath("/csw:GetRecordsResponse/csw:SearchResults/@expires", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }
        return ((Attr) obj).getValue();
    }

    /**
     * Liefert eine Liste von {@link Document}-Objekten.
     */
    public List getRecords() {
        // Every child element of SearchResults becomes one Document, in document order.
        return getNodesAsDocuments("/csw:GetRecordsResponse/csw:SearchResults/*");
    }
}
