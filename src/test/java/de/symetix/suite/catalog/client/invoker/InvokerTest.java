/*
 * Runs the GET, POST and SOAP invokers end to end against a CswStandIn server, started once per
 * class on a free loopback port. It checks how transport and request failures surface, and how
 * ProxyManager reads the http.proxy* system properties. Tests change system properties only
 * through setProperty, which records the earlier value so that restoreProperties can put it back
 * after each test. The records file is opened relative to the working directory, so the tests must
 * run from the project root.
 */
package de.symetix.suite.catalog.client.invoker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import de.symetix.suite.catalog.client.exception.MissingPropertyException;
import de.symetix.suite.catalog.client.exception.SystemException;
import de.symetix.suite.catalog.client.facades.DescribeRecordResponse;
import de.symetix.suite.catalog.client.facades.GetCapabilitiesResponse;
import de.symetix.suite.catalog.client.facades.GetDomainResponse;
import de.symetix.suite.catalog.client.facades.GetRecordByIdResponse;
import de.symetix.suite.catalog.client.request.DescribeRecordRequest;
import de.symetix.suite.catalog.client.request.GetCapabilitiesRequest;
import de.symetix.suite.catalog.client.request.GetDomainRequest;
import de.symetix.suite.catalog.client.request.GetRecordByIdRequest;
import de.symetix.suite.catalog.client.util.Defaults;
import de.symetix.suite.catalog.client.util.ProxyManager;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

import stubs.CswStandIn;

/**
 * The invokers against the CSW stand-in of stubs/, started on a free loopback port.
 */
public class InvokerTest {

    private static CswStandIn sServer;
    private static String sEndpoint;

    /** The system properties a test set, with the values they had before. */
    private Map<String, String> mSavedProperties = new HashMap<String, String>();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the server pick a free port, so the endpoint is built from getPort and not
        // from a constant.
        sServer = new CswStandIn(0, "stubs/records.xml");
        sEndpoint = "http://localhost:" + sServer.getPort() + "/csw";
    }

    @AfterClass
    public static void stopServer() {
        sServer.stop();
    }

    @After
    public void restoreProperties() {
        for (Map.Entry<String, String> e : mSavedProperties.entrySet()) {
            // A null saved value means the property was unset before the test; System.setProperty
            // throws on a null value, so the property is cleared instead.
            if (e.getValue() == null) {
                System.clearProperty(e.getKey());
            } else {
                System.setProperty(e.getKey(), e.getValue());
            }
        }
    }

    @Test
    public void httpGet() throws Exception {
        IServiceInvoker lInvoker = new HttpGetInvoker();
        lInvoker.initialize(sEndpoint);
        GetCapabilitiesRequest lCapabilitiesRequest = new GetCapabilitiesRequest();
        lCapabilitiesRequest.getSections().add("OperationsMetadata");
        GetCapabilitiesResponse lCapabilities = new GetCapabilitiesResponse();
        // With only OperationsMetadata requested, the answer must hold the four ows:Operation
        // entries and no ServiceIdentification, which shows that the Sections parameter reached
        // the server.
        lInvoker.invoke(lCapabilitiesRequest, lCapabilities);
        Document lDoc = lCapabilities.getDocument();
        assertEquals("Capabilities", lDoc.getDocumentElement().getLocalName());
        assertEquals(4, lDoc.getElementsByTagNameNS(Defaults.NAMESPACE_OWS, "Operation").getLength());
        assertEquals(0, lDoc.getElementsByTagNameNS(Defaults.NAMESPACE_OWS, "ServiceIdentification").getLength());

        GetRecordByIdResponse lRecords = new GetRecordByIdResponse();
        // The same GET invoker is reused for a second request type; the expected titles are those
        // of the records with ids rivers and gauges.
        lInvoker.invoke(recordRequest(), lRecords);
        assertEquals(Arrays.asList("Rivers of Lower Saxony", "Water level gauges"), titles(lRecords.getRecords()));
    }

    @Test
    public void httpPost() throws Exception {
        IServiceInvoker lInvoker = new HttpPostInvoker();
        lInvoker.initialize(sEndpoint);
        // one invoker for all three requests: a stale body length would leave the server waiting
        lInvoker.setTimeout(5000);
        DescribeRecordRequest lDescribeRequest = new DescribeRecordRequest();
        // The gmd prefix must reach the server as a namespace declaration: the server resolves
        // each type name's prefix from the request's xmlns attributes and answers 400 without it.
        lDescribeRequest.getNamespaces().put("gmd", Defaults.NAMESPACE_GMD);
        lDescribeRequest.getTypeNames().add(Defaults.TYPENAME_CSW);
        lDescribeRequest.getTypeNames().add(Defaults.TYPENAME_GMD);
        DescribeRecordResponse lDescription = new DescribeRecordResponse();
        lInvoker.invoke(lDescribeRequest, lDescription);
        assertEquals(Defaults.NAMESPACE_CSW, lDescription.getTargetNamespace());
        assertEquals(Defaults.SCHEMALANGUAGE_XMLSCHEMA, lDescription.getSchemaLanguage());
        assertEquals(2, lDescription.getSchemaComponent().size());

        GetDomainRequest lDomainRequest = new GetDomainRequest();
        lDomainRequest.getPropertyNames().add("dc:type");
        GetDomainResponse lDomain = new GetDomainResponse();
        lInvoker.invoke(lDomainRequest, lDomain);
        assertEquals("dc:type", lDomain.getPropertyName());
        assertEquals(Arrays.asList("dataset", "service"), lDomain.getListOfValues());

        GetRecordByIdResponse lRecords = new GetRecordByIdResponse();
        lInvoker.invoke(recordRequest(), lRecords);
        assertEquals(Arrays.asList("Rivers of Lower Saxony", "Water level gauges"), titles(lRecords.getRecords()));
    }

    @Test
    public void soap() throws Exception {
        // The server treats a POST as SOAP only when its Content-Type starts with
        // application/soap+xml. This test therefore passes only if the invoker sets that header
        // and unwraps the envelope of the answer.
        IServiceInvoker lInvoker = new HttpSoapInvoker();
        lInvoker.initialize(sEndpoint);
        GetRecordByIdResponse lRecords = new GetRecordByIdResponse();
        lInvoker.invoke(recordRequest(), lRecords);
        assertEquals(Arrays.asList("Rivers of Lower Saxony", "Water level gauges"), titles(lRecords.getRecords()));
    }

    @Test
    public void failuresAreSystemExceptions() throws Exception {
        IServiceInvoker lInvoker = new HttpGetInvoker();
        // The server has only the /csw context, so this path draws a 404; the test requires the
        // status code to appear in the exception message.
        lInvoker.initialize("http://localhost:" + sServer.getPort() + "/missing");
        try {
            lInvoker.invoke(recordRequest(), new GetRecordByIdResponse());
            fail("A 404 answer was taken");
        } catch (SystemException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("404"));
        }

        // Binding port 0 and closing at once yields a port that was free a moment ago, so a
        // connection to it is normally refused; the IOException must arrive as the cause.
        ServerSocket lClosed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        lClosed.close();
        lInvoker.initialize("http://localhost:" + lClosed.getLocalPort() + "/csw");
        try {
            lInvoker.invoke(recordRequest(), new GetRecordByIdResponse());
            fail("A refused connection was taken");
        } catch (SystemException e) {
            assertTrue(e.getCause() instanceof IOException);
        }

        lInvoker = new HttpPostInvoker();
        lInvoker.initialize(sEndpoint);
        try {
            // This request fails before anything is sent; the invoker is expected to wrap the
            // builder's MissingPropertyException in a SystemException.
            lInvoker.invoke(new GetDomainRequest(), new GetDomainResponse());
            fail("GetDomain without names was sent");
        } catch (SystemException e) {
            assertTrue(e.getCause() instanceof MissingPropertyException);
        }
    }

    @Test
    public void proxyRules() throws Exception {
        setProperty("http.proxyHost", "proxy.example");
        setProperty("http.proxyPort", "3128");
        // Patterns are separated by |, and a leading * acts as a wildcard, so the first pattern
        // matches a whole domain and the second a single host.
        setProperty("http.nonProxyHosts", "*.intern|catalog.local");
        setProperty("http.proxyUser", null);
        ProxyManager lManager = new ProxyManager();
        URL lUrl = new URL("http://catalog.invalid/csw");
        ProxyHost lProxy = lManager.getProxyHost(lUrl);
        assertEquals("proxy.example", lProxy.getHostName());
        assertEquals(3128, lProxy.getPort());
        // The http.proxy* settings cover plain HTTP only, so an https URL gets no proxy. The test
        // also expects no proxy for localhost, although the nonProxyHosts value set above does not
        // list it.
        assertNull(lManager.getProxyHost(new URL("https://catalog.invalid/csw")));
        assertNull(lManager.getProxyHost(new URL("http://localhost/csw")));
        assertNull(lManager.getProxyHost(new URL("http://catalog.intern/csw")));
        assertNull(lManager.getProxyHost(new URL("http://catalog.local/csw")));

        // Without http.proxyUser no credentials are built; once user and password are set, the
        // manager returns UsernamePasswordCredentials that carry them.
        assertNull(lManager.getProxyCredentials(lUrl));
        setProperty("http.proxyUser", "reader");
        setProperty("http.proxyPassword", "secret");
        UsernamePasswordCredentials lCredentials = (UsernamePasswordCredentials) lManager.getProxyCredentials(lUrl);
        assertEquals("reader", lCredentials.getUserName());
        assertEquals("secret", lCredentials.getPassword());
    }

    @Test
    public void httpGetThroughProxy() throws Exception {
        // Pointing the proxy at the local server means a request for a .invalid host, which never
        // resolves, can succeed only through the proxy. nonProxyHosts is cleared so that no
        // exclusion applies.
        setProperty("http.proxyHost", "localhost");
        setProperty("http.proxyPort", String.valueOf(sServer.getPort()));
        setProperty("http.nonProxyHosts", null);
        IServiceInvoker lInvoker = new HttpGetInvoker();
        lInvoker.initialize("http://catalog.invalid/csw");
        GetRecordByIdResponse lRecords = new GetRecordByIdResponse();
        lInvoker.invoke(recordRequest(), lRecords);
        assertEquals(2, lRecords.getRecords().size());
    }

    private GetRecordByIdRequest recordRequest() {
        GetRecordByIdRequest lRequest = new GetRecordByIdRequest();
        lRequest.getIdentifier().add("rivers");
        lRequest.getIdentifier().add("gauges");
        return lRequest;
    }

    private List<String> titles(List pRecords) {
        String[] lTitles = new String[pRecords.size()];
        for (int i = 0; i < lTitles.length; i++) {
            lTitles[i] = ((Document) pRecords.get(i)).getElementsByTagNameNS(Defaults.NAMESPACE_DC, "title").item(0).getTextContent();
        }
        return Arrays.asList(lTitles);
    }

    private void setProperty(String pName, String pValue) {
        // Only the first call for a property saves its old value, so a second change in the same
        // test still restores the value from before the test.
        if (!mSavedProperties.containsKey(pName)) {
            mSavedProperties.put(pName, System.getProperty(pName));
        }
        if (pValue == null) {
            System.clearProperty(pName);
        } else {
            System.setProperty(pName, pValue);
        }
    }
}
