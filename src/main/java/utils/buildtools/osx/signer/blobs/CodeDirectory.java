/*
 * Reads, builds and writes a code directory blob. read parses the big-endian fields after the
 * 8-byte blob header, checks the offsets, then takes the NUL-terminated identifier and turns each
 * slot hash into hex. init fills the same fields for writing and derives identOffset, hashOffset
 * and length from the identifier and the slot counts. serialise writes fields, identifier and
 * hashes in that layout, so read or init must run first.
 */
package utils.buildtools.osx.signer.blobs;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import utils.buildtools.osx.signer.Blob;
import utils.buildtools.osx.signer.ParserState;
import utils.stream.ByteStack;
import utils.string.HexData;

/**
 * The code directory of a code signature (magic 0xfade0c02): the identifier, and a hash for each
 * special slot (Info.plist, requirements, CodeResources) and for each page of code.
 */
public class CodeDirectory extends Blob
{
    public static final long MAGIC = 0xfade0c02L;
    /** fields up to and with the scatter offset, as written for version 0x20100 */
    static final int HEADER_SIZE = 48;

    public long version, flags, hashOffset, identOffset, nSpecialSlots, nCodeSlots, codeLimit;
    public int hashSize, hashType, spare1, pageSize;
    public long spare2, scatterOffset;
    public String identifier;
    /** hex hashes: the special slots from slot 1 up, then the code slots */
    public String[] hashes;

    /**
     * @param hashes hex hashes: the nSpecialSlots special slots from slot 1 up (Info.plist,
     *            requirements, CodeResources), then the nCodeSlots page hashes
     */
    public void init(long version, long flags, long nSpecialSlots, long nCodeSlots, long codeLimit, int hashSize, int hashType, int spare1, int pageSize, long spare2, String identifier, String[] hashes)
    {
        this.magic = MAGIC;
        this.version = version;
        this.flags = flags;
        this.nSpecialSlots = nSpecialSlots;
        this.nCodeSlots = nCodeSlots;
        this.codeLimit = codeLimit;
        this.hashSize = hashSize;
        this.hashType = hashType;
        this.spare1 = spare1;
        this.pageSize = pageSize;
        this.spare2 = spare2;
        this.identifier = identifier;
        this.hashes = hashes;
        this.identOffset = HEADER_SIZE;
        // Special slot hashes sit just below hashOffset and code hashes start at it. For example,
        // identifier "app", 3 special slots and 20-byte hashes give 48 + 3 + 1 + 60 = 112, and 10
        // code slots then give a length of 112 + 200 = 312.
        this.hashOffset = HEADER_SIZE + identifier.length() + 1 + nSpecialSlots * hashSize;
        this.length = hashOffset + nCodeSlots * hashSize;
    }

    public void read(ByteStack bs, ParserState state) throws IOException
    {
        super.read(bs, state);
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(buffer, 8, buffer.length - 8));
        // Each 32-bit field is masked into a long so that values of 0x80000000 and above stay
        // positive.
        version = in.readInt() & 0xFFFFFFFFL;
        flags = in.readInt() & 0xFFFFFFFFL;
        hashOffset = in.readInt() & 0xFFFFFFFFL;
        identOffset = in.readInt() & 0xFFFFFFFFL;
        nSpecialSlots = in.readInt() & 0xFFFFFFFFL;
        nCodeSlots = in.readInt() & 0xFFFFFFFFL;
        codeLimit = in.readInt() & 0xFFFFFFFFL;
        hashSize = in.readUnsignedByte();
        hashType = in.readUnsignedByte();
        spare1 = in.readUnsignedByte();
        pageSize = in.readUnsignedByte();
        spare2 = in.readInt() & 0xFFFFFFFFL;
        // The scatter offset is read only from version 0x20100 on.
        if (version >= 0x20100) scatterOffset = in.readInt() & 0xFFFFFFFFL;
        // These bounds keep every slot read inside buffer. Code hashes must end by buffer.length,
        // and special slots, counted down from hashOffset, cannot reach below index 0.
        if (identOffset >= buffer.length || hashOffset + nCodeSlots * hashSize > buffer.length || hashOffset < nSpecialSlots * hashSize)
            throw new IOException("[CodeDirectory] Invalid offsets");
        // The identifier runs to the first NUL, or to the end of the buffer if there is none.
        int end = (int) identOffset;
        while (end < buffer.length && buffer[end] != 0) end++;
        identifier = new String(buffer, (int) identOffset, end - (int) identOffset, "UTF-8");
        hashes = new String[(int) (nSpecialSlots + nCodeSlots)];
        // Special slot i+1 starts i+1 hashes before hashOffset, so with hashSize 20 and hashOffset
        // 112, slot 1 (hashes[0]) starts at 92.
        for (int i = 0; i < nSpecialSlots; i++)
            hashes[i] = HexData.byteArrayToHexString(buffer, (int) (hashOffset - (i + 1) * hashSize), hashSize);
        for (int i = 0; i < nCodeSlots; i++)
            hashes[(int) nSpecialSlots + i] = HexData.byteArrayToHexString(buffer, (int) (hashOffset + i * hashSize), hashSize);
    }

    public void serialise(DataOutputStream out) throws IOException
    {
        super.serialise(out);
        out.writeInt((int) version);
        out.writeInt((int) flags);
        out.writeInt((int) hashOffset);
        out.writeInt((int) identOffset);
        out.writeInt((int) nSpecialSlots);
        out.writeInt((int) nCodeSlots);
        out.writeInt((int) codeLimit);
        out.write(hashSize);
        out.write(hashType);
        out.write(spare1);
        out.write(pageSize);
        out.writeInt((int) spare2);
        // The scatter offset is written as 0, which brings the fixed part to 48 bytes to match
        // HEADER_SIZE and the identOffset set by init.
        out.writeInt(0);
        out.write(identifier.getBytes("UTF-8"));
        out.write(0);
        // special slots go before the hash offset, the highest slot first
        for (int i = (int) nSpecialSlots - 1; i >= 0; i--) out.write(HexData.hexStringToByteArray(hashes[i]));
        for (int i = 0; i < nCodeSlots; i++) out.write(HexData.hexStringToByteArray(hashes[(int) nSpecialSlots + i]));
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(super.toString());
        sb.append("\n[CodeDirectory] version = 0x").append(Long.toHexString(version)).append(", identifier = ").append(identifier);
        sb.append(", codeLimit = ").append(codeLimit).append(", special slots = ").append(nSpecialSlots).append(", code slots = ").append(nCodeSlots);
        // Special slots print as negative indices (-1 for slot 1) and code slots print from 0,
        // matching their places relative to hashOffset.
        for (int i = 0; hashes != null && i < hashes.length; i++) sb.append("\n[CodeDirectory] hash ").append(i < nSpecialSlots ? "-" + (i + 1) : "" + (i - nSpecialSlots)).append(" = ").append(hashes[i]);
        return sb.toString();
    }
}
