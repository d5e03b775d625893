package utils.buildtools.common.signing;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.pkcs.IssuerAndSerialNumber;
import org.bouncycastle.asn1.x500.X500Name;

import utils.buildtools.osx.signer.ParserState;
import utils.buildtools.osx.signer.SuperBlob;
import utils.stream.ByteStack;

/** Hashing, signing and the object identifiers that code signatures use. */
public class Common
{
    /** PKCS#7 data */
    public static final int[] contentInfoDataTypeOid = { 1, 2, 840, 113549, 1, 7, 1 };
    public static final int[] sha1oid = { 1, 3, 14, 3, 2, 26 };
    /** rsaEncryption */
    public static final int[] rsaoid = { 1, 2, 840, 113549, 1, 1, 1 };
    /** PKCS#9 contentType */
    public static final int[] contentTypeOid = { 1, 2, 840, 113549, 1, 9, 3 };
    /** PKCS#9 signingTime */
    public static final int[] timestampOid = { 1, 2, 840, 113549, 1, 9, 5 };
    /** PKCS#9 messageDigest */
    public static final int[] messageDigestMSOid = { 1, 2, 840, 113549, 1, 9, 4 };

    public static byte[] sha1hashData(byte[] data)
    {
        try
        {
            return MessageDigest.getInstance("SHA-1").digest(data);
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new IllegalStateException(e);
        }
    }

    /** The low bytes of a number in hex, two digits a byte. */
    public static String toHex(long value, int bytes)
    {
        String s = Long.toHexString(value & (bytes >= 8 ? -1L : (1L << (8 * bytes)) - 1));
        while (s.length() < bytes * 2) s = "0" + s;
        return s;
    }

    /** An object identifier in dotted form, e.g. 1.3.14.3.2.26. */
    public static String formatOIDAsString(int[] oid)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < oid.length; i++) sb.append(i == 0 ? "" : ".").append(oid[i]);
        return sb.toString();
    }

    /** Signs data with SHA-1 and RSA, and checks the signature against the certificate. */
    public static byte[] signSHARSA(byte[] data, Certificate certificate, PrivateKey key) throws Exception
    {
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(key);
        signer.update(data);
        byte[] signature = signer.sign();
        Signature verifier = Signature.getInstance("SHA1withRSA");
        verifier.initVerify(certificate.getPublicKey());
        verifier.update(data);
        if (!verifier.verify(signature)) throw new Exception("The private key does not belong to the certificate");
        return signature;
    }

    public static IssuerAndSerialNumber toIssuerAndSerialNumber(X509Certificate certificate)
    {
        return new IssuerAndSerialNumber(X500Name.getInstance(certificate.getIssuerX500Principal().getEncoded()), certificate.getSerialNumber());
    }

    /**
     * Reads the signature superblob at the stream's position. Its blobs are big-endian whatever
     * the Mach-O image's byte order, which is restored afterwards.
     */
    public static SuperBlob parseSignatureSuperBlob(ByteStack bs, long offset, long size, ParserState state) throws IOException
    {
        boolean order = bs.isBigEndian();
        bs.setBigEndian(true);
        try
        {
            SuperBlob blob = new SuperBlob();
            blob.read(bs, state);
            return blob;
        }
        finally
        {
            bs.setBigEndian(order);
        }
    }
}
