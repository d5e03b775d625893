/*
 * Reads and writes the requirements blob as its header followed by one 32-bit count, with no
 * requirement entries after it.
 */
package utils.buildtools.osx.signer.blobs;

import java.io.DataOutputStream;
import java.io.IOException;

import utils.buildtools.osx.signer.Blob;
import utils.buildtools.osx.signer.ParserState;
import utils.stream.ByteStack;

/** The requirements of a code signature (magic 0xfade0c01); the signer writes an empty set. */
public class RequirementsBlob extends Blob
{
    public static final long MAGIC = 0xfade0c01L;

    public long count;

    public RequirementsBlob()
    {
        magic = MAGIC;
        length = 12;
    }

    public void read(ByteStack bs, ParserState state) throws IOException
    {
        super.read(bs, state);
        count = bs.popNextUINT32();
    }

    public void serialise(DataOutputStream out) throws IOException
    {
        // The length is fixed at 12, the 8-byte header plus the count, so only the count is
        // written whatever length was read.
        length = 12;
        super.serialise(out);
        out.writeInt((int) count);
    }

    public String toString()
    {
        return super.toString() + "\n[RequirementsBlob] count = " + count;
    }
}
