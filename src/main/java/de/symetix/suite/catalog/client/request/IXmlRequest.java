package de.symetix.suite.catalog.client.request;

import java.util.Map;

/**
 * A request whose XML form declares extra namespaces on its root element.
 */
public interface IXmlRequest extends IRequest {
    /**
     * Prefix to namespace URI.
     */
    public Map<String, String> getNamespaces();
}
