package de.symetix.suite.catalog.client.exception;

/**
 * The service answered with an error or broke the protocol.
 */
public class InvokerException extends SystemException {
  public InvokerException(String msg) {
    super(msg);
  }

  public InvokerException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
