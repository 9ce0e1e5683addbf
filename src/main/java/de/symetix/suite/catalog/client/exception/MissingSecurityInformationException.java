/*
 * Adds no state or behaviour of its own: each of the four constructors passes its arguments
 * unchanged to the matching ApplicationException constructor.
 */
package de.symetix.suite.catalog.client.exception;

public class MissingSecurityInformationException extends ApplicationException {
  public MissingSecurityInformationException() {
    super();
  }

  public MissingSecurityInformationException(String msg) {
    super(msg);
  }

  public MissingSecurityInformationException(Throwable cause) {
    super(cause);
  }

  public MissingSecurityInformationException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
