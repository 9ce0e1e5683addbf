package de.symetix.suite.catalog.client.util;

import java.net.URL;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.commons.httpclient.Credentials;
import org.apache.commons.httpclient.ProxyHost;
import org.apache.commons.httpclient.UsernamePasswordCredentials;

public class ProxyManager
{
    
    private ProxyHost getProxyHost(String pProtocol)
    {
        return extractProxyHost(System.getProperty(pProtocol + ".proxyHost"),
                System.getProperty(pProtocol + ".proxyPort"));
    }

    /**
     * Returns null when the name is empty or the port is absent; a non-numeric port makes parseInt
     * throw NumberFormatException. Example: "proxy" and "8080" give ProxyHost("proxy", 8080).
     */
    private ProxyHost extractProxyHost(String pProxyName, String pProxyPort)
    {
        if(pProxyName != null && pProxyName.length() > 0 && pProxyPort != null)
        {
            int port = Integer.parseInt(pProxyPort);
            return new ProxyHost(pProxyName, port);
        }
        else
            return null;
    }
    
    private Set getNonProxyHostNames(String pProtocol)
    {
        Set nonProxyHostNames = new HashSet();
        nonProxyHostNames.add("localhost");
        nonProxyHostNames.add("127.0.0.1");
        return getNonProxyHostSet(System.getProperty(pProtocol + ".nonProxyHosts"), nonProxyHostNames);
    }

    private Set getNonProxyHostSet(String pNonProxyHostNameString, Set pNonProxyHostNames)
    {
       if(pNonProxyHostNameString != null && pNonProxyHostNameString.length() > 0)
       {
           // Entries are pipe-separated and trimmed, so "a.com | *.b.org" adds "a.com" and
           // "*.b.org". The passed set is changed and returned.
           StringTokenizer stok = new StringTokenizer(pNonProxyHostNameString, "|");
           while(stok.hasMoreTokens())
           {
               String name = stok.nextToken();
              pNonProxyHostNames.add(name.trim());
           }
       }
       return pNonProxyHostNames;
    }

    public ProxyHost getProxyHost(URL pUrl)
    {    
        Iterator iNonproxyHosts = getNonProxyHostNames(pUrl.getProtocol()).iterator();
        String host = pUrl.getHost();
        while(iNonproxyHosts.hasNext())
        {
            String nonproxyhost = (String)iNonproxyHosts.next();
            // a leading "*" matches any host ending with the rest of the pattern
            if(nonproxyhost.startsWith("*"))
            {
                // Example: "*.b.org" matches "x.b.org" but not "b.org".
                if(host.endsWith(nonproxyhost.substring(1)))
                     return null;
            }
            else if(host.equals(nonproxyhost))
            {
                return null;
            }
        }
        // Null when no proxy host is configured for this protocol.
        return getProxyHost(pUrl.getProtocol());
    }  

    public Credentials getProxyCredentials(URL pURL)
    {
        String lUserName = System.getProperty(pURL.getProtocol() + ".proxyUser");
        String lPassword = System.getProperty(pURL.getProtocol() + ".proxyPassword");

        // A user name alone is enough; the password may be null.
        if(lUserName != null && lUserName.length() > 0)
            return new UsernamePasswordCredentials(lUserName, lPassword);
        else
            return null;
    }



}
