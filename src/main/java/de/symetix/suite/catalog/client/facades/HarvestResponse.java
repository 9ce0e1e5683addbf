/*
 * Finds the first csw:TransactionResponse element anywhere in the document and deep-copies it into
 * a fresh Document. That copy is wrapped in a TransactionResponse, whose queries then run on the
 * copy alone.
 */
package de.symetix.suite.catalog.client.facades;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathConstants;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class HarvestResponse extends AbstractFacade {

    private static Logger sLogger = Logger.getLogger(HarvestResponse.class);

    /**
     * Basic-Ctor.
     */
    public HarvestResponse() {
        super(null);
    }

    public HarvestResponse(Document pDoc) {
        super(pDoc);
    }

    /**
     * Returns null when no such element exists, on an XPath error, or when no builder can be
     * created.
     */
    public TransactionResponse getTransactionResponse() {
        Object obj = evaluateXPath("//csw:TransactionResponse", XPathConstants.NODE);
        if (obj == null) {
            return null;
        }

        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        DocumentBuilder lBuilder = null;
        try {
            lBuilder = lFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // should never occur
            sLogger.error(e.getLocalizedMessage());
            return null;
        }

        Document lDoc = lBuilder.newDocument();
        // importNode makes a copy owned by lDoc, because a node of mDoc cannot be appended to
        // another document; mDoc stays unchanged.
        Node importedNode = lDoc.importNode((Node) obj, true);
        lDoc.appendChild(importedNode);

        return new TransactionResponse(lDoc);
    }
}
