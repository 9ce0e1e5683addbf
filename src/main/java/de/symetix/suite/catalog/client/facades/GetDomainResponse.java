/*
 * Reads the first csw:PropertyName text, the uom and type attributes of the first
 * csw:DomainValues, and the text of every csw:ListOfValues/csw:Value.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class GetDomainResponse extends AbstractFacade {
    /**
     * Basic-Ctor.
     */
    public GetDomainResponse() {
        super(null);
    }

    public GetDomainResponse(Document pDoc) {
        super(pDoc);
    }

    public String getPropertyName() {
        // String conversion gives the full text content of the first match, or an empty string
        // when there is none.
        return evaluateAsString("//csw:PropertyName");
    }

    /**
     * Collects the text content of each Value in document order; the list is empty when none
     * match, and the result is null only on an XPath error.
     */
    public List getListOfValues() {
        Object obj = evaluateXPath("//csw:ListOfValues/csw:Value", XPathConstants.NODESET, mDoc);
        if (obj == null) {
            return null;
        }

        List lResult = new ArrayList();

        NodeList lNodeList = (NodeList) obj;
        for (int i = 0; i < lNodeList.getLength(); i++) {
            Node node = lNodeList.item(i);

            lResult.add(node.getTextContent());
        }
        return lResult;
    }

    public String getUOM() {
        return evaluateAsString("//csw:DomainValues/@uom");
    }

    public String getType() {
        return evaluateAsString("//csw:DomainValues/@type");
    }
}
