package utils.progtools.net;

import java.net.URL;

/**Takes passed URL, and if valid, gives you information about it. If not, still tries its best to extract the server, port and protocol out of it
 * and will report this information back.
 */

public class URLParser {
	private String connectHostname=null;
	private int connectPort=-1;
	private String protocol=null;
	private int defaultPort=-1;
	private String defaultProtocol="http";
	
	public URLParser(String url) {
		try {
			URL uri=new URL(url);
			connectHostname=uri.getHost();
			protocol=uri.getProtocol();
			// Keeps a protocol only when the text has an explicit "://".
			if (!url.contains("://")) protocol=null;
			// With no explicit port, the default is 443 for https and 80 for anything else.
			if (uri.getPort()!=-1) connectPort=uri.getPort();
			else if (protocol==null) defaultPort=80;
			else if (protocol.equalsIgnoreCase("https")) {defaultPort=443;}
			else defaultPort=80;
		} catch(Throwable t) {
			// Fallback for text URL rejects, such as "google.com:80". It cuts at the first slash
			// after the scheme, splits off the scheme, then splits host from port, giving
			// "google.com" and 80.
			int doubleSlash=url.indexOf("://");
			// When there is no "://", the search starts at index 2.
			int lastSlash=url.indexOf('/', doubleSlash+3);
			if (lastSlash!=-1) url=url.substring(0, lastSlash);
			if (doubleSlash!=-1) {
				protocol=url.substring(0, doubleSlash);
				url=url.substring(doubleSlash+3, url.length());
			}
			
			int portIndex=url.indexOf(':');
			if (portIndex==-1) {
				connectHostname=url;
				if (protocol==null) defaultPort=80;
				else if (protocol.equalsIgnoreCase("https")) {defaultPort=443;}
				else defaultPort=80;				
				return;
			}
			
			connectHostname=url.substring(0, portIndex);
			// A non-numeric port throws NumberFormatException out of the constructor.
			connectPort=Integer.parseInt(url.substring(portIndex+1));
		}
	}
	
	/**Returns the currently supposed hostname to connect to.*/
	public String getHostname() {return connectHostname;}
	
	/**Gets the port. Will return -1 if it wasn't explicitly given, unless the default is requested.*/
	public int getPort(boolean returnDefaultIfNull) {
		if (connectPort!=-1) return connectPort;
		if (returnDefaultIfNull) 
			return defaultPort;
		return -1;
	}
	
	/**Gets the protocol. Will return null if it wasn't explicitly given, unless the default is requested.*/
	public String getProtocol(boolean returnDefaultIfNull) {
		if (protocol!=null) return protocol;
		if (returnDefaultIfNull) 
			return defaultProtocol;
		return null;
	}
	
	/**
	 * Prints the raw fields, so a missing protocol shows as [null] and a missing port as -1.
	 */
	public String toString() {return "["+protocol+"]://["+connectHostname+"]:["+connectPort+"]";}
	
	public static void main(String[] args) {
		System.out.println(new URLParser("http://google.com"));
		System.out.println(new URLParser("https://google.com"));
		System.out.println(new URLParser("google.com"));
		System.out.println(new URLParser("https://google.com:123"));
		System.out.println(new URLParser("http://google.com:123"));
		System.out.println(new URLParser("google.com:80"));
		URLParser urlParser=new URLParser("google.com");
		System.out.println(urlParser.getPort(false)+" "+urlParser.getPort(true));
		System.out.println(urlParser.getProtocol(false)+" "+urlParser.getProtocol(true));
	}
}
