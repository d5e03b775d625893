/*
 * Registers the Bouncy Castle provider, prints the JRE home directory, and lists the default TLS
 * context's supported cipher suites whose names contain "AES".
 */
import java.security.Security;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class JreCryptoInfo {
	public static void main(String args[]) throws Exception {
		Security.addProvider(new BouncyCastleProvider());

		System.out.println(System.getProperty("java.home"));
		SSLContext context = SSLContext.getInstance("TLS");
		// Null arguments make init use the default key managers, trust managers and random source.
		context.init(null, null, null);
	
		SSLSocketFactory sf = context.getSocketFactory();
		String[] cipherSuites = sf.getSupportedCipherSuites();
		for (int i = 0; i < cipherSuites.length; i++) {
			String s = cipherSuites[i];
			if (s.indexOf("AES") != -1)
				System.out.println(s);
		}
	}
	
	
}
