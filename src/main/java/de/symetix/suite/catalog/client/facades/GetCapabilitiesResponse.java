/*
 * Adds nothing to AbstractFacade but constructors; the no-argument one leaves the document null
 * until setDocument is called.
 */
package de.symetix.suite.catalog.client.facades;

import org.w3c.dom.Document;

public class GetCapabilitiesResponse extends AbstractFacade {
    /**
     * Basic-Ctor.
     */
    public GetCapabilitiesResponse() {
        super(null);
    }

    public GetCapabilitiesResponse(Document pDoc) {
        super(pDoc);
    }
}
