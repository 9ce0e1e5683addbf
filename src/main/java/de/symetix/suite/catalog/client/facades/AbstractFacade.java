/*
 * Wraps one DOM document and answers typed XPath queries against it for the response facades that
 * extend it. Each query builds a fresh XPath from the shared factory and binds it to the namespace
 * context from getNamespaceContext, which is the shared CSWContext by default. It then evaluates
 * against mDoc or a given root node. Failures are logged and turned into null, and the int and
 * boolean variants turn null into a caller-supplied default. Queries read mDoc at call time, so
 * setDocument changes what every later call sees.
 */
package de.symetix.suite.catalog.client.facades;

import java.util.ArrayList;
import java.util.List;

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
import org.w3c.dom.NodeList;

public abstract class AbstractFacade implements IFacade {
    /**
     * Shared by all facades; it only hands out XPath objects, one per query, so no XPath instance
     * is reused between calls.
     */
    protected static final XPathFactory mXPathFactory = XPathFactory.newInstance();

    protected static final CSWContext cswContext = new CSWContext();

    protected Document mDoc;

    public AbstractFacade(Document pDoc) {
        mDoc = pDoc;
    }

    public Document getDocument() {
        return mDoc;
    }

    public void setDocument(Document pDoc) {
        mDoc = pDoc;
    }

    /**
     * Calls getNamespaceContext each time, so a subclass override applies to every query of that
     * instance.
     */
    public XPath newXPath() {
        XPath xpath = mXPathFactory.newXPath();
        xpath.setNamespaceContext(getNamespaceContext());
        return xpath;
    }

    /**
     * Returns the evaluator's result of type pResultType, or null when the expression cannot be
     * compiled or evaluated (logged as an error) or when the evaluator itself yields null (logged
     * as a warning).
     */
    protected Object evaluateXPath(String pPath, QName pResultType, Node root) {
        Object lResult = null;

        XPath xpath = newXPath();
        Object obj = null;
        try {
            obj = xpath.evaluate(pPath, root, pResultType);

            if (obj == null) {
                Logger logger = Logger.getLogger(getClass());
                logger.warn("'" + pPath + "' could not be evaluated");
            } else {
                lResult = obj;
            }
        } catch (XPathExpressionException e) {
            Logger logger = Logger.getLogger(getClass());
            logger.error(e.getLocalizedMessage());
        }

        return lResult;
    }

    protected Object evaluateXPath(String pPath, QName pResultType) {
        return evaluateXPath(pPath, pResultType, mDoc);
    }

    protected String evaluateAsString(String pPath) {
        return evaluateAsString(pPath, mDoc);
    }

    protected String evaluateAsString(String pPath, Node root) {
        // By XPath string conversion a path matching nothing yields an empty string, so null here
        // signals only an evaluation error.
        Object obj = evaluateXPath(pPath, XPathConstants.STRING, root);
        if (obj == null) {
            return null;
        }
        return (String) obj;
    }

    protected Number evaluateAsNumber(String pPath) {
        return evaluateAsNumber(pPath, mDoc);
    }

    protected Number evaluateAsNumber(String pPath, Node root) {
        // A path matching nothing yields NaN rather than null; null signals an evaluation error.
        Object obj = evaluateXPath(pPath, XPathConstants.NUMBER, root);
        if (obj == null) {
            return null;
        }
        return (Number) obj;
    }

    protected int evaluateAsInt(String pPath, int defaultValue) {
        return evaluateAsInt(pPath, defaultValue, mDoc);
    }

    protected int evaluateAsInt(String pPath, int defaultValue, Node root) {
        Number number = evaluateAsNumber(pPath, root);
        if (number == null) {
            return defaultValue;
        }

        // NaN from a missing node falls back to the default; otherwise intValue truncates, so 3.7
        // gives 3 and -2.5 gives -2.
        if (number instanceof Double) {
            Double doubleValue = (Double) number;
            return (doubleValue.isNaN()) ? defaultValue : doubleValue.intValue();
        }

        return number.intValue();
    }

    protected Boolean evaluateAsBoolean(String pPath) {
        return evaluateAsBoolean(pPath, mDoc);
    }

    protected Boolean evaluateAsBoolean(String pPath, Node root) {
        // An empty node-set converts to false, so null, and with it the default of the
        // three-argument variant, arises only from an evaluation error.
        Object obj = evaluateXPath(pPath, XPathConstants.BOOLEAN, root);
        if (obj == null) {
            return null;
        }
        return (Boolean) obj;
    }

    protected boolean evaluateAsBoolean(String pPath, boolean defaultValue) {
        return evaluateAsBoolean(pPath, defaultValue, mDoc);
    }

    protected boolean evaluateAsBoolean(String pPath, boolean defaultValue, Node root) {
        Boolean value = evaluateAsBoolean(pPath, root);
        if (value == null) {
            return defaultValue;
        }
        return value.booleanValue();
    }

    /**
     * Liefert eine Liste von {@link Document}-Objekten, eines je gefundenem Knoten.
     */
    protected List getNodesAsDocuments(String pPath) {
        return getNodesAsDocuments(pPath, mDoc);
    }

    /**
     * Liefert eine Liste von {@link Document}-Objekten, eines je gefundenem Knoten.
     */
    protected List getNodesAsDocuments(String pPath, Node root) {
        // Returns null on an XPath error or a builder failure, and an empty list when nothing
        // matches.
        Object obj = evaluateXPath(pPath, XPathConstants.NODESET, root);
        if (obj == null) {
            return null;
        }

        List lResult = null;
        NodeList lNodeList = (NodeList) obj;
        // A new factory and builder are made on every call; a builder failure is only logged and
        // leaves the result null.
        DocumentBuilderFactory lFactory = DocumentBuilderFactory.newInstance();
        lFactory.setNamespaceAware(true);
        DocumentBuilder lBuilder = null;
        try {
            lBuilder = lFactory.newDocumentBuilder();
        } catch (ParserConfigurationException e) {
            // should never occur
            Logger logger = Logger.getLogger(getClass());
            logger.error(e.getLocalizedMessage());
        }

        if (lBuilder != null) {
            lResult = new ArrayList();

            for (int i = 0; i < lNodeList.getLength(); i++) {
                Node node = lNodeList.item(i);
                Document lRecord = lBuilder.newDocument();
                lRecord.setStrictErrorChecking(false);
                // Deep import copies the node with its subtree into the new document and leaves
                // mDoc untouched; the copy becomes the document element, so the path should select
                // element nodes.
                Node importedNode = lRecord.importNode(node, true);
                lRecord.appendChild(importedNode);
                lResult.add(lRecord);
            }
        }

        return lResult;
    }

    /**
     * Subclasses may override this to bind other prefixes; newXPath uses it for every query.
     */
    protected NamespaceContext getNamespaceContext() {
        return cswContext;
    }
}
