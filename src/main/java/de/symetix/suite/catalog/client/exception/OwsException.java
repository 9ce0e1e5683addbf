/*
 * Both constructors, including the one that takes a DOM Document, delegate to the no-argument
 * SystemException constructor.
 */
package de.symetix.suite.catalog.client.exception;

import org.w3c.dom.Document;

/**
 * OWS-Exception.
 */
public class OwsException extends SystemException {

    /**
     * Basic-Ctor.
     */
    public OwsException() {
        super();
    }

    public OwsException(Document pDoc) {
        super();
    }

}
