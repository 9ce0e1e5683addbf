package de.symetix.suite.catalog.client.exception;

/**
 * Base of the exceptions a caller can mend by changing its request.
 */
public class ApplicationException extends Exception {
  public ApplicationException() {
    super();
  }

  public ApplicationException(String msg) {
    super(msg);
  }

  public ApplicationException(Throwable cause) {
    super(cause);
  }

  public ApplicationException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
