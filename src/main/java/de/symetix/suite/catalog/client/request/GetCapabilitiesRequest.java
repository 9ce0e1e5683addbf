/*
 * Holds GetCapabilities' optional parameters. The three lists start empty and are filled in place
 * through the list each getter returns, and the update sequence stays null until set. The builder
 * test expects list order to be kept, as in Sections=ServiceIdentification,OperationsMetadata.
 */
package de.symetix.suite.catalog.client.request;

import java.util.ArrayList;
import java.util.List;

/**
 * GetCapabilities; callers add sections, formats and versions to the lists the getters return.
 */
public class GetCapabilitiesRequest extends AbstractRequest {

    private List mSections = new ArrayList();
    private List mAcceptFormats = new ArrayList();
    private List mAcceptVersions = new ArrayList();
    private String mUpdateSequence;

    public GetCapabilitiesRequest() {
        super("GetCapabilities");
    }

    public List getSections() {
        return mSections;
    }

    public List getAcceptFormats() {
        return mAcceptFormats;
    }

    public List getAcceptVersions() {
        return mAcceptVersions;
    }

    public String getUpdateSequence() {
        return mUpdateSequence;
    }

    public void setUpdateSequence(String pUpdateSequence) {
        mUpdateSequence = pUpdateSequence;
    }
}
