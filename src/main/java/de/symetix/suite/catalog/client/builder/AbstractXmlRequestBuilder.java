/*
 * Creates the namespace-aware DOM document that the XML request builders here start from. The root
 * element is named after the request, placed in the CSW 2.0.2 namespace with the csw prefix, and
 * given the namespace declarations the request supplies. Subclasses call getBaseDocument first and
 * then add their own attributes and children to its root.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.exception.XMLException;
import de.symetix.suite.catalog.client.request.IRequest;
import de.symetix.suite.catalog.client.request.IXmlRequest;

import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.log4j.Logger;
import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;

public abstract class AbstractXmlRequestBuilder implements IXmlRequestBuilder {

    /**
     * Creates the CSW root document for the given request.
     *
     * @param pRequest the request
     * @return the base document
     * @throws XMLException if no document builder is available
     */
    protected Document getBaseDocument(IRequest pRequest) throws XMLException {
        Document lRootDoc = null;
        try {
            DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
            lFactory.setNamespaceAware(true);
            DocumentBuilder lBuilder = lFactory.newDocumentBuilder();
            DOMImplementation lDomImpl = lBuilder.getDOMImplementation();
            // The request name becomes the root element's name, for example GetDomain. It has no
            // prefix yet; csw is set on it right after this block.
            lRootDoc = lDomImpl.createDocument("http://www.opengis.net/cat/csw/2.0.2", pRequest.getRequestName(), null);
        } catch (ParserConfigurationException e) {
            throw new XMLException(e.getMessage());
        }
        // setPrefix only renames the element, so the xmlns:csw attribute is written explicitly to
        // put the declaration into the serialized root.
        lRootDoc.getDocumentElement().setPrefix("csw");
        lRootDoc.getDocumentElement().setAttribute("xmlns:csw", "http://www.opengis.net/cat/csw/2.0.2");
        // Add namespaces
        if (pRequest instanceof IXmlRequest) {
            Map<String, String> lNs = ((IXmlRequest) pRequest).getNamespaces();
            Logger lLogger = Logger.getLogger(this.getClass());
            if (lLogger.isDebugEnabled()) {
                lLogger.debug("Adding namespace to root node");
            }
            // Without a namespace map the root keeps only the csw declaration. Each map entry
            // otherwise becomes an xmlns:key attribute holding the entry's value as its URI.
            if (lNs != null) {
                //Add namespaces to root node
                for (Map.Entry<String, String> e : lNs.entrySet()) {
                    lRootDoc.getDocumentElement().setAttribute("xmlns:" + e.getKey(), e.getValue());
                    if (lLogger.isDebugEnabled()) {
                        lLogger.debug("Prefix: " + e.getKey());
                        lLogger.debug("URI: " + e.getValue());
                    }
                }
            }
        }
        return lRootDoc;
    }
}
