/*
 * Adds no state or behaviour of its own: each of the four constructors passes its arguments
 * unchanged to the matching ApplicationException constructor.
 */
package de.symetix.suite.catalog.client.exception;

public class UnknownPropertyValueException extends ApplicationException {
  public UnknownPropertyValueException() {
    super();
  }

  public UnknownPropertyValueException(String msg) {
    super(msg);
  }

  public UnknownPropertyValueException(Throwable cause) {
    super(cause);
  }

  public UnknownPropertyValueException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
