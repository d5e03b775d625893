/*
 * Sets up Bouncy Castle's low-level crypto pieces without running a protocol: main builds an AES
 * engine, a CBC cipher, an HMAC and an RSA engine, and prints nothing. Context keeps a master
 * secret and a client random, both drawn at construction. checkSpeed times a Digest over a given
 * buffer and prints how many hashes finish in one second.
 */
import java.security.SecureRandom;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.Digest;
import org.bouncycastle.crypto.digests.SHA512Digest;
import org.bouncycastle.crypto.digests.ShortenedDigest;
import org.bouncycastle.crypto.engines.AESFastEngine;
import org.bouncycastle.crypto.engines.RSABlindedEngine;
import org.bouncycastle.crypto.macs.HMac;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.tls.ProtocolVersion;

public class BCCipher {
	
	// Holds the three values Context keeps; the TLS library's own parameters can't be written from here.
	static class SecurityParameters {
		byte[] masterSecret, clientRandom, serverRandom;
	}

	/**
	 * The constructor fills the master secret and client random with 32 random bytes each, using
	 * the context's own SecureRandom. The server random stays null until setRemoteRandom is
	 * called, and both protocol versions are fixed at TLS 1.1.
	 */
	static class Context {
		SecureRandom sr = new SecureRandom();
		SecurityParameters sp = new SecurityParameters();
		public Context() {
			sp.masterSecret = new byte[32];
			sr.nextBytes(sp.masterSecret);
			sp.clientRandom = new byte[32];
			sr.nextBytes(sp.clientRandom);
		}
		public byte[] getMyRandom() {
			return sp.clientRandom;
		}
		public byte[] getMasterSecret() {
			return sp.masterSecret;
		}
		/**
		 * The getters return, and the setters store, the same array references held in sp, so a
		 * caller that writes into a returned array changes the context's state.
		 */
		public void setMasterSecret(byte[] secret) {
			this.sp.masterSecret = secret;
		}
		public void setRemoteRandom(byte[] rand) {
			sp.serverRandom = rand;
		}
		public SecureRandom getSecureRandom() {
			return sr;
		}
		public SecurityParameters getSecurityParameters() {
			return sp;
		}
		public ProtocolVersion getRemoteVersion() {
			return ProtocolVersion.TLSv11;
		}
		public ProtocolVersion getLocalVersion() {
			return ProtocolVersion.TLSv11;
		}
		public Object getUserObject() {
			return null;
		}
		public void setUserObject(Object userObject) {
			// not implemented
		}
	}

	// Counts how many digests of the given data complete within one second
	private static void checkSpeed(Digest digest, byte[] dat) {
		byte[] dig = new byte[digest.getDigestSize()];
		// The loop runs until a deadline one second ahead. Each pass hashes dat in full, because
		// doFinal resets the digest after writing dig.
		long t = System.currentTimeMillis() + 1000;
		double N = 0;
		while (System.currentTimeMillis() < t) {
			digest.update(dat, 0, dat.length);
			digest.doFinal(dig, 0);
			N++;
		}
		System.out.println(N + " per sec (" + digest.getClass().getName() + ")");
	}
	
	public static void main(String args[]) throws Exception { 

		BlockCipher block = new AESFastEngine();
		byte[] iv = new byte[block.getBlockSize()];
		
		byte[] aesKey = new byte[32];
		KeyParameter keyparam = new KeyParameter(aesKey);
		ParametersWithIV paramsiv = new ParametersWithIV(keyparam, iv);
		
		CBCBlockCipher cipher = new CBCBlockCipher(new AESFastEngine());
		// true selects encryption, and only the key is passed, without paramsiv.
		cipher.init(true, keyparam);
		
		// HMAC over SHA-512 shortened to 32 bytes
		HMac hmac = new HMac(new ShortenedDigest(new SHA512Digest(), 32));
		hmac.init(keyparam);
		// Nothing is passed to update, so doFinal writes the MAC of an empty message into out,
		// which is 32 bytes long because the shortened digest reports 32.
		hmac.reset();
		byte[] out = new byte[hmac.getMacSize()];
		hmac.doFinal(out, 0);
		
		hmac.getUnderlyingDigest();
		
		new RSABlindedEngine();
	} 
	
 
}
