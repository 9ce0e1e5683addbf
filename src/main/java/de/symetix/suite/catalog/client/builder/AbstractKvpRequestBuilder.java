/*
 * Builds the shared start of a key-value request string, the Service, Version and Request pairs
 * joined by ampersands, which the subclasses extend with their own parameters.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.IRequest;

public abstract class AbstractKvpRequestBuilder implements IKvpRequestBuilder {

    /**
     * No trailing ampersand is added, so callers append one before their first own parameter.
     */
    protected String getBaseKvp(IRequest pRequest) {
        StringBuffer lRequest = new StringBuffer();
        lRequest.append("Service=");
        lRequest.append(pRequest.getService());
        lRequest.append("&");
        lRequest.append("Version=");
        lRequest.append(pRequest.getVersion());
        lRequest.append("&");
        lRequest.append("Request=");
        lRequest.append(pRequest.getRequestName());
        return lRequest.toString();
    }
}
