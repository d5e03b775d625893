package utils.encryption.rsa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/**
 * Encrypts data of any length with a public key {n, e}. The data is cut into chunks two bytes
 * shorter than n, each led by a 1 byte so its length survives, and each encrypted chunk is written
 * as a block of n's length.
 */
public class RSAEncryptor implements RSAConstants {
	private final BigInteger n;
	private final BigInteger e;
	private final int blockLen;

	public RSAEncryptor(BigInteger[] pubkey) {
		this.n = pubkey[0];
		this.e = pubkey[1];
		this.blockLen = (n.bitLength() + 7) / 8;
	}

	public byte[] encrypt(byte[] data) {
		int chunk = blockLen - 2;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int off = 0;
		do {
			int len = Math.min(chunk, data.length - off);
			byte[] m = new byte[len + 1];
			m[0] = 1;
			System.arraycopy(data, off, m, 1, len);
			byte[] c = new BigInteger(1, m).modPow(e, n).toByteArray();
			// BigInteger may add a sign byte or drop leading zeros: write exactly blockLen bytes.
			int skip = Math.max(0, c.length - blockLen);
			for (int i = c.length - skip; i < blockLen; i++) out.write(0);
			out.write(c, skip, c.length - skip);
			off += chunk;
		} while (off < data.length);
		return out.toByteArray();
	}
}
