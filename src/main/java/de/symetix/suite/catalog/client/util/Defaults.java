/*
 * Constants for a catalog client speaking CSW 2.0.2: XML namespace URIs and prefixes, record type
 * names, and the fixed values used for result type, element set name, sort order, output schema
 * and format, filter version and schema language.
 */
package de.symetix.suite.catalog.client.util;

public class Defaults
{
    public final static String NAMESPACE_APISO       = "http://www.opengis.net/cat/csw/apiso/1.0";
    public final static String NAMESPACE_CSW         = "http://www.opengis.net/cat/csw/2.0.2";
    public final static String NAMESPACE_OWS         = "http://www.opengis.net/ows";
    public final static String NAMESPACE_OGC         = "http://www.opengis.net/ogc";
    public final static String NAMESPACE_DC          = "http://purl.org/dc/elements/1.1/";
    public final static String NAMESPACE_DCT         = "http://purl.org/dc/terms/";
    public final static String NAMESPACE_GMD         = "http://www.isotc211.org/2005/gmd";
    public final static String NAMESPACE_GCO         = "http://www.isotc211.org/2005/gco";
    public final static String NAMESPACE_GML         = "http://www.opengis.net/gml";
    public final static String NAMESPACE_SRV         = "http://www.isotc211.org/2005/srv";
    
    public final static String NSPREFIX_CSW         = "csw";
    public final static String NSPREFIX_DC          = "dc";

    public final static String TYPENAME_GMD          = "gmd:MD_Metadata";
    public final static String TYPENAME_CSW          = "csw:Record";
    
    /**
     * Allowed result type values; "hits" returns only counts, "results" returns records.
     */
    public final static String RESULTTYPE_HITS       = "hits";
    public final static String RESULTTYPE_VALIDATE   = "validate";
    public final static String RESULTTYPE_RESULTS    = "results";
    
    /**
     * Element set names, from least to most detailed record content.
     */
    public final static String ELEMENTSETNAME_BRIEF    = "brief";
    public final static String ELEMENTSETNAME_SUMMARY  = "summary";
    public final static String ELEMENTSETNAME_FULL     = "full";

    public final static String SORTORDER_ASC         = "ASC";
    public final static String SORTORDER_DESC        = "DESC";

    /**
     * The output schema identifiers are the namespace URIs themselves, so asking for CSW or ISO
     * (gmd) output uses exactly the strings above.
     */
    public final static String OUTPUTSCHEMA_CSW      = NAMESPACE_CSW;
    public final static String OUTPUTSCHEMA_GMD      = NAMESPACE_GMD;
    
    public final static String OUTPUTFORMAT          = "application/xml";

    public final static String FILTER_CONSTRAINT_VERSION = "1.1.0";
    
    /**
     * Schema language URI for XML Schema descriptions.
     */
    public final static String SCHEMALANGUAGE_XMLSCHEMA  = "http://www.w3.org/XML/Schema";
}
