/*
 * Serializes a GetCapabilities request as a CSW XML document built on the base document. The root
 * gets the ows namespace declaration, a service attribute and an optional updateSequence
 * attribute. Up to three ows wrapper elements follow, for accepted versions, sections and accepted
 * formats, each holding one child per list entry. The wrappers are appended in the order
 * AcceptVersions, Sections, AcceptFormats, and a wrapper is created only when its list has at
 * least one entry.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.GetCapabilitiesRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetCapabilitiesXmlRequestBuilder extends AbstractXmlRequestBuilder {

    private static Logger sLogger = Logger.getLogger(GetCapabilitiesXmlRequestBuilder.class);

    @Override
    public Document buildAsDocument(IRequest pRequest) throws Exception {

        if (!pRequest.getRequestName().equalsIgnoreCase("GetCapabilities")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'GetCapabilities'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        GetCapabilitiesRequest lRequest = (GetCapabilitiesRequest) pRequest;

        Document lRoot = getBaseDocument(pRequest);
        lRoot.getDocumentElement().setAttribute("xmlns:ows", "http://www.opengis.net/ows");
        // Unlike the other XML builders here, no version attribute is set on the root; accepted
        // versions travel in the AcceptVersions element instead.
        lRoot.getDocumentElement().setAttribute("service", pRequest.getService());

        //Add Update Sequence
        if (lRequest.getUpdateSequence() != null) {
            lRoot.getDocumentElement().setAttribute("updateSequence", lRequest.getUpdateSequence());
        }


        //Add Accept Versions
        if (lRequest.getAcceptVersions() != null && lRequest.getAcceptVersions().size() > 0) {
            Element lAcceptVersionElement = lRoot.createElementNS("http://www.opengis.net/ows", "AcceptVersions");
            // setPrefix only renames the element; the ows prefix is declared by the xmlns:ows
            // attribute already set on the root.
            lAcceptVersionElement.setPrefix("ows");
            //Create Element for each version
            for (int i = 0; i < lRequest.getAcceptVersions().size(); i++) {
                // Each list entry must be a String; for example, versions 2.0.2 and 2.0.0 give an
                // AcceptVersions element with two Version children in list order.
                Element lVersionElement = lRoot.createElementNS("http://www.opengis.net/ows", "Version");
                lVersionElement.setPrefix("ows");
                lVersionElement.setTextContent((String) lRequest.getAcceptVersions().get(i));
                lAcceptVersionElement.appendChild(lVersionElement);
            }
            //Add to root node
            lRoot.getDocumentElement().appendChild(lAcceptVersionElement);
        }

        //Add Sections
        if (lRequest.getSections() != null && lRequest.getSections().size() > 0) {
            // Built the same way as AcceptVersions, with one Section child per requested section.
            Element lSectionsElement = lRoot.createElementNS("http://www.opengis.net/ows", "Sections");
            lSectionsElement.setPrefix("ows");
            //Create Element for each section
            for (int i = 0; i < lRequest.getSections().size(); i++) {
                Element lSectionElement = lRoot.createElementNS("http://www.opengis.net/ows", "Section");
                lSectionElement.setPrefix("ows");
                lSectionElement.setTextContent((String) lRequest.getSections().get(i));
                lSectionsElement.appendChild(lSectionElement);
            }
            //Add to root node
            lRoot.getDocumentElement().appendChild(lSectionsElement);
        }

        //Add Accept Formats
        if (lRequest.getAcceptFormats() != null && lRequest.getAcceptFormats().size() > 0) {
            Element lAcceptFormatElement = lRoot.createElementNS("http://www.opengis.net/ows", "AcceptFormats");
            lAcceptFormatElement.setPrefix("ows");
            //Create Element for each format
            for (int i = 0; i < lRequest.getAcceptFormats().size(); i++) {
                // Accepted formats are written as OutputFormat children of AcceptFormats, one per
                // entry.
                Element lFormatElement = lRoot.createElementNS("http://www.opengis.net/ows", "OutputFormat");
                lFormatElement.setPrefix("ows");
                lFormatElement.setTextContent((String) lRequest.getAcceptFormats().get(i));
                lAcceptFormatElement.appendChild(lFormatElement);
            }
            //Add to root node
            lRoot.getDocumentElement().appendChild(lAcceptFormatElement);
        }
        // Reached only once the document has been fully assembled.
        sLogger.info("GetCapabilities initialized sucessfully.");
        return lRoot;

    }
}
