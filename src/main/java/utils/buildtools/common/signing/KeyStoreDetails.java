/*
 * Loads a key store file of the given type once, then serves the private key and certificate chain
 * stored under one alias. The same password unlocks both the store and the key entry. The
 * constructor throws a KeyStoreException when the alias holds no key, so the getters only work on
 * an alias that was found.
 */
package utils.buildtools.common.signing;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;

/** The signing key and certificate chain stored under an alias in a key store file. */
public class KeyStoreDetails
{
    private final KeyStore keyStore;
    private final String alias;
    private final char[] password;

    public KeyStoreDetails(File keyStoreFile, String alias, char[] password, String type) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException
    {
        this.keyStore = KeyStore.getInstance(type);
        FileInputStream in = new FileInputStream(keyStoreFile);
        try
        {
            keyStore.load(in, password);
        }
        finally
        {
            // Closing in finally releases the file even when load throws, for example on a wrong
            // password or an unreadable format.
            in.close();
        }
        if (!keyStore.isKeyEntry(alias)) throw new KeyStoreException("No key " + alias + " in " + keyStoreFile);
        this.alias = alias;
        this.password = password;
    }

    public PrivateKey getPrivateKey() throws KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException
    {
        return (PrivateKey) keyStore.getKey(alias, password);
    }

    public Certificate[] getCertificateChain() throws KeyStoreException
    {
        return keyStore.getCertificateChain(alias);
    }
}
