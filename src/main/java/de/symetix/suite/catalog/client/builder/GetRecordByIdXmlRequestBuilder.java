/*
 * Builds the CSW XML document for a GetRecordById request. After the name check and the cast, the
 * base document gets the ogc namespace, the service and version attributes and an optional
 * outputSchema attribute. Then comes one csw:Id child per identifier, followed by a single
 * csw:ElementSetName child.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.exception.MissingPropertyException;
import de.symetix.suite.catalog.client.request.GetRecordByIdRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetRecordByIdXmlRequestBuilder extends AbstractXmlRequestBuilder {

    @Override
    public Document buildAsDocument(IRequest pRequest) throws Exception {
        if (!pRequest.getRequestName().equalsIgnoreCase("GetRecordById")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'GetRecordById'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        GetRecordByIdRequest lContext = (GetRecordByIdRequest) pRequest;

        Document lRootDoc = getBaseDocument(pRequest);
        lRootDoc.getDocumentElement().setAttribute("xmlns:ogc", "http://www.opengis.net/ogc");
        lRootDoc.getDocumentElement().setAttribute("service", pRequest.getService());
        lRootDoc.getDocumentElement().setAttribute("version", pRequest.getVersion());

        //Check identifier
        if (lContext.getIdentifier() == null) {
            throw new MissingPropertyException("At least one identifier has to be provided");
        }

        //Add output schema if set
        String lOutputSchema = lContext.getOutputSchema();
        if (lOutputSchema != null && lOutputSchema.length() > 0) {
            lRootDoc.getDocumentElement().setAttribute("outputSchema", lOutputSchema);
        }

        List lId = lContext.getIdentifier();
        if (lId != null && lId.size() != 0) {
            // Each identifier must be a String. The ids are appended in list order, so
            // ElementSetName follows the last Id.
            for (Object lObj : lId) {
                Element lIdElement = lRootDoc.createElementNS("http://www.opengis.net/cat/csw/2.0.2", "Id");
                lIdElement.setPrefix("csw");
                lIdElement.setTextContent((String) lObj);
                lRootDoc.getDocumentElement().appendChild(lIdElement);
            }

            //Add ElementSetName
            Element lSetNameElement = lRootDoc.createElementNS("http://www.opengis.net/cat/csw/2.0.2", "ElementSetName");
            lSetNameElement.setPrefix("csw");
            lSetNameElement.setTextContent(lContext.getElementSetName());
            lRootDoc.getDocumentElement().appendChild(lSetNameElement);
        } else {
            throw new Exception("One or more id elements are missing. Unable to build the request");
        }
        return lRootDoc;
    }
}
