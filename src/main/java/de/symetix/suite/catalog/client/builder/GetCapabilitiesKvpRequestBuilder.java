/*
 * Serializes a GetCapabilities request as a key-value query string. The base Service, Version and
 * Request pairs come first, followed by the optional Sections, AcceptFormats and AcceptVersions
 * lists written comma-separated, and an optional UpdateSequence.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.GetCapabilitiesRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import java.util.List;

public class GetCapabilitiesKvpRequestBuilder extends AbstractKvpRequestBuilder {

    @Override
    public String buildAsKvp(IRequest pRequest) throws Exception {

        if (!pRequest.getRequestName().equalsIgnoreCase("GetCapabilities")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'GetCapabilities'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        GetCapabilitiesRequest lContext = (GetCapabilitiesRequest) pRequest;
        StringBuffer lRequest = new StringBuffer();
        lRequest.append(getBaseKvp(pRequest));
        // The ampersand after the base pairs lets each following parameter start directly with its
        // key.
        lRequest.append("&");

        //Add sections
        List lSections = lContext.getSections();
        // A null or empty list leaves its key out entirely. Otherwise the items are joined with
        // commas and closed by an ampersand; for example, sections ServiceIdentification and
        // Contents give Sections=ServiceIdentification,Contents&.
        if (lSections != null && lSections.size() > 0) {
            lRequest.append("Sections=");
            for (int i = 0; i < lSections.size(); i++) {
                lRequest.append(lSections.get(i));
                // append "," except at end of list
                if (i < lSections.size() - 1) {
                    lRequest.append(",");
                }
            }
            lRequest.append("&");
        }

        //Add Accept Formats
        List lAcceptFormats = lContext.getAcceptFormats();
        if (lAcceptFormats != null && lAcceptFormats.size() > 0) {
            lRequest.append("AcceptFormats=");
            for (int i = 0; i < lAcceptFormats.size(); i++) {
                lRequest.append(lAcceptFormats.get(i));
                // append "," except at end of list
                if (i < lAcceptFormats.size() - 1) {
                    lRequest.append(",");
                }
            }
            lRequest.append("&");
        }

        //Add Accept Versions
        List lAcceptVersions = lContext.getAcceptVersions();
        if (lAcceptVersions != null && lAcceptVersions.size() > 0) {
            lRequest.append("AcceptVersions=");
            for (int i = 0; i < lAcceptVersions.size(); i++) {
                lRequest.append(lAcceptVersions.get(i));
                // append "," except at end of list
                if (i < lAcceptVersions.size() - 1) {
                    lRequest.append(",");
                }
            }
            lRequest.append("&");
        }

        //Add Update Sequence
        String lUpdateSeq = lContext.getUpdateSequence();
        // UpdateSequence is the last parameter, so no ampersand follows it. It is added whenever
        // it is non-null, even when empty.
        if (lUpdateSeq != null) {
            lRequest.append("UpdateSequence=");
            lRequest.append(lUpdateSeq);
        }

        return lRequest.toString();

    }
}
