/*
 * Holds one .DS_Store record and converts such records to and from bytes. DSParser fills the
 * package-private fields while reading, and toString prints them, choosing a decoder by the
 * record's four-character id for byte-array data. The static writeRecord overloads turn Boolean,
 * String and Number values into bytes and pass them to the byte[] overload, which writes the same
 * layout readRecord reads. The encode methods and writeiLoc build the blob payloads whose layout
 * the matching decode methods read back.
 */
package utils.buildtools.osx.dsstore;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import utils.buildtools.osx.alias.Alias;
import utils.buildtools.osx.plist.PList;
import utils.string.HexData;

public class DSRecord {

    /**
     * Length of the filename in UTF-16 code units, not bytes.
     */
    int filenameLength;
    String filename;
    /**
     * Four-character record code, such as Iloc or BKGD, that toString switches on.
     */
    String id;
    String dataType;
    /**
     * Integer, Boolean, byte[], String or Long, according to dataType as readRecord sets it.
     */
    Object data;

    public static void writeRecord(DataOutput dout, String colName, String code, String type, Boolean val) throws UnsupportedEncodingException, IOException {
        // A bool is stored as a single byte, 1 for true and 0 for false.
        if (val) {
            writeRecord(dout, colName, code, type, new byte[]{1});
        } else {
            writeRecord(dout, colName, code, type, new byte[]{0});
        }
    }

    public static void writeRecord(DataOutput dout, String colName, String code, String type, String val) throws UnsupportedEncodingException, IOException {
        // Only "type" and "ustr" produce output here; "type" is expected to be four ASCII
        // characters.
        if (type.equals("type")) {
            writeRecord(dout, colName, code, type, val.getBytes("ASCII"));
        } else if (type.equals("ustr")) {
            writeRecord(dout, colName, code, type, val.getBytes("UTF-16BE"));
        }
    }

    static byte[] toBytes(int i) {
        byte[] result = new byte[4];

        // Big-endian split, e.g. 0x01020304 becomes {1, 2, 3, 4}.
        result[0] = (byte) (i >> 24);
        result[1] = (byte) (i >> 16);
        result[2] = (byte) (i >> 8);
        result[3] = (byte) i;

        return result;
    }

    public static void writeRecord(DataOutput dout, String colName, String code, String type, Number val) throws UnsupportedEncodingException, IOException {
        // intValue narrows any Number to 32 bits, so this payload is always four bytes.
        writeRecord(dout, colName, code, type, toBytes(val.intValue()));
    }

    public static void writeRecord(DataOutput dout, String colName, String code, String type, byte[] data) throws UnsupportedEncodingException, IOException {
        // String.length counts UTF-16 code units, matching the two bytes per unit that UTF-16BE
        // writes and readRecord doubles back.
        dout.writeInt(colName.length());
        dout.write(colName.getBytes("UTF-16BE"));
        dout.write(code.getBytes("ASCII"));
        dout.write(type.getBytes("ASCII"));
        // Now it's time to write in the data record
        if (type.equals("long")) {
            // int32 bit
            dout.write(data);
        } else if (type.equals("shor")) {
            // zero-padded int32 bit
            dout.write(data);
        } else if (type.equals("bool")) {
            // 0 = False, 1 = True
            dout.write(data);
        } else if (type.equals("blob")) {
            // Blobs carry a byte-count prefix before the bytes.
            dout.writeInt(data.length);
            dout.write(data);
        } else if (type.equals("type")) {
            // Shortish string
            dout.write(data);
        } else if (type.equals("ustr")) {
            // UTF-16 string
            dout.writeInt(data.length / 2);
            // The prefix is in characters, so the byte count is halved: a 6-byte payload is
            // written with length 3.
            dout.write(data);
        }
    }

    public String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("Record '").append(filename).append("' '").append(id).append("' '").append(dataType).append("'");
        if (data instanceof byte[]) {
            byte[] bData = (byte[]) data;
            // Byte arrays starting with this fixed six-byte header go to PList.parse and are
            // printed separately; any parse error is printed and ignored.
            if (startsWith(bData, new byte[]{0x62, 0x70, 0x6C, 0x69, 0x73, 0x74})) {
                buf.append(" PList detailed above.");
                buf.append(HexData.byteArrayToHexString(bData));
                try {
                    PList list = PList.parse(bData);
                    list.printPList();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            } else {
                // Ids without a dedicated decoder get a hex dump only.
                if (id.equals("BKGD")) {
                    decodeBKGD(buf, bData);
                } else if (id.equals("Iloc")) {
                    decodeIloc(buf, bData);
                } else if (id.equals("fwi0")) {
                    decodefwi0(buf, bData);
                } else if (id.equals("icgo")) {
                    // Don't know
                    decodeUnknown(buf, bData);
                } else if (id.equals("icsp")) {
                    // Don't know
                    decodeUnknown(buf, bData);
                } else if (id.equals("dilc")) {
                    // Don't know
                    decodeUnknown(buf, bData);
                } else if (id.equals("info")) {
                    // Don't know
                    decodeUnknown(buf, bData);
                } else if (id.equals("icvo")) {
                    decodeicvo(buf, bData);
                } else if (id.equals("pict")) {
                    decodePict(buf, bData);
                }
                // The full hex dump is appended for every non-PList blob, after any id-specific
                // text.
                decodeUnknown(buf, bData);
            }
        } else {
            // Boolean or String 
            buf.append(" '").append(data).append("'");
        }
        return buf.toString();
    }

    private void decodePict(StringBuffer buf, byte[] bData) {
        try {
            // The parsed alias is not used and nothing is appended to buf; only a parse error is
            // printed.
            Alias.from(bData);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the fixed 26-byte icv4 payload: a 4-byte tag, a 2-byte icon size, two 4-byte codes
     * and 12 flag bytes, so unknownFlags must decode to 12 bytes. Any other total is an IOException.
     */
    public static byte[] encodeicvo(int iconSize, String keepArrangedBy, String labelPos, String unknownFlags) throws UnsupportedEncodingException, IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        dout.write("icv4".getBytes("ASCII"));
        // writeShort keeps the low 16 bits, so 128 is stored as 0x0080.
        dout.writeShort(iconSize);
        dout.write(keepArrangedBy.getBytes("ASCII"));
        dout.write(labelPos.getBytes("ASCII"));
        dout.write(HexData.hexStringToByteArray(unknownFlags));

        if (dout.size() != 26) {
            throw new IOException("An icv4 record is 26 bytes, not " + dout.size());
        }

        return bout.toByteArray();
    }

    private void decodeicvo(StringBuffer buf, byte[] bData) {
        String type = new String(bData, 0, 4);
        if (type.equals("icvo")) {
            // In the older layout the flags start at byte 4, the icon size is the short at bytes
            // 12 and 13, and the arrangement code follows at 14.
            String unknownFlags = HexData.byteArrayToHexString(bData, 4, 4 + 4);
            int iconSize = byteArrayToInt(bData, 12, 2);
            String keepArrangedBy = new String(bData, 14, 4);
            buf.append(" [Icon Settings ").append("size=").append(iconSize).append(" arrangedBy=").append(keepArrangedBy);
            buf.append(" flags=").append(unknownFlags).append(" ]");

        } else if (type.equals("icv4")) {
            // Offsets mirror encodeicvo: size at 4, arrangement at 6, label position at 10, flags
            // from 14 to the end at 26.
            int iconSize = byteArrayToInt(bData, 4, 2);
            String keepArrangedBy = new String(bData, 6, 4);
            String labelPosition = new String(bData, 10, 4);
            String unknownFlags = HexData.byteArrayToHexString(bData, 14, 12);
            buf.append(" [Icon Settings ").append("size=").append(iconSize).append(" arrangedBy=").append(keepArrangedBy);
            buf.append(" labelPos=").append(labelPosition).append(" flags=").append(unknownFlags).append(" ]");
        }
    }

    private void decodeUnknown(StringBuffer buf, byte[] bData) {
        buf.append(" [Unknown: ").append(HexData.byteArrayToHexString(bData)).toString();
        buf.append("]");
    }

    public static byte[] encodefwi0(int y, int x, int height, int width, String viewType) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        // Four big-endian shorts, then a four-byte view code and four zero bytes, sixteen bytes in
        // all when viewType is four ASCII characters.
        dout.writeShort(y);
        dout.writeShort(x);
        dout.writeShort(height);
        dout.writeShort(width);
        dout.write(viewType.getBytes("ASCII"));
        // 4 byte filler
        for (int i = 0; i < 4; i++) {
            dout.write(0x00);
        }

        return bout.toByteArray();
    }

    private void decodefwi0(StringBuffer buf, byte[] bData) {
        // Reads the same offsets encodefwi0 writes, labelled as top, left, bottom and right.
        int y = byteArrayToInt(bData, 0, 2);
        int x = byteArrayToInt(bData, 2, 2);
        int height = byteArrayToInt(bData, 4, 2);
        int width = byteArrayToInt(bData, 6, 2);
        String windowType = new String(bData, 8, 4);

        buf.append(" [Finder window info t=").append(y).append(",l=").append(x).append(",b=").append(height).append(",r=").append(width);
        buf.append(" view=").append(windowType).append("]");
    }

    public static byte[] writeiLoc(int x, int y) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        // Two big-endian ints followed by eight fixed bytes make a 16-byte payload, the layout
        // decodeIloc reads.
        dout.writeInt(x);
        dout.writeInt(y);
        dout.write(HexData.hexStringToByteArray("FFFFFFFFFFFF0000"));

        return bout.toByteArray();
    }

    private void decodeIloc(StringBuffer buf, byte[] bData) {
        int x = byteArrayToInt(bData, 0, 4);
        int y = byteArrayToInt(bData, 4, 4);
        buf.append(" [File's icon location - ").append(x).append(",").append(y).append("]");
        buf.append(" [").append(HexData.byteArrayToHexString(bData)).append("]");
    }

    public static int byteArrayToInt(byte[] b, int offset, int len) {
        int value = 0;
        for (int i = offset; i < offset + len; i++) {
            // Builds a big-endian value, e.g. bytes {0x01, 0x80} with len 2 give 384; above four
            // bytes the leading ones are shifted out.
            value = value << 8 | (b[i] & 0xff);
        }
        return value;
    }

    public static byte[] encodeBKGD(String kind, int r, int g, int b, int pictLength) throws UnsupportedEncodingException, IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);

        // Each of the three kinds gives a 12-byte payload: the four-byte kind code plus eight
        // bytes; any other kind writes only the code.
        dout.write(kind.getBytes("ASCII"));
        if (kind.equals("DefB")) {
            // 8 x NULLs
            dout.write(new byte[4 + 4]);
        } else if (kind.equals("ClrB")) {
            // write(int) keeps the low eight bits, so each channel becomes the high byte of a
            // 16-bit value whose low byte is zero.
            dout.write(r);
            dout.write(0);
            dout.write(g);
            dout.write(0);
            dout.write(b);
            dout.write(0);

            // Final two bytes of the colour
            dout.write(new byte[]{(byte) 0xFF, (byte) 0xFF});
        } else if (kind.equals("PctB")) {
            // The picture's length in four bytes, then four fixed bytes.
            dout.writeInt(pictLength);
            dout.write(0);
            dout.write(0);
            dout.write((byte) 0x9A);
            dout.write((byte) 0xB4);
        }
        return bout.toByteArray();
    }

    private void decodeBKGD(StringBuffer buf, byte[] bData) {
        String kind = new String(bData, 0, 4);
        if (kind.equals("DefB")) {
            // Default!
            buf.append(" [Default Background]");
        } else if (kind.equals("ClrB")) {
            // Each channel is the high byte of a big-endian short, as encodeBKGD writes it.
            int r = bData[4] & 0xFF;
            // Bytes 5 and 7 are the zero low bytes from encodeBKGD and are skipped.
            int g = bData[6] & 0xFF;
            int b = bData[8] & 0xFF;
            buf.append(" [Colour Background").append(" - r=").append(r).append(", g=").append(g).append(", b=").append(b).append("]");
        }
        if (kind.equals("PctB")) {
            // Same four-byte length that encodeBKGD writes right after the kind code.
            int len = byteArrayToInt(bData, 4, 4);
            buf.append(" [Picture Background").append(" - length of pict record is ").append(len).append("]");
        }
    }

    /**
     * Does "source" begin with "header"?
     */
    private static boolean startsWith(byte[] source, byte[] header) {
        // Checking the length first keeps the loop inside source for short arrays.
        if (source.length < header.length) {
            return false;
        }
        for (int i = 0; i < header.length; i++) {
            if (source[i] != header[i]) {
                return false;
            }
        }
        return true;
    }
}
