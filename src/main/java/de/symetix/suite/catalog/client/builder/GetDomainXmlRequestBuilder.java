/*
 * Builds the CSW XML document for a GetDomain request. After the name check and the cast, the base
 * document gets the ogc namespace and the service and version attributes. Then comes one
 * csw:ParameterName child per parameter name, followed by one csw:PropertyName child per property
 * name.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.exception.MissingPropertyException;
import de.symetix.suite.catalog.client.request.GetDomainRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetDomainXmlRequestBuilder extends AbstractXmlRequestBuilder {

    @Override
    public Document buildAsDocument(IRequest pRequest) throws Exception {
        if (!pRequest.getRequestName().equalsIgnoreCase("GetDomain")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'GetDomain'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        GetDomainRequest lRequest = (GetDomainRequest) pRequest;

        Document lRootDoc = getBaseDocument(pRequest);
        lRootDoc.getDocumentElement().setAttribute("xmlns:ogc", "http://www.opengis.net/ogc");
        lRootDoc.getDocumentElement().setAttribute("service", pRequest.getService());
        lRootDoc.getDocumentElement().setAttribute("version", pRequest.getVersion());

        //Add property names and parameter names
        List<String> lParameterNames = lRequest.getParameterNames();
        List<String> lPropertyNames = lRequest.getPropertyNames();
        // Both lists must be non-null here, and at least one of them needs an entry. Otherwise
        // MissingPropertyException is thrown before anything is appended, so an empty request
        // never produces a document.
        if (lParameterNames.size() == 0 && lPropertyNames.size() == 0) {
            throw new MissingPropertyException("Either PropertyName or ParameterName must be set");
        } else {
            // All parameter names come before all property names, whatever order they were set in;
            // one of each gives ParameterName and then PropertyName.
            for (String lParameterName : lParameterNames) {
                Element lParameterElement = lRootDoc.createElementNS("http://www.opengis.net/cat/csw/2.0.2", "ParameterName");
                lParameterElement.setPrefix("csw");
                lParameterElement.setTextContent(lParameterName);
                lRootDoc.getDocumentElement().appendChild(lParameterElement);
            }
            for (String lPropertyName : lPropertyNames) {
                Element lPropertyElement = lRootDoc.createElementNS("http://www.opengis.net/cat/csw/2.0.2", "PropertyName");
                lPropertyElement.setPrefix("csw");
                lPropertyElement.setTextContent(lPropertyName);
                lRootDoc.getDocumentElement().appendChild(lPropertyElement);
            }
        }
        return lRootDoc;
    }
}
