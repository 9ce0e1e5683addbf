/*
 * Checks the KVP strings and XML documents that BuilderFactory's builders make for each request
 * type. It also covers the failure when a required property is absent, and the null KVP builder
 * for DescribeRecord. The XML tests go through buildXml, which serializes the built DOM and parses
 * the text again with a namespace-aware parser, then reads values by XPath under the prefixes
 * CSWContext maps. A wrong namespace or an undeclared prefix therefore shows up as a parse error
 * or an empty XPath result, instead of passing on the in-memory DOM.
 */
package de.symetix.suite.catalog.client.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import de.symetix.suite.catalog.client.exception.MissingPropertyException;
import de.symetix.suite.catalog.client.facades.CSWContext;
import de.symetix.suite.catalog.client.request.DescribeRecordRequest;
import de.symetix.suite.catalog.client.request.GetCapabilitiesRequest;
import de.symetix.suite.catalog.client.request.GetDomainRequest;
import de.symetix.suite.catalog.client.request.GetRecordByIdRequest;
import de.symetix.suite.catalog.client.request.IRequest;
import de.symetix.suite.catalog.client.util.Defaults;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * Builds requests through the builders that BuilderFactory picks, as the invokers do.
 */
public class BuilderFactoryTest {

    /**
     * One field initializer serves all tests; JUnit 4 creates a new test object for each test
     * method, so no test sees another's factory state.
     */
    private BuilderFactory mFactory = new BuilderFactory();

    @Test
    public void getCapabilitiesAsKvp() throws Exception {
        GetCapabilitiesRequest lRequest = new GetCapabilitiesRequest();
        lRequest.getSections().add("ServiceIdentification");
        lRequest.getSections().add("OperationsMetadata");
        lRequest.getAcceptFormats().add(Defaults.OUTPUTFORMAT);
        lRequest.getAcceptVersions().add("2.0.2");
        lRequest.setUpdateSequence("7");
        // The expected string fixes the parameter order: Service, Version and Request come first,
        // then the request's own parameters. List values are joined with commas, and the slash in
        // application/xml is left unencoded.
        assertEquals("Service=CSW&Version=2.0.2&Request=GetCapabilities&Sections=ServiceIdentification,OperationsMetadata"
                + "&AcceptFormats=application/xml&AcceptVersions=2.0.2&UpdateSequence=7",
                mFactory.getKvpBuilder(lRequest).buildAsKvp(lRequest));
    }

    @Test
    public void getCapabilitiesAsXml() throws Exception {
        GetCapabilitiesRequest lRequest = new GetCapabilitiesRequest();
        lRequest.getSections().add("Contents");
        lRequest.getAcceptFormats().add(Defaults.OUTPUTFORMAT);
        lRequest.getAcceptVersions().add("2.0.2");
        lRequest.setUpdateSequence("7");
        Document lDoc = buildXml(lRequest);
        assertEquals("CSW", xpath(lDoc, "/csw:GetCapabilities/@service"));
        assertEquals("7", xpath(lDoc, "/csw:GetCapabilities/@updateSequence"));
        assertEquals("2.0.2", xpath(lDoc, "/csw:GetCapabilities/ows:AcceptVersions/ows:Version"));
        assertEquals("Contents", xpath(lDoc, "/csw:GetCapabilities/ows:Sections/ows:Section"));
        assertEquals(Defaults.OUTPUTFORMAT, xpath(lDoc, "/csw:GetCapabilities/ows:AcceptFormats/ows:OutputFormat"));
    }

    @Test
    public void describeRecordAsXml() throws Exception {
        DescribeRecordRequest lRequest = new DescribeRecordRequest();
        lRequest.getNamespaces().put("gmd", Defaults.NAMESPACE_GMD);
        lRequest.getTypeNames().add(Defaults.TYPENAME_CSW);
        lRequest.getTypeNames().add(Defaults.TYPENAME_GMD);
        lRequest.setOutputFormat(Defaults.OUTPUTFORMAT);
        lRequest.setSchemaLanguage(Defaults.SCHEMALANGUAGE_XMLSCHEMA);
        Document lDoc = buildXml(lRequest);
        assertEquals("2.0.2", xpath(lDoc, "/csw:DescribeRecord/@version"));
        assertEquals(Defaults.OUTPUTFORMAT, xpath(lDoc, "/csw:DescribeRecord/@outputFormat"));
        assertEquals(Defaults.SCHEMALANGUAGE_XMLSCHEMA, xpath(lDoc, "/csw:DescribeRecord/@schemaLanguage"));
        // count() yields a number, which evaluate returns as the string "2", so the comparison is
        // with text and not with an int.
        assertEquals("2", xpath(lDoc, "count(/csw:DescribeRecord/csw:TypeName)"));
        assertEquals(Defaults.TYPENAME_GMD, xpath(lDoc, "/csw:DescribeRecord/csw:TypeName[2]"));
        // The test expects the gmd prefix put into getNamespaces to be declared on the root
        // element after the round trip, not only on the elements that use it.
        assertEquals(Defaults.NAMESPACE_GMD, lDoc.getDocumentElement().lookupNamespaceURI("gmd"));
    }

    @Test
    public void getDomainAsXmlNeedsAName() throws Exception {
        GetDomainRequest lRequest = new GetDomainRequest();
        // An empty GetDomain must fail with MissingPropertyException specifically; any other
        // exception escapes this catch and fails the test.
        try {
            mFactory.getXmlBuilder(lRequest).buildAsDocument(lRequest);
            fail("GetDomain without names was built");
        } catch (MissingPropertyException e) {
            // expected
        }
        // With one parameter name and one property name given, each path below matches one
        // element, and the XPath string value is that element's text.
        lRequest.getParameterNames().add("GetRecords.outputFormat");
        lRequest.getPropertyNames().add("dc:type");
        Document lDoc = buildXml(lRequest);
        assertEquals("GetRecords.outputFormat", xpath(lDoc, "/csw:GetDomain/csw:ParameterName"));
        assertEquals("dc:type", xpath(lDoc, "/csw:GetDomain/csw:PropertyName"));
    }

    @Test
    public void getRecordByIdAsKvpAndXml() throws Exception {
        GetRecordByIdRequest lRequest = new GetRecordByIdRequest();
        lRequest.getIdentifier().add("a");
        lRequest.getIdentifier().add("b");
        lRequest.setElementSetName(Defaults.ELEMENTSETNAME_FULL);
        lRequest.setOutputSchema(Defaults.OUTPUTSCHEMA_CSW);
        assertEquals("Service=CSW&Version=2.0.2&Request=GetRecordById&Id=a,b&ElementSetName=full&OutputSchema="
                + Defaults.OUTPUTSCHEMA_CSW, mFactory.getKvpBuilder(lRequest).buildAsKvp(lRequest));

        Document lDoc = buildXml(lRequest);
        assertEquals(Defaults.OUTPUTSCHEMA_CSW, xpath(lDoc, "/csw:GetRecordById/@outputSchema"));
        // concat of Id[1] and Id[2] gives "ab" only if the two ids become two csw:Id elements in
        // list order.
        assertEquals("ab", xpath(lDoc, "concat(/csw:GetRecordById/csw:Id[1], /csw:GetRecordById/csw:Id[2])"));
        // following-sibling requires ElementSetName to come after the last Id, so the order of
        // elements in the document is part of what is checked.
        assertEquals("full", xpath(lDoc, "/csw:GetRecordById/csw:Id[2]/following-sibling::csw:ElementSetName"));
    }

    @Test
    public void getRecordByIdNeedsAnId() {
        GetRecordByIdRequest lRequest = new GetRecordByIdRequest();
        try {
            mFactory.getKvpBuilder(lRequest).buildAsKvp(lRequest);
            fail("GetRecordById without id was built as KVP");
        } catch (Exception e) {
            // expected
        }
        try {
            mFactory.getXmlBuilder(lRequest).buildAsDocument(lRequest);
            fail("GetRecordById without id was built as XML");
        } catch (Exception e) {
            // expected
        }
    }

    @Test
    public void unregisteredRequestGetsNoBuilder() {
        // DescribeRecord has no KVP builder, and getKvpBuilder is expected to return null for it
        // rather than throw.
        assertNull(mFactory.getKvpBuilder(new DescribeRecordRequest()));
    }

    /**
     * Builds the XML form and reads it back from its text, so undeclared prefixes fail here.
     */
    private Document buildXml(IRequest pRequest) throws Exception {
        StringWriter lWriter = new StringWriter();
        Document lDoc = mFactory.getXmlBuilder(pRequest).buildAsDocument(pRequest);
        // The identity transform writes the DOM as text; parsing that text again is what checks
        // that every prefix used is declared.
        TransformerFactory.newInstance().newTransformer().transform(new DOMSource(lDoc), new StreamResult(lWriter));
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        return lFactory.newDocumentBuilder().parse(new InputSource(new StringReader(lWriter.toString())));
    }

    private String xpath(Document pDoc, String pPath) throws Exception {
        XPath lXPath = XPathFactory.newInstance().newXPath();
        // evaluate returns the string value of the first matching node, or "" when nothing
        // matches, so a wrong path fails the equality check instead of throwing.
        lXPath.setNamespaceContext(new CSWContext());
        return lXPath.evaluate(pPath, pDoc);
    }
}
