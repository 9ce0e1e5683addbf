package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.IRequest;

/**
 * Turns a request into its KVP query string, without a leading "?".
 */
public interface IKvpRequestBuilder {
    public String buildAsKvp(IRequest pRequest) throws Exception;
}
