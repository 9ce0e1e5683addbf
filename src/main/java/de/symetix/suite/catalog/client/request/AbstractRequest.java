package de.symetix.suite.catalog.client.request;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the parts every CSW 2.0.2 request shares. Callers add their namespaces to the map that
 * getNamespaces returns.
 */
public abstract class AbstractRequest implements IXmlRequest {

    private String mRequestName;
    private Map<String, String> mNamespaces = new HashMap<String, String>();

    protected AbstractRequest(String pRequestName) {
        mRequestName = pRequestName;
    }

    public String getService() {
        return "CSW";
    }

    public String getVersion() {
        return "2.0.2";
    }

    public String getRequestName() {
        return mRequestName;
    }

    public Map<String, String> getNamespaces() {
        return mNamespaces;
    }
}
