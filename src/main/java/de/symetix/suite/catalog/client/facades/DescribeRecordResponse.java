/*
 * Reads the schema attributes and the child elements of csw:SchemaComponent elements anywhere in
 * the document.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.List;

import org.w3c.dom.Document;

public class DescribeRecordResponse extends AbstractFacade {
    /**
     * Basic-Ctor.
     */
    public DescribeRecordResponse() {
        super(null);
    }

    public DescribeRecordResponse(Document pDoc) {
        super(pDoc);
    }

    /**
     * Converted to a string, the // node-set gives the attribute of the first SchemaComponent in
     * document order, or an empty string if none has it.
     */
    public String getParentSchema() {
        return evaluateAsString("//csw:SchemaComponent/@parentSchema");
    }

    public String getSchemaLanguage() {
        return evaluateAsString("//csw:SchemaComponent/@schemaLanguage");
    }

    public String getTargetNamespace() {
        return evaluateAsString("//csw:SchemaComponent/@targetNamespace");
    }

    /**
     * Liefert eine Liste von {@link Document}-Objekten.
     */
    public List getSchemaComponent() {
        return getNodesAsDocuments("//csw:SchemaComponent/*");
    }
}
