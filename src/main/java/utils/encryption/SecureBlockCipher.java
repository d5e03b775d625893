package utils.encryption;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.zip.CRC32;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * Encrypts a buffer of any length with a block cipher in CBC mode. The encrypted form is whole blocks
 * of: a random block (so the same data never encrypts the same way), the data's length, the data, an
 * optional CRC32 of the data, and random padding.
 */
public abstract class SecureBlockCipher {
	private static final SecureRandom RANDOM = new SecureRandom();

	private final BlockCipher engine;
	private final CBCBlockCipher cbc;
	private byte[] key;
	private byte[] callerKey;

	protected SecureBlockCipher(BlockCipher engine) {
		this.engine = engine;
		this.cbc = new CBCBlockCipher(engine);
	}

	/** The key the engine is given for the key bytes the caller passes. */
	protected byte[] engineKey(byte[] key) {
		return key;
	}

	public void init(byte[] key) {
		this.callerKey = key;
		this.key = engineKey(key);
	}

	public void init(String key) {
		try {
			init(key.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Encrypts and decrypts random data with a fixed key and checks it comes back; the key is kept. */
	public boolean test() {
		byte[] saved = callerKey;
		try {
			init("self test key");
			byte[] data = new byte[1000];
			RANDOM.nextBytes(data);
			return Arrays.equals(data, decryptSecure(encryptSecure(data, 0, data.length, true), 0, true));
		} catch (Exception e) {
			return false;
		} finally {
			if (saved != null) init(saved);
		}
	}

	/**
	 * @param checksum add a CRC32 of the data, that decryptSecure with checksum set checks
	 */
	public byte[] encryptSecure(byte[] data, int off, int len, boolean checksum) {
		int bs = engine.getBlockSize();
		int plain = bs + 4 + len + (checksum ? 4 : 0);
		byte[] buf = new byte[(plain + bs - 1) / bs * bs];
		RANDOM.nextBytes(buf);
		putInt(buf, bs, len);
		System.arraycopy(data, off, buf, bs + 4, len);
		if (checksum) putInt(buf, bs + 4 + len, crc(buf, bs + 4, len));
		cbc.init(true, new ParametersWithIV(new KeyParameter(key), new byte[bs]));
		for (int i = 0; i < buf.length; i += bs) cbc.processBlock(buf, i, buf, i);
		return buf;
	}

	/** Decrypts what encryptSecure made, from off to the end of data, and returns the original bytes. */
	public byte[] decryptSecure(byte[] data, int off, boolean checksum) throws IOException {
		int bs = engine.getBlockSize();
		int n = data.length - off;
		if (n < bs * 2 || n % bs != 0) throw new IOException("Not an encrypted buffer (" + n + " bytes)");
		byte[] buf = new byte[n];
		cbc.init(false, new ParametersWithIV(new KeyParameter(key), new byte[bs]));
		for (int i = 0; i < n; i += bs) cbc.processBlock(data, off + i, buf, i);
		int len = getInt(buf, bs);
		if (len < 0 || bs + 4 + len + (checksum ? 4 : 0) > n) throw new IOException("Wrong key or damaged data");
		if (checksum && getInt(buf, bs + 4 + len) != crc(buf, bs + 4, len)) throw new IOException("Wrong key or damaged data");
		return Arrays.copyOfRange(buf, bs + 4, bs + 4 + len);
	}

	private static int crc(byte[] b, int off, int len) {
		CRC32 crc = new CRC32();
		crc.update(b, off, len);
		return (int) crc.getValue();
	}

	static void putInt(byte[] b, int at, int v) {
		for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >>> (24 - 8 * i));
	}

	static int getInt(byte[] b, int at) {
		int v = 0;
		for (int i = 0; i < 4; i++) v = (v << 8) | (b[at + i] & 0xFF);
		return v;
	}
}
