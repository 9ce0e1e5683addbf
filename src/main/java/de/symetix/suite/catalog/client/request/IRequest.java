package de.symetix.suite.catalog.client.request;

/**
 * A CSW request as the builders read it.
 */
public interface IRequest {
    public String getService();

    public String getVersion();

    public String getRequestName();
}
