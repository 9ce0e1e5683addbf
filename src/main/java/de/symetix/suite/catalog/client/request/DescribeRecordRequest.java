/*
 * Holds DescribeRecord's parameters for the builders. Output format and schema language stay null
 * until their setters run. Type names are added in place to the single list getTypeNames returns,
 * so changes the caller makes to that list are the request's type names.
 */
package de.symetix.suite.catalog.client.request;

import java.util.ArrayList;
import java.util.List;

/**
 * DescribeRecord; callers add type names to the list getTypeNames returns.
 */
public class DescribeRecordRequest extends AbstractRequest {

    private String mOutputFormat;
    private String mSchemaLanguage;
    private List mTypeNames = new ArrayList();

    public DescribeRecordRequest() {
        super("DescribeRecord");
    }

    public String getOutputFormat() {
        return mOutputFormat;
    }

    public void setOutputFormat(String pOutputFormat) {
        mOutputFormat = pOutputFormat;
    }

    public String getSchemaLanguage() {
        return mSchemaLanguage;
    }

    public void setSchemaLanguage(String pSchemaLanguage) {
        mSchemaLanguage = pSchemaLanguage;
    }

    public List getTypeNames() {
        return mTypeNames;
    }
}
