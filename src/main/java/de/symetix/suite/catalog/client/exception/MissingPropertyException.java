package de.symetix.suite.catalog.client.exception;

/**
 * A request lacks a property that its builder needs.
 */
public class MissingPropertyException extends ApplicationException {
  public MissingPropertyException(String msg) {
    super(msg);
  }
}
