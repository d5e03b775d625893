package utils.encryption.rsa;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;

/** Decrypts what RSAEncryptor made, with the CRT private key {P, Q, dp, dq, c2 = P^-1 mod Q, n}. */
public class RSADecryptor implements RSAConstants {
	private final BigInteger p, q, dp, dq, c2, n;
	private final int blockLen;

	public RSADecryptor(BigInteger[] crtkey) {
		p = crtkey[0];
		q = crtkey[1];
		dp = crtkey[2];
		dq = crtkey[3];
		c2 = crtkey[4];
		n = crtkey[5];
		blockLen = (n.bitLength() + 7) / 8;
	}

	public byte[] decrypt(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off + blockLen <= data.length; off += blockLen) {
			byte[] block = new byte[blockLen];
			System.arraycopy(data, off, block, 0, blockLen);
			BigInteger c = new BigInteger(1, block);
			BigInteger m1 = c.modPow(dp, p);
			BigInteger m2 = c.modPow(dq, q);
			BigInteger h = c2.multiply(m2.subtract(m1)).mod(q);
			byte[] m = m1.add(h.multiply(p)).toByteArray();
			// m starts with the 1 byte that leads each chunk
			out.write(m, 1, m.length - 1);
		}
		return out.toByteArray();
	}
}
