/*
 * Maps a request to the class that serializes it, by reading an XML configuration from the
 * classpath once per instance and looking up a class name by group type (kvp or xml) and request
 * name. The constructor parses the configuration into mRoot. getKvpBuilder and getXmlBuilder pass
 * their group and the request name to loadClass, which builds an XPath with api-prefixed steps
 * resolved through BuilderContext and evaluates it with evaluateXPath. loadClass then loads the
 * named class, and the caller creates an instance through the no-argument constructor. Lookup and
 * instantiation failures are logged and answered with null.
 */
package de.symetix.suite.catalog.client.builder;

import de.symetix.suite.catalog.client.request.IRequest;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.namespace.NamespaceContext;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class BuilderFactory {

    /**
     * Shared by all instances; each evaluation creates its own XPath object from it.
     */
    protected static final XPathFactory sXPathFactory = XPathFactory.newInstance();
    protected static final NamespaceContext sContext = new BuilderContext();
    private static Logger sLogger = Logger.getLogger(DescribeRecordXmlRequestBuilder.class);
    /**
     * Parsed configuration that every lookup evaluates against. It stays null when the resource is
     * missing or cannot be read or parsed.
     */
    private Document mRoot;

    /**
     * Constructor
     */
    public BuilderFactory() {
        try {
            //Prepare for namespaces in xml config file
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);

            DocumentBuilder builder = factory.newDocumentBuilder();
            // The leading slash makes the lookup relative to the classpath root rather than to
            // this class's package.
            InputStream is = BuilderFactory.class.getResourceAsStream("/catalog_api_factory.xml");
            if (is != null) {
                try {
                    mRoot = builder.parse(is);
                } finally {
                    is.close();
                }
            } else {
                sLogger.fatal("Could not find 'catalog_api_factory.xml' in CLASSPATH. BuilderFactory is not available");
                mRoot = null;
            }
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            sLogger.fatal("Could not find 'catalog_api_factory.xml' in CLASSPATH. BuilderFactory is not available");
            sLogger.fatal(e.getMessage());

        } catch (SAXException e) {
            e.printStackTrace();
            sLogger.fatal("Could not find 'catalog_api_factory.xml' in CLASSPATH. BuilderFactory is not available");
            sLogger.fatal(e.getMessage());

        } catch (IOException e) {
            e.printStackTrace();
            sLogger.fatal("Could not find 'catalog_api_factory.xml' in CLASSPATH. BuilderFactory is not available");
            sLogger.fatal(e.getMessage());

        }
    }

    /**
     * The request name selects a Builder entry within the kvp group; the result is null when no
     * name is set or no class could be loaded.
     */
    public IKvpRequestBuilder getKvpBuilder(IRequest pContext) {
        if (pContext.getRequestName() == null) {
            return null;
        }
        Class lBuilderClass = loadClass("kvp", pContext.getRequestName());
        if (lBuilderClass != null) {
            try {
                // newInstance needs an accessible no-argument constructor; a class without one
                // ends in one of the catch blocks below and yields null.
                return (IKvpRequestBuilder) lBuilderClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                sLogger.error(e.getMessage());
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                sLogger.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Looks up the builder class configured for the given type and request name.
     */
    protected Class loadClass(String pType, String pName) {
        //Build expression
        String lExpression = "//api:BuilderFactory/api:Group[@type='" + pType + "']/api:Builder[@name='" + pName + "']/api:class";
        if (sLogger.isDebugEnabled()) {
            sLogger.debug("Evaluating expression: " + lExpression);
        }
        // For type xml and name GetDomain, the path selects the api:class text of the Builder
        // named GetDomain inside the Group of type xml. With STRING as result type, an unmatched
        // path gives an empty string rather than null, so o is null only when evaluateXPath logged
        // an evaluation error.
        Object o = evaluateXPath(lExpression, XPathConstants.STRING, mRoot);
        if (o == null) {
            sLogger.warn(lExpression + " could not be evaluated. Result is null.");
            return null;
        }
        try {
            // The configured text must be a fully qualified class name that this class's loader
            // can find.
            return Class.forName((String) o);
        } catch (ClassNotFoundException e) {
            sLogger.error(e.getMessage());
            return null;
        }
    }

    /**
     * Same lookup as getKvpBuilder but against the xml group, so one request name can map to
     * different classes for the two encodings.
     */
    public IXmlRequestBuilder getXmlBuilder(IRequest pContext) {
        if (pContext.getRequestName() == null) {
            return null;
        }
        Class lBuilderClass = loadClass("xml", pContext.getRequestName());
        if (lBuilderClass != null) {
            try {
                return (IXmlRequestBuilder) lBuilderClass.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
                sLogger.error(e.getMessage());
                return null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                sLogger.error(e.getMessage());
                return null;
            }
        }
        return null;
    }

    /**
     * Creates a fresh XPath with the api namespace context on each call, evaluates pPath against
     * root, and returns the result, or null after logging when evaluation fails or gives null.
     */
    private Object evaluateXPath(String pPath, QName pResultType, Node root) {
        Object lResult = null;
        XPath xpath = sXPathFactory.newXPath();
        xpath.setNamespaceContext(sContext);
        try {
            Object o = xpath.evaluate(pPath, root,
                    pResultType);
            if (o == null) {
                Logger logger = Logger.getLogger(this.getClass());
                logger.warn("'" + pPath + "'" + " could not be evaluated");
            } else {
                lResult = o;
            }
        } catch (XPathExpressionException e) {
            Logger logger = Logger.getLogger(this.getClass());
            logger.error(e.getLocalizedMessage());
        }
        return lResult;
    }
}
