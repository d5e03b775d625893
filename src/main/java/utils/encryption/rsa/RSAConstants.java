package utils.encryption.rsa;

/** The layout of the RSA key arrays that RSAKeyGen makes and the encryptor and decryptor take. */
public interface RSAConstants {
}
