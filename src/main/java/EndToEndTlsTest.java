/*
 * Runs a Bouncy Castle TLS client and server against each other on localhost port 7775, each on
 * its own thread. The server makes a fresh self-signed RSA certificate during its handshake, and
 * the client accepts any server chain. After the handshake the client sends the five ASCII bytes
 * of "hello", and the server reads exactly five bytes and prints them.
 */
import java.io.IOException;
import java.math.BigInteger;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Date;

import javax.security.auth.x500.X500Principal;

import org.bouncycastle.crypto.tls.AlwaysValidVerifyer;
import org.bouncycastle.crypto.tls.Certificate;
import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.DefaultTlsServer;
import org.bouncycastle.crypto.tls.DefaultTlsSignerCredentials;
import org.bouncycastle.crypto.tls.HashAlgorithm;
import org.bouncycastle.crypto.tls.LegacyTlsAuthentication;
import org.bouncycastle.crypto.tls.SignatureAlgorithm;
import org.bouncycastle.crypto.tls.SignatureAndHashAlgorithm;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsProtocolHandler;
import org.bouncycastle.crypto.tls.TlsServerProtocol;
import org.bouncycastle.crypto.tls.TlsSignerCredentials;
import org.bouncycastle.crypto.tls.TlsUtils;
import org.bouncycastle.crypto.util.PrivateKeyFactory;
import org.bouncycastle.x509.X509V3CertificateGenerator;

public class EndToEndTlsTest {

	static class Client extends DefaultTlsClient implements Runnable {
	
		public void run()  {
			try {
				// The pause lets the server thread bind port 7775 before the client connects.
				Thread.sleep(2000);
				Socket sock = new Socket("localhost", 7775);
				TlsProtocolHandler handler = new TlsProtocolHandler(sock.getInputStream(), sock.getOutputStream());
				// connect runs the whole handshake with this object as the TLS client, calling
				// getAuthentication to check the server's certificate.
				handler.connect(this);
				handler.getInputStream();
				// "hello" is five ASCII bytes, matching the server's five-byte buffer.
				handler.getOutputStream().write("hello".getBytes("ASCII"));
				handler.getOutputStream().flush();
				System.out.println("[Client] handshake complete, sent hello");
				
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		@Override
		public TlsAuthentication getAuthentication() throws IOException {
			 // AlwaysValidVerifyer accepts the server's chain without checks, so the self-signed
			 // certificate passes.
			 return new LegacyTlsAuthentication(new AlwaysValidVerifyer());
		}
	
	}


	static class Server extends DefaultTlsServer implements Runnable {
		
		public void run() {
			try {
				Socket sock = new ServerSocket(7775).accept();
				TlsServerProtocol handler = new TlsServerProtocol(sock.getInputStream(), sock.getOutputStream(), new SecureRandom());
				// accept blocks until the server's side of the handshake finishes.
				handler.accept(this);
				byte[] hello = new byte[5];
				// readFully blocks until all five bytes arrive, and throws EOFException if the
				// stream ends first.
				new java.io.DataInputStream(handler.getInputStream()).readFully(hello);
				handler.getOutputStream();
				System.out.println("[Server] handshake complete, received " + new String(hello, "ASCII"));
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		

		// A self-signed RSA certificate made at start, for the server's side of the key exchange.
		@Override
		protected TlsSignerCredentials getRSASignerCredentials() throws IOException {
			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
				// A new 2048-bit key pair and certificate are made each time this method is
				// called.
				kpg.initialize(2048);
				KeyPair kp = kpg.generateKeyPair();
				X509V3CertificateGenerator gen = new X509V3CertificateGenerator();
				X500Principal name = new X500Principal("CN=localhost");
				gen.setSerialNumber(BigInteger.ONE);
				gen.setIssuerDN(name);
				gen.setSubjectDN(name);
				// The certificate is valid from one minute ago until 86,400,000 ms (24 hours)
				// ahead, and the backdating absorbs small clock differences.
				gen.setNotBefore(new Date(System.currentTimeMillis() - 60000));
				gen.setNotAfter(new Date(System.currentTimeMillis() + 86400000L));
				gen.setPublicKey(kp.getPublic());
				gen.setSignatureAlgorithm("SHA256WithRSA");
				// The JCA certificate is re-parsed from its DER encoding into the ASN.1 form that
				// the TLS Certificate type holds.
				Certificate cert = new Certificate(new org.bouncycastle.asn1.x509.Certificate[] {
						org.bouncycastle.asn1.x509.Certificate.getInstance(gen.generate(kp.getPrivate()).getEncoded()) });
				// A signature-and-hash pair of SHA-256 with RSA is given only when TLS 1.2 was
				// negotiated; earlier versions pass null. context is the server's field, already
				// set by the time the handshake asks for credentials.
				return new DefaultTlsSignerCredentials(context, cert, PrivateKeyFactory.createKey(kp.getPrivate().getEncoded()),
						TlsUtils.isTLSv12(context) ? new SignatureAndHashAlgorithm(HashAlgorithm.sha256, SignatureAlgorithm.rsa) : null);
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
	}
	

	public static void main(String[] args) throws Exception {
			
		new Thread(new Client()).start();
		new Thread(new Server()).start();
		
	
	}
}
