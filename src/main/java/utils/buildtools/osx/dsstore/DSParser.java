/*
 * Reads a .DS_Store file and prints its structure to standard output as it goes. parseDS walks the
 * header, the allocator's table of block addresses, the named directories and the free lists, then
 * uses the block address of the "DSDB" directory to find the B-tree header and its root node.
 * parseNode then descends the tree through jumpToBlock, and readRecord turns each record into a
 * DSRecord whose toString does the detailed printing. The static blockAddresses table is shared
 * state: parseDS must fill it before any jump, and each call replaces it.
 */
package utils.buildtools.osx.dsstore;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import utils.string.HexData;

/**
 * Parses a .DS_Store file, output its contents to STDOUT
 */
public class DSParser {

    /**
     * Indexed by block number; filled by parseDS and read by jumpToBlock for every seek into the
     * tree.
     */
    private static BlockAddress[] blockAddresses;

    public static void main(String[] args) throws IOException {
        // Runs the dump against one fixed path on a mounted volume.
        String fname = "/Volumes/Hellp/.DS_Store";
        parseDS(fname);
    }

    /**
     * Value stored in the Directory structure
     */
    static class BlockAddress {

        int size;    // extracted from bits 0-4
        int offset;  // extracted from bits 5-31

        public BlockAddress(int blockAddress) {
            // The low five bits are a power-of-two exponent and the rest is the offset, e.g.
            // 0x100B gives exponent 11, so size 2048 and offset 0x1000 (4096).
            int exponentSize = blockAddress & 31;
            size = (int) Math.pow(2, exponentSize);
            offset = blockAddress & ~31;
        }

        public BlockAddress(int size, int offset) {
            this.size = size;
            this.offset = offset;
        }

        public int serialise() {
            // Inverse of the int constructor: log2 of the size goes back into the low five bits,
            // so size is expected to be a power of two and offset to have those bits clear.
            int exponentSize = (int) (Math.log(size) / Math.log(2));
            int address = offset;
            address |= (exponentSize & 31);
            return address;
        }

        public String toString() {
            return "[BlockAddress] Size = " + size + "   OFfset = " + offset;
        }
    }

    public static void parseDS(String filePath) throws IOException {
        File ds = new File(filePath);
        RandomAccessFile d = new RandomAccessFile(ds, "r");

        // The header is five big-endian ints read in order; only the allocator offset and size are
        // kept.
        System.out.println("0x0000001 = " + d.readInt());
        System.out.println("Magic numer " + d.readInt());
        int offsetToAlloc = d.readInt();
        int sizeOfAlloc = d.readInt();
        System.out.println("Offset to allocator's bookeeping block " + offsetToAlloc);
        System.out.println("Size of allocator's information block " + sizeOfAlloc);
        int offsetToAlloc2 = d.readInt();
        System.out.println("[Repeat] Offset to allocator's bookeeping block " + offsetToAlloc2);

        // The 16 and 32 bytes that follow are only printed as hex, which also moves the file
        // pointer past them.
        byte[] unknownBlock1 = new byte[16];
        d.readFully(unknownBlock1);
        System.out.println("16 bytes - unknown purpose, possibly padding: " + HexData.byteArrayToHexString(unknownBlock1));

        unknownBlock1 = new byte[32];
        d.readFully(unknownBlock1);
        System.out.println("32 bytes - unknown purpose, possibly padding: " + HexData.byteArrayToHexString(unknownBlock1));

        // Stored offsets are used as relative to byte 4 of the file, the same adjustment
        // jumpToBlock makes.
        d.seek(offsetToAlloc + 4);
        // Number of block addresses in the allocator's bookkeeping block
        int blockCount = d.readInt();
        System.out.println("BlockCount = " + blockCount);

        unknownBlock1 = new byte[4];      // Possibly padding
        d.readFully(unknownBlock1);
        System.out.println("4 bytes - unknown purpose, possibly padding: " + HexData.byteArrayToHexString(unknownBlock1));

        // Each int that follows is one packed block address, decoded by the BlockAddress(int)
        // constructor.
        blockAddresses = new BlockAddress[blockCount];
        for (int i = 0; i < blockAddresses.length; i++) {
            blockAddresses[i] = new BlockAddress(d.readInt());
            System.out.println("Block " + i + " " + blockAddresses[i]);
        }
        // Don't know what these are used for; skip them
        long unknownEmptySlots = 256 - (blockAddresses.length % 256);
        // The address slots are padded to a multiple of 256: with 3 blocks, 253 ints are skipped,
        // so 256 are consumed in total.
        for (int i = 0; i < unknownEmptySlots; i++) {
            d.readInt();
        }

        // Then, once that is done you can get the number of directories
        int directoryCount = d.readInt();
        System.out.println("DirectoryCount = " + directoryCount);
        int bTreeHeaderBlockNumber = 0;
        // Then, loop for the number of diretories
        for (int i = 0; i < directoryCount; i++) {
            // Reading in name of directory
            {
                // Each directory entry is a one-byte name length, the name bytes and a four-byte
                // block number.
                int lengthOfDirectoryName = d.read();
                byte[] dirName = new byte[lengthOfDirectoryName];
                d.readFully(dirName);
                String dir = new String(dirName);
                int blockNumber = d.readInt();
                System.out.println("Directory " + i + ": " + dir + " BlockNo:" + blockNumber);
                // Only this directory's block is followed; if it is absent, block 0 is used as the
                // B-tree header.
                if (dir.equals("DSDB")) {
                    // This tells you where to look for the information
                    bTreeHeaderBlockNumber = blockNumber;
                }
            }
        }
        System.out.println("START = " + d.getFilePointer());
        // read through free list
        for (int j = 0; j < 32; j++) { // from 00 - 1F
            int size = (int) Math.pow(2, j);
            int count = d.readInt();
            if (count > 0) {
                System.out.println("Freelist " + j + " has " + count + " offsets:");
            }
            for (int i = 0; i < count; i++) {
                long val = d.readInt();
                System.out.println("\t " + i + " (in " + j + "): offset=" + val + " length=" + size);
            }
        }
        System.out.println("END = " + d.getFilePointer());

        //BTree Header
        jumpToBlock(bTreeHeaderBlockNumber, d);
        // The B-tree header is five ints; the first one decides where parsing continues.
        int blockNumberOfRootNode = d.readInt();
        int levelsOfInternalNodes = d.readInt();
        int recordsInTree = d.readInt();
        int nodesInTree = d.readInt();
        System.out.println("\t[BTreeHeader] Root node block number: " + blockNumberOfRootNode);
        System.out.println("\t[BTreeHeader] Levels of internal nodes: " + levelsOfInternalNodes);
        System.out.println("\t[BTreeHeader] Records in tree: " + recordsInTree);
        System.out.println("\t[BTreeHeader] Nodes in tree: " + nodesInTree);
        System.out.println("\t[BTreeHeader] Fixed 0x1000 = 0x" + Integer.toHexString(d.readInt()));
        // Start reading in records from the root node
        jumpToBlock(blockNumberOfRootNode, d);
        parseNode(d);
    }

    private static void jumpToBlock(int blockNo, RandomAccessFile d) throws IOException {
        // Seek the block in the file
        BlockAddress info = blockAddresses[blockNo];
        // Only the offset is used; the block's size from the table is not checked against what is
        // read.
        d.seek(info.offset + 4);
        System.out.println("---->>>> Jumping to block " + blockNo + " @ " + info.offset + "+4");
    }

    /**
     * Recursively deal with nodes (either directories or leaves)
     */
    private static void parseNode(RandomAccessFile d) throws IOException {
        // A node starts with its rightmost child's block number and its record count; zero there
        // marks a leaf.
        int rightmostChild = d.readInt();
        int count = d.readInt();
        // The rightmost node = 0, so we are a leaf
        if (rightmostChild == 0) {
            for (int i = 0; i < count; i++) {
                System.out.println(readRecord(d));
            }
            return;
        }

        // Records are read into an array before any recursion, because each recursive call moves
        // the file pointer away from this node.
        int[] children = new int[count + 1];
        DSRecord[] records = new DSRecord[count];

        for (int i = 0; i < count; i++) {
            int childBlockNumber = d.readInt();
            children[i] = childBlockNumber;
            records[i] = readRecord(d);
        }
        // With count records there are count + 1 children; the rightmost goes last so the printout
        // follows key order: child 0, record 0, child 1, and so on.
        children[count] = rightmostChild;

        for (int i = 0; i < children.length; i++) {
            System.out.println("Next node = " + children[i]);
            jumpToBlock(children[i], d);
            parseNode(d);
            if (i < records.length) {
                System.out.println(records[i]);
            }
        }

    }

    private static DSRecord readRecord(RandomAccessFile d) throws IOException {
        DSRecord record = new DSRecord();
        record.filenameLength = d.readInt();
        // The length counts UTF-16 code units, so the name takes twice that many bytes.
        byte[] filename = new byte[record.filenameLength * 2];
        d.readFully(filename);
        // With no byte order mark, Java's "UTF-16" decodes big-endian, which matches how DSRecord
        // writes names.
        record.filename = new String(filename, "UTF-16");
        byte[] recordId = new byte[4];
        d.readFully(recordId);
        // The same four-byte buffer is reused for the record's code and then its type.
        record.id = new String(recordId, "ASCII");
        d.readFully(recordId);
        record.dataType = new String(recordId, "ASCII");
        // Now it's time to read in the data record
        if (record.dataType.equals("long")) {
            // int32 bit
            record.data = new Integer(d.readInt());
        } else if (record.dataType.equals("shor")) {
            // zero-padded int32 bit
            record.data = new Integer(d.readInt());
        } else if (record.dataType.equals("bool")) {
            // 0 = False, 1 = True
            record.data = new Boolean(d.readUnsignedByte() == 1);
        } else if (record.dataType.equals("blob")) {
            // A blob's length is in bytes, unlike ustr, whose length is in characters.
            int byteLength = d.readInt();
            byte[] blob = new byte[byteLength];
            d.readFully(blob);
            record.data = blob;
        } else if (record.dataType.equals("type")) {
            // Shortish string
            d.readFully(recordId);
            // The four-byte value goes through the same recordId buffer used for the code and
            // type.
            record.data = new String(recordId, "ASCII");
        } else if (record.dataType.equals("ustr")) {
            // UTF-16 string
            int length = d.readInt();
            // Doubled for the same reason as the filename: the stored length counts UTF-16 code
            // units.
            byte[] buffer = new byte[length * 2];
            d.readFully(buffer);
            String val = new String(buffer, "UTF-16");
            record.data = val;
        } else if (record.dataType.equals("comp") || record.dataType.equals("dutc")) {
            // eight-byte integer or timestamp
            record.data = new Long(d.readLong());
        }
        // For a type outside the checked list, data stays null and no more bytes are read.
        return record;
    }
}
