package utils.buildtools.osx.alias;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import utils.string.HexData;

/**
 * Methods for working with Mac OS X aliases.
 *
 */
public class Alias {

    /** Main method for testing. */
    public static void main(final String[] args) throws IOException {
        // Example usage and unit testing of methods:
        final byte[] testBytes =
                HexData.hexStringToByteArray("");
        Alias.from(testBytes);
        System.out.println("");
        System.out.println("NEW = " + HexData.byteArrayToHexString(Alias.create("Test")));
        Alias.from(Alias.create("Test"));
    }

    /** Creates an alias from scratch. */
    public static byte[] create(final String driveName) throws IOException {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bout);
        final byte[] volumeSignature = new byte[2];
        final String targetFilename = "background.png";
        final byte[] fileTypeName = new byte[4];
        final byte[] fileSystemID = new byte[2];
        String directoryName = ".background";

        // Header
        out.writeInt(0); // ALWAYS 0
        out.writeShort(0); // Record size, set when the record is complete
        out.writeShort(2); // Always version 2
        out.writeShort(0); // 0=file 1=dir
        out.write(driveName.length()); // Length of disk name
        out.write(driveName.getBytes("ASCII")); // Disk name
        for (int i=driveName.length(); i<27; i++) out.write(0); // Leftover bytes
        out.writeInt(0xCC2DD302); // ??? ... Unknown bytes
        out.write(volumeSignature); // Disk file system ID
        out.write(new byte[] {0, 5}); // Drive type

        // Record (i.e. target file)
        out.writeInt(0x000000BB); //??? ... Unknown bytes
        out.write(targetFilename.length()); // File length
        out.write(targetFilename.getBytes("ASCII")); // File name
        for (int i=targetFilename.length(); i<63; i++) out.write(0); // Leftover bytes
        out.writeInt(0x000000BC); // ??? ... Unknown bytes
        out.writeInt(0xCC2ECFF2); // ??? ... Unknown bytes
        out.write(fileTypeName); // File type characters (ASCII)
        out.writeInt(0x00000000); // ??? ... Unknown bytes
        out.writeShort(0x0001); // ??? ... Unknown bytes
        out.writeShort(0x0001); // ??? ... Unknown bytes
        out.writeInt(0x00000D02); //??? ... Unknown bytes
        out.write(fileSystemID); // Filesystem ID characters (ASCII)
        out.write(new byte[10]); // Padding

        // Extra Data
        writeExtra(out, 0, directoryName); // Directory name
        writeExtra(out, 16, HexData.hexStringToByteArray("")); // Thumbnail
        writeExtra(out, 17, HexData.hexStringToByteArray("")); // Icon
        writeExtra(out, 1, HexData.hexStringToByteArray("")); // Icon / Types ... 1 byte
        writeExtra(out, 2, driveName+":"+directoryName+":"+((char)0)+targetFilename); //Macintosh filepath
        writeExtra(out, 14, "".getBytes("UTF-16BE")); // Filename Unicode version (from end of file) TODO
        byte[] volFsTypePrefixedUnicode = addLengthToFrontOf(driveName.getBytes("UTF-16BE"), driveName.length());
        writeExtra(out, 15, volFsTypePrefixedUnicode); // Volume file system type, unicode? TODO
        writeExtra(out, 18, "/"+directoryName+"/"+targetFilename); //Posix filename POSIX path (from root of drive)
        writeExtra(out, 19, "/Volumes/"+driveName); // Posix Volume path for Mac (path to volume)
        writeExtra(out, 20, createNestedAlias()); //Alias Recursive (nested alias of desktop!)
        out.writeShort(-1); // End of Extra Data
        out.write(0); // Padding
        out.write(0);
        return withRecordSize(bout.toByteArray());
    }

    /** Sets the record size field (after the 4-byte creator code) to the record's length. */
    private static byte[] withRecordSize(final byte[] record) {
        record[4] = (byte) (record.length >> 8);
        record[5] = (byte) record.length;
        return record;
    }

    /** Adds the length of the byte array to the front of the array. */
    private static byte[] addLengthToFrontOf(byte[] vol, final int i) {
        final byte[] vol2 = new byte[vol.length+2]; // +Length
        System.arraycopy(vol, 0, vol2, 2, vol.length);
        vol = vol2;
        final int high = ((i>>8) & 0xFF);
        final int low = (i & 0xFF);
        vol[0] = (byte) high;
        vol[1] = (byte) low;
        return vol;
    }

    /** Creates a nested alias (usually found inside 0x14 extra format bytes)
     * Refers to the current user's Desktop.  */
    public static byte[] createNestedAlias() throws IOException {
        final ByteArrayOutputStream bout = new ByteArrayOutputStream();
        final DataOutputStream out = new DataOutputStream(bout);
        final String driveName = "     ";
        final byte[] volumeSignature = new byte[2];
        final String targetFilename = "";
        final byte[] fileTypeName = "devr".getBytes("ASCII");
        final byte[] fileSystemID = new byte[2];
        String directoryName = "Desktop";

        // Header
        out.writeInt(0); // ALWAYS 0
        out.writeShort(0); // Record size, set when the record is complete
        out.writeShort(2); // Always version 2
        out.writeShort(0); // 0=file 1=dir
        out.write(driveName.length()); // Length of disk name
        out.write(driveName.getBytes("ASCII")); // Disk name
        for (int i=driveName.length(); i<27; i++) out.write(0); // Leftover bytes
        out.writeInt(0xCA3C7F13); // ??? ... Unknown bytes
        out.write(volumeSignature); // Disk file system ID
        out.write(new byte[2]); // Drive type

        // Record (i.e. target file)
        out.writeInt(0x000511C5); //??? ... Unknown bytes
        out.write(targetFilename.length()); // File length
        out.write(targetFilename.getBytes("ASCII")); // File name
        for (int i=targetFilename.length(); i<63; i++) out.write(0); // Leftover bytes
        out.writeInt(0x012237E8); // ??? ... Unknown bytes
        out.writeInt(0xCC2DD301); // ??? ... Unknown bytes
        out.write(fileTypeName); // File type characters (ASCII)
        out.write(new byte[4]); // File creator characters (ASCII)
        out.writeShort(0xFFFF); // ??? ... Unknown bytes
        out.writeShort(0xFFFF); // ??? ... Unknown bytes
        out.writeInt(0x00000920); //??? ... Unknown bytes
        out.write(fileSystemID); // Filesystem ID characters (ASCII)
        out.write(new byte[10]); // Padding

        // Extra Data
        writeExtra(out, 0, directoryName); // Directory name
        writeExtra(out, 16, HexData.hexStringToByteArray("")); // Thumbnail
        writeExtra(out, 17, HexData.hexStringToByteArray("")); // Icon
        writeExtra(out, 1, HexData.hexStringToByteArray("")); // Icon / Types ... 1 byte
        writeExtra(out, 2, ""); //Macintosh filepath
        writeExtra(out, 14, "".getBytes("UTF-16BE")); // Filename Unicode version (from end of file) TODO
        writeExtra(out, 15, HexData.hexStringToByteArray("")); // Volume file system type, unicode? TODO
        writeExtra(out, 18, "Users/           /Desktop/Test.dmg"); //Posix filename POSIX path (from root of drive)
        writeExtra(out, 19, "/"); // Posix Volume path for Mac (pathENDS with / to drive)
        writeExtra(out, 21, HexData.hexStringToByteArray("0012"));
        out.writeShort(-1); // End of Extra Data
        out.write(0); // Padding
        out.write(0);
        return withRecordSize(bout.toByteArray());
    }

    /** Writes extra data to the alias. */
    private static void writeExtra(final DataOutputStream out, final int type, final String string) throws IOException {
        writeExtra(out, type, string.getBytes("ASCII"));
    }

    /** Writes extra data to the alias. */
    private static void writeExtra(final DataOutputStream out, final int type, final byte[] typeBytes) throws IOException {
        out.writeShort(type); // Type
        out.writeShort(typeBytes.length); // Length
        out.write(typeBytes); // Content
        if (typeBytes.length%2==1) out.write(0); // Padding if needed
    }

    /** Parses the alias. */
    public static Alias from(final byte[] aliasData) throws IOException {
        return Alias.from(1, aliasData);
    }

    /** Parses the alias. */
    public static Alias from(final int i, final byte[] aliasData) throws IOException {
        System.out.println("OLD = " + HexData.byteArrayToHexString(aliasData));
        final ByteArrayInputStream bis = new ByteArrayInputStream(aliasData);
        final DataInputStream dis = new DataInputStream(bis);
        int int_;
        long long_;
        short s;
        int_ = dis.readInt();
        System.out.println("[Alias "+i+"] CreatorCode="+int_);
        int_ = dis.readUnsignedShort();
        System.out.println("[Alias "+i+"] RecordSize="+int_);
        int_ = dis.readShort();
        System.out.println("[Alias "+i+"] RecordVersion="+int_);
        int_ = dis.readShort();
        System.out.println("[Alias "+i+"] AliasKind (0=file, 1=dir)="+int_);
        int_ = dis.readUnsignedByte();
        byte[] buf = new byte[27];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] VolumeName="+new String(buf, 0, int_));
        long_ = dis.readInt();
        System.out.println("[Alias "+i+"] creationInMillisSince1904="+long_);
        buf = new byte[2];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] Volume Signature="+new String(buf, "ASCII"));
        buf = new byte[2];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] DriveType="+new String(buf, "ASCII")+" ["+HexData.byteArrayToHexString(buf)+"]");
        long_ = dis.readInt();
        System.out.println("[Alias "+i+"] ParentDirID="+long_);
        int_ = dis.readUnsignedByte();
        buf = new byte[63];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] Filename="+new String(buf, 0, int_));
        long_ = dis.readInt();
        System.out.println("[Alias "+i+"] FileNumber="+long_);
        long_ = dis.readInt();
        System.out.println("[Alias "+i+"] fileCreationInMillisSince1904="+long_);
        buf = new byte[4];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] FileTypeName="+new String(buf, "ASCII"));
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] FileCreatorName="+new String(buf, "ASCII"));
        s = dis.readShort();
        System.out.println("[Alias "+i+"] nextLevelUpFromAlias="+s);
        s = dis.readShort();
        System.out.println("[Alias "+i+"] nextLevelDownToTarget "
                + "(-1 alias on different volume, 1 alias and target in same dir)="+s);
        int_ = dis.readInt();
        System.out.println("[Alias "+i+"] VolumeAttributes=0x"+Integer.toHexString(int_));
        buf = new byte[2];
        dis.readFully(buf);
        System.out.println("[Alias "+i+"] Volume FileSystem ID="+new String(buf, "ASCII"));
        dis.skip(10); // Reserved bytes
        while (true) {
            try {
                // Read extra data
                s = dis.readShort();
                if (s==-1) break; // End of extra data
                int_ = dis.readUnsignedShort();
                System.out.println("[Alias "+i+"] Extra type="+s+" (length="+int_+")");
                buf = new byte[int_];
                dis.readFully(buf);
                if (s==20) {
                    // Nested alias
                    System.out.println("[Alias "+i+"] Extra nested alias! ["+HexData.byteArrayToHexString(buf)+"]");
                    System.out.println("---------- NESTED ALIAS START");
                    Alias.from(i+1, buf);
                    System.out.println("---------- NESTED ALIAS END");
                } else System.out.println("[Alias "+i+"] Extra data="+new String(buf, "ASCII")+" ["+HexData.byteArrayToHexString(buf)+"]");
                if (int_%2==1) System.out.println("[Alias "+i+"] Padding = "+dis.read());
            } catch (final IOException ex) { System.out.println("No extra data here!"); break; }
        }
        return new Alias();
    }

}
