package utils.encryption.twofish;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.bouncycastle.crypto.engines.TwofishEngine;

import utils.encryption.SecureBlockCipher;

/** Twofish, on Bouncy Castle's engine; a key of any length is hashed to 256 bits. */
public class Twofish extends SecureBlockCipher {
	public Twofish() {
		super(new TwofishEngine());
	}

	protected byte[] engineKey(byte[] key) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(key);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
