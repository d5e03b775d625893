package utils.encryption;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.engines.BlowfishEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/** Blowfish, on Bouncy Castle's engine: whole buffers, or one 64-bit block at a time. */
public class Blowfish extends SecureBlockCipher {
	private final BlowfishEngine blockEncryptor = new BlowfishEngine();
	private final BlowfishEngine blockDecryptor = new BlowfishEngine();

	public Blowfish() {
		super(new BlowfishEngine());
	}

	public void init(byte[] key) {
		super.init(key);
		blockEncryptor.init(true, new KeyParameter(key));
		blockDecryptor.init(false, new KeyParameter(key));
	}

	/** Encrypts the block L (high half) and R (low half), returned the same way. */
	public long encrypt(int L, int R) {
		return block(blockEncryptor, L, R);
	}

	public long decrypt(int L, int R) {
		return block(blockDecryptor, L, R);
	}

	private static long block(BlockCipher c, int L, int R) {
		byte[] b = new byte[8];
		putInt(b, 0, L);
		putInt(b, 4, R);
		c.processBlock(b, 0, b, 0);
		return ((long) getInt(b, 0) << 32) | (getInt(b, 4) & 0xFFFFFFFFL);
	}
}
