/*
 * Tests for the encryption utilities, run either by launching the cipher and key demos through
 * MainRunner or by calling the ciphers directly. Launched demos are judged only by counting or
 * matching markers in their printed output and exit codes. The file encryptor runs in a forked
 * process inside a per-test TemporaryFolder, so its relative file names resolve there. Direct
 * tests check that the two SecureBlockCipher implementations (Blowfish and Twofish) round-trip,
 * that RSA and its key encoding round-trip, and that Rijndael CTR undoes itself.
 */
package utils.encryption;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import utils.MainRunner;
import utils.encryption.rsa.RSADecryptor;
import utils.encryption.rsa.RSAEncryptor;
import utils.encryption.rsa.RSAKeyGen;
import utils.encryption.rsa.RSAUtils;
import utils.encryption.twofish.Twofish;
import utils.encryption.twofish.TwofishEncryptionStream;

public class EncryptionTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Counts literal occurrences of part: the limit of -1 keeps trailing empty pieces, so "x data
	 * ok" splits into two pieces and gives 1, and "data ok data ok" gives 2.
	 */
	private static int count(String s, String part) {
		return s.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void blowfishStreamRoundTripsAtEachBlockSize() throws Exception {
		// The demo must print "data ok" exactly six times for its argument of 5000, and it must
		// print no "Error".
		String out = MainRunner.run(BlowfishEncryptionStream.class, "5000");
		assertEquals(out, 6, count(out, "data ok"));
		assertFalse(out, out.contains("Error"));
	}

	@Test
	public void twofishStreamRoundTripsAtEachBlockSize() throws Exception {
		String out = MainRunner.run(TwofishEncryptionStream.class, "3000");
		assertEquals(out, 6, count(out, "data ok"));
	}

	@Test(timeout = 120000)
	public void blowfishFileEncryptorEncryptsVerifiesAndDecrypts() throws Exception {
		File dir = tmp.getRoot();
		byte[] data = new byte[10007];
		new Random(1).nextBytes(data);
		File f = new File(dir, "data.bin");
		Files.write(f.toPath(), data);
		// Encrypts with key "secret"; the encryptor writes data.bin.fish next to the input and
		// must report full verification.
		MainRunner.Result r = MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "secret", "data.bin");
		assertTrue(r.out, r.out.contains("100% - all data verified ok"));
		byte[] fish = Files.readAllBytes(new File(dir, "data.bin.fish").toPath());
		// Skips the first four bytes of the .fish file and requires the next 16 not to equal the
		// plaintext's first 16.
		assertFalse(Arrays.equals(Arrays.copyOfRange(fish, 4, 4 + 16), Arrays.copyOf(data, 16)));
		// The original is deleted so that the decryption below has to recreate it from the .fish
		// file alone.
		f.delete();
		r = MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "-d", "secret", "data.bin.fish");
		assertArrayEquals(r.out, data, Files.readAllBytes(f.toPath()));
		// With -nv and a wrong key, decryption still writes data.bin, but its content must differ
		// from the original.
		MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "-nv", "-d", "wrong", "data.bin.fish");
		assertFalse(Arrays.equals(data, Files.readAllBytes(f.toPath())));
		// An empty key must fail with exit code 255 and an "Error:" message.
		r = MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "", "data.bin");
		assertEquals(r.out, Integer.valueOf(255), r.exit);
		assertTrue(r.out, r.out.contains("Error:"));
		r = MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "key", "missing.bin");
		assertEquals(Integer.valueOf(255), r.exit);
		assertTrue(r.out, r.out.contains("Error:missing.bin"));
		r = MainRunner.fork(dir, BlowfishFileEncryptor.class.getName(), "-d", "key", "data.bin");
		assertTrue(r.out, r.out.contains("does not have a .fish"));
	}

	@Test
	public void secureBuffersCarryTheirLengthAndAreRandomised() throws IOException {
		// Both ciphers go through the same SecureBlockCipher calls; test() is their own self-check
		// and must pass before init.
		for (SecureBlockCipher c : new SecureBlockCipher[] { new Blowfish(), new Twofish() }) {
			assertTrue(c.test());
			c.init("key");
			for (int len : new int[] { 0, 1, 7, 8, 100 }) {
				// Three extra bytes lead the buffer so that the offset argument of 3 is exercised;
				// lengths 0 and 1 and the boundaries around 8 are included.
				byte[] data = new byte[len + 3];
				new Random(len).nextBytes(data);
				byte[] enc = c.encryptSecure(data, 3, len, false);
				assertArrayEquals(Arrays.copyOfRange(data, 3, 3 + len), c.decryptSecure(enc, 0, false));
				// Encrypting the same input twice must give different bytes, so the secure form
				// carries per-call randomness.
				assertFalse(Arrays.equals(enc, c.encryptSecure(data, 3, len, false)));
			}
			// Encrypted with the flag set to true under "key"; after re-init with "other",
			// decryption must throw IOException instead of returning data.
			byte[] enc = c.encryptSecure("licence".getBytes(), 0, 7, true);
			c.init("other");
			try {
				c.decryptSecure(enc, 0, true);
				fail();
			} catch (IOException expected) {
			}
			try {
				// A 13-byte buffer of zeros is not a valid secure buffer either and must also
				// throw.
				c.decryptSecure(new byte[13], 0, true);
				fail();
			} catch (IOException expected) {
			}
		}
	}

	@Test
	public void blowfishBlocksAreInvertible() {
		Blowfish bf = new Blowfish();
		bf.init("key");
		long enc = bf.encrypt(0x01234567, 0x89ABCDEF);
		assertNotEquals(0x0123456789ABCDEFL, enc);
		// encrypt packs both halves into one long; decrypt takes the high word (enc >>> 32) and
		// the low word ((int) enc) back as two ints.
		assertEquals(0x0123456789ABCDEFL, bf.decrypt((int) (enc >>> 32), (int) enc));
	}

	@Test(timeout = 120000)
	public void rsaKeyGenEncryptsAndDecrypts() throws Exception {
		String out = MainRunner.run(RSAKeyGen.class, "512");
		assertTrue(out, out.contains("Data encryption and decryption test successful"));
		assertFalse(out, out.contains("differ"));
	}

	@Test
	public void rsaKeepsLeadingZerosAndEmptyData() {
		RSAKeyGen kg = new RSAKeyGen(256);
		RSAEncryptor enc = new RSAEncryptor(kg.getPublicKey());
		RSADecryptor dec = new RSADecryptor(kg.getPrivateKeyCRT());
		// BigInteger arithmetic would lose leading zero bytes, so the empty array, a single zero,
		// { 0, 0, 5 } and 200 zeros check that lengths survive the round trip.
		for (byte[] data : new byte[][] { {}, { 0 }, { 0, 0, 5 }, new byte[200] }) {
			assertArrayEquals(data, dec.decrypt(enc.encrypt(data)));
		}
	}

	@Test
	public void rsaUtilsKeyToBytesAndBack() {
		BigInteger[] key = new RSAKeyGen(256).getPrivateKeyCRT();
		RSAUtils u = new RSAUtils();
		assertArrayEquals(key, u.bytesToKey(u.keyToBytes(key)));
		// Bytes that do not form a valid encoded key must give null rather than throw.
		assertNull(u.bytesToKey(new byte[] { 0, 0, 0, 1, 0x7F, 0, 0, 0 }));
	}

	@Test(timeout = 120000)
	public void blowfishVsSslRunsEachTransfer() throws Exception {
		// Shrinks the static transfer size before the run so the three transfers finish within the
		// timeout.
		BlowfishVsSsl.bytesToTransfer = 20L * 1000 * 1000;
		String out = MainRunner.run(BlowfishVsSsl.class);
		assertEquals(out, 3, count(out, "Done reading"));
		assertEquals(out, 3, count(out, "Done writing"));
		assertTrue(out, out.contains("TLS_DH_anon"));
	}

	@Test(timeout = 60000)
	public void cipherThroughputTestPrintsItsFigures() throws Exception {
		String out = MainRunner.run(utils.encryption.Test.class);
		// The whole output must be exactly these three lines, in this order, each with a whole
		// number of k/sec.
		assertTrue(out, out.matches("(?s)Rijndael = \\d+k/sec\nTwofish = \\d+k/sec\nBlowfish = \\d+k/sec\n"));
	}

	@Test
	public void rijndaelCounterModeIsItsOwnInverse() {
		utils.encryption.aes.Rijndael_OLD r = new utils.encryption.aes.Rijndael_OLD();
		r.init("k");
		byte[] data = "counter mode text".getBytes();
		byte[] copy = data.clone();
		r.encryptCTR(copy, 0, copy.length);
		assertFalse(Arrays.equals(data, copy));
		// Applying CTR a second time with the same key must restore the original bytes.
		r.encryptCTR(copy, 0, copy.length);
		assertArrayEquals(data, copy);
	}
}
