package utils.encryption.aes;

import java.security.MessageDigest;

import org.bouncycastle.crypto.engines.RijndaelEngine;
import org.bouncycastle.crypto.modes.SICBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/** Rijndael (128-bit blocks) in counter mode, on Bouncy Castle's engine; the key is hashed to 256 bits. */
public class Rijndael_OLD {
	private final SICBlockCipher ctr = new SICBlockCipher(new RijndaelEngine(128));
	private byte[] key;

	public void init(String key) {
		try {
			this.key = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Encrypts (or, being counter mode, decrypts) len bytes in place, counting from zero each call. */
	public void encryptCTR(byte[] data, int off, int len) {
		ctr.init(true, new ParametersWithIV(new KeyParameter(key), new byte[16]));
		byte[] stream = new byte[16];
		byte[] zeros = new byte[16];
		for (int i = 0; i < len; i += 16) {
			ctr.processBlock(zeros, 0, stream, 0);
			for (int k = 0; k < 16 && i + k < len; k++) data[off + i + k] ^= stream[k];
		}
	}
}
