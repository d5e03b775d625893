import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.bouncycastle.crypto.tls.AlwaysValidVerifyer;
import org.bouncycastle.crypto.tls.DefaultTlsClient;
import org.bouncycastle.crypto.tls.DefaultTlsServer;
import org.bouncycastle.crypto.tls.LegacyTlsAuthentication;
import org.bouncycastle.crypto.tls.TlsAuthentication;
import org.bouncycastle.crypto.tls.TlsProtocolHandler;

public class EndToEndTlsTest {

	static class Client extends DefaultTlsClient implements Runnable {
	
		public void run()  {
			try {
				Thread.sleep(2000);
				Socket sock = new Socket("localhost", 7775);
				TlsProtocolHandler handler = new TlsProtocolHandler(sock.getInputStream(), sock.getOutputStream());
				handler.connectClient(this);
				handler.getInputStream();
				handler.getOutputStream();
				
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		@Override
		public TlsAuthentication getAuthentication() throws IOException {
			 return new LegacyTlsAuthentication(new AlwaysValidVerifyer());
		}
	
	}


	static class Server extends DefaultTlsServer implements Runnable {
		
		public void run() {
			try {
				Socket sock = new ServerSocket(7775).accept();
				TlsProtocolHandler handler = new TlsProtocolHandler(sock.getInputStream(), sock.getOutputStream());
				handler.connectServer(this);
				handler.getInputStream();
				handler.getOutputStream();
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		

		@Override
		public TlsAuthentication getAuthentication() throws IOException {
			return new LegacyTlsAuthentication(new AlwaysValidVerifyer());
		}
	}
	

	public static void main(String[] args) throws Exception {
			
		new Thread(new Client()).start();
		new Thread(new Server()).start();
		
	
	}
}
