/*
 * Runs the three transports one after another against one endpoint. An HTTP GET invoker fetches
 * the capabilities and prints the name attribute of each ows:Operation. An HTTP POST invoker
 * fetches the records whose ids follow the endpoint argument and prints each record's first
 * dc:title. A SOAP invoker fetches the values of dc:subject. Each invoker is created, given the
 * endpoint through initialize, then handed a request and an empty response object that invoke
 * fills; each response is read only after invoke returns.
 */
package de.symetix.suite.catalog.client.example;

import de.symetix.suite.catalog.client.facades.GetCapabilitiesResponse;
import de.symetix.suite.catalog.client.facades.GetDomainResponse;
import de.symetix.suite.catalog.client.facades.GetRecordByIdResponse;
import de.symetix.suite.catalog.client.invoker.HttpGetInvoker;
import de.symetix.suite.catalog.client.invoker.HttpPostInvoker;
import de.symetix.suite.catalog.client.invoker.HttpSoapInvoker;
import de.symetix.suite.catalog.client.invoker.IServiceInvoker;
import de.symetix.suite.catalog.client.request.GetCapabilitiesRequest;
import de.symetix.suite.catalog.client.request.GetDomainRequest;
import de.symetix.suite.catalog.client.request.GetRecordByIdRequest;
import de.symetix.suite.catalog.client.util.Defaults;

import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * A caller's part: GetCapabilities over HTTP GET, GetRecordById over HTTP POST and GetDomain over
 * SOAP 1.2. Arguments: the endpoint, then one or more record ids.
 */
public class CatalogClientExample {

    public static void main(String[] pArgs) throws Exception {
        // The endpoint is the first argument; with no arguments this line throws
        // ArrayIndexOutOfBoundsException before any call is made.
        String lEndpoint = pArgs[0];

        IServiceInvoker lGetInvoker = new HttpGetInvoker();
        lGetInvoker.initialize(lEndpoint);
        GetCapabilitiesResponse lCapabilities = new GetCapabilitiesResponse();
        lGetInvoker.invoke(new GetCapabilitiesRequest(), lCapabilities);
        NodeList lOperations = lCapabilities.getDocument().getElementsByTagNameNS(Defaults.NAMESPACE_OWS, "Operation");
        System.out.print("Operations:");
        for (int i = 0; i < lOperations.getLength(); i++) {
            System.out.print(" " + ((Element) lOperations.item(i)).getAttribute("name"));
        }
        System.out.println();

        GetRecordByIdRequest lRecordRequest = new GetRecordByIdRequest();
        // Ids start at index 1 because index 0 is the endpoint; with only the endpoint given, the
        // identifier list stays empty.
        for (int i = 1; i < pArgs.length; i++) {
            lRecordRequest.getIdentifier().add(pArgs[i]);
        }
        lRecordRequest.setElementSetName(Defaults.ELEMENTSETNAME_FULL);
        IServiceInvoker lPostInvoker = new HttpPostInvoker();
        lPostInvoker.initialize(lEndpoint);
        GetRecordByIdResponse lRecords = new GetRecordByIdResponse();
        lPostInvoker.invoke(lRecordRequest, lRecords);
        List lList = lRecords.getRecords();
        System.out.println("Records: " + lList.size());
        for (Object lRecord : lList) {
            // item(0) takes the first dc:title only; for a record without one, item(0) returns
            // null and getTextContent throws NullPointerException.
            System.out.println("  " + ((Document) lRecord).getElementsByTagNameNS(Defaults.NAMESPACE_DC, "title").item(0).getTextContent());
        }

        GetDomainRequest lDomainRequest = new GetDomainRequest();
        lDomainRequest.getPropertyNames().add("dc:subject");
        IServiceInvoker lSoapInvoker = new HttpSoapInvoker();
        lSoapInvoker.initialize(lEndpoint);
        GetDomainResponse lDomain = new GetDomainResponse();
        lSoapInvoker.invoke(lDomainRequest, lDomain);
        System.out.println("Values of " + lDomain.getPropertyName() + ": " + lDomain.getListOfValues());
    }
}
