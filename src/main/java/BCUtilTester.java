/*
 * Tests the BCUtil helper end to end. main generates an RSA key pair, saves it to the file
 * ServerKeyStore with 200 random bytes, loads it back and prints both key pairs for comparison. In
 * image-debug mode it RSA-encrypts a small screen capture and writes both forms as PNGs. A server
 * thread then listens on port 3792 with the key pair, and a client thread connects with the
 * public-key hash. After the handshake the client streams zero-filled packets without end, and the
 * server reports throughput once per second.
 */
import bcutil.BCUtil;
import bcutil.BCUtilImageDumper;

import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

import javax.imageio.ImageIO;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.encodings.PKCS1Encoding;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.crypto.params.RSAKeyParameters;

/**
 * An instance is registered as BCUtil.DEBUG_IMAGE_DUMPER in main.
 */
public class BCUtilTester implements BCUtilImageDumper {
	

	
	/**
	 * The cast throws ClassCastException for anything that is not RSA. For a private key,
	 * getExponent prints the private exponent.
	 */
	private static void printKey(AsymmetricKeyParameter param) {
		RSAKeyParameters rsa = (RSAKeyParameters)param;
		System.out.println(rsa.getExponent());
		System.out.println(rsa.getModulus());
	}
	
	public static void main(String[] args) throws Exception {
			
		

		
		
		BCUtil.DEBUG = true;
		BCUtil.DEBUG_IMAGE = true;
		BCUtil.DEBUG_IMAGE_DUMPER = new BCUtilTester();
		
		
		BCUtil bcu = new BCUtil();
		// T covers key generation, save, load, printing and the first hash, up to the subtraction
		// below.
		long T = System.currentTimeMillis();
		
		AsymmetricCipherKeyPair rsakeys = BCUtil.generateRsaKeyPair();
		
		// The same temp bytes go to both save and load, so the load gets the bytes the save used.
		byte[] temp = new byte[200];
		BCUtil.getSecureRandom().nextBytes(temp);
		bcu.saveServerRsaKeys(rsakeys, new File("ServerKeyStore"), temp);
		
		AsymmetricCipherKeyPair rsakeysloaded = bcu.loadServerRsaKeys(new File("ServerKeyStore"), temp);
		
		printKey(rsakeys.getPublic());
		printKey(rsakeys.getPrivate());
		printKey(rsakeysloaded.getPublic());
		printKey(rsakeysloaded.getPrivate());
		
		
		String rsahash = BCUtil.getHashOfRsaPublicKey(rsakeys);
		
		
		T = System.currentTimeMillis() - T;
		
		if (BCUtil.DEBUG_IMAGE) {
			Robot r = new Robot();
			BufferedImage bimg = r.createScreenCapture(new Rectangle(0, 0, 10, 12));
			ByteArrayOutputStream  bout = new ByteArrayOutputStream ();
			ImageIO.write(bimg, "BMP", bout);
			
			// processBlock encrypts a single RSA block, so the whole BMP must fit in one block
			// with its PKCS#1 padding, or the call throws.
			PKCS1Encoding encoding = new PKCS1Encoding(new RSABlindedEngine());
			encoding.init(true, new ParametersWithRandom(rsakeys.getPublic(), BCUtil.getSecureRandom()));
			byte[] unencrypted = bout.toByteArray();
			byte[] encrypted = encoding.processBlock(unencrypted, 0, unencrypted.length);
			
			// At width 20 each row takes 20 bytes, and trailing bytes that don't fill a row are
			// not drawn.
			dumpImg("RSA-unencrypted.png", unencrypted, 20);
			dumpImg("RSA-encrypted.png", encrypted, 20);
		}
		
		System.out.println("RSA key pair took " + T + "ms");
		
		String hash = BCUtil.getHashOfRsaPublicKey(rsakeys);
		System.out.println("Public Key Verification Hash: " + hash);
		
		
	
		
		
		
		

		
		
		
		
		// The client sleeps two seconds, so the server usually binds port 3792 first even though
		// it is started second.
		new Client(rsahash).start();
		new Server(rsakeys).start();
	}


	
	
	static class Client extends Thread {
		String publicKeyHash;
		public Client(String publicKeyHash) {
			this.publicKeyHash = publicKeyHash;
		}
		
		public void run() {
			try {
				Thread.sleep(2000);
				Socket sock = new Socket("localhost", 3792);
				BCUtil bc = new BCUtil();
				

				bc.setClientRsaKeyPairHash(publicKeyHash);
				
				bc.handshake(sock.getInputStream(), sock.getOutputStream(), true, null);
				
				DataOutputStream bout = new DataOutputStream(new BufferedOutputStream(sock.getOutputStream()));
				
				// about 1% of packets are written to a discarded stream to simulate loss
				ByteArrayOutputStream ignored = new ByteArrayOutputStream();
				DataOutputStream lossOut = new DataOutputStream(ignored);
				// data is never written, so every packet is 4096 zero bytes, and the server's
				// check relies on that.
				byte[] data = new byte[4096];
				while(true) {
					// Math.random() is below 0.01 on about 1% of passes. Those packets still go
					// through wrap, but only into a buffer that is reset first so it never grows,
					// and their bytes never reach the socket.
					if (Math.random() < 0.01) {
						ignored.reset();
						bc.wrap(data, lossOut);
					} else {
						bc.wrap(data, bout);
					}
						
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	
	static class Server extends Thread {
		AsymmetricCipherKeyPair rsaKeys;
		public Server(AsymmetricCipherKeyPair rsaKeys) {
			this.rsaKeys = rsaKeys;
		}
		
		public void run() {
			try {
				
				// Setup Server for Listening
				ServerSocket ssock = new ServerSocket(3792);
				Socket sock = ssock.accept();
				
				BCUtil bc = new BCUtil();
				bc.setServerRsaKeyPair(rsaKeys);
				
				bc.handshake(sock.getInputStream(), sock.getOutputStream(), false, null);
				
				DataInputStream din = new DataInputStream(new BufferedInputStream(sock.getInputStream()));
				
				
				// count sums the unwrapped bytes in the current one-second window. The report uses
				// integer division, so 5,242,880 bytes gives 5120 k/s. Only the last packet of
				// each window is checked for zeros.
				long t = System.currentTimeMillis() + 1000;
				long count = 0;
				
				while (true) {
					byte[] data = bc.unwrap(din);
					count += data.length;
					if (System.currentTimeMillis() > t) {
						
						boolean valid = true;
						for (int z=0; z<data.length; z++) {
							if (data[z] != 0)
								valid = false;
						}
						System.out.println(count/1024 + " k/s " + (valid ? "(tested OK)" : "(WARNING! packet was INVALID)"));
						count = 0;
						t = System.currentTimeMillis() + 1000;
					}
				}
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
	}
	

	/**
	 * Captures an 800×800 screen area as BMP bytes; any failure becomes an Error.
	 */
	public byte[] createImage() {

		try {
			Robot r = new Robot();
			BufferedImage bimg = r.createScreenCapture(new Rectangle(0, 0, 800, 800));
			
			ByteArrayOutputStream  bout = new ByteArrayOutputStream ();
			ImageIO.write(bimg, "BMP", bout);
			return bout.toByteArray();
		} catch (Exception x) {
			throw new Error("Unable to create test image");
		}
		
	}
	
	public void dumpImg(String fname, byte[] dat) {
		// 400 is the default row width in bytes.
		dumpImg(fname, dat, 400);
	}
	
	public static void dumpImg(String fname, byte[] dat, int width) {
		// The height is dat.length/width, rounded down, so 1000 bytes at width 400 gives 2 rows
		// and leaves 200 bytes unused. Fewer bytes than width gives a height of 0, which
		// BufferedImage rejects with IllegalArgumentException.
		BufferedImage timg = new BufferedImage(width, dat.length/width, BufferedImage.TYPE_INT_ARGB);
		
			for (int y=0; y<dat.length/width; y++)
				for (int x=0; x<width; x++) {
					// Each byte is sign-extended to int before the mask. Negative bytes keep the
					// alpha bits and give opaque black, and all others give a fully transparent
					// pixel.
					timg.setRGB(x, y, 0xFF000000 & dat[y*width + x]);
				}
		
		try {
			// Write failures are swallowed, so a missing PNG gives no message.
			ImageIO.write(timg, "PNG", new FileOutputStream(fname));
		} catch (Exception e) {

		}
	}

}
