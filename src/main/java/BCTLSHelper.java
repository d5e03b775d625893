/*
 * Builds one shared SSLContext whose trust manager accepts any certificate chain, then makes
 * client and server sockets limited to anonymous TLS cipher suites. main installs that context and
 * starts a client and a server thread that meet on localhost port 3792. Both socket factories read
 * the static ssc, which stays null until setupSslAndHttpsToAcceptAllCerts has run, so that call
 * must come first. The HTTPS helper and getters give out the same accept-all verifier and trust
 * manager.
 */
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class BCTLSHelper {
	
	
	
	public static void main(String[] args) throws Exception {
		
		BCTLSHelper.setupSslAndHttpsToAcceptAllCerts();
		
		new Client().start();
		new Server().start();
	}
	
	
	static class Client extends Thread {
		public void run() {
			try {
				// The two-second pause gives the server thread time to bind port 3792 before the
				// client connects; without it the connection can be refused.
				Thread.sleep(2000);
				System.out.println(BCTLSHelper.createSSLSocket("localhost", 3792));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}

	static class Server extends Thread {
		public void run() {
			try {
				// The server's side of the handshake runs when its session is asked for.
				System.out.println(((SSLSocket) BCTLSHelper.createSSLServerSocket(3792).accept()).getSession());
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	/**
	 * The flag makes setup run once, and later calls keep the first context.
	 */
	static boolean SSL_ACCEPTING_ALL_CERTS = false;
	static SSLContext ssc;
	
	public static void setupSslAndHttpsToAcceptAllCerts()
			throws Exception {
		if (!SSL_ACCEPTING_ALL_CERTS) {

			ssc = SSLContext.getInstance("TLS");
			System.out.println(ssc.getProvider());
			// Null key managers give the context no key material of its own, which fits the
			// anonymous, certificate-free suites that the socket factories enable.
			ssc.init(null, trustAllCerts, new SecureRandom());
			SSL_ACCEPTING_ALL_CERTS = true;
		}
	}

	public static HttpsURLConnection createHttpsURLConnection(URL httpsUrl,
			boolean trustAnyHosts) throws IOException {

		HttpsURLConnection conn = (HttpsURLConnection) httpsUrl.openConnection();

		// The accept-all hostname verifier is installed only when asked for; otherwise the
		// connection keeps its default verifier.
		if (trustAnyHosts) {
			conn.setHostnameVerifier(trustAllHosts);

		}
		return conn;
	}

	public static Socket createSSLSocket(String hostname, int port) throws IOException {
		

		
		SSLSocket sock = (SSLSocket) ssc.getSocketFactory().createSocket();
		sock.setNeedClientAuth(false);
		
		System.out.println("SSC Provider is: " + ssc.getProvider());
		
		// only anonymous TLS suites are enabled
		ArrayList<String> anons = new ArrayList<String>();
			
		String[] suites = sock.getSupportedCipherSuites();
		for (int i=0; i<suites.length; i++) {
			System.out.println("Supported: " + suites[i]);
			// A suite is kept only if its name contains "anon" and starts with "TLS". For example,
			// TLS_DH_anon_WITH_AES_128_CBC_SHA is kept and SSL_DH_anon_WITH_DES_CBC_SHA is
			// dropped. If none match, the enabled list is empty and no suite can be negotiated.
			if (suites[i].indexOf("anon") != -1 && suites[i].startsWith("TLS")) {
				
				anons.add(suites[i]);
			}
		}
		
		String[] tmp = new String[anons.size()];
		anons.toArray(tmp);
		sock.setEnabledCipherSuites(tmp);
		suites = sock.getEnabledCipherSuites();
		for (int i=0; i<suites.length; i++) {
			System.out.println( "ENABLED: " + suites[i]);
		}
			
		sock.connect(new InetSocketAddress(hostname, port));

		sock.setEnabledProtocols(new String[] {"TLSv1"});
		
		// getSession blocks and runs the handshake if none has happened yet. If the handshake
		// fails, the session reports the suite SSL_NULL_WITH_NULL_NULL instead of throwing.
		System.out.println(sock.getSession().getProtocol());
		System.out.println(sock.getSession().getCipherSuite());
		
		return sock;
	}
	
	public static ServerSocket createSSLServerSocket(int port) throws IOException {
	
		

		// The server socket binds the port at once, so the client can connect even before accept
		// is called.
		SSLServerSocket sock = (SSLServerSocket) ssc.getServerSocketFactory().createServerSocket(port);
		
		
		
		sock.setNeedClientAuth(false);
		
		// only anonymous TLS suites are enabled
		ArrayList<String> anons = new ArrayList<String>();
			
		String[] suites = sock.getSupportedCipherSuites();
		for (int i=0; i<suites.length; i++) {
			System.out.println("Supported: " + suites[i]);
			if (suites[i].indexOf("anon") != -1 && suites[i].startsWith("TLS")) {
				anons.add(suites[i]);
			}
		}
		
		String[] tmp = new String[anons.size()];
		anons.toArray(tmp);
		
		sock.setEnabledCipherSuites(tmp);
		
		
		
		suites = sock.getEnabledCipherSuites();
		for (int i=0; i<suites.length; i++) {
			System.out.println( "ENABLED: " + suites[i]);
		}
			
		return sock;
	}

	public static HostnameVerifier getTrustAllHostnameVerifier() {
		return trustAllHosts;
	}

	public static TrustManager[] getTrustAllCertsTrustManagerArray() {
		return trustAllCerts;
	}

	public static TrustManager getTrustAllCertsTrustManager() {
		return trustAllCerts[0];
	}

	private static HostnameVerifier trustAllHosts = new HostnameVerifier() {

		// The method always returns true, whatever the comparison of host names gives.
		public boolean verify(String rserver, SSLSession sses) {
			rserver.equals(sses.getPeerHost());

			return true;
		}
	};

	/**
	 * Both trust checks return without throwing, so every client and server chain is accepted.
	 */
	private static TrustManager[] trustAllCerts = new TrustManager[] { new X509TrustManager() {
		public X509Certificate[] getAcceptedIssuers() {
			return null;
		}

		public void checkClientTrusted(X509Certificate[] certs, String authType) {
			return;
		}

		public void checkServerTrusted(X509Certificate[] certs, String authType) {
			return;
		}
	} };
}
