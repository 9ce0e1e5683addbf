/*
 * Serializes a GetRecordById request as a key-value query string: the base pairs, a required
 * comma-separated Id list, then the optional ElementSetName and OutputSchema.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.GetRecordByIdRequest;
import de.symetix.suite.catalog.client.request.IRequest;

import java.util.Iterator;
import java.util.List;

public class GetRecordByIdKvpRequestBuilder extends AbstractKvpRequestBuilder {

    @Override
    public String buildAsKvp(IRequest pRequest) throws Exception {
        if (!pRequest.getRequestName().equalsIgnoreCase("GetRecordById")) {
            throw new RuntimeException("Wrong or unknown request name. Has to be 'GetRecordById'. Found '" + pRequest.getRequestName() + "' instead.");
        }
        GetRecordByIdRequest lRequest = (GetRecordByIdRequest) pRequest;
        StringBuffer lStrRequest = new StringBuffer();
        lStrRequest.append(getBaseKvp(pRequest));
        lStrRequest.append("&");

        //Add Ids
        List lList = lRequest.getIdentifier();
        // A null or empty identifier list aborts with an exception. Otherwise the ids are joined
        // by commas; for example, a, b and c give Id=a,b,c&.
        if (lList != null && lList.size() != 0) {
            lStrRequest.append("Id=");
            for (Iterator lIterator = lList.iterator(); lIterator.hasNext();) {
                lStrRequest.append(lIterator.next());
                if (lIterator.hasNext()) {
                    lStrRequest.append(",");
                }

            }
            lStrRequest.append("&");
        } else {
            throw new Exception("One or more id elements are missing. Unable to build the request");
        }

        if (lRequest.getElementSetName() != null) {
            lStrRequest.append("ElementSetName=");
            lStrRequest.append(lRequest.getElementSetName());
            lStrRequest.append("&");
        }

        // OutputSchema is written last without a trailing ampersand. When it is null, the string
        // ends with the ampersand left by the previous pair.
        if (lRequest.getOutputSchema() != null) {
            lStrRequest.append("OutputSchema=");
            lStrRequest.append(lRequest.getOutputSchema());
        }

        return lStrRequest.toString();
    }
}
