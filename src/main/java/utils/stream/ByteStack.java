package utils.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

import utils.string.HexData;

/**
 * Reads and writes the numbers, bytes and text of a binary file in order, keeping the last number
 * and text read, and printing what it reads when asked to.
 * <p>
 * Numbers are read least significant byte first (PE and Intel or ARM Mach-O files). After
 * setBigEndian(true) they are read most significant byte first, as in a fat Mach-O header and
 * in code signature blobs. A 32-bit read comes back sign-extended, so it compares with int
 * constants such as 0xCAFEBABE.
 */
public class ByteStack
{
    private final RandomAccessFile raf;
    private final boolean print;
    private final boolean verbose;
    private boolean bigEndian;
    private long previousNumber;
    private String previousASCII;

    public ByteStack(RandomAccessFile raf, boolean print)
    {
        this(raf, print, false);
    }

    /** @param verbose also print the file offset of each value */
    public ByteStack(RandomAccessFile raf, boolean print, boolean verbose)
    {
        this.raf = raf;
        this.print = print;
        this.verbose = verbose;
    }

    public void setBigEndian(boolean bigEndian)
    {
        this.bigEndian = bigEndian;
    }

    public boolean isBigEndian()
    {
        return bigEndian;
    }

    public long getCurrentOffset() throws IOException
    {
        return raf.getFilePointer();
    }

    public void skipToAddress(long address) throws IOException
    {
        raf.seek(address);
    }

    public void closeFile() throws IOException
    {
        raf.close();
    }

    public long getPreviousNumber()
    {
        return previousNumber;
    }

    public String getPreviousASCII()
    {
        return previousASCII;
    }

    private long popNumber(int bytes) throws IOException
    {
        byte[] b = new byte[bytes];
        raf.readFully(b);
        long v = 0;
        for (int i = 0; i < bytes; i++)
        {
            int k = bigEndian ? i : bytes - 1 - i;
            v = (v << 8) | (b[k] & 0xFF);
        }
        return previousNumber = v;
    }

    public int popNextByte() throws IOException
    {
        return (int) popNumber(1);
    }

    public long popNextUINT32() throws IOException
    {
        return previousNumber = (int) popNumber(4);
    }

    public long peekNextUINT32() throws IOException
    {
        long at = getCurrentOffset();
        long v = popNextUINT32();
        skipToAddress(at);
        return v;
    }

    public long popNextUINT64() throws IOException
    {
        return popNumber(8);
    }

    public void popNextBytes(byte[] b) throws IOException
    {
        raf.readFully(b);
    }

    /** Text of n bytes, ending at its first zero byte. */
    public String popNextASCII(int n) throws IOException
    {
        byte[] b = new byte[n];
        raf.readFully(b);
        int len = 0;
        while (len < n && b[len] != 0) len++;
        return previousASCII = new String(b, 0, len, "ISO-8859-1");
    }

    /** Reads on until just past the bytes given in hex; the previous number is then that offset. */
    public void popUntil(String hex) throws IOException
    {
        byte[] pattern = HexData.hexStringToByteArray(hex);
        int matched = 0;
        while (matched < pattern.length)
        {
            int b = raf.read();
            if (b == -1) throw new IOException(hex + " not found");
            if ((byte) b == pattern[matched]) matched++;
            else if (matched > 0)
            {
                raf.seek(raf.getFilePointer() - matched);
                matched = 0;
            }
        }
        previousNumber = getCurrentOffset();
    }

    private void show(long offset, String label, String value)
    {
        if (print) System.out.println((verbose ? "[" + offset + "] " : "") + label + ": " + value);
    }

    public void showSECTION(String name)
    {
        if (print) System.out.println("\n==== " + name + " ====");
    }

    public void printNextUINT8(String label) throws IOException
    {
        long at = getCurrentOffset();
        show(at, label, String.valueOf(popNumber(1)));
    }

    public void printNextUINT16(String label) throws IOException
    {
        long at = getCurrentOffset();
        show(at, label, String.valueOf(popNumber(2)));
    }

    public void printNextUINT32(String label) throws IOException
    {
        long at = getCurrentOffset();
        show(at, label, String.valueOf(popNextUINT32()));
    }

    /** Reads n bytes, shown in hex as they stand in the file; the previous number is their value. */
    public void printNextHex(String label, int n) throws IOException
    {
        long at = getCurrentOffset();
        popNumber(n);
        skipToAddress(at);
        byte[] b = new byte[n];
        raf.readFully(b);
        show(at, label, HexData.byteArrayToHexString(b));
    }

    public void printNextASCII(String label, int n) throws IOException
    {
        long at = getCurrentOffset();
        show(at, label, popNextASCII(n));
    }

    public void printNextByte() throws IOException
    {
        long at = getCurrentOffset();
        show(at, "Byte", HexData.byteArrayToHexString(new byte[] { (byte) popNextByte() }));
    }

    public void writeUINT32(long value) throws IOException
    {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++)
        {
            int k = bigEndian ? 3 - i : i;
            b[k] = (byte) (value >>> (8 * i));
        }
        raf.write(b);
    }

    public void writeHex(byte[] data) throws IOException
    {
        raf.write(data);
    }
}
