package de.symetix.suite.catalog.client.exception;

/**
 * Base of the exceptions raised by the transport, the configuration or the XML handling.
 */
public class SystemException extends Exception {
  public SystemException() {
    super();
  }

  public SystemException(String msg) {
    super(msg);
  }

  public SystemException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
