/*
 * Checks the response facades for GetRecords, Transaction and Harvest, using small documents
 * parsed with a namespace-aware parser. Each facade is built from a Document, or given another one
 * through setDocument, and its getters read attributes and child elements from it. The tests also
 * fix what the getters return when an attribute or element is absent.
 */
package de.symetix.suite.catalog.client.facades;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * The answers no request of this library asks for, read from small documents.
 */
public class ResponseFacadesTest {

    /**
     * The csw and dc prefix declarations, spliced into each root element so that every snippet
     * parses with the namespaces the facades look up.
     */
    private static final String NS = " xmlns:csw='http://www.opengis.net/cat/csw/2.0.2' xmlns:dc='http://purl.org/dc/elements/1.1/'";

    /**
     * A transaction answer with inserted and updated counts but no totalDeleted; the harvest test
     * reuses it as the child of csw:HarvestResponse.
     */
    private static final String TRANSACTION = "<csw:TransactionResponse" + NS + ">"
            + "<csw:TransactionSummary requestId='r1'><csw:totalInserted>2</csw:totalInserted>"
            + "<csw:totalUpdated>1</csw:totalUpdated></csw:TransactionSummary>"
            + "<csw:InsertResult handleRef='h1'><csw:BriefRecord><dc:identifier>a</dc:identifier></csw:BriefRecord>"
            + "<csw:BriefRecord><dc:identifier>b</dc:identifier></csw:BriefRecord></csw:InsertResult>"
            + "</csw:TransactionResponse>";

    @Test
    public void getRecordsResponse() throws Exception {
        GetRecordsResponse lResponse = new GetRecordsResponse(parse("<csw:GetRecordsResponse" + NS + ">"
                + "<csw:SearchResults numberOfRecordsMatched='12' numberOfRecordsReturned='2' elementSet='brief'"
                + " recordSchema='http://www.opengis.net/cat/csw/2.0.2' expires='2026-12-31T00:00:00Z'>"
                + "<csw:BriefRecord><dc:identifier>a</dc:identifier></csw:BriefRecord>"
                + "<csw:BriefRecord><dc:identifier>b</dc:identifier></csw:BriefRecord>"
                + "</csw:SearchResults></csw:GetRecordsResponse>"));
        assertEquals(12, lResponse.getNumberOfRecordsMatched());
        assertEquals(2, lResponse.getNumberOfRecordsReturned());
        assertEquals("brief", lResponse.getElementSet());
        assertEquals("http://www.opengis.net/cat/csw/2.0.2", lResponse.getRecordSchema());
        assertEquals("2026-12-31T00:00:00Z", lResponse.getExpires());
        assertNull(lResponse.getResultSetId());
        List lRecords = lResponse.getRecords();
        assertEquals(2, lRecords.size());
        // getRecords gives one Document per record in document order; the second record's text
        // content is just its identifier.
        assertEquals("b", ((Document) lRecords.get(1)).getDocumentElement().getTextContent());

        // setDocument replaces the document on the same facade. With an empty SearchResults, the
        // counts read as -1 rather than 0, and the record list is empty, not null.
        lResponse.setDocument(parse("<csw:GetRecordsResponse" + NS + "><csw:SearchResults/></csw:GetRecordsResponse>"));
        assertEquals(-1, lResponse.getNumberOfRecordsMatched());
        assertEquals(-1, lResponse.getNumberOfRecordsReturned());
        assertEquals(0, lResponse.getRecords().size());
    }

    @Test
    public void transactionResponse() throws Exception {
        TransactionResponse lResponse = new TransactionResponse(parse(TRANSACTION));
        assertEquals(Arrays.asList("a", "b"), lResponse.getIdentifiers());
        assertEquals(2, lResponse.getTotalInserted());
        assertEquals(1, lResponse.getTotalUpdated());
        // totalDeleted is absent from TRANSACTION and reads as 0, unlike the -1 the GetRecords
        // counts give for absent attributes.
        assertEquals(0, lResponse.getTotalDeleted());
        assertEquals("r1", lResponse.getRequestId());
        assertEquals("h1", lResponse.getHandleRef());
    }

    @Test
    public void harvestResponse() throws Exception {
        TransactionResponse lTransaction = new HarvestResponse(parse("<csw:HarvestResponse" + NS + ">" + TRANSACTION
                + "</csw:HarvestResponse>")).getTransactionResponse();
        // The nested answer gets its own Document, whose root keeps the csw prefix from the
        // source.
        assertEquals("csw:TransactionResponse", lTransaction.getDocument().getDocumentElement().getNodeName());
        assertEquals(2, lTransaction.getTotalInserted());
        // A HarvestResponse without a nested transaction gives null rather than an empty facade.
        assertNull(new HarvestResponse(parse("<csw:HarvestResponse" + NS + "/>")).getTransactionResponse());
    }

    private Document parse(String pXml) throws Exception {
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        return lFactory.newDocumentBuilder().parse(new InputSource(new StringReader(pXml)));
    }
}
