/*
 * Lets callers read and replace the DOM document a facade queries.
 */
package de.symetix.suite.catalog.client.facades;

import org.w3c.dom.Document;

public interface IFacade {

    Document getDocument();

    void setDocument(Document pDoc);

}
