package de.symetix.suite.catalog.client.request;

import java.util.ArrayList;
import java.util.List;

/**
 * GetDomain; both lists are never null, callers add names to them.
 */
public class GetDomainRequest extends AbstractRequest {

    private List<String> mParameterNames = new ArrayList<String>();
    private List<String> mPropertyNames = new ArrayList<String>();

    public GetDomainRequest() {
        super("GetDomain");
    }

    public List<String> getParameterNames() {
        return mParameterNames;
    }

    public List<String> getPropertyNames() {
        return mPropertyNames;
    }
}
