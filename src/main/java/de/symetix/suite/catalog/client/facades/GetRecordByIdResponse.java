/*
 * Copies each child element of the root into its own Document.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.List;

import org.w3c.dom.Document;

public class GetRecordByIdResponse extends AbstractFacade {
    /**
     * Basic-Ctor.
     */
    public GetRecordByIdResponse() {
        super(null);
    }

    public GetRecordByIdResponse(Document pDoc) {
        super(pDoc);
    }

    /**
     * Liefert eine Liste von {@link Document}-Objekten.
     */
    public List getRecords() {
        // The absolute path matches only when the root element is csw:GetRecordByIdResponse; any
        // other root gives an empty list.
        return getNodesAsDocuments("/csw:GetRecordByIdResponse/*");
    }
}
