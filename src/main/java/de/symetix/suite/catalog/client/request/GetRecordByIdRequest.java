/*
 * Holds GetRecordById's parameters: ids are added in place to the list getIdentifier returns, and
 * the element set name and output schema stay null until set. The tests expect both builders to
 * fail while the id list is empty, and the KVP builder to join two ids as Id=a,b.
 */
package de.symetix.suite.catalog.client.request;

import java.util.ArrayList;
import java.util.List;

/**
 * GetRecordById; callers add the record ids to the list getIdentifier returns.
 */
public class GetRecordByIdRequest extends AbstractRequest {

    private List mIdentifier = new ArrayList();
    private String mElementSetName;
    private String mOutputSchema;

    public GetRecordByIdRequest() {
        super("GetRecordById");
    }

    public List getIdentifier() {
        return mIdentifier;
    }

    public String getElementSetName() {
        return mElementSetName;
    }

    public void setElementSetName(String pElementSetName) {
        mElementSetName = pElementSetName;
    }

    public String getOutputSchema() {
        return mOutputSchema;
    }

    public void setOutputSchema(String pOutputSchema) {
        mOutputSchema = pOutputSchema;
    }
}
