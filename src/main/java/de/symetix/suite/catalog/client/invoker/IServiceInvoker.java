/*
 * Contract shared by the GET, POST and SOAP invokers: initialize binds an endpoint, and invoke
 * sends a request and passes the parsed reply to a facade.
 */
package de.symetix.suite.catalog.client.invoker;

import de.symetix.suite.catalog.client.exception.SystemException;
import de.symetix.suite.catalog.client.facades.IFacade;
import de.symetix.suite.catalog.client.request.IRequest;

public interface IServiceInvoker {
    public void initialize(String pEndpoint);

    public void invoke(IRequest pRequest, IFacade pFacade)
            throws SystemException;
    public void setTimeout(int milliSeconds);
    public int getTimeout();
}
