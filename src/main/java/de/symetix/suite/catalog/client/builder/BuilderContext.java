/*
 * Resolves the single prefix api to the catalog API namespace for the XPath lookups over the
 * builder configuration, and maps any other prefix to an empty string.
 */
package de.symetix.suite.catalog.client.builder;

import java.util.Iterator;

import javax.xml.namespace.NamespaceContext;

public class BuilderContext implements NamespaceContext {

    @Override
    public String getNamespaceURI(String prefix) {
        // Used when BuilderFactory's expressions resolve their api: steps.
        if (prefix.equals("api")) {
            return "http://www.symetix.de/suite/catalog/catapi";
        }
        return "";
    }

    @Override
    public String getPrefix(String namespace) {
        if (namespace.equals("http://www.symetix.de/suite/catalog/catapi")) {
            return "api";
        }
        return null;
    }

    @Override
    public Iterator getPrefixes(String namespace) {
        return null;
    }
}
