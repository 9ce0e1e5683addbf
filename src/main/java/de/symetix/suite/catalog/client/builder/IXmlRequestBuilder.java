package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.IRequest;

import org.w3c.dom.Document;

/**
 * Turns a request into its XML document.
 */
public interface IXmlRequestBuilder {
    public Document buildAsDocument(IRequest pRequest) throws Exception;
}
