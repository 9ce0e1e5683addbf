package de.symetix.suite.catalog.client.exception;

/**
 * A document could not be built, parsed or written.
 */
public class XMLException extends SystemException {
  public XMLException(String msg) {
    super(msg);
  }

  public XMLException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
