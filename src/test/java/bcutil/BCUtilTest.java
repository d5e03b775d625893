/*
 * Tests BCUtil's tunnel and key storage. connect joins a client and a server BCUtil through two
 * in-memory pipes and runs their handshakes at once. The tests then wrap on one side and unwrap on
 * the other, check server authentication by public-key hash, save and restore a tunnel, save
 * server keys under a password, and encrypt with a secret. Two RSA key pairs are built once for
 * the class, and a shared thread pool runs each server handshake until it is shut down after all
 * tests.
 */
package bcutil;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.math.BigInteger;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.params.RSAKeyParameters;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BCUtilTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Made once in makeKeys and shared by every test; otherKeys serves as a server key the client
	 * does not expect.
	 */
	static AsymmetricCipherKeyPair keys, otherKeys;
	static ExecutorService pool = Executors.newCachedThreadPool();

	@BeforeClass
	public static void makeKeys() {
		keys = BCUtil.generateRsaKeyPair();
		otherKeys = BCUtil.generateRsaKeyPair();
	}

	@AfterClass
	public static void stop() {
		pool.shutdownNow();
	}

	/** Handshakes a client with a server that has the given keys; returns {client, server}. */
	static BCUtil[] connect(final BCUtil client, AsymmetricCipherKeyPair serverKeys) throws Exception {
		final PipedInputStream toServer = new PipedInputStream(100000), toClient = new PipedInputStream(100000);
		final PipedOutputStream clientOut = new PipedOutputStream(toServer), serverOut = new PipedOutputStream(toClient);
		final BCUtil server = new BCUtil();
		server.setServerRsaKeyPair(serverKeys);
		// The server handshakes on a pool thread because both sides must run at once, each
		// blocking to read what the other writes through the pipes.
		Future<?> s = pool.submit(new Callable<Object>() {
			public Object call() throws Exception {
				server.handshake(toServer, serverOut, false, null);
				return null;
			}
		});
		try {
			client.handshake(toClient, clientOut, true, null);
		} finally {
			// Closing the client's output even after a failed handshake gives the server end of
			// stream instead of leaving it waiting on the pipe.
			clientOut.close();
		}
		// Waits for the server side; a server failure comes back here as an ExecutionException.
		s.get();
		return new BCUtil[] { client, server };
	}

	@Test(timeout = 60000)
	public void packetsDecryptInOrderWhileSomeAreDropped() throws Exception {
		BCUtil client = new BCUtil();
		client.setClientRsaKeyPairHash(BCUtil.getHashOfRsaPublicKey(keys));
		BCUtil[] pair = connect(client, keys);
		byte[] p1 = pair[0].wrap("one".getBytes());
		// This packet is never unwrapped, yet the next one still decrypts, so the receiver copes
		// with a dropped packet.
		pair[0].wrap("lost".getBytes());
		byte[] p3 = pair[0].wrap("three".getBytes());
		assertEquals("one", new String(pair[1].unwrap(p1)));
		assertEquals("three", new String(pair[1].unwrap(p3)));
		assertEquals("back", new String(pair[0].unwrap(pair[1].wrap("back".getBytes()))));
		// counter, length, then the encrypted MAC, length and data: change the first data byte
		p1[16 + 4 + 32 + 4] ^= 1;
		try {
			pair[1].unwrap(p1);
			fail();
		} catch (IOException e) {
			assertEquals("HMAC ERROR", e.getMessage());
		}
	}

	@Test(timeout = 60000)
	public void aServerWithAnotherKeyIsRefused() throws Exception {
		BCUtil client = new BCUtil();
		client.setClientRsaKeyPairHash(BCUtil.getHashOfRsaPublicKey(keys));
		try {
			connect(client, otherKeys);
			fail();
		} catch (IOException e) {
			assertEquals("Unable to verify server authenticity", e.getMessage());
		}
		// Without a given hash, the key received is accepted and its hash saved, to be given later.
		BCUtil trusting = new BCUtil();
		connect(trusting, keys);
		assertEquals(BCUtil.getHashOfRsaPublicKey(keys), trusting.getSavedPublicKeyAuthHash());
	}

	@Test(timeout = 60000)
	public void aSavedTunnelIsRestoredWithANewKeystream() throws Exception {
		BCUtil[] pair = connect(new BCUtil(), keys);
		byte[] password = new byte[64];
		BCUtil.getSecureRandom().nextBytes(password);
		File f = tmp.newFile("tunnel");
		pair[0].saveBCUtil(f, password);
		byte[] before = pair[0].wrap("same".getBytes());
		BCUtil restored = new BCUtil();
		restored.loadBCUtil(f, password);
		byte[] after = restored.wrap("same".getBytes());
		// The restored tunnel encrypts the same text to different bytes. The server decrypts both
		// the restored packet and the one the original sent earlier, in that order.
		assertFalse(java.util.Arrays.equals(before, after));
		assertEquals("same", new String(pair[1].unwrap(after)));
		assertEquals("same", new String(pair[1].unwrap(before)));
	}

	@Test
	public void serverKeysAreSavedEncryptedAndReloaded() throws Exception {
		byte[] password = new byte[64];
		File f = tmp.newFile("keys");
		new BCUtil().saveServerRsaKeys(keys, f, password);
		AsymmetricCipherKeyPair loaded = new BCUtil().loadServerRsaKeys(f, password);
		BigInteger n = ((RSAKeyParameters) keys.getPublic()).getModulus();
		assertEquals(n, ((RSAKeyParameters) loaded.getPublic()).getModulus());
		assertEquals(((RSAKeyParameters) keys.getPrivate()).getExponent(), ((RSAKeyParameters) loaded.getPrivate()).getExponent());
		// ISO-8859-1 maps each byte to one char, so the substring is the first 40 bytes of the
		// modulus; the saved file must not contain them as plain bytes.
		assertFalse(new String(java.nio.file.Files.readAllBytes(f.toPath()), "ISO-8859-1").contains(new String(n.toByteArray(), "ISO-8859-1").substring(0, 40)));
	}

	@Test
	public void secretsRoundTripAndAWrongSecretFails() throws Exception {
		byte[] enc = BCUtil.encryptWithSecret("data".getBytes(), "salt", "secret", BCUtil.WORK_0ms);
		assertEquals("data", new String(BCUtil.decryptWithSecret(enc, "salt", "secret", BCUtil.WORK_0ms)));
		enc = BCUtil.encryptWithSecret("data".getBytes(), "salt", "secret", BCUtil.WORK_10ms);
		// fail() throws an AssertionError, which neither catch below takes, so a decrypt that
		// returns makes the test fail.
		try {
			BCUtil.decryptWithSecret(enc, "salt", "wrong", BCUtil.WORK_10ms);
			fail();
		} catch (IOException e) {
			// the MAC does not match, or the length read is past the end of the message
		} catch (NegativeArraySizeException e) {
			// the length read is negative
		}
	}
}
