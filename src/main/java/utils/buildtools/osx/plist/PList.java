/*
 * Parses a binary property list held in memory. It checks the bplist00 header, reads the trailer
 * from the end of the data, then uses the trailer's offset to read the offset table. It then reads
 * one object at each listed offset. printPList starts from the trailer's top-level object index
 * and passes this list so each object can resolve its references.
 */
package utils.buildtools.osx.plist;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

/** A binary property list ("bplist00"): its trailer, offset table and objects. */
public class PList
{
    public PListTrailer trailer;
    public PListOffsetTable offsetTable;
    public PListObject[] objects;

    public static PList parse(byte[] data) throws IOException
    {
        // The data must hold at least the 8-byte header plus the trailer, because the trailer is
        // read from the last TRAILER_SIZE bytes.
        if (data.length < 8 + PListTrailer.TRAILER_SIZE || !new String(data, 0, 8, "ASCII").equals("bplist00"))
            throw new IOException("Not a binary plist");
        PList list = new PList();
        list.trailer = PListTrailer.read(stream(data, data.length - PListTrailer.TRAILER_SIZE));
        // Offsets are range-checked before the cast to int, so a corrupt trailer or table entry is
        // reported with its value instead of being read from a wrong position.
        if (list.trailer.offsetTableOffset < 0 || list.trailer.offsetTableOffset >= data.length)
            throw new IOException("Invalid offset table offset: " + list.trailer.offsetTableOffset);
        list.offsetTable = PListOffsetTable.readOffsetTable(stream(data, (int) list.trailer.offsetTableOffset), list.trailer);
        list.objects = new PListObject[list.offsetTable.offsets.length];
        for (int i = 0; i < list.objects.length; i++)
        {
            long offset = list.offsetTable.offsets[i];
            if (offset < 0 || offset >= data.length) throw new IOException("Invalid object offset: " + offset);
            try
            {
                list.objects[i] = PListObject.read(stream(data, (int) offset), list.trailer);
            }
            catch (PListObject.UnknownPListObjectException x)
            {
                throw new IOException("Unknown object type " + x.getMessage() + " at " + offset);
            }
        }
        return list;
    }

    private static DataInputStream stream(byte[] data, int offset)
    {
        return new DataInputStream(new ByteArrayInputStream(data, offset, data.length - offset));
    }

    /** Prints the object tree from the top object down. */
    public void printPList() throws IOException
    {
        System.out.println(trailer);
        objects[(int) trailer.elementNumberOfTopLevelObject].resolveAndPrint(this, 0);
    }
}
