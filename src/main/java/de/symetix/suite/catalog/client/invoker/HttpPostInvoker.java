/*
 * Sends a request to a fixed endpoint as an HTTP POST whose body is the request serialized as XML,
 * and parses the XML reply into a DOM document for a facade. initialize sets up the client, with
 * any proxy host and credentials from the shared ProxyManager, and then the PostMethod that every
 * invoke reuses. invoke builds a DOM from the request, turns it into text with asString and sets
 * that as the body. It then runs the method, requires status 200 and parses the reply. The inner
 * finally releases the connection before the outer catches map each failure to InvokerException,
 * XMLException, ConfigurationException or SystemException.
 */
package de.symetix.suite.catalog.client.invoker;

import de.symetix.suite.catalog.client.builder.BuilderFactory;
import de.symetix.suite.catalog.client.builder.IXmlRequestBuilder;
import de.symetix.suite.catalog.client.exception.ConfigurationException;
import de.symetix.suite.catalog.client.exception.InvokerException;
import de.symetix.suite.catalog.client.exception.SystemException;
import de.symetix.suite.catalog.client.exception.XMLException;
import de.symetix.suite.catalog.client.facades.IFacade;
import de.symetix.suite.catalog.client.request.IRequest;
import de.symetix.suite.catalog.client.util.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.RequestEntity;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class HttpPostInvoker implements IServiceInvoker {

	private static Logger sLogger = Logger.getLogger(HttpPostInvoker.class);
	
	/**
	 * Both are created once in initialize and reused by every invoke; getClient and getMethod
	 * expose them.
	 */
	private HttpClient mClient = null;
	private HttpMethod mMethod = null;

	/**
	 * Socket read timeout in milliseconds, applied at each invoke; -1 leaves the library default.
	 */
	private int timeout = -1;

	static ProxyManager sProxyManager = new ProxyManager();

	public void initialize(String pEndpoint) {		
		mClient = new HttpClient();		

		HostConfiguration lConfig = new HostConfiguration();

		// A malformed endpoint is only logged and the client proceeds without proxy settings; the
		// PostMethod below is still built from the same string.
		try {
			ProxyHost lProxyHost = sProxyManager.getProxyHost(new URL(pEndpoint));
			if (lProxyHost != null) {
				lConfig.setProxyHost(lProxyHost);
				mClient.setHostConfiguration(lConfig);
				
				if (sLogger.isDebugEnabled()){
					sLogger.debug("Using proxy: Host=" + lProxyHost.getHostName() + ";Port=" + lProxyHost.getPort() + ";Scheme=" + lProxyHost.getProtocol().getScheme());							
				}
			}
	
			Credentials lProxyCredentials = sProxyManager.getProxyCredentials(new URL(pEndpoint));
			if (lProxyCredentials != null) {
				// AuthScope.ANY lets these credentials answer a challenge from any proxy host,
				// port or realm.
				mClient.getState().setProxyCredentials(AuthScope.ANY, lProxyCredentials);

				if (lProxyCredentials instanceof UsernamePasswordCredentials) {
					if (sLogger.isDebugEnabled()){
							sLogger.debug("Using the following proxy credentials:");
							sLogger.debug("Username: " + ((UsernamePasswordCredentials)lProxyCredentials).getUserName());
							sLogger.debug("Password: ****");
					}
				}
				
			}
		}
		catch (MalformedURLException pEx) {
			pEx.printStackTrace();
			sLogger.error(pEx.getMessage());
		}

		// Always installed, so the client carries this configuration even when no proxy applied.
		mClient.setHostConfiguration(lConfig);		
		
		
		// Created after the client is configured and shared by all later invoke calls, each of
		// which replaces its body.
		mMethod = new PostMethod(pEndpoint);
	}

	public void invoke(IRequest pRequest, IFacade pFacade) throws SystemException {		
		
		// The outer try only maps exceptions; the inner try makes sure the connection is released
		// before that mapping runs.
		try {
			if (timeout>-1) mMethod.getParams().setSoTimeout(timeout);
			
			try {
				IXmlRequestBuilder lRequestBuilder = getXmlBuilder(pRequest);
				Document lDoc = lRequestBuilder.buildAsDocument(pRequest);
				
				// The text is built outside the debug check because it is also the request body.
				String lXml = asString(lDoc);
				
				// Looked up by the runtime class, so a subclass logs under its own category rather
				// than under sLogger's.
				Logger logger = Logger.getLogger(this.getClass());

				if (logger.isDebugEnabled()) {
					logger.debug("Sending XML encoded request via POST to " + mMethod.getURI() + ":");
					logger.debug(lXml);
				}
				
				// The library derives the Content-Type header from these two arguments, giving
				// text/xml; charset=UTF-8.
				RequestEntity entity = new StringRequestEntity(lXml, "text/xml", "UTF-8");            		
				
				// The method is reused, and HttpClient keeps the length of the previous body otherwise.
				mMethod.removeRequestHeader("Content-Length");
				((PostMethod)mMethod).setRequestEntity(entity);
				
				int statusCode = mClient.executeMethod(mMethod);
				
				// Only 200 counts as success; a 201 or 204 reply is rejected here.
				if (statusCode != HttpStatus.SC_OK) {
					sLogger.error("Method failed: " + mMethod.getStatusLine());
					throw new InvokerException("Method failed: " + mMethod.getStatusLine());
				}
				
				InputStream lResponse = mMethod.getResponseBodyAsStream();						
				
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				factory.setNamespaceAware(true);
				// With external entities and external DTD loading turned off, the parser reads
				// only what the response body contains.
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				DocumentBuilder builder = factory.newDocumentBuilder();		
				Document document = builder.parse(lResponse);		     				
				// A null facade leaves the parsed reply unused.
				if (document != null) {
				    if (pFacade != null) {							
				    	pFacade.setDocument(document);
				    }
				}
			}
			finally {
				mMethod.releaseConnection();														
			}
		} 
		catch (ParserConfigurationException e) {
			// Catch order matters: HttpException and UnsupportedEncodingException extend
			// IOException, and TransformerConfigurationException extends TransformerException, so
			// each narrower type is listed before its parent. Parser setup errors become
			// ConfigurationException, and SAX parse errors become XMLException.
			throw new ConfigurationException(e.getLocalizedMessage(),e);
		} catch (SAXException e) {
			throw new XMLException(e.getLocalizedMessage(),e);
		} catch (HttpException e) {
			throw new InvokerException(e.getLocalizedMessage(),e);
		} catch (UnsupportedEncodingException e){
			throw new SystemException(e.getLocalizedMessage(),e);
		} catch (TransformerConfigurationException e) {
			throw new XMLException(e.getLocalizedMessage(),e);
		} catch (TransformerException e) {		
			throw new XMLException(e.getLocalizedMessage(),e);
		} catch (IOException e) {			
			throw new SystemException(e.getLocalizedMessage(),e);
		} catch (Exception e){
			throw new SystemException(e.getLocalizedMessage(),e);
		}
	}

	/**
	 * Returns the client set up by initialize; null before initialize runs.
	 */
	public HttpClient getClient() {
		return mClient;
	}

	public HttpMethod getMethod() {
		return mMethod;
	}
	public void setTimeout(int milliSeconds){
		timeout = milliSeconds;
	}
	public int getTimeout(){
		return timeout;
	}
	/**
	 * A fresh BuilderFactory picks the XML builder for each request; protected so a subclass can
	 * override it.
	 */
	protected IXmlRequestBuilder getXmlBuilder(IRequest pContext) {
		BuilderFactory lBuilder = new BuilderFactory();
		return lBuilder.getXmlBuilder(pContext);
	}
    /**
     * Serializes the document as indented UTF-8 text. Returns null for a null document; a failed
     * transform prints its stack trace and is thrown on.
     */
    protected String asString(Document pDoc) throws TransformerException {
        if (pDoc == null){
            return null;
        }

        String lDocAsString = null;
        try{
            TransformerFactory lFact = TransformerFactory.newInstance();
            Transformer lTransformer = lFact.newTransformer();

            lTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            // Indentation carries into the request, since invoke sends this exact text as the POST
            // body.
            lTransformer.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter lWriter = new StringWriter();
            lTransformer.transform(new DOMSource(pDoc),new StreamResult(lWriter));

            lDocAsString = lWriter.getBuffer().toString();

        }
        catch (TransformerException e){
           e.printStackTrace();
           throw e;
        }
        return lDocAsString;
    }
}
