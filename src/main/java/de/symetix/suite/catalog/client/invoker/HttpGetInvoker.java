/*
 * Sends a request to a fixed endpoint as an HTTP GET, with the request's key-value form as the
 * query string, and parses the XML reply into a DOM document for a facade. initialize must run
 * first. It builds the client and the reusable GetMethod, and takes any proxy host and credentials
 * from the shared ProxyManager. invoke then applies the retry handler and timeout, sets the query,
 * runs the method and requires status 200. It then parses the body and releases the connection in
 * a finally block. Failures are logged and rethrown as InvokerException or SystemException.
 */
package de.symetix.suite.catalog.client.invoker;

import de.symetix.suite.catalog.client.builder.BuilderFactory;
import de.symetix.suite.catalog.client.builder.IKvpRequestBuilder;
import de.symetix.suite.catalog.client.exception.InvokerException;
import de.symetix.suite.catalog.client.exception.SystemException;
import de.symetix.suite.catalog.client.facades.IFacade;
import de.symetix.suite.catalog.client.request.IRequest;
import de.symetix.suite.catalog.client.util.ProxyManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HostConfiguration;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class HttpGetInvoker implements IServiceInvoker {
	
	
	private static Logger sLogger = Logger.getLogger(HttpGetInvoker.class);

	private HttpClient mClient = null;
	private HttpMethod mMethod = null;

	/**
	 * Shared by all instances; each initialize asks it for the proxy host and credentials that
	 * apply to the endpoint URL.
	 */
	static ProxyManager sProxyManager = new ProxyManager();

	/**
	 * Socket read timeout in milliseconds; -1 means unset, so invoke leaves the library default in
	 * place. It is read at each invoke, so it may be set before or after initialize.
	 */
	private int timeout = -1;
	
	public void initialize(String pEndpoint) {
		mClient = new HttpClient();
		mMethod = new GetMethod(pEndpoint);		

		HostConfiguration lConfig = new HostConfiguration();

		// A malformed endpoint URL is only logged, and the client then proceeds with no proxy
		// settings.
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

		// Set unconditionally so the client carries this configuration whether or not a proxy was
		// found; with a proxy it repeats the earlier set.
		mClient.setHostConfiguration(lConfig);
	}

	public void invoke(IRequest pRequest, IFacade pFacade) throws SystemException {

		// lower the retry count to 3 retries
		mMethod.getParams().setParameter(HttpMethodParams.RETRY_HANDLER, new DefaultHttpMethodRetryHandler(3, false));
		// Applied only for a value of 0 or more; because the method is reused, a timeout set once
		// stays on it for later calls.
		if (timeout > -1) mMethod.getParams().setSoTimeout(timeout);
		
		
		// set content type header of the request
		mMethod.setRequestHeader("Content-Type", "application/xml; charset=UTF-8");					

		try {				
			// convert XML request to its KVP presentation
			IKvpRequestBuilder lRequestBuilder = getKvpBuilder(pRequest);

			String lKvp = lRequestBuilder.buildAsKvp(pRequest);			

			// Replaces the query left on the reused method, so each call sends only this request's
			// parameters.
			mMethod.setQueryString(lKvp);
			
			if (sLogger.isDebugEnabled()){
				sLogger.debug("HTTP/GET Request: " + mMethod.getQueryString());
			}
			
			// execute method and handle any error responses
			int statusCode = mClient.executeMethod(mMethod);
			
			// Only 200 counts as success; a 204 or other 2xx reply is treated as a failure.
			if (statusCode != HttpStatus.SC_OK) {
				sLogger.error("Method failed: " + mMethod.getStatusLine());
				throw new InvokerException("Method failed: " + mMethod.getStatusLine());
			}		
			
			// fetch response
			InputStream lResponse = mMethod.getResponseBodyAsStream();

			// set up document builder
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setValidating(false);
			factory.setNamespaceAware(true);
			// These three features stop the parser from fetching external entities or an external
			// DTD, so parsing reads only the response body.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document document = builder.parse(lResponse);

			// The document is passed on only when a facade is given; with a null facade the reply
			// is parsed and dropped.
			if (document != null) {
				if (pFacade != null) {							
					pFacade.setDocument(document);
				}
			}
		}
		catch (HttpException e) {
			// HttpException is caught before IOException because it is a subclass of it in this
			// library; protocol errors map to InvokerException, other I/O errors to
			// SystemException.
			sLogger.error("Fatal protocol violation: " + e.getMessage());
			throw new InvokerException("Fatal protocol violation: " + e.getMessage(),e);
		}
		catch (IOException e) {
			sLogger.error("Fatal transport error: " + e.getMessage());
			throw new SystemException("Fatal transport violation: " + e.getMessage(),e);
		} catch (Exception e){
			sLogger.error("Fatal transport error: " + e.getMessage());
			throw new SystemException("Fatal transport violation: " + e.getMessage(),e);
		}
		finally {
			// Release the connection.
			mMethod.releaseConnection();		
		}
	}
	public void setTimeout(int milliSeconds){
		timeout = milliSeconds;
	}
	public int getTimeout(){
		return timeout;
	}
	/**
	 * A fresh BuilderFactory picks the builder for each request; protected so a subclass can
	 * supply another builder.
	 */
	protected IKvpRequestBuilder getKvpBuilder(IRequest pContext) {
		BuilderFactory lBuilder = new BuilderFactory();
		return lBuilder.getKvpBuilder(pContext);
	}
}
