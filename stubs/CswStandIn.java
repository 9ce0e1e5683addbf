/*
 * Stand-in for a CSW 2.0.2 catalogue server, which can't be had here. It serves the library's
 * tests and the README's example, and answers only what the library sends: GetCapabilities,
 * DescribeRecord, GetDomain and GetRecordById, as a KVP query string over HTTP GET, as an XML
 * body over HTTP POST or inside a SOAP 1.2 envelope, from the records in stubs/records.xml.
 *
 * Start it from the project's root: java stubs/CswStandIn.java [port]   (port 8080 by default)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class CswStandIn {

    private static final String CSW = "http://www.opengis.net/cat/csw/2.0.2";
    private static final String OWS = "http://www.opengis.net/ows";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String XSD = "http://www.w3.org/2001/XMLSchema";
    private static final String XLINK = "http://www.w3.org/1999/xlink";
    private static final String SOAP12 = "http://www.w3.org/2003/05/soap-envelope";

    private static final List<String> sOperations = Arrays.asList("GetCapabilities", "DescribeRecord", "GetDomain", "GetRecordById");
    /** The operations the library sends as a KVP query string. */
    private static final List<String> sKvpOperations = Arrays.asList("GetCapabilities", "GetRecordById");

    private final List<Element> mRecords = new ArrayList<Element>();
    private final HttpServer mServer;

    /**
     * Loads the records and starts listening on 127.0.0.1 at /csw; port 0 takes a free one.
     */
    public CswStandIn(int pPort, String pRecordsFile) throws Exception {
        InputStream lIn = new FileInputStream(pRecordsFile);
        try {
            NodeList lRecords = parse(lIn).getElementsByTagNameNS(CSW, "Record");
            for (int i = 0; i < lRecords.getLength(); i++) {
                mRecords.add((Element) lRecords.item(i));
            }
        } finally {
            lIn.close();
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), pPort), 0);
        mServer.createContext("/csw", this::handle);
        mServer.start();
    }

    public static void main(String[] pArgs) throws Exception {
        CswStandIn lServer = new CswStandIn(pArgs.length > 0 ? Integer.parseInt(pArgs[0]) : 8080, "stubs/records.xml");
        System.out.println("CSW stand-in listening at http://localhost:" + lServer.getPort() + "/csw");
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange pExchange) throws IOException {
        String lContentType = pExchange.getRequestHeaders().getFirst("Content-Type");
        boolean lSoap = lContentType != null && lContentType.startsWith("application/soap+xml");
        int lStatus = 200;
        Document lAnswer;
        try {
            Map<String, List<String>> lParams;
            if ("GET".equals(pExchange.getRequestMethod())) {
                lParams = fromKvp(pExchange.getRequestURI().getRawQuery());
            } else {
                Element lRequest = parse(pExchange.getRequestBody()).getDocumentElement();
                if (lSoap) {
                    lRequest = firstChild(firstChild(lRequest));
                }
                lParams = fromXml(lRequest);
            }
            String lEndpoint = "http://" + pExchange.getRequestHeaders().getFirst("Host") + "/csw";
            lAnswer = answer(lParams, lEndpoint);
        } catch (Exception e) {
            lStatus = 400;
            lAnswer = exceptionReport(e.toString());
        }
        if (lSoap) {
            Document lEnvelope = newDocument();
            Element lBody = add(add(lEnvelope, SOAP12, "soap:Envelope", null), SOAP12, "soap:Body", null);
            lBody.appendChild(lEnvelope.importNode(lAnswer.getDocumentElement(), true));
            lAnswer = lEnvelope;
        }
        byte[] lBytes = serialize(lAnswer);
        pExchange.getResponseHeaders().set("Content-Type", (lSoap ? "application/soap+xml" : "application/xml") + "; charset=UTF-8");
        pExchange.sendResponseHeaders(lStatus, lBytes.length);
        OutputStream lOut = pExchange.getResponseBody();
        lOut.write(lBytes);
        lOut.close();
    }

    /**
     * KVP names are case-insensitive; a list value is split at its commas.
     */
    private static Map<String, List<String>> fromKvp(String pQuery) throws Exception {
        Map<String, List<String>> lParams = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        if (pQuery == null) {
            throw new IllegalArgumentException("No request given");
        }
        for (String lPair : pQuery.split("&")) {
            int lEquals = lPair.indexOf('=');
            for (String lValue : lPair.substring(lEquals + 1).split(",")) {
                put(lParams, URLDecoder.decode(lPair.substring(0, Math.max(lEquals, 0)), "UTF-8"), URLDecoder.decode(lValue, "UTF-8"));
            }
        }
        return lParams;
    }

    /**
     * Reads an XML request into the same names as its KVP form: the root's name is "Request", its
     * attributes (namespace declarations among them) keep their names, and each leaf element's
     * text is listed under its own name, or under its parent's where that is a list such as
     * ows:Sections.
     */
    private static Map<String, List<String>> fromXml(Element pRequest) {
        Map<String, List<String>> lParams = new TreeMap<String, List<String>>(String.CASE_INSENSITIVE_ORDER);
        put(lParams, "Request", pRequest.getLocalName());
        NamedNodeMap lAttributes = pRequest.getAttributes();
        for (int i = 0; i < lAttributes.getLength(); i++) {
            put(lParams, lAttributes.item(i).getNodeName(), lAttributes.item(i).getNodeValue());
        }
        NodeList lElements = pRequest.getElementsByTagName("*");
        for (int i = 0; i < lElements.getLength(); i++) {
            Element lElement = (Element) lElements.item(i);
            if (lElement.getElementsByTagName("*").getLength() == 0) {
                Node lParent = lElement.getParentNode();
                put(lParams, (lParent == pRequest ? lElement : lParent).getLocalName(), lElement.getTextContent().trim());
            }
        }
        return lParams;
    }

    private Document answer(Map<String, List<String>> pParams, String pEndpoint) {
        if (!"CSW".equals(first(pParams, "Service"))) {
            throw new IllegalArgumentException("Service must be CSW");
        }
        String lRequest = first(pParams, "Request");
        if ("GetCapabilities".equals(lRequest)) {
            // Only Sections is read; AcceptVersions, AcceptFormats and UpdateSequence are ignored.
            // A server following OWS Common instead answers VersionNegotiationFailed when it
            // supports none of the accepted versions.
            return capabilities(values(pParams, "Sections"), pEndpoint);
        }
        if (!"2.0.2".equals(first(pParams, "Version"))) {
            throw new IllegalArgumentException("Version must be 2.0.2");
        }
        if ("DescribeRecord".equals(lRequest)) {
            return describeRecord(pParams);
        }
        if ("GetDomain".equals(lRequest)) {
            return domain(pParams);
        }
        if ("GetRecordById".equals(lRequest)) {
            // ElementSetName and OutputSchema are ignored, and each record is returned whole. A
            // CSW 2.0.2 server returns the brief, summary or full view asked for, with summary as
            // the default.
            return recordsById(values(pParams, "Id"));
        }
        throw new IllegalArgumentException("Operation not supported: " + lRequest);
    }

    /**
     * All sections this stand-in has, or only the requested ones.
     */
    private Document capabilities(List<String> pSections, String pEndpoint) {
        Document lDoc = newDocument();
        Element lRoot = add(lDoc, CSW, "csw:Capabilities", null);
        lRoot.setAttribute("version", "2.0.2");
        if (pSections.isEmpty() || pSections.contains("ServiceIdentification")) {
            Element lIdentification = add(lRoot, OWS, "ows:ServiceIdentification", null);
            add(lIdentification, OWS, "ows:Title", "CSW stand-in with " + mRecords.size() + " records");
            add(lIdentification, OWS, "ows:ServiceType", "CSW");
            add(lIdentification, OWS, "ows:ServiceTypeVersion", "2.0.2");
        }
        if (pSections.isEmpty() || pSections.contains("OperationsMetadata")) {
            Element lMetadata = add(lRoot, OWS, "ows:OperationsMetadata", null);
            for (String lName : sOperations) {
                Element lOperation = add(lMetadata, OWS, "ows:Operation", null);
                lOperation.setAttribute("name", lName);
                Element lHttp = add(add(lOperation, OWS, "ows:DCP", null), OWS, "ows:HTTP", null);
                if (sKvpOperations.contains(lName)) {
                    add(lHttp, OWS, "ows:Get", null).setAttributeNS(XLINK, "xlink:href", pEndpoint);
                }
                add(lHttp, OWS, "ows:Post", null).setAttributeNS(XLINK, "xlink:href", pEndpoint);
            }
        }
        return lDoc;
    }

    /**
     * One schema component per type name, its namespace resolved from the request's declarations.
     */
    private Document describeRecord(Map<String, List<String>> pParams) {
        Document lDoc = newDocument();
        Element lRoot = add(lDoc, CSW, "csw:DescribeRecordResponse", null);
        String lLanguage = first(pParams, "schemaLanguage");
        for (String lTypeName : values(pParams, "TypeName")) {
            int lColon = lTypeName.indexOf(':');
            String lNamespace = first(pParams, "xmlns:" + lTypeName.substring(0, Math.max(lColon, 0)));
            if (lNamespace == null) {
                throw new IllegalArgumentException("Type name without a declared prefix: " + lTypeName);
            }
            Element lComponent = add(lRoot, CSW, "csw:SchemaComponent", null);
            lComponent.setAttribute("targetNamespace", lNamespace);
            lComponent.setAttribute("schemaLanguage", lLanguage != null ? lLanguage : "http://www.w3.org/XML/Schema");
            Element lSchema = add(lComponent, XSD, "xsd:schema", null);
            lSchema.setAttribute("targetNamespace", lNamespace);
            // Each schema holds one empty xsd:element named after the type, whereas a CSW 2.0.2
            // server returns the type's actual schema.
            add(lSchema, XSD, "xsd:element", null).setAttribute("name", lTypeName.substring(lColon + 1));
        }
        return lDoc;
    }

    /**
     * The distinct values of the records' elements named by each parameter or property name
     * (the part after its last ':' or '.').
     */
    private Document domain(Map<String, List<String>> pParams) {
        Document lDoc = newDocument();
        Element lRoot = add(lDoc, CSW, "csw:GetDomainResponse", null);
        for (String lKind : Arrays.asList("ParameterName", "PropertyName")) {
            for (String lName : values(pParams, lKind)) {
                Element lDomain = add(lRoot, CSW, "csw:DomainValues", null);
                lDomain.setAttribute("type", "xsd:string");
                add(lDomain, CSW, "csw:" + lKind, lName);
                // A ParameterName such as GetRecords.outputFormat is answered from record elements
                // named after its last part. A CSW 2.0.2 server answers it with the values that
                // operation parameter accepts.
                String lLocalName = lName.substring(Math.max(lName.lastIndexOf(':'), lName.lastIndexOf('.')) + 1);
                Set<String> lValues = new TreeSet<String>();
                for (Element lRecord : mRecords) {
                    NodeList lFields = lRecord.getElementsByTagNameNS("*", lLocalName);
                    for (int i = 0; i < lFields.getLength(); i++) {
                        lValues.add(lFields.item(i).getTextContent().trim());
                    }
                }
                Element lList = add(lDomain, CSW, "csw:ListOfValues", null);
                for (String lValue : lValues) {
                    add(lList, CSW, "csw:Value", lValue);
                }
            }
        }
        return lDoc;
    }

    private Document recordsById(List<String> pIds) {
        if (pIds.isEmpty()) {
            throw new IllegalArgumentException("Id is missing");
        }
        Document lDoc = newDocument();
        Element lRoot = add(lDoc, CSW, "csw:GetRecordByIdResponse", null);
        for (Element lRecord : mRecords) {
            if (pIds.contains(lRecord.getElementsByTagNameNS(DC, "identifier").item(0).getTextContent().trim())) {
                lRoot.appendChild(lDoc.importNode(lRecord, true));
            }
        }
        return lDoc;
    }

    private static Document exceptionReport(String pText) {
        Document lDoc = newDocument();
        Element lReport = add(lDoc, OWS, "ows:ExceptionReport", null);
        lReport.setAttribute("version", "1.0.0");
        Element lException = add(lReport, OWS, "ows:Exception", null);
        // Every failure gets NoApplicableCode and status 400. OWS Common defines codes such as
        // MissingParameterValue, InvalidParameterValue and OperationNotSupported for such cases.
        lException.setAttribute("exceptionCode", "NoApplicableCode");
        add(lException, OWS, "ows:ExceptionText", pText);
        return lDoc;
    }

    private static void put(Map<String, List<String>> pParams, String pName, String pValue) {
        if (!pParams.containsKey(pName)) {
            pParams.put(pName, new ArrayList<String>());
        }
        pParams.get(pName).add(pValue);
    }

    private static List<String> values(Map<String, List<String>> pParams, String pName) {
        List<String> lValues = pParams.get(pName);
        return lValues != null ? lValues : Collections.<String>emptyList();
    }

    private static String first(Map<String, List<String>> pParams, String pName) {
        List<String> lValues = values(pParams, pName);
        return lValues.isEmpty() ? null : lValues.get(0);
    }

    private static Element firstChild(Element pParent) {
        for (Node lNode = pParent.getFirstChild(); lNode != null; lNode = lNode.getNextSibling()) {
            if (lNode instanceof Element) {
                return (Element) lNode;
            }
        }
        throw new IllegalArgumentException("Empty element " + pParent.getNodeName());
    }

    private static Element add(Node pParent, String pNamespace, String pName, String pText) {
        Document lDoc = pParent instanceof Document ? (Document) pParent : pParent.getOwnerDocument();
        Element lElement = lDoc.createElementNS(pNamespace, pName);
        if (pText != null) {
            lElement.setTextContent(pText);
        }
        pParent.appendChild(lElement);
        return lElement;
    }

    private static Document newDocument() {
        try {
            return builderFactory().newDocumentBuilder().newDocument();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Document parse(InputStream pIn) throws Exception {
        return builderFactory().newDocumentBuilder().parse(pIn);
    }

    private static DocumentBuilderFactory builderFactory() {
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        return lFactory;
    }

    private static byte[] serialize(Document pDoc) {
        ByteArrayOutputStream lOut = new ByteArrayOutputStream();
        try {
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(pDoc), new StreamResult(lOut));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return lOut.toByteArray();
    }
}
