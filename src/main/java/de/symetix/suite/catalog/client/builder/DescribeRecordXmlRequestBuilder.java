/*
 * Turns a DescribeRecord request into a CSW XML document. It checks the request name and takes the
 * base document. It then adds the ogc namespace, the service and version attributes, optional
 * outputFormat and schemaLanguage attributes, and one csw:TypeName child per requested type name.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.DescribeRecordRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DescribeRecordXmlRequestBuilder extends AbstractXmlRequestBuilder {

    @Override
    public Document buildAsDocument(IRequest pRequest) throws Exception {

        // The name check runs before the cast, so a request for another operation fails with a
        // message naming what was found; matching ignores case, so describerecord also passes.
        if (!pRequest.getRequestName().equalsIgnoreCase("DescribeRecord")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'DescribeRecord'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        DescribeRecordRequest lRequest = (DescribeRecordRequest) pRequest;

        Document lRootDoc = getBaseDocument(pRequest);
        lRootDoc.getDocumentElement().setAttribute("xmlns:ogc", "http://www.opengis.net/ogc");
        lRootDoc.getDocumentElement().setAttribute("service", pRequest.getService());
        lRootDoc.getDocumentElement().setAttribute("version", pRequest.getVersion());

        //Add output format
        String lOutputFormat = lRequest.getOutputFormat();
        // A null or empty value leaves the attribute out entirely.
        if (lOutputFormat != null && lOutputFormat.length() > 0) {
            lRootDoc.getDocumentElement().setAttribute("outputFormat", lOutputFormat);
        }

        //Add schema language
        String lSchemaLanguage = lRequest.getSchemaLanguage();
        if (lSchemaLanguage != null && lSchemaLanguage.length() > 0) {
            lRootDoc.getDocumentElement().setAttribute("schemaLanguage", lSchemaLanguage);
        }


        List lTypeNames = lRequest.getTypeNames();

        //Create TypeName for all requested entries
        if (lTypeNames != null) {
            for (int i = 0; i < lTypeNames.size(); i++) {
                // Each entry must be a String, and every TypeName gets the same gmd
                // targetNamespace; two names give two sibling TypeName elements in list order.
                Element lElement = lRootDoc.createElementNS("http://www.opengis.net/cat/csw/2.0.2", "TypeName");
                lElement.setPrefix("csw");
                lElement.setTextContent((String) lTypeNames.get(i));
                lRootDoc.getDocumentElement().appendChild(lElement);
                lElement.setAttribute("targetNamespace", "http://www.isotc211.org/2005/gmd");
            }

        }
        return lRootDoc;
    }
}
