/*
 * Sends a request to a fixed endpoint as a SOAP 1.2 document-style call through Apache Axis, and
 * gives a facade the first body element of the reply as a DOM document. initialize creates the
 * Call from this instance's Service and binds the endpoint. setTimeout has effect only if called
 * before initialize, because the timeout is copied into the Call there. invoke builds the request
 * DOM and wraps its root element as the single body element. It maps failures to
 * ConfigurationException, InvokerException or SystemException.
 */
package de.symetix.suite.catalog.client.invoker;

import de.symetix.suite.catalog.client.builder.BuilderFactory;
import de.symetix.suite.catalog.client.builder.IXmlRequestBuilder;
import de.symetix.suite.catalog.client.exception.ConfigurationException;
import de.symetix.suite.catalog.client.exception.InvokerException;
import de.symetix.suite.catalog.client.exception.SystemException;
import de.symetix.suite.catalog.client.facades.IFacade;
import de.symetix.suite.catalog.client.request.IRequest;

import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.rmi.RemoteException;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.rpc.ServiceException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.axis.client.Call;
import org.apache.axis.client.Service;
import org.apache.axis.message.SOAPBodyElement;
import org.apache.axis.soap.SOAPConstants;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;

public class HttpSoapInvoker implements IServiceInvoker {

	protected static Logger sLogger = Logger.getLogger(HttpSoapInvoker.class);

	protected Service mService = new Service();
	protected Call mCall = null;
	protected String mEndpoint;

	protected int timeout = -1;

	public void initialize(String pEndpoint) {
		mEndpoint = pEndpoint;
		// Errors are only logged. A failed createCall leaves mCall as it was, null on a first
		// call, and a later invoke then fails once it reaches the call.
		try {
			mCall = (Call) mService.createCall();
			mCall.setSOAPVersion(SOAPConstants.SOAP12_CONSTANTS);
			mCall.setTargetEndpointAddress(new URL(mEndpoint));
			// Only this step reads timeout, so a setTimeout after initialize does not reach the
			// existing Call.
			if (timeout>-1) mCall.setTimeout(timeout);
		} catch (ServiceException e) {
			sLogger.error("Initialization failed: " + e.getLocalizedMessage());
		} catch (MalformedURLException e) {
			sLogger.error("Initialization failed: " + e.getLocalizedMessage());
		}
	}

	public void invoke(IRequest pRequest, IFacade pFacade)
			throws SystemException {
		Document lResponse;
		try {					
			IXmlRequestBuilder lRequestBuilder = getXmlBuilder(pRequest);
			Document lDoc = lRequestBuilder.buildAsDocument(pRequest);

			Logger logger = Logger.getLogger(this.getClass());

			// Serialization happens only for debug logging; the call itself sends the DOM element.
			if (logger.isDebugEnabled()) {
				String lXml = asString(lDoc);
				logger.debug("Sending XML encoded request via SOAP to " + mEndpoint + ":");
				logger.debug(lXml);
			}
			
			SOAPBodyElement[] input = new SOAPBodyElement[1];
			input[0] = new SOAPBodyElement(lDoc.getDocumentElement());
			// Axis returns the response body elements in a Vector and only the first is used; an
			// empty result ends in the Throwable handler as SystemException.
			Vector vec = (Vector) mCall.invoke(input);
			SOAPBodyElement elemResp = (SOAPBodyElement) vec.get(0);
						
			lResponse = elemResp.getAsDocument();
		}
		catch (ParserConfigurationException e) {
			sLogger.error(e.getLocalizedMessage());
			throw new ConfigurationException(e.getLocalizedMessage(),e);
		}
		catch (RemoteException e) {
			sLogger.error(e.getLocalizedMessage());
			throw new InvokerException(e.getLocalizedMessage(),e);
		}
		catch (Throwable e){
			sLogger.error(e.getLocalizedMessage());
			throw new SystemException(e.getLocalizedMessage(),e);
		}
		// Handed over outside the try, so an exception thrown by the facade is not rewrapped.
		if (lResponse != null && pFacade != null) {
			pFacade.setDocument(lResponse);
		}
	}
	public void setTimeout(int milliSeconds){
		this.timeout = milliSeconds;
	}
	public int getTimeout(){
		return timeout;
	}
	
	protected IXmlRequestBuilder getXmlBuilder(IRequest pContext) {
		BuilderFactory lBuilder = new BuilderFactory();
		return lBuilder.getXmlBuilder(pContext);
	}
    /**
     * A failed transform prints its stack trace and returns null instead of throwing, so only the
     * debug log text is affected.
     */
    protected String asString(Document pDoc) {
        if (pDoc == null){
            return null;
        }

        String lDocAsString = null;
        try{
            TransformerFactory lFact = TransformerFactory.newInstance();
            Transformer lTransformer = lFact.newTransformer();

            lTransformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            lTransformer.setOutputProperty(OutputKeys.INDENT, "yes");

            StringWriter lWriter = new StringWriter();
            lTransformer.transform(new DOMSource(pDoc),new StreamResult(lWriter));

            lDocAsString = lWriter.getBuffer().toString();
        }
        catch (TransformerException e){
           e.printStackTrace();
        }
        return lDocAsString;
    }
}
