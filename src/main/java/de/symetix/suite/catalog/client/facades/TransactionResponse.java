/*
 * Reads a transaction summary: the insert handle, the dc:identifier of each csw:BriefRecord, the
 * request id, and the inserted, updated and deleted counts. Every path starts with //, so the
 * first match anywhere in the document counts, whatever the root element is. A missing count is
 * logged and read as 0, the same as an explicit zero.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class TransactionResponse extends AbstractFacade {

    private static Logger sLogger = Logger.getLogger(TransactionResponse.class);

    /**
     * Basic-Ctor.
     */
    public TransactionResponse() {
        super(null);

    }

    public TransactionResponse(Document pDoc) {
        super(pDoc);
    }

    /**
     * getNodeValue of an attribute node is its value; the result is null when no csw:InsertResult
     * has handleRef.
     */
    public String getHandleRef() {
        Object obj = evaluateXPath("//csw:InsertResult/@handleRef", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }

        return ((Node) obj).getNodeValue();
    }

    /**
     * Takes the value of each identifier's first child node, so each identifier needs a child text
     * node; the list is empty when none match.
     */
    public List getIdentifiers() {
        Object obj = evaluateXPath("//csw:BriefRecord/dc:identifier", XPathConstants.NODESET);
        if (obj == null) {
            return null;
        }

        List lResult = new ArrayList();
        NodeList lNodeList = (NodeList) obj;
        for (int i = 0; i < lNodeList.getLength(); i++) {
            Node node = lNodeList.item(i);

            lResult.add(node.getFirstChild().getNodeValue());
        }

        return lResult;
    }

    public String getRequestId() {
        Object obj = evaluateXPath("//csw:TransactionSummary/@requestId", XPathConstants.NODE);

        if (obj == null) {
            return null;
        }

        return ((Node) obj).getNodeValue();
    }

    /**
     * The count must be the element's first child and a plain int; surrounding whitespace, or a
     * comment before it, makes parseInt throw NumberFormatException.
     */
    public int getTotalInserted() {
        String xpath = "//csw:TransactionSummary/csw:totalInserted";
        Object obj = evaluateXPath(xpath, XPathConstants.NODE);
        if (obj == null) {
            sLogger.warn("'" + xpath + "' results to NULL. Returning 0 thus.");
            return 0;
        }

        return Integer.parseInt(((Element) obj).getFirstChild().getNodeValue());
    }

    public int getTotalUpdated() {
        String xpath = "//csw:TransactionSummary/csw:totalUpdated";
        Object obj = evaluateXPath(xpath, XPathConstants.NODE);
        if (obj == null) {
            sLogger.warn("'" + xpath + "' results to NULL. Returning 0 thus.");
            return 0;
        }

        return Integer.parseInt(((Element) obj).getFirstChild().getNodeValue());
    }

    public int getTotalDeleted() {
        String xpath = "//csw:TransactionSummary/csw:totalDeleted";
        Object obj = evaluateXPath(xpath, XPathConstants.NODE);
        if (obj == null) {
            sLogger.warn("'" + xpath + "' results to NULL. Returning 0 thus.");
            return 0;
        }

        return Integer.parseInt(((Element) obj).getFirstChild().getNodeValue());
    }
}
