package de.symetix.suite.catalog.client.exception;

/**
 * No parser or transformer could be configured.
 */
public class ConfigurationException extends SystemException {
  public ConfigurationException(String msg, Throwable cause) {
    super(msg, cause);
  }
}
