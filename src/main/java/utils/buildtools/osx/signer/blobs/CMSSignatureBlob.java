/*
 * Holds the CMS signature of a code signature as Bouncy Castle SignedData. read skips the 8-byte
 * magic and length header, parses the rest as a DER ContentInfo and keeps its content. serialise
 * wraps parsedSignature back in a signedData ContentInfo and fixes magic and length before writing
 * the header.
 */
package utils.buildtools.osx.signer.blobs;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.SignedData;

import utils.buildtools.osx.signer.Blob;
import utils.buildtools.osx.signer.ParserState;
import utils.stream.ByteStack;

/** The CMS signature of a code signature (magic 0xfade0b01): DER signed data in a content info. */
public class CMSSignatureBlob extends Blob
{
    public static final long MAGIC = 0xfade0b01L;

    public SignedData parsedSignature;

    public void read(ByteStack bs, ParserState state) throws IOException
    {
        super.read(bs, state);
        ContentInfo info = ContentInfo.getInstance(ASN1Primitive.fromByteArray(Arrays.copyOfRange(buffer, 8, buffer.length)));
        parsedSignature = SignedData.getInstance(info.getContent());
    }

    public void serialise(DataOutputStream out) throws IOException
    {
        byte[] der = new ContentInfo(PKCSObjectIdentifiers.signedData, parsedSignature).getEncoded("DER");
        magic = MAGIC;
        // The length counts the 8 header bytes plus the DER, so a 1500-byte DER gives 1508. It is
        // set before super.serialise so that the header matches the bytes written after it.
        length = 8 + der.length;
        super.serialise(out);
        out.write(der);
    }

    public String toString()
    {
        return super.toString() + "\n[CMSSignatureBlob] signers = " + (parsedSignature == null ? 0 : parsedSignature.getSignerInfos().size());
    }
}
